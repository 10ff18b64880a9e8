/*
 * Builds the lyrics request address from the song's lyrics id and the catalog base, then parses
 * the reply into one LyricsResult. readResponse, onComplete and fail override HttpRequest:
 * readResponse fills the result that onComplete then posts to the listener as a ClientMessage, and
 * fail posts the exception instead. cancel stops any message from being posted after it.
 */
package com.samsung.music.task;

import android.util.Xml;

import com.lanbedex.common.clientapi.data.HttpRequest;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaSong;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Fetches a song's lyrics from the catalog (LYRICS?id=, a reply
 * {@code <lyrics credit="...">text</lyrics>}); the listener gets okMessage with data a LyricsResult,
 * or errorMessage with data the failure.
 */
public class LyricsFetcher extends HttpRequest {

    public static final class LyricsResult {
        public String text;
        public String credit;
    }

    private final AriaSong song;
    private final ClientListener listener;
    private final int okMessage;
    private final int errorMessage;
    private final MusicApplication app;
    /**
     * One result per fetcher, filled by readResponse and sent as the ok message's data; its fields
     * stay null when the reply holds no lyrics element.
     */
    private final LyricsResult result = new LyricsResult();

    public LyricsFetcher(AriaSong song, ClientListener listener, int okMessage, int errorMessage,
            MusicApplication app) {
        this.song = song;
        this.listener = listener;
        this.okMessage = okMessage;
        this.errorMessage = errorMessage;
        this.app = app;
    }

    public final String getLyricsUrl() {
        String id = song.getLyricsId();
        String base = app.catalogConfig.getCatalogUrl();
        // Without both a lyrics id and a catalog base there is no address, and the caller gets
        // null.
        if (id == null || base == null) {
            return null;
        }
        try {
            // The id is URL-encoded, so an id "a b" becomes "a+b" in the query.
            return base + "LYRICS?id=" + URLEncoder.encode(id, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not reached in practice.
            return null;
        }
    }

    public final void cancel() {
        aborted = true;
    }

    private void post(int what, Object data) {
        // Once cancel has set aborted, neither the ok nor the error message is sent.
        if (!aborted) {
            ClientMessage message = ClientMessage.obtain();
            message.what = what;
            message.data = data;
            message.listener = listener;
            message.sendDelayed(0L);
        }
    }

    @Override
    public final void readResponse(javax.microedition.io.HttpConnection connection, InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Each lyrics element overwrites the result, so with several the last one wins;
                // nextText reads the element's text content.
                if (event == XmlPullParser.START_TAG && "lyrics".equals(parser.getName())) {
                    result.credit = parser.getAttributeValue(null, "credit");
                    result.text = parser.nextText();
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
        // Posts even when no lyrics element was found, so the listener can get a result whose text
        // is null.
        post(okMessage, result);
    }

    @Override
    public final void fail(Exception e) {
        post(errorMessage, e);
    }
}
