/*
 * Places a music video list inside PullToRefreshBase so dragging down at its top can start a
 * refresh; setAdapter is passed on unchanged.
 */
package com.samsung.music.view.refresh.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.scrollhide.ScrollTabMusicVideoListView;

/**
 * Pull-to-refresh around a ScrollTabMusicVideoListView (music video list).
 */
public class PullToRefreshMusicVideoScrollListView extends PullToRefreshBase<ScrollTabMusicVideoListView> {

	public PullToRefreshMusicVideoScrollListView(Context context) {
		super(context);
	}

	public PullToRefreshMusicVideoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollTabMusicVideoListView createRefreshableView(Context context, AttributeSet attrs) {
		// Runs during the base constructor, so it must not read fields of this subclass; attrs go
		// to the wrapper only.
		ScrollTabMusicVideoListView list = new ScrollTabMusicVideoListView(context);
		// Lets the list fetch the header and tab-height spacer from this view.
		list.setOnPullToRefreshHeader(this);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}
}
