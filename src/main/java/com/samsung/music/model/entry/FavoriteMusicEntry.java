/*
 * A BaseMessage grouping several result lists (songs, albums, artists, playlists and a second
 * SongEntry list named padoList) with a MusicCardEntry and a ResultEntry. Every field is built at
 * construction, so a field left unset still returns an empty list or a default object rather than
 * null. Each setter replaces its whole field with the caller's reference.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.MyCollectionListData;

import java.util.ArrayList;

public class FavoriteMusicEntry implements BaseMessage {
	private ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
	private ArrayList<AlbumEntry> albumList = new ArrayList<AlbumEntry>();
	private ArrayList<ArtistEntry> artistList = new ArrayList<ArtistEntry>();
	private ArrayList<MyCollectionListData> playlistList = new ArrayList<MyCollectionListData>();
	
	/**
	 * Holds SongEntry items like songList but is a separate list; nothing here merges or compares
	 * the two.
	 */
	private ArrayList<SongEntry> padoList = new ArrayList<SongEntry>();
	
	/**
	 * Created eagerly like the lists, so getMusicCardEntry is non-null unless it is set to null.
	 */
	private MusicCardEntry musicCardEntry = new MusicCardEntry();
	private ResultEntry resultEntry = new ResultEntry();

	public ArrayList<SongEntry> getSongList() {
		return songList;
	}

	public void setSongList(ArrayList<SongEntry> songList) {
		this.songList = songList;
	}

	public ArrayList<AlbumEntry> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(ArrayList<AlbumEntry> albumList) {
		this.albumList = albumList;
	}

	public ArrayList<ArtistEntry> getArtistList() {
		return artistList;
	}

	public void setArtistList(ArrayList<ArtistEntry> artistList) {
		this.artistList = artistList;
	}

	public ArrayList<MyCollectionListData> getPlaylistList() {
		return playlistList;
	}

	public void setPlaylistList(ArrayList<MyCollectionListData> playlistList) {
		this.playlistList = playlistList;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public MusicCardEntry getMusicCardEntry() {
		return musicCardEntry;
	}

	public void setMusicCardEntry(MusicCardEntry musicCardEntry) {
		this.musicCardEntry = musicCardEntry;
	}

	public ArrayList<SongEntry> getPadoList() {
		return padoList;
	}

	public void setPadoList(ArrayList<SongEntry> padoList) {
		this.padoList = padoList;
	}

}
