/*
 * Shows a paged list of recently listened songs for one user id. The id is taken from the VID
 * argument, or from the logged-in user's stored id when that argument is absent. onCreateView
 * inflates the layout and wraps it with a progress dialog. It then requests page 1 of 50 songs,
 * which ListenListMessageListener uses to fill the adapter or show the empty layout. When the list
 * is scrolled near its end, the scroll listener requests the next page and ListAddMessageListener
 * appends it. The flags bWait and bGetMore, shared by those two, keep one page request in flight
 * at a time and stop paging once a page comes back empty.
 */
package com.samsung.music.fragment.mymusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.common.Config;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.fragment.store.MusicSongFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

import java.util.ArrayList;

public class RecentlyHistoryFragment extends MusicSongFragment implements OnBackPressedListener{
	
	/**
	 * Number of the last page requested. It starts at 1 because the first load asks for page 1,
	 * and it is only ever incremented, by the scroll listener.
	 */
	private int PAGE = 1;
	private UserPrefManager mPref;
	
	 
	private ViewGroup view = null;
	private ScrollTabPlayControlListView listView = null;
	private SoriProgressDialog progressDialog = null;
	private View mLayoutListBottomProgress = null;
	
	private String mVid = null;
	
	boolean isLastItem = false;
	/**
	 * bGetMore turns false when a page comes back with no songs, and true again on onResume with a
	 * stored id or when a page has songs. bWait is false while a page request is outstanding and
	 * is reset by ListAddMessageListener on every path.
	 */
	boolean bGetMore = true, bWait = true;
	/**
	 * Forwards every scroll event to the list view so its own scroll handling still runs, then
	 * decides whether to fetch another page.
	 */
	AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			listView.onScrollStateChanged(view, scrollState);
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			
			// The end counts as reached once the visible window gets within
			// Config.LIST_PRE_LOADING_ITEM_COUNT rows of the last row, so the next page loads
			// before the bottom. For example, with 100 rows and that count at N, the fetch
			// triggers once first plus visible reaches 100 minus N. An empty list never counts as
			// at the end.
			isLastItem = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - Config.LIST_PRE_LOADING_ITEM_COUNT);
			
			if(isLastItem && bGetMore && bWait) {
				
				setListBottomProgress(true);
				// Cleared before the request is sent, so further scroll events can't send a second
				// request while this one is pending.
				bWait = false;
				// Pre-increment, so the first scroll-triggered request asks for page 2, following
				// page 1 from setListViewAdapter. The page size of 50 matches the first load.
				MyMusicManager.getInstants(getActivity()).getRecentlyListenedSong( mVid, mPref.loadAuthKey(), ++PAGE, 50, true, new ListAddMessageListener());
			}
			
		
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mPref = new UserPrefManager(getActivity());
		view = (ViewGroup) inflater.inflate(R.layout.fragment_mymusic_songlist, null);
		
		view.findViewById(R.id.btn_inc_login).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity() instanceof BaseActivity){
					BaseActivity baseActivity = (BaseActivity) getActivity();
					baseActivity.requestAccessToken();
				}   
				
			}
		});
		
		progressDialog = new SoriProgressDialog(getActivity());
		// The view returned by createView replaces view, and it is both what onCreateView returns
		// and what all later findViewById calls search.
		view = progressDialog.createView(view);
		
		// getArguments() must not be null here. The VID argument wins over the stored id.
		mVid = getArguments().getString("VID") != null? getArguments().getString("VID"):mPref.loadVid();
	
		// Footer row shown under the list while a further page loads; setListBottomProgress adds
		// and removes it.
		mLayoutListBottomProgress = inflater.inflate(R.layout.inc_progress_dialog, null);
		mLayoutListBottomProgress.setBackgroundColor(getResources().getColor(R.color.hub_second_ver_setting_etiquette_bg_nol_color));
		
		// Must run after mVid, mPref and the footer are set, because it starts the first request
		// and wires up the scroll listener that uses them.
		setListViewAdapter();
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// With an empty stored id, the login layout stays over the list. With an id, paging is
		// re-enabled in case an earlier empty page had stopped it.
		if( !mPref.loadVid().equals("")){
			resetScrollData();
			view.findViewById(R.id.layout_mymusic_login).setVisibility(View.GONE);
		}else{
			 
			view.findViewById(R.id.layout_mymusic_login).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Binds the list view and registers the scroll listener through the player bottom fragment. It
	 * then shows the progress dialog, which ListenListMessageListener closes, and requests page 1.
	 */
	public void setListViewAdapter() {
			
		listView = (ScrollTabPlayControlListView) view.findViewById(R.id.fragment_music_list_view);
		listView.setOnItemClickListener(this);
		listView.setClickBtnEnable(true);
		listView.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
			
			@Override
			public void onHeaderAdd(View headerView) {
				if(listView != null && listView.getToggleText() != null && listView.getTabToggleText() != null){
					listView.getToggleText().setVisibility(View.GONE);
					listView.getTabToggleText().setVisibility(View.GONE);
				}
				
			}
		});
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(listView, onScroll);
		setMiniPlayerCheckView(listView);
		progressDialog.viewDialog();
		MyMusicManager.getInstants(getActivity()).getRecentlyListenedSong( mVid, mPref.loadAuthKey(), 1, 50, true, new ListenListMessageListener());
		
	}
	private void resetScrollData(){
		bGetMore = true;
	}
	/**
	 * The first batch creates the adapter. Later batches are appended to the adapter's existing
	 * entries and the list is told to redraw, so rows accumulate across pages.
	 */
	private void setSongListData(ArrayList<SongEntry> arr) {
		
		if(adapter == null ) {
			adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart,  arr, false);
			listView.setAdapter(adapter);
		}else {
			ArrayList<SongEntry> songs = ((SoriSongBaseAdapter)adapter).getEntries();
			songs.addAll(arr);
			((SoriSongBaseAdapter)adapter).setEntries(songs);
			adapter.notifyDataSetChanged();
			
		}
		checkMiniPlayerForAddingFooter(listView);
	}
	/**
	 * Handles each follow-up page. The footer is removed first and bWait is reset last on every
	 * path, so a failed or empty page still lets the scroll listener send another request.
	 */
	public class ListAddMessageListener implements ConnectionListener.BaseMessageListener {

		@Override
		public void compleateConnection(BaseMessage result) {
			setListBottomProgress(false);
			
			if(result != null && getActivity() != null ) {
				SongsEntry resultConstructor = (SongsEntry)result;

				// An error code of "-1" shows a network error toast and leaves bGetMore unchanged,
				// so further scrolling can send another request.
				if ( resultConstructor.getResultEntry().getErrorCode().equals("-1")) 
				{
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					if(resultConstructor.getSongEntrys().size() > 0) {
						bGetMore = true;
						if(resultConstructor != null && resultConstructor.getSongEntrys() != null) {
							
							setSongListData(resultConstructor.getSongEntrys());
							listView.setAllSelectToggle(0);
						};
						
					}else {
						// An empty page stops paging until onResume sets bGetMore again.
						bGetMore = false;
					}
				}
			}

			bWait = true;
		}
		
	}
	/**
	 * Handles page 1. Songs fill the list and show it, an empty result shows the empty layout, and
	 * a null result or error code "-1" shows a network error toast. The full-screen dialog is
	 * closed on every path.
	 */
	public class ListenListMessageListener implements ConnectionListener.BaseMessageListener {
		
		@Override
		public void compleateConnection(BaseMessage result) {
			if(result != null && getActivity() != null ) {
				SongsEntry resultConstructor = (SongsEntry)result;
				

				if ( resultConstructor.getResultEntry().getErrorCode().equals("-1")) 
				{
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}
				else 
				{
					if(resultConstructor != null && resultConstructor.getSongEntrys() != null) {
						
						if(resultConstructor.getSongEntrys().size() > 0) {
							setSongListData(resultConstructor.getSongEntrys());
							setListViewLayout();
						}else {
							setEmptyLayout();
						}
					};
				}
			}
			else {
				if(getActivity() != null )
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
			}
			
			progressDialog.closeDialog();
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int index, long arg3) { 
		
		if(adapterView instanceof ListView) {
			int position = index - ((ListView)adapterView).getHeaderViewsCount();
		}
		
		// On the first click with no listener set, the list view's own item listener is taken, and
		// then MusicSongFragment handles the click.
		if(onMusicListItemClickListener == null && listView != null) {
			onMusicListItemClickListener =listView.getOnMusicListItemClickListener();
		}
		
		super.onItemClick(adapterView, v, index, arg3);
	}
	 
	/**
	 * Shows the no-content layout with the empty-song text and image, and hides the list.
	 */
	private void setEmptyLayout() {
		
		if(view != null && view.findViewById(R.id.layout_mymusic_no_content) != null) {
			view.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.VISIBLE);
			
			TextView emptyText = (TextView)view.findViewById(R.id.tv_mymusic_nodata);
			Button emptyBtn = (Button)view.findViewById(R.id.btn_mymusic_nodata);
			ImageView emptyImage = (ImageView)view.findViewById(R.id.iv_mymusic);
			
			emptyText.setText(R.string.mymusic_song_empty);
			emptyImage.setImageResource( R.drawable.no_item_music);
			
			if(mVid != null && mVid.equals(mPref.loadVid())) {//자신의 계정일경우 음원을 담으러 갈수있게함. 
				emptyBtn.setVisibility(View.VISIBLE);
				emptyBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), MainActivity.class);
						// CLEAR_TOP brings back an existing MainActivity in the task and finishes
						// the activities above it.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
			}
		}
		
		if(listView != null) {
			listView.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Reverses setEmptyLayout: it hides the no-content layout, resets its text to the
	 * download-empty string and shows the list again.
	 */
	private void setListViewLayout() {
		
		if(view != null && view.findViewById(R.id.layout_mymusic_no_content) != null) {
			view.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.GONE);
			TextView emptyText = (TextView)view.findViewById(R.id.tv_mymusic_nodata);
			emptyText.setText(R.string.mymusic_my_download_empty);
		}
		if(listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The footer change is posted to the UI thread so this can be called from any thread. It
	 * returns true only when the change was posted, which needs the footer view and an attached
	 * activity; otherwise nothing happens.
	 */
	protected boolean setListBottomProgress(final boolean show) {
		
		
		boolean bOk = false;
		
		if(mLayoutListBottomProgress != null && getActivity() != null ) {
			getActivity().runOnUiThread( new Runnable() {
				@Override
				public void run() {
					if (show) {
						// Added as not selectable, so the progress row can't be clicked.
						listView.addFooterView(mLayoutListBottomProgress, null, false);
					} else {
						listView.removeFooterView(mLayoutListBottomProgress);
					}
				}
			});
			bOk = true;
		}
		return bOk;
	}
	/**
	 * Consumes the back press only when this fragment is visible and the play control layout is
	 * showing, cancelling the selection. Otherwise it returns false so the activity handles back
	 * itself.
	 */
	@Override
	public boolean onBackPressed() {
		
		boolean bOk = false;
		
		if(getUserVisibleHint() && 
				listView != null &&
				listView.getPlayControlLayout() != null &&
				listView.getPlayControlLayout().getVisibility() == View.VISIBLE) {
			
			listView.setSelectAllCancel();
			bOk = true;
		}
		return bOk;
	}
}
