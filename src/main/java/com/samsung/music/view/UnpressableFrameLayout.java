/*
 * A FrameLayout whose setPressed does nothing, so press state never reaches it or, through it, its
 * children.
 */
package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UnpressableFrameLayout extends FrameLayout {
	
	public UnpressableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//block any setPressed
	@Override
	public void setPressed(boolean pressed) {
	}	
}
