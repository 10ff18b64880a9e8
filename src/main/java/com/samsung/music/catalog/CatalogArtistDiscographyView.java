/*
 * Reuses the artist songs page and its "artist" argument, but asks the catalog search for that
 * artist's albums, so tapped rows open album booklets.
 */
package com.samsung.music.catalog;

import com.samsung.music.R;

/** An artist booklet's page: the artist's albums. */
public class CatalogArtistDiscographyView extends CatalogArtistSonglistView {
    @Override
    protected String getQuery() {
        return "SEARCH?artistid=" + encode(getArtist().id) + "&output=album";
    }

    @Override
    public String getTitle() {
        return app.context.getString(R.string.albums);
    }
}
