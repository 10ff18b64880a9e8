/*
 * Collects action strings for sync, song-count, mobile-data, push-info, ticket-update and timer
 * events. Each value is distinct, so matching one by string equality never picks up another.
 */
package com.samsung.music.common;

public class ActionConstants {

	// SyncDB
	public static final String ACTION_SYNC_PLAYLIST = "com.samsung.music.syncdb.action.sync";
	public static final String ACTION_SYNC_PLAYLIST_DONE = "com.samsung.music.syncdb.action.sync.done";
	public static final String ACTION_SONG_CNT_LIMIT = "com.samsung.music.songcntlimit";
	public static final String ACTION_SONG_CNT_LIMIT_WARNING = "com.samsung.music.songcntlimit.warning";
	public static final String ACTION_MOBILEDATA_ACCEPT = "com.samsung.music.mobiledataaccept";
	public static final String ACTION_SONG_CNT_LABEL_SHOW = "com.samsung.music.songcntlabelshow";
	/**
	 * Matching goes by the string value, which ends in infoinvalidate, not by the constant's name.
	 */
	public static final String ACTION_PARSE_PUSH_COMPLETE_INFO = "com.samsung.music.infoinvalidate";
	 
	//티켓정보 갱신 알람 등록
	public static final String ACTION_TICKET_UPDATE = "com.samsung.music.ticketupdate";
	 
	public static final String ACTION_TIMER_ALLKILL = "com.samsung.music.timer.allkill";
}
