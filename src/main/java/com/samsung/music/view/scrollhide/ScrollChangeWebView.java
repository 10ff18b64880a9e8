/*
 * Slides a tab strip layout out of view as this web view scrolls down and back in as it scrolls
 * up. overScrollBy compares each scrollY with the previous one and sends an up or down message
 * carrying the difference. The handler finds the tab layout in the first TabsPagerFragment it
 * meets and keeps an offset clamped between minus the layout height and zero. It scrolls the
 * layout by that offset and changes the action bar title when the offset reaches either limit. A
 * listener, if set, also receives every overScrollBy call.
 */
package com.samsung.music.view.scrollhide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.fragment.TabsPagerFragment;
import com.samsung.music.tab.PagerSlidingTabStrip;

public class ScrollChangeWebView extends WebView {
	/**
	 * Title shown once the tabs are fully hidden; while it is null, the action bar title is never
	 * changed.
	 */
	private String listTitle = null;
	private TextView actionbarTitle = null;
	private int beforeScrollY = 0;
	private OnOverScrollByListener onOverScrollByListener = null;
	private boolean isTabScroll = true;
	
	public interface OnOverScrollByListener {
		public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
				int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
				boolean isTouchEvent);
	}
	
	public ScrollChangeWebView(Context context) {
		super(context);
	}
	  
	public ScrollChangeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	  
	public ScrollChangeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	  
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
    		int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
    		boolean isTouchEvent) {
		// The listener's return value is ignored; the result always comes from the framework's own
		// handling.
		boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

		if (onOverScrollByListener != null) {
			onOverScrollByListener.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
		}
		
		if (isTabScroll) {
			// A larger scrollY means the user scrolled down, and arg1 is then negative: 100 then
			// 130 gives -30. Any other non-negative position within range, including no change, is
			// sent as an up event.
			if (scrollY >= 0 && beforeScrollY < scrollY) {
				Message msg = Message.obtain();

				msg.what = SCROLL_DOWN_EVENT;
				msg.arg1 = beforeScrollY - scrollY;

				// The message is handled on the looper of the thread that created the view, after
				// this call returns.
				handler.sendMessage(msg);
			} else if (scrollY >= 0 && scrollY <= scrollRangeY) {
				Message msg = Message.obtain();

				msg.what = SCROLL_UP_EVENT;
				msg.arg1 = beforeScrollY - scrollY;

				handler.sendMessage(msg);
			}
			
			beforeScrollY = scrollY;
		}

		return returnValue;
	}
	
	final private int SCROLL_UP_EVENT = 0;
	final private int SCROLL_DOWN_EVENT = 1;

	private RelativeLayout pagerSlidingTabStripLayout = null;
	private PagerSlidingTabStrip pagerSlidingTabStrip = null;
	private int pagerSlidingTabHeight = 0;
	private int downScrollTopMargin = 0;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Until a TabsPagerFragment exists, every message repeats this search and moves
			// nothing; the context must be a FragmentActivity and a BaseActivity or the casts
			// throw.
			if (pagerSlidingTabStripLayout == null) {
				for (int i=0; i<((FragmentActivity)getContext()).getSupportFragmentManager().getFragments().size(); i++) {
					if (((FragmentActivity)getContext()).getSupportFragmentManager().getFragments().get(i) instanceof TabsPagerFragment) {
						TabsPagerFragment storeFragment = (TabsPagerFragment)((FragmentActivity)getContext()).getSupportFragmentManager().getFragments().get(i);

						pagerSlidingTabStripLayout = storeFragment.tabsLayout;
						pagerSlidingTabStrip = storeFragment.tabs;
						pagerSlidingTabHeight = pagerSlidingTabStripLayout.getHeight();
						break;
					}
				}
			}

			if (actionbarTitle == null) actionbarTitle = ((BaseActivity)getContext()).actionBarTitleView;

			if (msg.what == SCROLL_UP_EVENT) {
				if (pagerSlidingTabStripLayout != null) {
					// Scrolling up raises the offset toward zero; at zero it is clamped and the
					// default title comes back.
					downScrollTopMargin += Math.abs(msg.arg1);
					if (downScrollTopMargin >= 0) {
						downScrollTopMargin = 0;
						if (actionbarTitle != null && listTitle != null) {
							actionbarTitle.setText(getContext().getString(R.string.action_bar_title));
						}
					}
				}
			} else if (msg.what == SCROLL_DOWN_EVENT) {
				if (pagerSlidingTabStripLayout != null && msg.arg2 != 1) {
					// Example with a tab height of 48: offsets go 0, -30, then -60, which is
					// clamped to -48, and the list title is shown.
					downScrollTopMargin -= Math.abs(msg.arg1);
					if (downScrollTopMargin <= -pagerSlidingTabHeight) {
						downScrollTopMargin = -pagerSlidingTabHeight;
						if (actionbarTitle != null && listTitle != null) {
							actionbarTitle.setText(getListTitle());
						}
					}
				}
			}

			if (pagerSlidingTabStripLayout != null) {
				// 리스트 새로고침 시 좌표 0
				if(pagerSlidingTabStrip.isRefresh) {
					downScrollTopMargin = 0;
					pagerSlidingTabStrip.isRefresh = false;
				}
				
				// Scrolling the layout's content by the positive offset moves the tabs up out of
				// sight; 0 shows them fully.
				pagerSlidingTabStripLayout.scrollTo(0, -downScrollTopMargin);
			}
		}
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public OnOverScrollByListener getOnOverScrollByListener() {
		return onOverScrollByListener;
	}

	public void setOnOverScrollByListener(OnOverScrollByListener onOverScrollByListener) {
		this.onOverScrollByListener = onOverScrollByListener;
	}

	public String getListTitle() {
		return listTitle;
	}

	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}
	
	public boolean isTabScroll() {
		return isTabScroll;
	}

	/**
	 * While this is off, beforeScrollY is not updated, so the first event after it is turned back
	 * on is measured from the old position.
	 */
	public void setTabScroll(boolean isTabScroll) {
		this.isTabScroll = isTabScroll;
	}
}
