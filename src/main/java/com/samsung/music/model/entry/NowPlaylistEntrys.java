/*
 * Wraps a list of now-playing entries with a total count and a result entry, as a BaseMessage; the
 * list starts empty and the count at 0, while the result entry stays null until set.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class NowPlaylistEntrys implements BaseMessage {
	
	private ArrayList<NowPlaylistEntry> nowPlaylists = new ArrayList<NowPlaylistEntry>();
	private int totalCount = 0;
	
	private ResultEntry resultEntry = null;

	public ArrayList<NowPlaylistEntry> getNowPlaylists() {
		return nowPlaylists;
	}

	/**
	 * Replaces the list reference, and the getter hands out that same list, so a caller that adds
	 * to it changes this holder.
	 */
	public void setNowPlaylists(ArrayList<NowPlaylistEntry> nowPlaylists) {
		this.nowPlaylists = nowPlaylists;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}


	
}
