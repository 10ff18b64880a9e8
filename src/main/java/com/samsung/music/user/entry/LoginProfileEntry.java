/*
 * Holds a member profile read from a JSON object. The constructor copies each key that is present
 * into the field of the same name, and the getters and setters expose those fields, some under
 * different names. vid is kept as a long but passed in and out as a decimal string. birth is kept
 * as a string but read back as a Calendar. resultEntry is set separately and is never filled from
 * the JSON.
 */
package com.samsung.music.user.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 회원정보 Dto
 * 
 */
public class LoginProfileEntry implements BaseMessage {
	/**
	 * Stays 0 when the JSON has no "vid" key, so getVid then returns "0".
	 */
	private long vid;
	private String userId;
	private String idType;
	private String accessToken;
	private String authKey;
	/**
	 * Stays false unless the JSON carries an "adultAuth" key.
	 */
	private boolean adultAuth = false;

	private String nickname;
	private String profileImageL;
	private String profileImageM;
	private String profileImageS;
	private String profileImageMAX;

	private String birth;
	private String sex;
	private String email;
	private String phone;

	private String autoLoginKey;
	/**
	 * joinDate and lastLoginDate are read with getLong and stay 0 when their keys are absent.
	 */
	private long joinDate;
	private long lastLoginDate;

	/**
	 * 탈퇴일 경우 true
	 */
	private boolean withdrawalState;

	/**
	 * Leaves every field at its default so the setters can fill it.
	 */
	public LoginProfileEntry() {
	}

	/**
	 * Each key is read only if present, so an absent key keeps the field's default. A present key
	 * whose value cannot be coerced to the requested type makes the JSONObject getter throw
	 * JSONException and aborts construction. A null object yields the same empty entry as the
	 * no-argument constructor.
	 */
	public LoginProfileEntry(JSONObject obj) throws IllegalAccessException, IllegalArgumentException,
			JSONException {

		if (obj == null)
			return;

		if (obj.has("vid"))
			this.vid = obj.getLong("vid");

		if (obj.has("userId"))
			this.userId = obj.getString("userId");

		if (obj.has("idType"))
			this.idType = obj.getString("idType");

		if (obj.has("accessToken"))
			this.accessToken = obj.getString("accessToken");

		if (obj.has("authKey"))
			this.authKey = obj.getString("authKey");

		if (obj.has("adultAuth"))
			this.adultAuth = obj.getBoolean("adultAuth");

		if (obj.has("nickname"))
			this.nickname = obj.getString("nickname");

		if (obj.has("profileImageL"))
			this.profileImageL = obj.getString("profileImageL");

		if (obj.has("profileImageM"))
			this.profileImageM = obj.getString("profileImageM");

		if (obj.has("profileImageS"))
			this.profileImageS = obj.getString("profileImageS");

		if (obj.has("profileImageMAX"))
			this.profileImageMAX = obj.getString("profileImageMAX");

		if (obj.has("birth"))
			this.birth = obj.getString("birth");

		if (obj.has("sex"))
			this.sex = obj.getString("sex");

		if (obj.has("withdrawalState"))
			this.withdrawalState = obj.getBoolean("withdrawalState");

		if (obj.has("email"))
			this.email = obj.getString("email");

		if (obj.has("phone"))
			this.phone = obj.getString("phone");

		if (obj.has("autoLoginKey"))
			this.autoLoginKey = obj.getString("autoLoginKey");

		if (obj.has("joinDate"))
			this.joinDate = obj.getLong("joinDate");

		if (obj.has("lastLoginDate"))
			this.lastLoginDate = obj.getLong("lastLoginDate");

	}

	/**
	 * Converts the stored long, so 12345 becomes "12345". An unset vid gives "0", never null.
	 */
	public String getVid() {
		return String.valueOf(vid);
	}

	/**
	 * Long.parseLong throws NumberFormatException for null, empty or non-numeric input, and the
	 * old vid is then kept.
	 */
	public void setVid(String vid) {
		this.vid = Long.parseLong(vid);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	public boolean isAdultAuth() {
		return adultAuth;
	}

	public void setAdultAuth(boolean adultAuth) {
		this.adultAuth = adultAuth;
	}

	/**
	 * Backed by the field filled from the JSON key "nickname"; the accessor names differ only in
	 * capitalization.
	 */
	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}

	/**
	 * The four image URL accessors map the L, M, S and MAX fields to Large, Middle, Small and
	 * Original.
	 */
	public String getLargeProfileImageURL() {
		return profileImageL;
	}

	public void setLargeProfileImageURL(String profileImageURL) {
		this.profileImageL = profileImageURL;
	}

	public String getMiddleProfileImageURL() {
		return profileImageM;
	}

	public void setMiddleProfileImageURL(String profileImageURL) {
		this.profileImageM = profileImageURL;
	}

	public String getSmallProfileImageURL() {
		return profileImageS;
	}

	public void setSmallProfileImageURL(String profileImageURL) {
		this.profileImageS = profileImageURL;
	}

	public String getOriginalProfileImageURL() {
		return profileImageMAX;
	}

	public void setOriginalProfileImageURL(String profileImageURL) {
		this.profileImageMAX = profileImageURL;
	}

	/**
	 * Reads birth as epoch milliseconds in the default time zone, so "86400000" gives a Calendar
	 * one day after the epoch. An unset (null) or non-numeric birth makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public Calendar getBirth() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(birth));
		return cal;
	}

	/**
	 * Stores the number as text, so setBirth(86400000L) followed by getBirth() round-trips the
	 * same instant.
	 */
	public void setBirth(long birth) {
		this.birth = String.valueOf(birth);
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public boolean isWithdrawalState() {
		return withdrawalState;
	}

	public void setWithdrawalState(boolean withdrawalState) {
		this.withdrawalState = withdrawalState;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAutoLoginKey() {
		return autoLoginKey;
	}

	public void setAutoLoginKey(String authLoginKey) {
		this.autoLoginKey = authLoginKey;
	}

	public long getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(long joinDate) {
		this.joinDate = joinDate;
	}

	public long getLastLoginDate() {
		return lastLoginDate;
	}

	public void setLastLoginDate(long lastLoginDate) {
		this.lastLoginDate = lastLoginDate;
	}

	/********************************************************************************************
	 * 이하 필드는 Response Object에 포함되지 않는 Field
	 */

	private ResultEntry resultEntry;

	/**
	 * Stays null until setResultEntry is called, because neither constructor assigns it.
	 */
	public ResultEntry getResultEntry() {
		return resultEntry;
	}

	public void setResultEntry(ResultEntry resultEntry) {
		this.resultEntry = resultEntry;
	}

}
