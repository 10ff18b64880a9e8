/*
 * Shows a pull-to-refresh list of the daily artist chart for one country code. Pages are fetched
 * from the music server and collected in one list that ArtistListAdapter reads. Creating the view
 * wires the list and requests page 1. Scrolling near the end appends pages up to page 4, a header
 * button switches the country, and pull-to-refresh reloads page 1 without the cache. Each
 * ArtistMessageListener hides its spinner, replaces or extends the list, and toggles the error
 * layout, whose retry button rebuilds the list from scratch.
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
import com.samsung.music.adapter.store.ArtistListAdapter;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.ArtistListConverter;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ArtistsEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.refresh.custom.PullToRefreshArtistScrollListView;
import com.samsung.music.view.scrollhide.ScrollTabAlbumListView;
import com.samsung.music.view.scrollhide.ScrollTabArtistListView;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;

import java.util.ArrayList;

public class ArtistListFragment extends MusicFragment{
	public static final String ARTIST_TYPE = "ARTIST_TYPE";
	private View view = null;
	private SoriProgressDialog mDialog = null;
	private ProgressBar progressBar = null;
	private PullToRefreshArtistScrollListView listView = null;
	private ScrollTabArtistListView artistListView = null;
	private ArtistListAdapter adapter = null;
	private ArrayList<ArtistEntry> artistEntries = null;
	/**
	 * Last page requested; full reloads reset it to 1 and scrolling raises it to at most 4.
	 */
	private int pageNum = 1;
	/**
	 * Page size sent to the server, so four pages ask for up to 160 artists in all.
	 */
	private int size = 40;
	private String mType = "kr";
	/**
	 * Cache flag for scroll-loaded pages; pull-to-refresh sets it false and nothing here sets it
	 * back.
	 */
	private boolean isCache = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new GoogleAnalyticsManager(getActivity()).sendView("\uc778\uae30 \uc544\ud2f0\uc2a4\ud2b8");
		view = inflater.inflate(R.layout.fragment_artist_list, null);
		mDialog = new SoriProgressDialog(getActivity());
		view = mDialog.createView((ViewGroup)view);
		setListViewAdapter();
		return view;
	}
	
	private void setListViewAdapter() {
		listView = (PullToRefreshArtistScrollListView) view.findViewById(R.id.fragment_artist_listview);
		artistListView = listView.getRefreshableView();
		artistListView.setClickBtnEnable(true);
		artistListView.setTopMargin(true);
		artistListView.setScrollingCacheEnabled(false);
		// progressBar is set once getFooterView has run, so repeat calls from the retry button add
		// no second footer.
		if(progressBar == null){
			artistListView.addFooterView(getFooterView(), null, false);
		}
		
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(artistListView, new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page once the last visible row is within 6 of the total, e.g.
				// total 41 with first 25 and 10 visible gives 35 >= 35; both spinners must be
				// hidden and pageNum below 4.
				if(firstVisibleItem + visibleItemCount >= (totalItemCount - 6) 
						 && totalItemCount != 0 
						 && (progressBar.getVisibility() == View.GONE && mDialog.getProgressBar().getVisibility() == View.GONE)
						 && pageNum < 4){
					pageNum++;
					requstArtistList(pageNum, size, mType, false, isCache);
				}
			}},ArtistListFragment.this);
		
		setMiniPlayerCheckView(artistListView);
		artistListView.setListTitle(getString(R.string.artist));
		
		artistEntries = new ArrayList<ArtistEntry>();
		adapter = new ArtistListAdapter(getActivity() , artistEntries , mType);
		artistListView.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
			@Override
			public void onHeaderAdd(View headerView) {
			}
		});
		
		// Switching country restarts at page 1 and reloads through the cache with the dialog; the
		// response clears the list.
		artistListView.setOnHeaderBtnClickListener(new ScrollTabAlbumListView.OnHeaderBtnClickListener(){
			@Override
			public void onHeaderBtnClick(String type) {
				mType = type;
				pageNum = 1;
				requstArtistList(pageNum, size, mType,true, true);
			}
			@Override
			public void onTitleSongPlayClick() {
				//현재 사용하지 않음
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollTabArtistListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ScrollTabArtistListView> refreshView) {
				// Passes false directly for this reload and also stores it, so later scroll pages
				// skip the cache too.
				pageNum = 1;
				isCache = false;
				requstArtistList(pageNum, size, mType,true, false);
			}
		});
		pageNum = 1;
		requstArtistList(pageNum, size, mType,true, true);
	}
	
	/**
	 * Shows the dialog for full reloads unless pull-to-refresh already shows its indicator, or the
	 * footer spinner for further pages; e.g. page 3, size 40 and kr give
	 * page=3&size=40&country=kr.
	 */
	private void requstArtistList(int pageNum, int size , String type, boolean isProgressDialog, boolean isCache){
		if(isProgressDialog && mDialog != null 
				&& listView != null && !listView.isRefreshing()){
			mDialog.viewDialog();
		}else if(!isProgressDialog && progressBar != null ){
			progressBar.setVisibility(View.VISIBLE);
		}
		
		SharedPrefrenceManager pref = new SharedPrefrenceManager(getActivity(), "VIEW_SETTING_TYPE");
		// Saved under the VIEW_SETTING_TYPE preferences, as the album screen does with its own
		// key.
		pref.savePref("ARTIST_TYPE", type);
		
		String realUrl = String.format(
				SoriUtils.getMusicBaseUrl(getActivity())+"/charts/artists/daily/json?page=%s&size=%s&country=%s", String.valueOf(pageNum), String.valueOf(size), type);
				
		RequestApiBO.requestApiCall(getActivity(), realUrl, isCache, new ArtistMessageListener(isProgressDialog), new ArtistListConverter());
	}
	
	private View getFooterView() {
		LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.common_scroll_footer_layout, null);
		
		progressBar = (ProgressBar) view.findViewById(R.id.common_scroll_footer_progress);
		progressBar.setVisibility(View.GONE);
		return view;
	}
	
	/**
	 * Handles one chart response; requestType holds the country current when requstArtistList
	 * built the listener.
	 */
	class ArtistMessageListener implements ConnectionListener.BaseMessageListener{
		private boolean isProgressDialog = true;
		private String requestType = mType;
		
		public ArtistMessageListener(boolean isProgressDialog){
			this.isProgressDialog = isProgressDialog;
		}
		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try{
				
				// Spinners are hidden first, so error and stale responses leave none running.
				if(isProgressDialog){
					mDialog.closeDialog();
				}else{
					progressBar.setVisibility(View.GONE);
				}
				// Only further pages are dropped after a country change; a full-reload response
				// always replaces the list.
				if(!isProgressDialog && !requestType.equals(mType)){
					return;
				}
				// A null message or result throws NullPointerException, which the catch block
				// turns into the error layout.
				ArtistsEntry artistsEntry = (ArtistsEntry) aBaseMessage;
				ResultEntry resultEntry = artistsEntry.getResultEntry();
				if(resultEntry.getErrorCode().equals("-1")){
					onNetworkError();
					return;
				}
				
				// Full reloads empty the list and reattach the adapter before the error layout is
				// hidden.
				if(isProgressDialog){
					artistEntries.clear();
					listView.setAdapter(adapter);
				}
				
				onNetworkComplete();
				artistEntries.addAll(artistsEntry.getArtistEntrys());
				artistListView.setDefaultBanner(artistsEntry.getDefaultBanner());
				adapter.notifyDataSetChanged();
				
			}catch(Exception e){
				onNetworkError();
				Logger.error(e);
			}finally{
				// Ends the pull-to-refresh indicator on every path, including early returns.
				listView.onRefreshComplete();
			}
		}
		
	}
	
	/**
	 * Shows a toast and swaps the list for the error layout; its retry button reruns
	 * setListViewAdapter, which starts a new list and requests page 1 again.
	 */
	private void onNetworkError(){
		try{
			if(view != null){
				Toast.makeText(getActivity(), R.string.player_need_accept_mobile_network_check, Toast.LENGTH_SHORT).show();
				view.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.fragment_artist_listview).setVisibility(View.GONE);
				
				Button reStartBtn = (Button) view.findViewById(R.id.network_error_layout_restart);
				if(reStartBtn != null){
					reStartBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setListViewAdapter();
						}
					});
				}
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}
	/**
	 * Undoes onNetworkError by hiding the error layout and showing the list again.
	 */
	private void onNetworkComplete() {
		try{
			if(view != null){
				view.findViewById(R.id.network_error_include_layout).setVisibility(View.GONE);
				view.findViewById(R.id.fragment_artist_listview).setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}

}
