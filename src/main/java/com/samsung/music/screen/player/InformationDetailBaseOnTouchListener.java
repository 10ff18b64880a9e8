/*
 * Reports every down, move or up that falls inside the view to an optional TouchHandler, always
 * with action 0, then hands each event to the GestureDetector and returns its result.
 */
package com.samsung.music.screen.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class InformationDetailBaseOnTouchListener implements View.OnTouchListener{
	private GestureDetector mGestureDetector;
	private TouchHandler mHandle = null;
	
	public InformationDetailBaseOnTouchListener(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}
	
	public void setHandler(TouchHandler handle){
		this.mHandle = handle;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Bounds are inclusive and in view coordinates, so a touch at x equal to the width still
		// counts as inside.
		boolean isInnerArea = 0.0f <= event.getX() && event.getX() <= v.getWidth() && 0.0f <= event.getY() && event.getY() <= v.getHeight();
		
		if(isInnerArea){
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
				if(mHandle != null) mHandle.doHandle(0);
			}
		}
		
		return mGestureDetector.onTouchEvent(event);
	}
	
	public interface TouchHandler{
		public void doHandle(int action);
	}
}
