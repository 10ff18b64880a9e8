/*
 * Mutable bean holding a picture's MIME type string and URL string, with no validation.
 */
package com.samsung.music.vo.mvsearch;

public class Picture {
	private String mIME;
	private String uRL;

	public String getMIME() {
		return mIME;
	}

	public void setMIME(String mIME) {
		this.mIME = mIME;
	}

	public String getURL() {
		return uRL;
	}

	public void setURL(String uRL) {
		this.uRL = uRL;
	}

}
