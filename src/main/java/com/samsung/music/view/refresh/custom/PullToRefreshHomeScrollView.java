package com.samsung.music.view.refresh.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.scrollhide.ScrollChangeScrollView;

/**
 * Pull-to-refresh around the home screen's scroll view. Views declared inside it in a layout are
 * moved into the scroll view. Once the content has scrolled more than a tab height, the action
 * bar shows the list title; back at the top it shows the default title again.
 */
public class PullToRefreshHomeScrollView extends PullToRefreshBase<ScrollChangeScrollView> {

	private String listTitle = null;

	public PullToRefreshHomeScrollView(Context context) {
		super(context);
	}

	public PullToRefreshHomeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollChangeScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollChangeScrollView scrollView = new ScrollChangeScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				updateActionBarTitle(t);
			}
		};
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header (if any) and the scroll view were added first; the rest came from the layout.
		int first = indexOfChild(mRefreshableView) + 1;
		if (getChildCount() <= first) {
			return;
		}
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		while (getChildCount() > first) {
			View child = getChildAt(first);
			removeViewAt(first);
			content.addView(child);
		}
		mRefreshableView.addView(content);
	}

	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}

	private void updateActionBarTitle(int scrollY) {
		if (listTitle == null || !(getContext() instanceof Activity)) {
			return;
		}
		TextView title = (TextView) ((Activity) getContext()).findViewById(R.id.iv_action_title_img);
		if (title != null) {
			boolean scrolled = scrollY > getResources().getDimension(R.dimen.tab_height);
			title.setText(scrolled ? listTitle : getContext().getString(R.string.action_bar_title));
		}
	}
}
