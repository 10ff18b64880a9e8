/*
 * Draws a vertical strip of characters spaced evenly down the view and maps touches on it back to
 * one of those characters. VinvalidateViewIndexer must supply the character array and the
 * ISectionIndexerVC callback before drawing or touch handling does anything. Each touch or drag
 * reports a character through returnCharacter only when it differs from the last one reported. The
 * mode picks the row height when drawing and which animation plays when the list is replaced.
 */
package com.samsung.music.customindexer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.samsung.music.R;

public class CustomIndexer extends View {

    public final static int GRAVITY_LEFT = 9;
    public final static int GRAVITY_RIGHT = 17;

    public static final int MODE_ENGLISH = 100;
    public static final int MODE_HANGUL = 200;

    private ISectionIndexerVC indexerVC;

    private Context mCtx;
    private char[] mInitalSound;
    private Paint mIndexBox;

    // mode , color, size , font type
    private int mColorValue = Color.WHITE;
    private int mTextSize = 20;
    private char preVCharName;
    private Typeface typefaced = Typeface.SANS_SERIF;

    /**
     * MODE_HANGUL or MODE_ENGLISH. It sets the row spacing in draw and which animation plays in
     * VinvalidateViewIndexer.
     */
    private int nowMode = MODE_HANGUL;

    public CustomIndexer(Context context) {
        super(context);
        mCtx = context;
    }

    public void VinvalidateViewIndexer(Context nowC, char[] charList, ISectionIndexerVC indexerVC){
        mCtx = nowC;
        mInitalSound = charList;
        this.indexerVC = indexerVC;
        invalidate();

        // mIndexBox is only created in draw, so no animation plays until the view has drawn a
        // character list at least once.
        if (nowMode == MODE_HANGUL) {

            if (mIndexBox != null) {
                Animation rightAction = AnimationUtils.loadAnimation(mCtx, R.anim.anim_bottom_close_action);
                startAnimation(rightAction);
            }
        } else {
            if (mIndexBox != null) {
                Animation leftAction = AnimationUtils.loadAnimation(mCtx, R.anim.anim_bottom_open_action);
                startAnimation(leftAction);
            }
        }
    }

    public void VsetColor(int Color) {
        mColorValue = Color;
    }

    public void VsetTextSize(int Size) { // set size
        mTextSize = Size;
    }

    public void VsetTextTypeFace(Typeface typed) { // set font type
        typefaced = typed;
    }
    
    public void setGetMode(int mode) {
        nowMode = mode;
    }

    public int getGetMode(){
        return nowMode;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mInitalSound != null) {
            // The paint is rebuilt on each draw, so color, size and typeface changes take effect
            // on the next redraw.
            mIndexBox = new Paint();
            mIndexBox.setColor(mColorValue);
            mIndexBox.setAntiAlias(true);
            mIndexBox.setTextSize(mTextSize);
            mIndexBox.setTypeface(typefaced);
            mIndexBox.setTextAlign(Paint.Align.CENTER);

            float textWidthHalf = (int)mCtx.getResources().getDimension(R.dimen.indexer_sizewidth) / 2;
            float textWidthHalf2 = (int)mCtx.getResources().getDimension(R.dimen.indexer_sizewidth) /4;


            float heightOfView;
            if (nowMode == MODE_HANGUL) {
                // Integer division happens before subtracting one. With a 600 px height and 20
                // characters, Hangul rows are 29 px apart and English rows are 30 px. Each
                // baseline falls at the bottom of its row, (i + 1) times that spacing.
                heightOfView = getMeasuredHeight() / mInitalSound.length - 1;
            } else {
                heightOfView = getMeasuredHeight() / mInitalSound.length;
            }
            int i = 0;
            for (i = 0; i < mInitalSound.length; i++) {
                canvas.drawText(
                        String.valueOf(mInitalSound[i]),
                        textWidthHalf,
                        i * heightOfView + heightOfView,
                        mIndexBox
                );
            }
        }
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mInitalSound != null) {
            int position = 0;
            int heightOfView = getMeasuredHeight() / mInitalSound.length;
            int fingerPoint = (int) event.getY();
            // With a 600 px height and 20 characters, rows are 30 px tall, so y = 95 gives
            // position 3. Positions outside the strip are clamped to the first or last character.
            position = fingerPoint / heightOfView;

        if (position >= mInitalSound.length) {
            position = mInitalSound.length - 1;
        } else if (position < 0) {
            position = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                char returnName = mInitalSound[position];

                // Dragging within one row does not repeat the callback. preVCharName starts as the
                // zero char.
                if (preVCharName != (returnName)) {
                    preVCharName = returnName;
                    indexerVC.returnCharacter(returnName);
                }
            } catch (Exception e) {

            }
        }
        }
        // Returns true even with no characters set, so every touch sequence stays with this view.
        return true;
    }

}
