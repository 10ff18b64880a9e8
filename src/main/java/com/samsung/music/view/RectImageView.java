/*
 * An image view that, while the inherited squareEnabled flag is set, sets its height to three
 * quarters of its width and fits the drawable inside that box with a centered, uniformly scaled
 * matrix.
 */
package com.samsung.music.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

public class RectImageView extends SquareImageView {

    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void applyScaleMatrix() {
        // Uses the smaller ratio so the whole image fits, then centers it. Example: a 200x200
        // drawable in 400x300 gives ratios 2 and 1.5, scale 1.5, a 300x300 image offset by x = 50,
        // y = 0.
        if (squareEnabled && getDrawable() != null) {
            float wRatio = (float) getMeasuredWidth() / getDrawable().getIntrinsicWidth();
            float hRatio = (float) getMeasuredHeight() / getDrawable().getIntrinsicHeight();

            float baseRatio = Math.min(wRatio, hRatio);

            Matrix matrix = new Matrix();
            matrix.postScale(baseRatio, baseRatio);

            float x = (getMeasuredWidth() - (getDrawable().getIntrinsicWidth() * baseRatio)) / 2;
            float y = (getMeasuredHeight() - (getDrawable().getIntrinsicHeight() * baseRatio)) / 2;
            matrix.postTranslate(x, y);
            setImageMatrix(matrix);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if (squareEnabled) {
            // keep a 4:3 ratio
            int width = getMeasuredWidth();
            // Example: a measured width of 400 gives a height of 300.
            setMeasuredDimension(width, (int) (width * 3.0f / 4.f));
            // The matrix is recomputed because the measured size just changed.
            applyScaleMatrix();
        }
    }
}
