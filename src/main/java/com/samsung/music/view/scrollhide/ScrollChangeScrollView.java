package com.samsung.music.view.scrollhide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to one listener (the mini player uses it to hide
 * itself at the end of the content).
 */
public class ScrollChangeScrollView extends ScrollView {

	public interface OnScrollChangedListner {
		void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
	}

	private OnScrollChangedListner onScrollChangedListner = null;

	public ScrollChangeScrollView(Context context) {
		super(context);
	}

	public ScrollChangeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollChangeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListner(OnScrollChangedListner listener) {
		onScrollChangedListner = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListner != null) {
			onScrollChangedListner.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
