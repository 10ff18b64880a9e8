/*
 * Parses an XML catalog reply as it streams in, collects rows, then reports them to a listener.
 * readResponse walks every start tag, hands it to readRow, and appends non-null results to rows up
 * to limit. onComplete or fail then posts one message to the listener set by the constructor or by
 * setListener. Subclasses narrow readRow to keep one kind of row or to read other elements.
 */
package com.samsung.music.loader;

import android.util.Xml;

import com.lanbedex.common.clientapi.data.HttpRequest;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.MediaArtist;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a catalog reply: its rows are {@code <song .../>}, {@code <album .../>} and
 * {@code <artist .../>} elements whose attributes are named as the fields of CatalogSong,
 * CatalogAlbum and CatalogArtist. The listener gets okMessage with data (and obj) the rows, or
 * errorMessage with data the failure.
 */
public class CatalogLoader extends HttpRequest {
    /**
     * Filled by readResponse and posted as is, without a copy, by onComplete.
     */
    public final ArrayList<Object> rows = new ArrayList<Object>();
    /** The most rows kept, 0 for all. */
    public int limit;
    private ClientListener listener;
    private int okMessage;
    private int errorMessage;

    public CatalogLoader(ClientListener listener, int okMessage, int errorMessage) {
        this.listener = listener;
        this.okMessage = okMessage;
        this.errorMessage = errorMessage;
    }

    /** Who is told of the rows (none when null). */
    public final void setListener(ClientListener listener, int okMessage, int errorMessage) {
        this.listener = listener;
        this.okMessage = okMessage;
        this.errorMessage = errorMessage;
    }

    /**
     * Reads an integer attribute; a missing or unparseable value becomes 0, so a track of "x"
     * reads as 0 instead of failing the reply.
     */
    private static int number(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        try {
            return value != null ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same rule for floats: a priceFloat of "1.99" reads as 1.99, while a missing one or "free"
     * reads as 0.
     */
    private static float decimal(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        try {
            return value != null ? Float.parseFloat(value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A row of the reply, null for an element that is no row. */
    protected Object readRow(XmlPullParser p) {
        String element = p.getName();
        if ("song".equals(element)) {
            CatalogSong song = new CatalogSong(p.getAttributeValue(null, "id"), p.getAttributeValue(null, "coverArtUrl"),
                    p.getAttributeValue(null, "songTitle"), p.getAttributeValue(null, "albumTitle"),
                    p.getAttributeValue(null, "albumArtist"), number(p, "track"), number(p, "length"),
                    p.getAttributeValue(null, "releaseDate"), p.getAttributeValue(null, "mp3URL"),
                    p.getAttributeValue(null, "previewMP3URL"), p.getAttributeValue(null, "discId"), number(p, "cut"),
                    number(p, "features"), number(p, "playCount"));
            // The cover art manager comes from the application singleton, so parsing songs needs
            // MusicApplication to exist.
            song.setCoverArtManager(MusicApplication.getInstance().coverArtManager);
            // songArtist replaces what the constructor set only when the attribute is present.
            if (p.getAttributeValue(null, "songArtist") != null) {
                song.songArtist = p.getAttributeValue(null, "songArtist");
            }
            song.priceText = p.getAttributeValue(null, "priceText");
            song.priceFloat = decimal(p, "priceFloat");
            String genre = p.getAttributeValue(null, "genre");
            // A missing genre becomes the empty string, so song.genre is never null.
            song.genre = genre != null ? genre : "";
            return song;
        } else if ("album".equals(element)) {
            CatalogAlbum album = new CatalogAlbum();
            album.setTitleAndArtist(p.getAttributeValue(null, "title"), p.getAttributeValue(null, "artist"));
            album.discId = p.getAttributeValue(null, "discId");
            album.releaseDate = p.getAttributeValue(null, "releaseDate");
            album.genre = p.getAttributeValue(null, "genre");
            album.setCoverArtUrl(p.getAttributeValue(null, "coverArtUrl"));
            return album;
        } else if ("artist".equals(element)) {
            CatalogArtist artist = new CatalogArtist();
            artist.id = p.getAttributeValue(null, "id");
            // name is set equal to artistName right after this, so both fields read the same.
            artist.artistName = p.getAttributeValue(null, "artistName");
            ((MediaArtist) artist).name = artist.artistName;
            artist.imageUrl = p.getAttributeValue(null, "imageUrl");
            return artist;
        }
        // Any other element, including the reply's wrapper, gives null and is skipped by
        // readResponse.
        return null;
    }

    @Override
    public void readResponse(javax.microedition.io.HttpConnection connection, InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the stream.
            parser.setInput(in, null);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    Object row = readRow(parser);
                    // Rows past limit are dropped, but parsing goes on to the end; for example,
                    // limit 2 with three song elements keeps the first two. A limit of 0 or less
                    // keeps all rows.
                    if (row != null && (limit <= 0 || rows.size() < limit)) {
                        rows.add(row);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // Parse errors are rethrown as IOException, the only checked exception this method
            // declares.
            throw new IOException(e);
        }
    }

    private void post(int what, Object data) {
        // Nothing is sent once the request is aborted or when no listener is set; obj and data
        // carry the same object.
        if (!aborted && listener != null) {
            ClientMessage message = ClientMessage.obtain();
            message.what = what;
            message.obj = message.data = data;
            message.listener = listener;
            message.sendDelayed(0L);
        }
    }

    @Override
    public void onComplete() {
        post(okMessage, rows);
    }

    @Override
    public void fail(Exception e) {
        post(errorMessage, e);
    }
}
