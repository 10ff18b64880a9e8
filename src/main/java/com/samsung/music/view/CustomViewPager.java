package com.samsung.music.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (edit mode pins the pager to one tab); pages can
 * still be changed from code.
 */
public class CustomViewPager extends ViewPager {

	private boolean enablePaging = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnablePaging(boolean enablePaging) {
		this.enablePaging = enablePaging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return enablePaging && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enablePaging && super.onTouchEvent(ev);
	}
}
