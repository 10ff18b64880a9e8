/*
 * A BaseMessage holding a result flag, a list of FriendEntry, a ResultEntry and a total count kept
 * as a String. All fields are protected, so subclasses and same-package code can reach them
 * without the getters.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class FollowerFriendsEntry implements BaseMessage {
	protected boolean resultValue = false;
	protected ArrayList<FriendEntry> friendEntrys = new ArrayList<FriendEntry>();
	protected ResultEntry resultEntry = null;

	/**
	 * Starts null and is stored as given; it is not derived from friendEntrys.
	 */
	protected String TotalCnt = null;

	public String getTotalCnt() {
		return TotalCnt;
	}

	public void setTotalCnt(String totalCnt) {
		TotalCnt = totalCnt;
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
