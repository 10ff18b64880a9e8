/*
 * Keeps width, height, MIME type and URL of one EML artist picture as reply text, each "" until
 * set; there are setters only.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * One picture of an EML artist ("Width", "Height", "MIME", "URL").
 */
public class EMLPictures implements BaseMessage {
	/**
	 * Dimensions stay strings and are not parsed.
	 */
	private String width = "";
	private String height = "";
	private String mime = "";
	private String url = "";

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setMime(String mime) {
		this.mime = mime;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
