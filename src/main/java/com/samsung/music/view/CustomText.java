/*
 * Draws outlined text. When the stroke is enabled, onDraw paints the text twice: first as a stroke
 * in the stroke color and width, then filled in the view's own colors on top. The stroke settings
 * come from three styled attributes read once at construction. setStrokeEnabled can switch the
 * outline on or off later.
 */
package com.samsung.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.music.AppAttrs;

public class CustomText extends TextView {

    private boolean strokeEnabled = false;
    private float strokeWidth = 0.0f;
    private int strokeColor;

    /**
     * Without attributes, the stroke stays disabled, with width 0 and color 0.
     */
    public CustomText(Context context) {

        super(context);
    }

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public final void setStrokeEnabled(boolean enabled) {
        strokeEnabled = enabled;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AppAttrs.StyleableAttributes.CUSTOM_TEXT);

        // Indices 0, 1 and 2 follow the order of the CUSTOM_TEXT styleable array. Missing values
        // fall back to disabled, width 0 and white.
        strokeEnabled = typedArray.getBoolean(0, false);

        strokeWidth = typedArray.getFloat(1, 0.0f);

        strokeColor = typedArray.getColor(2, Color.WHITE);
        // Recycling returns the TypedArray to a shared pool, so all reads must happen before this
        // call.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList orgTextColor = null;

        if (strokeEnabled) {
            // Saving the whole ColorStateList, not just the current color, keeps state-dependent
            // colors when they are restored after the outline pass.
            orgTextColor = this.getTextColors();

            // draw the outline first, then the normal text on top of it
            this.getPaint().setStyle(Paint.Style.STROKE);
            this.getPaint().setStrokeWidth(strokeWidth);
            this.setTextColor(strokeColor);
            super.onDraw(canvas);

            // The Paint is shared with the next pass and later frames. Without restoring FILL and
            // the saved colors, every draw would produce only outlines in the stroke color.
            this.getPaint().setStyle(Paint.Style.FILL);
            this.setTextColor(orgTextColor);
        }

        super.onDraw(canvas);
    }

}
