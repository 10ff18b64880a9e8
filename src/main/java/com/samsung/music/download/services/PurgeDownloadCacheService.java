/*
 * Deletes cached download side files, whose names end in .sbb, .id3v1 or .id3v2, from the app
 * cache directory on the IntentService worker thread. The purge.cache.all action removes every
 * matching file. The purge.cache.single action removes only those whose name starts with the KID
 * extra, or with the MID extra when KID is missing or blank. Directories are skipped, and a null
 * intent or any other action deletes nothing.
 */
package com.samsung.music.download.services;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FilenameFilter;

public class PurgeDownloadCacheService extends IntentService {

	public PurgeDownloadCacheService() {
		// default constructor
		super(PurgeDownloadCacheService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final String dir = getApplicationContext().getCacheDir().getAbsolutePath();

		// The filter applies to both actions, so files with any other extension are never removed.
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(final File dir, final String name) {
				return name.endsWith(".sbb") || name.endsWith(".id3v1") || name.endsWith(".id3v2");
			}
		};

		File cacheDir = null;
		if (intent != null) {
			String action = intent.getAction();
			if (action.equals("com.samsung.music.download.action.purge.cache.all")) {
				cacheDir = new File(dir);
				if (cacheDir != null && cacheDir.exists()) {
					for (File file : cacheDir.listFiles(filter)) {
						if (!file.isDirectory()) {
							// A file that fails to delete stays in place and the loop moves on.
							file.delete();
						}
					}
				} else {
					return;
				}
			} else if (action.equals("com.samsung.music.download.action.purge.cache.single")) {
				String tempId = intent.getStringExtra("KID");

				// e.g. a KID of "  " trims to empty, so MID is used; if MID is also missing or
				// blank, the method returns without deleting.
				if (tempId == null || tempId.trim().length() == 0) {
					tempId = intent.getStringExtra("MID");
				}

				if (tempId != null && tempId.trim().length() > 0) {
					cacheDir = new File(dir);
					if (cacheDir != null && cacheDir.exists()) {
						for (File file : cacheDir.listFiles(filter)) {
							if (!file.isDirectory()) {
								// Matching is by name prefix, so an id of 12 also matches files
								// named for 123.
								if (file.getName().startsWith(tempId)) {
									file.delete();
								}
							}
						}
					}
				} else {
					return;
				}
			} else if (action.equals("com.samsung.music.download.action.purge.cache.multi")) {

			}
		}
	}

}
