/*
 * Holds the title, content, type, button title, button URL and content image URL of a popup as a
 * BaseMessage, with each field stored and returned exactly as given.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class PopupEntry implements BaseMessage {
	
	/**
	 * Field names are upper case, and the setters assign them without this. because their
	 * parameters, such as tITLE, differ in case; renaming a field means changing its setter as
	 * well.
	 */
	private String TITLE;
	private String CONTENT;
	private String TYPE;
	private String BUTTONTITLE;
	private String BUTTONURL;
	private String CONTENTIMGURL;
	
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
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
	 * Includes every field, and a field that was never set prints as null.
	 */
	@Override
	public String toString() {
		return "PopupEntry [TITLE=" + TITLE + ", CONTENT=" + CONTENT
				+ ", TYPE=" + TYPE + ", BUTTONTITLE=" + BUTTONTITLE
				+ ", BUTTONURL=" + BUTTONURL + ", CONTENTIMGURL="
				+ CONTENTIMGURL + "]";
	}
	
}
