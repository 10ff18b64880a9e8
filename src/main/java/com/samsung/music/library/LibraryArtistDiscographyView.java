/*
 * An artist page that keeps its parent's reading of the "artist" argument but lists the artist's
 * albums instead of songs, titled with the albums string.
 */
package com.samsung.music.library;

import com.samsung.music.R;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** A library artist booklet's page: the artist's albums. */
public class LibraryArtistDiscographyView extends LibraryArtistSonglistView {
    @Override
    public String getTitle() {
        return app.context.getString(R.string.albums);
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        // Albums are matched on the artist's name.
        return app.musicDb.getAlbums(getArtist().name);
    }
}
