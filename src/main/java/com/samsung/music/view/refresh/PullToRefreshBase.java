package com.samsung.music.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.music.R;
import com.samsung.music.view.refresh.internal.OnPullToRefreshHeader;

/**
 * Pull-to-refresh around one scrollable view (getRefreshableView). When that view is at its top,
 * dragging down opens an indicator header by half the finger distance; releasing past the
 * header's full height starts a refresh and calls the listener once, releasing earlier closes it.
 * The header stays open until onRefreshComplete. Lists take the header into their own header
 * (OnPullToRefreshHeader) above a tab-height spacer; other views get it above them.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements OnPullToRefreshHeader {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final LinearLayout header;
	private final TextView headerLabel;
	private final ProgressBar headerProgress;
	private final int refreshHeight;
	private final int touchSlop;
	private OnRefreshListener<T> onRefreshListener = null;
	private boolean refreshing = false;
	private boolean pulling = false;
	private float downY = 0;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshHeight = Math.round(60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerLabel = new TextView(context);
		header.addView(headerProgress);
		header.addView(headerLabel);

		mRefreshableView = createRefreshableView(context, attrs);
		// A list asks for the header itself (setOnPullToRefreshHeaderView) when it builds its own.
		if (!(mRefreshableView instanceof AbsListView)) {
			addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		}
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Closes the header after a refresh; harmless when none is running. */
	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	@Override
	public View setOnPullToRefreshHeaderView() {
		LinearLayout holder = new LinearLayout(getContext());
		holder.setOrientation(VERTICAL);
		if (header.getParent() != null) {
			((ViewGroup) header.getParent()).removeView(header);
		}
		holder.addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The list gives its fake tab the same spacer, so rows start below the tab strip.
		holder.addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.tab_height)));
		return holder;
	}

	/** True when the refreshable view shows its very top. */
	protected boolean isReadyForPull() {
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			View first = list.getChildAt(0);
			return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
		}
		return mRefreshableView.getScrollY() <= 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getY() - downY > touchSlop && isReadyForPull()) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!pulling && event.getY() - downY > touchSlop && isReadyForPull()) {
				pulling = true;
			}
			if (pulling) {
				int distance = (int) Math.max(0, (event.getY() - downY) / 2);
				setHeaderHeight(Math.min(distance, refreshHeight * 2));
				headerLabel.setText(distance >= refreshHeight ? "\u2191" : "\u2193");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				int opened = header.getLayoutParams().height;
				if (event.getAction() == MotionEvent.ACTION_UP && opened >= refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void startRefresh() {
		refreshing = true;
		setHeaderHeight(refreshHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			header.setLayoutParams(lp);
		}
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		headerLabel.setVisibility(refreshing ? View.GONE : View.VISIBLE);
	}
}
