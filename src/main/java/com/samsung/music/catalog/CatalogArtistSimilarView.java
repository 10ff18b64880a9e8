package com.samsung.music.catalog;

import com.samsung.music.R;

/** An artist booklet's page: artists like this one. */
public class CatalogArtistSimilarView extends CatalogArtistSonglistView {
    @Override
    protected String getQuery() {
        return "SIMILAR?artist=" + encode(getArtist().getDisplayName());
    }

    @Override
    public String getTitle() {
        return app.context.getString(R.string.similar_artists);
    }
}
