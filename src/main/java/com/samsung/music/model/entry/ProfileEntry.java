package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * Class for JSON object of profile info
 */
public class ProfileEntry implements BaseMessage {
	/**
	 * Counts start at -1, not 0, so a getter returns -1 until its setter runs, and a stored 0
	 * stays distinct from a count that was never set.
	 */
	private int playCount = -1;
	private int followCount = -1;
	private int followerCount = -1;
	/**
	 * Kept apart from followState below; each has its own setter and neither one updates the
	 * other.
	 */
	private boolean isFollowed = false;
	/**
	 * Strings start empty rather than null, but each setter stores its argument as given, null
	 * included.
	 */
	private String profileImage = "";
	private String vid = "";
	private String nickName = "";
	private String introduction = "";
	/**
	 * These three counters also start at -1 until their setters run.
	 */
	private int cloudCnt = -1;
	private int playListCnt = -1;
	private int purchaseCnt = -1;

	/**
	 * Stays null until setResultEntry is called, unlike the counters and strings, which all have
	 * non-null defaults.
	 */
	private ResultEntry resultEntry = null;

	/**
	 * Starts at -1, like the counters, until setFollowState stores a value.
	 */
	private int followState = -1;
	
	/**
	 * variable of playCount
	 * @return
	 */
	public int getPlayCount() {
		return playCount;
	}

	/**
	 * setter of playCount
	 * @param playCount : new value for playCount
	 */
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}
	
	/**
	 * variable of followCount
	 * @return
	 */
	public int getFollowCount() {
		return followCount;
	}
	
	/**
	 * setter of followCount
	 * @param followCount : new value for followCount
	 */
	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}
	
	/**
	 * variable for followerCount
	 * @return
	 */
	public int getFollowerCount() {
		return followerCount;
	}
	
	/**
	 * setter of followerCount
	 * @param followerCount : new value for followerCount
	 */
	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}
	
	/**
	 * variable for profileImage
	 * @return
	 */
	public String getProfileImage() {
		return profileImage;
	}
	
	/**
	 * setter for profileImage
	 * @param profileImage : new value for profileImage
	 */
	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}
	
	/**
	 * variable for vid
	 * @return
	 */
	public String getVid() {
		return vid;
	}
	
	/**
	 * setter for vid
	 * @param vid : new value for vid
	 */
	public void setVid(String vid) {
		this.vid = vid;
	}
	
	/**
	 * variable for nickName
	 * @return
	 */
	public String getNickName() {
		return nickName;
	}
	
	/**
	 * variable for introduction
	 * @return
	 */
	public String getIntroduction() {
		return introduction;
	}
	
	/**
	 * setter for introduction
	 * @param introduction : new value for introduction
	 */
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	
	/**
	 * setter for nickName
	 * @param nickName : new value for nickName
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	/**
	 * getter for resultEntry
	 * @return
	 */
	public ResultEntry getResultEntry() {
		return resultEntry;
	}
	
	/**
	 * setter for resultEntry
	 * @param resultEntry : new value for resultEntry
	 */
	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	
	/**
	 * getter for isFollowed
	 * @return
	 */
	public boolean isFollowed() {
		return isFollowed;
	}
	
	/**
	 * setter for isFollowed
	 * @param isFollowed : new value for isFollowed
	 */
	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	/**
	 * getter for followState
	 * @return
	 */
	public int getFollowState() {
		return followState;
	}

	/**
	 * setter for followState
	 * @param followState : new value for followState
	 */
	public void setFollowState(int followState) {
		this.followState = followState;
	}

	/**
	 * getter for cloudCnt
	 * @return
	 */
	public int getCloudCnt() {
		return cloudCnt;
	}

	/**
	 * setter for cloudCnt
	 * @param cloudCnt : new value for cloudCnt
	 */
	public void setCloudCnt(int cloudCnt) {
		this.cloudCnt = cloudCnt;
	}

	/**
	 * getter for playListCnt
	 * @return
	 */
	public int getPlayListCnt() {
		return playListCnt;
	}

	/**
	 * setter for playListCnt
	 * @param playListCnt : new value for playListCnt
	 */
	public void setPlayListCnt(int playListCnt) {
		this.playListCnt = playListCnt;
	}

	/**
	 * getter for purchaseCnt
	 * @return
	 */
	public int getPurchaseCnt() {
		return purchaseCnt;
	}

	/**
	 * setter for purchaseCnt
	 * @param purchaseCnt : new value for purchaseCnt
	 */
	public void setPurchaseCnt(int purchaseCnt) {
		this.purchaseCnt = purchaseCnt;
	}	
}
