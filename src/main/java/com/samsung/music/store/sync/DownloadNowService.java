/*
 * Runs download-now sessions in the background and shows their progress in a custom notification.
 * Each start command either handles the stop action, or re-checks preferences, network, power and
 * playback and then starts a DownloadNowManager or stops everything. The manager calls back
 * through DownloadNowListener: onProgress stores byte totals that onSongProgress formats into the
 * notification, and onDownloadsFinished ends the service. startDownload creates the notification
 * objects before it starts the manager, and the callbacks rely on that order.
 */
package com.samsung.music.store.sync;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanbedex.android.clientapi.util.AndroidEnvironment;
import com.samsung.music.MusicApplication;
import com.samsung.music.PurchaseNotificationActivity;
import com.samsung.music.R;
import com.samsung.music.model.AriaSong;
import com.samsung.music.store.DownloadQueue;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.PowerUtils;

public class DownloadNowService extends Service implements DownloadNowManager.DownloadNowListener {
    /* service state */
    public static final int STATE_RUNNING = 0;
    public static final int STATE_STOPPED = 1;

    public static final String DOWNLOAD_RESUME = "com.samsung.music.DOWNLOAD_RESUME";
    /**
     * A start action that makes onStartCommand stop the current download instead of checking
     * conditions.
     */
    public static final String STOP_DOWNLOAD_NOW = "com.lanbedex.android.aria.store.sync.stop_download_now";
    /**
     * Set to STATE_RUNNING in onCreate, and to STATE_STOPPED on destroy or whenever a start
     * command stops the service.
     */
    private int serviceState;
    /**
     * Non-null while a session runs; startDownload creates one only when it is null, and
     * stopDownload and onDownloadsFinished reset it so the next start builds a new one.
     */
    private DownloadNowManager downloadManager;
    private Notification.Builder notificationBuilder;
    private Notification notification;
    /**
     * The latest byte counts from onProgress, which onSongProgress reads to fill the notification
     * text.
     */
    private int totalBytes;
    private int progressBytes;
    private NotificationManager notificationManager;
    private RemoteViews notificationViews;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceState = STATE_RUNNING;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceState = STATE_STOPPED;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A sticky restart delivers a null intent, which takes the checking branch.
        if (intent != null && DownloadNowService.STOP_DOWNLOAD_NOW.equals(intent.getAction())) {
            stopDownload();
        } else {
            SharedPreferences prefs = getSharedPreferences("mSpot", Context.MODE_PRIVATE);
            boolean wifiOnly = prefs.getBoolean("com.lanbedex.common.aria.store.dlnow_wifi_only", true);
            boolean pluggedInOnly = prefs.getBoolean("com.lanbedex.common.aria.store.dlnow_plugged_in_only", false);
            boolean streaming = !MusicApplication.getInstance().playbackManager.isLocalPlayback();
            Log.i("DownloadNowService",
                    "startOrStopDownloadNow. wifi - " + wifiOnly + ", plugged - "
                            + pluggedInOnly + ", stream - " + streaming);

            // Determine connectivity
            boolean connected = true;
            // With Wi-Fi only on, the active network must be Wi-Fi; otherwise any connected active
            // network will do. No active network counts as not connected in both cases.
            if (wifiOnly) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = cm.getActiveNetworkInfo();

                connected = wifiInfo != null && wifiInfo.getType() == ConnectivityManager.TYPE_WIFI;
            }
            if (!wifiOnly) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = cm.getActiveNetworkInfo();
                connected = wifiInfo != null && wifiInfo.isConnected();
            }


            // The plugged-in check can turn a connected result off but never on.
            if (pluggedInOnly) {
                // Determine plugged in state
                connected &= PowerUtils.isPluggedIn(this);
            }

            // Streaming playback, meaning anything other than local playback, stops downloads even
            // when the network and power conditions are met.
            if (connected && !streaming) {
                // The download conditions are met and nothing is streaming
                if (!startDownload()) {
                    // startDownload returns false when nothing is pending or the queue could not
                    // be read, so the service stops itself.
                    stopSelf();
                    serviceState = STATE_STOPPED;
                }
            } else {
                stopDownload();
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public final void onDownloadsFinished() {
        // Cancels the progress notification under the same id used to post it, and drops the
        // manager so a later start creates a fresh one.
        stopSelf();
        notificationManager.cancel(R.drawable.notify_download_now);
        this.downloadManager = null;
    }

    @Override
    public final void onProgress(int progressBytes, int totalBytes) {
        this.progressBytes = progressBytes;
        this.totalBytes = totalBytes;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void onSongProgress(AriaSong ariaSong, int bytesWritten) {

        // Only purchased songs or songs saved for offline update the notification; other songs are
        // only logged.
        if (ariaSong.isPurchased() || ariaSong.isSaveforOffline()) {
            if (AndroidEnvironment.hasCustomNotificationViews) {
                // Byte counts are divided by 1,000,000 and shown with two decimals, so 4,500,000
                // total bytes becomes 4.50MB.
                float totalKBytes = this.totalBytes / 1000000.0f;
                float progressKBytes = this.progressBytes / 1000000.0f;

                String totalKBytesString = String.format("%.2f", totalKBytes) + "MB";
                String progressKBytesString = String.format("%.2f", progressKBytes) + "MB";

                notificationViews.setTextViewText(R.id.title, ariaSong.songTitle);
                notificationViews.setTextViewText(R.id.progress_percent, progressKBytesString);
                notificationViews.setTextViewText(R.id.total_percent, " / " + totalKBytesString);
                // bytesWritten is shown as a percentage and drives the bar on a 0 to 100 scale.
                notificationViews.setTextViewText(R.id.titletime, bytesWritten + "%");

                if (AndroidEnvironment.hasNotificationProgressBar) {
                    notificationViews.setProgressBar(R.id.pro, 100, bytesWritten, false);
                }
            }

            // Posted under the drawable id, the same id every cancel uses, so each update replaces
            // the previous notification.
            notificationManager.notify(R.drawable.notify_download_now, this.notification);
        } else {
            Log.d("DownloadNowService", "No Notification displayed for the song : " + ariaSong.songTitle);
        }
    }

    @Override
    public final void hideNotification() {
        notificationManager.cancel(R.drawable.notify_download_now);
    }

    private boolean startDownload() {
        if (downloadManager == null) {
            MusicApplication app = MusicApplication.getInstance();
            DownloadQueue queue = app.downloadQueue;

            try {
                Log.i("DownloadNowService", "startDownload : download queue - " + queue.getPendingDownloadCount());
                // With nothing pending no manager is created, so the method returns false.
                if (queue.getPendingDownloadCount() > 0) {

                    Intent intent = new Intent(getApplicationContext(), PurchaseNotificationActivity.class);
                    intent.addCategory("com.lanbedex.android.aria.intent.category.LAUNCH_DOWNLOAD_QUEUE");
                    intent.addFlags(24);

                    notificationViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_progress_notification);
                    notificationViews.setImageViewResource(R.id.icon, R.drawable.stat_notify_samsung_music);
                    // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent that
                    // has the same request code.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    notificationBuilder = new Notification.Builder(getApplicationContext())
                            .setSmallIcon(R.drawable.stat_notify_samsung_music)
                            .setContent(notificationViews)
                            .setContentIntent(pendingIntent);

                    // Uses build() where the environment flag allows it, and the older
                    // getNotification() otherwise.
                    this.notification = AndroidEnvironment.hasNotificationBuild ? notificationBuilder.build() : notificationBuilder.getNotification();

                    // Assigned before the manager starts, because the manager's callbacks use
                    // notificationManager and notificationViews.
                    notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    Log.d("DownloadNowService", "Starting download now manager!");
                    downloadManager = new DownloadNowManager(app, this);
                    downloadManager.start();
                }
            } catch (IMusicDb.MusicDbException e) {
                Log.e("DownloadNowService", "startDownload: Error querying db", e);
            }

        } else {
            Log.i("DownloadNowService", "startDownload : DownloadNowManager is already created!");
        }
        // True both when a manager was already running and when one was just started.
        return downloadManager != null;
    }

    private void stopDownload() {
        Log.i("DownloadNowService", "stopDownload");
        // With no manager, this only stops the service.
        if (downloadManager != null) {
            downloadManager.stop();
            downloadManager = null;
        }
        stopSelf();
        serviceState = STATE_STOPPED;
    }
}
