/*
 * Draws a picture supplied by a subclass onto a SurfaceView and, when the subclass asks for it,
 * lays two scrolling filled wave shapes over it, clipped to a circle or a rectangle. Measuring and
 * the height/gap setters rebuild the Wave control points through initWave and raise the change
 * flag. A background WaveDrawThread, started in surfaceCreated and joined in surfaceDestroyed,
 * repeatedly clears the canvas and calls drawImage, makeWave and onDrawMore. makeWave renders one
 * bitmap four view-widths wide and slides it back and forth, rebuilding that bitmap only after the
 * change flag is set.
 */
package com.samsung.music.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class WaveImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	protected Context mContext = null;

	/**
	 * Fill colour shared by both wave paths; its alpha keeps the picture visible through the
	 * waves.
	 */
	protected final int WAVE_COLOR = 0x774374D9;
	protected final int WAVE_HEIGHT_MAX = 100;
	protected final int WAVE_HEIGHT_MIN = 0;
	protected final int WAVE_SPEED_MAX = 10;
	protected final int WAVE_SPEED_MIN = 1;
	/**
	 * Multipliers on mWaveGap giving each of the four curve segments its own control-point depth;
	 * initWave pairs index i with mArrWaveX row i.
	 */
	protected final float[] mArrWaveGap = new float[] { 1.6f, 1.2f, 0.8f, 0.4f };
	protected final float[] mArrBackWaveGap = new float[] { 0.4f, 0.8f, 1.2f,
			1.6f };
	protected int WAVE_LENGTH = 4;
	/**
	 * Each row holds start, control and end X as fractions of the view width; each row ends where
	 * the next begins, so the four curves span the width from 0 to 1.
	 */
	private final float[][] mArrWaveX = new float[][] {
			new float[] { 0, 0.195f, 0.39f }, new float[] { 0.39f, 0.505f, 0.62f },
			new float[] { 0.62f, 0.74f, 0.86f }, new float[] { 0.86f, 0.93f, 1 } };
	private final float[][] mArrBackWaveX = new float[][] {
			new float[] { 0, 0.07f, 0.14f }, new float[] { 0.14f, 0.26f, 0.38f },
			new float[] { 0.38f, 0.495f, 0.61f },
			new float[] { 0.61f, 0.805f, 1f } };

	/**
	 * Percent of view height the wave fills from the bottom, accepted in the range 1..100 by the
	 * setters.
	 */
	protected int FORE_WAVE_HEIGHT = 30;
	protected int BACK_WAVE_HEIGHT = 32;

	/**
	 * Stays -1 until onMeasure runs; initWave and drawWave use it to size everything.
	 */
	protected int mWidth = -1;
	protected int mHeight = -1;

	protected float mDensity;

	protected final int mWaveCount = 4;
	protected float mWaveGap = 12;
	
	protected int mWaveMove = 4;

	protected Wave[] mArrWave = new Wave[mWaveCount];
	protected Wave[] mArrBackWave = new Wave[mWaveCount];
	protected Paint mPaintPath = null;
	protected Path mPath = null;
	protected Path mPathBack = null;
	private float mWaveHeight = -1;
	private float mBackWaveHeight = -1;

	private Bitmap mWaveImage = null;
	/**
	 * Horizontal scroll offset into the wave bitmap, kept between 0 and about bitmap width minus
	 * view width by makeWave.
	 */
	private float mDrawX = 0;
	private boolean bRevert = false;

	private SurfaceHolder mHolder = null;
	private WaveDrawThread mThreadWave = null;

	public abstract boolean isShowingWave();
	public abstract Bitmap getImageBitmap();
	public abstract void setImageBitmap(Bitmap bitmap);
	
	protected abstract void onDrawMore(Canvas canvas);
	protected abstract boolean isCircle();
	protected abstract int getPadding();
	
	public WaveImageSurfaceView(Context context) {
		super(context);
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mThreadWave = new WaveDrawThread();
		initView();
		initPaint();
	}

	public WaveImageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mThreadWave = new WaveDrawThread();
		initView();
		initPaint();
	}

	public WaveImageSurfaceView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mThreadWave = new WaveDrawThread();
		initView();
		initPaint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width, height, wave baselines and curve points are all recomputed here, and the change
		// flag makes the next frame rebuild the wave bitmap at the new size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		mWaveHeight = calcurationWaveHeight(FORE_WAVE_HEIGHT);
		mBackWaveHeight = calcurationWaveHeight(BACK_WAVE_HEIGHT);
		initWave();
		setSomethingChange(true);
	}

	public float getWaveGap() {
		return mWaveGap;
	}

	/**
	 * The value is stored as given in pixels, without the density scaling initView applies to the
	 * default gap.
	 */
	public void setWaveGap(float WaveGap) {
		this.mWaveGap = WaveGap;
		initWave();
		setSomethingChange(true);
	}
	
	/**
	 * Both heights are checked before anything is assigned, so a bad value for either returns
	 * false and leaves both unchanged.
	 */
	public boolean setWaveHeight(int foreWaveHeight, int backWaveHeight){
		boolean isSuccess = true;
		if(foreWaveHeight > WAVE_HEIGHT_MAX || foreWaveHeight <= WAVE_HEIGHT_MIN){
			isSuccess = false;
		} else if(backWaveHeight > WAVE_HEIGHT_MAX || backWaveHeight <= WAVE_HEIGHT_MIN){
			isSuccess = false;
		} else {
			FORE_WAVE_HEIGHT = foreWaveHeight;
			BACK_WAVE_HEIGHT = backWaveHeight;
			mWaveHeight = calcurationWaveHeight(FORE_WAVE_HEIGHT);
			mBackWaveHeight = calcurationWaveHeight(BACK_WAVE_HEIGHT);
			initWave();
			setSomethingChange(true);
		}
		return isSuccess;
	}
	
	public boolean setForeWaveHeight(int foreWaveHeight){
		boolean isSuccess = true;
		if(foreWaveHeight > WAVE_HEIGHT_MAX || foreWaveHeight <= WAVE_HEIGHT_MIN){
			isSuccess = false;
		} else {
			FORE_WAVE_HEIGHT = foreWaveHeight;
			mWaveHeight = calcurationWaveHeight(FORE_WAVE_HEIGHT);
			initWave();
			setSomethingChange(true);
		}
		return isSuccess;
	}
	
	public boolean setBackWaveHeight(int backWaveHeight){
		boolean isSuccess = true;
		if(backWaveHeight > WAVE_HEIGHT_MAX || backWaveHeight <= WAVE_HEIGHT_MIN){
			isSuccess = false;
		} else {
			BACK_WAVE_HEIGHT = backWaveHeight;
			mBackWaveHeight = calcurationWaveHeight(BACK_WAVE_HEIGHT);
			initWave();
			setSomethingChange(true);
		}
		return isSuccess;
	}
	
	/**
	 * Both bounds are exclusive, so only speeds 2 through 9 are stored; any other value returns
	 * false and keeps the old speed.
	 */
	public boolean setWaveMoveSpeed(int speed){
		boolean isSuccess = true;
		if(speed >= WAVE_SPEED_MAX){
			isSuccess = false;
		} else if(speed <= WAVE_SPEED_MIN){
			isSuccess = false;
		} else {
			mWaveMove = speed;
		}
		return isSuccess;
	}
	
	public int getWaveMoveSpeed(){
		return mWaveMove;
	}
	
	public int getForeWaveHeight(){
		return FORE_WAVE_HEIGHT;
	}
	
	public int getBackWaveHeight(){
		return BACK_WAVE_HEIGHT;
	}

	public boolean isSomethingChange() {
		return isSomethingChange;
	}

	public void setSomethingChange(boolean isSomethingChange) {
		this.isSomethingChange = isSomethingChange;
	}

	private boolean isSomethingChange = false;

	@SuppressLint("NewApi")
	protected void makeWave(Canvas canvas) {
		canvas.clipPath(isCircle() ? getCirclePath() : getRectPath());
		
		// First frame: build the wave bitmap and draw it unscrolled at x = 0.
		if (mWaveImage == null) {
			mWaveImage = drawWave();
			canvas.drawBitmap(mWaveImage, 0, 0, null);
		} else {
			if (bRevert) {
				// Step is speed times density, so with speed 4 and density 2 the bitmap moves 8 px
				// per frame.
				mDrawX -= mWaveMove * mDensity;
			} else {
				mDrawX += mWaveMove * mDensity;
			}
			if(isSomethingChange()){
				// The old bitmap is recycled before being replaced so its pixel memory is released
				// right away rather than waiting for garbage collection.
				mWaveImage.recycle();
				mWaveImage = drawWave();
				setSomethingChange(false);
			}
					
			canvas.drawBitmap(mWaveImage, -mDrawX, 0, null);
						
			// reverse the scroll direction at either end of the wave bitmap
			if (mDrawX >= mWaveImage.getWidth() - mWidth && !bRevert) {
				bRevert = true;
			} else if (bRevert == true && mDrawX <= 0) {
				bRevert = false;
			}
		}
	}
	
	protected Bitmap drawWave(){
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		// Four view-widths wide so there is room to scroll; each repetition of the four Wave
		// segments is shifted by one view width.
		Bitmap targetBitmap = Bitmap.createBitmap(mWidth * 4, mHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		
		int max = WAVE_LENGTH * 4;
		
		mPath.reset();
		for (int i = 0; i < max; i++) {
			for (Wave wave : mArrWave) {
				// Only the first segment of the first repetition starts the subpath; every later
				// cubic continues from the previous end point.
				if (i == 0 && wave.getId() == 1) {
					mPath.moveTo(wave.mStartX + (mWidth * i), wave.mStartY);
				}
				mPath.cubicTo(wave.mStartX + (mWidth * i), wave.mStartY,
						wave.mMiddleX + (mWidth * i),
						wave.mMiddleY, wave.mEndX + (mWidth * i),
						wave.mEndY);
			}
			// After the last repetition the outline is closed down the right edge, along the
			// bottom and back to the start, so the fill covers everything below the curve.
			if (i == max - 1) {
				mPath.lineTo(targetBitmap.getWidth(), mHeight);
				mPath.lineTo(0, mHeight);
				mPath.lineTo(0, mArrWave[0].mStartY);
			}
		}
		canvas.drawPath(mPath, mPaintPath);
		
		mPathBack.reset();
		for (int i = 0; i < max; i++) {
			for (Wave wave : mArrBackWave) {
				if (i == 0 && wave.getId() == 1) {
					mPathBack.moveTo(wave.mStartX + (mWidth * i), wave.mStartY);
				}
				mPathBack.cubicTo(wave.mStartX + (mWidth * i), wave.mStartY,
						wave.mMiddleX + (mWidth * i),
						wave.mMiddleY, wave.mEndX + (mWidth * i),
						wave.mEndY);
			}
			if (i == max - 1) {
				mPathBack.lineTo(targetBitmap.getWidth(), mHeight);
				mPathBack.lineTo(0, mHeight);
				mPathBack.lineTo(0, mArrBackWave[0].mStartY);
			}
		}
		// The back wave uses the same paint, so where the two shapes overlap the colour is painted
		// twice and looks darker.
		canvas.drawPath(mPathBack, mPaintPath);
		
		return targetBitmap;
		
	}

	protected void initWave() {
		// Placing the surface on top with a translucent format lets the area outside the circle
		// stay see-through.
		if(isCircle()){
			setZOrderOnTop(true);
			mHolder.setFormat(PixelFormat.TRANSLUCENT);
		}
		
		for (int i = 0; i < 4; i++) {
			float wave = 0;
			float backWave = 0;
			
			
			// Even segments raise the front control point and odd segments lower it, while the
			// back wave does the opposite. Example: baseline 140, gap 24, i = 0 gives 140 - 24 *
			// 1.6 = 101.6 for the front curve.
			if (i % 2 == 0) {
				wave = mWaveHeight - mWaveGap * mArrWaveGap[i];
				backWave = mBackWaveHeight + mWaveGap * mArrBackWaveGap[i];
			} else {
				wave = mWaveHeight + mWaveGap * mArrWaveGap[i];
				backWave = mBackWaveHeight - mWaveGap * mArrBackWaveGap[i];
			}

			if (i == 0) {
				mArrWave[i] = new Wave(mWidth * mArrWaveX[i][0], this.mWaveHeight,
						mWidth * mArrWaveX[i][1], wave,
						mWidth * mArrWaveX[i][2], this.mWaveHeight);
				mArrWave[i].setId(i + 1);
				
				mArrBackWave[i] = new Wave(mWidth * mArrBackWaveX[i][0],
						this.mBackWaveHeight, mWidth * mArrBackWaveX[i][1],
						backWave, mWidth * mArrBackWaveX[i][2], this.mBackWaveHeight);
				mArrBackWave[i].setId(i + 1);
			} else if (i == 3) {
				mArrWave[i] = new Wave(mWidth * mArrWaveX[i][0], this.mWaveHeight,
						mWidth * mArrWaveX[i][1], wave,
						mWidth * mArrWaveX[i][2], this.mWaveHeight);
				mArrWave[i].setId(i + 1);
				
				mArrBackWave[i] = new Wave(mWidth * mArrBackWaveX[i][0],
						this.mBackWaveHeight, mWidth * mArrBackWaveX[i][1],
						backWave, mWidth * mArrBackWaveX[i][2], this.mBackWaveHeight);
				mArrBackWave[i].setId(i + 1);
			} else {
				mArrWave[i] = new Wave(mWidth * mArrWaveX[i][0], this.mWaveHeight,
						mWidth * mArrWaveX[i][1], wave,
						mWidth * mArrWaveX[i][2], this.mWaveHeight);
				mArrWave[i].setId(i + 1);
				
				mArrBackWave[i] = new Wave(mWidth * mArrBackWaveX[i][0],
						this.mBackWaveHeight, mWidth * mArrBackWaveX[i][1],
						backWave, mWidth * mArrBackWaveX[i][2], this.mBackWaveHeight);
				mArrBackWave[i].setId(i + 1);
			}
		}
	}
	
	protected Bitmap getRoundedShape(Bitmap scaleBitmapImage){
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		// The target is smaller by the padding, but the source is stretched into the full mWidth
		// by mHeight rect, so the part beyond the target's right and bottom edges is dropped.
		Bitmap targetBitmap = Bitmap.createBitmap(mWidth - getPadding(), mHeight - getPadding(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		canvas.clipPath(getCirclePath());
		canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(),
				scaleBitmapImage.getHeight()), new Rect(0, 0, mWidth, mHeight), p);
		
		return targetBitmap;
	}

	protected Bitmap getRectShape(Bitmap scaleBitmapImage){
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		Bitmap targetBitmap = Bitmap.createBitmap(mWidth - getPadding(), mHeight - getPadding(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		canvas.clipPath(getRectPath());

		canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(),
				scaleBitmapImage.getHeight()), new Rect(0, 0, mWidth, mHeight), p);
		return targetBitmap;
	}
	
	protected Path getCirclePath() {
		Path path = new Path();
		// Radius is half the shorter side; a 300 by 200 view gives a circle of radius 100 centred
		// at (150, 100).
		path.addCircle(mWidth / 2.0f, mHeight / 2.0f, Math.min(mWidth / 2.0f, mHeight / 2.0f),
				Path.Direction.CCW);
		return path;
	}

	protected Path getRectPath() {
		Path path = new Path();
		path.addRect(0, 0, mWidth, mHeight, Path.Direction.CCW);
		return path;
	}

	protected void initView() {
		mDensity = mContext.getResources().getDisplayMetrics().density;
		// Converts the default gap from dp to pixels; with density 2 the default of 12 becomes 24.
		mWaveGap = mWaveGap * mDensity;
	}

	protected void initPaint() {
		mPaintPath = new Paint();
		mPaintPath.setAntiAlias(true);
		mPaintPath.setColor(WAVE_COLOR);

		mPath = new Path();
		mPathBack = new Path();
	}

	/**
	 * One cubic curve segment of a wave: start and end sit on the baseline, and the middle point
	 * acts as the control point.
	 */
	class Wave {
		private int mId = -1;
		private float mTop = 0;
		private float mBottom = 0;
		private boolean bReverse = false;
		public float mStartX = 0;
		public float mStartY = 0;
		public float mMiddleX = 0;
		public float mMiddleY = 0;
		public float mEndX = 0;
		public float mEndY = 0;

		public Wave(float startX, float startY, float middleX, float middleY,
				float endX, float endY) {
			mStartX = startX;
			mStartY = startY;
			mMiddleX = middleX;
			mMiddleY = middleY;
			mEndX = endX;
			mEndY = endY;

			// bReverse starts true when the control point is above the start point in screen
			// coordinates.
			if (mStartY > mMiddleY) {
				bReverse = true;
			}
		}

		public void setWaveGap(float waveGap) {
			this.mMiddleY = waveGap;
		}

		public float getWaveGap(){
			return mMiddleY;
		}
		
		public int getId() {
			return mId;
		}

		public void setId(int Id) {
			this.mId = Id;
		}

		/**
		 * Moves the whole segment down one pixel per call while reversing, otherwise up one pixel,
		 * turning around when the control point passes the mTop or mBottom limits.
		 */
		public void shiftWave() {
			if (bReverse && mBottom >= mMiddleY) {
				mStartY++;
				mMiddleY++;
				mEndY++;
			} else if (!bReverse && mTop <= mMiddleY) {
				mStartY--;
				mMiddleY--;
				mEndY--;
			}

			if (Math.round(mTop) >= Math.round(mMiddleY)) {
				bReverse = true;
			} else if (Math.round(mBottom) <= Math.round(mMiddleY)) {
				bReverse = false;
			}
		}

		@Override
		public String toString() {
			return "Wave [bReverse=" + bReverse + ", mStartX=" + mStartX
					+ ", mMiddleY=" + mMiddleY + "]";
		}
	}

	class WaveDrawThread extends Thread {
		private volatile boolean isRun = false;

		public WaveDrawThread() {
		}

		@Override
		public void run() {
			// When lockCanvas returns null, for example before the surface is ready, the loop just
			// tries again on the next pass.
			while (isRun) {
				Canvas canvas = mHolder.lockCanvas();
				if (canvas != null) {
					Paint p = new Paint();
					p.setColor(0x00000000);
					canvas.drawPaint(p);
					// CLEAR mode wipes the previous frame's pixels, including alpha, so nothing
					// from the last frame is left behind.
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

					try {
						// Drawing runs under the holder's lock, so any other code that
						// synchronizes on mHolder waits until the frame is done.
						synchronized (mHolder) {
							drawImage(canvas);
							if (isShowingWave()) {
								makeWave(canvas);
							}
							onDrawMore(canvas);
						}
					} finally {
						// Posting in finally makes sure the canvas is unlocked even if a draw call
						// throws.
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}

		public boolean isRun() {
			return isRun;
		}

		public void setRun(boolean isRun) {
			this.isRun = isRun;
		}
	}

	/**
	 * A new shaped copy of the subclass's bitmap is built on every frame, clipped to match
	 * isCircle.
	 */
	protected void drawImage(Canvas canvas){
		Bitmap imageBitmap = getImageBitmap();
		if (isCircle()) {
			canvas.drawBitmap(getRoundedShape(imageBitmap), 0, 0, null);
		} else {
			canvas.drawBitmap(getRectShape(imageBitmap), 0, 0, null);
		}
	}

	/**
	 * Compares raw pixel bytes, so bitmaps of different size or row layout compare unequal; null
	 * for either returns false.
	 */
	protected boolean compareBitmap(Bitmap bitmap1, Bitmap bitmap2) {
		if (bitmap1 == null || bitmap2 == null) {
			return false;
		}

		ByteBuffer buffer1 = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
		bitmap1.copyPixelsToBuffer(buffer1);

		ByteBuffer buffer2 = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
		bitmap2.copyPixelsToBuffer(buffer2);

		return Arrays.equals(buffer1.array(), buffer2.array());
	}

	protected int calcurationWaveHeight(int height) {
		// Integer division comes first: height 250 and percent 30 give 250 / 100 = 2, times 70 =
		// 140 px from the top.
		return mHeight / 100 * (100 - height);
	}

	// 이하 surfaceView 관련 함수
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can only be started once, so if start throws (for example on a surface
		// recreated after being destroyed), a fresh thread is made and started instead.
		try {
			mThreadWave.setRun(true);
			mThreadWave.start();
		} catch (Exception e) {
			mThreadWave = null;
			mThreadWave = new WaveDrawThread();
			mThreadWave.setRun(true);
			mThreadWave.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Clearing the flag ends the draw loop; join then waits, retrying after interrupts, so
		// nothing draws on the surface after this method returns.
		mThreadWave.setRun(false);
		while (retry) {
			try {
				mThreadWave.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public String toString() {
		return "WaveView [mWidth=" + mWidth + ", mHeight=" + mHeight
				+ ", mWaveHeight=" + mWaveGap + ", mDensity=" + mDensity + "]";
	}

}
