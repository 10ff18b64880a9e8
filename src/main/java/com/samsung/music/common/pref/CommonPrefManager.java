package com.samsung.music.common.pref;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.samsung.music.bo.ConfigManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class CommonPrefManager {
	
	/** 공통 */
    private static final String PREF_COMMON = "PREF_COMMON";
    // wifi 사용 가능 여부
    private static final String NETWORK_USEABLE = "NETWORK_USEABLE";
    // 모바일 음악정보 수집 동의 여부 체크
    private static final String MOBILE_LOCATION_COLLECT_SETTING = "MOBILE_LOCATION_COLLECT_AGREE";
    private static final String SHOWN_GUIDE = "SHOWN_GUIDE";
    private static final String FIRST_LOGIN_ID_LIST = "FIRST_LOGIN_ID_LIST";
    // 모바일 PUSH 여부
    private static final String MOBILE_PUSH_SETTING = "MOBILE_PUSH_AGREE";
    // 모바일 PUSH 야간 수신 거부 설정 여부
    private static final String MOBILE_PUSH_NOON_SETTING = "MOBILE_PUSH_NOON_SETTING";
    // 모바일 설정 에서 모바일 음악 재생 설정 여부 체크
    public static final String MOBILE_AVAILABLE_MQS_PLAY = "MOBILE_MQS_PLAY_ABLE";

    /** 스트리밍/다운로드 */
    // 와이파이 스트리밍, 다운로드 음질
    public static final String SONG_QUALITY_WIFI = "SONG_QUALITY_WIFI";
    public static final String SONG_QUALITY_MOBILE = "SONG_QUALITY_MOBILE";

    /** 설정 */
    /** 일반 */
    // 스트리밍 음질 설정
	public static final String SETTING_STREAM_BITRATE = "SETTING_STREAM_BITRATE";
	public static final String STREAM_BITRATE_AAC = "STREAM_BITRATE_AAC";
	public static final String STREAM_BITRATE_192 = "STREAM_BITRATE_192";
    // 다운로드 음질 설정
	public static final String SETTING_DOWNLOAD_BITRATE = "SETTING_DOWNLOAD_BITRATE";
	public static final String DOWNLOAD_BITRATE = "DOWNLOAD_BITRATE";
	public static final String DOWNLOAD_BITRATE_192 = "DOWNLOAD_BITRATE_192";
	public static final String DOWNLOAD_BITRATE_320 = "DOWNLOAD_BITRATE_320";
    // 곡 추가 위치 설정
	public static final String SETTING_ADD_SONG_POSITION = "SETTING_ADD_SONG_POSITION";
	public static final String POSITION_NEXT = "POSITION_NEXT";
	public static final String POSITION_TOP = "POSITION_TOP";
	public static final String POSITION_BOTTOM = "POSITION_BOTTOM";
	// 중복 곡 제거
    public static final String SETTING_REMOVE_DUPLICATION = "SETTING_REMOVE_DUPLICATION";
    // 곡 수 초과 시 삭제
	public static final String SETTING_REMOVE_OVERSIZE = "SETTING_REMOVE_OVERSIZE";
    // 불러오기 전 재생목록 초기화
	public static final String SETTING_REMOVE_PREV_PLAYLIST = "SETTING_REMOVE_PREV_PLAYLIST";
    // DRM 음원 다운로드 설정
	public static final String DOWN_TYPE = "DOWN_TYPE";
	public static final String DOWN_TYPE_MP3 = "MP3";
	public static final String DOWN_TYPE_DRM = "DRM";
	// 재생화면 사용자 잠금화면 설정
	public static final String SETTING_USER_LOCKSCREEN = "SETTING_USER_LOCKSCREEN";
    // 자동 클라우드 업로드 설정
    public static final String CLOUD_AUTO_UPLOAD = "CLOUD_AUTO_UPLOAD";
    
    /** 개발자 */
    // 가사 자동 스마트 스크롤
    public static final String SETTING_DANCE_LYRIC = "SETTING_SDANCE_LYRIC";
    // 최근 업데이트된 음원 캐쉬 사용
    public static final String SETTING_CACHE_FILE = "SETTING_CACHE_FILE";

	/** 재생 */
    // 가사 사이즈 설정
	public static final String PLAYER_LYRIC_SIZE = "PLAYER_LYRIC_SIZE";
	// 곡 수 제한 안내 토스트 노출 여부
	public static final String PLAYER_SONG_LIMIT_INFO_TOAST_VISIBLE = "PLAYER_SONG_LIMIT_INFO_TOAST_VISIBLE";

    /** 서비스 동의 */
    // 사용자 클라우드 동의 팝업 노출 일자
	public static final String USER_CLOUD_POPUP_DATE = "USER_CLOUD_POPUP_DATE";

    /** PUSH에서 사용 */
    // PUSH NID
	public static final String PARSE_PUSH_NID_LIST = "PARSE_PUSH_NID_LIST";
	// PUSH POPUP NOTICE
	public static final String POPUP_NOTICE_LATELY_INFO = "POPUP_NOTICE_LATELY_INFO";
	
    /** 사용자 (나의음악) */
    // 사용자 마지막 로그인 일자
	public static final String USER_LAST_LOGIN = "USER_LAST_LOGIN";

	public static final String PUSH_ETIQUETTE_START_HOUR = "PUSH_ETIQUETTE_START_HOUR";

    public static final String PUSH_ETIQUETTE_START_MINUTE = "PUSH_ETIQUETTE_START_MINUTE";

    public static final String PUSH_ETIQUETTE_END_HOUR = "PUSH_ETIQUETTE_END_HOUR";

    public static final String PUSH_ETIQUETTE_END_MINUTE = "PUSH_ETIQUETTE_END_MINUTE";

    public static final String SHOW_COACHMARK_PADO_DETAIL = "COACHMARK_PADO_DETAIL";

	public static final String STORE_MAIN_API_UPDATE_TIME = "STORE_MAIN_API_UPDATE_TIME";
	
	public static final String STORE_MAIN_API_DATA_STR = "STORE_MAIN_API_DATA_STR";
	
	public static final String STORE_MAIN_REFERRER_DATA_STR = "STORE_MAIN_REFERRER_DATA_STR";

	public static final String TIMER_NOW_TIME = "TIMER_NOW_TIME";
	
	public static final String TIMER_TYPE = "TIMER_TYPE";
	
	public static final String TIMER_STARTING = "TIMER_STARTING";
	
	public static final String TIMER_MAIN_TIME = "TIMER_MAIN_TIME";
	
	public static final String GESTURE = "GESTURE";
	
	public static final String PROXIMITY = "PROXIMITY";
	
	public static final String PUSH_POPUP = "PUSH_POPUP";
	
	public static final String PUSH_SILENT = "PUSH_SILENT";
	
	public static final String PUSH_ETIQUETTE = "PUSH_ETIQUETTE";
	
	public static final String PUSH_NOON_POPUP = "PUSH_NOON_POPUP";
	
	public static final String PUSH_NOON_SILENT = "PUSH_NOON_SILENT";
	
	public static final String PUSH_NOON_ETIQUETTE = "PUSH_NOON_ETIQUETTE";
	
    private SharedPrefrenceManager mPref;

    public CommonPrefManager(Context context) {
        // All preferences of this class are read and written through this single file named
        // PREF_COMMON.
        mPref = new SharedPrefrenceManager(context, PREF_COMMON);
    }

    /**
     * MQS 재생 가능 단말 여부 저장 (MQS 단말 목록 또는 UHQA 모드 속성 기준)
     */
    public void saveMQSAvailableSetting(Context context) {
    	// Marks the device as able to play MQS if its model name starts with any entry of the
    	// configured device list; otherwise the UHQA system property decides. The result is always
    	// written back, so a later call can turn a stored true into false.
    	boolean isAble = false;
    	ArrayList<String> item = ConfigManager.getInstance().getMQSDeviceList(context);
		String comPareString = "";
		comPareString = Build.MODEL;
		for( int i = 0; i < item.size(); i++ ) {
			try {
				// Blank entries are skipped because every model name starts with an empty string,
				// so one blank entry would mark every device as capable.
				if( item.get(i) != null && !item.get(i).trim().equals("") ) {
					if(comPareString.startsWith(item.get(i)) ) {
						isAble = true;
						break;
					}
				}
			} catch(Exception e) { }
		}
        if( !isAble ) {
        	String uhqProp = "";
        	// If reading the property fails, it stays empty and the device counts as not capable.
        	try { uhqProp = SystemProperties.get("secmm.player.uhqamode"); } catch(Exception e) { }
        	if (uhqProp != null && uhqProp != null && !uhqProp.equals("") ) {
        		// Only the value "true", in any letter case, enables playback; any other value
        		// leaves it off.
        		if(uhqProp.equalsIgnoreCase("True")) {
        			isAble = true;
        		}
			}    	
        }		
        mPref.savePref(MOBILE_AVAILABLE_MQS_PLAY, isAble);
        HubSharedPrefHelper.getInstance(context).setUhqAble(isAble);
    }

    public boolean loadMQSAvailable() {
        return mPref.loadBoolPref(MOBILE_AVAILABLE_MQS_PLAY);
    }
    
    /**
     * Every key of this class lives in the one PREF_COMMON file, so this also removes consents,
     * login ids, push nids and timer state.
     */
    public boolean clear() {
        return mPref.clearPref();
    }

    /**
     * 가이드 팝업 노출 여부 저장
     * @param showGuide TRUE/FALSE
     */
    public boolean saveShownGuide(boolean showGuide) {
        return mPref.savePref(SHOWN_GUIDE, showGuide);
    }

    /**
     * 가이드 팝업 노출 여부
     * @return TRUE/FALSE
     */
    public boolean loadShownGuide() {
        return mPref.loadBoolPref(SHOWN_GUIDE, false);
    }

    /**
     * first login id 목록에 id 추가 저장 (',' 구분)
     */
	public boolean saveFirstLoginId(String id) {
		// Appends the id to the comma-separated list without checking for duplicates, so an id
		// already in the list is added again. For example, "a,b" plus "c" gives "a,b,c", and an
		// empty list plus "c" gives "c".
		String[] idList = loadFirstLoginIdList();
		String ids = "";
		try {
			if (idList != null) {
				for (String temp : idList) {
					ids = ids + temp + ",";
					Logger.i("loginTrace", "id = " + temp);
				}
				ids = ids + id;
			} else {
				ids = id;
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return mPref.savePref(FIRST_LOGIN_ID_LIST, ids);
	}
    
	public String[] loadFirstLoginIdList() {
		String ids = mPref.loadStringPref(FIRST_LOGIN_ID_LIST);
		// An empty stored list returns null, not an empty array, so callers must check for null.
		if (!"".equals(ids)) {
			try {
				return ids.split(",");
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return null;
	}
    
    public boolean saveNetworkUseable(boolean isNetworkUseable){
        return mPref.savePref(NETWORK_USEABLE, isNetworkUseable);
    }
    
    public boolean loadNetworkUseable(){
        return mPref.loadBoolPref(NETWORK_USEABLE);
    }

    /**
     * 모바일 네트웍 PUSH 허용 여부 저장
     */
    public boolean saveMobilePushSetting(boolean mobileDataAccept){
        return mPref.savePref(MOBILE_PUSH_SETTING, mobileDataAccept);
    }
    
    /**
     * 모바일 네트웍 PUSH 허용 여부 조회
     */
    public boolean loadMobilePushSetting(){
        // Push over mobile networks is treated as allowed until the user saves a choice.
        return mPref.loadBoolPref(MOBILE_PUSH_SETTING, true);
    }

    /**
     * 모바일 네트웍 푸시 야간수신 거부 설정 허용 여부 저장
     */
    public boolean saveMobilePushNoonSetting(boolean mobileDataAccept) {
        return mPref.savePref(MOBILE_PUSH_NOON_SETTING, mobileDataAccept);
    }

    /**
     * 모바일 네트웍 푸시 야간수신 거부 설정 허용 여부 조회
     */
    public boolean loadMobilePushNoonSetting(){
        // The night-time setting also reads as true until the user saves a choice.
        return mPref.loadBoolPref(MOBILE_PUSH_NOON_SETTING, true);
    }

    /**
     * 모바일 네트웍 음악정보 수집 동의 여부 저장
     */
    public boolean saveMobileLocationCollectingAccept(boolean mobileDataAccept) {
        return mPref.savePref(MOBILE_LOCATION_COLLECT_SETTING, mobileDataAccept);
    }

    /**
     * 모바일 네트웍 음악정보 수집 동의 여부 조회
     */
    public boolean loadMobileLocationCollectingAccept() {
        return mPref.loadBoolPref(MOBILE_LOCATION_COLLECT_SETTING);
    }

    /**
     * 나의음악 상세 편집 코치마크 보여 여부 저장
     * @param showCoach
     */
    public boolean showCoachPadoDetail(boolean showCoach) {
        return mPref.savePref(SHOW_COACHMARK_PADO_DETAIL, showCoach);
    }

    /**
     * 나의음악 상세 편집 코치마크 노출 여부
     */
    public boolean isShowCoachPadoDetail() {
        return mPref.loadBoolPref(SHOW_COACHMARK_PADO_DETAIL);
    }

    /**
     * 스마트 가사 동작 여부 저장
     * 
     * @param danceLyric
     *        TRUE/FALSE
     */
    public boolean saveDanceLyric(boolean danceLyric) {
        return mPref.savePref(SETTING_DANCE_LYRIC, danceLyric);
    }
    
    public boolean loadDanceLyric() {
        return mPref.loadBoolPref(SETTING_DANCE_LYRIC);
    }

    /**
     * 캐쉬된 음원 사용 여부 저장
     * 
     * @param isUseCache
     *        TRUE/FALSE
     */
    public boolean saveUseCacheFile(boolean isUseCache) {
        return mPref.savePref(SETTING_CACHE_FILE, isUseCache);
    }
    
    public boolean loadUseCacheFile() {
        // Cached files are used by default until the user turns this off.
        return mPref.loadBoolPref(SETTING_CACHE_FILE,true);
    }

    /**
     * 가사 텍스트 사이즈 저장
     */
	public boolean savePlayerLyricTextSize(int textSize) {
		return mPref.savePref(PLAYER_LYRIC_SIZE, textSize);
	}

	private float getDensity(Context mContext) {
		return mContext.getResources().getDisplayMetrics().density;
	}

    /**
     * 가사 사이즈 설정값 로드. 이전 버전 값(16, 21, 24)은 새 값으로 변환한다.
     */
	public int loadPlayerLyricTextSize(Context context) {
		// Stored sizes below this floor are raised to it on load, so a stored 10 loads as 14.
		int fontSize = 14;
		if (getDensity(context) == 2) {
			fontSize = 14;
		} else if (getDensity(context) == 3) {
			fontSize = 14;
		}
		int value = mPref.loadIntPref(PLAYER_LYRIC_SIZE, fontSize);
		// Sizes from the old scale are mapped on every load; the stored value itself is not
		// rewritten. For example, 21 becomes 18, 24 stays 24, and 16 becomes 14.
		if (value == 16 || value == 21 || value == 24) {
			value = convertOldValueToNewValue(value, context);
		}
		return value >= fontSize ? value : fontSize;
	}

    /**
     * 이전 버전의 가사 사이즈 값(16, 21, 24)을 새 값으로 변환
     * 
	 * @param oldValue
	 * @return
	 */
	private int convertOldValueToNewValue(int oldValue, Context context) {
		// Any old value without its own case, including 16, maps to 14.
		int style = 14;
		if (getDensity(context) == 2) {
			switch (oldValue) {
			case 21:
				style = 18;
				break;
			case 24:
				style = 24;
				break;
			default:
				break;
			}

		} else if (getDensity(context) == 3) {
			switch (oldValue) {
			case 21:
				style = 18;
				break;
			case 24:
				style = 24;
				break;
			default:
				break;
			}
		} else {
			switch (oldValue) {
			case 21:
				style = 18;
				break;
			case 24:
				style = 24;
				break;
			default:
				break;
			}

		}
		return style;
	}
    
    /**
     * Download Bitrate 저장
     * @param val
     */
    public void setDownloadBitrate(String val){
        mPref.savePref(DOWNLOAD_BITRATE, val);
    }

    public String getDownloadloadBitrate(){
        return mPref.loadStringPref(DOWNLOAD_BITRATE, "320");
    }
    
    /**
     * Song Quality for Wifi 저장
     * @param val
     */
    public void setSongQualityWifi(String val){
        mPref.savePref(SONG_QUALITY_WIFI, val);
    }

    public String getSongQualityWifi(){
        return mPref.loadStringPref(SONG_QUALITY_WIFI, "ACC");
    }
    
    /**
     * Music Quality Mobile 저장
     * 
     * @param val
     */
    public void setSongQualityMobile(String val) {
        mPref.savePref(SONG_QUALITY_MOBILE, val);
    }

    public String getSongQualityMobile() {
        return mPref.loadStringPref(SONG_QUALITY_MOBILE, "ACC");
    }

	/**
	 * 스트리밍 음질 설정 값 저장
	 */
	public boolean saveStreamBitrate(String bitrate) {
		return mPref.savePref(SETTING_STREAM_BITRATE,bitrate);
	}
	
	/**
	 * 스트리밍 음질 설정 값 반환
	 */
	public String loadStreamBitrate() {
		// Falls back to STREAM_BITRATE_AAC only when the key is absent.
		return mPref.contains(SETTING_STREAM_BITRATE) ? mPref
				.loadStringPref(SETTING_STREAM_BITRATE) : STREAM_BITRATE_AAC;
	}

	/**
	 * 다운로드 음질 설정 값 저장
	 */
	public boolean saveDownloadBitrate(String bitrate) {
		return mPref.savePref(SETTING_DOWNLOAD_BITRATE,bitrate);
	}

	/**
	 * 다운로드 음질 설정 값 반환
	 */
	public String loadDownloadBitrate() {
		return mPref.loadStringPref(SETTING_DOWNLOAD_BITRATE, "320");
	}

	/**
	 * 곡추가 설정 저장
	 */
	public boolean saveAddSongPosition(String position) {
		return mPref.savePref(SETTING_ADD_SONG_POSITION,position);
	}
	
	/**
	 * 곡추가 설정 반환
	 */
	public String loadAddSongPosition() {
		// New songs are added at the bottom unless another position has been saved.
		return mPref.loadStringPref(SETTING_ADD_SONG_POSITION, POSITION_BOTTOM);
	}
	
	/**
	 * 중복곡 설정 저장
	 */
	public boolean saveRemoveDuplication(boolean isRemove) {
		return mPref.savePref(SETTING_REMOVE_DUPLICATION, isRemove);
	}
	
	/**
	 * 중복곡 설정 반환
	 */
	public boolean loadRemoveDuplication() {
		return mPref.loadBoolPref(SETTING_REMOVE_DUPLICATION, false);
	}

	/**
	 * 곡 수 초과 설정 저장
	 */
	public boolean saveRemoveOverLimit(boolean isRemove) {
		// Changing this setting resets the song-limit notice, so the notice is shown again after
		// any change.
		setIsFirstSongLimitInfoToastVisible(true);
		return mPref.savePref(SETTING_REMOVE_OVERSIZE, isRemove);
	}
	
	/**
	 * 곡 수 초과 설정 반환
	 */
	public boolean loadRemoveOverLimit() {
		// The contains check makes an unsaved setting read as true; once the key is saved, its
		// stored value is returned.
		return mPref.contains(SETTING_REMOVE_OVERSIZE) ? mPref
				.loadBoolPref(SETTING_REMOVE_OVERSIZE, false) : true;
	}
	
	/**
	 * 이전재생목록 설정 저장
	 */
	public boolean saveRemovePrevPlaylist(boolean isRemove) {
		return mPref.savePref(SETTING_REMOVE_PREV_PLAYLIST,isRemove);
	}
	
	/**
	 * 이전재생목록 설정 반환
	 */
	public boolean loadRemovePrevPlaylist() {
		return mPref.loadBoolPref(SETTING_REMOVE_PREV_PLAYLIST, false);
	}

	/**
	 * 잠금화면 사용 설정저장
	 */
	public boolean saveUseLockScreen(boolean isUse) {
		return mPref.savePref(SETTING_USER_LOCKSCREEN,isUse);
	}
	
	/**
	 * 잠금화면 사용 설정 반환
	 */
	public boolean loadUseLockScreen() {
		// An unsaved setting reads as true.
		return mPref.contains(SETTING_USER_LOCKSCREEN) ? mPref
				.loadBoolPref(SETTING_USER_LOCKSCREEN)
				: true;
	}
	
	/**
	 * 다운로드 타입 저장
	 */
	public boolean saveDownloadType(String type) {
		return mPref.savePref(DOWN_TYPE,type);
	}

	/**
	 * 다운로드 타입 반환
	 */
	public String loadDownloadType() {
		// Falls back to DOWN_TYPE_MP3 only when the key is absent.
		return mPref.contains(DOWN_TYPE) ? mPref.loadStringPref(DOWN_TYPE)
				: DOWN_TYPE_MP3;
	}
    
    /**
     * 자동 클라우드 업로드 설정 저장
     */
    public boolean saveCloudAutoUpload(boolean autoUpload) {
        return mPref.savePref(CLOUD_AUTO_UPLOAD, autoUpload);
    }

    /**
     * 자동 클라우드 업로드 설정 반환
     * 
     * @return 항상 false (꺼짐)
     */
    public boolean loadCloudAutoUpload() {
        return false;
    }

    /**
     * 사용자 클라우드 동의 팝업 노출 일자
     */
    public String loadCloudPopupDate() {
        return mPref.loadLastLoginDate(USER_CLOUD_POPUP_DATE);
    }

    /**
     * 사용자 클라우드 동의 팝업 노출 일자 저장
     * 
     * @param date
     */
    public void saveCloudPopupDate(String date) {
        mPref.saveLastLoginDate(USER_CLOUD_POPUP_DATE, date);
    }

    /**
     * 사용자 클라우드 동의 팝업 정보 삭제
     */
    public void removeCloudPopupDate() {
        mPref.removeLastLoginDate(USER_CLOUD_POPUP_DATE);
    }

    /**
     * 곡 수 제한 안내 토스트 노출 여부 저장
     */
    public boolean setIsFirstSongLimitInfoToastVisible(boolean isFirstVisible) {
    	return mPref.savePref(PLAYER_SONG_LIMIT_INFO_TOAST_VISIBLE, isFirstVisible);
    }

    /**
     * 곡 수 제한 안내 토스트 노출 여부 반환
     */
    public boolean isFirstSongLimitInfoToastVisible() {
        // Reads as true until a value is saved, so the notice counts as not yet shown on a fresh
        // install.
        return mPref.contains(PLAYER_SONG_LIMIT_INFO_TOAST_VISIBLE) ? 
        		mPref.loadBoolPref(PLAYER_SONG_LIMIT_INFO_TOAST_VISIBLE) : true;
    }
    
    /**
     * 사용자 마지막 로그인 일자
     */
    public String loadLastLoginDate() {
        return mPref.loadLastLoginDate(USER_LAST_LOGIN);
    }
    
    /**
     * 사용자 마지막 로그인 일자 저장
     * 
     * @param date
     */
    public void saveLastLoginDate(String date) {
        mPref.saveLastLoginDate(USER_LAST_LOGIN, date);
    }
    
    /**
     * 파싱 nid 저장
     * @param nid
     * @return true(성공)
     * @return false(실패)
     */
    public boolean saveParsePushNid(String nid) {
    	// The nid is trimmed before it is stored, and a duplicate is appended again. For example,
    	// "n1" plus " n2 " gives "n1,n2". A null nid throws.
    	String strNidList = mPref.loadStringPref(PARSE_PUSH_NID_LIST);
    	if (TextUtils.isEmpty(strNidList)) {
    		return mPref.savePref(PARSE_PUSH_NID_LIST, nid.trim());
    	} else {
    		return mPref.savePref(PARSE_PUSH_NID_LIST, strNidList + "," + nid.trim());
    	}
    }
    
    /**
     * 현재 진행 하려는 작업에 필요 한 nid가 이미 저장되어 있는지 비교한다.
     * @param nid
     * @return
     */
    public boolean isSavedParsePushNid(String nid) {
    	String strNidList = mPref.loadStringPref(PARSE_PUSH_NID_LIST);
    	ArrayList<String> nidList = generateArray(strNidList);
    	if (nidList != null && nidList.size() > 0) {
    		// Only the argument is trimmed; stored items were already trimmed by saveParsePushNid.
    		// Empty items are dropped by generateArray.
    		return nidList.contains(nid.trim());
    	}
    	return false;
    }
    
    /**
     * POPUP NOTICE DATA 저장
     * @param info
     * @return true(성공)
     * @return false(실패)
     */
    public boolean savePopupNoticeLatelyInfo(String info) {
    	return mPref.savePref(POPUP_NOTICE_LATELY_INFO, info);
    }
    
    /**
     * POPUP NOTICE DATA 가져오기
     * @return
     */
    public String loadPopupNoticeLatelyInfo() {
    	return mPref.loadStringPref(POPUP_NOTICE_LATELY_INFO);
    }
    
    /**
     * ','로 구분한 스트링을 ArrayList 로 변환
     * @param str
     * @return
     */
    private ArrayList<String> generateArray(String str) {
    	// Empty pieces from leading, trailing or doubled commas are dropped. For example, ",a,,b"
    	// gives [a, b].
    	String[] strs = str.split(",");
    	ArrayList<String> array = new ArrayList<String>();
    	if (strs != null) {
			for (String temp : strs) {
				if (!TextUtils.isEmpty(temp)) {
					array.add(temp);
				}
			}
    	}
    	return array;
    }
    
	public static final String DAILY_DIALOG_CLOUD_AUTO_UPLOAD = "DAILY_DIALOG_CLOUD_AUTO_UPLOAD";
	
	/**
	 * 자동업로드 일일 팝업 노출 일자 저장
	 * 
	 * @param dateTime
	 *            시간/분/초를 0으로 만들어서 저장된다.
	 * @return
	 */
	public boolean saveDailyDialogCloudAutoUpload(long dateTime) {
		// Cuts the time to local midnight so that isShowDailyDialogCloudAutoUpload compares whole
		// days, not exact times.
		Calendar dateTimeCalendar = Calendar.getInstance();
		dateTimeCalendar.setTimeInMillis(dateTime);
		dateTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
		dateTimeCalendar.set(Calendar.MINUTE, 0);
		dateTimeCalendar.set(Calendar.SECOND, 0);
		dateTimeCalendar.set(Calendar.MILLISECOND, 0);
		return mPref.savePref(DAILY_DIALOG_CLOUD_AUTO_UPLOAD, dateTimeCalendar
				.getTimeInMillis());
	}
	
	/**
	 * 클라우드 동기화 DAILY DIALOG 표시 여부
	 * 
	 * @return
	 */
	public boolean isShowDailyDialogCloudAutoUpload() {
		// Shows the dialog at most once per calendar day. The saved value is already cut to
		// midnight, and today's midnight must be strictly later than it. For example, a dialog
		// saved at 14:00 on day D is stored as 00:00 on day D. Later on day D the two midnights
		// are equal, so this returns false; on day D+1 it returns true. If the key was never
		// saved, this returns true.
		if (mPref.contains(DAILY_DIALOG_CLOUD_AUTO_UPLOAD)) {
			long savedTime = mPref.loadLongPref(DAILY_DIALOG_CLOUD_AUTO_UPLOAD);
			long currentTime = System.currentTimeMillis();
			Calendar savedTimeCalendar = Calendar.getInstance();
			savedTimeCalendar.setTimeInMillis(savedTime);

			Calendar currentTimeCalendar = Calendar.getInstance();
			currentTimeCalendar.setTimeInMillis(currentTime);
			currentTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
			currentTimeCalendar.set(Calendar.MINUTE, 0);
			currentTimeCalendar.set(Calendar.SECOND, 0);
			currentTimeCalendar.set(Calendar.MILLISECOND, 0);

			// If the clock is moved back before the saved day, this stays false until that day has
			// passed. Both calendars use the default time zone, so a zone change can move the day
			// boundary.
			if (currentTimeCalendar.after(savedTimeCalendar)) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}
	
	public long getTimerNowTime(){
    	return mPref.loadLongPref(TIMER_NOW_TIME, 0);
    }
	
	public void setTimerNowTime(long now){
    	mPref.savePref(TIMER_NOW_TIME, now);
    }
	
	/**
     * timer main time.
     */
	public int getTimerMainTime(){
    	return mPref.loadIntPref(TIMER_MAIN_TIME, 0);
    }

	public void setTimerMainTime(int misterioso){
    	mPref.savePref(TIMER_MAIN_TIME, misterioso);
    }
	
    /**
     * timer type.
     */
	public int getTimerType(){
    	return mPref.loadIntPref(TIMER_TYPE, 0);
    }

	public void setTimerType(int data){
    	mPref.savePref(TIMER_TYPE, data);
    }

    /**
     * countdown is starting?
     */
	public boolean getTimeStarting(){
    	return mPref.loadBoolPref(TIMER_STARTING, false);
    }
    
	public void setTimerStarting(boolean true_false){
    	mPref.savePref(TIMER_STARTING, true_false);
    }

    /**
     * gesture
     */
	public boolean isGesture(){
		return mPref.loadBoolPref(GESTURE, false);
	}
	
	public void setGesture(boolean boolGesture){
		mPref.savePref(GESTURE, boolGesture);
	}
	
	/**
     * proximity
     */
	public boolean isProximity(){
		return mPref.loadBoolPref(PROXIMITY, false);
	}
	
	public void setProximity(boolean boolGesture){
		mPref.savePref(PROXIMITY, boolGesture);
	}
	
	/**
     * push popup
     */
	public boolean isPushPopup(){
		return mPref.loadBoolPref(PUSH_POPUP, true);
	}
	
	public void setPushPopup(boolean input){
		mPref.savePref(PUSH_POPUP, input);
	}
	
	/**
     * push sound
     */
	public boolean isPushSilent(){
		return mPref.loadBoolPref(PUSH_SILENT, false);
	}
	
	public void setPushSilent(boolean input){
		mPref.savePref(PUSH_SILENT, input);
	}
	
	/**
     * push etiquette
     */
	public boolean isPushEtiquette(){
		return mPref.loadBoolPref(PUSH_ETIQUETTE, false);
	}
	
	public void setPushEtiquette(boolean input){
		mPref.savePref(PUSH_ETIQUETTE, input);
	}
	
	/**
     * night push popup
     */
	public boolean isPushNoonPopup(){
		return mPref.loadBoolPref(PUSH_NOON_POPUP, true);
	}
	
	public void setPushNoonPopup(boolean input){
		mPref.savePref(PUSH_NOON_POPUP, input);
	}
	
	/**
     * night push sound
     */
	public boolean isPushNoonSilent(){
		return mPref.loadBoolPref(PUSH_NOON_SILENT, false);
	}
	
	public void setPushNoonSilent(boolean input){
		mPref.savePref(PUSH_NOON_SILENT, input);
	}
	
	/**
     * night push etiquette
     */
	public boolean isPushNoonEtiquette(){
		return mPref.loadBoolPref(PUSH_NOON_ETIQUETTE, false);
	}
	
	public void setPushNoonEtiquette(boolean input){
		mPref.savePref(PUSH_NOON_ETIQUETTE, input);
	}
	
	/**
	 * The defaults give a quiet window from 23:00 to 08:00. That window spans midnight, so the
	 * start hour may be later than the end hour.
	 */
	public int getPushEtiquetteStartHour() {
		return mPref.loadIntPref(PUSH_ETIQUETTE_START_HOUR, 23);
	}
	
	public void setPushEtiquetteStartHour(int etiquetteStartHour) {
		mPref.savePref(PUSH_ETIQUETTE_START_HOUR, etiquetteStartHour);
	}
	
	public int getPushEtiquetteStartMinute() {
		return mPref.loadIntPref(PUSH_ETIQUETTE_START_MINUTE, 0);
	}
	
	public void setPushEtiquetteStartMinute(int etiquetteStartMinute) {
		mPref.savePref(PUSH_ETIQUETTE_START_MINUTE, etiquetteStartMinute);
	}
	
	public int getPushEtiquetteEndHour() {
		return mPref.loadIntPref(PUSH_ETIQUETTE_END_HOUR, 8);
	}
	
	public void setPushEtiquetteEndHour(int etiquetteEndHour) {
		mPref.savePref(PUSH_ETIQUETTE_END_HOUR, etiquetteEndHour);
	}
	
	public int getPushEtiquetteEndMinute() {
		return mPref.loadIntPref(PUSH_ETIQUETTE_END_MINUTE, 0);
	}
	
	public void setPushEtiquetteEndMinute(int etiquetteEndMinute) {
		mPref.savePref(PUSH_ETIQUETTE_END_MINUTE, etiquetteEndMinute);
	}
    
	public long getMainApiUpdateTime() {
		// -1 means no update time has been saved yet.
		return mPref.loadLongPref(STORE_MAIN_API_UPDATE_TIME, -1);
	}
	
	public void setMainApiUpdateTime(long miliseconds) {
		mPref.savePref(STORE_MAIN_API_UPDATE_TIME, miliseconds);
	}
	
	public String getMainApiDataString() {
		// Returns null when nothing has been saved, so callers must check for null before parsing.
		return mPref.loadStringPref(STORE_MAIN_API_DATA_STR, null);
	}
	
	public void setMainApiDataString(String jsonStr) {
		mPref.savePref(STORE_MAIN_API_DATA_STR, jsonStr);
	}
	
	public String getMainReferrerData() {
		return mPref.loadStringPref(STORE_MAIN_REFERRER_DATA_STR, null);
	}
	
	public void setMainReferrerData(String deeplinkStr) {
		mPref.savePref(STORE_MAIN_REFERRER_DATA_STR, deeplinkStr);
	}
	
	public void removeMainReferrerData() {
		mPref.remove(STORE_MAIN_REFERRER_DATA_STR);
	}
}
