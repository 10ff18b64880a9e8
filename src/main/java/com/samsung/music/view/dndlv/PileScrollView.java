/*
 * Reports the vertical scroll offset of this scroll view to an optional OnPileScrollListener each
 * time computeScroll runs.
 */
package com.samsung.music.view.dndlv;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.music.view.scrollhide.ScrollChangeScrollView;

public class PileScrollView extends ScrollChangeScrollView {

	public OnPileScrollListener onPileScrollListener;
	
	public PileScrollView(Context context) {
        super(context);
    }

    public PileScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PileScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	/**
	 * The framework calls computeScroll as part of drawing, so the listener receives getScrollY on
	 * each pass. This can repeat the same value while the view is still.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		if(onPileScrollListener!=null){
			onPileScrollListener.onPileScroll(getScrollY());
		}
	}
	
	public static interface OnPileScrollListener{
		public void onPileScroll(int y);
	}

	public OnPileScrollListener getOnPileScrollListener() {
		return onPileScrollListener;
	}

	public void setOnPileScrollListener(OnPileScrollListener onPileScrollListener) {
		this.onPileScrollListener = onPileScrollListener;
	}

}
