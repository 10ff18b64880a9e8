/*
 * Answers whether the active network is Wi-Fi or mobile. Both checks go through active(), which
 * treats an unconnected network or a failed lookup as no network, so each check then answers
 * false.
 */
package com.samsung.music.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network connected now.
 */
public class NetworkStateManager {

	private final Context mContext;

	public NetworkStateManager(Context context) {
		mContext = context;
	}

	public boolean isWifiConnection() {
		NetworkInfo info = active();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** A mobile (3G/LTE) connection. */
	public boolean is3GConnection() {
		NetworkInfo info = active();
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	@SuppressWarnings("deprecation")
	private NetworkInfo active() {
		try {
			NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// A network that exists but is still connecting counts as none.
			return info != null && info.isConnected() ? info : null;
		} catch (Exception e) {
			return null;
		}
	}
}
