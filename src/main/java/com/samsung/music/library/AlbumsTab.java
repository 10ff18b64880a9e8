/*
 * Reuses the My Music albums tab but loads only one artist's albums from the music database,
 * matched by the artist's name. The host and dataSource arguments are not kept. The listener
 * passed up is null, and the app is the shared MusicApplication instance.
 */
package com.samsung.music.library;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** An artist's albums in the library, shown and opened as My Music's albums. */
public class AlbumsTab extends MyMusicAlbumsTabView {
    private final AriaArtist artist;

    public AlbumsTab(LayoutInflater inflater, PageAdapter.Page.PageHost host, Object dataSource, AriaArtist artist) {
        super(inflater, null, MusicApplication.getInstance());
        this.artist = artist;
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        // Looks albums up by artist.name, so the artist must carry a name.
        return owner.musicDb.getAlbums(artist.name);
    }
}
