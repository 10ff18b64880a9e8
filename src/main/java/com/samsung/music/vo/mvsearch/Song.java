package com.samsung.music.vo.mvsearch;

/**
 * The song a music video is made for; name stays null until filled.
 */
public class Song {
	private String name;

	public String getName() {
		return name;
	}

}
