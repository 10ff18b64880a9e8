/*
 * Holds the fields of an update notice as raw strings and offers getVersionCode to read VERSION as
 * an int.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class UpdateEntry implements BaseMessage {
	private String VERSION;
	private String CONTENT;
	private String TYPE;
	private String BUTTONTITLE;
	private String BUTTONURL;
	private String CONTENTIMGURL;

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getBUTTONTITLE() {
		return BUTTONTITLE;
	}

	public void setBUTTONTITLE(String bUTTONTITLE) {
		BUTTONTITLE = bUTTONTITLE;
	}

	public String getBUTTONURL() {
		return BUTTONURL;
	}

	public void setBUTTONURL(String bUTTONURL) {
		BUTTONURL = bUTTONURL;
	}

	public String getCONTENTIMGURL() {
		return CONTENTIMGURL;
	}

	public void setCONTENTIMGURL(String cONTENTIMGURL) {
		CONTENTIMGURL = cONTENTIMGURL;
	}

	/**
	 * Integer.valueOf parses VERSION and the result is unboxed. Any exception, including the
	 * NumberFormatException thrown for null, leaves res at 0. Example: "42" gives 42, while "1.2",
	 * " 42" and "3000000000" (above Integer.MAX_VALUE) all give 0, so a 0 cannot tell a real zero
	 * from bad input.
	 */
	public int getVersionCode() {
		int res = 0;
		try {
			res = Integer.valueOf(VERSION);
		} catch (Exception e) {
			// a missing or non-numeric version counts as 0
		}
		return res;
	}

	@Override
	public String toString() {
		return "UpdateEntry [VERSION=" + VERSION + ", CONTENT=" + CONTENT
				+ ", TYPE=" + TYPE + ", BUTTONTITLE=" + BUTTONTITLE
				+ ", BUTTONURL=" + BUTTONURL + ", CONTENTIMGURL="
				+ CONTENTIMGURL + "]";
	}

}
