/*
 * Holds values for one stream (a limit code, a log time, a key and a duration) behind plain
 * getters and setters; limitCode starts at -1, the other numbers at 0 and the key as an empty
 * string.
 */
package com.samsung.music.music.assist;

public class MusicStreamInfo {

	private int limitCode = -1;

	private int logtime = 0;

	private String seltKey = "";

	private int duration = 0;

	public int getLogtime() {
		return logtime;
	}

	public void setLogtime(int logtime) {
		this.logtime = logtime;
	}

	public String getSeltKey() {
		return seltKey;
	}

	public void setSeltKey(String seltKey) {
		this.seltKey = seltKey;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getLimitCode() {
		return limitCode;
	}

	public void setLimitCode(int limitCode) {
		this.limitCode = limitCode;
	}

}
