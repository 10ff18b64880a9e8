/*
 * Draws a circular playback control on top of the inherited surface view: a grey background ring,
 * a gradient arc whose sweep follows the current position against the duration, a centred play or
 * pause bitmap and an optional elapsed-time label. onMeasure builds the paints, the arc bounds and
 * the touch rectangle, so drawing and touch handling depend on a measure having run first.
 * setCurrentTime recomputes the sweep from both stored times, so the duration should be set before
 * positions arrive. Touches inside the rectangle around the button swap in the selected images and
 * call the stored click listener on release.
 */
package com.samsung.music.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.music.R;
import com.samsung.music.utils.Utils;

public class PadoCircleView extends WaveImageSurfaceView {
	private RectF mCircle;
	private final int PADDING = 5;
	private final int TEXT_SIZE = 13;
	private Paint mPaintCircle = null;
	private Paint mPaintBackCircle = null;
	private Paint mPaintText = null;
	private int mBackgroundlineColor = Color.rgb(172, 156, 157);
	private int mDuration = -1;
	private int mCurrent = -1;
	private LinearGradient mCircleProgress;
	private final int mGradationInner = Color.rgb(10, 176, 221);
	private final int mGradationOut = Color.rgb(0, 244, 251);
	private final int mTextColor = Color.rgb(255, 255, 255);
	private boolean isShowingTimeText = true;
	private boolean isShowingWave = true;
	private boolean isCircle = true;

	private Bitmap mImageBitmap = null;
	private Bitmap mBitmapPlayCurrent = null;
	private Bitmap mBitmapPlaying = null;
	private Bitmap mBitmapPlayingSelected = null;
	private Bitmap mBitmapPause = null;
	private Bitmap mBitmapPauseSelected = null;

	private boolean isPlaying = true;
	private boolean isSelected = false;

	private Rect mRectTouch = null;

	private float mSweep;
	private View.OnClickListener mOnClickListener = null;

	public PadoCircleView(Context context) {
		super(context);
	}

	public PadoCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PadoCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		initCircle();
		initPlayBitmap();
	}

	@Override
	protected boolean isCircle() {
		return isCircle;
	}

	public void setCircle(boolean isCircle) {
		this.isCircle = isCircle;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap falls back to the default icon, decoded from resources on each such call.
		if (bm != null) {
			mImageBitmap = bm;
		} else {
			mImageBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.detail_default_icon);
		}
	}

	@Override
	public Bitmap getImageBitmap() {
		// When no image is stored, a new default icon is decoded on every call rather than cached.
		return mImageBitmap != null ? mImageBitmap : BitmapFactory
				.decodeResource(mContext.getResources(),
						R.drawable.detail_default_icon);
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
		// The button shows the opposite action: pause while playing, play while stopped. Before
		// the first measure both images are still null, so this stores null until initPlayBitmap
		// decodes them and calls this method again.
		if (isPlaying) {
			mBitmapPlayCurrent = mBitmapPause;
		} else {
			mBitmapPlayCurrent = mBitmapPlaying;
		}
	}

	private void initPlayBitmap() {
		// The button bitmaps are loaded on the first measure. There are no separate pressed images,
		// so the selected bitmaps are the same ones.
		if (mBitmapPlaying == null) {
			mBitmapPlaying = mBitmapPlayingSelected = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_widget_xl_play_control_play);
			mBitmapPause = mBitmapPauseSelected = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_widget_xl_play_control_pause);
			setPlaying(isPlaying);
		}
		// The rectangle is rebuilt on each measure, centred and extending a full bitmap size each
		// way, so it is twice the image. A 60x60 image in a 200x200 view gives 40..160 on both
		// axes.
		mRectTouch = new Rect();
		mRectTouch.top = mHeight / 2 - mBitmapPlayCurrent.getHeight();
		mRectTouch.bottom = mHeight / 2 + mBitmapPlayCurrent.getHeight();
		mRectTouch.left = mWidth / 2 - mBitmapPlayCurrent.getWidth();
		mRectTouch.right = mWidth / 2 + mBitmapPlayCurrent.getWidth();

	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		// The listener is kept here because onTouchEvent consumes the touches and calls it only on
		// a release inside the button rectangle.
		mOnClickListener = l;
	}

	private void initCircle() {
		mPaintCircle = new Paint();
		mPaintCircle.setAntiAlias(true);
		mPaintCircle.setStyle(Paint.Style.STROKE);
		// The stroke width equals the padding, so the ring's thickness matches the inset used for
		// its bounds.
		mPaintCircle.setStrokeWidth(getPadding());

		mPaintBackCircle = new Paint();
		mPaintBackCircle.setColor(mBackgroundlineColor);
		mPaintBackCircle.setStyle(Paint.Style.STROKE);
		mPaintBackCircle.setStrokeWidth(getPadding());
		mPaintBackCircle.setAntiAlias(true);

		mPaintText = new Paint();
		mPaintText.setColor(mTextColor);
		mPaintText.setAntiAlias(true);
		mPaintText.setTextSize(mDensity * TEXT_SIZE);
		mPaintText.setTextAlign(Paint.Align.CENTER);
		mPaintText.setTypeface(Typeface.SANS_SERIF);

		// The gradient uses fixed pixel coordinates independent of the view size; beyond them
		// CLAMP repeats the end colours.
		mCircleProgress = new LinearGradient(100, 0, 0, 100, mGradationInner,
				mGradationOut, Shader.TileMode.CLAMP);
		mPaintCircle.setShader(mCircleProgress);

		// Insetting by half the stroke keeps the stroke inside the view. Width 200 and padding 7
		// give 3..197, because 7 / 2 is integer division.
		mCircle = new RectF(getPadding() / 2, getPadding() / 2, mWidth
				- getPadding() / 2, mHeight - getPadding() / 2);
	}

	private void drawArcs(Canvas canvas, RectF oval, boolean useCenter,
			Paint paint) {
		// Android measures 0 degrees at the 3 o'clock position, with positive sweeps running
		// clockwise, so progress grows clockwise from the right.
		canvas.drawArc(oval, 0, mSweep, useCenter, paint);
	}

	private void drawTimeText(Canvas canvas) {
		int xPos = mWidth / 2;
		// The text baseline sits the padding plus 50 density-scaled units above the bottom edge.
		int yPos = (int) (mHeight - (getPadding() + 50 * mDensity));
		// A current time of zero or below shows the fixed "00:00" label.
		if (mCurrent > 0) {
			canvas.drawText(Utils.stringForTime(mCurrent), xPos, yPos,
					mPaintText);
		} else {
			canvas.drawText("00:00", xPos, yPos, mPaintText);
		}
	}

	private void drawPlayButton(Canvas canvas) {
		int xPos = mWidth / 2 - mBitmapPlayCurrent.getWidth() / 2;
		int yPos = mHeight / 2 - mBitmapPlayCurrent.getHeight() / 2;
		canvas.drawBitmap(mBitmapPlayCurrent, xPos, yPos, null);
	}

	public void updateProgress() {
		if (mDuration > 0 && mCurrent > 0) {
			// Float division: duration 360000 and current 90000 give val 1000 and a sweep of 90
			// degrees. Nothing changes unless both duration and current are positive.
			float val = mDuration / 360f;
			float cur = mCurrent / val;
			// The test reads the previous sweep. After the current time passes the duration and
			// the sweep goes over 360, the next update sets the sweep to 0 instead of the new
			// value.
			if (mSweep > 360) {
				mSweep = 0;
			} else {
				mSweep = cur;
			}
		}
	}

	@Override
	protected int getPadding() {
		// The product is cast, so a density of 1.5 gives 7 (from 7.5), not 1 * 5 = 5.
		return (int) (mDensity * PADDING);
	}

	@Override
	public boolean isShowingWave() {
		return isShowingWave;
	}

	public void reset() {
		// With zeros stored, updateProgress leaves the sweep alone until positive duration and
		// current values are set again.
		mSweep = 0;
		mDuration = 0;
		mCurrent = 0;
	}

	public void setDurationTime(int duration) {
		mDuration = duration;
	}

	public void setCurrentTime(int current) {
		mCurrent = current;
		updateProgress();
	}

	public boolean isShowingTimeText() {
		return isShowingTimeText;
	}

	public void setShowingTimeText(boolean isShowingTimeText) {
		this.isShowingTimeText = isShowingTimeText;
	}

	public void setShowingWave(boolean isShowingWave) {
		this.isShowingWave = isShowingWave;
	}

	@Override
	protected void onDrawMore(Canvas canvas) {
		// The radius comes from the width only and uses the same half-stroke inset as the arc
		// bounds, so the arc lies on this ring.
		canvas.drawCircle(mWidth / 2, mHeight / 2,
				mWidth / 2 - getPadding() / 2, mPaintBackCircle);
		drawArcs(canvas, mCircle, false, mPaintCircle);
		drawPlayButton(canvas);
		if (isShowingTimeText) {
			drawTimeText(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;
		boolean isRange = false;

		// All four bounds are inclusive, so a touch on the rectangle's edge counts as inside.
		if (event.getX() >= mRectTouch.left && event.getX() <= mRectTouch.right
				&& event.getY() >= mRectTouch.top
				&& event.getY() <= mRectTouch.bottom) {
			isRange = true;
		} else {
			isRange = false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isRange) {
				if (isPlaying()) {
					mBitmapPlayCurrent = mBitmapPauseSelected;
				} else {
					mBitmapPlayCurrent = mBitmapPlayingSelected;
				}
				isSelected = true;
			}
			// Every down event is consumed, even outside the button, so the view keeps receiving
			// the move and up events of that gesture.
			res = true;
			break;

		case MotionEvent.ACTION_UP:
			if (isRange) {
				// The normal image is restored only when the press started inside the button. The
				// click still fires for any release inside the rectangle.
				if (isSelected) {
					if (isPlaying()) {
						mBitmapPlayCurrent = mBitmapPause;
					} else {
						mBitmapPlayCurrent = mBitmapPlaying;
					}
				}
				if (mOnClickListener != null) {
					mOnClickListener.onClick(this);
				}
			}
			// A release anywhere ends the selection, so the next move shows the normal image.
			isSelected = false;
			res = true;
			break;

		case MotionEvent.ACTION_MOVE:
			// Dragging out shows the normal image, and dragging back in while the press is still
			// held shows the selected one again.
			if (isRange) {
				if (isSelected) {
					if (isPlaying()) {
						mBitmapPlayCurrent = mBitmapPauseSelected;
					} else {
						mBitmapPlayCurrent = mBitmapPlayingSelected;
					}
				} else {
					if (isPlaying()) {
						mBitmapPlayCurrent = mBitmapPause;
					} else {
						mBitmapPlayCurrent = mBitmapPlaying;
					}
				}
			} else {
				if (isPlaying()) {
					mBitmapPlayCurrent = mBitmapPause;
				} else {
					mBitmapPlayCurrent = mBitmapPlaying;
				}
			}
			res = true;
			break;

		default:
			// Other actions, such as cancel, return false and leave the current image and
			// selection as they are.
			break;
		}
		return res;
	}
}
