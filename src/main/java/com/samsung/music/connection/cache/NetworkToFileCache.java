package com.samsung.music.connection.cache;

import android.content.Context;

import com.samsung.music.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Remembers when each API response was last fetched from the network, one small file per cache
 * name in the app's cache folder, so RequestApiBO can serve Volley's cached copy while it is
 * fresh.
 */
public class NetworkToFileCache {
	private static final String DIR = "api_cache_time";

	private static File getTimeFile(Context context, String cacheName) {
		File dir = new File(context.getCacheDir(), DIR);
		if (!dir.isDirectory())
			dir.mkdirs();
		return new File(dir, cacheName);
	}

	/** Records now as the fetch time of cacheName. */
	public static void saveChacheTime(Context context, String cacheName) {
		if (context == null || cacheName == null)
			return;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getTimeFile(context, cacheName));
			out.write(Long.toString(System.currentTimeMillis()).getBytes("UTF-8"));
		} catch (IOException e) {
			Logger.error(e);
		} finally {
			close(out);
		}
	}

	/**
	 * True when cacheName was fetched less than cacheTime minutes ago; false when it never was,
	 * the record is unreadable or the clock went back before it.
	 */
	public static boolean isCacheTimeCheck(Context context, int cacheTime, String cacheName) {
		if (context == null || cacheName == null)
			return false;
		File file = getTimeFile(context, cacheName);
		if (!file.isFile())
			return false;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buf = new byte[32];
			int len = in.read(buf);
			if (len <= 0)
				return false;
			long age = System.currentTimeMillis() - Long.parseLong(new String(buf, 0, len, "UTF-8").trim());
			return age >= 0 && age < cacheTime * 60L * 1000L;
		} catch (IOException | NumberFormatException e) {
			Logger.error(e);
			return false;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Logger.error(e);
			}
		}
	}
}
