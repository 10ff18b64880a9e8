/*
 * Draws a bitmap supplied by a subclass, shaped to a circle or a rectangle, and can overlay two
 * translucent animated wave layers on it. Each wave layer has four Wave segments built from width
 * and height fractions in initWave, which onMeasure calls on every measure. On each onDraw,
 * drawImage paints the cached shaped bitmap, and makeWave then advances every segment one step
 * with shiftWave. It chains the segments into a filled Path for the back layer and one for the
 * front layer. Subclasses supply the bitmap, the padding, the shape and whether waves show.
 */
package com.samsung.music.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.music.R;

import java.nio.ByteBuffer;
import java.util.Arrays;

public abstract class WaveImageView extends View {

    /**
     * Packed ARGB value for Paint.setColor, shared by both layers, so the area where the two
     * layers overlap is painted twice.
     */
    protected final int WAVE_COLOR = 0x774374D9;
    /**
     * Fractions of the view height for the wave baselines; with a height of 200 the front baseline
     * is y=142 and the back baseline y=140, the front sitting 2px lower.
     */
    protected final double FORE_WAVE_HEIGHT = 0.71;
    protected final double BACK_WAVE_HEIGHT = 0.7;
    
    
    protected int mWidth = -1, mHeight = -1;
    protected float mWaveHeight = -1, mBackWaveHeight = -1, mDensity;
    /**
     * Must match the row count of the four gap and x arrays below; segment ids run 1 to
     * mWaveCount.
     */
    protected final int mWaveCount = 4;
    /**
     * Per-segment multipliers of mWaveGap giving how far each middle point starts above or below
     * its baseline.
     */
    protected float[] mArrWaveGap = new float[] {0.28f, 0.46f, 0.88f, 0.98f};
    protected float[] mArrBackWaveGap = new float[] {0.98f, 0.78f, 0.46f, 0.28f};
    /**
     * Width fractions as start, middle and end x per segment; each row's end equals the next row's
     * start, so the four segments span 0 to the full width.
     */
    private float[][] mArrWaveX = new float[][] {{0.0f, 0.195f, 0.39f},{0.39f , 0.505f,0.62f},{0.62f, 0.74f, 0.86f}, {0.86f, 0.93f, 1.0f}};
    private float[][] mArrBackWaveX = new float[][] {{0.0f, 0.07f,0.14f},{0.14f,0.26f,0.38f},{0.38f, 0.495f, 0.61f}, {0.61f, 0.805f, 1.0f}};
    /**
     * mWaveGap and mWaveSpeed are in dp until initView multiplies them by density; mWaveMove is
     * never scaled and stays in pixels per frame.
     */
    protected float mWaveGap = 13, mWaveSpeed = 1.8f, mWaveMove = 0.1f;
    protected Wave[] mArrWave = new Wave[mWaveCount], mArrBackWave = new Wave[mWaveCount];
    protected Paint mPaintPath = null;
    protected Path mPathFront = null, mPathBack = null;
    protected Context mContext;
    /**
     * mNewBitmap is the last source bitmap seen and mOldBitmap is its shaped copy, which drawImage
     * reuses while the source's pixels are unchanged.
     */
    private Bitmap mOldBitmap = null, mNewBitmap = null;

    public WaveImageView(Context context) {
        super(context);
        this.mContext = context;
        
        initView();
        initPaint();
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        
        initView();
        initPaint();
    }

    public WaveImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        
        initView();
        initPaint();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        mWaveHeight = (float) (mHeight * FORE_WAVE_HEIGHT);
        mBackWaveHeight = (float) (mHeight * BACK_WAVE_HEIGHT);

        // Every measure pass rebuilds all segments from scratch, so the animation restarts from
        // its initial shape.
        initWave();
    }

    public float getWaveGap() { return mWaveGap; }
    
    /**
     * Needs initWave to have filled both arrays, that is, at least one measure pass. It only moves
     * each segment's top and bottom bounds around its current start y and leaves the middle points
     * where they are.
     */
    public void setWaveGap(final float waveGap) {
        if(waveGap > 0){
            mWaveGap = waveGap;
            
            for (Wave wave : mArrWave) {
                wave.setWaveGap(mWaveGap);
            }
            for (Wave wave : mArrBackWave) {
                wave.setWaveGap(mWaveGap);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImage(canvas);

        // The image is drawn first, so the waves sit on top of it.
        if (isShowingWave()) {
            drawWave(canvas);            
        }
    }

    private void drawWave(Canvas canvas) {
        makeWave(canvas);
    }
    
    /**
     * Moves both layers one animation step and draws them straight onto the view canvas; each call
     * advances the waves, so animation speed follows the redraw rate.
     */
    private void makeWave(Canvas canvas) {
        mPathFront.reset();
        
        for (Wave wave : mArrWave) {
            wave.shiftWave();
            
            if (wave.getId() == 1) {
                mPathFront.moveTo(wave.mStartX, wave.mStartY);
            }
            
            // cubicTo draws from the current point, which is the previous segment's end. A
            // segment's own start point therefore serves only as the first control point, and its
            // middle as the second.
            mPathFront.cubicTo(wave.mStartX, wave.mStartY,
                        wave.mMiddleX, wave.mMiddleY,
                        wave.mEndX, wave.mEndY);
            
            // After the last segment the outline runs down to the bottom-right corner, along to
            // the bottom-left, and back up to the first start height, so the fill covers
            // everything below the wave.
            if (wave.getId() == mWaveCount) {
                mPathFront.lineTo(mWidth, mHeight);
                mPathFront.lineTo(0, mHeight);
                mPathFront.lineTo(0, mArrWave[0].mStartY);
            }
        }

        mPathBack.reset();
        
        for (Wave wave : mArrBackWave) {
            wave.shiftWave();
            
            if (wave.getId() == 1) {
                mPathBack.moveTo(wave.mStartX, wave.mStartY);
            }
            
            mPathBack.cubicTo(wave.mStartX, wave.mStartY,
                    wave.mMiddleX, wave.mMiddleY,
                    wave.mEndX, wave.mEndY);
            
            if (wave.getId() == mWaveCount) {
                mPathBack.lineTo(mWidth, mHeight);
                mPathBack.lineTo(0, mHeight);
                mPathBack.lineTo(0, mArrBackWave[0].mStartY);
            }
        }

        // The clip uses zero padding and stays on this canvas until onDraw returns, which is
        // harmless because only the waves are drawn after it.
        if(isCircle()) {
            canvas.clipPath(getCirclePath(0));
        } else {
            canvas.clipPath(getRectPath(0));
        }
        
        // The back layer is painted first so the front layer lies over it.
        canvas.drawPath(mPathBack, mPaintPath);
        canvas.drawPath(mPathFront, mPaintPath);
    }

    /**
     * Advances both layers one step like makeWave(Canvas) but renders them into a new view-sized
     * bitmap, clipped to the shape inset by getPadding().
     */
    private Bitmap makeWave() {
        mPathFront.reset();

        for (Wave wave : mArrWave) {
            wave.shiftWave();

            if (wave.getId() == 1) {
                mPathFront.moveTo(wave.mStartX, wave.mStartY);
            }

            mPathFront.cubicTo(wave.mStartX, wave.mStartY,
                    wave.mMiddleX, wave.mMiddleY,
                    wave.mEndX, wave.mEndY);

            if (wave.getId() == mWaveCount) {
                mPathFront.lineTo(mWidth, mHeight);
                mPathFront.lineTo(0, mHeight);
                mPathFront.lineTo(0, mArrWave[0].mStartY);
            }
        }

        mPathBack.reset();

        for (Wave wave : mArrBackWave) {
            wave.shiftWave();

            if (wave.getId() == 1) {
                mPathBack.moveTo(wave.mStartX, wave.mStartY);
            }

            mPathBack.cubicTo(wave.mStartX, wave.mStartY,
                    wave.mMiddleX, wave.mMiddleY,
                    wave.mEndX, wave.mEndY);

            if (wave.getId() == mWaveCount) {
                mPathBack.lineTo(mWidth, mHeight);
                mPathBack.lineTo(0, mHeight);
                mPathBack.lineTo(0, mArrBackWave[0].mStartY);
            }
        }

        Paint p = new Paint();
        p.setAntiAlias(true);

        Bitmap targetBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);

        if(isCircle()) {
            canvas.clipPath(getCirclePath(getPadding()));
        } else {
            canvas.clipPath(getRectPath(getPadding()));
        }

        canvas.drawPath(mPathBack, mPaintPath);
        canvas.drawPath(mPathFront, mPaintPath);

        return targetBitmap;
    }

    protected abstract int getPadding();
    protected abstract boolean isCircle();

    /**
     * Passing dx before dy to atan2 measures the angle from the positive y axis toward positive x,
     * in degrees within -180 to 180. For example, (0,0) to (1,0) gives atan2(1,0) = 90, and (0,0)
     * to (1,1) gives 45.
     */
    public double getAngle(int x, int y, int xv, int yv) {

        double a = 0.0, rad = 0.0;
        int dx = xv - x;
        int dy = yv - y;
        rad = Math.atan2(dx, dy);

        a = (rad * 180) / Math.PI;

        return a;
    }

    /**
     * Example with density 2 and a height of 200: mWaveGap is 26 and mWaveHeight is 142. For i=0
     * the front middle y is 142 - 26*0.28 = 134.72, with x running from 0 through 0.195w to 0.39w.
     */
    protected void initWave() {

        for (int i = 0; i < mWaveCount; i++) {

            float waveGap = 0;
            float backWaveGap = 0;

            // Even segments bend the front wave up and the back wave down, and odd segments do the
            // reverse, so adjacent segments alternate between crest and trough.
            if (i % 2 == 0) {
                waveGap = mWaveHeight - Math.abs(mWaveGap * mArrWaveGap[i]);
                backWaveGap = mBackWaveHeight + Math.abs(mWaveGap * mArrBackWaveGap[i]);

            } else {
                waveGap = mWaveHeight + Math.abs(mWaveGap * mArrWaveGap[i]);
                backWaveGap = mBackWaveHeight - Math.abs(mWaveGap * mArrBackWaveGap[i]);

            }

            // The first and middle branches build identical segments; the last branch differs only
            // in ending the back segment at mWaveHeight instead of mBackWaveHeight.
            if (i == 0) {
                mArrWave[i] = new Wave(Math.abs(mWidth * mArrWaveX[i][0]), mWaveHeight, Math.abs(mWidth * mArrWaveX[i][1]), waveGap, Math.abs(mWidth * mArrWaveX[i][2]), mWaveHeight);
                mArrWave[i].setId(i + 1);

                mArrBackWave[i] = new Wave(Math.abs(mWidth * mArrBackWaveX[i][0]), mBackWaveHeight, Math.abs(mWidth * mArrBackWaveX[i][1]), backWaveGap, Math.abs(mWidth * mArrBackWaveX[i][2]), mBackWaveHeight);
                mArrBackWave[i].setId(i + 1);
            } else if (i == mWaveCount - 1) {
                mArrWave[i] = new Wave(Math.abs(mWidth * mArrWaveX[i][0]), mWaveHeight, Math.abs(mWidth * mArrWaveX[i][1]), waveGap, Math.abs(mWidth * mArrWaveX[i][2]), mWaveHeight);
                mArrWave[i].setId(i + 1);

                mArrBackWave[i] = new Wave(Math.abs(mWidth * mArrBackWaveX[i][0]), mBackWaveHeight, Math.abs(mWidth * mArrBackWaveX[i][1]), backWaveGap, Math.abs(mWidth * mArrBackWaveX[i][2]), mWaveHeight);
                mArrBackWave[i].setId(i + 1);
            } else {
                mArrWave[i] = new Wave(Math.abs(mWidth * mArrWaveX[i][0]), mWaveHeight, Math.abs(mWidth * mArrWaveX[i][1]), waveGap, Math.abs(mWidth * mArrWaveX[i][2]), mWaveHeight);
                mArrWave[i].setId(i + 1);

                mArrBackWave[i] = new Wave(Math.abs(mWidth * mArrBackWaveX[i][0]), mBackWaveHeight, Math.abs(mWidth * mArrBackWaveX[i][1]), backWaveGap, Math.abs(mWidth * mArrBackWaveX[i][2]), mBackWaveHeight);
                mArrBackWave[i].setId(i + 1);
            }
        }
    }

    /**
     * Scales the whole source into a view-sized bitmap clipped to a circle inset by the padding;
     * pixels outside the circle stay transparent.
     */
    protected Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        Paint p = new Paint();
        p.setAntiAlias(true);

        Bitmap targetBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        canvas.clipPath(getCirclePath(getPadding()));
        canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight()), new Rect(0, 0, mWidth, mHeight), p);

        return targetBitmap;
    }

    protected Bitmap getRectShape(Bitmap scaleBitmapImage) {
        Paint p = new Paint();
        p.setAntiAlias(true);

        // The target is smaller than the view by the padding, and the source is still scaled to
        // the full view size, so the right and bottom edges fall outside the target.
        Bitmap targetBitmap = Bitmap.createBitmap(mWidth - getPadding(), mHeight - getPadding(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        canvas.clipPath(getRectPath(getPadding()));
        canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight()), new Rect(0, 0, mWidth, mHeight), p);

        return targetBitmap;
    }
    
    /**
     * Centred circle whose radius is half the shorter side minus padding; a 200x160 view with
     * padding 4 gives centre (100,80) and radius 76.
     */
    protected Path getCirclePath(int padding) {
        Path path = new Path();
        path.addCircle(mWidth / 2.0f, mHeight / 2.0f, Math.min(mWidth, mHeight) / 2.0f  - padding, Path.Direction.CCW);
        return path;
    }
    
    protected Path getRectPath(int padding) {
        Path path = new Path();
        path.addRect(padding, padding, mWidth - padding, mHeight - padding, Path.Direction.CCW);
        return path;
    }

    /**
     * One cubic segment of a wave, whose middle control point swings between mTop and mBottom
     * while its end points drift by mWaveMove.
     */
    class Wave {
    	
        private int mId = -1;
        private float mTop = 0, mBottom = 0;
        private boolean bReverse = false;

        /**
         * Public so makeWave can read the coordinates directly; shiftWave changes them in place.
         */
        public float mStartX = 0, mStartY = 0, mMiddleX = 0, mMiddleY = 0, mEndX = 0, mEndY = 0;

        public Wave(float startX, float startY, float middleX, float middleY, float endX, float endY) {

            this.mStartX = startX;
            this.mStartY = startY;
            
            this.mMiddleX = middleX;
            this.mMiddleY = middleY;
            
            this.mEndX = endX;
            this.mEndY = endY;

            // Uses the enclosing view's mWaveGap at construction time, so the middle point's
            // travel is limited to plus or minus that gap around the start height.
            this.mTop = mStartY - mWaveGap;
            this.mBottom = mStartY + mWaveGap;

            // A middle point above the start (smaller y) marks the segment as reversed, which
            // makes its middle first move downward.
            if (mStartY > mMiddleY) {    // Reverse Wave
                bReverse = true;
            }
        }
        
        public void setWaveGap(float waveGap) {
            mTop = mStartY - waveGap;
            mBottom = mStartY + waveGap;
        }

        public int getId() {
            return this.mId;
        }

        public void setId(int id) {
            this.mId = id;
        }

        /**
         * In reversed mode the middle moves down by mWaveSpeed and right by mWaveMove until it
         * reaches mBottom. In normal mode it moves up and left until mTop. The end points shift by
         * mWaveMove in directions that depend on the id and mirror between the two modes.
         */
        public void shiftWave() {

            if (bReverse && mBottom >= mMiddleY) {	// reverse the wave
                mMiddleY += mWaveSpeed;
                mMiddleX += mWaveMove;
                
                switch (getId()) {
                
                // Segment 1 never changes mStartX, so the outline stays pinned to the left edge at
                // x=0.
                case 1:
                    mStartY += mWaveMove;
                    mEndX -= mWaveMove;
                    mEndY -= mWaveMove;
                    break;
                case 2:
                    mStartX -= mWaveMove;
                    mStartY -= mWaveMove;
                    mEndX += mWaveMove;
                    mEndY += mWaveMove;
                    break;
                case 3:
                    mStartX += mWaveMove;
                    mStartY += mWaveMove;
                    mEndX -= mWaveMove;
                    mEndY -= mWaveMove;
                    break;
                // Segment 4 never changes mEndX, so the outline stays pinned to the right edge at
                // the full width.
                case 4:
                    mStartX -= mWaveMove;
                    mStartY -= mWaveMove;
                    mEndY += mWaveMove;
                    break;
                   }
            } else if (!bReverse && mTop <= mMiddleY) {
                mMiddleY -= mWaveSpeed;
                mMiddleX -= mWaveMove;
                
                switch (getId()) {
                
                case 1:
                    mStartY -= mWaveMove;
                    mEndX += mWaveMove;
                    mEndY += mWaveMove;
                    break;
                case 2:
                    mStartX += mWaveMove;
                    mStartY += mWaveMove;
                    mEndX -= mWaveMove;
                    mEndY -= mWaveMove;
                    break;
                case 3:
                    mStartX -= mWaveMove;
                    mStartY -= mWaveMove;
                    mEndX += mWaveMove;
                    mEndY += mWaveMove;
                    break;
                case 4:
                    mStartX += mWaveMove;
                    mStartY += mWaveMove;
                    mEndY -= mWaveMove;
                    
                    break;
                    }
            }

            // The direction flips once the rounded middle reaches a bound. For example, with mTop
            // 116 a middle y of 116.3 rounds to 116 and turns the segment back to moving down.
            if (Math.round(mTop) >= Math.round(mMiddleY)) {
                bReverse = true;
            } else if (Math.round(mBottom) <= Math.round(mMiddleY)) {
                bReverse = false;
            }
        }

        @Override
        public String toString() {
            return "Wave [bReverse=" + bReverse + ", mStartX=" + mStartX + ", mMiddleY=" + mMiddleY + "]";
        }
        
    }

    /**
     * Called from every constructor before any measure, so the density scaling happens once per
     * instance.
     */
    protected void initView() {

        mDensity = mContext.getResources().getDisplayMetrics().density;
        mWaveGap = mWaveGap * mDensity;
        mWaveSpeed = mWaveSpeed * mDensity;
        
        // Both fields start as the same decoded resource. While getBitmap() returns pixels equal
        // to it, drawImage draws this unshaped default.
        mOldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_thumbnail_list);
        mNewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_thumbnail_list);
    }

    protected void initPaint() {

        mPaintPath = new Paint();
        mPaintPath.setAntiAlias(true);
        mPaintPath.setColor(WAVE_COLOR);

        mPathFront = new Path();
        mPathBack = new Path();
    }

    /**
     * Skips drawing when the subclass has no bitmap. sameAs compares configuration, size and
     * pixels, so reshaping happens only when the content actually changes.
     */
    protected void drawImage(Canvas canvas) {
        if (getBitmap() != null) {

            if (mNewBitmap.sameAs(getBitmap())) {
                canvas.drawBitmap(mOldBitmap, 0, 0, null);
            } else {
                mNewBitmap = getBitmap();

                if(isCircle()) {
                    mOldBitmap = getRoundedShape(mNewBitmap);
                } else {
                    mOldBitmap = getRectShape(mNewBitmap);
                }
                
                canvas.drawBitmap(mOldBitmap, 0, 0, null);
            }
        }
    }

    /**
     * Copies each bitmap's raw pixel bytes (height times row bytes) into a buffer and compares
     * them; returns false when either bitmap is null.
     */
    protected boolean compareBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        if (bitmap1 != null && bitmap2 != null) {
            ByteBuffer buffer = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
            bitmap1.copyPixelsToBuffer(buffer);
            byte[] array1 = buffer.array();

            buffer = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
            bitmap2.copyPixelsToBuffer(buffer);
            byte[] array2 = buffer.array();

            return Arrays.equals(array1, array2);
        }

        return false;
    }

    @Override
    public String toString() {
        return "WaveView [mWidth=" + mWidth + ", mHeight=" + mHeight + ", mWaveHeight=" + mWaveGap + ", mDensity=" + mDensity + ", mSpeed=" + mWaveSpeed + "]";
    }

    /**
     * Hooks each subclass provides: getBitmap returns the image to draw, or null to draw none, and
     * isShowingWave decides each frame whether the waves are drawn and advanced.
     */
    public abstract Bitmap getBitmap();
    public abstract void setBitmap(Bitmap bitmap);
    public abstract boolean isShowingWave();
}
