/*
 * Each load call starts a thread that reads the file's ID3v2 tag with readLyrics and posts the
 * outcome to a main-thread Handler, where the listener is called unless cancel has run by then.
 * readLyrics checks the ten-byte header, reads the whole tag and walks its frames until it finds
 * USLT, which uslt decodes by its encoding byte. A null path, a file without a tag, a bad frame
 * size or a read failure all end in null lyrics.
 */
package com.samsung.music.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads the lyrics a song's file holds in its ID3v2 tag (the USLT frame), on a worker; the
 * listener gets them on the main thread, null when there are none.
 */
public class Id3LyricsLoader {
    public interface Id3LyricsListener {
        void onLyricResult(String lyrics);
    }

    /**
     * Bound to the main looper, so the listener runs on the main thread whatever thread load was
     * called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Id3LyricsListener listener;
    /**
     * Volatile because cancel writes it and the posted Runnable reads it; cancel does not stop the
     * file read, only the delivery.
     */
    private volatile boolean cancelled;

    public Id3LyricsLoader(Context context) {
    }

    public final void setListener(Id3LyricsListener listener) {
        this.listener = listener;
    }

    public final void cancel() {
        cancelled = true;
    }

    public final void load(final String path) {
        new Thread("Id3LyricsLoader") {
            @Override
            public void run() {
                String lyrics = null;
                if (path != null) {
                    try {
                        lyrics = readLyrics(path);
                    } catch (IOException e) {
                        // A file too short for its header or a failed read is logged and delivered
                        // as null lyrics.
                        Log.w("Id3LyricsLoader", path + ": " + e);
                    }
                }
                final String result = lyrics;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery, so a cancel made after load but before this runs
                        // still suppresses the result.
                        if (!cancelled && listener != null) {
                            listener.onLyricResult(result);
                        }
                    }
                });
            }
        }.start();
    }

    private static int syncSafe(byte[] b, int offset) {
        // Each byte adds its low 7 bits, highest byte first: bytes 00 00 02 01 give 2 << 7 | 1 =
        // 257.
        return (b[offset] & 0x7f) << 21 | (b[offset + 1] & 0x7f) << 14 | (b[offset + 2] & 0x7f) << 7
                | (b[offset + 3] & 0x7f);
    }

    static String readLyrics(String path) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(path));
        try {
            byte[] header = new byte[10];
            in.readFully(header);
            // A file that does not begin with ID3 has no tag and gives null.
            if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                return null;
            }
            // Byte 3 is the major version; the tag size is the sync-safe number in bytes 6 to 9
            // and counts the bytes after this header.
            int version = header[3];
            byte[] tag = new byte[syncSafe(header, 6)];
            in.readFully(tag);
            // The walk ends when fewer than ten bytes, one frame header, remain or at a zero byte,
            // which begins padding.
            for (int pos = 0; pos + 10 <= tag.length && tag[pos] != 0;) {
                String id = new String(tag, pos, 4, "ISO-8859-1");
                // Version 4 frame sizes are sync-safe; older versions store a plain big-endian
                // 32-bit number.
                int size = version >= 4 ? syncSafe(tag, pos + 4)
                        : (tag[pos + 4] & 0xff) << 24 | (tag[pos + 5] & 0xff) << 16 | (tag[pos + 6] & 0xff) << 8
                                | (tag[pos + 7] & 0xff);
                int body = pos + 10;
                // A zero, negative or overlong size ends the search with null rather than reading
                // past the tag.
                if (size <= 0 || body + size > tag.length) {
                    return null;
                }
                if ("USLT".equals(id)) {
                    return uslt(tag, body, size);
                }
                // The next frame starts after this one's ten-byte header and its body.
                pos = body + size;
            }
            return null;
        } finally {
            in.close();
        }
    }

    /** encoding, language (3), descriptor ended by a zero (two in UTF-16), then the text. */
    private static String uslt(byte[] tag, int start, int size) {
        int encoding = tag[start];
        // Encodings 1 and 2 are read in two-byte units, including their terminator.
        boolean wide = encoding == 1 || encoding == 2;
        String charset = encoding == 0 ? "ISO-8859-1" : encoding == 3 ? "UTF-8" : encoding == 1 ? "UTF-16" : "UTF-16BE";
        int end = start + size;
        // Skips the encoding byte and the three language bytes to reach the descriptor.
        int pos = start + 4;
        // Finds the descriptor's terminator, stepping two bytes at a time for UTF-16 so a zero
        // half of a character is not taken for it.
        while (pos < end && !(tag[pos] == 0 && (!wide || pos + 1 < end && tag[pos + 1] == 0))) {
            pos += wide ? 2 : 1;
        }
        // Steps past the terminator: with encoding 0, a language and an empty descriptor, the text
        // starts at start + 5.
        pos += wide ? 2 : 1;
        // The text is trimmed, and null comes back when nothing follows the descriptor.
        return pos < end ? new String(tag, pos, end - pos, Charset.forName(charset)).trim() : null;
    }
}
