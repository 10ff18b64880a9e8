package com.samsung.music.fetch;

import com.samsung.music.loader.CatalogLoader;
import com.samsung.music.model.CatalogArtistInfo;

import org.xmlpull.v1.XmlPullParser;

/**
 * An artist's biography ({@code <bio artistName= imageUrl=>text</bio>}), at most limit of them;
 * the catalog keeps one per artist, so offset and type choose nothing.
 */
public class ArtistBioFetchParams extends CatalogLoader {
    public ArtistBioFetchParams(int limit, int offset, int type) {
        super(null, 0, 0);
        this.limit = limit;
    }

    @Override
    protected Object readRow(XmlPullParser parser) {
        if (!"bio".equals(parser.getName())) {
            return null;
        }
        CatalogArtistInfo info = new CatalogArtistInfo();
        info.name = parser.getAttributeValue(null, "artistName");
        info.imageUrl = parser.getAttributeValue(null, "imageUrl");
        try {
            info.bio = parser.nextText();
        } catch (Exception e) {
            info.bio = null;
        }
        return info;
    }
}
