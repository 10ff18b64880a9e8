/*
 * Holds one item of a music profile: a listType and a favoriteType string, a creation date, an
 * image URL, and optional playlist, album and music card objects, all starting as null. The string
 * constants sit beside those fields, but nothing here checks that listType or favoriteType holds
 * one of them.
 */
package com.samsung.music.model;

import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;

public class MyMusicProfile {

	public static final String LIST_MOSTLY = "MostListenSong";

	public static final String LIST_RECENTLY = "RecentListenSong";

	public static final String LIST_FAVORITE = "Favorite";

	public static final String LIST_PLAYLIST = "Playlist";

	public static final String LIST_FAVORITE_SONG = "FavoriteSong";
	
	public static final String FAVORITE_ALBUM = "TID";
	
	public static final String FAVORITE_PLAYLIST = "PID";
	
	public static final String FAVORITE_MUSIC_CARD = "CID";
	
	/** 마이 뮤직 프로파일 데이터의 분류타입 */
	private String listType = null;

	/**
	 * Starts as null like every other field; the setter accepts any string.
	 */
	private String favoriteType = null;
	
	private String createDate = null;

	private MyCollectionListData playlist = null;
	
	private String imageUrl = null;

	private AlbumEntry album = null;
	
	private ThemeMusicEntry musicCard = null;

	public ThemeMusicEntry getMusicCard() {
		return musicCard;
	}

	public void setMusicCard(ThemeMusicEntry musicCard) {
		this.musicCard = musicCard;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getFavoriteType() {
		return favoriteType;
	}

	public void setFavoriteType(String favoriteType) {
		this.favoriteType = favoriteType;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public MyCollectionListData getPlaylist() {
		return playlist;
	}

	public void setPlaylist(MyCollectionListData playlist) {
		this.playlist = playlist;
	}

	public AlbumEntry getAlbum() {
		return album;
	}

	public void setAlbum(AlbumEntry album) {
		this.album = album;
	}

	/**
	 * Joins every field into the text, calling toString on the playlist, album and music card; a
	 * null field prints as null instead of throwing.
	 */
	@Override
	public String toString() {
		return "MyMusicProfile [listType=" + listType + ", favoriteType="
				+ favoriteType + ", createDate=" + createDate + ", playlist="
				+ playlist + ", album=" + album + ", musicCard=" + musicCard	
				+ ", imageUrl=" + imageUrl + "]";
	}
}
