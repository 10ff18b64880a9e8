package com.samsung.music.tracking;

import android.app.Activity;
import android.os.SystemClock;

import com.samsung.music.util.WebtrendsUtil;

import java.util.HashMap;

/**
 * Times how long a screen part is shown: it is active from creation until released, when the time
 * shown is logged as a timed event.
 */
public class ScreenTracker {
    private final String screen;
    private final long start = SystemClock.elapsedRealtime();
    private boolean active = true;

    public ScreenTracker(Activity activity, String screen, int flags) {
        this.screen = screen;
    }

    public final boolean isActive() {
        return active;
    }

    public final void release() {
        if (active) {
            active = false;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Seconds", Long.toString((SystemClock.elapsedRealtime() - start) / 1000L));
            WebtrendsUtil.logTimedEvent("/MusicHub/" + screen, screen + " Shown", params);
        }
    }
}
