/*
 * Opens a music video URL in one of two accepted video player packages and, once the player has
 * been launched, runs a countdown whose end sends a "mvpay" log entry through ApiCalls. Callers
 * use start(Context, ...), which stores the IDs and context in fields, rewrites the URL, looks for
 * the player package, starts the player activity and only then starts the timer. onTick records
 * the remaining time and onFinish reads it to decide whether to send the log, so the log carries
 * the values from the latest start call.
 */
package com.samsung.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.common.ApiCalls;
import com.samsung.music.model.entry.SendLogEntry;

import java.util.List;
import java.util.Locale;

public class MusicVideoLogTimer extends CountDownTimer {

    private String vid;
    private String kid;
    private String mvUrl;
    private String mvKey;
    private String authKey;
    private long setlKey;

    /**
     * 62000 ms in total, counted in 500 ms ticks; the one-argument constructor likewise adds 1000
     * ms to the duration it is given.
     */
    private static final long FINISH_TIME = 61000 + 1000;
    private static final long TIME_INTERVAL = 500;
    /**
     * Remaining milliseconds reported by the latest tick; stays 0 until the first tick arrives.
     */
    private long timeLeft;
    
    private Context context;

    public MusicVideoLogTimer() {
        super(FINISH_TIME, TIME_INTERVAL);
    }

    public MusicVideoLogTimer(long millisInFuture) {
        super(millisInFuture + 1000, TIME_INTERVAL);
    }

    @Override
    public void onFinish() {
        // Sends the log only when the last tick saw less than one second left.
        if(timeLeft < 1000) {
            SendLogEntry entry = new SendLogEntry();
            entry.setActionType("mvpay");
            entry.setvId(vid);
            entry.setkId(kid);
            entry.setSetlKey(Long.toString(setlKey));
            entry.setMvUrl(mvUrl);
            entry.setMvKey(mvKey);
            entry.setAuthKey(authKey);

            ApiCalls apiCall = new ApiCalls(context);
            apiCall.sendLog(entry);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        timeLeft = millisUntilFinished;
    }

    public synchronized void start(Context context, String vid, String kid, String mvUrl,
            long setlKey, String mvKey, String authKey) {
        this.context = context;

        this.vid = vid;
        this.kid = kid;
        // mvUrl must be non-null, or replace throws NullPointerException.
        this.mvUrl = mvUrl.replace("ipodMvMP4.php", "SamsungMusic");
        this.setlKey = setlKey;
        this.mvKey = mvKey;
        this.authKey = authKey;
        
        String packageName = null;
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            // Compares case-insensitively against the two accepted player packages and keeps the
            // first installed match with its original casing.
            String lowerPackageName = packageInfo.packageName.toLowerCase(Locale.getDefault());
            if (lowerPackageName.equals("com.sec.android.app.videoplayer") ||
                    lowerPackageName.equals("com.samsung.android.video")) {
                packageName = packageInfo.packageName;
                break;
            }
        }

        try {
            if (packageName != null) {
                Intent video = new Intent("android.intent.action.VIEW");
                Uri videoUri = Uri.parse(this.mvUrl);
                video.setDataAndType(videoUri, "video/*");
                video.setPackage(packageName);
                context.startActivity(video);
                
                // The timer starts only after startActivity returns; with no player package or an
                // ActivityNotFoundException, only a toast is shown and nothing is logged.
                start();
            } else {
                Toast.makeText(context, R.string.popup_alert_not_samsung_devices,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.popup_alert_not_samsung_devices,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
