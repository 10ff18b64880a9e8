package com.samsung.music.user;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.utils.AESEncryption;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.SharedPrefHelper;

/**
 * 상태 정보 저장
 * 
 */
public class UserPrefManager extends SharedPrefHelper {

	private SharedPrefrenceManager pref;

	public static final String PREFERENCE_NAME = "HUB_MUSIC_PREF";
	public static final String PREF_USER = "PREF_USER";

	// Profile URL 타입
	public static final String PROFILE_URL_SMALL = "profileImgS";
	public static final String PROFILE_URL_MIDDLE = "profileImgM";
	public static final String PROFILE_URL_LARGE = "profileImgL";
	public static final String PROFILE_URL_ORIGINAL = "profileImageMAX";

	// Preference Key
	public static final String USER_VID = "USER_VID";
	/**
	 * These strings are the stored key names; renaming one leaves the value saved under the old
	 * name unread.
	 */
	public static final String USER_AUTH_KEY = "USER_AUTH_KEY";
	public static final String USER_ID = "USER_ID";
	public static final String USER_NICKNAME = "USER_NICKNAME";
	public static final String USER_ACCESS_TOKEN = "USER_ACCESS_TOKEN";
	public static final String USER_ADULT_AUTH = "USER_ADULT_AUTH";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_UID = "USER_UID";
	public static final String USER_BIRTHDAY = "USER_BIRTHDAY";
	public static final String USER_MCC = "USER_MCC";
	public static final String USER_UNIQUE_DEVICE_ID = "USER_UNIQUE_DEVICE_ID";
	public static final String USER_FIRST_ACCESS = "USER_FIRST_ACCESS";

	/**
	 * Two stores are kept: user fields go to the separate "PREF_USER" store through pref, while
	 * prefs from SharedPrefHelper points at the shared "HUB_MUSIC_PREF" file.
	 */
	public UserPrefManager(Context context) {
		// 사용자 정보는 일반 정보 저장소와는 분리해서 사용
		pref = new SharedPrefrenceManager(context, PREF_USER);

		// 공용 저장소 사용
		prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Empties only the "PREF_USER" store; the shared "HUB_MUSIC_PREF" store is untouched.
	 */
	public boolean clear() {
		return pref.clearPref();
	}

	/**
	 * 선호 정보 데이터 삭제
	 * 
	 * @param key
	 */
	public boolean remove(String key) {
		return pref.remove(key);
	}

	/**
	 * VID 저장
	 * 
	 * @param vid
	 */
	public boolean saveVid(String vid) {
		if (!TextUtils.isEmpty(vid)) {
			vid = AESEncryption.getInstance().encryption(vid);
		}

		return pref.savePref(USER_VID, vid);
	}

	/**
	 * VID 불러오기
	 */
	public String loadVid() {
		String vid = pref.loadStringPref(USER_VID);
		if (!TextUtils.isEmpty(vid)) {
			vid = AESEncryption.getInstance().descryption(vid);
		}

		return vid;
	}

	/**
	 * AuthKey 저장
	 */
	public boolean saveAuthKey(String authKey) {
		if (!TextUtils.isEmpty(authKey)) {
			authKey = AESEncryption.getInstance().encryption(authKey);
		}

		return pref.savePref(USER_AUTH_KEY, authKey);
	}

	/**
	 * AuthKey 불러오기
	 */
	public String loadAuthKey() {
		String authKey = pref.loadStringPref(USER_AUTH_KEY);
		if (!TextUtils.isEmpty(authKey)) {
			authKey = AESEncryption.getInstance().descryption(authKey);
		}

		return authKey;
	}

	/**
	 * 사용자 ID 저장
	 */
	public boolean saveId(String id) {
		if (!TextUtils.isEmpty(id)) {
			id = AESEncryption.getInstance().encryption(id);
		}

		return pref.savePref(USER_ID, id);
	}

	/**
	 * 사용자 ID 불러오기
	 */
	public String loadId() {
		String id = pref.loadStringPref(USER_ID);
		if (!TextUtils.isEmpty(id)) {
			id = AESEncryption.getInstance().descryption(id);
		}

		return id;
	}

	/**
	 * 사용자 Nickname 저장
	 */
	public boolean saveNickName(String nickName) {
		return pref.savePref(USER_NICKNAME, nickName);
	}

	/**
	 * 사용자 Nickname 불러오기
	 */
	public String loadNickName() {
		return pref.loadStringPref(USER_NICKNAME);
	}

	/**
	 * 사용자 Access Token 저장
	 */
	public boolean saveAccessToken(String accessToken) {
		return pref.savePref(USER_ACCESS_TOKEN, HubUtil.encrypt(accessToken));
	}

	/**
	 * 사용자 Access Token 불러오기
	 */
	public String loadAccessToken() {

		if (pref.loadStringPref(USER_ACCESS_TOKEN).equals("")) {
			return "";
		} else {
			return HubUtil.decrypt(pref.loadStringPref(USER_ACCESS_TOKEN));
		}
	}

	/**
	 * 사용자 성인인증 여부 저장
	 * 
	 * @param adultAuth
	 */
	public boolean saveAdultAuth(boolean adultAuth) {
		return pref.savePref(USER_ADULT_AUTH, adultAuth);
	}

	/**
	 * 사용자 성인인증 여부 불러오기
	 */
	public boolean loadAdultAuth() {
		return pref.loadBoolPref(USER_ADULT_AUTH);
	}

	/**
	 * 사용자 이름 저장
	 * 
	 * @param name
	 */
	public boolean saveName(String name) {
		return pref.savePref(USER_NAME, name);
	}

	/**
	 * 사용자 이름 불러오기
	 */
	public String loadName() {
		return pref.loadStringPref(USER_NAME);
	}

	/**
	 * 사용자 UID 저장
	 * 
	 * @param UID
	 */
	public boolean saveUID(String UID) {
		return pref.savePref(USER_UID, UID);
	}

	/**
	 * 사용자 UID 불러오기
	 */
	public String loadUID() {
		return pref.loadStringPref(USER_UID);
	}

	/**
	 * 생일 저장
	 */
	public boolean saveBirthday(String birthday) {
		return pref.savePref(USER_BIRTHDAY, birthday);
	}

	/**
	 * 생일 불러오기
	 */
	public String loadBirthday() {
		return pref.loadStringPref(USER_BIRTHDAY);
	}

	/**
	 * 국가 MCC 코드 저장
	 */
	public boolean saveMCC(String mcc) {
		return pref.savePref(USER_MCC, mcc);
	}

	/**
	 * 국가 MCC 코드 불러오기
	 */
	public String loadMCC() {
		return pref.loadStringPref(USER_MCC);
	}

	/**
	 * 기기 고유 ID 저장
	 */
	public boolean saveUniqueDeviceID(String uniqueDeviceID) {
		return pref.savePref(USER_UNIQUE_DEVICE_ID, uniqueDeviceID);
	}

	/**
	 * 기기 고유 ID 불러오기
	 */
	public String loadUniqueDeviceID() {
		return pref.loadStringPref(USER_UNIQUE_DEVICE_ID);
	}

	/**
	 * 최초 실행 플래그 저장
	 * 
	 * @param isFirstAccess
	 */
	public boolean saveFirstAccess(boolean isFirstAccess) {
		return pref.savePref(USER_FIRST_ACCESS, isFirstAccess);
	}

	/**
	 * 최초 실행 플래그 불러오기
	 */
	public boolean loadFirstAccess() {
		return pref.loadBoolPref(USER_FIRST_ACCESS, true);
	}

	/**
	 * Profile URL 타입 - Small 저장
	 * 
	 * @param url
	 */
	public void saveProfileUrlSmall(String url) {
		pref.savePref(PROFILE_URL_SMALL, url);
	}

	/**
	 * Profile URL 타입 - Small 불러오기
	 */
	public String loadProfileUrlSmall() {
		return pref.loadStringPref(PROFILE_URL_SMALL);
	}

	/**
	 * Profile URL 타입 - Middle 저장
	 * 
	 * @param url
	 */
	public void saveProfileUrlMiddle(String url) {
		pref.savePref(PROFILE_URL_MIDDLE, url);
	}

	/**
	 * Profile URL 타입 - Middle 불러오기
	 */
	public String loadProfileUrlMiddle() {
		return pref.loadStringPref(PROFILE_URL_MIDDLE);
	}

	/**
	 * Profile URL 타입 - Large 저장
	 * 
	 * @param url
	 */
	public void saveProfileUrlLarge(String url) {
		pref.savePref(PROFILE_URL_LARGE, url);
	}

	/**
	 * Profile URL 타입 - Large 불러오기
	 */
	public String loadProfileUrlLarge() {
		return pref.loadStringPref(PROFILE_URL_LARGE);
	}

	/**
	 * Profile URL 타입 - Original 저장
	 * 
	 * @param url
	 */
	public void saveProfileUrlOriginal(String url) {
		pref.savePref(PROFILE_URL_ORIGINAL, url);
	}

	/**
	 * Profile URL 타입 - Original 불러오기
	 */
	public String loadProfileUrlOriginal() {
		return pref.loadStringPref(PROFILE_URL_ORIGINAL);
	}

}
