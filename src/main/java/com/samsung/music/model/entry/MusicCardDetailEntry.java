/*
 * Mutable holder of one music card's header fields and its song list, set through setters while a
 * reply is converted.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * A music card (theme playlist) with its header fields and songs. songsEntry starts empty so the
 * converter can fill it in place.
 */
public class MusicCardDetailEntry implements BaseMessage {
	/**
	 * Null, not an empty object, until setResultEntry runs.
	 */
	private ResultEntry resultEntry = null;
	private String id = "";
	private String name = "";
	private String imageUrl = "";
	/**
	 * The count is text while favoriteTotalCnt is an int, 0 until set.
	 */
	private String totalCount = "";
	private String updateDate = "";
	private String djName = "";
	private String djImage = "";
	private String vid = "";
	private int favoriteTotalCnt = 0;
	/**
	 * Has no setter, so getSongsEntry returns the same object for the entry's whole life.
	 */
	private SongsEntry songsEntry = new SongsEntry();

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public void setDjName(String djName) {
		this.djName = djName;
	}

	public void setDjImage(String djImage) {
		this.djImage = djImage;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public void setFavoriteTotalCnt(int favoriteTotalCnt) {
		this.favoriteTotalCnt = favoriteTotalCnt;
	}

	/**
	 * Returns the stored object itself; changes made through it land in this entry.
	 */
	public SongsEntry getSongsEntry() {
		return songsEntry;
	}
}
