/*
 * Draws a row of page dots for a ViewPager: invalidateIndexer2 rebuilds one inflated indicator per
 * adapter page, and handleScroll2 marks the dot at a given position as selected. setViewPager only
 * stores the pager and does not register this listener. Page selections and size changes update
 * the dots only while this view is VISIBLE.
 */
package com.samsung.music.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.music.R;

public class PageIndexerCircle extends FrameLayout implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager = null;
	private LinearLayout indicatorContainer = null;
	private Context context = null;
	/**
	 * Holds the adapter count last seen by handleScroll2, not a page index; starting at 0 makes
	 * the first scroll rebuild the dots.
	 */
	private int currentPage = 0;

	public PageIndexerCircle(Context context) {
		super(context);

		initialize(context);
	}

	public PageIndexerCircle(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize(context);
	}

	public PageIndexerCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize(context);
	}

	private void initialize(Context context) {
		this.context = context;

		// May find nothing if the children are not yet in place; invalidateIndexer2 looks again
		// when this is null.
		indicatorContainer = (LinearLayout) findViewById(R.id.circle_indexer);
	}

	public final void setViewPager(ViewPager viewer) {
		this.viewPager = viewer;
	}

	/**
	 * Rebuilds the dots from the adapter count: zero pages returns early, and a single page still
	 * gets one dot but the container is GONE. Example: 3 pages give 3 dots, with the pager's
	 * current item selected.
	 */
	public final void invalidateIndexer2() {
		if (viewPager == null || viewPager.getAdapter() == null) {
			Log.w("PageIndexerCircle",
					"invalidateIndexer(). view pager or adapter is null.");
			return;
		} else {
			final int count = viewPager.getAdapter().getCount();

			if (count <= 0) {
				Log.i("PageIndexerCircle",
						"invalidateIndexer. not yet added child");
				return;
			}

			if (null == indicatorContainer) {
				indicatorContainer = (LinearLayout) findViewById(R.id.circle_indexer);
			}

			if (indicatorContainer != null) {
				// Old dots are removed first so rebuilds do not pile them up.
				indicatorContainer.removeAllViews();
				indicatorContainer.setVisibility(count > 1 ? View.VISIBLE
						: View.GONE);

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for (int i = 0; i < count; i++) {
					// Inflating with the container as root attaches each dot to it.
					inflater.inflate(
							R.layout.pager_circle_indicator, indicatorContainer);
				}
				if (count > 1) {
					handleScroll2(viewPager.getCurrentItem());
				}
			}
		}
	}

	/**
	 * If the adapter count changed, currentPage is updated before rebuilding, so the nested call
	 * from invalidateIndexer2 finds the counts equal and does not rebuild again. Then only the
	 * child at position is selected.
	 */
	private void handleScroll2(int position) {

		if (viewPager == null || viewPager.getAdapter() == null
				|| indicatorContainer == null) {
			Log.w("PageIndexerCircle",
					"handleScroll(). view pager or adapter is null.");
			return;
		} else {
			final int count = viewPager.getAdapter().getCount();

			if (count != currentPage) {
				currentPage = count;
				invalidateIndexer2();
			}

			final int childCount = indicatorContainer.getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View child = indicatorContainer.getChildAt(i);
				if (child != null) {
					child.setSelected(i == position);
				}
			}

			indicatorContainer.invalidate();
		}
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageSelected(int position) {

		if (getVisibility() == View.VISIBLE) {
			handleScroll2(position);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		if (getVisibility() == View.VISIBLE) {
			invalidateIndexer2();
		}
	}
}
