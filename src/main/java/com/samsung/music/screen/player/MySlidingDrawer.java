package com.samsung.music.screen.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * The drawer the side player slides in: a SlidingDrawer (handle and content given by the layout's
 * android:handle and android:content) whose open/close/scroll listeners SlidingPlayer sets.
 */
@SuppressWarnings("deprecation")
public class MySlidingDrawer extends SlidingDrawer {

    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
