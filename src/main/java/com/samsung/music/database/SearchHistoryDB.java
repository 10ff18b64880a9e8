/*
 * Stores and reads recent search keywords in the SEARCH_HISTORY table through a SoribadaDBHelper
 * built once in the constructor. Writes go through updateHistory, which either refreshes the dates
 * of an existing keyword row or inserts a new one. The readers list keywords newest first by
 * SEARCH_REAL_DATE, count them, test whether any exist, or wrap up to five as QuickSearch entries.
 * Each method opens a database into the shared db field and closes it and the helper in its
 * finally block, so no connection stays open between calls. Failures are logged and returned as
 * false, zero or whatever a list held so far.
 */
package com.samsung.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.music.R;
import com.samsung.music.customindexer.QuickSearch;
import com.samsung.music.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchHistoryDB {

	/**
	 * Reassigned by each method to the database it opens, and closed before that method returns.
	 */
	SQLiteDatabase db;
	/**
	 * Maximum number of keywords that getHistory returns.
	 */
	private final int LIMIT_SELECT_COUNT = 30;
	/**
	 * Created once and closed at the end of every call; the next getWritableDatabase or
	 * getReadableDatabase call opens it again.
	 */
	SoribadaDBHelper dbHelper = null;
	/**
	 * Used only to read the string resources for the QuickSearch entries.
	 */
	Context mCtx;
	String TAG = "SearchHistoryDB";

	/***
	 * SearchHistoryDB constructor
	 * 
	 * @param context
	 *            application context
	 */
	public SearchHistoryDB(Context context) {
		dbHelper = new SoribadaDBHelper(context);
		mCtx = context;
	}

	/***************************************************
	 * does nothing
	 * 
	 * @return always false
	 ***************************************************/
	public boolean insertHistory(int iSearchSubnum, String keyword) {
		return false;
	}

	/***************************************************
	 * delete search history
	 * 
	 * @return result(true: success,false:fail)
	 ***************************************************/
	public boolean deleteHisitory() {

		boolean isResult = false;

		try {
			Logger.i(TAG, "deleteHistory");
			db = dbHelper.getWritableDatabase();
			// A null where clause deletes every row, while the table itself remains.
			db.delete("SEARCH_HISTORY", null, null);
			isResult = true;
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			try {
				if (dbHelper != null) {
					if (db != null) db.close();
					dbHelper.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return isResult;
	}
	
	/***************************************************
	 * update search history for hisotry date : current date
	 * 
	 * @param keyword search keyword
	 * @return result(true: success,false:fail)
	 ***************************************************/
	public boolean updateHistory(String keyword) {
		// Passing null makes the two-argument version stamp the current time.
		return updateHistory(keyword, null);
	}

	/***************************************************
	 * update search history
	 * 
	 * @param keyword search keyword
	 * @param date search date
	 * @return result(true: success,false:fail)
	 ***************************************************/
	public boolean updateHistory(String keyword, Date date) {

		Cursor cursor = null;
		boolean isResult = false;

		try {
			Logger.i(TAG, "updateHistory");

			db = dbHelper.getWritableDatabase();
			String table = "SEARCH_HISTORY";
			String selection = "SEARCH_HISTORY = ?";
			String[] selectionArgs = { keyword };

			// The keyword is bound as an argument, so an exact match on the stored text decides
			// between update and insert.
			cursor = db.rawQuery("SELECT _id,SEARCH_HISTORY FROM "
					+ table + " WHERE " + selection, selectionArgs);
	        // The same moment is stored twice: SEARCH_DATE holds the yyyy.MM.dd text, and
	        // SEARCH_REAL_DATE holds epoch milliseconds as a string, which the readers sort by.
	        SimpleDateFormat TIME_STAMP_FORMATTER = new SimpleDateFormat("yyyy.MM.dd");
	        Date tmpDate = new Date();
	        if (date != null) tmpDate = date;
	        
	        long realSearchDate = tmpDate.getTime();
	        String searchDate = TIME_STAMP_FORMATTER.format(tmpDate);

			
			if (cursor.moveToNext()) {
				// update
				ContentValues values = new ContentValues();
				values.put("SEARCH_HISTORY", keyword);
				values.put("SEARCH_DATE", searchDate);
				values.put("SEARCH_REAL_DATE", String.valueOf(realSearchDate));
				// Only the first matching row is updated, addressed by its _id; writing the same
				// keyword back into SEARCH_HISTORY leaves that column unchanged.
				db.update(table, values, "_id" + " = " + cursor.getString(0), null);
			} else {
				// insert
				db.execSQL("INSERT INTO SEARCH_HISTORY (SEARCH_HISTORY, SEARCH_DATE,SEARCH_REAL_DATE) VALUES (?,?,?);",
						new Object[] { keyword, searchDate, String.valueOf(realSearchDate) });
			}
			cursor.close();
			// Reached only when both the lookup and the write succeeded.
			isResult = true;
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (dbHelper != null) {
					if (db != null) db.close();
					dbHelper.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return isResult;
	}

	/***************************************************
	 * get search history row count 
	 * 
	 * @return hisotry count
	 ***************************************************/
	public int getCountHistory() {
		Cursor cursor = null;
		int isResult = 0;
		try {
			Logger.i(TAG, "getCountHistory");
			db = dbHelper.getReadableDatabase();
			String query = "SELECT COUNT(*) FROM SEARCH_HISTORY;";
			cursor = db.rawQuery(query, null);
			if (cursor.moveToNext()) {
				// With no rows, or on failure, the result stays 0.
				isResult = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (dbHelper != null) {
					if (db != null)	db.close();
					dbHelper.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return isResult;
	}

	/***************************************************
	 * get search history
	 * 
	 * @return hisotry list
	 ***************************************************/
	public ArrayList<String> getHistory() {

		Cursor cursor = null;
		ArrayList<String> arrHistory = new ArrayList<String>();

		try {
			Logger.i(TAG, "getHistory");
			db = dbHelper.getReadableDatabase();
			String query = "SELECT _id,SEARCH_HISTORY FROM SEARCH_HISTORY ORDER BY SEARCH_REAL_DATE DESC;";
			cursor = db.rawQuery(query, null);

			if (cursor != null) {
				
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String searchWord = cursor.getString(1);
					Logger.i(TAG, "SEARCH_HISTORY  :" + cursor.getString(1));
					// The check runs before each add, so the list stops at exactly 30 keywords
					// when the table holds more; with fewer rows the loop ends at isAfterLast.
					if (arrHistory.size() >= LIMIT_SELECT_COUNT) {
						break;
					}
					arrHistory.add(searchWord);
					cursor.moveToNext();
				}

			}
			cursor.close();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			try {
				if (cursor != null)	cursor.close();
				if (dbHelper != null) {
					if (db != null) db.close();
					dbHelper.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return arrHistory;
	}

	/***************************************************
	 * get search history count 
	 * 
	 * @return boolean history exist or not 
	 ***************************************************/
	public boolean getHistorySize() {
		Cursor cursor = null;
		int iCount = 0;
		try {
			Logger.i(TAG, "getHistory");
			db = dbHelper.getReadableDatabase();
			// LIMIT 5 caps the count, but the result only depends on whether it is above zero.
			String query = "SELECT _id,SEARCH_HISTORY, SEARCH_DATE FROM SEARCH_HISTORY ORDER BY SEARCH_REAL_DATE DESC LIMIT 5;";
			cursor = db.rawQuery(query, null);

			if (cursor != null) {
				cursor.moveToFirst();
				iCount = cursor.getCount();
			}

			cursor.close();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (dbHelper != null) {
					if (db != null) db.close();
					dbHelper.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}

		return iCount > 0;
	}

	/***************************************************
	 * get search history for quicksearch
	 * 
	 * @return quicksearch array list 
	 ***************************************************/
	public ArrayList<QuickSearch> getHistoryWithQuick() {
		Cursor cursor = null;
		ArrayList<QuickSearch> arrHistory = new ArrayList<QuickSearch>();

		try {
			Logger.i(TAG, "getHistory");
			db = dbHelper.getReadableDatabase();
			String query = "SELECT _id,SEARCH_HISTORY, SEARCH_DATE FROM SEARCH_HISTORY ORDER BY SEARCH_REAL_DATE DESC LIMIT 5;";
			cursor = db.rawQuery(query, null);

			if (cursor != null) {
				cursor.moveToFirst();
				int iCount = 0;
				
				// The list always starts with a header entry that carries the title string and an
				// empty keyword; an empty table adds a second entry with the no-history message,
				// so an empty history gives two entries and three stored keywords give four.
				if (cursor.getCount()>0) {
					arrHistory.add(new QuickSearch(mCtx.getString(R.string.search_quick_list_newly_history),
							"","", false));
				} else {
					arrHistory.add(new QuickSearch(mCtx.getString(R.string.search_quick_list_newly_history),
							"","", false));
					arrHistory.add(new QuickSearch(mCtx.getString(R.string.search_quick_list_newly_history),
							mCtx.getString(R.string.search_quick_list_newly_no_history),"", false));
				}
				while (!cursor.isAfterLast()) {
					String searchWord = cursor.getString(1);
					String searchDate = "";
					// A failed date read is ignored and leaves the date empty, so the keyword is
					// still listed.
					try{
						searchDate = cursor.getString(2);
					}catch(Exception e){}
					Logger.i(TAG, "SEARCH_HISTORY  :" + cursor.getString(1));
					arrHistory.add(new QuickSearch(mCtx.getString(R.string.search_quick_list_newly_history),
							searchWord,searchDate, false));
					// With LIMIT 5, the cursor runs out after at most five rows, before iCount can
					// pass 4.
					if (iCount>4) {
						break;
					}
					iCount++;
					cursor.moveToNext();
				}

			}
			cursor.close();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			try {
				if (cursor != null)
					cursor.close();
				if (dbHelper != null) {
					if (db != null) db.close();
					dbHelper.close();
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return arrHistory;
	}
}
