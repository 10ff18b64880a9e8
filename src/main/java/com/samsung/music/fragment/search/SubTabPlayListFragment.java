/*
 * Shows playlist search results for a keyword and loads them a page at a time. onCreateView reads
 * the keyword from the arguments and calls setListViewAdapter, which requests one page of 20
 * results. PlayListSocialSearchResultListener appends each returned page to mSocialPlayListDatas,
 * builds or refreshes the adapter, and records the server total once. Both scroll handlers request
 * the next page when the end of the list shows, and isPageWork blocks a new request while one is
 * pending. A row click passes its position to iSongPopUpListener, which opens
 * PlaylistDetailActivity in list mode; in full-play mode it fetches the playlist's songs and
 * KidForSongInfoListener starts playback.
 */
package com.samsung.music.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.PlaylistDetailActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.search.SubTabPlayListsAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.FavoriteListConverter;
import com.samsung.music.converter.SongResultConverter;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.MyCollectionListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own row click listener, set in onCreateView, and carries its own onScroll paging
 * logic alongside scrollListener.
 */
public class SubTabPlayListFragment extends MusicFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
    //플레이 리스트 즉시 실행 모드
    public final static int SORI_SONG_FULL_PLAY_TYPE = 1000;
    //플레이 리스트 리스팅 모드(전체 뷰 목록 리스트 노출)
    public final static int SORI_SONG_LIST_CALL_TYPE = 2000;

    private int type;
    /**
     * Set by both onScroll methods to the position just past the last visible row, e.g. first
     * visible 4 plus 7 visible rows gives 11.
     */
    private int state;

    private View v;
    private ListView listView;
    private RelativeLayout vListForm;
    private RelativeLayout.LayoutParams mLayoutParams;
    private SoriProgressDialog mDialog = null;
    /**
     * Stays null until the first non-empty page arrives. The result listener then creates the
     * SubTabPlayListsAdapter, and later pages only hand it the accumulated list.
     */
    private BaseAdapter adapter;
    public String mWord = null; // 검색어
    /**
     * Accumulates every page received. Its size is compared with totalEntryCount to decide whether
     * more pages remain, and row positions index into it.
     */
    public ArrayList<MyCollectionListData> mSocialPlayListDatas = new ArrayList<>();
    /**
     * Holds the URL of the most recent page request.
     */
    private String mApiUrl;
    private TextView tv_noResult;
    protected String mSuggestion = null;

    //Pull to Search 데이터 처리
    //다음 페이지의 데이터를 받아오는 중인지의 여부
    private boolean isPageWork = false;

    //전체 데이터 카운트 값
    private int totalEntryCount = 0;

    //호출되어진 데이터 페이지
    public int getNowPage = 1;
    //표시되어지는 리스트뷰 다음 데이터 페이지
    public int mPage = 1;

    public String mTitle = "";

    /**
     * Handles one page response. An error code of "-1" or a null message shows the retry view and
     * steps mPage back; otherwise the rows are appended. The finally blocks always close the
     * dialog, merge any data and clear isPageWork, even after the early return.
     */
    class PlayListSocialSearchResultListener implements ConnectionListener.BaseMessageListener
    {
        @Override
        public void compleateConnection(BaseMessage aBaseMessage)
        {
            ArrayList<MyCollectionListData> myCollectionListDatas = new ArrayList<MyCollectionListData>();
            MyCollectionListEntry myCollectionListEntry = null;
            try
            {
                if (aBaseMessage != null)
                {
                    myCollectionListEntry = (MyCollectionListEntry) aBaseMessage;
                    ResultEntry resultEntry = myCollectionListEntry.getResultEntry();

                    // The no-result text is filled with an empty argument before any visibility
                    // decision, so it is ready for both the error case and the empty case.
                    tv_noResult.setText(getString(R.string.search_no_result_message, ""));
                    if (resultEntry.getErrorCode().equals("-1") == true)
                    {
                        ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                        tv_noResult.bringToFront();
                        // Tapping the error view asks the search activity to rerun the search.
                        setNetWorkErrorView(v, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    searchActivity.searchRefresh();

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Undoes the mPage++ done by the scroll handler, so the next scroll
                        // retries the same page; e.g. a failed page 3 sets mPage back to 2.
                        if (isPageWork == true)
                            mPage--;

                        // The finally blocks still run after this return, closing the dialog and
                        // clearing isPageWork.
                        return;
                    }

                    myCollectionListDatas = myCollectionListEntry.getMyCollectionListDatas();
                    // Null or empty data shows the no-result text but does not return, so the
                    // error view is still removed below.
                    if (myCollectionListDatas != null && myCollectionListDatas.isEmpty() == true)
                    {
                        ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                    }
                    else if (myCollectionListDatas == null)
                        ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);


                    disableNetWorkErrorView(v);

                    if (myCollectionListDatas != null)
                        myCollectionListDatas = myCollectionListEntry.getMyCollectionListDatas();
                }
                else
                {
                    tv_noResult.setText(getString(R.string.search_no_result_message, ""));
                    ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                    if (isPageWork == true)
                        mPage--;
                    setNetWorkErrorView(v, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                searchActivity.searchRefresh();

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
            catch (Exception e)
            {
                Logger.error(e);
            }
            finally
            {
                try
                {
                    mDialog.closeDialog();

                    // Only a non-empty page changes the list. myCollectionListDatas starts as an
                    // empty list, so the error paths add nothing here.
                    if (myCollectionListDatas != null && myCollectionListDatas.size() > 0)
                    {
                        mSocialPlayListDatas.addAll(myCollectionListDatas);

                        // The adapter receives the whole accumulated list each time, not just the
                        // new page.
                        if (adapter != null)
                        {
                            ((SubTabPlayListsAdapter) adapter).setSongEntrys(mSocialPlayListDatas);
                        }
                        else
                        {
                            // First non-empty page: the adapter is built over the shared list and
                            // attached to the ListView.
                            adapter = new SubTabPlayListsAdapter(getActivity(), R.layout.adapter_tab_search_albums, mSocialPlayListDatas, iSongPopUpListener);
                            listView.setAdapter(adapter);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    //폼 초기화
                    vListForm.bringToFront();
                    // 결과값 체크 처리
                    if (totalEntryCount == 0)
                    {
                        try
                        {
                            totalEntryCount = myCollectionListEntry != null ? Integer.parseInt(myCollectionListEntry.getPlaylistCount()) : 0;
                        }
                        catch (Exception e)
                        {
                            totalEntryCount = 0;
                        }
                    }
                    //다음 페이지 작업 구분 값 초기화
                    if (isPageWork == true)
                        isPageWork = false;

                    //진행셋팅 뷰 처리
                    ViewUtil.setViewVisibilty(vListForm, View.GONE);

                    // isPageWork is false by now, so the footer is updated for the idle state from
                    // the loaded size and the total, e.g. 40 of 55.
                    setPullPage(isPageWork, mSocialPlayListDatas.size(), totalEntryCount);
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fragment_subtab_playlists, null);

        // 로딩창
        mDialog = new SoriProgressDialog(getActivity());
        // The progress dialog wraps the inflated layout and returns the root that is used for the
        // child lookups and returned to the framework.
        v = mDialog.createView((ViewGroup) v);

        tv_noResult = (TextView) v.findViewById(R.id.no_result);

        // The footer comes from a separate layout. Only its inner RelativeLayout is kept; it
        // becomes the list footer and is shown or hidden while pages load.
        vListForm = (RelativeLayout) ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_footer_loading_process_to_search, null).findViewById(R.id.lv_full_layout); // 전체를 감싸고 있는 RelativeLayout

        listView = (ListView) v.findViewById(R.id.lv_chart);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(this);

        // Resets paging and drops earlier rows and the old adapter, so a recreated view starts at
        // page 1 and the first response attaches a fresh adapter to the new ListView.
        resetScrollData();
        mSocialPlayListDatas.clear();
        adapter = null;

        // Shown before the first request and closed in the result listener's finally block.
        mDialog.viewDialog();

        // The keyword must be set before setListViewAdapter, which URL-encodes it into the query.
        if (getArguments().get("SEARCH_KEYWORD").toString() != null)
        {
            mWord = getArguments().get("SEARCH_KEYWORD").toString();
        }

        if (getArguments().get("SEARCH_SUGGESTION").toString() != null)
            mSuggestion = getArguments().get("SEARCH_SUGGESTION").toString();


        setListViewAdapter();

        vListForm.setVisibility(View.VISIBLE);
        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        setPullPageAddView(vListForm, mLayoutParams);
        listView.addFooterView(vListForm);
        // 무한 스크롤

        FragmentActivity activity = getActivity();
        // Only a BaseActivity has the player bottom fragment, which receives the list together
        // with scrollListener.
        if (activity != null && activity instanceof BaseActivity)
            ((BaseActivity) activity).getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);


        setMiniPlayerCheckView(listView);

        return v;
    }

    /**
     * Sends the request for page mPage and returns without waiting; the results arrive in
     * PlayListSocialSearchResultListener. Any exception while building the URL or sending is
     * swallowed, so no request goes out.
     */
    public void setListViewAdapter()
    {
        ViewUtil.setViewVisibilty(vListForm, View.VISIBLE);

        ViewUtil.setViewVisibilty(tv_noResult, View.GONE);
        try
        {
            // The query carries the UTF-8 encoded keyword, a fixed page size of 20 and the current
            // page; e.g. after two scroll loads mPage is 3 and page=3 is sent.
            mApiUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/search/playlist/json?q=%s&size=%s&page=%s", URLEncoder.encode(mWord, "UTF-8"), Integer.toString(20), Integer.toString(mPage), loadUserVid, mSuggestion == null ? "" : mSuggestion);
            RequestApiBO.requestApiCall(getActivity(), mApiUrl, false, 0, new PlayListSocialSearchResultListener(), new FavoriteListConverter());

        }
        catch (Exception e)
        {

        }

    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
    {
        try
        {
            // Stores the clicked playlist's name. A failure here is only logged, and the click
            // still proceeds.
            mTitle = ((SubTabPlayListsAdapter) adapter).getItem(arg2).getPlaylistName();
        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                return;
            }
        }

        try
        {
            // The row position is passed as a decimal string and parsed back into an index into
            // mSocialPlayListDatas. The list call type opens the detail screen instead of playing.
            iSongPopUpListener.sendSongKID_getRequest_TYPED(String.valueOf(arg2), SORI_SONG_LIST_CALL_TYPE);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Handed to the player bottom fragment in onCreateView. Its onScroll repeats the fragment's
     * own paging logic.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalCount)
        {
            // isLastItemResult works out from the row counts whether the end of the list is
            // visible.
            state = firstVisibleItem + visibleItemCount;
            isLastItem = isLastItemResult(totalCount, firstVisibleItem, visibleItemCount, mSocialPlayListDatas.size());

            // A page is requested only if none is loading and fewer rows are held than the total.
            // With 20 rows held and a total of 45, reaching the end sets isPageWork, moves mPage
            // from 1 to 2 and requests page 2. Later onScroll calls are ignored until the response
            // clears isPageWork.
            if (isLastItem == true && isPageWork == false && totalEntryCount > mSocialPlayListDatas.size())
            {
                //데이터 페이지를 작업 중인 구분자 값 설정
                isPageWork = true;
                setPullPage(isPageWork, mSocialPlayListDatas.size(), totalEntryCount);
                //다음 페이지 번호 설정
                mPage++;

                try
                {
                    setListViewAdapter();
                }
                catch (Exception e)
                {
                    Log.e("PlayListSearch", e.getMessage());
                }
            }
        }


        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {

        }

    };

    /**
     * page scroll 설정 초기화
     */
    private void resetScrollData()
    {
        //리스트 다음 페이지 카운트
        mPage = 1;
        //다음 페이지 작업 구분 값 초기화
        isPageWork = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        state = firstVisibleItem + visibleItemCount;
        isLastItem = isLastItemResult(totalItemCount, firstVisibleItem, visibleItemCount, mSocialPlayListDatas.size());

        // Same rule as scrollListener: isPageWork blocks repeat requests from the many onScroll
        // calls that arrive before the response listener clears it.
        if (isLastItem == true && isPageWork == false && totalEntryCount > mSocialPlayListDatas.size())
        {
            //데이터 페이지를 작업 중인 구분자 값 설정
            isPageWork = true;
            setPullPage(isPageWork, mSocialPlayListDatas.size(), totalEntryCount);
            //다음 페이지 번호 설정
            mPage++;

            try
            {
                setListViewAdapter();
            }
            catch (Exception e)
            {
                Log.e("PlayListSearch", e.getMessage());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * Builds song requests for a playlist given by its position. The full-play type posts the
     * playlist's song ids to the song list API and plays the result; any other type opens
     * PlaylistDetailActivity with the playlist.
     */
    public SubTabLyricFragment.ISongPopUpListener iSongPopUpListener = new SubTabLyricFragment.ISongPopUpListener()
    {
        @Override
        public void sendSongKID_getRequest(String kid)
        {

        }

        @Override
        public void sendSongKID_getRequest_TYPED(String kid, int Type)
        {
            try
            {
                ArrayList<SongEntry> songList = new ArrayList<SongEntry>();

                String mApiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/music/songs/list/json/?";

                List<NameValuePair> values = new ArrayList<NameValuePair>();


                // Ids are collected only when the position is in range and the playlist has at
                // least one id.
                if (mSocialPlayListDatas != null
                        && mSocialPlayListDatas.size() > Integer.parseInt(kid)
                        && mSocialPlayListDatas.get(Integer.parseInt(kid)) != null
                        && mSocialPlayListDatas.get(Integer.parseInt(kid)).getKidsList().size() > 0
                        )
                {
                    String kid_ = "kid[%s]";

                    for (int k = 0; k < mSocialPlayListDatas.get(Integer.parseInt(kid)).getKidsList().size(); k++)
                    {
                        // Each id becomes an indexed form field, e.g. a playlist with two ids
                        // yields kid[0] and kid[1].
                        values.add(new BasicNameValuePair(String.format(kid_, k), mSocialPlayListDatas.get(Integer.parseInt(kid)).getKidsList().get(k)));
                    }
                }

                if (Type == SORI_SONG_FULL_PLAY_TYPE)
                {
                    // songList starts empty and is replaced inside the listener. The form values
                    // travel with the request.
                    RequestApiBO.requestApiCall(getActivity(), mApiUrl, new KidForSongInfoListener(songList, Type), new SongResultConverter(), values);
                }
                else
                {
                    Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
                    Bundle bundle = new Bundle();

                    // The detail screen receives the playlist itself as a Parcelable, a POSITION
                    // of 1 and the owner's nickname.
                    bundle.putParcelable("TYPE_PLAYLIST", mSocialPlayListDatas.get(Integer.parseInt(kid)));

                    bundle.putInt("POSITION", 1);
                    intent.putExtra("USER_NICKNAME", mSocialPlayListDatas.get(Integer.parseInt(kid)).getNickname());
                    intent.putExtras(bundle);

                    startActivity(intent);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    };

    /**
     * Receives the song list response for a full-play request. In finally it either starts
     * playback or shows a network error toast.
     */
    public class KidForSongInfoListener implements ConnectionListener.BaseMessageListener
    {
        private ArrayList<SongEntry> mSongList;
        private int mCallType;
        private String mTitle;


        public KidForSongInfoListener(ArrayList<SongEntry> aSongList, int aCallType)
        {
            mSongList = aSongList;
            mCallType = aCallType;
        }

        public KidForSongInfoListener(ArrayList<SongEntry> aSongList, int aCallType, String title)
        {
            mSongList = aSongList;
            mCallType = aCallType;
            mTitle = title;
        }

        @Override
        public void compleateConnection(BaseMessage aBaseMessage)
        {
            boolean errorShown = false;
            try
            {
                // A null message leaves mSongList as the empty list from the caller, so finally
                // shows the toast.
                SongsEntry songsEntry = (SongsEntry) aBaseMessage;
                if (songsEntry != null)
                {
                    ResultEntry resultEntry = songsEntry.getResultEntry();

                    // The error code "-1" marks a failed request. The toast here is not repeated
                    // in finally.
                    if (resultEntry.getErrorCode().equals("-1") == false)
                    {
                        // Clears the caller's list, then swaps in the list from the response.
                        mSongList.clear();
                        mSongList = songsEntry.getSongEntrys();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                        errorShown = true;
                    }
                }
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
            finally
            {
                try
                {
                    // Playback starts only for a non-empty list with FULL_PLAY, and a non-empty
                    // list of any other type does nothing. An empty list shows the network error
                    // toast unless one was already shown.
                    if (mSongList.size() > 0)
                    {
                        // Playback goes through the shared MusicPlayManager instance in ADD_PLAY
                        // mode.
                        if (mCallType == SORI_SONG_FULL_PLAY_TYPE)
                            MusicPlayManager.getInstance().startPlay(getActivity(), mSongList, MusicPlayManager.ADD_PLAY);
                    }
                    else if (!errorShown)
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
    }


}
