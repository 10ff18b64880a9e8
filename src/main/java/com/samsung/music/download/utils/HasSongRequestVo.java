package com.samsung.music.download.utils;

/**
 * One song of a "haveSong" request: its kid and the item (file type) asked for. Sent as JSON
 * through Gson, so the field names are the keys the server reads.
 */
public class HasSongRequestVo {
	private String kid;
	private String itemStr;

	public void setKid(String kid) {
		this.kid = kid;
	}

	public void setItemStr(String itemStr) {
		this.itemStr = itemStr;
	}
}
