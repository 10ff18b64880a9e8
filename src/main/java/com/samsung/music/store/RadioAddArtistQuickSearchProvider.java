/*
 * Serves search suggestions for adding an artist. A suggestion query whose last path segment holds
 * the typed text sends a catalog match request through the application's catalog fetcher, and the
 * artists it returns become MatrixCursor rows in the columns the search framework expects.
 * onCreate must run first, because it caches the package name used in icon URIs and creates the
 * listener passed to each fetch. Inserts, updates and deletes are refused.
 */
package com.samsung.music.store;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.util.NetworkClient;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.core.CatalogFetcher;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.loader.ArtistFetchParams;

import java.util.List;

public class RadioAddArtistQuickSearchProvider extends ContentProvider {

    /**
     * Filled by the fetch listener when an artists_fetched message arrives. A query keeps its own
     * list instead, since a late message of another query may arrive while it runs.
     */
    private List artists;

    /**
     * Passed to every fetch together with the artists_fetched and artists_error message ids; it
     * stores only artists_fetched payloads, in the artists field, and ignores any other message.
     */
    private ClientListener fetchListener;
    /**
     * Consulted only by getType; query does its own path checks.
     */
    private static final UriMatcher uriMatcher;

    private static final int SEARCH_SUGGEST = 1;
    /**
     * The column order here must match the order of values in each row that buildCursor adds, so
     * adding or moving a column means changing both places.
     */
    private static final String[] suggestColumns = {
        BaseColumns._ID,
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_ICON_1,
        SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA,
        SearchManager.SUGGEST_COLUMN_QUERY,
        SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
        SearchManager.SUGGEST_COLUMN_SPINNER_WHILE_REFRESHING };

    // Matches suggestion queries with or without a query segment
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.samsung.music.store.radioaddartistquicksearch", SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        uriMatcher.addURI("com.samsung.music.store.radioaddartistquicksearch", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    }

    /**
     * Static, so all instances share it; the first onCreate sets it once, and buildCursor reads it
     * to build icon URIs.
     */
    private static String packageName;

    @Override
    public boolean onCreate() {
        // The class lock stops concurrent onCreate calls on several instances from racing on the
        // shared field; after the first call the value is left as it is.
        synchronized (RadioAddArtistQuickSearchProvider.class) {
            if (packageName == null) {
                packageName = getContext().getPackageName();
            }
        }
        fetchListener = new ClientListener() {

            @Override
            public final void onClientMessage(ClientMessage message) {
                switch (message.what) {
                    case R.message.artists_fetched:
                        artists = (List) message.obj;
                        break;
                    default:
                        break;
                }
            }
        };
        return true;
    }

    /**
     * Synchronized, so queries on one provider instance run one at a time.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The bare suggestion path has only one segment and carries no typed text, so it yields no
        // cursor; a typed query adds a second segment.
        if (uri.getPathSegments().size() <= 1) {
            return null;
        }

        String query = uri.getLastPathSegment();
        if (query == null) {
            return null;
        }

        // The default is five results, and a limit parameter asks for half as many. For example,
        // limit=8 gives 4 and limit=3 gives 1, while 1, 0 or a negative value gives 0, so no fetch
        // runs. Anything above 10 falls back to 5, and a value that cannot be parsed keeps 5.
        int limit = 5;
        String limitParam = uri.getQueryParameter("limit");
        if (limitParam != null) {
            try {
                int l = Integer.parseInt(limitParam);
                if (l > 10) {
                    limit = 5;
                } else if (l >= 2) {
                    limit = l / 2;
                } else {
                    limit = 0;
                }
            } catch (NumberFormatException e) {
                // fall back to default value
            }
        }
        // This query's own list, so another query's result is never returned; with a limit of 0
        // the method returns null.
        List artists = null;
        MusicApplication app = MusicApplication.getInstance();
        CatalogFetcher fetcher = app.catalogFetcher;
        if(limit > 0) {
            final NetworkClient client = ClientApi.getInstance().getNetworkClient();
            // The request URL is the configured catalog URL followed by a MATCH query carrying the
            // encoded text, asking for up to limit items from offset 0.
            List fetchedItems = fetcher.fetch(null,
                    new StringBuilder(128).append(MusicApplication.getInstance().config.getCatalogUrl())
                    .append(String.format("MATCH?artist=%s&ft=med", client.encode(query))).toString(),
                    0, limit, fetchListener, R.message.artists_fetched,
                    R.message.artists_error, new ArtistFetchParams(app), true);
            // A null return (a fetch from the main thread, told to the listener later) gives null.
            if (fetchedItems != null) {
                artists = fetchedItems;
            }
        }
        if (artists == null) {
            return null;
        }

        return buildCursor(artists);
    }

    private Cursor buildCursor(List items) {
        MatrixCursor cursor = new MatrixCursor(suggestColumns);
        if (items != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                // Each item must be a CatalogArtist or the cast throws; row ids are list
                // positions, so they restart at 0 for every query.
                CatalogArtist item = (CatalogArtist) items.get(i);

                // The artist name fills both the display text and the query column; the intent
                // data is a content URI on this provider's authority ending in the URI-encoded
                // name, so a name with spaces or slashes stays one path segment.
                cursor.addRow(new Object[] {
                        i, // id
                        item.name,
                        null, // suggest_text_2
                        "android.resource://" + packageName + "/2130837926", // suggest_icon_1
                        Intent.ACTION_VIEW, // suggest_intent_action
                        "content://com.samsung.music.store.radioaddartistquicksearch/artist/" + Uri.encode(item.name), // suggest_intent_data
                        item.name,
                        "_-1",
                        true
                    });
            }
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A matched suggestion URI reports the search framework's suggestion MIME type; any other
        // URI gets the fixed directory type.
        return uriMatcher.match(uri) == SEARCH_SUGGEST ? SearchManager.SUGGEST_MIME_TYPE : "vnd.android.cursor.dir/vnd.mspot.quicksearch";
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // The provider is read-only: delete, insert and update each throw.
        throw new UnsupportedOperationException("delete is not supported by " + getClass().getName());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert is not supported by " + getClass().getName());
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        throw new UnsupportedOperationException("update is not supported by " + getClass().getName());
    }
}
