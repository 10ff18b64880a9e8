package com.samsung.music.utils;

import android.content.SharedPreferences;

/**
 * Base of the preference helpers: subclasses open {@link #prefs}; each getter returns the given
 * default when the key is absent, each setter writes one key at once.
 */
public class SharedPrefHelper {

	/** Public: screens register change listeners on it. */
	public SharedPreferences prefs;

	public String getSharedPreferences(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public boolean getSharedPreferences(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getSharedPreferences(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getSharedPreferences(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public void setSharedPreferences(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void setSharedPreferences(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void setSharedPreferences(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void setSharedPreferences(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
