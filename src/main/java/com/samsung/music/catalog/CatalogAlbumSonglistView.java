/*
 * Lists the songs of the booklet's album by searching the catalog for songs with the disc id taken
 * from the parcelable "album" argument.
 */
package com.samsung.music.catalog;

import com.samsung.music.R;
import com.samsung.music.model.CatalogAlbum;

/** An album booklet's page: the album's songs. */
public class CatalogAlbumSonglistView extends CatalogListView {
    protected final CatalogAlbum getAlbum() {
        return (CatalogAlbum) getArguments().getParcelable("album");
    }

    @Override
    protected String getQuery() {
        // A disc id of "A 1" gives SEARCH?disc=A+1&output=song.
        return "SEARCH?disc=" + encode(getAlbum().discId) + "&output=song";
    }

    @Override
    public String getTitle() {
        return app.context.getString(R.string.page_songs);
    }
}
