/*
 * Describes one playlist and its songs: identifiers, name, counts, dates, owner nickname and
 * profile image, two flags, a comment, a SongEntry list and an optional ResultEntry. Every String
 * field, the counts included, starts null and both booleans start false, so readers must handle
 * null strings. Only the song list starts as an empty ArrayList. toString prints every field, and
 * it prints the song list through each SongEntry's own toString.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class MyCollectionSongListEntry implements BaseMessage {
	private String pid = null;
	/**
	 * Counts are kept as strings here and in favoriteCount, so callers must parse them before
	 * doing arithmetic; null means the value was never set.
	 */
	private String musicCount = null;
	private String playlistName = null;
	private String createDate = null;
	private String updateDate = null;
	private String nickName = null;
	private String vid = null;
	private String profileImage = null;
	private String urlId = null;
	private boolean isActive = false;
	private String comment = null;
	private boolean isFavorite = false;
	private String favoriteCount = null;

	/**
	 * Its accessors drop the m prefix and are named getSongList and setSongList.
	 */
	private ArrayList<SongEntry> mSongList = new ArrayList<SongEntry>();
	
	private ResultEntry resultEntry = null;
	
	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getMusicCount() {
		return musicCount;
	}

	public void setMusicCount(String musicCount) {
		this.musicCount = musicCount;
	}

	public String getPlaylistName() {
		return playlistName;
	}

	public void setPlaylistName(String playlistName) {
		this.playlistName = playlistName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getUrlId() {
		return urlId;
	}

	public void setUrlId(String urlId) {
		this.urlId = urlId;
	}

	/**
	 * The setters for the two flags drop the is prefix: setActive and setFavorite.
	 */
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public ArrayList<SongEntry> getSongList() {
		return mSongList;
	}

	/**
	 * Stores the given list object itself, so the caller and this entry share it.
	 */
	public void setSongList(ArrayList<SongEntry> SongList) {
		this.mSongList = SongList;
	}
	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	
	/**
	 * String concatenation renders null fields as "null" and the song list through
	 * ArrayList.toString, so a long playlist gives a long string.
	 */
	@Override
	public String toString() {
		return "MyCollectionSongListEntry [pid=" + pid + ", musicCount="
				+ musicCount + ", playlistName=" + playlistName
				+ ", createDate=" + createDate + ", updateDate=" + updateDate
				+ ", nickName=" + nickName + ", vid=" + vid + ", profileImage="
				+ profileImage + ", urlId=" + urlId + ", isActive=" + isActive
				+ ", comment=" + comment + ", isFavorite=" + isFavorite
				+ ", favoriteCount=" + favoriteCount + ", mSongList="
				+ mSongList + ", resultEntry=" + resultEntry + "]";
	}
}
