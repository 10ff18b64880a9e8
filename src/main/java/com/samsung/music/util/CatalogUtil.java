package com.samsung.music.util;

import android.app.Activity;
import android.util.Xml;

import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.data.HttpRequest;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogGenre;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** The catalog's shared lists: its genres, fetched once (GENRES, a reply of {@code <genre id= name=/>}). */
public class CatalogUtil {
    private final MusicApplication app;
    private ArrayList<CatalogGenre> genres;

    public CatalogUtil(MusicApplication app) {
        this.app = app;
    }

    /**
     * The genres when known; else null, and they are fetched: the listener gets okMessage with data
     * the list, or errorMessage with data the failure.
     */
    public final synchronized ArrayList<CatalogGenre> getGenres(Activity activity, final ClientListener listener,
            final int okMessage, final int errorMessage) {
        if (genres != null) {
            return genres;
        }
        final ArrayList<CatalogGenre> fetched = new ArrayList<CatalogGenre>();
        DataRequests.request(app.catalogConfig.getGenreUrl(), new HttpRequest() {
            @Override
            public void readResponse(javax.microedition.io.HttpConnection connection, InputStream in) throws IOException {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, null);
                    for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event == XmlPullParser.START_TAG && "genre".equals(parser.getName())) {
                            fetched.add(new CatalogGenre(parser.getAttributeValue(null, "id"),
                                    parser.getAttributeValue(null, "name")));
                        }
                    }
                } catch (XmlPullParserException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public void onComplete() {
                synchronized (CatalogUtil.this) {
                    genres = fetched;
                }
                post(listener, okMessage, fetched);
            }

            @Override
            public void fail(Exception e) {
                post(listener, errorMessage, e);
            }
        }, false);
        return null;
    }

    /** The text an artist is searched by: trimmed, its spaces single. */
    public final String normalizeSearchString(String text) {
        return text != null ? text.trim().replaceAll("\\s+", " ") : "";
    }

    /** The name of the first artist of fetched rows, null when there is none. */
    public final String toArtistName(ArrayList rows) {
        if (rows != null) {
            for (Object row : rows) {
                if (row instanceof CatalogArtist) {
                    return ((CatalogArtist) row).getDisplayName();
                }
            }
        }
        return null;
    }

    /** Where an artist's biography is (BIO?artist=). */
    public final String getBioUrl(String artistName) {
        return app.catalogConfig.getCatalogUrl() + "BIO?artist=" + app.encoder.encode(artistName);
    }

    private static void post(ClientListener listener, int what, Object data) {
        ClientMessage message = ClientMessage.obtain();
        message.what = what;
        message.data = data;
        message.listener = listener;
        message.sendDelayed(0L);
    }
}
