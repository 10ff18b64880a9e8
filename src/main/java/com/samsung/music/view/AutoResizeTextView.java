/*
 * Shrinks this TextView's pixel text size until an estimated text width fits the limit set through
 * setMaxWidth. setMessage resizes only when that limit is positive, then sets the text.
 */
package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
	private double defautSize;
	private double maxWidth;
	
	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoResizeTextView(Context context) {
		super(context);
	}
	
	public void setMessage(CharSequence text){
		if(maxWidth>0){
			resizeText(text);
		}
		
	    setText(text);
	}
	
	public void resizeText(CharSequence msg){
		// The first text size seen is kept as the baseline, so each later resize starts from it
		// rather than from a size already shrunk.
		if(defautSize<=0){
			defautSize=getTextSize();
		}
		
		int len=msg.length();
		
		// Width is estimated as character count times size divided by 1.8. For example, 10
		// characters at 36px give 200, so a maxWidth of 150 lowers the size in 0.1 steps to about
		// 27px. An empty message gives 0 and skips the loop.
		double size_r=len*defautSize;   
	    
	    double nowTextSize=defautSize;
		
		// shrink the text size until the estimated text width fits into maxWidth
		while(maxWidth<(size_r/(2*0.9))){
			nowTextSize-=0.1;
			size_r=len*(nowTextSize);
		}
		
		
		if(nowTextSize<defautSize){
			setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)nowTextSize);
		}else{
			setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)defautSize);
		}
	}

	public void setMaxWidth(double maxWidth) {
		this.maxWidth = maxWidth;
	}
}
