/*
 * Keeps a running total, in preferences, of how far the wall clock has been set; the baseline is
 * wall time minus elapsed realtime, which changes only when the clock is changed.
 */
package com.samsung.music.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.lanbedex.common.clientapi.util.PreferenceStore;

public class TimeMonitor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || ! intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {
            return;
        }
        long newBaseline = currentTimeMillis() - SystemClock.elapsedRealtime();
        long baseline = PreferenceStore.get("mSpot",
                "com.lanbedex.common.aria.TimeMonitor.baseline", -1L);
        // Nothing changes until both a baseline and a delta exist.
        if (baseline < 0) {
            // no baseline yet, ignore it.
            Log.w("TimeMonitor", "no baseline time!");
            return;

        }
        long delta = PreferenceStore.get("mSpot",
                "com.lanbedex.android.aria.TimeMonitor.delta", (long) Integer.MIN_VALUE);
        if (delta == Integer.MIN_VALUE) {
            Log.w("TimeMonitor", "no previous delta");
            return;
        }

        // Example: baseline 1000 with the clock set 5000 ms ahead gives a new baseline of 6000,
        // adding 5000 to delta.
        delta += newBaseline - baseline;

        PreferenceStore.put("mSpot", "com.lanbedex.android.aria.TimeMonitor.delta", delta);
        PreferenceStore.put("mSpot", "com.lanbedex.common.aria.TimeMonitor.baseline", newBaseline);
    }

    /**
     * Wrapper for System.currentTimeMillis.
     *
     * @return long
     */
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

}
