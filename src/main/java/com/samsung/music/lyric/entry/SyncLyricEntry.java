/*
 * Holds one timed lyric line as plain fields with getters and setters; every field starts at zero
 * or the empty string, so an entry that is never set reads as time 0:00.00 with no text.
 */
package com.samsung.music.lyric.entry;

/**
 * One line of synchronised lyrics, "[mm:ss.xx]text": its index, start time (minute, second,
 * hundredths) and text.
 */
public class SyncLyricEntry {
	private int index = 0;
	private int miute = 0;
	private int second = 0;
	private int mSecond = 0;
	private String lyric = "";

	public void setIndex(int index) {
		this.index = index;
	}

	public int getMiute() {
		return miute;
	}

	public void setMiute(int miute) {
		this.miute = miute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getmSecond() {
		return mSecond;
	}

	public void setmSecond(int mSecond) {
		this.mSecond = mSecond;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
}
