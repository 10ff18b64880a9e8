/*
 * Opens and creates the app's SQLite database, taking its name, version and CREATE statements from
 * the IDBHelperCont constants. Android calls onCreate for a new database and onUpgrade when the
 * stored version is below DB_VERSIONCODE. onUpgrade adds the FILE_DOWNLOAD table, and for
 * databases older than version 12 it also adds later columns and the MP3 table.
 */
package com.samsung.music.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SoribadaDBHelper extends SQLiteOpenHelper implements IDBHelperCont{
	
	public SoribadaDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSIONCODE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs the seven CREATE statements in this order on a new database.
		db.execSQL(CREATE_MP3);
		db.execSQL(CREATE_LYRIC);
		db.execSQL(CREATE_SEARCH_HISTORY);
		db.execSQL(CREATE_DOWNLOAD);
		db.execSQL(CREATE_DRM);
		db.execSQL(CREATE_MUSIC_TEMP);
		db.execSQL(CREATE_NOWPLAYING_LIST);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
		// Runs on every upgrade whatever oldVersion is. IF NOT EXISTS makes it do nothing when the
		// table is already there.
		db.execSQL("CREATE TABLE IF NOT EXISTS FILE_DOWNLOAD(_ID INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				"KID TEXT, AID TEXT, ARTIST_NAME TEXT, TID TEXT, ALBUM_NAME TEXT, " +
				"SONG_TITLE TEXT, TYPE TEXT, IS_ADULT_SONG TEXT, MID TEXT, " +
				"DOWNLOAD_TYPE INTEGER, IS_PURCHASE TEXT, FLAG INTEGER);");
		
		// Each try block below catches its own exception, so a failing statement ends only its own
		// block and the upgrade still finishes. One such failure is adding a column that already
		// exists.
		if (oldVersion < 12) {			
			try {
				// If any ALTER in this block fails, the ALTERs after it in the block are not run.
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN MD5_192K TEXT");
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN MD5_320K TEXT");
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN MD5_AAC64K TEXT");
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN FILE_SIZE_192K TEXT");
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN FILE_SIZE_320K TEXT");
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN FILE_SIZE_AAC64K TEXT");
			} catch(Exception e) {				
			}
			try{
				db.execSQL("ALTER TABLE SEARCH_HISTORY ADD COLUMN SEARCH_DATE TEXT");
			}catch(Exception e) {				
			}			
			try{
				// IF NOT EXISTS leaves an existing MP3 table and its columns unchanged.
				db.execSQL("CREATE TABLE IF NOT EXISTS MP3 ( " +
		                "_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
		                "kid TEXT, " +
		                "columnid TEXT, " +
		                "fileuri TEXT, " + 
		                "md5hash TEXT" + 		                
		                ");");
			}catch(Exception e) {				
			}
			
			try {   
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN PADO_PARENT_ID TEXT");
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN IS_EML TEXT");
			}catch(Exception e) {				
			}
			
			try{
				db.execSQL("ALTER TABLE DRM_LIST ADD COLUMN UUTID TEXT");
			}catch(Exception e) {				
			}			
			try{
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN IS_ADULT_MV TEXT");
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN MV_KEY TEXT");
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN MV_URL TEXT");
			}catch(Exception e) {				
			}
			try{
				// Unlike the earlier blocks, this block and the next one print the stack trace of
				// a failure before going on.
				db.execSQL("ALTER TABLE SEARCH_HISTORY ADD COLUMN SEARCH_REAL_DATE TEXT");
			}catch(Exception e) {
				e.printStackTrace();
			}			
			try{
				db.execSQL("ALTER TABLE NOW_PLAYING_LIST ADD COLUMN IS_ENABLED TEXT");								
			}catch(Exception e) {		
				e.printStackTrace();
			}
		}		
	}
}
