/*
 * Holds one album row of the device's media store, filled through setters only; nothing here reads
 * the values back.
 */
package com.samsung.music.vo.download;

/**
 * One row of the device's album media store. Every field starts null or 0.
 */
public class D_AlbulmDto {

	private long id;
	private String album;
	private String albumArt;
	private String albumKey;
	private String artist;
	/**
	 * Years are plain ints, so a year that was never set reads 0.
	 */
	private int firstYear;
	private int lastYear;

	public void setId(long id) {
		this.id = id;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}
	public void setAlbumKey(String albumKey) {
		this.albumKey = albumKey;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public void setFirstYear(int firstYear) {
		this.firstYear = firstYear;
	}
	public void setLastYear(int lastYear) {
		this.lastYear = lastYear;
	}

}
