/*
 * Handles a scheduled push. Each PushVO it displays is posted as a status-bar notification, and a
 * confirm/cancel popup stays on screen only when the popup preference is on and the data is
 * complete. Data arrives in the launch intent and, while the activity lives, through broadcasts on
 * the action string. Confirm opens the deep link or the main screen and reports campaign
 * parameters as the push popup does; cancel and back only close. The shared-preference helper
 * decides both whether the popup stays and whether the notification is silent.
 */
package com.samsung.music;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.internal.ImageDownloader;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.parserpush.PushVO;

/**
 * 푸시 알람용 dialog
 * 
 * 
 */
public class NotificationNoonActivity extends Activity implements View.OnClickListener {

    public static final String action = "com.samsung.music.ui.NotificationNoonActivity";

    /**
     * Fixed id, so each new notification from this screen replaces the previous one instead of
     * adding another.
     */
    private final int PUSH_NOTIFICATION_ID = 9879;
    private HubSharedPrefHelper pref;
    private int mPushID;
    private String mTitle;
    private String mMessage;
    private String mAlertImgUrl;
    private PushVO mPushData;
    private ImageDownloader imageDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_noon);

        registerReceiver(NotificationAlertReceiver, new IntentFilter(action));
        // Set before onDisplay, which reads both preferences through it.
        pref = HubSharedPrefHelper.getInstance(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPushData = (PushVO) getIntent().getExtras().getParcelable("INTENT_PUSH_NOON_DATA");
        } else {
            // finish does not stop onCreate; onDisplay later receives null data and finishes too.
            onBackPressed();
        }

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        onDisplay(mPushData);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_confirm:
            Intent intent = new Intent();
            String mDeepLink = mPushData.getDeepLink();
            if (mDeepLink == null || mDeepLink.length() <= 0) {
                intent.setClass(this, MainActivity.class);
            } else {
                if (mDeepLink.contains("musichub://m/")) {
                    mDeepLink = mDeepLink.replace("musichub://m/", "musichub://musichub.soribada.com/");
                }
                intent.setData(Uri.parse(mDeepLink));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setAction(Intent.ACTION_VIEW);
            }
            
            /**
             * 푸시들어오면 유입경로 추적하도록 한다
             */
            try {
                Logger.e("push", "mDeepLink ==>> "+mDeepLink);
                Uri notiUri = Uri.parse(mDeepLink);
                String campaignSource = notiUri.getQueryParameter("utm_source");
                String campaignMedium = notiUri.getQueryParameter("utm_medium");

                Logger.e("", "campaignSource ==>> "+campaignSource);
                Logger.e("", "campaignMedium ==>> "+campaignMedium);
                
                GoogleAnalyticsManager manager = new GoogleAnalyticsManager(this);
                manager.sendCampaignData("\ud648", campaignSource, campaignMedium);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            startActivity(intent);
            finish();
            break;
        case R.id.btn_cancel:
            finish();
            break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (NotificationAlertReceiver != null) {
            unregisterReceiver(NotificationAlertReceiver);
        }
    }

    BroadcastReceiver NotificationAlertReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                mPushData = (PushVO) bundle.getParcelable("INTENT_PUSH_DATA");

                if (mPushData != null) {
                    onDisplay(mPushData);
                }
            }
        }
    };

    private void onDisplay(PushVO data) {

        if (data == null) {
            finish();
            return;
        }

        // The notification is posted before the preference check, so it appears even when the
        // popup itself closes right away.
        sendNotification(this, data);
        // finish only schedules the close, so the fields below are still assigned.
        if (!pref.isPushNoonPopup()) {
            finish();
        }

        mPushID = data.getId();
        mTitle = data.getTitle();
        mMessage = data.getContent();
        mAlertImgUrl = data.getImage();

        // Incomplete data closes the popup, for example a negative id, or a title or message that
        // is null or only spaces.
        if (mPushID <= -1 || mTitle == null || mTitle.trim().length() <= 0 || mMessage == null || mMessage.trim().length() <= 0) {
            finish();
        }
    }

    private void sendNotification(Context mContext, PushVO data) {
        Intent intent = new Intent();
        String mDeepLink = data.getDeepLink();
        // Unlike the click path, this path rewrites the prefix before the empty check and uses its
        // own null guard.
        if (mDeepLink != null && mDeepLink.contains("musichub://m/")) {
            mDeepLink = mDeepLink.replace("musichub://m/", "musichub://musichub.soribada.com/");
        }

        if (mDeepLink == null || mDeepLink.length() <= 0) {
            intent.setClass(mContext, MainActivity.class);
        } else {
            intent.setData(Uri.parse(mDeepLink));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setAction(Intent.ACTION_VIEW);
        }
        NotificationManager notiMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new Notification(R.drawable.icon, data.getTitle(), System.currentTimeMillis());
        // Auto-cancel removes the notification once the user taps it.
        noti.flags = noti.flags | Notification.FLAG_AUTO_CANCEL;
        // When the notification is not silent, vibration and the default sound are added. The
        // pattern waits 100 ms, then gives three 100 ms pulses separated by 100 ms pauses.
        if (!pref.isPushNoonSilent()) {
            noti.defaults |= Notification.DEFAULT_VIBRATE;
            noti.vibrate = new long[] { 100, 100, 100, 100, 100, 100 };
            noti.defaults = noti.defaults | Notification.DEFAULT_SOUND;
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its
        // extras instead of keeping stale ones.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Sets the expanded title and text, and the tap action that launches the link or the main
        // screen.
        noti.setLatestEventInfo(mContext, data.getTitle(), data.getContent(), contentIntent);
        notiMgr.notify(PUSH_NOTIFICATION_ID, noti);
    }
}
