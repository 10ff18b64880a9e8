/*
 * Keeps the app's download queue in a local SQLite table, one row per item, copying MusicDTO
 * fields into columns on write and rebuilding MusicDTO objects on read. A caller builds the
 * adapter, calls open() to get the shared db handle, runs its queries or changes, then calls
 * close(); every instance method that touches the table uses that handle, so open() must come
 * first. A row is found by Music ID plus download type when the Music ID is non-blank, and by
 * content Key ID plus type otherwise. A SHA-1 of kid, mid and type goes into a UNIQUE column, so a
 * second insert of the same item fails. Changes to several rows run in one transaction that is
 * committed only when every step succeeds.
 */
package com.samsung.music.download.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.samsung.music.download.services.Enum_CurrentState;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.cart.DownloadCartInfoForMenuButton;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * class_name   : DownloadDBAdapter<br>
 * description  : 다운로드 관련 로컬 DB 사용 시 처리<br>
 * 
 */
public class DownloadDBAdapter {
		
	/**
	 * Primary key with autoincrement; removeDownloadTask(long) deletes by this value.
	 */
	public static final String FIELD_SEQ = "seq"; // Auto increment 에 따른 sequence 번호
	
	/**
	 * ConnectionInfo Field Name
	 */
	public static final String FIELD_CONNECTIONINFO_VID = "connectionInfo_vid"; // 사용자 ID
	public static final String FIELD_CONNECTIONINFO_KID = "connectionInfo_kid"; // 컨텐츠 Key ID
	public static final String FIELD_CONNECTIONINFO_MID = "connectionInfo_mid"; // Music ID
	public static final String FIELD_CONNECTIONINFO_DEVICEID = "connectionInfo_deviceId"; // 서비스 구분
	public static final String FIELD_CONNECTIONINFO_BITRATE = "connectionInfo_bitRate"; // 음원 음질
	public static final String FIELD_CONNECTIONINFO_STARTBYTE = "connectionInfo_startByte";// 음원 다운로드 여부에 따른 시작 점<br>
	public static final String FIELD_CONNECTIONINFO_AUTHKEY = "connectionInfo_authKey"; // 음원 다운로드를 위한 인증키 값<br>
	/**
	 * Filled only by insertDownloadTask from generateHashKey(kid, mid, downloadType). The column
	 * is UNIQUE, so a second row with the same three values is rejected and insert returns -1.
	 */
	public static final String FIELD_CONNECTIONINFO_HASHKEY = "connectionInfo_hashKey"; //입력 값 unique 한건 유지를 위한용
	
	public static final String FIELD_TITLE = "title"; // 트랙 제목
	public static final String FIELD_ALBUM = "album"; // 트랙 앨범명
	public static final String FIELD_ARTIST = "artist"; //트랙 가수명
	public static final String FIELD_JACKETM = "jacketM"; // 상품 Image url 정보
	public static final String FIELD_TID = "tid"; // 음원 번호
	public static final String FIELD_AID = "aid"; // 상품 번호
	public static final String FIELD_LIMIT_AUTULT = "limitAudult"; // 성인 제한 구분 값 <br>
	public static final String FIELD_MD5 = "md5"; //MD5 값<br>
	
	public static final String FIELD_URL = "url"; // 다운로드 url정보
	public static final String FIELD_ID3V1 = "id3v1"; //ID3 V1 정보
	public static final String FIELD_ID3V2 = "id3v2"; // ID3 V2 정보
	public static final String FIELD_ID3V1_SIZE = "id3v1Size"; // ID3 V1 크기
	public static final String FIELD_ID3V2_SIZE = "id3v2Size"; // ID3 V2 크기
		
	/**
	 * 다운로드 진행과 관련된 영역
	 */
	public static final String FIELD_PROCESSSPEED = "processSpeed"; // 다운로드 진행속도
	public static final String FIELD_PROCESSPROGRESS = "processProgress"; //pause에 따른 다운로드 진행 상태 보전 <br>
	/**
	 * Stored as text, unlike fileSize, which is stored as a number.
	 */
	public static final String FIELD_DOWNFILESIZE = "downFileSize"; // 다운로드 진행 중 processProgress 로 나올 수 없는 상황을 위해
	                                                                // size만 따로 처리
	public static final String FIELD_FILESIZE = "fileSize"; // 다운로드 파일 사이즈
	
	/**
	 * 다운로드 진행 상태 및 컨텐츠 구분 값과 관련된 영역
	 */
	public static final String FIELD_CURRENTSTATE = "currentState"; // 다운로드의 현재 상태 <br>
	public static final String FIELD_CURRENTSTATESUB = "currentStateSub"; // 다운로드의 프로세스 상태
	public static final String FIELD_DOWNLOADTYPE = "downloadType"; // 다운로드 컨텐츠 타입 <br>
	public static final String FIELD_FILEEXPENSION = "fileExpension"; // 파일 확장자 
	
	/**
	 * 사용자 정의 
	 */
	public static final String FIELD_ORDER_NUM = "order_num"; //다운로드 항목 순번
	public static final String FIELD_RETRY_COUNT = "reTryCnt"; //다운로드 항목 재시도 횟수
	
	
	
	private static final String DATABASE_TABLE_DOWNLOAD_MUSIC = "music_download";

	public static final int UPDATE = 10;
	public static final int INSERT = UPDATE + 1;

	/**
	 * Created in the constructor; the database file itself is opened only when open() or
	 * eopen_readable() asks for a handle.
	 */
	private toDoDBOpenHelper dbHelper;
	/**
	 * Null until open() or eopen_readable() runs; every query and update method reads this field
	 * without a null check.
	 */
	private SQLiteDatabase db;
	private final Context context;

	private static final String DATABASE_NAME = "soribada_download.db";
	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade or onDowngrade, which drop the
	 * table and all queued downloads with it.
	 */
	private static final int DATABASE_VERSION = 1;

	public DownloadDBAdapter(Context _context) {
		context = _context;
		// A null CursorFactory makes SQLiteOpenHelper use the default cursor.
		dbHelper = new toDoDBOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	// DB 종료.
	public void close() {
		try
		{
			// Guards against close() being called before open(), when db is still null.
			if (db != null)
				db.close();
		}
		catch (NullPointerException e)
		{
			Logger.error(e);
		}
	}

	// DB쓰기권한으로 열기. 실패 시 읽기권한으로 연다.
	public void open() throws SQLiteException {
		try
		{
			// The first call creates the file and runs onCreate if the database does not exist
			// yet.
			db = dbHelper.getWritableDatabase();
		}
		catch (SQLiteException e)
		{
			// If this fallback is taken, db is read-only, and later insert, update or delete calls
			// on it fail.
			db = dbHelper.getReadableDatabase();
		}
	}

	// DB읽기권한으로 열기.
	public void eopen_readable() throws SQLiteException {
		db =  dbHelper.getReadableDatabase();
	}

	// 테이블의 모든 행 삭제
	public void truncateTable() {
		// Removes every row but keeps the table and its indexes. replaceAllDownloadTask calls it
		// inside a transaction, so a rollback brings the rows back.
		db.execSQL("delete from " + DATABASE_TABLE_DOWNLOAD_MUSIC);
	}

	// 쿼리실행.
	private Cursor executeRawQuery(String sqlQuery, String... selectionArgs) {
		Cursor cursor = null;
		try {
			// Null or empty SQL skips the query and returns null, just as a failed query does.
			// Callers test for null before they read.
			if (sqlQuery != null && sqlQuery.length() > 0) {
				cursor = db.rawQuery(sqlQuery, selectionArgs);
			}
		} catch (Exception e) {

			e.printStackTrace();
			// Callers read a null cursor as no rows, so hasTask gives false, the counts give 0 and
			// the list comes back empty.
			cursor = null;

		}

		return cursor;
	}

	// 조회 작업 종료
	public void endReadOperation() {
		// Closes the handle for the whole adapter, so no other method can use db afterwards until
		// open() is called again.
		close();
	}

	// DB 처리 ( Insert )
	private long insertDownloadTask(MusicDTO musicDto) {
		// musicDto.getDownloadType() must not be null: its status code is read here and for the
		// hash key with no check.
		ContentValues newValue = new ContentValues();
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_VID, DownloadUtils.nullCheck(musicDto.getConnectionInfo_vid()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_KID, DownloadUtils.nullCheck(musicDto.getConnectionInfo_kid()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_MID, DownloadUtils.nullCheck(musicDto.getConnectionInfo_mid()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_DEVICEID, DownloadUtils.nullCheck(musicDto.getConnectionInfo_deviceId()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_BITRATE, DownloadUtils.nullCheck(musicDto.getConnectionInfo_bitRate()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_STARTBYTE, DownloadUtils.nullCheck(musicDto.getConnectionInfo_startByte()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_AUTHKEY, DownloadUtils.nullCheck(musicDto.getConnectionInfo_authKey()));
		// The hash uses kid and mid after nullCheck. Inside generateHashKey a blank value becomes
		// "-", so one call with kid only and another with kid and mid give different keys.
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_HASHKEY, generateHashKey(DownloadUtils.nullCheck(musicDto.getConnectionInfo_kid()), DownloadUtils.nullCheck(musicDto
		        .getConnectionInfo_mid()), musicDto.getDownloadType().getStatusCode()));
		
		newValue.put(DownloadDBAdapter.FIELD_TITLE, DownloadUtils.nullCheck(musicDto.getTitle()));
		newValue.put(DownloadDBAdapter.FIELD_ALBUM, DownloadUtils.nullCheck(musicDto.getAlbum()));
		newValue.put(DownloadDBAdapter.FIELD_ARTIST, DownloadUtils.nullCheck(musicDto.getArtist()));
		newValue.put(DownloadDBAdapter.FIELD_JACKETM, DownloadUtils.nullCheck(musicDto.getJacketM()));
		newValue.put(DownloadDBAdapter.FIELD_TID, DownloadUtils.nullCheck(musicDto.getTid()));
		newValue.put(DownloadDBAdapter.FIELD_AID, DownloadUtils.nullCheck(musicDto.getAid()));
		// A missing adult-limit value is stored as ADULT, and a missing state and sub-state below
		// as WAITING_ON_WAIT_QUEUE and PAUSED_NONE. addDownloadTask uses the same defaults when it
		// only updates a row.
		newValue.put(DownloadDBAdapter.FIELD_LIMIT_AUTULT, (musicDto.getLimitAudult() == null) ? (Enum_LimitAdult.ADULT.getStatusCode()) : musicDto.getLimitAudult().getStatusCode());
		newValue.put(DownloadDBAdapter.FIELD_MD5, DownloadUtils.nullCheck(musicDto.getMd5()));
		
		newValue.put(DownloadDBAdapter.FIELD_URL, DownloadUtils.nullCheck(musicDto.getUrl()));
		newValue.put(DownloadDBAdapter.FIELD_ID3V1, DownloadUtils.nullCheck(musicDto.getId3v1()));
		newValue.put(DownloadDBAdapter.FIELD_ID3V2, DownloadUtils.nullCheck(musicDto.getId3v2()));
		newValue.put(DownloadDBAdapter.FIELD_ID3V1_SIZE, musicDto.getId3v1Size());
		newValue.put(DownloadDBAdapter.FIELD_ID3V2_SIZE, musicDto.getId3v2Size());
		
		newValue.put(DownloadDBAdapter.FIELD_PROCESSSPEED, DownloadUtils.nullCheck(musicDto.getProcessSpeed()));
		newValue.put(DownloadDBAdapter.FIELD_PROCESSPROGRESS, musicDto.getProcessProgress());
		newValue.put(DownloadDBAdapter.FIELD_DOWNFILESIZE, DownloadUtils.nullCheck(musicDto.getDownFileSize()));
		newValue.put(DownloadDBAdapter.FIELD_FILESIZE, musicDto.getFileSize());
		newValue.put(DownloadDBAdapter.FIELD_CURRENTSTATE, (musicDto.getCurrentState() == null) ? (Enum_CurrentState.WAITING_ON_WAIT_QUEUE.getStatusCode()) : (musicDto.getCurrentState().getStatusCode()));
		newValue.put(DownloadDBAdapter.FIELD_CURRENTSTATESUB, (musicDto.getCurrentStateSub() == null) ? (Enum_CurrentState.PAUSED_NONE.getStatusCode()) : (musicDto.getCurrentStateSub().getStatusCode()));
		newValue.put(DownloadDBAdapter.FIELD_DOWNLOADTYPE, musicDto.getDownloadType().getStatusCode());
		newValue.put(DownloadDBAdapter.FIELD_FILEEXPENSION, DownloadUtils.nullCheck(musicDto.getFileExpension()));
		// addDownloadTask sets the order number from nextOrderNumber() before calling this;
		// replaceAllDownloadTask keeps whatever number each DTO already carries.
		newValue.put(DownloadDBAdapter.FIELD_ORDER_NUM, musicDto.getOrderNum());
		newValue.put(DownloadDBAdapter.FIELD_RETRY_COUNT, musicDto.getReTryCnt());
		
		

		// Returns the new row id, or -1 when SQLite rejects the row, for example because of a
		// duplicate hash key. Callers treat -1 or a value of 0 or less as failure.
		return db.insert(DATABASE_TABLE_DOWNLOAD_MUSIC, null, newValue);
	}

	/**
	 * method_name : removeDownloadTask <br>
	 * description : download테이블에 item삭제 <br>
	 * 
	 * @param _rowIndex
	 *            삭제할 rowIndex값 <br>
	 * @return 삭제된 행이 있으면 true
	 */
	public boolean removeDownloadTask(long _rowIndex) {
		// The row index is a long and is written straight into the WHERE clause, so no selection
		// arguments are needed.
		return db.delete(DATABASE_TABLE_DOWNLOAD_MUSIC, FIELD_SEQ + "=" + _rowIndex, null) > 0;
	}

	/**
	 * method_name : removeDownloadTask <br>
	 * description : downloadType별 테이블에 고유 ID값 삭제 <br>
	 * 
	 * @param kid
	 *            컨텐츠 Key ID <br>
	 * @param mid
	 *            Music ID <br>
	 * @param type
	 *            다운로드 컨텐츠 타입 <br>
	 * @return 삭제된 행이 있으면 true
	 */
	public boolean removeDownloadTask(String kid, String mid, Enum_DownloadType type) {
		boolean status = true;
		// A non-blank mid takes priority; kid is used only when mid is null or blank, and the same
		// rule applies in the update methods and in hasTask.
		if (mid != null && mid.trim().length() > 0) {
			// The type's status code is an int written into the SQL, while mid is bound through
			// the "?" argument. The method reports false when no row matched.
			if (!(db.delete(DATABASE_TABLE_DOWNLOAD_MUSIC, FIELD_CONNECTIONINFO_MID + "= ? AND downloadType = " + type.getStatusCode(), new String[] { mid }) > 0)) {
				status = false;
			}
		}
		else {
			// A null kid becomes the string "null" through String.valueOf, so the delete then
			// matches only rows whose kid column holds that text.
			if (!(db.delete(DATABASE_TABLE_DOWNLOAD_MUSIC, FIELD_CONNECTIONINFO_KID + "= ? AND downloadType = " + type.getStatusCode(), new String[] { String.valueOf(kid) }) > 0)) {
				status = false;
			}
		}

		return status;

	}

	/**
	 * method_name : updateDownloadAllColumnTask <br>
	 * description : DownloadItem에 대한 모든 데이터 수정
	 * 
	 * @param musicDto
	 *            변경할 정보 Music 객체<br>
	 * @return 수정된 행이 있으면 true
	 */
	public boolean updateDownloadAllColumnTask(MusicDTO musicDto) {
		// connectionInfo kid, mid and hashKey are left out of the values on purpose: they identify
		// the row in the WHERE clause and must stay the same.
		ContentValues newValue = new ContentValues();
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_VID, DownloadUtils.nullCheck(musicDto.getConnectionInfo_vid()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_DEVICEID, DownloadUtils.nullCheck(musicDto.getConnectionInfo_deviceId()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_BITRATE, DownloadUtils.nullCheck(musicDto.getConnectionInfo_bitRate()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_STARTBYTE, DownloadUtils.nullCheck(musicDto.getConnectionInfo_startByte()));
		newValue.put(DownloadDBAdapter.FIELD_CONNECTIONINFO_AUTHKEY, DownloadUtils.nullCheck(musicDto.getConnectionInfo_authKey()));
		
		newValue.put(DownloadDBAdapter.FIELD_TITLE, DownloadUtils.nullCheck(musicDto.getTitle()));
		newValue.put(DownloadDBAdapter.FIELD_ALBUM, DownloadUtils.nullCheck(musicDto.getAlbum()));
		newValue.put(DownloadDBAdapter.FIELD_ARTIST, DownloadUtils.nullCheck(musicDto.getArtist()));
		newValue.put(DownloadDBAdapter.FIELD_JACKETM, DownloadUtils.nullCheck(musicDto.getJacketM()));
		newValue.put(DownloadDBAdapter.FIELD_TID, DownloadUtils.nullCheck(musicDto.getTid()));
		newValue.put(DownloadDBAdapter.FIELD_AID, DownloadUtils.nullCheck(musicDto.getAid()));
		newValue.put(DownloadDBAdapter.FIELD_LIMIT_AUTULT, (musicDto.getLimitAudult() == null) ? (Enum_LimitAdult.ADULT.getStatusCode()) : musicDto.getLimitAudult().getStatusCode());
		newValue.put(DownloadDBAdapter.FIELD_MD5, DownloadUtils.nullCheck(musicDto.getMd5()));
		
		newValue.put(DownloadDBAdapter.FIELD_URL, DownloadUtils.nullCheck(musicDto.getUrl()));
		newValue.put(DownloadDBAdapter.FIELD_ID3V1, DownloadUtils.nullCheck(musicDto.getId3v1()));
		newValue.put(DownloadDBAdapter.FIELD_ID3V2, DownloadUtils.nullCheck(musicDto.getId3v2()));
		newValue.put(DownloadDBAdapter.FIELD_ID3V1_SIZE, musicDto.getId3v1Size());
		newValue.put(DownloadDBAdapter.FIELD_ID3V2_SIZE, musicDto.getId3v2Size());
		
		newValue.put(DownloadDBAdapter.FIELD_PROCESSSPEED, DownloadUtils.nullCheck(musicDto.getProcessSpeed()));
		newValue.put(DownloadDBAdapter.FIELD_PROCESSPROGRESS, musicDto.getProcessProgress());
		newValue.put(DownloadDBAdapter.FIELD_DOWNFILESIZE, DownloadUtils.nullCheck(musicDto.getDownFileSize()));
		newValue.put(DownloadDBAdapter.FIELD_FILESIZE, musicDto.getFileSize());
		newValue.put(DownloadDBAdapter.FIELD_CURRENTSTATE, (musicDto.getCurrentState() == null) ? (Enum_CurrentState.WAITING_ON_WAIT_QUEUE.getStatusCode()) : (musicDto.getCurrentState().getStatusCode()));
		newValue.put(DownloadDBAdapter.FIELD_CURRENTSTATESUB, (musicDto.getCurrentStateSub() == null) ? (Enum_CurrentState.PAUSED_NONE.getStatusCode()) : (musicDto.getCurrentStateSub().getStatusCode()));
		newValue.put(DownloadDBAdapter.FIELD_DOWNLOADTYPE, musicDto.getDownloadType().getStatusCode());
		newValue.put(DownloadDBAdapter.FIELD_FILEEXPENSION, DownloadUtils.nullCheck(musicDto.getFileExpension()));
		newValue.put(DownloadDBAdapter.FIELD_ORDER_NUM, musicDto.getOrderNum());
		newValue.put(DownloadDBAdapter.FIELD_RETRY_COUNT, musicDto.getReTryCnt());
		
		
		// The row is chosen by mid plus type when mid is non-blank, else by kid plus type. The
		// result is true only when at least one row changed.
		if (musicDto.getConnectionInfo_mid() != null && musicDto.getConnectionInfo_mid().trim().length() > 0) {
			return db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, newValue, FIELD_CONNECTIONINFO_MID + "= ? AND " + DownloadDBAdapter.FIELD_DOWNLOADTYPE + " = "
			        + musicDto.getDownloadType().getStatusCode(), new String[] { musicDto.getConnectionInfo_mid() }) > 0;
		}
		else {
			return db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, newValue, FIELD_CONNECTIONINFO_KID + "= ? AND " + DownloadDBAdapter.FIELD_DOWNLOADTYPE + " = "
			        + musicDto.getDownloadType().getStatusCode(), new String[] { String.valueOf(musicDto.getConnectionInfo_kid()) }) > 0;
		}

	}

	/**
	 * method_name : updateDownloadStatusTask <br>
	 * description : downloadItem DB 상태값 수정 <br>
	 * 
	 * @param kid
	 *            컨텐츠 Key ID <br>
	 * @param mid
	 *            Music ID <br>
	 * @param currentState
	 *            다운로드 진행 상태 <br>
	 * @param currentStateSub
	 *            다운로드 진행의 프로세스 상태 <br>
	 * @param fileType
	 *            다운로드 컨텐츠 타입 <br>
	 * @return 수정된 행이 있으면 true
	 */
	
	public boolean updateDownloadStatusTask(String kid, String mid, int currentState, int currentStateSub, int fileType) {
		// status starts true and turns false only if the update changes no rows. A database
		// exception is not caught here and reaches the caller.
		boolean status = true;
		ContentValues newValue = new ContentValues();
		// Only the two state columns are written; progress, size and every other column keep their
		// stored values.
		newValue.put(FIELD_CURRENTSTATE, currentState);
		newValue.put(FIELD_CURRENTSTATESUB, currentStateSub);
		
		if (mid != null && mid.trim().length() > 0) {
			// fileType is the download type's status code, the same int that insertDownloadTask
			// stores in the downloadType column.
			if (!(db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, newValue, FIELD_CONNECTIONINFO_MID + "= ? AND " + DownloadDBAdapter.FIELD_DOWNLOADTYPE + " = " + fileType, new String[] { mid }) > 0)) {
				status = false;
			}
		}
		else {
			if (!(db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, newValue, FIELD_CONNECTIONINFO_KID + "= ? AND " + DownloadDBAdapter.FIELD_DOWNLOADTYPE + " = " + fileType, new String[] { String.valueOf(kid) }) > 0)) {
				status = false;
			}
		}

		return status;
	}

	/**
	 * method_name : hasTask <br>
	 * description : 컨텐츠 Key ID나 Music ID로 다운로드 상태 저장여부 확인 <br>
	 * 
	 * @param kid
	 *            컨텐츠 Key ID <br>
	 * @param mid
	 *            Music ID <br>
	 * @param fileType
	 *            다운로드 컨텐츠 타입 <br>
	 * @return 저장된 항목이 있으면 true
	 */
	public boolean hasTask(String kid, String mid, int fileType) {
		// With both kid and mid blank or null this returns false straight away, without a query.
		boolean find = false;
		String sql;
		Cursor crs = null;
		if (mid != null && mid.trim().length() > 0) {
			// count(*) always returns exactly one row, so the loop below reads a single value; for
			// example, a count of 2 sets find to true.
			sql = "select count(*) as cnt from " + DATABASE_TABLE_DOWNLOAD_MUSIC + " where " + FIELD_CONNECTIONINFO_MID + " = ? AND " + DownloadDBAdapter.FIELD_DOWNLOADTYPE + " = " + fileType;
			crs = executeRawQuery(sql, mid);
		}
		else if (kid != null && kid.trim().length() > 0) {
			sql = "select count(*) as cnt from " + DATABASE_TABLE_DOWNLOAD_MUSIC + " where " + FIELD_CONNECTIONINFO_KID + " = ? AND " + DownloadDBAdapter.FIELD_DOWNLOADTYPE + " = " + fileType;
			crs = executeRawQuery(sql, kid);
		}
		else {
			return find;
		}

		if (crs != null) {
			if (crs.moveToFirst()) {
				do {
					// The alias "cnt" from the SELECT is looked up by name, so the alias in the
					// SQL and this string must stay the same.
					int cnt = crs.getInt(crs.getColumnIndex("cnt"));
					if (cnt > 0) {
						find = true;
						break;
					}
				} while (crs.moveToNext());
			}
			crs.close();
		}
		return find;
	}

	// 다운로드 테이블의 전체 항목 수 조회
	protected int getTotalTaskCount() {
		// Stays 0 when the query fails and executeRawQuery returns null.
		int recordCount = 0;
		String sql = "select count(*) as cnt from " + DATABASE_TABLE_DOWNLOAD_MUSIC;
		Cursor crs = executeRawQuery(sql);


		if (crs != null) {
			if (crs.moveToFirst()) {

				recordCount = crs.getInt(crs.getColumnIndex("cnt"));

			}

			crs.close();
		}
		return recordCount;
	}

	// 가장 큰 순번 + 1 (항목이 없으면 0)
	private int nextOrderNumber() {
		int nextOrderNumber = 0;

		// Over an empty table max() is NULL and NULL + 1 is NULL, which the method turns into 0.
		// With stored numbers 0, 1 and 4 the result is 5, so gaps are never filled.
		String sql = " select max(order_num) + 1 as orderNum from " + DATABASE_TABLE_DOWNLOAD_MUSIC;

		Cursor crs = executeRawQuery(sql);

		if (crs != null) {
			if (crs.moveToFirst()) {
				do {
					nextOrderNumber = crs.getInt(crs.getColumnIndex("orderNum"));
				} while (crs.moveToNext());
			}
			crs.close();
		}
		return nextOrderNumber;
	}

	// 다운로드 전체 항목 리스트 가져오기 (순번 순)
	public ArrayList<MusicDTO> getDownloadAllItem() {
		ArrayList<MusicDTO> items = new ArrayList<MusicDTO>();

		String sql;
		// Rows come back ascending by order_num, so the list keeps the order that updateOrderNum
		// saved.
		sql = "select * from " + DATABASE_TABLE_DOWNLOAD_MUSIC + " order by order_num asc ";

		Cursor crs = executeRawQuery(sql);

		if (crs != null) {
			if (crs.moveToFirst()) {
				do {
					MusicDTO musicDto = new MusicDTO();
					// Each column is looked up by name, so this mapping keeps working if the
					// column order in the CREATE statement changes.
					musicDto.setSeq(crs.getInt(crs.getColumnIndex(FIELD_SEQ)));
					
					musicDto.setConnectionInfo_vid(crs.getString(crs.getColumnIndex(FIELD_CONNECTIONINFO_VID)));
					musicDto.setConnectionInfo_kid(crs.getString(crs.getColumnIndex(FIELD_CONNECTIONINFO_KID)));
					musicDto.setConnectionInfo_mid(crs.getString(crs.getColumnIndex(FIELD_CONNECTIONINFO_MID)));
					musicDto.setConnectionInfo_deviceId(crs.getString(crs.getColumnIndex(FIELD_CONNECTIONINFO_DEVICEID)));
					musicDto.setConnectionInfo_bitRate(crs.getString(crs.getColumnIndex(FIELD_CONNECTIONINFO_BITRATE)));
					musicDto.setConnectionInfo_startByte(crs.getString(crs.getColumnIndex(FIELD_CONNECTIONINFO_STARTBYTE)));
					musicDto.setConnectionInfo_authKey(crs.getString(crs.getColumnIndex(FIELD_CONNECTIONINFO_AUTHKEY)));
					
					musicDto.setTitle(crs.getString(crs.getColumnIndex(FIELD_TITLE)));
					musicDto.setAlbum(crs.getString(crs.getColumnIndex(FIELD_ALBUM)));
					musicDto.setArtist(crs.getString(crs.getColumnIndex(FIELD_ARTIST)));
					musicDto.setJacketM(crs.getString(crs.getColumnIndex(FIELD_JACKETM)));
					musicDto.setTid(crs.getString(crs.getColumnIndex(FIELD_TID)));
					musicDto.setAid(crs.getString(crs.getColumnIndex(FIELD_AID)));
					// Stored ints are turned back into enum values through each enum's lookup
					// method, mirroring the getStatusCode() calls used when writing.
					musicDto.setLimitAudult(Enum_LimitAdult.getLimitAudult(crs.getInt(crs.getColumnIndex(FIELD_LIMIT_AUTULT))));
					musicDto.setMd5(crs.getString(crs.getColumnIndex(FIELD_MD5)));
					
					musicDto.setUrl(crs.getString(crs.getColumnIndex(FIELD_URL)));
					musicDto.setId3v1(crs.getString(crs.getColumnIndex(FIELD_ID3V1)));
					musicDto.setId3v2(crs.getString(crs.getColumnIndex(FIELD_ID3V2)));
					musicDto.setId3v1Size(crs.getLong(crs.getColumnIndex(FIELD_ID3V1_SIZE)));
					musicDto.setId3v2Size(crs.getLong(crs.getColumnIndex(FIELD_ID3V2_SIZE)));
					
					musicDto.setProcessSpeed(crs.getString(crs.getColumnIndex(FIELD_PROCESSSPEED)));
					musicDto.setProcessProgress(crs.getInt(crs.getColumnIndex(FIELD_PROCESSPROGRESS)));
					// hashKey is not read back; it exists only in the database to keep rows
					// unique.
					musicDto.setDownFileSize(crs.getString(crs.getColumnIndex(FIELD_DOWNFILESIZE)));
					musicDto.setFileSize(crs.getLong(crs.getColumnIndex(FIELD_FILESIZE)));
					musicDto.setCurrentState(Enum_CurrentState.getCurrentState(crs.getInt(crs.getColumnIndex(FIELD_CURRENTSTATE))));
					musicDto.setCurrentStateSub(Enum_CurrentState.getCurrentStateSub(crs.getInt(crs.getColumnIndex(FIELD_CURRENTSTATESUB))));
					musicDto.setDownloadType(Enum_DownloadType.getDownload(crs.getInt(crs.getColumnIndex(FIELD_DOWNLOADTYPE))));
					musicDto.setFileExpension(crs.getString(crs.getColumnIndex(FIELD_FILEEXPENSION)));
					
					musicDto.setOrderNum(crs.getInt(crs.getColumnIndex(FIELD_ORDER_NUM)));
					musicDto.setReTryCnt(crs.getInt(crs.getColumnIndex(FIELD_RETRY_COUNT)));

					items.add(musicDto);

				} while (crs.moveToNext());
			}
			crs.close();
		}

		// Returns an empty list, not null, when the table is empty or the query fails.
		return items;
	}

	// 이미 저장된 항목이면 상태만 수정하고, 없으면 다음 순번으로 추가
	public boolean addDownloadTask(MusicDTO musicDto) {
		boolean status = false;

		try {
			// getDownloadType() must not be null here: its status code is read before anything
			// else.
			if (hasTask(musicDto.getConnectionInfo_kid(), musicDto.getConnectionInfo_mid(), musicDto.getDownloadType().getStatusCode())) { // 컨텐츠 저장 여부 파악.
				try {
					db.beginTransaction();

					// For a row that already exists, only currentState and currentStateSub are
					// updated, with the same null defaults as an insert; the other fields of
					// musicDto are not saved.
					status = updateDownloadStatusTask(musicDto.getConnectionInfo_kid(), musicDto.getConnectionInfo_mid(), (musicDto.getCurrentState() == null) ? (Enum_CurrentState.WAITING_ON_WAIT_QUEUE.getStatusCode())
					        : (musicDto.getCurrentState().getStatusCode()), (musicDto.getCurrentStateSub() == null) ? (Enum_CurrentState.PAUSED_NONE.getStatusCode())
					        : (musicDto.getCurrentStateSub().getStatusCode()), musicDto.getDownloadType().getStatusCode());

					// The transaction is committed only when the update changed a row; otherwise
					// endTransaction rolls it back.
					if (status) {
						db.setTransactionSuccessful();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					db.endTransaction();
				}
			}
			else {

				// The order number is read before the transaction starts, so the new item goes
				// after the current last one. For example, with a highest number of 7 it gets 8.
				musicDto.setOrderNum(nextOrderNumber());

				try {
					db.beginTransaction();
					// Returning from inside the try still runs the finally block. endTransaction
					// then ends the transaction without a commit, because setTransactionSuccessful
					// was never called.
					if (insertDownloadTask(musicDto) == -1) {
						return false;
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}

			status = true;
		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		}

		return status;
	}

	/**
	 * method_name : replaceAllDownloadTask <br>
	 * description : 로컬 DB 항목을 전달된 리스트로 모두 교체 <br>
	 * 
	 * @param list
	 *            로컬 DB 항목 리스트 <br>
	 * @return 모든 항목이 추가되면 true
	 */
	public boolean replaceAllDownloadTask(ArrayList<MusicDTO> list) {
		boolean status = false;
		try {
			db.beginTransaction();

			// The delete and the inserts share one transaction, so if any insert fails the old
			// rows are restored and the table is never left half replaced.
			truncateTable();

			status = true;
			for (MusicDTO musicDTO : list) {
				// An autoincrement row id is at least 1, so 0 or less means the insert failed.
				// Duplicate kid, mid and type entries in the list fail this way.
				if (insertDownloadTask(musicDTO) <= 0) {
					status = false;
					break;
				}
			}

			// An empty list leaves status true, so the table is emptied and the change committed.
			if (status) {
				db.setTransactionSuccessful();
			}

		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		} finally {
			db.endTransaction();
		}
		return status;
	}

	/**
	 * method_name : updateOrderNum <br>
	 * description : Order Num 로 Sorting 을 처리하기 위한것. <br>
	 * 
	 * @param items
	 *            로컬 DB 항목 수정할 리스트<br>
	 * @return 모든 항목이 수정되면 true
	 */
	public boolean updateOrderNum(ArrayList<MusicDTO> items) {
		boolean status = false;
		try {
			db.beginTransaction();

			status = true;
			// Each item updates only order_num, on the row found by mid plus type, or by kid plus
			// type when mid is blank.
			for (MusicDTO musicDTO : items) {
				ContentValues newValue = new ContentValues();
				newValue.put(DownloadDBAdapter.FIELD_ORDER_NUM, musicDTO.getOrderNum());

				if (musicDTO.getConnectionInfo_mid() != null && musicDTO.getConnectionInfo_mid().trim().length() > 0) {
					status = (db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, newValue, FIELD_CONNECTIONINFO_MID + "= ? AND " + DownloadDBAdapter.FIELD_DOWNLOADTYPE + " = "
					        + musicDTO.getDownloadType().getStatusCode(), new String[] { musicDTO.getConnectionInfo_mid() }) > 0);
				}
				else if (musicDTO.getConnectionInfo_kid() != null && musicDTO.getConnectionInfo_kid().trim().length() > 0) {
					status = (db.update(DATABASE_TABLE_DOWNLOAD_MUSIC, newValue, FIELD_CONNECTIONINFO_KID + "= ? AND " + DownloadDBAdapter.FIELD_DOWNLOADTYPE + " = "
					        + musicDTO.getDownloadType().getStatusCode(), new String[] { musicDTO.getConnectionInfo_kid() }) > 0);
				}
				else {
					// An item with both mid and kid blank cannot be matched, so it fails the whole
					// batch.
					status = false;
				}

				// The first item that matches no row stops the loop, and endTransaction then rolls
				// back every order number already written in this call.
				if (!status) {
					break;
				}
			}

			if (status) {
				db.setTransactionSuccessful();
			}

		} catch (Exception e) {
			e.printStackTrace();
			status = false;
		} finally {
			db.endTransaction();
		}
		return status;
	}

	// DB상에 맨처음 들어온 값의 이미지 정보를 반환한다.
	public String getFirstImageUrl() {
		String imageUrl = null;

		String sql = "";

		// With no ORDER BY, "limit 1" returns whichever row SQLite reads first; it is not chosen
		// by order_num or seq.
		sql = "    select *     from " + DATABASE_TABLE_DOWNLOAD_MUSIC + " limit 1";

		Cursor crs = executeRawQuery(sql);

		if (crs != null) {
			if (crs.moveToFirst()) {
				do {
					// The loop runs at most once because the query asks for one row; the result
					// stays null when the table is empty.
					imageUrl = crs.getString(crs.getColumnIndex(FIELD_JACKETM));
				} while (crs.moveToNext());
			}
			crs.close();
		}

		return imageUrl;
	}

	/**
	 * method_name : getDownloadCartInfoForMenuButton <br>
	 * description : 메뉴바 정보에 따른 Count 정보 얻어오기위한 사용 <br>
	 */
	public static DownloadCartInfoForMenuButton getDownloadCartInfoForMenuButton(Context context) {
		// Static, so it builds, opens and closes its own adapter and does not touch any open
		// instance of the caller.
		DownloadDBAdapter db = new DownloadDBAdapter(context);

		try {
			db.open();

			DownloadCartInfoForMenuButton downloadCartInfoForMenuButton = new DownloadCartInfoForMenuButton();

			// Total 수 계산하기.
			int totalCount = db.getTotalTaskCount();
			downloadCartInfoForMenuButton.setTotalCount(totalCount);

			// The image URL is read only when at least one row exists; nullCheck replaces a null
			// URL before it is stored in the result.
			if (totalCount > 0) {
				String imgUrl = DownloadUtils.nullCheck(db.getFirstImageUrl());
				downloadCartInfoForMenuButton.setImgUrl(imgUrl);
			}

			return downloadCartInfoForMenuButton;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

		// Reached only after an exception, and returns an info object with no count or image set.
		return new DownloadCartInfoForMenuButton();
	}

	/**
	 * method_name : generateHashKey <br>
	 * description : HashKey 생성 <br>
	 * 
	 * @param kid
	 *            컨텐츠 Key ID <br>
	 * @param mid
	 *            Music ID <br>
	 * @param downloadType
	 *            다운로드 컨텐츠 타입 <br>
	 * @return SHA-1 hex 문자열 (실패 시 원본 키 문자열)
	 */
	private String generateHashKey(String kid, String mid, int downloadType) {
		// A null or blank id becomes "-" so the key string keeps three fields. For example, kid
		// "K1", blank mid and type 3 give "K1,-,3".
		kid = (kid == null || kid.trim().length() == 0) ? "-" : kid;
		
		mid = (mid == null || mid.trim().length() == 0) ? "-" : mid;
		
		String hasString = kid + "," + mid + "," + downloadType;
		
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.reset();
			// getBytes() uses the platform's default charset, so the digest depends on that
			// encoding for non-ASCII ids.
			byte buffer[] = hasString.getBytes();
			md.update(buffer);
			byte[] digest = md.digest();

			String hexStr = "";
			for (int i = 0; i < digest.length; i++) {
				// Each byte becomes exactly two lowercase hex digits. Byte 0x0a gives 10 + 256 =
				// 266, which is "10a" in hex, and substring(1) keeps "0a". Twenty SHA-1 bytes make
				// 40 characters, within VARCHAR(100).
				hexStr += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
			}

			hasString = hexStr;

		} catch (NoSuchAlgorithmException e) {

		} catch (Exception e) {

		}
		// If the digest fails, the plain "kid,mid,type" string is stored instead, which is still
		// unique for each combination.
		return hasString;

	}

	// 다운로드 전역 DB 생성 여기서 수정해라.
	private static class toDoDBOpenHelper extends SQLiteOpenHelper {
		/**
		 * The three statements are joined in one string and separated by ";"; onCreate splits them
		 * because SQLiteDatabase.execSQL runs only one statement per call. Columns typed "long"
		 * get SQLite's NUMERIC affinity, and whole numbers are still stored as integers.
		 */
		private static final String DATABASE_CREATE_DEMAND = ""
				+ "create table " 
				+ DATABASE_TABLE_DOWNLOAD_MUSIC 
				+ " (" 
				+ DownloadDBAdapter.FIELD_SEQ + " integer primary key autoincrement, " 
				+ DownloadDBAdapter.FIELD_CONNECTIONINFO_VID + " VARCHAR(50), " 
				+ DownloadDBAdapter.FIELD_CONNECTIONINFO_KID + " VARCHAR(50), " 
				+ DownloadDBAdapter.FIELD_CONNECTIONINFO_MID + " VARCHAR(50), "
				+ DownloadDBAdapter.FIELD_CONNECTIONINFO_DEVICEID + " VARCHAR(150), "
				+ DownloadDBAdapter.FIELD_CONNECTIONINFO_BITRATE + " VARCHAR(20), "
				+ DownloadDBAdapter.FIELD_CONNECTIONINFO_STARTBYTE + " integer, "
				+ DownloadDBAdapter.FIELD_CONNECTIONINFO_AUTHKEY + " VARCHAR(100), "
				+ DownloadDBAdapter.FIELD_CONNECTIONINFO_HASHKEY + " VARCHAR(100) UNIQUE, " 
				+ DownloadDBAdapter.FIELD_TITLE + " VARCHAR(150), "
				+ DownloadDBAdapter.FIELD_ALBUM + " VARCHAR(80), "
				+ DownloadDBAdapter.FIELD_ARTIST + " VARCHAR(80), "
				+ DownloadDBAdapter.FIELD_JACKETM + " VARCHAR(200), " 
				+ DownloadDBAdapter.FIELD_TID + " VARCHAR(50), "
				+ DownloadDBAdapter.FIELD_AID + " VARCHAR(50), " 
				+ DownloadDBAdapter.FIELD_LIMIT_AUTULT + " integer, " 
				+ DownloadDBAdapter.FIELD_MD5 + " VARCHAR(50), " 
				+ DownloadDBAdapter.FIELD_URL + " VARCHAR(300), " 
				+ DownloadDBAdapter.FIELD_ID3V1 + " VARCHAR(200), " 
				+ DownloadDBAdapter.FIELD_ID3V2 + " VARCHAR(200), " 
				+ DownloadDBAdapter.FIELD_ID3V1_SIZE + " long, " 
				+ DownloadDBAdapter.FIELD_ID3V2_SIZE + " long, " 
				+ DownloadDBAdapter.FIELD_PROCESSSPEED + " VARCHAR(20), " 
				+ DownloadDBAdapter.FIELD_PROCESSPROGRESS + " integer, " 
				+ DownloadDBAdapter.FIELD_DOWNFILESIZE + " VARCHAR(80), " 
				+ DownloadDBAdapter.FIELD_FILESIZE + " long, " //파일 사이즈
				+ DownloadDBAdapter.FIELD_CURRENTSTATE + " integer, " 
				+ DownloadDBAdapter.FIELD_CURRENTSTATESUB + " integer, " 
				+ DownloadDBAdapter.FIELD_DOWNLOADTYPE + " integer, "
				+ DownloadDBAdapter.FIELD_FILEEXPENSION + " VARCHAR(10), " 
				+ DownloadDBAdapter.FIELD_ORDER_NUM + " integer, "
				+ DownloadDBAdapter.FIELD_RETRY_COUNT + " integer );" 
				+ "CREATE INDEX `connectionInfo_kid_idx` ON `music_download` (`connectionInfo_kid` ASC);"
				+ "CREATE INDEX `connectionInfo_mid_idx` ON `music_download` (`connectionInfo_mid` ASC);";

		/**
		 * Only the adapter constructor calls this, with the fixed file name and version.
		 */
		public toDoDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			// Splitting on ";" means no statement in DATABASE_CREATE_DEMAND may contain a
			// semicolon inside a literal. The empty piece after the last ";" is skipped by the
			// trim check.
			for (String sql : DATABASE_CREATE_DEMAND.split(";")) {
				if (sql.trim().length() > 0) {
					_db.execSQL(sql);
				}
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
			Log.w("EventDBAdapter", "Upgrading from version " + _oldVersion + " to " + _newVersion + ", which will destroy all old data");
			// Dropping the table also drops its two indexes, so onCreate can create all three
			// again without a name clash.
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DOWNLOAD_MUSIC);
			onCreate(_db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			Log.w("EventDBAdapter", "Downgrading from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// A lower stored version gets the same treatment as an upgrade: every queued download
			// is deleted and the table is created again.
			_db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_DOWNLOAD_MUSIC);
			onCreate(_db);
		}
	}
	
}
