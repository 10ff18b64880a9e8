/*
 * Wraps the vertical seek bar with level-named accessors and reports user drags, and the start and
 * stop of touch tracking, to one optional listener.
 */
package com.samsung.music.util;

import android.content.Context;
import android.util.AttributeSet;

/** The player's volume bar: a vertical seek bar of levels that tells its listener of each change. */
public class VerticalSeekBar extends AbsVerticalSeekBar {

    public interface Listener {
        void onStartTrackingTouch();

        void onStopTrackingTouch(VerticalSeekBar bar);

        void onProgressChanged(int level);
    }

    /**
     * Null until setListener is called; with none set, every callback is skipped.
     */
    private Listener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void setMaxLevel(int max) {
        setMax(max);
    }

    public final void setLevel(int level) {
        setProgress(level);
    }

    public final int getLevel() {
        return getProgress();
    }

    /**
     * Only changes flagged as coming from the user reach the listener; setLevel goes through
     * setProgress(int) with false, so setting a level in code stays silent.
     */
    @Override
    synchronized void setProgress(int progress, boolean fromUser) {
        super.setProgress(progress, fromUser);
        if (fromUser && listener != null) {
            // Reports the clamped value: with max 15, a drag past the top reports 15.
            listener.onProgressChanged(getProgress());
        }
    }

    @Override
    void onStartTracking() {
        if (listener != null) {
            listener.onStartTrackingTouch();
        }
    }

    @Override
    void onStopTracking() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }
}
