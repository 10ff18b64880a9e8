/*
 * Static connectivity checks used before network work and playback. isNetworkAvailableTotal reads
 * the stored mobile-data setting and then checks either Wi-Fi alone or Wi-Fi followed by
 * mobile-type links. Each link check catches every exception and reports false instead.
 * checkNetworkAvailableForPlaying combines these checks with the song list to decide whether one
 * entry can play.
 */
package com.samsung.music.download.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.Logger;

public class NetworkUtils {

	public static boolean isNetworkAvailableTotal(Context context) {

		// The flag reads false whenever the setting cannot be loaded, so an unreadable setting
		// limits the check to Wi-Fi.
		if (SettingUseMobileDataDBAdapter.getUseMobileData(context) == false) {
			return isNetworkAvailableOnlyWifi(context);
		} else {
			return isNetworkAvailable(context);
		}
	}
	
	public static boolean isNetworkAvailable(Context context) {
		boolean returnVal = false;

		// Wi-Fi is tried first, and the mobile check runs only when Wi-Fi is down.
		returnVal = isNetworkAvailableOnlyWifi(context);
		if (returnVal == false) {
			returnVal = isNetworkAvailableOnlyMobile(context);
		}

		return returnVal;
	}

	public static boolean isNetworkAvailableOnlyWifi(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// On a device without Wi-Fi this can be null. The NullPointerException from
			// isConnected then lands in the catch and yields false.
			NetworkInfo mWifi = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWifi.isConnected()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isNetworkAvailableOnlyMobile(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Mobile, WiMAX and, from HONEYCOMB_MR2 on, Bluetooth count as mobile links. Each is
            // null-checked, so a missing type simply does not count.
            NetworkInfo mMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo mWiMAX = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
            NetworkInfo mBluetooth = null;
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
                mBluetooth = manager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
            }
			
			if ((mMobile != null && mMobile.isConnected())
					|| (mWiMAX != null && mWiMAX.isConnected())
					|| (mBluetooth != null && mBluetooth.isConnected())) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns false for a null or empty list. It also returns false for a position outside the
	 * list: for example, position 5 in a 3-song list makes get throw, and the error is logged.
	 */
	public static boolean checkNetworkAvailableForPlaying(final int arraySongPosition, Context context, int shuffleMode) {
		if (MusicSongManager.getInstance(context).getSongList(shuffleMode) != null) {
			int count = MusicSongManager.getInstance(context).getSongList(shuffleMode).size();
			
			if(count > 0) {
				SongEntry playSongData = new SongEntry();
				try {
					playSongData = MusicSongManager.getInstance(context).getSongList(shuffleMode).get(arraySongPosition);
				} catch(Exception exc) {
					Logger.error(exc);
					return false;
				}
	
				// MP3 and DRM entries are treated as playable with no network. Any other type
				// needs the setting-aware check to pass.
				if( playSongData.getType().equals("MP3") ||
					playSongData.getType().equals("DRM") ) {
					
					return true;
					
				} else if (NetworkUtils.isNetworkAvailableTotal(context)) {
					
					return true;
					
				} else {
					
					return false;
					
				}
			}
			else {
				return false;
			}
		} else {
			return false;
		}
	}
}
