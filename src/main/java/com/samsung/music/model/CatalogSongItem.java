package com.samsung.music.model;

import com.samsung.music.MusicApplication;
import com.samsung.music.store.IMusicDb;

/** A catalog song: the library stores it first (once) when it is put in a playlist. */
public class CatalogSongItem extends SongItem {
    public CatalogSongItem(CatalogSong song, MusicApplication app) {
        super(song, app);
    }

    @Override
    public AriaSong getLibrarySong() throws IMusicDb.MusicDbException {
        CatalogSong stored = app.musicDb.findCatalogSong(song.id);
        if (stored == null) {
            app.musicDb.addSong((CatalogSong) song);
            stored = (CatalogSong) song;
        }
        return stored;
    }
}
