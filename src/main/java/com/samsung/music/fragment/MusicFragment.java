/*
 * Base for search-result list fragments, sharing paging flags, the user's stored id loaded in
 * onCreate, and a network-error overlay. isLastItemResult tells a scrolling list when to fetch
 * more rows. setNetWorkErrorView checks connectivity and airplane mode and shows or hides the
 * error layout inside the given root view.
 */
package com.samsung.music.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.samsung.music.R;
import com.samsung.music.SearchActivity;
import com.samsung.music.common.Config;
import com.samsung.music.fragment.search.SearchSuggestion;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;

public abstract class MusicFragment extends BasicFragment {

	protected String loadUserVid = "";
	
	protected SearchSuggestion searchSuggestion; 
	
	protected final int ARTIST_SUGGESTION = 0x02;
	protected final int ALBUM_SUGGESTION = 0x03;
	protected final int VIDEO_SUGGESTION = 0x05;
	
	protected final int TASKSIZE_I = 50;
	protected final int TASKSIZE_II = 20;
	
	protected BaseAdapter adapter;
	protected SearchActivity searchActivity;
	/**
	 * isLastItem holds the latest result of isLastItemResult.
	 */
	protected boolean isLastItem = false;
	protected boolean bGetMore = true;
	protected boolean bWait = true;	
	protected boolean isOnlineCheck = true;
	
	/**
	 * Becomes true some rows before the end. For example, with 50 rows, first visible 40 and 8
	 * visible, 48 is compared with 50 minus Config.LIST_PRE_LOADING_ITEM_COUNT; an empty list
	 * (totalItemCount 0) always gives false.
	 */
	public boolean isLastItemResult(int totalItemCount, int firstVisibleItem, int visibleItemCount, int adapterCount) {
		isLastItem = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= adapterCount - Config.LIST_PRE_LOADING_ITEM_COUNT;
		return isLastItem;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UserPrefManager user = new UserPrefManager(getActivity());
		String vid = user.loadVid();
		searchSuggestion = new SearchSuggestion();
		loadUserVid = vid;
		// Read from a static field when the fragment is created, so it reflects whichever search
		// activity is stored there at that moment.
		searchActivity = SearchActivity.searchActivity;
	}
	
	/**
	 * Counts as online only when the network is usable and airplane mode is off; the result is
	 * kept in isOnlineCheck.
	 */
	protected void setNetWorkErrorView(View rootView,View.OnClickListener clickListener) {
		if(SoriUtils.isNetworkUseable(getActivity()) && !SoriUtils.isAirplaneModeOn(getActivity())) {
			isOnlineCheck = true;
			
		} else {
			isOnlineCheck = false;
			
		}
		onNetWorkErrorView(isOnlineCheck,rootView,clickListener);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}
	
	/**
	 * When isView is false the overlay is shown, brought in front of its siblings and given a
	 * white background so the content behind it is hidden; the restart button gets clickListener
	 * only if the layout contains one.
	 */
	protected void onNetWorkErrorView (boolean isView,View rootView,View.OnClickListener clickListener) {
		if(!isView) {
			ViewUtil.setViewVisibilty(rootView.findViewById(R.id.network_error_include_layout), View.VISIBLE);
			rootView.findViewById(R.id.network_error_include_layout).bringToFront();
			rootView.findViewById(R.id.network_error_include_layout).setBackgroundColor(Color.WHITE);
			Button reStartBtn = (Button)rootView.findViewById(R.id.network_error_layout_restart);
			if(reStartBtn != null) {
				reStartBtn.setOnClickListener(clickListener);
			}
		} else {
			ViewUtil.setViewVisibilty(rootView.findViewById(R.id.network_error_include_layout), View.GONE);
			
		}
	}
	
	/**
	 * Hides the overlay without checking the network.
	 */
	protected void disableNetWorkErrorView(View rootView) {
		ViewUtil.setViewVisibilty(rootView.findViewById(R.id.network_error_include_layout), View.GONE);
	}
	
}
