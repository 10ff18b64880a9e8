/*
 * The album tab of a catalog search. It reuses the songs view and changes only the title and the
 * match string, which is built from the encoded query with the album parameter. All other row
 * loading and tap handling stays with the songs view.
 */
package com.samsung.music.search;

import android.view.LayoutInflater;

import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;

/** A catalog search's albums (MATCH?album=); a tap opens the album. */
public class CatalogSearchAlbumsView extends CatalogSearchSongsView {
    public CatalogSearchAlbumsView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app,
            CharSequence query) {
        super(inflater, listener, app, query);
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.albums);
    }

    @Override
    protected String getMatch() {
        return "MATCH?album=" + encode() + "&ft=med&order=pop";
    }
}
