/*
 * Shows the songs a user has listened to most, as a paged list, for the user id passed in the
 * arguments or, failing that, the saved one. onCreateView builds and wraps the layout, then
 * setListViewAdapter asks for page 1 and ListenListMessageListener fills the list or shows the
 * empty layout. Scroll events reach onScroll through the player bottom fragment. Near the list's
 * end onScroll asks for the next page, and ListAddMessageListener appends it through
 * setSongListData. PAGE, bWait and bGetMore are shared between the scroll listener and the paging
 * callback, and they keep one follow-up request in flight at a time.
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

public class MostlyHistoryFragment extends MusicSongFragment implements OnBackPressedListener{

	/**
	 * Number of the last page requested; the first request passes a literal 1, and each scroll
	 * load pre-increments this, so the second load asks for page 2.
	 */
	private int PAGE = 1;
	private ViewGroup view = null;
	private ScrollTabPlayControlListView listView = null;
	private SoriProgressDialog progressDialog = null;
	private View mLayoutListBottomProgress = null;
	private UserPrefManager mPref;
	private String mVid = null;
	/**
	 * Recomputed on every scroll event; true when the last visible row is within the pre-loading
	 * distance of the end.
	 */
	boolean isLastItem = false;
	/**
	 * Cleared when a follow-up page comes back with no songs, which stops further loads; set again
	 * by a non-empty page or by resetScrollData.
	 */
	boolean bGetMore = true;
	/**
	 * False from the moment a follow-up request is sent until its callback runs, so repeated
	 * scroll events cannot send duplicate requests.
	 */
	boolean bWait = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mPref = new UserPrefManager(getActivity());
		view = (ViewGroup)inflater.inflate(R.layout.fragment_mymusic_songlist, null);
		view.findViewById(R.id.btn_inc_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getActivity() instanceof BaseActivity){
					BaseActivity baseAct = (BaseActivity)getActivity();
					baseAct.requestAccessToken();
				}
			}
		});

		progressDialog = new SoriProgressDialog(getActivity());
		// createView returns the layout wrapped with the progress dialog, and that wrapper
		// replaces view, so every later findViewById searches through it.
		view = progressDialog.createView(view);
		mLayoutListBottomProgress = inflater.inflate(R.layout.inc_progress_dialog, null);
		mLayoutListBottomProgress.setBackgroundColor(getResources().getColor(R.color.hub_second_ver_setting_etiquette_bg_nol_color));
		// Arguments must be set; when they carry no VID, the vid saved in preferences is used.
		mVid = getArguments().getString(MyMusicConstants.VID)==null?mPref.loadVid():getArguments().getString(MyMusicConstants.VID);
		
		setListViewAdapter();
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//NOTE LOGIN/LOGOUT : LOGOUT
		if(!mPref.loadVid().equals("")){
			// Only bGetMore is reset here; PAGE keeps its count across resumes.
			resetScrollData();
			view.findViewById(R.id.layout_mymusic_login).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.layout_mymusic_login).setVisibility(View.VISIBLE);
		}

	}

	public void setListViewAdapter(){
		listView = (ScrollTabPlayControlListView) view.findViewById(R.id.fragment_music_list_view);
		// Routes row clicks to this fragment's onItemClick override.
		listView.setOnItemClickListener(this);
		listView.setClickBtnEnable(true);
		
		
		listView.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
			@Override
			public void onHeaderAdd(View v) {
				if(listView != null && listView.getToggleText()!=null && listView.getTabToggleText()!=null){
					listView.getToggleText().setVisibility(View.GONE);
					listView.getTabToggleText().setVisibility(View.GONE);
				}
			}
		});

		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(listView, onScroll);
		setMiniPlayerCheckView(listView);
		// The dialog stays up until ListenListMessageListener closes it.
		progressDialog.viewDialog();

		// First page: page 1 with PAGE_ITEM_COUNT (50) rows, answered by
		// ListenListMessageListener.
		MyMusicManager.getInstants(getActivity())
		.getMostlyListenedSong(mVid, mPref.loadAuthKey(), 1, MyMusicConstants.PAGE_ITEM_COUNT, true, new ListenListMessageListener());
	}

	AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {


		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Forwarded so the list view's own scroll handling keeps working while this listener
			// is installed.
			listView.onScrollStateChanged(view, scrollState);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			// For example, with 50 rows loaded, 10 visible and a pre-loading count of N, loading
			// starts once firstVisibleItem + 10 reaches 50 − N; an empty list never triggers it.
			isLastItem = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - Config.LIST_PRE_LOADING_ITEM_COUNT);
			
			//다음 리스트 받아옴
			if(isLastItem && bGetMore && bWait){
				setListBottomProgress(true);
				// Cleared before the request goes out so that scroll events arriving before the
				// reply are ignored.
				bWait = false;
				MyMusicManager.getInstants(getActivity())
				.getMostlyListenedSong(mVid, mPref.loadAuthKey(), ++PAGE, MyMusicConstants.PAGE_ITEM_COUNT, true, new ListAddMessageListener());
			}
		}
	};
	
	private void resetScrollData(){
		bGetMore = true;
	}
	/**
	 * 리스트에 데이터 설정
	 */
	private void setSongListData(ArrayList<SongEntry> arr){
		if (adapter == null) {
			adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart, arr, false);
			listView.setAdapter(adapter);
		}else{
			ArrayList<SongEntry> songs = ((SoriSongBaseAdapter)adapter).getEntries();
			songs.addAll(arr);
			((SoriSongBaseAdapter)adapter).setEntries(songs);
			adapter.notifyDataSetChanged();
		}
		
		// Run after every data change, since the row count has just changed.
		checkMiniPlayerForAddingFooter(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof ListView){
			int listPosition = position - ((ListView) parent).getHeaderViewsCount();
		}
		// Takes the list view's click listener lazily, before the superclass handles the click.
		if (onMusicListItemClickListener == null && listView!=null) {
			onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
		}
		super.onItemClick(parent, view, position, id);
	}

	/** 등록된 데이터 없는 경우 뷰설정 */
	private void setEmptyLayout(){
		if(view!=null && view.findViewById(R.id.layout_mymusic_no_content)!=null){
			view.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.VISIBLE);
			TextView emptyText = ((TextView) view.findViewById(R.id.tv_mymusic_nodata));
			Button emptyBtn = (Button) view.findViewById(R.id.btn_mymusic_nodata);
			ImageView emptyImage = (ImageView)view.findViewById(R.id.iv_mymusic);
			emptyText.setText(R.string.mymusic_song_empty);
			emptyImage.setImageResource(R.drawable.no_item_music);
			
			if(mVid!=null && mVid.equals(mPref.loadVid())){
				emptyBtn.setVisibility(View.VISIBLE);
				emptyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent storeIntet = new Intent(getActivity(), MainActivity.class);
						// CLEAR_TOP brings an existing MainActivity to the front and finishes the
						// activities above it.
						storeIntet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(storeIntet);
					}
				});
			}
		}
		if(listView!=null)listView.setVisibility(View.GONE);
	}

	private void setListViewLayout(){
		// Reverses setEmptyLayout: hides the no-content layout, switches its text and shows the
		// list again.
		if(view!=null && view.findViewById(R.id.layout_mymusic_no_content)!=null){
			view.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.tv_mymusic_nodata)).setText(R.string.mymusic_my_listened_empty);
			
		}
		if(listView!=null)listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds or removes the loading footer; returns false, doing nothing, when the footer or the
	 * activity is missing.
	 */
	protected boolean setListBottomProgress(boolean show) {
		boolean bResult = false;

		if (mLayoutListBottomProgress != null && getActivity() != null){
			bResult = true;
			// A final copy, so the anonymous Runnable can capture it.
			final boolean tmpShow = show;
			// runOnUiThread makes the footer change run on the UI thread, whichever thread calls
			// this.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (tmpShow){
						// The footer is added as not selectable, so taps on it are not treated as
						// list items.
						listView.addFooterView(mLayoutListBottomProgress, null, false);
					}else{
						listView.removeFooterView(mLayoutListBottomProgress);
					}
				}
			});
		}
		return bResult;
	}

	/**
	 * 많이 들은 곡 리스트 가져오는 Message 리스너
	 */
	public class ListenListMessageListener implements ConnectionListener.BaseMessageListener {
		@Override
		public void compleateConnection(BaseMessage resultData) {
			if (resultData != null && getActivity() != null) {
				SongsEntry songsEntry = (SongsEntry) resultData;
				if (songsEntry.getResultEntry().getErrorCode().equals("-1")) {
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}else if(songsEntry != null && songsEntry.getSongEntrys() != null){
					if(songsEntry.getSongEntrys().size() > 0){
						setSongListData(songsEntry.getSongEntrys());
						setListViewLayout();
					}else{
						setEmptyLayout();
					}
				}
			} else {
				if (getActivity() != null)
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();;
			}
			// Reached on every path, so the dialog closes even after an error or once the activity
			// is gone.
			progressDialog.closeDialog();
		}
	}

	/**
	 * 리스트 추가 Message 리스너
	 */
	public class ListAddMessageListener implements ConnectionListener.BaseMessageListener {
		@Override
		public void compleateConnection(BaseMessage resultData) {
			// The footer is removed first, whatever the result.
			setListBottomProgress(false);
			
			if (resultData != null && getActivity() != null) {
				SongsEntry songsEntry = (SongsEntry) resultData;
				if (songsEntry.getResultEntry().getErrorCode().equals("-1")) {
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}else{
					if(songsEntry.getSongEntrys().size() > 0){
						bGetMore = true;
						if (songsEntry != null && songsEntry.getSongEntrys() != null) {
							setSongListData(songsEntry.getSongEntrys());
						}
					}else{ //데이터 없는 경우 다음 데이터 호출하지 않음
						bGetMore = false;
					}
				}
			}
			
			// Reset on every path, null result included, so a later scroll may request again.
			bWait = true;
		}
	}
	

	@Override
	public boolean onBackPressed() {
		boolean bUsed = false;
		if(getUserVisibleHint() && listView!=null && listView.getPlayControlLayout()!=null && listView.getPlayControlLayout().getVisibility() == View.VISIBLE){
			bUsed = true;
			listView.setSelectAllCancel();
		}
		return bUsed;
	}
	
}
