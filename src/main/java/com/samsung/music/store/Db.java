/*
 * Creates the SQLite schema on first open: songs keyed by a text song_id, artists and albums
 * derived from them, playlists with their member rows, a download queue, records and a play
 * history. Two triggers keep artists and albums in step with the songs. After each song insert or
 * delete they add any missing artist or album row and recount its songs, so the derived tables
 * need no writes of their own.
 */
package com.samsung.music.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The radio version's music database (the library, its playlists, downloads and plays). Its
 * artists and albums are kept by triggers from the songs, with their song counts.
 */
public final class Db {
    private Db() {
    }

    public static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context) {
            // SQLiteOpenHelper runs onCreate only for a new database file, and onUpgrade only when
            // this version rises above the stored one, so a change to the tables below reaches
            // existing databases only through that path.
            super(context, "aria_music.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id TEXT UNIQUE, "
                    + "coverart_id TEXT, external_id TEXT, title TEXT, song_artist TEXT, album TEXT, album_artist TEXT, "
                    + "rating INTEGER, track INTEGER, duration INTEGER, state INTEGER, features INTEGER, "
                    + "sync_order INTEGER, genre TEXT, play_count INTEGER, date_added INTEGER, disc_id TEXT, cut INTEGER, "
                    + "mp3_url TEXT, preview_url TEXT, release_date TEXT, price_text TEXT, price REAL, path TEXT, catalog INTEGER)");
            db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, "
                    + "song_count INTEGER)");
            db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, "
                    + "coverart_id TEXT, song_count INTEGER, UNIQUE (title, artist))");
            // Builds song_insert and song_delete, which read the new or the old row. Neither
            // trigger removes an artist or album, so after the last song of one is deleted its row
            // stays with song_count 0, which the provider's album and artist queries skip.
            // Example: inserting a song with album X, album_artist null and song_artist A makes or
            // finds album (X, A) and sets its count from every song whose COALESCE(album_artist,
            // song_artist) is A.
            for (String change : new String[] { "INSERT", "DELETE" }) {
                String row = change.equals("INSERT") ? "new" : "old";
                db.execSQL("CREATE TRIGGER song_" + change.toLowerCase() + " AFTER " + change + " ON songs BEGIN "
                        + "INSERT OR IGNORE INTO artists (name) SELECT " + row + ".song_artist WHERE " + row
                        + ".song_artist IS NOT NULL; "
                        + "INSERT OR IGNORE INTO albums (title, artist, coverart_id) SELECT " + row + ".album, "
                        + "COALESCE(" + row + ".album_artist, " + row + ".song_artist), " + row + ".coverart_id WHERE "
                        + row + ".album IS NOT NULL; "
                        + "UPDATE artists SET song_count = (SELECT COUNT(*) FROM songs WHERE song_artist = artists.name) "
                        + "WHERE name = " + row + ".song_artist; "
                        + "UPDATE albums SET song_count = (SELECT COUNT(*) FROM songs WHERE album = albums.title "
                        + "AND COALESCE(album_artist, song_artist) = albums.artist) WHERE title = " + row + ".album "
                        + "AND artist = COALESCE(" + row + ".album_artist, " + row + ".song_artist); END");
            }
            db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id TEXT UNIQUE, "
                    + "name TEXT, source INTEGER, features INTEGER)");
            // No key, so a song can appear in a playlist more than once; position orders the
            // members.
            db.execSQL("CREATE TABLE playlist_songs (playlist_id TEXT, song_id TEXT, position INTEGER)");
            db.execSQL("CREATE TABLE downloads (song_id TEXT PRIMARY KEY, priority INTEGER, failed INTEGER)");
            db.execSQL("CREATE TABLE records (name TEXT PRIMARY KEY, type INTEGER, state INTEGER, timestamp INTEGER, "
                    + "size INTEGER, version INTEGER)");
            db.execSQL("CREATE TABLE recently_played (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id TEXT, "
                    + "station_id TEXT, station_name TEXT, played INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
