// Stand-in for the Samsung hub framework's DataUtils (com.sec.everglades.util.DataUtils), which no
// Maven registry serves. Intent extras between the hub and the app travel either plain or encoded
// (PREFIX + URL-safe Base64 of the UTF-8 text); decode/normalize accept both, ints pass as they are
// and anything negative means "none" (-1).
package com.sec.everglades.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DataUtils {
	private static final String PREFIX = "b64:";
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

	public static String encode(String value) {
		if (value == null) {
			return null;
		}
		return PREFIX + Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), FLAGS);
	}

	/** Plain values (no prefix) and values that are not valid Base64 come back unchanged. */
	public static String decode(String value) {
		if (value == null || !value.startsWith(PREFIX)) {
			return value;
		}
		try {
			return new String(Base64.decode(value.substring(PREFIX.length()), FLAGS),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return value;
		}
	}

	/** Decodes and trims; null stays null. */
	public static String decodeString(String value) {
		String decoded = decode(value);
		return decoded == null ? null : decoded.trim();
	}

	public static String normalizeString(String value) {
		return decodeString(value);
	}

	public static int decodeInt(int value) {
		return value < 0 ? -1 : value;
	}

	public static int normalizeInt(int value) {
		return decodeInt(value);
	}

	public static int convert(int value) {
		return decodeInt(value);
	}
}
