/*
 * A songs tab limited to one artist: loadRows asks the database for songs whose song_artist equals
 * the artist's name, and a tap plays them as the songs tab does.
 */
package com.samsung.music.library;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** An artist's songs in the library, shown and played as My Music's songs. */
public class SongsTab extends MyMusicSongsTabView {
    private final AriaArtist artist;

    public SongsTab(LayoutInflater inflater, PageAdapter.Page.PageHost host, Object dataSource, AriaArtist artist) {
        super(inflater, null, MusicApplication.getInstance());
        this.artist = artist;
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        return owner.musicDb.getSongs("song_artist = ?", artist.name);
    }
}
