package com.samsung.music.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that asks its handler for more content (message 1) whenever it is scrolled to the
 * bottom of its child.
 */
public class CustomScrollView extends ScrollView {

	private static final int MESSAGE_LOAD_MORE = 1;

	private Handler handler = null;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(getChildCount() - 1);
		// Only a downward scroll that reaches the child's bottom asks for the next chunk.
		if (handler != null && child != null && t > oldt && child.getBottom() - (getHeight() + t) <= 0) {
			handler.sendEmptyMessage(MESSAGE_LOAD_MORE);
		}
	}
}
