/*
 * Holds one song listing: an image, a name, two counts and a list of SongVO, with plain getters
 * and setters.
 */
package com.samsung.music.mqs;

import com.samsung.music.vo.common.ImageVO;
import com.samsung.music.vo.common.song.SongVO;

import java.util.ArrayList;

public class SongInfo {
	private ImageVO URI;
	private String Name;
	/**
	 * TotalCnt and musicCount are separate ints that start at 0. Nothing here ties either of them
	 * to the size of Song, so callers must set them.
	 */
	private int TotalCnt;

	private int musicCount;
	/**
	 * Null until setSong runs, and the setter keeps the caller's own list rather than a copy.
	 */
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
				+ TotalCnt + ", musicCount=" + musicCount + ", Song=" + Song
				+ "]";
	}
}
