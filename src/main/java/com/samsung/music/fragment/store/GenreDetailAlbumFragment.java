/*
 * Shows a paged list of albums for the CODE argument, where the TYPE argument picks a genre,
 * generation or company endpoint. setListViewAdapter builds a fresh entry list and adapter, wires
 * the scroll, header and play callbacks, and asks for page 1 behind the full-screen dialog. Later
 * pages are requested from the scroll listener behind the footer spinner. Every reply goes to
 * AlbumMessageListener, which fills the shared list or switches to an error layout whose restart
 * button rebuilds everything. pageNum, country and the adapter field are shared between these
 * callbacks.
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
import com.samsung.music.adapter.store.AlbumListGridAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.GenreAlbumListConverter;
import com.samsung.music.fragment.MusicFragment;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabAlbumListView;

import java.util.ArrayList;

public class GenreDetailAlbumFragment extends MusicFragment {

	private	View	v;
	
	/**
	 * Last page requested. It starts at 1, grows by one per scroll load, and the scroll guard
	 * stops it at 4, so a rebuild shows at most four pages of 60 (240 albums).
	 */
	private	int		pageNum = 1;
	private int 	size = 60;
	private	String 	code = null;
	/**
	 * Sent only with the generation URL. The header button replaces it, and it keeps its value
	 * across rebuilds.
	 */
	private	String	country = "kr";
	
	private	SoriProgressDialog		mDialog = null;
	
	/**
	 * Backs the current adapter. Each setListViewAdapter call swaps in a new list and a new
	 * adapter.
	 */
	private	ArrayList<AlbumEntry> newAlbumEntrys = null;
	private AlbumListGridAdapter adapter = null;
	private ScrollTabAlbumListView listView = null;
	private	ProgressBar 	progressBar = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		v = inflater.inflate(R.layout.fragment_genre_album, null);
		mDialog = new SoriProgressDialog(getActivity());
		// createView returns the view to use, so v is reassigned before any findViewById call on
		// it.
		v = mDialog.createView((ViewGroup)v);
			
		getArguments().getString("TEXT");
		setListViewAdapter();
		
		return v;
	}

	private void setListViewAdapter() {
		
		listView = (ScrollTabAlbumListView) v.findViewById(R.id.gv_chart);
		listView.setScrollingCacheEnabled(false);
		listView.setTopMargin(true);
		// setListViewAdapter runs again on header clicks and restarts, so the footer is added once
		// and progressBar keeps the spinner of that first footer.
		if(listView.getFooterViewsCount() == 0){
			listView.addFooterView(getFooterView(), null, false); 
		}
		String type = getArguments().getString("TYPE");
		if(type != null && type.equals("generation")){
			listView.setClickBtnEnable(true);
		}else{
			listView.setAddHeaderView(false);
		}
		
		newAlbumEntrys = new ArrayList<AlbumEntry>();
		// The adapter is attached to the list only when an initial load succeeds.
		adapter = new AlbumListGridAdapter(getActivity(), newAlbumEntrys);
		
		
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(listView, new AbsListView.OnScrollListener() {		
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
					// load the next page when the end of the list is near
					if(	(firstVisibleItem + visibleItemCount) >= (totalItemCount-9) &&
								totalItemCount != 0 &&
								progressBar.getVisibility() == View.GONE &&
								mDialog.getProgressBar().getVisibility() == View.GONE &&
								pageNum < 4 ){
							// Fires within nine positions of the end: with 60 items reported,
							// first 45 plus 7 visible gives 52 ≥ 51, so page 2 is asked for. The
							// two spinner checks stop repeated onScroll calls from stacking
							// requests while one is running.
							pageNum++;
							requstAlbumList(pageNum, size, code, country, false);
						}
			}
		});
		
		setMiniPlayerCheckView(listView);
		
		listView.setOnHeaderBtnClickListener(new ScrollTabAlbumListView.OnHeaderBtnClickListener() {
			@Override
			public void onHeaderBtnClick(String count) {
				// The rebuild starts again from page 1 with the new country.
				pageNum = 1;
				country = count;
				setListViewAdapter();
			}
			
			@Override
			public void onTitleSongPlayClick(){
				if(newAlbumEntrys != null){
					String type = getArguments().getString("TYPE");
					if(type != null && type.equals("generation")){
						// The number of albums loaded so far is passed with the play request.
						MusicPlayManager.getInstance().makeGenerationAlbumTitlePlayRequest(getActivity(), newAlbumEntrys.size(), code, country);
					}else if(type != null && type.equals("company")){
						MusicPlayManager.getInstance().makeCompanyAlbumTitlePlayRequest(getActivity(), newAlbumEntrys.size(), code);
					}else{
						MusicPlayManager.getInstance().makeGenreAlbumTitlePlayRequest(getActivity(), newAlbumEntrys.size(), code);
					}
				}
			};
		});
		
		// The listeners above read code when they fire, so setting it here is still in time for
		// them.
		code = getArguments().getString("CODE");
		requstAlbumList(1, size, code, country, true);
	}

	private View getFooterView() {
		LayoutInflater inflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view =  inflate.inflate(R.layout.common_scroll_footer_layout, null);
		progressBar = (ProgressBar) view.findViewById(R.id.common_scroll_footer_progress);
		progressBar.setVisibility(View.GONE);
		return view;
	}

	private void requstAlbumList(int pageNum, int size, String code, String country, boolean isProgressDialog) {
		if(isProgressDialog){
			mDialog.viewDialog();
		}else{
			progressBar.setVisibility(View.VISIBLE);
		}		
		// The genre template takes size before page, while the other two take page before size.
		String url = String.format(SoriUtils.getMusicBaseUrl(getActivity())+"/genre/albums/%s/?size=%s&page=%s&type=json&ordertype=date", code, String.valueOf(size), String.valueOf(pageNum));
		String type = getArguments().getString("TYPE");
		
		if(type != null && type.equals("generation")){
			url = String.format(SoriUtils.getMusicBaseUrl(getActivity())+"/album/popular/period/json?period=%s&page=%s&size=%s&country=%s", code, String.valueOf(pageNum), String.valueOf(size), country);
		}else if(type != null && type.equals("company")){
			url = String.format(SoriUtils.getMusicBaseUrl(getActivity())+"/company/album/json?companyId=%s&page=%s&size=%s", code, String.valueOf(pageNum), String.valueOf(size));
		}
		
		RequestApiBO.requestApiCall(getActivity(), url, new AlbumMessageListener(isProgressDialog), new GenreAlbumListConverter());
	}
	
	class AlbumMessageListener implements ConnectionListener.BaseMessageListener {
		private boolean isProgressDialog = true;
		/**
		 * Holds the adapter current when the request was made, so a later rebuild can be detected
		 * by identity.
		 */
		private final AlbumListGridAdapter requestAdapter = adapter;
		
		public AlbumMessageListener(boolean aDialog){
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
				// A next-page reply for a list that has since been rebuilt is dropped.
				if(!isProgressDialog && requestAdapter != adapter){
					// The spinner has already been closed at this point. A dropped reply therefore
					// never leaves it visible, which would block further scroll loads.
					return;
				}
				onNetworkComplete();
				AlbumsEntry albumsEntry = (AlbumsEntry) aBaseMessage;
				ResultEntry resultEntry = albumsEntry.getResultEntry();				

				if (resultEntry.getErrorCode().equals("-1")) {
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
					if(!isProgressDialog){
						// Rolling back lets the same page be requested again the next time the
						// scroll threshold is reached.
						pageNum--;
					}
				}
				else {					
					if(isProgressDialog){
						// Only an initial load clears the list and attaches the adapter. Later
						// pages append to it.
						newAlbumEntrys.clear();	
						listView.setAdapter(adapter);
					}
					newAlbumEntrys.addAll(albumsEntry.getAlbumEntrys());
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
				v.findViewById(R.id.gv_chart).setVisibility(View.GONE);
				Button reStartBtn = (Button) v.findViewById(R.id.network_error_layout_restart);
				if (reStartBtn != null) {
					reStartBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Restarting builds a new adapter from page 1. Any next-page replies
							// still in flight are then dropped.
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
				v.findViewById(R.id.gv_chart).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

}
