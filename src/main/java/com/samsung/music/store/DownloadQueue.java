/*
 * Keeps a music library in SQLite tables for songs, playlists, playlist membership, a download
 * queue, play history and sync records, and answers both the app's list calls and a content
 * provider's cursor queries. Songs are written through songValues and read back by column position
 * in readSong, so SONG_COLUMNS fixes the layout both sides rely on. Most song reads prepend the
 * current filterLevel as the first bound argument (withLevel) to hide songs whose state is below
 * it. A sync run goes through setListener, which runs the locator inside one transaction with
 * SyncCallback writing each report. beginTransaction or withTransaction must be paired with
 * endTransaction or flush.
 */
package com.samsung.music.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaAlbum;
import com.samsung.music.model.AriaArtist;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The radio version's music library on SQLite: its songs (stored and catalog ones), playlists
 * (the four the library makes itself, then the user's) and the download queue. Songs below the
 * filter level (a state under it) are hidden from counts and lists.
 */
public class DownloadQueue extends Db.OpenHelper implements IMusicDb {
    /**
     * Column order matters: readSong reads indexes 0 to 22 by position, and each query appends ",
     * catalog" as index 23, which readSong looks up by name instead.
     */
    private static final String SONG_COLUMNS = "song_id, coverart_id, external_id, title, song_artist, album, "
            + "album_artist, rating, track, duration, state, features, sync_order, genre, play_count, date_added, disc_id, cut, "
            + "mp3_url, preview_url, release_date, price_text, price";
    /** Seconds a song counts as recently added. */
    private static final int RECENT_SECONDS = 14 * 24 * 3600;

    /**
     * Gives the context for the open helper and the cover art manager that every built song and
     * album receives.
     */
    private final MusicApplication app;
    /**
     * Minimum song state that counts as visible; it starts at 0 and is read each time a query
     * builds its arguments, so a change applies from the next query on.
     */
    private int filterLevel;
    /**
     * Kept only in memory: playlist edits add one to it, addPlaylistSongs overwrites it and
     * getVersion reports it; a new instance starts again at 0.
     */
    private int version;

    public DownloadQueue(MusicApplication app) {
        super(app.context);
        this.app = app;
    }

    /**
     * Turns the platform's unchecked SQLiteException into MusicDbException so callers handle one
     * checked type; the first call may open or create the database.
     */
    private SQLiteDatabase db() throws MusicDbException {
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            throw new MusicDbException(e);
        }
    }

    /**
     * Reads the first column of the first row, giving 0 when the query returns no rows; the cursor
     * is closed even when reading throws.
     */
    private int count(String sql, String... args) throws MusicDbException {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The row's catalog flag picks the class: only catalog rows read the purchase columns 16 to
     * 22, and for other rows those columns are ignored.
     */
    private static AriaSong readSong(Cursor c, MusicApplication app) {
        AriaSong song;
        if (c.getInt(c.getColumnIndexOrThrow("catalog")) != 0) {
            CatalogSong catalogSong = new CatalogSong(app.coverArtManager);
            catalogSong.discId = c.getString(16);
            catalogSong.cut = c.getInt(17);
            catalogSong.mp3URL = c.getString(18);
            catalogSong.previewMP3URL = c.getString(19);
            catalogSong.releaseDate = c.getString(20);
            catalogSong.priceText = c.getString(21);
            catalogSong.priceFloat = c.getFloat(22);
            song = catalogSong;
        } else {
            song = new AriaSong(app.coverArtManager);
        }
        // Columns 0 to 15 go to reset in SONG_COLUMNS order, for example index 10 is state and
        // index 15 is date_added.
        song.reset(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5),
                c.getString(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getInt(11), c.getInt(12),
                c.getString(13), c.getInt(14), c.getInt(15));
        return song;
    }

    /**
     * Returns only the first matching row and applies no filter level, so hidden songs are found
     * too; a database error also yields null, the same as no match.
     */
    private AriaSong findSong(String where, String... args) {
        try {
            Cursor c = db().rawQuery("SELECT " + SONG_COLUMNS + ", catalog FROM songs WHERE " + where, args);
            try {
                return c.moveToFirst() ? readSong(c, app) : null;
            } finally {
                c.close();
            }
        } catch (MusicDbException e) {
            return null;
        }
    }

    /**
     * The catalog columns are put only for a CatalogSong, and path is never put; insertRows and
     * onSongAdded add path themselves before replacing a row.
     */
    private static ContentValues songValues(AriaSong song) {
        ContentValues v = new ContentValues();
        v.put("song_id", song.id);
        v.put("coverart_id", song.getInternalCoverArtId());
        v.put("external_id", song.externalId);
        v.put("title", song.songTitle);
        v.put("song_artist", song.songArtist);
        v.put("album", song.albumTitle);
        v.put("album_artist", song.albumArtist);
        v.put("rating", song.rating);
        v.put("track", song.track);
        v.put("duration", song.length);
        v.put("state", song.state);
        v.put("features", song.features);
        v.put("sync_order", song.syncOrder);
        v.put("genre", song.genre);
        v.put("play_count", song.playCount);
        v.put("date_added", song.dateAdded);
        boolean catalog = song instanceof CatalogSong;
        v.put("catalog", catalog ? 1 : 0);
        if (catalog) {
            CatalogSong c = (CatalogSong) song;
            v.put("disc_id", c.discId);
            v.put("cut", c.cut);
            v.put("mp3_url", c.mp3URL);
            v.put("preview_url", c.previewMP3URL);
            v.put("release_date", c.releaseDate);
            v.put("price_text", c.priceText);
            v.put("price", c.priceFloat);
        }
        return v;
    }

    /** Stores a catalog song (or replaces it). */
    public final void addSong(CatalogSong song) throws MusicDbException {
        // With CONFLICT_REPLACE a row that clashes on a unique key is deleted and the new one
        // inserted, so columns absent from the values are not carried over from the old row.
        db().insertWithOnConflict("songs", null, songValues(song), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * All songs go in one transaction: if any insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back every song of the array.
     */
    public final void addSongs(CatalogSong[] songs) throws MusicDbException {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (CatalogSong song : songs) {
                addSong(song);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- filter and flags

    public final void setFilterLevel(int level, boolean refresh) {
        // Only stores the level; nothing already returned changes, and the refresh flag is not
        // read here.
        filterLevel = level;
    }

    /** Songs holding flag get replacement instead; returns how many changed. */
    public final int replaceFlags(int flag, int replacement) throws MusicDbException {
        // Counted before the update because execSQL reports no row count; the count uses the same
        // condition, so it matches the rows the update touches.
        int changed = count("SELECT COUNT(*) FROM songs WHERE (state & ?) != 0", Integer.toString(flag));
        // Clears the flag bits and sets the replacement bits; for example flag 4, replacement 1
        // turns state 6 into (6 & ~4) | 1 = 3 and state 5 into 1.
        db().execSQL("UPDATE songs SET state = (state & ~?) | ? WHERE (state & ?) != 0",
                new Object[] { flag, replacement, flag });
        return changed;
    }

    /**
     * A replacement of 0 just removes the flag's bits from every song holding any of them.
     */
    public final int clearFlag(int flag) throws MusicDbException {
        return replaceFlags(flag, 0);
    }

    // ---- playlists

    /** The library's own playlists, in the order the lists show them. */
    private static AriaPlaylist[] smartPlaylists() {
        // A new array on each call, so callers may not change a shared one; order here is the
        // order allPlaylists puts first.
        return new AriaPlaylist[] { AriaPlaylist.RECENTLY_ADDED, AriaPlaylist.MOST_PLAYED, AriaPlaylist.STARRED_SONGS,
                AriaPlaylist.ON_MY_DEVICE };
    }

    /**
     * The four fixed playlist objects always come first, then stored playlists sorted by name;
     * stored rows carrying one of the fixed ids are skipped so they never appear twice.
     */
    private ArrayList<AriaPlaylist> allPlaylists() throws MusicDbException {
        ArrayList<AriaPlaylist> list = new ArrayList<AriaPlaylist>();
        for (AriaPlaylist smart : smartPlaylists()) {
            list.add(smart);
        }
        Cursor c = db().rawQuery("SELECT playlist_id, name, source, features FROM playlists WHERE playlist_id NOT IN (?, ?, ?, ?)"
                + " ORDER BY name", new String[] { AriaPlaylist.RECENTLY_ADDED_PLAYLIST_ID,
                AriaPlaylist.MOST_PLAYED_PLAYLIST_ID, AriaPlaylist.STARRED_SONGS_PLAYLIST_ID,
                AriaPlaylist.ON_MY_DEVICE_PLAYLIST_ID });
        try {
            while (c.moveToNext()) {
                // Rows are built with the four stored columns only; no song count is read for them
                // here.
                list.add(new AriaPlaylist(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Copies the playlists from offset into out; returns how many. */
    public final int getPlaylists(int offset, AriaPlaylist[] out, boolean premium, boolean withSmart)
            throws MusicDbException {
        // Only null slots of out get a new object, existing ones are reset in place; for example 6
        // playlists, offset 2 and out of length 3 fill indexes 2 to 4 and return 3, and an offset
        // at or past the end returns 0.
        ArrayList<AriaPlaylist> list = allPlaylists();
        int n = 0;
        for (int i = offset; i < list.size() && n < out.length; i++, n++) {
            AriaPlaylist p = list.get(i);
            if (out[n] == null) {
                out[n] = new AriaPlaylist();
            }
            out[n].reset(p.id, p.name, p.source, p.features, p.songCount);
        }
        return n;
    }

    public final int getPlaylistIds(int offset, String[] out, boolean premium, boolean withSmart)
            throws MusicDbException {
        // Same window as getPlaylists, but copies only ids; the list is queried again on every
        // call.
        ArrayList<AriaPlaylist> list = allPlaylists();
        int n = 0;
        for (int i = offset; i < list.size() && n < out.length; i++, n++) {
            out[n] = list.get(i).id;
        }
        return n;
    }

    /** Songs below the filter level are hidden: the selection's first argument (withLevel). */
    private static final String VISIBLE = "state >= ?";

    /**
     * VISIBLE's placeholder comes first in every selection that uses it, so the level must be the
     * first argument; with filterLevel 2, withLevel("a", "b") gives {"2", "a", "b"}.
     */
    private String[] withLevel(String... args) {
        String[] all = new String[args.length + 1];
        all[0] = Integer.toString(filterLevel);
        System.arraycopy(args, 0, all, 1, args.length);
        return all;
    }

    /** The songs of a playlist: those it holds, or for the library's own ones, those it selects. */
    private String playlistSelection(AriaPlaylist playlist) {
        // Each selection's placeholders must match playlistArgs for the same playlist; the starred
        // playlist and user playlists fall through to membership in playlist_songs under their own
        // id.
        if (playlist.isRecentlyAdded()) {
            return "date_added > ?";
        } else if (playlist.isMostPlayed()) {
            return "play_count > 0";
        } else if (playlist.isOnMyPhone()) {
            return "(state & ?) != 0";
        }
        return "song_id IN (SELECT song_id FROM playlist_songs WHERE playlist_id = ?)";
    }

    private String[] playlistArgs(AriaPlaylist playlist) {
        if (playlist.isRecentlyAdded()) {
            // The cutoff is in seconds: now minus 1,209,600, so at 2,000,000 seconds only songs
            // with date_added above 790,400 count as recent.
            return new String[] { Long.toString(System.currentTimeMillis() / 1000 - RECENT_SECONDS) };
        } else if (playlist.isMostPlayed()) {
            return new String[0];
        } else if (playlist.isOnMyPhone()) {
            return new String[] { Integer.toString(AriaSong.ON_MY_PHONE) };
        }
        return new String[] { playlist.id };
    }

    /** Stores the playlist (a new one, given an id, or its new name) and returns how many songs it has. */
    @Override
    public final int insertPlaylist(AriaPlaylist playlist) throws MusicDbException {
        // A null id gets a random UUID written into the caller's object, so the caller keeps the
        // id under which the row was stored.
        if (playlist.id == null) {
            playlist.id = UUID.randomUUID().toString();
        }
        ContentValues v = new ContentValues();
        v.put("playlist_id", playlist.id);
        v.put("name", playlist.name);
        v.put("source", playlist.source);
        v.put("features", playlist.features);
        // Updates the row when it exists and inserts it only when the update touched no row, so
        // calling this again renames rather than duplicates.
        if (db().update("playlists", v, "playlist_id = ?", new String[] { playlist.id }) == 0) {
            db().insert("playlists", null, v);
        }
        // The returned count applies the filter level, so hidden songs of the playlist are not
        // counted.
        return count("SELECT COUNT(*) FROM songs WHERE " + VISIBLE + " AND " + playlistSelection(playlist),
                withLevel(playlistArgs(playlist)));
    }

    /** A song without an id (what a station plays next) is in no playlist. */
    public final boolean isStarred(AriaSong song) throws MusicDbException {
        // The null check short-circuits, so no query runs for a song without an id.
        return song.id != null && count("SELECT COUNT(*) FROM playlist_songs WHERE playlist_id = ? AND song_id = ?",
                AriaPlaylist.STARRED_SONGS_PLAYLIST_ID, song.id) > 0;
    }

    @Override
    public final void addSongsToPlaylist(AriaPlaylist playlist, String[] songIds) throws MusicDbException {
        // Runs first so the playlist row exists and a missing id is assigned before membership
        // rows use it.
        insertPlaylist(playlist);
        // New songs are appended after the current rows; with 3 rows already held, two songs get
        // positions 3 and 4.
        int position = count("SELECT COUNT(*) FROM playlist_songs WHERE playlist_id = ?", playlist.id);
        for (String songId : songIds) {
            ContentValues v = new ContentValues();
            v.put("playlist_id", playlist.id);
            v.put("song_id", songId);
            v.put("position", position++);
            db().insert("playlist_songs", null, v);
        }
        // Raised once per call, however many songs were added.
        version++;
    }

    public final void removeSongFromPlaylist(AriaPlaylist playlist, String songId) throws MusicDbException {
        // Removes every row of that song in the playlist; other rows keep their positions, so
        // position numbers can have gaps.
        db().delete("playlist_songs", "playlist_id = ? AND song_id = ?", new String[] { playlist.id, songId });
        version++;
    }

    // ---- lists of the library

    /** The songs that show and match where (a selection with ? for each argument), by title. */
    public final ArrayList<AriaSong> getSongs(String where, String... args) throws MusicDbException {
        // The caller's selection is wrapped in parentheses so an OR inside it cannot bypass the
        // visibility test; args must supply one value per placeholder of where, after the level
        // that withLevel prepends.
        ArrayList<AriaSong> songs = new ArrayList<AriaSong>();
        Cursor c = db().rawQuery("SELECT " + SONG_COLUMNS + ", catalog FROM songs WHERE " + VISIBLE + " AND ("
                + where + ") ORDER BY title", withLevel(args));
        try {
            while (c.moveToNext()) {
                songs.add(readSong(c, app));
            }
        } finally {
            c.close();
        }
        return songs;
    }

    /**
     * Ordered by title, not by the playlist's stored positions.
     */
    public final ArrayList<AriaSong> getPlaylistSongs(AriaPlaylist playlist) throws MusicDbException {
        return getSongs(playlistSelection(playlist), playlistArgs(playlist));
    }

    /** The albums of the songs that show (of one artist, or all for null), by title. */
    public final ArrayList<AriaAlbum> getAlbums(String artist) throws MusicDbException {
        ArrayList<AriaAlbum> albums = new ArrayList<AriaAlbum>();
        // Grouped by album title alone, so albums of the same name by different artists become one
        // entry; with an artist, it matches either song or album artist, hence the name twice
        // after the level.
        Cursor c = db().rawQuery("SELECT album, COALESCE(album_artist, song_artist), COUNT(*), MIN(coverart_id) FROM songs"
                + " WHERE " + VISIBLE + " AND album IS NOT NULL" + (artist != null ? " AND (song_artist = ? OR album_artist = ?)" : "")
                + " GROUP BY album ORDER BY album", artist != null ? withLevel(artist, artist) : withLevel());
        try {
            while (c.moveToNext()) {
                AriaAlbum album = new AriaAlbum(app.coverArtManager);
                album.setDetails(c.getString(0), c.getString(1), c.getInt(2), c.getString(3));
                albums.add(album);
            }
        } finally {
            c.close();
        }
        return albums;
    }

    public final ArrayList<AriaArtist> getArtists() throws MusicDbException {
        ArrayList<AriaArtist> artists = new ArrayList<AriaArtist>();
        // Songs without an artist are left out, so every returned name is non-null.
        Cursor c = db().rawQuery("SELECT song_artist, COUNT(*) FROM songs WHERE " + VISIBLE
                + " AND song_artist IS NOT NULL GROUP BY song_artist ORDER BY song_artist", withLevel());
        try {
            while (c.moveToNext()) {
                AriaArtist artist = new AriaArtist();
                artist.setNameAndSongCount(c.getString(0), c.getInt(1));
                artists.add(artist);
            }
        } finally {
            c.close();
        }
        return artists;
    }

    /** The playlist of an id, null when the library has none. */
    public final AriaPlaylist getPlaylist(String id) throws MusicDbException {
        // Scans allPlaylists, which queries the table on each call; an unknown or null id returns
        // null.
        for (AriaPlaylist playlist : allPlaylists()) {
            if (playlist.id.equals(id)) {
                return playlist;
            }
        }
        return null;
    }

    // ---- albums and artists (of the stored songs)

    public final AriaAlbum getAlbum(String artist, String title) throws MusicDbException {
        // Matches the given artist as album or song artist, and returns null when no visible song
        // matches; the returned album carries the passed title and artist, not stored spellings.
        Cursor c = db().rawQuery("SELECT COUNT(*), MIN(coverart_id) FROM songs WHERE " + VISIBLE
                + " AND album = ? AND (album_artist = ? OR song_artist = ?)", withLevel(title, artist, artist));
        try {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                AriaAlbum album = new AriaAlbum(app.coverArtManager);
                album.setDetails(title, artist, c.getInt(0), c.getString(1));
                return album;
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Always returns an artist, with a song count of 0 when no visible song has that name.
     */
    public final AriaArtist getArtist(String name) throws MusicDbException {
        AriaArtist artist = new AriaArtist();
        artist.setNameAndSongCount(name, count("SELECT COUNT(*) FROM songs WHERE " + VISIBLE + " AND song_artist = ?",
                withLevel(name)));
        return artist;
    }

    /**
     * Falls back to artistName when name is null, so either field can identify the artist.
     */
    private static String nameOf(AriaArtist artist) {
        return artist.name != null ? artist.name : artist.artistName;
    }

    /**
     * Counts the same rows fetchAlbumSongs lists, filter level included.
     */
    public final int countAlbumSongs(AriaAlbum album) throws MusicDbException {
        return count("SELECT COUNT(*) FROM songs WHERE " + VISIBLE + " AND album = ? AND (album_artist = ? OR song_artist = ?)",
                withLevel(album.title, album.artist, album.artist));
    }

    public final int countArtistSongs(AriaArtist artist) throws MusicDbException {
        return count("SELECT COUNT(*) FROM songs WHERE " + VISIBLE + " AND song_artist = ?", withLevel(nameOf(artist)));
    }

    /** Copies the album's songs from offset into out; returns how many. */
    public final int fetchAlbumSongs(AriaAlbum album, int offset, AriaSong[] out) throws MusicDbException {
        // Loads every matching song and then copies the window, so offset paging still reads the
        // whole album each time.
        return copy(getSongs("album = ? AND (album_artist = ? OR song_artist = ?)", album.title, album.artist,
                album.artist), offset, out);
    }

    public final int fetchArtistSongs(AriaArtist artist, int offset, AriaSong[] out) throws MusicDbException {
        return copy(getSongs("song_artist = ?", nameOf(artist)), offset, out);
    }

    // ---- recently played

    /** A song (or, with no song, a station) began to play: it heads the recently played. */
    public final void addRecentlyPlayed(AriaSong song, RadioStation station) throws MusicDbException {
        // A station is recorded only when no song is given; with both null a row with no ids is
        // still inserted; played is in milliseconds.
        ContentValues v = new ContentValues();
        v.put("song_id", song != null ? song.id : null);
        v.put("station_id", song == null && station != null ? station.getId() : null);
        v.put("station_name", song == null && station != null ? station.getName() : null);
        v.put("played", System.currentTimeMillis());
        db().insert("recently_played", null, v);
    }

    /** The songs played last, the latest first. */
    public final AriaSong[] getRecentSongs() throws MusicDbException {
        ArrayList<AriaSong> songs = new ArrayList<AriaSong>();
        // The inner query keeps each song's latest play time so a song played many times appears
        // once; history rows whose song is no longer stored, or is hidden, never join.
        Cursor c = db().rawQuery("SELECT " + SONG_COLUMNS + ", catalog FROM songs JOIN (SELECT song_id AS played_id, "
                + "MAX(played) AS last FROM recently_played GROUP BY song_id) ON played_id = song_id WHERE " + VISIBLE
                + " ORDER BY last DESC", withLevel());
        try {
            while (c.moveToNext()) {
                songs.add(readSong(c, app));
            }
        } finally {
            c.close();
        }
        return songs.toArray(new AriaSong[songs.size()]);
    }

    /** The stations played last, the latest first. */
    public final RadioStation[] getRecentRadio() throws MusicDbException {
        ArrayList<RadioStation> stations = new ArrayList<RadioStation>();
        // Each station appears once, ordered by its latest play; its name comes from one of the
        // group's rows, not necessarily the latest one.
        Cursor c = db().rawQuery("SELECT station_id, station_name FROM recently_played WHERE station_id IS NOT NULL "
                + "GROUP BY station_id ORDER BY MAX(played) DESC", null);
        try {
            while (c.moveToNext()) {
                RadioStation station = new RadioStation();
                station.stationId = c.getString(0);
                station.name = c.getString(1);
                stations.add(station);
            }
        } finally {
            c.close();
        }
        return stations.toArray(new RadioStation[stations.size()]);
    }

    // ---- the music provider's queries (MusicDbContentProvider): projections, selections (values bound in) and
    // orders in the database's names

    private static final String SONGS = "songs s LEFT JOIN albums al ON al.title = s.album AND al.artist = "
            + "COALESCE(s.album_artist, s.song_artist) LEFT JOIN artists ar ON ar.name = s.song_artist";

    /**
     * Uses the readable database and does not wrap SQLiteException; args bind only the
     * placeholders of where, since caller selections and sort orders are added as raw text without
     * arguments.
     */
    private Cursor select(String[] projection, String from, String where, String selection, String sortOrder,
            String... args) {
        return getReadableDatabase().rawQuery("SELECT " + (projection != null ? TextUtils.join(", ", projection) : "*")
                + " FROM " + from + " WHERE " + where + (selection != null ? " AND (" + selection + ")" : "")
                + (sortOrder != null ? " ORDER BY " + sortOrder : ""), args);
    }

    public final Cursor queryAlbums(String[] projection, String selection, String sortOrder) {
        // song_count is not written by this class; albums whose count is 0 are left out.
        return select(projection, "albums", "song_count > 0", selection, sortOrder);
    }

    public final Cursor queryAlbum(int id, String[] projection) {
        // Looks up by the table's row id, not by album title.
        return select(projection, "albums", "_id = ?", null, null, Integer.toString(id));
    }

    public final Cursor queryArtists(String[] projection, String selection, String sortOrder) {
        return select(projection, "artists", "song_count > 0", selection, sortOrder);
    }

    public final Cursor queryArtist(int id, String[] projection) {
        return select(projection, "artists", "_id = ?", null, null, Integer.toString(id));
    }

    /**
     * The derived table counts raw membership rows, so these counts ignore the filter level.
     */
    private static final String PLAYLISTS = "(SELECT _id, playlist_id, name, source, features, (SELECT COUNT(*) "
            + "FROM playlist_songs ps WHERE ps.playlist_id = playlists.playlist_id) AS song_count FROM playlists)";

    public final Cursor queryPlaylists(String[] projection, String selection, String sortOrder) {
        // "1" stands for the always-true condition because select always emits a WHERE clause.
        return select(projection, PLAYLISTS, "1", selection, sortOrder);
    }

    public final Cursor queryPlaylist(int id, String[] projection) {
        return select(projection, PLAYLISTS, "_id = ?", null, null, Integer.toString(id));
    }

    public final Cursor querySongs(String[] projection, String selection, String sortOrder) {
        // The level is bound here because the provider's own selection cannot add arguments.
        return select(projection, SONGS, "s.state >= ?", selection, sortOrder, Integer.toString(filterLevel));
    }

    public final Cursor queryPlaylistSongs(String[] projection, String playlistId, String selection, String sortOrder) {
        // Arguments go in placeholder order, level then playlist id; without a sort order rows
        // follow their stored playlist positions.
        return select(projection, SONGS + " JOIN (SELECT ps.song_id AS ps_song_id, ps.playlist_id, ps.position AS "
                + "ordinal, pl.source, pl.name FROM playlist_songs ps JOIN playlists pl ON pl.playlist_id = "
                + "ps.playlist_id) p ON p.ps_song_id = s.song_id", "s.state >= ? AND p.playlist_id = ?", selection,
                sortOrder != null ? sortOrder : "p.ordinal", Integer.toString(filterLevel), playlistId);
    }

    /** A genre's one column, its name: the genres' projection by default (the songs' columns are not theirs). */
    private static final String[] GENRE_COLUMNS = { "DISTINCT genre" };

    public final Cursor queryGenres(String[] projection, String selection, String sortOrder) {
        // The default projection makes each genre appear once; a caller's projection replaces it
        // and loses DISTINCT.
        return select(projection != null ? projection : GENRE_COLUMNS, "songs", "genre IS NOT NULL AND state >= ?",
                selection, sortOrder, Integer.toString(filterLevel));
    }

    /** The genres of a song (by its song id). */
    public final Cursor querySongGenres(String[] projection, String songId, String selection, String sortOrder) {
        // No filter level applies here, so a hidden song's genres are still returned.
        return select(projection != null ? projection : GENRE_COLUMNS, "songs", "genre IS NOT NULL AND song_id = ?",
                selection, sortOrder, songId);
    }

    public final Cursor queryRecentlyPlayed(String[] projection, String selection) throws MusicDbException {
        // The one provider query that turns a database error into MusicDbException; newest plays
        // come first.
        try {
            return select(projection, "recently_played r LEFT JOIN songs s ON s.song_id = r.song_id", "1", selection,
                    "r.played DESC");
        } catch (SQLiteException e) {
            throw new MusicDbException(e);
        }
    }

    // ---- downloads

    public final int getPendingDownloadCount() throws MusicDbException {
        // Failed entries stay in the table but are left out of this count.
        return count("SELECT COUNT(*) FROM downloads WHERE failed = 0");
    }

    /** Queues the song for download (a stored song). */
    public final void enqueue(CatalogSong song, int priority, boolean now, int reason) throws MusicDbException {
        // The song row is stored first so nextDownload, which reads songs, can find it; replacing
        // the queue row resets failed to 0, which requeues a failed song.
        addSong(song);
        ContentValues v = new ContentValues();
        v.put("song_id", song.id);
        v.put("priority", priority);
        v.put("failed", 0);
        db().insertWithOnConflict("downloads", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The first song queued and not failed, null when none. */
    public final CatalogSong nextDownload() throws MusicDbException {
        // The lowest priority value is taken first; no filter level applies, and a row not stored
        // as catalog gives null.
        AriaSong song = findSong("song_id = (SELECT song_id FROM downloads WHERE failed = 0 ORDER BY priority LIMIT 1)");
        return song instanceof CatalogSong ? (CatalogSong) song : null;
    }

    /** A download ended: with a file it is stored (and leaves the queue), without one it failed. */
    public final void finishDownload(CatalogSong song, String path, int state) throws MusicDbException {
        // On success path and state are written and the queue row removed; on failure the row
        // stays with failed set, so isQueued(id, true) holds and the pending count drops it. The
        // steps run outside a transaction unless the caller opened one.
        if (path != null) {
            ContentValues v = new ContentValues();
            v.put("path", path);
            v.put("state", state);
            db().update("songs", v, "song_id = ?", new String[] { song.id });
            db().delete("downloads", "song_id = ?", new String[] { song.id });
        } else {
            db().execSQL("UPDATE downloads SET failed = 1 WHERE song_id = ?", new Object[] { song.id });
        }
    }

    public final ArrayList<AriaSong> getQueuedSongs() throws MusicDbException {
        // Lists failed and pending entries alike, but only visible songs.
        return getSongs("song_id IN (SELECT song_id FROM downloads)");
    }

    public final boolean isQueued(String songId, boolean failed) {
        // A null id returns false without a query.
        if (songId == null) {
            return false;
        }
        try {
            return count("SELECT COUNT(*) FROM downloads WHERE song_id = ? AND failed = ?", songId,
                    failed ? "1" : "0") > 0;
        } catch (MusicDbException e) {
            return false;
        }
    }

    /** The stored file of a song, null when it has none. */
    public final String getPath(String songId) {
        // Filter level does not apply; a missing song, a null path or a database error all give
        // null.
        if (songId == null) {
            return null;
        }
        try {
            Cursor c = db().rawQuery("SELECT path FROM songs WHERE song_id = ?", new String[] { songId });
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        } catch (MusicDbException e) {
            return null;
        }
    }

    // ---- IMusicDb

    @Override
    public final boolean isReady() {
        try {
            // Opening may create the database; a failure to open reports not ready instead of
            // throwing.
            return db().isOpen();
        } catch (MusicDbException e) {
            return false;
        }
    }

    /** Adds the songs to each playlist (their ids), at the end or in place of what it held. */
    @Override
    public final int addPlaylistSongs(int version, AriaPlaylist[] playlists, boolean append, int userId,
            boolean wait, boolean send) throws MusicDbException {
        // For each playlist, clearing its membership first when append is false, then storing its
        // row through insertPlaylist; the version given becomes the one getVersion reports, and
        // the return is always the number of playlists passed.
        for (AriaPlaylist playlist : playlists) {
            if (!append) {
                db().delete("playlist_songs", "playlist_id = ?", new String[] { playlist.id });
            }
            insertPlaylist(playlist);
        }
        this.version = version;
        return playlists.length;
    }

    @Override
    public final MediaRecord openRecord() throws MusicDbException {
        // An empty table yields a record of a null name and zeros, so callers never receive null.
        Cursor c = db().rawQuery("SELECT name, type, state, timestamp, size, version FROM records LIMIT 1", null);
        try {
            return c.moveToFirst() ? new MediaRecord(c.getString(0), c.getInt(1), c.getInt(2), c.getLong(3),
                    c.getInt(4), c.getInt(5)) : new MediaRecord(null, 0, 0, 0L, 0, 0);
        } finally {
            c.close();
        }
    }

    @Override
    public final void save(MediaRecord item) throws MusicDbException {
        // Replaces a row that clashes on a unique key of records, otherwise adds one.
        ContentValues v = new ContentValues();
        v.put("name", item.name);
        v.put("type", item.type);
        v.put("state", item.state);
        v.put("timestamp", item.timestamp);
        v.put("size", item.size);
        v.put("version", item.version);
        db().insertWithOnConflict("records", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public final void updateSongUri(AriaSong song, String uri) {
        try {
            ContentValues v = new ContentValues();
            v.put("path", uri);
            db().update("songs", v, "song_id = ?", new String[] { song.id });
        } catch (MusicDbException e) {
            android.util.Log.e("DownloadQueue", "updateSongUri", e);
        }
    }

    /**
     * Copies list[offset..] until out is full; 5 items, offset 3 and out of length 4 copy two and
     * return 2. offset must not be negative.
     */
    private static <T> int copy(ArrayList<T> list, int offset, T[] out) {
        int n = 0;
        for (int i = offset; i < list.size() && n < out.length; i++, n++) {
            out[n] = list.get(i);
        }
        return n;
    }

    /** Copies the artists (whose name holds name, or all for null) from offset into out. */
    @Override
    public final int insertArtists(String name, int offset, AriaArtist[] out) throws MusicDbException {
        // Walks backwards so removing an entry never shifts the ones not yet checked; the match is
        // case-sensitive, and a null name skips filtering so all artists remain.
        ArrayList<AriaArtist> artists = getArtists();
        for (int i = artists.size() - 1; name != null && i >= 0; i--) {
            if (!artists.get(i).name.contains(name)) {
                artists.remove(i);
            }
        }
        return copy(artists, offset, out);
    }

    /** Copies the albums of the artist name (all for null) from offset into out. */
    @Override
    public final int insertAlbums(String name, int offset, AriaAlbum[] out) throws MusicDbException {
        // A null name lists albums of every artist.
        return copy(getAlbums(name), offset, out);
    }

    /** Copies the songs whose title holds name from offset into out. */
    @Override
    public final int insertSongs(String name, int offset, AriaSong[] out) throws MusicDbException {
        // Wraps the text in % on both sides, so a null name matches every titled song; SQLite LIKE
        // ignores ASCII case, and % or _ inside name act as wildcards.
        return copy(getSongs("title LIKE ?", "%" + (name != null ? name : "") + "%"), offset, out);
    }

    @Override
    /** Copies the playlists whose name starts with name, from offset, into out; returns how many. */
    public final int insertPlaylists(String name, int offset, AriaPlaylist[] out) throws MusicDbException {
        // The match is case-sensitive and name must not be null; the fixed playlists take part as
        // well.
        ArrayList<AriaPlaylist> named = new ArrayList<AriaPlaylist>();
        for (AriaPlaylist playlist : allPlaylists()) {
            if (playlist.name != null && playlist.name.startsWith(name)) {
                named.add(playlist);
            }
        }
        return copy(named, offset, out);
    }

    /** A write applied in one transaction: the locator runs with the library as its sync callback. */
    @Override
    public final void setListener(ServiceLocator locator) throws MusicDbException {
        // Every write the locator makes through the callback shares this transaction, so an
        // exception out of execute rolls back the whole run.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            locator.execute(new SyncCallback());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void removeListener(ServiceLocator locator) throws MusicDbException {
        // Runs the locator exactly as setListener does.
        setListener(locator);
    }

    /** The library applies a sync run's reports itself (setListener); a run's own callback is not kept. */
    @Override
    public final void setCallback(String requestId, Callback callback) {
    }

    @Override
    public final void updateCatalogEntry(String name, String value, int version, int state) throws MusicDbException {
        // Changes state and version of the records rows whose name column equals value.
        ContentValues v = new ContentValues();
        v.put("state", state);
        v.put("version", version);
        db().update("records", v, "name = ?", new String[] { value });
    }

    @Override
    public final void insertRows(List rows, int mode) throws MusicDbException {
        // Rows that are not songs are skipped.
        for (Object row : rows) {
            if (row instanceof AriaSong) {
                AriaSong song = (AriaSong) row;
                ContentValues v = songValues(song);
                // a replace (its insert trigger counts the artist and album) that carries over the stored file
                v.put("path", getPath(song.id));
                db().insertWithOnConflict("songs", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    @Override
    public final IMusicDb withTransaction(boolean exclusive) throws MusicDbException {
        // The exclusive flag is not read; the returned library must later be closed with flush,
        // which commits.
        beginTransaction();
        return this;
    }

    @Override
    public final void flush() throws MusicDbException {
        // Commits: endTransaction marks the transaction successful before ending it.
        endTransaction();
    }

    @Override
    public final void updateStatus(String songId, int state) {
        try {
            ContentValues v = new ContentValues();
            v.put("state", state);
            db().update("songs", v, "song_id = ?", new String[] { songId });
        } catch (MusicDbException e) {
            android.util.Log.e("DownloadQueue", "updateStatus", e);
        }
    }

    @Override
    public final void deleteSong(AriaSong song) {
        // The three deletes are separate statements, so a failure midway leaves later tables
        // untouched; play history rows for the song are kept.
        try {
            db().delete("songs", "song_id = ?", new String[] { song.id });
            db().delete("playlist_songs", "song_id = ?", new String[] { song.id });
            db().delete("downloads", "song_id = ?", new String[] { song.id });
        } catch (MusicDbException e) {
            android.util.Log.e("DownloadQueue", "deleteSong", e);
        }
    }

    @Override
    public final AriaSong findSongByPath(String idOrPath) {
        // One string is tried both as song id and as stored path.
        return findSong("song_id = ? OR path = ?", idOrPath, idOrPath);
    }

    @Override
    public final int getVersion() throws MusicDbException {
        // Returns the in-memory counter, not a value stored in the database.
        return version;
    }

    @Override
    public final AriaSong findSongByTitle(String title) throws MusicDbException {
        return findSong("title = ?", title);
    }

    @Override
    public final int countAll() throws MusicDbException {
        // Counts every row, hidden songs included, unlike countSongs.
        return count("SELECT COUNT(*) FROM songs");
    }

    @Override
    public final CatalogSong findCatalogSong(String id) {
        // Only rows flagged as catalog match, so a plain song with the same id gives null.
        AriaSong song = findSong("song_id = ? AND catalog = 1", id);
        return song instanceof CatalogSong ? (CatalogSong) song : null;
    }

    @Override
    public final boolean hasSong(String id) {
        // Hidden songs count as present; a database error gives false.
        return findSong("song_id = ?", id) != null;
    }

    @Override
    public final void beginTransaction() throws MusicDbException {
        // Platform transactions nest, so this can run inside setListener's transaction.
        db().beginTransaction();
    }

    @Override
    public final void endTransaction() throws MusicDbException {
        // Always marks the transaction successful, so everything since the matching
        // beginTransaction commits; without an open transaction the platform throws.
        SQLiteDatabase db = db();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** How many playlists there are, or (withPlaylists false) how many songs show. */
    @Override
    public final int countSongs(boolean premium, boolean withPlaylists) throws MusicDbException {
        // The playlist count includes the four fixed playlists, and the song count applies the
        // filter level.
        return withPlaylists ? allPlaylists().size() : count("SELECT COUNT(*) FROM songs WHERE " + VISIBLE, withLevel());
    }

    /** The library as a sync run's callback: each song and playlist reported is stored or removed. */
    private final class SyncCallback implements Callback {
        /**
         * Progress, batch, cancel and other status reports store nothing, so they leave the
         * transaction unchanged.
         */
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onBatchReady(int batch, ArrayList list) {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onSongRemoved(AriaSong song) {
            // Goes through deleteSong, so errors are logged rather than aborting the run.
            deleteSong(song);
        }

        @Override
        public void onSongAdded(AriaSong song) throws MusicDbException {
            // The stored path is read before the replace, since the replace drops the old row and
            // songValues carries no path.
            ContentValues v = songValues(song);
            v.put("path", getPath(song.id));
            db().insertWithOnConflict("songs", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public void onReset() throws MusicDbException {
            // Removes only songs not flagged as catalog; membership, queue and history rows for
            // them stay.
            db().delete("songs", "catalog = 0", null);
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onNameChanged(String name) {
        }

        @Override
        public void onTitleChanged(String name) {
        }

        @Override
        public void onItemChanged(String name, String itemURI) {
        }

        @Override
        public void onPlaylistUpdated(AriaPlaylist playlist, String[] songIds) throws MusicDbException {
            // Stores the playlist row even without songs; given songs are appended after what it
            // already holds, and insertPlaylist runs again inside addSongsToPlaylist without
            // creating a second row.
            insertPlaylist(playlist);
            if (songIds != null) {
                addSongsToPlaylist(playlist, songIds);
            }
        }

        @Override
        public void onPlaylistRemoved(AriaPlaylist playlist) throws MusicDbException {
            // Removes the playlist row and its membership rows; the songs themselves stay stored.
            db().delete("playlists", "playlist_id = ?", new String[] { playlist.id });
            db().delete("playlist_songs", "playlist_id = ?", new String[] { playlist.id });
        }

        @Override
        public void onError(int message) {
        }

        @Override
        public void onListLoaded(List list) throws MusicDbException {
            // Goes through insertRows, so only song entries of the list are stored and each keeps
            // its stored path.
            insertRows(list, 0);
        }

        @Override
        public void onClose() {
        }
    }
}
