/*
 * Wraps one preferences store named PREF_DOWNLOADER to save, read and delete a single download DTO
 * string under one fixed key.
 */
package com.samsung.music.common.pref;

import android.content.Context;

public class DownloaderPrefManager {

	private SharedPrefrenceManager mPref;

	public static final String DOWNLOAD_DTO_STRING = "DOWNLOAD_DTO_STRING";

	private static final String PREF_DOWNLOADER = "PREF_DOWNLOADER";

	public DownloaderPrefManager(Context context) {
		mPref = new SharedPrefrenceManager(context, PREF_DOWNLOADER);
	}

	public void setDownloadDTO(String value) {
		mPref.savePref(DOWNLOAD_DTO_STRING, value);
	}

	public String getDownloadDTO() {
		// Passes null as the fallback value for when the key holds nothing.
		return mPref.loadStringPref(DOWNLOAD_DTO_STRING, null);
	}

	public void delDownloadDTO() {
		mPref.remove(DOWNLOAD_DTO_STRING);
	}

}
