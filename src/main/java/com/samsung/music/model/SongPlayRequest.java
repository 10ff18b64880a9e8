package com.samsung.music.model;

import com.samsung.music.MusicApplication;

import java.util.ArrayList;
import java.util.Collections;

/** One song to play (a shared or hub-chosen one), as a list of its own named by its source. */
public class SongPlayRequest extends LibrarySongsCollection {
    private static final long serialVersionUID = 1L;

    /** catalog: the song is the catalog's (kept in the library when played, MusicPlayer.createTrack). */
    public final boolean catalog;

    public SongPlayRequest(String source, AriaSong song, boolean catalog, MusicApplication app) {
        super(new ArrayList<AriaSong>(Collections.singletonList(song)), source, song.songTitle, app);
        this.catalog = catalog;
    }
}
