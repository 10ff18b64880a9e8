package com.samsung.music.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space of the app's external storage.
 */
public class StorageManager {

	private final Context mContext;

	public StorageManager(Context context) {
		mContext = context;
	}

	/** Bytes available on the external storage (0 when it is not mounted). */
	public long getAvailableExternalMemorySize() {
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				return 0;
			File dir = mContext.getExternalFilesDir(null);
			if (dir == null)
				dir = Environment.getExternalStorageDirectory();
			return new StatFs(dir.getPath()).getAvailableBytes();
		} catch (Exception e) {
			Logger.error(e);
			return 0;
		}
	}
}
