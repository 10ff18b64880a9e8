/*
 * Reads the artist from the fragment's "artist" parcelable argument and lists the library songs
 * whose song_artist equals that artist's name. getArtist is shared with subclasses that list other
 * things for the same artist.
 */
package com.samsung.music.library;

import com.samsung.music.R;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** A library artist booklet's page: the artist's songs. */
public class LibraryArtistSonglistView extends LibraryListFragment {
    protected final AriaArtist getArtist() {
        // Read from the arguments on every call; nothing is cached.
        return (AriaArtist) getArguments().getParcelable("artist");
    }

    @Override
    public String getTitle() {
        return app.context.getString(R.string.page_songs);
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        // An exact match on song_artist only, so songs where the artist appears only as album
        // artist are not listed.
        return app.musicDb.getSongs("song_artist = ?", getArtist().name);
    }
}
