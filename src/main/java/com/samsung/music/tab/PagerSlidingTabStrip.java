/*
 * Builds a tab row from a ViewPager's adapter titles and keeps it in step with the pager through a
 * page-change listener that setViewPager installs. Scroll callbacks store the page position and
 * fraction, scroll the row toward the tab and redraw. onDraw reads those two fields to slide the
 * indicator, and draws per-tab marks from the id list. Selection recolours the titles, and each
 * callback is then passed on to the listener given by setOnPageChangeListener. setViewPager must
 * be called with a pager that already has its adapter, since it builds the tabs at once.
 */
package com.samsung.music.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles over a ViewPager (one TextView per page title) with an indicator line under
 * the current tab that slides while the pager scrolls. Tapping a tab selects its page and tags the
 * pager "click" so the host can mark the page visible when it settles. The indicator ids give
 * each tab a mark: 2 draws a check mark after the tab's title, 0 draws nothing. isRefresh asks
 * the scrolling lists to show the strip again.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xffff3271;
	private static final int NORMAL_COLOR = 0xff8c8c8c;

	public boolean isRefresh = false;

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path markPath = new Path();
	private final float lineHeight;
	private ViewPager pager = null;
	private ViewPager.OnPageChangeListener delegateListener = null;
	private List<Integer> indicatorIdList = new ArrayList<Integer>();
	private int currentPosition = 0;
	private float currentOffset = 0f;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill viewport stretches the container to the strip's width, so the weighted tabs split
		// the whole row between them.
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this is cleared, and then neither the indicator nor the
		// check marks would appear.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Two density-independent pixels, so 3 px on a 1.5 density screen; used for both the
		// indicator's height and the mark's stroke width.
		lineHeight = 2 * getResources().getDisplayMetrics().density;
		indicatorPaint.setColor(SELECTED_COLOR);
		markPaint.setColor(SELECTED_COLOR);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(lineHeight);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Stored for onDraw, which slides the indicator by this fraction toward the next
				// tab; the delegate hears the call only after the strip has updated itself.
				currentPosition = position;
				currentOffset = positionOffset;
				scrollToTab(position, positionOffset);
				invalidate();
				if (delegateListener != null) {
					delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				updateTabColors(position);
				if (delegateListener != null) {
					delegateListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegateListener != null) {
					delegateListener.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegateListener = listener;
	}

	public void setIndicatorBitmapIdList(List<Integer> indicatorIdList) {
		// A null list becomes empty, so onDraw draws no marks; the given list is kept as is, so
		// the caller's later edits to it show on the next draw.
		this.indicatorIdList = indicatorIdList != null ? indicatorIdList : new ArrayList<Integer>();
		invalidate();
	}

	public void setIndicatorId(ArrayList<Integer> indicatorIdList) {
		setIndicatorBitmapIdList(indicatorIdList);
	}

	public LinearLayout getTabsContainer() {
		return tabsContainer;
	}

	public TextView getTextViewAt(int index) {
		// Null for an index outside the row; the cast holds as long as only notifyDataSetChanged
		// adds children to the container.
		return (TextView) tabsContainer.getChildAt(index);
	}

	/** Rebuilds the tabs from the pager adapter's page titles. */
	public void notifyDataSetChanged() {
		// Old tabs go first, so with no pager or no adapter the row is left empty.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager != null ? pager.getAdapter() : null;
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is set before setCurrentItem so it is already on the pager when the
					// page change callbacks run.
					pager.setTag("click");
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// The indicator starts under the pager's current page with no slide.
		currentPosition = pager.getCurrentItem();
		currentOffset = 0f;
		updateTabColors(currentPosition);
		invalidate();
	}

	private void updateTabColors(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			// An index outside the row leaves every title in the normal colour.
			getTextViewAt(i).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
		}
	}

	private void scrollToTab(int position, float offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the point offset of the way across the tab: left 300, width 100, offset 0.5
			// and a strip 400 wide give 300 + 50 - 150 = 200; HorizontalScrollView clamps the
			// value to its scroll range.
			scrollTo((int) (tab.getLeft() + offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Marks come only for indices present in both the tab row and the id list, and are drawn
		// before the indicator.
		for (int i = 0; i < tabsContainer.getChildCount() && i < indicatorIdList.size(); i++) {
			Integer id = indicatorIdList.get(i);
			if (id != null && id == 2) {
				drawCheckMark(canvas, getTextViewAt(i));
			}
		}
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// Between two pages the line slides from one tab to the next.
		if (next != null && currentOffset > 0f) {
			// With offset 0.25, a tab spanning 0 to 100 and the next spanning 100 to 200 give a
			// line from 25 to 125.
			left += currentOffset * (next.getLeft() - left);
			right += currentOffset * (next.getRight() - right);
		}
		// The line fills the bottom lineHeight pixels of the strip.
		canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), indicatorPaint);
	}

	/** A small check mark just after the tab's title text. */
	private void drawCheckMark(Canvas canvas, TextView tab) {
		float textWidth = tab.getPaint().measureText(tab.getText().toString());
		float size = tab.getTextSize() / 2;
		// The title is centred, so its right edge is at left + (width + textWidth) / 2 and the
		// mark starts half its size past that: left 0, width 200, text 80 wide and text size 28
		// give size 14 and x = 140 + 7 = 147.
		float x = tab.getLeft() + (tab.getWidth() + textWidth) / 2 + size / 2;
		float y = tab.getTop() + tab.getHeight() / 2f;
		// The single Path is reset and reused so drawing a mark allocates nothing.
		markPath.reset();
		markPath.moveTo(x, y);
		// Down and right a third of the size, then up to half the size above the start: the short
		// and long strokes of the mark.
		markPath.lineTo(x + size / 3, y + size / 3);
		markPath.lineTo(x + size, y - size / 2);
		canvas.drawPath(markPath, markPaint);
	}
}
