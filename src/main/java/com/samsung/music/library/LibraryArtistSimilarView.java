package com.samsung.music.library;

import com.samsung.music.R;
import com.samsung.music.catalog.CatalogListView;
import com.samsung.music.model.AriaArtist;

/** A library artist booklet's page: the catalog's artists like this one. */
public class LibraryArtistSimilarView extends CatalogListView {
    @Override
    protected String getQuery() {
        return "SIMILAR?artist=" + encode(((AriaArtist) getArguments().getParcelable("artist")).name);
    }

    @Override
    public String getTitle() {
        return app.context.getString(R.string.similar_artists);
    }
}
