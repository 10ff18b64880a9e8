/*
 * Stores and reads the now-playing queue in the NOW_PLAYING_LIST table of the SQLite database that
 * SoribadaDBHelper opens. Writes turn each SongEntry into one row, and reads rebuild SongEntry
 * objects from positional cursor columns, passing text through generateString. Every method builds
 * its own helper, opens the database, and closes the cursor, database and helper in finally, so no
 * connection is shared between calls. Writes run inside one transaction that commits only if no
 * exception is thrown. Errors are logged and swallowed, so callers get false, 0, an empty list or
 * a blank entry instead of an exception.
 */
package com.samsung.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;

public class NowPlayingListDBManager {

	private final static int NO_INT = 0;

	private final String TAG = "NowPlayingListDBManager";
	Context mContext;

	/**
	 * Column positions in a SELECT * row of NOW_PLAYING_LIST; position 0 is _ID, which the readers
	 * take with getInt(0). These numbers only work while the table's column order matches them, so
	 * adding or reordering columns means updating every constant. Position 11 is never read.
	 */
	private final static int KID_STR 			= 1;
	private final static int AID_STR 			= 2;
	private final static int ARTISTNAME_STR 	= 3;
	private final static int TID_STR 			= 4;
	private final static int MP3ALBUMID_STR 	= 5;
	private final static int ALBUMNAME_STR 		= 6;
	private final static int TITLESONG_STR 		= 7;
	private final static int JACKETIMAGEURL_STR = 8;
	private final static int TRACKNUMBER_STR 	= 9;
	private final static int SONGTITLE_STR 		= 10;
	private final static int LYRIC_STR 			= 12;
	private final static int PATH_STR 			= 13;
	private final static int TYPE_STR 			= 14;
	private final static int MP3ID_STR 			= 15;
	private final static int ISADULTSONG_STR 	= 16;

	private final static int MID_STR 			= 17;
	private final static int MID_EVENT_ID 		= 18;

	private final static int MD5_192K 			= 19;
	private final static int MD5_320K 			= 20;
	private final static int MD5_AAC64K 		= 21;

	private final static int FILE_SIZE_192K 	= 22;
	private final static int FILE_SIZE_320K 	= 23;
	private final static int FILE_SIZE_AAC64K 	= 24;

	private final static int PADO_PARENT_ID 	= 25;
	private final static int IS_EML 			= 26;

	private final static int ISADULTMV 			= 27;
	private final static int MV_KEY 			= 28;
	private final static int MV_URL 			= 29;

	private final static int IS_ENABLED 		= 30;


	/**
	 * Only the context is kept; each method builds a fresh SoribadaDBHelper from it and closes it
	 * before returning.
	 */
	public NowPlayingListDBManager(Context context) {
		mContext = context;
	}

	/**
	 * NOW_PLAYING_LIST 테이블의 총 레코드 갯수 조회
	 *
	 *
	 */
	public int countNowPlayingSong() 
	{
		// Returns the row count, or 0 if opening or querying fails.
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		Cursor cs = null;
		int count = 0;

		try {
			dbhelper = new SoribadaDBHelper(mContext);
			db = dbhelper.getReadableDatabase();
			cs = db.rawQuery("SELECT COUNT(*) NUM FROM NOW_PLAYING_LIST", null);
			// COUNT(*) without GROUP BY yields exactly one row, so a successful query always sets
			// count.
			if (cs.moveToNext())
				count = cs.getInt(0);
		} catch (Exception e) {

			Logger.error(e);
		} finally {
			// The cursor is closed first, then the database, then the helper, so nothing outlives
			// the database it came from.
			if (cs != null)
				cs.close();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
		return count;
	}

	/**
	 * 選択された曲を削除
	 *
	 *
	 */
	public boolean deleteNowPlayingList(ArrayList<SongEntry> songEntryList) {
		// Deletes each entry by using getNo() as the _ID, all in one transaction. The returned
		// flag is overwritten on every pass, so it reports only the last entry: with three entries
		// where the first two match rows and the third does not, it returns false even though two
		// rows are deleted and committed. An empty list returns false and commits nothing; a null
		// list throws inside the try, which is logged, and false is returned.
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		int nRet = 0;
		boolean bRet = false;

		try {
			dbhelper = new SoribadaDBHelper(mContext);
			db = dbhelper.getWritableDatabase();
			db.beginTransaction();

			for (SongEntry temp : songEntryList) {
				nRet = db.delete("NOW_PLAYING_LIST", "_ID = ?", new String[] { String.valueOf(temp.getNo()) });
				if (nRet > 0) {
					bRet = true;
				} else {
					bRet = false;
				}
			}
			// Reached only if every delete ran without throwing; otherwise endTransaction in
			// finally rolls back all deletes made by this call.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			// endTransaction has to run before close, because the database is still in the
			// transaction begun above.
			if (db != null)
				db.endTransaction();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
		return bRet;
	}

	/**
	 * 選択された曲を削除
	 *
	 *
	 */
	public boolean deleteSong(int no) {
		// Deletes the single row whose _ID equals no; returns true when a row was removed, and
		// false when none matched or the call failed.
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		int nRet = 0;
		boolean bRet = false;

		try {
			dbhelper = new SoribadaDBHelper(mContext);
			db = dbhelper.getWritableDatabase();
			db.beginTransaction();

			Logger.d("NPLDB", "songEntry.getNo() = " + no );
			nRet = db.delete("NOW_PLAYING_LIST", "_ID = ?", new String[] { String.valueOf(no) });
			Logger.d("NPLDB", "delete result = " + nRet);
			if (nRet > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null)
				db.endTransaction();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
		return bRet;
	}

	/**
	 * 選択された曲の사용가능 상태 변경
	 *
	 *
	 */
	public boolean updateSongEnabledState(int no, boolean isEnabled ) {
		// Writes the enabled flag of one row, found by _ID. The readers read this column back as a
		// string through StringUtils.convertDbBolType, and they treat a null or empty value as
		// enabled.
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		int nRet = 0;
		boolean bRet = false;

		try {
			dbhelper = new SoribadaDBHelper(mContext);
			db = dbhelper.getWritableDatabase();
			db.beginTransaction();

			ContentValues cv = new ContentValues();
			cv.put("IS_ENABLED", isEnabled);

			nRet = db.update("NOW_PLAYING_LIST", cv, "_ID = ?", new String[] { String.valueOf(no)});
			if (nRet > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null)
				db.endTransaction();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
		return bRet;
	}

	
	/**
	 * NowPlayListDB 송 정보 삭제
	 */
	public boolean deleteNowPlayingList() {
		// Clears the whole table. The result is false when the table was already empty, because
		// delete then reports 0 rows.
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		int nRet = 0;
		boolean bRet = false;

		try {
			dbhelper = new SoribadaDBHelper(mContext);
			db = dbhelper.getWritableDatabase();
			db.beginTransaction();

			nRet = db.delete("NOW_PLAYING_LIST", null, null);
			Logger.d("NPLDB", "delete result = " + nRet);
			if (nRet > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null)
				db.endTransaction();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
		return bRet;
	}

	/**
	 * In one transaction, empties KID on every row whose KID is longer than 15 characters, then
	 * sets IS_EML to the text "true" on every row. A null KID is not matched, since LENGTH(NULL)
	 * is NULL. Failures are printed with printStackTrace rather than sent to Logger.
	 */
	public void KidConverter() {

		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase database = null;
		int length;
		String strQuery;
		try {

			dbhelper = new SoribadaDBHelper(mContext);
			database = dbhelper.getWritableDatabase();

			if (database != null) {
				// KIDs longer than this 15-character sample are cleared
				String larger = "AAAAAAAAAAAAAAA";

				database.beginTransaction();
				length = larger.length();
				// Builds the where clause from the sample's length, giving "LENGTH(KID) > 15".
				strQuery = "LENGTH(KID) > " + length;
				ContentValues cv = new ContentValues();
				cv.put("KID", "");

				database.update("NOW_PLAYING_LIST", cv, strQuery, null);

				ContentValues cvEml = new ContentValues();
				cvEml.put("IS_EML", "true");
				
				// A null where clause makes this update apply to every row in the table, not only
				// the ones with cleared KIDs.
				database.update("NOW_PLAYING_LIST", cvEml, null, null);

				database.setTransactionSuccessful();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				// inTransaction is checked because an exception can be thrown before
				// beginTransaction runs, and ending a transaction that was never begun would throw
				// from inside finally.
				if (database.inTransaction())
					database.endTransaction();
				database.close();
			}
			if (dbhelper != null) {
				dbhelper.close();
			}
		}
	}

	/**
	 * NowPlayListDB 송 정보 설정
	 * 
	 * 
	 */
	public boolean insertNowPlayingList(ArrayList<SongEntry> songList) {
		// Appends one row per song in a single transaction. songList must be non-null, because the
		// size check sits outside the try. An empty list returns false without opening the
		// database.
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		boolean bReturn = false;

		if (songList.size() < 1) {
			bReturn = false;
		} else {
			try {
				dbhelper = new SoribadaDBHelper(mContext);
				db = dbhelper.getWritableDatabase();
				db.beginTransaction();

				// No _ID is put, so each row's key comes from the table definition; readers later
				// find rows by that key through SongEntry.getNo().
				for (SongEntry temp : songList) {
					String KID = temp.getKid();
					AlbumEntry albumEntry = temp.getAlbumEntry();
					// Artist id and name come from the Utils helpers rather than straight from the
					// entry.
					ArtistEntry artistEntry = Utils.getArtistEntry(temp);
					String ARTIST_NAME = Utils.getArtistName(temp);

					boolean IS_ADULT_SONG = temp.isAdult();
					ContentValues cv = new ContentValues();
					cv.put("KID", KID);
					cv.put("AID", artistEntry.getaId());
					cv.put("ARTIST_NAME", ARTIST_NAME);
					cv.put("TID", albumEntry.gettId());
					cv.put("MP3AlbumID", temp.getMP3AlbumID());
					cv.put("ALBUM_NAME", albumEntry.getName());
					cv.put("TITLE_SONG", temp.getName());
					cv.put("JACKET_URL", albumEntry.getPicturesExistCheckEntry().getAlbumHost());
					cv.put("SONG_TITLE", temp.getName());
					// The track number is written under the MD5 column; the readers take position
					// 9 as the track number.
					cv.put("MD5", temp.getTrackNo());
					cv.put("LYRIC", temp.getLyrics());
					cv.put("PATH", temp.getPath());
					cv.put("TYPE", temp.getType());
					cv.put("MP3ID", temp.getMP3ID());
					cv.put("IS_ADULT_SONG", IS_ADULT_SONG);
					cv.put("MID", temp.getMid());
					cv.put("EVENT_ID", temp.getEventId());

					cv.put("FILE_SIZE_192K", temp.getFileSize192k());
					cv.put("FILE_SIZE_320K", temp.getFileSize320k());
					cv.put("FILE_SIZE_AAC64K", temp.getFileSizeaac64k());

					cv.put("MD5_192K", temp.getMD5192k());
					cv.put("MD5_320K", temp.getMD5320k());
					cv.put("MD5_AAC64K", temp.getMD5aac64k());
					cv.put("PADO_PARENT_ID", temp.getPadoParentKID());

					cv.put("IS_EML", temp.isEml());

					// The music-video columns are filled only when the song has one. Otherwise
					// they stay unset, and readers turn them into "" through generateString.
					if (temp.getMusicVideoEntry() != null) {
						cv.put("IS_ADULT_MV", temp.getMusicVideoEntry().getAdult() );
						cv.put("MV_KEY", temp.getMusicVideoEntry().getMvkey() );
						cv.put("MV_URL", temp.getMusicVideoEntry().getUrl() );
					}

					cv.put("IS_ENABLED", temp.isEnabledSong() );

					// SQLiteDatabase.insert returns -1 on failure instead of throwing, so a
					// rejected row neither stops the loop nor clears the true result.
					db.insert("NOW_PLAYING_LIST", null, cv);
				}

				// Set before the commit; any exception thrown earlier leaves it false and rolls
				// back every insert from this call.
				bReturn = true;
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error(e);
			} finally {
				if (db != null) {
					db.endTransaction();
				}

				if (dbhelper != null) {
					if (db != null)
						db.close();
					dbhelper.close();
				}
			}
		}

		return bReturn;
	}

	/**
	 * Static lookup of one row by _ID. It always returns a non-null SongEntry, which stays blank
	 * when no row matches or the query fails. songNo is a long, so only a number is spliced into
	 * the SQL.
	 */
	public static SongEntry getNowPlayingSong(Context context, long songNo)
	{
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		SongEntry songEntry = new SongEntry();
		Cursor c = null;

		try {
			dbhelper = new SoribadaDBHelper(context);
			db = dbhelper.getReadableDatabase();
			Logger.v("DB", "OPEN");
			c = db.rawQuery("SELECT * FROM NOW_PLAYING_LIST WHERE _ID = " + songNo, null);
			Logger.v("DB", "OPEN :: " + c.getCount());
			if (c.moveToNext()) 
			{
				try 
				{	
					try {
						// If the first column cannot be read as an int, the number falls back to 0
						// instead of dropping the whole entry.
						songEntry.setNo(c.getInt(0));
					} catch (IllegalStateException e) {
						Logger.error(e);
						songEntry.setNo(0);
					}
					// generateString turns null into "" and trims other text, so fields read from
					// the database are never null.
					songEntry.setKid(generateString(c.getString(KID_STR)));

					AlbumEntry albumEntry = new AlbumEntry();
					albumEntry.settId(generateString(c.getString(TID_STR)));
					albumEntry.setName(generateString(c.getString(ALBUMNAME_STR)));
					albumEntry.setTitleSong(generateString(c.getString(TITLESONG_STR)));

					ArtistEntry artistEntry = new ArtistEntry();
					artistEntry.setaId(generateString(c.getString(AID_STR)));
					artistEntry.setName(generateString(c.getString(ARTISTNAME_STR)));

					ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
					artistEntrys.add(artistEntry);

					// The stored jacket URL becomes the album's only picture entry.
					PictureEntry jacketPic = new PictureEntry();
					jacketPic.setUrl(generateString(c.getString(JACKETIMAGEURL_STR)));

					ArrayList<PictureEntry> arrPicture = new ArrayList<PictureEntry>();
					arrPicture.add(jacketPic);
					albumEntry.setPicturesEntrys(arrPicture);

					songEntry.setArtistEntrys(artistEntrys);
					songEntry.setAlbumEntry(albumEntry);

					songEntry.setName(generateString(c.getString(SONGTITLE_STR)));
					songEntry.setMP3AlbumID(generateString(c.getString(MP3ALBUMID_STR)));
					songEntry.setTrackNo(generateString(c.getString(TRACKNUMBER_STR)));

					// Boolean columns are read as strings and converted with
					// StringUtils.convertDbBolType.
					boolean adult = StringUtils.convertDbBolType(c.getString(ISADULTSONG_STR));
					songEntry.setAdult(adult);

					songEntry.setLyrics(generateString(c.getString(LYRIC_STR)));

					songEntry.setPath(generateString(c.getString(PATH_STR)));
					songEntry.setType(generateString(c.getString(TYPE_STR)));
					songEntry.setMP3ID(generateString(c.getString(MP3ID_STR)));

					songEntry.setMid(generateString(c.getString(MID_STR)));
					songEntry.setEventId(generateString(c.getString(MID_EVENT_ID)));

					songEntry.setFileSize192k(generateString(c.getString(FILE_SIZE_192K)));
					songEntry.setFileSize320k(generateString(c.getString(FILE_SIZE_320K)));
					songEntry.setFileSizeaac64k(generateString(c.getString(FILE_SIZE_AAC64K)));

					songEntry.setMD5192k(generateString(c.getString(MD5_192K)));
					songEntry.setMD5320k(generateString(c.getString(MD5_320K)));
					songEntry.setMD5aac64k(generateString(c.getString(MD5_AAC64K)));

					songEntry.setEml(StringUtils.convertDbBolType(c.getString(IS_EML)));
					songEntry.setPadoParentKID(generateString(c.getString(PADO_PARENT_ID)));

					// A music-video entry is always attached, even for rows written without video
					// data; its text fields are then "".
					MusicVideoEntry musicVideoEntry = new MusicVideoEntry();

					musicVideoEntry.setAdult(StringUtils.convertDbBolType(c.getString(ISADULTMV)));
					musicVideoEntry.setMvkey(generateString(c.getString(MV_KEY)));
					musicVideoEntry.setUrl(generateString(c.getString(MV_URL)));
					songEntry.setMusicVideoEntry(musicVideoEntry);

					// A null or empty IS_ENABLED counts as enabled, so rows where the flag was
					// never set stay playable.
					if ( c.getString(IS_ENABLED) == null || c.getString(IS_ENABLED).equals("")) {
						songEntry.setEnabledSong(true);
					} else {
						songEntry.setEnabledSong(StringUtils.convertDbBolType(c.getString(IS_ENABLED)));
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null)
				c.close();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
		return songEntry;

	}

	/**
	 * NOW_PLAYING_LIST 테이블의 현재 저장되어있는 리스트를 반환 합니다.
	 */
	public ArrayList<SongEntry> getNowPlayingList() {
		// Loads every row into a new list; with no ORDER BY, SQL does not fix the row order. On
		// failure it returns whatever was collected, which can be an empty list.
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		ArrayList<SongEntry> nowPlayingList = new ArrayList<SongEntry>();
		Cursor c = null;

		try {
			dbhelper = new SoribadaDBHelper(mContext);
			db = dbhelper.getReadableDatabase();
			Logger.v("DB", "OPEN");
			c = db.rawQuery("SELECT * FROM NOW_PLAYING_LIST", null);
			Logger.v("DB", "OPEN :: " + c.getCount());
			while (c.moveToNext()) {
				// Each row has its own try, so a row that fails to map is logged and skipped while
				// the others still load.
				try {
					SongEntry songEntry = new SongEntry();

					try {
						songEntry.setNo(c.getInt(0));
					} catch (IllegalStateException e) {
						Logger.error(e);
						songEntry.setNo(0);
					}

					AlbumEntry albumEntry = new AlbumEntry();
					albumEntry.settId(generateString(c.getString(TID_STR)));
					albumEntry.setName(generateString(c.getString(ALBUMNAME_STR)));
					albumEntry.setTitleSong(generateString(c.getString(TITLESONG_STR)));

					ArtistEntry artistEntry = new ArtistEntry();
					artistEntry.setaId(generateString(c.getString(AID_STR)));
					artistEntry.setName(generateString(c.getString(ARTISTNAME_STR)));

					ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
					artistEntrys.add(artistEntry);

					songEntry.setKid(generateString(c.getString(KID_STR)));

					PictureEntry jacketPic = new PictureEntry();
					jacketPic.setUrl(generateString(c.getString(JACKETIMAGEURL_STR)));

					ArrayList<PictureEntry> arrPicture = new ArrayList<PictureEntry>();
					arrPicture.add(jacketPic);
					albumEntry.setPicturesEntrys(arrPicture);

					songEntry.setArtistEntrys(artistEntrys);
					songEntry.setAlbumEntry(albumEntry);

					songEntry.setName(generateString(c.getString(SONGTITLE_STR)));
					songEntry.setMP3AlbumID(generateString(c.getString(MP3ALBUMID_STR)));
					songEntry.setTrackNo(generateString(c.getString(TRACKNUMBER_STR)));

					boolean adult = StringUtils.convertDbBolType(c.getString(ISADULTSONG_STR));
					songEntry.setAdult(adult);

					songEntry.setLyrics(generateString(c.getString(LYRIC_STR)));

					songEntry.setPath(generateString(c.getString(PATH_STR)));
					songEntry.setType(generateString(c.getString(TYPE_STR)));
					songEntry.setMP3ID(generateString(c.getString(MP3ID_STR)));

					songEntry.setMid(generateString(c.getString(MID_STR)));
					songEntry.setEventId(generateString(c.getString(MID_EVENT_ID)));

					songEntry.setFileSize192k(generateString(c.getString(FILE_SIZE_192K)));
					songEntry.setFileSize320k(generateString(c.getString(FILE_SIZE_320K)));
					songEntry.setFileSizeaac64k(generateString(c.getString(FILE_SIZE_AAC64K)));

					songEntry.setMD5192k(generateString(c.getString(MD5_192K)));
					songEntry.setMD5320k(generateString(c.getString(MD5_320K)));
					songEntry.setMD5aac64k(generateString(c.getString(MD5_AAC64K)));

					songEntry.setEml(StringUtils.convertDbBolType(c.getString(IS_EML)));
					songEntry.setPadoParentKID(generateString(c.getString(PADO_PARENT_ID)));

					MusicVideoEntry musicVideoEntry = new MusicVideoEntry();

					musicVideoEntry.setAdult(StringUtils.convertDbBolType(c.getString(ISADULTMV)));
					musicVideoEntry.setMvkey(generateString(c.getString(MV_KEY)));
					musicVideoEntry.setUrl(generateString(c.getString(MV_URL)));
					songEntry.setMusicVideoEntry(musicVideoEntry);

					if ( c.getString(IS_ENABLED) == null || c.getString(IS_ENABLED).equals("")) {
						songEntry.setEnabledSong(true);
					} else {
						songEntry.setEnabledSong(StringUtils.convertDbBolType(c.getString(IS_ENABLED)));
					}

					// An entry is added only after all its fields are set, so a row that fails
					// partway never appears in the list.
					nowPlayingList.add(songEntry);

				} catch (Exception e) {
					Logger.error(e);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null)
				c.close();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
		return nowPlayingList;
	}

	/**
	 * NOW_PLAYING_LIST 테이블의 현재 저장되어있는 리스트 중 PK ArrayList Array에 넣습니다.
	 */
	public static void setNowPlayingList(Context context, String queue, ArrayList<SongEntry> songList) {
		// Refills the caller's list with the rows whose _ID appears in queue, a comma-separated id
		// text spliced into the IN clause: "3,7,12" gives WHERE _ID IN (3,7,12). Without ORDER BY,
		// the rows are not guaranteed to come back in queue order. Unlike the other readers, this
		// one does not set the entry number.
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;
		// With a null list the clear is skipped, but each later add throws inside the per-row try,
		// so every row is logged and dropped.
		if (songList != null)
			songList.clear();

		Cursor c = null;
		try {
			dbhelper = new SoribadaDBHelper(context);
			db = dbhelper.getReadableDatabase();
			Logger.v("DB", "OPEN");
			c = db.rawQuery("SELECT * FROM NOW_PLAYING_LIST WHERE _ID IN (" + queue + ") ", null);
			Logger.v("DB", "OPEN :: " + c.getCount());
			while (c.moveToNext()) {
				try {
					SongEntry songEntry = new SongEntry();

					songEntry.setKid(generateString(c.getString(KID_STR)));

					AlbumEntry albumEntry = new AlbumEntry();
					albumEntry.settId(generateString(c.getString(TID_STR)));
					albumEntry.setName(generateString(c.getString(ALBUMNAME_STR)));
					albumEntry.setTitleSong(generateString(c.getString(TITLESONG_STR)));

					ArtistEntry artistEntry = new ArtistEntry();
					artistEntry.setaId(generateString(c.getString(AID_STR)));
					artistEntry.setName(generateString(c.getString(ARTISTNAME_STR)));

					ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
					artistEntrys.add(artistEntry);

					PictureEntry jacketPic = new PictureEntry();
					jacketPic.setUrl(generateString(c.getString(JACKETIMAGEURL_STR)));

					ArrayList<PictureEntry> arrPicture = new ArrayList<PictureEntry>();
					arrPicture.add(jacketPic);
					albumEntry.setPicturesEntrys(arrPicture);

					songEntry.setArtistEntrys(artistEntrys);
					songEntry.setAlbumEntry(albumEntry);

					songEntry.setName(generateString(c.getString(SONGTITLE_STR)));
					songEntry.setMP3AlbumID(generateString(c.getString(MP3ALBUMID_STR)));
					songEntry.setTrackNo(generateString(c.getString(TRACKNUMBER_STR)));

					boolean adult = StringUtils.convertDbBolType(c.getString(ISADULTSONG_STR));
					songEntry.setAdult(adult);

					songEntry.setLyrics(generateString(c.getString(LYRIC_STR)));

					songEntry.setPath(generateString(c.getString(PATH_STR)));
					songEntry.setType(generateString(c.getString(TYPE_STR)));
					songEntry.setMP3ID(generateString(c.getString(MP3ID_STR)));

					songEntry.setMid(generateString(c.getString(MID_STR)));
					songEntry.setEventId(generateString(c.getString(MID_EVENT_ID)));

					songEntry.setFileSize192k(generateString(c.getString(FILE_SIZE_192K)));
					songEntry.setFileSize320k(generateString(c.getString(FILE_SIZE_320K)));
					songEntry.setFileSizeaac64k(generateString(c.getString(FILE_SIZE_AAC64K)));

					songEntry.setMD5192k(generateString(c.getString(MD5_192K)));
					songEntry.setMD5320k(generateString(c.getString(MD5_320K)));
					songEntry.setMD5aac64k(generateString(c.getString(MD5_AAC64K)));

					songEntry.setEml(StringUtils.convertDbBolType(c.getString(IS_EML)));
					songEntry.setPadoParentKID(generateString(c.getString(PADO_PARENT_ID)));

					MusicVideoEntry musicVideoEntry = new MusicVideoEntry();

					musicVideoEntry.setAdult(StringUtils.convertDbBolType(c.getString(ISADULTMV)));
					musicVideoEntry.setMvkey(generateString(c.getString(MV_KEY)));
					musicVideoEntry.setUrl(generateString(c.getString(MV_URL)));
					songEntry.setMusicVideoEntry(musicVideoEntry);

					if ( c.getString(IS_ENABLED) == null || c.getString(IS_ENABLED).equals("")) {
						songEntry.setEnabledSong(true);
					} else {
						songEntry.setEnabledSong(StringUtils.convertDbBolType(c.getString(IS_ENABLED)));
					}

					songList.add(songEntry);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (c != null)
				c.close();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
	}

	/**
	 * Blanks EVENT_ID on every row whose KID equals the entry's KID, after a select confirms that
	 * at least one such row exists. Both steps run in one transaction.
	 */
	public void removeEventId(SongEntry songEntry) {
		SoribadaDBHelper dbhelper = null;
		SQLiteDatabase db = null;

		Cursor c = null;
		try {
			dbhelper = new SoribadaDBHelper(mContext);
			db = dbhelper.getWritableDatabase();
			db.beginTransaction();

			c = db.rawQuery("SELECT * FROM NOW_PLAYING_LIST WHERE KID = ?", new String[] { songEntry.getKid() });

			if (c.moveToNext()) {
				db.execSQL("UPDATE NOW_PLAYING_LIST SET EVENT_ID = '' WHERE KID = ?", new Object[] { songEntry.getKid() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (db != null)
				db.endTransaction();
			// The cursor is closed after endTransaction and before the database itself is closed.
			if (c != null)
				c.close();
			if (dbhelper != null) {
				if (db != null)
					db.close();
				dbhelper.close();
			}
		}
	}

	/**
	 * Normalizes cursor text: null becomes "", and other values are trimmed, so "  abc " becomes
	 * "abc".
	 */
	private static String generateString(String a) {
		String str = null;
		if (a == null)
			str = "";
		else
			str = a.trim();

		return str;
	}

}
