/*
 * Shared integer and string constants for the playback service: message codes, streaming limit
 * codes, callback codes, play states, command names and actions, and repeat and shuffle modes.
 * Values repeat across groups, for example 7 is both ONEMINLOG and STATE_CODE_PAUSE, so a number
 * means something only together with its group.
 */
package com.samsung.music.music;

/**
 * Constants and commands for controlling the music player service.
 *
 */

public interface IMusicPlayerServiceCont {

	/**
	 * Message codes run from 1 to 13; FADEIN = 10, declared last, fills the gap between 9 and 11.
	 */
	public static final int TRACK_ENDED = 1;
	public static final int RELEASE_WAKELOCK = 2;
	public static final int SERVER_DIED = 3;
	public static final int FOCUSCHANGE = 4;
	public static final int FADEDOWN = 5;
	public static final int FADEUP = 6;
	public static final int ONEMINLOG = 7;
	public static final int NETWORK_OUT = 8;
	public static final int TRACK_SKIP = 9;
	public static final int NEXT_SERVICE = 11;
	public static final int PREV_SERVICE = 12;
	public static final int INITDATA = 13;
	public static final int FADEIN = 10;

	// streaming play limit codes
	public static final int LIMIT_CODE_CACHE = 1;
	public static final int LIMIT_CODE_DUPLICATE_STREAMING = 2;
	public static final int LIMIT_CODE_ONEMIN_PLAY = 3;
	public static final int LIMIT_CODE_DISABLE_PLAY = 4;
	public static final int LIMIT_CODE_ADULT = 5;
	public static final int LIMIT_CODE_EVENT_KANU = 8;
	public static final int LIMIT_CODE_NETWORK = 9;
	public static final int LIMIT_CODE_MOBILE_NETWORK = 10;
	/**
	 * Callback codes start at 16, above the limit codes, and continue with 22 for duplicate
	 * streaming further below.
	 */
	public static final int CALLBACK_VIEW_STATE_CHANGE = 16;
	public static final int CALLBACK_PROGRESS_CHANGE = 17;
	public static final int CALLBACK_PLAY_COMPLETE = 18;
	public static final int CALLBACK_PLAY_STATE_CHANGE = 19;
	public static final int CALLBACK_PLAY_LIMIT = 20;
	public static final int CALLBACK_LIST_CHANGE = 21;

	/**
	 * No play limit
	 */
	public static final int LIMIT_CODE_NONE = 0;
	
	/**
	 * Two more limit codes, 11 and 23, sit outside the main run of limit codes from 0 to 10.
	 */
	public static final int LIMIT_CODE_DUPLICATE_STREAMING_CLOSE = 11;
	public static final int LIMIT_CODE_DUPLICATE_STREAMING_ALLOW = 23;
	public static final int CALLBACK_DUPLICATE_STREAMING = 22;
	public static final int STATE_CODE_PAUSE = 7;
	public static final int STATE_CODE_PLAY = 6;
	/**
	 * Status codes 1 and 2, distinct from the message codes that reuse these numbers.
	 */
	public static final int PLAYBACKSERVICE_STATUS = 1;

	public static final int PLAYBACKSERVICE_TEST_STATUS = 2;

	public static final String SERVICECMD = "com.samsung.music.musicservicecommand";
	public static final String CMDNAME = "command";
	public static final String CMDTOGGLEPAUSE = "togglepause";
	public static final String CMDSTOP = "stop";
	public static final String CMDPAUSE = "pause";
	public static final String CMDNOADULT = "noadult";
	public static final String CMDNEXT = "next";
	public static final String CMDPREVIOUS = "previous";
	public static final String CMDREPEAT = "repeat";
	public static final String CMDSHUFFLE = "shuffle";
	/**
	 * Each action string is SERVICECMD followed by a dot and the matching command value; stop and
	 * noadult have no such action.
	 */
	public static final String TOGGLEPAUSE_ACTION = "com.samsung.music.musicservicecommand.togglepause";
	public static final String PAUSE_ACTION = "com.samsung.music.musicservicecommand.pause";
	public static final String NEXT_ACTION = "com.samsung.music.musicservicecommand.next";
	public static final String PREVIOUS_ACTION = "com.samsung.music.musicservicecommand.previous";
	public static final String REPEAT_ACTION = "com.samsung.music.musicservicecommand.repeat";
	public static final String SHUFFLE_ACTION = "com.samsung.music.musicservicecommand.shuffle";

	public static final String PLAYSTATE_CHANGED = "com.samsung.music.playstatechanged";

	/**
	 * Repeat and shuffle modes
	 */
	public static final int REPEAT_NONE = 0;
	public static final int REPEAT_CURRENT = 1;
	public static final int REPEAT_ALL = 2;

	/**
	 * Shuffle modes, with 0 meaning off just as REPEAT_NONE does for repeat.
	 */
	public static final int SHUFFLE_NONE = 0;
	public static final int SHUFFLE_NORMAL = 1;
}
