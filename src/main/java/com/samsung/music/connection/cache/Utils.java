package com.samsung.music.connection.cache;

import android.os.Build;

/**
 * Platform-version checks for the connection and cache code.
 */
public class Utils {
	/** True on Android 4.4 (KitKat) and later. */
	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
