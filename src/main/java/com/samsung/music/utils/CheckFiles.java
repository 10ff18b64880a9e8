package com.samsung.music.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.lyric.LyricManager;
import com.samsung.music.model.entry.SongEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

public class CheckFiles {
	public static final int URL_TYPE_CURRENTCHART = 0;

	public static final int URL_TYPE_GENRE_CHART = 1;

	public static final int URL_TYPE_GENRE_NEW = 2;

	public static final int URL_TYPE_ARTIST = 3;

	public static final int URL_TYPE_ALBUM = 4;

	public static final int URL_TYPE_NEWALBUMS = 5;

	public static final int URL_TYPE_MV_NEW = 6;

	public static final int URL_TYPE_MV_BEST = 7;

	public static final int URL_TYPE_NEW_CURRENTCHART = 8;

	public static final int URL_TYPE_LOGIN = 9;

	public static final int URL_TYPE_EVENT_INFO = 10;

	// Characters stripped from generated file names
	private String[] exeptionCharater = new String[] { "\u0001", "\u0002", "\u0003", "\u0004", "\u0005",
			"\u0006", "\u0007", "\b", "  ", "\u000b", "\f", "\u000e", "\u000f", "\u0010", "\"", "*", "/", ":", "<", ">",
			"?", "\\", "|" };

	public File checkCacheFile(File _root, int _type) {
		String strCacheFile = null;
		File cacheFile = null;

		switch (_type) {
		case URL_TYPE_EVENT_INFO:
			strCacheFile = "EVENT.cch";
			Logger.e("M", "strCacheFile = " + strCacheFile);
			cacheFile = new File(_root, strCacheFile);
			break;
		default:
			break;
		}
		return cacheFile;
	}

	public File checkCacheFile(File _root, String _strUrl, int _type) {
		String[] tempStringArray;
		String strCacheFile = null;
		File cacheFile = null;

		if (null == _strUrl) {
			cacheFile = checkCacheFile(_root, _type);
		} else {
			switch (_type) {
			case URL_TYPE_CURRENTCHART:
				tempStringArray = _strUrl.split("realtime/");
				tempStringArray = tempStringArray[1].split("songs/");
				strCacheFile = tempStringArray[0];
				strCacheFile += tempStringArray[1];

				if (strCacheFile.contains("?"))
					strCacheFile = strCacheFile.replace("?", "");
				strCacheFile = strCacheFile.replace("/", "");
				strCacheFile += ".cch";

				Logger.e("M", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);
				break;

			case URL_TYPE_NEW_CURRENTCHART:
				SimpleDateFormat tempSdf2 = new SimpleDateFormat("yyyyMMddHH");
				Calendar cal = java.util.Calendar.getInstance();
				String strCurrentDate = tempSdf2.format(cal.getTime());

				strCacheFile = "CC";
				strCacheFile += strCurrentDate;
				strCacheFile += ".cch";

				Logger.e("G", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);

				break;

			case URL_TYPE_GENRE_CHART:
				tempStringArray = _strUrl.split("recent/");
				strCacheFile = tempStringArray[1].split("/weekly")[0];

				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHH");
				Calendar cal1 = java.util.Calendar.getInstance();
				String strCurrentDate1 = sdf1.format(cal1.getTime());

				strCacheFile += strCurrentDate1;
				strCacheFile += "C";
				strCacheFile += ".cch";

				Logger.e("G", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);
				break;

			case URL_TYPE_GENRE_NEW:
				tempStringArray = _strUrl.split("songs/");
				tempStringArray = tempStringArray[1].split("/xml/");
				strCacheFile = tempStringArray[0];
				tempStringArray = tempStringArray[1].split("=");

				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHH");
				Calendar cal2 = java.util.Calendar.getInstance();
				String strCurrentDate2 = sdf2.format(cal2.getTime());

				strCacheFile += strCurrentDate2;
				strCacheFile += "N";
				strCacheFile += tempStringArray[1];
				strCacheFile += ".cch";

				Logger.e("G", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);

				break;

			case URL_TYPE_ARTIST:
				tempStringArray = _strUrl.split("artists/");
				strCacheFile = tempStringArray[1].split("/")[0];

				SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMddHH");
				Calendar cal3 = java.util.Calendar.getInstance();
				String strCurrentDate3 = sdf3.format(cal3.getTime());

				strCacheFile += strCurrentDate3;
				strCacheFile += ".cch";

				Logger.e("G", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);

				break;

			case URL_TYPE_ALBUM:
				tempStringArray = _strUrl.split("albums/");
				strCacheFile = tempStringArray[1];

				SimpleDateFormat sdf4 = new SimpleDateFormat("yyyyMMddHH");
				Calendar cal4 = java.util.Calendar.getInstance();
				String strCurrentDate4 = sdf4.format(cal4.getTime());

				strCacheFile += strCurrentDate4;
				strCacheFile += ".cch";

				Logger.e("G", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);

				break;

			case URL_TYPE_NEWALBUMS:
				SimpleDateFormat sdf5 = new SimpleDateFormat("yyyyMMddHH");
				Calendar cal5 = java.util.Calendar.getInstance();
				String strCurrentDate5 = sdf5.format(cal5.getTime());

				strCacheFile = "NA";
				strCacheFile += strCurrentDate5;
				strCacheFile += ".cch";

				Logger.e("G", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);

				break;

			case URL_TYPE_MV_NEW:
				SimpleDateFormat sdf6 = new SimpleDateFormat("yyyyMMddHH");
				Calendar cal6 = java.util.Calendar.getInstance();
				String strCurrentDate6 = sdf6.format(cal6.getTime());

				strCacheFile = "NMV";
				strCacheFile += strCurrentDate6;
				tempStringArray = _strUrl.split("total/");
				tempStringArray = tempStringArray[1].split("/");
				strCacheFile += tempStringArray[0];
				strCacheFile += ".cch";

				Logger.e("G", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);

				break;

			case URL_TYPE_MV_BEST:
				SimpleDateFormat sdf7 = new SimpleDateFormat("yyyyMMdd");
				Calendar cal7 = java.util.Calendar.getInstance();
				String strCurrentDate7 = sdf7.format(cal7.getTime());

				strCacheFile = "BMV";
				strCacheFile += strCurrentDate7;
				tempStringArray = _strUrl.split("weekly/");
				tempStringArray = tempStringArray[1].split("/");
				strCacheFile += tempStringArray[0];
				strCacheFile += ".cch";

				Logger.e("G", "strCacheFile = " + strCacheFile);
				cacheFile = new File(_root, strCacheFile);
				break;

			}
		}

		return cacheFile;
	}

	public File getDestFile(String MP3OrDRM, String strKID,
			String strArtistName, String strSongTitle) {
		File destFile;
		String strSDDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File sdCard = new File(strSDDir + "/Music/Samsungmusic");

		if (!sdCard.exists() || !sdCard.canWrite()) {
			sdCard.mkdir();
		}
		String strFileName = strArtistName + "-" + strSongTitle + MP3OrDRM;
		if (strFileName.contains(":")) {
			strFileName = strFileName.replace(":", "-");
		}
		if (strFileName.contains("/")) {
			strFileName = strFileName.replace("/", "-");
		}

		for (String exeption : exeptionCharater) {
			strFileName = strFileName.replace(exeption, "");
		}
		destFile = new File(strSDDir + "/Music/Samsungmusic" + "/", strFileName);
		Logger.i("DN", "Returning destFile = " + destFile.getAbsolutePath());
		return destFile;
	}

	public String getDestStreamCacheTmpFileName(String strKID, Context ctx) {
		String strSDDir = ctx.getExternalCacheDir().getAbsolutePath();
		File sdCard = new File(strSDDir);

		if (!sdCard.exists() || !sdCard.canWrite()) {
			sdCard.mkdirs();
		}

		String strFileName = strKID + ".sbsm";

		return strSDDir + "/." + strFileName;

	}

	public static String getLyricCached(String lyricName) {
		File mp3LyricFile = new File(StorageUtils.LYLICS_ROOT, lyricName);

		if (mp3LyricFile.exists() && mp3LyricFile.length() >= 5) {
			String mp3Lyric = "";
			try {
				FileReader fr = new FileReader(mp3LyricFile);
				BufferedReader br = new BufferedReader(fr);

				int c;
				while ((c = br.read()) != -1) {
					mp3Lyric += (char) c;
					mp3Lyric += br.readLine();
					mp3Lyric += '\n';
				}

				fr.close();
				return mp3Lyric;

			} catch (FileNotFoundException e) {
				Logger.error(e);
			} catch (IOException e) {
				Logger.error(e);
			}
			return "";
		}

		return null;
	}

	public void checkAndDownloadLyric(Context ctx, String lyricKey,
			String strFilePath, String strSDCardPath) {
		try {
			File lyricFolder = new File(StorageUtils.LYLICS_ROOT);
			if (!lyricFolder.exists() || !lyricFolder.canWrite()) {
				lyricFolder.mkdir();
			}

			String strLyrics = null;
			String strSyncLyrics = null;
			String strLyricsFileName = null;
			int insertIndex = 0;

			int insertTmpIndex = strFilePath.indexOf(".sbb");
			int insertMp3Index = strFilePath.indexOf(".mp3");
			int insertMqsIndex = strFilePath.indexOf(".flac");
			if (insertTmpIndex > 0) {
				insertIndex = insertTmpIndex;
				strLyrics = strFilePath.replace(".sbb", ".txt");
				strFilePath.replace(".sbb", ".ass");
			} else if (insertMp3Index > 0) {
				insertIndex = insertMp3Index;
				strLyrics = strFilePath.replace(".mp3", ".txt");
				strFilePath.replace(".mp3", ".ass");
			} else if (insertMqsIndex > 0) {
				insertIndex = insertMqsIndex;
				strLyrics = strFilePath.replace(".flac", ".txt");
				strFilePath.replace(".mp3", ".ass");
			} else {
				return;
			}

			StringBuffer sb = new StringBuffer();
			sb.append(strLyrics);
			strSyncLyrics = sb.insert(insertIndex, "(sync)").toString();
			strLyricsFileName = strLyrics;

			Logger.d("CF", "strSyncLyric = " + strSyncLyrics);
			File syncLyricFile = new File(StorageUtils.LYLICS_ROOT,
					strSyncLyrics);
			File lyricFile = new File(StorageUtils.LYLICS_ROOT, strLyricsFileName);
			if (syncLyricFile.exists() && syncLyricFile.length() < 10) {
				syncLyricFile.delete();
			}

			if (lyricFile.exists() && lyricFile.length() < 10) {
				lyricFile.delete();
			}

			Logger.i("dance", "checkAndDownloadLyric step 1 ");
			if (!syncLyricFile.exists() || !lyricFile.exists()) {
				LyricManager lm = new LyricManager(ctx);
				SongEntry song = lm.makeLyricRequest(lyricKey);
				Logger.i("dance", "checkAndDownloadLyric step 2 ");
				if (!syncLyricFile.exists()
						&& !TextUtils.isEmpty(song.getSyncLyrics())
						&& song.getSyncLyrics().length() > 10) {
					try {
						String syncLyric = new String(Base64.decode(song.getSyncLyrics()));

						lyricFileInsert( syncLyricFile, syncLyric);
						return;
					} catch (Exception e) {
						Logger.error(e);
					}
				}

				if (!lyricFile.exists()
						&& !TextUtils.isEmpty(song.getLyrics())
						&& song.getLyrics().length() > 10) {
					try {
						String lyric = new String(Base64.decode(song.getLyrics()));

						lyricFileInsert( lyricFile, lyric);

					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void lyricFileInsert( File file, String lyric) {
		PrintStream out = null;
		try {
			out = new PrintStream(new FileOutputStream(file));
			out.print(lyric);
			out.flush();
		} catch (FileNotFoundException e) {
			Logger.error(e);
		} finally {
			if (out != null)
				out.close();
		}
	}

	public long folderStorageSize(String strFolder) {
		long totalMemory = 0;
		File f = new File(strFolder);
		File[] childFileList = f.listFiles();
		if (childFileList == null)
			return 0;
		for (File childFile : childFileList) {
			if (childFile.isDirectory()) {
				totalMemory += folderStorageSize(childFile.getAbsolutePath());
			} else {
				totalMemory += childFile.length();
			}
		}
		return totalMemory;
	}

	public void purgeMusicCache(File file, Long MQSSize, Long FolderSizeLimit) {
		if ((folderStorageSize(file.getAbsolutePath()) + MQSSize) >= FolderSizeLimit) {
			File[] childFileList = file.listFiles();
			try {

				// Oldest files first
				Arrays.sort(childFileList, new Comparator<File>() {
					@Override
					public int compare(File object1, File object2) {
						return object1.lastModified() > object2.lastModified() ? 1
								: (object1.lastModified() < object2
										.lastModified()) ? -1 : 0;
					}
				});

				for (int i = 0; i < childFileList.length; i++) {
					if (!childFileList[i].isDirectory()) {
						if ((folderStorageSize(file.getAbsolutePath()) + MQSSize) < FolderSizeLimit) {
							break;
						}
						childFileList[i].delete();

					}
				}
			} catch (Exception e) {
			}
		}
	}
}
