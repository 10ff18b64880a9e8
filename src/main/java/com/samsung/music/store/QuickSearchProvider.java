/*
 * Answers search-suggestion queries from the app's local SQLite database. query takes the term
 * from the last path segment, builds two LIKE patterns from it and runs one cached SQL statement.
 * That statement has six UNION ALL branches, artists, albums and songs each tried with both
 * patterns, under one LIMIT. buildSuggestQuery assembles the statement once per process into a
 * static field, folding in the package name, a song state threshold from preferences and whether
 * media-scanner ids are used. The helper is created in onCreate, the database is opened on query
 * and closed in shutdown, and writes are rejected.
 */
package com.samsung.music.store;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanbedex.common.clientapi.util.PreferenceStore;

public class QuickSearchProvider extends ContentProvider {

    // UriMatcher stuff
    private static final int SEARCH_SUGGEST = 1;
    /**
     * Used only by getType; query checks the path length itself instead.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Static and set once from the first instance's context; buildSuggestQuery embeds it, and
     * onCreate always runs before any query.
     */
    private static String packageName = null;

    static {
        // Set up the URI matcher for search suggestion URIs
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Match search suggestions
        uriMatcher.addURI("com.samsung.music.store.quicksearch", "search_suggest_query",
                SEARCH_SUGGEST);

        // Match search suggestions
        uriMatcher.addURI("com.samsung.music.store.quicksearch", "search_suggest_query" +
                "/*",
                SEARCH_SUGGEST);
    }

    /**
     * Reassigned from the helper by each query and closed in shutdown when present.
     */
    private SQLiteDatabase database;
    private Db.OpenHelper dbHelper;

    /**
     * Initialize the provider by creating the database helper.
     */
    @Override
    public boolean onCreate() {

        // Class lock because packageName is static and shared across instances.
        synchronized (QuickSearchProvider.class) {
            if (packageName == null)
                packageName = getContext().getPackageName();
        }

        dbHelper = new Db.OpenHelper(getContext());

        return true;
    }

    @Override
    public void shutdown() {

        // Null when no query has run, so there is nothing to close.
        if (database != null)
            database.close();

        super.shutdown();
    }

    /**
     * Returns matching artists, albums and songs from the local database.
     * Projection, selection and sort order are ignored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Only search_suggest_query/<term> carries a term; the bare path returns null.
        if (uri.getPathSegments().size() > 1) {
            final String query = uri.getLastPathSegment();
            if (query != null) {
                // A missing limit falls back to 50. It is bound as the last argument, for the
                // final LIMIT, so it caps the union as a whole, not each branch.
                String limitStr = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
                if (limitStr == null) {
                    limitStr = "50";
                }

                database = dbHelper.getReadableDatabase();
                // match at the start of the text or at the start of any later word
                final String q1 = query + "%";
                // Example for the term "sun": q1 "sun%" matches "Sunrise", q2 "% sun%" matches
                // "Morning Sun", and neither matches "Hasunda". SQLite's LIKE ignores ASCII case
                // by default, and a % or _ typed in the term acts as a wildcard too.
                final String q2 = "% " + query + "%";
                // The order must match the placeholders: artist pair, album pair, song pair, then
                // LIMIT; adding or moving a branch means changing this array too.
                final String[] args = {
                        q1, q2, q1, q2, q1, q2, limitStr
                };
                // The caller owns the returned cursor and must close it; its columns already carry
                // suggestion names, so projection is not needed.
                return database.rawQuery(buildSuggestQuery(), args);

            }
        }

        // Returned for the bare suggest path or a null term.
        return null;
    }

    /**
     * Built once and reused for the life of the process, so later changes to the state preference
     * or to MediaScannerSync.useScannerIds are not picked up.
     */
    private static String suggestQuery = null;

    /**
     * Every branch selects the same eight columns in the same order: _id, text 1, text 2, query,
     * intent action, icon, intent data and shortcut id. UNION ALL pairs columns by position, so a
     * column added or moved in one branch must be matched in all six. The shortcut id "_-1" is
     * SearchManager's value for never making a shortcut.
     */
    private synchronized String buildSuggestQuery() {

        if (suggestQuery == null) {

            // Song rows need a state at or above this preference value, default 128; it is
            // appended into the SQL text rather than bound.
            int state = PreferenceStore.get("mSpot", "com.lanbedex.common.aria.db.song_query_filter", 128);
            // Branch order: artists with song_count above 0 whose name matches the first pattern,
            // then the second. Next come albums with song_count above 0 whose title matches each
            // pattern, with the album's artist as the second line. Last come songs whose state
            // reaches the threshold and whose title matches each pattern, shown with "song_artist
            // | album". Artist and album rows open .../artist/ or .../album/ plus the _id value,
            // and song rows open .../song/ plus song_id. Each kind uses its own fixed numeric icon
            // resource in this package.
            final StringBuilder builder = new StringBuilder(
                    "SELECT rowid AS _id, name AS suggest_text_1, null AS suggest_text_2, name AS suggest_intent_query, "
                            + "'android.intent.action.VIEW' AS suggest_intent_action, 'android.resource://")
                            .append(packageName)
                            .append("/2130837927")
                            .append("' AS suggest_icon_1")
                            .append(", '")
                            .append("content://com.samsung.music.store.quicksearch/")
                            .append("artist/'||")
                            .append(BaseColumns._ID)
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_DATA)
                            .append(", '")
                            .append("_-1")
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)
                            .append(" FROM ")
                            .append("artists")
                            .append(" WHERE ")
                            .append("song_count")
                            .append(" > 0 ")
                            .append(" AND name LIKE ? UNION ALL SELECT rowid AS ")
                            .append(BaseColumns._ID)
                            .append(", ")
                            .append("name AS ")
                            .append(SearchManager.SUGGEST_COLUMN_TEXT_1)
                            .append(", ")
                            .append("null AS ")
                            .append(SearchManager.SUGGEST_COLUMN_TEXT_2)
                            .append(", ")
                            .append("name")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_QUERY)
                            .append(", ")
                            .append("\'")
                            .append(Intent.ACTION_VIEW)
                            .append("\' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)
                            .append(", ")
                            .append("\'")
                            .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .append("://")
                            .append(packageName)
                            .append("/2130837927\' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_ICON_1)
                            .append(", '")
                            .append("content://com.samsung.music.store.quicksearch/")
                            .append("artist/'||")
                            .append(BaseColumns._ID)
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_DATA)
                            .append(", '")
                            .append("_-1")
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)
                            .append(" FROM ")
                            .append("artists")
                            .append(" WHERE ")
                            .append("song_count")
                            .append(" > 0 ")
                            .append(" AND name LIKE ? UNION ALL SELECT rowid AS ")
                            .append(BaseColumns._ID)
                            .append(", ")
                            .append("title")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_TEXT_1)
                            .append(", ")
                            .append("artist")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_TEXT_2)
                            .append(", ")
                            .append("title")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_QUERY)
                            .append(", '" + Intent.ACTION_VIEW)
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)
                            .append(", '")
                            .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .append("://")
                            .append(packageName)
                            .append("/2130837924")
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_ICON_1)
                            .append(", '")
                            .append("content://com.samsung.music.store.quicksearch/")
                            .append("album/'||")
                            .append(BaseColumns._ID)
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_DATA)
                            .append(", '")
                            .append("_-1")
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID).append(" FROM ")
                            .append("albums")
                            .append(" WHERE ")
                            .append("song_count")
                            .append(" > 0 ")
                            .append(" AND title LIKE ? UNION ALL SELECT rowid AS ")
                            .append(BaseColumns._ID)
                            .append(", ")
                            .append("title")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_TEXT_1)
                            .append(", ")
                            .append("artist")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_TEXT_2)
                            .append(", ")
                            .append("title")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_QUERY)
                            .append(", '" + Intent.ACTION_VIEW)
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)
                            .append(", '")
                            .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .append("://")
                            .append(packageName)
                            .append("/2130837924")
                            .append("'")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_ICON_1)
                            .append(", '")
                            .append("content://com.samsung.music.store.quicksearch/")
                            .append("album/'||")
                            .append(BaseColumns._ID)
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_DATA)
                            .append(", '")
                            .append("_-1")
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)
                            .append(" FROM ")
                            .append("albums")
                            .append(" WHERE ")
                            .append("song_count")
                            .append(" > 0 ")
                            .append(" AND title LIKE ? UNION ALL SELECT ")
                            .append("songs")
                            .append(".rowid AS ")
                            .append(BaseColumns._ID)
                            .append(", ")
                            .append("title")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_TEXT_1)
                            .append(", ")
                            .append("song_artist")
                            .append("||' | '||")
                            .append("album")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_TEXT_2)
                            .append(", ")
                            .append("title")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_QUERY)
                            .append(", '")
                            .append(Intent.ACTION_VIEW)
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)
                            .append(", '")
                            .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                            .append("://")
                            .append(packageName)
                            .append("/2130837932")
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_ICON_1)
                            .append(", '")
                            .append("content://com.samsung.music.store.quicksearch/")
                            .append("song/'||")
                            .append("song_id")
                            .append(" AS ")
                            .append(SearchManager.SUGGEST_COLUMN_INTENT_DATA)
                            .append(", '")
                            .append("_-1")
                            .append("' AS ")
                            .append(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)
                            .append(" FROM ")
                            .append("songs")
                            .append(" ")
                            // songs known to the media scanner are left out
                            .append(com.samsung.music.store.sync.MediaScannerSync.useScannerIds
                                    ? "LEFT OUTER JOIN media_scanner_mspot_ids ON song_id = mspot_id "
                                    : "").append("WHERE ")
                            .append("state").append(" >= ").append(state)
                            .append(" AND ").append("title").append(" LIKE ? ")
                            .append(com.samsung.music.store.sync.MediaScannerSync.useScannerIds
                                    ? " AND mspot_id IS NULL " : "")
                                    .append("UNION ALL SELECT ")
                                    .append("songs").append(".rowid AS ")
                                    .append(BaseColumns._ID)
                                    .append(", ").append("title").append(" AS ")
                                    .append(SearchManager.SUGGEST_COLUMN_TEXT_1).append(", ")
                                    .append("song_artist").append("||' | '||")
                                    .append("album").append(" AS ")
                                    .append(SearchManager.SUGGEST_COLUMN_TEXT_2).append(", ")
                                    .append("title").append(" AS ")
                                    .append(SearchManager.SUGGEST_COLUMN_QUERY).append(", '")
                                    .append(Intent.ACTION_VIEW)
                                    .append("' AS ")
                                    .append(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)
                                    .append(", '")
                                    .append(ContentResolver.SCHEME_ANDROID_RESOURCE)
                                    .append("://")
                                    .append(packageName)
                                    .append("/2130837932")
                                    .append("' AS ")
                                    .append(SearchManager.SUGGEST_COLUMN_ICON_1)
                                    .append(", '")
                                    .append("content://com.samsung.music.store.quicksearch/")
                                    .append("song/'||")
                                    .append("song_id")
                                    .append(" AS ")
                                    .append(SearchManager.SUGGEST_COLUMN_INTENT_DATA)
                                    .append(", '")
                                    .append("_-1")
                                    .append("' AS ")
                                    .append(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID)
                                    .append(" FROM ")
                                    .append("songs")
                                    .append(" ")
                                    .append(com.samsung.music.store.sync.MediaScannerSync.useScannerIds
                                            ? "LEFT OUTER JOIN media_scanner_mspot_ids ON song_id = mspot_id "
                                            : "").append("WHERE ")
                                    .append("state").append(" >= ").append(state)
                                            .append(" AND ").append("title")
                                            .append(" LIKE ? ")
                                            .append(com.samsung.music.store.sync.MediaScannerSync.useScannerIds
                                                    ? " AND mspot_id IS NULL " : "")
                                                    .append("LIMIT ?");

            // When useScannerIds is set, each song branch left-joins media_scanner_mspot_ids on
            // song_id = mspot_id and keeps rows with mspot_id IS NULL, leaving out songs that have
            // a scanner mapping. The branch names rowid as songs.rowid so it stays unambiguous
            // under the join. UNION ALL keeps every branch's rows, so a title such as "sun sun"
            // matches both patterns for "sun" and appears twice.
            suggestQuery = builder.toString();

        }

        // Later calls return the cached string without reading the preference again.
        return suggestQuery;
    }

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
        throw new UnsupportedOperationException("delete is not supported by " +
                this.getClass().getName());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert is not supported by " +
                this.getClass().getName());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update is not supported by " +
                this.getClass().getName());
    }

}
