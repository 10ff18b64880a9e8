/*
 * Single-method callback interface whose onStartLayout receives an isDestroy flag.
 */
package com.samsung.music.adapter.store;

public interface OnStopFragment {
	public void onStartLayout(boolean isDestroy);
}
