/*
 * Base fragment that binds to the music player service from onStart until onStop. It exposes the
 * bound IMusicPlayer through mService and calls the onStartServiceConnection hook once the binder
 * arrives. It also runs a bottom paging bar that is inflated lazily into a host RelativeLayout and
 * shows a current count and a total count. Finally, it remembers one ListView, ScrollView or
 * WebView per fragment and, based on that view's tag, asks the BaseActivity to move its mini
 * player layout up or down. When a TabsPagerFragment is among the activity's fragments, most of
 * that positioning waits until setUserVisibleHint reports that the fragment is visible.
 */
package com.samsung.music.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.ViewUtil;

public class BasicFragment extends Fragment {

	/**
	 * Null until the service connection delivers a binder, and null again after a disconnect.
	 */
	public IMusicPlayer mService;
	public ServiceUtil.ServiceToken mToken;
	protected LayoutInflater inflater;
	private View view;
	protected RelativeLayout pullPageButton;

	private RelativeLayout.LayoutParams layoutParams;

	/**
	 * If the bar is already inflated, it is attached to the new host. Otherwise it is inflated
	 * hidden with counts of 0. The host must be set here before the first setPullPage call,
	 * because first inflation adds the bar to mTotalView.
	 */
	public void setPullPageAddView(RelativeLayout mTotalView, RelativeLayout.LayoutParams layoutParams) {
		this.mTotalView = mTotalView;
		this.layoutParams = layoutParams;
		if (view != null) {
			this.mTotalView.addView(view, layoutParams);
		} else {
			setPullPage(false, 0, 0);
		}
	}

	private TextView vNowSize, vTotalSize;
	/**
	 * Format for the total label. A total of 25 gives "/25)".
	 */
	private String mTotalValue = "/%s)";
	private RelativeLayout mTotalView;

	public void setPullPage(boolean isVisible, int nowSize, int mTotalSize) {
		// A null inflater marks that the bar has not been inflated yet. First inflation needs an
		// attached activity and a non-null mTotalView. The bar is added only to an empty host so
		// that it is not attached twice.
		if (inflater == null) {
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.inc_bottom_page_view, null);
			pullPageButton = (RelativeLayout) view.findViewById(R.id.bottom_pulls);
			if (mTotalView.getChildCount() < 1)
				mTotalView.addView(view, layoutParams);
		}
		// Counts are updated even when the bar is being hidden.
		setPullPageCount(nowSize, mTotalSize);
		if (mTotalView != null) {
			// The bar and its host are shown or hidden together.
			if (isVisible) {
				ViewUtil.setViewVisibilty(view, View.VISIBLE);
				mTotalView.setVisibility(View.VISIBLE);
			} else {
				ViewUtil.setViewVisibilty(view, View.GONE);
				mTotalView.setVisibility(View.GONE);
			}
		}
	}

	private void setPullPageCount(int nowSize, int mTotalSize) {
		if (view != null) {
			// The two labels are looked up once and then reused.
			if (vNowSize == null || vTotalSize == null) {
				vNowSize = (TextView) view.findViewById(R.id.tv_1);
				vTotalSize = (TextView) view.findViewById(R.id.tv_2);
			}
			// With nowSize 10 and mTotalSize 25, the labels read "10" and "/25)".
			vNowSize.setText(String.valueOf(nowSize));
			vTotalSize.setText(String.format(mTotalValue, String.valueOf(mTotalSize)));
		}
	}

	public void onStartServiceConnection() {

	}

	public void onStartServiceDisconnected() {

	}

	public void onStartDownloadServiceConnection() {

	}

	@Override
	public void onStart() {
		// The token returned here is released in onStop, so each start is paired with one unbind.
		mToken = ServiceUtil.bindToService(getActivity(), srvConn);
		super.onStart();
	}

	@Override
	public void onStop() {
		ServiceUtil.unbindFromService(mToken);
		super.onStop();
	}

	public static String PLAY_IN_SONG_POPULAR_CHART = "PLAY_POPULAR_CHART_SONG";

	public ServiceConnection srvConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The binder is converted to IMusicPlayer before the hook runs, so subclasses can use
			// mService inside onStartServiceConnection.
			mService = IMusicPlayer.Stub.asInterface(service);
			onStartServiceConnection();
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the fragment becomes visible, it resets the shared action bar title and reapplies
		// mini player positioning for whichever views were registered. Each overload skips a null
		// view.
		if (isVisibleToUser && getActivity() != null) {
			if (((BaseActivity) getActivity()).actionBarTitleView != null) {
				((BaseActivity) getActivity()).actionBarTitleView.setText(getString(R.string.action_bar_title));
			}
			setMiniPlayerVisible(miniPlayerCheckListView);
			setMiniPlayerVisible(miniPlayerCheckScrollView);
			setMiniPlayerVisible(miniPlayerCheckWebView);
		}
	}

	protected void setMiniPlayerVisible(ListView listView) {
		FragmentActivity fragActivity = getActivity();

		if (listView != null) {
			if (fragActivity != null) {
				// The tag is compared with the boxed Integer 2 or 1, so a tag of another type,
				// such as the String "2", matches neither. Any other tag leaves the layout as it
				// is. Only this overload also registers the list with the activity.
				if (listView.getTag() != null && listView.getTag().equals(2)) {
					((BaseActivity) fragActivity).setScrollMiniPlayerLayoutUp();
				} else if (listView.getTag() != null && listView.getTag().equals(1)) {
					((BaseActivity) fragActivity).setScrollMiniPlayerLayoutDown();
				}
				((BaseActivity) fragActivity).setMiniPlayerCheckListView(listView);
			}
		}
	}

	protected void setMiniPlayerVisible(ScrollView scrollView) {
		FragmentActivity fragActivity = getActivity();

		if (scrollView == null)
			return;

		if (fragActivity != null) {
			if (scrollView.getTag() != null && scrollView.getTag().equals(2)) {
				((BaseActivity) fragActivity).setScrollMiniPlayerLayoutUp();
			} else if (scrollView.getTag() != null && scrollView.getTag().equals(1)) {
				((BaseActivity) fragActivity).setScrollMiniPlayerLayoutDown();
			}
		}

	}

	protected void setMiniPlayerVisible(WebView scrollView) {
		FragmentActivity fragActivity = getActivity();

		if (scrollView == null)
			return;

		if (fragActivity != null) {
			if (scrollView.getTag() != null && scrollView.getTag().equals(2)) {
				((BaseActivity) fragActivity).setScrollMiniPlayerLayoutUp();
			} else if (scrollView.getTag() != null && scrollView.getTag().equals(1)) {
				((BaseActivity) fragActivity).setScrollMiniPlayerLayoutDown();
			}
		}

	}

	/**
	 * Set through setMiniPlayerCheckView and reused by setUserVisibleHint.
	 */
	private ListView miniPlayerCheckListView = null;

	public ListView getMiniPlayerCheckListView() {
		return miniPlayerCheckListView;
	}

	/**
	 * The list is always stored. Inside a tabbed pager, it is applied now only if the activity has
	 * no list registered yet and this fragment is visible to the user. Otherwise it waits for
	 * setUserVisibleHint. Without a tabbed pager it is applied at once, which does nothing when no
	 * activity is attached.
	 */
	public void setMiniPlayerCheckView(ListView listView) {
		Logger.e("", "fragment : " + this.getClass().getName());
		this.miniPlayerCheckListView = listView;

		if (getActivity() != null) {
			for (int i = 0; i < getActivity().getSupportFragmentManager().getFragments().size(); i++) {
				if (getActivity().getSupportFragmentManager().getFragments().get(i) instanceof TabsPagerFragment) {
					if (((BaseActivity) getActivity()).getMiniPlayerCheckListView() == null && getUserVisibleHint())
						setMiniPlayerVisible(listView);
					return;
				}
			}
		}
		setMiniPlayerVisible(listView);
	}

	private ScrollView miniPlayerCheckScrollView = null;

	public ScrollView getMiniPlayerCheckScrollView() {
		return miniPlayerCheckScrollView;
	}

	private WebView miniPlayerCheckWebView = null;

	/**
	 * Inside a tabbed pager, the scroll view is only stored. Its positioning then happens from
	 * setUserVisibleHint when this page is shown.
	 */
	public void setMiniPlayerCheckView(ScrollView scrollView) {
		this.miniPlayerCheckScrollView = scrollView;

		if (getActivity() != null) {
			for (int i = 0; i < getActivity().getSupportFragmentManager().getFragments().size(); i++) {
				if (getActivity().getSupportFragmentManager().getFragments().get(i) instanceof TabsPagerFragment) {
					return;
				}
			}
		}

		setMiniPlayerVisible(scrollView);
	}

	/**
	 * Same deferral as the ScrollView variant, applied to a WebView.
	 */
	public void setMiniPlayerCheckView(WebView webView) {
		this.miniPlayerCheckWebView = webView;

		if (getActivity() != null) {
			for (int i = 0; i < getActivity().getSupportFragmentManager().getFragments().size(); i++) {
				if (getActivity().getSupportFragmentManager().getFragments().get(i) instanceof TabsPagerFragment) {
					return;
				}
			}
		}

		setMiniPlayerVisible(webView);
	}

}
