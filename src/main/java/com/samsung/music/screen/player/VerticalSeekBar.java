/*
 * Turns the horizontal SeekBar upright by swapping width and height when measuring and sizing, and
 * by rotating the canvas when drawing. The base class therefore still lays out and draws a
 * horizontal bar, but along the view's height. Touches are handled here rather than by the base
 * class. track converts the finger's height into progress, and setProgress reports each real
 * change to this class's own listener, with fromUser true while a touch is in progress.
 */
package com.samsung.music.screen.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The equalizer's band slider and the player's volume bar: a SeekBar drawn bottom-to-top whose
 * listener gets this class and hears each change of progress. With custom drawing on,
 * setWidth/setHeight fix its size and setThickness the height of its track.
 */
public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    private OnSeekBarChangeListener mListener;
    /**
     * True between a touch down and its up or cancel; it is passed to the listener as fromUser.
     */
    private boolean mTracking;
    private boolean mCustomDrawing;
    private int mThickness;
    private int mWidth;
    private int mHeight;
    private Drawable mThumb;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mListener = l;
    }

    @Override
    public void setThumb(Drawable thumb) {
        mThumb = thumb;
        super.setThumb(thumb);
    }

    /** Height of the thumb drawable, 0 without one. */
    public int getThumbHeight() {
        return mThumb == null ? 0 : mThumb.getIntrinsicHeight();
    }

    public void setCustomDrawing(boolean customDrawing) {
        mCustomDrawing = customDrawing;
        requestLayout();
    }

    /** Height (across the bar) of the progress track in pixels. */
    public void setThickness(int thickness) {
        mThickness = thickness;
        setMinimumHeight(thickness);
        invalidate();
    }

    public void setWidth(int width) {
        mWidth = width;
        requestLayout();
    }

    public void setHeight(int height) {
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class is given swapped sizes, so its drawables are laid out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures with swapped specs, and its result is swapped back. With custom
        // drawing on and both sizes set, the fixed size is used instead.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        if (mCustomDrawing && mWidth > 0 && mHeight > 0) {
            setMeasuredDimension(mWidth, mHeight);
        } else {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        }
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 degrees and shifting by the height maps the base class's left-to-right
        // bar onto the view as bottom-to-top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        if (mCustomDrawing && mThickness > 0 && getProgressDrawable() != null) {
            // Centres the track across the bar. Width 40 with thickness 6 gives top 17 and bounds
            // from 17 to 23.
            int top = (getWidth() - mThickness) / 2;
            getProgressDrawable().setBounds(getPaddingLeft(), top, getHeight() - getPaddingRight(), top + mThickness);
        }
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        int before = getProgress();
        super.setProgress(progress);
        // Re-running the swapped size change lets the base class lay out its drawables again for
        // the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        // The listener hears only real changes. A value the base class clamps to the current one,
        // such as setting 120 at max 100 while already at 100, reports nothing.
        if (mListener != null && getProgress() != before) {
            mListener.onProgressChanged(this, getProgress(), mTracking);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTracking = true;
            if (mListener != null) {
                mListener.onStartTrackingTouch(this);
            }
            setPressed(true);
            track(event);
            break;
        case MotionEvent.ACTION_MOVE:
            track(event);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A cancel ends tracking without moving the progress.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                track(event);
            }
            mTracking = false;
            setPressed(false);
            if (mListener != null) {
                mListener.onStopTrackingTouch(this);
            }
            break;
        default:
            break;
        }
        // Every event is consumed while the bar is enabled; a disabled bar returns false before
        // any state changes.
        return true;
    }

    private void track(MotionEvent event) {
        // Maps the touch's distance above the bottom padding to progress. Height 200 with top and
        // bottom padding of 10 gives 180 px of travel; y 100 is 90 px from the bottom, so progress
        // is 0.5 times max, which is 50 at max 100. Touches above or below the track clamp to max
        // or 0.
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        if (available <= 0) {
            return;
        }
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        setProgress(Math.round(Math.max(0f, Math.min(1f, fromBottom / available)) * getMax()));
    }
}
