/*
 * Gives the lyrics button a larger hover area: getHoverView adds, on first use, a TextView child
 * whose selected state follows the pointer entering and leaving it. Each size change schedules a
 * resize of that child to the container's full size about 100 ms later, on the thread whose looper
 * backs the handler, and lifts it above the other children. Size changes arriving before the hover
 * view exists are ignored.
 */
package com.samsung.music.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A view container for a larger hovering area of the lyrics button in the player
 */
public class PlayerHoverContainer extends RelativeLayout {
    private TextView hoverView = null;
    /**
     * Bound to the looper of the thread that constructs the container.
     */
    private Handler handler = new Handler();

    public PlayerHoverContainer(Context context) {
        super(context);
    }

    public PlayerHoverContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerHoverContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Get the transparent hover view
     * @return the hover view, created on first use
     */
    public final View getHoverView() {
        // Built once; later calls return the same child.
        if (hoverView == null) {
            hoverView = new TextView(mContext);
            addView(hoverView);
            hoverView.setOnHoverListener(new OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    switch(event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        v.setSelected(true);
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        v.setSelected(false);
                        break;
                    }
                    // Returning false leaves the hover event unconsumed.
                    return false;
                }
            });
        }
        return hoverView;
    }

    /***
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (hoverView != null) {
            // just sync a view's width/height to the container size.
            handler.removeCallbacks(syncRunnable);
            handler.postDelayed(syncRunnable, 100);
        }
    }

    private Runnable syncRunnable = new Runnable() {

        @Override
        public void run() {
            if (PlayerHoverContainer.this.hoverView != null) {
                // The cast holds because the hover view was added to this RelativeLayout.
                LayoutParams params = (LayoutParams) PlayerHoverContainer.this.hoverView.getLayoutParams();
                params.width = PlayerHoverContainer.this.getWidth();
                params.height = PlayerHoverContainer.this.getHeight();
                PlayerHoverContainer.this.hoverView.setLayoutParams(params);
                PlayerHoverContainer.this.hoverView.bringToFront();
            }
        }
    };
}
