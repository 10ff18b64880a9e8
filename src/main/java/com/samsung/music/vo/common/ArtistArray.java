/*
 * Pairs a string with a list of ArtistVO entries; the setter keeps the caller's list itself, so
 * later changes to that list show here.
 */
package com.samsung.music.vo.common;

import java.util.ArrayList;

public class ArtistArray {
	private String ArtistStr;
	private ArrayList<ArtistVO> Artist;

	public String getArtistStr() {
		return ArtistStr;
	}

	public void setArtistStr(String artistStr) {
		ArtistStr = artistStr;
	}

	public ArrayList<ArtistVO> getArtist() {
		return Artist;
	}

	public void setArtist(ArrayList<ArtistVO> artist) {
		Artist = artist;
	}

	@Override
	public String toString() {
		// Only the list is printed; ArtistStr does not appear in this text.
		return "ArtistInfo [ArtistVO=" + Artist + "]";
	}
}
