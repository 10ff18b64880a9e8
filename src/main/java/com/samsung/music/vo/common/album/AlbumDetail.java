/*
 * Extends the album value object with a release date held as an int, a publisher list and a song
 * list. Every accessor stores or returns the value unchecked, so unset references stay null and an
 * unset date stays 0.
 */
package com.samsung.music.vo.common.album;

import com.samsung.music.vo.common.song.SongDetailArray;

public class AlbumDetail extends AlbumVO{
	private int ReleaseDate;
	private PublisherArray Publishers;
	private SongDetailArray Songs;
	public int getReleaseDate() {
		return ReleaseDate;
	}
	public void setReleaseDate(int releaseDate) {
		ReleaseDate = releaseDate;
	}
	public PublisherArray getPublishers() {
		return Publishers;
	}
	public void setPublishers(PublisherArray publishers) {
		Publishers = publishers;
	}
	public SongDetailArray getSongs() {
		return Songs;
	}
	public void setSongs(SongDetailArray songs) {
		Songs = songs;
	}
	@Override
	public String toString() {
		return "ArtistDetail [ReleaseDate=" + ReleaseDate + ", Publishers="
				+ Publishers + ", Songs=" + Songs + "]";
	}
	
	
}
