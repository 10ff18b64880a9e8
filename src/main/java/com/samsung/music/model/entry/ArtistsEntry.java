/*
 * Carries a list of artists with a result entry, a total count and default banners. Each starts
 * empty or at zero, so the getters return non-null values until a setter stores null.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 아티스트 목록 Entry
 * */
public class ArtistsEntry implements BaseMessage {

    private ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();

    private ResultEntry resultEntry = new ResultEntry();

    /**
     * Stored apart from artistEntrys, so it can differ from the list size.
     */
    private int totalCount = 0;

    /**
     * Typed as List rather than ArrayList, so the setter accepts any List implementation.
     */
    private List<BannerEntry> defaultBanner = new ArrayList<BannerEntry>();

    public ArrayList<ArtistEntry> getArtistEntrys() {
        return artistEntrys;
    }

    public void setArtistEntrys(ArrayList<ArtistEntry> artistEntrys) {
        this.artistEntrys = artistEntrys;
    }

    public ResultEntry getResultEntry() {
        return resultEntry;
    }

    public void setResultEntry(ResultEntry resultEntry) {
        this.resultEntry = resultEntry;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<BannerEntry> getDefaultBanner() {
        return defaultBanner;
    }

    public void setDefaultBanner(List<BannerEntry> defaultBanner) {
        this.defaultBanner = defaultBanner;
    }
}
