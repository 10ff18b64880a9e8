/*
 * Reads and changes the device's external audio media store through the ContentResolver of the
 * Context given to the constructor. Query methods turn cursor rows into SongEntry, AlbumEntry,
 * ArtistEntry and LocalPlayListEntry objects, and other methods add, rename and delete playlists
 * and their members. The two delete methods remove song files on an AsyncTask and report back
 * through LocalSongDeleteListener. The folder-add methods store their request in shared instance
 * fields and then call connect on the mediaScannerConnection field. Static helpers resolve and
 * decode album art, test for a downloaded file by its tags value, and wrap ContentResolver.query
 * with an optional limit.
 */
package com.samsung.music.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.LocalPlayListEntry;
import com.samsung.music.model.entry.SongEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicUtil {
    /**
     * Callback for deleteSongs and deleteAllSongs; both methods return at once without starting
     * work when it is null.
     */
    public interface LocalSongDeleteListener {
        /**
         * Called on the UI thread from onPostExecute with only the entries whose files existed and
         * were deleted; missing files are shown in toasts instead.
         */
        public void onDelete(ArrayList<SongEntry> mySongDataList);
        /**
         * Called from doInBackground, so off the UI thread, when processing an item throws; the
         * loop then stops and onDelete still follows with the partial result.
         */
        public void onRefresh();

    }
    /**
     * Sort codes accepted by getSongs, getAlbums and getArtists; any other int falls through to
     * each method's else or default ordering.
     */
    public static final int SORT_RECENT   = 0;
    public static final int SORT_ALPHABET = 1;

    /**
     * Used for every resolver call, resource string and toast, so every instance method needs the
     * non-null context from the constructor.
     */
    private Context         context       = null;
    /**
     * Shared between createPlaylistAndAddSongForSongId, which sets it from a name lookup, and
     * addFolderSongForPlaylistId, which stores its argument here.
     */
    private long            playlistId;

    protected String        selectedPath;
    /**
     * Request code set before connect: 0 by addFolderSongForQueue, 1 by createPlaylistForPath, 2
     * by addFolderSongForPlaylistId.
     */
    protected int what;
    protected String playlistName;
    protected Uri[] arrayUri;
    protected Handler handler;
    /**
     * Paired with what: "queue", "new" or "exist", set by the same three methods.
     */
    protected String playlistAddProcessType;
    protected int currentCount;
    protected int totalCount;

    /**
     * The folder-add methods call connect on this field; the constructor does not assign it.
     */
    private MediaScannerConnection mediaScannerConnection;

    /**
     * Only stores the context; no query runs until a method is called.
     */
    public MusicUtil(Context context) {
        this.context = context;
    }

    /**
     * Deletes the playlist row whose _ID equals the argument; an id with no row deletes nothing.
     */
    public void deletePlaylistForId(long playlistId) {
        context.getContentResolver().delete(Playlists.EXTERNAL_CONTENT_URI, Playlists._ID + "="
                + playlistId, null);
    }

    /**
     * Deletes each listed file and its media store row on an AsyncTask, with a progress dialog
     * shown for the duration.
     */
    public void deleteSongs(final ArrayList<SongEntry> mArr, final LocalSongDeleteListener listener) {
        if (mArr == null || mArr.size() < 0 || listener == null) {
            return;
        }

        // Created on the calling thread because onPreExecute and onPostExecute show and close it
        // on the UI thread.
        final SoriProgressDialog dialog = new SoriProgressDialog(context);

        new AsyncTask<Void, Void, ArrayList<SongEntry>>() {
            // Filled in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background work ends.
            ArrayList<SongEntry> failItem = new ArrayList<SongEntry>();
            // Runs on the UI thread before doInBackground starts, so the dialog is visible during
            // the deletes.
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.viewDialog();
            }
            // Returns the entries whose files existed when checked. A missing file goes to
            // failItem, but its media store row is still deleted by MP3 id, so stale entries are
            // cleared either way.
            @Override
            protected ArrayList<SongEntry> doInBackground(Void ... params) {
                ArrayList<SongEntry> result = new ArrayList<SongEntry>();
                for (SongEntry item : mArr) {
                    try {
                        final File file = new File(item.getPath());

                        // The result of file.delete() is not checked, so an entry counts as
                        // deleted once its file was found to exist.
                        if (file.exists()) {
                            file.delete();
                            result.add(item);
                        } else {
                            failItem.add(item);
                        }

                        /* Remove Song from Database */
                        context.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI,
                                Media._ID + "=" + item.getMP3ID(), null);
                    } catch (Exception e) {
                        // Any exception, for example a null path in new File, ends the loop here;
                        // entries already processed keep their deletions and stay in result.
                        listener.onRefresh();
                        break;
                    }
                }
                return result;
            }
            // Runs on the UI thread after doInBackground: closes the dialog, shows one short toast
            // per missing file using its name in the formatted string, then hands result to
            // onDelete.
            @Override
            protected void onPostExecute(ArrayList<SongEntry> result) {
                super.onPostExecute(result);
                dialog.closeDialog();
                for (SongEntry item : failItem) {
                    if (item != null) {
                        Toast.makeText(context,
                                String.format(context.getString(R.string.mymusic_local_file_not_exists), item.getName()), Toast.LENGTH_SHORT).show();
                    }
                }
                listener.onDelete(result);
            }
        }.execute();

    }

    /**
     * Deletes the files of the listed songs on an AsyncTask and, when no item throws, then clears
     * every music row of the media store in one statement rather than one row per song.
     */
    public void deleteAllSongs(final ArrayList<SongEntry> mArr, final LocalSongDeleteListener listener) {
        if (mArr == null || mArr.size() < 0 || listener == null) {
            return;
        }

        final SoriProgressDialog dialog = new SoriProgressDialog(context);

        new AsyncTask<Void, Void, ArrayList<SongEntry>>() {
            ArrayList<SongEntry> failItem = new ArrayList<SongEntry>();
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.viewDialog();
            }
            @Override
            protected ArrayList<SongEntry> doInBackground(Void ... params) {
                ArrayList<SongEntry> result = new ArrayList<SongEntry>();
                // Stays true only when the loop reaches the end of mArr; it picks between the bulk
                // delete and the rescan below.
                boolean isComplete = true;
                for (SongEntry item : mArr) {
                    try {
                        final File file = new File(item.getPath());

                        if (file.exists()) {
                            file.delete();
                            result.add(item);
                        } else {
                            failItem.add(item);
                        }

                    } catch (Exception e) {
                        // Same stop-on-exception rule as deleteSongs: the loop stops, onRefresh
                        // runs off the UI thread, and the rescan branch runs afterwards.
                        e.printStackTrace();
                        isComplete = false;
                        listener.onRefresh();
                        break;
                    }
                }
                if (isComplete) {
                    // Deletes all rows with IS_MUSIC=1 except those whose MIME type is
                    // audio/x-matroska, whether or not they were in mArr. For example, mArr with 2
                    // songs still clears all 50 music rows of a library, but keeps its .mkv audio
                    // rows.
                    context.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI,
                            Media.IS_MUSIC + "=1 and " + Media.MIME_TYPE + " not in ('audio/x-matroska')", null);
                } else {
                    // Rescan so the media store matches what is left on disk
                    for (SongEntry item : mArr) {
                        try {
                            final File file = new File(item.getPath());
                            // Each MediaScan connects in its constructor and scans its one file
                            // once connected, so this loop starts one connection per song in mArr,
                            // including those already deleted.
                            new MediaScan(context, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
            @Override
            protected void onPostExecute(ArrayList<SongEntry> result) {
                super.onPostExecute(result);
                dialog.closeDialog();
                // Same reporting as deleteSongs: one toast per file that was missing, then
                // onDelete with the list of deleted entries.
                for (SongEntry item : failItem) {
                    if (item != null) {
                        Toast.makeText(context,
                                String.format(context.getString(R.string.mymusic_local_file_not_exists), item.getName()), Toast.LENGTH_SHORT).show();
                    }
                }
                listener.onDelete(result);
            }
        }.execute();
    }

    /**
     * Lists the members of one playlist in the order the provider returns them, with artist and
     * album details; the type is "MP3" and the adult flag false for every entry.
     */
    public ArrayList<SongEntry> getSongsForPlaylistId(long playlistId) {
        ArrayList<SongEntry> mSongDataList = new ArrayList<SongEntry>();
        final String[] mSongCursorColumns = {
                MediaStore.Audio.Playlists.Members.ARTIST_ID,
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.ALBUM_ID,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.DATA
        };

        // Members URI for the playlist on the "external" volume; the projection has no audio id,
        // so the entries here carry no MP3 id.
        final Cursor mCursor = context.getContentResolver().query(Playlists.Members.getContentUri("external", playlistId),
                mSongCursorColumns, null, null, null);

        if (mCursor.moveToFirst()) {
            final int artistIDColumn = mCursor.getColumnIndex(Playlists.Members.ARTIST_ID);
            final int artistColumn = mCursor.getColumnIndex(Playlists.Members.ARTIST);
            final int albumIDColumn = mCursor.getColumnIndex(Playlists.Members.ALBUM_ID);
            final int albumColumn = mCursor.getColumnIndex(Playlists.Members.ALBUM);
            final int titleColumn = mCursor.getColumnIndex(Playlists.Members.TITLE);
            final int dataColumn = mCursor.getColumnIndex(Playlists.Members.DATA);
            do {
                SongEntry mSongData = new SongEntry();

                // The file path is used as the kid here, and again as the path below.
                mSongData.setKid(mCursor.getString(dataColumn));

                ArtistEntry artistEntry = new ArtistEntry();
                artistEntry.setaId(mCursor.getString(artistIDColumn));
                artistEntry.setName(mCursor.getString(artistColumn));
                ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                artistEntrys.add(artistEntry);
                mSongData.setArtistEntrys(artistEntrys);

                /* Set album Info */
                AlbumEntry albumEntry = new AlbumEntry();
                albumEntry.settId(mCursor.getString(albumIDColumn));
                albumEntry.setName(mCursor.getString(albumColumn));
                mSongData.setAlbumEntry(albumEntry);

                mSongData.setName(mCursor.getString(titleColumn));
                mSongData.setPath(mCursor.getString(dataColumn));
                mSongData.setType("MP3");
                mSongData.setAdult(false);
                // The album id goes both into the AlbumEntry and into the MP3 album id, so album
                // art lookups can use it.
                mSongData.setMP3AlbumID(mCursor.getString(albumIDColumn));
                mSongDataList.add(mSongData);
            } while (mCursor.moveToNext());
        }

        if (mCursor != null) {
            mCursor.close();
        }

        return mSongDataList;
    }

    /**
     * Returns the _ID of the first playlist whose NAME equals the argument, or -1 when none
     * matches.
     */
    public long getPlaylistIdForName(String playlistName) {
        final String[] mPlayListCursorColumns = {
                Playlists._ID, Playlists.NAME
        };
        long playlistId = -1L;

        // Single quotes are doubled to keep the name inside the SQL literal: "Rock 'n' Roll"
        // becomes NAME='Rock ''n'' Roll'.
        final Cursor mCursor = context.getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI,
                mPlayListCursorColumns, Playlists.NAME + "='"
                        + playlistName.replaceAll("'", "''") + "'", null, null);

        // Only the first row is read, so with several playlists of the same name the provider's
        // first row wins.
        if (mCursor.moveToFirst()) {
            playlistId = mCursor.getInt(0);
        }

        if (mCursor != null) {
            mCursor.close();
        }
        return playlistId;
    }

    /**
     * Appends a song to a playlist by giving it a play order equal to the current member count.
     */
    public void insertSongForPlaylistId(long playlistId, long songId) {
        final String[] mPlayListCursorColumns = {
                "count(*)"
        };

        // The projection is the single expression count(*), so the cursor has one row whose column
        // 0 holds the number of members.
        final Cursor mCursor = context.getContentResolver().query(Playlists.Members.getContentUri("external",
                playlistId), mPlayListCursorColumns, null, null, null);

        if (mCursor.moveToFirst()) {
            long base = mCursor.getInt(0);
            ContentValues values = new ContentValues();
            // With 3 members already in the playlist, base is 3 and the new row gets PLAY_ORDER 3;
            // an empty playlist gives 0.
            values.put(Playlists.Members.PLAY_ORDER, base);
            values.put(Playlists.Members.AUDIO_ID, songId);
            context.getContentResolver().insert(Playlists.Members.getContentUri("external",
                    playlistId), values);
        }

        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Removes every member row with this audio id, so a song added twice disappears completely.
     */
    public void deleteSongForPlaylistId(long playlistId, long songId) {
        context.getContentResolver().delete(Playlists.Members.getContentUri("external",
                playlistId), Playlists.Members.AUDIO_ID
                + "=" + songId, null);
    }

    /**
     * Creates the playlist first, then records the request as what=1 and type "new" with the path,
     * and calls connect on the shared connection field.
     */
    public void createPlaylistForPath(String selectedPath, String playlistName, Handler handler) {
        this.what = 1;
        this.handler = handler;
        this.playlistAddProcessType = "new";
        this.playlistName = playlistName;
        // Runs before selectedPath is assigned; it inserts the playlist row by name only and does
        // not record its id.
        createPlaylistForName(playlistName);
        this.selectedPath = selectedPath;
        mediaScannerConnection.connect();

    }

    public void createPlaylistAndAddArtistSongForArtistId(String createName, long artistId) {

    }

    public void createPlaylistAndAddAlbumSongForAlbumId(String createName, long albumId) {
    }

    /**
     * Creates a playlist and puts one song in it; the id is found again by name because
     * createPlaylistForName does not return it.
     */
    public void createPlaylistAndAddSongForSongId(String createName, long songId) {
        createPlaylistForName(createName);
        // With duplicate names the lookup can return an older playlist; with no match it yields
        // -1, which is then passed on as the playlist id.
        playlistId = getPlaylistIdForName(createName);
        insertSongForPlaylistId(playlistId, songId);
    }

    /**
     * Records what=2, type "exist", the target playlist id and the folder path in shared fields,
     * then calls connect on the shared connection field.
     */
    public void addFolderSongForPlaylistId(long playlistId, String selectedPath, Handler handler) {
        this.what = 2;
        this.handler = handler;
        this.playlistAddProcessType = "exist";
        this.playlistId = playlistId;
        this.selectedPath = selectedPath;
        mediaScannerConnection.connect();
    }

    /**
     * Records what=0, type "queue" and the folder path, then calls connect; no playlist id is
     * involved.
     */
    public void addFolderSongForQueue(String selectedPath, Handler handler) {
        this.what = 0;
        this.handler = handler;
        this.playlistAddProcessType = "queue";
        this.selectedPath = selectedPath;
        mediaScannerConnection.connect();

    }

    public void addArtistSongForPlaylistId(long playlistId, long artistId) {

    }

    public void addAlbumSongForPlaylistId(long playlistId, long albumId) {
    }

    /**
     * Inserts a playlist row holding only NAME; duplicate names are not checked, so calling twice
     * with one name creates two rows.
     */
    public void createPlaylistForName(String playlistName) {

        ContentValues mContentValues = new ContentValues();
        mContentValues.put(Playlists.NAME, playlistName);
        context.getContentResolver().insert(Playlists.EXTERNAL_CONTENT_URI, mContentValues);

    }

    /**
     * Renames by _ID; an id with no row changes nothing.
     */
    public void changePlaylistNameForId(long playlistId, String name) {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(Playlists.NAME, name);
        context.getContentResolver().update(Playlists.EXTERNAL_CONTENT_URI, mContentValues,
                Playlists._ID + "=" + playlistId, null);

    }

    /**
     * Counts the media rows whose DATA path matches the LIKE pattern, with the % on both sides
     * matching the text anywhere in the path; returns 0 when the query gives no cursor.
     */
    public int getSoribadaSongCount() {
        int count = 0;
        final String[] mSongCursorColumns = {
                Media._ID,
                Media.ALBUM,
                Media.ALBUM_ID,
                Media.ARTIST,
                Media.ARTIST_ID,
                Media.ARTIST_KEY,
                Media.TITLE,
                Media.TRACK,
                Media.YEAR,
                Media.DATA
        };
        // Only getCount is used, so the projection and sort order do not change the result.
        Cursor mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                mSongCursorColumns, Media.DATA + " like '%soribada%'", null, Media.ALBUM_ID + " ASC");

        if (mCursor != null) {
            count = mCursor.getCount();
            mCursor.close();
        }

        Logger.e("MY", "soribada Song Count = " + count);
        return count;
    }

    /**
     * Finds one music file by its tags column value; returns null when nothing matches or when the
     * query throws.
     */
    public SongEntry getSongByKid(String kid) {
        SongEntry mSongData = null;
        final String[] cursorColumnFromFile = {
                MediaStore.Files.FileColumns._ID,
                Media.ALBUM,
                Media.ALBUM_ID,
                Media.ARTIST_ID,
                MediaStore.Files.FileColumns.TITLE,
                Media.TRACK,
                Media.YEAR,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                "tags"
        };
        // Bound as a parameter, so the kid text is never spliced into the SQL.
        final String wher_is = Media.IS_MUSIC + "=1" + " and " + "tags" + "=?";
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    cursorColumnFromFile, wher_is, new String[] { String.valueOf(kid) }, null);
            // Only the first match is used; no artist entries are set here, unlike getSongs.
            if (mCursor.moveToFirst()) {
                mSongData = new SongEntry();
                /* Set column index for songs data */
                final int songIDColumn = mCursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                final int albumColumn = mCursor.getColumnIndex(Media.ALBUM);
                final int albumIDColumn = mCursor.getColumnIndex(Media.ALBUM_ID);
                final int titleColumn = mCursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
                final int trackColumn = mCursor.getColumnIndex(Media.TRACK);
                final int yearColumn = mCursor.getColumnIndex(Media.YEAR);
                final int dataColumn = mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                // The add time is taken from DATE_MODIFIED, not DATE_ADDED, matching getSongs.
                final int addedDateColumn = mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
                final int kidColumn = mCursor.getColumnIndex("tags");
                mSongData.setKid(mCursor.getString(kidColumn));
                mSongData.setName(mCursor.getString(titleColumn));
                mSongData.setPath(mCursor.getString(dataColumn));
                mSongData.setTrackNo(mCursor.getString(trackColumn));
                mSongData.setType("MP3");
                mSongData.setMP3AlbumID(mCursor.getString(albumIDColumn));
                // A null year becomes an empty string so the caller's year text is never null.
                mSongData.setStrYear(mCursor.getString(yearColumn) != null ? mCursor.getString(yearColumn) : "");
                mSongData.setMP3ID(mCursor.getString(songIDColumn));
                mSongData.setAdult(false);
                mSongData.setAddTime(mCursor.getLong(addedDateColumn));

                /* set album for song */
                AlbumEntry albumEntry = new AlbumEntry();
                albumEntry.settId(mCursor.getString(albumIDColumn));
                albumEntry.setName(mCursor.getString(albumColumn));
                mSongData.setAlbumEntry(albumEntry);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return mSongData;
    }


    /**
     * Same as getSongs with SORT_ALPHABET.
     */
    public ArrayList<SongEntry> getSongs(String selection) {
        return getSongs(selection, SORT_ALPHABET);
    }

    /**
     * Runs the same selection against both the Files table and the audio Media table and pairs
     * their rows on artist_id, taking song fields from the first and artist names from the second.
     */
    public ArrayList<SongEntry> getSongs(String selection, int sort_type) {
        ArrayList<SongEntry> mSongDataList = new ArrayList<SongEntry>();
        final String[] cursorColumnFromFile = {
                MediaStore.Files.FileColumns._ID,
                Media.ALBUM,
                Media.ALBUM_ID,
                Media.ARTIST_ID,
                MediaStore.Files.FileColumns.TITLE,
                Media.TRACK,
                Media.YEAR,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                "tags"
        };
        final String[] cursorColumnFromArtist = {
                Media.ARTIST_ID,
                Media.ARTIST,
                Media.ARTIST_KEY
        };
        // Join column used on both sides; CursorJoiner compares rows of the two cursors by this
        // column's value.
        String join[] = {
                Media.ARTIST_ID
        };

        Cursor cursorFile = null;
        Cursor cursorArtist = null;
        try {
            // SORT_RECENT sorts by modification date, newest first; SORT_ALPHABET sorts by title
            // with localized collation; any other code sorts by album id ascending.
            switch (sort_type) {
                case SORT_RECENT:
                    cursorFile = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), cursorColumnFromFile, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
                    cursorArtist = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, cursorColumnFromArtist, selection, null, Media.DATE_MODIFIED + " DESC");
                    break;
                case SORT_ALPHABET:
                    cursorFile = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), cursorColumnFromFile, selection, null, MediaStore.Files.FileColumns.TITLE + " COLLATE LOCALIZED");
                    cursorArtist = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, cursorColumnFromArtist, selection, null, Media.TITLE + " COLLATE LOCALIZED");
                    break;
                default:
                    cursorFile = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), cursorColumnFromFile, selection, null, Media.ALBUM_ID + " ASC");
                    cursorArtist = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, cursorColumnFromArtist, selection, null, Media.ALBUM_ID + " ASC");
                    break;
            }
            // Either cursor missing returns the empty list; the finally block still closes any
            // cursor that was opened.
            if (cursorArtist == null || cursorFile == null) {
                return mSongDataList;
            }

            /* Set column index for songs data */
            final int songIDColumn = cursorFile.getColumnIndex(MediaStore.Files.FileColumns._ID);
            final int albumColumn = cursorFile.getColumnIndex(Media.ALBUM);
            final int albumIDColumn = cursorFile.getColumnIndex(Media.ALBUM_ID);
            final int titleColumn = cursorFile.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
            final int trackColumn = cursorFile.getColumnIndex(Media.TRACK);
            final int yearColumn = cursorFile.getColumnIndex(Media.YEAR);
            final int dataColumn = cursorFile.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            final int addedDateColumn = cursorFile.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            final int kidColumn = cursorFile.getColumnIndex("tags");
            // Only rows present in both the file and the artist cursor (joined on artist_id) are kept
            CursorJoiner joiner = new CursorJoiner(cursorFile, join, cursorArtist, join);
            // Each step yields BOTH when the current rows of the two cursors share an artist_id,
            // LEFT or RIGHT when only one side has it; only BOTH builds an entry.
            for (CursorJoiner.Result result : joiner) {
                switch (result) {
                    case BOTH:
                        SongEntry songData = new SongEntry();

                        songData.setKid(cursorFile.getString(kidColumn));

                        songData.setName(cursorFile.getString(titleColumn));
                        songData.setPath(cursorFile.getString(dataColumn));
                        // Matches anywhere in the path, so both "/music/a.flac" and a folder named
                        // "x.flac/" give true.
                        songData.setIsUHQ(songData.getPath().contains(".flac"));
                        songData.setTrackNo(cursorFile.getString(trackColumn));
                        songData.setType("MP3");
                        songData.setMP3AlbumID(cursorFile.getString(albumIDColumn));
                        songData.setStrYear(cursorFile.getString(yearColumn) != null ? cursorFile.getString(yearColumn) : "");
                        songData.setMP3ID(cursorFile.getString(songIDColumn));
                        songData.setAdult(false);
                        songData.setAddTime(cursorFile.getLong(addedDateColumn));

                        ArrayList<ArtistEntry> artistEntries = new ArrayList<ArtistEntry>();
                        ArtistEntry artistEntry = new ArtistEntry();
                        // Artist data comes from the artist cursor's current row, which the joiner
                        // has positioned on the same artist_id.
                        artistEntry.setaId(cursorArtist.getString(cursorArtist.getColumnIndex(Media.ARTIST_ID)));
                        artistEntry.setName(cursorArtist.getString(cursorArtist.getColumnIndex(Media.ARTIST)));

                        artistEntries.add(artistEntry);
                        /* set album for song */
                        AlbumEntry albumEntry = new AlbumEntry();
                        albumEntry.settId(cursorFile.getString(albumIDColumn));
                        albumEntry.setName(cursorFile.getString(albumColumn));
                        ;
                        songData.setAlbumEntry(albumEntry);
                        songData.setArtistEntrys(artistEntries);

                        mSongDataList.add(songData);
                        break;
                    // Rows present in only one cursor are skipped without an entry.
                    case LEFT:
                        break;
                    case RIGHT:
                        break;
                    default:
                        ;
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (cursorFile != null) {
                cursorFile.close();
            }
            if (cursorArtist != null) {
                cursorArtist.close();
            }
        }
        return mSongDataList;
    }

    /**
     * Same as getAlbums with SORT_ALPHABET.
     */
    public ArrayList<AlbumEntry> getAlbums(String selection) {
        return getAlbums(selection, SORT_ALPHABET);
    }

    /**
     * Get album list from the external media store
     *
     * @param selection 'where clause' of sql
     * @param sort_type : SORT_RECENT, SORT_ALPHABET or other for album order
     * @return
     */
    public ArrayList<AlbumEntry> getAlbums(String selection, int sort_type) {
        ArrayList<AlbumEntry> mAlbumlist = new ArrayList<AlbumEntry>();
        // DISTINCT applies to the whole row, so the same album id can still appear more than once
        // with a different artist or year; the loop below drops those repeats.
        final String[] mCursorColumns = {
                "DISTINCT " + Albums.ALBUM_ID,
                Albums.ARTIST,
                Albums.ALBUM,
                Media.YEAR
        };
        Cursor mCursor = null;
        // SORT_RECENT orders by year, newest first, and SORT_ALPHABET by album name; both read the
        // audio Media table, while other codes read the Albums table in ascending name order.
        if (sort_type == SORT_RECENT) {
            mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                    mCursorColumns, selection, null, Media.YEAR + " DESC");
        } else if (sort_type == SORT_ALPHABET) {
            mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                    mCursorColumns, selection, null, Media.ALBUM + " COLLATE LOCALIZED");
        } else {
            mCursor = context.getContentResolver().query(Albums.EXTERNAL_CONTENT_URI,
                    mCursorColumns, selection, null, Albums.ALBUM + " ASC");
        }

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                final int albumIDColumn = mCursor.getColumnIndex(Albums.ALBUM_ID);
                final int albumColumn = mCursor.getColumnIndex(Albums.ALBUM);
                final int artistColumn = mCursor.getColumnIndex(Albums.ARTIST);
                final int albumYear = mCursor.getColumnIndex(Media.YEAR);

                do {
                    boolean isAdded = false;
                    AlbumEntry mAlbumData = new AlbumEntry();
                    mAlbumData.settId(mCursor.getString(albumIDColumn));
                    mAlbumData.setName(mCursor.getString(albumColumn));
                    // The year column is stored as the release date, so 2015 in the table becomes
                    // a release date of 2015.
                    mAlbumData.setReleaseDate(mCursor.getLong(albumYear));
                    ArrayList<ArtistEntry> artistEntries = new ArrayList<ArtistEntry>();
                    ArtistEntry artistEntry = new ArtistEntry();
                    artistEntry.setName(mCursor.getString(artistColumn));
                    artistEntries.add(artistEntry);
                    mAlbumData.setArtistEntrys(artistEntries);
                    // Linear scan of the albums kept so far; the first row for each album id wins,
                    // so the sort order decides which artist name is kept.
                    for (AlbumEntry item : mAlbumlist) {
                        if (item.gettId().equals(mAlbumData.gettId())) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (!isAdded) {
                        mAlbumlist.add(mAlbumData);
                    }
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }

        }
        return mAlbumlist;
    }

    /**
     * Same as getArtists with SORT_ALPHABET.
     */
    public ArrayList<ArtistEntry> getArtists(String selection) {
        return getArtists(selection, SORT_ALPHABET);
    }

    /**
     * Builds one ArtistEntry per artist id from the chosen table, keeping the first row seen for
     * each id.
     */
    public ArrayList<ArtistEntry> getArtists(String selection, int sort_type) {
        ArrayList<ArtistEntry> mList = new ArrayList<ArtistEntry>();
        final String[] mCursorColumns = {
                "distinct " + Media.ARTIST_ID,
                Media.ARTIST,
                Media.ARTIST_ID,
                Media.ALBUM_ID
        };
        Cursor mCursor = null;
        // SORT_RECENT orders by year, newest first, and SORT_ALPHABET by artist name; other codes
        // read the Artists table in ascending name order.
        if (sort_type == SORT_RECENT) {
            mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                    mCursorColumns, selection, null, Media.YEAR + " DESC");
        } else if (sort_type == SORT_ALPHABET) {
            mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                    mCursorColumns, selection, null, Media.ARTIST + " COLLATE LOCALIZED");
        } else {
            mCursor = context.getContentResolver().query(Artists.EXTERNAL_CONTENT_URI,
                    mCursorColumns, selection, null, Artists.ARTIST + " ASC");
        }

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                final int artistIDColumn = mCursor.getColumnIndex(Media.ARTIST_ID);
                final int artistColumn = mCursor.getColumnIndex(Artists.ARTIST);
                final int albumPictureKey = mCursor.getColumnIndex(Media.ALBUM_ID);

                do {
                    boolean isAdded = false;
                    ArtistEntry mArtistListData = new ArtistEntry();
                    mArtistListData.setaId(mCursor.getString(artistIDColumn));
                    mArtistListData.setName(mCursor.getString(artistColumn));
                    // The album id is stored as the picture value, so callers can look up album
                    // art for the artist.
                    mArtistListData.setArtistsPictureURL(mCursor.getString(albumPictureKey));

                    // Same first-wins deduplication as getAlbums, comparing artist ids as strings.
                    for (ArtistEntry item : mList) {
                        if (item.getaId()
                                .equals(mArtistListData.getaId())) {
                            isAdded = true;
                            break;
                        }
                    }

                    if (!isAdded) {
                        mList.add(mArtistListData);
                    }

                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return mList;
    }

    /**
     * Lists artists from the Artists table, in name order, whose _ID text is in listArtistID; the
     * list must not be null when the cursor has rows.
     */
    public ArrayList<ArtistEntry> getArtistsForSoribada(String selection, List<String> listArtistID) {
        ArrayList<ArtistEntry> mList = new ArrayList<ArtistEntry>();
        final String[] mCursorColumns = {
                Artists._ID,
                Artists.ARTIST
        };

        Cursor mCursor = context.getContentResolver().query(Artists.EXTERNAL_CONTENT_URI,
                mCursorColumns, selection, null, Artists.ARTIST);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                final int artistIDColumn = mCursor.getColumnIndex(Artists._ID);
                final int artistColumn = mCursor.getColumnIndex(Artists.ARTIST);

                do {
                    // The id is compared as a string, so listArtistID must hold "12" rather than
                    // "012" for artist 12.
                    if (listArtistID.contains(mCursor.getString(artistIDColumn))) {
                        ArtistEntry mArtistListData = new ArtistEntry();
                        mArtistListData.setaId(mCursor.getString(artistIDColumn));
                        mArtistListData.setName(mCursor.getString(artistColumn));
                        mList.add(mArtistListData);
                    }
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return mList;
    }

    /**
     * Lists every playlist of the external volume in provider order.
     */
    public ArrayList<LocalPlayListEntry> getPlaylists() {
        ArrayList<LocalPlayListEntry> list = new ArrayList<LocalPlayListEntry>();
        final String[] cursorColumns = {
                Playlists._ID,
                Playlists.NAME,
                Playlists.DATA,
                Playlists.DATE_ADDED,
                Playlists.DATE_MODIFIED
        };

        final Cursor cursor = context.getContentResolver().query(Playlists.EXTERNAL_CONTENT_URI,
                cursorColumns, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int playListIDColumn = cursor.getColumnIndex(Playlists._ID);
                final int playListNameColumn = cursor.getColumnIndex(Playlists.NAME);
                final int playListDataColumn = cursor.getColumnIndex(Playlists.DATA);
                final int playListDataAddedColumn = cursor.getColumnIndex(Playlists.DATE_ADDED);
                final int playListDataModifiedColumn = cursor.getColumnIndex(Playlists.DATE_MODIFIED);

                do {
                    LocalPlayListEntry playListData = new LocalPlayListEntry();
                    playListData.setId(cursor.getLong(playListIDColumn));
                    playListData.setName(cursor.getString(playListNameColumn));
                    playListData.setData(cursor.getString(playListDataColumn));
                    // The date columns are read as strings, so epoch seconds come back as text
                    // such as "1400000000".
                    playListData.setDataAdded(cursor.getString(playListDataAddedColumn));
                    playListData.setDataModified(cursor.getString(playListDataModifiedColumn));
                    list.add(playListData);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return list;
    }

    /**
     * Looks up songs by exact absolute path and copies them into one entry; unlike
     * getSongByFilePath it does not set the Id field.
     */
    public SongEntry getSongByFilePath_old(File mFile) {
        final String[] mSongCursorColumns = {
                Media._ID,
                Media.ALBUM,
                Media.ALBUM_ID,
                Media.ARTIST,
                Media.ARTIST_ID,
                Media.ARTIST_KEY,
                Media.TITLE,
                Media.TRACK,
                Media.YEAR,
                Media.DATA
        };
        String selection = Media.DATA + " = ?";
        String[] selectionArg = {
                mFile.getAbsolutePath()
        };

        // Created before the query, so a path with no match still returns an empty entry rather
        // than null.
        SongEntry mSongData = new SongEntry();
        Cursor mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                mSongCursorColumns, selection, selectionArg, Media.TITLE + " ASC");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                /* Set column index for songs data */
                final int songIDColumn = mCursor.getColumnIndex(Media._ID);
                final int albumColumn = mCursor.getColumnIndex(Media.ALBUM);
                final int albumIDColumn = mCursor.getColumnIndex(Media.ALBUM_ID);
                final int artistColumn = mCursor.getColumnIndex(Media.ARTIST);
                final int artistIDColumn = mCursor.getColumnIndex(Media.ARTIST_ID);
                final int titleColumn = mCursor.getColumnIndex(Media.TITLE);
                final int trackColumn = mCursor.getColumnIndex(Media.TRACK);
                final int yearColumn = mCursor.getColumnIndex(Media.YEAR);
                final int dataColumn = mCursor.getColumnIndex(Media.DATA);

                // Every matching row overwrites the same entry, so with several rows for one path
                // the last row in title order wins.
                do {
                    mSongData.setKid(mCursor.getString(dataColumn));

                    ArtistEntry artistEntry = new ArtistEntry();
                    artistEntry.setaId(mCursor.getString(artistIDColumn));
                    artistEntry.setName(mCursor.getString(artistColumn));
                    ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                    artistEntrys.add(artistEntry);
                    mSongData.setArtistEntrys(artistEntrys);
                    /* Set album Info */
                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.settId(mCursor.getString(albumIDColumn));
                    albumEntry.setName(mCursor.getString(albumColumn));
                    mSongData.setAlbumEntry(albumEntry);
                    mSongData.setName(mCursor.getString(titleColumn));
                    mSongData.setPath(mCursor.getString(dataColumn));
                    mSongData.setTrackNo(mCursor.getString(trackColumn));
                    mSongData.setType("MP3");
                    mSongData.setMP3AlbumID(mCursor.getString(albumIDColumn));
                    mSongData.setStrYear(mCursor.getString(yearColumn));
                    mSongData.setMP3ID(mCursor.getString(songIDColumn));
                    mSongData.setAdult(false);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } else {
            Logger.e("D", "Wrong Return");
        }

        return mSongData;

    }

    /**
     * Same lookup as getSongByFilePath_old, and also sets the Id to the media _ID, the same value
     * as the MP3 id.
     */
    public SongEntry getSongByFilePath(File mFile) {
        final String[] mSongCursorColumns = {
                Media._ID,
                Media.ALBUM,
                Media.ALBUM_ID,
                Media.ARTIST,
                Media.ARTIST_ID,
                Media.ARTIST_KEY,
                Media.TITLE,
                Media.TRACK,
                Media.YEAR,
                Media.DATA
        };
        String selection = Media.DATA + " = ?";
        String[] selectionArg = {
                mFile.getAbsolutePath()
        };

        SongEntry mSongData = new SongEntry();
        Cursor mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                mSongCursorColumns, selection, selectionArg, Media.TITLE + " ASC");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                /* Set column index for songs data */
                final int songIDColumn = mCursor.getColumnIndex(Media._ID);
                final int albumColumn = mCursor.getColumnIndex(Media.ALBUM);
                final int albumIDColumn = mCursor.getColumnIndex(Media.ALBUM_ID);
                final int artistColumn = mCursor.getColumnIndex(Media.ARTIST);
                final int artistIDColumn = mCursor.getColumnIndex(Media.ARTIST_ID);
                final int titleColumn = mCursor.getColumnIndex(Media.TITLE);
                final int trackColumn = mCursor.getColumnIndex(Media.TRACK);
                final int yearColumn = mCursor.getColumnIndex(Media.YEAR);
                final int dataColumn = mCursor.getColumnIndex(Media.DATA);

                do {
                    mSongData.setKid(mCursor.getString(dataColumn));

                    ArtistEntry artistEntry = new ArtistEntry();
                    artistEntry.setaId(mCursor.getString(artistIDColumn));
                    artistEntry.setName(mCursor.getString(artistColumn));
                    ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                    artistEntrys.add(artistEntry);
                    mSongData.setArtistEntrys(artistEntrys);
                    /* Set album Info */
                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.settId(mCursor.getString(albumIDColumn));
                    albumEntry.setName(mCursor.getString(albumColumn));
                    mSongData.setAlbumEntry(albumEntry);
                    mSongData.setName(mCursor.getString(titleColumn));
                    mSongData.setTrackNo(mCursor.getString(trackColumn));

                    // Id and MP3 id both hold the media _ID, so either can be used to reach the
                    // row.
                    mSongData.setId(mCursor.getString(songIDColumn));
                    mSongData.setType("MP3");
                    mSongData.setAdult(false);

                    mSongData.setPath(mCursor.getString(dataColumn));

                    mSongData.setMP3AlbumID(mCursor.getString(albumIDColumn));
                    mSongData.setStrYear(mCursor.getString(yearColumn));
                    mSongData.setMP3ID(mCursor.getString(songIDColumn));
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } else {
            Logger.e("D", "Wrong Return");
        }

        return mSongData;

    }

    /**
     * Finds a song by exact title and artist packed into one string; returns an empty entry when
     * nothing matches.
     */
    public SongEntry getSongBySongTitleAndArtist(String songTitleAndArtist) {
        final String[] mSongCursorColumns = {
                Media._ID,
                Media.ALBUM,
                Media.ALBUM_ID,
                Media.ARTIST,
                Media.ARTIST_ID,
                Media.ARTIST_KEY,
                Media.TITLE,
                Media.TRACK,
                Media.YEAR,
                Media.DATA
        };
        String selection = Media.TITLE + " = ? and " + Media.ARTIST + " = ?";
        // The split must yield exactly two parts, the title then the artist, to match the two
        // placeholders in selection.
        String[] selectionArg = songTitleAndArtist.split("HSH/REIPIELR");
        // Created before the query, so no match gives an empty entry, and several matches leave
        // the last row's values.
        SongEntry mSongData = new SongEntry();
        Cursor mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                mSongCursorColumns, selection, selectionArg, Media.TITLE + " ASC");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                /* Set column index for songs data */
                final int songIDColumn = mCursor.getColumnIndex(Media._ID);
                final int albumColumn = mCursor.getColumnIndex(Media.ALBUM);
                final int albumIDColumn = mCursor.getColumnIndex(Media.ALBUM_ID);
                final int artistColumn = mCursor.getColumnIndex(Media.ARTIST);
                final int artistIDColumn = mCursor.getColumnIndex(Media.ARTIST_ID);
                final int titleColumn = mCursor.getColumnIndex(Media.TITLE);
                final int trackColumn = mCursor.getColumnIndex(Media.TRACK);
                final int yearColumn = mCursor.getColumnIndex(Media.YEAR);
                final int dataColumn = mCursor.getColumnIndex(Media.DATA);

                do {
                    /* Set KID */
                    mSongData.setKid(mCursor.getString(dataColumn));

                    ArtistEntry artistEntry = new ArtistEntry();
                    artistEntry.setaId(mCursor.getString(artistIDColumn));
                    artistEntry.setName(mCursor.getString(artistColumn));
                    ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                    artistEntrys.add(artistEntry);
                    mSongData.setArtistEntrys(artistEntrys);
                    /* Set album Info */
                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.settId(mCursor.getString(albumIDColumn));
                    albumEntry.setName(mCursor.getString(albumColumn));
                    mSongData.setAlbumEntry(albumEntry);

                    mSongData.setName(mCursor.getString(titleColumn));
                    mSongData.setPath(mCursor.getString(dataColumn));
                    mSongData.setTrackNo(mCursor.getString(trackColumn));
                    mSongData.setType("MP3");
                    mSongData.setMP3AlbumID(mCursor.getString(albumIDColumn));
                    mSongData.setStrYear(mCursor.getString(yearColumn));
                    mSongData.setMP3ID(mCursor.getString(songIDColumn));
                    mSongData.setAdult(false);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } else {
            Logger.e("D", "Wrong Return");
        }

        return mSongData;
    }

    /**
     * Maps song title to artist for the rows matching the selection.
     */
    public HashMap<String, String> getSongTitleAndArtist(String selection) {

        HashMap<String, String> mSongTitleAndArtist = new HashMap<String, String>();
        final String[] cursorColumn = {
                Media.TITLE,
                Media.ARTIST
        };
        Cursor mCursor = context.getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI, cursorColumn, selection, null,
                Media.TITLE + " ASC");

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                final int artistColumn = mCursor.getColumnIndex(Media.ARTIST);
                final int titleColumn = mCursor.getColumnIndex(Media.TITLE);

                do {

                    // A repeated title overwrites the earlier pair, so with rows in title order
                    // the last row for a title keeps its artist.
                    mSongTitleAndArtist.put(mCursor.getString(titleColumn),
                            mCursor.getString(artistColumn));
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } else {
            Logger.e("D", "Wrong Return");
        }

        return mSongTitleAndArtist;
    }

    /**
     * The album id is placed unquoted in the selection, so it should be numeric text such as "42".
     */
    public ArrayList<SongEntry> getSongsForAlbumId(String albumID) {
        return getSongs(Media.ALBUM_ID + "=" + albumID);
    }

    /**
     * Returns a three-element array of album name, artist name and album art path for an album
     * _ID; all three stay null when nothing matches.
     */
    public String[] getAlbumNameAndArtistNameByAlbumID(String albumID) {
        String[] arrayString = new String[3];
        final String[] mAlbumCursorColumns = {
                Albums.ALBUM,
                Albums.ARTIST,
                Albums.ALBUM_ART,
        };
        // StringBuilder over String.valueOf turns a null albumID into the text "null" instead of a
        // null argument.
        Cursor mAlbumCursor = context.getContentResolver().query(Albums.EXTERNAL_CONTENT_URI,
                mAlbumCursorColumns, Albums._ID + " = ? ", new String[] {
                        new StringBuilder(String.valueOf(albumID)).toString()
                }, Albums.ALBUM);

        if (mAlbumCursor != null) {
            if (mAlbumCursor.moveToFirst()) {
                final int albumColumn = mAlbumCursor.getColumnIndex(Albums.ALBUM);
                final int artistColumn = mAlbumCursor.getColumnIndex(Albums.ARTIST);
                final int albumArtColumn = mAlbumCursor.getColumnIndex(Albums.ALBUM_ART);
                // _ID is unique, so at most one row is expected; if several came back the last
                // would win.
                do {
                    arrayString[0] = mAlbumCursor.getString(albumColumn);
                    arrayString[1] = mAlbumCursor.getString(artistColumn);
                    arrayString[2] = mAlbumCursor.getString(albumArtColumn);
                } while (mAlbumCursor.moveToNext());
            }
            if (mAlbumCursor != null) {
                mAlbumCursor.close();
            }
        }

        return arrayString;

    }

    /**
     * Lists albums from the Albums table whose _ID text is in listAlbumID, in album name order,
     * with the album art path as the URL.
     */
    public List<AlbumEntry> getAlbumsForSoribada(String selection, List<String> listAlbumID) {
        List<AlbumEntry> mAlbumlist = new ArrayList<AlbumEntry>();
        final String[] mAlbumCursorColumns = {
                Albums.ALBUM,
                Albums.ALBUM_ART,
                Albums._ID,
                Albums.ALBUM_KEY,
                Albums.ARTIST,
                Albums.FIRST_YEAR,
                Albums.LAST_YEAR,
        };
        Cursor mAlbumCursor = context.getContentResolver().query(Albums.EXTERNAL_CONTENT_URI,
                mAlbumCursorColumns, selection, null, Albums.ALBUM);

        if (mAlbumCursor != null) {
            if (mAlbumCursor.moveToFirst()) {
                final int albumColumn = mAlbumCursor.getColumnIndex(Albums.ALBUM);
                final int albumIDColumn = mAlbumCursor.getColumnIndex(Albums._ID);
                final int artistColumn = mAlbumCursor.getColumnIndex(Albums.ARTIST);
                final int albumArtColumn = mAlbumCursor.getColumnIndex(Albums.ALBUM_ART);

                do {
                    // As in getArtistsForSoribada, the id is compared as text, so the list must
                    // hold the exact string forms of the ids.
                    if (listAlbumID.contains(mAlbumCursor.getString(albumIDColumn))) {

                        AlbumEntry mAlbumData = new AlbumEntry();
                        mAlbumData.settId(mAlbumCursor.getString(albumIDColumn));
                        mAlbumData.setName(mAlbumCursor.getString(albumColumn));
                        ArrayList<ArtistEntry> artistEntries = new ArrayList<ArtistEntry>();
                        ArtistEntry artistEntry = new ArtistEntry();
                        artistEntry.setName(mAlbumCursor.getString(artistColumn));
                        artistEntries.add(artistEntry);
                        mAlbumData.setArtistEntrys(artistEntries);
                        mAlbumData.setUrl(mAlbumCursor.getString(albumArtColumn));
                        mAlbumlist.add(mAlbumData);
                    }
                } while (mAlbumCursor.moveToNext());
            }
            if (mAlbumCursor != null) {
                mAlbumCursor.close();
            }
        }
        return mAlbumlist;
    }

    /**
     * Same as getSongs with an artist_id filter, sorted by title.
     */
    public ArrayList<SongEntry> getSongsForArtistId(long artistId) {
        return getSongs(Media.ARTIST_ID + "=" + artistId);
    }

    /**
     * Runs one query per artist id and appends every matching file path, so the result is grouped
     * by artist in input order; an empty input list gives an empty result.
     */
    public ArrayList<String> getSongPathByArtistID(ArrayList<Long> listArtistsID) {
        ArrayList<String> listFilePath = new ArrayList<String>();
        final String[] mSongCursorColumns = {
                Media.DATA
        };
        String selection = Media.ARTIST_ID + " = ?";
        // Each id is bound as a parameter and closed before the next query, so only one cursor is
        // open at a time.
        for (Long tempLong : listArtistsID) {
            String[] selectionArg = {
                tempLong.toString()
        };
        Cursor mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                mSongCursorColumns, selection, selectionArg, null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                /* Set column index for songs data */
                final int dataColumn = mCursor.getColumnIndex(Media.DATA);

                do {
                    listFilePath.add(mCursor.getString(dataColumn));
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        }
        return listFilePath;
    }

    /**
     * Like getSongPathByArtistID but builds full song entries, grouped by artist in input order; a
     * song is listed once per id that matches it.
     */
    public ArrayList<SongEntry> getSongsByArtistIDs(ArrayList<Long> listArtistsID) {
        ArrayList<SongEntry> listSong = new ArrayList<SongEntry>();
        final String[] mSongCursorColumns = {
                Media._ID,
                Media.ALBUM,
                Media.ALBUM_ID,
                Media.ARTIST,
                Media.ARTIST_ID,
                Media.ARTIST_KEY,
                Media.TITLE,
                Media.TRACK,
                Media.YEAR,
                Media.DATA
        };
        String selection = Media.ARTIST_ID + " = ?";
        for (Long tempLong : listArtistsID) {
            String[] selectionArg = {
                tempLong.toString()
        };
        Cursor mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                mSongCursorColumns, selection, selectionArg, null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                /* Set column index for songs data */
                final int songIDColumn = mCursor.getColumnIndex(Media._ID);
                final int albumColumn = mCursor.getColumnIndex(Media.ALBUM);
                final int albumIDColumn = mCursor.getColumnIndex(Media.ALBUM_ID);
                final int artistColumn = mCursor.getColumnIndex(Media.ARTIST);
                final int artistIDColumn = mCursor.getColumnIndex(Media.ARTIST_ID);
                final int titleColumn = mCursor.getColumnIndex(Media.TITLE);
                final int trackColumn = mCursor.getColumnIndex(Media.TRACK);
                final int yearColumn = mCursor.getColumnIndex(Media.YEAR);
                final int dataColumn = mCursor.getColumnIndex(Media.DATA);

                do {
                    SongEntry mSongData = new SongEntry();
                    mSongData.setKid(mCursor.getString(dataColumn));

                    ArtistEntry artistEntry = new ArtistEntry();
                    artistEntry.setaId(mCursor.getString(artistIDColumn));
                    artistEntry.setName(mCursor.getString(artistColumn));
                    ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                    artistEntrys.add(artistEntry);
                    mSongData.setArtistEntrys(artistEntrys);
                    /* Set album Info */
                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.settId(mCursor.getString(albumIDColumn));
                    albumEntry.setName(mCursor.getString(albumColumn));
                    mSongData.setAlbumEntry(albumEntry);

                    mSongData.setName(mCursor.getString(titleColumn));
                    mSongData.setPath(mCursor.getString(dataColumn));
                    mSongData.setTrackNo(mCursor.getString(trackColumn));
                    mSongData.setType("MP3");
                    mSongData.setMP3AlbumID(mCursor.getString(albumIDColumn));
                    mSongData.setStrYear(mCursor.getString(yearColumn));
                    mSongData.setMP3ID(mCursor.getString(songIDColumn));
                    mSongData.setAdult(false);
                    listSong.add(mSongData);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        }
        return listSong;
    }

    /**
     * Like getSongPathByArtistID but filtered on album_id; paths come out grouped by album in
     * input order.
     */
    public ArrayList<String> getSongPathByAlbumID(ArrayList<Long> listAlbumID) {
        ArrayList<String> listFilePath = new ArrayList<String>();
        final String[] mSongCursorColumns = {
                Media.DATA
        };
        String selection = Media.ALBUM_ID + " = ?";
        for (Long tempLong : listAlbumID) {
            String[] selectionArg = {
                tempLong.toString()
        };
        Cursor mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                mSongCursorColumns, selection, selectionArg, null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                /* Set column index for songs data */
                final int dataColumn = mCursor.getColumnIndex(Media.DATA);

                do {
                    listFilePath.add(mCursor.getString(dataColumn));
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }

        }
        }
        return listFilePath;
    }

    /**
     * Like getSongsByArtistIDs but filtered on album_id, giving full entries grouped by album in
     * input order.
     */
    public ArrayList<SongEntry> getSongsByAlbumIDs(ArrayList<Long> listAlbumIDs) {
        ArrayList<SongEntry> listSong = new ArrayList<SongEntry>();
        final String[] mSongCursorColumns = {
                Media._ID,
                Media.ALBUM,
                Media.ALBUM_ID,
                Media.ARTIST,
                Media.ARTIST_ID,
                Media.ARTIST_KEY,
                Media.TITLE,
                Media.TRACK,
                Media.YEAR,
                Media.DATA
        };
        String selection = Media.ALBUM_ID + " = ?";
        for (Long tempLong : listAlbumIDs) {
            String[] selectionArg = {
                tempLong.toString()
        };
        Cursor mCursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                mSongCursorColumns, selection, selectionArg, null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                /* Set column index for songs data */
                final int songIDColumn = mCursor.getColumnIndex(Media._ID);
                final int albumColumn = mCursor.getColumnIndex(Media.ALBUM);
                final int albumIDColumn = mCursor.getColumnIndex(Media.ALBUM_ID);
                final int artistColumn = mCursor.getColumnIndex(Media.ARTIST);
                final int artistIDColumn = mCursor.getColumnIndex(Media.ARTIST_ID);
                final int titleColumn = mCursor.getColumnIndex(Media.TITLE);
                final int trackColumn = mCursor.getColumnIndex(Media.TRACK);
                final int yearColumn = mCursor.getColumnIndex(Media.YEAR);
                final int dataColumn = mCursor.getColumnIndex(Media.DATA);

                do {
                    SongEntry mSongData = new SongEntry();
                    mSongData.setKid(mCursor.getString(dataColumn));

                    ArtistEntry artistEntry = new ArtistEntry();
                    artistEntry.setaId(mCursor.getString(artistIDColumn));
                    artistEntry.setName(mCursor.getString(artistColumn));
                    ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                    artistEntrys.add(artistEntry);
                    mSongData.setArtistEntrys(artistEntrys);
                    /* Set album Info */
                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.settId(mCursor.getString(albumIDColumn));
                    albumEntry.setName(mCursor.getString(albumColumn));
                    mSongData.setAlbumEntry(albumEntry);

                    mSongData.setName(mCursor.getString(titleColumn));
                    mSongData.setPath(mCursor.getString(dataColumn));
                    mSongData.setTrackNo(mCursor.getString(trackColumn));
                    mSongData.setType("MP3");
                    mSongData.setMP3AlbumID(mCursor.getString(albumIDColumn));
                    mSongData.setStrYear(mCursor.getString(yearColumn));
                    mSongData.setMP3ID(mCursor.getString(songIDColumn));
                    mSongData.setAdult(false);
                    listSong.add(mSongData);
                } while (mCursor.moveToNext());
            }
            if (mCursor != null) {
                mCursor.close();
            }
        }
        }
        return listSong;
    }

    /**
     * Returns the album art path for an album _ID, "" when no row matches or the query throws, and
     * null when the row has no art.
     */
    public static String getMp3AlbumPath(Context context, String aid) {
        String path = "";
        String[] projection = new String[] {
                MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART
        };
        String[] selectionArgs = new String[] {
            aid
        };
        Cursor c = null;

        try {
            c = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Audio.Albums._ID + "=?",
                    selectionArgs,
                    null);
            // A new cursor sits before the first row, so moveToNext here reads the first row.
            if (c.moveToNext()) {
                path = c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return path;
    }

    /**
     * Decodes an image file, retrying at smaller sample sizes after OutOfMemoryError; returns null
     * for a null or empty path, a missing file, or when every try fails.
     */
    public static Bitmap getAlbumBitmap(String pathAlbumThumb) {
        Bitmap bm = null;
        // An empty path is treated like null, so no File is made for it.
        if (pathAlbumThumb != null && !pathAlbumThumb.equals("")) {
            try {
                File imageCacheFile = new File(pathAlbumThumb);
                // Bitmap 데이터가 있으면
                if (imageCacheFile.exists()) {
                    BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
                    boolean isSuccess = true;
                    // Doubles as the inSampleSize: tries go 1, 2, 3 up to 8, so each try asks for
                    // a smaller image than the one before.
                    int outOfMemoryCounter = 1;

                    // Repeats only while the last try threw OutOfMemoryError; any other exception
                    // leaves the loop through the outer catch.
                    do {
                        try {
                            isSuccess = true;
                            sBitmapOptionsCache.inSampleSize = outOfMemoryCounter;

                            bm = BitmapFactory.decodeFile(imageCacheFile.getAbsolutePath(), sBitmapOptionsCache);
                        } catch (OutOfMemoryError e) {
                            Logger.error(e);
                            isSuccess = false;
                            // After the try at 8 fails, the counter becomes 9 and the method
                            // returns the still-null bitmap, so at most 8 tries are made.
                            outOfMemoryCounter++;
                            if (outOfMemoryCounter > 8) { // 8분의 1 사이즈 까지 디코딩 했는데도 실패한경우는 null 반환
                                return bm;
                            }
                        }
                    } while (!isSuccess);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return bm;
    }

    /**
     * Scans one file into the media store with its own connection; it is an inner class, so
     * creating one needs a MusicUtil instance.
     */
    public class MediaScan implements MediaScannerConnectionClient {

        private MediaScannerConnection mMediaScannerConnection;
        private Context                mContext;
        private File                   mFile;


        /**
         * Connects immediately; the scan itself starts only when the connection reports back
         * through onMediaScannerConnected.
         */
        public MediaScan(Context context, File file) {
            this.mMediaScannerConnection = new MediaScannerConnection(context, this);
            this.mContext = context;
            this.mFile = file;
            this.mMediaScannerConnection.connect();
        }

        /**
         * Passing null as the MIME type lets the scanner work out the type of the file itself.
         */
        @Override
        public void onMediaScannerConnected() {

            mMediaScannerConnection.scanFile(mFile.getAbsolutePath(), null);

        }

        /**
         * Disconnects once its single file is scanned, so each instance handles exactly one scan.
         */
        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMediaScannerConnection.disconnect();
        }

    }
    /**
     * Projection used by isDownloadFile; it is a public static array, so any change to it affects
     * every later query that uses it.
     */
    public static String[] mFilesCols = new String[] {
        MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DATE_ADDED,
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE,
        "tags"
    };

    /**
     * Returns true when at least one audio row of the Files table has tags equal to the kid, and
     * false when none does or the query gives null.
     */
    public static boolean isDownloadFile(Context context, String kid) {
        boolean bRet = false;

        // MEDIA_TYPE_AUDIO is a constant int joined into the SQL; only the kid is bound as a
        // parameter.
        String where = MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + " AND " +
                "tags" + " = ?";

        Uri uri = MediaStore.Files.getContentUri("external");

        // Goes through the query helper with no limit, so an unsupported URI gives null and false
        // instead of an exception.
        Cursor c = query(context, uri, mFilesCols, where, new String[] { String.valueOf(kid) }, null);
        try {
            if (c != null && c.getCount() != 0) {
                bRet = true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return bRet;
    }


    /**
     * Same as the seven-argument query with limit 0, which adds no limit parameter.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        return query(context, uri, projection, selection, selectionArgs, sortOrder, 0);
    }

    /**
     * Runs a resolver query, optionally adding a "limit" query parameter to the URI; returns null
     * when the context has no resolver or the provider throws UnsupportedOperationException.
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, int limit) {
        Cursor result = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                // Only positive limits change the URI: limit 5 gives the URI with ?limit=5
                // appended, while 0 or a negative limit leaves it unchanged.
                if (limit > 0) {
                    uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
                }

                // UnsupportedOperationException from this call is caught and dropped, leaving
                // result null, so callers must check for null.
                result = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            }
        } catch (UnsupportedOperationException ex) {
        }

        return result;
    }
}
