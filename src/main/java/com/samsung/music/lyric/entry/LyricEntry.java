/*
 * Holds one lyric record as three string fields; each starts as an empty string, so a getter
 * returns null only after its setter is given null.
 */
package com.samsung.music.lyric.entry;

public class LyricEntry {

	String kid = "";
	String lyric = "";
	String syncLyric = "";

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getSyncLyric() {
		return syncLyric;
	}

	public void setSyncLyric(String syncLyric) {
		this.syncLyric = syncLyric;
	}

}
