/*
 * Wraps one list of MusicVideoVO entries; the list is kept by reference, so edits made through the
 * getter show in this object.
 */
package com.samsung.music.vo.common;

import java.util.ArrayList;

public class MusicVideoArray {

	private ArrayList<MusicVideoVO> MusicVideo;

	public ArrayList<MusicVideoVO> getMusicVideo() {
		return MusicVideo;
	}

	public void setMusicVideo(ArrayList<MusicVideoVO> musicVideo) {
		MusicVideo = musicVideo;
	}

	@Override
	public String toString() {
		return "MusicVideoArray [MusicVideo=" + MusicVideo + "]";
	}
}
