package com.samsung.music.vo.mvsearch;

import com.samsung.music.vo.common.ArtistVO;

import java.util.ArrayList;

/**
 * The artists of a music video, held as the common ArtistVO; null until filled.
 */
public class Artists {
	private ArrayList<ArtistVO> artist;

	public ArrayList<ArtistVO> getArtist() {
		return artist;
	}

	public void setArtist(ArrayList<ArtistVO> artist) {
		this.artist = artist;
	}

}
