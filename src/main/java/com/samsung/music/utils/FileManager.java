/*
 * Static file helpers: byte-wise copy and move, delete, directory listing, a minimal-size
 * existence check, building the lyric directory path, and downloading a lyric file into it.
 * IOExceptions are printed or swallowed, never rethrown, so callers learn of failure only through
 * return values or by checking the file afterwards. getLyricSaveFilePath builds on
 * getLyricSaveDirPath, which creates its two directories one level at a time through makeDir.
 * saveDanceLyricFordownload writes to the path getLyricSaveFilePath returns.
 */
package com.samsung.music.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

public class FileManager {

	/**
	 * Copies one byte per read; the output stream is opened first and truncates any existing
	 * destination, so a failure partway leaves a partial file.
	 */
	public static void fileCopy(String inFileName, String outFileName) { 
		try (FileInputStream fis = new FileInputStream(inFileName);
				FileOutputStream fos = new FileOutputStream(outFileName)) {
			int data = 0;
			while((data=fis.read())!=-1) { 
				fos.write(data); 
			} 
			fis.close(); 
			fos.close(); 
		} catch(IOException ioe) {
			ioe.printStackTrace(); 
		} 
	}

	/**
	 * The boolean result of delete is ignored, so a file that could not be removed goes
	 * unreported.
	 */
	public static void fileDelete(String deleteFileName) {
		try {
			File file = new File(deleteFileName);
			file.delete();

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * The source is deleted only after the whole copy loop finishes without an IOException; on
	 * failure the source stays.
	 */
	public static void fileMove(String inFileName, String outFileName) { 
		try (FileInputStream fis = new FileInputStream(inFileName);
				FileOutputStream fos = new FileOutputStream(outFileName)) {
			int data = 0; 
			while((data=fis.read())!=-1) { 
				fos.write(data); 
			} 
			fis.close(); 
			fos.close(); 
			fileDelete(inFileName);
		} catch(IOException ioe) {
			ioe.printStackTrace(); 
		} 
	}

	/**
	 * Returns null for an empty path, a missing path, or a path that is not a listable directory
	 * (listFiles gives null); otherwise a fixed-size list backed by the array.
	 */
	public static List<File> getDirFileList(String mTempPath) {
		List<File> filePathList = null;

		if(TextUtils.isEmpty(mTempPath)){
			return null;
		}

		File file = new File(mTempPath);
		if(file.exists()){
			File[] files = file.listFiles();
			if(files != null){
				filePathList = Arrays.asList(files);
			}
		}

		return filePathList;
	}
	/**
	 * Only files longer than 5 bytes count: a 5-byte file returns false, a 6-byte file true.
	 */
	public static boolean hasFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		} else {
			try {
				File file = new File(path);
				if (file.exists() && file.length() > 5) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
	}

	/**
	 * Same as getDirFileList but without the empty-path check.
	 */
	public static List<File> getDirFilePathList(String mTempPath) {
		List<File> filePathList = null;
		File file = new File(mTempPath);
		if(file.exists()){
			File[] files = file.listFiles();
			if(files != null){
				filePathList = Arrays.asList(files);
			}
		}
		return filePathList;
	}

	/**
	 * Example: kid "123" gives "<external storage>/musicapp/lyrics/dancing/123.ass"; if the
	 * directory path is empty, this is just "123.ass".
	 */
	public static String getLyricSaveFilePath(String kid){
		return getLyricSaveDirPath()+kid+".ass";
	}

	/**
	 * Returns the dancing directory path, or an empty string if either directory cannot be
	 * created.
	 */
	public static String getLyricSaveDirPath(){
		String LyricList = Environment.getExternalStorageDirectory()+"/musicapp/lyrics/";
		String LyricAss = Environment.getExternalStorageDirectory()+"/musicapp/lyrics/dancing/";
		boolean result = true;
		// The parent must exist first because makeDir uses mkdir, which creates one level only.
		result = makeDir(LyricList);
		if(result){
			result = makeDir(LyricAss);
			if(!result){
				LyricAss = "";
			}
		}else{
			LyricAss = "";
		}
		return LyricAss;
	}

	/**
	 * Returns true when the directory already exists or was just created.
	 */
	private static boolean makeDir(String filename){
		boolean result = true;
		try {
			File theDir = new File(filename);
			//if the directory does not exists
			if(!theDir.exists()){
				//then create it
				result = theDir.mkdir();
			}
		} catch (Exception e) {
			result = false;
			Logger.error(e);			
		}
		return result;
	}

	public static void saveDanceLyricFordownload(String fileNAme, String requestUrl) {
		Logger.i("url", "saveDanceLyricFordownload  > file fileNAme :"+fileNAme+" , requestUrl :"+requestUrl);
		{
			try {
				int count;
				URL url = new URL(requestUrl);
				// The connection is opened and its length read but not used; the data itself comes
				// from a second stream via url.openStream.
				URLConnection conexion = url.openConnection();
				conexion.connect();
				conexion.getContentLength();

				try (InputStream input = new BufferedInputStream(url.openStream())) {
				String path = FileManager.getLyricSaveFilePath(fileNAme);
				Logger.i("url", "TaskLoadAssLyric  > file path :"+path);
				try (OutputStream output = new FileOutputStream(path)) {
				byte data[] = new byte[1024];

				// Copies in 1024-byte chunks, writing only the count actually read each time.
				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
				}
				output.flush();

				output.close();
				input.close();
				}
				}


			} catch (Exception e) { }
		}
	}
}
