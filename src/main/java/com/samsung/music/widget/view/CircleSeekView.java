package com.samsung.music.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Ring with a thumb that can be dragged around it. The ring holds getMaxValue() positions, each
 * 360 / max degrees wide from twelve o'clock clockwise. Dragging reports each new position to
 * movePosition, lifting the finger reports it to selectedPosition, and a cancelled drag calls
 * cancelMove.
 */
public abstract class CircleSeekView extends CircleProgressBarView {

	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int currentDegree = 0;
	private int dragPosition = -1;

	public CircleSeekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbPaint.setColor(0xffffffff);
	}

	protected abstract void movePosition(int pos);

	protected abstract void selectedPosition(int pos);

	protected abstract void cancelMove();

	public void setCurrentDegree(int degree) {
		currentDegree = ((degree % 360) + 360) % 360;
		invalidate();
	}

	@Override
	protected float getSweepDegree() {
		return currentDegree;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double rad = Math.toRadians(currentDegree - 90);
		float r = ringBounds.width() / 2;
		canvas.drawCircle((float) (ringBounds.centerX() + r * Math.cos(rad)),
				(float) (ringBounds.centerY() + r * Math.sin(rad)), getBackStrokeWidth() * 2, thumbPaint);
	}

	/** Position under a degree: with 12 songs each takes 30 degrees, so 95 degrees is index 3. */
	private int positionOf(int degree) {
		int max = getMaxValue();
		if (max <= 0) {
			return -1;
		}
		return Math.min(max - 1, (int) (degree / (360f / max)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		int degree = (int) ((Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float r = ringBounds.width() / 2;
			double distance = Math.sqrt(dx * dx + dy * dy);
			// Only a touch near the ring starts a drag; the centre is left to other handlers.
			if (getMaxValue() <= 0 || Math.abs(distance - r) > getBackStrokeWidth() * 4) {
				return false;
			}
			dragPosition = positionOf(currentDegree);
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragPosition < 0) {
				return false;
			}
			setCurrentDegree(degree);
			int pos = positionOf(degree);
			if (pos != dragPosition && pos >= 0) {
				dragPosition = pos;
				movePosition(pos);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragPosition >= 0) {
				int selected = positionOf(degree);
				dragPosition = -1;
				if (selected >= 0) {
					selectedPosition(selected);
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragPosition >= 0) {
				dragPosition = -1;
				cancelMove();
			}
			return true;
		default:
			return true;
		}
	}
}
