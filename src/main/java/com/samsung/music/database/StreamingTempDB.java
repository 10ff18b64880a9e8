/*
 * Records file paths in the MUSIC_CACHE table and clears that table. Each call opens a fresh
 * SoribadaDBHelper from the given context and closes it in finally.
 */
package com.samsung.music.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.music.utils.Logger;

public class StreamingTempDB {
    public StreamingTempDB() {
    }
    
    public void insertFileCacheDb(Context context, String filePath){
    	SoribadaDBHelper dbHelper = null;
        try {
            dbHelper = new SoribadaDBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            //데이터 Insert
            db.execSQL("INSERT INTO MUSIC_CACHE (filepath)  VALUES (?);", new Object[] { filePath });
        }catch (Exception e) {
			// Errors are logged and not rethrown, so callers get no sign that the write failed.
			Logger.error(e);
		} finally {
            if(dbHelper != null)
            	dbHelper.close();
		}
    }
    
    public void deleteFilesCacheDb(Context context){
    	SoribadaDBHelper dbHelper = null;
        try {
            dbHelper = new SoribadaDBHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Removes every cached path row in one statement.
            db.execSQL("DELETE FROM MUSIC_CACHE");
        }catch (Exception e) {
			Logger.error(e);
		} finally {
            if(dbHelper != null)
            	dbHelper.close();
		}
    }
    
}
