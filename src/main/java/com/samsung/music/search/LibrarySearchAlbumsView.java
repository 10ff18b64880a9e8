/*
 * Takes the library's full album list and drops each album whose title does not contain the query,
 * ignoring case. The albums tab it extends then shows what remains.
 */
package com.samsung.music.search;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.library.MyMusicAlbumsTabView;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.store.IMusicDb;

import java.util.ArrayList;
import java.util.List;

/** A library search's albums: those whose title holds the query. */
public class LibrarySearchAlbumsView extends MyMusicAlbumsTabView {
    private final CharSequence query;

    public LibrarySearchAlbumsView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app,
            CharSequence query) {
        super(inflater, listener, app);
        this.query = query;
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        ArrayList<AriaAlbum> albums = owner.musicDb.getAlbums(null);
        // Walking from the end keeps the indices of unchecked albums valid as matches are removed;
        // for example, removing index 3 of 5 leaves indices 0 to 2 untouched.
        for (int i = albums.size() - 1; i >= 0; i--) {
            // Both sides are lowercased, so the query "blue" keeps an album titled "Kind of Blue".
            if (!albums.get(i).title.toLowerCase().contains(query.toString().toLowerCase())) {
                albums.remove(i);
            }
        }
        return albums;
    }
}
