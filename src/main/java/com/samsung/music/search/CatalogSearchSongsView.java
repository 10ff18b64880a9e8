/*
 * Shows a catalog search's results as one tab. update builds a MATCH request from the URL-encoded
 * query and hands it to a CatalogLoader. When the loader reports back through onClientMessage, the
 * tab shows the fetched list, or an empty one. Rows are drawn by kind (song, album or artist). A
 * tap opens an album or artist, or plays the whole result list from the tapped position. getMatch
 * feeds both the fetch and the collection handed to the player, so a subclass that overrides it
 * changes both.
 */
package com.samsung.music.search;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.PageAdapter;
import com.samsung.music.R;
import com.samsung.music.library.MyMusicUnknownTabView;
import com.samsung.music.loader.CatalogLoader;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.MultipleCatalogSongsCollection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A catalog search's songs: what the catalog matches for the query (MATCH?title=); a song plays the
 * results from it.
 */
public class CatalogSearchSongsView extends MyMusicUnknownTabView implements ClientListener {
    /**
     * Kept as given; encode turns a null query into an empty string, so a request is still built.
     */
    protected final CharSequence query;
    /**
     * The request in flight, if any; it is replaced on each update.
     */
    private CatalogLoader loader;

    public CatalogSearchSongsView(LayoutInflater inflater, PageAdapter.Page.Listener listener, MusicApplication app,
            CharSequence query) {
        super(inflater, listener, app);
        this.query = query;
    }

    @Override
    public String getTitle() {
        return owner.context.getString(R.string.page_songs);
    }

    protected String getMatch() {
        // Example: the query "a b" gives MATCH?title=a+b&ft=full&order=pop, since URLEncoder
        // writes a space as a plus sign.
        return "MATCH?title=" + encode() + "&ft=full&order=pop";
    }

    protected final String encode() {
        try {
            // Java requires every platform to support UTF-8, so the catch below is not expected to
            // run; it rethrows unchecked so callers need not declare the exception.
            return URLEncoder.encode(query != null ? query.toString() : "", "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected List<?> loadRows() {
        return rows;
    }

    /** The catalog is asked each time the tab shows. */
    @Override
    public void update() {
        // Flags the earlier loader as aborted, since its reference is lost on the next line.
        if (loader != null) {
            loader.aborted = true;
        }
        loader = new CatalogLoader(this, R.message.songs_fetched, R.message.songs_error);
        // The full URL is the catalog base URL followed by the match string; the loader answers
        // with songs_fetched or songs_error.
        DataRequests.request(owner.catalogConfig.getCatalogUrl() + getMatch(), loader, false);
    }

    @Override
    public final void onClientMessage(ClientMessage message) {
        // Any message other than songs_fetched, songs_error included, shows an empty list instead
        // of keeping the old rows.
        showRows(message.what == R.message.songs_fetched ? (List) message.data : new ArrayList<Object>());
    }

    @Override
    protected void showRow(Object row, TextView title, TextView subtitle) {
        // A row that is neither a song nor an album is cast to an artist, and its subtitle is
        // cleared.
        if (row instanceof CatalogSong) {
            title.setText(((CatalogSong) row).songTitle);
            subtitle.setText(((CatalogSong) row).songArtist);
        } else if (row instanceof CatalogAlbum) {
            title.setText(((CatalogAlbum) row).title);
            subtitle.setText(((CatalogAlbum) row).artist);
        } else {
            title.setText(((CatalogArtist) row).getDisplayName());
            subtitle.setText(null);
        }
    }

    @Override
    protected void onRowClick(int position) {
        Object row = rows.get(position);
        if (row instanceof CatalogAlbum) {
            owner.navigator.open((CatalogAlbum) row);
        } else if (row instanceof CatalogArtist) {
            owner.navigator.open((CatalogArtist) row);
        } else {
            // The tapped position is passed on as the start index, so it must index this same copy
            // of rows.
            ArrayList<CatalogSong> songs = new ArrayList<CatalogSong>();
            for (Object song : rows) {
                songs.add((CatalogSong) song);
            }
            // The collection carries the match string and the page title along with the songs.
            owner.player.playAt(new MultipleCatalogSongsCollection(songs, getMatch(), "", getTitle(), owner), position);
        }
    }
}
