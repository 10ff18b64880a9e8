/*
 * Carries per-category search counts for songs, artists, albums, music videos, lyrics, playlists,
 * devices and UHQ songs, plus a Result, as a BaseMessage. Every count is an int starting at zero,
 * and the Result starts null. Setters accept any value, including negatives.
 */
package com.samsung.music.vo.searchTotalCount;

import com.samsung.music.connection.BaseMessage;

public class SearchTotalCountVO implements BaseMessage {
	private int songCount = 0;
	private int artistCount = 0;
	private int albumCount = 0;
	private int mvCount = 0;
	private int lyricCount = 0;
	private int playListCount = 0;
	private Result result;
	/**
	 * Has no explicit initializer, but as an int field it still starts at 0 like the other counts.
	 */
	private int deviceCount;
	private int uhqSongCount = 0;
	
	public int getSongCount() {
		return songCount;
	}
	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}
	public int getArtistCount() {
		return artistCount;
	}
	public void setArtistCount(int artistCount) {
		this.artistCount = artistCount;
	}
	public int getAlbumCount() {
		return albumCount;
	}
	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}
	public int getMvCount() {
		return mvCount;
	}
	public void setMvCount(int mvCount) {
		this.mvCount = mvCount;
	}
	public int getLyricCount() {
		return lyricCount;
	}
	public void setLyricCount(int lyricCount) {
		this.lyricCount = lyricCount;
	}
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public int getDeviceCount() {
		return deviceCount;
	}
	public void setDeviceCount(int deviceCount) {
		this.deviceCount = deviceCount;
	}
	public int getPlayListCount() {
		return playListCount;
	}
	public void setPlayListCount(int playListCount) {
		this.playListCount = playListCount;
	}
	/**
	 * The accessors are spelled UHQSongCount rather than uhqSongCount, so bean introspection
	 * exposes the property as UHQSongCount.
	 */
	public int getUHQSongCount() {
		return uhqSongCount;
	}
	public void setUHQSongCount(int uhqSongCount) {
		this.uhqSongCount = uhqSongCount;
	}
}
