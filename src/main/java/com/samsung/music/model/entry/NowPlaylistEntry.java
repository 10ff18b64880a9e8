/*
 * Holds one entry of a now-playing feed: a song inherited from SongEntry plus who posted it, their
 * profile image, feed and server timestamps, identifiers and the playing device. Values go in
 * through setters and come back through getters with no checks or conversions in between. String
 * fields start as empty strings and numbers at 0, so a getter on an unset field yields "" or 0,
 * while the decoded profile Bitmap starts as null.
 */
package com.samsung.music.model.entry;

import android.graphics.Bitmap;

public class NowPlaylistEntry extends SongEntry {
	
	private String nicName = "";
	private String profileImage = "";
	/**
	 * Both timestamps are plain longs with no unit conversion here; 0 is also their value before
	 * any setter call.
	 */
	private long FeedTimestamp = 0;
	private long serverTimestamp = 0;
	private String FeedId = "";
	private String FeedVID = "";
	
	private String nowPlayType = "";	
	private String nowPlayTitle = "";
	private String nowPlayTitleId = "";
	
	private String device = "";
	/**
	 * Kept as a String rather than a boolean, so callers compare text, and it starts empty rather
	 * than false.
	 */
	private String isNowPlayaing = "";
	
	private String owner = "";
	private String ownerId = "";
	private String ownerVID = "";
	
	/**
	 * Null until setBitmapProfileImage is called; the profileImage string and this Bitmap are
	 * stored separately, so setting one does not update the other.
	 */
	private Bitmap bitmapProfileImage = null;
	private boolean isNewFeed = false;
	

	public String getNicName() {
		return nicName;
	}

	public void setNicName(String nicName) {
		this.nicName = nicName;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public long getFeedTimestamp() {
		return FeedTimestamp;
	}

	public void setFeedTimestamp(long feedTimestamp) {
		FeedTimestamp = feedTimestamp;
	}

	public long getServerTimestamp() {
		return serverTimestamp;
	}

	public void setServerTimestamp(long serverTimestamp) {
		this.serverTimestamp = serverTimestamp;
	}

	public String getFeedId() {
		return FeedId;
	}

	public void setFeedId(String feedId) {
		FeedId = feedId;
	}

	public String getFeedVID() {
		return FeedVID;
	}

	public void setFeedVID(String feedVID) {
		FeedVID = feedVID;
	}
	
	public String getNowPlayType() {
		return nowPlayType;
	}

	public void setNowPlayType(String nowPlayType) {
		this.nowPlayType = nowPlayType;
	}


	public String getNowPlayTitle() {
		return nowPlayTitle;
	}

	public void setNowPlayTitle(String nowPlayTitle) {
		this.nowPlayTitle = nowPlayTitle;
	}

	public String getNowPlayTitleId() {
		return nowPlayTitleId;
	}

	public void setNowPlayTitleId(String nowPlayTitleId) {
		this.nowPlayTitleId = nowPlayTitleId;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getIsNowPlayaing() {
		return isNowPlayaing;
	}

	public void setIsNowPlayaing(String isNowPlayaing) {
		this.isNowPlayaing = isNowPlayaing;
	}

	/**
	 * Overrides SongEntry's owner accessors so both read and write this class's own owner field,
	 * which starts as an empty string.
	 */
	@Override
	public String getOwner() {
		return owner;
	}

	@Override
	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerVID() {
		return ownerVID;
	}

	public void setOwnerVID(String ownerVID) {
		this.ownerVID = ownerVID;
	}

	public Bitmap getBitmapProfileImage() {
		return bitmapProfileImage;
	}

	public void setBitmapProfileImage(Bitmap bitmapProfileImage) {
		this.bitmapProfileImage = bitmapProfileImage;
	}

	public boolean isNewFeed() {
		return isNewFeed;
	}

	public void setNewFeed(boolean isNewFeed) {
		this.isNewFeed = isNewFeed;
	}
	
	
}
