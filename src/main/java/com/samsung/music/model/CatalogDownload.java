package com.samsung.music.model;

import com.samsung.music.MusicApplication;
import com.samsung.music.store.IMusicDb;

/**
 * A catalog song asked for download by its id ("e<disc>_<cut>"): the library's copy when it has
 * one, else the song of that disc and cut.
 */
public class CatalogDownload extends CatalogSong {
    public CatalogDownload(String id, MusicApplication app) throws IMusicDb.MusicDbException {
        super(find(id, app));
    }

    private static AriaSong find(String id, MusicApplication app) {
        AriaSong song = app.musicDb.findCatalogSong(id);
        if (song == null) {
            song = new AriaSong(app.coverArtManager);
            song.id = id;
        }
        return song;
    }
}
