/*
 * Keeps the app's own playlists, their member tracks, a single basket id and cached featured album
 * and track entries in a local SQLite database, and defines the plain record types those rows are
 * read into. A process-wide singleton obtained through getInstance shares one static writable
 * database handle, and most methods first check that this handle is open. Methods that write lock
 * on the class object, and most wrap their statements in a transaction. Playlist id 1 is treated
 * throughout as the Now Playing list, with its own item limit, a seven-day expiry and a
 * move-to-end rule for repeated tracks. Storage errors caught in write paths are reported to the
 * user through an alert dialog built on the wrapped context.
 */
package com.samsung.music.contentProvider;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.CommonStructure;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.screen.common.SearchAdapter;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends ContextWrapper so that errorDialog can build dialogs and load string resources from the
 * context passed to the first getInstance call; all instances share the static fields below.
 */
public class DBController extends ContextWrapper {
    /**
     * Singleton instance, created once by getInstance and cleared by release; it keeps the context
     * given when it was first created.
     */
    private static DBController mThis = null;
    /**
     * Shared database handle, static so it outlives any one instance. getInstance reopens it when
     * it is null or closed, and closeDB or release close it. Methods that write to it synchronize
     * on DBController.class.
     */
    private static SQLiteDatabase mDb = null;

    /**
     * Limit used both for the number of playlists and for the number of tracks in any playlist
     * other than id 1.
     */
    public static final int MAX_PLAYLIST_NUM = 999;
    /**
     * Track limit for playlist id 1, the Now Playing list, applied when inserting.
     */
    public static final int MAX_NOW_PLAYINGLIST_ITEM_NUM = 999;
    /**
     * Age after which Now Playing rows are deleted: 7 * 24 * 3600 = 604800 seconds, compared
     * against date_added, which is stored in seconds.
     */
    public static final int MAX_NOW_PLAYINGLIST_ITEM_EXPIRE_TIME = 7 * 24 * 3600; // Second

    /**
     * The result codes are negative so callers can tell them apart from the row ids returned by
     * createMyPlaylist; SQLiteDatabase.insert also returns -1 on failure, which matches
     * RESULT_CODE_ERROR.
     */
    public static final int RESULT_CODE_ERROR = -1;
    public static final int RESULT_CODE_DUPLICATE_NAME = -2;
    public static final int RESULT_CODE_OUT_OF_LIMIT = -3;
    public static final int RESULT_CODE_SUCCESS = 1;

    private DBController(Context base) {
        super(base);
    }

    /**
     * Returns the shared instance, creating it on first use. It opens a writable database through
     * the helper whenever the handle is missing or was closed, so a call after closeDB gets a
     * working handle again while keeping the same instance.
     */
    public static DBController getInstance(Context context) {
        if (mThis == null) {
            mThis = new DBController(context);
        }

        if (mDb == null || !mDb.isOpen()) {
            SamsungODCDatabaseHelper sh = new SamsungODCDatabaseHelper(context);
            mDb = sh.getWritableDatabase();
        }

        return mThis;
    }

    /**
     * Creates a playlist and returns its new row id, or RESULT_CODE_OUT_OF_LIMIT,
     * RESULT_CODE_DUPLICATE_NAME or RESULT_CODE_ERROR. The name is stored in the form produced by
     * Utils.convertStringToSQLiteFormat, and the duplicate check compares that converted form, so
     * two inputs that convert alike count as the same name. A null thumbnail uri is stored as an
     * empty string.
     */
    public long createMyPlaylist(String name, String thumbUri) {
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;
        String list_name = Utils.convertStringToSQLiteFormat(name);
        if(thumbUri == null) {
            thumbUri = "";
        }

        // The count covers every row in my_playlists, including the Now Playing list with id 1.
        if (getMyPlaylistNum() > MAX_PLAYLIST_NUM) {
            return RESULT_CODE_OUT_OF_LIMIT;
        }

        // The name is passed as a bound argument, so quotes in it need no escaping.
        String strSql = "SELECT COUNT() FROM my_playlists WHERE name = ?";
        // Holding the class lock across the count and the insert keeps any other locked writer in
        // this class from adding the same name in between.
        synchronized (DBController.class) {
            Cursor c = mDb.rawQuery(strSql, new String[] { list_name });
            if (c != null) {
                if (c.moveToFirst()) {
                    mDb.beginTransaction();
                    try {
                        // The transaction is marked successful only on the insert path; on the
                        // duplicate path it ends with nothing written.
                        if (c.getInt(0) == 0) {
                            ContentValues my_record = new ContentValues();
                            my_record.put("name", list_name);
                            my_record.put(SamsungODCDatabase.MyPlaylists.FIELD_THUMBURI, thumbUri);

                            // retVal becomes the new row id, or -1 if the insert fails without
                            // throwing.
                            retVal = mDb.insert("my_playlists", null,
                                    my_record);
                            mDb.setTransactionSuccessful();
                        } else {
                            retVal = RESULT_CODE_DUPLICATE_NAME;
                        }
                    } catch (SQLiteFullException e) {
                        errorDialog(e.getMessage());
                    } catch (SQLiteDiskIOException e) {
                        errorDialog(e.getMessage());
                    } catch (NullPointerException e) {
                        errorDialog(e.getMessage());
                    } finally {
                        mDb.endTransaction();
                    }

                }
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Counts all playlists, falling back to MAX_PLAYLIST_NUM when the database is closed or the
     * cursor has no row.
     */
    private int getMyPlaylistNum() {

        if (mDb == null || !mDb.isOpen()) {
            return MAX_PLAYLIST_NUM;
        }

        int num = MAX_PLAYLIST_NUM;
        String strSql = "SELECT COUNT() FROM my_playlists";
        Cursor c = mDb.rawQuery(strSql, null);
        if (c != null) {
            if (c.moveToFirst())
                num = c.getInt(0);
            c.close();
        }
        return num;
    }

    /*
     * @param name new playlist's name.
     */
    public long renameMyPlaylist(long id, String name, String thumbUri) {
        // Renames playlist id and replaces its thumbnail uri. Returns the row count from update,
        // which is 0 when no playlist has this id, RESULT_CODE_DUPLICATE_NAME when another
        // playlist already has the converted name, or RESULT_CODE_ERROR.
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;

        String list_name = Utils.convertStringToSQLiteFormat(name);
        if(thumbUri == null) {
            thumbUri = "";
        }

        // The _id <> id condition leaves the playlist itself out of the check, so renaming a list
        // to its current name, for example to change only its thumbnail, still succeeds.
        String strSql = "SELECT COUNT() FROM my_playlists WHERE _id <> '" + id + "' AND name = ?";
        synchronized (DBController.class) {
            Cursor c = mDb.rawQuery(strSql, new String[] { list_name });
            if (c != null) {
                if (c.moveToFirst()) {

                    if (c.getInt(0) == 0) {
                        // Unlike createMyPlaylist, this opens the transaction only after the
                        // duplicate test has passed.
                        mDb.beginTransaction();
                        try {
                            ContentValues my_record = new ContentValues();
                            my_record.put("name", list_name);
                            my_record.put(SamsungODCDatabase.MyPlaylists.FIELD_THUMBURI, thumbUri);

                            // The WHERE clause matches by _id alone, and the returned update count
                            // becomes the result.
                            retVal = mDb.update("my_playlists", my_record,
                                    "_id = " + id, null);
                            mDb.setTransactionSuccessful();
                        } catch (SQLiteFullException e) {
                            errorDialog(e.getMessage());
                        } catch (SQLiteDiskIOException e) {
                            errorDialog(e.getMessage());
                        } catch (NullPointerException e) {
                            errorDialog(e.getMessage());
                        } finally {
                            mDb.endTransaction();
                        }
                    } else {
                        retVal = RESULT_CODE_DUPLICATE_NAME;
                    }
                }
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Adds one track. For id 1 it goes through insertNowPlayinglist, which moves an already
     * present track to the end instead of adding it twice. Other playlists get the track appended
     * without the duplicate removal that the list overload performs.
     */
    public long insertMyPlaylist(long list_id, MyPlaylistTrack info) {
        if (list_id == 1) {
            return insertNowPlayinglist(info);
        } else {
            ArrayList<MyPlaylistTrack> arrayList = new ArrayList<MyPlaylistTrack>();
            arrayList.add(info);
            return insertMyPlaylist(list_id, arrayList, false);
        }
    }

    /**
     * Appends tracks after first deleting rows of this playlist that have the same audio id and
     * host type as any incoming track, so a re-added track ends up once, at its new position at
     * the end.
     */
    public long insertMyPlaylist(long list_id, ArrayList<MyPlaylistTrack> arrayList) {
        removeDuplicateTrack(list_id, arrayList);
        return insertMyPlaylist(list_id, arrayList, false);
    }

    /**
     * Inserts up to the playlist's limit and returns the number inserted, or RESULT_CODE_ERROR.
     * Only the first insert_num elements of arrayList are used, so tracks beyond the limit are
     * dropped without notice. With bInsertToFirst, the first list element gets the highest
     * play_order and the rest count down; otherwise the orders count up after the current maximum.
     */
    public long insertMyPlaylist(long list_id, ArrayList<MyPlaylistTrack> arrayList,
            boolean bInsertToFirst) {
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;
        int insert_num = arrayList.size();

        int total_track_num = getMyPlaylistTrackCount(list_id);
        // Example: Now Playing holds 990 tracks and 20 are offered, so 990 + 20 > 999 and
        // insert_num becomes 999 - 990 = 9.
        if (list_id == 1) {
            if (total_track_num + insert_num > MAX_NOW_PLAYINGLIST_ITEM_NUM) {
                insert_num = MAX_NOW_PLAYINGLIST_ITEM_NUM - total_track_num;
            }
        } else {
            if (total_track_num + insert_num > MAX_PLAYLIST_NUM) {
                insert_num = MAX_PLAYLIST_NUM - total_track_num;
            }
        }

        // order starts from the current maximum play_order of the list. The cursor is read under
        // the class lock, so concurrent inserts through this class do not start from the same
        // value.
        int order = 0;
        String strSql = "SELECT MAX(play_order) FROM my_playlists_members WHERE playlist_id = "
                + list_id;
        synchronized (DBController.class) {
            Cursor c = mDb.rawQuery(strSql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    order = c.getInt(0);
                    // Example with a maximum of 5 and three tracks: appending sets order to 6 and
                    // writes 6, 7, 8. Inserting to first sets order to 5 + 3 = 8 and writes 8, 7,
                    // 6, so both cases fill the same range above the old maximum.
                    if (bInsertToFirst) {
                        order += insert_num;
                    } else {
                        order++;
                    }

                    // One timestamp in seconds is used for the whole batch;
                    // deleteExpiredTracksOnNowPlayinglist compares date_added against it.
                    long timeSeconds = System.currentTimeMillis() / 1000;

                    mDb.beginTransaction();
                    try {
                        // All rows go in one transaction, so either the whole batch is committed
                        // or, when an exception is caught, none of it is.
                        for (int i = 0; i < insert_num; i++) {
                            MyPlaylistTrack info = arrayList.get(i);

                            // Content Value Assign
                            ContentValues my_record = new ContentValues();
                            my_record.put("playlist_id",
                                    list_id);
                            // Each row gets its own order, counting up from order when appending
                            // and down from it when inserting to first.
                            int cur_order = order + i;
                            if (bInsertToFirst) {
                                cur_order = order - i;
                            }
                            my_record.put("play_order",
                                    cur_order);
                            my_record.put("album_id",
                                    info.albumId);
                            // The text fields album, album_art, artist and title are stored
                            // converted by Utils.convertStringToSQLiteFormat; the private
                            // queryMyPlaylist converts exactly these four back when reading.
                            my_record.put("album",
                                    Utils.convertStringToSQLiteFormat(info.album));
                            my_record.put("album_art",
                                    Utils.convertStringToSQLiteFormat(info.albumArt));
                            my_record.put("artist_id",
                                    info.artistId);
                            my_record.put("artist",
                                    Utils.convertStringToSQLiteFormat(info.artist));
                            my_record.put("audio_id",
                                    info.audioId);
                            my_record.put("title",
                                    Utils.convertStringToSQLiteFormat(info.title));
                            my_record.put("duration",
                                    info.duration);
                            my_record.put("price",
                                    info.price);
                            my_record.put("price_value",
                                    info.priceRrp);
                            my_record.put("release_date",
                                    info.releaseDate);
                            my_record.put("_data",
                            info.data);
                            my_record.put("host_type",
                                    info.hostType);
                            my_record.put("date_added",
                                    timeSeconds);

                            mDb.insert("my_playlists_members",
                                    null, my_record);
                        }
                        mDb.setTransactionSuccessful();
                        // retVal reports the clamped count, which can be smaller than
                        // arrayList.size().
                        retVal = insert_num;
                    } catch (SQLiteFullException e) {
                        errorDialog(e.getMessage());
                    } catch (SQLiteDiskIOException e) {
                        errorDialog(e.getMessage());
                    } catch (NullPointerException e) {
                        errorDialog(e.getMessage());
                    } finally {
                        mDb.endTransaction();
                    }
                }
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Returns the number of member rows for the playlist, or 0 when there are none or the database
     * is closed.
     */
    public int getMyPlaylistTrackCount(long listId) {

        if (mDb == null || !mDb.isOpen()) {
            return 0;
        }

        int retVal = 0;
        String strSql = "SELECT COUNT() FROM my_playlists_members WHERE playlist_id = "
                + listId;
        Cursor c = mDb.rawQuery(strSql, null);
        if (c != null) {
            if (c.moveToFirst())
                retVal = c.getInt(0);
            c.close();
        }
        return retVal;
    }

    /**
     * Deletes existing rows of the playlist that match an incoming track on both audio id and host
     * type. The two maps only record presence, since the stored value 1 is never read. Local and
     * remote tracks are kept in separate maps, so two tracks with the same audio id but different
     * host types do not match each other.
     */
    private long removeDuplicateTrack(long playlistId, ArrayList<MyPlaylistTrack> arrayList) {
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;

        // host type 1 is local, 0 is remote
        HashMap<Long, Integer> hmLocal = new HashMap<Long, Integer>();
        HashMap<Long, Integer> hmRemote = new HashMap<Long, Integer>();
        for (int i = 0; i < arrayList.size(); i++) {
            MyPlaylistTrack info = arrayList.get(i);
            if (info.hostType == 1) {
                hmLocal.put(info.audioId, 1);
            }
        }
        for (int i = 0; i < arrayList.size(); i++) {
            MyPlaylistTrack info = arrayList.get(i);
            if (info.hostType == 0) {
                hmRemote.put(info.audioId, 1);
            }
        }
        
        // Each row is tested against the map for its own host type. Matches are collected by _id
        // and deleted in one batch after the scan.
        String strSql = "SELECT audio_id, host_type, _id FROM my_playlists_members WHERE playlist_id = "
                + playlistId;
        synchronized (DBController.class) {
            Cursor c = mDb.rawQuery(strSql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    ArrayList<Long> arrayDuplicateId = new ArrayList<Long>();
                    do {
                        long nCurAudioId = c.getLong(0);
                        int nCurHostType = c.getInt(1);
                        
                        if (nCurHostType == 1
                                && hmLocal.get(nCurAudioId) != null) {
                            arrayDuplicateId.add(c.getLong(2));
                        } else if (nCurHostType == 0
                                && hmRemote.get(nCurAudioId) != null) {
                            arrayDuplicateId.add(c.getLong(2));
                        }
                        
                    } while (c.moveToNext());
                    if (arrayDuplicateId.size() > 0) {
                        // removeMyPlaylist takes the class lock again; Java monitors are
                        // reentrant, so this nested call does not block on the lock already held
                        // here.
                        removeMyPlaylist(arrayDuplicateId);
                    }
                }
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Add a track to Now Playing List.
     * 
     * @param info the track which you want to add into Now Playing List.
     */
    public long insertNowPlayinglist(MyPlaylistTrack info) {
        // Either way, the track ends up holding the highest play_order of list 1. A new track is
        // inserted with bInsertToFirst, which for one track gives max + 1, unless the list is at
        // its 999-track limit, in which case nothing is inserted. An existing track gets max + 1
        // from moveOrderToEndNowPlaying. Returns RESULT_CODE_SUCCESS whenever the count could be
        // read, whatever the inner call returned.
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;

        // The track is matched on host type and audio id, the same pair used by
        // removeDuplicateTrack and moveOrderToEndNowPlaying.
        String strSql = "SELECT COUNT() FROM my_playlists_members WHERE playlist_id = 1 AND (host_type = "
                + info.hostType + " AND audio_id = "
                + info.audioId + ")";
         
        synchronized (DBController.class) {
            Cursor c = mDb.rawQuery(strSql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    if (c.getInt(0) == 0) {
                        ArrayList<MyPlaylistTrack> arrayList = new ArrayList<MyPlaylistTrack>();
                        arrayList.add(info);
                        // insertMyPlaylist also locks DBController.class; the lock is reentrant,
                        // so this call runs while the count cursor is still open.
                        insertMyPlaylist(1, arrayList, true);
                    } else {
                        moveOrderToEndNowPlaying(info);
                    }
                    retVal = RESULT_CODE_SUCCESS;
                }
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Swaps the play_order values of two member rows. Both rows must exist in list_id; if either
     * lookup finds nothing, the method returns RESULT_CODE_ERROR without writing. Example: src at
     * order 2 and dst at order 7 end up as src 7 and dst 2.
     */
    public long changeOrderMyPlaylist(long list_id, long srcId, long dstId) {
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;

        String strSql = "SELECT play_order FROM my_playlists_members WHERE playlist_id = " + list_id
                + " AND _id = " + srcId;
        synchronized (DBController.class) {
            Cursor c = mDb.rawQuery(strSql, null);
            if (c != null) {
                int order_num_src = 0;
                // Each cursor is closed on both the found and the not-found path before the method
                // continues or returns.
                if (c.moveToFirst()) {
                    order_num_src = c.getInt(0);
                    c.close();
                } else {
                    c.close();
                    return retVal;
                }

                strSql = "SELECT play_order FROM my_playlists_members WHERE playlist_id = "
                        + list_id + " AND _id = " + dstId;
                c = mDb.rawQuery(strSql, null);
                if (c != null) {
                    int order_num_dst = 0;
                    if (c.moveToFirst()) {
                        order_num_dst = c.getInt(0);
                        c.close();
                    } else {
                        c.close();
                        return retVal;
                    }

                    // Both updates share one transaction, so the two rows are never left with only
                    // one of them changed.
                    mDb.beginTransaction();
                    try {
                        ContentValues my_record = new ContentValues();
                        my_record.put("play_order",
                                order_num_src);
                        mDb.update("my_playlists_members", my_record,
                                "_id = " + dstId, null);
                        my_record.clear();
                        my_record.put("play_order",
                                order_num_dst);
                        mDb.update("my_playlists_members", my_record,
                                "_id = " + srcId, null);
                        mDb.setTransactionSuccessful();
                        retVal = RESULT_CODE_SUCCESS;
                    } catch (SQLiteFullException e) {
                        errorDialog(e.getMessage());
                    } catch (SQLiteDiskIOException e) {
                        errorDialog(e.getMessage());
                    } catch (NullPointerException e) {
                        errorDialog(e.getMessage());
                    } finally {
                        mDb.endTransaction();
                    }

                }
            }
        }
        return retVal;
    }

    /**
     * Rewrites play_order for the whole playlist. Tracks in arrayList get their list index, or
     * size - 1 - index with bInverse, and every other row of the playlist is numbered after them,
     * keeping its previous relative order.
     */
    public long resetOrderMyPlaylist(long list_id, ArrayList<MyPlaylistTrack> arrayList,
            boolean bInverse) {
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;

        int size = arrayList.size();
        // tracks not in the list get orders after the last listed one
        int num = size - 1;
        // Keyed by member row _id (info.id), not by audio id, so arrayList must hold tracks read
        // from this playlist.
        HashMap<Long, Integer> hmOrder = new HashMap<Long, Integer>();
        for (int i = 0; i < size; i++) {
            MyPlaylistTrack info = arrayList.get(i);
            if (bInverse) {
                hmOrder.put(info.id, num - i);
            } else {
                hmOrder.put(info.id, i);
            }
        }

        // Reading the rows by current play_order is what keeps unlisted rows in their old
        // sequence. Example: list [a, b, c] and an unlisted row d give a 0, b 1, c 2, d 3; with
        // bInverse they give a 2, b 1, c 0, and d still 3.
        String strSql = "SELECT _id FROM my_playlists_members WHERE playlist_id = " + list_id
                + " ORDER BY play_order";
        synchronized (DBController.class) {
            Cursor c = mDb.rawQuery(strSql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    mDb.beginTransaction();
                    try {
                        ContentValues my_record = new ContentValues();
                        Integer nValue;
                        do {
                            long id = c.getLong(0);
                            nValue = hmOrder.get(id);
                            if (nValue == null) {
                                num++;
                                my_record.put("play_order",
                                        num);
                                mDb.update("my_playlists_members",
                                        my_record, "_id = "
                                                + id, null);
                                my_record.clear();
                            } else {
                                my_record.put("play_order",
                                        nValue);
                                mDb.update("my_playlists_members",
                                        my_record, "_id = "
                                                + id, null);
                                my_record.clear();
                            }
                        } while (c.moveToNext());
                        mDb.setTransactionSuccessful();
                        retVal = RESULT_CODE_SUCCESS;
                    } catch (SQLiteFullException e) {
                        errorDialog(e.getMessage());
                    } catch (SQLiteDiskIOException e) {
                        errorDialog(e.getMessage());
                    } catch (NullPointerException e) {
                        errorDialog(e.getMessage());
                    } finally {
                        mDb.endTransaction();
                    }
                }
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Move a duplicated track into end order on Now Playing List.
     * 
     * @param info the track which you want to move to the end of Now Playing List.
     */
    public long moveOrderToEndNowPlaying(MyPlaylistTrack info) {
        // Sets play_order to the current maximum of list 1 plus one for every row of list 1
        // matching the track's host type and audio id. A track that already holds the maximum
        // simply moves one step higher.
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;

        int order = 0;
        String strSql = "SELECT MAX(play_order) FROM my_playlists_members WHERE playlist_id = 1";

        synchronized (DBController.class) {
            Cursor c = mDb.rawQuery(strSql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    // Example: with a maximum of 12, the matched row moves to 13.
                    order = c.getInt(0) + 1;

                    mDb.beginTransaction();
                    try {

                        ContentValues my_record = new ContentValues();
                        my_record.put("play_order",
                                order);

                        String strWhere = "playlist_id = 1 AND (host_type = "
                                + info.hostType + " AND audio_id = "
                                + info.audioId + ")";
                        
                        mDb.update("my_playlists_members", my_record,
                                strWhere, null);
                        mDb.setTransactionSuccessful();
                        retVal = RESULT_CODE_SUCCESS;
                    } catch (SQLiteFullException e) {
                        errorDialog(e.getMessage());
                    } catch (SQLiteDiskIOException e) {
                        errorDialog(e.getMessage());
                    } catch (NullPointerException e) {
                        errorDialog(e.getMessage());
                    } finally {
                        mDb.endTransaction();
                    }
                }
                c.close();
            }
        }
        return retVal;
    }

    /**
     * Deletes the playlist row and then its member rows. The two deletes are not in a transaction,
     * unlike the batch removals below.
     */
    public void deleteMyPlaylist(long id) {
        if (mDb == null || !mDb.isOpen()) {
            return;
        }
        synchronized (DBController.class) {
            mDb.delete("my_playlists", "_id = " + id, null);
            mDb.delete("my_playlists_members",
                    "playlist_id = " + id, null);
        }
    }

    /**
     * Empties a playlist but keeps its row in my_playlists.
     */
    public void removeAllMyPlaylist(long id) {
        if (mDb == null || !mDb.isOpen()) {
            return;
        }
        synchronized (DBController.class) {
            mDb.delete("my_playlists_members",
                    "playlist_id = " + id, null);
        }
    }

    /**
     * Deletes one member row by its _id, whichever playlist it belongs to.
     */
    public void removeMyPlaylist(long id) {
        if (mDb == null || !mDb.isOpen()) {
            return;
        }
        synchronized (DBController.class) {
            mDb.delete("my_playlists_members",
                    "_id = " + id, null);
        }
    }

    /**
     * Deletes every member row of the playlist that has this audio id and host type.
     */
    public void removeMyPlaylist(long listId, long audioId, int hostType) {
        if (mDb == null || !mDb.isOpen()) {
            return;
        }
        synchronized (DBController.class) {
            mDb.delete("my_playlists_members",
                    "playlist_id = " + listId + " AND host_type = "
                            + hostType + " AND audio_id = "
                            + audioId, null);
        }
    }

    /**
     * Deletes member rows by _id in one transaction; an empty list writes nothing.
     * removeDuplicateTrack calls this while already holding the class lock.
     */
    public void removeMyPlaylist(ArrayList<Long> ids) {
        if (mDb == null || !mDb.isOpen()) {
            return;
        }
        synchronized (DBController.class) {
            mDb.beginTransaction();
            try {
                for (int i = 0; i < ids.size(); i++) {
                    mDb.delete("my_playlists_members",
                            "_id = " + String.valueOf(ids.get(i)), null);
                }
                mDb.setTransactionSuccessful();
            } catch (SQLiteFullException e) {
                errorDialog(e.getMessage());
            } catch (SQLiteDiskIOException e) {
                errorDialog(e.getMessage());
            } catch (NullPointerException e) {
                errorDialog(e.getMessage());
            } finally {
                mDb.endTransaction();
            }
        }
    }

    /**
     * Deletes, in one transaction, the rows of one playlist whose host type is hostType and whose
     * audio id is in audioIds.
     */
    public void removeMyPlaylist(long listId, ArrayList<Long> audioIds, int hostType) {
        if (mDb == null || !mDb.isOpen()) {
            return;
        }
        synchronized (DBController.class) {
            mDb.beginTransaction();
            try {
                for (int i = 0; i < audioIds.size(); i++) {
                    mDb.delete("my_playlists_members",
                            "playlist_id = " + listId
                            + " AND host_type = "
                                    + hostType + " AND audio_id = "
                                    + String.valueOf(audioIds.get(i)), null);
                }
                mDb.setTransactionSuccessful();
            } catch (SQLiteFullException e) {
                errorDialog(e.getMessage());
            } catch (SQLiteDiskIOException e) {
                errorDialog(e.getMessage());
            } catch (NullPointerException e) {
                errorDialog(e.getMessage());
            } finally {
                mDb.endTransaction();
            }
        }
    }

    /**
     * Same as the ArrayList overload, but for a primitive array of member row ids.
     */
    public void removeMyPlaylist(long[] ids) {
        if (mDb == null || !mDb.isOpen()) {
            return;
        }
        synchronized (DBController.class) {
            mDb.beginTransaction();
            try {
                for (int i = 0; i < ids.length; i++) {
                    mDb.delete("my_playlists_members",
                            "_id = " + ids[i], null);
                }
                mDb.setTransactionSuccessful();
            } catch (SQLiteFullException e) {
                errorDialog(e.getMessage());
            } catch (SQLiteDiskIOException e) {
                errorDialog(e.getMessage());
            } catch (NullPointerException e) {
                errorDialog(e.getMessage());
            } finally {
                mDb.endTransaction();
            }
        }
    }

    /**
     * Deletes Now Playing rows older than the expiry time. Example: at 1,000,000 seconds the
     * cutoff is 1,000,000 - 604,800 = 395,200, so rows with date_added below that are removed.
     */
    public void deleteExpiredTracksOnNowPlayinglist() {
        if (mDb == null || !mDb.isOpen()) {
            return;
        }
        synchronized (DBController.class) {
            long timeSeconds = System.currentTimeMillis() / 1000;
            timeSeconds -= MAX_NOW_PLAYINGLIST_ITEM_EXPIRE_TIME;

            mDb.delete("my_playlists_members",
                    "playlist_id = 1" + " AND date_added < "
                            + timeSeconds, null);
        }
    }

    /**
     * Lists all playlists, Now Playing included, sorted by stored name. Names are converted back
     * with Utils.convertSQLiteFormatToString, while thumbnail uris are returned as stored. Returns
     * an empty list when the database is closed.
     */
    public ArrayList<MyPlaylist> queryMyPlaylists() {
        ArrayList<MyPlaylist> myLists = new ArrayList<MyPlaylist>();

        if (mDb == null || !mDb.isOpen()) {
            return myLists;
        }

        try {
            String strSql = "SELECT _id, name, "
                    + SamsungODCDatabase.MyPlaylists.FIELD_THUMBURI
                    + " FROM my_playlists ORDER BY name ASC";
            Cursor c = mDb.rawQuery(strSql, null);
            if (null != c) {
                if (c.moveToFirst()) {
                    do {
                        MyPlaylist list = new MyPlaylist();
                        list.id = c.getLong(0);
                        list.name = Utils.convertSQLiteFormatToString(c.getString(1));
                        list.thumbUri = c.getString(2);

                        myLists.add(list);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return myLists;
    }

    /**
     * Never returns null: a missing id or a closed database yields a MyPlaylist with id 0 and a
     * null name and thumbUri.
     */
    public MyPlaylist queryMyPlaylists(long listId) {
        MyPlaylist myLists = new MyPlaylist();

        if (mDb == null || !mDb.isOpen()) {
            return myLists;
        }

        try {
            String strSql = "SELECT _id, name, "
                    + SamsungODCDatabase.MyPlaylists.FIELD_THUMBURI
                    + " FROM my_playlists WHERE _id = " + listId;
            Cursor c = mDb.rawQuery(strSql, null);
            if (null != c) {
                if (c.moveToFirst()) {
                    myLists.id = c.getLong(0);
                    myLists.name = Utils.convertSQLiteFormatToString(c.getString(1));
                    myLists.thumbUri = c.getString(2);
                }
                c.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return myLists;
    }

    /**
     * listName is used as the LIKE pattern after quoting, so any % or _ wildcards come from the
     * caller; a null name turns into the text null through String.valueOf. Only id and name are
     * filled, not thumbUri.
     */
    public ArrayList<MyPlaylist> queryMyPlaylists(String listName) {
        ArrayList<MyPlaylist> myLists = new ArrayList<MyPlaylist>();

        if (mDb == null || !mDb.isOpen()) {
            return myLists;
        }

        try {
            String strSql = "SELECT _id, name FROM my_playlists WHERE name LIKE "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(listName)) + " ORDER BY name";
            Cursor c = mDb.rawQuery(strSql, null);
            if (null != c) {
                if (c.moveToFirst()) {
                    do {
                        MyPlaylist list = new MyPlaylist();
                        list.id = c.getLong(0);
                        list.name = Utils.convertSQLiteFormatToString(c.getString(1));

                        myLists.add(list);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return myLists;
    }

    /**
     * Same as queryMyPlaylists(), but without the Now Playing list, id 1.
     */
    public ArrayList<MyPlaylist> queryMyPlaylistsExceptNowPlaying() {

        ArrayList<MyPlaylist> myLists = new ArrayList<MyPlaylist>();

        if (mDb == null || !mDb.isOpen()) {
            return myLists;
        }

        try {
            String strSql = "SELECT _id, name, "
                    + SamsungODCDatabase.MyPlaylists.FIELD_THUMBURI
                    + " FROM my_playlists WHERE _id <> 1 ORDER BY name ASC";
            Cursor c = mDb.rawQuery(strSql, null);
            if (null != c) {
                if (c.moveToFirst()) {
                    do {
                        MyPlaylist list = new MyPlaylist();
                        list.id = c.getLong(0);
                        list.name = Utils.convertSQLiteFormatToString(c.getString(1));
                        list.thumbUri = c.getString(2);

                        myLists.add(list);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return myLists;
    }

    /**
     * Collects tracks from every playlist except Now Playing, one row per audio id, sorted by
     * title. Grouping uses audio_id alone, so tracks that differ only in host type collapse into
     * one entry, and which row's other columns survive is left to SQLite.
     */
    public ArrayList<MyPlaylistTrack> queryMyPlaylist() {

        String strSql = "SELECT * FROM my_playlists_members WHERE playlist_id <> 1"
                + " GROUP BY audio_id"
                + " ORDER BY title";

        return queryMyPlaylist(strSql);
    }

    /**
     * order is appended as a raw ORDER BY clause and must be a valid column expression; null
     * leaves the row order to SQLite.
     */
    public ArrayList<MyPlaylistTrack> queryMyPlaylist(long listId,
            String order) {

        String strSql = "SELECT * FROM my_playlists_members WHERE playlist_id = " + listId;
        if (order != null) {
            strSql += " ORDER BY " + order;
        }

        return queryMyPlaylist(strSql);
    }

    /**
     * Runs the given SELECT on my_playlists_members and maps each row to a MyPlaylistTrack. Column
     * indexes are looked up once before the loop. Fields not stored in the table, such as
     * trackPosition, label, currency and albumTrackType, keep their defaults.
     */
    private ArrayList<MyPlaylistTrack> queryMyPlaylist(String strSql) {

        ArrayList<MyPlaylistTrack> listTracks = new ArrayList<MyPlaylistTrack>();

        if (mDb == null || !mDb.isOpen()) {
            return listTracks;
        }

        Cursor c = mDb.rawQuery(strSql, null);
        if (null != c) {
            if (c.moveToFirst()) {
                int id_index = c.getColumnIndex("_id");
                int album_id_index = c.getColumnIndex("album_id");
                int album_index = c.getColumnIndex("album");
                int album_art_index = c.getColumnIndex("album_art");
                int artist_id_index = c.getColumnIndex("artist_id");
                int artist_index = c.getColumnIndex("artist");
                int audio_id_index = c.getColumnIndex("audio_id");
                int title_index = c.getColumnIndex("title");
                int duration_index = c.getColumnIndex("duration");
                int price_index = c.getColumnIndex("price");
                int pricervalue_index = c.getColumnIndex("price_value");
                int releasedate_index = c.getColumnIndex("release_date");
                int data_index = c.getColumnIndex("_data");
                int host_type_index = c.getColumnIndex("host_type");

                mDb.beginTransaction();
                try {
                    do {
                        MyPlaylistTrack info = new MyPlaylistTrack();
                        info.id = c.getLong(id_index);
                        info.albumId = c.getLong(album_id_index);
                        info.album = Utils.convertSQLiteFormatToString(c.getString(album_index));
                        info.albumArt = Utils.convertSQLiteFormatToString(c.getString(album_art_index));
                        info.artistId = c.getLong(artist_id_index);
                        info.artist = Utils.convertSQLiteFormatToString(c.getString(artist_index));
                        info.audioId = c.getLong(audio_id_index);
                        info.title = Utils.convertSQLiteFormatToString(c.getString(title_index));
                        info.duration = c.getLong(duration_index);
                        info.price = c.getString(price_index);
                        info.priceRrp = c.getString(pricervalue_index);
                        info.releaseDate = c.getString(releasedate_index);
                        info.data = c.getString(data_index);
                        info.hostType = c.getInt(host_type_index);

                        listTracks.add(info);
                    } while (c.moveToNext());
                    mDb.setTransactionSuccessful();
                } catch (SQLiteFullException e) {
                    errorDialog(e.getMessage());
                } catch (SQLiteDiskIOException e) {
                    errorDialog(e.getMessage());
                } catch (NullPointerException e) {
                    errorDialog(e.getMessage());
                } catch (Exception e) {
                    errorDialog(e.getMessage());
                } finally {
                    mDb.endTransaction();
                }
            }
            c.close();
        }

        return listTracks;
    }

    /**
     * Returns the same count as getMyPlaylistTrackCount.
     */
    public int getTrackCountOnMyPlaylist(long mPlaylistID) {

        if (mDb == null || !mDb.isOpen()) {
            return 0;
        }

        int cnt = 0;
        String strSql = "SELECT COUNT() FROM my_playlists_members WHERE playlist_id = "
                + mPlaylistID;

        Cursor c = mDb.rawQuery(strSql, null);
        if (null != c) {
            if (c.moveToFirst()) {
                cnt = c.getInt(0);
            }
            c.close();
        }
        return cnt;
    }

    /**
     * Closes the shared handle but keeps the instance; a later getInstance call reopens the
     * handle.
     */
    public void closeDB() {
        mDb.close();
    }

    /**
     * Stores a new basket id. The id returned by queryBasketId, if any, is deleted first, and the
     * new one is then inserted unless an equal row still exists.
     */
    public void insertBasketId(String basket_id) {

        if (mDb == null || !mDb.isOpen()) {
            return;
        }

        // This read and delete run before the class lock below is taken.
        String prev_basket_id = queryBasketId(); // previous basket id
        if (null != prev_basket_id) {
            deleteBasketId(prev_basket_id); // delete
        }
        ContentValues my_record;

        synchronized (DBController.class) {
            mDb.beginTransaction();
            try {
                SQLiteQueryBuilder query_builder = new SQLiteQueryBuilder();
                query_builder.setTables("basket_id");
                // The id is quoted with DatabaseUtils.sqlEscapeString before it goes into the
                // WHERE clause.
                query_builder.appendWhere("basket_id="
                        + DatabaseUtils.sqlEscapeString(String.valueOf(basket_id)));

                Cursor c = query_builder.query(mDb, null, null, null, null, null, null);
                if (null != c) {
                    // The insert and setTransactionSuccessful happen only when no equal row
                    // exists; otherwise the transaction ends with nothing written.
                    if (c.getCount() == 0) {
                        my_record = new ContentValues();
                        my_record.put("basket_id",
                                basket_id);
                        mDb.insert("basket_id", null, my_record);
                        mDb.setTransactionSuccessful();
                    }
                    c.close();
                }
            } catch (SQLiteFullException e) {
                errorDialog(e.getMessage());
            } catch (SQLiteDiskIOException e) {
                errorDialog(e.getMessage());
            } catch (NullPointerException e) {
                errorDialog(e.getMessage());
            } catch (Exception e) {
                errorDialog(e.getMessage());
            } finally {
                mDb.endTransaction();
            }
        }
    }

    /**
     * Deletes every basket_id row with this value, which is passed as a bound argument.
     */
    public void deleteBasketId(String basket_id) {

        if (mDb == null || !mDb.isOpen()) {
            return;
        }

        String strWhere = "basket_id=?";
        String str_delete[] = new String[1];
        str_delete[0] = basket_id;

        synchronized (DBController.class) {
            mDb.delete("basket_id", strWhere, str_delete);
        }
    }

    /**
     * Returns the basket id of the first row the query yields, or null when the table is empty or
     * the database is closed.
     */
    public String queryBasketId() {

        if (mDb == null || !mDb.isOpen()) {
            return null;
        }

        String basket_id = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        queryBuilder.setTables("basket_id");

        String[] asColumnsToReturn = {
            "basket_id.basket_id"
        };
        Cursor c = queryBuilder.query(mDb, asColumnsToReturn, null, null, null, null, null);
        if (null != c) {
            if (c.moveToFirst()) {
                int basket_id_col = c.getColumnIndex("basket_id");
                basket_id = c.getString(basket_id_col);
            }
            c.close();
        }
        return basket_id;
    }

    /**
     * Replaces the cached rows of one release type: removeFeaturedInfo deletes them first, then
     * all entries are inserted in one transaction and their count is returned. The delete runs as
     * its own statement before that transaction. Exceptions from the inserts are not caught here;
     * they reach the caller after endTransaction.
     */
    public long insertFeaturedInfo(int infoType, ArrayList<FeaturedInfo> cacheInfo) {
        if (mDb == null || !mDb.isOpen()) {
            return RESULT_CODE_ERROR;
        }
        long retVal = RESULT_CODE_ERROR;

        removeFeaturedInfo(infoType);
        int size = cacheInfo.size();

        synchronized (DBController.class) {
            mDb.beginTransaction();
            try {
                for (int i = 0; i < size; i++) {
                    FeaturedInfo info = cacheInfo.get(i);
                    // Content Value Assign
                    ContentValues my_record = new ContentValues();
                    my_record.put("release_type", infoType);
                    my_record.put("audio_id", info.audioId);
                    my_record.put("title", info.title);
                    my_record.put("album_id", info.albumId);
                    my_record.put("album", info.album);
                    my_record.put("artist_id", info.artistId);
                    my_record.put("artist", info.artist);
                    my_record.put("album_art", info.albumArt);
                    // Column names differ from field names here: data goes to track_data and desc
                    // to description. queryFeaturedInfo reads the same columns back.
                    my_record.put("track_data", info.data);
                    my_record.put("description", info.desc);
                    my_record
                            .put("releasedate", info.releaseDate);

                    mDb.insert("featuredInfo", null, my_record);
                }
                mDb.setTransactionSuccessful();
                retVal = size;
            } finally {
                mDb.endTransaction();
            }
        }

        return retVal;
    }

    /**
     * A row of the featuredInfo table, with all ids kept as text, as received.
     */
    public static class FeaturedInfo {
        public String audioId;
        public String title;
        public String albumId;
        public String album;
        public String albumArt;
        public String artistId;
        public String artist;
        public String data;
        public String desc;
        public String releaseDate;

        /**
         * Empty entry for queryFeaturedInfo to fill column by column.
         */
        public FeaturedInfo() {
        }

        /**
         * Album entries leave the track-only fields audioId, title and data empty.
         */
        public FeaturedInfo(CommonStructure.AlbumInfo info) {
            audioId = "";
            title = "";
            albumId = info.m_AlbumID;
            album = info.m_AlbumTitle;
            albumArt = info.m_AlbumArtUrl;
            artistId = info.m_ArtistID;
            artist = info.m_Artist;
            data = "";
            desc = info.m_Description;
            releaseDate = info.m_ReleaseDate;

        }
        /**
         * Track entries have no description, so desc is empty, and data holds the track's uri.
         */
        public FeaturedInfo(CommonStructure.TrackInfo info) {
            audioId = info.m_TrackID;
            title = info.m_TrackTitle;
            albumId = info.m_AlbumID;
            album = info.m_AlbumTitle;
            albumArt = info.m_AlbumArtUrl;
            artistId = info.m_ArtistID;
            artist = info.m_Artist;
            data = info.m_Uri;
            desc = "";
            releaseDate = info.m_ReleaseDate;
        }
    }

    /**
     * Returns the cached entries of one release type in the order SQLite yields them, or an empty
     * list.
     */
    public ArrayList<FeaturedInfo> queryFeaturedInfo(int infoType) {

        ArrayList<FeaturedInfo> cacheInfo = new ArrayList<FeaturedInfo>();

        if (mDb == null || !mDb.isOpen()) {
            return cacheInfo;
        }

        String strSql = "SELECT * FROM featuredInfo WHERE release_type = " + infoType;

        Cursor c = mDb.rawQuery(strSql, null);
        if (null != c) {
            if (c.moveToFirst()) {
                int audio_id_col = c.getColumnIndex("audio_id");
                int title_col = c.getColumnIndex("title");
                int album_id_col = c.getColumnIndex("album_id");
                int album_col = c.getColumnIndex("album");
                int album_art_col = c.getColumnIndex("album_art");
                int artist_id_col = c.getColumnIndex("artist_id");
                int artist_col = c.getColumnIndex("artist");
                int data_col = c.getColumnIndex("track_data");
                int desc_col = c.getColumnIndex("description");
                int release_date_col = c.getColumnIndex("releasedate");

                mDb.beginTransaction();
                try {
                    do {
                        FeaturedInfo info = new FeaturedInfo();

                        info.audioId = c.getString(audio_id_col);
                        info.title = c.getString(title_col);
                        info.albumId = c.getString(album_id_col);
                        info.album = c.getString(album_col);
                        info.albumArt = c.getString(album_art_col);
                        info.artistId = c.getString(artist_id_col);
                        info.artist = c.getString(artist_col);
                        info.data = c.getString(data_col);
                        info.desc = c.getString(desc_col);
                        info.releaseDate = c.getString(release_date_col);

                        cacheInfo.add(info);
                    } while (c.moveToNext());
                    mDb.setTransactionSuccessful();
                } finally {
                    mDb.endTransaction();
                }
            }
            c.close();
        }
        return cacheInfo;

    }

    /**
     * Deletes all cached entries for one release type.
     */
    public void removeFeaturedInfo(int infoType) {

        if (mDb == null || !mDb.isOpen()) {
            return;
        }

        synchronized (DBController.class) {
            mDb.delete("featuredInfo",
                    "release_type = " + infoType, null);
        }
    }

    /**
     * A playlist row as returned by the queryMyPlaylists methods; image and price are not set by
     * this class.
     */
    public static class MyPlaylist {
        public long id;
        public String name;
        public Drawable image;
        public String price;
        public String thumbUri;

        public MyPlaylist() {
            // empty constructor
        }

        public MyPlaylist(long _id, String _name) {
            id = _id;
            name = _name;
        }
    }

    /**
     * A track or album entry used for playlist members, Now Playing and search results. It can be
     * passed between components as a Parcelable and exposes albumArt as its image uri.
     */
    public static class MyPlaylistTrack implements Parcelable, CommonStructure.IWebImage {
        public boolean hasAlbumArt = false;

        /**
         * Member row _id when read from the database; resetOrderMyPlaylist and
         * changeOrderMyPlaylist identify rows by it.
         */
        public long id;
        public int trackPosition;

        public long albumId;
        public String album;
        public long artistId;
        public String artist;
        public String albumArt;
        public long audioId;

        public String title;
        public long duration;
        public String price;
        public String priceRrp;
        public String currency;
        public String releaseDate;
        public String label;
        public int albumTrackType;
        public String songs;
        /**
         * Together with audioId, this identifies a track for the duplicate and move-to-end checks.
         */
        public int hostType;

        public String data;

        /**
         * Values for albumTrackType; the constructors set 0 for tracks and 1 for albums.
         */
        public static final int TYPE_TRACK = 0;
        public static final int TYPE_ALBUM = 1;

        public Drawable image;

        public static final String PC_MY_ALBUM_NAME = "myAlbumName";
        public static final String PC_MY_ALBUM_ID = "myAlbumId";
        public static final String PC_TYPE_LIST = "type_list";
        public static final String PC_SELECT_MY_ALBUM = "add_to_my_album";

        public MyPlaylistTrack() {
            // empty constructor
        }

        /**
         * Sets only the album id; every other field keeps its default.
         */
        public MyPlaylistTrack(int _albumId) {
            albumId = _albumId;
        }

        public MyPlaylistTrack(Parcel source) {
            readFromParcel(source);
        }

        /**
         * Builds an entry from a search result. m_AlbumID is parsed without a fallback, so a
         * missing or non-numeric album id throws NumberFormatException, while the artist id is
         * parsed only when present. A null track id marks the entry as an album (albumTrackType 1)
         * with audioId left at 0.
         */
        public MyPlaylistTrack(SearchAdapter.SearchInfo track) {
            // 0: remote, 1: local
            hostType = track.m_isRemote ? 0
                    : 1;

            artist = track.m_Artist;
            if (track.m_ArtistID != null) {
                artistId = Long.parseLong(track.m_ArtistID);
            }
            albumId = Long.parseLong(track.m_AlbumID);
            album = track.m_AlbumTitle;
            albumArt = track.m_AlbumArtUrl;
            if (track.m_TrackID == null) {
                albumTrackType = 1;
            } else {
                audioId = Long.parseLong(track.m_TrackID);
                albumTrackType = 0;
            }
            title = track.m_TrackTitle;
            price = track.m_Price;
            priceRrp = track.m_PriceRrp;
            data = track.data;
        }

        /**
         * Builds an album entry; each id that is null or non-numeric becomes 0 instead of aborting
         * construction.
         */
        public MyPlaylistTrack(CommonStructure.AlbumInfo albumInfo) {
            try {
                albumId = Long.parseLong(albumInfo.m_AlbumID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                albumId = 0;
            }
            album = albumInfo.m_AlbumTitle;

            try {
                artistId = Long.parseLong(albumInfo.m_ArtistID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                artistId = 0;
            }
            artist = albumInfo.m_Artist;
            albumArt = albumInfo.m_AlbumArtUrl;
            releaseDate = albumInfo.m_ReleaseDate;
            label = albumInfo.m_Label;
            price = albumInfo.m_Price;
            priceRrp = albumInfo.m_PriceRrp;
            albumTrackType = 1;
            songs = albumInfo.m_Song;
        }

        /**
         * Builds a track entry from an album's track listing. Unparseable ids and duration fall
         * back to 0, and hostType stays 0, the remote value.
         */
        public MyPlaylistTrack(CommonStructure.AlbumTrackInfo albumTrackInfo) {
            artist = albumTrackInfo.m_Artist;
            try {
                artistId = Long.parseLong(albumTrackInfo.m_ArtistID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                artistId = 0;
            }
            try {
                duration = Long.parseLong(albumTrackInfo.m_Duration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                duration = 0;
            }
            price = albumTrackInfo.m_Price;
            try {
                albumId = Long.parseLong(albumTrackInfo.m_AlbumID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                albumId = 0;
            }
            album = albumTrackInfo.m_AlbumTitle;
            try {
                audioId = Long.parseLong(albumTrackInfo.m_TrackID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                audioId = 0;
            }
            title = albumTrackInfo.m_TrackTitle;
            albumArt = albumTrackInfo.m_AlbumArtUrl;
            albumTrackType = 0;
        }

        /**
         * Uses host type 0, the remote value.
         */
        public MyPlaylistTrack(CommonStructure.TrackInfo track) {
            setTrack(track, 0);
        }

        public MyPlaylistTrack(CommonStructure.TrackInfo track, int hostType) {
            setTrack(track, hostType);
        }

        /**
         * Fills the fields from track information with the given host type; albumId, audioId and
         * duration become 0 when their text does not parse. Fields such as artistId, label and
         * songs are not touched, so calling this on a reused object keeps their old values.
         */
        public void setTrack(CommonStructure.TrackInfo track, int hostType) {

            artist = track.m_Artist;
            try {
                albumId = Long.parseLong(track.m_AlbumID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                albumId = 0;
            }
            album = track.m_AlbumTitle;
            albumArt = track.m_AlbumArtUrl;
            try {
                audioId = Long.parseLong(track.m_TrackID);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                audioId = 0;
            }

            title = track.m_TrackTitle;
            price = track.m_Price;
            priceRrp = track.m_PriceRrp;
            data = track.m_Uri;
            releaseDate = track.m_ReleaseDate;
            try {
                duration = Long.parseLong(track.m_Duration);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                duration = 0;
            }
            this.hostType = hostType;
            albumTrackType = 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match readFromParcel exactly, since a Parcel is read back by
         * position. hasAlbumArt, trackPosition, currency and image are not written and come back
         * with default values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(albumId);
            dest.writeString(album);
            dest.writeString(albumArt);
            dest.writeLong(artistId);
            dest.writeString(artist);
            dest.writeLong(audioId);
            dest.writeString(title);
            dest.writeLong(duration);
            dest.writeString(releaseDate);
            dest.writeString(label);
            dest.writeString(data);
            dest.writeInt(hostType);
            dest.writeString(price);
            dest.writeString(priceRrp);
            dest.writeInt(albumTrackType);
            dest.writeString(songs);
        }

        /**
         * Reads the fields in the same order writeToParcel wrote them; a new field must be added
         * at the same position in both methods.
         */
        public void readFromParcel(Parcel src) {
            id = src.readLong();
            albumId = src.readLong();
            album = src.readString();
            albumArt = src.readString();
            artistId = src.readLong();
            artist = src.readString();
            audioId = src.readLong();
            title = src.readString();
            duration = src.readLong();
            releaseDate = src.readString();
            label = src.readString();
            data = src.readString();
            hostType = src.readInt();
            price = src.readString();
            priceRrp = src.readString();
            albumTrackType = src.readInt();
            songs = src.readString();
        }

        /**
         * Lets Android recreate the object from a Parcel through the Parcel constructor, which
         * delegates to readFromParcel.
         */
        public static final Creator<MyPlaylistTrack> CREATOR = new Creator<DBController.MyPlaylistTrack>() {
            @Override
            public MyPlaylistTrack[] newArray(int size) {
                return new MyPlaylistTrack[size];
            }

            @Override
            public MyPlaylistTrack createFromParcel(Parcel source) {
                return new MyPlaylistTrack(source);
            }
        };

        /**
         * Exposes the album art url as the image to load for this entry.
         */
        @Override
        public String getImageUri() {
            return albumArt;
        }
    }

    /**
     * Plain holder for one purchase record, with all values kept as strings.
     */
    public static class Purchase {
        public String purchase_date;
        public String release_id;
        public String artist_id;
        public String track_id;
        public String track_title;
        public String format_id;

        public Purchase(String _purchase_date, String _release_id, String _artist_id,
                String _track_id, String _track_title, String _format_id) {
            purchase_date = _purchase_date;
            release_id = _release_id;
            artist_id = _artist_id;
            track_id = _track_id;
            track_title = _track_title;
            format_id = _format_id;
        }
    }

    /**
     * Closes the handle if it is open and clears both statics, so the next getInstance call builds
     * a new instance with a new context and reopens the database.
     */
    public void release() {
        if (mDb != null) {
            if (mDb.isOpen()) {
                mDb.close();
            }
        } else if (SLog.enabled) {
            SLog.e("release, mDB is null");
        }
        mDb = null;
        mThis = null;
    }

    /**
     * Shows the message in an alert with a single OK button, built on the context this instance
     * wraps. Write paths call it from their catch blocks instead of rethrowing.
     */
    private void errorDialog(String errorMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMsg);
        builder.setNeutralButton(getText(R.string.ok), null);

        AlertDialogHelper dialog = AlertDialogHelper.createDialog(this, builder);
        dialog.setTitle(getText(R.string.alert_attention));
        dialog.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
        dialog.show();
    };

}
