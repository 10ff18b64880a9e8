/*
 * A BaseMessage pairing a ResultEntry with a SongsEntry. Each is created at construction, so the
 * getters return non-null objects unless a setter is passed null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class DailyChartEntry implements BaseMessage {
	private ResultEntry resultEntry = new ResultEntry();
	private SongsEntry songsEntry = new SongsEntry();

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public SongsEntry getSongsEntry() {
		return songsEntry;
	}

	public void setSongsEntry(SongsEntry songsEntry) {
		this.songsEntry = songsEntry;
	}
	
}
