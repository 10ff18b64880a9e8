package com.samsung.music.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Round progress view: a back ring and, from twelve o'clock clockwise, an arc for
 * getCurrentValue() of getMaxValue(). Subclasses draw their centre in drawMore. While shown it
 * redraws every second, so a playing song's arc keeps moving.
 */
public abstract class CircleProgressBarView extends View {

	private static final long REFRESH_MS = 1000;

	protected final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final RectF ringBounds = new RectF();
	private final int backStrokeWidth;

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backStrokeWidth = Math.round(4 * getResources().getDisplayMetrics().density);
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(backStrokeWidth);
		backPaint.setColor(0x4dffffff);
		frontPaint.setStyle(Paint.Style.STROKE);
		frontPaint.setStrokeWidth(backStrokeWidth);
		frontPaint.setColor(0xffff3271);
	}

	protected abstract void drawMore(Canvas canvas);

	protected abstract int getMaxValue();

	protected abstract int getCurrentValue();

	protected void log(String message) {
		Log.d(getClass().getSimpleName(), message);
	}

	public int getBackStrokeWidth() {
		return backStrokeWidth;
	}

	/** Sweep of the front arc in degrees; 0 when there is no maximum yet. */
	protected float getSweepDegree() {
		int max = getMaxValue();
		if (max <= 0) {
			return 0f;
		}
		return 360f * Math.min(Math.max(getCurrentValue(), 0), max) / max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = backStrokeWidth / 2f;
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		ringBounds.set(left, top, left + size - backStrokeWidth, top + size - backStrokeWidth);
		drawMore(canvas);
		canvas.drawArc(ringBounds, 0, 360, false, backPaint);
		canvas.drawArc(ringBounds, -90, getSweepDegree(), false, frontPaint);
		if (getWindowToken() != null) {
			postInvalidateDelayed(REFRESH_MS);
		}
	}
}
