/*
 * Shows a paged list of artists for the CODE argument, where the TYPE argument picks a genre,
 * generation or company endpoint. setListViewAdapter reads a title from preferences, builds a
 * fresh entry list and adapter, wires the scroll and header callbacks, and asks for page 1 behind
 * the full-screen dialog. Later pages come from the scroll listener behind the footer spinner.
 * GenreArtistMessageListener handles every reply: it fills the shared list, or on an exception
 * shows an error layout whose restart button rebuilds everything. pageNum, country and the entry
 * list field are shared between these callbacks.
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
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabAlbumListView;
import com.samsung.music.view.scrollhide.ScrollTabArtistListView;

import java.util.ArrayList;

public class GenreDetailArtistFragment extends MusicFragment{

	private	View	v;

	private	SoriProgressDialog		mDialog = null;	
	
	private	ProgressBar 	progressBar = null;
	private ScrollTabArtistListView listView = null;
	private	ArtistListAdapter adapter = null;
	private ArrayList<ArtistEntry> artistEntries = null;
	
	private	int		pageNum = 1;
	/**
	 * With the pageNum < 4 guard, a rebuild loads at most four pages of this size (160 artists).
	 */
	private	int		size = 40;
	private	String	code = null;
	/**
	 * Read from the CATEGORY preferences and used as the list title. Generation mode clears the
	 * title instead.
	 */
	private	String	genre = null;
	private	String	country = "kr";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		v = inflater.inflate(R.layout.fragment_genre_artist, null);
		mDialog = new SoriProgressDialog(getActivity());
		v = mDialog.createView((ViewGroup)v);
			
		getArguments().getString("TEXT");
		setListViewAdapter();
		
		return v;
	}
	
	private void setListViewAdapter() {
		SharedPrefrenceManager spf = new SharedPrefrenceManager(getActivity(), "CATEGORY");
		if(spf != null){
			genre = spf.loadStringPref("TEXT");
		}
		code =  getArguments().getString("CODE");		
		listView = (ScrollTabArtistListView) v.findViewById(R.id.fragment_artist_listview);
		listView.setScrollingCacheEnabled(false);
		listView.setTopMargin(true);
		listView.setTitleName(genre);
		// setListViewAdapter runs again on header clicks and restarts, so the footer is added once
		// and progressBar keeps the spinner of that first footer.
		if(listView.getFooterViewsCount() == 0){
			listView.addFooterView(getFooterView(), null, false); 
		}
		String type = getArguments().getString("TYPE");
		if(type != null && type.equals("generation")){
			listView.setClickBtnEnable(true);
			listView.setTitleName(null);
		}else{
			listView.setAddHeaderView(false);
		}
		
		artistEntries = new ArrayList<ArtistEntry>();
		// The adapter is attached to the list only when an initial load succeeds.
		adapter = new ArtistListAdapter(getActivity(), artistEntries);
		
		
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(listView, new AbsListView.OnScrollListener() {		
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// load the next page when the end of the list is near
				if(	(firstVisibleItem + visibleItemCount) >= (totalItemCount-6) &&
						totalItemCount != 0 &&
						progressBar.getVisibility() == View.GONE &&
						mDialog.getProgressBar().getVisibility() == View.GONE &&
						pageNum < 4 ){
					// Fires within six positions of the end: with 40 items reported, first 30 plus
					// 5 visible gives 35 ≥ 34, so page 2 is asked for. The spinner checks stop a
					// second request while one is running.
					pageNum++;
					requstArtistList(pageNum, size, code, country, false);
				}
			}
		});
		
		setMiniPlayerCheckView(listView);
		
		listView.setOnHeaderBtnClickListener(new ScrollTabAlbumListView.OnHeaderBtnClickListener() {
			@Override
			public void onHeaderBtnClick(String count) {
				// The rebuild restarts from page 1 with the new country and a new list.
				pageNum = 1;
				country = count;
				setListViewAdapter();
			}
			
			@Override
			public void onTitleSongPlayClick(){};
		});
		
		requstArtistList(1, size, code, country, true);
	}

	private View getFooterView() {
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view =  inflate.inflate(R.layout.common_scroll_footer_layout, null);
		progressBar = (ProgressBar) view.findViewById(R.id.common_scroll_footer_progress);
		progressBar.setVisibility(View.GONE);
		
		return view;
	}

	private void requstArtistList(int pageNum, int size, String code, String country, boolean isProgressDialog) {
		if(isProgressDialog){
			mDialog.viewDialog();
		}else{
			progressBar.setVisibility(View.VISIBLE);
		}		
		// The genre template takes size before page, while the other two take page before size.
		String url = String.format(SoriUtils.getMusicBaseUrl(getActivity())+"/genre/artists/%s/?size=%s&page=%s&type=json&ordertype=listener", code, String.valueOf(size), String.valueOf(pageNum));
		String type = getArguments().getString("TYPE");
		
		if(type != null && type.equals("generation")){
			url = String.format(SoriUtils.getMusicBaseUrl(getActivity())+"/artist/popular/period/json?period=%s&page=%s&size=%s&country=%s", code, String.valueOf(pageNum), String.valueOf(size), country);
		}else if(type != null && type.equals("company")){
			url = String.format(SoriUtils.getMusicBaseUrl(getActivity())+"/company/artist/json?companyId=%s&page=%s&size=%s", code, String.valueOf(pageNum), String.valueOf(size));
		}
		
		RequestApiBO.requestApiCall(getActivity(), url, new GenreArtistMessageListener(isProgressDialog), new ArtistListConverter());
	}
	
	class GenreArtistMessageListener implements ConnectionListener.BaseMessageListener {
		private boolean isProgressDialog = true;
		/**
		 * Holds the list current when the request was made. It is compared by identity with the
		 * field to tell whether a rebuild has happened since.
		 */
		private ArrayList<ArtistEntry> entries = artistEntries;
		
		public GenreArtistMessageListener(boolean aDialog){
			isProgressDialog = aDialog;
		}

		@Override
		public void compleateConnection(BaseMessage aBaseMessage) {
			try {
				if(isProgressDialog){
					mDialog.closeDialog();
				}else{
					progressBar.setVisibility(View.GONE);
				}		
				onNetworkComplete();
				ArtistsEntry artistsEntry = (ArtistsEntry) aBaseMessage;
				ResultEntry resultEntry = artistsEntry.getResultEntry();				

				if (resultEntry.getErrorCode().equals("-1")) {
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
					// A failed next page rolls pageNum back only when its list is still current,
					// so a stale reply cannot lower the page count of a newer rebuild.
					if(!isProgressDialog && entries == artistEntries){
						pageNum--;
					}
				}
				else {					
					// Any successful reply for a replaced list, whether an initial load or a next
					// page, is ignored. By this point its spinner is already closed and the error
					// layout hidden.
					if(entries != artistEntries){
						return;
					}
					// Only an initial load clears the list and attaches the adapter. Later pages
					// append to it.
					if(isProgressDialog){
						artistEntries.clear();	
						listView.setAdapter(adapter);
					}
					artistEntries.addAll(artistsEntry.getArtistEntrys());
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// A failed cast or a missing field in the reply ends here, and the error layout
				// replaces the list.
				onNetworkError();
				Logger.error(e);
			}
		}

	}
	
	private void onNetworkError() {
		try {
			if(v != null){
				Toast.makeText(getActivity(), R.string.player_need_accept_mobile_network_check, Toast.LENGTH_SHORT).show();
				v.findViewById(R.id.network_error_include_layout).setVisibility(View.VISIBLE);
				v.findViewById(R.id.fragment_artist_listview).setVisibility(View.GONE);
				Button reStartBtn = (Button) v.findViewById(R.id.network_error_layout_restart);
				if (reStartBtn != null) {
					reStartBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Restarting builds a new list from page 1, so replies still in flight
							// from before are ignored.
							pageNum = 1;
							setListViewAdapter();
						}
					});
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void onNetworkComplete() {
		try {
			if(v != null){
				v.findViewById(R.id.network_error_include_layout).setVisibility(View.GONE);
				v.findViewById(R.id.fragment_artist_listview).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

}
