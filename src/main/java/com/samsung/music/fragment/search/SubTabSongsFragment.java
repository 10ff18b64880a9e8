/*
 * Shows one tab of search results as a song list, filled either page by page from a remote search
 * API (song and high-quality song tabs) or from a local audio-file search (device or purchased
 * files). It also handles paging, the no-result and network-error views, deleting local files and
 * moving the mini-player. onCreateView reads the keyword, suggestion and UI type from the
 * arguments and builds the list with a loading footer. It then calls
 * onAPIUriResponseAndListSetting, which either sends a request answered by
 * SongInfoSearchResutListener or starts LoadLocalSongEntry. When the last rows become visible,
 * scrollListener raises mPage and calls that method again, and isPageWork keeps page loads from
 * overlapping. mPage, totalEntryCount, the inherited songList and adapter, and the list view's tag
 * are shared state that resetScrollData, the response handlers and the scroll code all read and
 * rewrite.
 */
package com.samsung.music.fragment.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.MqsDownloadCartActivity;
import com.samsung.music.R;
import com.samsung.music.SearchActivity;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.common.Config;
import com.samsung.music.common.SoriUIConstants;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.HttpConection;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.SongResultConverter;
import com.samsung.music.converter.SongsResultConverter;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.BasicTextTwoButtonDialog;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.fragment.store.MusicSongFragment;
import com.samsung.music.fragment.store.UHQStoreFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnBackPressedListener so that a back press first cancels an open multi-select
 * play-control bar, through onBackPressed, before the host handles it.
 */
public class SubTabSongsFragment extends MusicSongFragment implements OnBackPressedListener {
	public final static int LOGIN_RESULT_CODE = 57891;
    /**
     * The list view for every tab type. It carries the header and footer play and select controls,
     * the optional source spinner and the tag that checkMiniPlayerView uses to remember the
     * mini-player state.
     */
    private ScrollTabPlayControlListView listView = null;
    private View v;
    /**
     * Progress overlay that also wraps the root view in onCreateView. It is shown before each load
     * and closed by whichever handler finishes that load.
     */
    private SoriProgressDialog mDialog = null;

    /**
     * True while a next page is being fetched. onScroll checks it so that only one page request
     * runs at a time, and each result handler clears it before calling setPullPage.
     */
    private boolean isPageWork = false;
    /**
     * Total number of results, or 0 while still unknown. A value of 0 turns off paging in
     * onScroll. For remote tabs it is taken from the first response that arrives while it is 0.
     * For the device tab it is the size of each new local result list.
     */
    private int totalEntryCount = 0;
    public int getNowPage = 1;
    /**
     * Largest vertical scroll offset recorded while the last row lined up with the screen bottom.
     * checkMiniPlayerView compares the current offset against it.
     */
    private int maxScrollOffset;


    /**
     * 1-based number of the page being loaded. Page 1 replaces the shown rows, while any higher
     * page appends to them.
     */
    public int mPage = 1;
    /**
     * 검색 페이지 Type : 고음질, 음원, 아티스트, 앨범
     */
    private int type;

    /**
     * 보낼 검색어
     */
    public String mWord = null;
    /**
     * Sent as the suggest query parameter. It is inserted as is, and an empty string is used when
     * it is null.
     */
    protected String mSuggestion = null;

    /**
     * URL of the latest remote request, rebuilt on every call of onAPIUriResponseAndListSetting.
     */
    private String mApiUrl;
    public TextView tv_noResult;

    private RelativeLayout vLoginForm;
    /**
     * Loading footer, inflated from its own layout and added as the list footer. It is shown while
     * a page loads and hidden when a response arrives.
     */
    private RelativeLayout vListForm;
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Page size sent as the size parameter of remote requests. For example, page 3 asks for size
     * 20 with page=3.
     */
    private final int TASKSIZE = 20;
    private DownloadCartManager mDownloadCartManager;
    /**
     * Set on every scroll event. It is true when the last visible position has reached the end of
     * the loaded rows, after subtracting header and footer counts.
     */
    boolean isLastItem = false;
    boolean bGetMore = true;
    boolean bWait = true;
    /**
     * Used only by the device tab. False means files on the device and true means purchased files.
     * The value is passed to the local loader, the adapter and the list view, and the header
     * spinner flips it.
     */
    private boolean isPurchased = false;
    
    /**
     * Reloads the tab from page 1 when the stored user id changes and the user is now logged in,
     * so the vid sent as myVid matches the new account. The listener is registered on the
     * preferences in onCreateView.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the USER_ID key triggers a reload. Writes to any other preference are ignored,
            // as is a change that leaves the user logged out.
            if ("USER_ID".equals(key)) {
                if(SoriUtils.isLogin(mContext)) {
                    
                    try {
                        mDialog.viewDialog();
                        resetScrollData();
                        onAPIUriResponseAndListSetting(type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Holds the preference manager whose SharedPreferences carry prefChangeListener.
     */
    private UserPrefManager pref;
    /**
     * Adapter with an empty list, created only for the device tab. It blanks the list while the
     * source switches or when a local search finds nothing.
     */
    private MusicChartAdapter emptyAdapter;
    /**
     * True when the host SearchActivity reports zero hits for this tab type. In that case no
     * request is made for the remote tabs. It stays false when the host is some other activity.
     */
    private boolean isNoResultFromCount;
    /**
     * Full result list of the latest local search. songList holds only the slices shown so far,
     * copied in blocks of Config.LIST_PRE_LOADING_ITEM_COUNT.
     */
    private ArrayList<SongEntry> localSongList;
    
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment. All
     * inputs arrive through the argument bundle instead.
     */
    public SubTabSongsFragment(){
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the tab layout. The progress dialog then wraps it, and the view it returns
        // replaces v, so every later findViewById and v.post uses the wrapped tree.
        v = inflater.inflate(R.layout.fragment_subtab_songs, null);
       
        mDialog = new SoriProgressDialog(getActivity());
        v = mDialog.createView((ViewGroup) v);
        
        tv_noResult = (TextView)v.findViewById(R.id.no_result);

        vLoginForm = (RelativeLayout) v.findViewById(R.id.rl_login_area);

        Button goLoginButton = (Button)v.findViewById(R.id.btn_inc_login);
        
        // The loading footer is inflated separately and is not attached to v. It only joins the
        // screen through listView.addFooterView further down.
        LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addContentView = vi.inflate(R.layout.list_footer_loading_process_to_search, null);
        vListForm = (RelativeLayout) addContentView.findViewById(R.id.lv_full_layout);
        
        listView = (ScrollTabPlayControlListView) v.findViewById(R.id.lv_chart);
        
        // Starts at page 1 with no mini-player tag, before any listener can fire.
        resetScrollData();
        
        listView.setOnItemClickListener(this);
        
        // The progress overlay stays visible until the no-result branch, a response handler or the
        // local loader closes it.
        mDialog.viewDialog(); 
        
        pref = new UserPrefManager(getActivity());
        // Registered here so that a later login triggers a reload through prefChangeListener.
        pref.prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);
        
        // The arguments must contain SEARCH_KEYWORD, SEARCH_SUGGESTION and UI_TYPE. Calling
        // get(...).toString() throws if a key is absent.
        if(getArguments().get("SEARCH_KEYWORD").toString() != null){
		   mWord =  getArguments().get("SEARCH_KEYWORD").toString();
        }


        if(getArguments().get("SEARCH_SUGGESTION").toString() != null){
            mSuggestion = getArguments().get("SEARCH_SUGGESTION").toString();
         }
        
        // Unboxed to an int. It selects which case of onAPIUriResponseAndListSetting and
        // returnTitle applies for the life of the fragment.
        type = (Integer) getArguments().get("UI_TYPE");
        
        FragmentActivity tmpActivity = getActivity();
        // Asks the host search screen how many hits it already counted for this tab, so an empty
        // tab can skip its own request.
        if(tmpActivity!=null&& tmpActivity instanceof SearchActivity){
        	int songCount =( (SearchActivity) tmpActivity ).getTabCount(type);
        	if(songCount > 0){
        		isNoResultFromCount = false;
        	}else{
        		isNoResultFromCount = true;
        	}
        }

        // type 21: local (device / purchased) songs
        if (isNoResultFromCount && type != SoriUIConstants.TYPE_SEARCH_SUB_DEVICED) {
            // For a tab the host counted as empty, the request is skipped. The progress is closed,
            // the list and footer are hidden and only the no-result text shows. The device tab is
            // exempt because its results come from a local search instead.
            mDialog.closeDialog();
            tv_noResult.setText(returnTitle(type));
            ViewUtil.setViewVisibilty(listView, View.GONE);
            ViewUtil.setViewVisibilty(vListForm, View.GONE);
            ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
        } else {
            try {
                // First load for this tab. Exceptions, such as an encoding failure while building
                // the URL, are printed and leave the progress overlay showing.
                onAPIUriResponseAndListSetting(type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The login button, if the layout has one, asks the host activity for an access token
            // through goLoginAction. Any exception from that call is discarded.
            if (null != goLoginButton) {
                goLoginButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            goLoginAction();
                        } catch (Exception e) {
                        }
                    }
                });
            }
            // Makes the footer visible and adds it to the list. setPullPage later updates it with
            // the loaded and total counts.
            vListForm.setVisibility(View.VISIBLE);
            mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            setPullPageAddView(vListForm, mLayoutParams);
            listView.addFooterView(vListForm);
            // For the song tab only, the bottom play button reports the played song ids to search
            // statistics, together with the keyword and the code "4".
            listView.setOnListViewBottomPlayBtnClickListener(new ScrollTabPlayControlListView.OnListViewBottomPlayBtnClickListener() {

                @Override
                public void onPlayBtnClick(List<String> songKidList) {
                    if (SoriUIConstants.TYPE_SEARCH_SUB_SONG == type) {
                        // Joins the ids with "||" and adds no trailing separator. For example, ids
                        // A, B and C become "A||B||C", and a single id is sent alone.
                        String seq = "||";
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < songKidList.size(); i++) {
                            sb.append(songKidList.get(i));
                            if (i < songKidList.size() - 1) {
                                sb.append(seq);
                            }
                        }
                        searchSuggestion.requestSearchStats(
                                getActivity(),
                                mWord,
                                sb.toString(),
                                String.valueOf(4));
                    }
                }
            });
            // Hands listView and scrollListener to the player bottom fragment. scrollListener,
            // which drives paging and the mini-player, is connected only through this call here
            // and in setUserVisibleHint.
            if (tmpActivity != null && tmpActivity instanceof BaseActivity) {
                ((BaseActivity) tmpActivity).getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
            }
            setMiniPlayerCheckView(listView);

            // The device tab adds a header spinner with two entries, device files and purchased
            // files, and switches the list view into local mode with its click buttons enabled.
            if (type == SoriUIConstants.TYPE_SEARCH_SUB_DEVICED) {
                emptyAdapter = new MusicChartAdapter(mContext, R.layout.adapter_chart, new ArrayList<SongEntry>(), false, true, isPurchased);
                ArrayList<String> spinnerTitle = new ArrayList<String>();
                spinnerTitle.add(getString(R.string.spinner_type_file_device));
                spinnerTitle.add(getString(R.string.spinner_type_file_purchased));
                listView.setListType(ScrollTabPlayControlListView.LIST_TYPE_LOCAL);
                listView.setSpinnerItemList(spinnerTitle);
                listView.setClickBtnEnable(true);
                listView.setOnHeaderClickEvent(new ScrollTabPlayControlListView.OnHeaderClickEvent() {

                    @Override
                    public void onHeaderSpinnerSelected(String selectedString) {
                        // Selecting the source that is already active does nothing, so no reload
                        // happens.
                        if ((isPurchased && getString(R.string.spinner_type_file_purchased).equals(selectedString))
                                || (!isPurchased && getString(R.string.spinner_type_file_device).equals(selectedString))) {
                            return;
                        }
                        
                        // Any selection other than the device entry is treated as purchased.
                        if (selectedString.equals(getString(R.string.spinner_type_file_device))) {
                            isPurchased = false;
                        } else {
                            isPurchased = true;
                        }
                        try {
                            mDialog.viewDialog();
                            // Hides the play and select controls and swaps in the empty adapter so
                            // the old source's rows disappear. It then restarts from page 1.
                            // LoadLocalSongEntry shows the controls again if the new source has
                            // results.
                            listView.getHeaderAllPlay().setVisibility(View.GONE);
                            listView.getHeaderSelectAll().setVisibility(View.GONE);
                            listView.getAllPlay().setVisibility(View.GONE);
                            listView.getSelectAll().setVisibility(View.GONE);
                            listView.setAdapter(emptyAdapter);
                            resetScrollData();
                            onAPIUriResponseAndListSetting(type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        return v;
    }

    /**
     * Requests an access token from the host, but only when the host is a BaseActivity. A
     * completed login is picked up by prefChangeListener.
     */
    protected void goLoginAction() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) getActivity();
            act.requestAccessToken();
        }
    }

    /**
     * API URL generate
     */
    public void onAPIUriResponseAndListSetting(int type) throws Exception {
        // Loads page mPage for the given tab. It hides the no-result text and shows the footer
        // first, and the result handlers restore the right views afterwards.
        ViewUtil.setViewVisibilty(tv_noResult, View.GONE);
        ViewUtil.setViewVisibilty(vListForm, View.VISIBLE);

        UserPrefManager user = new UserPrefManager(getActivity());
        // The stored vid is sent as the myVid parameter of remote searches.
        String vid = user.loadVid();
        user.loadAuthKey();
        // Ensures the list exists so that the device slicing and the size checks in onScroll
        // always have one.
        if (songList == null) {
            songList = new ArrayList<SongEntry>();
        }
        
        
        switch (type) {
            case SoriUIConstants.TYPE_SEARCH_SUB_SONG:
            	// Builds the song search URL from the trimmed, UTF-8 URL-encoded keyword,
            	// TASKSIZE, mPage, vid and the suggestion. For example, " love song " on page 2
            	// gives q=love+song, size=20 and page=2.
            	mApiUrl = SoriUtils.getMusicBaseUrl(getActivity()) + "/search/songs/?type=json&q=%s&size=%s&page=%s&myVid=%s&suggest=%s"; 
                mApiUrl = String.format(mApiUrl, 
                		URLEncoder.encode(mWord.trim(), "UTF-8"), Integer.toString(TASKSIZE), Integer.toString(mPage), vid, (mSuggestion == null?"":mSuggestion));
                // Sends the request asynchronously. The SongsResultConverter turns the reply into
                // a SongsEntry, which SongInfoSearchResutListener receives.
                RequestApiBO.requestApiCall(getActivity(),
                        mApiUrl, false, 0, new SongInfoSearchResutListener(), new SongsResultConverter());
                break;
            case SoriUIConstants.TYPE_SEARCH_SUB_UHQ:
            	// The high-quality tab uses the second base URL and the mqssongs path, but the
            	// same parameters, converter and listener as the song tab.
            	mApiUrl = SoriUtils.getSamsungMusicBaseUrl(getActivity()) + "/search/mqssongs/json/?type=json&q=%s&size=%s&page=%s&myVid=%s&suggest=%s"; 
                mApiUrl = String.format(mApiUrl, 
                		URLEncoder.encode(mWord.trim(), "UTF-8"), Integer.toString(TASKSIZE), Integer.toString(mPage), vid, (mSuggestion == null?"":mSuggestion) );
            
                RequestApiBO.requestApiCall(getActivity(),
                        mApiUrl, false, 0, new SongInfoSearchResutListener(), new SongsResultConverter());
                
                // Whenever the list view adds a header on this tab, its all-play button is hidden.
                // The listener is set again on every page load of the tab.
                listView.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
                    
                    @Override
                    public void onHeaderAdd(View headerView) {
                        listView.setAllPlayVisibility(View.GONE);
                    }
                });
                break;
            case SoriUIConstants.TYPE_SEARCH_SUB_DEVICED:
            	// For the device tab, page 1 starts a background local search. Later pages are
            	// sliced from localSongList without any new I/O.
            	boolean isUhq = false;
            	// The high-quality flag comes from a shared preference helper and is passed to the
            	// loader as isFlac. It stays false when the fragment is detached.
            	if(getActivity() != null) {
                    isUhq = HubSharedPrefHelper.getInstance(getActivity()).isUhqAble();
            	}
            	
            	listView.isPurchased(isPurchased);
            	if (mPage == 1) {
                    LoadLocalSongEntry loadLocalSongEntry = new LoadLocalSongEntry(mContext, isUhq, mWord, isPurchased);
                    loadLocalSongEntry.execute();
            	} else {
            	    mDialog.closeDialog();
            	    // Takes the next block of the local results. With a block size of 20 and 45
            	    // local songs, page 3 gives start 40 and end 60, which is clamped to 45, so 5
            	    // rows are appended.
            	    int startIdx = ((mPage - 1) * Config.LIST_PRE_LOADING_ITEM_COUNT);
            	    int endIdx = (mPage) * Config.LIST_PRE_LOADING_ITEM_COUNT;
            	    if(endIdx>localSongList.size()){
                	    endIdx = localSongList.size() ;
            	    }
            	    for (int idx = startIdx; idx < endIdx; idx++) {
                        songList.add(localSongList.get(idx));
                    }
                    
                    ((MusicChartAdapter) adapter).setSongEntrys(songList);
                    // The newly appended rows are unselected, so both select-all labels are reset
                    // to the select-all text before the adapter refreshes.
                    listView.getSelectAll().setText(R.string.all_select);
                    listView.getHeaderSelectAll().setText(R.string.all_select);
                    adapter.notifyDataSetChanged();
                    
                    // Clears the paging flag so that a later scroll can ask for the next block,
                    // then reports the new row count and total.
                    if(isPageWork) {
                        isPageWork = false;
                    }
                    setPullPage(isPageWork, songList.size(), totalEntryCount);
            	}
                break;
            default:
                break;
        }
    }
    
    
    /**
     * Handles every remote reply for the song and high-quality tabs. It branches on the "-1" error
     * code, a null message and first versus later pages. Its nested finally blocks close the
     * progress, create the adapter on the first non-empty reply, hide the footer and update the
     * paging state.
     */
    class SongInfoSearchResutListener implements ConnectionListener.BaseMessageListener{

        @Override
        public void compleateConnection(BaseMessage aBaseMessage) {
            // Declared outside the try so that both finally blocks can inspect the reply after any
            // exception or early return.
            SongsEntry songsEntry = null;
            try{
          songsEntry = (SongsEntry)aBaseMessage;
          if(songsEntry != null){
              ResultEntry resultEntry = songsEntry.getResultEntry();
              
              // An error code of "-1" shows a network-error toast, the no-result text and an error
              // view whose retry calls searchActivity.searchRefresh. On a page-after-first load,
              // mPage goes back one so that the next scroll retries the same page. The return
              // still runs the finally blocks.
              if (resultEntry.getErrorCode().equals("-1")) {
                  Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                  tv_noResult.setText(returnTitle(type));
                  ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                  tv_noResult.bringToFront();
                  setNetWorkErrorView(v,new View.OnClickListener() {
                      
                      @Override
                      public void onClick(View v) {
                          try {
                              searchActivity.searchRefresh();
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                  });
                  if (isPageWork == true)
                      mPage--;
                  return;
              }
              // On page 1, a reply with an empty or a null list shows the no-result text.
              // Processing continues below so that the old rows are still replaced.
              if (mPage == 1) {
                  if(songsEntry.getSongEntrys() != null && songsEntry.getSongEntrys().isEmpty()){
                      tv_noResult.setText(returnTitle(type));
                      ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                      tv_noResult.bringToFront();
                  }
                  else if (songsEntry.getSongEntrys() == null){
                      tv_noResult.setText(returnTitle(type));
                      ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                      tv_noResult.bringToFront();
                  }
              }

              // Any reply that reaches this point removes a network-error view left over from an
              // earlier failure.
              disableNetWorkErrorView(v);
              // Page 1 swaps songList for the reply's own list, which may be null, while later
              // pages append. For example, two pages of 20 rows leave songList with 40.
              if (mPage == 1) {
                  songList.clear();
                  songList = songsEntry.getSongEntrys();
                  if (adapter != null && songList != null) {
                      ((MusicChartAdapter) adapter).setSongEntrys(songList);
                  }
              } else {
                  songList.addAll(songsEntry.getSongEntrys());
                  if(adapter != null){
                      ((MusicChartAdapter) adapter).setSongEntrys(songList);
                  }
              }
          }else{
              // A missing or non-SongsEntry reply takes the same path as a network error. It rolls
              // back mPage when this was a page load and offers the retry view.
              if (isPageWork == true)
                  mPage--;
              tv_noResult.setText(returnTitle(type));
              ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
              tv_noResult.bringToFront();
              setNetWorkErrorView(v,new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                      try {
                          searchActivity.searchRefresh();
                      } catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
              });
          }
            }catch(Exception e){
                // Exceptions from parsing or view updates are only logged. The finally blocks
                // below still close the progress and reset the paging state.
                Logger.error(e);
            }finally{
                try{
                // The adapter is created once, on the first reply that has rows. The high-quality
                // tab adds a UHQ download listener and UHQ mode. Later pages reuse the adapter,
                // which setSongEntrys has already updated.
                mDialog.closeDialog();
                if (null != songsEntry && null != songsEntry.getSongEntrys() && songsEntry.getSongEntrys().size() > 0) {
                    if (adapter == null) {
                        if(type == SoriUIConstants.TYPE_SEARCH_SUB_UHQ){
                            adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart, songList, false, true);
                        
                            listView.setOnUHQDownloadClickListener(uhqClickListener);
                            listView.setUhqMode(true);
                        }else{
                            adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart, songList, false, false);
                            listView.setUhqMode(false);
                        }
                        listView.setAdapter(adapter);
                    }
                    // Resets the select-all labels and redraws, because the rows have changed.
                    listView.getSelectAll().setText(R.string.all_select);
                    listView.getHeaderSelectAll().setText(R.string.all_select);
                    adapter.notifyDataSetChanged();
                }
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    try{
                    // Always hides the loading footer. The total count is taken only while it is
                    // still 0, so it keeps the first value it received. The paging flag is then
                    // cleared, and setPullPage gets the current row count, or 0 when songList is
                    // null.
                    ViewUtil.setViewVisibilty(vListForm, View.GONE);
                    vListForm.bringToFront();
                    if (totalEntryCount == 0 && songsEntry != null) {
                        totalEntryCount = songsEntry.getTotalCount();
                    }
                    if (isPageWork == true)
                        isPageWork = false;
                    setPullPage(isPageWork, songList == null ? 0 : songList.size(), totalEntryCount);
                    }catch(Exception e){
                    }
                }
            }
        }
    }
    
    
    /**
     * Fills the shared Volley LRU cache with the album art of each entry. For each one it uses the
     * cached bitmap if present. Otherwise it stores the entry's own bitmap, or it decodes the
     * picture URL as a file path into a mutable ARGB_8888 copy and caches that under the path.
     * Nothing is returned. Any exception, such as an entry without pictures or an undecodable
     * file, skips just that entry.
     */
    public void getBitmapisLocal(ArrayList<SongEntry> data){
    	Bitmap vBackBitmap = null;
    	
		for(int i=0 ; i < data.size() ; i++){
			try{
				vBackBitmap = VolleyInstance.getLruCache().get(data.get(i).getAlbumEntry().getPicturesEntrys().get(0).getUrl());
				if(vBackBitmap == null){
					vBackBitmap = data.get(i).getAlbumEntry().getPicturesEntrys().get(0).getBitmap();
					if(vBackBitmap == null){
						if(data.get(i).getAlbumEntry().getPicturesEntrys().get(0).getUrl() != null && data.get(i).getAlbumEntry().getPicturesEntrys().get(0).getUrl().trim().length() > 0 ){
							// BitmapFactory.decodeFile returns null when the file cannot be read.
							// The copy call then throws and the catch below skips this entry.
							vBackBitmap = BitmapFactory.decodeFile(data.get(i).getAlbumEntry().getPicturesEntrys().get(0).getUrl()).copy(Bitmap.Config.ARGB_8888, true);
							VolleyInstance.getLruCache().put(data.get(i).getAlbumEntry().getPicturesEntrys().get(0).getUrl(), vBackBitmap);
						}
					}else{
						VolleyInstance.getLruCache().put(data.get(i).getAlbumEntry().getPicturesEntrys().get(0).getUrl(), vBackBitmap);
					}
				}
			}catch(Exception e){
			}
			
		}
    }
    

    /**
     * Returns the no-result message for a tab type, formatted with an empty argument. It returns
     * null for any other type or when getString throws, for example after the fragment is
     * detached.
     */
    public String returnTitle(int mType){
        try{
        switch (mType) {
            case SoriUIConstants.TYPE_SEARCH_SUB_SONG:
               return getString(R.string.search_no_result_message, "");
            case SoriUIConstants.TYPE_SEARCH_SUB_UHQ:
                return getString(R.string.search_no_result_message, "");
            case SoriUIConstants.TYPE_SEARCH_SUB_CLOUD:
                return getString(R.string.search_no_result_message, "");
            case SoriUIConstants.TYPE_SEARCH_SUB_DEVICED:
               return (isPurchased ? getString(R.string.search_no_result_message, "")
                       : getString(R.string.search_no_result_message, ""));
            default:
                break;
        }
        }catch (Exception e){
            return null ;
        }
        return null ;
    }

    /**
     * Local file search for the device tab. Its base class runs the search off the UI thread, and
     * onPostExecute receives the full result list on the UI thread.
     */
    public class LoadLocalSongEntry extends LocalSongSearchAsync {

        /**
         * Used by this fragment, with no limit or offset, so the whole result list arrives at once
         * and is paged in memory.
         */
        public LoadLocalSongEntry(Context context, boolean isFlac, String SearchString, boolean isPurchased) {
            super(context, isFlac, SearchString, isPurchased);
        }
        public LoadLocalSongEntry(Context context, boolean isFlac,String SearchString, boolean isPurchased, int limit, int offset){
            super(context, isFlac, SearchString, isPurchased, limit, offset);
        }

        @Override
        protected void onPostExecute(ArrayList<SongEntry> result) {
            super.onPostExecute(result);
            // The superclass runs first, then the progress overlay shown for this load is closed.
            mDialog.closeDialog();
            
            // A non-empty result becomes the new total. It refills localSongList in place,
            // creating the list only the first time.
            if (result != null && result.size() > 0) {
                totalEntryCount = result.size();
                if(localSongList == null) {
                    localSongList = new ArrayList<SongEntry>();
                } else {
                    localSongList.clear();
                }
                localSongList.addAll(result);
                
                // Copies the first block into songList. For example, 7 local songs with a block
                // size of 20 give an end index of 7, so all 7 are shown and onScroll has nothing
                // more to load.
                int endIdx = Config.LIST_PRE_LOADING_ITEM_COUNT;
                if(endIdx>localSongList.size()){
                    endIdx = localSongList.size() ;
                }
                
                if(songList == null) {
                    songList = new ArrayList<SongEntry>();
                } else {
                    songList.clear();
                }
                
                for (int idx = 0; idx < endIdx; idx++) {
                    songList.add(localSongList.get(idx));
                }
                
                // Shows the play and select controls that the source switch hid.
                listView.getHeaderAllPlay().setVisibility(View.VISIBLE);
                listView.getHeaderSelectAll().setVisibility(View.VISIBLE);
                listView.getAllPlay().setVisibility(View.VISIBLE);
                listView.getSelectAll().setVisibility(View.VISIBLE);
                // A fresh adapter is built for each local search with the current isPurchased
                // value. Album art for the full result, not just the first block, is cached before
                // the adapter is set.
                adapter = new MusicChartAdapter(mContext, R.layout.adapter_chart, songList, false, true, isPurchased);
                getBitmapisLocal(result);
                // The list's delete button opens the confirmation for removing the selected local
                // files.
                listView.setOnDeleteButtonClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        showDeleteLocalFileDialog();
                    }
                });
                listView.setAdapter(adapter);
                if (isPageWork == true)
                    isPageWork = false;
                setPullPage(isPageWork, songList.size(), totalEntryCount);

            } else {
                // An empty or null result shows the no-result text, hides the play and select
                // controls and installs the empty adapter. totalEntryCount and localSongList keep
                // their old values.
                tv_noResult.setText(returnTitle(type));
                ViewUtil.setViewVisibilty(tv_noResult, View.VISIBLE);
                listView.getHeaderAllPlay().setVisibility(View.GONE);
                listView.getHeaderSelectAll().setVisibility(View.GONE);
                listView.getAllPlay().setVisibility(View.GONE);
                listView.getSelectAll().setVisibility(View.GONE);
                listView.setAdapter(emptyAdapter);
                tv_noResult.bringToFront();
            }
        }
    }
    
    @Deprecated
    protected void setListViewAdapter() {
        TaskSearchSongsBinding task = new TaskSearchSongsBinding(mPage);
        task.execute();
    }
    
    @Deprecated
    public class TaskSearchSongsBinding extends AsyncTask<String, Void, ArrayList<SongEntry>> {

        String apiUrl = "";
        int taskPage = 1;
        int taskSize = 50;
        ArrayList<SongEntry> tmpSongs;
        
        /**
         * Builds the URL when the task is created. The keyword is read again from the arguments
         * and encoded without trimming. If encoding fails, apiUrl stays an empty string.
         */
        public TaskSearchSongsBinding(int page) {
            this.taskPage = page;
            if(getArguments().get("SEARCH_KEYWORD").toString() != null){
        		   mWord =  getArguments().get("SEARCH_KEYWORD").toString();
             }
            try {
                apiUrl = String.format(SoriUtils.getMusicBaseUrl(getActivity()) + "/search/songs/?type=json&q=%s&size=%s&page=%s&myVid=%s&suggest=%s", 
                		URLEncoder.encode(mWord, "UTF-8"), Integer.toString(taskSize), Integer.toString(taskPage),
                		new UserPrefManager(getActivity()).loadVid(), (mSuggestion == null?"":mSuggestion));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Logger.i("", "검색 곡 makeRequest > url " + apiUrl);
            
            tmpSongs = new ArrayList<SongEntry>();
        }

        @Override
        protected ArrayList<SongEntry> doInBackground(String... params) {
            try {
                HttpConection conn = new HttpConection();
                conn.initClientParam();
               
                String aMessage = conn.write(apiUrl);
                
                if (aMessage != null) {
                    SongResultConverter converter = new SongResultConverter();
                    
                    SongsEntry songsEntry = (SongsEntry) converter.converter(aMessage);
                    ResultEntry resultEntry = songsEntry.getResultEntry();
                  
                    if (resultEntry.getErrorCode().equals("-1")) {
                        return null;
                    }
                    
                    tmpSongs = songsEntry.getSongEntrys();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tmpSongs;
        }
        
        @Override
        protected void onPostExecute(ArrayList<SongEntry> result) {
            try {
                super.onPostExecute(result);

                mDialog.closeDialog();

                songList = result;

                if (result.size() > 0) {
                    adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart, songList, false);
                    listView.setAdapter(adapter);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }

    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onMusicListItemClickListener == null) {
            onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
        }
        super.onItemClick(parent, view, position, id);
        
    }
    
    /**
     * Returns the paging state to page 1 and clears the list view tag so that the mini-player
     * state is worked out again. songList and totalEntryCount are left for the next page-1 load to
     * overwrite.
     */
    private void resetScrollData(){
        mPage = 1;
        isPageWork = false;
        if (null != listView) {
            listView.setTag(null);
        }
    }
    
    private void showDeleteLocalFileDialog(){
        // Nothing is deleted without a selection. With a selection, a confirmation dialog shows
        // the number of selected rows.
        final int checkedCount = ((MusicChartAdapter)adapter).getSelectedCount();
        if (checkedCount > 0) {
            final BasicTextTwoButtonDialog deleteDialogFragment = new BasicTextTwoButtonDialog(mContext);

            deleteDialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
            deleteDialogFragment.setMessage(String.format(getString(R.string.player_delete_list), checkedCount));
            deleteDialogFragment.setTitle(null);

            deleteDialogFragment.setCancelButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    deleteDialogFragment.dismiss();
                }
            });

            deleteDialogFragment.setConfirmButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Runs the deletion on a worker thread. For each selected index it deletes the
                    // file only if the file exists, is not a directory and delete succeeds. Only
                    // then does it remove the MediaStore row whose _ID equals the entry's MP3 id.
                    // For example, with three rows selected and one file missing, the count is 2.
                    Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            int deletedFileCount = 0;
                            ArrayList<SongEntry> entries = ((MusicChartAdapter) adapter).getEntries();
                            SparseBooleanArray ids = ((MusicChartAdapter) adapter).getSelectedIds();

                            for (int i = 0; i < entries.size(); i++) {
                                if (ids.get(i)) {
                                    SongEntry songEntry = entries.get(i);
                                    FragmentActivity tmpActivity = getActivity();
                                    
                                    // Entries are skipped once the fragment is detached, because
                                    // the content resolver comes from the activity.
                                    if(tmpActivity != null) {
                                        File destFile = new File(songEntry.getPath());
                                        if (destFile != null
                                                && destFile.exists()
                                                && !destFile.isDirectory()
                                                && destFile.delete()) {

                                            tmpActivity.getContentResolver().delete(
                                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                                    MediaStore.Audio.Media._ID + " = " + songEntry.getMP3ID(),
                                                    null);
                                            deletedFileCount++;
                                        }
                                    }
                                }
                            }
                            final int fdeletedFileCount = deletedFileCount;
                            // Returns to the UI thread through the root view to show the toast. It
                            // then reloads from page 1, which starts a new local search and closes
                            // the progress when that search finishes.
                            v.post(new Runnable() {

                                @Override
                                public void run() {
                                    
                                    try {
                                        if (fdeletedFileCount > 0) {
                                            Toast.makeText(
                                                    mContext,
                                                    mContext.getString(R.string.player_delete_completed, fdeletedFileCount),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(
                                                    mContext,
                                                    R.string.player_delete_fail,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        resetScrollData();
                                        onAPIUriResponseAndListSetting(type);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    });
                    // The worker starts before the dialog closes. The progress overlay then stays
                    // up until the reload's onPostExecute closes it.
                    t.start();
                    deleteDialogFragment.dismiss();
                    mDialog.viewDialog();
                }
            });

            deleteDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    deleteDialogFragment.dismiss();
                }
            });
            deleteDialogFragment.show();

        } else {
            // Pressing delete with nothing selected only shows a toast.
            Toast.makeText(
                    mContext,
                    R.string.play_list_no_select,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the UHQ download button. It shows the progress and then builds a DownloadCartManager
     * on a new thread for the songs selected in the list. Each callback first checks that an
     * activity is still attached and then runs its work on the UI thread.
     */
    private UHQStoreFragment.OnUHQDownloadClickListener uhqClickListener = new UHQStoreFragment.OnUHQDownloadClickListener() {
        
        @Override
        public void onUHQDownClick() {
            mDialog.viewDialog();
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    mDownloadCartManager = new DownloadCartManager(
                            getActivity(), true, 1, listView.getSongSelectList(),
                            new DownloadCartManager.CartEventListener() {
                                
                                @Override
                                public void onDownloadStart() {
                                    if (null != getActivity()) {
                                        getActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                mDialog.closeDialog();
                                                // Opens the download cart screen with the
                                                // notification id that DeepLinkManager stores for
                                                // the current activity class. REORDER_TO_FRONT
                                                // brings an existing cart screen forward instead of
                                                // stacking a new one.
                                                Intent intent = new Intent(getActivity(),
                                                        MqsDownloadCartActivity.class);
                                                intent.putExtra("nid",DeepLinkManager.notificationIdStack.get(getActivity().getClass()));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                                
                                @Override
                                public void onDownloadFail() {
                                    if(null != getActivity()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                mDialog.closeDialog();
                                            }
                                        });
                                    }
                                }
                                
                                @Override
                                public void onNeedLogin() {
                                    // Requests an access token from a BaseActivity host, as
                                    // goLoginAction does. This callback leaves the progress
                                    // overlay open.
                                    if(null != getActivity()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                if(getActivity() instanceof BaseActivity) {
                                                    BaseActivity activity = (BaseActivity) getActivity();
                                                    activity.requestAccessToken();
                                                    
                                                }
                                                
                                            }
                                        });
                                    }
                                }
                                
                                @Override
                                public void onShowLoginPopup() {
                                    if(null != getActivity()){
                                        getActivity().runOnUiThread(new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                mDialog.closeDialog();
                                            }
                                        });
                                    }
                                }
                                
                                @Override
                                public void onNetworkError() {
                                    if(null != getActivity()) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            
                                            @Override
                                            public void run() {
                                                mDialog.closeDialog();
                                                Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                                
                                @Override
                                public void onShowAlertDialog(final String msg, final boolean isDownloadStart, final boolean isAdult, final DownloadCartManager.CartEventListener cartListener) {
                                    // Returns at once when no activity is attached. Otherwise the
                                    // manager shows its own download dialog on the UI thread with
                                    // the values it passed in.
                                    if(null == getActivity()) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            mDownloadCartManager.showDownloadDialog(msg, isDownloadStart, isAdult, cartListener);
                                        }
                                    });
                                }
                            });
                }
                
            }).start();
        }
    };

    @Override
    public boolean onBackPressed() {
        if (getUserVisibleHint()) {
            if (listView != null) {
                if (listView.getPlayControlLayout() != null) {
                    if (listView.getPlayControlLayout().getVisibility() == View.VISIBLE) {
                        listView.setSelectAllCancel();
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * On every scroll, it either settles the mini-player position once all results are loaded, or
     * requests the next page when the end of the list is reached.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (listView == null) {
                return;
            }
            if (null == songList) {
                return;
            }

            // Header and footer views are counted so that their positions are not mistaken for
            // song rows.
            int headerCount = 0;
            int footerCount = 0;
            if (listView.getHeaderViewsCount() >= 0) {
                headerCount = listView.getHeaderViewsCount();
            }
            if (listView.getFooterViewsCount() >= 0) {
                footerCount = listView.getFooterViewsCount();
            }

            // For example, with 1 header, 1 footer and 20 songs, a last visible position of 19
            // gives 18, which meets the threshold 20 - 1 - 1 = 18. The flag is then true.
            int lastItemPos = listView.getLastVisiblePosition() - headerCount;

            isLastItem = (totalEntryCount > 0 && lastItemPos >= songList.size() - headerCount - footerCount) ? true : false;

            // Once every result is loaded, selected rows push the mini-player down and record tag
            // 1. On page 1 the content height decides the position instead. Both cases return, so
            // no further page is requested.
            if (totalEntryCount > 0 && totalEntryCount == songList.size()) {
                if (adapter != null) {
                    if (((MusicChartAdapter) adapter).getSelectedCount() > 0) {
                        listView.setTag(1);
                        FragmentActivity tmpActivity = getActivity();
                        if(tmpActivity != null) {
                            ((BaseActivity)tmpActivity).setScrollMiniPlayerLayoutDown();
                        }
                        return;
                    }
                }

                if (mPage == 1) {
                    checkMiniPlayerView();
                    return;
                }
            }

            // load the next page when the end of the list is reached
            if (isLastItem && !isPageWork && totalEntryCount > songList.size()) {
                // Sets the flag before the request so that further scroll events cannot start the
                // same page again. If building the request throws, the page number is rolled back.
                isPageWork = true;
                setPullPage(isPageWork, songList.size(), totalEntryCount);

                mPage = mPage + 1;
                try {
                    onAPIUriResponseAndListSetting(type);
                } catch (Exception e) {
                    mPage = mPage - 1;
                    Log.e("devlog", e.getMessage());
                }
            }

        }
    };

    /**
     * Chooses whether the mini-player slides down (tag 1) or up (tag 2). The choice depends on
     * where the list content ends relative to the display height. The tag stores the last choice,
     * so the host is called only when the state changes. A null tag counts as a change.
     */
    private void checkMiniPlayerView() {
        if (listView == null) {
            return;
        }

        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A gap of 64 dp, converted to pixels, is the threshold. At a density of 3.0 this is 192
        // px.
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, metrics);

        int displayHeight;

        // getSize is used from API 13 on. Older versions fall back to getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            displayHeight = size.y;
        } else {
            displayHeight = display.getHeight();
        }

        int[] loc = new int[2];
        listView.getLocationOnScreen(loc);

        // Adds up the heights of the attached child views, header and footer included. It records
        // the screen top of the first child and the top and height of the last child.
        int count = listView.getChildCount();
        if (count > 0) {
            int realListHeight = 0;
            int firstVisibleItemPosition = -1;

            int lastVisibleItemHeight = 0;
            int lastVisibleItemPosition = 0;

            int[] ll = new int[2];
            for (int i = 0; i < count; i++) {
                View item = listView.getChildAt(i);
                if (item != null) {
                    realListHeight += item.getHeight();

                    if (firstVisibleItemPosition == -1) {
                        item.getLocationOnScreen(ll);
                        firstVisibleItemPosition = ll[1];
                    }

                    lastVisibleItemHeight = item.getHeight();
                    item.getLocationOnScreen(ll);
                    lastVisibleItemPosition = ll[1];
                }
            }

            // Finds the bottom of the drawn content and its gap to the display bottom. For
            // example, with a 1920 px display, the list at 300 px and 1400 px of children, the
            // bottom is 1700 and the gap is 220.
            int realBottomPosition = loc[1] + realListHeight;

            int bottomDiff = displayHeight - realBottomPosition;

            int lastVisibleEndPos = lastVisibleItemPosition + lastVisibleItemHeight;
            // Distance between the bottom of the last visible child and the display bottom. 0
            // means that child ends exactly at the screen edge.
            int realListBottomDiff = Math.abs(lastVisibleEndPos - displayHeight);

            // is scroll moved
            int scrollYPos = listView.computeVerticalScrollOffset();
            // Any selected row forces the mini-player down, which keeps the play-control bar
            // clear, whatever the layout.
            if (null != adapter) {
                if (((MusicChartAdapter) adapter).getSelectedCount() > 0) {
                    listView.setTag(1);
                    FragmentActivity tmpActivity = getActivity();
                    if(tmpActivity != null) {
                        ((BaseActivity)tmpActivity).setScrollMiniPlayerLayoutDown();
                    }
                    return;
                }
            }

            // The content ends above the display bottom. A gap smaller than 64 dp sends the
            // mini-player down, and a larger gap sends it up. In the 220 px example at 192 px, it
            // goes up.
            if (bottomDiff >= 0) {
                if (bottomDiff < pixel) {
                    if (listView.getTag() == null || listView.getTag().equals(2) ) {
                        listView.setTag(1);
                        FragmentActivity tmpActivity = getActivity();
                        if(tmpActivity != null) {
                            ((BaseActivity)tmpActivity).setScrollMiniPlayerLayoutDown();
                        }
                    }
                } else {
                    if (listView.getTag() == null || listView.getTag().equals(1)) {
                        listView.setTag(2);
                        FragmentActivity tmpActivity = getActivity();
                        if(tmpActivity != null) {
                            ((BaseActivity)tmpActivity).setScrollMiniPlayerLayoutUp();
                        }
                    }
                }
            } else if (realListBottomDiff == 0 && scrollYPos >= maxScrollOffset) {
                maxScrollOffset = scrollYPos;
                if (listView.getTag() == null || listView.getTag().equals(2)) {
                    listView.setTag(1);
                    FragmentActivity tmpActivity = getActivity();
                    if(tmpActivity != null) {
                        ((BaseActivity)tmpActivity).setScrollMiniPlayerLayoutDown();
                    }
                }
            } else if (maxScrollOffset == scrollYPos && realListBottomDiff < 3) {
                if (listView.getTag() == null || listView.getTag().equals(2)) {
                    listView.setTag(1);
                    FragmentActivity tmpActivity = getActivity();
                    if(tmpActivity != null) {
                        ((BaseActivity)tmpActivity).setScrollMiniPlayerLayoutDown();
                    }
                }
            } else {
                // Any other scroll position inside longer content brings the mini-player up.
                if (listView.getTag() == null || listView.getTag().equals(1)) {
                    listView.setTag(2);
                    FragmentActivity tmpActivity = getActivity();
                    if(tmpActivity != null) {
                        ((BaseActivity)tmpActivity).setScrollMiniPlayerLayoutUp();
                    }
                }
            }
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Connects this tab's list and scroll listener to the player bottom fragment each time the
        // tab becomes visible, as onCreateView does. This is skipped before the view exists,
        // because listView is still null then.
        if (isVisibleToUser) {
            if(listView != null && scrollListener != null) {
                FragmentActivity tmpActivity = getActivity();
                
                if(tmpActivity != null && tmpActivity instanceof BaseActivity) {
                    ((BaseActivity) tmpActivity).getPlayerBottomFragment().setOnScrollListView(listView, scrollListener);
                }
                
                setMiniPlayerCheckView(listView);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
