/*
 * Shows a low-battery alert in its own activity and watches battery broadcasts, closing the alert
 * and finishing once the battery is charging or above level 1. Choosing OK or cancelling the alert
 * releases the app's player and kills the app's process. The alert lives in a static field, so
 * dismissPopup and every callback reach the one most recently shown.
 */
package com.samsung.music.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import com.samsung.music.MusicApplication;
import com.samsung.music.MusicHubBaseActivity;
import com.samsung.music.R;

public class LowBatteryPopup extends MusicHubBaseActivity {

    private static final String TAG = LowBatteryPopup.class.getSimpleName();
    /**
     * Replaced by each showLowBatteryMsg call and set to null on dismissal.
     */
    private static AlertDialog dialog = null;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver () {
        @Override
        public final void onReceive (final Context context, final Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                final int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                final int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                Log.d(TAG, "mSystemReceiver - batteryLevel: " + batteryLevel + " batteryStatus: " + batteryStatus);

                // Level is the raw EXTRA_LEVEL value; a missing level gives -1, so only charging
                // closes the alert then. Example: level 1 while discharging keeps it open.
                if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryLevel > 1) {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The alert is built before the base onCreate runs.
        showLowBatteryMsg(this, app);
        super.onCreate(savedInstanceState);
        // Volume keys adjust the music stream while this activity is shown.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state at once and may
        // finish the activity right away.
        registerReceiver(batteryReceiver, filter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistered and dismissed here so neither outlives the activity.
        unregisterReceiver(batteryReceiver);
        dismissPopup();
        super.onDestroy();
    }

    public static void dismissPopup() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showLowBatteryMsg(final MusicHubBaseActivity activity, final MusicApplication app) {
        Log.d(TAG, "showLowBatteryMsg() is called");
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent event) {
                // The menu key is swallowed; other keys, including back, keep their default
                // handling.
                return keyCode == KeyEvent.KEYCODE_MENU ? true : false;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back cancels: the activity is marked force-updated, the player is stopped and
                // released, and the process is killed.
                dialog.dismiss();
                dialog = null;
                activity.markForceUpdated(true);
                app.player.stop();
                app.player.release();

                Process.killProcess(Process.myPid());
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.list_warning);
        builder.setMessage(R.string.low_battery)
        .setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // OK releases the player without stopping it first, then kills the process.
                dialog.dismiss();
                dialog = null;
                app.player.release();
                Process.killProcess(Process.myPid());
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
