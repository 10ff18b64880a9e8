/*
 * Puts an artist list under PullToRefreshBase's pull-to-refresh handling and passes adapters
 * straight through to it.
 */
package com.samsung.music.view.refresh.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.scrollhide.ScrollTabArtistListView;

/**
 * Pull-to-refresh around a ScrollTabArtistListView (artist list).
 */
public class PullToRefreshArtistScrollListView extends PullToRefreshBase<ScrollTabArtistListView> {

	public PullToRefreshArtistScrollListView(Context context) {
		super(context);
	}

	public PullToRefreshArtistScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollTabArtistListView createRefreshableView(Context context, AttributeSet attrs) {
		// Built while the base constructor runs, so no subclass state exists yet; the layout attrs
		// stay with the wrapper, not the list.
		ScrollTabArtistListView list = new ScrollTabArtistListView(context);
		// The list asks this view for the header through setOnPullToRefreshHeaderView.
		list.setOnPullToRefreshHeader(this);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}
}
