/*
 * Asks the music database for songs whose title matches the query through a LIKE pattern. The
 * songs tab it extends does the display.
 */
package com.samsung.music.search;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.library.MyMusicSongsTabView;
import com.samsung.music.store.IMusicDb;

import java.util.List;

/** A library search's songs: those whose title holds the query. */
public class LibrarySearchSongsView extends MyMusicSongsTabView {
    private final CharSequence query;

    public LibrarySearchSongsView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app,
            CharSequence query) {
        super(inflater, listener, app);
        this.query = query;
    }

    @Override
    protected List<?> loadRows() throws IMusicDb.MusicDbException {
        // The query is wrapped in % so it may occur anywhere in the title ("love" becomes %love%),
        // and it is passed as a bound argument rather than spliced into the clause.
        return owner.musicDb.getSongs("title LIKE ?", "%" + query + "%");
    }
}
