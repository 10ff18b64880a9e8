package com.samsung.music.model;

import com.samsung.music.MusicApplication;

import java.util.ArrayList;

/** Songs of the library as a list to play (a playlist, an album, the songs tab), named by its source. */
public class LibrarySongsCollection extends SongCollection {
    private static final long serialVersionUID = 1L;

    private final ArrayList<AriaSong> songs;
    private final Object source;
    private final String title;

    public LibrarySongsCollection(ArrayList<AriaSong> songs, Object source, String title, MusicApplication app) {
        super(app);
        this.songs = songs;
        this.source = source;
        this.title = title;
    }

    @Override
    public int getSize() {
        return songs.size();
    }

    @Override
    public AriaSong getSongAt(int index) {
        return index >= 0 && index < songs.size() ? songs.get(index) : null;
    }

    @Override
    public Object getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
