/*
 * A plain data holder for one list record: title, edit string, sequence number, song count, a list
 * of KID strings and owner details such as nickname, user id, tag and withdrawal state. Strings
 * start null, numbers zero and flags false, while the KID list starts empty.
 */
package com.samsung.music.model.entry;

import java.util.ArrayList;

public class FavoriteEntry {
	private boolean isFavorite = false;
	private String strListTitle = null;
	private String stredited = null;
	private int seqno = 0;
	/**
	 * Kept apart from Kids; nothing here keeps it equal to Kids.size(), so it must be updated
	 * separately whenever the list changes.
	 */
	private int songCnt = 0;
	/**
	 * Typed as Object, so it accepts any value and callers must cast when reading it back.
	 */
	private Object mOverLap = null;
	/**
	 * Starts as an empty list; setKids stores the given reference, so passing null makes getKids
	 * return null.
	 */
	private ArrayList<String> Kids = new ArrayList<String>();
	private String nickname = null;
	private String userid = null;
	private String tag = null;
	private boolean withdrawalstate = false;
	
	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public ArrayList<String> getKids() {
		return Kids;
	}

	public void setKids(ArrayList<String> kids) {
		Kids = kids;
	}

	public String getStrListTitle() {
		return strListTitle;
	}

	public void setStrListTitle(String strListTitle) {
		this.strListTitle = strListTitle;
	}

	public String getStredited() {
		return stredited;
	}

	public void setStredited(String stredited) {
		this.stredited = stredited;
	}

	public int getSeqno() {
		return seqno;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public boolean isWithdrawalstate() {
		return withdrawalstate;
	}

	public void setWithdrawalstate(boolean withdrawalstate) {
		this.withdrawalstate = withdrawalstate;
	}
	
	public int getSongCnt() {
		return songCnt;
	}

	public void setSongCnt(int songCnt) {
		this.songCnt = songCnt;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Object getmOverLap() {
		return mOverLap;
	}

	public void setmOverLap(Object mOverLap) {
		this.mOverLap = mOverLap;
	}
	
	
}
