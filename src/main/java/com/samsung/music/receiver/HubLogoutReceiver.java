/*
 * Handles a logout broadcast by wiping local account state: it clears credentials and profile
 * fields in UserPrefManager, removes the Ticket, and broadcasts LoginState with STATE_LOGOUT. If a
 * track is playing, it pauses and reopens it. It then trims the hub cache, asks DownloadService to
 * drop all tasks, empties the download and cart tables, cancels four download notifications, and
 * deletes files under the cache directory. All of this runs synchronously inside onReceive, with
 * short sleeps between the download steps. mCtx and pref are replaced on each broadcast.
 */
package com.samsung.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.DownloadCartDBAdapter;
import com.samsung.music.download.utils.DownloadDBAdapter;
import com.samsung.music.download.utils.NotificationHelper;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.ServiceUtil;

import java.io.File;

public class HubLogoutReceiver extends BroadcastReceiver {
	final int RESULT_OK = -1;
	final int RESULT_FAILED = 1;
	final int RESULT_NETWORK_ERROR = 3;

	Context mCtx;
	UserPrefManager pref;

	@Override
	public void onReceive(Context context, Intent intent) {

		System.out
				.println("################## HubLogoutReceiver #######################"
						+ "\n"
						+ intent.getAction()
						+ "\n###################################################################");

		System.out.println("### ACCOUNT. HubLogoutReceiver 1 : "
				+ System.currentTimeMillis());

		mCtx = context;
		pref = new UserPrefManager(mCtx);
		// 1. Logout for HUB Library
		pref.saveAccessToken(null);
		pref.saveVid(null);
		pref.saveAuthKey(null);
		pref.saveId(null);
		pref.saveUID(null);
		pref.saveName(null);
		pref.saveBirthday(null);
		pref.saveAdultAuth(false);

		pref.saveFirstAccess(true);
		final Ticket ticket = Ticket.getInstance(context);
		ticket.removeTicketInfo();
		// Sent only after prefs and the ticket are cleared, so listeners reading them on this
		// broadcast see the logged-out values.
		final Intent intent2 = new Intent("com.samsung.music.user.LoginState");
		intent2.putExtra("stateType", LoginManager.STATE_LOGOUT);

		context.sendBroadcast(intent2);

		try {
			// Playback is paused and the current index reopened with false; play resumes only in
			// the open callback, which checks sService again because it may be null by then.
			if (ServiceUtil.sService != null && ServiceUtil.sService.isPlaying()) {
				ServiceUtil.sService.pause();
				ServiceUtil.sService.open(ServiceUtil.sService.getIndex(), false,
						new IMusicPlayerOpenListener() {

							@Override
							public IBinder asBinder() {
								return ServiceUtil.sService.asBinder();
							}

							@Override
							public void onOpenComplete() throws RemoteException {
								if (ServiceUtil.sService != null)
									ServiceUtil.sService.play();

							}
						});
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// 2. delete hub related files
		HubUtil.trimCache(context);
		System.out.println("### pref.setAccessToken : " + pref.loadAccessToken());
		System.out.println("### pref.setVID : " + pref.loadVid());
		System.out.println("### pref.getSamsungID : " + pref.loadId());
		// 3. stop download
		try {
			// The package is set so the intent resolves only to this app's download service.
			Intent downloadIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(context.getPackageName());
			downloadIntent.putExtra("type", DownloadConstants.Types.DELETE_ALL_TASK);
			context.startService(downloadIntent);
			// Three 100 ms sleeps between steps block the receiver's thread for about 300 ms in
			// total.
			SystemClock.sleep(100);
			// Any exception from here on skips all remaining steps, including notification
			// cancelling and cache deletion, and is only printed.
			DownloadDBAdapter db = new DownloadDBAdapter(context);
			db.open();
			db.truncateTable();
			db.close();

			SystemClock.sleep(100);
			DownloadCartDBAdapter cdb = new DownloadCartDBAdapter(context);
			cdb.open();
			cdb.truncateTable();
			cdb.close();
			SystemClock.sleep(100);
			// finish, cancel notification
			NotificationHelper.destroyDownloadNotification(context, NotificationHelper.NOTIFY_ID_DOWNLOADING);
			NotificationHelper.destroyDownloadNotification(context, NotificationHelper.NOTIFY_ID_WAITING_COUNT);
			NotificationHelper.destroyDownloadNotification(context,
					NotificationHelper.NOTIFICATION_ID_COMPLETE);
			NotificationHelper.destroyDownloadNotification(context, NotificationHelper.NOTIFICATION_ID_CONNECT_DISCONNECT);

			// Removes files throughout the cache tree but leaves the directories themselves in
			// place.
			deleteDir(context.getCacheDir().getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("### ACCOUNT. HubLogoutReceiver 2 : "
				+ System.currentTimeMillis());
	}

	/**
	 * Recursively deletes every file under targetPath and returns at once if the path is missing.
	 * For example, cache/a/b.txt and cache/c.txt are both removed, while cache and cache/a remain
	 * as empty directories.
	 */
	private void deleteDir(String targetPath) {
		File targetDir = new File(targetPath);

		if (!targetDir.exists()) {
			return;
		}

		File[] childFileList = targetDir.listFiles();

		for (File childFile : childFileList) {
			if (childFile.isDirectory()) {
				deleteDir(childFile.getAbsolutePath());
			} else {
				// The boolean result of delete() is ignored, so a file that cannot be removed
				// stays without any report.
				childFile.delete();
			}
		}
	}

}
