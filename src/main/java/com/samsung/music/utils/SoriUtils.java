package com.samsung.music.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.user.UserPrefManager;

/**
 * Server base URLs, network and login state.
 * The base URLs are settings of the HUB_MUSIC_PREF file (no host is built in): the music API
 * reads API_SERVER_URL, the user/purchase service AUTH_SERVER_URL, the Samsung-music and mobile
 * web APIs and the search-suggestion server their own keys; each unset one falls back to the
 * music API's, and that to {@link #DEFAULT_BASE_URL}. Returned without a trailing '/', as
 * callers append "/path".
 */
public class SoriUtils {

	public static final String DEFAULT_BASE_URL = "http://localhost:8080";
	public static final String SAMSUNG_MUSIC_SERVER_URL = "SAMSUNG_MUSIC_SERVER_URL";
	public static final String MOBILE_WEB_SERVER_URL = "MOBILE_WEB_SERVER_URL";
	public static final String SEARCH_SUGGEST_SERVER_URL = "SEARCH_SUGGEST_SERVER_URL";

	public static String getMusicBaseUrl(Context context) {
		return base(HubSharedPrefHelper.getInstance(context).getApiServerUrl(), DEFAULT_BASE_URL);
	}

	public static String getServiceBaseUrl(Context context) {
		return base(HubSharedPrefHelper.getInstance(context).getAuthServerUrl(), getMusicBaseUrl(context));
	}

	public static String getSamsungMusicBaseUrl(Context context) {
		return base(HubSharedPrefHelper.getInstance(context).getSharedPreferences(SAMSUNG_MUSIC_SERVER_URL, null),
				getMusicBaseUrl(context));
	}

	public static String getMobileWebBaseUrl(Context context) {
		return base(HubSharedPrefHelper.getInstance(context).getSharedPreferences(MOBILE_WEB_SERVER_URL, null),
				getMusicBaseUrl(context));
	}

	public static String getSearchSuggestBaseUrl(Context context) {
		return base(HubSharedPrefHelper.getInstance(context).getSharedPreferences(SEARCH_SUGGEST_SERVER_URL, null),
				getMusicBaseUrl(context));
	}

	/** Whether url is on one of the app's own hosts: a music server's base URL (settings) or the host of openedUrl. */
	public static boolean isOwnHost(Context context, String url, String openedUrl) {
		String host = url == null ? null : Uri.parse(url).getHost();
		for (String own : new String[]{openedUrl, getMusicBaseUrl(context), getServiceBaseUrl(context),
				getSamsungMusicBaseUrl(context), getMobileWebBaseUrl(context)}) {
			if (host != null && own != null && host.equalsIgnoreCase(Uri.parse(own).getHost()))
				return true;
		}
		return false;
	}

	private static String base(String url, String fallback) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim()))
			return fallback;
		url = url.trim();
		while (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);
		return url;
	}

	/** Logged in when the login stored both the user's vid and authKey. */
	public static boolean isLogin(Context context) {
		if (context == null)
			return false;
		UserPrefManager pref = new UserPrefManager(context);
		return !TextUtils.isEmpty(pref.loadVid()) && !TextUtils.isEmpty(pref.loadAuthKey());
	}

	/**
	 * A network the app may use: Wi-Fi, or a mobile connection once the user allowed mobile data
	 * (HubSharedPrefHelper.isMobileDataUse).
	 */
	public static boolean isNetworkUseable(Context context) {
		if (context == null)
			return false;
		return isConnected(context, true)
				|| (isConnected(context, false) && HubSharedPrefHelper.getInstance(context).isMobileDataUse());
	}

	/** Only a mobile connection is up and the user has not allowed mobile data. */
	public static boolean isMobileDataNotAcceptOnly3G(Context context) {
		return context != null && !isConnected(context, true) && isConnected(context, false)
				&& !HubSharedPrefHelper.getInstance(context).isMobileDataUse();
	}

	/** wifi: a Wi-Fi (or ethernet) connection; otherwise any other connected network. */
	@SuppressWarnings("deprecation")
	private static boolean isConnected(Context context, boolean wifi) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return false;
			boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI
					|| info.getType() == ConnectivityManager.TYPE_ETHERNET;
			return wifi == isWifi;
		} catch (Exception e) {
			Logger.error(e);
			return false;
		}
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/** Records whether the server can be reached (true: connected, false: offline). */
	public static void setOfflineMode(Context context, boolean networkUseable) {
		new CommonPrefManager(context).saveNetworkUseable(networkUseable);
	}

	/** The app runs only on Samsung devices. */
	public static boolean isSamsungDevice() {
		return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
