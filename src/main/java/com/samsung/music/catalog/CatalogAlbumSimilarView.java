/*
 * Lists artists similar to the album booklet's artist by sending the catalog's SIMILAR query with
 * the artist name from the "album" argument.
 */
package com.samsung.music.catalog;

import com.samsung.music.R;
import com.samsung.music.model.Album;

/** An album booklet's page: artists like the album's artist. */
public class CatalogAlbumSimilarView extends CatalogListView {
    @Override
    protected String getQuery() {
        return "SIMILAR?artist=" + encode(((Album) getArguments().getParcelable("album")).artist);
    }

    @Override
    public String getTitle() {
        return app.context.getString(R.string.similar_artists);
    }
}
