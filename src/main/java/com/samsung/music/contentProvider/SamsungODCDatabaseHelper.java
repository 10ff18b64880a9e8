/*
 * Creates and opens the app's local SQLite database through SQLiteOpenHelper, building the schema
 * from the names in SamsungODCDatabase. On first creation, onCreate runs initTables (basket id,
 * access token, playlists with a seeded 'Now Playing' row, playlist members, purchase list) and
 * then updateTables (featured cache). On a version increase, onUpgrade drops two tables this class
 * never creates and rebuilds only the featured cache. Every CREATE is preceded by DROP TABLE IF
 * EXISTS, so running either builder again discards the rows of the tables it builds.
 */
package com.samsung.music.contentProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SamsungODCDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older
     * database file.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "samsungODC.db";
    
    SamsungODCDatabaseHelper(Context context) {
        // Passing null as the factory selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet; both builders
     * run, so a new database has all six tables.
     */
    public void onCreate(SQLiteDatabase db) {
        initTables(db); 
        updateTables(db);
    }

    /**
     * Drops and recreates five tables, losing all of their rows; being public, any call after
     * creation wipes stored tokens, basket id, playlists and purchases.
     */
    public void initTables(SQLiteDatabase db) {
        String CREATE_TABLE = null;
        
        CREATE_TABLE = "DROP TABLE IF EXISTS " + SamsungODCDatabase.BasketId.BASKET_ID_TABLE_NAME;
        db.execSQL(CREATE_TABLE);
        CREATE_TABLE = "CREATE TABLE " + SamsungODCDatabase.BasketId.BASKET_ID_TABLE_NAME 
            + " ("
            + SamsungODCDatabase.BasketId._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + SamsungODCDatabase.BasketId.BASKET_ID + " TEXT"
            + ");";
        db.execSQL(CREATE_TABLE);
        
        CREATE_TABLE = " DROP TABLE IF EXISTS " + SamsungODCDatabase.AccessToken.ACCESS_TOKEN_TABLE_NAME;
        db.execSQL(CREATE_TABLE);
        CREATE_TABLE = "CREATE TABLE " + SamsungODCDatabase.AccessToken.ACCESS_TOKEN_TABLE_NAME 
            + " ("
            + SamsungODCDatabase.AccessToken._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + SamsungODCDatabase.AccessToken.ACCESS_TOKEN + " TEXT, "
            + SamsungODCDatabase.AccessToken.ACCESS_TOKEN_SECRET + " TEXT"
            + ");";
        db.execSQL(CREATE_TABLE);

        CREATE_TABLE = " DROP TABLE IF EXISTS " + SamsungODCDatabase.MyPlaylists.CONTENT_DIRECTORY;
        db.execSQL(CREATE_TABLE);
        CREATE_TABLE = "CREATE TABLE " + SamsungODCDatabase.MyPlaylists.CONTENT_DIRECTORY 
            + " ("
            + SamsungODCDatabase.MyPlaylists._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + SamsungODCDatabase.MyPlaylists.NAME + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.FIELD_THUMBURI + " TEXT";
        CREATE_TABLE += ");";            
        db.execSQL(CREATE_TABLE);
        // Running directly after the CREATE makes this the first row of the table, so it gets _id
        // 1, matching MyPlaylists.NOW_PLAYING_LIST_ID.
        CREATE_TABLE = "INSERT INTO "  + SamsungODCDatabase.MyPlaylists.CONTENT_DIRECTORY + " (name) VALUES ('Now Playing');";
        db.execSQL(CREATE_TABLE);
        
        CREATE_TABLE = " DROP TABLE IF EXISTS " + SamsungODCDatabase.MyPlaylists.Members.CONTENT_DIRECTORY;
        db.execSQL(CREATE_TABLE);
        // Column names such as album_id, artist, title, duration and _data come from
        // MediaStore.Audio.AudioColumns through the Members class.
        CREATE_TABLE = "CREATE TABLE " + SamsungODCDatabase.MyPlaylists.Members.CONTENT_DIRECTORY 
            + " ("
            + SamsungODCDatabase.MyPlaylists.Members._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + SamsungODCDatabase.MyPlaylists.Members.ALBUM_ID + " INTEGER, "
            + SamsungODCDatabase.MyPlaylists.Members.ALBUM + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.Members.ALBUM_ART + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.Members.ARTIST_ID + " INTEGER, "
            + SamsungODCDatabase.MyPlaylists.Members.ARTIST + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.Members.AUDIO_ID + " INTEGER, "
            + SamsungODCDatabase.MyPlaylists.Members.TITLE + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.Members.DURATION + " INTEGER ,"
            + SamsungODCDatabase.MyPlaylists.Members.RELEASE_DATE + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.Members.PRICE + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.Members.PRICE_VALUE + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.Members.DATA + " TEXT, "
            + SamsungODCDatabase.MyPlaylists.Members.PLAYLIST_ID + " INTEGER ,"
            + SamsungODCDatabase.MyPlaylists.Members.PLAY_ORDER + " INTEGER ,"
            + SamsungODCDatabase.MyPlaylists.Members.HOST_TYPE + " INTEGER DEFAULT 0"; 
        // date_added is appended after host_type, so it is the last column of the member table.
        CREATE_TABLE += ", " + SamsungODCDatabase.MyPlaylists.Members.DATE_ADDED 
                + " INTEGER";
        CREATE_TABLE += ");";
        db.execSQL(CREATE_TABLE);
        
         
        CREATE_TABLE = " DROP TABLE IF EXISTS " + SamsungODCDatabase.PurchaseList.PURCHASE_LIST_TABLE_NAME;
        db.execSQL(CREATE_TABLE);
        // Ids are stored as TEXT here, while the member table stores album, artist and audio ids
        // as INTEGER.
        CREATE_TABLE = "CREATE TABLE " + SamsungODCDatabase.PurchaseList.PURCHASE_LIST_TABLE_NAME
            + " ("
            + SamsungODCDatabase.PurchaseList._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + SamsungODCDatabase.PurchaseList.PURCHASE_DATE + " TEXT, "
            + SamsungODCDatabase.PurchaseList.ARTIST_ID + " TEXT, "
            + SamsungODCDatabase.PurchaseList.RELEASE_ID + " TEXT, "
            + SamsungODCDatabase.PurchaseList.TRACK_ID + " TEXT, "
            + SamsungODCDatabase.PurchaseList.TRACK_TITLE + " TEXT, "
            + SamsungODCDatabase.PurchaseList.FORMAT_ID + " TEXT"
            + ");";
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Rebuilds only the featured cache; shared by onCreate and onUpgrade, so cached featured rows
     * are discarded at every version increase.
     */
    public void updateTables(SQLiteDatabase db) {
        String CREATE_TABLE = null;

        CREATE_TABLE = "DROP TABLE IF EXISTS " + SamsungODCDatabase.FeaturedCache.CONTENT_DIRECTORY;
        db.execSQL(CREATE_TABLE);
        CREATE_TABLE = "CREATE TABLE " + SamsungODCDatabase.FeaturedCache.CONTENT_DIRECTORY
                + " ("
                + SamsungODCDatabase.FeaturedCache._ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + SamsungODCDatabase.FeaturedCache.TYPE + " INTEGER, "
                + SamsungODCDatabase.FeaturedCache.AUDIO_ID + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.TITLE + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.ALBUM_ID + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.ALBUM + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.ARTIST_ID + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.ARTIST + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.ALBUM_ART + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.DATA + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.DESCRIPTION + " TEXT, "
                + SamsungODCDatabase.FeaturedCache.RELEASE_DATE + " TEXT"
                + ");";
        db.execSQL(CREATE_TABLE);       
    }
    
    /**
     * The tables built by initTables keep their schema and rows through an upgrade; only
     * featuredInfo is recreated.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            // Neither recently_played nor my_list is created in this class; IF EXISTS keeps these
            // statements from failing when the tables are absent.
            db.execSQL("DROP TABLE IF EXISTS recently_played");
            db.execSQL("DROP TABLE IF EXISTS my_list");

            updateTables(db);
        }
    }
    
    /**
     * Adds nothing beyond the base behaviour.
     */
    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
    }    
}
