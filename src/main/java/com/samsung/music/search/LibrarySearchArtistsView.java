/*
 * Takes the library's full artist list and drops each artist whose name does not contain the
 * query, ignoring case. The artists tab it extends then shows what remains.
 */
package com.samsung.music.search;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.library.MyMusicArtistsTabView;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;
import java.util.List;

/** A library search's artists: those whose name holds the query. */
public class LibrarySearchArtistsView extends MyMusicArtistsTabView {
    private final CharSequence query;

    public LibrarySearchArtistsView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app,
            CharSequence query) {
        super(inflater, listener, app);
        this.query = query;
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        ArrayList<AriaArtist> artists = owner.musicDb.getArtists();
        // The loop runs backwards so that removing an artist never shifts one still to be checked.
        for (int i = artists.size() - 1; i >= 0; i--) {
            // An empty query keeps every artist, since every string contains the empty string.
            if (!artists.get(i).name.toLowerCase().contains(query.toString().toLowerCase())) {
                artists.remove(i);
            }
        }
        return artists;
    }
}
