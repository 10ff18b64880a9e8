/*
 * Collects MusicDTO items in one list that is created empty with the object and only grows.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.vo.download.MusicDTO;

import java.util.ArrayList;

public class MusicEntry implements BaseMessage {
	private ArrayList<MusicDTO> musicList = new ArrayList<MusicDTO>();
	
	public ArrayList<MusicDTO> getMusicList() {
		return musicList;
	}

	/**
	 * Appends to the existing list rather than replacing it: calls with 3 items and then 2 items
	 * leave 5, and a null argument makes addAll throw.
	 */
	public void setMusicList(ArrayList<MusicDTO> musicList) {
		this.musicList.addAll(musicList);
	}

	
	
	
}
