/*
 * Keeps the music app's settings, login data, player state, popup flags and push preferences in
 * one private SharedPreferences file named HUB_MUSIC_PREF, through a single shared instance that
 * callers reach with getInstance(Context). Each stored value has a public String key constant, and
 * most values have a getter that passes a fixed fallback to the inherited getSharedPreferences
 * overload and a setter that passes the value to setSharedPreferences. setSamsungID and setVID
 * copy the current value into a shadow key before overwriting it, and isNewLogin compares VID with
 * its shadow. setMobileDataUse also forwards its value to SettingUseMobileDataDBAdapter with the
 * context held by the instance, and getPlaylistNumber both reads and advances a counter.
 * getInstance has to run with a usable context first, since it opens the preferences file and
 * stores the context.
 */
package com.samsung.music.utils;

import android.content.Context;
import android.os.Build;

import com.samsung.music.download.utils.SettingUseMobileDataDBAdapter;

/**
 * Extends SharedPrefHelper, whose prefs field getInstance fills and whose typed
 * getSharedPreferences and setSharedPreferences overloads every accessor calls. The Java type of
 * each fallback or value picks the overload, so a fallback of 0L goes through the long version and
 * 0 through the int version; a key must be read with the same type it was written with.
 */
public class HubSharedPrefHelper extends SharedPrefHelper {
    
    /**
     * Keys for the two server base URLs. Both getters pass null as the fallback, and the setters
     * store any String unchanged.
     */
    public static final String AUTH_SERVER_URL = "AUTH_SERVER_URL";
    public static final String API_SERVER_URL = "API_SERVER_URL";
    
    /** 사용자가 삼성앱스계정에 사용중인 아이디(이메일) */
    public static final String SAMSUNG_ID = "SAMSUNG_ID";
    
    /** 사용자가 삼성앱스계정에 사용중인 아이디(이메일) 변경전*/
    public static final String _SAMSUNG_ID = "_SAMSUNG_ID";
    
    /** 사용자 ID, Last ID*/
    public static final String _VID = "_VID";

    /**
     * Int key read by getTicketResCode with 0 as its fallback.
     */
    public static final String TICKET_RES_CODE = "TICKET_RES_CODE";
    /**
     * These three are values stored under PLAYER_LIST_LAST_ADD_NEW, not keys:
     * isPlayerListLastAddNew passes POSITION_BOTTOM as its fallback, and setPlayerListLastAddNew
     * accepts any String, so nothing here limits the stored value to these three.
     */
    public static final String POSITION_NEXT = "POSITION_NEXT";
    public static final String POSITION_TOP = "POSITION_TOP";
    public static final String POSITION_BOTTOM = "POSITION_BOTTOM";
    
    /**
     * Sharderpreference name 
     */
    public static final String PREFERENCE_NAME = "HUB_MUSIC_PREF";
    
    /**
     * Change the version code when the data (which not need to migrate) structure changed.  
     */
    public static final int PREFERENCE_VER_CODE = 3;
    /**
     * The version number is stored under this key. PREFERENCE_VER_CODE above is only the fallback
     * that getPrefVer passes, so a file where the key was never written reports the current code,
     * 3, rather than an older one.
     */
    public static final String PREFERENCE_CODE = "PREFERENCE_CODE";

    /**
     * getDisPlaySize and getDisPlayWidth use string literals equal to these two constants rather
     * than the constants, so changing a constant's value alone would not move those accessors to
     * the new key.
     */
    public static final String DISPLAY_RECT_SIZE = "DISPLAY_RECT_SIZE";
    public static final String DISPLAY_WIDTH = "DISPLAY_WIDTH";

    /**
     * This key is Build.MODEL, the running device's model string, so unlike the other constants
     * its text varies from device to device.
     */
    public static final String DEVICEMODELNAME = Build.MODEL;
    
    public static final String PUSH_STATE = "PUSH_STATE";     // 푸시 수신여부 설정을 켰는지 껐는지
    
    public static final String PUSH_PREVIEW = "PUSH_PREVIEW"; // 수신설정 화면에서 미리보기 체크 
    public static final String PUSH_POPUP = "PUSH_POPUP";     // 수신설정 화면에서 팝업 체크
    
    // 푸시 수신여부
    public static final String PUSH_SILENT = "PUSH_SILENT"; 		// 수신설정 화면에서 무음 On/Off  
    public static final String PUSH_ETIQUETTE = "PUSH_ETIQUETTE";  // 수신 매너 On/Off
    /**
     * Hour and minute keys for the quiet period that PUSH_ETIQUETTE switches on and off. Each is
     * an int with its own fallback in the getters near the end of the class.
     */
    public static final String PUSH_ETIQUETTE_START_HOUR = "PUSH_ETIQUETTE_START_HOUR"; 
    public static final String PUSH_ETIQUETTE_START_MINUTE = "PUSH_ETIQUETTE_START_MINUTE"; 
    public static final String PUSH_ETIQUETTE_END_HOUR = "PUSH_ETIQUETTE_END_HOUR";
    public static final String PUSH_ETIQUETTE_END_MINUTE = "PUSH_ETIQUETTE_END_MINUTE";

    // 푸시 주간 수신여부
    public static final String PUSH_NOON_STATE = "PUSH_NOON_STATE";
    public static final String PUSH_NOON_SILENT = "PUSH_NOON_SILENT";
    public static final String PUSH_NOON_POPUP = "PUSH_NOON_POPUP";    
    
    /**
    * UHQ Ready 확인 필수
     */
    public static final String UHQ_ABLE = "UHQ_ABLE";
    
    /**
     * Playlist Number
     */    
    public static final String PLAYLIST_NUM = "PLAYLIST_NUM";
    
    /**
     * UHQ_Type
     */
    public static final String UHQ_POPUP_TYPE = "UHQ_POPUP_TYPE";
    
    /**
     * Noti Banner View
     */
    public static final String NOTI_BANNER_TYPE = "NOTI_BANNER_TYPE";
    
    /**
     * 미디어 플레이서(Front/Background) Launch 상태
     */
    public static final String PLAYER_MEDIA_PRELOADPLAYSTATE = "PLAYER_PRELOAD_STATE";
    /**
     * 데이베이스 저장 영역 설정값(외장 or 내장)
     */
    public static final String STORAGE_AREA = "STORAGE_AREA";


    /**
     * 뮤직 재생(자동/수동)
     */
    public static final String MUSIC_RECOMMEND_PLAY = "MUSIC_RECOMMEND_PLAY";
    
    
    /**
     * 모바일에서 데이터 사용(설정 필요)
     */
    public static final String MOBILE_DATA_USE = "MOBILE_DATA_USE";
    
    /**
     * Lyrics View(설정 필요)
     */
    public static final String LYRICS_VIEW_STATE = "LYRICS_VIEW_STATE";
    
    /**
     * File caching(설정 필요) / 스트리밍 파일 캐쉬 사용 여부
     */    
    public static final String FILE_CACHING_USE ="FILE_CACHING_USE";
    
    /**
     * 다운로드 설정시에 다운받을 곡의 비트 설정 320/192
     */
    public static final String DOWNLOAD_BITRATE ="DOWNLOAD_BITRATE";
    /**
     * SONG_QUALITY_WIFI and SONG_QUALITY_MOBILE are keys. The three constants after them are
     * values: both quality getters pass SONG_QUALITY_AAC as their fallback, and callers may store
     * any of the three.
     */
    public static final String SONG_QUALITY_WIFI ="SONG_QUALITY_WIFI";
    public static final String SONG_QUALITY_MOBILE ="SONG_QUALITY_MOBILE";
    public static final String SONG_QUALITY_AAC = "AAC";
    public static final String SONG_QUALITY_MP3_192 = "MP3_192";
    public static final String SONG_QUALITY_MP3_320 = "MP3_320";
    
    /**
     * Lock screen visible state
     */
    public static final String SETTING_LOCKSCREEN_VISIBLE_STATE ="LOCKSCREEN_ISON";  
    
    public static final String CHECK_BILLING_UPDATE_DATE ="CHECK_BILLING_UPDATE_DATE";

    public static final String BACKGROUND_LOGIN ="BACKGROUND_LOGIN";  
    
    public static final String PLAYER_RANDOM_USE = "PLAYER_RANDOM_USE";
    public static final String PLAYER_REPEAT_TYPE = "PLAYER_REPEAT_TYPE";
    /**
     * The stored key text is PLAYER_ISPLAY, which differs from the constant's name. Saved values
     * live under the string, so editing the string would leave earlier data under the old key.
     */
    public static final String PLAYER_MEDIA_NOWPLAY = "PLAYER_ISPLAY";
    public static final String PLAYER_INDEX= "PLAYER_INDEX";
    public static final String PLAYER_SINGER= "PLAYER_SINGER";
    public static final String PLAYER_SONG = "PLAYER_SONG";
    public static final String PLAYER_ALBUM_ART = "PLAYER_ALBUM_ART";
    public static final String PLAYER_ALBUM_IMG = "PLAYER_ALBUM_IMG";
    public static final String PLAYER_ALBUM_URL = "PLAYER_ALBUM_URL";
    public static final String PLAYER_USER_PAUSE = "PLAYER_USER_PAUSE";
    public static final String PLAYER_SONG_TIME = "PLAYER_SONG_TIME"; 
    public static final String PLAYER_LOGIN_DISPLAY = "PLAYER_LOGIN_DISPLAY";
    public static final String PLAYER_OVERLAP_LIST = "PLAYER_OVERLAP_LIST";

    public static final String MINI_PLAYER_STATE = "MINI_PLAYER_STATE";    
    
    /**
     * Network identifiers kept as Strings with null fallbacks through getMcc, getMnc and getCsc.
     */
    public static final String MCC = "MCC";
    public static final String MNC = "MNC";
    public static final String CSC = "CSC";

    /*
     * 메인 팝업을 닫은 시간
     */
    public static final String MAIN_POPUP_CLOSE_TIME = "MAIN_POPUP_CLOSE_TIME";	
    /*
     * 메인 팝업 URL
     */
    public static final String MAIN_POPUP_URL = "MAIN_POPUP_URL";
    /*
     * 다시 보지 않기를 눌러준 시점의 URL
     */
    public static final String MAIN_DONOT_POPUP_URL = "MAIN_DONOT_POPUP_URL";
    /*
     * 다시 보지 않기를 눌러 줬는지
     */
    public static final String MAIN_DONOT_POPUP = "MAIN_DONOT_POPUP";
    /*
     * 오늘 하루 다시 보지 않기를 눌러 줬는지
     */
    public static final String MAIN_TODAY_POPUP = "MAIN_TODAY_POPUP";
    /*
     * 비로그인 메인 팝업을 닫은 시간
     */
    public static final String MAIN_POPUP_NOLOGIN_CLOSE_TIME = "MAIN_POPUP_NOLOGIN_CLOSE_TIME";	
    /*
     * 비로그인 메인 팝업 URL
     */
    public static final String MAIN_POPUP_NOLOGIN_URL = "MAIN_POPUP_NOLOGIN_URL";
    /*
     * 오늘 하루 다시 보지 않기를 눌러 줬는지
     */
    public static final String MAIN_TODAY_NOLOGIN_POPUP = "MAIN_TODAY_NOLOGIN_POPUP";

    public static final String AUTH_KEY = "AUTH_KEY";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_BIRTHDAY = "USER_BIRTHDAY";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final String UNIQUEDEVICEID = "UNIQUEDEVICEID"; //  새롭게 만드는 기기고유의 디바이스아이디
    

    public static final String DUMB = "DUMB";

    /**
     * Both flags are read with true as fallback, so each reads true until its setter stores false.
     */
    public static final String ACCESS_FIRST = "ACCESS_FIRST";
    public static final String ACCESS_FIRST_TOKEN = "ACCESS_FIRST_TOKEN";

    public static final String ACCESS_BASE_ACTIVITY = "ACCESS_BASE_ACTIVITY";
    public static final String ACCESS_HUB_MUSIC = "ACCESS_HUB_MUSIC";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";

    /**
     * getLastLoginDate passes the String "NONE" as its fallback, not null.
     */
    public static final String LAST_LOGIN = "LAST_LOGIN";
    public static final String VIRGIN_LOGIN = "VIRGIN_LOGIN";
    // 타이머
    public static final String TIMER_NOW_TIME = "TIMER_NOW_TIME";
    /**
     * TIMER_NOW_TIME is read and written as a long, while TIMER_MAIN_TIME and TIMER_TYPE use ints
     * and TIMER_STARTING a boolean; the matching accessors must keep those types.
     */
    public static final String TIMER_MAIN_TIME = "TIMER_MAIN_TIME";
    public static final String TIMER_TYPE = "TIMER_TYPE";
    public static final String TIMER_STARTING = "TIMER_STARTING";

    public static final String GESTURE = "GESTURE";
    public static final String PROXIMITY = "PROXIMITY";
    public static final String GEO_CONFIRM = "GEO_CONFIRM";
    public static final String PLAYER_LIST_LAST_ADD = "PLAYER_LIST_LAST_ADD";
    public static final String PLAYER_LIST_LAST_ADD_NEW = "PLAYER_LIST_LAST_ADD_NEW";
    public static final String IS_SHORTCUT_MADE = "IS_SHORTCUT_MADE";
    
    public static final String SETTING_REMOVE_OVERSIZE = "SETTING_REMOVE_OVERSIZE";
    public static final String SETTING_REMOVE_PREV_PLAYLIST = "SETTING_REMOVE_PREV_PLAYLIST";
    
    /**
     * 이벤트 페이지 URL
     */
    public static final String EVENT_PAGE_URL = "EVENT_PAGE_DEFAULTURL";
    /**
     * EVENT_PAGE_URL above stores under EVENT_PAGE_DEFAULTURL, not its own name. This key pairs
     * with getEventPageGET and setEventPageGET.
     */
    public static final String EVENT_PAGE_GETURL = "EVENT_PAGE_GETURL";
    
    //갤럭시 존 
    public static final String GALAXYZONE_ZONE_URL = "GALAXYZONE_ZONE_URL";
    
    /**
     * VID is the current id and _VID holds the one before it. setVID writes both, and isNewLogin
     * compares them.
     */
    public static final String VID = "VID";
    public static final String SAMSUNG_UID = "SAMSUNG_UID";

    public static final String STREAMING_FILE_TYPE = "STREAMING_FILE_TYPE";
    
    /**
     * Read with true as fallback, so it reads true until setIsFistRunAfterUpdate stores false.
     */
    public static final String IS_FIRST_RUN_AFTER_UPDATE = "IS_FIRST_RUN_AFTER_UPDATE";
    
    public static final String SHOW_UPDATE_POPUP = "SHOW_UPDATE_POPUP";

    public static final String SNS_FACEBOOK_TOKEN = "SNS_FACEBOOK_TOKEN";
    public static final String SNS_FACEBOOK_EXPIRES = "SNS_FACEBOOK_EXPIRES";


    public static final String SNS_TWITTER_ID = "SNS_TWITTER_ID";
    public static final String SNS_TWITTER_OAUTH_TOKEN = "SNS_TWITTER_OAUTH_TOKEN";
    public static final String SNS_TWITTER_OAUTH_VERIFIER = "SNS_TWITTER_OAUTH_VERIFIER";
    public static final String SNS_TWITTER_LOGIN = "SNS_TWITTER_LOGIN";

    /**
     * TOTALSIZE is a long read with 524288000L as fallback, and TOTALSIZEBOOLEAN is a separate
     * boolean flag with false as fallback.
     */
    public static final String TOTALSIZE = "TOTALSIZE";
    public static final String TOTALSIZEBOOLEAN = "TOTALSIZEBOOLEAN";
    
    //곡 데이터 동기화 여부
    public static final String SONG_DATA_SYNC = "SONG_DATA_SYNC";
    
    public static final String ETIQUETTE = "ETIQUETTE";
    public static final String PREVIEW = "PREVIEW";
    
    /**
     * Unlike the other keys, this one is written in dotted lowercase. isShowedPopUp and
     * setIsShowedPopUp use it, with false as fallback.
     */
    public static final String MAIN_POPUP_VIEW_FLAG = "main.popup.view.flag";
    
    
    /**
     * Created lazily by getInstance. The private constructor keeps other classes from making a
     * second instance.
     */
    private static HubSharedPrefHelper instance;
    /**
     * Within this class, only setMobileDataUse reads this field.
     */
    private Context context;
    private HubSharedPrefHelper() {}

    /**
     * The first call creates the instance and opens HUB_MUSIC_PREF in MODE_PRIVATE from the given
     * context, so on that call a null context throws NullPointerException at getSharedPreferences.
     * Later calls skip the block and keep the prefs opened the first time, even if a different
     * context is passed.
     */
    public static HubSharedPrefHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HubSharedPrefHelper();
            instance.prefs = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        // Runs on every call, not only the first, so the stored context is always the application
        // context of the one passed most recently. setMobileDataUse depends on this field, and a
        // null context passed here is kept without complaint.
        instance.context = context == null ? null : context.getApplicationContext();
        return instance;
    }
    
    /**
     * @return  현재의 preference의 버전
     */
    public int getPrefVer() {
        // An older file that stored 2 returns 2, which a caller can compare with
        // PREFERENCE_VER_CODE before calling setPrefVer(3).
        return getSharedPreferences(PREFERENCE_CODE, PREFERENCE_VER_CODE); 
    }
    
    public void setPrefVer(int val) {
        setSharedPreferences(PREFERENCE_CODE, val);
    }
    
    /**
     * Display Size
     */
   
    public long getDisPlaySize() {
        // The literal equals DISPLAY_RECT_SIZE, and the 0L fallback selects the long overload,
        // matching the long that setDisPlaySize writes.
        return getSharedPreferences("DISPLAY_RECT_SIZE", 0L);
    }

    public void setDisPlaySize(long val) {
        setSharedPreferences("DISPLAY_RECT_SIZE", val);
    }
    
    /**
     * Display Width
     */
   
    public int getDisPlayWidth() {
        // Passes 720 as the fallback, so the int overload is used, matching setDisPlayWidth.
        return getSharedPreferences("DISPLAY_WIDTH", 720);
    }
    
    public void setDisPlayWidth(int val) {
        setSharedPreferences("DISPLAY_WIDTH", val);
    }
    
    /**
     *  PageGet URL Load
     *  @return Url
     */   
    
    public String getEventPageGET() {
        return getSharedPreferences(EVENT_PAGE_GETURL, null);
    }

    public void setEventPageGET(String url) {
        setSharedPreferences(EVENT_PAGE_GETURL, url);
    }
    /**
     *  PageDefault URL Load
     *  @return Url
     */
    public String getEventPageDefault() {
        return getSharedPreferences(EVENT_PAGE_URL, null);
    }

    public void setEventPageDefault(String url) {
        setSharedPreferences(EVENT_PAGE_URL, url);
    }
    
    /**
    *  GalaxyZone URL Load
    *  @return Url
    */
   public String getGalaxyZoneDefault() {
       return getSharedPreferences(GALAXYZONE_ZONE_URL, null);
   }

   public void setGalaxyZoneDefault(String url) {
       setSharedPreferences(GALAXYZONE_ZONE_URL, url);
   }
    
    /**
     * ACCESS_FIRST uses true as its read fallback, so this setter only changes what callers see
     * when it stores false.
     */
    public void setAccessFirstUser(boolean myBoolean) {
        setSharedPreferences(ACCESS_FIRST, myBoolean);
    }

    public boolean getAccessFirstUser() {
        return getSharedPreferences(ACCESS_FIRST, true);
    }

    public boolean getAccessFirstToken() {
        return getSharedPreferences(ACCESS_FIRST_TOKEN, true);
    }

    public void setAccessFirstToken(boolean access) {
        setSharedPreferences(ACCESS_FIRST_TOKEN, access);
    }

    /**
     * Server 접속용 토근(Token)
     * @return 서버 토큰
     */
    public String getAccessToken() {
        return getSharedPreferences(ACCESS_TOKEN, null);
    }

    public void setAccessToken(String token) {
        setSharedPreferences(ACCESS_TOKEN, token);
    }

    /**
     * API Server URL
     * 
     * @return url
     */    
    public String getApiServerUrl() {
        return getSharedPreferences(API_SERVER_URL, null);
    }
    
    public void setApiServerUrl(String url) {
        setSharedPreferences(API_SERVER_URL,url);
    }

    /**
     * Auth Server URL
     * 
     * @return url
     */    
    public String getAuthServerUrl() {
        return getSharedPreferences(AUTH_SERVER_URL, null);
    }
    
    public void setAuthServerUrl(String url) {
        setSharedPreferences(AUTH_SERVER_URL,url);
    }

    /**
     * The fallback is true, so background login counts as on until false is stored.
     */
    public boolean isBackgroundLogin() {
        return getSharedPreferences(BACKGROUND_LOGIN, true);
    }

    public void setBackgroundLogin(boolean state) {
        setSharedPreferences(BACKGROUND_LOGIN, state);
    }

    /**
     * Samsung ID
     * 
     * @return id
     */    
    public String getSamsungID() {
        return getSharedPreferences(SAMSUNG_ID, null);
    }
    
    public void setSamsungID(String samuserid) {
        // The current SAMSUNG_ID is copied into _SAMSUNG_ID before the new id replaces it.
        // Swapping these two writes would leave both keys holding the new id. Example: with A
        // stored, setSamsungID(B) leaves _SAMSUNG_ID = A and SAMSUNG_ID = B; calling
        // setSamsungID(B) again makes both B.
        setSharedPreferences(_SAMSUNG_ID, getSamsungID());
        setSharedPreferences(SAMSUNG_ID,samuserid);
    }

    /**
     * Samsung Server UID
     * 
     * @return uid
     */    
    public String getSamsungUID() {
        return getSharedPreferences(SAMSUNG_UID, null);
    }
    
    public void setSamsungUID(String samsunguid) {
        setSharedPreferences(SAMSUNG_UID, samsunguid);
    }
    
    /**
     * @return 사용자 이름 
     */    
    public String getUserName() {
        return getSharedPreferences(USER_NAME, null);
    }
    
    public void setUserName(String uid) {
        setSharedPreferences(USER_NAME, uid);
    }
    
    /**
     * @return 사용자 생일
     */
    public String getUserBirthday() {
        return getSharedPreferences(USER_BIRTHDAY, null);
    }

    public void setUserBirthdaye(String birthday) {
        setSharedPreferences(USER_BIRTHDAY, birthday);
    }
       
    /**
     * @return 사용자 의 국가 코드
     */
    public String getCountryCode() {
        return getSharedPreferences(COUNTRY_CODE, null);
    }

    public void setCountryCode(String account) {
        setSharedPreferences(COUNTRY_CODE, account);
    }
    
    public String getVID() {
        return getSharedPreferences(VID, null);
    }
    
    public boolean isNewLogin() {
    	// Returns true only when the previous VID saved by setVID differs from the current VID. It is
    	// false after setVID is called again with an unchanged value and true after the value
    	// changes. Before setVID has ever run, the current VID is null and "".equals(null) is
    	// false, so the result is true.
    	String oldVID = getSharedPreferences(_VID, "");
    	return !oldVID.equals(getVID());
    }
    
    public void setVID(String vid) {
        // Same two-step shift as setSamsungID. Example: with VID = V1, setVID(V2) gives _VID = V1
        // and VID = V2, so isNewLogin is true. A second setVID(V2) gives _VID = V2, and isNewLogin
        // becomes false.
        setSharedPreferences(_VID, getVID());
        setSharedPreferences(VID,vid);
    }
    
    public String getAuthKey() {
    	return getSharedPreferences(AUTH_KEY, null);
    }
    
    public void setAuthKey(String authKey) {
    	setSharedPreferences(AUTH_KEY, authKey);
    }

    public int getTicketResCode() {
        return getSharedPreferences(TICKET_RES_CODE, 0);
    }
    
    public void setTicketResCode(int val) {
        setSharedPreferences(TICKET_RES_CODE, val);
    }
    
    /**
     *  통신 연결에 필요한 필수 정보로 통신사 정보, 디바이스 아이디, 디바이스 이름
     */
    // mcc 
    public String getMcc() {
        return getSharedPreferences(MCC, null);
    }

    public void setMcc(String mcc) {
        setSharedPreferences(MCC, mcc);
    }
    
    // mnc 
    public String getMnc() {
        return getSharedPreferences(MNC, null);
    }

    public void setMnc(String mnc) {
        setSharedPreferences(MNC, mnc);
    }
    
    // csc 
    public String getCsc() {
        return getSharedPreferences(CSC, null);
    }

    public void setCsc(String csc) {
        setSharedPreferences(CSC, csc);
    }
    
    // UniqueDeviceId
    public String getUniquedeviceid() {
        return getSharedPreferences(UNIQUEDEVICEID, null);
    }
    
    public void setUniquedeviceid(String Uniquedeviceid) {
        setSharedPreferences(UNIQUEDEVICEID, Uniquedeviceid);
    }
        
    // Device Model Name
    public String getDevicemodelname() {
        // Build.MODEL is passed as both the key and the fallback. setDevicemodelname writes under
        // that same model-string key, so a stored name is found only while Build.MODEL returns the
        // same text.
        return getSharedPreferences(DEVICEMODELNAME, Build.MODEL);
    }

    public void setDevicemodelname(String Devicemodelname) {
        setSharedPreferences(DEVICEMODELNAME, Devicemodelname);
    }
    
    // Lockscreen on/off
    public boolean isLockAble() {
        return getSharedPreferences(SETTING_LOCKSCREEN_VISIBLE_STATE, true);
    }
    
    public void setLockAble(boolean state) {
        setSharedPreferences(SETTING_LOCKSCREEN_VISIBLE_STATE, state);
    }
    // UHQ Ready on/off
    public boolean isUhqAble() {
        // UHQ readiness is read with false as fallback, so it stays off until setUhqAble(true).
        return getSharedPreferences(UHQ_ABLE, false);
    }
    
    // UHQ Ready on/off
    public void setUhqAble(boolean state) {
        setSharedPreferences(UHQ_ABLE, state);    
    }
    
    // 미디어 플레이어 preload 상태
    public boolean getMediaPreLoadStatus() {
        return getSharedPreferences(PLAYER_MEDIA_PRELOADPLAYSTATE, false);
    }
    
    public void setMediaPreLoadStatus(boolean status) {
        setSharedPreferences(PLAYER_MEDIA_PRELOADPLAYSTATE, status);
    }
    
    //Playlist Number: 다음 번호를 저장하고 반환
    public int getPlaylistNumber() {
        // Reads the counter with fallback 0, adds one and stores the result before returning it,
        // so every call hands out a new number. An empty file yields 1, then 2, and a stored 7
        // yields 8. At Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE. Reading the
        // counter always advances it, so setPlaylistNumber is the way to reset or restore it.
        int playlistnum = getSharedPreferences(PLAYLIST_NUM,0)+1;
        setPlaylistNumber(playlistnum);
        return playlistnum;
    }

    public void setPlaylistNumber(int num) {
        setSharedPreferences(PLAYLIST_NUM, num);
    }

    
    //UHQ_POPUP TYPE
    public boolean isUhqType() {
        return getSharedPreferences(UHQ_POPUP_TYPE, true);
    }
    
    public void setUhqType(boolean type) {
        setSharedPreferences(UHQ_POPUP_TYPE,type);
    }
    
  //Noti Banner View Type
    public String isNotiBannerType() {
        // Despite the is- prefix, this returns the stored String, with null as fallback.
        return getSharedPreferences(NOTI_BANNER_TYPE, null);
    }

    public void setNotiBannerType(String type) {
        setSharedPreferences(NOTI_BANNER_TYPE, type);
    }
    
    // 데이타베이스의 저장 영역(내장 or 외장)
    public String getStorage() {
        // Returns a String, not a boolean, with "local" as fallback. setStorage, the only writer
        // of STORAGE_AREA in this class, stores only "sdcard" or "local".
        return getSharedPreferences(STORAGE_AREA, "local");
    }
    
    public void setStorage(boolean state) {
        // true maps to "sdcard" and false to "local", so callers compare getStorage's String
        // against these two words.
        setSharedPreferences(STORAGE_AREA, state ? "sdcard" : "local");
    }
    
    // 뮤직 재생(자동/수동)
    public boolean isMusicRecommendPlay() {
        return getSharedPreferences(MUSIC_RECOMMEND_PLAY, true);
    }
    
    public void setMusicRecommendPlay(boolean state) {
        setSharedPreferences(MUSIC_RECOMMEND_PLAY, state);
    }
    
    // 모바일에서 데이터 사용(설정 필요)
    public boolean isMobileDataUse() {
        // Mobile data use is read with false as fallback, so it is off until
        // setMobileDataUse(true).
        return getSharedPreferences(MOBILE_DATA_USE, false);
       
    }
    
    public void setMobileDataUse(boolean isUse) {
    	// The preference is written first. If the adapter call throws, the preference still holds
    	// isUse.
    	setSharedPreferences(MOBILE_DATA_USE, isUse);
    	SettingUseMobileDataDBAdapter.setUseMobileData(context, isUse);
    }
    
    // Lyrics View(설정 필요)
    
    public boolean isLyricsViewState() {
        return getSharedPreferences(LYRICS_VIEW_STATE, false);
    }
    
    public void setLyricsViewState(boolean state) {
        setSharedPreferences(LYRICS_VIEW_STATE, state);
    }
    // File caching(설정 필요)
    public boolean isFileCachingUse() {
        // File caching is read with true as fallback, so it is on until set false.
        return getSharedPreferences(FILE_CACHING_USE, true);
    }
    
    public void setFileCachingUse(boolean state) {
        setSharedPreferences(FILE_CACHING_USE, state);
    }
    
    // Download sound Bitrate 
    public void setDownloadBitrate(String res) {
        setSharedPreferences(DOWNLOAD_BITRATE, res);
    }
    
    public String getDownloadloadBitrate() {
    	// Passes the String "320" as fallback. setDownloadBitrate accepts any String, so the value
    	// is not checked here.
    	return getSharedPreferences(DOWNLOAD_BITRATE, "320");
    }
    
    // Streaming Sound Bitrate
    
    public void setSongQualityWifi(String res) {
        setSharedPreferences(SONG_QUALITY_WIFI, res);
    }
    // Streaming Sound Bitrate
    
    public String getSongQualityWifi() {
    	// The fallback is SONG_QUALITY_AAC. A stored value is whatever String setSongQualityWifi
    	// received, whether or not it is one of the SONG_QUALITY_ values.
    	return getSharedPreferences(SONG_QUALITY_WIFI, SONG_QUALITY_AAC);
    }
    
    // Streaming Sound Bitrate
    public void setSongQualityMobile(String res) {
    	setSharedPreferences(SONG_QUALITY_MOBILE, res);
    }
    
    // Streaming Sound Bitrate
    
    public String getSongQualityMobile() {
    	return getSharedPreferences(SONG_QUALITY_MOBILE, SONG_QUALITY_AAC);
    }
    
    public String getPlayerRandomUse() {
        // Random use and repeat type are kept as Strings with null fallbacks, not as booleans or
        // ints.
        return getSharedPreferences(PLAYER_RANDOM_USE, null);
    }
    
    public void setPlayerRandomUse(String uid) { //random Use
        setSharedPreferences(PLAYER_RANDOM_USE, uid);
    }
    
    public String getPlayerRepeatType() {
        return getSharedPreferences(PLAYER_REPEAT_TYPE, null);
    }
    
    public void setPlayerRepeatType(String uid) {
        setSharedPreferences(PLAYER_REPEAT_TYPE, uid);
    }
    
    //Mini Player State
    public boolean isMiniPlayerState() {
        // Mini player, playing, and user-pause flags are all read with false as fallback.
        return getSharedPreferences(MINI_PLAYER_STATE, false);
    }
    
    public void setMiniPlayerState(boolean uid) { 
        setSharedPreferences(MINI_PLAYER_STATE, uid);
    }
    
    //PlayerStatus
    public boolean getIsPlayIng() {
        return getSharedPreferences(PLAYER_MEDIA_NOWPLAY, false);
    }
    
    public void setIsPlayIng(boolean state) {
        setSharedPreferences(PLAYER_MEDIA_NOWPLAY, state);
    }
    
    //PlayerIndex
    
    public int getPlayIndex() {
        // The fallback is -1, which no zero-based index can equal, so an index that was never set
        // is distinguishable from 0.
        return getSharedPreferences(PLAYER_INDEX, -1);
    }
    
    public void setPlayIndex(int index){
        setSharedPreferences(PLAYER_INDEX, index);
    }
    
    //PlaySong
    
    public String getPlaySong() {
        return getSharedPreferences(PLAYER_SONG, null);
    }
    
    public void setPlaySong(String uid) {
        setSharedPreferences(PLAYER_SONG, uid);
    }
    //PlaySinger
    
    public String getPlaySinger() {
        return getSharedPreferences(PLAYER_SINGER, null);
    }
    
    public void setPlaySinger(String uid) { 
        setSharedPreferences(PLAYER_SINGER, uid);
    }
    //PlayaAlbum
    
    public String getPlayAlbum() {
        // This pair uses PLAYER_ALBUM_ART. The image and image-URL pairs below each use their own
        // key.
        return getSharedPreferences(PLAYER_ALBUM_ART, null);
    }
    
    public void setPlayAlbum(String uid) { 
        setSharedPreferences(PLAYER_ALBUM_ART, uid);
    }
    //PlayaAlbumImg
    
    public String getPlayAlbumImg() {
        return getSharedPreferences(PLAYER_ALBUM_IMG, null);
    }
    
    public void setPlayAlbumImg(String uid) { 
        setSharedPreferences(PLAYER_ALBUM_IMG, uid);
    }
    public void setPlayAlbumImgURL(String uid) {
        setSharedPreferences(PLAYER_ALBUM_URL, uid);
    }
    public String getPlayAlbumImgURL() {
        return getSharedPreferences(PLAYER_ALBUM_URL, null);
    }
    
  //Play User Stop = 사용자가 멈추기 
    public boolean getPlayUserPause() {
        return getSharedPreferences(PLAYER_USER_PAUSE, false);
    }
    
    public void setPlayUserPause(boolean state) {
        setSharedPreferences(PLAYER_USER_PAUSE, state);
    }
    //Shortcut Status = 바로가기아이콘 추가
    public boolean isShortcutMade() {
        return getSharedPreferences(IS_SHORTCUT_MADE, false);
    }
    
    public void setShortcutMadeStatus(boolean status) {
        setSharedPreferences(IS_SHORTCUT_MADE, status);
    }

    
    //Song Time
    public long getPlaySongTime() {
        // A long with fallback -1L, following the same negative-when-unset pattern as
        // getPlayIndex.
        return getSharedPreferences(PLAYER_SONG_TIME, -1L);
    }
    
    public void setPlaySongTime(long val) { 
        setSharedPreferences(PLAYER_SONG_TIME, val);
    }
    
  //Login Display ON/OFF = Playlist 비로그인 문구 표시 여부 
    public boolean isPlayerLoginDisplay() {
        // The no-login notice and the overlap list both read with true as fallback.
        return getSharedPreferences(PLAYER_LOGIN_DISPLAY, true);
    }
    
    public void setPlayerLoginDisplay(boolean state) {
        setSharedPreferences(PLAYER_LOGIN_DISPLAY, state);
    }   
    
  //Player Overlap List
    public boolean isPlayerOverlapList() {
        return getSharedPreferences(PLAYER_OVERLAP_LIST, true);
    }
    
    public void setPlayerOverlapList(boolean state) {
        setSharedPreferences(PLAYER_OVERLAP_LIST, state);
    }   
    
    public void setRemoveOverLimit(boolean state) {
        setSharedPreferences(SETTING_REMOVE_OVERSIZE, state);
    }
    
    public boolean isRemoveOverLimit() {
    	// Removing items over the limit reads true by fallback, while removing the previous
    	// playlist below falls back to false.
    	return getSharedPreferences(SETTING_REMOVE_OVERSIZE, true);
    }
    
    public void setRemovePrevPlaylist(boolean state) {
        setSharedPreferences(SETTING_REMOVE_PREV_PLAYLIST, state);
        
    }
    
    public boolean isRemovePrevPlaylist() {
    	return getSharedPreferences(SETTING_REMOVE_PREV_PLAYLIST, false);
    }
    

    //Player List LastAdd 곡 리스트 마지막 추가여부 기록
    public boolean isPlayerListLastAdd() {
        // The fallback is true, so this reads true until false is stored.
        return getSharedPreferences(PLAYER_LIST_LAST_ADD, true);
    }
    
    public void setPlayerListLastAdd(boolean state) {
        setSharedPreferences(PLAYER_LIST_LAST_ADD, state);
    }
    
    //last Add NewNumber
    public String isPlayerListLastAddNew() {
        // Returns a String despite the is- prefix, with POSITION_BOTTOM as fallback.
        return getSharedPreferences(PLAYER_LIST_LAST_ADD_NEW, POSITION_BOTTOM);
    }
    
    public void setPlayerListLastAddNew(String val) {
        setSharedPreferences(PLAYER_LIST_LAST_ADD_NEW, val);
    }  
    
    
    //메인 팝업을 닫은 시간 
    public long getMainPopupCloseTime() {
        // The close time is a long with fallback 0L. setMainPopupCloseTime stores whatever long
        // the caller gives.
        return getSharedPreferences(MAIN_POPUP_CLOSE_TIME, 0L);
    }
    
    public void setMainPopupCloseTime(long date) {
        setSharedPreferences(MAIN_POPUP_CLOSE_TIME, date);
    }
    
    public String getMainPopupUrl() {
        return getSharedPreferences(MAIN_POPUP_URL, null);
    }

    public void setMainPopupUrl(String value) {
        // Stores the URL trimmed, with every newline removed, so isNewMainPopup compares against
        // this normalized form. Example: " img/\na.png " is stored as "img/a.png". A null value
        // throws NullPointerException at trim().
        setSharedPreferences(MAIN_POPUP_URL, value.trim().replace("\n", ""));
    }


    public boolean isNewMainPopup(String imgUrl){
    	String mainPopupUrl = getMainPopupUrl();
    	// Returns true when no URL has been stored, before imgUrl is touched, so a null imgUrl
    	// only throws once a URL exists.
    	if(mainPopupUrl == null) return true;
    	// Only imgUrl.trim() is compared, without the newline removal the setter applies. With
    	// "img/a.png" stored, " img/a.png " gives false, while "img/\na.png" gives true.
    	if(mainPopupUrl.equals(imgUrl.trim())) return false;
    	else return true;
    }
    
    
    //다시 보지 않기를 눌러 줬는지
    public boolean isDoNotPopUp() {
        return getSharedPreferences(MAIN_DONOT_POPUP, false);
    }

    public void setDoNotPopUp(boolean value) {
        setSharedPreferences(MAIN_DONOT_POPUP, value);
    }

    public String getDoNotPopUpUrl() {
        return getSharedPreferences(MAIN_DONOT_POPUP_URL, null);
    }
    public void setDoNotPopUpUrl(String value) {
        setSharedPreferences(MAIN_DONOT_POPUP_URL, value);
    }
    //오늘 하루 다시 보지 않기를 눌러 줬는지
    public boolean isTodayPopUp() {
        // The today-only flag reads with false as fallback, and a separate key,
        // MAIN_TODAY_NOLOGIN_POPUP, tracks the no-login popup.
        return getSharedPreferences(MAIN_TODAY_POPUP, false);
    }

    public void setTodayPopUp(boolean value) {
        setSharedPreferences(MAIN_TODAY_POPUP, value);
    }
    
    public boolean isShowedPopUp() {
        // Uses the dotted key MAIN_POPUP_VIEW_FLAG, with false as fallback.
        return getSharedPreferences(MAIN_POPUP_VIEW_FLAG, false);
    }
    
    public void setIsShowedPopUp(boolean value) {
        setSharedPreferences(MAIN_POPUP_VIEW_FLAG, value);
    }
    
    //비로그인 메인 팝업을 닫은 시간 
    public long getMainPopupNoLoginCloseTime() {
        // The no-login close time is kept apart from MAIN_POPUP_CLOSE_TIME, also as a long with
        // fallback 0L.
        return getSharedPreferences(MAIN_POPUP_NOLOGIN_CLOSE_TIME, 0L);
    }
    
    public void setMainPopupNoLoginCloseTime(long date) {
        setSharedPreferences(MAIN_POPUP_NOLOGIN_CLOSE_TIME, date);
    }
    
    public String getMainPopupUrlNologin() {
        return getSharedPreferences(MAIN_POPUP_NOLOGIN_URL, null);
    }

    public void setMainPopupNologinUrl(String value) {
        // Same trimming and newline removal as setMainPopupUrl, but under the no-login key, so the
        // two popups' URLs are tracked separately.
        setSharedPreferences(MAIN_POPUP_NOLOGIN_URL, value.trim().replace("\n", ""));
    }


    /**
     * Mirrors isNewMainPopup against the no-login URL, with the same null and trim behaviour.
     */
    public boolean isNewMainNologinPopup(String imgUrl){
    	String mainPopupUrl = getMainPopupUrlNologin();
    	if(mainPopupUrl == null) return true;
    	if(mainPopupUrl.equals(imgUrl.trim())) return false;
    	else return true;
    }
    
    
    //오늘 하루 다시 보지 않기를 눌러 줬는지
    public boolean isTodayNologinPopUp() {
        return getSharedPreferences(MAIN_TODAY_NOLOGIN_POPUP, false);
    }

    public void setTodayNologinPopUp(boolean value) {
        setSharedPreferences(MAIN_TODAY_NOLOGIN_POPUP, value);
    }
    
    public String getAccessBaseActivity() {
        return getSharedPreferences(ACCESS_BASE_ACTIVITY, null);
    }
    
    public void setAccessBaseActivity(String value) {
        setSharedPreferences(ACCESS_BASE_ACTIVITY, value);
    }
    
    public boolean isAccessHub() {
        // Read with false as fallback.
        return getSharedPreferences(ACCESS_HUB_MUSIC, false);
    }
    
    public void setAccessHub(boolean value) {
        setSharedPreferences(ACCESS_HUB_MUSIC, value);
    }
    
    //stream Type
    public String getStreamType() {
        // Passes "MP3" as fallback, a value distinct from the SONG_QUALITY_ constants, which use a
        // different key.
        return getSharedPreferences(STREAMING_FILE_TYPE, "MP3");
    }

    public void setStreamType(String type) {
        setSharedPreferences(STREAMING_FILE_TYPE, type);
    }
   
    //app Update Fist Run 
    public void setIsFistRunAfterUpdate(boolean value) {
        setSharedPreferences(IS_FIRST_RUN_AFTER_UPDATE, value);
    }
    
    public boolean getIsFistRunAfterUpdate() {
        // Read with true as fallback, so it reports a first run until false is stored.
        return getSharedPreferences(IS_FIRST_RUN_AFTER_UPDATE,true);
    }
    
   
   //Geo Confirm
    
   public boolean isGeoConfirm() {
       	// Geo confirmation reads false until setGeoConfirm(true).
       	return getSharedPreferences(GEO_CONFIRM, false);
   }
   
   public void setGeoConfirm(boolean confirm) {
	   setSharedPreferences(GEO_CONFIRM, confirm);
   }
   
   //Login확인
   public String getLastLoginDate() {
    return getSharedPreferences(LAST_LOGIN, "NONE");
   }
   
   public void setLastLoginDate(String lastday) {
	setSharedPreferences(LAST_LOGIN, lastday);
   }
   
     
   //TIMER_NOW_TIME
   public long getTimerNowTime() {
         // A long with fallback 0L, whereas getTimerMainTime and getTimerType read ints with
         // fallback 0.
         return getSharedPreferences(TIMER_NOW_TIME, 0L);
   }
      
   public void setTimerNowTime(long i) {
	   setSharedPreferences(TIMER_NOW_TIME, i);
   }
   
   //TIMER_MAIN_TIME
   public int getTimerMainTime() {
             return getSharedPreferences(TIMER_MAIN_TIME, 0);
   }
   
   public void setTimerMainTime(int i) {
	   setSharedPreferences(TIMER_MAIN_TIME, i);
   }
   //TIMER_TYPE
   public int getTimerType() {
         return getSharedPreferences(TIMER_TYPE, 0);
       }
   
   public void setTimerType(int date) {
	   setSharedPreferences(TIMER_TYPE, date);
   }
   //TIMER_STARTING
   public boolean getTimeStarting() {
             return getSharedPreferences(TIMER_STARTING, false);
           }   
   public void setTimerStarting(boolean value) {
     	setSharedPreferences(TIMER_STARTING, value);
   }
    
   // Push check
   public boolean isPushState() {
           // Push reception, preview and popup read true by fallback, while silent and etiquette
           // read false.
           return getSharedPreferences(PUSH_STATE, true);
   }   
   public void setPushState(boolean value) {
   		setSharedPreferences(PUSH_STATE, value);
   }
 
   // Preview check
   public boolean isPushPreview() {
           return getSharedPreferences(PUSH_PREVIEW, true);
   }   
   public void setPushPreview(boolean value) {
   		setSharedPreferences(PUSH_PREVIEW, value);
   }
   // Popup check
   public boolean isPushPopup() {
           return getSharedPreferences(PUSH_POPUP, true);
   }   
   public void setPushPopup(boolean value) {
   		setSharedPreferences(PUSH_POPUP, value);
   }
   
   // Silent check
   public boolean isPushSilent() {
           return getSharedPreferences(PUSH_SILENT, false);
   }   
   public void setPushSilent(boolean val) {
   		setSharedPreferences(PUSH_SILENT, val);
   }
   
   //  Etiquette check
   public boolean isPushEtiquette() {
       return getSharedPreferences(PUSH_ETIQUETTE, false);
   }   
   public void setPushEtiquette(boolean value) {
   	setSharedPreferences(PUSH_ETIQUETTE, value);
   }
   
   // 수신여부 check
   public boolean isPushNoonState() {
       // The daytime variants follow the same pattern: state and popup fall back to true, silent
       // to false.
       return getSharedPreferences(PUSH_NOON_STATE, true);
   }   
   public void setPushNoonState(boolean value) {
   		setSharedPreferences(PUSH_NOON_STATE, value);
   }
   
   // Silent check
   public boolean isPushNoonSilent() {
           return getSharedPreferences(PUSH_NOON_SILENT, false);
   }   
   public void setPushNoonSilent(boolean value) {
   		setSharedPreferences(PUSH_NOON_SILENT, value);
   }
   
   // Popup check
   public boolean isPushNoonPopup() {
           return getSharedPreferences(PUSH_NOON_POPUP, true);
   }   
   public void setPushNoonPopup(boolean value) {
   		setSharedPreferences(PUSH_NOON_POPUP, value);
   }
   
   //수신 매너 시작시간(시)
   public int getPushEtiquetteStartHour() {
           // Quiet-period fallbacks are a start of hour 23, minute 0 and an end of hour 8, minute
           // 0, so by default the start is later in the day than the end.
           return getSharedPreferences(PUSH_ETIQUETTE_START_HOUR, 23);
   }   
   public void setPushEtiquetteStartHour(int value) {
	   setSharedPreferences(PUSH_ETIQUETTE_START_HOUR, value);
   }
   
   //수신 매너 시작시간(분)
   public int getPushEtiquetteStartMinute() {
           return getSharedPreferences(PUSH_ETIQUETTE_START_MINUTE, 0);
   }
   public void setPushEtiquetteStartMinute(int value) {
   		setSharedPreferences(PUSH_ETIQUETTE_START_MINUTE, value);
   }
   
   //수신 매너 종료시간(시)
   public int getPushEtiquetteEndHour() {
           return getSharedPreferences(PUSH_ETIQUETTE_END_HOUR, 8);
   }
   
   public void setPushEtiquetteEndHour(int value) {
	   setSharedPreferences(PUSH_ETIQUETTE_END_HOUR, value);
   }  
   
   //수신 매너 종료시간(분)
   public int getPushEtiquetteEndMinute() {
           return getSharedPreferences(PUSH_ETIQUETTE_END_MINUTE, 0);
   }
   
   public void setPushEtiquetteEndMinute(int value) {
   		setSharedPreferences(PUSH_ETIQUETTE_END_MINUTE, value);
   }
  
  //빌링 업데이트 확인 날짜
    public String getCheckedBillingUpdateDate() {
            return getSharedPreferences(CHECK_BILLING_UPDATE_DATE, null);
    }    
    public void setCheckedBillingUpdateDate(String value) {
    	setSharedPreferences(CHECK_BILLING_UPDATE_DATE, value);
    }
    
  //버진모바일 사용자 로그인
    public String getVirginLogin() {
        // Unlike most String getters here, the fallback is an empty String, not null.
        return getSharedPreferences(VIRGIN_LOGIN, "");
    }    
    public void setVirginLogin(String value) {
    	setSharedPreferences(VIRGIN_LOGIN, value);
    }
    
    //제스쳐 환경
    public boolean isGesture() {
        // Gesture and proximity options both read with false as fallback.
        return getSharedPreferences(GESTURE, false);
    }    
    public void setGesture(boolean value) {
    	setSharedPreferences(GESTURE, value);
    }
    
    public boolean isProximity() {
        return getSharedPreferences(PROXIMITY, false);
    }    
    public void setProximity(boolean value) {
    	setSharedPreferences(PROXIMITY, value);
    }
    
  //총 가능한 용량
    public long getTotalsize() {
        // The L suffix keeps this on the long overload, matching the long that setTotalsize
        // writes.
        return getSharedPreferences(TOTALSIZE, 524288000L);
    }    
    public void setTotalsize(long value) {
    	setSharedPreferences(TOTALSIZE, value);
    }
    
    public boolean isTotalsizeboolean() {
        return getSharedPreferences(TOTALSIZEBOOLEAN, false);
    }    
    public void setTotalsizeboolean(boolean value) {
    	setSharedPreferences(TOTALSIZEBOOLEAN, value);
    }
    
    public boolean isShowUpdatePopup(){
  
    	// The update popup flag reads with false as fallback.
    	return getSharedPreferences(SHOW_UPDATE_POPUP, false);
    }    
    
    public void setShowUpdatePopup(boolean value) {
    	setSharedPreferences(SHOW_UPDATE_POPUP, value);
    }
    
  
    
    public String getSnsFacebookToken() {    
    	return getSharedPreferences(SNS_FACEBOOK_TOKEN, null);
    }
    
    public void setSnsFacebookToken(String value) {    	
    	setSharedPreferences(SNS_FACEBOOK_TOKEN, value);
    }
    
    public long getSnsFacebookExpires() {    
    	// The expiry is a long with fallback 0L, stored under its own key, separately from the
    	// token.
    	return getSharedPreferences(SNS_FACEBOOK_EXPIRES, 0L);
    }
    
    public void setSnsFacebookExpires(long value) {
    	setSharedPreferences(SNS_FACEBOOK_EXPIRES, value);
    }
    
    
    public long getTwitterID() {
    	// The Twitter id is stored as a long with fallback 0L, while the token and verifier are
    	// Strings with null fallbacks.
    	return getSharedPreferences(SNS_TWITTER_ID, 0L);
    }
    
    public void setTwitterID(long value) {
    	setSharedPreferences(SNS_TWITTER_ID, value);
    }
    
    public String getTwitterToken() {
    	return getSharedPreferences(SNS_TWITTER_OAUTH_TOKEN, null);
    }
    
    public void setTwitterToken(String value) {
    	setSharedPreferences(SNS_TWITTER_OAUTH_TOKEN, value);
    }
    
    public String getTwitterVerifier() {
    	return getSharedPreferences(SNS_TWITTER_OAUTH_VERIFIER, null);
    }
    
    public void setTwitterVerifier(String value) {
    	setSharedPreferences(SNS_TWITTER_OAUTH_VERIFIER, value);
    }
    
    public boolean isTwitterLogin() {
    	// The Twitter login flag reads with false as fallback.
    	return getSharedPreferences(SNS_TWITTER_LOGIN, false);
    }
    
    public void setTwitterLogin(boolean value) {
    	setSharedPreferences(SNS_TWITTER_LOGIN, value);
    }
    
    //곡 데이터 동기화 On/Off
    public boolean isSongDataSync(){
        // Song data sync reads with false as fallback, so it is off until setSongDataSync(true).
        return getSharedPreferences(SONG_DATA_SYNC,false);
    }
    
    public void setSongDataSync(boolean val){
        setSharedPreferences(SONG_DATA_SYNC, val);
    }
}
