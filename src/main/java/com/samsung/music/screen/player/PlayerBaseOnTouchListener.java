/*
 * Reports taps and horizontal swipes on a view through TouchHandler while forwarding every event
 * to a GestureDetector. The x of ACTION_DOWN is kept. On ACTION_UP inside the view's bounds,
 * doHandle gets 1 when the finger moved less than 100 px horizontally and 0 otherwise.
 */
package com.samsung.music.screen.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PlayerBaseOnTouchListener implements View.OnTouchListener  
{
	private GestureDetector mGestureDetector;
    
    private TouchHandler mHandle = null;
    
    private float x = 0;
     
    public interface TouchHandler 
    {
    	abstract public void doHandle(int where);
    }   
    
    public PlayerBaseOnTouchListener(GestureDetector gestureDetector) 
    {
        mGestureDetector = gestureDetector;
    }
    
    public void setHandler(TouchHandler handle)
    {
        mHandle = handle;
    }
    
    public boolean onTouch(View view, MotionEvent event) 
    {
    	boolean eventOnView = ((0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY() && event.getY() <= view.getHeight()));
    	
    	if(event.getAction() == MotionEvent.ACTION_DOWN)
    	{
    		x = event.getX();
    	}
    	else if(event.getAction() == MotionEvent.ACTION_UP)
    	{    		
    		if(eventOnView && mHandle != null)
    		{
    			int where = 0;
    			// For example, down at x=300 and up at x=150 is 150 px apart, so where stays 0.
    			if(Math.abs((int)(x-event.getX())) < 100)
    			{
    				where = 1; 
    			}
    			
    			mHandle.doHandle(where);
    		}
    	}     	

    	return mGestureDetector.onTouchEvent(event);
    }
}
