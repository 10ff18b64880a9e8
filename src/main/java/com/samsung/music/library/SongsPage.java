/*
 * A songs tab whose rows come from an array handed in rather than from the database; setSongs
 * swaps the array and redraws at once.
 */
package com.samsung.music.library;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.model.AriaSong;

import java.util.Arrays;
import java.util.List;

/** Songs given to the page (recently played), shown and played as My Music's songs. */
public class SongsPage extends MyMusicSongsTabView {
    private AriaSong[] songs;

    public SongsPage(AriaSong[] songs, LayoutInflater inflater, PageAdapter.Page.Listener listener,
            MusicApplication app) {
        super(inflater, listener, app);
        this.songs = songs;
    }

    @Override
    protected List<?> loadRows() {
        // Wraps the array without copying it; showRows then copies its items into rows.
        return Arrays.asList(songs);
    }

    public final void setSongs(AriaSong[] songs) {
        this.songs = songs;
        showRows(loadRows());
    }
}
