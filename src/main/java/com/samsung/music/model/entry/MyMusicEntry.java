/*
 * Holds a user's nickname, profile image, vid, two song counts stored as strings, and an optional
 * ResultEntry; all six start null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

public class MyMusicEntry  implements BaseMessage{
	/**
	 * The capitalised field names let the setters assign without this, because the parameters
	 * differ only in case.
	 */
	private String NickName = null;
	private String ProfileImage = null;
	private String vid = null;
	private String recentlySongCount = null;
	private String mostlySongCount = null;
	private ResultEntry resultEntry = null;
	
	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getProfileImage() {
		return ProfileImage;
	}

	public void setProfileImage(String profileImage) {
		ProfileImage = profileImage;
	}

	public String getRecentlySongCount() {
		return recentlySongCount;
	}

	public void setRecentlySongCount(String recentlySongCount) {
		this.recentlySongCount = recentlySongCount;
	}

	public String getMostlySongCount() {
		return mostlySongCount;
	}

	public void setMostlySongCount(String mostlySongCount) {
		this.mostlySongCount = mostlySongCount;
	}

	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

	/**
	 * Prints only the nickname, profile image, vid and resultEntry; the two song counts do not
	 * appear in the output.
	 */
	@Override
	public String toString() {
		return "MyMusicEntry [NickName=" + NickName + ", ProfileImage="
				+ ProfileImage + ", vid=" + vid + ", resultEntry="
				+ resultEntry + "]";
	}
	
	
}
