/*
 * Holds one notification's fields as text, filled one by one through setters with no getters here;
 * every field starts as "" so an unset one stays empty instead of null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * One notification ("URI", "No", "Title", "Regdata", "Content").
 */
public class NotiEntry implements BaseMessage {
	private String uri = "";
	private String no = "";
	private String title = "";
	private String regdata = "";
	private String content = "";

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRegdata(String regdata) {
		this.regdata = regdata;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
