/*
 * Holds a named list of SongVO entries with an ImageVO of image URIs and two separate int counts,
 * TotalCnt and musicCount; neither count is derived from the list.
 */
package com.samsung.music.vo.common;

import com.samsung.music.vo.common.song.SongVO;

import java.util.ArrayList;

public class SongInfo {

	private ImageVO URI;

	private String Name;

	/**
	 * Stays 0 until set; nothing here compares it with the size of Song.
	 */
	private int TotalCnt;
	
	/**
	 * Kept apart from TotalCnt; the two may differ, and each needs its own setter call.
	 */
	private int musicCount;

	private ArrayList<SongVO> Song;

	public ImageVO getURI() {
		return URI;
	}

	public void setURI(ImageVO uRI) {
		URI = uRI;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public int getTotalCnt() {
		return TotalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		TotalCnt = totalCnt;
	}

	public ArrayList<SongVO> getSong() {
		return Song;
	}

	public void setSong(ArrayList<SongVO> song) {
		Song = song;
	}
	
	

	public int getMusicCount() {
		return musicCount;
	}

	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}

	@Override
	public String toString() {
		return "SongInfo [URI=" + URI + ", Name=" + Name + ", TotalCnt="
				+ TotalCnt + ", musicCount=" + musicCount + ", Song=" + Song + "]";
	}
}
