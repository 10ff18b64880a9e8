/*
 * Holds shared constants that other classes read so that they agree on the same values. These are
 * intent action strings and extra keys, which senders and receivers must spell identically, plus
 * integer status and result codes, request, dialog and notification ids, menu ids taken from
 * generated resources, and layout sizes. Nothing here holds state or runs logic. Each field set
 * from a literal is a compile-time constant that javac copies into every class reading it, so a
 * changed value reaches a caller only once that caller is recompiled.
 */
package com.samsung.music.constant;

import com.samsung.music.R;

public class Constant {
    public static final String APP_TAG = "MusicHub";
    /**
     * Three times TIME_OUT_NETWORK (180 against 60); the unit is whatever the consuming code
     * applies.
     */
    public static final int TIME_OUT_INTERVAL = 180;
    public static final String COUNTRY = "country";
    public static final String HTTP_SEVENDIGITAL = "http://www.7digital.com/";
    /**
     * FROM_GENRES shares the value 1 with FROM_WIDGET_TO_DETAIL_ALBUM, so the key a number is read
     * under, not the number itself, decides its meaning.
     */
    public static final int FROM_OTHERS = 0;
    public static final int FROM_GENRES = 1;
    
    /**
     * Format string with three positional arguments, filled by String.format in the order %1$s,
     * %2$s, %3$s; passing fewer than three arguments makes the format call throw.
     */
    public static final String HTTP_USER_AGENT = "SAMSUNG-Android/%1$s/MusicHub/%2$s/%3$s";
    
    public static final String KEY_LAST_UPDATE = "com.samsung.music.KEY_LAST_UPDATE";
    
    public static final String DEBUG_NULL_STRING = "";
    public static final int DEFAULT_ALBUM_ART_NUM = 5;
    
    /**
     * Both caps are 999, one for the number of playlists and one for the items in a single
     * playlist.
     */
    public static final int MAX_PLAYLIST_NUM = 999;
    public static final int MAX_PLAYLIST_ITEM_NUM = 999;

    // miniplayer intent action
    public static final String ACTION_PLAYER = "com.samsung.music.PLAYER";
    public static final String MINI_PLAYER_ADD_TRACK = "mini_player_add_track";
    
    public static final String RESPONSE_VALUE = "response_value";
    
    public static final int QUICK_PANEL_MUSIC_PLAYER = 1;
    
    public static final String SEARCH_KEYWORD = "search_keyword";
    public static final String SHOP_ID = "shop_id";
    
    /**
     * Not declared in numeric order: tracks is 0, artists 1 and albums 2, so code that indexes by
     * these values puts tracks first.
     */
    public static final int SEARCH_RESULT_ARTISTS = 1;
    public static final int SEARCH_RESULT_ALBUMS = 2;
    public static final int SEARCH_RESULT_TRACKS = 0;
    
    public static final String SEARCH_RESULT_HAS_TRACKS = "search_result_has_tracks";
    public static final String SEARCH_RESULT_HAS_ALBUMS = "search_result_has_albums";
    public static final String SEARCH_RESULT_HAS_ARTISTS = "search_result_has_artists";
    
    public static final String KEY_WIDGET_ID = "widget_id";
    
    /**
     * Request codes for started activities; a result is routed by comparing its request code with
     * these, so the three values must stay distinct.
     */
    public static final int REQUEST_CODE_NEW_MY_ALBUM = 0;
    public static final int REQUEST_CODE_ADD_TO_MY_ALBUM = 1;
    public static final int REQUEST_CODE_FULL_NOW_PLAY_LIST = 2;
    
    /**
     * Response codes are grouped by their leading hex digit: 0x2xxx for tokens, 0x3xxx for
     * purchase, 0x5xxx for download and 0x7xxx for cards, with the OK value of each group ending
     * in 000.
     */
    public static final int RESPONSE_OK = 0x2000;
    public static final int RESPONSE_FAILED_REQUEST_TOKEN = 0x2001;
    public static final int RESPONSE_FAILED_ACCESS_TOKEN = 0x2002;
    
    public static final int RESPONSE_OK_PURCHASE_BASKET = 0x3000;
    public static final int RESPONSE_FAILED_CARD_EXPIRED = 0x3001;
    public static final int RESPONSE_FAILED_NO_CARD = 0x3002;
    public static final int RESPONSE_FAILED_PURCHASE_PAYMENT = 0x3003;
    
    public static final int RESPONSE_OK_DOWNLOAD = 0x5000;
    public static final int RESPONSE_FAILED_DOWNLOAD = 0x5001;
    public static final int RESPONSE_CANCELED_DOWNLOAD = 0x5002;
    public static final int RESPONSE_NOT_ENOUGH_SDCARD = 0x5003;
    
    /**
     * Base for the card commands below; its low byte is zero, so OR-ing a small number into it
     * acts like adding that number.
     */
    public static final int PAYMENT_CARD = 0x7100; 
    public static final int RESPONSE_OK_CARD = 0x7000;
    public static final int RESPONSE_OK_CARD_ADD = 0x7001;
    public static final int RESPONSE_OK_CARD_SELECT = 0x7002;
    public static final int RESPONSE_OK_CARD_DELETE = 0x7003;
    /**
     * Worked values: 0x7100 | 0x0001 = 0x7101, then 0x7102 for select and 0x7103 for delete, which
     * stay apart from the RESPONSE_OK_CARD_* results in the 0x70xx range.
     */
    public static final int PAYMENT_CARD_ADD = PAYMENT_CARD | 0x0001;
    public static final int PAYMENT_CARD_SELECT = PAYMENT_CARD | 0x0002;
    public static final int PAYMENT_CARD_DELETE = PAYMENT_CARD | 0x0003;
    
    public static final String UPDATE_WIDGET = "com.samsung.music.widget.update";
    
    // Response Data
    public static final String RESPONSE = "response";
    /**
     * Extra keys for error details that travel alongside a RESPONSE value.
     */
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MESSAGE = "errorMessage";
    
    public static final String FULL_PLAYER = "full_player";
    public static final String FULL_PLAYER_ERROR = "full_player_error";
    
    public static final String WIDGET_ITEM = "com.samsung.music.WIDGET_ITEM";
    public static final String WIDGET_WHERE_TO = "com.samsung.music.WIDGET_WHERE_TO";
    
    public static final String HOST_TYPE = "host_type";
    public static final String WHERE_FROM = "where_from";
    /**
     * Widget destinations numbered 1 to 3, read under WHERE_FROM or WIDGET_WHERE_TO.
     */
    public static final int FROM_WIDGET_TO_DETAIL_ALBUM = 1;
    public static final int FROM_WIDGET_TO_TOP_TRACKS = 2;
    public static final int FROM_WIDGET_TO_PLAYER = 3;
    
    /**
     * Fifteen characters: three four-character groups, each followed by a dash, so appending a
     * final four-character group gives the usual nineteen-character grouped layout.
     */
    public static final String CARD_NUMBER_TEMPLATE = "XXXX-XXXX-XXXX-";
    
    public static final String ACCESS_TOKEN = "access_token";
    public static final String ACCESS_TOKEN_SECRET = "access_token_secret";
    
	/**
	 * The combined case 3 equals 1 | 2 numerically, but nothing here treats these as flags, and 4
	 * follows on, so callers compare whole values.
	 */
	public static final int CONFIRM_SIGNOUT = 1;
	public static final int CONFIRM_CANCEL_DOWNLOAD = 2;
	public static final int CONFIRM_SIGNOUT_AND_CANCEL_DOWNLOAD = 3;
	public static final int CONFIRM_END_MUSIC_HUB = 4;
	
	/**
	 * Receivers match these action strings exactly, so a change to a value must be made on both
	 * the sending and the receiving side.
	 */
	public static final String ACTION_BAR_MODE_CHANGE = "com.samsung.music.ACTION_BAR_MODE_CHANGE";
	public static final String ACTION_PLAYER_UPDATE = "com.samsung.music.PLAYER_UPDATE";
	public static final String ACTION_PLAYER_EXIT = "com.samsung.music.PLAYER_EXIT";
	public static final String ACTION_PLAYER_UPDATE_INFORMATION_ACTION_BAR = "com.samsung.music.ACTION_PLAYER_UPDATE_INFORMATION_ACTION_BAR";
	public static final String ACTION_PLAYER_UPDATE_VOLUME = "com.samsung.music.ACTION_PLAYER_UPDATE_VOLUME";
	public static final String ACTION_PLAYER_AUTO_NEXT = "com.samsung.music.ACTION_PLAYER_AUTO_NEXT";
	public static final String ACTION_UPDATE_MINI_PLAYER_LIST = "com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST";
	public static final String ACTION_PLAYER_ADD_LIST = "com.samsung.music.ACTION_PLAYER_ADD_LIST";
	public static final String ACTION_PLAYER_ADD = "com.samsung.music.ACTION_PLAYER_ADD";
	
	public static final String ACTION_LOAD_PAYMENT_INFO_LIST_COMPLETED = "com.samsung.music.LOAD_PAYMENT_INFO_LIST_COMPLETED";
	public static final String ACTION_LOAD_PAYMENT_INFO_LIST_FAILED = "com.samsung.music.LOAD_PAYMENT_INFO_LIST_FAILED";

	public static final String ACTION_LOAD_PURCHASE_LIST_COMPLETED = "com.samsung.music.LOAD_PURCHASE_LIST_COMPLETED";
	/**
	 * Its value carries an ACTION_ prefix that its COMPLETED partner lacks; receivers match the
	 * string value, not the field name.
	 */
	public static final String ACTION_LOAD_PURCHASE_LIST_FAILED = "com.samsung.music.ACTION_LOAD_PURCHASE_LIST_FAILED";
	
	/**
	 * Call states sit at 0x10, 0x11 and 0x12 (16, 17, 18), apart from the platform's own
	 * call-state values 0 to 2.
	 */
	public static final int CALL_STATE_IDLE= 0x0010;
    public static final int CALL_STATE_IN_COMING = CALL_STATE_IDLE + 0x01;
    public static final int CALL_STATE_OUT_GOING = CALL_STATE_IDLE + 0x02;

	/**
	 * Negative codes, so they cannot be confused with the positive status codes elsewhere in this
	 * class.
	 */
	public static final int MEDIA_ERROR_NOTSUPPORT = -4;
	public static final int MEDIA_ERROR_CURRUPT = -10;
	public static final int MEDIA_ERROR_NETWORK = -38;
	/**
	 * Fully qualified class name held as a string; renaming or moving that service class without
	 * updating this value breaks any lookup by this name.
	 */
	public static final String CONTENT_PROVIDER_SERVICE = "com.samsung.music.contentProvider.ContentProviderService";

	public static final String CONTENT_PROVIDER_READY = "com.samsung.music.contentProvider.READY";
	public static final String CONTENT_PROVIDER_DISCONNECTED = "com.samsung.music.contentProvider.DISCONNECTED";
	public static final String CONTENT_PROVIDER_RESPONSE = "com.samsung.music.contentProvider.RESPONSE";
	
	public static final String CONTENT_PROVIDER_RESPONSE_IMAGE_UPDATE = "com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED";
	public static final String CONTENT_PROVIDER_RESPONSE_SONGS_UPDATE = "com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED";
	public static final String CONTENT_PROVIDER_RESPONSE_PRICE_UPDATE = "com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED";
	public static final String CONTENT_PROVIDER_RESPONSE_UMS_CHECK = "com.samsung.music.contentProvider.RESPONSE_UMS_CHECK";
	
	/**
	 * Tab modes 0 and 1 are read under the ACTION_BAR_TAB_MODE key declared next.
	 */
	public static final int ACTION_BAR_TAB_MODE_MAIN = 0;
	public static final int ACTION_BAR_TAB_MODE_SEARCH_RESULT = 1;
	public static final String ACTION_BAR_TAB_MODE = "action_bar_tab_mode";
	public static final String ACTION_BAR_NAVIGATION_MODE = "action_bar_navigation_mode";
	public static final String ACTION_BAR_SEARCH_VIEW_MODE = "action_bar_search_view_mode";
	/**
	 * Open and show are 1, close and hide are 0, so both search-view states read like booleans
	 * stored as ints.
	 */
	public static final int ACTION_BAR_SEARCH_VIEW_OPEN = 1;
	public static final int ACTION_BAR_SEARCH_VIEW_CLOSE = 0;
	public static final String ACTION_BAR_SEARCH_VIEW_SIP_MODE = "action_bar_search_view_sip_mode";
	public static final int ACTION_BAR_SEARCH_VIEW_SIP_SHOW = 1;
	public static final int ACTION_BAR_SEARCH_VIEW_SIP_HIDE = 0;
	public static final String SEARCH_INIT = "search_init";
	
	public static final String NAME_QUICK_PANEL_MOVE = "com.samsung.music.NAME_QUICK_PANEL_MOVE";
	public static final String NAME_NOTIFICATION_ID = "com.samsung.music.NAME_NOTIFICATION_ID";
	
	/**
	 * DOWNLOAD_FOLDER begins and ends with a slash and DOWNLOAD_ALBUM_IMAGE ends with one, so
	 * joining them in that order onto a storage root with no trailing slash gives a well-formed
	 * directory path.
	 */
	public static final String DOWNLOAD_ALBUM_IMAGE = "albumImage/";
	public static final String DOWNLOAD_FOLDER = "/music/MusicHub/";
	public static final String MY_ALBUM_SELECTED_POSITION = "myAlbumSelectedPosition";
	
	public static final String MENU_ITEM_SELECTED = "menu_item_selected";
	public static final String TAB_ITEM_SELECTED = "tab_item_selected";
	public static final String SUBMENU_ITEM_ORDER = "submenu_item_order";
	public static final String MENU_ITEM_ACTIVITY_INDEX = "menu_item_activity_index";
	
	public static final String TAB_ITEM_ACTIVITY_INDEX = "tab_item_activity_index";
	public static final String MENU_ITEM_RUN_SELECTED = "menu_item_run_selected";
	public static final String TAB_ITEM_RUN_SELECTED = "tab_item_run_selected";
	
	public static final int MYMUSIC_FAST_SCROLL_SPEED = 20;
	
	/**
	 * Split-view widths for three layout cases, read as plain numbers with no unit conversion in
	 * this class.
	 */
	public static final int DEFAULT_SPLIT_VIEW_WIDTH_XL = 356;
	public static final int DEFAULT_SPLIT_VIEW_WIDTH_XL_P = 315;
	public static final int DEFAULT_SPLIT_VIEW_WIDTH = 226;
	
	/**
	 * SELECTION is 0 and NOT_SELECTION is 1, the reverse of a false/true reading, so compare
	 * against these names rather than treating the value as a boolean.
	 */
	public static final int SELECTION = 0;
	public static final int NOT_SELECTION = 1;
	public static final String MODE_SELECTION = "mode_selection";

	public static final String FULL_INFORMATION_ONLINE = "full_information_online";
	public static final String FULL_INFORMATION_ONLINE_ARTIST = "full_information_online_artist";
	public static final String FULL_INFORMATION_ONLINE_TOP = "full_information_online_top";
	public static final String FULL_INFORMATION_DETAIL = "full_information_detail";
	public static final String FULL_INFORMATION_SEARCH = "full_information_search";
	public static final String FULL_INFORMATION_SEARCH_TRACK = "full_information_search_TRACK";
	public static final String FULL_INFORMATION_OTHERS = "full_information_others";
	
	
	public static final String PLAYER_SCREEN = "player_screen";
	public static final String PLAYER_NOWPLAYLIST = "player_nowplaylist";
	public static final String PLAYER_INFORMATION_DATA = "player_information_data";
	public static final String PLAYER_SEARCH_TRACK = "player_search_track";
	
	/**
	 * Login results run from 16 to 22; the same numbers also appear among the call-state values,
	 * so they are told apart only by the flow that reports them.
	 */
	public static final int LOGIN_SUCCESS = 16;
	public static final int LOGIN_INVALID_EMAIL_PASSWORD = 17;
	public static final int LOGIN_NOT_AUTHORIZED = 18;
	public static final int LOGIN_ACCESS_TOKEN_FAILED = 19;
	public static final int LOGIN_FAILED = 20;
	public static final int LOGIN_SIGN_UP_TIME_OUT = 21;
	public static final int LOGIN_CANCEL = 22;
	
	
	/**
	 * Sign-up codes reuse the login numbers, 16 to 19 and then 21 with 20 skipped, so 21 means a
	 * timeout in both flows, while 18 means not authorized for login but already registered for
	 * sign-up.
	 */
	public static final int SIGN_UP_SUCCESS =  16;
	public static final int SIGN_UP_INVALID_EMAIL = 17;
	public static final int SIGN_UP_ALREADY_REGISTERED = 18;
	public static final int SIGN_UP_FAILED = 19;
	public static final int SIGN_UP_TIME_OUT = 21;
	
	/**
	 * UMS load states numbered 0 to 3, with 0 as the only OK case.
	 */
	public static final int LOADED_UMS_OK = 0;
	public static final int LOADED_UMS_NOT_SUPPORTEDCOUNTRY = 1;
	public static final int LOADED_UMS_COUNTRY_CHECK = 2;
	public static final int LOADED_UMS_NETWORK_SIGNAL_TO_BUSY = 3;
	public static final String UMS_CHECK = "ums_check";
	public static final String SAMSUNG_APPS_PACKAGENAME = "com.sec.android.app.samsungapps";
	/**
	 * The quoted T and Z are literal text, so a SimpleDateFormat built from this pattern reads no
	 * zone from the input and applies its own time zone.
	 */
	public static final String RELEASE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";	
	public static final String ACTION_CARD_UPDATE = "com.samsung.music.ACTION_CARD_UPDATE"; 

    /**
     * Context-menu ids numbered 0 to 8 with no gaps; a new entry needs an unused number to stay
     * distinguishable.
     */
    public static final int CONTEXTMENU_DELETE_LIST = 0;
    public static final int CONTEXTMENU_ADD_TO_ALBUM = 1;
    public static final int CONTEXTMENU_ADD_TO_TRACK = 2;
    public static final int CONTEXTMENU_ADD_TO_TOP_ALBUM = 3;
    public static final int CONTEXTMENU_ADD_TO_NEW_ALBUM = 4;
    public static final int CONTEXTMENU_ADD_TO_TOP_TRACK = 5;
    public static final int CONTEXTMENU_ADD_TO_FEATURED_ALBUM = 6;
    public static final int CONTEXTMENU_REMOVE = 7;
    public static final int CONTEXTMENU_PURCHASE_NOW = 8;
	
	public static final String NAME_FAILED_TO_DOWNLOAD = "com.samsung.music.NAME_FAILED_TO_DOWNLOAD";
	
	public static final String ACTION_PLAYER_HIDE = "com.samsung.music.ACTION_PLAYER_HIDE";
	
	public static final String ACTION_PLAYER_SHOW = "com.samsung.music.ACTION_PLAYER_SHOW";
	
	public static final String ACTION_PLAYER_OPEN = "com.samsung.music.ACTION_PLAYER_OPEN";
	
	public static final String ACTION_BASKET_ADD = "com.samsung.music.ACTION_BASKET_ADD";
	
	public static final String ACTION_DOWNLOAD_FAILED = "com.samsung.music.DOWNLOAD_FAILED";
	public static final String ACTION_DOWNLOAD_COMPLETED = "com.samsung.music.DOWNLOAD_COMPLETED";
	public static final String ACTION_DOWNLOAD_CANCELED = "com.samsung.music.DOWNLOAD_CANCELED";
	public static final String ACTION_BUFFERING_PERCENT = "com.samsung.music.BUFFERING_PERCENT";
	
	public static final String ACTION_DESCRIPTION_UPDATE = "com.samsung.music.ACTION_DESCRIPTION_UPDATE";
	
	public static final String ACTION_DOWNLOADING_STATE = "com.samsung.music.ACTION_DOWNLOADING_STATE";
	
	/**
	 * NotificationManager replaces a notification that has the same id, so these five ids, 0x1001
	 * to 0x1005, keep the download notifications from overwriting one another.
	 */
	public static final int NOTIFICATION_ID_DOWNLOAD = 0x1001;
	public static final int NOTIFICATION_ID_DOWNLOAD_COMPLETED = 0x1002;
	public static final int NOTIFICATION_ID_FAILED_TO_DOWNLOAD = 0x1003;
	public static final int NOTIFICATION_ID_ALL = 0x1004;
	public static final int NOTIFICATION_ID_CANCELED_TO_DOWNLOAD = 0x1005;
	
	/**
	 * Unlike the literal fields, these take their values from the generated R class, so they
	 * follow resource ids rather than numbers written here.
	 */
	public static final int MENU_ADD_TO_MY_ALBUM = R.id.menu_add_to_my_album;

	public static final int SUBMENU_ADD_TO_MY_ALBUM = R.id.submenu_add_to_my_album;
	public static final int MENU_DOWNLOAD_CANCEL = R.id.menu_download_cancel;
	public static final int MENU_ADD_TO_BASKET = R.id.menu_add_to_basket;

	public static final int MENU_GOTO_BASKET = R.id.menu_goto_basket;
	public static final int MENU_ADD_TRACK = R.id.menu_add_track;
	public static final int MENU_EDIT_TITLE = R.id.menu_edit_title;
	
	public static final int MENU_SORTBY_DATE = R.id.menu_sortby_date;
    public static final int MENU_SORTBY_ALPHABETICAL = R.id.menu_sortby_alpha;

    public static final int MENU_REMOVE_CARD = R.id.menu_remove_card;
    public static final int MENU_TRANSFER_BT_HEADSET = R.id.menu_transfer_bt_headset;
    public static final int EAR_PROTECT_VOL = 3;
    
    public static final int MENU_DELET_LIST = R.id.menu_delete_list;
    public static final int MENU_DELETE_ALL = R.id.menu_delete_all;
    public static final int MENU_REMOVE_TRACK = R.id.menu_remove_track;
    public static final int MENU_SAVE_AS_NEW_MY_ALBUM = R.id.menu_save_as_new_my_album;
    public static final int MENU_CHANGE_ORDER = R.id.menu_change_order;
    
	public static final int EXCEED_ADD_TRACK = 0;
	
	public static final String ACTION_START_DOWNLOAD = "com.samsung.music.ACTION_START_DOWNLOAD";
	
	/**
	 * Portrait frame paddings are 0, apart from the one-unit right padding for the variant
	 * suffixed MY_GALAXY.
	 */
	public static final int FRAME_PADDING_LEFT_PORT = 0;
	
	public static final int FRAME_PADDING_RIGHT_PORT = 0;
	public static final int FRAME_PADDING_RIGHT_PORT_MY_GALAXY = 1;
	
	public static final int FRAME_PADDING_TOP_PORT = 0;
	public static final int FRAME_PADDING_BOTTOM_PORT = 0;
	
	/**
	 * Landscape frame padding is 15 on the left and 28 on the right, while the tab paddings below
	 * use 14 and 28.
	 */
	public static final int FRAME_PADDING_LEFT_LAND = 15;
	public static final int FRAME_PADDING_RIGHT_LAND = 28;
	public static final int FRAME_PADDING_RIGHT_LAND_MY_GALAXY = 1;
	
	public static final int FRAME_PADDING_TOP_LAND = 0;
	public static final int FRAME_PADDING_BOTTOM_LAND = 0;
	
	public static final int TAB_PADDING_LEFT_PORT = 0;
	
	public static final int TAB_PADDING_RIGHT_PORT = 0;
	
	public static final int TAB_PADDING_BOTTOM_PORT = 0;
	public static final int TAB_PADDING_BOTTOM_PORT_PLAYER = 0;
	
	public static final int TAB_PADDING_TOP_PORT = 0;
	
	public static final int TAB_PADDING_LEFT_LAND = 14;
	
	public static final int TAB_PADDING_RIGHT_LAND = 28;
	
	public static final int TAB_PADDING_BOTTOM_LAND = 0;
	
	public static final int TAB_PADDING_TOP_LAND = 0;
	
	public static final String ACTION_CONFIRM_MOBILE_NETWORK = "com.samsung.music.CONFIRM_MOBILE_NETWORK";
	/**
	 * One third of TIME_OUT_INTERVAL.
	 */
	public static final int TIME_OUT_NETWORK = 60;
	
	public static final String ACTION_ADD_TO_ALBUM = "com.samsung.music.ACTION_ADD_TO_ALBUM";
	
	public static final String ACTION_SEARCH = "com.samsung.music.ACTION_SEARCH";
	public static final String ACTION_LIST_FOCUS = "com.samsung.music.ACTION_LIST_FOCUS";
	public static final String ACTION_GENRES_REFRESH = "com.samsung.music.ACTION_GENRES_REFRESH";
	
	/**
	 * Like every action string here, it must be registered under this exact value by the component
	 * that receives it.
	 */
	public static final String ACTION_NOTIFICATION = "com.samsung.music.ACTION_NOTIFICATION";
}
