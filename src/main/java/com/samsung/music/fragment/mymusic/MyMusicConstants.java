/*
 * Shared constants for the my-music screens: argument and intent keys, list type tags, request and
 * result codes, page sizes, limits, broadcast action strings and audio query clauses. Nothing here
 * holds state.
 */
package com.samsung.music.fragment.mymusic;

public class MyMusicConstants {

	/**
	 * The fully qualified class name.
	 */
	public static final String TAG = MyMusicConstants.class.getName();
	
	/**
	 * Key for a list type; each TYPE_* value equals its own name, so sender and reader must use
	 * the same constant.
	 */
	public static final String TYPE = "TYPE";
	public static final String TYPE_PLAYLIST = "TYPE_PLAYLIST";
	public static final String TYPE_FAVORITE = "TYPE_FAVORITE";
	public static final String TYPE_RECENTLY = "TYPE_RECENTLY";
	public static final String TYPE_MOSTLY = "TYPE_MOSTLY";
	

	public static final String TYPE_DOWNLOAD_ALBUM= "TYPE_DOWNLOAD_ALBUM";
	public static final String TYPE_DOWNLOAD_ARTIST= "TYPE_DOWNLOAD_ARTIST";

	public static final String TYPE_CLOUD_ALBUM= "TYPE_CLOUD_ALBUM";
	public static final String TYPE_CLOUD_ARTIST= "TYPE_CLOUD_ARTIST";

	public static final String TYPE_DEVICE_ALBUM= "TYPE_DEVICE_ALBUM";
	public static final String TYPE_DEVICE_ARTIST= "TYPE_DEVICE_ARTIST";

	public static final String TYPE_PURCHASED_ALBUM= "TYPE_PURCHASED_ALBUM";
	public static final String TYPE_PURCHASED_ARTIST= "TYPE_PURCHASED_ARTIST";

	public static final String TYPE_FAVORITE_ALBUM= "TYPE_FAVORITE_ALBUM";
	public static final String TYPE_FAVORITE_ARTIST= "TYPE_FAVORITE_ARTIST";
	public static final String TYPE_FAVORITE_MUSICCARD= "TYPE_FAVORITE_MUSICCARD";
	public static final String TYPE_FAVORITE_SONG= "TYPE_FAVORITE_SONG";
	public static final String TYPE_FAVORITE_PLAYLIST= "TYPE_FAVORITE_PLAYLIST";
	
	
	public static final String BOOLEAN_DEVICE= "BOOLEAN_DEVICE";
	public static final String BOOLEAN_PURCHASE= "BOOLEAN_PURCHASE";
	public static final String BOOLEAN_EDIT= "BOOLEAN_EDIT";

	/**
	 * Argument keys; MostlyHistoryFragment reads VID from its arguments to choose whose list to
	 * load.
	 */
	public static final String VID = "VID";
	public static final String AID = "AID";
	public static final String TID = "TID";
	public static final String CID = "CID";
	public static final String PID = "PID";
	public static final String KID = "KID";
	public static final String NAME = "NAME";
	public static final String USER_NICKNAME = "USER_NICKNAME";
	public static final String USER_PROFILE_IMG = "USER_PROFILE_IMG";
	public static final String AUTH_KEY = "AUTH_KEY";

	/**
	 * Unlike the keys above, this value differs from the constant's name.
	 */
	public static final String TAB_POSITION = "MUSIC_FRIEND_TAB_POSITION";

	/**
	 * Request codes 0 to 3, each distinct.
	 */
	public static final int REQUEST_EDIT_PLAYLIST_SONG = 0;
	public static final int REQUEST_EDIT_FAVORITE = 1;
	public static final int REQUEST_EDIT_PLAYLIST = 2;
	public static final int REQUEST_PLAYLIST_GOTO_STORE = 3;

	public static final int RESULT_CHANGE_PLAYLIST_SONG = 20;
	/**
	 * An alias: both this and RESULT_CHANGE_PLAYLIST_SONG equal 20, so a result code alone cannot
	 * tell the two cases apart.
	 */
	public static final int RESULT_CHANGE_PLAYLIST = RESULT_CHANGE_PLAYLIST_SONG;
	public static final int RESULT_CHANGE_PLAYLIST_TITLE = 19;
	public static final int RESULT_CHANGE_PLAYLIST_ORDER = 51;
	public static final int RESULT_CHANGE_FAVORITE = 21;

	public static final String GENDER_MAN = "man";
	public static final String GENDER_WOMAN = "woman";

	/**
	 * Rows per request in MostlyHistoryFragment's paging.
	 */
	public static final int PAGE_ITEM_COUNT = 50;
	public static final int RESULT_CHANGED_FOLLOW = 16;
	public static final int RESULT_CHANGED_UNFOLLOW = 17;
	public static final String FILE_PATH = "FILE_PATH";
	public static final String COMPLETING_DOWNALOD = "COMPLETING_DOWNALOD";
	
	public static final String TOGGLE_DEVICE_MUSIC = "TOGGLE_DEVICE_MUSIC";
	public static final String TOGGLE_PURCHASED_MQS = "TOGGLE_PURCHASED_MQS";
	public static final String TOGGLE_PURCHASED_MUSIC = "TOGGLE_PURCHASED_MUSIC";
	public static final String TOGGLE_DOWNLOAD_MUSIC = "TOGGLE_DOWNLOAD_MUSIC";
	public static final String TOGGLE_CLOUD_MUSIC = "TOGGLE_CLOUD_MUSIC";
	public static final String TOGGLE_FAVORITE_MUSIC = "TOGGLE_FAVORITE_MUSIC";
	public static final String TOGGLE_PLAYLIST = "TOGGLE_PLAYLIST";
	
	/**
	 * A separate page size of 30, distinct from PAGE_ITEM_COUNT.
	 */
	public static final int MYMUSIC_PAGE_ITEM_COUNT = 30;
	
	public static final String TYPE_SONG_LIST = "TYPE_SONG_LIST";
	
	//플레이리스트 최대 개수
	public static final int MYMUSIC_PLAYLIST_SONG_MAX_COUNT = 200;
	/**
	 * Both the playlist song limit and the playlist count limit are 200.
	 */
	public static final int MYMUSIC_PLAYLIST_MAX_COUNT = 200;
	
	//MyMusic CHANGE BROAD ACTION
	public static final String BROADCAST_ACTION_LOGOUT_COMPLETE = "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
	/**
	 * Broadcast actions for refreshing my-music screens; all but the logout action above share one
	 * package-style prefix.
	 */
	public static final String BROADCAST_ACTION_LOCAL_DELETE = "com.samsung.music.mymusic.local.delete";
	public static final String BROADCAST_ACTION_LOCAL_REFRESH = "com.samsung.music.mymusic.local.refresh";
	public static final String BROADCAST_ACTION_FAVORITE_SONG = "com.samsung.music.mymusic.favorite.song.refresh";
	public static final String BROADCAST_ACTION_FAVORITE_ARTIST = "com.samsung.music.mymusic.favorite.artist";
	public static final String BROADCAST_ACTION_FAVORITE_ALBUM = "com.samsung.music.mymusic.favorite.album";
	public static final String BROADCAST_ACTION_FAVORITE_PLAYLIST = "com.samsung.music.mymusic.favorite.playlist";
	public static final String BROADCAST_ACTION_FAVORITE_MUSICCARD = "com.samsung.music.mymusic.favorite.musiccard";
	public static final String BROADCAST_ACTION_FAVORITE_PADO = "com.samsung.music.mymusic.favorite.pado";
	public static final String BROADCAST_ACTION_FAVORITE_MUSICCARD_FOR_STORE = "com.samsung.music.mymusic.favorite.musiccard.store";
	
	public static final String BROADCAST_ACTION_FOLLOW_FRIEND = "com.samsung.music.mymusic.follow.friend";
	public static final String BROADCAST_ACTION_FOLLOW_FRIEND_REFRESH = "com.samsung.music.mymusic.follow.friend.refresh";
	public static final String BROADCAST_ACTION_FOLLOWER_FRIEND = "com.samsung.music.mymusic.follower.friend";
	public static final String BROADCAST_ACTION_PLAYLIST_REFRESH = "com.samsung.music.mymusic.playlist.refresh";
	public static final String BROADCAST_ACTION_PLAYLIST_CREATED = "com.samsung.music.mymusic.playlist.create";
	public static final String BROADCAST_ACTION_ADD_SONG_IN_PLAYLIST = "com.samsung.music.mymusic.playlist.addsong";
	
	/**
	 * Page size for friend lists, 50 like PAGE_ITEM_COUNT.
	 */
	public static final int FRIEND_PAGE_ITEM_COUNT = 50;
	
	/**DB 쿼리용 고유 문자열 */
	public static class Database{
		/**
		 * SQL WHERE clauses over Android media-store audio columns; each keeps only music rows and
		 * excludes the audio/x-matroska MIME type.
		 */
		public static final String SELECTION_SONGS = "is_music=1 and mime_type not in ('audio/x-matroska')";
		/**
		 * Begins with " and" so it can be appended to another clause.
		 */
		public static final String SELECTION_TO_AUDIOCONTENT = " and mime_type not in ('audio/x-matroska')";
		/**
		 * The %s is filled in with String.format, with the album or artist id.
		 */
		public static final String SELECTION_ALBUM = "album_id=%s and is_music=1 and mime_type not in ('audio/x-matroska')";
		public static final String SELECTION_ARTIST = "artist_id=%s and is_music=1 and mime_type not in ('audio/x-matroska')";
	}
}
