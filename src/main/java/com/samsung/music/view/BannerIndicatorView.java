package com.samsung.music.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page dots drawn over the home banner: white for the current banner, translucent white for the
 * others.
 */
public class BannerIndicatorView extends IndicatorView {

	public BannerIndicatorView(Context context) {
		this(context, null);
	}

	public BannerIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedColor = 0xffffffff;
		normalColor = 0x66ffffff;
	}
}
