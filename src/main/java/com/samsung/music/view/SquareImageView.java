/*
 * An ImageView that, when its XML square attribute is true, measures itself square (height equal
 * to width) and scales its drawable with a matrix so that the drawable's intrinsic width fills the
 * view's width. The flag is read once in the constructors and never changes. Setting an image and
 * each measure pass reapply the matrix. Built from code alone, the view acts as a plain ImageView.
 */
package com.samsung.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.samsung.music.AppAttrs;

public class SquareImageView extends ImageView {
		
	protected final boolean squareEnabled;

	public SquareImageView(Context context) {
		super(context);
		
		//only created programmatically, no XML attrs
		squareEnabled = false;
	}
	
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		squareEnabled = readSquareAttribute(context, attrs);
		if (squareEnabled) {
			// The MATRIX scale type is needed, or the matrix set by applyScaleMatrix is ignored.
			setScaleType(ScaleType.MATRIX);
		}
	}
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		squareEnabled = readSquareAttribute(context, attrs);
		if (squareEnabled) {
			setScaleType(ScaleType.MATRIX);
		}
	}
	
	private boolean readSquareAttribute(Context context, AttributeSet attrs) {
	    boolean result = false;
        TypedArray array = context.obtainStyledAttributes(attrs, AppAttrs.StyleableAttributes.squareImageView);
        // Walks only the attributes actually present; index 0 is the square entry of the styleable
        // array, and setting i to -1 ends the loop once it is found.
        for (int i = array.getIndexCount() - 1; i >= 0; --i) {
            int index = array.getIndex(i);
            switch (index) {
            case 0: //square attribute
                result = array.getBoolean(index, false);
                i = -1;
                break;
            default:
                break;
            }
        }
        // The TypedArray must be recycled after reading, and the result is copied out first.
        array.recycle();
        return result;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		applyScaleMatrix();
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		applyScaleMatrix();
	}
	
	protected void applyScaleMatrix() {
		if (squareEnabled && (getDrawable() != null)) {
			// For example, a measured width of 300 and an intrinsic width of 150 give a scale of
			// 2.0. Before the first measure the width is 0, so the scale is 0 until onMeasure
			// reapplies it; a zero intrinsic width gives an infinite float rather than an
			// exception.
			float scale = (float)getMeasuredWidth() / (float)getDrawable().getIntrinsicWidth();
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			setImageMatrix(matrix);
		}
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		//Make the view square, using the measured width as height
		if (squareEnabled) {
			int widthSize = getMeasuredWidth();
			// The height spec is overridden, so the parent's height constraint has no effect when
			// square mode is on.
			setMeasuredDimension(widthSize, widthSize);
			applyScaleMatrix();
		}
	}
}
