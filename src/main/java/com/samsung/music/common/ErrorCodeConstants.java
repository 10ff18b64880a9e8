/*
 * Names numeric result codes as int constants, grouped by name prefix into success, network, user,
 * radio event, purchase and player codes.
 */
package com.samsung.music.common;

/**
 *@category 음악관련 에러코드를 관리한다.
 *  
 */
public class ErrorCodeConstants {

	/**
	 * This is the only negative code, so it never collides with any other constant here.
	 */
	public static final int ERRORCODE_NETWORK_FAIL = -1;

	public static final int ERRORCODE_SUCCESS_MARKET = 0;
	/**
	 * There are two distinct success codes, 0 and 200, and a check against one does not accept the
	 * other.
	 */
	public static final int ERRORCODE_SUCCESS_USER = 200;
	
	public static final int USER_ERRORCODE_NO_EXIST_USERID = 4420;

	public static final int RADIO_DOWNLOAD_EVENT_NOT_EXIST = 70000;
	public static final int RADIO_DOWNLOAD_EVENT_ALREADY_JOIN = 70002;
	public static final int RADIO_DOWNLOAD_EVENT_OVER_SERVICEABLE_SONG = 70003;
	public static final int RADIO_DOWNLOAD_EVENT_NO_TARGET = 70004;
	public static final int RADIO_DOWNLOAD_EVENT_ALREADY_HAVE = 70005;
	public static final int RADIO_DOWNLOAD_EVENT_NOT_PROMOTION = 70006;

	/**
	 * Several constants share one value: 46006 and 46007 each appear twice, as do 90304, 90207 and
	 * 90204. Two such names cannot both be case labels in one switch, and a match on the number
	 * cannot tell which name was meant.
	 */
	public static final int PURCHASE_ERRORCODE_TICKET = 46006;
	public static final int PURCHASE_ERRORCODE_REMAIN_SONG = 46007;

	public static final int PLAYER_SYSTEMCODE_NO_ADULT = 90205; // Adult check Error
	public static final int PLAYER_SYSTEMCODE_NO_ADULT2 = 90206; // Adult check Error
	public static final int PLAYER_SYSTEMCODE_FILTER_INFO_NULL = 90202;
	public static final int PLAYER_SYSTEMCODE_DUPLICATION_STREAMING = 90103;
	public static final int PLAYER_SYSTEMCODE_DUPLICATION_STREAMING_ALLOW = 90101;
	public static final int PURCHASE_REASONCODE_OWNERLIMIT = 90304;
	public static final int PURCHASE_REASONCODE_HOLDBACK = 90306;
	public static final int PLAYER_REASONCODE_OWNER_LIMIT = 90304;
	public static final int PLAYER_REASONCODE_OWNER_LIMIT2 = 90207;	
	public static final int PLAYER_SYSTEMCODE_HOLD_LIMIT = 90204;	
	public static final int PLAYER_SYSTEMCODE_HOLD_LIMIT2 = 90203;	
	public static final int PLAYER_REASONCODE_HOLD_LIMIT = 90204;
	public static final int PURCHASE_REASONCODE_NO_SERVICE = 90207;

	public static final int PURCHASE_REASONCODE_TICKET = 46006;
	public static final int PURCHASE_REASONCODE_REMAIN_SONG = 46007;
	public static final int PLAYER_REASONCODE_KANU = 6001;
	public static final int PLAYER_REASONCODE_KANU2 = 6002;
	public static final int PURCHASE_REASONCODE_USAGEBASED = 90307;
}
