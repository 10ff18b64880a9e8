package com.samsung.music.download.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Where downloads and lyrics are kept, and checks of the external storage before a download.
 */
public class StorageUtils {
	/** Folder of downloaded songs, with a trailing "/" (callers append file names directly). */
	public static final String FILE_ROOT = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/Samsungmusic/";
	/** Hidden folder of cached lyric files, beside the songs. */
	public static final String LYLICS_ROOT = FILE_ROOT + ".lyrics/";

	private static final long LIMIT_200MB = 200L * 1024 * 1024;

	/** True when external storage is mounted, even read-only. */
	public static boolean isSDCardPresent() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/** True when storage is mounted writable and the download folder exists or can be made. */
	public static boolean isSdCardWrittenable() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return false;
		File root = new File(FILE_ROOT);
		return (root.isDirectory() || root.mkdirs()) && root.canWrite();
	}

	/** Free bytes on the storage that holds FILE_ROOT, 0 when it cannot be read. */
	public static long getAvailableStorage() {
		try {
			File root = new File(FILE_ROOT);
			while (root != null && !root.exists())
				root = root.getParentFile();
			if (root == null)
				return 0;
			StatFs stat = new StatFs(root.getPath());
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/** True when at least 200 MB are free, the least a download cart may start with. */
	public static boolean checkAvailableStorageLimit200MB() {
		return getAvailableStorage() >= LIMIT_200MB;
	}
}
