/*
 * Runs a background service that downloads purchased tracks one at a time and keeps the queue and
 * progress state in static fields that other classes can read without binding. A start intent
 * carries either a serialized list of tracks or one track's fields as extras; if no download is
 * running, the first track starts a DownloadThread and the others are queued. Each DownloadThread
 * asks for the track URL with the stored access token pair, checks the cancel flag, saves the file
 * to external storage and posts a Bundle with a response code to handlerDownload. That handler
 * runs on the main thread, where the service was created. It resets the progress state, removes
 * the ongoing notification, broadcasts a completed, failed or canceled intent, posts a result
 * notification and then may ask mHandlerStartWaitingDownloadTrack to start the next queued track.
 * Tapping any of the notifications sends a broadcast that the inner receiver turns into navigation
 * to the purchase list.
 */
package com.samsung.music.contentProvider;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.constant.Constant;
import com.samsung.music.sp.CommonInfo;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiUser;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class ServiceDownload extends Service {
    /**
     * Set true in onCreate and false in onDestroy, so it reports whether the service is alive;
     * nothing in this class reads it.
     */
    public static boolean bIsRunningMainTab;
    /**
     * Guards against running two downloads at once: it is set true before a thread starts and set
     * false only at the end of handlerDownload or through setDownloading, so a start request that
     * arrives in between is queued.
     */
    private static boolean bDownloading;
    /**
     * Set by cancelDownload and read once in run(); apart from onCreate, only setDownloadCancel
     * sets it back to false.
     */
    public static boolean bDownloadCanceled;
    /**
     * Written by the worker thread before it posts its result, so handlerDownload sees the value
     * for the download it is handling; the notification receiver also clears it.
     */
    public static boolean bDownloadFailed;
    public static boolean bDownloadCompleted;
    private Notification mNotification;
    private Notification mNotificationDownlodCompleted;
    private Notification mNotificationFailed;
    private Notification mNotificationCanceled;
    private NotificationManager mNotificationManager;
    private MyBrocastReceiver mMyBrocastReceiver;

    public static Integer mCountDownload = 0;
    /**
     * Empty string when idle. It holds the id of the track being fetched, so that a single-track
     * start for the same id is not queued a second time.
     */
    public static String mDownloadingTrackId = "";
    /**
     * These two sizes are zeroed here after a failed or canceled download.
     */
    public static int sTotalDownloadingSize;
    public static int sCurrentDownloadingSize;

    /**
     * Maps each failed, canceled or out-of-space track id to a fixed marker string; only
     * clearQueue empties it.
     */
    public static HashMap<String, String> mTrackIdFailedDownload = new HashMap<String, String>();

    /**
     * Holds the start-intent fields of a queued track, so that a DownloadThread can be built for
     * it later.
     */
    public static class WaitingDownloadTrack {
        public String mFormatId;
        public String mReleaseId;
        public String mTrackId;
        public String mTrackTitle;
        public String mReleaseTitle;
        public String mArtist;
        public String mAlbumArt;
    };

    /**
     * FIFO queue of pending tracks: new entries are appended and the head at index 0 is started
     * and removed by mHandlerStartWaitingDownloadTrack.
     */
    public static ArrayList<WaitingDownloadTrack> mWaitingDownloadTrack = new ArrayList<WaitingDownloadTrack>();
    /**
     * Only the list form of a start intent adds to this list, one release id per queued track, so
     * a release id can appear several times.
     */
    public static ArrayList<String> mWaitingDownloadRelease = new ArrayList<String>();

    /**
     * Display strings for progress; handlerDownload puts both back to "0 MB" once a download ends.
     */
    private static String mBytesDownloaded = "0 MB";
    private static String mBytesTotal = "0 MB";

    public static String mAccessToken = "";
    public static String mAccessTokenSecret = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get the stub declared near the end of the class.
        return m_remote_interface_download;
    }

    @Override
    public void onCreate() {
        // The static flags outlive a destroyed service instance, so each new instance starts from
        // a clean state.
        bIsRunningMainTab = true;
        bDownloading = false;
        bDownloadCanceled = false;
        bDownloadFailed = false;
        bDownloadCompleted = false;

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(android.R.drawable.stat_sys_download,
                getText(R.string.downloading), System.currentTimeMillis());
        // FLAG_NO_CLEAR keeps the in-progress notification from being swiped away; the three
        // result notifications use FLAG_AUTO_CANCEL and disappear when tapped.
        mNotification.flags |= Notification.FLAG_NO_CLEAR;

        mNotificationDownlodCompleted = new Notification(android.R.drawable.stat_sys_download_done,
                getText(R.string.downloadComplete), System.currentTimeMillis());
        mNotificationDownlodCompleted.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotificationFailed = new Notification(android.R.drawable.stat_notify_error,
                getText(R.string.download_failed), System.currentTimeMillis());
        mNotificationFailed.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotificationCanceled = new Notification(android.R.drawable.stat_notify_error,
                getText(R.string.download_canceled), System.currentTimeMillis());
        mNotificationCanceled.flags |= Notification.FLAG_AUTO_CANCEL;

        // Tapping a notification sends this action. The receiver must be registered before any
        // notification is posted, and onDestroy unregisters it.
        mMyBrocastReceiver = new MyBrocastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.ACTION_NOTIFICATION");
        registerReceiver(mMyBrocastReceiver, filter);
        SLog.printAppInfo(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mMyBrocastReceiver);
        cancelDownloading();
        bIsRunningMainTab = false;
        bDownloading = false;
        bDownloadFailed = false;
        bDownloadCompleted = false;
        clearQueue();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a missing field that is dereferenced, throws NullPointerException; the
        // catch absorbs it, so the request is dropped and the default return still happens.
        try {
            if (intent.hasExtra("tracks")) {

                Bundle bundle = intent.getExtras();

                @SuppressWarnings("unchecked")
                ArrayList<CommonStructure.PurchaseTrackParcelInfo> arrayParcelTrack = (ArrayList<CommonStructure.PurchaseTrackParcelInfo>) bundle
                        .getSerializable("tracks");
                // A null or empty list does nothing.
                if (arrayParcelTrack != null && arrayParcelTrack.size() > 0) {
                    CommonStructure.PurchaseTrackParcelInfo row = arrayParcelTrack.get(0);

                    // When a download is already running, the first row is not removed, so the
                    // loop below queues it with the others.
                    if (!bDownloading) {
                        bDownloading = true;
                        mDownloadingTrackId = row.m_TrackID;
                        new DownloadThread(row.m_FormatID, row.m_AlbumID, row.m_TrackID,
                                row.m_TrackTitle, row.m_AlbumTitle, row.m_Artist, row.m_AlbumArtUrl)
                                .start();
                        arrayParcelTrack.remove(0);
                    }

                    for (int i = 0; i < arrayParcelTrack.size(); i++) {
                        CommonStructure.PurchaseTrackParcelInfo purchasedTrack = arrayParcelTrack.get(i);

                        // Duplicates are checked only against the queue; unlike the single-track
                        // branch, this does not compare with mDownloadingTrackId.
                        if (!checkWaitingDownloadTrack(purchasedTrack.m_TrackID)) {
                            WaitingDownloadTrack downloadTrack = new WaitingDownloadTrack();
                            downloadTrack.mFormatId = purchasedTrack.m_FormatID;
                            downloadTrack.mReleaseId = purchasedTrack.m_AlbumID;
                            downloadTrack.mTrackId = purchasedTrack.m_TrackID;
                            downloadTrack.mTrackTitle = purchasedTrack.m_TrackTitle;
                            downloadTrack.mReleaseTitle = purchasedTrack.m_AlbumTitle;
                            downloadTrack.mArtist = purchasedTrack.m_Artist;
                            downloadTrack.mAlbumArt = purchasedTrack.m_AlbumArtUrl;
                            mWaitingDownloadTrack.add(downloadTrack);
                            // Records the release alongside the track, so that
                            // isWaitingDownloadRelease reports it until its queued tracks have
                            // started.
                            mWaitingDownloadRelease.add(purchasedTrack.m_AlbumID);
                            if (SLog.enabled) {
                                SLog.i("ServiceDownload waitingDownLoad Track = " + purchasedTrack.m_TrackID);
                            }
                        }
                    }

                }
            } else {
                // Single-track form: each field is read from its own extra, and missing extras
                // come back as null.
                String mFormatId = intent.getStringExtra("formatId");
                String mReleaseId = intent.getStringExtra("releaseId");
                String mTrackId = intent.getStringExtra("trackId");
                String mTrackTitle = intent.getStringExtra("trackTitle");
                String mReleaseTitle = intent.getStringExtra("releaseTitle");
                String mArtist = intent.getStringExtra("artist");
                String mAlbumArt = intent.getStringExtra("albumArtUri");

                if (!bDownloading) {
                    bDownloading = true;
                    mDownloadingTrackId = mTrackId;
                    new DownloadThread(mFormatId, mReleaseId, mTrackId, mTrackTitle, mReleaseTitle,
                            mArtist, mAlbumArt).start();
                } else {
                    // Skips the request if it is the track now downloading or one already queued;
                    // this branch adds nothing to mWaitingDownloadRelease.
                    if (!mDownloadingTrackId.equals(mTrackId) && !checkWaitingDownloadTrack(mTrackId)) {
                        WaitingDownloadTrack downloadTrack = new WaitingDownloadTrack();
                        downloadTrack.mFormatId = mFormatId;
                        downloadTrack.mReleaseId = mReleaseId;
                        downloadTrack.mTrackId = mTrackId;
                        downloadTrack.mTrackTitle = mTrackTitle;
                        downloadTrack.mReleaseTitle = mReleaseTitle;
                        downloadTrack.mArtist = mArtist;
                        downloadTrack.mAlbumArt = mAlbumArt;
                        mWaitingDownloadTrack.add(downloadTrack);
                        if (SLog.enabled) {
                            SLog.i("ServiceDownload waitingDownLoad Track = " + mTrackId);
                        }
                    }
                }
            }
            bDownloadCompleted = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Linear scan of the queue comparing track ids with equals, so a null trackId argument returns
     * false.
     */
    public static boolean checkWaitingDownloadTrack(String trackId) {
        boolean result = false;
        for (int i = 0; i < mWaitingDownloadTrack.size(); i++) {
            if (mWaitingDownloadTrack.get(i).mTrackId.equals(trackId)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static String getmDownloadingTrackId() {
        return mDownloadingTrackId;
    }

    /**
     * Passing "" marks no track as downloading, which is the idle value that the rest of the class
     * uses.
     */
    public static void setmDownloadingTrackId(String mDownloadingTrackId) {
        ServiceDownload.mDownloadingTrackId = mDownloadingTrackId;
    }

    private void showNotificationDownloadCompleted(String trackTitle) {
        Context context = getApplicationContext();
        CharSequence contentTitle = getText(R.string.downloadComplete);
        CharSequence contentText = trackTitle;
        Intent notificationIntent = new Intent("com.samsung.music.ACTION_NOTIFICATION");
        // The notification id goes into the broadcast, so the receiver knows which kind of
        // notification was tapped.
        notificationIntent.putExtra("com.samsung.music.NAME_NOTIFICATION_ID", 4098);

        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The track title is passed as the notification title and the status string as its text.
        mNotificationDownlodCompleted.setLatestEventInfo(context, contentText, contentTitle,
                contentIntent);
        mNotificationDownlodCompleted.when = System.currentTimeMillis();

        // Posted under id 4098, separate from the in-progress id 4097, so it stays visible after
        // cancelDownloading removes that one.
        mNotificationManager.notify(4098, mNotificationDownlodCompleted);
    }

    private void showStatusBarNotification(String trackTitle) {
        Context context = getApplicationContext();
        CharSequence notifDownloading = getText(R.string.downloading);
        CharSequence contentTitle = notifDownloading;
        CharSequence contentText = trackTitle;
        Intent notificationIntent = new Intent("com.samsung.music.ACTION_NOTIFICATION");
        notificationIntent.putExtra("com.samsung.music.NAME_NOTIFICATION_ID", 4097);
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.setLatestEventInfo(context, contentText, contentTitle, contentIntent);
        mNotification.when = System.currentTimeMillis();
        // Reposting under the same id 4097 replaces the previous in-progress notification instead
        // of adding another.
        mNotificationManager.notify(4097, mNotification);
    }

    private void showStatusBarNotificationFailedDownload(String trackTitle) {
        Context context = getApplicationContext();

        CharSequence contentTitle = getText(R.string.download_failed);
        CharSequence contentText = trackTitle;
        Intent notificationIntent = new Intent("com.samsung.music.ACTION_NOTIFICATION");
        notificationIntent.putExtra("com.samsung.music.NAME_NOTIFICATION_ID", 4099);

        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationFailed.setLatestEventInfo(context, contentText, contentTitle, contentIntent);
        mNotificationFailed.when = System.currentTimeMillis();

        // Posted under id 4099, which the receiver maps back to clearing bDownloadFailed.
        mNotificationManager.notify(4099, mNotificationFailed);
    }

    private void showStatusBarNotificationCanceledDownload(String trackTitle) {
        Context context = getApplicationContext();

        CharSequence contentTitle = getText(R.string.download_canceled);
        CharSequence contentText = trackTitle;
        Intent notificationIntent = new Intent("com.samsung.music.ACTION_NOTIFICATION");
        notificationIntent.putExtra("com.samsung.music.NAME_NOTIFICATION_ID", 4101);

        PendingIntent contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mNotificationCanceled.setLatestEventInfo(context, contentText, contentTitle, contentIntent);
        mNotificationCanceled.when = System.currentTimeMillis();

        // Posted under id 4101, which the receiver handles the same way as 4099.
        mNotificationManager.notify(4101, mNotificationCanceled);
    }

    /**
     * Removes only the in-progress notification; it does not stop a running DownloadThread.
     */
    private void cancelDownloading() {
        mNotificationManager.cancel(4097);
    }

    /**
     * Handles taps on any of the four notifications, and is registered in onCreate for the single
     * action they send.
     */
    class MyBrocastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.samsung.music.ACTION_NOTIFICATION".equals(action)) {
                // If the extra is missing, the id defaults to 4097, which falls through to the
                // default case and changes no flag.
                int notificationId = intent.getIntExtra("com.samsung.music.NAME_NOTIFICATION_ID", 4097);
                switch (notificationId) {
                    case 4098:
                        bDownloadCompleted = false;
                        break;

                    case 4099:
                        bDownloadFailed = false;
                        break;

                    case 4101:
                        bDownloadFailed = false;
                        break;

                    default:
                        break;
                }
                // Navigation happens only while the singleton instance exists; otherwise the tap
                // only resets the flag.
                if (MusicHub.getInstance() != null) {
                    MusicHub.getInstance().goToPurchaseListScreen();
                    // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP
                    // with CLEAR_TOP brings an existing instance to the front instead of stacking
                    // a new one.
                    Intent MusicHubIntent = new Intent(ServiceDownload.this, MusicHub.class);
                    MusicHubIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(MusicHubIntent);
                }
            }
        }
    }

    /**
     * Takes the head of the queue. The entry is removed whether or not a thread starts. If the
     * file already exists no thread starts, and a further message moves on to the next entry.
     */
    private Handler mHandlerStartWaitingDownloadTrack = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mWaitingDownloadTrack.size() > 0) {
                String mFormatId = mWaitingDownloadTrack.get(0).mFormatId;
                String mReleaseId = mWaitingDownloadTrack.get(0).mReleaseId;
                String mTrackId = mWaitingDownloadTrack.get(0).mTrackId;
                String mTrackTitle = mWaitingDownloadTrack.get(0).mTrackTitle;
                String mReleaseTitle = mWaitingDownloadTrack.get(0).mReleaseTitle;
                String mArtist = mWaitingDownloadTrack.get(0).mArtist;
                String mAlbumArt = mWaitingDownloadTrack.get(0).mAlbumArt;

                if (SLog.enabled) {
                    SLog.i("mHandlerStartWaitingDownloadTrack trackId = " + mTrackId);
                }
                // The whole queue entry is passed, so the existence check can use its artist,
                // release and title fields.
                if (!Utils.isExistFile(mWaitingDownloadTrack.get(0))) {
                    bDownloading = true;
                    mDownloadingTrackId = mTrackId;
                    DownloadThread thdDownload = new DownloadThread(mFormatId, mReleaseId, mTrackId,
                            mTrackTitle, mReleaseTitle, mArtist, mAlbumArt);
                    thdDownload.start();
                } else {
                    // Posting again at once lets the next entry be tried after this one is removed
                    // below, so several already-saved tracks are skipped one per message.
                    sendEmptyMessage(0);
                }

                mWaitingDownloadTrack.remove(0);
                // remove(Object) drops one occurrence; for an entry queued by the single-track
                // form there is none to drop, and the call changes nothing.
                mWaitingDownloadRelease.remove(mReleaseId);
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Holds one track's fields and runs the whole download for it on its own Thread; it must be
     * started through start(), because the constructor only creates the thread.
     */
    class DownloadThread implements Runnable {

        private String mFormatId;
        private String mReleaseId;
        private String mTrackId;
        private String mTrackTitle;
        private String mReleaseTitle;
        private String mArtist;
        private String mAlbumArt;
        private Thread mThread;

        public DownloadThread(String formatId, String releaseId, String trackId, String trackTitle,
                String releaseTitle, String artist, String albumArtUri) {
            mFormatId = formatId;
            mReleaseId = releaseId;
            mTrackId = trackId;
            mTrackTitle = trackTitle;
            mReleaseTitle = releaseTitle;
            mArtist = artist;
            mAlbumArt = albumArtUri;

            mThread = new Thread(this);

        }

        @Override
        public void run() {
            // The Message is created up front, so every exit path, including the cancel path and
            // the catch blocks, can post a result to handlerDownload.
            Message msg = new Message();
            Bundle b = new Bundle();

            try {
                // Set again here as well as by the caller, so the id is correct for this track
                // before any network call.
                mDownloadingTrackId = mTrackId;
                String timestamp = CommonInfo.response7DigitalServerTime();

                if (SLog.enabled) {
                    SLog.i("ServiceDownload DOWNLOAD RUN Track = " + mTrackId);
                }
                // The URL request needs the server timestamp fetched just above and the access
                // token pair held in CommonInfo.
                String distributorUri = SevenDigitalApiUser.requestTrackUrl(timestamp, mFormatId,
                        mReleaseId, mTrackId, CommonInfo.mAccessToken, CommonInfo.mAccessTokenSecret);

                // This is the only point where this class checks for a cancel: after the URL is
                // fetched and before any data is saved.
                if (isDownloadCanceled()) {
                    b.putInt("response", Constant.RESPONSE_CANCELED_DOWNLOAD);
                    // bDownloadFailed ends up false here, because the response was just set to the
                    // canceled code.
                    if (b.getInt("response") == Constant.RESPONSE_FAILED_DOWNLOAD) {
                        bDownloadFailed = true;
                    } else {
                        bDownloadFailed = false;
                    }
                    // The canceled message carries no releaseId, so handlerDownload reads null for
                    // it and broadcasts null.
                    b.putString("trackId", mTrackId);
                    b.putString("trackTitle", mTrackTitle);
                    msg.setData(b);
                    ServiceDownload.this.handlerDownload.sendMessage(msg);
                    // Returning skips the common tail below, so the cancel result is posted
                    // exactly once.
                    return;
                }

                // Tells listeners which release and track have started before the data transfer
                // begins.
                Intent intent = new Intent("com.samsung.music.ACTION_START_DOWNLOAD");
                intent.putExtra("releaseId", mReleaseId);
                intent.putExtra("trackId", mTrackId);
                sendBroadcast(intent);

                showStatusBarNotification(mTrackTitle);

                SaveFileSDCardController saveFile = new SaveFileSDCardController(ServiceDownload.this);
                // On success the controller's Bundle replaces b, and its "response" value decides
                // the outcome; if an exception is thrown before this assignment, b is the empty
                // Bundle and gets the failed code below.
                b = saveFile.downloadToExternalStorage(distributorUri, mArtist, mReleaseTitle,
                        mTrackTitle + "_" + mTrackId, mTrackId, mAlbumArt);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                b.putInt("response", Constant.RESPONSE_FAILED_DOWNLOAD);
            } catch (IOException e) {
                e.printStackTrace();
                b.putInt("response", Constant.RESPONSE_FAILED_DOWNLOAD);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                b.putInt("response", Constant.RESPONSE_FAILED_DOWNLOAD);
            } catch (ParseException e) {
                e.printStackTrace();
                b.putInt("response", Constant.RESPONSE_FAILED_DOWNLOAD);
            } catch (Exception e) {
                e.printStackTrace();
                b.putInt("response", Constant.RESPONSE_FAILED_DOWNLOAD);
            }

            // Only the failed code sets the flag; for example, an out-of-space response leaves it
            // false, so the queue carries on.
            if (b.getInt("response") == Constant.RESPONSE_FAILED_DOWNLOAD) {
                bDownloadFailed = true;
            } else {
                bDownloadFailed = false;
            }
            // These keys are written after the controller's Bundle is received, so they override
            // any same-named values inside it.
            b.putString("releaseId", mReleaseId);
            b.putString("trackId", mTrackId);
            b.putString("trackTitle", mTrackTitle);

            msg.setData(b);
            ServiceDownload.this.handlerDownload.sendMessage(msg);
        }

        public void start() {
            mThread.start();
        }
    }

    /**
     * Created on the service's main thread, so result handling, broadcasts, notifications and the
     * toast all run there, whichever worker posted the message.
     */
    private Handler handlerDownload = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle b = msg.getData();

            String releaseId = b.getString("releaseId");
            String trackId = b.getString("trackId");
            String trackTitle = b.getString("trackTitle");
            int displayErrorCode2001 = -1;
            int displayErrorCode2002 = -1;
            // Progress state is reset before the switch, so the UI shows the service as idle
            // whatever the outcome.
            mDownloadingTrackId = "";
            mBytesDownloaded = "0 MB";
            mBytesTotal = "0 MB";

            // Removes the in-progress notification before a result notification replaces it.
            cancelDownloading();

            // A missing "response" key reads as 0.
            int response = b.getInt("response");

            Intent intent = new Intent();
            switch (response) {
                case Constant.RESPONSE_OK_DOWNLOAD:
                    intent.setAction("com.samsung.music.DOWNLOAD_COMPLETED");
                    intent.putExtra("releaseId", releaseId);
                    intent.putExtra("trackId", trackId);
                    sendBroadcast(intent);

                    if (SLog.enabled) {
                        SLog.i("Download Complete trackId = " + trackId);
                    }

                    showNotificationDownloadCompleted(trackTitle);

                    // The same Intent object is reused, so this broadcast still carries the
                    // releaseId and trackId extras; it asks the media scanner to rescan external
                    // storage so that the new file can be found.
                    intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    sendBroadcast(intent);
                    break;
                case Constant.RESPONSE_FAILED_DOWNLOAD:
                    showStatusBarNotificationFailedDownload(trackTitle);
                    // Marks the track as failed for other classes; the entry stays until
                    // clearQueue runs.
                    mTrackIdFailedDownload.put(trackId, "com.samsung.music.NAME_FAILED_TO_DOWNLOAD");

                    String errorMessage = b.getString("errorMessage");

                    if (errorMessage != null) {
                        // The server message arrives URL-encoded; when it is absent, the localized
                        // failure text is used, which then contains neither error code.
                        errorMessage = URLDecoder.decode(errorMessage);
                    } else {
                        errorMessage = getText(R.string.download_failed).toString();
                    }

                    // indexOf returns -1 when the code is absent; for example, a message
                    // containing "errorCode=2001" gives an index of 0 or more, so the queue step
                    // below sends its message.
                    displayErrorCode2001 = errorMessage.indexOf("errorCode=2001");
                    displayErrorCode2002 = errorMessage.indexOf("errorCode=2002");

                    boolean bDataReceived = b.getBoolean("DataReceived");
                    intent.setAction("com.samsung.music.DOWNLOAD_FAILED");
                    intent.putExtra("releaseId", releaseId);
                    intent.putExtra("trackId", trackId);
                    intent.putExtra("errorMessage", errorMessage);
                    intent.putExtra("DataReceived", bDataReceived);
                    // A failure empties the whole queue, so any next-track message that follows
                    // finds it empty and starts nothing.
                    mWaitingDownloadTrack.clear();
                    mWaitingDownloadRelease.clear();
                    setmDownloadingTrackId("");
                    sTotalDownloadingSize = 0;
                    sCurrentDownloadingSize = 0;
                    sendBroadcast(intent);
                    break;

                // Running out of space keeps the queue, and because run() set bDownloadFailed
                // false for this code, the next queued track is attempted.
                case Constant.RESPONSE_NOT_ENOUGH_SDCARD:
                    showStatusBarNotificationFailedDownload(trackTitle);
                    mTrackIdFailedDownload.put(trackId, "com.samsung.music.NAME_FAILED_TO_DOWNLOAD");

                    String message = b.getString("errorMessage");

                    if (message != null) {
                        message = URLDecoder.decode(message);
                    } else {
                        message = getText(R.string.download_failed).toString();
                    }

                    displayErrorCode2001 = message.indexOf("errorCode=2001");
                    displayErrorCode2002 = message.indexOf("errorCode=2002");

                    intent.setAction("com.samsung.music.DOWNLOAD_FAILED");
                    intent.putExtra("releaseId", releaseId);
                    intent.putExtra("trackId", trackId);
                    intent.putExtra("errorMessage", message);
                    intent.putExtra("DataReceived", b.getBoolean("DataReceived"));
                    sendBroadcast(intent);
                    // The toast is shown from the handler, so it runs on the main thread rather
                    // than the worker.
                    Context context = getApplicationContext();
                    AlertDialogHelper.showToast(context, context.getText(R.string.memory_shortage),
                            Toast.LENGTH_SHORT);
                    break;
                // Cancel empties the queue and progress counters just as a failure does, and also
                // records the track in the failed map.
                case Constant.RESPONSE_CANCELED_DOWNLOAD:
                    intent.setAction("com.samsung.music.DOWNLOAD_CANCELED");
                    intent.putExtra("releaseId", releaseId);
                    intent.putExtra("trackId", trackId);
                    mWaitingDownloadTrack.clear();
                    mWaitingDownloadRelease.clear();
                    setmDownloadingTrackId("");
                    sTotalDownloadingSize = 0;
                    sCurrentDownloadingSize = 0;
                    sendBroadcast(intent);
                    showStatusBarNotificationCanceledDownload(trackTitle);
                    mTrackIdFailedDownload.put(trackId, "com.samsung.music.NAME_FAILED_TO_DOWNLOAD");
                    break;

                default:
                    break;
            }
            // Cleared before the next track is requested, so a start intent that arrives now
            // begins a download at once instead of being queued.
            bDownloading = false;
            // After a failure the queue only goes on when the error carries code 2001 or 2002
            if (!(bDownloadFailed && displayErrorCode2001 == -1 && displayErrorCode2002 == -1)) {
                // The next-track handler does nothing on an empty queue, so this message is
                // harmless after a cancel or failure has cleared it.
                mHandlerStartWaitingDownloadTrack.sendEmptyMessage(0);
            }
        }
    };

    public static boolean isDownloading() {
        return bDownloading;
    }

    public static void setDownloading(boolean isState) {
        bDownloading = isState;
    }

    /**
     * Has no effect when nothing is downloading, so a later download is not canceled by a stale
     * request.
     */
    public static void cancelDownload() {
        if (bDownloading) {
            bDownloadCanceled = true;
        }
    }

    public static boolean isDownloadCanceled() {
        return bDownloadCanceled;
    }

    public static void setDownloadCancel(boolean isState) {
        bDownloadCanceled = isState;
    }

    private final IRemoteInterfaceDownload.Stub m_remote_interface_download = new IRemoteInterfaceDownload.Stub() {
        @Override
        public void stopDownload(String track_url) {
        }

        @Override
        public void startDownload(String track_url, int ani_downloading_index) {
        }
    };

    /**
     * Example: a release queued with three tracks appears three times, and each started track
     * removes one copy, so this returns true until the last of the three begins.
     */
    public static boolean isWaitingDownloadRelease(String releaseId) {
        boolean isWait = false;

        for (String r : mWaitingDownloadRelease) {
            if (r.equals(releaseId)) {
                isWait = true;
                break;
            }
        }

        return isWait;
    }

    /**
     * Also forgets the failed-track marks and the current track id; the flags and progress sizes
     * are left as they are.
     */
    public static void clearQueue() {
        mTrackIdFailedDownload.clear();
        mWaitingDownloadTrack.clear();
        mWaitingDownloadRelease.clear();
        mDownloadingTrackId = "";
    }

    public static String getmBytesDownloaded() {
        return mBytesDownloaded;
    }

    /**
     * The value is only a display string; it goes back to "0 MB" when handlerDownload handles the
     * end of a download.
     */
    public static void setmBytesDownloaded(String mBytesDownloaded) {
        ServiceDownload.mBytesDownloaded = mBytesDownloaded;
    }

    public static String getmBytesTotal() {
        return mBytesTotal;
    }

    public static void setmBytesTotal(String mBytesTotal) {
        ServiceDownload.mBytesTotal = mBytesTotal;
    }
}
