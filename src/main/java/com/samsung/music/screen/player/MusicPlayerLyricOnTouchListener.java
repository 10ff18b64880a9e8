/*
 * Turns a touch on the lyric view into a tap callback while also feeding every event to a
 * GestureDetector. ACTION_DOWN records the start point, and a move of more than 40 px on either
 * axis marks the gesture as moved. ACTION_UP calls doHandle only if the gesture never moved and a
 * handler was set.
 */
package com.samsung.music.screen.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MusicPlayerLyricOnTouchListener implements View.OnTouchListener 
{
	private GestureDetector mGestureDetector;
    
    private TouchHandler mHandle = null;
    
    private int downX = 0;
    private int downY = 0;
    private boolean bMoved = false;
     
    public interface TouchHandler 
    {
    	abstract public void doHandle();
    }   
    
    public MusicPlayerLyricOnTouchListener(GestureDetector gestureDetector) 
    {
        mGestureDetector = gestureDetector;
    }
    
    public void setHandler(TouchHandler handle)
    {
        mHandle = handle;
    }
    
    public boolean onTouch(View view, MotionEvent event) 
    {
        int action = event.getAction();        
        int x = (int)event.getX();
        int y = (int)event.getY();
        
        if (action == MotionEvent.ACTION_DOWN)
        {
        	downX = x;
        	downY = y;
        	bMoved = false;
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
        	if (!bMoved)
        	{
        		if ((Math.abs(x-downX)>40) || (Math.abs(y-downY)>40))
        			bMoved = true;
        	}
        }
        else if (action == MotionEvent.ACTION_UP)
    	{
        	if (mHandle != null && !bMoved)
        	{
        		mHandle.doHandle();
        	}
    	}
        
    	// The detector's result is what tells the view whether the event was consumed.
    	return mGestureDetector.onTouchEvent(event);
    }
}
