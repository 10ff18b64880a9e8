/*
 * Wraps a list of CatalogSong objects as a SongCollection identified by source version and URL.
 * Position lookups and id fetches walk the list by index, and the two queue methods hand each song
 * to the application's DownloadQueue. Every element is cast to CatalogSong, so the list must hold
 * only those.
 */
package com.samsung.music.model;

import com.samsung.music.MusicApplication;
import com.samsung.music.store.DownloadQueue;
import com.samsung.music.store.IMusicDb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represent a collection of CatalogSongs
 */
public final class MultipleCatalogSongsCollection extends SongCollection implements SongList,
        Serializable {

    private static final long serialVersionUID = -4233553938404010139L;
    private final ArrayList mSongs;
    private final String mSourceUrl;
    private final String mSourceVersion;
    private final String mTitle;
    public static final String FILENAME = "catalog_collection";

    public MultipleCatalogSongsCollection(ArrayList songs, String sourceUrl,
            String sourceVersion, String title, MusicApplication appResources) {
        super(appResources);
        // The caller's list is kept without copying, so later changes to it show through.
        mSongs = songs;
        mSourceUrl = sourceUrl;
        mSourceVersion = sourceVersion;
        mTitle = title;
    }

    /**
     * Copies ids from offset until the array or the list runs out and returns how many were
     * written: 5 songs, offset 3 and a 10-slot array give 2, and an offset at or past the size
     * gives 0.
     */
    public final int fetchSongIds(int offset, String[] ids) {
        int j = 0;
        int nElements = mSongs.size();
        for (int i = offset; i < nElements; i++) {
            if (j >= ids.length) {
                break;
            }
            ids[j] = ((CatalogSong) mSongs.get(i)).id;
            j++;
        }

        return j;
    }

    public final int getSongPosition(final AriaSong song, int startingAt) {
        int nElements = mSongs.size();
        for (int i = startingAt; i < nElements; i++) {
            CatalogSong cursor = (CatalogSong) mSongs.get(i);
            // Uses AriaSong.equals, so matching is by id when both ids exist.
            if (cursor.equals(song)) {
                return i;
            }
        }
        return -1;
    }

    public final int getSize() {
        return mSongs.size();
    }

    @Override
    public final AriaSong getSongAt(int i) {
        // Out-of-range indexes return null instead of throwing.
        return i < mSongs.size() && i >= 0 ? (AriaSong) mSongs.get(i) :
                null;
    }

    @Override
    public final String getTitle() {
        return mTitle;
    }

    public final boolean hasExternalSongs() {
        return false;
    }

    public final boolean hasCatalogSongs() {
        return true;
    }

    public final boolean isMultiple() {
        return true;
    }

    public static String createSource(String sourceUrl, String sourceVersion) {
        // Version comes first, so version "2" and URL "/x" give "2/x".
        return sourceVersion + sourceUrl;
    }

    public final Object getSource() {
        return createSource(mSourceUrl, mSourceVersion);
    }

    public final void addCollectionToDb() throws IMusicDb.MusicDbException {
        CatalogSong[] songsToAdd = new CatalogSong[mSongs.size()];
        DownloadQueue downloadQueue = mAppResources.downloadQueue;
        int i = 0;
        for (Iterator iterator = mSongs.iterator(); iterator.hasNext();) {
            CatalogSong song = (CatalogSong) iterator.next();
            // Each song is added one at a time, and the full array is then passed again to
            // addSongs.
            downloadQueue.addSong(song);
            songsToAdd[i] = song;
            i++;
        }

        downloadQueue.addSongs(songsToAdd);
    }

    public final void appendToQueue() throws IMusicDb.MusicDbException {
        DownloadQueue downloadQueue = mAppResources.downloadQueue;
        CatalogSong catalogsong;
        for (Iterator iterator = mSongs.iterator(); iterator.hasNext(); downloadQueue
                .enqueue(catalogsong, -1, false, 2)) {
            catalogsong = (CatalogSong) iterator.next();
            downloadQueue.addSong(catalogsong);
        }

    }

    public final boolean shouldPersistToRecentPlaylists() {
        return true;
    }

    public final AriaSong[] getAllSongs(SongQuery songQuery) throws IMusicDb.MusicDbException {
        return getAllSongsBaseImpl(songQuery);
    }
}
