package com.samsung.music.loader;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.CatalogSong;

import org.xmlpull.v1.XmlPullParser;

/** A catalog reply's songs (for CatalogFetcher, which tells the listener). */
public class SongLoader extends CatalogLoader {
    public SongLoader(MusicApplication app) {
        super(null, 0, 0);
    }

    @Override
    protected Object readRow(XmlPullParser parser) {
        Object row = super.readRow(parser);
        return row instanceof CatalogSong ? row : null;
    }
}
