/*
 * Constant names for the tables and columns of the app's local SQLite database, grouped in nested
 * classes that cannot be instantiated. SamsungODCDatabaseHelper builds its CREATE TABLE statements
 * from these strings, so a changed value changes the real schema for new databases. BaseColumns
 * supplies _ID to every table, and the MediaStore column interfaces supply further names such as
 * NAME, ALBUM, ARTIST, TITLE, DURATION, DATA and DATE_ADDED.
 */
package com.samsung.music.contentProvider;

import android.provider.BaseColumns;
import android.provider.MediaStore;

public final class SamsungODCDatabase {
    /**
     * The private constructor keeps the class a pure constant holder.
     */
    private SamsungODCDatabase(){
    }

    /**
     * NAME comes from MediaStore.Audio.PlaylistsColumns and _ID from BaseColumns; the helper uses
     * both for the playlists table.
     */
    public static final class MyPlaylists implements BaseColumns, MediaStore.Audio.PlaylistsColumns {
        /**
         * The table name for my playlists
         * <P>Type: TEXT</P>
         */
        public static final String CONTENT_DIRECTORY = "my_playlists";
        /**
         * Unlike its neighbours this field is not final; the helper reads it when it builds the
         * playlists table, so assigning it before that point changes the column name used.
         */
        public static String FIELD_THUMBURI = "_data";
        /**
         * The helper inserts the 'Now Playing' row right after creating the AUTOINCREMENT table,
         * so that first row receives _id 1, which is the value here.
         */
        public static final long NOW_PLAYING_LIST_ID = 1;
        
        /**
         * Member rows point to their playlist through PLAYLIST_ID; the remaining column names come
         * from MediaStore.Audio.AudioColumns.
         */
        public static final class Members implements BaseColumns, MediaStore.Audio.AudioColumns {
            /**
             * Evaluates to "my_playlists_members".
             */
            public static final String CONTENT_DIRECTORY = MyPlaylists.CONTENT_DIRECTORY + "_members";
            public static final String PLAYLIST_ID = "playlist_id";
            public static final String PLAY_ORDER = "play_order";
  /**
             * The default sort order for MyPlaylist Members
             * <P>Type: TEXT</P>
             */
            public static final String DEFAULT_SORT_ORDER = "play_order";
        /**
             * The sort for random
             * <P>Type: TEXT</P>
             */
            public static final String RANDOM_SORT_ORDER = "RANDOM()";
        /**
             * The sort for reverse
             * <P>Type: TEXT</P>
             */
            public static final String REVERSE_SORT_ORDER = PLAY_ORDER + " DESC";
    /**
             * Host type of each column in MyPlaylist Members TABLE 
             * <P>Type: INTEGER(0 or 1). If 1, That means Local</P>
             */
            public static final int REMOTE_HOST = 0;
            /**
             * The helper declares host_type with DEFAULT 0, so a member row inserted without
             * host_type counts as REMOTE_HOST.
             */
            public static final int LOCAL_HOST = 1;
            public static final String HOST_TYPE = "host_type";
            
            public static final String RELEASE_DATE = "release_date";
            public static final String PRICE = "price";
            public static final String PRICE_VALUE = "price_value";
            public static final String ALBUM_ART = "album_art";
            public static final String AUDIO_ID = "audio_id";
            
            private Members(){}
        }
        private MyPlaylists(){}
    }
  
    /**
     * The helper creates every column here other than _ID as TEXT, ids included.
     */
    public static final class PurchaseList implements BaseColumns {
        public static final String PURCHASE_LIST_TABLE_NAME = "purchase_list";
        public static final String PURCHASE_DATE = "purchase_date";
        public static final String ARTIST_ID = "artist_id"; 
        public static final String RELEASE_ID = "release_id";
        public static final String TRACK_ID = "track_id";
        public static final String TRACK_TITLE = "track_title";
        public static final String FORMAT_ID = "format_id";
        
        private PurchaseList(){}
    }
    
    /**
     * The TYPE column holds one of the four release type ints below.
     */
    public static final class FeaturedCache implements BaseColumns {
        /**
         * The table name for featured Info
         * <P>Type: TEXT</P>
         */
        public static final String CONTENT_DIRECTORY = "featuredInfo";
        
        /**
         * Release types stored in the featured Info TABLE 
         * <P>Type: INTEGER</P>
         */
        public static final int TOP_ALBUMS = 0;
        public static final int NEW_RELEASES = 1;
        public static final int TOP_TRACKS = 2;
        public static final int FEATURED_ALBUMS = 3;
         
        public static final String TYPE = "release_type";        
        public static final String AUDIO_ID = "audio_id";        
        public static final String TITLE = "title";        
        public static final String ALBUM_ID = "album_id";        
        public static final String ALBUM = "album";        
        public static final String ARTIST_ID = "artist_id";        
        public static final String ARTIST = "artist";        
        public static final String ALBUM_ART = "album_art";        
        /**
         * This is "track_data", not the "_data" name MediaStore uses for DATA.
         */
        public static final String DATA = "track_data";
        public static final String DESCRIPTION = "description";
        /**
         * Spelled "releasedate", unlike Members.RELEASE_DATE ("release_date"), so the two
         * constants cannot be swapped.
         */
        public static final String RELEASE_DATE = "releasedate";
        
        private FeaturedCache(){}
    }

    public static final class AccessToken implements BaseColumns {
        /**
         * The table and its token column share the name "access_token".
         */
        public static final String ACCESS_TOKEN_TABLE_NAME = "access_token";
        /**
         * Table information for Access token and Access Token Secret
         * <P>Type: TEXT</P>
         */
        public static final String ACCESS_TOKEN = "access_token";
        public static final String ACCESS_TOKEN_SECRET = "access_token_secret";

        private AccessToken(){}
    }

    public static final class BasketId implements BaseColumns {
        /**
         * As with AccessToken, the table and its column share the name "basket_id".
         */
        public static final String BASKET_ID_TABLE_NAME = "basket_id";
        /**
         * Table information for the basket id
         * <P>Type: TEXT</P>
         */
        public static final String BASKET_ID = "basket_id";
        private BasketId(){}
    }
}
