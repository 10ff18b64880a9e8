/*
 * Page-indicator dots for the artist profile, with grey normal dots and a blue selected dot.
 */
package com.samsung.music.fragment.store.detail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class ArtistProfilePageControl extends PageControl {

	public ArtistProfilePageControl(Context context) {
		super(context);
	}
	
	public ArtistProfilePageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initialization() {
		// Colors are set before the base initialization so its Paints pick them up.
		setPageControlColor(Color.rgb(139, 141, 153), Color.rgb(79, 88, 172));
		super.initialization();
	}
	
}
