/*
 * Gives a music card list pull-to-refresh through PullToRefreshBase; the subclass only builds the
 * list and forwards setAdapter to it.
 */
package com.samsung.music.view.refresh.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.scrollhide.ScrollTabMusicCardListView;

/**
 * Pull-to-refresh around a ScrollTabMusicCardListView (music card list).
 */
public class PullToRefreshMusicCardScrollListView extends PullToRefreshBase<ScrollTabMusicCardListView> {

	public PullToRefreshMusicCardScrollListView(Context context) {
		super(context);
	}

	public PullToRefreshMusicCardScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollTabMusicCardListView createRefreshableView(Context context, AttributeSet attrs) {
		// Created from the base constructor, before this class's constructor body; attrs are
		// ignored here.
		ScrollTabMusicCardListView list = new ScrollTabMusicCardListView(context);
		// Hands this view to the list so it can fetch the header and tab-height spacer when it
		// builds its own header.
		list.setOnPullToRefreshHeader(this);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}
}
