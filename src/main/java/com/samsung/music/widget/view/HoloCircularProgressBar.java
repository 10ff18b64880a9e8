package com.samsung.music.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a fraction from 0 to 1 (the mini player's playback position): a full ring in the
 * background colour and, from twelve o'clock clockwise, an arc in the progress colour.
 */
public class HoloCircularProgressBar extends View {

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float progress = 0f;

	public HoloCircularProgressBar(Context context) {
		this(context, null);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float stroke = 2 * getResources().getDisplayMetrics().density;
		for (Paint p : new Paint[] { backgroundPaint, progressPaint }) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(stroke);
		}
		backgroundPaint.setColor(0x33000000);
		progressPaint.setColor(0xffff3271);
	}

	public void setProgressColor(int color) {
		progressPaint.setColor(color);
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		backgroundPaint.setColor(color);
		invalidate();
	}

	/** Values outside 0..1 (or NaN, from a zero duration) are clamped. */
	public void setProgress(float progress) {
		if (Float.isNaN(progress) || progress < 0f) {
			progress = 0f;
		}
		this.progress = Math.min(progress, 1f);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = progressPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
				getHeight() - getPaddingBottom() - half);
		canvas.drawArc(bounds, 0, 360, false, backgroundPaint);
		canvas.drawArc(bounds, -90, progress * 360f, false, progressPaint);
	}
}
