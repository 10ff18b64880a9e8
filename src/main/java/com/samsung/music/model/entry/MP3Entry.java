package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * One MP3 file of a song: its checksum ("MD5") and size in bytes ("Size").
 */
public class MP3Entry implements BaseMessage {
	private String MD5 = "";
	private int size = 0;

	public void setMD5(String MD5) {
		this.MD5 = MD5;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
