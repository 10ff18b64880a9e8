/*
 * A HorizontalScrollView that calls one registered listener, without scroll offsets, on every
 * scroll change and before the superclass handles the change.
 */
package com.samsung.music.screen.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MHHorizontalScrollView extends HorizontalScrollView {
    OnScrollChanged mOnScrollChanged;

    public MHHorizontalScrollView(Context context) {
        super(context);
    }

    public MHHorizontalScrollView (
         Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MHHorizontalScrollView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScrollChanged();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrollChanged {
        void onScrollChanged();
    }

    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setOnScrollChanged(OnScrollChanged callback) {
        mOnScrollChanged = callback;
    }
}
