/*
 * Lists an artist's songs by searching the catalog with the artist id from the parcelable "artist"
 * argument; the discography and similar-artist pages extend this class to reuse getArtist.
 */
package com.samsung.music.catalog;

import com.samsung.music.R;
import com.samsung.music.model.CatalogArtist;

/** An artist booklet's page: the artist's songs. */
public class CatalogArtistSonglistView extends CatalogListView {
    protected final CatalogArtist getArtist() {
        return (CatalogArtist) getArguments().getParcelable("artist");
    }

    @Override
    protected String getQuery() {
        return "SEARCH?artistid=" + encode(getArtist().id) + "&output=song";
    }

    @Override
    public String getTitle() {
        return app.context.getString(R.string.page_songs);
    }
}
