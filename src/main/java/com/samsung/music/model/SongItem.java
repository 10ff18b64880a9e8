package com.samsung.music.model;

import com.samsung.music.MusicApplication;
import com.samsung.music.store.IMusicDb;

/** A song to put in a playlist: getLibrarySong gives the song as the library stores it. */
public abstract class SongItem implements NowPlayingItem {
    protected final MusicApplication app;
    protected final AriaSong song;

    protected SongItem(AriaSong song, MusicApplication app) {
        this.song = song;
        this.app = app;
    }

    @Override
    public final AriaSong getSong() {
        return song;
    }

    public abstract AriaSong getLibrarySong() throws IMusicDb.MusicDbException;
}
