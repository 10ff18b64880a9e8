/*
 * Holds the keys shared by the widget classes: broadcast actions, integer limits and intent extra
 * keys. Every action except ACTION_COCKTAIL_UPDATE is built by appending a suffix to
 * ACTION_PRE_FIX. For example, ACTION_WIDGET_PLAY is the prefix followed by ".play".
 */
package com.samsung.music.widget;

public class HomeWidgetConstants {

	public static final String ACTION_PRE_FIX = "com.samsung.milkmusic.widget";
	public static final String ACTION_COCKTAIL_UPDATE = ".com.samsung.android.cocktail.action.COCKTAIL_UPDATE";
	public static final String ACTION_UPDATE = ACTION_PRE_FIX + ".update";
	public static final String ACTION_PLAYER_NOTIFY = ACTION_PRE_FIX + ".play.notify";
	public static final String ACTION_MUSIC_PLAY_FOR_COCKTAIL = ACTION_PRE_FIX
			+ ".cocktail.play";
	public static final String ACTION_MUSIC_STOP_FOR_COCKTAIL = ACTION_PRE_FIX
			+ ".cocktail.stop";
	public static final String ACTION_WIDGET_START_ACTIVITY = ACTION_PRE_FIX
			+ ".activity.start";
	public static final String START_ACTIVITY_FROM_WHERE = "START_ACTIVITY_FROM_WHERE";
	public static final String ACTION_WIDGET_PLAY = ACTION_PRE_FIX + ".play";
	public static final String ACTION_WIDGET_REPEAT = ACTION_PRE_FIX
			+ ".repeat";
	public static final String ACTION_WIDGET_SHUFFLE = ACTION_PRE_FIX
			+ ".shuffle";
	public static final String ACTION_WIDGET_MOVE_SONG = ACTION_PRE_FIX
			+ ".movesong";
	public static final String ACTION_PLAYERLIST_CONTROL = ACTION_PRE_FIX
			+ ".playlist.click";

	public static final String PLAY_STATE = "PLAY_STATE";
	/**
	 * MOVE_STATE holds the same string as PLAY_STATE, so a receiver tells the two extras apart
	 * only by the intent's action.
	 */
	public static final String MOVE_STATE = "PLAY_STATE";
	public static final String REPEAT_STATE = "REPEAT_STATE";
	public static final String SHUFFLE_STATE = "SHUFFLE_STATE";
	public static final String SELECTED_INDEX = "SELECTED_INDEX";
	public static final String SELECTED_POSITION = "SELECTED_POSITION";
	public static final int CHANGE_PREV_SONG_SECOND = 3 * 1000;

	public static final int REPEAT_MAX = 3;
	public static final int SHUFFLE_MAX = 2;

}
