package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * A member of an EML artist group ("AID", "URI", "Name").
 */
public class EMLArtist implements BaseMessage {
	private String aid = "";
	private String uri = "";
	private String name = "";

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setName(String name) {
		this.name = name;
	}
}
