package com.samsung.music.vo.mvsearch;

/**
 * The song a music video is made for; only its name is kept.
 */
public class Song {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
