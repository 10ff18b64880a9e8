/*
 * Tracks which song of a list is current, steps forward and back in list order or in a shuffled
 * order, keeps a repeat-one flag and picks where the current song streams from. Subclasses supply
 * the songs through getSize and getSongAt, and each index is checked against getSize at call time,
 * so a list that grows or shrinks is followed. The shuffled order is a permutation of indexes,
 * used only while its length matches the size.
 */
package com.samsung.music.model;

import com.samsung.music.MusicApplication;

import java.io.Serializable;
import java.util.Random;

/**
 * The stepping of a song list: the current index, the shuffled order and repeat-one; a subclass
 * holds the songs (getSize, getSongAt).
 */
public abstract class SongCollection implements SongList, Serializable {
    private static final long serialVersionUID = 1L;

    protected final transient MusicApplication mAppResources;
    private int currentIndex = -1;
    private boolean repeatOne;
    /** The shuffled order, null while not shuffled. */
    private int[] order;

    protected SongCollection(MusicApplication appResources) {
        mAppResources = appResources;
    }

    @Override
    public int getCurrentIndex() {
        // An index at or past the size gives -1, so a current index of 5 in a list shrunk to 3
        // reads as none.
        return currentIndex < getSize() ? currentIndex : -1;
    }

    @Override
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public AriaSong getCurrentSong() {
        return getSongAt(getCurrentIndex());
    }

    /**
     * Linear search for where index sits in the shuffled order; -1 when absent. Needs order to be
     * non-null.
     */
    private int orderPosition(int index) {
        for (int i = 0; i < order.length; i++) {
            if (order[i] == index) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getNextIndex(int index) {
        int size = getSize();
        if (order != null && order.length == size) {
            // A negative or unknown index restarts at position 0; with order {2,0,1} the song
            // after 2 is 0, and the one after 1 is -1.
            int position = index < 0 ? 0 : orderPosition(index) + 1;
            return position < size ? order[position] : -1;
        }
        return index + 1 < size ? index + 1 : -1;
    }

    @Override
    public int getPreviousIndex(int index) {
        if (order != null && order.length == getSize()) {
            // An index missing from the order gives position -2, hence -1.
            int position = orderPosition(index) - 1;
            return position >= 0 ? order[position] : -1;
        }
        return index > 0 ? index - 1 : -1;
    }

    @Override
    public AriaSong getShuffledNeighbor(boolean next) {
        int current = getCurrentIndex();
        // Uses getNextIndex and getPreviousIndex, so without a shuffle it returns plain list
        // neighbors.
        return getSongAt(next ? getNextIndex(current) : getPreviousIndex(current));
    }

    @Override
    public boolean isShuffled() {
        return order != null;
    }

    /** Shuffling keeps the current song first. */
    @Override
    public void setShuffled(boolean shuffled) {
        if (!shuffled) {
            order = null;
            return;
        }
        int size = getSize();
        order = new int[size];
        for (int i = 0; i < size; i++) {
            order[i] = i;
        }
        Random random = new Random();
        // Fisher-Yates shuffle: each index ends at each position with equal chance.
        for (int i = size - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int swap = order[i];
            order[i] = order[j];
            order[j] = swap;
        }
        int current = getCurrentIndex();
        if (current >= 0) {
            // Moves the current index to the front: order {1,2,0} with current 0 becomes {0,2,1}.
            int position = orderPosition(current);
            order[position] = order[0];
            order[0] = current;
        }
    }

    @Override
    public boolean isRepeatOne() {
        return repeatOne;
    }

    @Override
    public void setRepeatOne(boolean repeatOne) {
        this.repeatOne = repeatOne;
    }

    /** The list's songs in order (a subclass's getAllSongs; the query is the list's own). */
    protected final AriaSong[] getAllSongsBaseImpl(SongQuery query) {
        AriaSong[] songs = new AriaSong[getSize()];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = getSongAt(i);
        }
        return songs;
    }

    @Override
    public boolean isRadio() {
        return false;
    }

    @Override
    public Object getQuery() {
        return null;
    }

    @Override
    public boolean isPlayable() {
        return getCurrentSong() != null;
    }

    /** A catalog song streams from its URL (its preview without a subscription), a stored one from its file. */
    @Override
    public String getStreamUrl() {
        AriaSong song = getCurrentSong();
        if (song instanceof CatalogSong) {
            CatalogSong catalogSong = (CatalogSong) song;
            // A preview, or a song with no full mp3URL, streams from previewMP3URL.
            return song.isPreview() || catalogSong.mp3URL == null ? catalogSong.previewMP3URL : catalogSong.mp3URL;
        }
        return song != null ? mAppResources.downloadTracker.getFilePath(song) : null;
    }
}
