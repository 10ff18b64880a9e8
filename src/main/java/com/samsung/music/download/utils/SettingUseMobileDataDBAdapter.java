/*
 * Keeps one boolean "use mobile data" setting in a small SQLite table and reads it back. An
 * instance wraps an open helper, and open() must run before any query, update or close(). The
 * static setUseMobileData and getUseMobileData each build a fresh adapter and run a whole open,
 * use, close cycle. The table has one keyless column: setting the flag inserts a default row when
 * the table is empty and then updates every row, while reading takes the first row. A missing row
 * or a failed read comes back as false.
 */
package com.samsung.music.download.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SettingUseMobileDataDBAdapter {

	private final Context context;
	private ToDoDBOpenHelper dbHelper;
	private SQLiteDatabase db;
	private static final String DATABASE_NAME = "soribada_setting_mobile_data.db";
	private static final String DATABASE_TABLE_DOWNLOAD_CART = "setting_mobile_data";
	private static final String FIELD_USE_MOBILE_DATA = "useMobile";
	/**
	 * Raising this runs onUpgrade, which drops the table, so the stored flag reads false until it
	 * is set again.
	 */
	private static final int DATABASE_VERSION = 2;

	public SettingUseMobileDataDBAdapter(Context _context) {
		context = _context;
		dbHelper = new ToDoDBOpenHelper(context, DATABASE_NAME, null,DATABASE_VERSION);
	}

	/**
	 * Needs a prior open(), since db is assigned only there.
	 */
	public void close() {
		db.close();
	}

	/**
	 * Falls back to a read-only handle when a writable one cannot be had. Later inserts or updates
	 * then fail, and setUseMobileData reports that failure as false.
	 */
	public void open() throws SQLiteException {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbHelper.getReadableDatabase();
		}
	}

	public void eopen_readable() throws SQLiteException {
		db = dbHelper.getReadableDatabase();
	}

	/**
	 * Empties the table, so the flag reads false until setUseMobileData inserts a row again.
	 */
	public void truncateTable() {
		String query = "delete from " + DATABASE_TABLE_DOWNLOAD_CART;
		db.execSQL(query);
	}

	/**
	 * Returns null for a null or empty query, or when the query throws. Callers treat null as no
	 * data.
	 */
	private Cursor executeRawQuery(String query) {
		Cursor cursor = null;
		try {
			if (query != null && query.length() > 0) {
				cursor = db.rawQuery(query, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cursor = null;
		}
		return cursor;
	}

	public void endReadOperation() {
		close();
	}

	//*********************************************************************************
	/**
	 * insert the default row (mobile data off) into the setting table
	 */
	//*********************************************************************************
	public long insertUseMobileData() {
		// Writes 0, so the flag starts as off. The result is the new row id, or -1 on failure.
		ContentValues newValue = new ContentValues();
		newValue.put(FIELD_USE_MOBILE_DATA, 0);

		return db.insert(DATABASE_TABLE_DOWNLOAD_CART, null, newValue);
	}

	//*********************************************************************************
	/**
	 * store the use-mobile-data flag in every row of the setting table
	 * 
	 * @param useMobileData
	 */
	//*********************************************************************************
	public boolean updateUseMobileData(boolean useMobileData) {
		ContentValues newValue = new ContentValues();
		newValue.put(FIELD_USE_MOBILE_DATA, useMobileData ? 1 : 0);

		// A null where clause updates every row. The result is false on an empty table, which is
		// why setUseMobileData inserts a row first.
		return db.update(DATABASE_TABLE_DOWNLOAD_CART, newValue, null, null) > 0;
	}

	//*********************************************************************************
	/**
	 * execute to get count of records from the setting table
	 * 
	 * @return
	 */
	//*********************************************************************************
	public int getCount() {
		// Gives 0 when the query fails as well as when the table is empty.
		String query = "select count(*) as cnt from " + DATABASE_TABLE_DOWNLOAD_CART;
		Cursor cursor = executeRawQuery(query);
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("cnt"));
			}
			cursor.close();
		}
		return count;
	}
	
	/**
	 * For example, setting true on an empty table counts 0 rows, inserts a 0 row and then updates
	 * it to 1. The method returns true even if the update changed no row, and false only when
	 * something throws.
	 */
	public static boolean setUseMobileData(Context context, boolean userMobileData) {
		SettingUseMobileDataDBAdapter database = new SettingUseMobileDataDBAdapter(context);
		try {
			database.open();
	
			if (database.getCount() <= 0) {
				database.insertUseMobileData();
			}
	
			database.updateUseMobileData(userMobileData);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			database.close();
		}
		return true;
	}
	
	public boolean getUseMobileData() {
		// There is no ORDER BY, so only the first row returned is read. Stored values are 1 or 0,
		// and any value above 0 reads as true.
		String query = "select " + FIELD_USE_MOBILE_DATA + " from " + DATABASE_TABLE_DOWNLOAD_CART;
		Cursor cursor = executeRawQuery(query);
		boolean useMobileData = false;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int getInt = cursor.getInt(cursor.getColumnIndex(FIELD_USE_MOBILE_DATA));
				if ( getInt > 0 ) {
					useMobileData = true;
				} else {
					useMobileData = false;
				}
			}
			cursor.close();
		}
		return useMobileData;
	}
	
	/**
	 * Gives false when the table is empty and when opening or reading throws. The handle is closed
	 * in every case.
	 */
	public static boolean getUseMobileData(Context context) {
		SettingUseMobileDataDBAdapter database = new SettingUseMobileDataDBAdapter(context);
		try{
			database.open();
	
			boolean useMobileData = database.getUseMobileData();
	
			return useMobileData;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			database.close();
		}
		return false;
	}

	/**
	 * Creates the single-column table on first use and rebuilds it on a version change.
	 */
	private static class ToDoDBOpenHelper extends SQLiteOpenHelper {
		private Context context;
		// setting use mobile data
		private static final String DATABASE_CREATE_SETTING_USE_MOBILE = "create table " 
			+ DATABASE_TABLE_DOWNLOAD_CART + " ("
			+ FIELD_USE_MOBILE_DATA + " BOOLEAN );";

		private ToDoDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			this.context = context;
		}

		// Called when no database exists in disk and the helper class needs
		// to
		// create a new one.
		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(DATABASE_CREATE_SETTING_USE_MOBILE);
		}

		// Called when there is a database version mismatch meaning that
		// the
		// version
		// of the database on disk needs to be upgraded to the current
		// version.
		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
				int _newVersion) {
			// Log the version upgrade.
			Log.w("EventDBAdapter", "Upgrading from version " + _oldVersion
					+ " to " + _newVersion + ", which will destroy all old data");
			// Drops the table before recreating it, so the stored flag is lost on every version
			// change.
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DOWNLOAD_CART);

			// Create a new one.
			onCreate(_db);
		}
	}
}
