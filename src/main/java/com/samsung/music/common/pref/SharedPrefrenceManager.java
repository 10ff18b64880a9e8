package com.samsung.music.common.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named, private SharedPreferences store. Absent keys read as "", 0, 0L or false unless the
 * caller passes its own default. Each save/remove/clear commits at once and reports success.
 */
public class SharedPrefrenceManager {

	private final SharedPreferences mPref;

	public SharedPrefrenceManager(Context context, String name) {
		mPref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean savePref(String key, String value) {
		return mPref.edit().putString(key, value).commit();
	}

	public boolean savePref(String key, boolean value) {
		return mPref.edit().putBoolean(key, value).commit();
	}

	public boolean savePref(String key, int value) {
		return mPref.edit().putInt(key, value).commit();
	}

	public boolean savePref(String key, long value) {
		return mPref.edit().putLong(key, value).commit();
	}

	public String loadStringPref(String key) {
		return loadStringPref(key, "");
	}

	public String loadStringPref(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public boolean loadBoolPref(String key) {
		return loadBoolPref(key, false);
	}

	public boolean loadBoolPref(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public int loadIntPref(String key) {
		return loadIntPref(key, 0);
	}

	public int loadIntPref(String key, int defValue) {
		return mPref.getInt(key, defValue);
	}

	public long loadLongPref(String key) {
		return loadLongPref(key, 0L);
	}

	public long loadLongPref(String key, long defValue) {
		return mPref.getLong(key, defValue);
	}

	/** User permission (ticket right): 0 = none until the server's value is saved. */
	public int loadUserPermissionPref(String key) {
		return loadIntPref(key, 0);
	}

	/** A date kept as text; "" until one is saved. */
	public String loadLastLoginDate(String key) {
		return loadStringPref(key, "");
	}

	public boolean saveLastLoginDate(String key, String date) {
		return savePref(key, date);
	}

	public boolean removeLastLoginDate(String key) {
		return remove(key);
	}

	public boolean contains(String key) {
		return mPref.contains(key);
	}

	public boolean remove(String key) {
		return mPref.edit().remove(key).commit();
	}

	public boolean clearPref() {
		return mPref.edit().clear().commit();
	}
}
