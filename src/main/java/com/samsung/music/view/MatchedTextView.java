/*
 * A TextView subclass that adds no behavior; each constructor only passes its arguments to
 * TextView's matching constructor.
 */
package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MatchedTextView extends TextView {

	public MatchedTextView(Context context) {
		super(context);
	}
	
	public MatchedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
