/*
 * Keeps a download cart of songs in a local SQLite table and converts DownloadCart objects to and
 * from its rows. A caller creates the adapter, calls open or eopen_readable to set the shared db
 * field, runs inserts, deletes, counts or listings, and then calls close. Every data method uses
 * db without opening it, so open must come first. A row is found by mid plus item code when mid is
 * not blank, otherwise by kid plus item code. Listings are filtered by song type and sorted by
 * insertion time. Enums are stored as their status codes and booleans as 1 or 0.
 */
package com.samsung.music.download.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.samsung.music.vo.download.cart.DownloadCart;
import com.samsung.music.vo.download.cart.DownloadCartInfoForMenuButton;
import com.samsung.music.vo.download.cart.Enum_DownloadSongType;
import com.samsung.music.vo.download.cart.Enum_DownloadSong_ItemCode;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;

import java.util.ArrayList;
import java.util.Date;

public class DownloadCartDBAdapter {

	private static final String DATABASE_NAME = "soribada_downloadcart.db";
	private static final String DATABASE_TABLE_DOWNLOAD_CART = "music_downloadcart";
	/**
	 * Changing this number makes the helper run onUpgrade or onDowngrade at the next open, which
	 * drops the table and loses every cart row.
	 */
	private static final int DATABASE_VERSION = 2;

	// column names
	private static final String FIELD_SEQ = "seq";
	private static final String FIELD_KID = "kid";
	private static final String FIELD_TID = "tid";
	private static final String FIELD_AID = "aid";
	private static final String FIELD_MID = "mid";
	private static final String FIELD_TITLE = "title";
	private static final String FIELD_ALBUM = "album";
	private static final String FIELD_ARTIST = "artist";
	private static final String FIELD_JACKETM = "jacketM";
	private static final String FIELD_LIMIT_AUTULT = "limitAudult";
	private static final String FIELD_PRICE = "price"; // 할인가.
	private static final String FIELD_NORMAL_PRICE = "normalPrice"; // 정상가.
	// 보류가
	private static final String FIELD_HOLDBACK_PRICE = "holdbackPrice";
	private static final String FIELD_BITRATE = "bitRate";
	private static final String FIELD_SONG_TYPE = "songType";
	private static final String FIELD_SONG_ITEM_CODE = "itemCode";

	private static final String FIELD_SERVICE_TOTAL = "serviceTotal"; // 전곡듣기
	// 유무
	private static final String FIELD_SERVICE_SONG = "serviceSong"; // 곡판매 유무
	private static final String FIELD_FILTER = "filter";
	private static final String FIELD_HOLDBACK = "holdBack"; // 보류여부
	// true :
	// 보류곡
	private static final String FIELD_DRM = "drm"; // DRM
	private static final String FIELD_IS_OWNER = "isOwner"; // 치첵적한 사용자 여부
	private static final String FIELD_CREATE_DATETIME = "createDateTime";
	private static final String FIELD_HOLDBACK_START_DATE = "holdbackStartDate";
	private static final String FIELD_HOLDBACK_END_DATE = "holdbackEndDate";
	/**
	 * Schema text that onCreate passes to execSQL. After the table definition it also holds CREATE
	 * INDEX statements on kid, mid, itemCode and createDateTime. Price and date columns are
	 * declared long, and the boolean columns receive 1 or 0 from the write methods.
	 */
	private static final String DATABASE_CREATE_DOWNLOAD_CART = "create table "
			+ DATABASE_TABLE_DOWNLOAD_CART //
			+ " (" + FIELD_SEQ 
			+ " integer primary key autoincrement, " //
			+ FIELD_KID + " VARCHAR(50), " //
			+ FIELD_TID + " VARCHAR(50), " //
			+ FIELD_AID + " VARCHAR(50), " //
			+ FIELD_MID + " VARCHAR(50), " //
			+ FIELD_TITLE + " VARCHAR(150), " //
			+ FIELD_ALBUM + " VARCHAR(80), " //
			+ FIELD_ARTIST + " VARCHAR(80), " //
			+ FIELD_JACKETM + " VARCHAR(200), " //
			+ FIELD_LIMIT_AUTULT + " integer, " //
			+ FIELD_PRICE + " long, " //
			+ FIELD_NORMAL_PRICE + " long, " //
			+ FIELD_HOLDBACK_PRICE + " long, " //
			+ FIELD_BITRATE + " VARCHAR(20), " //
			+ FIELD_SONG_TYPE + " integer, " //
			+ FIELD_SONG_ITEM_CODE + " integer, " //
			+ FIELD_SERVICE_TOTAL + " BOOLEAN, " // 전곡듣기 유무
			+ FIELD_SERVICE_SONG + " BOOLEAN, " // 곡판매 유무
			+ FIELD_FILTER + " VARCHAR(20), " //
			+ FIELD_HOLDBACK + " BOOLEAN, " // 보류여부 true : 보류곡
			+ FIELD_DRM + " BOOLEAN, " // DRM
			+ FIELD_IS_OWNER + " BOOLEAN, " // 치첵적한 사용자 여부
			+ FIELD_CREATE_DATETIME + " long, " // 삽입된 시간
			+ FIELD_HOLDBACK_START_DATE + " long, " // 보류시작 시간
			+ FIELD_HOLDBACK_END_DATE + " long" // 보류종료 시간
			+ " );" + 
			"CREATE INDEX `downloadsong_kid_idx` ON `"+ DATABASE_TABLE_DOWNLOAD_CART + "` (`kid` ASC);" +
			"CREATE INDEX `downloadsong_mid_idx` ON `"+ DATABASE_TABLE_DOWNLOAD_CART + "` (`mid` ASC);" +
			"CREATE INDEX `downloadsong_item_code_idx` ON `"+ DATABASE_TABLE_DOWNLOAD_CART + "` (`itemCode` ASC);" +
			"CREATE INDEX `downloadsong_create_datetime_idx` ON `"+ DATABASE_TABLE_DOWNLOAD_CART + "` (`createDateTime` ASC);";

	private final Context context;

	/**
	 * Builds the database file on demand the first time open asks it for a database.
	 */
	private toDoDBOpenHelper dbHelper;
	/**
	 * Null until open or eopen_readable runs, and used by every query and write method, so calling
	 * any of them or close before opening throws NullPointerException.
	 */
	private SQLiteDatabase db;

	public DownloadCartDBAdapter(Context context) {
		this.context = context;
		// Only builds the helper, so no file is touched here and open must still follow.
		dbHelper = new toDoDBOpenHelper(this.context, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	public void close() {
		db.close();
	}

	public void open() throws SQLiteException {
		try {
			// If a writable database cannot be obtained, the read-only fallback still lets counts
			// and listings run, but later inserts, updates and deletes on it fail.
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = dbHelper.getReadableDatabase();
		}
	}

	public void eopen_readable() throws SQLiteException {
		// Opens read-only directly, for callers that only count or list.
		db = dbHelper.getReadableDatabase();
	}

	private static class toDoDBOpenHelper extends SQLiteOpenHelper {

		public toDoDBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the database file has no schema yet.
			db.execSQL(DATABASE_CREATE_DOWNLOAD_CART);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("EventDBAdapter", "Upgrading from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			// The table is dropped first because create table fails when the table already exists,
			// so any version change empties the cart.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DOWNLOAD_CART);
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			Log.w("EventDBAdapter", "Downgrading from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			// Same drop-and-recreate as onUpgrade, so moving to a lower version also discards
			// every row.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DOWNLOAD_CART);
			onCreate(db);
		}

	}

	public void truncateTable() {
		// Removes every row but keeps the table. Because seq is AUTOINCREMENT, SQLite keeps
		// counting from the last value it issued, so new rows do not restart at 1.
		db.execSQL("delete from " + DATABASE_TABLE_DOWNLOAD_CART);
	}

	private Cursor executeRawQuery(String sqlQuery) {
		return executeRawQuery(sqlQuery, null);
	}

	/**
	 * Returns null instead of throwing when the query is null or empty or when rawQuery fails.
	 * Every caller checks for null and closes the cursor it receives.
	 */
	private Cursor executeRawQuery(String sqlQuery, String[] selectionArgs) {

		Cursor resultCursor = null;
		try {
			if (sqlQuery != null && sqlQuery.length() > 0) {
				resultCursor = db.rawQuery(sqlQuery, selectionArgs);
			}
		} catch (Exception e) {
			resultCursor = null;
			e.printStackTrace();
		}

		return resultCursor;
	}

	public void endReadOperation() {
		// Only closes the shared database, so the adapter must be opened again before further use.
		close();
	}

	/**
	 * Builds one row from cart, passing strings through DownloadUtils.nullCheck, replacing null
	 * enums with default codes and turning booleans into 1 or 0. createDateTime is set to the
	 * current time in milliseconds. Returns the new seq from SQLiteDatabase.insert, or -1 when the
	 * insert fails; any exception is only printed.
	 */
	public long insertDownloadCart(DownloadCart cart) {
		ContentValues newValue = new ContentValues();
		newValue.put(FIELD_KID, DownloadUtils.nullCheck(cart.getKid()));
		newValue.put(FIELD_TID, DownloadUtils.nullCheck(cart.getTid()));
		newValue.put(FIELD_AID, DownloadUtils.nullCheck(cart.getAid()));
		newValue.put(FIELD_MID, DownloadUtils.nullCheck(cart.getMid()));
		newValue.put(FIELD_TITLE, DownloadUtils.nullCheck(cart.getTitle()));
		newValue.put(FIELD_ALBUM, DownloadUtils.nullCheck(cart.getAlbum()));
		newValue.put(FIELD_ARTIST, DownloadUtils.nullCheck(cart.getArtist()));
		newValue.put(FIELD_JACKETM, DownloadUtils.nullCheck(cart.getJacketM()));
		// A missing adult-limit value is stored as the ADULT code.
		newValue.put(
				FIELD_LIMIT_AUTULT,
				cart.getLimitAudult() == null ? Enum_LimitAdult.ADULT
						.getStatusCode() : cart.getLimitAudult()
						.getStatusCode());

		newValue.put(FIELD_PRICE, cart.getPrice());
		newValue.put(FIELD_NORMAL_PRICE, cart.getNormalPrice());
		newValue.put(FIELD_HOLDBACK_PRICE, cart.getHoldbackPrice());
		newValue.put(FIELD_BITRATE, DownloadUtils.nullCheck(cart.getBitRate()));
		// A missing song type is stored as USER_PASS_MP3, so the row shows up in listings and
		// counts for that type.
		newValue.put(
				FIELD_SONG_TYPE,
				cart.getSongType() == null ? Enum_DownloadSongType.USER_PASS_MP3
						.getStatusCode() : cart.getSongType().getStatusCode());
		// A missing item code is stored as MP3, the same default that updateDownloadCartAllColumn
		// uses when it looks the row up.
		newValue.put(
				FIELD_SONG_ITEM_CODE,
				cart.getSongItemCode() == null ? Enum_DownloadSong_ItemCode.MP3
						.getStatusCode() : cart.getSongItemCode()
						.getStatusCode());
		newValue.put(FIELD_SERVICE_TOTAL, cart.isServieTotal() ? 1 : 0); // 전곡듣기
																			// 유무
		newValue.put(FIELD_SERVICE_SONG, cart.isServiceSong() ? 1 : 0); // 곡판매
																		// 유무
		newValue.put(FIELD_FILTER, DownloadUtils.nullCheck(cart.getFilter()));
		newValue.put(FIELD_HOLDBACK, cart.isHoldBack() ? 1 : 0); // 보류여부
																	// true :
																	// 보류곡
		newValue.put(FIELD_DRM, cart.isDRM() ? 1 : 0); // DRM
		newValue.put(FIELD_IS_OWNER, cart.isOwner() ? 1 : 0); // 치첵적한 사용자 여부
		// This insertion time sets the ascending order of getDownloadCartAllItems and
		// getFirstImageUrl.
		newValue.put(FIELD_CREATE_DATETIME, new Date().getTime()); // 삽입된 시간
		newValue.put(FIELD_HOLDBACK_START_DATE, cart.getHoldbackStartDate()); // 보류시작
																				// 시간
		newValue.put(FIELD_HOLDBACK_END_DATE, cart.getHoldbackEndDate()); // 보류종료
																			// 시간

		long returnValue = -1;

		try {
			// Runs in its own transaction. When called from addDownloadCart it nests inside the
			// outer transaction, and the outer one decides whether the row is committed.
			db.beginTransaction();

			returnValue = db.insert(DATABASE_TABLE_DOWNLOAD_CART, null,
					newValue);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		return returnValue;
	}

	/**
	 * Deletes rows matching mid and item code when mid is not blank, otherwise kid and item code.
	 * The key is a bound argument while the int item code is joined into the SQL text. Returns
	 * true when at least one row was removed. An exception thrown by delete is swallowed and
	 * leaves deleteRow at 0, giving false.
	 */
	public boolean deleteDownloadCart(String kid, String mid, int songItemCode) {
		boolean result = false;
		int deleteRow = 0;
		try {
			db.beginTransaction();
			if (mid != null && mid.trim().length() > 0) {
				deleteRow = db.delete(DATABASE_TABLE_DOWNLOAD_CART, FIELD_MID
						+ "= ? AND " + FIELD_SONG_ITEM_CODE
						+ " = " + songItemCode, new String[] { mid });
			} else {
				// String.valueOf turns a null kid into the text "null", so the bound argument
				// itself is never null.
				deleteRow = db.delete(DATABASE_TABLE_DOWNLOAD_CART, FIELD_KID + "= ? AND "
						+ FIELD_SONG_ITEM_CODE + " = "
						+ songItemCode, new String[] { String.valueOf(kid) });
			}

			db.setTransactionSuccessful();
		} catch (Exception ex) {
		} finally {
			db.endTransaction();
		}

		if (deleteRow > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Removes every row of one song type outside any transaction and reports whether anything was
	 * deleted. For example, with two rows of type 1, the first call with songType 1 removes both
	 * and returns true, and a second call returns false.
	 */
	public boolean deleteDownloadCartAll(int songType) {
		boolean result = false;
		int deleteRow = 0;

		deleteRow = db.delete(DATABASE_TABLE_DOWNLOAD_CART, FIELD_SONG_TYPE + " = " + songType, null);
		
		if (deleteRow > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * Rewrites every column except seq, kid, mid and itemCode, which act as the lookup key. The
	 * row is chosen by mid and item code, or by kid and item code when mid is blank. Returns false
	 * when no row matched. createDateTime is reset to now, so an updated item moves to the end of
	 * the insertion-ordered listings.
	 */
	public boolean updateDownloadCartAllColumn(DownloadCart cart) {
		boolean result = true;
		ContentValues newValue = new ContentValues();
		newValue.put(FIELD_TID, DownloadUtils.nullCheck(cart.getTid()));
		newValue.put(FIELD_AID, DownloadUtils.nullCheck(cart.getAid()));
		newValue.put(FIELD_TITLE, DownloadUtils.nullCheck(cart.getTitle()));
		newValue.put(FIELD_ALBUM, DownloadUtils.nullCheck(cart.getAlbum()));
		newValue.put(FIELD_ARTIST, DownloadUtils.nullCheck(cart.getArtist()));
		newValue.put(FIELD_JACKETM, DownloadUtils.nullCheck(cart.getJacketM()));
		newValue.put(
				FIELD_LIMIT_AUTULT,
				cart.getLimitAudult() == null ? Enum_LimitAdult.ADULT
						.getStatusCode() : cart.getLimitAudult()
						.getStatusCode());
		newValue.put(FIELD_PRICE, cart.getPrice());
		newValue.put(FIELD_NORMAL_PRICE, cart.getNormalPrice());
		newValue.put(FIELD_HOLDBACK_PRICE, cart.getHoldbackPrice());
		newValue.put(FIELD_BITRATE, DownloadUtils.nullCheck(cart.getBitRate()));
		newValue.put(
				FIELD_SONG_TYPE,
				cart.getSongType() == null ? Enum_DownloadSongType.USER_PASS_MP3
						.getStatusCode() : cart.getSongType().getStatusCode());
		newValue.put(FIELD_SERVICE_TOTAL, cart.isServieTotal() ? 1 : 0); // 전곡듣기
																			// 유무
		newValue.put(FIELD_SERVICE_SONG, cart.isServiceSong() ? 1 : 0); // 곡판매
																		// 유무
		newValue.put(FIELD_FILTER, DownloadUtils.nullCheck(cart.getFilter()));
		newValue.put(FIELD_HOLDBACK, cart.isHoldBack() ? 1 : 0); // 보류여부
																	// true :
																	// 보류곡
		newValue.put(FIELD_DRM, cart.isDRM() ? 1 : 0); // DRM
		newValue.put(FIELD_IS_OWNER, cart.isOwner() ? 1 : 0); // 치첵적한 사용자 여부
		newValue.put(FIELD_CREATE_DATETIME, new Date().getTime()); // 삽입된 시간
		newValue.put(FIELD_HOLDBACK_START_DATE, cart.getHoldbackStartDate()); // 보류시작
																				// 시간
		newValue.put(FIELD_HOLDBACK_END_DATE, cart.getHoldbackEndDate()); // 보류종료
																			// 시간
		
		int songItemCode;
		// Uses the same MP3 default as insertDownloadCart, so a cart saved with a null item code
		// is found again.
		if(cart.getSongItemCode() == null){
			songItemCode = Enum_DownloadSong_ItemCode.MP3.getStatusCode();
		}else{
			songItemCode = cart.getSongItemCode().getStatusCode();
		}
		
		// Branches on whether the checked mid is blank, keeping the same key rule as
		// deleteDownloadCart and dupCheckSong.
		if (DownloadUtils.nullCheck(cart.getMid()).trim().length() > 0) {
			if (db.update(DATABASE_TABLE_DOWNLOAD_CART, newValue, FIELD_MID
					+ "= ? AND "+ FIELD_SONG_ITEM_CODE+ " = " + songItemCode
					, new String[] { DownloadUtils.nullCheck(cart.getMid()) }) <= 0) {
				result = false;
			}
		} else {
			if (db.update(DATABASE_TABLE_DOWNLOAD_CART, newValue, FIELD_KID
					+ "= ? AND "+ FIELD_SONG_ITEM_CODE+ " = " + songItemCode,
					new String[] { DownloadUtils.nullCheck(cart.getKid()) }) <= 0) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Counts rows under the same mid-or-kid key rule as deleteDownloadCart and returns true when
	 * the count is above zero. A failed query makes executeRawQuery return null, which gives
	 * false.
	 */
	public boolean dupCheckSong(String kid, String mid, int songItemCode) {
		boolean result = false;
		Cursor cursor = null;
		if (mid != null && mid.trim().length() > 0) {
			cursor = executeRawQuery("select count(*) as cnt from "
					+ DATABASE_TABLE_DOWNLOAD_CART + " where " + FIELD_MID
					+ " = ? AND "+ FIELD_SONG_ITEM_CODE+ " = " + songItemCode,
					new String[] { mid });
		} else {
			cursor = executeRawQuery("select count(*) as cnt from "
					+ DATABASE_TABLE_DOWNLOAD_CART + " where " + FIELD_KID
					+ " = ? AND "+ FIELD_SONG_ITEM_CODE+ " = " + songItemCode,
					new String[] { String.valueOf(kid) });
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int count = 0;
				// count(*) always yields a single row, so the loop reads one value, and break
				// stops on a positive count.
				do {
					count = cursor.getInt(cursor.getColumnIndex("cnt"));

					if (count > 0) {
						result = true;
						break;
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return result;
	}

	public int getTotalCartCount() {
		// Counts rows of every song type. Returns 0 when the query fails or yields no row.
		Cursor cursor = executeRawQuery("select count(*) as cnt from "
				+ DATABASE_TABLE_DOWNLOAD_CART);
		
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("cnt"));
			}
			cursor.close();
		}
		return count;
	}
	
	public int getTotalCartCount(int songtype) {
		// Same count restricted to one song type, with songtype joined into the SQL as an int.
		Cursor cursor = executeRawQuery("select count(*) as cnt from "
				+ DATABASE_TABLE_DOWNLOAD_CART + " where " +
				FIELD_SONG_TYPE + " = " + songtype);
		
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
	 * Returns the jacketM of the earliest inserted row, or null when the table is empty or the
	 * query fails. Because of limit 1, the loop body runs at most once.
	 */
	public String getFirstImageUrl() {
		String imgUrl = null;
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("    select * ")
				.append("    from " + DATABASE_TABLE_DOWNLOAD_CART)
				.append(" order by " + FIELD_CREATE_DATETIME + " asc limit 1");

		Cursor cursor = executeRawQuery(sbQuery.toString());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					imgUrl = cursor.getString(cursor
							.getColumnIndex(FIELD_JACKETM));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return imgUrl;
	}

	/**
	 * Same as the unfiltered version but only among rows of the given song type, so each cart type
	 * can show its own oldest cover.
	 */
	public String getFirstImageUrl(int songtype) {
		String imgUrl = null;
		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("    select * ")
				.append("    from " + DATABASE_TABLE_DOWNLOAD_CART)
				.append(" where " + FIELD_SONG_TYPE + " = " + songtype +" order by " + FIELD_CREATE_DATETIME + " asc limit 1");

		Cursor cursor = executeRawQuery(sbQuery.toString());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					imgUrl = cursor.getString(cursor
							.getColumnIndex(FIELD_JACKETM));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return imgUrl;
	}

	/**
	 * Builds its own adapter, opens it, reads the count for songType and, only when the count is
	 * positive, the oldest item's image URL, then closes the adapter in finally. On an exception
	 * it returns a new empty DownloadCartInfoForMenuButton rather than a partly filled one.
	 */
	public static DownloadCartInfoForMenuButton getDownloadCartInfoForMenuButton(
			Context context, int songType) {
		DownloadCartDBAdapter db = new DownloadCartDBAdapter(context);
		DownloadCartInfoForMenuButton dto = null;

		try {
			db.open();
			dto = new DownloadCartInfoForMenuButton();
			int totalCount = db.getTotalCartCount(songType);
			dto.setTotalCount(totalCount);

			if (totalCount > 0) {
				String imgUrl = DownloadUtils
						.nullCheck(db.getFirstImageUrl(songType));
				dto.setImgUrl(imgUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 오류가 난 경우 빈 객체를 반환한다.
			dto = new DownloadCartInfoForMenuButton();

		} finally {
			db.close();
		}

		return dto;
	}

	/**
	 * Reads every row of one song type, oldest first, into new DownloadCart objects. Status codes
	 * go back to enums through their lookup methods, and a stored 1 becomes true for the boolean
	 * columns. The list is created up front, so an empty list, not null, comes back when nothing
	 * matches or the query fails.
	 */
	public ArrayList<DownloadCart> getDownloadCartAllItems(int songType) {
		ArrayList<DownloadCart> result = new ArrayList<DownloadCart>();
		DownloadCart dto;

		StringBuilder sbQuery = new StringBuilder();
		sbQuery.append("    select * ")
				.append("    from " + DATABASE_TABLE_DOWNLOAD_CART)
				.append("   where " + FIELD_SONG_TYPE + " = " + songType)
				.append("   order by " + FIELD_CREATE_DATETIME + " asc ");

		Cursor cursor = executeRawQuery(sbQuery.toString());

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					dto = new DownloadCart();
					dto.setSeq(cursor.getInt(cursor.getColumnIndex(FIELD_SEQ)));
					dto.setKid(cursor.getString(cursor.getColumnIndex(FIELD_KID)));
					dto.setTid(cursor.getString(cursor.getColumnIndex(FIELD_TID)));
					dto.setAid(cursor.getString(cursor.getColumnIndex(FIELD_AID)));
					dto.setMid(cursor.getString(cursor.getColumnIndex(FIELD_MID)));
					dto.setTitle(cursor.getString(cursor
							.getColumnIndex(FIELD_TITLE)));
					dto.setAlbum(cursor.getString(cursor
							.getColumnIndex(FIELD_ALBUM)));
					dto.setArtist(cursor.getString(cursor
							.getColumnIndex(FIELD_ARTIST)));
					dto.setJacketM(cursor.getString(cursor
							.getColumnIndex(FIELD_JACKETM)));
					dto.setLimitAudult(Enum_LimitAdult.getLimitAudult(cursor
							.getInt(cursor.getColumnIndex(FIELD_LIMIT_AUTULT))));
					dto.setPrice(cursor.getInt(cursor.getColumnIndex(FIELD_PRICE)));
					dto.setNormalPrice(cursor.getInt(cursor
							.getColumnIndex(FIELD_NORMAL_PRICE)));
					dto.setHoldbackPrice(cursor.getInt(cursor
							.getColumnIndex(FIELD_HOLDBACK_PRICE)));
					dto.setBitRate(cursor.getString(cursor
							.getColumnIndex(FIELD_BITRATE)));
					dto.setSongType(Enum_DownloadSongType.getSongType(cursor
							.getInt(cursor.getColumnIndex(FIELD_SONG_TYPE))));
					dto.setSongItemCode(Enum_DownloadSong_ItemCode.getSongItemCode(cursor
							.getInt(cursor.getColumnIndex(FIELD_SONG_ITEM_CODE))));
					dto.setServieTotal(cursor.getInt(cursor
							.getColumnIndex(FIELD_SERVICE_TOTAL)) == 1);
					dto.setServiceSong(cursor.getInt(cursor
							.getColumnIndex(FIELD_SERVICE_SONG)) == 1);
					dto.setFilter(cursor.getString(cursor
							.getColumnIndex(FIELD_FILTER)));
					dto.setHoldBack(cursor.getInt(cursor
							.getColumnIndex(FIELD_HOLDBACK)) == 1);
					dto.setIsDRM(cursor.getInt(cursor.getColumnIndex(FIELD_DRM)) == 1);
					dto.setIsOwner(cursor.getInt(cursor
							.getColumnIndex(FIELD_IS_OWNER)) == 1);
					dto.setCreateDateTime(cursor.getLong(cursor
							.getColumnIndex(FIELD_CREATE_DATETIME)));
					dto.setHoldbackStartDate(cursor.getLong(cursor
							.getColumnIndex(FIELD_HOLDBACK_START_DATE)));
					dto.setHoldbackEndDate(cursor.getLong(cursor
							.getColumnIndex(FIELD_HOLDBACK_END_DATE)));
					result.add(dto);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Inserts cart only when dupCheckSong finds no row with the same key and item code. A
	 * duplicate is skipped and still returns true. A null song item code throws inside the
	 * dup-check call, and the outer catch turns that into false.
	 */
	public boolean addDownloadCart(DownloadCart cart) {
		boolean result = true;
		try {
			if (!dupCheckSong(cart.getKid(), cart.getMid(), cart.getSongItemCode().getStatusCode())) {
				try {
					// The outer transaction is marked successful only when insertDownloadCart
					// returns a positive seq, so a failed insert is rolled back even though the
					// inner transaction finished.
					db.beginTransaction();

					// 다운로드 장바구니에 정보를 씁니다.
					if (insertDownloadCart(cart) <= 0) {
						result = false;
					} else {
						db.setTransactionSuccessful();
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				} finally {
					db.endTransaction();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
}
