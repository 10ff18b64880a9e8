/*
 * Shows a song chart in a pull-to-refresh list and lets the user switch between realtime, daily
 * and weekly charts from a header spinner. onCreateView inflates the layout, wraps it in the
 * progress dialog's view and calls setListViewAdapter, which wires the list and sends the first
 * request. makeChartRequest builds the URL through makeChartUrl, saves the chosen type to
 * preferences and sends the API call. MusicChartMessageListener then refills the shared songList
 * and rebuilds the adapter, or shows an error layout whose restart button runs setListViewAdapter
 * again.
 */
package com.samsung.music.fragment.store;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.PopularChartConverter;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.refresh.custom.PullToRefreshScrollListView;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

import java.util.ArrayList;

public class MusicChartFragment extends MusicSongFragment implements OnBackPressedListener {
    public static final String MUSIC_CHART_TYPE = "MUSIC_CHART_TYPE";
    public static final String VIEW_SETTING_TYPE = "VIEW_SETTING_TYPE";
    private View v = null;
    // 0: realtime, 2: daily, 3: weekly
    private int chartType = SoriUIConstants.TYPE_SONG_REAL;
    /**
     * Paging values for every request; nothing shown here changes them, so each call asks for page
     * 1 with 100 songs.
     */
    private int mPage = 1;
    private int mCount = 100;
    /**
     * Set from outside this class; it is checked in the response's finally block and cleared once
     * playback of the loaded list is started.
     */
    public boolean isHomePlay = false;
    @SuppressWarnings("unused")
    private String TAG = "MusicChartFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleAnalyticsManager googleAnalyticsManager = new GoogleAnalyticsManager(getActivity());
        googleAnalyticsManager.sendView("인기차트");
        // The inflated view is reassigned on the next line, because createView returns the
        // wrapping view that later findViewById calls must search.
        v = inflater.inflate(R.layout.fragment_dailychart, null);
        mDialog = new SoriProgressDialog(getActivity());
        v = mDialog.createView((ViewGroup) v);
        // Each new view starts with an empty list; the response handler clears and refills this
        // same list before building an adapter over it.
        songList = new ArrayList<>();
        setListViewAdapter();
        return v;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rewires the list and sends a new chart request with cache allowed, keeping the current
        // chartType.
        setListViewAdapter();
    }

    /**
     * Registers the refresh callback and makes the initial load. A pull-to-refresh first unchecks
     * all rows and reports the empty selection with index 0, then refetches with isCache false so
     * the cache is bypassed, while the initial load passes true.
     */
    private void setListViewAdapter() {
        pullToRefreshScrollListView = ((PullToRefreshScrollListView) v.findViewById(R.id.lv_chart));
        pullToRefreshScrollListView.setOnItemClickListener(this);
        pullToRefreshScrollListView.getRefreshableView().setTopMargin(true);
        pullToRefreshScrollListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollTabPlayControlListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollTabPlayControlListView> refreshView) {

                if (pullToRefreshScrollListView.getRefreshableView().getOnMusicListItemClickListener() != null) {
                    pullToRefreshScrollListView.getRefreshableView().getOnMusicListItemClickListener()
                            .onMusicListItemClick(pullToRefreshScrollListView.getRefreshableView().doAllCheckList(false), 0);
                }
                makeChartRequest(mPage, mCount, chartType, false);
            }
        });

        makeChartRequest(mPage, mCount, chartType, true);
    }

    /**
     * Returns null when type matches none of the three chart constants, and always stores type
     * into chartType as a side effect. Example: page 1, count 100, TYPE_SONG_DAY gives the base
     * URL plus "/charts/songs/daily/json?page=1&size=100".
     */
    private String makeChartUrl(int page, int count, int type) {

        String url = null;
        if (type == SoriUIConstants.TYPE_SONG_REAL) {
            url = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/songs/realtime/json?page=%s&size=%s", page + "", count + "");
        } else if (type == SoriUIConstants.TYPE_SONG_DAY) {

            url = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/songs/daily/json?page=%s&size=%s", page + "", count + "");
        } else if (type == SoriUIConstants.TYPE_SONG_WEEK) {

            url = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/charts/songs/weekly/json?page=%s&size=%s", page + "", count + "");
        }
        chartType = type;
        return url;
    }

    private void makeChartRequest(int page, int count, int type, boolean isCache) {
        // One-time setup that runs while the field is still null: it copies the list's own item
        // listener into the field and installs the header callbacks and mini-player hooks.
        if (onMusicListItemClickListener == null && pullToRefreshScrollListView != null) {
            onMusicListItemClickListener = pullToRefreshScrollListView.getRefreshableView().getOnMusicListItemClickListener();
            pullToRefreshScrollListView.getRefreshableView().setClickBtnEnable(true);
            ((BaseActivity) getActivity()).getPlayerBottomFragment().setOnScrollListView(pullToRefreshScrollListView.getRefreshableView(), null, this);
            setMiniPlayerCheckView(pullToRefreshScrollListView.getRefreshableView());

            pullToRefreshScrollListView.getRefreshableView().setListTitle(getString(R.string.chart_like));
            pullToRefreshScrollListView.getRefreshableView().setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {

                @Override
                public void onHeaderAdd(View v) {

                }
            });

            pullToRefreshScrollListView.getRefreshableView().setOnHeaderClickEvent(new ScrollTabPlayControlListView.OnHeaderClickEvent() {

                @Override
                public void onHeaderSpinnerSelected(String valueString) {
                    // The spinner label is matched against string resources; an unmatched label
                    // leaves chartType unchanged, and the chart is reloaded either way.
                    if (valueString.equals(getString(R.string.home_text_0003))) {
                        chartType = SoriUIConstants.TYPE_SONG_REAL;

                    } else if (valueString.equals(getString(R.string.home_text_0004))) {
                        chartType = SoriUIConstants.TYPE_SONG_DAY;

                    } else if (valueString.equals(getString(R.string.home_text_0005))) {
                        chartType = SoriUIConstants.TYPE_SONG_WEEK;
                    }

                    makeChartRequest(mPage, mCount, chartType, true);

                }

            });
        }
        // Before each load, reports the currently checked songs to the listener with index 0 so
        // the selection state is refreshed.
        if (onMusicListItemClickListener != null) {
            onMusicListItemClickListener.onMusicListItemClick(getCheckSongEntrys(getCheckedIdList()), 0);
        }

        // The dialog is shown only for non-pull loads, since a pull-to-refresh already shows its
        // own indicator.
        if (pullToRefreshScrollListView != null && !pullToRefreshScrollListView.isRefreshing()) {
            mDialog.viewDialog();
        }

        String realUrl = makeChartUrl(page, count, type);
        // Persists the chosen type under MUSIC_CHART_TYPE in the VIEW_SETTING_TYPE preference
        // file.
        new SharedPrefrenceManager(getActivity(), VIEW_SETTING_TYPE).savePref(MUSIC_CHART_TYPE, type);

        // the realtime chart is cached for a much shorter time than the others
        if (type == SoriUIConstants.TYPE_SONG_REAL) {
            RequestApiBO.requestApiCall(getActivity(), realUrl, isCache, 2, new MusicChartMessageListener(),
                    new PopularChartConverter());
        } else {
            RequestApiBO.requestApiCall(getActivity(), realUrl, isCache, 360, new MusicChartMessageListener(),
                    new PopularChartConverter());
        }
    }

    /**
     * Receives the parsed response; every outcome, including a thrown exception, ends in the
     * finally block that closes the dialog and stops the refresh animation.
     */
    private class MusicChartMessageListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            int i;
            try {
                // A response of another type throws here, and the catch treats that as a network
                // error.
                SongsEntry songsEntry = (SongsEntry) aBaseMessage;
                if (songsEntry != null) {
                    ResultEntry resultEntry = songsEntry.getResultEntry();
                    // An error code of "-1" counts as a failure and shows the error layout instead
                    // of the list.
                    if (resultEntry.getErrorCode().equals("-1")) {
                        onNetworkError();
                        return;
                    }
                    onNetworkComplete();
                    songList.clear();
                    songList.addAll(songsEntry.getSongEntrys());
                    // A new adapter is built on every successful load rather than notifying the
                    // old one.
                    adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart, songList, true);
                    pullToRefreshScrollListView.setAdapter(adapter);

                } else {
                    onNetworkError();
                }

            } catch (Exception e) {
                Logger.error(e);
                onNetworkError();
            } finally {
                if (mDialog != null) {
                    mDialog.closeDialog();
                }
                pullToRefreshScrollListView.onRefreshComplete();
                if (isHomePlay) {
                    if (getActivity() != null && getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().getFragments() != null) {
                        // Closes the progress dialog of any HomeFragment currently attached, since
                        // that screen is waiting on this load to start playback.
                        for (i = 0; i < getActivity().getSupportFragmentManager().getFragments().size(); i++) {
                            if (getActivity().getSupportFragmentManager().getFragments().get(i) instanceof HomeFragment) {
                                HomeFragment fragment = (HomeFragment) getActivity().getSupportFragmentManager().getFragments().get(i);
                                fragment.mDialog.closeDialog();
                            }
                        }

                        // Hands the whole loaded list to the player in ADD_PLAY mode, then clears
                        // the flag so later loads do not start playback again.
                        MusicPlayManager.getInstance().startPlay(getActivity(), songList, MusicPlayManager.ADD_PLAY);
                        isHomePlay = false;
                    }
                }
            }

        }

    }

    /**
     * Shows a toast, hides the list behind the error layout and makes the restart button rerun the
     * full setup and request. Any exception while doing so is only logged.
     */
    private void onNetworkError() {
        try {
            if (v != null) {
                Toast.makeText(getActivity(), R.string.player_need_accept_mobile_network_check, Toast.LENGTH_SHORT).show();
                v.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.lv_chart).setVisibility(View.GONE);
                Button reStartBtn = ((Button) v.findViewById(R.id.network_error_layout_restart));

                if (reStartBtn != null) {
                    reStartBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setListViewAdapter();
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Reverses onNetworkError's visibility change so the list shows again after a good response.
     */
    private void onNetworkComplete() {
        try {
            if (v != null) {
                v.findViewById(R.id.network_error_include_layout).setVisibility(View.GONE);
                v.findViewById(R.id.lv_chart).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean isProcessed = false;
        // The back press is consumed only when this fragment is visible and the play control bar
        // is showing; it then cancels the select-all state, otherwise false lets the activity
        // handle it.
        if (getUserVisibleHint() && pullToRefreshScrollListView != null && pullToRefreshScrollListView.getRefreshableView() != null
                && pullToRefreshScrollListView.getRefreshableView().getPlayControlLayout() != null
                && pullToRefreshScrollListView.getRefreshableView().getPlayControlLayout().getVisibility() == View.VISIBLE) {
            pullToRefreshScrollListView.getRefreshableView().setSelectAllCancel();
            isProcessed = true;
        }
        return isProcessed;
    }

    /**
     * Returns the last type set by makeChartUrl or by the spinner callback.
     */
    public int getChartType() {
        return chartType;
    }
}
