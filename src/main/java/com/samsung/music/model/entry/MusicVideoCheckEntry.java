/*
 * Carries the numeric fields of a music-video check response, together with a reason string and an
 * optional ResultEntry. Each int starts at -1 and keeps that value until its own setter runs, and
 * the reason starts as an empty string.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class MusicVideoCheckEntry implements BaseMessage {
	private int systemCode = -1;
	private int code = -1;
	private int setlkey = -1;
	private int sTime = -1;
	private int responseTime = -1;
	private String reason = "";
	/**
	 * Starts null, unlike several sibling entries that create one eagerly, so callers must
	 * null-check getResultEntry.
	 */
	private ResultEntry resultEntry = null;
	public int getSystemCode() {
		return systemCode;
	}
	public void setSystemCode(int systemCode) {
		this.systemCode = systemCode;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getSetlkey() {
		return setlkey;
	}
	public void setSetlkey(int setlkey) {
		this.setlkey = setlkey;
	}	
	public int getResponseTime() {
		return responseTime;
	}
	public void setResponseTime(int responseTime) {
		this.responseTime = responseTime;
	}
	public ResultEntry getResultEntry() {
		return resultEntry;
	}
	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	/**
	 * The accessor names keep the field's lowercase leading s, giving getsTime and setsTime.
	 */
	public int getsTime() {
		return sTime;
	}
	public void setsTime(int sTime) {
		this.sTime = sTime;
	}
	
	
}
