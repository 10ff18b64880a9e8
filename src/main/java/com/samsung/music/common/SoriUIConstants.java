/*
 * Defines constants only, with no behaviour: BUNDLE_ string keys, one search flag key, integer
 * TYPE_ codes and a playlist-name length limit. Nothing here is computed, so anything using these
 * constants depends on their exact literal values.
 */
package com.samsung.music.common;

public class SoriUIConstants {
	public final static String BUNDLE_POSITION = "POSITION";
	public final static String BUNDLE_TITLE_NAME = "TITLE_NAME";
	public final static String BUNDLE_ALBUM_ENTRY = "ALBUM_ENTRY";
	public final static String BUNDLE_ARTIST_NAME = "ARTIST_NAME";
	public final static String BUNDLE_UI_TYPE = "UI_TYPE";
	public final static String BUNDLE_FROM = "FROM";
	public final static String BUNDLE_TO = "TO";
	public final static String BUNDLE_PICTURE_EXIST_ENTRY = "PICTURE_EXIST_ENTRY";
	/**
	 * The string is RELEASE_DATE, not DATE, so anything reading this key by its literal must use
	 * that string.
	 */
	public final static String BUNDLE_DATE = "RELEASE_DATE";
	public final static String BUNDLE_UPDATE_DATE = "UPDATE_DATE";
	public final static String BUNDLE_AID = "AID";
	public final static String BUNDLE_PID = "PID";
	public final static String BUNDLE_CID = "CID";
	public final static String BUNDLE_TID = "TID";
	public final static String BUNDLE_KID = "KID";
	public final static String BUNDLE_PADO_KID = "PADOKID";
	public final static String BUNDLE_SEARCH_KEYWORD = "SEARCH_KEYWORD";
	public final static String BUNDLE_SEARCH_SUGGEST = "SEARCH_SUGGESTION";
	public final static String BUNDLE_IMAGE_URL = "IMAGE_URL";

	public final static String FLAG_SEARCH_KEYWORD = "FLAG_SEARCH_KEYWORD";

	/**
	 * The TYPE_ codes are listed out of numeric order and with gaps, so a new code must be checked
	 * against every existing value rather than taken as the next number.
	 */
	public final static int TYPE_SONG_REAL = 0;
	public final static int TYPE_SONG_DAY = 2;
	public final static int TYPE_SONG_HOME = 111;
	public final static int TYPE_SONG_WEEK = 3;
	public final static int TYPE_SONG_CATEGORY = 112;
	public final static int TYPE_ARTIST = 8;
	public final static int TYPE_ALBUM = 5;
	public final static int TYPE_UHQ = 14;
	public final static int TYPE_STORE_HOME = 55;
	public final static int TYPE_NEWEST_MUSICVIDEO = 13;
	public final static int TYPE_SEARCH_RESULT = 9;
	public final static int TYPE_PERIOD_POPULAR = 19;
	public final static int TYPE_ALBUM_LIST = 6;
	public final static int TYPE_MY_MUSIC = 70;
	public final static int TYPE_CLOUD_MUSIC = 43;
	public final static int TYPE_SEARCH_SUB_UHQ = 18;
	/**
	 * Has the same value 19 as TYPE_PERIOD_POPULAR, so the int alone cannot tell the two apart,
	 * and Java rejects both as labels of one switch.
	 */
	public final static int TYPE_SEARCH_SUB_MUSICVIDEO = 19;
	public final static int TYPE_SEARCH_SUB_CLOUD = 20;
	public final static int TYPE_SEARCH_SUB_SONG = 15;
	public final static int TYPE_SEARCH_SUB_ALBUM = 16;
	public final static int TYPE_SEARCH_SUB_ARTIST = 17;
    public final static int TYPE_SEARCH_SUB_DEVICED = 21;
	public final static int TYPE_SEARCH_SUB_LYRIC = 22;
	public final static int TYPE_SEARCH_SUB_SOCIAL_PLAYLIST = 23;

	public final static int TYPE_CLOUD_SEARCH_RESULT = 61;

	public final static int TYPE_RECOMMEND_MUSIC = 99;

	/**
	 * Upper limit of 80 for a playlist name's length.
	 */
	public static final int PLAY_LIST_NAME_MAX_LENGTH = 80;
	
}
