/*
 * Hosts a set of swipeable child fragments. Subclasses fill tabList before onCreateView runs;
 * onCreateView then inflates the shared layout, builds a TabsChartPagerAdapter over that list, and
 * links the adapter to the PagerSlidingTabStrip and to the host activity's drawer listener. The
 * strip's page callbacks handle touch interception, and when the pager carries the "click" tag
 * they push the visible hint to the current child once scrolling settles. A broadcast receiver is
 * registered in onCreateView and unregistered in onDestroy; it finishes the activity on request.
 * Helper methods show or hide a network-error overlay inside a root view that the caller supplies.
 */
package com.samsung.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.samsung.music.BaseActivity;
import com.samsung.music.FavoriteListActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.TabsChartPagerAdapter;
import com.samsung.music.fragment.mymusic.favorite.FavoriteBaseFragment;
import com.samsung.music.tab.FragmentTabInfo;
import com.samsung.music.tab.PagerSlidingTabStrip;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;
import com.samsung.music.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerFragment extends BasicFragment {
    protected View mContentView;
    protected View notLoginView;
    protected View noDataView;
    protected RelativeLayout contentsArea;
    protected CustomViewPager mViewPager = null;
    protected String mKeyword = "";

    public String mSuggestion = "";
    protected Spinner spinner = null;
    protected boolean isSearchView = true;

    public PagerSlidingTabStrip tabs = null;
    public RelativeLayout tabsLayout = null;
    protected List<FragmentTabInfo> tabList = null;
    public TabsChartPagerAdapter mTabsAdapter = null;

    /**
     * Holds the result of the last setNetWorkErrorView check: true when a network is usable and
     * airplane mode is off.
     */
    protected boolean isOnlineCheck = true;

    /**
     * When true, the pager is pushed below the tab strip by the tab_height dimension. When false,
     * each scroll-state change instead resets the tab layout's scroll to the origin.
     */
    protected boolean isTopMargin = true;

    /**
     * The list is created here so that subclasses can add tabs to it before onCreateView hands it
     * to the adapter.
     */
    public TabsPagerFragment() {
        tabList = new ArrayList<FragmentTabInfo>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.slid_tab_layout, null);
        notLoginView = mContentView.findViewById(R.id.layout_not_login);
        noDataView = mContentView.findViewById(R.id.layout_no_data);

        contentsArea = (RelativeLayout) mContentView.findViewById(R.id.layout_slide_tab_contents);
        tabs = (PagerSlidingTabStrip) mContentView.findViewById(R.id.tabs);
        tabsLayout = (RelativeLayout) mContentView.findViewById(R.id.tabs_layout);

        mViewPager = (CustomViewPager) mContentView.findViewById(R.id.pager);

        // The cast requires the pager to sit in a RelativeLayout. New MATCH_PARENT params are made
        // only when the pager has none.
        RelativeLayout.LayoutParams pagerLayout = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        if (pagerLayout == null) {
            pagerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        if (isTopMargin) {
            pagerLayout.topMargin = (int) getResources().getDimension(R.dimen.tab_height);
        }
        mViewPager.setLayoutParams(pagerLayout);

        // The adapter receives tabList as it stands at this point, so every tab must already be
        // added. A later setTabList does not pass the new list to this adapter.
        mTabsAdapter = new TabsChartPagerAdapter(getActivity(), getActivity()
                .getSupportFragmentManager(), tabList);
        mViewPager.setAdapter(mTabsAdapter);

        // The cast below requires the host activity to be a BaseActivity.
        tabs.setViewPager(mViewPager);
        ((BaseActivity) getActivity()).drawerListenerCustom.setViewPager(mViewPager);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Only in a FavoriteListActivity, this finds each live fragment whose class
                // matches the adapter's item at position. Unless this fragment's arguments set
                // BOOLEAN_EDIT, editing is enabled only when that child has items. The cast
                // assumes every matching child extends FavoriteBaseFragment.
                if (getActivity() != null && getActivity() instanceof FavoriteListActivity) {
                    List<Fragment> fList = getFragmentManager().getFragments();
                    if (fList != null) {
                        for (Fragment f : fList) {
                            if (f != null && f.getClass().equals(mTabsAdapter.getItem(position).getClass())) {
                                if (getArguments().getBoolean("BOOLEAN_EDIT", false) == false) {
                                    boolean isHasItem = ((FavoriteBaseFragment) f).isHasItems();
                                    ((FavoriteListActivity) getActivity()).setEditEnable(isHasItem);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Stops the parent from intercepting touches, so the pager keeps the gesture while
                // its scroll state changes.
                mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                if (!isTopMargin) {
                    tabs.isRefresh = true;
                    tabsLayout.scrollTo(0, 0);
                }

                // State 0 is ViewPager.SCROLL_STATE_IDLE. Once the pager settles, the deferred
                // visible hint is applied and the offscreen limit is raised to the tab count so
                // that all pages stay retained; for example, two tabs give a limit of 2.
                if (state == 0) {
                    setFragmentUserVisible();
                    mViewPager.setOffscreenPageLimit(tabList.size());
                }
            }
        });
        // Listens for the timer broadcast that asks this screen to close, as handled by
        // mCommonReceiver.
        getActivity().registerReceiver(mCommonReceiver,
                new IntentFilter("com.samsung.music.timer.allkill"));

        return mContentView;
    }

    protected void setFragmentUserVisible() {

        // Acts only when a caller has tagged the pager with "click". It then marks the adapter's
        // fragment at the current index as visible to the user.
        if (mViewPager != null && "click".equals(mViewPager.getTag())) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem());
            Fragment fragment = mTabsAdapter.getmFragments().get(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }

            // Clearing the tag makes the hint run once for each click-tagged change.
            mViewPager.setTag("");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // Any exception here is logged rather than propagated.
        if (mCommonReceiver != null) {
            try {
                getActivity().unregisterReceiver(mCommonReceiver);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Works out whether the device is online and hands the result to onNetWorkErrorView, which
     * shows or hides the overlay.
     */
    protected void setNetWorkErrorView(View rootView, View.OnClickListener clickListener) {
        if (SoriUtils.isNetworkUseable(getActivity())
                && !SoriUtils.isAirplaneModeOn(getActivity())) {
            isOnlineCheck = true;

        } else {
            isOnlineCheck = false;
        }
        onNetWorkErrorView(isOnlineCheck, rootView, clickListener);
    }

    /**
     * When isView is true the device is online and the overlay is hidden. When false, the overlay
     * is shown and raised above its siblings, and the restart button, if the layout has one, gets
     * clickListener.
     */
    protected void onNetWorkErrorView(boolean isView, View rootView, View.OnClickListener clickListener) {
        if (isView == false) {
            ViewUtil.setViewVisibilty(rootView.findViewById(R.id.network_error_include_layout),
                    View.VISIBLE);
            rootView.findViewById(R.id.network_error_include_layout).bringToFront();

            Button reStartBtn = (Button) rootView.findViewById(R.id.network_error_layout_restart);
            if (reStartBtn != null) {
                reStartBtn.setOnClickListener(clickListener);
            }
        } else {
            ViewUtil.setViewVisibilty(rootView.findViewById(R.id.network_error_include_layout),
                    View.GONE);
        }
    }

    protected void disableNetWorkErrorView(View rootView) {
        ViewUtil.setViewVisibilty(rootView.findViewById(R.id.network_error_include_layout),
                View.GONE);
    }

    /**
     * Finishes the host activity only when the intent's ACTIVITY_FINISH extra is true. Any other
     * broadcast is ignored.
     */
    BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean isExit = intent.getBooleanExtra("ACTIVITY_FINISH", false);
            if (isExit) {
                getActivity().finish();
            }
        }
    };

    /**
     * Builds the arguments for a tab page; they hold only the UI_TYPE int.
     */
    public Bundle getBundle(int type) {
        Bundle b = new Bundle();
        b.putInt("UI_TYPE", type);
        return b;
    }

    public List<FragmentTabInfo> getTabList() {
        return tabList;
    }

    /**
     * Replaces only this field. Call it before onCreateView for the list to reach the adapter.
     */
    public void setTabList(List<FragmentTabInfo> tabList) {
        this.tabList = tabList;
    }
}
