package com.samsung.music.vo.mvsearch;

import java.util.ArrayList;

/**
 * Wraps the MusicVideo list of a reply; getMusicVideo returns the held list itself.
 */
public class MusicVideos {
	private ArrayList<MusicVideo> musicVideo;

	public ArrayList<MusicVideo> getMusicVideo() {
		return musicVideo;
	}

	public void setMusicVideo(ArrayList<MusicVideo> musicVideo) {
		this.musicVideo = musicVideo;
	}

}
