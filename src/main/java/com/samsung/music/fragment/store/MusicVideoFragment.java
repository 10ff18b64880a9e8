/*
 * Shows a paged music-video list loaded from the server, with header controls for the country type
 * and newest-or-popular order, plus pull-to-refresh and infinite scroll. setListViewAdapter builds
 * the list, attaches the listeners and sends the first request. Every request goes through
 * requstMusicVideo, which shows either the full-screen dialog or the footer spinner and hands a
 * MusicVideoMessageListener to RequestApiBO. That listener replaces the list for dialog requests
 * or appends a page for footer requests, then shows either the list or the network-error layout.
 * The scroll listener reads the shared fields pageNum, mType, mIsPopular and isCache, so the
 * header and refresh handlers reset them before requesting.
 */
package com.samsung.music.fragment.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.MusicVideoAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.MusicVideoConverter;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.MusicVideosEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.refresh.custom.PullToRefreshMusicVideoScrollListView;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;
import com.samsung.music.view.scrollhide.ScrollTabMusicVideoListView;

import java.util.ArrayList;

public class MusicVideoFragment extends MusicFragment {
    public final static String MUSIC_VIDEO_TYPE = "MUSIC_VIDEO_TYPE";
    public final static String MUSIC_VIDEO_POPULAR_TYPE = "MUSIC_VIDEO_POPULAR_TYPE";

    /**
     * Pages start at 1. Scroll loading stops once page 5 is reached, so one type holds at most 5 ×
     * 20 = 100 entries.
     */
    private int pageNum = 1;
    private int size = 20;
    /**
     * Sent as the country query value; a header button replaces it with its own type string.
     */
    private String mType = "kr";
    private boolean mIsPopular = false;

    private ScrollTabMusicVideoListView musicVideoListView = null;
    private PullToRefreshMusicVideoScrollListView listView = null;
    /**
     * The full-screen progress overlay, which is also passed to the adapter. The scroll listener
     * reads its visibility to block paging while a full load is in flight.
     */
    private SoriProgressDialog mDialog = null;
    /**
     * The footer spinner, created by getFooterView. Its visibility also marks a page load in
     * flight, which keeps the scroll listener from sending duplicate requests.
     */
    private ProgressBar progressBar = null;

    private ArrayList<MusicVideoEntry> musicVideosEntries = null;
    private MusicVideoAdapter adapter = null;
    /**
     * The cache flag for scroll page loads; pull-to-refresh clears it, and nothing in this class
     * sets it back to true.
     */
    private boolean isCache = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        new GoogleAnalyticsManager(getActivity()).sendView("뮤직비디오");
        v = inflater.inflate(R.layout.fragment_musicvideo, null);
        mDialog = new SoriProgressDialog(getActivity());
        // createView wraps the inflated layout with the dialog's view, and the wrapped root
        // becomes v; later findViewById calls search inside it.
        v = mDialog.createView((ViewGroup) v);
        setListViewAdapter();
        return v;
    }

    private View v;

    private void setListViewAdapter() {
        listView = (PullToRefreshMusicVideoScrollListView) v
                .findViewById(R.id.fragment_musicvideo_listview);
        musicVideoListView = listView.getRefreshableView();
        musicVideoListView.setScrollingCacheEnabled(false);
        musicVideoListView.setTopMargin(true);
        // Because getFooterView assigns progressBar, the footer is added only on the first call;
        // the retry path from onNetworkError runs this method again without adding a second
        // footer.
        if (progressBar == null)
            musicVideoListView.addFooterView(getFooterView(),
                    null, false);
        ((BaseActivity) getActivity()).getPlayerBottomFragment()
                .setOnScrollListView(musicVideoListView, new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView absListView,
                                         int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // when scroll listview, load next page
                        if (firstVisibleItem + visibleItemCount >= totalItemCount - 3) {
                            // This guard skips the load when the list is empty, when either
                            // indicator shows a request in flight, or when page 5 is already
                            // loaded.
                            if ((totalItemCount != 0)
                                    && (progressBar.getVisibility() == View.GONE)
                                    && (mDialog.getProgressBar().getVisibility() == View.GONE)
                                    && pageNum < 5) {
                                pageNum++;
                                requstMusicVideo(pageNum, size, mType, mIsPopular, false, isCache);

                            }

                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView absListView,
                                                     int scrollState) {
                    }
                }, this);
        setMiniPlayerCheckView(musicVideoListView);

        musicVideoListView.setListTitle(
                getString(R.string.title_music_video));

        // A new backing list is created on every call. The adapter holds this same list, so the
        // listener's clear and addAll change what the adapter shows.
        musicVideosEntries = new ArrayList<MusicVideoEntry>();
        adapter = new MusicVideoAdapter(getActivity(),
                R.layout.adapter_musicvideo, musicVideosEntries,
                mDialog, mIsPopular);

        musicVideoListView
                .setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
                    @Override
                    public void onHeaderAdd(View headerView) {
                    }

                });
        musicVideoListView
                .setOnHeaderTowBtnClickListener(new ScrollTabMusicVideoListView.OnHeaderTowBtnClickListener() {
                    @Override
                    public void onHeaderBtnClick(String type) {
                        // A new type restarts at page 1 as a replacing, cached request with the
                        // full-screen dialog.
                        mType = type;
                        pageNum = 1;
                        requstMusicVideo(pageNum, size, mType, mIsPopular, true, true);
                    }

                    @Override
                    public void onHeaderSpinnerSelected(boolean isPopular) {
                        mIsPopular = isPopular;
                        pageNum = 1;
                        requstMusicVideo(pageNum, size, mType, mIsPopular, true, true);
                    }
                });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollTabMusicVideoListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollTabMusicVideoListView> refreshView) {
                // The refresh reloads page 1 without the cache and replaces the list;
                // requstMusicVideo skips the dialog while the wrapper reports that it is
                // refreshing.
                pageNum = 1;
                isCache = false;
                requstMusicVideo(1, size, mType, mIsPopular, true, false);

            }

        });


        pageNum = 1;
        requstMusicVideo(1, size, mType, mIsPopular, true, true);
    }

    private void requstMusicVideo(int page, int size, String type,
                                  boolean isPopular, boolean isProgressDialog, boolean isCache) {

        // Full replacing loads show the dialog; page appends show only the footer spinner. The
        // dialog is suppressed when the pull-to-refresh animation already signals loading.
        if (isProgressDialog && mDialog != null && listView != null
                && !listView.isRefreshing())
            mDialog.viewDialog();
        else if (!isProgressDialog && progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        String realUrl = getApiUrl(page, size, type, isPopular);
        // isProgressDialog travels with the listener so the response knows whether to replace or
        // append, and which indicator to hide.
        RequestApiBO.requestApiCall(getActivity(), realUrl, isCache,
                new MusicVideoMessageListener(isProgressDialog), new MusicVideoConverter());
    }

    class MusicVideoMessageListener implements ConnectionListener.BaseMessageListener {
        private boolean isProgressDialog = true;
        /**
         * Records the type in effect when the request was made, so a reply can be compared with
         * the current mType.
         */
        private String requestType = mType;

        public MusicVideoMessageListener(boolean isProgressDialog) {
            this.isProgressDialog = isProgressDialog;
        }

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            try {

                if (isProgressDialog)
                    mDialog.closeDialog();
                else
                    progressBar.setVisibility(View.GONE);
                // Stale appends are dropped. For example, if the user scrolls on "kr" and then
                // picks another type before the page arrives, the old page is discarded. Replacing
                // replies are not filtered.
                if (!isProgressDialog && !requestType.equals(mType))
                    return;

                MusicVideosEntry musicVideosEntry = (MusicVideosEntry) aBaseMessage;
                ResultEntry resultEntry = musicVideosEntry.getResultEntry();

                // An error code of "-1" in the result switches to the network-error layout and
                // keeps the current entries.
                if (resultEntry.getErrorCode().equals("-1")) {
                    onNetworkError();
                } else {
                    // A replacing load clears the old entries and attaches the adapter again
                    // through the pull-to-refresh wrapper before the new page is added.
                    if (isProgressDialog) {
                        musicVideosEntries.clear();
                        listView.setAdapter(adapter);
                    }
                    onNetworkComplete();
                    musicVideosEntries.addAll(musicVideosEntry
                            .getListMusicVideo());
                    musicVideoListView.setDefaultBanner(musicVideosEntry.getDefaultBanner());
                    // Ranking display follows mIsPopular at the time the reply arrives, not when
                    // the request was sent.
                    adapter.setRanking(mIsPopular);
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                // A failed cast or a missing result entry also lands here and shows the error
                // layout.
                onNetworkError();
                Logger.error(e);

            } finally {
                // Runs even after the stale-reply return, so the refresh animation always ends.
                listView.onRefreshComplete();
            }
        }

    }

    /**
     * Inflates the footer row and hides its spinner; the spinner becomes visible only while a page
     * append is in flight.
     */
    private View getFooterView() {
        View view = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.common_scroll_footer_layout, null);
        progressBar = (ProgressBar) view
                .findViewById(R.id.common_scroll_footer_progress);
        progressBar.setVisibility(View.GONE);
        return view;
    }

    /**
     * Builds the request from the base URL, choosing the newest or popular path by isPopular. For
     * example, page 2, size 20, type "kr" and not popular give the newest path with
     * page=2&size=20&country=kr&type=json.
     */
    private String getApiUrl(int page, int size, String type, boolean isPopular) {

        String url = String.format("%s", SoriUtils.getMusicBaseUrl(getActivity()));

        String apiUrl = "/newmusic/musicvideo/newest/?page=%s&size=%s&country=%s&type=json";
        if (isPopular)
            apiUrl = "/mvideo/musicvideo/popular/json/?page=%s&size=%s&country=%s&type=json";
        if (isPopular)
            return String.format(url + apiUrl, Integer.toString(page),
                    Integer.toString(size), type);
        else
            return String.format(url + apiUrl, Integer.toString(page),
                    Integer.toString(size), type);
    }

    /**
     * Shows a toast, reveals the error layout and hides the list. The restart button then reruns
     * setListViewAdapter, which makes a new entry list and adapter and requests page 1 again.
     */
    private void onNetworkError() {
        try {
            if (v != null) {
                Toast.makeText(getActivity(),R.string.player_need_accept_mobile_network_check,Toast.LENGTH_SHORT).show();
                v.findViewById(R.id.network_error_include_layout)
                        .setVisibility(View.VISIBLE);
                v.findViewById(R.id.fragment_musicvideo_listview).setVisibility(
                        View.GONE);
                Button reStartBtn = (Button) v
                        .findViewById(R.id.network_error_layout_restart);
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
     * Reverses onNetworkError's visibility changes once a response succeeds.
     */
    private void onNetworkComplete() {
        try {
            if (v != null) {
                v.findViewById(R.id.network_error_include_layout)
                        .setVisibility(View.GONE);
                v.findViewById(R.id.fragment_musicvideo_listview).setVisibility(
                        View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(e);

        }
    }

}
