package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * Class for purchased song json object
 */
public class PurchasedSongEntry implements BaseMessage {
    /**
     * Starts as an empty list. setmSongList keeps the caller's list rather than a copy, and a null
     * argument replaces the empty default.
     */
    ArrayList<SongEntry> mSongList = new ArrayList<SongEntry>();

    /**
     * getter for mSongList
     * @return
     */
    public ArrayList<SongEntry> getmSongList() {
        return mSongList;
    }
    
    /**
     * setter for mSongList
     * @param mSongList : new value for mSongList
     */
    public void setmSongList(ArrayList<SongEntry> mSongList) {
        this.mSongList = mSongList;
    }
}
