package com.samsung.music.screen.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.music.R;

/**
 * <code>MyDragShadowBuilder</code> Override the DragShadowBuilder to pass child
 * view as shadow
 */

public class MyDragShadowBuilder extends View.DragShadowBuilder {

    // The drag shadow image, defined as a drawable thing
    private static Drawable shadow;

    // Defines the constructor for myDragShadowBuilder
    public MyDragShadowBuilder(View v, Context ctx) {
        // Stores the View parameter passed to myDragShadowBuilder.
        super(v);

        View divider = v.findViewById(R.id.iv_divider);
        TextView line1 = (TextView)v.findViewById(R.id.track_line1);
        TextView line2 = (TextView)v.findViewById(R.id.track_line2);
        
        // This will hide the 'divider' 
        if (null != divider) {
            // The divider is hidden only while capturing and is set VISIBLE again afterwards.
            divider.setVisibility(View.GONE);
        }
        // Text lines are reset so the shadow does not look selected, pressed or disabled.
        if (null != line1) {
            line1.setSelected(false);
            line1.setPressed(false);            
            line1.setEnabled(true);
        }
        if (null != line2) {
            line2.setSelected(false);
            line2.setPressed(false);
            line2.setEnabled(true);
        }        
        
        // The shadow should not appear selected
        v.setSelected(false);
        
        // Keep the view's background and padding so they can be restored afterwards.
        Drawable d = v.getBackground();
        int paddingLeft = v.getPaddingLeft();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        int paddingBottom = v.getPaddingBottom();
		v.setBackgroundResource(R.drawable.tw_one_move_bg_holo_dark);

        // Resets the padding for the shadow.
        v.setPadding(0, 0, 0, 0);

        // And at last, capture it!
        v.setDrawingCacheEnabled(true);
        // The drawing cache is copied into a new bitmap, so the image survives disabling the cache
        // below.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        ImageView imageView = new ImageView(ctx);
        imageView.setImageBitmap(bitmap);
        imageView.setAlpha(255);
        shadow = imageView.getDrawable();

        // Reset the bg, padding and cache option for the original view
        v.setBackgroundDrawable(d);
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        v.setDrawingCacheEnabled(false);
        
        if (null != divider) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    // Defines a callback that sends the drag shadow dimensions and touch point back to the
    // system.
    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {

        // Defines local variables
        int width;
        int height;

        width = getView().getWidth();
        height = getView().getHeight();

        // Bounds match the view size. For a 480x96 view, the touch point set below is (240, 48).
        shadow.setBounds(0, 0, width, height);

        // Sets the size of the shadow to the size of the original View
        size.set(width, height);

        // Sets the touch point's position to be in the middle of the drag shadow
        touch.set(width / 2, height / 2);
    }

    // Defines a callback that draws the drag shadow in a Canvas that the system constructs
    // from the dimensions passed in onProvideShadowMetrics().
    @Override
    public void onDrawShadow(Canvas canvas) {
        // Draws the captured drawable in the Canvas passed in from the system.
        shadow.draw(canvas);
    }
}
