/*
 * Wraps an album list in the pull-to-refresh behaviour of PullToRefreshBase; the list is built
 * during the base constructor and told to take its header from this view.
 */
package com.samsung.music.view.refresh.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.scrollhide.ScrollTabAlbumListView;

/**
 * Pull-to-refresh around a ScrollTabAlbumListView (album list).
 */
public class PullToRefreshAlbumScrollListView extends PullToRefreshBase<ScrollTabAlbumListView> {

	public PullToRefreshAlbumScrollListView(Context context) {
		super(context);
	}

	public PullToRefreshAlbumScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollTabAlbumListView createRefreshableView(Context context, AttributeSet attrs) {
		// Called from the base constructor, before this subclass's own constructor body runs;
		// attrs are not handed to the list.
		ScrollTabAlbumListView list = new ScrollTabAlbumListView(context);
		list.setOnPullToRefreshHeader(this);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}
}
