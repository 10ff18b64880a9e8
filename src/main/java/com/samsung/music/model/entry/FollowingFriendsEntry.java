/*
 * A BaseMessage holding two lists, one of FriendEntry and one of ArtistEntry, plus two total
 * counts kept as Strings, a result flag and a ResultEntry. The lists start empty while the counts
 * and the ResultEntry start null. All fields are protected, for subclasses and same-package code.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class FollowingFriendsEntry implements BaseMessage {
	protected boolean resultValue = false;
	protected ArrayList<FriendEntry> friendEntrys = new ArrayList<FriendEntry>();
	protected ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
	protected ResultEntry resultEntry = null;

	/**
	 * Both counts start null and are stored as given; nothing here computes them from the sizes of
	 * artistEntrys or friendEntrys.
	 */
	protected String ArtistTotalCnt = null;
	protected String FollowingTotalCnt = null;

	public String getArtistTotalCnt() {
		return ArtistTotalCnt;
	}

	public void setArtistTotalCnt(String artistTotalCnt) {
		ArtistTotalCnt = artistTotalCnt;
	}

	public String getFollowingTotalCnt() {
		return FollowingTotalCnt;
	}

	public void setFollowingTotalCnt(String followingTotalCnt) {
		FollowingTotalCnt = followingTotalCnt;
	}

	public ArrayList<ArtistEntry> getArtistEntrys() {
		return artistEntrys;
	}

	public void setArtistEntrys(ArrayList<ArtistEntry> artistEntrys) {
		this.artistEntrys = artistEntrys;
	}

	public boolean isResultValue() {
		return resultValue;
	}

	public void setResultValue(boolean resultValue) {
		this.resultValue = resultValue;
	}

	public ArrayList<FriendEntry> getFriendEntrys() {
		return friendEntrys;
	}

	public void setFriendEntrys(ArrayList<FriendEntry> friendEntrys) {
		this.friendEntrys = friendEntrys;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
}
