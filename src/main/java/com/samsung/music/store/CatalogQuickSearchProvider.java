/*
 * Turns a search term into suggestion rows drawn from the online catalog. query reads the term
 * from the last segment of the suggest URI and splits the requested limit between songs and
 * artists. It then asks the application's CatalogFetcher for both lists, passing listeners created
 * in onCreate that can also write into the same songs and artists fields. buildCursor lays out
 * whichever lists are held as a MatrixCursor in suggestColumns order, artists first. query is
 * synchronized so one search at a time owns those fields, and insert, update and delete are
 * rejected.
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

import com.lanbedex.android.clientapi.util.AndroidEnvironment;
import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.lanbedex.common.clientapi.util.NetworkClient;
import com.samsung.music.R;
import com.samsung.music.MusicApplication;
import com.samsung.music.core.CatalogFetcher;
import com.samsung.music.loader.ArtistFetchParams;
import com.samsung.music.loader.SongLoader;
import com.samsung.music.model.CatalogArtist;
import com.samsung.music.model.CatalogSong;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CatalogQuickSearchProvider extends ContentProvider {

    // UriMatcher stuff
    private static final int SEARCH_SUGGEST = 1;
    /**
     * Maps both the bare suggest path and the path with a trailing term to SEARCH_SUGGEST; getType
     * is the only method here that consults it.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Shared by all instances, filled once from the first context in onCreate and read when
     * building icon URIs in buildCursor.
     */
    private static String packageName = null;

    /** The columns we'll include in our search suggestions. */
    private static final String[] suggestColumns = new String[] {
        BaseColumns._ID,
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_ICON_1,
        SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA,
        SearchManager.SUGGEST_COLUMN_QUERY,
        SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
        SearchManager.SUGGEST_COLUMN_SPINNER_WHILE_REFRESHING
    };
    
    static {
        // Set up the URI matcher for search suggestion URIs
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
          // Match search suggestions
          uriMatcher.addURI("com.samsung.music.store.catalogquicksearch",
                  "search_suggest_query",
                  SEARCH_SUGGEST);
          
          // Match search suggestions
          uriMatcher.addURI("com.samsung.music.store.catalogquicksearch",
                  "search_suggest_query/*",
                  SEARCH_SUGGEST);
    }
    
    /**
     * Current results, reset to null at the start of each query and then set either from a fetch's
     * return value or by the listeners below.
     */
    private List artists;
    private List songs;

    /**
     * Initialize the provider and the listeners that receive fetched songs and artists.
     */
    @Override
    public boolean onCreate() {
        
        // Locks on the class because packageName is static, so the null check and the assignment
        // must not interleave across instances.
        synchronized(CatalogQuickSearchProvider.class)  {
            if(packageName == null)
                packageName = getContext().getPackageName();
        }
        
        // Stores the list carried by a songs_fetched message and ignores every other message code;
        // artistsListener does the same for artists_fetched.
        songsListener = new ClientListener() {
            @Override
            public final void onClientMessage(ClientMessage msg) {
                switch(msg.what) {
                    case R.message.songs_fetched:
                        songs = (List)msg.obj;
                        break;
                }
            }
        };
        artistsListener = new ClientListener() {
            @Override
            public final void onClientMessage(ClientMessage msg) {
                switch(msg.what) {
                    case R.message.artists_fetched:
                        artists = (List)msg.obj;
                        break;
                }
            }
        };
        
        return true;
    }

    /**
     * Fetches matching songs and artists from the catalog and returns them as suggestions.
     * Projection, selection and sort order are ignored.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The search term follows the suggest path
        if (uri.getPathSegments().size() > 1) {
            // Without a connected session nothing is fetched and the method falls through to
            // return null.
            if(ClientApi.getInstance().getSession().isConnected()) {
                String query = uri.getLastPathSegment();
                if (query != null) {
                    // The limit sent by the search framework; when it is missing or not a valid
                    // integer, the default of five songs and five artists stays.
                    String limitStr = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
                    int limitSongs = 5;
                    int limitArtists = 5;
                    if(limitStr == null) {
                    } else {
                        
                        try {
                            
                            // Worked splits: 7 gives 4 songs and 3 artists, and 6 gives 3 and 3.
                            // Anything over 10 is capped at 5 and 5, and any value below 2,
                            // including 0 and negatives, gives 1 song and no artists.
                            int limit = Integer.parseInt(limitStr);
                            
                            // split the limit between songs and artists, songs get the odd one
                            if(limit > 10) {
                                limitSongs = limitArtists = 5;
                            } else {
                                
                                if(limit < 2) {
                                    limitSongs = 1;
                                    limitArtists = 0;
                                } else if(limit % 2 == 0) {
                                    limitSongs = limit / 2;
                                    limitArtists = limitSongs;
                                }else  {
                                    limitArtists = limit / 2;
                                    limitSongs = limitArtists + 1;
                                }
                                
                            }
                            
                        } catch(NumberFormatException e) {
                        }
                        
                    }
                    
                    
                    
                    // Clears the previous search's lists so they are not returned for this term;
                    // this relies on query being synchronized.
                    songs = null; artists = null;
                    
                    MusicApplication app = MusicApplication.getInstance();
                    // Each fetch gets the catalog URL, the count for its kind, the listener with
                    // its success and error message codes, and a loader for that kind of item.
                    final CatalogFetcher b2corehelper = app.coreHelper;
                    
                    final NetworkClient encoder = new AndroidEnvironment(); 
                    // Title search URL ordered by pop, with the term passed through the client's
                    // encode before it goes into the query string.
                    final String urlSongs = MusicApplication.getInstance().catalogServer.getCatalogUrl() + String.format("MATCH?title=%s&ft=full&order=%s", encoder.encode(query), "pop");
                    List temp = b2corehelper.fetch(null,
                            urlSongs, 0, limitSongs, songsListener, R.message.songs_fetched,
                            R.message.songs_error, new SongLoader(app), true);
                    // A non-null return replaces whatever the listener may already have stored; a
                    // null return leaves the field as the listener left it, possibly still null.
                    if(temp != null){
                        this.songs = temp;
                    }
                    // Skipped when the split gave artists zero, so a limit below 2 fetches songs
                    // only.
                    if(limitArtists > 0){
                        final NetworkClient networkClient = ClientApi.getInstance().getNetworkClient();
                        // Artist search URL built like the song one, but matching on artist and
                        // asking for ft=med.
                        final String urlArtists = MusicApplication.getInstance().catalogServer.getCatalogUrl() + String.format("MATCH?artist=%s&ft=med&order=%s", networkClient.encode(query), "pop");
                        temp = b2corehelper.fetch(null,
                                        urlArtists, 0, limitArtists, artistsListener,
                                        R.message.artists_fetched, R.message.artists_error,
                                        new ArtistFetchParams(app), true);
                        if(temp != null){
                            this.artists = temp;
                        }
                    }
                    
                    
                    Cursor result = null;        
                    // Null comes back only when both lists are missing; one missing list still
                    // yields a cursor, possibly with no rows.
                    if(songs == null && artists == null) 
                        result = null;
                    else
                        result = buildCursor(songs, artists);
                    
                    return result;
                    
                }
            }
        }
        
        // Reached for the bare suggest path, a null term or a disconnected session.
        return null;
    }
    
    private ClientListener songsListener;
    private ClientListener artistsListener;

    /*
     * Builds the cursor containing the search suggestions.
     */
    private Cursor buildCursor(final List songs, final List artists) {

        // Every row must follow suggestColumns: id, two text lines, icon, intent action, intent
        // data, query text, shortcut id and spinner flag.
        MatrixCursor cursor = new MatrixCursor(suggestColumns);
        // Declared outside both loops so ids run on from artists into songs: with 2 artists and 3
        // songs the ids are 0 and 1, then 2, 3 and 4.
        int i = 0;
        
        // remove duplicates, a missing list counts as empty
        final HashSet uniqueSongs = songs != null ? new HashSet(songs) : new HashSet();
        // Copying through a HashSet drops entries equal under the model's equals and hashCode, and
        // the list then follows the set's iteration order, not the fetch order; a null list
        // becomes an empty one.
        final List songList = new ArrayList(uniqueSongs);
        
        final HashSet uniqueArtists = artists != null ? new HashSet(artists) : new HashSet();
        final List artistList = new ArrayList(uniqueArtists);
        
        // add matching artists to the top
        final int numArtists = artistList.size();
        for(i = 0; i < numArtists; i++) {
            final CatalogArtist artist = (CatalogArtist)artistList.get(i);
            // Artist rows show only the name and open a content URI ending in the Uri-encoded
            // name, so the name stays one path segment. They use "_-1", SearchManager's value for
            // never making a shortcut, and set the spinner flag to true.
            final Object[] requiredColumns = new Object[] { i,
                artist.name,
                null,
                "android.resource://" + packageName + "/2130837926",
                Intent.ACTION_VIEW,
                "content://com.samsung.music.store.catalogquicksearch/artist/" + Uri.encode(artist.name),
                artist.name,
                "_-1",
                true };
            cursor.addRow(requiredColumns);
        }

        // add the matching songs
        final int numSongs = songList.size();
        for(int j = 0; j < numSongs; j++, i++) {
            final CatalogSong source = (CatalogSong)songList.get(j);
            // Song rows show the title over "album | artist" and open a URI built from discId and
            // cut; for example, disc 12 and cut 3 give .../song/12/3.
            final Object[] requiredColumns = new Object[] { i,
                source.songTitle,
                source.albumTitle + " | " + source.songArtist,
                "android.resource://" + packageName + "/2130837931",
                Intent.ACTION_VIEW,
                "content://com.samsung.music.store.catalogquicksearch/song/" + source.discId + "/" + source.cut,
                source.songTitle,
                "_-1",
                true };
            cursor.addRow(requiredColumns);
        }

        return cursor;
    }

    /**
     * This method is required in order to query the supported types.
     */
    @Override
    public String getType(Uri uri) {
        // Suggest URIs get the standard suggestion MIME type; any other URI gets a fixed directory
        // type.
        switch (uriMatcher.match(uri)) {
        case SEARCH_SUGGEST:
            return SearchManager.SUGGEST_MIME_TYPE;
        default:
            return "vnd.android.cursor.dir/vnd.mspot.quicksearch";
        }
    }

    // Other required implementations...

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The provider is read-only: delete, insert and update each throw
        // UnsupportedOperationException naming the class.
        throw new UnsupportedOperationException("delete is not supported by " + this.getClass().getName());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert is not supported by " + this.getClass().getName());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update is not supported by " + this.getClass().getName());
    }
    
}
