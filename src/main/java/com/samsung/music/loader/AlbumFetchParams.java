/*
 * Keeps only the album rows of a catalog reply by dropping whatever the base parser returns that
 * is not a CatalogAlbum. It starts with no listener, so nothing is posted until setListener is
 * called.
 */
package com.samsung.music.loader;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.CatalogAlbum;

import org.xmlpull.v1.XmlPullParser;

/** A catalog reply's albums (for CatalogFetcher, which tells the listener). */
public class AlbumFetchParams extends CatalogLoader {
    public AlbumFetchParams(MusicApplication app) {
        super(null, 0, 0);
    }

    @Override
    protected Object readRow(XmlPullParser parser) {
        Object row = super.readRow(parser);
        return row instanceof CatalogAlbum ? row : null;
    }
}
