/*
 * Holds a list of SongEntry items with a favorite count, a total count and a parent key string;
 * the list starts empty.
 */
package com.samsung.music.model.entry;

import java.util.ArrayList;

public class PadoSongsEntry {
	
	private int favoriteCount = 0;
	/**
	 * Starts at -1 rather than 0, so an unset total differs from a total that was set to zero.
	 */
	private int totalCnt = -1;
	private String parentKID = "";
	private ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
	
	
	public int getTotalCnt() {
		return totalCnt;
	}
	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}
	public String getParentKID() {
		return parentKID;
	}
	public void setParentKID(String parentKID) {
		this.parentKID = parentKID;
	}
	public ArrayList<SongEntry> getSongEntrys() {
		return songEntrys;
	}
	public void setSongEntrys(ArrayList<SongEntry> songEntrys) {
		this.songEntrys = songEntrys;
	}
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}
	public int getFavoriteCount() {
		return favoriteCount;
	}
	
	

}
