package com.samsung.music.core;

import android.os.Looper;

import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.samsung.music.MusicApplication;
import com.samsung.music.loader.ArtistFetchParams;
import com.samsung.music.loader.CatalogLoader;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches catalog rows for the screens: a URL's reply read by a loader, at most limit rows. Off
 * the main thread the rows are returned; on it the fetch goes on in the background and null is
 * returned. Either way the listener (if any) gets okMessage or errorMessage with the rows or the
 * failure. Rows fetched with cache are kept by URL and returned at once the next time.
 */
public class CatalogFetcher {
    private final MusicApplication app;
    private final HashMap<String, ArrayList> cache = new HashMap<String, ArrayList>();

    public CatalogFetcher(MusicApplication app) {
        this.app = app;
    }

    /** The rows (off the main thread), telling no one. */
    public final ArrayList fetch(Object caller, String url, int viewType, int limit, CatalogLoader loader) {
        return fetch(caller, url, viewType, limit, null, 0, 0, loader, false);
    }

    public final ArrayList fetch(Object caller, String url, int viewType, int limit, ClientListener listener,
            int okMessage, int errorMessage, CatalogLoader loader, boolean cache) {
        synchronized (this.cache) {
            if (cache && this.cache.containsKey(url)) {
                return this.cache.get(url);
            }
        }
        loader.limit = limit;
        loader.setListener(listener, okMessage, errorMessage);
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        DataRequests.request(url, loader, false);
        if (onMainThread) {
            return null;
        }
        ArrayList rows = new ArrayList(loader.rows);
        if (cache && !rows.isEmpty()) {
            synchronized (this.cache) {
                this.cache.put(url, rows);
            }
        }
        return rows;
    }

    public final ArrayList fetchForListener(Object caller, String url, ClientListener listener, int okMessage,
            int errorMessage, CatalogLoader loader, boolean cache) {
        return fetch(caller, url, 0, 0, listener, okMessage, errorMessage, loader, cache);
    }

    /** The catalog's artists whose names match the query, most played first. */
    public final ArrayList searchArtists(Object caller, String query, int offset, int limit, ClientListener listener,
            int okMessage, int errorMessage, CatalogLoader loader, boolean cache) {
        return fetch(caller, app.catalogConfig.getCatalogUrl() + "MATCH?artist=" + app.encoder.encode(query)
                + "&ft=med&order=pop", offset, limit, listener, okMessage, errorMessage, loader, cache);
    }

    /**
     * The catalog's artist of a library song that came from the catalog (its id "e<disc>_<cut>"):
     * its name when known now, else null (and the listener is told).
     */
    public final String startSongFetch(Object caller, AriaSong song, ClientListener listener, int okMessage,
            int errorMessage) {
        CatalogSong catalogSong = song instanceof CatalogSong ? (CatalogSong) song : new CatalogSong(song);
        if (catalogSong.discId == null) {
            return null;
        }
        return app.catalogUtil.toArtistName(fetch(caller, app.catalogConfig.getCatalogUrl() + "SEARCH?disc="
                + app.encoder.encode(catalogSong.discId) + "&cut=" + catalogSong.cut, 0, 1, listener, okMessage,
                errorMessage, new ArtistFetchParams(app), true));
    }
}
