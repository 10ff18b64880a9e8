/*
 * Shows a pull-to-refresh list of recommended new albums for one country code. The albums are
 * fetched page by page from the music server and collected in one list that the grid adapter
 * reads. Creating the view builds the list, registers its listeners and requests page 1. Scrolling
 * near the end loads further pages up to page 4, a header button switches the country and reloads,
 * and pull-to-refresh reloads page 1 without the cache. Each request carries an
 * AlbumMessageListener that hides its spinner, replaces or extends the list, and swaps between the
 * list and an error layout.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.AlbumListGridAdapter;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.AlbumListConverter;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.NewAlbumEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.samsung.music.view.refresh.custom.PullToRefreshAlbumScrollListView;
import com.samsung.music.view.scrollhide.ScrollTabAlbumListView;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;

import java.util.ArrayList;

public class AlbumListFragment extends MusicFragment implements AdapterView.OnItemClickListener{
	private View v;
	/**
	 * Last page requested; every full reload resets it to 1, and the scroll listener raises it to
	 * at most 4.
	 */
	private int pageNum = 1;
	/**
	 * Page size sent to the server, so four pages ask for up to 240 albums in all.
	 */
	private int size = 60;
	public static final String ALBUM_TYPE = "ALBUM_TYPE";
	/**
	 * Country code sent as the country query parameter and saved to preferences; the header
	 * button's type replaces it.
	 */
	private String mType = "kr";
	private SoriProgressDialog mDialog = null;
	/**
	 * Backing list shared with the adapter: a full reload clears it and each further page extends
	 * it, so its indexes match the adapter's rows.
	 */
	private ArrayList<AlbumEntry> newAlbumEntrys = null;
	
	private AlbumListGridAdapter adapter = null;
	private PullToRefreshAlbumScrollListView listView = null;
	private ScrollTabAlbumListView albumListView = null;
	/**
	 * Cache flag used by scroll-loaded pages; pull-to-refresh sets it false and nothing here sets
	 * it back, so after a refresh later pages skip the cache.
	 */
	private boolean isCache = true;
	/**
	 * Footer spinner shown while a further page loads; it stays null until getFooterView creates
	 * it, and setListViewAdapter checks that to avoid adding a second footer.
	 */
	private ProgressBar progressBar = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new GoogleAnalyticsManager(getActivity()).sendView("\ucd5c\uc2e0\uc568\ubc94");
		
		v = inflater.inflate(R.layout.fragment_albumlist, null);
		mDialog = new SoriProgressDialog(getActivity());
		// The view returned by createView replaces v, so every later findViewById searches that
		// view.
		v = mDialog.createView((ViewGroup)v);
		
		// Reset on each view creation so setListViewAdapter adds a footer to the new list; retry
		// calls from the error layout find it set and add none.
		progressBar = null;
		setListViewAdapter();
		return v;
	}
	
	/**
	 * Wires the list, footer, adapter and listeners, then requests page 1 with the dialog and
	 * cache; the retry button calls it again, which starts a fresh empty list and adapter.
	 */
	private void setListViewAdapter() {
		listView = (PullToRefreshAlbumScrollListView) v.findViewById(R.id.gv_chart);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollTabAlbumListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ScrollTabAlbumListView> refreshView) {
				// Restarts from page 1 on the full-reload path; requstAlbumList shows no dialog
				// while the list is refreshing, and the response clears the list.
				pageNum = 1;
				isCache = false;
				requstAlbumList(pageNum, size, mType, true, isCache);			
			}
		});
		
		albumListView = listView.getRefreshableView();
		albumListView.setClickBtnEnable(true);
		albumListView.setTopMargin(true);
		albumListView.setScrollingCacheEnabled(false);
		if(progressBar == null){
			albumListView.addFooterView(getFooterView(), null, false);
		}
		newAlbumEntrys = new ArrayList<AlbumEntry>();
		adapter = new AlbumListGridAdapter(getActivity() , newAlbumEntrys, mType);
		albumListView.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
			@Override
			public void onHeaderAdd(View headerView) {
			}
		});
		
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(albumListView, new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loads the next page once the last visible row is within 9 of the total, e.g.
				// total 61 with first 40 and 12 visible gives 52 >= 52; both spinners must be
				// hidden so no page is requested during another load.
				if(firstVisibleItem + visibleItemCount >= (totalItemCount - 9) 
						 && totalItemCount != 0 
						 && (progressBar.getVisibility() == View.GONE && mDialog.getProgressBar().getVisibility() == View.GONE)
						 && pageNum < 4){
					pageNum++;
					// False selects the footer spinner and makes the response append instead of
					// replace.
					requstAlbumList(pageNum, size, mType, false, isCache);
				}
				
			}}, AlbumListFragment.this);
		
		albumListView.setListTitle(getString(R.string.albumlist));
		setMiniPlayerCheckView(albumListView);
		albumListView.setOnHeaderBtnClickListener(new ScrollTabAlbumListView.OnHeaderBtnClickListener(){
			@Override
			public void onHeaderBtnClick(String type) {
				// Switching country restarts at page 1 and reloads through the cache with the
				// dialog; the response clears the list.
				mType = type;
				pageNum = 1;
				requstAlbumList(pageNum , size , mType,true, true);
			}
			@Override
			public void onTitleSongPlayClick() {
				if(newAlbumEntrys == null){
					return;
				}
				
				// Asks to play title tracks for as many albums as are loaded, when either spinner
				// is hidden.
				if((mDialog != null && mDialog.getProgressBar() != null && mDialog.getProgressBar().getVisibility() == View.GONE) 
						|| progressBar.getVisibility() == View.GONE){
					MusicPlayManager.getInstance().makeAlbumTitlePlayRequest(getActivity(), newAlbumEntrys.size(), mType);
				}
			}
		});
		
		pageNum = 1;
		requstAlbumList(1, size, mType, true, true);
	}
	
	private View getFooterView() {
		LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.common_scroll_footer_layout, null);
		
		progressBar = (ProgressBar) view.findViewById(R.id.common_scroll_footer_progress);
		progressBar.setVisibility(View.GONE);
		return view;
	}
	
	/**
	 * Shows the dialog for full reloads unless pull-to-refresh is already showing its indicator,
	 * or the footer spinner for further pages; e.g. page 2, size 60 and kr give
	 * page=2&size=60&country=kr.
	 */
	private void requstAlbumList(int pageNum , int size, String type, boolean isProgressDialog, boolean isCache){
		if(isProgressDialog && mDialog != null 
				&& listView != null && !listView.isRefreshing()){
			mDialog.viewDialog();
		}else if(!isProgressDialog && progressBar != null ){
			progressBar.setVisibility(View.VISIBLE);
		}
		
		SharedPrefrenceManager pref = new SharedPrefrenceManager(getActivity(), "VIEW_SETTING_TYPE");
		pref.savePref("ALBUM_TYPE", type);
		String realUrl = String.format(
				SoriUtils.getMusicBaseUrl(getActivity())+"/newmusic/albums/recommend/json?page=%s&size=%s&country=%s", String.valueOf(pageNum), String.valueOf(size), type);
		
		RequestApiBO.requestApiCall(getActivity(), realUrl, isCache, new AlbumMessageListener(isProgressDialog), new AlbumListConverter());
	}
	
	/**
	 * Handles one response; it remembers the country current when the request was built.
	 */
	class AlbumMessageListener implements ConnectionListener.BaseMessageListener{
		private boolean isProgressDialog = true;
		/**
		 * The initializer runs when requstAlbumList builds the listener, after a header click has
		 * already updated mType.
		 */
		private String requestType = mType;
		public AlbumMessageListener(boolean isProgressDialog){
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
				// Only further pages are dropped when the country has changed since the request; a
				// full-reload response always replaces the list.
				if(!isProgressDialog && !requestType.equals(mType)){
					return;
				}
				
				NewAlbumEntry newAlbumEntry = (NewAlbumEntry) aBaseMessage;
				// A missing message or result is thrown so the catch block shows the error layout.
				if(newAlbumEntry == null || newAlbumEntry.getResultEntry() ==null){
					throw new Exception("network error");
				}
				ResultEntry resultEntry = newAlbumEntry.getResultEntry();
				// Error code -1 shows the error layout and leaves the list unchanged.
				if(resultEntry.getErrorCode().equals("-1")){
					onNetworkError();
					return;
				}
				
				onNetworkComplete();
				
				if(isProgressDialog){
					newAlbumEntrys.clear();
					listView.setAdapter(adapter);
				}
				newAlbumEntrys.addAll(newAlbumEntry.getAlbumsEntry().getAlbumEntrys());
				Logger.e("", "newAlbumEntrys size : "+newAlbumEntrys.size());
				albumListView.setDefaultBanner(newAlbumEntry.getDefaultBanner());
				adapter.notifyDataSetChanged();
				
			}catch(Exception e){
				onNetworkError();
				Logger.error(e);
			}finally{
				// Ends the pull-to-refresh indicator on every path, including the early returns.
				listView.onRefreshComplete();
			}
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Uses the row position directly as the index into newAlbumEntrys.
		AlbumManager.moveAlbumActivity(getActivity(), newAlbumEntrys.get(arg2).gettId(), newAlbumEntrys.get(arg2).getName(), newAlbumEntrys.get(arg2).getReleaseDate()
				, newAlbumEntrys.get(arg2).getPicturesExistCheckEntry());
	}
	
	/**
	 * Shows a toast and swaps the list for the error layout; its retry button reruns
	 * setListViewAdapter, which requests page 1 again.
	 */
	private void onNetworkError(){
		try{
			if(v != null){
				Toast.makeText(getActivity(), R.string.player_need_accept_mobile_network_check, Toast.LENGTH_SHORT).show();
				v.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);
				v.findViewById(R.id.gv_chart).setVisibility(View.GONE);
				
				Button reStartBtn = (Button) v.findViewById(R.id.network_error_layout_restart);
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
			if(v != null){
				v.findViewById(R.id.network_error_include_layout).setVisibility(View.GONE);
				v.findViewById(R.id.gv_chart).setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			Logger.error(e);
		}
	}
}
