/*
 * Wraps a song the library already holds, so getLibrarySong returns the wrapped song without any
 * database lookup.
 */
package com.samsung.music.model;

import com.samsung.music.MusicApplication;

/** A song the library already holds. */
public class LibrarySongItem extends SongItem {
    public LibrarySongItem(AriaSong song, MusicApplication app) {
        super(song, app);
    }

    @Override
    public AriaSong getLibrarySong() {
        return song;
    }
}
