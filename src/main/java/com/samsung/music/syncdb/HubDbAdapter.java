/*
 * Wraps one SQLite database file that holds a current play list table and a search history table,
 * and reads their rows into the inner value classes PlayVO and HistoryVO. open() must run before
 * any other method, because it is the only place mDb is assigned; close() releases the helper.
 * History rows go through convHistoryListData, which parses reg_date with the shared sdf. Play
 * list rows are copied column by column into PlayVO. The remove methods empty a whole table, and
 * dropDatabase closes the helper and then deletes the file.
 */
package com.samsung.music.syncdb;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HubDbAdapter {
	
	/**
	 * Public and mutable, so a caller that changes its pattern changes how every later history
	 * row's reg_date is parsed.
	 */
	public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private static final String SEARCH_HISTORY_LIST_TABLE = "search_history_list";
	private static final String CURRENT_PLAY_LIST_TABLE	= "current_play_list";
	private static final String DB_NAME = "hub.mousic.db";
	/**
	 * A single "*" as the column list selects every column of the table.
	 */
	private static final String[] ALL_FIELDS = new String[] {"*"};
	/**
	 * Passed to SQLiteOpenHelper; opening a file stored at a lower version makes the helper call
	 * onUpgrade.
	 */
	private static final int DB_VERSION = 3;
	private DatabaseHelper mDbHelper;
	/**
	 * Stays null until open() succeeds, and every query and delete method dereferences it.
	 */
	private SQLiteDatabase mDb;
	private final Context mCtx;

	public HubDbAdapter(final Context ctx) {
		mCtx = ctx;
	}

	/**
	 * getWritableDatabase creates the file if it is absent; returning this allows new
	 * HubDbAdapter(ctx).open() in one expression.
	 */
	public HubDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// The null check lets close() run safely even when open() was never called.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	/**
	 * execSQL returns no rows, so this suits statements such as INSERT or DELETE, not SELECT.
	 */
	public void query(String qry) {
		mDb.execSQL(qry);
	}

	// SQLite has no DROP DATABASE: the database is closed and its file deleted.
	public void dropDatabase() {
		// The helper is closed first so its connection to the file is released before the file is
		// removed.
		close();
		mCtx.deleteDatabase(DB_NAME);
	}

	// Returns true when the play list table has no rows.
	public boolean isEntryPlayListData() {
		// COUNT(*) returns one row even for an empty table, and the cnt alias is what
		// getColumnIndexOrThrow looks up.
		Cursor cur = mDb.query(CURRENT_PLAY_LIST_TABLE, new String[] { "COUNT(*) AS cnt" }, null, null, null, null, null);
		int rowCnt = 0;

		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				rowCnt = cur.getInt(cur.getColumnIndexOrThrow("cnt"));
			}
		}
		cur.close();
		// For example, a table with 3 rows gives rowCnt 3 and the method returns false.
		return (0 == rowCnt);
	}

	// Returns true when the search history table has no rows.
	public boolean isEntryHistoryListData() {
		// Same counting approach as isEntryPlayListData, applied to the history table.
		Cursor cur = mDb.query(SEARCH_HISTORY_LIST_TABLE, new String[] { "COUNT(*) AS cnt" }, null, null, null, null, null);
		int rowCnt = 0;

		if (cur.getCount() > 0) {
			if (cur.moveToFirst()) {
				rowCnt = cur.getInt(cur.getColumnIndexOrThrow("cnt"));
			}
		}
		cur.close();
		return (0 == rowCnt);
	}

	/**
	 * Returns null, not an empty list, when the table has no rows or the query fails before the
	 * list is built, so callers must check for null.
	 */
	public ArrayList<HistoryVO> getHistoryListData() {
		
		ArrayList<HistoryVO> res = null;
		Cursor cursor = null;
		
				
		// The yyyy-MM-dd HH:mm:ss text sorts alphabetically in time order, so this puts the newest
		// entries first.
		String mOrderBy = "reg_date DESC";
		
		try {

			cursor = mDb.query(SEARCH_HISTORY_LIST_TABLE, ALL_FIELDS, null,
					null, null, null, mOrderBy);

			if (null != cursor && cursor.getCount() != 0) {
				res = new ArrayList<HistoryVO>();				
				if (cursor.moveToFirst()) {
					do {
						res.add(convHistoryListData(cursor));
					}while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the cursor is closed on every path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return res;
	}

	/**
	 * Reads only the cursor's current row and does not move it; the caller's loop advances it.
	 */
	private HistoryVO convHistoryListData(Cursor cursor) {
		HistoryVO res = null;
		
		if (cursor != null) {
			res = new HistoryVO();
			res.setKeyword(cursor.getString(cursor.getColumnIndexOrThrow("search_keyword")));
			
			String regDate = cursor.getString(cursor.getColumnIndexOrThrow("reg_date"));
			res.setRegDateStr(regDate);
			// If reg_date does not match sdf, regDate stays null while regDateStr still keeps the
			// raw text.
			try{
				Date tmp_regDate = sdf.parse(regDate);
				res.setRegDate(tmp_regDate);
			}catch(ParseException e){
				
			}
			
		}

		return res;
	}
	
	

	public void removeHistoryList() {
		// A null where clause deletes every row in the table.
		mDb.delete(SEARCH_HISTORY_LIST_TABLE, null, null);
	}
	
	/**
	 * Always returns a list, which is empty when there are no rows or the query throws; rows come
	 * back in ascending _id order.
	 */
	public ArrayList<PlayVO> getCurPlayList() {
		Cursor cursor = null;
		ArrayList<PlayVO> datas = new ArrayList<PlayVO>();
		try {

			String[] from = new String[] { 
					"_id", 
					"kid", 
					"singer",
					"song_title", 
					"album_title", 
					"jacket_s",
					"jacket_l",
					"file_size",
					"play_time",
					"mv_url", 
					"sequence",
					"cached",
					"url", 
					"event_id" 
			};
			cursor = mDb.query(CURRENT_PLAY_LIST_TABLE, from, null, null, null,
					null, "_id asc");

			if (null != cursor) {

				Log.d("CurPlayList", "getCurPlayList(), size:" + cursor.getCount());

				if (cursor.moveToFirst()) {
					do {
						PlayVO data= new PlayVO();
						data.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
						data.setKid(cursor.getString(cursor.getColumnIndexOrThrow("kid")));
						data.setSinger(cursor.getString(cursor.getColumnIndexOrThrow("singer")));
						data.setSongTitle(cursor.getString(cursor.getColumnIndexOrThrow("song_title")));
						data.setAlbumTitle(cursor.getString(cursor.getColumnIndexOrThrow("album_title")));
						data.setJacketS(cursor.getString(cursor.getColumnIndexOrThrow("jacket_s")));
						data.setJacketL(cursor.getString(cursor.getColumnIndexOrThrow("jacket_l")));
						// file_size is read as a long and boxed into a Long to match the setter.
						data.setMediaLengthInKb(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("file_size"))));
						data.setMediaLengthInSeconds(cursor.getInt(cursor.getColumnIndexOrThrow("play_time")));
						data.setMvUrl(cursor.getString(cursor.getColumnIndexOrThrow("mv_url")));
						data.setSequence(cursor.getInt(cursor.getColumnIndexOrThrow("sequence")));
						data.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
						data.setEventId(cursor.getString(cursor.getColumnIndexOrThrow("event_id")));
						
						datas.add(data);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return datas;
	}

	public void removePlayList() {
		// Removes every row of the play list table.
		mDb.delete(CURRENT_PLAY_LIST_TABLE, null, null);
	}
	
	
	/**
	 * This is a non-static inner class, so a new PlayVO needs an enclosing HubDbAdapter instance.
	 */
	public class PlayVO{

		
		int id;
		String kid;
		String url;
		String singer;
		String songTitle;
		String albumTitle;
		String jacketS;
		String jacketM;	
		String jacketL;
		String jacketORG;
		String tid;
		String aid;
		String mvUrl;
		String eventId;
		Long mediaLengthInKb;
		int mediaLengthInSeconds;
		int durationOrg;
		/**
		 * -1 is the default until setsTime assigns a value.
		 */
		int sTime = -1;
		boolean isFreeUser = false;
		boolean check = false;
		int sequence;
		boolean isPlay = true;
		boolean isUHQ = false;
		boolean isDuplication = false;
		
		public PlayVO() {}

		
		/**
		 * Leaves id, sequence, tid, aid, jacketM and jacketORG at their defaults; getCurPlayList
		 * uses the no-argument constructor and setters instead.
		 */
		public PlayVO(String kid, String url, String singer,
				String songTitle, String albumTitle, String jacketS,
				String jacketL, Long mediaLengthInKb, int mediaLengthInSeconds,
				String mvUrl, String eventId) {
			super();
			this.kid = kid;
			this.url = url;
			this.singer = singer;
			this.songTitle = songTitle;
			this.albumTitle = albumTitle;
			this.jacketS = jacketS;
			this.jacketL = jacketL;
			this.mvUrl = mvUrl;
			this.mediaLengthInKb = mediaLengthInKb;
			this.mediaLengthInSeconds = mediaLengthInSeconds;
			this.eventId = eventId;
		}

		
		
		public int getId() {
			return id;
		}


		public void setId(int id) {
			this.id = id;
		}


		public String getKid() {
			return kid;
		}

		public void setKid(String kid) {
			this.kid = kid;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSinger() {
			return singer;
		}

		public void setSinger(String singer) {
			this.singer = singer;
		}

		public String getSongTitle() {
			return songTitle;
		}

		public void setSongTitle(String songTitle) {
			this.songTitle = songTitle;
		}

		public String getAlbumTitle() {
			return albumTitle;
		}

		public void setAlbumTitle(String albumTitle) {
			this.albumTitle = albumTitle;
		}

		public String getJacketS() {
			return jacketS;
		}

		public void setJacketS(String jacketS) {
			this.jacketS = jacketS;
		}

		public String getJacketM() {
			return jacketM;
		}

		public void setJacketM(String jacketM) {
			this.jacketM = jacketM;
		}

		public String getJacketL() {
			return jacketL;
		}
		
		

		public String getJacketORG() {
			return jacketORG;
		}


		public void setJacketORG(String jacketORG) {
			this.jacketORG = jacketORG;
		}


		public void setJacketL(String jacketL) {
			this.jacketL = jacketL;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getAid() {
			return aid;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public Long getMediaLengthInKb() {
			return mediaLengthInKb;
		}

		public void setMediaLengthInKb(Long mediaLengthInKb) {
			this.mediaLengthInKb = mediaLengthInKb;
		}

		/**
		 * new Long(String) throws NumberFormatException when the text is not a whole number, and
		 * the previous value is then kept.
		 */
		public void setMediaLengthInKb(String mediaLengthInKb) {
			Long fileSize= new Long(mediaLengthInKb);
			this.mediaLengthInKb = fileSize;
		}
		
		public int getMediaLengthInSeconds() {
			return mediaLengthInSeconds;
		}

		public void setMediaLengthInSeconds(int mediaLengthInSeconds) {
			this.mediaLengthInSeconds = mediaLengthInSeconds;
		}

		public String getMvUrl() {
			return mvUrl;
		}

		public void setMvUrl(String mvUrl) {
			this.mvUrl = mvUrl;
		}

		public String getEventId() {
			return eventId;
		}

		public void setEventId(String eventId) {
			this.eventId = eventId;
		}

		
		
		public boolean getChecked() {
			return check;
		}


		public void setChecked(boolean check) {
			this.check = check;
		}

		public int getSequence() {
			return sequence;
		}


		public void setSequence(int sequence) {
			this.sequence = sequence;
		}


		public boolean isFreeUser() {
			return isFreeUser;
		}


		public void setFreeUser(boolean isFreeUser) {
			this.isFreeUser = isFreeUser;
		}


		public int getDurationOrg() {
			return durationOrg;
		}


		public void setDurationOrg(int durationOrg) {
			this.durationOrg = durationOrg;
		}


		public int getsTime() {
			return sTime;
		}


		public void setsTime(int sTime) {
			this.sTime = sTime;
		}

		public boolean isPlay() {
			return isPlay;
		}



		public void setPlay(boolean isPlay) {
			this.isPlay = isPlay;
		}



		public boolean isUHQ() {
			return isUHQ;
		}



		public void setUHQ(boolean isUHQ) {
			this.isUHQ = isUHQ;
		}



		public boolean isDuplication() {
			return isDuplication;
		}



		public void setDuplication(boolean isDuplication) {
			this.isDuplication = isDuplication;
		}



		// With duplication checking on, entries sharing a kid or url are equal.
		@Override
		public boolean equals(Object o) {
			// Only this object's flag is checked. For example, with kid "k1" on both entries and
			// different urls, the result is true; with the flag off, equality is identity.
			if (isDuplication) {
				PlayVO temp = (PlayVO) o;
				if ((this.kid != null && temp.kid != null && this.kid.equals(temp.kid))
						|| (this.url != null && temp.url != null && this.url.equals(temp.url))) {
					return true;
				}
			} else {
				return super.equals(o);
			}
			return super.equals(o);
		}

		@Override
		public int hashCode() {
			
			// Under duplication checking, entries equal on either kid or url share one constant hash.
			// Otherwise keyed on kid first, then url; entries with neither fall back to identity hashing.
			if (isDuplication) {
				return 0;
			}
			if (kid != null) {
				return kid.hashCode();
			} else if (url != null) {
				return url.hashCode();
			}
			
			return super.hashCode();
		}


		@Override
		public String toString() {
			return "PlayVO [id=" + id + ", kid=" + kid + ", url=" + url
					+ ", singer=" + singer + ", songTitle=" + songTitle
					+ ", albumTitle=" + albumTitle + ", jacketS=" + jacketS
					+ ", jacketM=" + jacketM + ", jacketL=" + jacketL
					+ ", jacketORG=" + jacketORG + ", tid=" + tid + ", aid="
					+ aid + ", mvUrl=" + mvUrl + ", eventId=" + eventId
					+ ", mediaLengthInKb=" + mediaLengthInKb
					+ ", mediaLengthInSeconds=" + mediaLengthInSeconds
					+ ", durationOrg=" + durationOrg + ", sTime=" + sTime
					+ ", isFreeUser=" + isFreeUser + ", check=" + check
					+ ", sequence=" + sequence + ", isPlay=" + isPlay
					+ ", isUHQ=" + isUHQ + ", isDuplication=" + isDuplication
					+ "]";
		}






	}
	
	/**
	 * SQLiteOpenHelper opens DB_NAME at DB_VERSION; onCreate and onUpgrade run no SQL, so the
	 * tables must already exist in the file.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(final Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
		}
		
		@Override
		public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
		}
	}
	
	/**
	 * Holds one search keyword together with its registration time, kept both as the stored text
	 * and as a parsed Date.
	 */
	public class HistoryVO {
		private String keyword;
		private String regDateStr;
		
		/**
		 * Null when the stored text could not be parsed with sdf.
		 */
		private Date regDate;
		
		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(final String keyword) {
			this.keyword = keyword;
		}

		public String getRegDateStr() {
			return regDateStr;
		}

		public void setRegDateStr(final String regDateStr) {
			this.regDateStr = regDateStr;
		}
		
		public Date getRegDate() {
			return regDate;
		}

		public void setRegDate(Date regDate) {
			this.regDate = regDate;
		}

		@Override
		public String toString() {
			return "HistoryVO [keyword=" + keyword + ", regDateStr="
					+ regDateStr + ", regDate=" + regDate + "]";
		}
		
		
	}
}
