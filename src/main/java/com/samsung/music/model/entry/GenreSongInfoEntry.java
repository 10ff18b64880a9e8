/*
 * A BaseMessage pairing a ResultEntry with a GenreSongsEntry, both created at construction, so the
 * getters return non-null objects unless a setter passes null. The song list and its total count
 * live inside GenreSongsEntry.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * <pre>
 * 장르별 곡을 위한 클래스 
 * </pre>
 */
public class GenreSongInfoEntry implements BaseMessage {
	private ResultEntry resultEntry = new ResultEntry();
	private GenreSongsEntry genreSongsEntry = new GenreSongsEntry();

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public GenreSongsEntry getGenreSongsEntry() {
		return genreSongsEntry;
	}

	public void setGenreSongsEntry(GenreSongsEntry genreSongsEntry) {
		this.genreSongsEntry = genreSongsEntry;
	}
}
