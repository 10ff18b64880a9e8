/*
 * Collects helpers for the music app, plus a little shared static state: text formatting of
 * durations, dates and prices, MD5 and HMAC-SHA1 digests, folder and file naming for downloaded
 * tracks and album art, two-pass image subsampling, preference storage, a whitelisted tag stack
 * for nested XML parsing, and screen, storage and task queries. Most methods are static. Only the
 * preference methods read the Context held by an instance, so an instance built without one skips
 * writes and returns defaults. The default-thumbnail getters share one rotating index, and the
 * screen mode is cached after its first lookup. The tag whitelist set is built lazily by
 * pushTagStack, which therefore must run before popTagStack.
 */
package com.samsung.music.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanbedex.common.clientapi.util.StreamUtils;
import com.samsung.music.CommonStructure;
import com.samsung.music.Config;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ServiceDownload;
import com.sec.msc.android.common.log.SLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Utils {

	/**
	 * Screen-mode codes returned by getDeviceScreenConfiguration; SCREEN_NOT_DEFINED doubles as
	 * the "not cached yet" marker.
	 */
	public static final int SCREEN_NOT_DEFINED = -1;
	public static final int LARGE_SCREEN = 2;
	public static final int XLARGE_SCREEN =  31;

	/**
	 * Lowercase nibble-to-character table used by bytesToHex.
	 */
	private static final char HEX_DIGITS[] = "0123456789abcdef".toCharArray();
	/**
	 * Free-space floor in bytes (10485760) checked by checkLowStorageforMedia.
	 */
	private static final long LOW_STORAGE_THRESHOLD_THUMBNAIL = 10 * 1024 * 1024; // 10 mb
	private static final String[] BUILD_PRODUCT = { "GT-P6800", "GT-P6200" };

	// Album art size in the play list
	private static final int PLAY_LIST_IMAGE_VIEW_WIDTH = 80;
	private static final int PLAY_LIST_IMAGE_VIEW_HEIGHT = 80;
	
	/**
	 * The middle array lists the same five picture numbers in the same order, so one index selects
	 * a matching small and middle pair.
	 */
	private static int[] mDefaultThumbnailSmallResourceId = { R.drawable.music_player_thumb_01_s, R.drawable.music_player_thumb_02_s, R.drawable.music_player_thumb_05_s, R.drawable.music_player_thumb_07_s, R.drawable.music_player_thumb_08_s };
	private static int[] mDefaultThumbnailMiddleResourceId = { R.drawable.music_player_thumb_01_m, R.drawable.music_player_thumb_02_m, R.drawable.music_player_thumb_05_m, R.drawable.music_player_thumb_07_m, R.drawable.music_player_thumb_08_m };

	/**
	 * Rotating index shared by the three default-thumbnail methods; each -1 request advances it
	 * modulo 5.
	 */
	private static int mDefaultThumbnailResourceIdIndex;
	
	/**
	 * Only the preference methods use this; it stays null when the no-argument constructor is
	 * used.
	 */
	private Context mContext;

	public Utils(Context context) {
		mContext = context;
	}

	public Utils() {
	}

	/**
	 * Values above 1000 are treated as milliseconds and divided down to seconds, while values up
	 * to 1000 are taken as seconds already. Minutes are not wrapped into hours. Example: "125000"
	 * becomes 125 s, which is 2 min 5 s, giving "02:05"; "90" gives "01:30". A non-numeric string
	 * throws NumberFormatException from Integer.valueOf.
	 */
	public String calcDuration(String millisec) {
		String duration;

		if (millisec == null) {
			return "00:00";
		}

		Integer duration_num = Integer.valueOf(millisec);
		if (duration_num > 1000) {
			duration_num = duration_num / 1000;
		}

		Integer nn = duration_num / 60;
		Integer ss = duration_num % 60;

		Formatter format = new Formatter();
		duration = format.format("%02d:%02d", nn, ss).toString();

		return duration;
	}

	/**
	 * Always treats the input as milliseconds, and zero or negative gives "00:00". Example:
	 * 3725000 becomes 3725 s, which gives "62:05" because hours are not split out.
	 */
	public String calcDuration(int millisec) {
		if (millisec <= 0)
			return "00:00";
		int duration_num = millisec;
		duration_num = duration_num / 1000;
		int nn = duration_num / 60;
		int ss = duration_num % 60;
		Formatter format = new Formatter();

		return format.format("%02d:%02d", nn, ss).toString();
	}

	/***
	 * Get the current timestamp
	 * 
	 * @return
	 */
	public String getTimeStamp() {
		// Returns whole seconds since the Unix epoch, with the milliseconds truncated by integer
		// division.
		String timestamp = null;

		// get a calendar instance, which defaults to "now"
		Calendar calendar = Calendar.getInstance();

		long millis = calendar.getTimeInMillis();

		timestamp = String.valueOf(millis / 1000);

		return timestamp;
	}

	/**
	 * Generate a nonce as the MD5 hex hash of the timestamp
	 * 
	 * @param timestamp
	 *            , from the getTimestamp method
	 * @return String nonce
	 */
	public String getNounce(String timestamp) {
		// Result is the 32-character lowercase MD5 hex of the timestamp string, computed by
		// hexHash.
		return this.hexHash(timestamp);
	}

	/**
	 * hex digit hash
	 * 
	 * @param toHash
	 * @return
	 */
	public static String hexHash(Object obj) {
		// Hashes the UTF-8 bytes of obj.toString() and renders the 16-byte digest as 32 lowercase
		// hex characters. A null argument throws NullPointerException before the try block, and
		// any digest failure is rethrown unchecked.
		String toHash = obj.toString();
		try {
			MessageDigest dg = MessageDigest.getInstance("MD5");
			dg.update(toHash.getBytes("UTF-8"));
			return bytesToHex(dg.digest());
		} catch (Exception e) {
			throw new RuntimeException("Error while hashing string: " + toHash, e);
		}
	}

	/**
	 * digits to hex string
	 * 
	 * @param bytes
	 * @return
	 */
	private static String bytesToHex(byte[] bytes) {

		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns a negative byte into 0..255 so the shifts index the table
			// correctly. For example, byte 0xAB gives 171, so "a" comes from 171 >> 4 = 10 and "b"
			// from 171 & 0xf = 11.
			int iByte = bytes[i] & 0xff;
			chars[i * 2 + 0] = HEX_DIGITS[iByte >> 4]; // MSN
			chars[i * 2 + 1] = HEX_DIGITS[iByte & 0xf]; // LSN
		}
		return new String(chars);
	}

	/**
	 * Builds a Text message using the secret key and the message
	 * 
	 * @param text
	 *            , to be text to be sent
	 * @param keyString
	 *            , the secret key to sign the text
	 * @return String of an encoded message ( any parameters will be in base
	 *         64 )
	 */
	public String getHMACSHA1Digest(String text, String keyString) {

		// The key and the text become bytes in the platform default charset, so non-ASCII input
		// can sign differently across charsets. Returns the Base64 text of the 20-byte MAC, or
		// null when one of the three caught exceptions occurs.
		String result = null;
		try {

			SecretKey signingKey = new SecretKeySpec(keyString.getBytes(), "HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);
			mac.update(text.getBytes());

			byte[] rawHmac = mac.doFinal();
			result = new String(Base64.encodeBase64(rawHmac));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns preceding one day as a String in the format 'yyyyMMdd' based on
	 * todays date.
	 * 
	 * @return A string in the format yyyyMMdd
	 */
	public String getYesterday() {

		// The calendar starts at the current instant in GMT and steps back one day, with add
		// rolling the month and year as needed. The formatter then renders that instant in the
		// default time zone.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.add(Calendar.DAY_OF_MONTH, -1);
		Date date = cal.getTime();

		return fmt.format(date);
	}

	/**
	 * Date.getDay counts Sunday as 0. The loop steps back a day at a time until Monday, staying
	 * put if today already is Monday, then subtracts mondayNum days (days, not weeks). Example: on
	 * a Wednesday with mondayNum 7, the result is the Monday of the previous week. setDate
	 * normalizes negative day numbers into the previous month.
	 */
	public String getMondayPrevious(int mondayNum) {
		Date today = new Date();
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		// Date.getDay() returns 1 for Monday
		while (1 != today.getDay()) {
			today.setDate(today.getDate() - 1);
		}

		today.setDate(today.getDate() - mondayNum);
		return date.format(today);
	}

	public CharSequence[] getPreviousTenYear() {
		Date today = new Date();
		SimpleDateFormat date = new SimpleDateFormat("yyyy");
		// The current year is taken by formatting today and parsing the text back to an int.
		int todayYear = Integer.valueOf(date.format(today));

		// Eleven entries in ascending order: for current year Y the array holds Y-10, Y-9, up to
		// Y.
		CharSequence[] tenYears = new CharSequence[11];
		for (int i = 0; i <= 10; i++) {
			tenYears[i] = String.valueOf(todayYear + i - 10);
		}
		return tenYears;
	}

	public CharSequence[] getLaterTenYear() {
		Date today = new Date();
		SimpleDateFormat date = new SimpleDateFormat("yyyy");
		int todayYear = Integer.valueOf(date.format(today));

		// Eleven entries in ascending order, from the current year Y up to Y+10.
		CharSequence[] tenYears = new CharSequence[11];
		for (int i = 0; i <= 10; i++) {
			tenYears[i] = String.valueOf(todayYear + i);
		}
		return tenYears;
	}

	/**
	 * gap may be negative; setDate normalizes overflow into adjacent months and years.
	 */
	public String getSomeDay(int gap) {
		Date today = new Date();
		SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
		today.setDate(today.getDate() + gap);

		return date.format(today);
	}

	/**
	 * 날짜 재가공 API : 2011-01-01 -> Jan, 01, 2011
	 */
	public String convertDateMMMddyyyy(String _date) {
		// Input must be yyyy-MM-dd, and the month abbreviation follows the default locale. On a
		// parse failure a fixed fallback string is returned instead of null.
		String result = null;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			Date date = sdf.parse(_date);
			SimpleDateFormat sdt = new SimpleDateFormat("MMM, dd, yyyy");

			result = sdt.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
			result = "Jan, 01, 2000";
		}

		return result;
	}

	/**
	 * Convert price format( ex. $0.99 ) to number value ( ex. 0.99 )
	 */
	public static float convertFormattedPriceToValue(String strFormattedPrice) {
		// Takes the slice from the first digit to the last digit, so currency symbols and spaces
		// on either side are dropped, then turns commas into dots. Example: "$0.99" gives start 1
		// and end 4, so "0.99" parses to 0.99; "1,99 €" becomes "1.99". With no digits, start
		// stays 0 and end -1, so the slice is empty and 0 is returned. Null, empty or unparsable
		// input also yields 0.
		float fRet = 0;
		if (strFormattedPrice != null) {
			int strLen = strFormattedPrice.length();
			if (strLen != 0) {
				int startIndex = 0;
				int endIndex = -1;
				String strTemp;

				for (int i = 0; i < strLen; i++) {
					char c = strFormattedPrice.charAt(i);
					if (c >= '0' && c <= '9') {
						startIndex = i;
						break;
					}
				}

				for (int i = strLen - 1; i >= 0; i--) {
					char c = strFormattedPrice.charAt(i);
					if (c >= '0' && c <= '9') {
						endIndex = i;
						break;
					}
				}

				strTemp = strFormattedPrice.substring(startIndex, endIndex + 1);
				strTemp = strTemp.replace(",", ".");
				if (strTemp.length() > 0) {
					try {
						fRet = Float.parseFloat(strTemp);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fRet;
	}

	public static boolean isKeyPadActive(Context context) {
		// Uses the no-argument isActive, which asks whether any view is currently active in the
		// input method.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isActive();
	}
	
	public static boolean isExistFile(CommonStructure.PurchaseTrackInfo info){
		// The three typed overloads copy the id, title, album and artist fields of their record
		// into the four-string overload.
		return isExistFile(info.m_TrackID, info.m_TrackTitle, info.m_AlbumTitle, info.m_Artist);
	}

	public static boolean isExistFile(ServiceDownload.WaitingDownloadTrack info){
		return isExistFile(info.mTrackId, info.mTrackTitle, info.mReleaseTitle, info.mArtist);
	}
	
	public static boolean isExistFile(DBController.MyPlaylistTrack info){
		return isExistFile(Long.toString(info.audioId), info.title, info.album, info.artist);
	}
	
	public static boolean isExistFile(String audioId, String title, String album, String artist){
		// A missing album or artist returns false without touching the file system. A null title
		// still becomes the text "null" inside the file name.
		if(album == null || artist == null)
			return false;
		else
			return isExistFile(getFilePath(album,artist), getFileName(audioId, title, ".mp3"));
	}

	public static boolean isExistFile(String folderPath, String fileName) {
		boolean bRet = false;

		// Folder
		File folder = new File(folderPath);
		// True only when the folder exists as a directory and the named entry exists inside it.
		if (folder.exists() && folder.isDirectory()) {

			// File
			File playFile = new File(folder, fileName);

			if (playFile.exists()) {
				bRet = true;
			}
		}
		return bRet;
	}

	public static boolean isExistFile(String strFileUri) {

		File file = new File(strFileUri);
		return file.exists();
	}

	/**
	 * 다운 폴더 패스 생성
	 * @param info
	 * @return
	 */
	public static String getDownloadFolderPath(DBController.MyPlaylistTrack info) {
		// Unlike isExistFile, a null album or artist is not rejected here; getFilePath substitutes
		// placeholder folder names.
		return getFilePath(info.album, info.artist);
	}

	/**
	 * 다운 파일 이름 생성 
	 * @param info
	 * @return
	 */
	public static String getDownloadFileName(DBController.MyPlaylistTrack info) {
		return getFileName(Long.toString(info.audioId), info.title, ".mp3");
	}

	/**
	 * In downloading folder, the content is stored using the below pattern:
	 * <External storage>/music/MusicHub/<Artist Name>/<Album Name>/
	 */
	private static String getFilePath(String album, String artist) {

		// Both names go through validationFileName, so separators and spaces cannot create extra
		// folder levels. Example: artist "AC/DC" and album "Live One" give
		// <storage>/music/MusicHub/AC_DC/LiveOne/.
		String fileAlbum = null;
		String fileArtist = null;

		if (album != null) {
			fileAlbum = validationFileName(album);
		} else {
			fileAlbum = "NoAlbumTitle";
		}

		if (artist != null) {
			fileArtist = validationFileName(artist);
		} else {
			fileArtist = "NoArtist";
		}

		StringBuilder result = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
		result.append("/music/MusicHub/");
		result.append(fileArtist);
		result.append("/");
		result.append(fileAlbum);
		result.append("/");
		return result.toString();
	}

	/**
	 * In downloading folder, the content is stored using the below pattern:
	 * <TrackTitle>_<audioID><extension>
	 */
	private static String getFileName(String audioId, String title, String extension) {

		// Title and id are joined before cleaning, so spaces vanish and reserved characters become
		// "_". Example: title "My Song:2" with id "42" gives "MySong_2_42", then ".mp3" is
		// appended.
		String name = validationFileName(title + "_" + audioId);
		name += extension;
		return name;
	}

	public static Drawable getDownloadAlbumArt(String album, boolean isSmall) {
		Drawable albumArt = null;
		// Looks for a cached picture named after the album in one shared albumImage folder.
		// Returns null when album is null, the file is absent, reading fails or decoding runs out
		// of memory.
		if (album != null) {
			String pathBase = Environment.getExternalStorageDirectory().getAbsolutePath();
			String pathImageFile = "/music/MusicHub/albumImage/";
			String pathAlbumArt = pathBase + pathImageFile;
			String pathImageAlbumFolder = validationFileName(album);
			String extension;
			if (isSmall)
				extension = "_AlbumThumb.jpg";
			else
				extension = "_AlbumArt.jpg";
			// Cutting at the last "/" drops the trailing slash, which the next line adds back. The
			// path becomes <storage>/music/MusicHub/albumImage/<album>_AlbumThumb.jpg, or
			// _AlbumArt.jpg for the large size.
			String imageUri = pathAlbumArt.substring(0, pathAlbumArt.lastIndexOf("/"));
			imageUri = imageUri.concat("/" + pathImageAlbumFolder);
			imageUri = imageUri + extension;
			if (isExistFile(imageUri)) {
				byte[] data = null;
				try {
					data = loadFile(imageUri);
				} catch (IOException e) {
					SLog.wt("cache load", e);
					return albumArt;
				}
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// inPurgeable lets the system reclaim the decoded pixels under memory pressure
					// and decode them again from the byte array later.
					opts.inPurgeable = true;
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
					albumArt = new BitmapDrawable(null, bitmap);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		return albumArt;
	}

	/**
	 * load file from file path
	 * 
	 * @param filename
	 * @return byte[]
	 */
	public static byte[] loadFile(String filename) throws IOException {

		// Returns null, without throwing, when the file does not exist.
		byte[] output = null;
		File f = new File(filename);

		if (f.exists()) {

			FileInputStream fi = null;
			ByteArrayOutputStream out = null;
			byte[] buf = new byte[1024];
			int len;

			try {
				fi = new FileInputStream(f);
				out = new ByteArrayOutputStream(1024);

				// read returns -1 only at end of stream, so the loop copies every chunk, up to 1
				// KB at a time, into the growing buffer.
				while ((len = fi.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}

				output = out.toByteArray();

			} catch (IOException e) {
				SLog.wt("Failed to load File", e);
				// Logs and then rethrows, so the caller still sees the failure; the finally block
				// closes both streams either way.
				throw e;

			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						SLog.wt("Failed to close ByteArrayOutputStream", e);
					}
				}

				if (fi != null) {
					try {
						fi.close();
					} catch (IOException e) {
						SLog.wt("Failed to close FileInputStream", e);
					}
				}
			}
		}

		return output;
	}

	public static boolean isMediaScannerScanning(Context context) {
		boolean result = false;
		try {
			ContentResolver cr = context.getContentResolver();
			// While a scan runs, the media-scanner URI yields one row naming the volume under
			// scan. Any other row count leaves the result false.
			Cursor cursor = cr.query(MediaStore.getMediaScannerUri(), new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
			if (null != cursor) {
				if (1 == cursor.getCount()) {
					cursor.moveToFirst();
					result = MediaStore.VOLUME_EXTERNAL.equals(cursor.getString(0));
				}
				cursor.close();
			}
		} catch (SQLiteFullException ex) {
			// Storage-full and disk I/O errors post a notice and finish the main activity if it
			// exists and is not already finishing; the method then returns false.
			makeNotiMessageForClosingAPK(context);
			if (null != MusicHub.getInstance() && !MusicHub.getInstance().isFinishing()) {
				MusicHub.getInstance().finish();
			}
		} catch (SQLiteDiskIOException ex) {
			makeNotiMessageForClosingAPK(context);
			if (null != MusicHub.getInstance() && !MusicHub.getInstance().isFinishing()) {
				MusicHub.getInstance().finish();
			}
		}
		return result;
	}

	public static void makeNotiMessageForClosingAPK(Context context) {
		makeNoti_New_MessageForClosingAPK(context, R.string.db_full_popup);
	}

	public static void makeNoti_New_MessageForClosingAPK(Context context, int messageID) {
		// Shows messageID as both ticker and body under the app name, with a warning icon. The
		// content intent wraps an empty Intent at request code 0 with no flags.
		NotificationManager noti_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		CharSequence tickerText = context.getResources().getText(messageID);
		Intent notificationIntent = new Intent();

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		CharSequence contentTitle = context.getResources().getText(R.string.app_name);
		CharSequence contentText = context.getResources().getText(messageID);

		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.stat_sys_warning).setTicker(tickerText)
				.setWhen(when).setAutoCancel(true).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent);
		
		// The notice is posted under fixed id 1 and cancelled at once, so it is not left in the
		// notification list. Any other notification this app posts with id 1 is cancelled too.
		int HELLO_ID = 1;

		noti_manager.notify(HELLO_ID, builder.getNotification());

		noti_manager.cancel(HELLO_ID);

	}

	public static String validationFileName(String _fileName) {

		// Each reserved character is replaced one for one with "_", while spaces are removed
		// outright. Example: "AC/DC: Live?" becomes "AC_DC_Live_". A null argument throws
		// NullPointerException.
		String fileName = _fileName;

		// Replace all invalid with "_"
		// Windows invalid character : "<>*?/\:|
		fileName = fileName.replace("\"", "_");
		fileName = fileName.replace(":", "_");
		fileName = fileName.replace("<", "_");
		fileName = fileName.replace(">", "_");
		fileName = fileName.replace("|", "_");
		fileName = fileName.replace("\\", "_");
		fileName = fileName.replace("/", "_");
		fileName = fileName.replace("*", "_");
		fileName = fileName.replace("?", "_");
		fileName = fileName.replace(" ", "");

		return fileName;
	}
	
	public static String replaceCharacter(String src){
		
		// Turns each space into "+"; null passes through as null.
		String des = null;
		
		if(src != null){
		
			des = src.replace(" ", "+");
		}
		
		return des;
	}
	
	public static boolean validateBounds(CharSequence[] array, int position) {
		// True only for a non-null array and 0 <= position < length; the list overload applies the
		// same rule to size().
		if ( array != null && position >= 0 && position < array.length )
			return true;
		
		return false;
	}
	
	
	public static boolean validateBounds(ArrayList<?> array, int position) {
		if ( array != null && position >= 0 && position < array.size() )
			return true;
		
		return false;
	}

	public static int getResizeRate(int i_imageview_width, int i_imageview_height, int i_origin_image_width, int i_origin_image_height) {
		// Returns -1 if any size is zero, and 2 when the image is not larger than the view on both
		// axes. Otherwise the whole-number aspect ratios pick the limiting axis, and its shrink
		// factor is rounded down to an even number. Example: view 80x80 with image 640x480 gives
		// ratios 1 and 1, so the height factor 480/80 = 6 is used; a 400x400 image gives 5,
		// rounded down to 4.
		if (i_imageview_width == 0 || i_imageview_height == 0||i_origin_image_width == 0 || i_origin_image_height == 0)
			return -1; // error
		int result = 2;
		
		if(i_imageview_width<i_origin_image_width&&i_imageview_height<i_origin_image_height)
		{
			// Integer division truncates, so these ratios are whole numbers: 640x480 gives 1, not
			// 1.33.
			long n_ratio_imageview=i_imageview_width/i_imageview_height;
			long n_ratio_origin=i_origin_image_width/i_origin_image_height;
			
			if(n_ratio_imageview>=n_ratio_origin)
			{
				int n_height_rate = i_origin_image_height/i_imageview_height;
				n_height_rate=n_height_rate/2*2;
				result = n_height_rate;
			}
			else
			{
				int n_width_rate = i_origin_image_width/i_imageview_width;
				n_width_rate=n_width_rate/2*2;
				result = n_width_rate;
			}
		}


		return result;
	}

	public static Bitmap getResizeBitmapForPlayList(ContentResolver resolver, Uri fileUri) {
		return getResizedBitmap(resolver, fileUri, PLAY_LIST_IMAGE_VIEW_WIDTH, PLAY_LIST_IMAGE_VIEW_HEIGHT);
	}

	/**
	 * Decodes the image at fileUri subsampled and scaled to the given size
	 * 
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getResizedBitmap(ContentResolver resolver, Uri fileUri, int width, int height) {

		// A null resolver or URI, or a non-positive size, returns null without opening anything.
		Bitmap resultimage = null;

		if (resolver != null && fileUri != null && width > 0 && height > 0)

		{
			BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
			try {
				InputStream is1 = resolver.openInputStream(fileUri);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only the image header to learn outWidth and outHeight. That
				// pass consumes the stream, so a second stream is opened for the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is1, null, options);
				StreamUtils.closeQuietly(is1);

				int rate = getResizeRate(width, height, options.outWidth, options.outHeight);

				if (rate == -1) {
					resultimage = null;
				} else {
					SLog.d("rate : ", String.valueOf(rate));
					// The sample size shrinks the decode to save memory. createScaledBitmap then
					// stretches the result to exactly width by height, ignoring the source aspect
					// ratio.
					mBitmapOptions.inSampleSize = rate;

					InputStream is2 = resolver.openInputStream(fileUri);
					Bitmap tempimage = BitmapFactory.decodeStream(is2, null, mBitmapOptions);
					StreamUtils.closeQuietly(is2);
					if (tempimage == null) {
						SLog.d("tempimage is null!!!");
					}

					resultimage = tempimage == null ? null : Bitmap.createScaledBitmap(tempimage, width, height, true);
					if (resultimage == null) {
						SLog.d("resultimage is null!!!");
					}
				}

			} catch (FileNotFoundException e) {
				SLog.wt("MpListActivity:onActivityResult:decodeStream failed", e);
				e.printStackTrace();
				resultimage = null;
			}
		}
		return resultimage;
	}

	/**
	 * Escapes single quotes for use in an SQLite string literal.
	 * 
	 * @param _value
	 * @return
	 */
	public static String convertStringToSQLiteFormat(String _value) {
		// Doubling each quote keeps a value inside a single-quoted SQLite literal; for example,
		// O'Neil becomes O''Neil, and null stays null.
		String rtn_value = null;
		if (_value == null)
			return rtn_value;

		rtn_value = _value.replace("'", "''");

		return rtn_value;
	}

	/**
	 * Restores single quotes escaped by convertStringToSQLiteFormat.
	 * 
	 * @param _value
	 * @return
	 */

	public static String convertSQLiteFormatToString(String _value) {
		String rtn_value = null;
		if (_value == null)
			return rtn_value;

		// Collapses each doubled quote back to one, so O''Neil returns to O'Neil.
		rtn_value = _value.replace("''", "'");

		return rtn_value;
	}

	/**
	 * Check if the current orientation is in landscape mode
	 * 
	 * @param context
	 * @return true if in landscape
	 */

	public static boolean isLandscape(Context context) {

		Configuration config = context.getResources().getConfiguration();

		// Only ORIENTATION_LANDSCAPE yields true; portrait, square and undefined all give false.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		} else if (config.orientation == Configuration.ORIENTATION_SQUARE) {
			return false;
		} else {
			return false;
		}

	}

	
	public static boolean isHaveSamsungApps(Context context){
		
		// When Config.VERSION_UP_CHECK is false, the package lookup is skipped and false is
		// returned.
		if ( Config.VERSION_UP_CHECK == false)
			return false;
		
		PackageInfo apps_info = null;
		try {
			// getPackageInfo throws NameNotFoundException when the package is not installed. The
			// empty catch leaves apps_info null, so the method returns false.
			apps_info= context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (apps_info != null)
			return true;
		
		return false;
	}


	public static int getOrientation(Context context) {

		// The context must be an Activity, or the cast throws ClassCastException. The value is one
		// of the Surface.ROTATION_* constants.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

		return display.getRotation();
	}

	/**
	 * getCurrentDate
	 * 
	 * @return
	 */
	public static String getCurrentDate() {

		// Five past three in the afternoon prints as "3:05PM". The output also depends on the
		// default locale.
		SimpleDateFormat fmt = new SimpleDateFormat("d/M/yy h:mma", Locale.getDefault());
		// writePreferenceUpdate stores this text as the last-update time.
		Date curDate = new Date();

		return fmt.format(curDate);
	}

	/**
	 * Stores the current date as the last update time
	 * 
	 * @param mode
	 */
	public void writePreferenceUpdate(int mode) {

		// Writes into the "MusicHub" preference file under a fixed key, and does nothing without a
		// context. commit writes synchronously, and its success flag is ignored.
		if (mContext != null) {
			SharedPreferences prefs = mContext.getSharedPreferences("MusicHub", mode);

			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("com.samsung.music.KEY_LAST_UPDATE", getCurrentDate());

			editor.commit();
		}

	}

	/**
	 * getPreferenceUpdate
	 * 
	 * @param mode
	 */

	public String readPreferenceUpdate(int mode) {

		// Returns null without a context, and "" when no update time was ever stored.
		if (mContext == null) {
			return null;
		}

		SharedPreferences prefs = mContext.getSharedPreferences("MusicHub", mode);

		return prefs.getString("com.samsung.music.KEY_LAST_UPDATE", "");

	}
	
	
	/**
	 * updatePreference
	 * 
	 * @param spKey
	 * @param spValue
	 * @param mode
	 */

	public void writePreference(String spKey, String spValue, int mode) {

		// Shares the "MusicHub" preference file with the update-time methods, so a caller passing
		// that fixed key overwrites the stored update time.
		if (mContext != null) {

			SharedPreferences prefs = mContext.getSharedPreferences("MusicHub", mode);

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(spKey, spValue);

			editor.commit();
		}
		
	}

	/**
	 * readPreferenece
	 * 
	 * @param stringId
	 * @param mode
	 */

	public String readPreference(String stringId, int mode) {

		// Unlike readPreferenceUpdate, a missing context yields "" rather than null, as does an
		// absent key.
		if (mContext == null) {
			return "";
		}

		SharedPreferences prefs = mContext.getSharedPreferences("MusicHub", mode);

		return prefs.getString(stringId, "");

	}

    /*
     * Input examples:
     * 2011-07-02
     * 2011-06-21T00:00:00Z
     * 2010-08-30T00:00:00.0Z
     */
    public static boolean compareDate(String date_sub) {
        // Returns true when the date is null, cannot be parsed, or lies before now. The full
        // pattern treats Z as a literal, so the time is read in the default time zone. Inputs with
        // fractional seconds or without a time fail that pattern and fall back to their first ten
        // characters as yyyy-MM-dd.
        if(date_sub!=null){
            Date today = new Date();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    		
    		Date myDate = null;
    		try {
    			myDate = sdf.parse(date_sub);
    		} catch (ParseException e) {
    			try {
    				// A date-only string, or one with ".0" before Z, lands here. A null from the
    				// helper means the text was too short or unparsable, and it counts as past.
    				myDate = getDateSubString(date_sub,0,10);
    				if(myDate == null) return true;
    			} catch (ParseException e1) {
    				e.printStackTrace();
    				return true;
    			}
    		}
            
            return today.after(myDate);
        }else{
            return true;
        }
    }
    
    /**
     * Returns null unless the string has at least end characters and the slice parses. Parse errors are
     * logged here rather than thrown.
     */
    private static Date getDateSubString(String date, int start, int end) throws ParseException{
    	Date myDate = null;
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	// Example: with start 0 and end 10, the string needs at least ten characters; a shorter
    	// one returns null without parsing.
    	if(date.length()>start && date.length()>=end){
			try {
				myDate =  sdf.parse(date.substring(start, end));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
    	return myDate;
    	
    }
    
    public static String  convertDateFormat(String date) {
		try {
			// On success, the yyyy-MM-dd prefix is rewritten in the locale's medium date style;
			// otherwise the original string is returned unchanged.
			Date myDate = getDateSubString(date,0,10); 
			if(myDate != null){
				DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.getDefault());
				date = df.format(myDate);
				
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return date;
		
	}
    
    public static String replaceString(String inString, String before, String after) {
    	// If inString, before or after is null, the NullPointerException is logged and inString is
    	// returned as given.
    	String resultString = inString; 
    	try {
    		resultString = inString.replace(before, after);
    		
    	} catch(NullPointerException e) {
    		e.printStackTrace();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	return resultString;
    }
    public static boolean isMusicHubTopActivity(Context context, boolean isCheckActivityName) {
        boolean isMusicHubTopActivity = false;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is requested, and the top activity of its first entry is
        // inspected.
        List<ActivityManager.RunningTaskInfo> rt = mActivityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo topTaskInfo = rt.get(0);  
        String runningTaskActivity = topTaskInfo.topActivity.toString();
        // The package name must contain the app package prefix. When isCheckActivityName is true,
        // the top component string must also contain "MusicHub"; the condition reads as
        // !isCheckActivityName || nameMatches.
        if(topTaskInfo.topActivity.getPackageName().contains("com.samsung.music")
        		&&!(isCheckActivityName&&!runningTaskActivity.contains("MusicHub"))) {
            isMusicHubTopActivity = true;
        }
        return isMusicHubTopActivity;
    }
    public static String getAncestorTag(Stack<String> tagStack, int depth) {
    	// Depth 0 is the top of the stack and depth 1 its parent. Example: a stack holding
    	// response, track, artist (bottom to top) with depth 1 returns "track"; a depth at or
    	// beyond the size returns null.
    	int size = tagStack.size();
    	if(size>=depth+1){
    		return tagStack.get(size-1-depth);
    	}else{
    		return null;
    	}
    }
    /**
     * Only elements named here are tracked on the tag stack; the repeated "tracks" collapses to
     * one set entry.
     */
    static String[] pushTags = new String[] { 
    	     "response",
    	     "track",
    	     "basketItems",
    	     "searchResults",
    	     "tracks",
    	     "basketItem",
    	     "searchResult",
    	     "chart",
    	     "oauth_request_token",
    	     "release",
    	     "chartItem",
    	     "oauth_access_token",
    	     "artist", 
    	     "taggedResults", 
    	     "locker", 
    	     "price", 
    	     "taggedItem", 
    	     "lockerReleases", 
    	     "formats", 
    	     "recommendations", 
    	     "lockerRelease",
    	     "format", 
    	     "recommendedItem", 
    	     "lockerTracks", 
    	     "label", 
    	     "basket", 
    	     "lockerTrack", 
    	     "tracks", 
    	     "amountDue",
    	     "downloadUrls", 
    	     "downloadUrl", 
    	     "cards", 
    	     "card", 
    	     "homescreen", 
    	     "releases", 
    	     "cardTypes",
    	     "cardtype", 
    	     "url"
    	     };
    static HashSet<String> pushTagsSet = null;
    public static void pushTagStack(Stack<String> tagStack, String tag) {
        
        // Builds the lookup set on first use, then pushes only whitelisted tags, so unlisted
        // elements leave the stack untouched.
        if (pushTagsSet == null) {
        	pushTagsSet = new HashSet<String>(pushTags.length);
            for (String _tag : pushTags) {
            	pushTagsSet.add(_tag);
            }
        }

        if (pushTagsSet.contains(tag)) {
            tagStack.push(tag);
        }
    }
    public static void popTagStack(Stack<String> tagStack, String tag) {
        
        // Pops only for whitelisted tags, mirroring pushTagStack so matched start and end tags
        // keep the stack balanced. pushTagsSet is null until pushTagStack has run once, so calling
        // this first throws NullPointerException.
        if (pushTagsSet.contains(tag)) {
            tagStack.pop();
        }
    }
    
    public static boolean isNewVolumeConcept() {

    	// Always returns true; the product list read here does not affect the result.
    	String[] products = BUILD_PRODUCT;
    	return true;
	}
    
    public static int getDefaultThumbnailSmallResourceId(int defaultThumbnailResourceId) {
    	// Passing -1 advances the shared rotating index and uses it; any other value is used as
    	// the index directly and must be 0 to 4. Example: index 4 becomes 5, and 5 % 5 gives 0.
    	int resourceIdIndex = 0;
    	
    	// if parameter value is -1, it will change default album thumbnail id
    	if( defaultThumbnailResourceId == -1 ) {
    		mDefaultThumbnailResourceIdIndex++;
    		mDefaultThumbnailResourceIdIndex %= mDefaultThumbnailSmallResourceId.length;
    		resourceIdIndex = mDefaultThumbnailResourceIdIndex;
    	} else {
    		resourceIdIndex = defaultThumbnailResourceId;
    	}

    	return mDefaultThumbnailSmallResourceId[resourceIdIndex];
    }
    
    public static int getDefaultThumbnailMiddleResourceId(int defaultThumbnailResourceId) {
    	// Same rule and same shared counter as the small variant. For a matching pair, a caller
    	// takes an index from getDefaultThumbnailResourceIdIndex and passes it to both getters.
    	int resourceIdIndex = -1;
    	
    	// if parameter value is -1, it will change default album thumbnail id
    	if( defaultThumbnailResourceId == -1 ) {
    		mDefaultThumbnailResourceIdIndex++;
    		mDefaultThumbnailResourceIdIndex %= mDefaultThumbnailMiddleResourceId.length;
    		resourceIdIndex = mDefaultThumbnailResourceIdIndex;
    	} else {
    		resourceIdIndex = defaultThumbnailResourceId;
    	}

    	return mDefaultThumbnailMiddleResourceId[resourceIdIndex];
    }
    
    public static int getDefaultThumbnailResourceIdIndex() {
    	
		// Advances and returns the shared index, wrapping from 4 back to 0.
		mDefaultThumbnailResourceIdIndex++;
		mDefaultThumbnailResourceIdIndex %= mDefaultThumbnailMiddleResourceId.length;
		
		return mDefaultThumbnailResourceIdIndex;
	}
    /**
     * Cached screen mode, computed once per process by the first call that has a context.
     */
    private static int mScreenMode = SCREEN_NOT_DEFINED;
    public static int getDeviceScreenConfiguration(Context ctx) {
    	
    	// Once cached, later calls return the mode even for a null ctx. A null ctx before caching
    	// returns SCREEN_NOT_DEFINED without caching anything.
    	if( mScreenMode != SCREEN_NOT_DEFINED || ctx == null) return mScreenMode;
    	
    	Configuration configuration = ctx.getResources().getConfiguration();
        
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
    	
    	// Only an extra-large layout maps to XLARGE_SCREEN; large and every other size map to
    	// LARGE_SCREEN.
    	if( (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE ) {
    		mScreenMode = LARGE_SCREEN;
    	} else if( (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ) {
    		mScreenMode = XLARGE_SCREEN;
    	} else {
    		
    		// other screen sizes are treated as large
    		mScreenMode = LARGE_SCREEN;
    	}
    	
    	return mScreenMode;
    }
    public static int getSplitViewWidth(Context ctx) {

    	int width;
        // Extra-large screens get 356 in landscape and 315 in portrait; all other screens get 226.
        if (Utils.getDeviceScreenConfiguration(ctx) == Utils.XLARGE_SCREEN) {
	        if(Utils.isLandscape(ctx)) {
	        	width = 356;
	        } else {
	        	width = 315;
	        }
        } else {
        	width = 226;
        }
        
        return width;
    }
    public static void makeUserCustomArray( String src, 
    							   			int[] des,
    							   			int count )
    {
    	// Fills exactly count slots from the "|"-separated numbers, padding with 0 when tokens run
    	// out and ignoring extra tokens. Example: "3|7" with count 4 gives {3, 7, 0, 0}. des needs
    	// at least count slots, and a non-numeric token throws NumberFormatException.
    	StringTokenizer strToken = new StringTokenizer(src, "|");

    	for( int i=0; i<count; i++ )
    	{
    		if( strToken.hasMoreElements() )
    		{
	    		String number = strToken.nextElement().toString();
	    		des[i] = Integer.parseInt(number);
    		}
    		else
    		{
    			des[i] = 0;
    		}
    	}
    }
    public static String percentEncode(String value) {
        try {
            // URLEncoder applies form encoding in UTF-8. The replacements then write a space as
            // %20 instead of + and encode "*" as %2A. Example: "a b*" becomes "a+b*", then
            // "a%20b%2A". Null gives "".
            return value == null ? "" :
                   URLEncoder.encode(value, "utf-8").
                              replace("+", "%20").
                              replace("*", "%2A").
                              replace("~", "%7E");
        } catch (UnsupportedEncodingException wow) {
            throw new RuntimeException(wow.getMessage(), wow);
        }
    }
    /**
     * Read once when the class loads, so later changes to the external storage path are not picked
     * up.
     */
    private static String mStorageDirectory = Environment.getExternalStorageDirectory().toString();
    public static boolean checkLowStorageforMedia(Context context) {
        StatFs tStats = null;
        boolean result = false;
        try {
            tStats = new StatFs(mStorageDirectory);
            long availSpace = -1L;
            // Both factors are widened to long before multiplying, so large volumes do not
            // overflow int.
            availSpace = (long) tStats.getAvailableBlocks()
                    * (long) tStats.getBlockSize();
            // Below 10 MB free, a toast is shown and false is returned; true means there is enough
            // space.
            if( availSpace< LOW_STORAGE_THRESHOLD_THUMBNAIL ){
                Toast.makeText(context, context.getString(R.string.notice_low_storage), Toast.LENGTH_LONG).show();
            }
            else{
                result = true;
            }
        } catch (java.lang.RuntimeException ex) {
            // StatFs failures are printed to standard output, and the method returns false.
            System.out
                    .println(" checkLowStorageforMedia() for "
                            + mStorageDirectory + " : " 
                            + ex.toString());
        }
		return result;
    }

}
