/*
 * Draws a vertical seek bar on top of VerticalProgressBar: a thumb drawable rides over the
 * progress track, and the top of the track means the maximum. onSizeChanged sets the track bounds
 * and centres the thumb horizontally. The setThumbPosition override and layoutThumb move the thumb
 * vertically from the progress fraction and keep its horizontal bounds. Touches map a y coordinate
 * to progress through updateFromTouch, and d-pad up and down keys step progress by keyStep, which
 * setProgress retunes to give about twenty key steps. onDraw shifts the canvas by the padding and
 * thumbInset so the thumb's bounds, kept in content coordinates, land over the track.
 */
package com.samsung.music.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.samsung.music.AppAttrs.StyleableAttributes;

public class AbsVerticalSeekBar extends VerticalProgressBar {

    private Drawable    thumb;
    /**
     * Pixels the thumb may stick out past each end of the track; defaults to half the thumb's
     * intrinsic height.
     */
    private int         thumbInset;
    /**
     * Progress change per d-pad press, reset by setProgress once max divided by it exceeds 20.
     */
    private int         keyStep     = 1;
    /**
     * When false, onTouchEvent returns false and the bar ignores touches.
     */
    boolean             touchEnabled = true;

    /**
     * Added to the progress computed from a touch that falls within the content area.
     */
    float               thumbOffset;

    public AbsVerticalSeekBar(Context context) {
        super(context);
    }

    public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor reads the styled attributes; the one- and two-argument constructors
     * leave the thumb null.
     */
    public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttributes.SeekBar,
                defStyle, 0);
        Drawable thumb = a.getDrawable(0);
        if (thumb != null) {
            // The callback lets the thumb's own invalidations redraw this view, and verifyDrawable
            // accepts it.
            thumb.setCallback(this);
            // Default inset, e.g. a 30 px thumb gives 15.
            thumbInset = thumb.getIntrinsicHeight() / 2;
        }
        this.thumb = thumb;
        invalidate();
        // Attribute index 1 overrides the inset, falling back to the value above, which is 0
        // without a thumb.
        thumbInset = a.getDimensionPixelOffset(1, thumbInset);
        invalidate();

        a.recycle();

        a = context.obtainStyledAttributes(attrs,
                StyleableAttributes.Theme, 0, 0);
        // Fraction of full alpha used for the track while disabled; default 0.5.
        disabledAlpha = a.getFloat(0, 0.5f);

        a.recycle();
    }

    @Override
    public final synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Returns early once keyStep already gives at most 20 steps; the keyStep != 0 test keeps
        // the division from throwing.
        if (keyStep != 0 && (getMax() / keyStep <= 20)) {
            return;
        }

        // Configure keyprogressincrement to provide a useful
        // number of keyboard steps (~20 steps)
        int newKeyInc = Math.max(1, Math.round(getMax()/20f));

        // Example: max 1000 with keyStep 1 gives 1000/1 > 20, so keyStep becomes round(1000/20) =
        // 50; the next call sees 1000/50 = 20 and returns early. A max of 10 keeps a step of 1.
        keyStep = (newKeyInc < 0) ? -newKeyInc : newKeyInc;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        if (who == thumb) {
            return true;
        }

        return super.verifyDrawable(who);
    }

    private float   disabledAlpha;
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        Drawable d = getProgressDrawable();
        if (d != null) {
            // Disabled track alpha is 255 * disabledAlpha, e.g. 0.5 gives 127.
            d.setAlpha(isEnabled() ? 255 : (int) (255 * disabledAlpha));
        }

        // Copies the view's drawable state, such as pressed or enabled, to a stateful thumb so it
        // can change its look.
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            thumb.setState(state);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void setThumbPosition(float pos, boolean fromUser) {
        Drawable th = thumb;
        if (th != null) {
            // Integer.MIN_VALUE tells layoutThumb to keep the thumb's current left and right, so
            // only its vertical position changes.
            layoutThumb(getHeight(), th, pos, Integer.MIN_VALUE);
            invalidate();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        int progress = getProgress();

        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            // Up raises progress by keyStep while below max, and the key is consumed.
            if (progress < getMax()) {
                handled = true;
                setProgress(progress + keyStep, true);
                return handled;
            }

            break;
            
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Down lowers progress by keyStep while above zero.
            if (progress > 0) {
                handled = true;
                setProgress(progress - keyStep, true);
                return handled;
            }

            break;
        }

        // Other keys, and up or down at an end of the range, go to the base class.
        handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    /**
     * Sets the thumb's bounds in content coordinates; scale is the progress fraction from 0 to 1,
     * and horizontalOffset is the thumb's left edge, or Integer.MIN_VALUE to keep the current left
     * and right.
     */
    private void layoutThumb(int totalHeight, Drawable thumb, float scale, int horizontalOffset) {
        int thumbWidth = thumb.getIntrinsicWidth();
        int thumbHeight = thumb.getIntrinsicHeight();

        int contentHeight = totalHeight - paddingTop - paddingBottom;

        // the top of the track corresponds to the highest value
        int thumbPos = (int) ((1.0F - scale) * (contentHeight - thumbHeight + thumbInset * 2));

        int left,right;

        if (horizontalOffset == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            left = oldBounds.left;
            right = oldBounds.right;
        } else {
            left = horizontalOffset;
            right = left + thumbWidth;
        }

        // Example: content height 200, thumb height 30 and inset 15 give a travel of 200, so scale
        // 1 puts the top at 0, scale 0.25 at 150 and scale 0 at 200; after onDraw's shift by -15
        // the thumb's centre runs from the content top to the content bottom.
        final int top = thumbPos;
        final int bottom = top + thumbHeight;

        thumb.setBounds(left, top, right, bottom);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (thumb != null) {
            canvas.save();
            // Shifting up by thumbInset lets the thumb overhang the track ends; save and restore
            // keep the shift from touching later drawing.
            canvas.translate(paddingLeft, paddingTop - thumbInset);
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Empty hook run when a touch gesture ends or is cancelled, for subclasses in this package to
     * override.
     */
    void onStopTracking() {

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Desired size is the current drawable's intrinsic size clamped to the min and max fields,
        // widened to the thumb's width, plus padding; with no drawable only the padding counts.
        Drawable d = getCurrentDrawable();

        int thumbWidth = (thumb == null) ? 0 : thumb.getIntrinsicWidth();
        int dw = 0;
        int dh = 0;

        if (d != null) {
            dw = Math.max(minWidth,
                    Math.min(maxWidth, d.getIntrinsicWidth()));
            dh = Math.max(minHeight,
                    Math.min(maxHeight, d.getIntrinsicHeight()));
            // The max width is based on the drawable and thumb widths without padding
            dw = Math.max(thumbWidth, dw);
        }

        dw += paddingLeft + paddingRight;
        dh += paddingTop + paddingBottom;

        // resolveSize fits the desired size to the parent's measure spec.
        setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
                resolveSize(dh, heightMeasureSpec));
    }

    /**
     * Empty hook run when a touch gesture starts.
     */
    void onStartTracking() {

    }
    
    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        Drawable aThumb = thumb;
        Drawable d = getCurrentDrawable();

        int thumbWidth = aThumb == null ? 0 : aThumb.getIntrinsicWidth();
        int trackWidth = Math.min(maxWidth, width - paddingRight - paddingLeft);
        int max = getMax();
        // Progress fraction, 0 when max is 0 or less.
        float scale = max > 0 ? 1.0F * getProgress() / max : 0;

        int horizontalOffset = 0;
        // Example: a 20 px track and a 40 px thumb give offset 10; the thumb sits at left 0 and
        // the track is narrowed by 10 on each side, so both stay centred.
        if (thumbWidth > trackWidth) {
            horizontalOffset = (thumbWidth - trackWidth) / 2;
            if (aThumb != null) {
                layoutThumb(height, aThumb, scale, 0);
            }
            if (d != null) {
                d.setBounds(horizontalOffset, 0, width - paddingRight - paddingLeft - horizontalOffset, height - paddingBottom - paddingTop);
            }
        } else {
            if (d != null) {
                d.setBounds(0, 0, width - paddingRight - paddingLeft , height - paddingBottom - paddingTop);
            }
            // Example: a 30 px track and a 10 px thumb put the thumb at left 10 and right 20, over
            // a track that fills the inner width.
            horizontalOffset = (trackWidth - thumbWidth) / 2;
            if (aThumb != null) {
                layoutThumb(height, aThumb, scale, horizontalOffset);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the events go to other handlers.
        if (!touchEnabled || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                setPressed(true);

                onStartTracking();
                updateFromTouch(event);
                break;

            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                if (viewParent != null) {
                    // Stops a scrolling parent from taking over the drag.
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_UP:
                updateFromTouch(event);
                onStopTracking();
                setPressed(false);

                break;

            // Cancel ends tracking without reading the position, so progress stays where the last
            // move left it.
            case MotionEvent.ACTION_CANCEL:
                onStopTracking();
                setPressed(false);
                invalidate();
                break;
        }

        // Every other action is also consumed.
        return true;
    }

    private void updateFromTouch(MotionEvent event) {
        float thumbOffset = 0.0f;
        int totalHeight = getHeight();
        int contentHeight = totalHeight - paddingTop - paddingBottom;
        // Distance of the touch from the view's bottom edge.
        int thumbValue = totalHeight - (int) event.getY();

        float scale;
        // Touches below the bottom padding clamp to 0 and touches above the content top clamp to
        // 1, both without thumbOffset.
        if (thumbValue < paddingBottom) {
            scale = 0.0f;
        } else if (thumbValue > totalHeight - paddingTop) {
            scale = 1.0f;
        } else {
            scale = (float) (thumbValue - paddingBottom) / contentHeight;
            thumbOffset = this.thumbOffset;
        }

        // Example: height 240, padding 20 top and bottom, and touch y 70 give 170 from the bottom
        // and scale (170 - 20) / 200 = 0.75, so max 100 yields 75 plus thumbOffset.
        int progress = (int) (thumbOffset + scale * getMax());

        setProgress(progress, true);
    }
}
