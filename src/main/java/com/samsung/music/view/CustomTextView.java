/*
 * A text view that sets its typeface to a fixed font file, loaded through FontUtil, whenever it is
 * built from XML attributes. The one-argument constructor keeps the default typeface.
 */
package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sec.everglades.util.FontUtil;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRobotoFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRobotoFont(context);
    }

    private void applyRobotoFont(Context context) {
        setTypeface(FontUtil.getTypeface(context, "Roboto-Regular.ttf"));

    }

}
