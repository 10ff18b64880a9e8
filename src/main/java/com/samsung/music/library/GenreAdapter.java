package com.samsung.music.library;

import android.view.LayoutInflater;
import android.view.View;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.model.AriaSong;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;

/** The library's songs of a genre, shown and played as a folder's are. */
public class GenreAdapter extends FolderAdapter {
    private final String genreName;

    public GenreAdapter(LayoutInflater inflater, PageAdapter.Page.PageHost host, MusicApplication app,
            String genreName) {
        super(inflater, host, app, null);
        this.genreName = genreName;
    }

    /** A genre's rows leave the menu to their list (its screen registers it). */
    @Override
    protected void registerRow(View row) {
    }

    @Override
    protected ArrayList<AriaSong> loadSongs() throws IMusicDb.MusicDbException {
        return app.musicDb.getSongs("genre = ?", genreName);
    }
}
