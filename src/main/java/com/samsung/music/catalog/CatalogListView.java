/*
 * Builds a catalog query URL from the fragment arguments and requests it through a CatalogLoader
 * when the activity is created. The rows come back in onClientMessage, which fills the rows list
 * the adapter draws. The page subclasses override getQuery and getTitle. The progress view shows
 * until the first message arrives.
 */
package com.samsung.music.catalog;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbedex.common.clientapi.data.DataRequests;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.ViewPagerActivity;
import com.samsung.music.loader.CatalogLoader;
import com.samsung.music.model.CatalogAlbum;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogGenre;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.MultipleCatalogSongsCollection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of the catalog: the rows (songs, albums, artists) the catalog answers for the page's
 * query. A song plays the list's songs from it; an album or artist opens its booklet.
 * catalog_content_key chooses the list: 0 top chart, 1 new releases, 2 recommended (of catalog_genre
 * when given).
 */
public class CatalogListView extends ListFragment implements ClientListener, ViewPagerActivity.PageTitled {
    /**
     * Indexed by catalog_content_key, and TITLES holds the matching names in the same order, so
     * both arrays must stay the same length.
     */
    private static final String[] CHARTS = { "top", "new", "recommended" };
    private static final int[] TITLES = { R.string.store_top_chart, R.string.store_new_releases,
            R.string.store_recommended };

    protected MusicApplication app = MusicApplication.getInstance();
    private CatalogLoader loader;
    private final ArrayList<Object> rows = new ArrayList<Object>();

    /**
     * URL-encodes a query value as UTF-8 and treats null as empty, so "AC/DC" becomes "AC%2FDC"
     * and a space becomes "+". Every Java platform must support UTF-8, so the exception path is
     * not expected.
     */
    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The query of the page, after the catalog's base URL. */
    protected String getQuery() {
        CatalogGenre genre = (CatalogGenre) getArguments().getParcelable("catalog_genre");
        // Key 1 with a genre whose id is "rock" gives "CHART?list=new&genre=rock"; a key outside 0
        // to 2 throws ArrayIndexOutOfBoundsException.
        return "CHART?list=" + CHARTS[getArguments().getInt("catalog_content_key", 0)]
                + (genre != null ? "&genre=" + encode(genre.id) : "");
    }

    @Override
    public String getTitle() {
        // Missing arguments fall back to the top chart title.
        return app.context.getString(TITLES[getArguments() != null ? getArguments().getInt("catalog_content_key", 0) : 0]);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.no_results_found));
        setListAdapter(new ArrayAdapter<Object>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1,
                rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and puts the item's toString in text1;
                // showRow then replaces both lines for the known types.
                View row = super.getView(position, convertView, parent);
                showRow(getItem(position), (TextView) row.findViewById(android.R.id.text1),
                        (TextView) row.findViewById(android.R.id.text2));
                return row;
            }
        });
        setListShown(false);
        loader = new CatalogLoader(this, R.message.songs_fetched, R.message.songs_error);
        DataRequests.request(app.catalogConfig.getCatalogUrl() + getQuery(), loader, false);
    }

    private static void showRow(Object item, TextView title, TextView subtitle) {
        if (item instanceof CatalogSong) {
            title.setText(((CatalogSong) item).songTitle);
            subtitle.setText(((CatalogSong) item).songArtist);
        } else if (item instanceof CatalogAlbum) {
            title.setText(((CatalogAlbum) item).title);
            subtitle.setText(((CatalogAlbum) item).artist);
        } else if (item instanceof CatalogArtist) {
            title.setText(((CatalogArtist) item).getDisplayName());
            // The second line is cleared because a reused row could still hold an earlier
            // subtitle.
            subtitle.setText(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.aborted = true;
        }
    }

    @Override
    public void onClientMessage(ClientMessage message) {
        // A message that arrives after the view is gone is dropped.
        if (getView() == null) {
            return;
        }
        // Only a fetched result replaces the rows. Any other message, such as an error, keeps the
        // old rows but still ends the progress, so an empty list shows the no-results text.
        if (message.what == R.message.songs_fetched) {
            rows.clear();
            rows.addAll((List) message.data);
        }
        ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
        setListShown(true);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Object item = rows.get(position);
        if (item instanceof CatalogSong) {
            // Only songs go into the play queue, so the start index counts songs alone: rows
            // [album, song A, song B] tapped at position 2 give queue [A, B] and index 1.
            ArrayList<CatalogSong> songs = new ArrayList<CatalogSong>();
            for (Object row : rows) {
                if (row instanceof CatalogSong) {
                    songs.add((CatalogSong) row);
                }
            }
            app.player.playAt(new MultipleCatalogSongsCollection(songs, getQuery(), "", getTitle(), app),
                    songs.indexOf(item));
        } else if (item instanceof CatalogAlbum) {
            app.navigator.open((CatalogAlbum) item);
        } else if (item instanceof CatalogArtist) {
            app.navigator.open((CatalogArtist) item);
        }
    }
}
