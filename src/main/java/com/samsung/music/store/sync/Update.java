/*
 * Reads a binary library update file and replays its song and playlist records into a music
 * database. apply opens the file, parses a fixed header into fields and logs any mismatch with the
 * on-disk size, the offsets or the stored database id, then picks how to wrap the work in a
 * transaction from the header's transfer type. applyUpdates registers a listener whose execute
 * method decodes song records up to playlistOffset and playlist records up to fileSize, passing
 * each to the Callback. It then saves a new MediaRecord. All the read helpers share one 4096-byte
 * buffer and advance the two byte counters, and those counters are what end the record loops.
 */
package com.samsung.music.store.sync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.util.StreamUtils;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.store.Callback;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.store.ServiceLocator;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Holds the parse state of one update file; totalBytesRead is zeroed only in the constructor, so
 * each instance is meant for one pass over one stream.
 */
public final class Update {
    /**
     * Single wrapper type that apply throws for I/O, database and runtime failures alike.
     */
    public static class UpdateFailedException extends Exception {

        private static final long serialVersionUID = 1L;

        public UpdateFailedException(Throwable e) {
            super(e);
        }
    }

    /**
     * Path handed to ClientApi.openFile; read only in apply.
     */
    private final String fileName;

    /**
     * Version number written as the new state in the MediaRecord saved after all records are
     * applied.
     */
    private final int newVersion;
    private final MusicApplication app;
    /**
     * Running count of bytes consumed from the stream since construction, compared against
     * playlistOffset and fileSize to stop the record loops.
     */
    private int totalBytesRead;
    /**
     * Bytes consumed within the current record, reset at each record start so the declared record
     * length can be compared with what was parsed.
     */
    private int recordBytesRead;

    private String databaseId;

    /**
     * Header field; when it is 10 or more each song record carries an extra 32-bit rating.
     */
    private int formatVersion;
    private int songOffset;
    /**
     * Used as the stream position where song records end; songOffset itself is only checked, since
     * songs are read directly after the header.
     */
    private int playlistOffset;
    private int playlist2Offset;
    private int fileSize;
    private int version;
    private int transferType;

    /**
     * The currentVersion argument becomes newVersion, the version recorded once the update
     * succeeds.
     */
    public Update(String fileName, int currentVersion, MusicApplication app) {
        this.fileName = fileName;
        totalBytesRead = 0;
        this.newVersion = currentVersion;
        this.app = app;
    }

    /**
     * When db is null the file is opened and then closed without being parsed.
     */
    public final void apply(IMusicDb db, boolean startTransaction)
            throws UpdateFailedException {
        InputStream in = null;

        javax.microedition.io.file.FileConnection file = null;

        try {
            file = ClientApi.getInstance().openFile(fileName);

            // A missing or empty file returns normally rather than throwing, so callers see no
            // failure.
            if (file == null || file.fileSize() <= 0) {
                Log.w("Update", "apply: empty update file, ignoring: "
                        + fileName);
                return;
            }

            // One 4096-byte buffer is reused by every read helper; readString skips any fixed
            // string longer than this rather than reading it.
            byte[] buf = new byte[4096];
            in = file.openInputStream();

            if (db != null) {

                IMusicDb.MediaRecord oldRecord = db.openRecord();

                long start = System.currentTimeMillis();
                Log.d("Update", "apply: start transaction, old version = "
                        + oldRecord.state + ", new version = " + newVersion);

                // The header is 62 bytes: a 37-byte NUL-terminated id, version, formatVersion, a
                // one-byte transfer type, three offsets and the file size, all integers
                // little-endian.
                databaseId = readString(in, 37, buf);
                version = readInt32(in, buf);
                formatVersion = readInt32(in, buf);
                transferType = readUInt8(in, buf);
                songOffset = readInt32(in, buf);
                playlistOffset = readInt32(in, buf);
                playlist2Offset = readInt32(in, buf);
                fileSize = readInt32(in, buf);

                long sizeOnDisk = file.fileSize();
                // The header checks that follow only log warnings; parsing continues even when the
                // size, offsets or id disagree.
                if (fileSize != sizeOnDisk) {
                    Log.w("Update",
                            "sanityCheck: size reported in header does not "
                                    + "match actual size, size = " + fileSize
                                    + " actual size = " + sizeOnDisk);
                }

                if (songOffset <= 0 || playlistOffset < songOffset
                        || playlist2Offset < playlistOffset) {
                    Log.w("Update", "sanityCheck: bad offsets: "
                            + "song offset = " + songOffset
                            + " playlist offset = " + playlistOffset
                            + " playlist2 offset = " + playlist2Offset);
                }

                // A null stored name means no earlier id to compare, so the check is skipped.
                if (oldRecord.name != null && !oldRecord.name.equals(databaseId)) {
                    Log.w("Update", "sanityCheck: wrong database id: "
                            + "expected id = " + oldRecord.name
                            + " actual id = " + databaseId);
                }
                // Type 0 runs inside a fresh transaction that is explicitly begun; with
                // startTransaction set, other types use withTransaction(true) and end it without a
                // beginTransaction call here; type 1 otherwise writes straight to db.
                if (transferType == 0) {
                    IMusicDb transactionDb = db.withTransaction(true);
                    transactionDb.beginTransaction();
                    applyUpdates(transactionDb, in, buf);
                    transactionDb.endTransaction();
                    db.flush();
                } else if (startTransaction) {
                    IMusicDb transactionDb = db.withTransaction(true);
                    applyUpdates(transactionDb, in, buf);
                    transactionDb.endTransaction();
                    db.flush();
                } else if (transferType == 1) {
                    applyUpdates(db, in, buf);
                } else {
                    Log.e("Update", "apply: unknown transfer type: "
                            + transferType);
                }

                long end = System.currentTimeMillis();
                // Reopens the record so the logged version reflects what the update saved.
                Log.d("Update", "apply: end transaction, version = "
                        + db.openRecord().state + ", execution time: "
                        + (end - start) + " ms");

            }
        } catch (IOException e) {
            throw new UpdateFailedException(e);
        } catch (IMusicDb.MusicDbException e) {
            throw new UpdateFailedException(e);
        } catch (RuntimeException e) {
            // Unwraps one level of cause, so the RuntimeException readString throws around an
            // UnsupportedEncodingException surfaces as that encoding error.
            throw new UpdateFailedException(e.getCause() != null ? e.getCause()
                    : e);

        } finally {
            // Closed in finally so the stream and file handle are released on every path,
            // including the early return.
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(file);
        }

    }

    /**
     * All decoding happens inside the listener's execute method with the Callback it receives;
     * IOExceptions there are rethrown as MusicDbException.
     */
    private void applyUpdates(final IMusicDb db, final InputStream in, final byte[] buf)
            throws IMusicDb.MusicDbException {
        db.setListener(new ServiceLocator() {

            @Override
            public void execute(Callback callback) throws IMusicDb.MusicDbException {
                try {
                    final int topOfSongs = playlistOffset;
                    // One AriaSong is reset and reused for every record, so callbacks get the same
                    // instance each time.
                    AriaSong song = new AriaSong(app.library);
                    // Song records are read until the running byte count reaches playlistOffset; a
                    // record running past that offset is still read to its end.
                    while (totalBytesRead < topOfSongs) {
                        recordBytesRead = 0;
                        int recordLength = readInt16(in, buf);
                        int type = readUInt8(in, buf);
                        String id = readString(in, 37, buf);
                        // A second 37-byte fixed string is consumed and discarded to keep the
                        // stream aligned.
                        readString(in, 37, buf);
                        String name = readStringField(in, buf);
                        String artist = readStringField(in, buf);
                        String album = readStringField(in, buf);
                        String albumArtist = readStringField(in, buf);
                        int trackNumber = readUInt8(in, buf);
                        int discNumber = readUInt8(in, buf);
                        int duration = readInt16(in, buf);
                        String genre = readStringField(in, buf);
                        int year = 0;
                        // Four bytes are skipped here while year stays 0.
                        skipBytes(in, 4, buf);
                        // Length-prefixed by one byte, so it is at most 255 bytes and always fits
                        // the buffer.
                        String thumbUrl = readString(in, readUInt8(in, buf), buf);
                        int syncState = readUInt8(in, buf);
                        int source = readInt16(in, buf);
                        int size = readInt32(in, buf);
                        int counter = readInt32(in, buf);
                        // Older formats have no rating field, so nothing is read and rating is 0.
                        int rating = (formatVersion >= 10 ? readInt32(in, buf)
                                : 0);
                        // Skips any trailing bytes the record declares beyond the fields parsed,
                        // e.g. length 200 with 180 bytes read skips 20; a shorter declared length
                        // skips nothing.
                        if (recordLength > recordBytesRead) {
                            skipBytes(in, (recordLength - recordBytesRead), buf);
                        }
                        // Maps the one-byte sync state onto AriaSong flag bits; unlisted values
                        // are logged and treated as ON_MY_PC.
                        int state = 0;
                        switch (syncState) {
                            case 0:
                                state |= AriaSong.ON_MY_PC;
                                break;
                            case 10:
                                state |= AriaSong.UPLOADING_TO_MY_CLOUD;
                                break;
                            case 20:
                            case 24:
                                state |= AriaSong.IN_MY_CLOUD;
                                break;
                            case 22:
                                state |= AriaSong.IN_MY_CLOUD;
                                // State 22 also tags the source with the scan-and-match feature
                                // bit.
                                source |= AriaSong.FEATURE_SCAN_N_MATCH;
                                break;
                            case 26:
                                state |= 128;
                                break;
                            case 30:
                                state |= AriaSong.ON_MY_PC;
                                break;
                            case 31:
                                state |= 8;
                                break;
                            case 45: // ignored
                                // The whole record, tail included, was already consumed above, so
                                // continue leaves the stream at the next record.
                                continue;
                            default:
                                Log.w("Update",
                                        "applySongUpdates: unknown sync state: "
                                                + syncState);
                                state |= AriaSong.ON_MY_PC;
                                break;
                        }
                        // Null album and artist strings come from zero- or one-length fields and
                        // are replaced with localized placeholders.
                        if (album == null) {
                            album = app.context.getString(R.string.unknown_album);
                        }
                        if (albumArtist == null) {
                            albumArtist = app.context
                                    .getString(R.string.unknown_artist);
                        }
                        if (artist == null) {
                            artist = app.context
                                    .getString(R.string.unknown_artist);
                        }
                        if (name == null) {
                            Log.w("Update",
                                    "applySongUpdates: received song with empty title "
                                            + id);
                            name = "";
                        }
                        // The id is passed as both of the first two arguments.
                        song.reset(id, id, null, name, artist, album,
                                albumArtist, rating, trackNumber, duration,
                                state, source, size, genre, counter, year);
                        if (type == 0) {
                            // insert
                            callback.onSongAdded(song);
                            // States 26 and 31 are added and then immediately reported as removed.
                            if (syncState == 26 || syncState == 31) {
                                callback.onSongRemoved(song);
                            }
                        } else if (type == 1) {
                            // Type 1 passes only the id to the callback; the other parsed fields
                            // are not forwarded.
                            callback.onNameChanged(song.id);
                        } else {
                            Log.e("Update", "applySongUpdates: unknown type "
                                    + type + " for song " + song);
                        }
                    }
                    // Playlist records occupy the rest of the stream up to the header's fileSize.
                    if (totalBytesRead < fileSize) {
                        AriaPlaylist playlist = new AriaPlaylist();
                        while (totalBytesRead < fileSize) {
                            playlist.reset();
                            recordBytesRead = 0;
                            int recordLength = readInt16(in, buf);
                            int type = readUInt8(in, buf);
                            String idField = readStringField(in, buf);
                            String name = readStringField(in, buf);
                            int isVisible = readUInt8(in, buf);
                            int trackCount = readInt16(in, buf);
                            // The 16-bit count sizes the id array, which can hold up to 65535
                            // fixed 37-byte song ids.
                            String[] songField = new String[trackCount];

                            for (int index = 0; index < trackCount; index++) {
                                songField[index] = readString(in, 37, buf);
                            }
                            int modified = readInt32(in, buf);
                            // Java evaluates arguments left to right, so this 16-bit value is read
                            // after the modified field, matching the record layout.
                            playlist.reset(idField, name, isVisible,
                                    readInt16(in, buf), trackCount);
                            Log.i("Update", "applyPlaylistUpdates : action - "
                                    + type + ", playlist - " + playlist);
                            if (recordLength > recordBytesRead) {
                                skipBytes(in, (recordLength - recordBytesRead),
                                        buf);
                            }
                            if (playlist.name == null) {
                                playlist.name = app.context
                                        .getString(R.string.unknown_playlist);
                            }
                            // For an insert, a copy goes into the cache before the callbacks, so
                            // later changes to the reused playlist object do not affect it.
                            if (type == 0) {
                                // insert
                                app.playlistCache.add(new AriaPlaylist(playlist));

                                // The playlist is reported as removed and then updated, which
                                // replaces any earlier version with the same id.
                                callback.onPlaylistRemoved(playlist);
                                if (playlist.isSmart()) {
                                    SharedPreferences pref = PreferenceManager
                                            .getDefaultSharedPreferences(app.context);
                                    boolean mark = false;
                                    // other smart playlists keep their features unchanged
                                    boolean recognized = true;
                                    if (playlist.isStarred()) {
                                        // Each preference defaults to true, so with no stored
                                        // value mark is false and the hidden feature is removed.
                                        mark = !pref.getBoolean("com.lanbedex.common.aria.store.library.playlists.starred_songs", true);
                                    } else if (playlist.isRecentlyAdded()) {
                                        mark = !pref.getBoolean("com.lanbedex.common.aria.store.library.playlists.recently_added", true);
                                    } else if (playlist.isMostPlayed()) {
                                        mark = !pref.getBoolean("com.lanbedex.common.aria.store.library.playlists.most_played", true);
                                    } else if (playlist.isOnMyPhone()) {
                                        mark = !pref.getBoolean("com.lanbedex.common.aria.store.library.playlists.on_my_device", true);
                                    } else {
                                        // Smart playlists of other kinds leave FEATURE_HIDDEN
                                        // untouched.
                                        recognized = false;
                                    }
                                    if (recognized) {
                                        if (mark) {
                                            playlist.addFeature(AriaPlaylist.FEATURE_HIDDEN);
                                        } else {
                                            playlist.removeFeature(AriaPlaylist.FEATURE_HIDDEN);
                                        }
                                    }
                                }
                                callback.onPlaylistUpdated(playlist, songField);
                            } else if (type == 1) {
                                callback.onPlaylistRemoved(playlist);
                                app.playlistCache.add(new AriaPlaylist(playlist));
                            } else {
                                Log.e("Update",
                                        "applyPlaylistUpdates: unknown action "
                                                + type + " for playlist "
                                                + playlist);
                            }
                        }

                    }
                    // Runs once all records are read; it keeps the old size and version and stores
                    // the header id and version, newVersion and the current time.
                    IMusicDb.MediaRecord oldRecord = db.openRecord();
                    db.save(new IMusicDb.MediaRecord(databaseId, version,
                            newVersion, System.currentTimeMillis(),
                            oldRecord.size, oldRecord.version));
                } catch (IOException e) {
                    throw new IMusicDb.MusicDbException(e);
                }

            }

        });

    }

    /**
     * Little-endian; masking each shifted byte stops sign extension, e.g. bytes 0x01 0x00 0x00
     * 0x80 give 0x80000001, a negative int.
     */
    private final int readInt32(InputStream in, byte[] buf) throws IOException {
        readFully(in, buf, 4);
        return (buf[0] << 0 & 0x000000FF) | (buf[1] << 8 & 0x0000FF00)
                | (buf[2] << 16 & 0x00FF0000) | (buf[3] << 24 & 0xFF000000);
    }

    /**
     * Unsigned little-endian in the range 0 to 65535, e.g. bytes 0x34 0x12 give 0x1234, which is
     * 4660.
     */
    private final int readInt16(InputStream in, byte[] buf) throws IOException {
        readFully(in, buf, 2);
        return (buf[0] << 0 & 0x000000FF) | (buf[1] << 8 & 0x0000FF00);
    }

    private final int readUInt8(InputStream in, byte[] buf) throws IOException {
        readFully(in, buf, 1);
        return buf[0] & 0x000000FF;
    }

    /**
     * Reads and discards in chunks of at most 4096 bytes so the shared buffer is never overrun,
     * and the discarded bytes still count toward both counters.
     */
    private final void skipBytes(InputStream in, int byteCount, byte[] buf)
            throws IOException {
        do {
            byteCount -= readFully(in, buf, Math.min(4096, byteCount));
        } while (byteCount > 0);
    }

    /**
     * Consumes exactly stringLength bytes and decodes up to the first NUL as UTF-8, e.g. length 5
     * with bytes a, b, NUL, x, x gives "ab".
     */
    private final String readString(InputStream in, int stringLength,
            byte[] buf) throws IOException {
        final String string;
        try {
            if (stringLength <= 4096) {
                readFully(in, buf, stringLength);

                int i = 0;
                // The last byte is not scanned; when no earlier NUL is found it must itself be the
                // terminator.
                for (; i < stringLength - 1; i++) {
                    if (buf[i] == '\0') {
                        // string is null-terminated
                        stringLength = i + 1;
                        break;
                    }
                }

                string = new String(buf, 0, stringLength - 1, "UTF-8");

                // sanity check
                if (buf[stringLength - 1] != '\0') {
                    throw new IllegalArgumentException(
                            "String is not null-terminated: " + string);
                }
            } else {
                Log.e("Update",
                        "parseString: skipping string too large for buffer, length = "
                                + stringLength);
                skipBytes(in, stringLength, buf);
                string = "";
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unknown encoding UTF-8", e);
        }
        return string;
    }

    /**
     * A 16-bit length prefix followed by that many bytes; length 1 holds only a terminator and is
     * read as null, not as an empty string.
     */
    private final String readStringField(InputStream in, byte[] buf)
            throws IOException {
        final String string;
        final int len = readInt16(in, buf);
        switch (len) {
            case 0:
                // A zero length consumes nothing further, so a wrong format version can leave
                // later fields misaligned.
                Log.w("Update",
                        "parseString: zero length field "
                                + "(is the format version of the update file correct?)");
                string = null;
                break;
            case 1:
                readFully(in, buf, 1);
                string = null;
                break; // null string
            default:
                string = readString(in, len, buf);
                break;
        }
        return string;
    }

    /**
     * Loops because InputStream.read may return fewer bytes than asked; end of stream throws
     * instead of returning a short count.
     */
    private final int readFully(InputStream in, byte[] buf, int count)
            throws IOException {
        int total = 0; // total number of bytes read
        do {
            int bytes = in.read(buf, total, count - total);
            if (bytes < 0) {
                throw new IOException("Premature end of stream "
                        + "while trying to read "
                        + (count - total) + " bytes");
            }
            total += bytes;
        } while (total != count);
        // Every helper reads through this method, so these two counters track the exact stream
        // position used by the record loops and tail skips.
        recordBytesRead += total;
        totalBytesRead += total;
        return total;
    }
}
