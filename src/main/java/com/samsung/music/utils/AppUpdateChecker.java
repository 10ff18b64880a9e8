package com.samsung.music.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.music.bo.ConfigPrefManager;

/**
 * Tells the open screens whether a newer version of this app exists: it compares the installed
 * version name with the latest one the server's config announced, and broadcasts the result
 * (action ACTION_UPDATE_EXIST; extras update, version, appInfo, versionCode).
 */
public class AppUpdateChecker {

	public static final String ACTION_UPDATE_EXIST = "com.samsung,music.update.exist";

	private static AppUpdateChecker instance;
	private final Context mContext;

	private AppUpdateChecker(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized AppUpdateChecker getInstance(Context context) {
		if (instance == null)
			instance = new AppUpdateChecker(context);
		return instance;
	}

	public void checkUpdate() {
		String latest = new ConfigPrefManager(mContext).loadLastVersionName();
		String installed = "";
		try {
			installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Logger.error(e);
		}
		Intent intent = new Intent(ACTION_UPDATE_EXIST);
		intent.putExtra("update", !TextUtils.isEmpty(latest) && compare(latest, installed) > 0);
		intent.putExtra("version", latest);
		intent.putExtra("appInfo", mContext.getPackageName());
		intent.putExtra("versionCode", latest);
		mContext.sendBroadcast(intent);
	}

	/** Compares dotted version names number by number ("3.10" > "3.9"). */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(x, i) - num(y, i);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int num(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].replaceAll("[^0-9]", "")) : 0;
		} catch (Exception e) {
			return 0;
		}
	}
}
