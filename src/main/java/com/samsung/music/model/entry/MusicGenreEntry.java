/*
 * Pairs a ResultEntry with a GenresEntry; both start as fresh instances, so the getters return
 * non-null until a setter is handed null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class MusicGenreEntry implements BaseMessage {
	private ResultEntry resultEntry = new ResultEntry();
	private GenresEntry genresEntry = new GenresEntry();

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public GenresEntry getGenresEntry() {
		return genresEntry;
	}

	public void setGenresEntry(GenresEntry genresEntry) {
		this.genresEntry = genresEntry;
	}
	
	

}
