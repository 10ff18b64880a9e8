package com.samsung.music.vo.download;

/**
 * One row of the device's audio media store: ids, tags, file path (data), duration in ms and the
 * date it was added. Every field starts null or 0.
 */
public class D_SongListDto {

	private long id;
	private String artist;
	private String artistId;
	private String album;
	private String albumId;
	private String title;
	private String data;
	private String displayName;
	private long duration;
	private long dateAdded;

	public void setId(long id) {
		this.id = id;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setDateAdded(long dateAdded) {
		this.dateAdded = dateAdded;
	}

}
