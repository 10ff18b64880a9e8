/*
 * Keeps a header container visible behind a list by reserving its height in an empty first header
 * row, then reacts as that row scrolls. onScroll turns the row's offset into a scroll position,
 * which onNewScroll maps to an action bar background alpha; it also shows the fake tab view once
 * the header is up against the action bar. setmHeaderContainer should run after rows are laid out.
 * It sizes the reserved row and adds a footer tall enough that the header can scroll away even
 * when there are few rows.
 */
package com.samsung.music.view.scrollhide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.music.R;

public class ScrollListView extends ScrollTabPlayControlListView implements AbsListView.OnScrollListener {
	private final String BACKGROUND_COLOR = "FF141728";
	private final String BACKGROUND_NOT_ALPHA_COLOR = "141728";
	
	private ViewGroup mHeaderContainer = null;
	private ViewGroup mMarginView = null;
	private View footerView = null;
	protected Context context = null;

	/**
	 * -1 never matches a real height, so the first onNewScroll always resizes the margin row.
	 */
	protected int mLastHeaderHeight = -1;
	/**
	 * Last top of the margin row; zero or negative, so header height plus this is how much header
	 * still shows.
	 */
	protected int topMargin = 0;
	protected boolean isHeader = true;
	/**
	 * Set only by setmHeaderContainer once a row is laid out; 0 until then.
	 */
	private int actionBarHeight = 0;

	public ScrollListView(Context context) {
		this(context, null, android.R.attr.listViewStyle);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	// Adds an empty header that reserves space for the header container
	private void init() {
		mMarginView = new LinearLayout(context);
		addHeaderView(mMarginView, null, false);
		mMarginView.setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		setHeaderDividersEnabled(true);
		setFooterDividersEnabled(true);

		isScrollOverride = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consume = false;
		
		if (mHeaderContainer != null && isHeader) {
			consume = super.onTouchEvent(ev);
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					View view = getChildAt(0);
					// The list has still handled the down event, but returning false means it gets
					// no more events of this gesture, so a touch on the visible header can go to
					// views beneath.
					if (view == mMarginView && ev.getY() < mHeaderContainer.getHeight() + topMargin) {
						consume = false;
					}
					break;
				}
			}
		} else {
			consume = super.onTouchEvent(ev);
		}
		
		return consume;
	}
		
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHeaderContainer == null || !isHeader) {
			return;
		}
		
		View topChild = view.getChildAt(0);
		if (topChild == mMarginView) {
			if (topChild.equals(mMarginView) && Math.abs(topChild.getTop()) >= topChild.getHeight() - actionBarHeight) {
			} else {
				if (getFakeTabView() != null) {
					getFakeTabView().setVisibility(View.GONE);
				}
			}
		}

		// Scroll position is 0 with no children, the full header height once the margin row has
		// left the screen, otherwise how far the row has moved up.
		if (topChild == null) {
			onNewScroll(0);
		} else if (topChild != mMarginView) {
			onNewScroll(mHeaderContainer.getHeight());
		} else {
			onNewScroll(-topChild.getTop());
			topMargin = topChild.getTop();
		}
				
		if (getFakeTabView() != null && isHeader) {
			int albumHeight = mHeaderContainer.getHeight();
			int height = albumHeight - actionBarHeight;
			// Example: header 600 and action bar 150 give 450; the fake tabs stay hidden at top
			// -300 and show at top -500.
			if (topChild == null || (height > -topChild.getTop() && topChild == mMarginView)) {
				getFakeTabView().setVisibility(View.GONE);
			} else {
				getFakeTabView().setVisibility(View.VISIBLE);
			}
		}
	}

	// Fades the action bar background in as the header scrolls away
	private void onNewScroll(int scrollPosition) {
		int currentHeaderHeight = mHeaderContainer.getHeight();
		
		if (currentHeaderHeight != mLastHeaderHeight) {
			// When the header height changes, you will need to update the margin view's height
			updateHeaderHeight(currentHeaderHeight);
		}

		// Read again from resources; this local hides the field of the same name.
		int actionBarHeight = (int) (getResources().getDimension(R.dimen.actionbar_height));
		
		// Example: header 800, action bar 150, tab size 100 give 150. At scroll 300, (300 - 250) *
		// 0.5 = 25 and alpha is 25 / 150 * 255 = 42; from scroll 550 alpha is 255. At or below the
		// threshold it stays 0.
		int headerHeight = (int)(currentHeaderHeight * 0.5) - actionBarHeight;
		headerHeight -= tabSize;
		
		int fakeHeaderHeightMarginBottom = scrollPosition - (tabSize + actionBarHeight);
		
		double actionbarAlpha = fakeHeaderHeightMarginBottom * 0.5;
		int alpha = 0;

		if (scrollPosition > headerHeight) {
			double limitAlpha = Math.min(Math.max(actionbarAlpha, 0), headerHeight);
			float ratio = (float) limitAlpha / (float) headerHeight;
			alpha = (int)(ratio * 255);
		}
		
		setActionBarAlpha(alpha);
	}
	
	// Prefixes the alpha to the base color, capped at fully opaque
	private void setActionBarAlpha(int alpha) {
		// A one-digit alpha still parses correctly: 10 gives a141728, read as 0x0A141728. Any
		// value at or above the opaque constant falls back to it.
		String strColor = Integer.toHexString(alpha) + BACKGROUND_NOT_ALPHA_COLOR, initColor = BACKGROUND_COLOR;

		if (Long.valueOf(strColor, 16) >= Long.valueOf(initColor, 16)) {
			strColor = BACKGROUND_COLOR;
		}

		// Parsing as long avoids overflow for alphas above 0x7F; the int cast then yields the
		// usual signed ARGB value.
		long color = Long.valueOf(strColor, 16);
		((Activity) context).findViewById(R.id.action_bar_top_layout).setBackgroundColor((int) color);
	}
	
	private void updateHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mMarginView.getLayoutParams();
		params.height = height;
		mMarginView.setLayoutParams(params);
		mLastHeaderHeight = height;
	}

	public void setHeaderLayout(View view) {
		mMarginView.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		params.width = LayoutParams.MATCH_PARENT;
		view.setLayoutParams(params);
	}

	// Adds a footer tall enough to let the list scroll the header out of view
	public int setmHeaderContainer(ViewGroup mHeaderContainer, boolean isNotFooter, int dataCount) {
		if (footerView != null) {
			removeFooterView(footerView);
		}
		
		this.mHeaderContainer = mHeaderContainer;
		updateHeaderHeight(mHeaderContainer.getHeight());

		int result = 0;
		int headerViewsCount = 0;
		
		// With no data, the header count stays 0, so the margin row itself is measured as the row.
		if (dataCount > 0) {
			headerViewsCount = getHeaderViewsCount();
		}
		
		View firstRow = getChildAt(headerViewsCount);
		
		// With no laid-out row, or when isNotFooter is true, nothing is added and 0 is returned;
		// the data height assumes every row is as tall as the first.
		if (firstRow != null) {
			View playerLayout = ((Activity)context).findViewById(R.id.player_bottom_fragment);
			int playerBottomHeight = playerLayout.getHeight();
			int rowHeight = firstRow.getHeight();
			int dataHeight = rowHeight * dataCount;
			int visibleHeight = mHeaderContainer.getHeight() + dataHeight;
			actionBarHeight = (int)(getResources().getDimension(R.dimen.actionbar_height));
			
			if (!isNotFooter) {
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display d = windowManager.getDefaultDisplay();
				Rect rect = new Rect();
				((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				
				// Available height is the display height minus the visible frame's top. If the
				// header and rows overflow it but the rows alone fit, the footer fills the space
				// below the action bar and tabs. If everything fits, the leftover is padded, plus
				// the header below the action bar when the player leaves too little room;
				// otherwise 0. Example: 1800 available, header 600, action bar 150, tab 100, ten
				// 100-pixel rows and a 200-pixel player give 200 + 450 - 100 = 550.
				if (d.getHeight() - rect.top < visibleHeight && dataHeight < d.getHeight() - rect.top) {
					int deviceHeight = (d.getHeight() - rect.top) - actionBarHeight;
					result = deviceHeight - dataHeight - tabSize;
				} else if (d.getHeight() - rect.top > visibleHeight) {
					int deviceHeight = (d.getHeight() - rect.top) - visibleHeight;
					int albumHeight = mHeaderContainer.getHeight() - actionBarHeight;
					
					if ((d.getHeight() - rect.top - playerBottomHeight) < (tabSize + visibleHeight)) {
						result = deviceHeight + albumHeight - tabSize;
					} else {
						result = deviceHeight - tabSize;
					}
				}

				if (result > rowHeight) {
					isAddFooterMargin = true;
				}

				footerHeight = result;
				setFooterLayout(result);
			}
		}
		
		return result;
	}

	/**
	 * Rebuilds the footer at a given height, such as one setmHeaderContainer returned, without
	 * recomputing it.
	 */
	public void setFakeFooterView(int footerHeight) {
		if (footerView != null) {
			removeFooterView(footerView);
		}
		
		setFooterLayout(footerHeight);
	}
	
	private void setFooterLayout(int result) {
		View view = new View(context);
		view.setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, result));
		view.setBackgroundColor(0xffECECEC);
		// Remembered so that the next call removes it instead of stacking another footer.
		addFooterView(view, null, false);
		footerView = view;
	}
	
	/**
	 * The margin is 0 unless setmHeaderContainer has measured a row; the view's params must be
	 * FrameLayout params.
	 */
	public void setTabViewTopMargin() {
		View fakeTabView = getFakeTabView();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)fakeTabView.getLayoutParams();
		params.topMargin = actionBarHeight;
		fakeTabView.setLayoutParams(params);
	}

	public ViewGroup getmHeaderContainer() {
		return mHeaderContainer;
	}
}
