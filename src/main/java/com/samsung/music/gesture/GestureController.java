package com.samsung.music.gesture;

import android.app.Activity;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.gesture.Sgesture;

/**
 * Air gestures over a screen (a hand swept left or right) on devices whose gesture SDK supports
 * them; the listener is told of each while the condition allows and the screen is resumed.
 */
public class GestureController {
    private static final String TAG = "GestureController";

    public enum Gesture {
        NEXT, PREVIOUS
    }

    public interface GestureListener {
        void onGesture(Gesture gesture);
    }

    public interface Condition {
        boolean isAllowed();
    }

    private final boolean supported;
    private GestureListener listener;
    private Condition condition;
    private boolean paused;

    public GestureController(Activity activity, String tag, int mode) {
        boolean ok;
        try {
            new Sgesture().initialize(activity);
            ok = true;
        } catch (SsdkUnsupportedException e) {
            Log.i(TAG, tag + ": air gestures not supported: " + e.getMessage());
            ok = false;
        }
        supported = ok;
    }

    public final void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    public final void setEnableCondition(Condition condition) {
        this.condition = condition;
    }

    public final boolean isActive() {
        return supported && !paused && listener != null;
    }

    /** Hover (the seek bar's time popup) works where gestures do. */
    public final boolean isHoverActive() {
        return isActive();
    }

    /** A gesture the device reported. */
    public final void onGesture(Gesture gesture) {
        if (isActive() && (condition == null || condition.isAllowed())) {
            listener.onGesture(gesture);
        }
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    public final void release() {
        listener = null;
        condition = null;
    }
}
