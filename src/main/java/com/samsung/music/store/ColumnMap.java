/*
 * Translates the MediaStore column names a provider query arrives with into the SQL expressions of
 * DownloadQueue's queries, with one Table per kind of item, and fills in each kind's URI path. A
 * Table looks a name up in its own map first. A member table then falls back to the song table's
 * map, so playlist and genre members accept every song column too. A name that neither map knows
 * raises IllegalArgumentException and never reaches the SQL.
 */
package com.samsung.music.store;

import java.util.HashMap;

/**
 * The music database's provider speaks MediaStore: its columns and URIs, mapped here to the
 * database's SQL names (the songs' as "s.", a playlist's members' as "p.").
 */
public final class ColumnMap {
    private ColumnMap() {
    }

    public static final class Table {
        /** The table's songs (a playlist's or a genre's members), null for none. */
        public final Table SONGS;
        private final String uriFormat;
        private final Table songColumns;
        private final HashMap<String, String> columns = new HashMap<String, String>();

        /**
         * Pairs are read two at a time, MediaStore name then SQL name, so their count must be
         * even; an odd count throws ArrayIndexOutOfBoundsException on the last key. A repeated
         * name keeps its later SQL name.
         */
        Table(String uriFormat, Table songs, Table songColumns, String... pairs) {
            this.uriFormat = uriFormat;
            this.SONGS = songs;
            this.songColumns = songColumns;
            for (int i = 0; i < pairs.length; i += 2) {
                columns.put(pairs[i], pairs[i + 1]);
            }
        }

        /** The SQL name of a MediaStore column. */
        public final String mapToSql(String column) {
            String sql = columns.get(column);
            // Own map first, then the fallback: PLAYLIST.SONGS.mapToSql("title") finds nothing
            // among the member columns and returns SONG's "s.title".
            if (sql == null && songColumns != null) {
                return songColumns.mapToSql(column);
            }
            if (sql == null) {
                throw new IllegalArgumentException("Invalid colum: " + column);
            }
            return sql;
        }

        /** The table's URI path for an id (or "*" for any). */
        public final String uriPattern(String id) {
            // Example: PLAYLIST.SONGS.uriPattern("7") gives "audio/playlists/7/members".
            return String.format(uriFormat, id);
        }
    }

    public static final class Tables {
        private Tables() {
        }

        /**
         * SONG is declared first because PLAYLIST and GENRE pass it as their members' fallback,
         * and static fields initialise in order; declared after them, it would still be null at
         * that point.
         */
        public static final Table SONG = new Table("audio/media/%s", null, null, "_id", "s.song_id", "title",
                "s.title", "album", "s.album", "artist", "s.song_artist", "duration", "s.duration", "track", "s.track",
                "album_id", "album_id", "artist_id", "artist_id", "album_artist", "s.album_artist", "genre", "s.genre",
                "coverart_id", "s.coverart_id", "external_id", "s.external_id", "features", "s.features", "rating",
                "s.rating", "state", "s.state", "sync_order", "s.sync_order", "play_count", "s.play_count", "_data",
                "_data", "_display_name", "_display_name", "mime_type", "mime_type", "is_alarm", "is_alarm", "is_music",
                "is_music", "is_notification", "is_notification", "is_podcast", "is_podcast", "is_ringtone",
                "is_ringtone");
        public static final Table ALBUM = new Table("audio/albums/%s", null, null, "_id", "_id", "album_id", "_id",
                "album", "title", "album_art", "coverart_id", "artist", "artist", "numsongs", "song_count");
        public static final Table ARTIST = new Table("audio/artists/%s", null, null, "_id", "_id", "artist", "name",
                "number_of_tracks", "song_count");
        public static final Table PLAYLIST = new Table("audio/playlists/%s", new Table("audio/playlists/%s/members",
                null, SONG, "audio_id", "p.ps_song_id", "playlist_id", "p.playlist_id", "play_order", "p.ordinal",
                "source", "p.source", "name", "p.name"), null, "_id", "_id", "name", "name", "features", "features",
                "playlist_id", "playlist_id", "song_count", "song_count", "source", "source");
        public static final Table GENRE = new Table("audio/media/%s/genres", new Table("audio/genres/%s/members", null,
                SONG, "audio_id", "s.song_id"), null, "name", "genre");
    }
}
