/*
 * Pull-to-refresh wrapper for a play-control list, built on PullToRefreshBase; besides setAdapter
 * it forwards item click listeners, so callers need not reach into getRefreshableView.
 */
package com.samsung.music.view.refresh.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.AdapterView;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

/**
 * Pull-to-refresh around a ScrollTabPlayControlListView (chart and song lists).
 */
public class PullToRefreshScrollListView extends PullToRefreshBase<ScrollTabPlayControlListView> {

	public PullToRefreshScrollListView(Context context) {
		super(context);
	}

	public PullToRefreshScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollTabPlayControlListView createRefreshableView(Context context, AttributeSet attrs) {
		// Made during the base constructor, before this subclass is set up; attrs are not passed
		// to the list.
		ScrollTabPlayControlListView list = new ScrollTabPlayControlListView(context);
		list.setOnPullToRefreshHeader(this);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		// The wrapper intercepts touches only once a downward pull past the touch slop starts at
		// the top, so plain taps reach this listener.
		mRefreshableView.setOnItemClickListener(listener);
	}
}
