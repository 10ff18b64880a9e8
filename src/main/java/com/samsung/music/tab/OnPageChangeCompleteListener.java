/*
 * Declares one callback that hands a single int to its implementer.
 */
package com.samsung.music.tab;

public interface OnPageChangeCompleteListener {

	public void onPageScrollStateChanged(int position);
}
