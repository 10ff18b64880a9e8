package com.samsung.music.loader;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.CatalogArtist;

import org.xmlpull.v1.XmlPullParser;

/**
 * A catalog reply's artists (for CatalogFetcher, which tells the listener); each is named as the
 * catalog names it.
 */
public class ArtistFetchParams extends CatalogLoader {
    public ArtistFetchParams(MusicApplication app) {
        super(null, 0, 0);
    }

    @Override
    protected Object readRow(XmlPullParser parser) {
        Object row = super.readRow(parser);
        if (!(row instanceof CatalogArtist)) {
            return null;
        }
        ((CatalogArtist) row).name = ((CatalogArtist) row).artistName;
        return row;
    }
}
