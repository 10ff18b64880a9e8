/*
 * Groups a list of MusicVideoEntry items with a count, an optional ResultEntry and a list of
 * default banners. The video and banner lists start empty and the count starts at -1. The count is
 * a separate field with its own setter, so it need not equal the list size.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;
import java.util.List;

public class MusicVideosEntry implements BaseMessage {
	private ArrayList<MusicVideoEntry> listMusicVideo = new ArrayList<MusicVideoEntry>();
	/**
	 * Null until set, so callers check it before reading.
	 */
	private ResultEntry resultEntry = null;
	private int musicVideoCount = -1;
	private List<BannerEntry> defaultBanner = new ArrayList<BannerEntry>();
	public int getMusicVideoCount() {
		return musicVideoCount;
	}
	public void setMusicVideoCount(int musicVideoCount) {
		this.musicVideoCount = musicVideoCount;
	}
	

	public ArrayList<MusicVideoEntry> getListMusicVideo() {
		return listMusicVideo;
	}
	public void setListMusicVideo(ArrayList<MusicVideoEntry> listMusicVideo) {
		this.listMusicVideo = listMusicVideo;
	}
	public ResultEntry getResultEntry() {
		return resultEntry;
	}
	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}
	public List<BannerEntry> getDefaultBanner() {
		return defaultBanner;
	}
	public void setDefaultBanner(List<BannerEntry> defaultBanner) {
		this.defaultBanner = defaultBanner;
	}
	
}
