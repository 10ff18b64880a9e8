/*
 * Shows a paged song chart for a genre, a decade ("generation") or a company, chosen by the TYPE
 * argument and keyed by the CODE argument. onCreateView builds the list through
 * setListViewAdapter, which wires a header spinner, a scroll listener and the adapter and then
 * asks for page 1. requestGenreChart picks the URL for the TYPE and hands the reply to
 * GenreChartMessageListener, which fills the shared songList. The code, pageNum and
 * progress-indicator fields are shared by all these paths. Network failures swap in an error
 * layout whose restart button rebuilds the list from the arguments.
 */
package com.samsung.music.fragment.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.common.Config;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.GenreSongConverter;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.GenreSongInfoEntry;
import com.samsung.music.model.entry.GenreSongsEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

import java.util.ArrayList;
import java.util.List;

public class GenreDetailChartFragment extends MusicSongFragment implements OnBackPressedListener {

    /**
     * Page currently loaded; it is 1 on a fresh load, and the reply listener reads it to decide
     * whether to clear the list.
     */
    private int pageNum = 1;
    /**
     * Songs requested per page.
     */
    private int size = 50;
    private View v;
    protected SoriProgressDialog mDialog = null;
    private ScrollTabPlayControlListView listView = null;
    /**
     * Footer spinner shown while a further page loads; it stays null until getFooterView has run
     * once.
     */
    private ProgressBar progressBar = null;
    /**
     * Key sent in the request URL; for the generation type it is rewritten from the decade base to
     * the selected year.
     */
    private String code = null;

    public GenreDetailChartFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.generation_list_fragment, null);
        mDialog = new SoriProgressDialog(getActivity());
        v = mDialog.createView((ViewGroup) v);

        getArguments().getString("TEXT");

        // When there are no arguments or no CODE, the list is never set up and the bare layout is
        // returned.
        if (getArguments() != null) {
            code = getArguments().getString("CODE");
            if (code != null) {
                setListViewAdapter();
            }
        }

        return v;
    }

    private void setListViewAdapter() {
        listView = (ScrollTabPlayControlListView) v.findViewById(R.id.generation_list_fragment_listview);
        listView.setOnItemClickListener(this);

        // A non-null progressBar means the footer was already added, so a rebuild from the error
        // screen's restart button does not add a second footer.
        if (progressBar == null) {
            listView.addFooterView(getFooterView(), null, false);
        }
        listView.setTopMargin(true);

        int showNum = 0;
        int start = 0;
        String temp = getArguments().getString("TYPE");
        // Turns a decade base into a list of years: CODE "1990" gives start 1991 and end 2000, so
        // 10 years 1991..2000. For start 2010 or later only 4 years are offered, so CODE "2010"
        // gives 2011..2014. The query then begins at start.
        if (temp != null && temp.equals("generation")) {
            start = Integer.parseInt(code) + 1;
            int end = Integer.parseInt(code) + 10;
            if (start >= 2010) {
                end = Integer.parseInt(code) + 4;
            }
            code = String.valueOf(start);
            showNum = end - start + 1;
        }

        // For any other type showNum stays 0, so the spinner gets an empty list.
        List<String> codeList = new ArrayList<String>();
        for (int i = 0; i < showNum; i++) {
            codeList.add(String.valueOf(start + i));
        }
        listView.setSpinnerItemList(codeList);
        if (temp != null && temp.equals("generation")) {
            listView.setClickBtnEnable(true);
        }
        listView.setOnHeaderClickEvent(new ScrollTabPlayControlListView.OnHeaderClickEvent() {

            // Choosing a year in the header restarts at page 1 with the full-screen dialog, so the
            // reply clears the old songs.
            @Override
            public void onHeaderSpinnerSelected(String titleText) {
                code = titleText;
                pageNum = 1;
                requestGenreChart(pageNum, size, code, true);
            }
        });
        ((BaseActivity) getActivity()).getPlayerBottomFragment().setOnScrollListView(listView, new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            /**
             * 상세 페이지 리스트가 스크롤 맨 아래에 닿은 경우 다음 페이지 불러오기
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is within LIST_PRE_LOADING_ITEM_COUNT of the
                // end. Requiring both indicators to be hidden blocks a second request while one is
                // in flight, and pageNum < 2 limits scrolling to a single extra page.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - Config.LIST_PRE_LOADING_ITEM_COUNT
                        && totalItemCount != 0 && progressBar.getVisibility() == View.GONE
                        && mDialog.getProgressBar().getVisibility() == View.GONE
                        && pageNum < 2) {
                    pageNum++;
                    requestGenreChart(pageNum, size, code, false);
                }
            }
        });

        // MiniPlayer 체크뷰 등록
        setMiniPlayerCheckView(listView);

        // A fresh list and adapter on each call. The adapter is only attached to the list once
        // page 1 arrives.
        songList = new ArrayList<>();
        adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart, songList, true);
        requestGenreChart(1, size, code, true);
    }

    private View getFooterView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vFooterView = inflater.inflate(R.layout.common_scroll_footer_layout, null);
        progressBar = (ProgressBar) vFooterView.findViewById(R.id.common_scroll_footer_progress);
        progressBar.setVisibility(View.GONE);
        return vFooterView;
    }

    /**
     * isProgressDialog가 true이면 progress dialog, false이면 footer progress bar 표시
     */
    private void requestGenreChart(int pageNum, int size, String genreCode, boolean isProgressDialog) {

        if (isProgressDialog) {
            mDialog.viewDialog();
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        String url = SoriUtils.getMusicBaseUrl(getActivity()) + "/genre/songs/%s/json?ordertype=listener&size=%s&page=%s";
        url = String.format(url, genreCode, String.valueOf(size), String.valueOf(pageNum));

        String temp = getArguments().getString("TYPE");
        if (temp != null && temp.equals("generation")) {
            url = SoriUtils.getMusicBaseUrl(getActivity()) + "/song/popular/period/json?page=%s&size=%s&country=%s&from=%s&to=%s&ordertype=uniquelistener";
            url = String.format(url, String.valueOf(pageNum), String.valueOf(size), "kr", genreCode, genreCode);
        }
        else if (temp != null && temp.equals("company")) {
            url = SoriUtils.getMusicBaseUrl(getActivity()) + "/company/song/json?companyId=%s&page=%s&size=%s";
            url = String.format(url, genreCode, String.valueOf(pageNum), String.valueOf(size));
        }

        RequestApiBO.requestApiCall(getActivity(), url, new GenreChartMessageListener(isProgressDialog), new GenreSongConverter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Subtracts header rows so the index matches songList. A held song is refused with a toast
        // before the list view's click listener is fetched and used by the superclass.
        if (onMusicListItemClickListener == null && listView != null) {
            int pos = position;
            if (parent instanceof ListView) {
                ListView lv = (ListView) parent;
                pos = position - lv.getHeaderViewsCount();
            }

            if (MusicPlayManager.getInstance().isHoldSong(songList.get(pos))) {
                Toast.makeText(getActivity(), R.string.player_owner_limit3, Toast.LENGTH_SHORT).show();
                return;
            }

            onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
        }

        super.onItemClick(parent, v, position, id);
    }

    /**
     * Errors are logged rather than thrown, because this runs from the network callback.
     */
    private void onNetworkError() {

        try {
            if (v != null) {
                Toast.makeText(getActivity(), R.string.player_need_accept_mobile_network_check,
                        Toast.LENGTH_SHORT).show();
                v.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.generation_list_fragment_listview).setVisibility(View.GONE);
                Button reStartBtn = (Button) v.findViewById(R.id.network_error_layout_restart);
                if (reStartBtn != null) {
                    reStartBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Re-reads CODE because setListViewAdapter has overwritten the field.
                            // Rebuilding from the raw argument avoids applying the decade offset a
                            // second time.
                            if (getArguments() != null) {
                                code = getArguments().getString("CODE");
                                if (code != null) {
                                    pageNum = 1;
                                    setListViewAdapter();
                                }
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Restores the list and hides the error layout after a good reply.
     */
    private void onNetworkComplete() {

        try {
            if (v != null) {
                v.findViewById(R.id.network_error_include_layout).setVisibility(View.GONE);
                v.findViewById(R.id.generation_list_fragment_listview).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public boolean onBackPressed() {

        boolean isConsume = false;

        if (getUserVisibleHint() && listView != null && listView.getPlayControlLayout() != null
                && listView.getPlayControlLayout().getVisibility() == View.VISIBLE) {
            listView.setSelectAllCancel();

            isConsume = true;
        }

        return isConsume;
    }

    /**
     * Carries which indicator the request opened, so the finally block closes the same one.
     */
    class GenreChartMessageListener implements ConnectionListener.BaseMessageListener {

        private boolean isProgressDialog = true;

        public GenreChartMessageListener(boolean isProgressDialog) {
            this.isProgressDialog = isProgressDialog;
        }

        @Override
        public void compleateConnection(BaseMessage message) {
            try {
                GenreSongInfoEntry entry = (GenreSongInfoEntry) message;

                if (entry != null) {
                    onNetworkComplete();

                    GenreSongsEntry songsEntry = entry.getGenreSongsEntry();
                    // Reads the fragment's pageNum, not the request's. A page-1 reply clears the
                    // old rows and attaches the adapter; later pages append.
                    if (pageNum == 1) {
                        songList.clear();
                        listView.setAdapter(adapter);
                    }
                    songList.addAll(songsEntry.getSongEntrys());
                    adapter.notifyDataSetChanged();
                    listView.setAllSelectToggle(0);
                }
                else {
                    onNetworkError();
                }
            } catch (Exception e) {
                // A failed cast or a missing songs entry lands here and shows the error screen.
                onNetworkError();
                Logger.error(e);
            } finally {
                // Runs on success and on failure, so a spinner is never left showing.
                if (isProgressDialog) {
                    mDialog.closeDialog();
                }
                else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

    }
}
