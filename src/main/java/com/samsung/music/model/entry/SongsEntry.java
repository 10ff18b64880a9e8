/*
 * Wraps one page of song results: the song list, a total count, a result entry and two banner
 * lists. totalCount starts at -1, so a count never set can be told apart from a real count of
 * zero, and every list starts empty.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 멀티곡 정보.</p>
 */
public class SongsEntry implements BaseMessage{
    private int totalCount = -1;
    private ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
    private List<BannerEntry> defaultBanner = new ArrayList<BannerEntry>();
    private List<BannerEntry> mqsBanner = new ArrayList<BannerEntry>();

    private ResultEntry resultEntry = null;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Returns the live list, so callers that append songs change this object directly.
     */
    public ArrayList<SongEntry> getSongEntrys() {
        return songEntrys;
    }

    public void setSongEntrys(ArrayList<SongEntry> songEntrys) {
        this.songEntrys = songEntrys;
    }

    public ResultEntry getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }

    /**
     * The banner getters declare List, but the setters accept only ArrayList. The setters store
     * the given list itself rather than a copy.
     */
    public List<BannerEntry> getDefaultBanner() {
		return defaultBanner;
	}

	public void setDefaultBanner(ArrayList<BannerEntry> defaultBanner) {
		this.defaultBanner = defaultBanner;
	}

	public List<BannerEntry> getMqsBanner() {
		return mqsBanner;
	}

	public void setMqsBanner(ArrayList<BannerEntry> mqsBanner) {
		this.mqsBanner = mqsBanner;
	}
}
