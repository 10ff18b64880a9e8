/*
 * Holds the SQL names and statements for one SQLite database: its file name and version, table and
 * column names, CREATE TABLE statements, ALTER TABLE ADD COLUMN statements that bring older tables
 * up to the current columns, and INSERT ... SELECT statements that copy rows from tables in other
 * databases. The copy statements name their sources with a schema prefix (DRMDB, NowPlayingListDB,
 * soridb), so they run only while a database is attached under that name. Column constants are
 * concatenated into the statements, so renaming one changes every statement built from it.
 */
package com.samsung.music.database;

public interface IDBHelperCont {

    // database version code
    int DB_VERSIONCODE = 12;

    /**
     * For internal process variables
     */
    String NOW_TEMPLATECOLUM = "NOTIHING";

    /**
     * Databases
     */
    String DB_NAME = "soribadadb3v.db";

    /**
     * Table Name
     */
    String TABLE_LYRIC = "LYRIC";
    String TABLE_MP3 = "MP3";
    String TABLE_SEARCH_HISTORY = "SEARCH_HISTORY";
    String TABLE_DOWNLOAD = "FILE_DOWNLOAD";
    String TABLE_DRM = "DRM_LIST";
    String TABLE_MUSIC_CACHE = "MUSIC_CACHE";
    String TABLE_NOWPLAYING_LIST = "NOW_PLAYING_LIST";

    /**
     * NOW_PLAYING_LIST Table columns
     */
    String NOW_NO = "_ID";
    /**
     * ALTER_INSERT_NOWPLAYING_LIST copies the columns from KID to EVENT_ID except TRACK_NUMBER and
     * MD5; several of these names share their text with CUL_ and DOWN_ names, so one string can
     * address the same field in several tables.
     */
    String NOW_KID = "KID";
    String NOW_AID = "AID";
    String NOW_ARTIST_NAME = "ARTIST_NAME";
    String NOW_TID = "TID";
    String NOW_MP3ALBUMID = "MP3AlbumID";
    String NOW_ALBUM_NAME = "ALBUM_NAME";
    String NOW_TITLE_SONG = "TITLE_SONG";
    String NOW_JACKET_URL = "JACKET_URL";
    String NOW_TRACK_NUMBER = "TRACK_NUMBER";
    String NOW_SONG_TITLE = "SONG_TITLE";
    String NOW_MD5 = "MD5";
    String NOW_LYRIC = "LYRIC";
    String NOW_PATH = "PATH";
    String NOW_TYPE = "TYPE";
    String NOW_MP3ID = "MP3ID";
    String NOW_IS_ADULT_SONG = "IS_ADULT_SONG";
    String NOW_MID = "MID";
    String NOW_EVENT_ID = "EVENT_ID";
    /**
     * Every column from MD5_192K on has a matching UPDATE_COLUM_NOWPLAYING_LIST statement, so a
     * table that predates these columns can gain them without being recreated.
     */
    String NOW_MD5_192K = "MD5_192K";
    String NOW_MD5_320K = "MD5_320K";
    String NOW_MD5_AAC64K = "MD5_AAC64K";
    String NOW_FILE_SIZE_192K = "FILE_SIZE_192K";
    String NOW_FILE_SIZE_320K = "FILE_SIZE_320K";
    String NOW_FILE_SIZE_AAC64K = "FILE_SIZE_AAC64K";
    String NOW_PADO_PARENT_ID = "PADO_PARENT_ID";
    String NOW_IS_EML = "IS_EML";
    String NOW_IS_ADULT_MV = "IS_ADULT_MV";
    String NOW_MV_KEY = "MV_KEY";
    String NOW_MV_URL = "MV_URL";
    String NOW_IS_ENABLED = "IS_ENABLED";

    /**
     * DRM_LIST Table columns
     */
    String CUL_KID = "KID";
    String CUL_AID = "AID";
    String CUL_ARTIST_NAME = "ARTIST_NAME";
    String CUL_TID = "TID";
    String CUL_MP3AlbumID = "MP3AlbumID";
    String CUL_ALBUM_NAME = "ALBUM_NAME";
    String CUL_TITLE_SONG = "TITLE_SONG";
    String CUL_JACKET_URL = "JACKET_URL";
    String CUL_TRACK_NUMBER = "TRACK_NUMBER";
    String CUL_SONG_TITLE = "SONG_TITLE";
    String CUL_MD5 = "MD5";
    String CUL_LYRIC = "LYRIC";
    String CUL_PATH = "PATH";
    String CUL_TYPE = "TYPE";
    /**
     * ISPERIODEND is not a column of CREATE_DRM; in this interface it is used only as a source
     * column in ALTER_INSERT_DRM, where it fills UUTID.
     */
    @Deprecated
    String CUL_ISPERIODEND = "ISPERIODEND";
    /**
     * UUTID is part of CREATE_DRM and can also be added to an older DRM_LIST through
     * UPDATE_COLUM_DRM_LIST_UUTID.
     */
    String CUL_USERUNIQUETICKETID = "UUTID";
    String CUL_IS_ADULT_SONG = "IS_ADULT_SONG";
    String CUL_OWNER = "OWNER";
    /**
     * ADD_TIME is the only INTEGER column of DRM_LIST and defaults to 0, so a row inserted without
     * it gets 0 rather than NULL.
     */
    String CUL_ADD_TIME = "ADD_TIME";

    /**
     * SEARCH_HISTORY Table columns
     */
    String CUL_SEARCH_REAL_DATE = "SEARCH_REAL_DATE";
    String CUL_SEARCH_DATE = "SEARCH_DATE";
    /**
     * CUL_SEARCH has the same text as TABLE_SEARCH_HISTORY, so the SEARCH_HISTORY table has a
     * column also called SEARCH_HISTORY; which one a name means depends on where it sits in the
     * statement.
     */
    String CUL_SEARCH = "SEARCH_HISTORY";

    /**
     * MP3
     */
    String CREATE_MP3 = "CREATE TABLE IF NOT EXISTS "
            + TABLE_MP3 + " ( "
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "kid TEXT, "
            + "columnid TEXT, "
            + "fileuri TEXT, "
            + "md5hash TEXT"
            + ");";

    /**
     * Lyric
     */
    String CREATE_LYRIC = "CREATE TABLE IF NOT EXISTS "
            + TABLE_LYRIC + " ( "
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "kid TEXT, " + "lyric TEXT, "
            + "synclyric TEXT"
            + ");";

    /**
     * Search
     */
    String CREATE_SEARCH_HISTORY = "CREATE TABLE IF NOT EXISTS "
            + TABLE_SEARCH_HISTORY + " ( "
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + CUL_SEARCH + " TEXT, "
            + CUL_SEARCH_DATE + " TEXT, "
            + CUL_SEARCH_REAL_DATE + " TEXT "
            + ");";
    
    /**
     * SQLite rejects ADD COLUMN for a column that already exists, so this and the next statement
     * apply only to a SEARCH_HISTORY made without that column; a table from CREATE_SEARCH_HISTORY
     * already has both. Existing rows hold NULL in a column added this way.
     */
    String UPDATE_COLUM_SEARCH_HISTORY_REAL_TIME = "ALTER TABLE "
    		+TABLE_SEARCH_HISTORY+" ADD COLUMN "
    		+CUL_SEARCH_REAL_DATE+" TEXT";
    
    String UPDATE_COLUM_SEARCH_HISTORY_DATE = "ALTER TABLE "
    		+TABLE_SEARCH_HISTORY+" ADD COLUMN "
    		+CUL_SEARCH_DATE+" TEXT";

    /**
     * Download
     */

    String DOWN_ID = "_ID";
    /**
     * DOWN_ID matches the _ID key that CREATE_DOWNLOAD writes as a literal; the other DOWN_ names
     * are its data columns.
     */
    String DOWN_KID = "KID";
    String DOWN_AID = "AID";
    String DOWN_ARTIST_NAME = "ARTIST_NAME";
    String DOWN_TID = "TID";
    String DOWN_ALBUM_NAME = "ALBUM_NAME";
    String DOWN_SONG_TITLE = "SONG_TITLE";
    String DOWN_TYPE = "TYPE";
    String DOWN_IS_ADULT_SONG = "IS_ADULT_SONG";
    String DOWN_MID = "MID";
    /**
     * DOWNLOAD_TYPE and FLAG are declared INTEGER in CREATE_DOWNLOAD, while every other data
     * column there, IS_PURCHASE and IS_ADULT_SONG included, is TEXT.
     */
    String DOWN_DOWNLOAD_TYPE = "DOWNLOAD_TYPE";
    String DOWN_IS_PURCHASE = "IS_PURCHASE";
    String DOWN_FLAG = "FLAG";

    /**
     * No column here has a default, so a column left out of an insert is NULL.
     */
    String CREATE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS "
            + TABLE_DOWNLOAD
            + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DOWN_KID + " TEXT, "
            + DOWN_AID + " TEXT, "
            + DOWN_ARTIST_NAME + " TEXT, "
            + DOWN_TID + " TEXT, "
            + DOWN_ALBUM_NAME + " TEXT, "
            + DOWN_SONG_TITLE + " TEXT, "
            + DOWN_TYPE + " TEXT, "
            + DOWN_IS_ADULT_SONG + " TEXT, "
            + DOWN_MID + " TEXT, "
            + DOWN_DOWNLOAD_TYPE + " INTEGER, "
            + DOWN_IS_PURCHASE + " TEXT, "
            + DOWN_FLAG + " INTEGER);";

    /*
     * DRM
     */

    String CREATE_DRM =
            "CREATE TABLE IF NOT EXISTS " + TABLE_DRM + " ("
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CUL_KID + " TEXT, "
                    + CUL_AID + " TEXT, "
                    + CUL_ARTIST_NAME + " TEXT, "
                    + CUL_TID + " TEXT, "
                    + CUL_MP3AlbumID + " TEXT, "
                    + CUL_ALBUM_NAME + " TEXT, "
                    + CUL_TITLE_SONG + " TEXT, "
                    + CUL_JACKET_URL + " TEXT, "
                    + CUL_TRACK_NUMBER + " TEXT, "
                    + CUL_SONG_TITLE + " TEXT, "
                    + CUL_MD5 + " TEXT, "
                    + CUL_LYRIC + " TEXT, "
                    + CUL_PATH + " TEXT, "
                    + CUL_TYPE + " TEXT, "
                    + CUL_OWNER + " TEXT, "
                    + CUL_USERUNIQUETICKETID + " TEXT, "
                    + CUL_IS_ADULT_SONG + " TEXT, "
                    + CUL_ADD_TIME + " INTEGER DEFAULT 0);";

    /**
     * Copies every row of DRMListDB in the database attached as DRMDB into DRM_LIST, pairing
     * columns by position: the 18 listed targets take the 18 selected sources in order, so the
     * source's ISPERIODEND value lands in UUTID. _ID is not listed, so copied rows get new keys,
     * and running the statement twice copies the rows twice because DRM_LIST has no unique
     * constraint.
     */
    String ALTER_INSERT_DRM = "INSERT INTO DRM_LIST " +
            "(" + CUL_KID + " ," + CUL_AID + " , " + CUL_ARTIST_NAME + " , " +
            CUL_TID + " , " + CUL_MP3AlbumID + " , " + CUL_ALBUM_NAME + " , " +
            CUL_TITLE_SONG + " , " + CUL_JACKET_URL + " , " + CUL_TRACK_NUMBER + " , " +
            CUL_SONG_TITLE + " , " + CUL_MD5 + " , " + CUL_LYRIC + " , " +
            CUL_PATH + " , " + CUL_TYPE + " , " + CUL_OWNER + " , " +
            CUL_USERUNIQUETICKETID + " , " + CUL_IS_ADULT_SONG + " , " +
            CUL_ADD_TIME + ")" +
            " SELECT " +
            CUL_KID + " ," + CUL_AID + " , " + CUL_ARTIST_NAME + " , " +
            CUL_TID + " , " + CUL_MP3AlbumID + " , " + CUL_ALBUM_NAME + " , " +
            CUL_TITLE_SONG + " , " + CUL_JACKET_URL + " , " + CUL_TRACK_NUMBER + " , " +
            CUL_SONG_TITLE + " , " + CUL_MD5 + " , " + CUL_LYRIC + " , " +
            CUL_PATH + " , " + CUL_TYPE + " , " + CUL_OWNER + " , " +
            CUL_ISPERIODEND + " , " + CUL_IS_ADULT_SONG + " , " +
            CUL_ADD_TIME + " FROM DRMDB.DRMListDB;";


    /**
     * Temp
     */
    String CREATE_MUSIC_TEMP = "CREATE TABLE IF NOT EXISTS "
            + TABLE_MUSIC_CACHE + " ( "
            + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "filepath TEXT"
            + ");";


    /**
     * NowPlayingList
     */

    String CREATE_NOWPLAYING_LIST =
            "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NOWPLAYING_LIST + "("
                    + "_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + NOW_KID + " TEXT DEFAULT \"\", "
                    + NOW_AID + " TEXT DEFAULT \"\", "
                    + NOW_ARTIST_NAME + " TEXT DEFAULT \"\", "
                    + NOW_TID + " TEXT DEFAULT \"\", "
                    + NOW_MP3ALBUMID + " TEXT DEFAULT \"\", "
                    + NOW_ALBUM_NAME + " TEXT DEFAULT \"\", "
                    + NOW_TITLE_SONG + " TEXT DEFAULT \"\", "
                    + NOW_JACKET_URL + " TEXT DEFAULT \"\", "
                    + NOW_TRACK_NUMBER + " TEXT DEFAULT \"\", "
                    + NOW_SONG_TITLE + " TEXT DEFAULT \"\", "
                    + NOW_MD5 + " TEXT DEFAULT \"\", "
                    + NOW_LYRIC + " TEXT DEFAULT \"\", "
                    + NOW_PATH + " TEXT DEFAULT \"\", "
                    + NOW_TYPE + " TEXT DEFAULT \"\", "
                    + NOW_MP3ID + " TEXT DEFAULT \"\", "
                    + NOW_IS_ADULT_SONG + " TEXT DEFAULT \"\", "
                    + NOW_MID + " TEXT DEFAULT \"\", "
                    + NOW_EVENT_ID + " TEXT DEFAULT \"\", "
                    + NOW_MD5_192K + " TEXT DEFAULT \"\", "
                    + NOW_MD5_320K + " TEXT DEFAULT \"\", "
                    + NOW_MD5_AAC64K + " TEXT DEFAULT \"\", "
                    + NOW_FILE_SIZE_192K + " TEXT DEFAULT \"\", "
                    + NOW_FILE_SIZE_320K + " TEXT DEFAULT \"\", "
                    + NOW_FILE_SIZE_AAC64K + " TEXT DEFAULT \"\","
                    + NOW_PADO_PARENT_ID + " TEXT DEFAULT \"\","
                    + NOW_IS_EML + " TEXT DEFAULT \"\","
                    + NOW_IS_ADULT_MV + " TEXT DEFAULT \"\","
                    + NOW_MV_KEY + " TEXT DEFAULT \"\","
                    + NOW_MV_URL + " TEXT DEFAULT \"\","
                    + NOW_IS_ENABLED + " TEXT DEFAULT \"\""
                    + ");";

    /**
     * Each UPDATE_COLUM_NOWPLAYING_LIST statement adds one TEXT column with no default, so old
     * rows and later inserts that omit it hold NULL there, whereas a table made by
     * CREATE_NOWPLAYING_LIST yields an empty string. Each must run only while its column is
     * missing, since adding an existing column is an error.
     */
    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_PADO_PARENT_ID = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_PADO_PARENT_ID + " TEXT";
    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_IS_EML = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_IS_EML + " TEXT";
    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_IS_ADULT_MV = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_IS_ADULT_MV + " TEXT";
    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_MV_KEY = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_MV_KEY + " TEXT";
    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_MV_URL = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_MV_URL + " TEXT";

    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_MD5_192K = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_MD5_192K + " TEXT";

    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_MD5_320K = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_MD5_320K + " TEXT";

    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_MD5_AAC64K = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_MD5_AAC64K + " TEXT";

    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_FILE_SIZE_192K = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_FILE_SIZE_192K + " TEXT";

    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_FILE_SIZE_320K = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_FILE_SIZE_320K + " TEXT";

    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_FILE_SIZE_AAC64K = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_FILE_SIZE_AAC64K + " TEXT";

    /**
     * IS_ENABLED, like the other added columns, is TEXT, matching its type in
     * CREATE_NOWPLAYING_LIST, so both ways of building the table give the same column type.
     */
    String UPDATE_COLUM_NOWPLAYING_LIST_NOW_IS_ENABLED = "ALTER TABLE "
            + TABLE_NOWPLAYING_LIST + " ADD COLUMN "
            + NOW_IS_ENABLED + " TEXT";

    /**
     * Adds UUTID to a DRM_LIST made before it existed; CREATE_DRM already includes UUTID, so
     * running this after a fresh create fails with a duplicate column error.
     */
    String UPDATE_COLUM_DRM_LIST_UUTID = "ALTER TABLE "
            + TABLE_DRM + " ADD COLUMN "
            + CUL_USERUNIQUETICKETID + " TEXT";

    /**
     * Copies the old list from NowPlayingListDB.NowPlayingListDB, lowest NO first and at most 500
     * rows; with 800 source rows, the 500 with the smallest NO are copied and the rest dropped.
     * Targets and sources pair by position over 16 columns. TRACK_NUMBER, MD5 and every column
     * from MD5_192K on are not listed, so they take the column default, an empty string when the
     * table came from CREATE_NOWPLAYING_LIST.
     */
    String ALTER_INSERT_NOWPLAYING_LIST =
            "INSERT INTO " + TABLE_NOWPLAYING_LIST + " (" +
                    NOW_KID + ", " + NOW_AID + ", " + NOW_ARTIST_NAME + ", " + NOW_TID + ", " +
                    NOW_MP3ALBUMID + ", " + NOW_ALBUM_NAME + ", " + NOW_TITLE_SONG + ", " +
                    NOW_JACKET_URL + ", " + NOW_SONG_TITLE + ", " + NOW_LYRIC + ", " +
                    NOW_PATH + ", " + NOW_TYPE + ", " + NOW_MP3ID + ", " +
                    NOW_IS_ADULT_SONG + ", " + NOW_MID + ", " + NOW_EVENT_ID +
                    ") SELECT " +
                    NOW_KID + ", " + NOW_AID + " , " + NOW_ARTIST_NAME + " , " + NOW_TID + " , " +
                    NOW_MP3ALBUMID + " , " + NOW_ALBUM_NAME + " , " + NOW_TITLE_SONG + " , " +
                    NOW_JACKET_URL + ", " + NOW_SONG_TITLE + " , " + NOW_LYRIC + " , " +
                    NOW_PATH + " , " + NOW_TYPE + " , " + NOW_MP3ID + " , " +
                    NOW_IS_ADULT_SONG + " , " + NOW_MID + ", " + NOW_EVENT_ID + " " +
                    "FROM NowPlayingListDB.NowPlayingListDB " +
                    "ORDER BY NO ASC LIMIT 500;";

    /**
     * Copies kid, lyric and synclyric from the lyric table of the database attached as soridb; _ID
     * is assigned anew, and a repeated run duplicates rows because LYRIC has no unique key on kid.
     */
    String ALTER_INSERT_LYRIC =
            "INSERT INTO " + TABLE_LYRIC + " "
                    + "(kid, lyric, synclyric) "
                    + "SELECT kid , lyric , synclyric FROM soridb.lyric;";

    /**
     * Copies cached file paths from soridb.music_temp into MUSIC_CACHE, assigning new _ID values.
     */
    String ALTER_MUSIC_TEMP_OLDERS =
            "INSERT INTO " + TABLE_MUSIC_CACHE + " "
                    + "(filepath) "
                    + "SELECT filepath FROM soridb.music_temp;";

    /**
     * Copies kid, columnid and fileuri from soridb.mp3; md5hash is not listed and has no default,
     * so every copied row holds NULL there.
     */
    String ALTER_MP3_OLDERS =
            "INSERT INTO " + TABLE_MP3 + " "
                    + "(kid, columnid, fileuri) "
                    + "SELECT kid, columnid, fileuri FROM soridb.mp3;";

}
