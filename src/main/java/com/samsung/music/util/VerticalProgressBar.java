/*
 * Draws a vertical progress bar from a two-layer drawable: a dark track with a clipped colour fill
 * on top. setMax and setProgress clamp their values under the object's lock, then call
 * refreshProgress. refreshProgress turns progress/max into the fill's level, passes the same
 * fraction to setThumbPosition for subclasses, and invalidates the view. Measuring, sizing and
 * drawing use padding copied in the constructor.
 */
package com.samsung.music.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;

/**
 * A progress bar that fills from the bottom up: a track with a clipped fill whose height is the
 * progress of max. Subclasses place a thumb at the same height (setThumbPosition).
 */
public class VerticalProgressBar extends View {
    /**
     * Padding is copied once in the constructor, so padding set later is not seen by measuring,
     * sizing or drawing.
     */
    protected int paddingTop;
    protected int paddingBottom;
    protected int paddingLeft;
    protected int paddingRight;
    protected int minWidth = 24;
    protected int maxWidth = 48;
    protected int minHeight = 24;
    protected int maxHeight = Integer.MAX_VALUE;
    protected ViewParent viewParent;

    private int progress;
    private int max = 100;
    private final Drawable progressDrawable;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ClipDrawable fill = new ClipDrawable(new ColorDrawable(Color.rgb(0x3d, 0xa5, 0xe0)), Gravity.BOTTOM,
                ClipDrawable.VERTICAL);
        // Layer 0 is the track and layer 1 the fill; refreshProgress reaches the fill by index 1,
        // so this order must stay.
        progressDrawable = new LayerDrawable(new Drawable[] { new ColorDrawable(Color.DKGRAY), fill });
        progressDrawable.setCallback(this);
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        // setThumbPosition runs from here before any subclass constructor body, so an override
        // cannot rely on its own fields yet.
        refreshProgress(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewParent = getParent();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        // A negative max becomes 0, and progress is pulled down to fit: with progress 80,
        // setMax(50) leaves progress at 50.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        refreshProgress(false);
    }

    public synchronized void setProgress(int progress) {
        setProgress(progress, false);
    }

    synchronized void setProgress(int progress, boolean fromUser) {
        // Clamped to 0..max: with max 100, a value of 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        refreshProgress(fromUser);
    }

    private void refreshProgress(boolean fromUser) {
        // A max of 0 gives scale 0 instead of dividing by zero. Progress 30 of 120 gives 0.25,
        // which is fill level 2500 of ClipDrawable's 10000, so the bottom quarter is filled.
        float scale = max > 0 ? (float) progress / max : 0f;
        ((LayerDrawable) progressDrawable).getDrawable(1).setLevel((int) (scale * 10000));
        setThumbPosition(scale, fromUser);
        invalidate();
    }

    /** Moves the thumb to scale (0 bottom, 1 top). */
    void setThumbPosition(float scale, boolean fromUser) {
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public Drawable getCurrentDrawable() {
        return progressDrawable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        progressDrawable.setBounds(0, 0, width - paddingLeft - paddingRight, height - paddingTop - paddingBottom);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the minimum size plus padding, and resolveSize fits that to the parent's spec:
        // minWidth 24 with 4 px padding on each side asks for 32, but an at-most spec of 20 gives
        // 20.
        setMeasuredDimension(resolveSize(minWidth + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(minHeight + paddingTop + paddingBottom, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        progressDrawable.draw(canvas);
        canvas.restore();
    }
}
