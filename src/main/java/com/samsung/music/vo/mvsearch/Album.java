package com.samsung.music.vo.mvsearch;

/**
 * The album a music video belongs to: its TID and name.
 */
public class Album {
	private String tID;
	private String name;

	public String getTID() {
		return tID;
	}

	public void setTID(String tID) {
		this.tID = tID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
