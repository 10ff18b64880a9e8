package com.samsung.music.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.samsung.music.model.entry.ArtistEntry;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Helpers for number formatting, loose string-to-value conversion, URL encoding and trimming file
 * names.
 */
public class StringUtils {

	// 숫자를 콤마표시하여 String으로 반환
	public static String convertNumer(int number) {
		// Groups by thousands using the default locale's separator, e.g. 1234567 gives "1,234,567"
		// and 0 gives "0".
		DecimalFormat df = new DecimalFormat("#,##0");

		return df.format(number);
	}
	
	// 넘어온 문자열이 "true" 인지를 boolean type 으로 반환
	public static boolean convertBolType(String type) {
		return !TextUtils.isEmpty(type) && (type.equals("true")) ? true : false;
	}
	
	// 넘어온 문자열을 boolean type 으로 반환 (여러가지 상태로 들어오는 경우)
	public static boolean convertDbBolType(String type) {
		// Only the exact text "true" or "1" counts as true; null, empty, "TRUE" or "0" give false.
		return !TextUtils.isEmpty(type) && (type.equals("true") || "1".equals(type)) ? true : false;
	}
	
	// 넘어온 타입이 int 타입인 경 사용하기 위한 boolean type
	public static boolean convertBoolean(int type) {
		return (type != 0) ? true : false;
	}

	// String 타입을 int 타입으로 변환한 경 사용
	public static Integer convertInt(String number) {
		try {
			// Null, empty or the literal text "null" give 0, and unparseable text is logged and
			// also gives 0.
			Integer iNum = (TextUtils.isEmpty(number) || number.equals("null")) ? 0
					: Integer.parseInt(number);

			return iNum;
		} catch (Exception e) {
			Logger.error(e);
			
			return 0;
		}
	}

	// 문자열 변경
	public static String changeChar(String str, String oldStr, String newStr) {
		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			// oldStr must occur in str. Everything from its last occurrence onward is replaced,
			// e.g. ("a.b.mp3", ".mp3", ".txt") gives "a.b.txt".
			int idx = str.lastIndexOf(oldStr);
			String strRet = new StringBuilder(str.substring(0, idx)).append(
					newStr).toString();
			return strRet;
		}
	}

	// 문자열 연결
	public static String appendString(String str1, String str2) {
		// String.valueOf turns a null str1 into "null".
		StringBuilder sb = new StringBuilder(String.valueOf(str1)).append(str2);
		return sb.toString();
	}

	// String 타입을 Long 타입으로 변환하여 반환할 경 사용
	public static Long convertLong(String number) {
		return !TextUtils.isEmpty(number) ? Long.parseLong(number) : 0L;
	}

	// get 방식으로 문자열을 전달할 경 필요
	public static String incodingToUTF8(String str) {
		String temp = ""; 

		try {
			// Spaces are removed, not encoded, so "a b" becomes "ab". Null gives "".
			temp = (str == null) ? "" : URLEncoder.encode(str.trim().replace(" ", ""), "utf-8");
		} catch (Exception e) {
			Logger.error(e);
		}

		return temp;
	}

	// get 방식으로 문자열을 전달할 경 필요
	public static String makeURLEncoder(String str) {
		String temp = "";

		try {
			// URLEncoder writes a space as "+", which is turned into "%20", so "a b" becomes
			// "a%20b". A literal "+" was already encoded as "%2B" and is not affected.
			temp = (str == null) ? "" : URLEncoder.encode(str, "utf-8").trim().replace("+", "%20");
		} catch (Exception e) {
			Logger.error(e);
		}

		return temp;
	}

	// 문자열의 길이
	public static int getByteLength(String str) {
		int result = 0;
		try {
			// Counts EUC-KR bytes: Hangul takes 2 and ASCII takes 1, so "가a" gives 3. Null input
			// is logged and gives 0.
			result = str.getBytes("EUC-KR").length;
		} catch (Exception e) {
			Logger.error(e);
		}

		return result;
	}
	
	// 여러 가수들을 " & "를 연결하여 string으로 반환할 경우
	public static String convertStrArtistNames(ArrayList<ArtistEntry> arr) {
		if(arr != null) {
			StringBuilder sb = new StringBuilder();
			for (ArtistEntry artistEntry : arr) {
				String name = artistEntry.getName();
				if(!TextUtils.isEmpty(name)) {
					// Every name is followed by " & ", the last one included. Null or empty names
					// are skipped.
					sb.append(name + " & ");
				}					
			}
			return sb.toString();
		}
		return "";
	}
	
	public static String subStringDownloadFileName(String filename) {
		String strMusicFilePath = null;
		if(TextUtils.isEmpty(filename)) {
			return null;
		}
		// Cuts by position. filename must start with the external storage path plus "/musicbox/".
		// Without ".mp3", substring throws and "" is returned.
		int first = (Environment.getExternalStorageDirectory() + "/musicbox/").length();
		int endX = filename.indexOf(".mp3");
		Logger.i("dance", "first :" + first + " , end :" + endX + ", realPath :" + filename);
		strMusicFilePath = "";
		try {
			strMusicFilePath = filename.substring(first, endX);
			Logger.i("dance", "result :" + strMusicFilePath);
		} catch (Exception e) {
			Logger.error(e);
		}
		
		return strMusicFilePath;
	}

	public static String subStringDancingFileName(String filename) {
		String strMusicFilePath = null;

		if (TextUtils.isEmpty(filename)) {
			return null;
		}

		int extListStartIdx = 0;
		int endIdx = 0;
		int end1 = filename.indexOf(".sbb");
		int end2 = filename.indexOf(".mp3");
		int end3 = filename.indexOf(".flac");

		// Extensions are checked in the order .sbb, .mp3, .flac, and an index of 0 does not count.
		// The result keeps any directory part.
		if (end1 > 0) {
			endIdx = end1;
		} else if (end2 > 0) {
			endIdx = end2;
		} else if (end3 > 0) {
			endIdx = end3;
		} else {
			return null;
		}

		try {
			strMusicFilePath = filename.substring(extListStartIdx, endIdx);
			Logger.i("dance", "result :" + strMusicFilePath);
		} catch (Exception e) {
			Logger.error(e);
		}

		return strMusicFilePath;
	}

	public static String getArrayToStringComma(ArrayList<String> arrStr) {
		String returnStr = "";
		// A null list throws. An empty list gives "".
		int cnt = arrStr.size();
		for (int i = 0; i < cnt; i++) {
			if (i == 0) {
				returnStr = arrStr.get(i);
			} else {
				returnStr = new StringBuilder(String.valueOf(returnStr)).append(",").append(
						arrStr.get(i)).toString();
			}
		}
		return returnStr;
	}
	

	/**
	 * txt 문자열에  wantMaxByte 만큼의 길이를 만들어서 <br>
	 * reduceString 생략표시를 정중앙에 들어가도록 해준다.
	 * @param txt
	 *            원본 문자 [type : String]
	 * @param reduceString
	 *            생략 표현 문자 [type : String]
	 * @param wantMaxByte
	 *            원하는 길이 [type : int]
	 * @return String 값
	 */
	public static String stringReduce(String txt, String reduceString, int wantMaxByte)
	{
		// "1" and "2" are returned as result codes, not as text.
		if (txt == null || wantMaxByte == 0)
			return "1";

		if (reduceString.length() >= wantMaxByte)
			return "2";

		// Text shorter than wantMaxByte comes back unchanged. Text of exactly wantMaxByte is still
		// rebuilt.
		if (txt.length() < wantMaxByte || txt.length() <= reduceString.length())
			return txt;

		String retPreFix = "";
		String retPosFix = "";
		String retStr = "";
		// Example: txt "abcdefghij", reduceString "..", wantMaxByte 8 gives (8-2)/2 = 3, prefix
		// "abc", suffix substring(5, 8) = "fgh", result "abc..fgh". The suffix ends at
		// wantMaxByte, not at the end of txt.
		int txtDviLength = (wantMaxByte - reduceString.length()) / 2;

		retPreFix = txt.substring(0, txtDviLength);
		retPosFix = txt.substring(txtDviLength + reduceString.length(), wantMaxByte);
		retStr = retPreFix + reduceString + retPosFix;

		return retStr;
	}
}
