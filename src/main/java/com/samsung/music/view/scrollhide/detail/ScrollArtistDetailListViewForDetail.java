/*
 * A list view for detail screens that puts an empty header row, the margin view, at the top of the
 * list and keeps its height equal to a separate header container, so list rows start below that
 * header and scroll up over it. On each scroll, onScroll works out how far the margin row has
 * moved up and passes that offset to onNewScroll. onNewScroll fades a header background image and
 * the activity's top action bar, and onScroll switches between the header's first view and a
 * separate tab layout. The header handling in onScroll and onTouchEvent runs only after
 * setmHeaderContainer has been called. That method also builds a filler footer so short lists can
 * still scroll the header away.
 */
package com.samsung.music.view.scrollhide.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

public class ScrollArtistDetailListViewForDetail extends ScrollTabPlayControlListView implements 
	 AbsListView.OnScrollListener{
	
	/**
	 * Opaque hex color that caps the action bar color; the constant below is the same color
	 * without its alpha byte, which setActionBarAlpha prepends.
	 */
	private final String BACKGROUND_COLOR = "FF141728";
	private final String BACKGROUND_NOT_ALPHA_COLOR = "141728";
	
	private RelativeLayout tabLayout = null;
	private ViewGroup mHeaderContainer = null;
	/**
	 * First header row of the list; its height follows mHeaderContainer's height through
	 * updateHeaderHeight.
	 */
	private ViewGroup mMarginView = null;
	private View firstHeaderView = null;
	protected Context context = null;
	
	/**
	 * -1 never matches a real height, so the first onNewScroll always sizes the margin row.
	 */
	protected int mLastHeaderHeight = -1;
	/**
	 * Top of the margin row from the last scroll, zero or negative, used by onTouchEvent as a
	 * touch threshold.
	 */
	protected int topMargin = 0;
	protected boolean isHeader = true;
	private int actionBarHeight  = 0;
	
	private ImageView headerBg = null;
	
	private View footerView = null;
	
	/**
	 * Set only for artist screens, from the infoHeight passed to setmHeaderContainer.
	 */
	private int topTabLayoutHeight = 0;
	public ScrollArtistDetailListViewForDetail(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public ScrollArtistDetailListViewForDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public ScrollArtistDetailListViewForDetail(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * The margin row is added as a non-selectable header with zero height until a header container
	 * is known.
	 */
	private void init() { 
		mMarginView = new LinearLayout(context);
		addHeaderView(mMarginView, null, false);
		mMarginView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setHeaderDividersEnabled(true);
		setFooterDividersEnabled(true);
		isScrollOverride = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;
		if(mHeaderContainer != null && isHeader) {
			res = super.onTouchEvent(event);
			switch (event.getAction()) {				
			case MotionEvent.ACTION_DOWN:
				View v = getChildAt(0);
				if (v == mMarginView) { 
					// When the margin row is on screen, a press above the visible bottom edge of
					// the header container is reported as unconsumed, although super already
					// handled it. For example, with container 600, first header 100 and topMargin
					// -200, presses above y=300 return false.
					if(event.getY() < mHeaderContainer.getHeight() - getFirstHeaderHeight() + topMargin) {
						res = false; 
					}
				}
				break;
			}
		} else {
			res = super.onTouchEvent(event);
		}
		return res;
	}
	/**
	 * Start of implementing interface Android.widget.AbsListView.OnScrollListener
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(mHeaderContainer != null && isHeader) {
			View tempView = view.getChildAt(0);
			if(tempView != mMarginView){								
				setVerticalScrollBarEnabled(true);
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			} else if (tempView.equals(mMarginView)){	
				// While less of the margin row has scrolled off than its height minus tab and
				// action bar, the scrollbar and fake tab stay hidden and super.onScroll is
				// skipped. For example, with height 600, tab 100 and bar 56, this holds while the
				// row's top is above -444.
				if( Math.abs(tempView.getTop()) < (tempView.getHeight() - (topTabLayoutHeight + actionBarHeight)) ) {
					setVerticalScrollBarEnabled(false);
					if(getFakeTabView() != null)
						getFakeTabView().setVisibility(View.GONE);
				} else {
					setVerticalScrollBarEnabled(true);
					super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			} else {
				setVerticalScrollBarEnabled(false);
				if(getFakeTabView() != null)
					getFakeTabView().setVisibility(View.GONE);
			}
			// Offset passed to onNewScroll: 0 with no child, the full container height once a data
			// row is first, otherwise how far the margin row has scrolled.
			if(tempView == null){
				onNewScroll(0);
			} else if (tempView != mMarginView) {
				onNewScroll(mHeaderContainer.getHeight());
			} else {
				onNewScroll(-tempView.getTop());
				topMargin = tempView.getTop();
			}
			if(tabLayout != null && isHeader) {
				int albumHeight = mHeaderContainer.getHeight();
				int tmpHeight = (actionBarHeight + topTabLayoutHeight);
				int tabHeight = albumHeight - tmpHeight;
				// The first header view shows until the scroll offset reaches the container height
				// minus action bar and tab heights; past that point the tab layout is shown
				// instead. The fake tab is hidden when its scrollY equals tabSize.
				if(tempView == null || (tempView == mMarginView && tabHeight > -tempView.getTop())) {
					if(firstHeaderView != null)
						firstHeaderView.setVisibility(View.VISIBLE);
					tabLayout.setVisibility(View.GONE);
				} else {
					if(firstHeaderView != null)
						firstHeaderView.setVisibility(View.INVISIBLE);
					tabLayout.setVisibility(View.VISIBLE);
					if(getFakeTabView().getScrollY() == tabSize) {
						getFakeTabView().setVisibility(View.INVISIBLE);
					} else {
						getFakeTabView().setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	private int getFirstHeaderHeight(){
		if (firstHeaderView != null) {
			return firstHeaderView.getHeight();
		}
		return 0;
	}
	
	/**
	 * End of implementing interface Android.widget.AbsListView.OnScrollListener
	 */
	
	private void onNewScroll(int scrollTop) {
		int curHeight = mHeaderContainer.getHeight();
		 
		if(curHeight != mLastHeaderHeight) {
			updateHeaderHeight(curHeight);
		}
		
		int tabActionBarMixedHeight = (int) getResources().getDimension(R.dimen.actionbar_height);
		// The fade starts after half the header height minus action bar and tabSize. For example,
		// with container 800, bar 112 and tabSize 100, bgHeight is 188. At scrollTop 400, alpha is
		// min((400-212)*0.5, 188)/188 = 0.5, so alphaIndex is 127.
		int bgHeight = (int)(curHeight * 0.5) - tabActionBarMixedHeight;
		bgHeight -= tabSize;
		int alphaIndex = 0;
		float alpha = 0;
		// The background image is looked up only once, after the first header view has been set.
		if (headerBg == null && firstHeaderView != null)
			headerBg = (ImageView)firstHeaderView.findViewById(R.id.artist_info_header_tab_layout_bg);
		if(scrollTop > bgHeight) {
			alpha = (float) Math.min(Math.max((scrollTop - (tabSize + tabActionBarMixedHeight)) * 0.5, 0), bgHeight) / bgHeight;
			alphaIndex = (int) (255.0f * alpha);
		}
		if (headerBg != null)
			headerBg.setAlpha(alpha);
		setActionBarAlpha(alphaIndex);
	}
	
	
	private void setActionBarAlpha(int alpha) {
		// The alpha byte is written as hex in front of the RGB part. The result is capped at the
		// opaque value, then narrowed to an int ARGB color for the top bar.
		String alphaStr = Integer.toHexString(alpha);
		String color = alphaStr + BACKGROUND_NOT_ALPHA_COLOR; 
		if (Long.valueOf(color, 16) >= Long.valueOf(BACKGROUND_COLOR, 16)) {
			color = BACKGROUND_COLOR;
		}
		
		long alphaColor = Long.valueOf(color, 16);
		((Activity)context).findViewById(R.id.action_bar_top_layout).setBackgroundColor((int)(alphaColor));
	}

	/**
	 * The height is recorded so that onNewScroll lays out the margin row only when the container
	 * height changes.
	 */
	private void updateHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mMarginView.getLayoutParams();
		lp.height = height;
		mMarginView.setLayoutParams(lp);
		mLastHeaderHeight = height;
	}
	
	/**
	 * The view goes inside the margin row at bottom gravity, so it stays at the row's lower edge.
	 * Adding it to a LinearLayout gives it LinearLayout params, so the cast holds.
	 */
	public void setHeaderLayout(View view) {
		mMarginView.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
	}
	
	/**
	 * Same as setHeaderLayout, and it also keeps the first header view used for the touch
	 * threshold, the tab margin and the background lookup.
	 */
	public void setArtistHeaderLayout(View view) {
		mMarginView.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.gravity = Gravity.BOTTOM;
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(params);
		firstHeaderView = view.findViewById(R.id.artist_info_header_layout_tab_include);
	}
	
	public ViewGroup getmHeaderContainer() {
		return mHeaderContainer;
	}
	
	/**
	 * Any earlier footer is removed first so that repeated calls do not stack footers. The first
	 * data row, or child 0 when shortItemCount is 0, gives the row height. If no such child is
	 * laid out, the method returns 0 and adds no footer.
	 */
	public int setmHeaderContainer(ViewGroup headerContainer, boolean isNoData, int infoHeight, int shortItemCount, View view, boolean isArtist) {
		if(footerView != null) {
			removeFooterView(footerView);
		}

		int footerHeight = 0;
		mHeaderContainer = headerContainer;
		updateHeaderHeight(mHeaderContainer.getHeight());
		
		int itemIndex = 0; 
		if(shortItemCount > 0)
			itemIndex = getHeaderViewsCount();
		View localView = getChildAt(itemIndex);
		if(localView == null){
			return footerHeight;
		}
		
		int controllerHeight = ((Activity) context).findViewById(R.id.player_bottom_fragment).getHeight();
		float screenDensity = getResources().getDisplayMetrics().density;
		
		int itemHeights = localView.getHeight() * shortItemCount;
		// Total content height: the header plus shortItemCount rows.
		int lightLevel = mHeaderContainer.getHeight() + itemHeights;
		
		// For artists, infoHeight also includes the tab strip from here on.
		if (isArtist) {
			topTabLayoutHeight = infoHeight;
			infoHeight += tabSize;
		}
		
		actionBarHeight = (int) getResources().getDimension(R.dimen.actionbar_height);
		if(!isNoData) {
			Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Rect rectangle = new Rect(); 
			Window window = ((Activity) context).getWindow(); 
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
			
			// Available height is the display height below the window's top inset. If the content
			// overflows but the rows alone fit, the footer fills what is left. For example, with
			// 1800 available, rows 1200, bar 112 and info 300, the footer is 188. If neither case
			// applies, footerHeight stays 0.
			if(display.getHeight() - rectangle.top < lightLevel && itemHeights < display.getHeight() - rectangle.top) {  
				footerHeight = ((display.getHeight() - rectangle.top) - actionBarHeight) - itemHeights - infoHeight;
			} else if (display.getHeight() - rectangle.top > lightLevel) {
				footerHeight = (display.getHeight() - rectangle.top) - lightLevel;
				int footHeight = 0;
				footHeight = mHeaderContainer.getHeight() - actionBarHeight;
				// When the space above the player controller is less than the content plus tab,
				// the footer grows by the header height minus the action bar, less infoHeight. It
				// also gains tabSize minus 37dp when the header tab root is GONE. Otherwise
				// tabSize is subtracted.
				if((display.getHeight() - rectangle.top - controllerHeight) < lightLevel + tabSize) {
					footerHeight = (footerHeight + footHeight) - infoHeight;
					View tabContainView = getHeaderView();
					if(tabContainView.findViewById(R.id.music_play_tab_root_layout).getVisibility() == View.GONE) {
						footerHeight += tabSize - 37*screenDensity;
					}
				} else 
					footerHeight -= tabSize;

			}
			// Flags a footer taller than one row.
			if(footerHeight > localView.getHeight()) {
				isAddFooterMargin = true;
			}
			this.footerHeight = footerHeight;
			setFooterLayout(footerHeight);
		}
		
		return footerHeight;
	}
	
	TextView textView = null;
	String footerText = "";
	/**
	 * Builds a light gray filler footer of the given height with centered text, hidden while
	 * footerText is empty. footerView keeps it so the next setmHeaderContainer can remove it.
	 */
	private void setFooterLayout(int footHeight){
		LinearLayout view = new LinearLayout(context);
		AbsListView.LayoutParams listLayoutPra = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, footHeight);
		view.setLayoutParams(listLayoutPra);
		view.setBackgroundColor(0xffECECEC);
		
		textView = new TextView(context);
		textView.setTextColor(0xff474747);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.artist_no_data_text_size));
		textView.setGravity(Gravity.CENTER);
		textView.setText(footerText);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		textView.setLayoutParams(layoutParams);
		
		if (footerText.equals("")){
			textView.setVisibility(View.GONE);
		}
		
		addFooterView(view, null, false);
		view.addView(textView);
		footerView = view;
	}
	
	/**
	 * Does nothing until a footer exists. The text is also saved, so a footer rebuilt later starts
	 * with it.
	 */
	public void setFooterViewAddTextView(String txt) {
		if (textView == null) return;
		if (!txt.equals("")){
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}
		((LinearLayout) footerView).removeView(textView);
		((LinearLayout) footerView).addView(textView);
		footerText = txt;
		textView.setText(footerText);
	}
	
	/**
	 * Places the fake tab just below the first header and the action bar; its params must be
	 * FrameLayout params.
	 */
	public void setTabViewTopMargin() {
		View view = getFakeTabView();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = getFirstHeaderHeight() + actionBarHeight;
		view.setLayoutParams(params);
	}
	
	public void setTabLayout(RelativeLayout layout) {
		tabLayout = layout;
		setClickBtnEnable( true );
		// The three divider lines of the tab layout are hidden when it is attached.
		tabLayout.findViewById(R.id.artist_info_header_tab_layout_first_line).setVisibility(View.GONE);
		tabLayout.findViewById(R.id.artist_info_header_tab_layout_second_line).setVisibility(View.GONE);
		tabLayout.findViewById(R.id.artist_info_header_tab_layout_third_line).setVisibility(View.GONE);
	}
	
	
	public View toggleLayout() {
		return getToggleLayout();
	}

	public void setSettingLayoutVisiblity(int vis){
		getHeaderView().findViewById(R.id.music_play_tab_root_layout).setVisibility(vis);
		getHeaderView().findViewById(R.id.music_play_tab_line).setVisibility(vis);
		getFakeTabView().findViewById(R.id.music_play_tab_root_layout).setVisibility(vis);
		getFakeTabView().findViewById(R.id.music_play_tab_line).setVisibility(vis);
	}
	
	/**
	 * Only GONE has an effect, and it makes the setting layout visible; other values change
	 * nothing.
	 */
	public void setGenreLayoutVisiable(int vis){
		if(vis == View.GONE){
			setSettingLayoutVisiblity(View.VISIBLE);
		}
	}
	
	public void setDonwloadListener(View.OnClickListener listener){
		setDownloadListenerForMyMusic(listener);
	}

	
	
	
}
