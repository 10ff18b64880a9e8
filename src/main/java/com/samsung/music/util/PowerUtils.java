package com.samsung.music.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** The device's power: whether it is plugged in (the battery's last state says a charger). */
public final class PowerUtils {
    private PowerUtils() {
    }

    public static boolean isPluggedIn(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }
}
