/*
 * Restores and runs the sleep timer alarm. After boot it re-schedules the "stop" broadcast to this
 * receiver if the saved timer time is still in the future. On "stop" it broadcasts "Timer_stop",
 * clears the timer flag, shows a toast if music is playing, and after 500 ms sends the close
 * action, stops the download service and removes the waiting-count notification.
 */
package com.samsung.music.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.download.DownloadConstants;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.NotificationHelper;
import com.samsung.music.music.MusicPrefManager;

public class SettingAlarmReceiver extends BroadcastReceiver {
	private String CLOSE_CLICK_ACTION = "closeClickAction";
	/**
	 * Shared with the delayed Runnable, which overwrites it.
	 */
	private Intent intent;
	private CommonPrefManager prefManager;
	private MusicPrefManager mpref;

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent incomingIntent) {
		prefManager = new CommonPrefManager(context);
		mpref = new MusicPrefManager(context);
		String action = incomingIntent.getAction();
		if(Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			if(prefManager.getTimeStarting()) {
				// A timer whose time has already passed during shutdown is not re-armed.
				if(prefManager.getTimerNowTime() > System.currentTimeMillis()) {
					AlarmManager alarmManager =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
					Intent intent = new Intent(context, SettingAlarmReceiver.class);
					intent.setAction("stop");
					// Request code 0 and the "stop" action must match the PendingIntent used when
					// the timer was first set for the alarm to replace it.
					PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
					// From KitKat on, set may be delivered inexactly, so setExact keeps the stop
					// on time.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						alarmManager.setExact(AlarmManager.RTC, prefManager.getTimerNowTime(), sender);
					} else {
						alarmManager.set(AlarmManager.RTC, prefManager.getTimerNowTime(), sender);
					}
				}
			}
		} else if("stop".equals(action)) {
			intent = new Intent("Timer_stop");
			context.sendBroadcast(intent);
			prefManager.setTimerStarting(false);
			if(mpref.loadisPlaying()) Toast.makeText(context,context.getString(R.string.setting_music_timer_toast_stop) , Toast.LENGTH_LONG).show();
			// The Handler uses the looper of the thread running onReceive.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The action is the package name followed directly by "closeClickAction".
					intent = new Intent(context.getPackageName() + CLOSE_CLICK_ACTION);
					context.sendBroadcast(intent);

					// The STOP type extra tells DownloadService to stop its work.
					Intent notificationIntent = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(context.getPackageName());
					notificationIntent.putExtra("type", DownloadConstants.Types.STOP);
					context.startService(notificationIntent);
					NotificationHelper.destroyDownloadNotification(context, NotificationHelper.NOTIFY_ID_WAITING_COUNT);
				}
			}, 500);
		}
	}
}
