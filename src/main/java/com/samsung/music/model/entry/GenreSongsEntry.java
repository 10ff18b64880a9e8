/*
 * Holds a list of SongEntry plus a separate total count.
 */
package com.samsung.music.model.entry;

import java.util.ArrayList;

public class GenreSongsEntry {
	/**
	 * Starts at -1 rather than 0, so an unset count can be told apart from an empty total by its
	 * sign.
	 */
	private int totalCnt = -1;
	private ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

	public ArrayList<SongEntry> getSongEntrys() {
		return songEntrys;
	}

	public void setSongEntrys(ArrayList<SongEntry> songEntrys) {
		this.songEntrys = songEntrys;
	}
}
