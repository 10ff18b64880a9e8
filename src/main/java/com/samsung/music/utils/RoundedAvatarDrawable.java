/*
 * Paints the bitmap through a BitmapShader. onBoundsChange fits the shader to the bounds by
 * scaling and centring it, and draw fills a circle with that paint, then strokes the optional ring
 * over its edge. Alpha and colour filter reach the bitmap paint only.
 */
package com.samsung.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap as a circle filling the bounds (the bitmap centre-cropped), optionally with a
 * thin light ring around it.
 */
public class RoundedAvatarDrawable extends Drawable {

	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint;

	public RoundedAvatarDrawable(Bitmap bitmap, boolean border) {
		mBitmap = bitmap;
		mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		if (border) {
			mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(0x80FFFFFF);
		} else {
			mBorderPaint = null;
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Taking the larger scale makes the bitmap cover the bounds. A 200x100 bitmap in 100x100
		// bounds gets scale 1, an x offset of (100 - 200) / 2 = -50 and a y offset of 0, so its
		// middle square shows.
		float scale = Math.max(bounds.width() / (float) mBitmap.getWidth(), bounds.height() / (float) mBitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * scale) / 2f,
				bounds.top + (bounds.height() - mBitmap.getHeight() * scale) / 2f);
		mPaint.getShader().setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		float r = Math.min(b.width(), b.height()) / 2f;
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r, mPaint);
		if (mBorderPaint != null) {
			// The ring is a thirtieth of the radius, but at least 1 pixel. Drawing it at r -
			// stroke / 2 keeps the whole stroke inside the avatar circle: r 60 gives stroke 2 at
			// radius 59.
			float stroke = Math.max(1f, r / 30f);
			mBorderPaint.setStrokeWidth(stroke);
			canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), r - stroke / 2f, mBorderPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
