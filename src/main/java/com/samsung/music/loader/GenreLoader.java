/*
 * Reads only the genre elements of a catalog reply, making a CatalogGenre from each one's id and
 * name; any other element gives null and is skipped. It starts with no listener.
 */
package com.samsung.music.loader;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.CatalogGenre;

import org.xmlpull.v1.XmlPullParser;

/** The catalog's genres ({@code <genre id= name=/>}). */
public class GenreLoader extends CatalogLoader {
    public GenreLoader(MusicApplication app) {
        super(null, 0, 0);
    }

    @Override
    protected Object readRow(XmlPullParser parser) {
        return "genre".equals(parser.getName())
                ? new CatalogGenre(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "name")) : null;
    }
}
