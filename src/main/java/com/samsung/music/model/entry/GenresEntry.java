/*
 * A BaseMessage holding a ResultEntry and a list of GenreEntry, both created at construction.
 * setGenreEntrys stores the given list reference, so passing null makes getGenreEntrys return
 * null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * <pre>
 * 장르 목록을 담기 위한 클래스 
 * </pre>
 */
public class GenresEntry implements BaseMessage {
	private ResultEntry resultEntry = new ResultEntry();
	private ArrayList<GenreEntry> genreEntrys = new ArrayList<GenreEntry>();

	public ArrayList<GenreEntry> getGenreEntrys() {
		return genreEntrys;
	}

	public void setGenreEntrys(ArrayList<GenreEntry> genreEntrys) {
		this.genreEntrys = genreEntrys;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
}
