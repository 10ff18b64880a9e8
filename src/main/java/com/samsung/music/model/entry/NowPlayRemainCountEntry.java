/*
 * Holds a remaining count that starts at 0, and a ResultEntry that stays null until setResultEntry
 * runs, so readers must null-check it.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class NowPlayRemainCountEntry implements BaseMessage{
	private int remainCount = 0;
	private ResultEntry resultEntry = null;
	
	public int getRemainCount() {
		return remainCount;
	}
	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}
	public ResultEntry getResultEntry() {
		return resultEntry;
	}
	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	
	
}
