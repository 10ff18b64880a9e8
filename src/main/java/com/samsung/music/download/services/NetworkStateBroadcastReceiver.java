/*
 * Reacts to connectivity broadcasts by pausing the download service's queue when the network drops
 * and resuming it when a permitted connection returns. A connection is permitted when
 * HubSharedPrefHelper's isMobileDataUse is true, or failing that when
 * NetworkUtils.isNetworkAvailableOnlyWifi is true. A drop also starts a five-second countdown.
 * Unless a resume cancels it first, its onFinish broadcasts the network-problem intent, which
 * carries MOBILE_CONNECTED=true if a connection that may not be used has arrived meanwhile.
 */
package com.samsung.music.download.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;

import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.utils.NetworkUtils;
import com.samsung.music.utils.HubSharedPrefHelper;

public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Created on the first broadcast and reused, so a later drop restarts the same countdown.
	 */
	private CustomCountDownTimer timer;
	private final int TOTAL_RETRY_COUNT = 3;

	private Context mContext;
	/**
	 * Reused across broadcasts: MOBILE_CONNECTED is cleared on each drop and set when an
	 * unpermitted connection arrives, so onFinish sends whatever state the intent holds at that
	 * moment.
	 */
	private Intent notiIntent = new Intent("com.samsung.music.download.action.error.network.problem");

	@Override
	public void onReceive(final Context context, final Intent intent) {
		mContext = context;

		if (timer == null) {
			// Five seconds in total, ticking every half second.
			timer = new CustomCountDownTimer(context, 5 * 1000, 1 * 500);
		}

		final String action = intent.getAction();
		// Any other action returns without touching the queue or the countdown.
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
					false);

			if (noConnectivity) {
				// isOK is set before cancel so onFinish sends nothing if it still runs; resetData
				// clears it again before the fresh start, so two drops in a row restart the full
				// five seconds.
				timer.setIsOK(true);
				timer.cancel();

				pauseDownloadQueue(context.getApplicationContext());
				notiIntent.removeExtra("MOBILE_CONNECTED");
				timer.resetData();
				timer.start();
			} else {
				if (HubSharedPrefHelper.getInstance(context).isMobileDataUse()) {
					timer.setIsOK(true);
					timer.cancel();

					startDownloadQueue(context.getApplicationContext());
				} else {
					if (NetworkUtils.isNetworkAvailableOnlyWifi(context)) {
						timer.setIsOK(true);
						timer.cancel();

						startDownloadQueue(context.getApplicationContext());
					} else {
						// The countdown keeps running here, so if a drop started it, the broadcast
						// at its end carries MOBILE_CONNECTED=true.
						notiIntent.putExtra("MOBILE_CONNECTED", true);
					}
				}
			}
		} else {
			return;
		}
	}

	private void pauseDownloadQueue(final Context context) {
		// Both queue helpers send a startService intent to DownloadService, limited to this app's
		// package, with a type extra asking it to pause or continue.
		Intent intent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(context.getPackageName());
		intent.putExtra("type", DownloadConstants.Types.PAUSE_ALL_TASK_NETWORK_ISSUE);
		context.startService(intent);
	}

	private void startDownloadQueue(final Context context) {
		if (context != null) {
			Intent intent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(context.getPackageName());
			intent.putExtra("type", DownloadConstants.Types.CONTINUE_ALL_TASK_NETWORK_ISSUE);
			context.startService(intent);
		}
	}

	class CustomCountDownTimer extends CountDownTimer {
		private Context context;
		private boolean isOK;
		private int count;

		public CustomCountDownTimer(final Context context, final long millisInFuture,
				final long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.context = context;
			count = 0;
		}

		@Override
		public void onTick(final long millisUntilFinished) {
			if (millisUntilFinished == 0) {
				return;
			}

			int second = (int) (4 - millisUntilFinished / 1000);
			if (count == second) {
				return;
			}
		}

		@Override
		public void onFinish() {
			if (!isOK) {
				// Uses the receiver's mContext, the context of the latest broadcast, rather than
				// the timer's own context field.
				mContext.sendBroadcast(notiIntent);
			}
		}

		public void setIsOK(final boolean isOK) {
			this.isOK = isOK;
		}

		public void resetData() {
			isOK = false;
			count = 0;
		}
	}

}
