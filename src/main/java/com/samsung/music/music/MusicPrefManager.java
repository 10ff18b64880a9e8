/*
 * Saves and loads music player state in a preference store named MUSIC: the last played song
 * number, shuffle and repeat modes, widget theme and a playing flag. Each save/load pair uses the
 * same key constant, so renaming one key orphans values already saved under the old one.
 */
package com.samsung.music.music;

import android.content.Context;

import com.samsung.music.common.pref.SharedPrefrenceManager;

public class MusicPrefManager {
	private Context mContext = null;
	/**
	 * Created once in the constructor; every method goes through it.
	 */
	private SharedPrefrenceManager mPref = null;

	private final String PREF_MUSIC = "MUSIC";
	
	private final String MUSIC_LATELY_PLAY    = "latelymusic";
	private final String MUSIC_SHUFFLE_MOCE   = "shufflemode";
	private final String MUSIC_REPEAT_MODE    = "repeatmode";
	private final String MUSIC_WIDGET_THEME   = "getThemeWidget";
	private final String MUSIC_ISPLAYING      = "isplaying";
	
	public MusicPrefManager(Context con) {
		mContext = con;
		mPref = new SharedPrefrenceManager(mContext, PREF_MUSIC);
	}
	
	/**
	 * Returns whatever success flag the preference store reports.
	 */
	public boolean saveLatelySong(int latelyMusicNo) {
		return mPref.savePref(MUSIC_LATELY_PLAY, latelyMusicNo);
	}
	
	public int loadLatelySong() {
		return mPref.loadIntPref(MUSIC_LATELY_PLAY);
	}
	
	public boolean savaShuffleMode(int mode) {
		return mPref.savePref(MUSIC_SHUFFLE_MOCE, mode);
	}
	
	public int loadShuffleMode() {
		return mPref.loadIntPref(MUSIC_SHUFFLE_MOCE);
	}
	
	public boolean savaRepeatMode(int mode) {
		return mPref.savePref(MUSIC_REPEAT_MODE, mode);
	}
	
	public int loadRepeatMode() {
		return mPref.loadIntPref(MUSIC_REPEAT_MODE);
	}
	
	public boolean savaWidgetTheme(int widgetTheme) {
		return mPref.savePref(MUSIC_WIDGET_THEME, widgetTheme);
	}
	
	public int loadWidgetTheme() {
		return mPref.loadIntPref(MUSIC_WIDGET_THEME);
	}
	
	public boolean saveisPlaying(boolean latelyMusicNo) {
		return mPref.savePref(MUSIC_ISPLAYING, latelyMusicNo);
	}
	
	/**
	 * Defaults to false when nothing has been saved yet.
	 */
	public boolean loadisPlaying() {
		return mPref.loadBoolPref(MUSIC_ISPLAYING, false);
	}
}
