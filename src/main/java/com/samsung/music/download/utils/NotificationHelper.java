/*
 * Posts and cancels the app's download notifications through static state that persists across
 * calls. A notification manager and a builder are created on first use from the context of that
 * call, then reused. One manager/builder pair serves the ongoing in-progress notification, and the
 * other serves the finished, general and cancel paths. Because the builders are shared, each call
 * overwrites the title, text, icon and tap intent left by the previous call. Completion
 * notifications take a fresh id each time, so they stack rather than replace one another.
 */
package com.samsung.music.download.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.samsung.music.DownloadQueActivity;
import com.samsung.music.MyMusicActivity;

public class NotificationHelper {
	public static final int NOTIFICATION_ID_CONNECT_DISCONNECT = 10002;
	/**
	 * Resolves to 10003, one past the connect/disconnect id.
	 */
	public static final int NOTIFY_ID_WAITING_COUNT = NOTIFICATION_ID_CONNECT_DISCONNECT + 1;
	public static final int NOTIFY_ID_DOWNLOADING = 200001;
	
	static NotificationManager mNotificationManager = null;
	static NotificationCompat.Builder mBuilder = null;
	
	static NotificationManager mNotificationManager2 = null;
	static NotificationCompat.Builder mBuilder2 = null;
	
	/**
	 * Mutable counter that is raised before each completion post. Starting from 31001, the first
	 * completion is posted as 31002, the next as 31003.
	 */
	public static int NOTIFICATION_ID_COMPLETE = 31001;
	
	/**
	 * The in-progress method sets this to false, and the finish, general and destroy methods set
	 * it to true.
	 */
	public static boolean isStopAnimation = false;
	
	static Thread mAnimationThread = null;
	
	/**
	 * Index of the next frame of the download animation, kept between calls in the range 0 to 5.
	 */
	static int iconLevel = 0;

	static Handler mHandler = null;

	/**
	 * Before posting, clears the connect/disconnect and waiting-count notifications. The result is
	 * ongoing, so the user cannot swipe it away, and a tap opens the download queue. The whole
	 * body sits in a try, so any failure means nothing is posted.
	 */
	public static void showDownloadNotification_forDownloading(Context context, String title, String message, int notificationID) {
		try {
			isStopAnimation = false;
			
			if(mNotificationManager2 == null) mNotificationManager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager2.cancel(NOTIFICATION_ID_CONNECT_DISCONNECT);
			mNotificationManager2.cancel(NOTIFY_ID_WAITING_COUNT);
			
			if(mBuilder2 == null) mBuilder2 = new NotificationCompat.Builder(context);
			mBuilder2.setContentTitle(title).setContentText(message);
			mBuilder2.setOngoing(true);
			mBuilder2.setAutoCancel(true);
			mBuilder2.setSmallIcon(android.R.drawable.stat_sys_download);
			
			Intent intent = new Intent(context, DownloadQueActivity.class);
			intent.putExtra("FLAG", "NEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int noti_intentFlag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT; 
			// Request code 1 with the same target activity as showNotification_General yields one
			// shared PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with those of
			// whichever method posted last.
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, 1, intent, noti_intentFlag);
			
			mBuilder2.setContentIntent(mPendingIntent);
			
			Notification noti = mBuilder2.build();
			
			// The check runs before the post-increment, so frames 0 to 5 are used in turn. For
			// example, level 5 draws frame 5 and becomes 6, and the next call resets it to 0 and
			// draws frame 0.
			if(iconLevel > 5) {
				iconLevel = 0;
			}
			// If the system download drawable is not an AnimationDrawable, the cast throws and the
			// catch skips the notify, so nothing is posted.
			AnimationDrawable animDrawable = (AnimationDrawable)context.getResources().getDrawable(android.R.drawable.stat_sys_download);
			BitmapDrawable frame = (BitmapDrawable) animDrawable.getFrame(iconLevel++);
			
			// Replaces the icon with the current frame. The animation advances one frame per call,
			// so it moves only as often as this method is called. A built notification has no
			// content view from Android 7 on: it is then posted with the plain download icon.
			if (noti.contentView != null)
				noti.contentView.setImageViewBitmap( android.R.id.icon, frame.getBitmap() );
			
			mNotificationManager2.notify(notificationID, noti);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
				
	/**
	 * Cancels the connect/disconnect notification and the in-progress one posted under
	 * NOTIFY_ID_DOWNLOADING, then posts a dismissible done notification under the given id. Any
	 * other in-progress id stays up. Cancelling by id works across both manager fields, since both
	 * come from the same system service.
	 */
	public static void showNotification_General(Context context, String title, String message, int notificationID) {
		try {
				if(mNotificationManager == null) 
					mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				
				mNotificationManager.cancel(NOTIFICATION_ID_CONNECT_DISCONNECT);
				mNotificationManager.cancel(NOTIFY_ID_DOWNLOADING);
				
			
				isStopAnimation = true;
				mAnimationThread = null;
				
				if(mBuilder == null) mBuilder = new NotificationCompat.Builder(context);
				mBuilder.setContentTitle(title).setContentText(message).setSmallIcon(android.R.drawable.stat_sys_download_done);
				mBuilder.setOngoing(false);
				mBuilder.setAutoCancel(true);
						
				Intent intent = new Intent(context, DownloadQueActivity.class);
				intent.putExtra("FLAG", "NEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// POSITION 2 is added only here. The in-progress path reuses the same
				// PendingIntent, so a later in-progress post drops this extra.
				intent.putExtra("POSITION", 2);
				int noti_intentFlag = PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_UPDATE_CURRENT;
				PendingIntent mPendingIntent = PendingIntent.getActivity(context, 1, intent, noti_intentFlag);
				
				mBuilder.setContentIntent(mPendingIntent);
				
				mNotificationManager.notify(notificationID, mBuilder.build());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels by id on the first manager; because notifications are keyed by id, this also removes
	 * those posted through the second one.
	 */
	public static void destroyDownloadNotification(Context context, int notificationID) {
		try{
			if(mNotificationManager == null) {
				mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			mNotificationManager.cancel(notificationID);
			
			isStopAnimation = true;
			mAnimationThread = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void showDownloadNotification_Complete(Context context, String title, String message, String albumCoverUrl) {
		try{
			if (mNotificationManager == null) mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			if (mBuilder == null) mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setContentTitle(title).setContentText(message).setSmallIcon(android.R.drawable.stat_sys_download_done);
			mBuilder.setOngoing(false);
			mBuilder.setAutoCancel(true);
			
			Intent intent = new Intent(context, MyMusicActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);		
			Bundle extras = new Bundle();				
			extras.putBoolean("BOOLEAN_PURCHASE", true);
			extras.putInt("POSITION", 1);
			intent.putExtras(extras);
				
			// The request code equals the id about to be posted: with the counter at 31001, both
			// are 31002. Each completion therefore carries its own PendingIntent. Single-top with
			// reorder-to-front brings an existing MyMusicActivity forward instead of stacking a
			// new one.
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID_COMPLETE + 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			
		    mBuilder.setContentIntent(mPendingIntent);
		    mNotificationManager.notify(++NOTIFICATION_ID_COMPLETE, mBuilder.build());
		    
		    isStopAnimation = true;
			mAnimationThread = null;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
