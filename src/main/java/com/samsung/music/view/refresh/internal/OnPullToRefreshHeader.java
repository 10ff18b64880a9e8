package com.samsung.music.view.refresh.internal;

import android.view.View;

/**
 * Gives a list the pull-to-refresh header it must show as the first part of its own header, so
 * the indicator scrolls with the list content.
 */
public interface OnPullToRefreshHeader {
	View setOnPullToRefreshHeaderView();
}
