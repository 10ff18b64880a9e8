/*
 * Turns network, Wi-Fi, power and resume broadcasts into one of two states and decides whether to
 * start or stop DownloadNowService. The decision reads the download-now preferences (Wi-Fi only
 * defaults to true, plugged-in only to false), the active network type and the download queue's
 * pending count. When nothing is pending, it wakes the interrupted queue instead if that queue
 * holds entries.
 */
package com.samsung.music.store.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.core.DownloadWorker;
import com.samsung.music.store.DownloadQueue;
import com.samsung.music.store.IMusicDb;

/**
 * This class helps in notifying the download service when the network state or power state changes.
 * The intents  NETWORK_STATE_CHANGED_ACTION, CONNECTIVITY_ACTION, WIFI_STATE_CHANGED_ACTION,
 * ACTION_POWER_CONNECTED, ACTION_POWER_DISCONNECTED, DOWNLOAD_RESUME are being listened.
 * Once one of the intent is received, download now service is started to enter into
 * the decision whether to download the song or not.
 */
public class DownloadNowBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Interning lets the branches below compare with ==, since the constants they test against
        // are compile-time string literals and so are already interned.
        String action = intent.getAction().intern();
        Log.i("DownloadNowBroadcastReceiver", "onReceive");
        if (ConnectivityManager.CONNECTIVITY_ACTION == action
                || WifiManager.NETWORK_STATE_CHANGED_ACTION == action) {
            // Only the settled CONNECTED and DISCONNECTED states act; transitional states such as
            // CONNECTING are ignored.
            final NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            final NetworkInfo.State networkState = info.getState();
            if (networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.DISCONNECTED) {
                ClientMessage.send(R.message.network_state_changed);
                notifyDownloadService2(context, 2);
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
            // Every Wi-Fi state change is broadcast within the app, but only a change to disabled
            // re-evaluates downloads.
            final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                notifyDownloadService2(context, 2);
            }
            ClientMessage.send(R.message.network_state_changed);
        } else if (Intent.ACTION_POWER_CONNECTED == action) {
            notifyDownloadService2(context, 1);
        } else if (Intent.ACTION_POWER_DISCONNECTED == action) {
            notifyDownloadService2(context, 2);
        } else if (DownloadNowService.DOWNLOAD_RESUME == action) {
            notifyDownloadService2(context, 1);
        }
    }

    // state 1 follows a power connection or a resume request, state 2 any other change
	private void notifyDownloadService2(final Context context, final int state) {
        SharedPreferences pref = context.getSharedPreferences("mSpot", Context.MODE_PRIVATE);
        boolean wifiOnly = pref.getBoolean("com.lanbedex.common.aria.store.dlnow_wifi_only", true);
        boolean pluggedInOnly = pref.getBoolean("com.lanbedex.common.aria.store.dlnow_plugged_in_only", false);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();

        final boolean wifi = active != null && active.getType() == ConnectivityManager.TYPE_WIFI;

        MusicApplication app = MusicApplication.getInstance();
        DownloadQueue queue = app.downloadQueue;

        Log.i("DownloadNowBroadcastReceiver", "notifyDownloadService(). what - " + state + ", wifi - "
                + wifi + ", care power - " + pluggedInOnly + ", care wifi - "
                + wifiOnly);

        boolean mobile = active != null
                && active.getType() == ConnectivityManager.TYPE_MOBILE;

        try {
            if (queue.getPendingDownloadCount() > 0) {
                // Callers pass only 1 or 2, so this starts the service whenever plugged-in only is
                // off, and after any state 1. For state 2 with plugged-in only on, it starts only
                // on Wi-Fi, or on mobile data when Wi-Fi only is off. For example, with power
                // unplugged, both preferences on and a mobile network, all three tests fail.
                if (((state == 1 || state == 2) && !pluggedInOnly)
                        || (state == 1 && pluggedInOnly)
                        || (state == 2 && (wifi || (mobile && !wifiOnly)))) {
                    context.startService(new Intent(context,
                            DownloadNowService.class));
                } else if (wifiOnly || (state == 2 && pluggedInOnly)) {
                    context.startService(new Intent(context,
                            DownloadNowService.class).setAction(
                            DownloadNowService.STOP_DOWNLOAD_NOW));
                }
            } else {
            	// With no pending downloads the service is left alone; entries in the worker's
            	// interrupted queue are handed to the download sync instead.
            	if (DownloadWorker.interruptedQueue.size() > 0) {
            		Log.d("DownloadNowBroadcastReceiver", "notifying sInterruptedQueue");
            		app.downloadSync.notifyInterruptedQueue();
            	}
            }
        } catch (IMusicDb.MusicDbException e) {
            // A database failure is logged and the decision is skipped, so the service stays as it
            // was.
            Log.e("DownloadNowBroadcastReceiver", "notifyDownloadService: Error querying db", e);
            return;
        }
    }
}
