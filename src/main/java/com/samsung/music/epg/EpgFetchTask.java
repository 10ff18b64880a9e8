/*
 * Builds one catalog request for several stations' play lists, parses the XML reply into a list
 * per station, and hands the result to a listener as a ClientMessage. getRequest supplies the URL,
 * and readResponse fills the shared epg table from the reply stream. onComplete then posts that
 * table, or fail posts the exception. Once cancel sets the inherited aborted flag, post sends
 * nothing.
 */
package com.samsung.music.epg;

import android.util.Xml;

import com.lanbedex.common.clientapi.data.HttpRequest;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.stream.api.content.EpgEntry;
import com.samsung.music.MusicApplication;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Fetches what stations play (their EPG) from the catalog (EPG?station=id,id&count=n, a reply of
 * {@code <entry station= title= artist= album= cover=/>}); the listener gets okMessage with data a
 * Hashtable of station id to its entries, or errorMessage with data the failure.
 */
public class EpgFetchTask extends HttpRequest {
    private final MusicApplication app;
    private final ClientListener listener;
    private final int okMessage;
    private final int errorMessage;
    private final String[] stationIds;
    private final int count;
    /**
     * Filled only by readResponse, keyed by each entry's station attribute, so a station with no
     * entries has no key. Hashtable takes no null key, so an entry without a station attribute
     * makes get throw NullPointerException.
     */
    private final Hashtable<String, List<EpgEntry>> epg = new Hashtable<String, List<EpgEntry>>();

    public EpgFetchTask(MusicApplication app, ClientListener listener, int okMessage, int errorMessage,
            String[] stationIds, int count) {
        this.app = app;
        this.listener = listener;
        this.okMessage = okMessage;
        this.errorMessage = errorMessage;
        this.stationIds = stationIds;
        this.count = count;
    }

    /** The request's URL. */
    public final String getRequest() {
        // Joins the ids with commas, so {"a","b"} gives "a,b". The whole string is URL-encoded
        // once, which sends the commas as %2C. An empty array gives "EPG?station=&count=n".
        StringBuilder ids = new StringBuilder();
        for (String id : stationIds) {
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        try {
            return app.catalogConfig.getCatalogUrl() + "EPG?station=" + URLEncoder.encode(ids.toString(), "UTF-8")
                    + "&count=" + count;
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run;
            // wrapping the exception keeps it out of the method's signature.
            throw new IllegalStateException(e);
        }
    }

    public final void cancel() {
        aborted = true;
    }

    private void post(int what, Object data) {
        // The check happens at post time, so a request cancelled mid-way still finishes parsing,
        // but neither its result nor its error reaches the listener.
        if (!aborted) {
            ClientMessage message = ClientMessage.obtain();
            message.what = what;
            // the widget reads data, the player obj
            message.data = message.obj = data;
            message.listener = listener;
            message.sendDelayed(0L);
        }
    }

    @Override
    public final void readResponse(javax.microedition.io.HttpConnection connection, InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the pull parser detect the encoding from the stream itself.
            parser.setInput(in, null);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags named entry are read, and every other element is skipped. A
                // missing attribute leaves that field null.
                if (event == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                    String station = parser.getAttributeValue(null, "station");
                    EpgEntry entry = new EpgEntry();
                    entry.title = parser.getAttributeValue(null, "title");
                    entry.artist = parser.getAttributeValue(null, "artist");
                    entry.album = parser.getAttributeValue(null, "album");
                    entry.coverArtUrl = parser.getAttributeValue(null, "cover");
                    // Entries are appended in document order, so each station's list keeps the
                    // order the server sent.
                    List<EpgEntry> entries = epg.get(station);
                    if (entries == null) {
                        entries = new ArrayList<EpgEntry>();
                        epg.put(station, entries);
                    }
                    entries.add(entry);
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            // Parse errors are rethrown as IOException, the only checked exception readResponse
            // declares.
            throw new IOException(e);
        }
    }

    @Override
    public final void onComplete() {
        // Posts the very table readResponse filled, not a copy.
        post(okMessage, epg);
    }

    @Override
    public final void fail(Exception e) {
        post(errorMessage, e);
    }
}
