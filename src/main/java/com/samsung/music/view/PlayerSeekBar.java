package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.samsung.music.HoverTipUtil;

/**
 * A replacement of standard SeekBar to disable seeking functionality
 */
public class PlayerSeekBar extends SeekBar {
    private boolean seekEnabled = true;

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar's hover popup (the time where the pointer hovers). */
    public final HoverTipUtil.HoverPopup getHoverPopupWindow() {
        return HoverTipUtil.getPopup(this);
    }

    /**
     * Enable to move the seek bar
     */
    public final void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seekEnabled) {
            int paddingLeft = getPaddingLeft();
            // This is the track width inside the padding.
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int touchX = (int) event.getX();
            float scale;

            if (touchX < getPaddingLeft()) {
                scale = 0.0f;
            } else if (touchX > getWidth() - getPaddingRight()) {
                scale = 1.0f;
            } else {
                // For example, with paddingLeft 10, width 200 and touchX 110, scale is 0.5. With
                // max 1000 that gives progress 500, handled only if secondary progress is at least
                // 500.
                scale = (float) (touchX - paddingLeft) / width;
            }

            final int max = getMax();
            final int progress = (int) (scale * max);

            // touches are only handled within the buffered part
            boolean focusable = (progress <= getSecondaryProgress());

            if (focusable) {
                return super.onTouchEvent(event);
            }

            final int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // end any tracking without moving the bar past the buffered part
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }

        // Blocked touches are still consumed, so the bar neither moves nor passes the event on.
        return true;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While enabled, only moving right past the buffer is blocked and left always passes.
        // While disabled, both arrow keys are consumed and other keys reach the superclass.
        if (seekEnabled) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // do not move right past the buffered progress
                int next = Math.min(getProgress() + getKeyProgressIncrement(), getMax()); // next point
                if (next > getSecondaryProgress()) {
                    return true;
                }
            }
        } else {
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true; // prevent right/left key-codes.
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
