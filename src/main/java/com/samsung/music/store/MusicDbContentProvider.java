/*
 * Serves read-only queries over the music database. query matches the URI against a static
 * UriMatcher whose codes are Action ordinals, then runs an album, artist, playlist, genre, song or
 * recently-played query on the DownloadQueue that onCreate obtains. Most results come back wrapped
 * in CursorWrapper subclasses that translate between public column names and the SQL aliases the
 * database returns. Song queries first sort the requested columns into a ColumnPlan of database
 * columns and computed file columns; when computed ones are needed, rows are copied into a
 * MatrixCursor with path, display name, MIME type and fixed flags filled in per song. getType,
 * insert, delete and update check the URI and then throw.
 */
package com.samsung.music.store;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lanbedex.android.clientapi.AndroidPlatform;
import com.lanbedex.common.clientapi.ClientApi;
import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaSong;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * onCreate must run before query, because it sets app and musicDb, and every query path and
 * getFileValue reads them.
 */
public class MusicDbContentProvider extends ContentProvider {
    /**
     * Log tag, used for the recently-played failure and the delete trace.
     */
    private static final String CALLER = "MusicDbContentProvider";
    /**
     * The codes registered here are Action ordinals, so getActions()[code] turns a match back into
     * its Action.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Default columns for song queries given a null projection. Each song column is aliased with
     * an s_ prefix, which SongCursor strips off again; album_id and artist_id come from the al and
     * ar table aliases without a prefix. That makes 17 entries.
     */
    private static final String[] SONG_PROJECTION = {"s.album_artist AS s_album_artist", "s.album AS s_album", "s.song_artist AS s_song_artist", "s.coverart_id AS s_coverart_id", "s.duration AS s_duration", "s.external_id AS s_external_id", "s.features AS s_features", "s.genre AS s_genre", "s.song_id AS s_song_id", "s.play_count AS s_play_count", "s.rating AS s_rating", "s.state AS s_state", "s.sync_order AS s_sync_order", "s.title AS s_title", "s.track AS s_track", "al._id AS album_id", "ar._id AS artist_id"};
    /**
     * Copy of the 17 song columns with five empty slots at the end (22 in all); the static block
     * fills them with p_-aliased playlist columns.
     */
    private static final String[] SONG_PLAYLIST_PROJECTION = Arrays.copyOf(SONG_PROJECTION, SONG_PROJECTION.length + 5);
    /**
     * Shared application object; getFileValue uses its songContext and songUriResolver to build
     * per-song file values.
     */
    private MusicApplication app;
    /**
     * Cached result of Action.values(), filled lazily by getActions.
     */
    private Action[] actions;
    /**
     * Query backend for every Action, taken from app.downloadQueue in onCreate.
     */
    private DownloadQueue musicDb;

    /**
     * The position of each constant is its UriMatcher code. SONGS, PLAYLIST_SONGS and GENRE_SONGS
     * also pick the column mapping in resolveColumns and SongCursor.
     */
    private enum Action {
        ALBUMS,
        ALBUM_ID,
        ARTISTS,
        ARTIST_ID,
        PLAYLISTS,
        PLAYLIST_ID,
        SONGS,
        SONG_ID,
        PLAYLIST_SONGS,
        GENRES,
        SONG_GENRE,
        GENRE_SONGS,
        RECENTLY_PLAYED_SONG
    }

    static {
        // In these patterns # matches a numeric segment, which query reads back with
        // Integer.parseInt on the last path segment.
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/albums", Action.ALBUMS.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/albums/#", Action.ALBUM_ID.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/artists", Action.ARTISTS.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/artists/#", Action.ARTIST_ID.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/playlists", Action.PLAYLISTS.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/playlists/#", Action.PLAYLIST_ID.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/media", Action.SONGS.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/media/#", Action.SONG_ID.ordinal());
        // For this pattern and the two genre patterns below, query takes the id or genre from the
        // second-to-last path segment, so the * wildcard must sit in that position of the
        // ColumnMap pattern.
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", ColumnMap.Tables.PLAYLIST.SONGS.uriPattern("*"), Action.PLAYLIST_SONGS.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "audio/genres", Action.GENRES.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", ColumnMap.Tables.GENRE.uriPattern("*"), Action.SONG_GENRE.ordinal());
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", ColumnMap.Tables.GENRE.SONGS.uriPattern("*"), Action.GENRE_SONGS.ordinal());
        // Recently played has no id form; selection is its only filter.
        URI_MATCHER.addURI("com.samsung.music.store.musicdbprovider", "recently_played", Action.RECENTLY_PLAYED_SONG.ordinal());
        // Fills the five spare slots after the 17 song columns, so playlist rows carry their
        // membership columns at indexes 17 to 21.
        int length = SONG_PROJECTION.length;
        SONG_PLAYLIST_PROJECTION[length + 0] = "p.ps_song_id AS p_ps_song_id";
        SONG_PLAYLIST_PROJECTION[length + 1] = "p.playlist_id AS p_playlist_id";
        SONG_PLAYLIST_PROJECTION[length + 2] = "p.ordinal AS p_ordinal";
        SONG_PLAYLIST_PROJECTION[length + 3] = "p.source AS p_source";
        SONG_PLAYLIST_PROJECTION[length + 4] = "p.name AS p_name";
    }

    /**
     * Lazily caches Action.values(). The lock keeps the array from being assigned twice when
     * queries run on several threads.
     */
    private Action[] getActions() {
        synchronized (this) {
            if (this.actions == null) {
                this.actions = Action.values();
            }
        }
        return this.actions;
    }

    @Override
    public boolean onCreate() {
        // Reuses the process-wide MusicApplication if one exists. Otherwise it builds one and
        // registers it, so later callers share that instance.
        Context context = getContext();
        this.app = MusicApplication.getInstance();
        if (this.app == null) {
            if (ClientApi.getInstance() == null) {
                // The client platform is initialized with a native library before the
                // MusicApplication constructor runs, and only when no ClientApi instance exists
                // yet.
                AndroidPlatform.initWithNativeLibrary(context, "com_lanbedex_android_clientapi_4_0");
            }
            this.app = new MusicApplication(context);
            MusicApplication.setInstance(this.app);
            this.musicDb = this.app.downloadQueue;
        } else {
            this.musicDb = this.app.downloadQueue;
        }
        // Always reports success; neither branch can return false.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor musicDbCursor;
        // NO_MATCH is -1 and would index outside the actions array, so it is rejected before the
        // switch.
        int code = URI_MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Invalid content URI: " + uri);
        }
        switch (getActions()[code]) {
            case ALBUMS:
                // Projection names go through the album column map. Selection arguments are
                // inlined into the SQL text by bindArgs, because the backend takes one selection
                // string.
                musicDbCursor = new AlbumCursor(this.musicDb.queryAlbums(mapAlbumColumns(projection), bindArgs(selection, selectionArgs), sortOrder));
                break;
            case ALBUM_ID:
                // The id comes from the numeric last segment; digits beyond int range make
                // parseInt throw NumberFormatException. Selection and sortOrder are ignored for
                // single-row lookups.
                musicDbCursor = new AlbumCursor(this.musicDb.queryAlbum(Integer.parseInt(uri.getLastPathSegment()), mapAlbumColumns(projection)));
                break;
            case ARTISTS:
                musicDbCursor = new ArtistCursor(this.musicDb.queryArtists(mapArtistColumns(projection), bindArgs(selection, selectionArgs), sortOrder));
                break;
            case ARTIST_ID:
                musicDbCursor = new ArtistCursor(this.musicDb.queryArtist(Integer.parseInt(uri.getLastPathSegment()), mapArtistColumns(projection)));
                break;
            case PLAYLISTS:
                musicDbCursor = new PlaylistCursor(this.musicDb.queryPlaylists(mapPlaylistColumns(projection), bindArgs(selection, selectionArgs), sortOrder));
                break;
            case PLAYLIST_ID:
                musicDbCursor = new PlaylistCursor(this.musicDb.queryPlaylist(Integer.parseInt(uri.getLastPathSegment()), mapPlaylistColumns(projection)));
                break;
            case SONGS:
                musicDbCursor = querySongs(projection, selection, selectionArgs, sortOrder);
                break;
            case SONG_ID:
                // The song id is added as a trailing placeholder, so bindArgs fills it after the
                // caller's own. Example: on audio/media/7, selection "title = ?" with args {"A"}
                // becomes "(title = ?) AND s.song_id = ?" with args {"A","7"}.
                String songId = uri.getLastPathSegment();
                String selectionSql = selection != null ? "(" + selection + ") AND s.song_id" + " = ?" : "s.song_id = ?";
                if (selectionArgs == null) {
                    selectionArgs = new String[]{songId};
                } else {
                    // Copies the caller's arguments and puts the id last, matching the order of
                    // placeholders in selectionSql.
                    String[] argsWithId = new String[selectionArgs.length + 1];
                    int i = 0;
                    while (i < selectionArgs.length) {
                        argsWithId[i] = selectionArgs[i];
                        i++;
                    }
                    argsWithId[i] = songId;
                    selectionArgs = argsWithId;
                }
                musicDbCursor = querySongs(projection, selectionSql, selectionArgs, sortOrder);
                break;
            case PLAYLIST_SONGS:
                List<String> seg = uri.getPathSegments();
                // The playlist id stays a string and is passed unparsed to the backend.
                musicDbCursor = queryPlaylistSongs(projection, seg.get(seg.size() - 2), selection, selectionArgs, sortOrder);
                break;
            case GENRES:
                musicDbCursor = new GenreCursor(this.musicDb.queryGenres(mapGenreColumns(projection), bindArgs(selection, selectionArgs), sortOrder));
                break;
            case SONG_GENRE:
                List<String> mediaSeg = uri.getPathSegments();
                String mediaId = mediaSeg.get(mediaSeg.size() - 2);
                // The media id comes from the second-to-last segment, and the genre projection
                // allows only name.
                musicDbCursor = new GenreCursor(this.musicDb.querySongGenres(mapGenreColumns(projection), mediaId, bindArgs(selection, selectionArgs), sortOrder));
                break;
            case GENRE_SONGS:
                List<String> genreSeg = uri.getPathSegments();
                String encodedGenre = genreSeg.get(genreSeg.size() - 2);
                // A segment that reads literally null selects the empty genre; any other value is
                // run through Uri.decode before it becomes a SQL literal.
                String genre = Uri.decode(encodedGenre.equals("null") ? "" : encodedGenre);
                musicDbCursor = queryGenreSongs(projection, genre, selection, selectionArgs, sortOrder);
                break;
            case RECENTLY_PLAYED_SONG:
                // sortOrder is not passed on. This returns null when the backend throws
                // MusicDbException, because the helper logs the error and returns null.
                musicDbCursor = queryRecentlyPlayed(projection, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Invalid content URI: " + uri);
        }
        return musicDbCursor;
    }

    /**
     * The projection is passed through without mapping, and selection arguments are inlined by
     * bindArgs.
     */
    private Cursor queryRecentlyPlayed(String[] projection, String selection, String[] selectionArgs) {
        Cursor musicDbCursor = null;
        try {
            String selectionSql = bindArgs(selection, selectionArgs);
            musicDbCursor = this.musicDb.queryRecentlyPlayed(projection, selectionSql);
        } catch (IMusicDb.MusicDbException e) {
            Log.e(CALLER, "Unable to query recently played table: " + e.getMessage(), e);
        }
        return musicDbCursor;
    }

    /**
     * Returns an array of the same length and order, each name mapped through the album column
     * map. A null projection stays null.
     */
    private String[] mapAlbumColumns(String[] projection) {
        String[] projectionSql = null;
        if (projection != null) {
            projectionSql = new String[projection.length];
            for (int i = 0; i < projectionSql.length; i++) {
                String col = projection[i];
                projectionSql[i] = ColumnMap.Tables.ALBUM.mapToSql(col);
            }
        }
        return projectionSql;
    }

    /**
     * Same shape as mapAlbumColumns, using the artist column map.
     */
    private String[] mapArtistColumns(String[] projection) {
        String[] projectionSql = null;
        if (projection != null) {
            projectionSql = new String[projection.length];
            for (int i = 0; i < projectionSql.length; i++) {
                String col = projection[i];
                projectionSql[i] = ColumnMap.Tables.ARTIST.mapToSql(col);
            }
        }
        return projectionSql;
    }

    /**
     * Same shape as mapAlbumColumns, using the playlist column map.
     */
    private String[] mapPlaylistColumns(String[] projection) {
        String[] projectionSql = null;
        if (projection != null) {
            projectionSql = new String[projection.length];
            for (int i = 0; i < projectionSql.length; i++) {
                String col = projection[i];
                projectionSql[i] = ColumnMap.Tables.PLAYLIST.mapToSql(col);
            }
        }
        return projectionSql;
    }

    /**
     * Index lookups map public names to SQL names through the playlist ColumnMap. getColumnName
     * and getColumnNames map SQL names back through mapPlaylistColumnName, which throws for any
     * column it does not know.
     */
    private static final class PlaylistCursor extends CursorWrapper {
        /**
         * Mapped column names, built on the first getColumnNames call and cleared on close.
         */
        String[] mColumnNames;

        PlaylistCursor(Cursor targetCursor) {
            super(targetCursor);
        }

        @Override
        public final int getColumnIndex(String columnName) {
            String mappedName = ColumnMap.Tables.PLAYLIST.mapToSql(columnName);
            return getWrappedCursor().getColumnIndex(mappedName);
        }

        @Override
        public final int getColumnIndexOrThrow(String columnName) {
            String mappedName = ColumnMap.Tables.PLAYLIST.mapToSql(columnName);
            return getWrappedCursor().getColumnIndexOrThrow(mappedName);
        }

        @Override
        public final String getColumnName(int columnIndex) {
            String columnName = getWrappedCursor().getColumnName(columnIndex);
            return mapPlaylistColumnName(columnName);
        }

        @Override
        public final String[] getColumnNames() {
            // Built once per cursor. Copying first leaves the wrapped cursor's own array
            // unchanged.
            if (this.mColumnNames == null) {
                String[] rawColumnNames = getWrappedCursor().getColumnNames();
                this.mColumnNames = Arrays.copyOf(rawColumnNames, rawColumnNames.length);
                for (int i = 0; i < this.mColumnNames.length; i++) {
                    String name = this.mColumnNames[i];
                    this.mColumnNames[i] = mapPlaylistColumnName(name);
                }
            }
            return this.mColumnNames;
        }

        @Override
        public final void close() {
            // Closes the wrapped cursor, then drops the cached names so the array can be
            // reclaimed.
            super.close();
            if (this.mColumnNames != null) {
                Arrays.fill(this.mColumnNames, null);
                this.mColumnNames = null;
            }
        }

        /**
         * Only name, features, playlist_id, song_count, source and _id are accepted; each keeps
         * its own name, and anything else throws IllegalArgumentException.
         */
        private String mapPlaylistColumnName(String column) {
            if ("name".equals(column)) {
                return "name";
            }
            if ("features".equals(column) || "playlist_id".equals(column) || "song_count".equals(column) || "source".equals(column)) {
                return column;
            }
            if ("_id".equals(column)) {
                return "_id";
            }
            throw new IllegalArgumentException("Invalid colum: " + column);
        }
    }

    /**
     * Works like PlaylistCursor, but for album rows: lookups go through the album ColumnMap, and
     * names come back through mapAlbumColumnName.
     */
    private static final class AlbumCursor extends CursorWrapper {
        String[] mColumnNames;

        AlbumCursor(Cursor wrappedCursor) {
            super(wrappedCursor);
        }

        @Override
        public final int getColumnIndex(String columnName) {
            String sqlName = ColumnMap.Tables.ALBUM.mapToSql(columnName);
            return getWrappedCursor().getColumnIndex(sqlName);
        }

        @Override
        public final int getColumnIndexOrThrow(String columnName) {
            String sqlName = ColumnMap.Tables.ALBUM.mapToSql(columnName);
            return getWrappedCursor().getColumnIndexOrThrow(sqlName);
        }

        @Override
        public final String getColumnName(int columnIndex) {
            String columnName = getWrappedCursor().getColumnName(columnIndex);
            return mapAlbumColumnName(columnName);
        }

        @Override
        public final String[] getColumnNames() {
            if (this.mColumnNames == null) {
                String[] rawColumnNames = getWrappedCursor().getColumnNames();
                this.mColumnNames = Arrays.copyOf(rawColumnNames, rawColumnNames.length);
                for (int i = 0; i < this.mColumnNames.length; i++) {
                    String sqlName = this.mColumnNames[i];
                    this.mColumnNames[i] = mapAlbumColumnName(sqlName);
                }
            }
            return this.mColumnNames;
        }

        @Override
        public final void close() {
            super.close();
            if (this.mColumnNames != null) {
                Arrays.fill(this.mColumnNames, null);
                this.mColumnNames = null;
            }
        }

        /**
         * Maps database names to the public album names: title becomes album, coverart_id becomes
         * album_art, _id becomes album_id, and song_count becomes numsongs. Unknown names throw.
         */
        private String mapAlbumColumnName(String columnName) {
            if ("title".equals(columnName)) {
                return "album";
            }
            if ("coverart_id".equals(columnName)) {
                return "album_art";
            }
            if ("_id".equals(columnName)) {
                return "album_id";
            }
            if ("artist".equals(columnName)) {
                return "artist";
            }
            if ("song_count".equals(columnName)) {
                return "numsongs";
            }
            throw new IllegalArgumentException("Invalid colum: " + columnName);
        }
    }

    /**
     * Works like PlaylistCursor, but for artist rows; it uses the artist ColumnMap and
     * mapArtistColumnName.
     */
    private static final class ArtistCursor extends CursorWrapper {
        String[] mColumnNames;

        ArtistCursor(Cursor wrappedCursor) {
            super(wrappedCursor);
        }

        @Override
        public final int getColumnIndex(String columnName) {
            String sqlName = ColumnMap.Tables.ARTIST.mapToSql(columnName);
            return getWrappedCursor().getColumnIndex(sqlName);
        }

        @Override
        public final int getColumnIndexOrThrow(String columnName) {
            String sqlName = ColumnMap.Tables.ARTIST.mapToSql(columnName);
            return getWrappedCursor().getColumnIndexOrThrow(sqlName);
        }

        @Override
        public final String getColumnName(int columnIndex) {
            String columnName = getWrappedCursor().getColumnName(columnIndex);
            return mapArtistColumnName(columnName);
        }

        @Override
        public final String[] getColumnNames() {
            if (this.mColumnNames == null) {
                String[] rawColumnNames = getWrappedCursor().getColumnNames();
                this.mColumnNames = Arrays.copyOf(rawColumnNames, rawColumnNames.length);
                for (int i = 0; i < this.mColumnNames.length; i++) {
                    String sqlName = this.mColumnNames[i];
                    this.mColumnNames[i] = mapArtistColumnName(sqlName);
                }
            }
            return this.mColumnNames;
        }

        @Override
        public final void close() {
            super.close();
            if (this.mColumnNames != null) {
                Arrays.fill(this.mColumnNames, null);
                this.mColumnNames = null;
            }
        }

        /**
         * name becomes artist, song_count becomes number_of_tracks, and _id stays as is; anything
         * else throws.
         */
        private String mapArtistColumnName(String columnName) {
            if ("name".equals(columnName)) {
                return "artist";
            }
            if ("song_count".equals(columnName)) {
                return "number_of_tracks";
            }
            if ("_id".equals(columnName)) {
                return "_id";
            }
            throw new IllegalArgumentException("Invalid colum: " + columnName);
        }
    }

    /**
     * Picks one of three paths from the ColumnPlan. If every column is a database column, the
     * backend is queried directly and the result wrapped. If no projection was given, all playlist
     * columns are queried and copied with file columns added. Mixed projections are split into two
     * sets for querySongsWithFiles.
     */
    private Cursor queryPlaylistSongs(String[] projection, String playlistId, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        ColumnPlan plan = resolveColumns(projection, Action.PLAYLIST_SONGS);
        String selectionSql = bindArgs(selection, selectionArgs);
        // mAllDirect is true only when a projection was given, so mColumns is non-null here. An
        // empty projection also lands here and sends an empty column list.
        if (plan.mAllDirect) {
            String[] projectionSql = new String[plan.mColumns.length];
            for (int i = 0; i < plan.mColumns.length; i++) {
                projectionSql[i] = plan.mColumns[i].mSql;
            }
            cursor = new SongCursor(this.musicDb.queryPlaylistSongs(projectionSql, playlistId, selectionSql, sortOrder), Action.PLAYLIST_SONGS);
        } else if (plan.mColumns == null) {
            SongCursor songCursor = new SongCursor(this.musicDb.queryPlaylistSongs(SONG_PLAYLIST_PROJECTION, playlistId, selectionSql, sortOrder), Action.PLAYLIST_SONGS);
            // addFileColumns copies every row into a new cursor, so the source can be closed right
            // after.
            cursor = addFileColumns(songCursor, false);
            songCursor.close();
        } else {
            // The sets drop duplicate names. Output columns follow set iteration order rather than
            // the requested order, so callers should look columns up by name.
            Set<String> dbColumns = new HashSet<>();
            Set<String> fileColumns = new HashSet<>();
            for (int i = 0; i < plan.mColumns.length; i++) {
                Column column = plan.mColumns[i];
                if (column.mDirect) {
                    dbColumns.add(column.mSql);
                } else {
                    fileColumns.add(column.mSql);
                }
            }
            cursor = querySongsWithFiles(dbColumns, fileColumns, selectionSql, sortOrder, playlistId, Action.PLAYLIST_SONGS);
        }
        return cursor;
    }

    /**
     * Uses the same three-way split as queryPlaylistSongs, with SONG_PROJECTION and no playlist
     * id.
     */
    private Cursor querySongs(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        ColumnPlan plan = resolveColumns(projection, Action.SONGS);
        String selectionSql = bindArgs(selection, selectionArgs);
        if (plan.mAllDirect) {
            String[] projectionSql = new String[plan.mColumns.length];
            for (int i = 0; i < plan.mColumns.length; i++) {
                projectionSql[i] = plan.mColumns[i].mSql;
            }
            cursor = new SongCursor(this.musicDb.querySongs(projectionSql, selectionSql, sortOrder), Action.SONGS);
        } else if (plan.mColumns == null) {
            SongCursor songCursor = new SongCursor(this.musicDb.querySongs(SONG_PROJECTION, selectionSql, sortOrder), Action.SONGS);
            cursor = addFileColumns(songCursor, false);
            songCursor.close();
        } else {
            Set<String> dbColumns = new HashSet<>();
            Set<String> fileColumns = new HashSet<>();
            for (int i = 0; i < plan.mColumns.length; i++) {
                Column column = plan.mColumns[i];
                if (column.mDirect) {
                    dbColumns.add(column.mSql);
                } else {
                    fileColumns.add(column.mSql);
                }
            }
            cursor = querySongsWithFiles(dbColumns, fileColumns, selectionSql, sortOrder, null, Action.SONGS);
        }
        return cursor;
    }

    /**
     * Turns each public name into a Column that holds its SQL expression, or for computed columns
     * its public name. mAllDirect starts true and becomes false at the first computed column. A
     * null projection gives a null column array with mAllDirect false, which callers read as a
     * request for all columns.
     */
    private ColumnPlan resolveColumns(String[] projection, Action type) {
        ColumnPlan plan;
        if (projection != null) {
            plan = new ColumnPlan(new Column[projection.length]);
            plan.mAllDirect = true;
            for (int i = 0; i < projection.length; i++) {
                String col = projection[i];
                Column column = null;
                switch (type) {
                    case SONGS:
                        column = resolveSongColumn(col);
                        break;
                    case PLAYLIST_SONGS:
                        // Playlist membership names map to p_ aliases; any other name falls back
                        // to the song columns.
                        Column playlistColumn = new Column((byte) 0);
                        if ("audio_id".equals(col)) {
                            playlistColumn.mSql = "p.ps_song_id AS p_ps_song_id";
                            playlistColumn.mDirect = true;
                            column = playlistColumn;
                            // These breaks leave the switch, not just the if, so control goes on
                            // to store the column.
                            break;
                        } else if ("playlist_id".equals(col)) {
                            playlistColumn.mSql = "p.playlist_id AS p_playlist_id";
                            playlistColumn.mDirect = true;
                            column = playlistColumn;
                            break;
                        } else if ("play_order".equals(col)) {
                            playlistColumn.mSql = "p.ordinal AS p_ordinal";
                            playlistColumn.mDirect = true;
                            column = playlistColumn;
                            break;
                        } else if ("source".equals(col)) {
                            // Example: source becomes "p.source AS p_source", matching the alias
                            // in SONG_PLAYLIST_PROJECTION.
                            playlistColumn.mSql = "p." + col + " AS p_" + col;
                            playlistColumn.mDirect = true;
                            column = playlistColumn;
                            break;
                        } else if ("name".equals(col)) {
                            playlistColumn.mSql = "p." + col + " AS p_" + col;
                            playlistColumn.mDirect = true;
                            column = playlistColumn;
                            break;
                        } else {
                            column = resolveSongColumn(col);
                            break;
                        }
                    // For genre songs, audio_id is the song's own id; any other name resolves as a
                    // song column.
                    case GENRE_SONGS:
                        Column genreColumn = new Column((byte) 0);
                        if ("audio_id".equals(col)) {
                            genreColumn.mSql = "s.song_id AS s_song_id";
                            genreColumn.mDirect = true;
                            column = genreColumn;
                            break;
                        } else {
                            column = resolveSongColumn(col);
                            break;
                        }
                    default:
                        // Only the three song actions reach this method; any other Action means a
                        // caller error.
                        throw new IllegalArgumentException("unsupported song type: " + type);
                }
                plan.mColumns[i] = column;
                if (!column.mDirect) {
                    plan.mAllDirect = false;
                }
            }
        } else {
            plan = new ColumnPlan(null);
            plan.mAllDirect = false;
        }
        return plan;
    }

    /**
     * Database columns get an aliased SQL expression, for example rating becomes "s.rating AS
     * s_rating". Computed columns keep their public name in mSql with mDirect false, so
     * getFileValue can recognize them later. Unknown names throw.
     */
    private Column resolveSongColumn(String column) {
        Column sqlColumn = new Column((byte) 0);
        if ("_id".equals(column)) {
            sqlColumn.mSql = "s.song_id AS s_song_id";
            sqlColumn.mDirect = true;
        } else if ("_data".equals(column)) {
            // _data, _display_name and mime_type are derived from the song's resolved URI rather
            // than stored.
            sqlColumn.mSql = column;
            sqlColumn.mDirect = false;
        } else if ("_display_name".equals(column)) {
            sqlColumn.mSql = column;
            sqlColumn.mDirect = false;
        } else if ("mime_type".equals(column)) {
            sqlColumn.mSql = column;
            sqlColumn.mDirect = false;
        } else if ("title".equals(column)) {
            sqlColumn.mSql = "s.title AS s_title";
            sqlColumn.mDirect = true;
        } else if ("album".equals(column)) {
            sqlColumn.mSql = "s.album AS s_album";
            sqlColumn.mDirect = true;
        } else if ("artist".equals(column)) {
            sqlColumn.mSql = "s.song_artist AS s_song_artist";
            sqlColumn.mDirect = true;
        } else if ("duration".equals(column)) {
            sqlColumn.mSql = "s.duration AS s_duration";
            sqlColumn.mDirect = true;
        } else if ("is_alarm".equals(column)) {
            // The is_ flags are constants produced in getFileValue, not database columns.
            sqlColumn.mSql = column;
            sqlColumn.mDirect = false;
        } else if ("is_music".equals(column)) {
            sqlColumn.mSql = column;
            sqlColumn.mDirect = false;
        } else if ("is_notification".equals(column)) {
            sqlColumn.mSql = column;
            sqlColumn.mDirect = false;
        } else if ("is_podcast".equals(column)) {
            sqlColumn.mSql = column;
            sqlColumn.mDirect = false;
        } else if ("is_ringtone".equals(column)) {
            sqlColumn.mSql = column;
            sqlColumn.mDirect = false;
        } else if ("track".equals(column)) {
            sqlColumn.mSql = "s.track AS s_track";
            sqlColumn.mDirect = true;
        } else if ("album_id".equals(column)) {
            // Album and artist ids come from the al and ar aliases without an s_ prefix.
            sqlColumn.mSql = "al._id AS album_id";
            sqlColumn.mDirect = true;
        } else if ("artist_id".equals(column)) {
            sqlColumn.mSql = "ar._id AS artist_id";
            sqlColumn.mDirect = true;
        } else if ("album_artist".equals(column)) {
            sqlColumn.mSql = "s.album_artist AS s_album_artist";
            sqlColumn.mDirect = true;
        } else if ("genre".equals(column)) {
            sqlColumn.mSql = "s.genre AS s_genre";
            sqlColumn.mDirect = true;
        } else if ("coverart_id".equals(column)) {
            sqlColumn.mSql = "s." + column + " AS s_" + column;
            sqlColumn.mDirect = true;
        } else if ("external_id".equals(column)) {
            sqlColumn.mSql = "s." + column + " AS s_" + column;
            sqlColumn.mDirect = true;
        } else if ("features".equals(column)) {
            sqlColumn.mSql = "s." + column + " AS s_" + column;
            sqlColumn.mDirect = true;
        } else if ("rating".equals(column)) {
            sqlColumn.mSql = "s." + column + " AS s_" + column;
            sqlColumn.mDirect = true;
        } else if ("state".equals(column)) {
            sqlColumn.mSql = "s." + column + " AS s_" + column;
            sqlColumn.mDirect = true;
        } else if ("sync_order".equals(column)) {
            sqlColumn.mSql = "s." + column + " AS s_" + column;
            sqlColumn.mDirect = true;
        } else if ("play_count".equals(column)) {
            sqlColumn.mSql = "s." + column + " AS s_" + column;
            sqlColumn.mDirect = true;
        } else {
            throw new IllegalArgumentException("Invalid colum: " + column);
        }
        return sqlColumn;
    }

    /**
     * Builds a MatrixCursor whose first eight columns are the computed file columns and whose
     * remaining columns copy each column of songCursor by position. Example: a 22-column playlist
     * cursor yields 30 columns. An empty songCursor yields a cursor with those columns and no
     * rows.
     */
    private Cursor addFileColumns(Cursor songCursor, boolean useAudioIdAsId) {
        String[] dbColumns = songCursor.getColumnNames();
        String[] fileColumns = {"_data", "_display_name", "mime_type", "is_alarm", "is_music", "is_notification", "is_podcast", "is_ringtone"};
        String[] cols = Arrays.copyOf(fileColumns, fileColumns.length + dbColumns.length);
        int j = fileColumns.length;
        for (int i = 0; i < dbColumns.length; i++) {
            cols[j + i] = dbColumns[i];
        }
        // When useAudioIdAsId is set, lookups of _id are redirected to audio_id. The genre-song
        // mapping names the song id audio_id, so _id would otherwise not be found.
        MatrixCursor fileCursor = !useAudioIdAsId ? new MatrixCursor(cols, songCursor.getCount()) : new MatrixCursor(cols, songCursor.getCount()) {
            @Override
            public final int getColumnIndex(String columnName) {
                return super.getColumnIndex(columnName.equals("_id") ? "audio_id" : columnName);
            }

            @Override
            public final int getColumnIndexOrThrow(String columnName) {
                return super.getColumnIndexOrThrow(columnName.equals("_id") ? "audio_id" : columnName);
            }
        };
        if (songCursor.moveToFirst()) {
            do {
                Object[] row = new Object[cols.length];
                AriaSong song = new AriaSong(this.app.songContext);
                // Reads the id through songCursor's own name mapping. A row without an id aborts
                // the whole query.
                song.id = songCursor.getString(songCursor.getColumnIndex("_id"));
                if (song.id != null) {
                    // These fields feed songUriResolver, which produces the path, display name and
                    // MIME type.
                    song.features = songCursor.getInt(songCursor.getColumnIndex("features"));
                    song.state = songCursor.getInt(songCursor.getColumnIndex("state"));
                    song.songArtist = songCursor.getString(songCursor.getColumnIndex("artist"));
                    song.albumTitle = songCursor.getString(songCursor.getColumnIndex("album"));
                    song.songTitle = songCursor.getString(songCursor.getColumnIndex("title"));
                    // cols began as a copy of fileColumns, so cols[i] for i below 8 is the i-th
                    // file column name.
                    for (int i = 0; i < fileColumns.length; i++) {
                        String column = cols[i];
                        Object fileValue = getFileValue(column, song);
                        row[i] = fileValue;
                    }
                    // Database values are copied by position into the slots after the eight file
                    // columns.
                    for (int i = 0; i < dbColumns.length; i++) {
                        Object cursorValue = getCursorValue(i, songCursor);
                        row[fileColumns.length + i] = cursorValue;
                    }
                    fileCursor.addRow(row);
                } else {
                    throw new RuntimeException("Unable to get song id from the DB cursor. Something is very wrong.");
                }
            } while (songCursor.moveToNext());
        }
        return fileCursor;
    }

    /**
     * Queries the backend for the database columns only, then builds a MatrixCursor with the
     * requested file columns first and the wrapped cursor's public column names after. Each row is
     * filled by name lookup.
     */
    private Cursor querySongsWithFiles(Set<String> dbColumns, Set<String> fileColumns, String selectionSql, String sortOrder, String playlistId, Action type) {
        boolean needsFiles = false;
        // Only the path, display name and MIME type need a resolved song; the is_ flags are
        // constants.
        if (fileColumns.contains("_data") || fileColumns.contains("_display_name") || fileColumns.contains("mime_type")) {
            needsFiles = true;
        }
        // Adding to the set does nothing if the column is already there. These helper columns also
        // appear in the output, so a request for _data alone also returns _id, features, state,
        // artist, album and title.
        if (needsFiles) {
            // The song's file values are built from these columns.
            if (!dbColumns.contains(resolveSongColumn("_id").mSql)) {
                dbColumns.add(resolveSongColumn("_id").mSql);
            }
            if (!dbColumns.contains(resolveSongColumn("features").mSql)) {
                dbColumns.add(resolveSongColumn("features").mSql);
            }
            if (!dbColumns.contains(resolveSongColumn("state").mSql)) {
                dbColumns.add(resolveSongColumn("state").mSql);
            }
            if (!dbColumns.contains(resolveSongColumn("artist").mSql)) {
                dbColumns.add(resolveSongColumn("artist").mSql);
            }
            if (!dbColumns.contains(resolveSongColumn("album").mSql)) {
                dbColumns.add(resolveSongColumn("album").mSql);
            }
            if (!dbColumns.contains(resolveSongColumn("title").mSql)) {
                dbColumns.add(resolveSongColumn("title").mSql);
            }
        }
        // If only computed flags were requested, for example just is_music, _id is still queried
        // so the backend gets a non-empty column list; it also shows up in the result.
        if (dbColumns.isEmpty()) {
            dbColumns.add(resolveSongColumn("_id").mSql);
        }
        // A null playlistId selects the plain song query; genre songs also pass null and carry
        // their filter in selectionSql.
        Cursor musicDbCursor = playlistId == null ? this.musicDb.querySongs(dbColumns.toArray(new String[dbColumns.size()]), selectionSql, sortOrder) : this.musicDb.queryPlaylistSongs(dbColumns.toArray(new String[dbColumns.size()]), playlistId, selectionSql, sortOrder);
        SongCursor songCursor = new SongCursor(musicDbCursor, type);
        // The size assumes the backend returns one column per requested SQL expression. File
        // columns fill the first slots, then the wrapped cursor's mapped names fill the rest.
        String[] cols = new String[dbColumns.size() + fileColumns.size()];
        int i = 0;
        for (String col : fileColumns) {
            cols[i] = col;
            i++;
        }
        for (String col : songCursor.getColumnNames()) {
            cols[i] = col;
            i++;
        }
        MatrixCursor fileCursor = new MatrixCursor(cols, songCursor.getCount());
        if (songCursor.moveToFirst()) {
            do {
                Object[] row = new Object[cols.length];
                AriaSong song = null;
                // Without path columns, song stays null, and getFileValue answers the flag columns
                // without it.
                if (needsFiles) {
                    song = new AriaSong(this.app.songContext);
                    song.id = songCursor.getString(songCursor.getColumnIndex("_id"));
                    if (song.id == null) {
                        throw new RuntimeException("Unable to get song id from the DB cursor. Something is very wrong.");
                    }
                    song.features = songCursor.getInt(songCursor.getColumnIndex("features"));
                    song.state = songCursor.getInt(songCursor.getColumnIndex("state"));
                    song.songArtist = songCursor.getString(songCursor.getColumnIndex("artist"));
                    song.albumTitle = songCursor.getString(songCursor.getColumnIndex("album"));
                    song.songTitle = songCursor.getString(songCursor.getColumnIndex("title"));
                }
                // file starts at the count of file columns and then serves as the index of the
                // first database column in row.
                int file = fileColumns.size();
                for (int fileIndex = 0; fileIndex < file; fileIndex++) {
                    String column = cols[fileIndex];
                    Object fileValue = getFileValue(column, song);
                    row[fileIndex] = fileValue;
                }
                int full = dbColumns.size() + file;
                while (file < full) {
                    // Looks up each database column by its public name through SongCursor's
                    // mapping, so its position in the row follows cols, not the backend order.
                    int index = songCursor.getColumnIndex(cols[file]);
                    Object cursorValue = getCursorValue(index, songCursor);
                    row[file] = cursorValue;
                    file++;
                }
                fileCursor.addRow(row);
            } while (songCursor.moveToNext());
        }
        // The data has been copied into fileCursor, so the source cursor is no longer needed.
        songCursor.close();
        return fileCursor;
    }

    /**
     * Produces one computed column value for a song. Example: if the resolver returns a URI ending
     * in /song.mp3, _display_name is song.mp3 and mime_type comes from the mp3 extension via
     * MimeTypeMap. Of the flags, only is_music is 1.
     */
    private Object getFileValue(String column, AriaSong song) {
        Object value;
        if ("_data".equals(column)) {
            value = this.app.songUriResolver.getSongUri(song);
        } else if ("_display_name".equals(column)) {
            value = Uri.parse(this.app.songUriResolver.getSongUri(song)).getLastPathSegment();
        } else if ("mime_type".equals(column)) {
            String path = this.app.songUriResolver.getSongUri(song);
            // getMimeTypeFromExtension returns null for an unknown or missing extension, and that
            // null goes into the row.
            value = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        } else if ("is_alarm".equals(column)) {
            value = 0;
        } else if ("is_music".equals(column)) {
            value = 1;
        } else if ("is_notification".equals(column)) {
            value = 0;
        } else if ("is_podcast".equals(column)) {
            value = 0;
        } else if ("is_ringtone".equals(column)) {
            value = 0;
        } else {
            throw new IllegalArgumentException("Invalid colum: " + column);
        }
        return value;
    }

    /**
     * Converts a cell to a boxed value for MatrixCursor.addRow, choosing the getter by the cell's
     * reported type. Integers are read with getInt. A blob column reaches the default case and
     * throws.
     */
    private Object getCursorValue(int columnIndex, Cursor cursor) {
        Object value;
        int fieldType = cursor.getType(columnIndex);
        switch (fieldType) {
            case Cursor.FIELD_TYPE_NULL:
                value = null;
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                value = Integer.valueOf(cursor.getInt(columnIndex));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                value = Float.valueOf(cursor.getFloat(columnIndex));
                break;
            case Cursor.FIELD_TYPE_STRING:
                value = cursor.getString(columnIndex);
                break;
            default:
                throw new RuntimeException("Unrecognized field type: " + fieldType);
        }
        return value;
    }

    /**
     * Only name is accepted, mapped to "DISTINCT genre" so each genre is listed once. GenreCursor
     * maps the genre column back to name.
     */
    private String[] mapGenreColumns(String[] projection) {
        String[] projectionSql = null;
        if (projection != null) {
            projectionSql = new String[projection.length];
            for (int i = 0; i < projectionSql.length; i++) {
                String col = projection[i];
                if ("name".equals(col)) {
                    projectionSql[i] = "DISTINCT genre";
                } else {
                    throw new IllegalArgumentException("Invalid colum: " + col);
                }
            }
        }
        return projectionSql;
    }

    /**
     * Works like PlaylistCursor, but for genre rows: lookups go through the genre ColumnMap, and
     * names come back through mapGenreColumnName.
     */
    private static final class GenreCursor extends CursorWrapper {
        String[] mColumnNames;

        GenreCursor(Cursor wrappedCursor) {
            super(wrappedCursor);
        }

        @Override
        public final int getColumnIndex(String columnName) {
            String sqlName = ColumnMap.Tables.GENRE.mapToSql(columnName);
            return getWrappedCursor().getColumnIndex(sqlName);
        }

        @Override
        public final int getColumnIndexOrThrow(String columnName) {
            String sqlName = ColumnMap.Tables.GENRE.mapToSql(columnName);
            return getWrappedCursor().getColumnIndexOrThrow(sqlName);
        }

        @Override
        public final String getColumnName(int columnIndex) {
            String columnName = getWrappedCursor().getColumnName(columnIndex);
            return mapGenreColumnName(columnName);
        }

        @Override
        public final String[] getColumnNames() {
            if (this.mColumnNames == null) {
                String[] rawColumnNames = getWrappedCursor().getColumnNames();
                this.mColumnNames = Arrays.copyOf(rawColumnNames, rawColumnNames.length);
                for (int i = 0; i < this.mColumnNames.length; i++) {
                    String sqlName = this.mColumnNames[i];
                    this.mColumnNames[i] = mapGenreColumnName(sqlName);
                }
            }
            return this.mColumnNames;
        }

        @Override
        public final void close() {
            super.close();
            if (this.mColumnNames != null) {
                Arrays.fill(this.mColumnNames, null);
                this.mColumnNames = null;
            }
        }

        /**
         * genre is the only column this cursor exposes, under the public name name.
         */
        private String mapGenreColumnName(String columnName) {
            if ("genre".equals(columnName)) {
                return "name";
            }
            throw new IllegalArgumentException("Invalid colum: " + columnName);
        }
    }

    /**
     * Filters songs by genre, then takes the same three-way plan path as querySongs, with the
     * genre-song column mapping.
     */
    private Cursor queryGenreSongs(String[] projection, String genre, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        ColumnPlan plan = resolveColumns(projection, Action.GENRE_SONGS);
        // The genre is inserted as an escaped literal. Example: genre Rock with selection
        // "s.rating > ?" and args {"3"} gives the genre column = 'Rock' AND (s.rating > '3'). An
        // empty genre compares against ''.
        String genreSql = ColumnMap.Tables.SONG.mapToSql("genre") + " = " + DatabaseUtils.sqlEscapeString(genre);
        String selectionSql = selection != null ? genreSql + " AND " + ("(" + bindArgs(selection, selectionArgs) + ")") : genreSql;
        if (plan.mAllDirect) {
            String[] projectionSql = new String[plan.mColumns.length];
            for (int i = 0; i < plan.mColumns.length; i++) {
                projectionSql[i] = plan.mColumns[i].mSql;
            }
            cursor = new SongCursor(this.musicDb.querySongs(projectionSql, selectionSql, sortOrder), Action.GENRE_SONGS);
        } else if (plan.mColumns == null) {
            SongCursor songCursor = new SongCursor(this.musicDb.querySongs(SONG_PROJECTION, selectionSql, sortOrder), Action.GENRE_SONGS);
            // Passes true so that _id lookups on the copied cursor find the audio_id column the
            // genre mapping produces.
            cursor = addFileColumns(songCursor, true);
            songCursor.close();
        } else {
            Set<String> dbColumns = new HashSet<>();
            Set<String> fileColumns = new HashSet<>();
            for (int i = 0; i < plan.mColumns.length; i++) {
                Column column = plan.mColumns[i];
                if (column.mDirect) {
                    dbColumns.add(column.mSql);
                } else {
                    fileColumns.add(column.mSql);
                }
            }
            cursor = querySongsWithFiles(dbColumns, fileColumns, selectionSql, sortOrder, null, Action.GENRE_SONGS);
        }
        return cursor;
    }

    /**
     * Maps song columns in both directions, with mType choosing the mapping. Index lookups turn a
     * public name into SQL through ColumnMap, then rewrite the p. and s. table prefixes into the
     * p_ and s_ alias prefixes. Name lookups strip those prefixes and translate them back.
     */
    private static final class SongCursor extends CursorWrapper {
        String[] mColumnNames;
        Action mType;

        SongCursor(Cursor wrappedCursor, Action type) {
            super(wrappedCursor);
            this.mType = type;
        }

        @Override
        public final int getColumnIndex(String columnName) {
            String sqlName;
            switch (this.mType) {
                case SONGS:
                    sqlName = ColumnMap.Tables.SONG.mapToSql(columnName);
                    break;
                case PLAYLIST_SONGS:
                    // If the map yields p.ordinal, this becomes p_ordinal, the alias used in
                    // SONG_PLAYLIST_PROJECTION.
                    sqlName = ColumnMap.Tables.PLAYLIST.SONGS.mapToSql(columnName).replace("p.", "p_");
                    break;
                case GENRE_SONGS:
                    sqlName = ColumnMap.Tables.GENRE.SONGS.mapToSql(columnName);
                    break;
                default:
                    throw new IllegalArgumentException("unsupported song type: " + this.mType);
            }
            // The s. to s_ rewrite runs for every type; for example s.title becomes s_title, the
            // alias from resolveSongColumn.
            return getWrappedCursor().getColumnIndex(sqlName.replace("s.", "s_"));
        }

        @Override
        public final int getColumnIndexOrThrow(String columnName) {
            String sqlName;
            switch (this.mType) {
                case SONGS:
                    sqlName = ColumnMap.Tables.SONG.mapToSql(columnName);
                    break;
                case PLAYLIST_SONGS:
                    sqlName = ColumnMap.Tables.PLAYLIST.SONGS.mapToSql(columnName).replace("p.", "p_");
                    break;
                case GENRE_SONGS:
                    sqlName = ColumnMap.Tables.GENRE.SONGS.mapToSql(columnName);
                    break;
                default:
                    throw new IllegalArgumentException("unsupported song type: " + this.mType);
            }
            return getWrappedCursor().getColumnIndexOrThrow(sqlName.replace("s.", "s_"));
        }

        @Override
        public final String getColumnName(int columnIndex) {
            // The wrapped cursor reports alias names; these are converted to the public names for
            // this type.
            String sqlName = getWrappedCursor().getColumnName(columnIndex);
            switch (this.mType) {
                case SONGS:
                    return mapSongColumnName(sqlName);
                case PLAYLIST_SONGS:
                    return mapPlaylistSongColumnName(sqlName);
                case GENRE_SONGS:
                    return mapGenreSongColumnName(sqlName);
                default:
                    throw new IllegalArgumentException("unsupported song type: " + this.mType);
            }
        }

        @Override
        public final String[] getColumnNames() {
            // Mapped once and cached, like the other wrappers; an unknown column throws while the
            // cache is being built.
            if (this.mColumnNames == null) {
                String[] rawColumnNames = getWrappedCursor().getColumnNames();
                this.mColumnNames = Arrays.copyOf(rawColumnNames, rawColumnNames.length);
                for (int i = 0; i < this.mColumnNames.length; i++) {
                    String sqlName = this.mColumnNames[i];
                    switch (this.mType) {
                        case SONGS:
                            this.mColumnNames[i] = mapSongColumnName(sqlName);
                            break;
                        case PLAYLIST_SONGS:
                            this.mColumnNames[i] = mapPlaylistSongColumnName(sqlName);
                            break;
                        case GENRE_SONGS:
                            this.mColumnNames[i] = mapGenreSongColumnName(sqlName);
                            break;
                        default:
                            throw new IllegalArgumentException("unsupported song type: " + this.mType);
                    }
                }
            }
            return this.mColumnNames;
        }

        @Override
        public final void close() {
            // Closes the wrapped cursor, then drops the cached names.
            super.close();
            if (this.mColumnNames != null) {
                Arrays.fill(this.mColumnNames, null);
                this.mColumnNames = null;
            }
        }

        /**
         * Strips p_ and handles the playlist membership names; for example p_ordinal becomes
         * play_order and p_ps_song_id becomes audio_id. Other names go to mapSongColumnName
         * unchanged.
         */
        private String mapPlaylistSongColumnName(String columnName) {
            String sqlName = columnName.replace("p_", "");
            if ("ps_song_id".equals(sqlName)) {
                return "audio_id";
            }
            if ("playlist_id".equals(sqlName)) {
                return "playlist_id";
            }
            if ("ordinal".equals(sqlName)) {
                return "play_order";
            }
            if ("source".equals(sqlName) || "name".equals(sqlName)) {
                return sqlName;
            }
            return mapSongColumnName(columnName);
        }

        /**
         * Strips s_ and maps to public names; for example s_song_id becomes _id and s_song_artist
         * becomes artist. album_id and artist_id arrive unprefixed and keep their names. Anything
         * unknown throws.
         */
        private String mapSongColumnName(String columnName) {
            String sqlName = columnName.replace("s_", "");
            if ("song_id".equals(sqlName)) {
                return "_id";
            }
            if ("_data".equals(sqlName) || "_display_name".equals(sqlName) || "mime_type".equals(sqlName)) {
                return sqlName;
            }
            if ("title".equals(sqlName)) {
                return "title";
            }
            if ("album".equals(sqlName)) {
                return "album";
            }
            if ("song_artist".equals(sqlName)) {
                return "artist";
            }
            if ("duration".equals(sqlName)) {
                return "duration";
            }
            if ("is_alarm".equals(sqlName) || "is_music".equals(sqlName) || "is_notification".equals(sqlName) || "is_podcast".equals(sqlName) || "is_ringtone".equals(sqlName)) {
                return sqlName;
            }
            if ("track".equals(sqlName)) {
                return "track";
            }
            if ("album_id".equals(sqlName) || "artist_id".equals(sqlName)) {
                return sqlName;
            }
            if ("album_artist".equals(sqlName)) {
                return "album_artist";
            }
            if ("genre".equals(sqlName)) {
                return "genre";
            }
            if ("coverart_id".equals(sqlName) || "external_id".equals(sqlName) || "features".equals(sqlName) || "rating".equals(sqlName) || "state".equals(sqlName) || "sync_order".equals(sqlName) || "play_count".equals(sqlName)) {
                return sqlName;
            }
            throw new IllegalArgumentException("Invalid colum: " + sqlName);
        }

        /**
         * Same as the song mapping, except that the song id is exposed as audio_id; this is why
         * addFileColumns redirects _id for genre queries.
         */
        private String mapGenreSongColumnName(String columnName) {
            String sqlName = columnName.replace("s_", "");
            if ("song_id".equals(sqlName)) {
                return "audio_id";
            }
            return mapSongColumnName(columnName);
        }
    }

    /**
     * Result of resolveColumns. mColumns is null when no projection was given. mAllDirect is true
     * only when a projection was given and every column is a database column.
     */
    private static final class ColumnPlan {
        boolean mAllDirect;
        Column[] mColumns;

        ColumnPlan(Column[] columns) {
            this.mColumns = columns;
        }
    }

    /**
     * When mDirect is true, mSql holds an aliased SQL expression; when false, it holds the public
     * name of a computed file column.
     */
    private static final class Column {
        boolean mDirect;
        String mSql;

        private Column() {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private no-argument
         * one.
         */
        Column(byte b) {
            this();
        }
    }

    // Inlines each argument, escaped, at the next placeholder after the previous one.
    private String bindArgs(String selection, String[] selectionArgs) {
        // Returns selection unchanged when selection or selectionArgs is null. Extra arguments are
        // dropped once no placeholder is left, and unmatched placeholders stay in the text.
        String selectionSql = selection;
        if (selection != null && selectionArgs != null) {
            int from = 0;
            for (String arg : selectionArgs) {
                int index = selectionSql.indexOf('?', from);
                if (index < 0) {
                    break;
                }
                String escaped = DatabaseUtils.sqlEscapeString(arg);
                selectionSql = selectionSql.substring(0, index) + escaped + selectionSql.substring(index + 1);
                // Searching resumes past the inserted text, so a ? inside an argument is not
                // treated as a placeholder. Example: "a = ? AND b = ?" with {"x?","y"}: the first
                // ? at 4 becomes 'x?', from becomes 8, and the next ? is found at 17, giving "a =
                // 'x?' AND b = 'y'".
                from = index + escaped.length();
            }
        }
        return selectionSql;
    }

    @Override
    public String getType(Uri uri) {
        // Unknown URIs get IllegalArgumentException, and matched ones
        // UnsupportedOperationException; no MIME type is ever returned.
        int code = URI_MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Invalid content URI: " + uri);
        }
        throw new UnsupportedOperationException("Action unsupported for content URI: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = URI_MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Invalid content URI: " + uri);
        }
        throw new UnsupportedOperationException("Action unsupported for content URI: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Logs the URI, the selection and each argument before checking the URI; the delete itself
        // always throws.
        Log.d(CALLER, "delete uri : " + uri.toString() + " selection : " + selection);
        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                Log.d(CALLER, "selectionArgs [" + i + "] : " + selectionArgs[i]);
            }
        }
        int code = URI_MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Invalid content URI: " + uri);
        }
        throw new UnsupportedOperationException("Action unsupported for content URI: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = URI_MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Invalid content URI: " + uri);
        }
        throw new UnsupportedOperationException("Action unsupported for content URI: " + uri);
    }
}
