/*
 * A BaseMessage holding a list of SongEntry and a separate int count. The count is stored on its
 * own, so nothing here keeps it equal to the list size.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class DownloadHistoryEntry implements BaseMessage {

	private ArrayList<SongEntry> mSongList = new ArrayList<SongEntry>();
	private int musicCount = 0;

	public ArrayList<SongEntry> getmSongList() {
		return mSongList;
	}

	public void setmSongList(ArrayList<SongEntry> mSongList) {
		this.mSongList = mSongList;
	}

	public int getMusicCount() {
		return musicCount;
	}

	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}

}
