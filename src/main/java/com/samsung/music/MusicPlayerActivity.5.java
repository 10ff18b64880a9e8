package com.samsung.music;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.dialog.AdultDialog;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.MusicChartSongAddDialog;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.user.Ticket;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.dslv.DragSortListView;
import java.util.ArrayList;

public class MusicPlayerActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		DragSortListView.DropListener, IMusicPlayerStateCallback, AdapterView.OnItemLongClickListener, View.OnTouchListener,
		AdapterView.OnItemSelectedListener {

	public static SoriProgressDialog mDialog;
	/**
	 * Static, so the flag outlives this activity instance; both induction buttons set it to true.
	 */
	public static boolean login_popup_open = false;

	private Context mContext;

	ViewPager mPager;// 페이지간의 전환
	
	BaseAdapter listAdapter;		// Adapter
	ArrayList<SongEntry> mSongList;
	private int mPageScrollState;
	protected final Handler mHandler;
	
	private boolean isPause;
	
	// Option Menu
	private PopupWindow mPopupWindow;
	
	private boolean isNowPlayingListViewEditMode;
	
	/**
	 * Only 0 (list order) and 1 (shuffle order) pick a song list for share, add and download; any
	 * other value leaves an empty list and shows the no-song toast.
	 */
	private int mShuffleMode;
	// Volume
	ImageButton btnVolume;
	LinearLayout vVolumLayout;
	
	boolean longclick_next_prev = false; // 이전 다음 곡을 롱터치로 넘기는 중일경우 싱글터치 실행 방지
	
	DragSortListView mListView;
	
	boolean isNowPlayingListviewVisible;
	
	IMusicPlayer mService;
	/**
	 * While mShuffleMode is 1, the service index is read as a position in this list, not in
	 * mSongList.
	 */
	private ArrayList<SongEntry> mShuffleSongList;
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isNowPlayingListViewEditMode) {
			// Delete Mode
			int download_complete_count = 0;
			int device_file_count = 0;
			SoriAdapterImpl songAdapterImpl = ((SoriAdapterImpl) listAdapter);
			songAdapterImpl.toggleSelection(position);
			showDoingInfo();
			View layout = findViewById(R.id.ll_player_list_option_container);
			layout.setVisibility(View.VISIBLE);

			if (songAdapterImpl.getSelectedCount() > 0) {
				// A selected entry counts toward the download total when its type is "MP3" and
				// toward the device total when its kid is an empty string; a null kid counts
				// toward neither.
				for (int i = 0; i < songAdapterImpl.getEntries().size(); i++) {
					SparseBooleanArray sparsebooleanarray = songAdapterImpl.getSelectedIds();
					SongEntry songentry = (SongEntry) songAdapterImpl.getEntries().get(i);
					if (sparsebooleanarray.get(i) && songentry.getType().equals("MP3")) {
						download_complete_count++;
					}

					if (sparsebooleanarray.get(i) && (songentry.getKid() != null && songentry.getKid().equals(""))) {
						device_file_count++;
					}
				}

				// Download stays enabled only while some selected song is not "MP3", e.g. 3
				// selected with 2 MP3 gives 2 != 3, so it is enabled.
				if (download_complete_count == songAdapterImpl.getSelectedCount()) {
					disablePlaylistDownloadButton();
				} else {
					enablePlaylistDownloadButton();
				}
				
				// 추가 가능 곡이 선택되어 있지 않은경우 추가 disable
				if (device_file_count == songAdapterImpl.getSelectedCount()) {
					disablePlaylistAddButton();
				} else {
					
					enablePlaylistAddButton();
				}
				
				enablePlaylistDeleteButton();
			} else {
				// With nothing selected, add, download and delete are all disabled.
				disablePlaylistAddButton();
				disablePlaylistDownloadButton();
				disablePlaylistDeleteButton();
			}

			// When every song is selected the label offers deselect; otherwise it offers select
			// all.
			if (songAdapterImpl.getSelectedCount() == mSongList.size()) {
				TextView tv = (TextView) findViewById(R.id.tv_player_list_allselect);
				tv.setText(R.string.playlist_option_deselect);
			} else {
				TextView tv = (TextView) findViewById(R.id.tv_player_list_allselect);
				tv.setText(R.string.playlist_option_select_all);
				getCheckSongEntrys(getCheckedIdList());
			}

			listAdapter.notifyDataSetChanged();
		} else if (mSongList != null && mShuffleSongList != null && mSongList.size() != 0) {
			SongEntry songEntry = new SongEntry();
			int tempMode = mShuffleMode;

			// 셔플 모드에서는 셔플 목록에서의 위치로 변환
			if (tempMode == 1) {
				// Nothing can be mapped into an empty shuffle list, so the tap is ignored.
				if (mShuffleSongList.size() == 0) {
					return;
				}
				// The tapped row indexes mSongList; indexOf turns it into that song's position in
				// the shuffle order, matched through SongEntry.equals.
				songEntry = mSongList.get(position);
				position = mShuffleSongList.indexOf(songEntry);
			}

			try {
				// Both branches read the same service index, which is then compared with the
				// tapped position after any shuffle mapping.
				int playIndex = mService.getIndex();
				int shuffleIndex;
				if (tempMode == 1) {
					shuffleIndex = mService.getIndex();
				} else {
					shuffleIndex = playIndex;
				}

				// Tapping the song that is already current restarts it from zero instead of moving
				// the pager.
				if (shuffleIndex == position) {
					mService.seekTo(0); // 현재의 플레이 시간을 다시 시작 지점으로 이동
					mService.play();
					return;
				}
			} catch (RemoteException e) {
				// A failed remote call is only printed; execution falls through and the pager
				// still moves.
				e.printStackTrace();
			}

			// The pager jumps without animation; mPageScrollState is set to 1 before the jump.
			mPageScrollState = 1;
			mPager.setCurrentItem(position, false);
		}


	}

	/**
	 * Returning true consumes the press, so the item click does not also fire.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		SongEntry _view = mSongList.get(position);

		sendPlayAdd(_view.getName(), mSongList.get(position), false, position);
		return true;
	}

	public void startPlay(final int position) {
		// Adult songs open AdultDialog instead of starting playback here.
		if(mSongList.get(position).isAdult()) {
			AdultDialog mAdultDialog = new AdultDialog(this, 1, 1, getString(R.string.play), new MusicPlayManager.OnAdultDialogClickListener() {

				@Override
				public void onAdultClick(final CustomDialog _customDialog) {
					
				}
			});
			mAdultDialog.show();
		} else {
			// The page move is posted to mHandler, so it runs from the handler's queue rather than
			// before startIndexPlay is requested.
			try {
				// 주어진 인덱스에 재생을 요청한다.
				mHandler.post(new Runnable() {
					public void run() {
						mPageScrollState = 1;
						mPager.setCurrentItem(position, false);
					}
				});
				mService.startIndexPlay(position);
			} catch (Exception e) {
				Logger.error(e);
			}

			// Posted outside the try, so the dialog close is queued even when starting playback
			// throws.
			mHandler.post(new Runnable() {
				public void run() {
					mDialog.closeDialog();
				}
			});
		}
		
	}

	// try catch 처리함
	private void adapterChange() {
		try {
			// Refresh only while the service is bound and the now-playing list is shown;
			// exceptions are logged, not thrown.
			if (mService != null && isNowPlayingListviewVisible) {
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps out one level at a time: edit mode, then the list, then the option popup, and
		// only then the activity.
		if (isNowPlayingListviewVisible) { // 현재 재생 목록 보이는 경우
			if (isNowPlayingListViewEditMode) { // 편집 모드일때
				isNowPlayingListViewEditMode = !isNowPlayingListViewEditMode;
				setEditView();
				if (mListView != null) {
					// Edit mode detaches the long-click listener, so it is reattached on the way
					// out.
					mListView.setOnItemLongClickListener(this);
				}
			} else {
				// While isPause is true, back does nothing in this branch or in the finishing
				// branch below.
				if(!isPause)
				setListVisibility();
			}
		} else {
			if (mPopupWindow.isShowing()) { // 팝업이 떠 있는 경우
				optionMenuPopWindowToggles();
			} else {
				if(!isPause) {
					playerFinish();
					super.onBackPressed();
				}
			}
		}
	}

	// BACK키 , 닫기 버튼 클릭 시에 동작
	private void playerFinish() {
		try {
			// With no live client the main screen is brought forward; CLEAR_TOP with SINGLE_TOP
			// reuses an existing MainActivity and closes the activities above it.
			if (!mService.isAliveClient()) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else if (SoriApplication.classTask.size() <= 1) {
				// Only when classTask holds at most one activity is ActivityByPass started before
				// finishing.
				Intent intent = new Intent(this, ActivityByPass.class);
				startActivity(intent);
			} 
		} catch (Exception e) {
			Logger.error(e);
		}

		// Runs even when the checks above throw, so the player always closes; it slides out with
		// no enter animation.
		finish();
		overridePendingTransition(0, R.anim.slide_out_to_bottom);
		
	}

	/**
	 * 클릭이벤트를 처리하는 메소드
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.ib_player_play) { // 컨트롤 버튼 - 플레이 버튼
			pausePlay();
		} else if (view.getId() == R.id.ib_player_prev) { // 컨트롤 버튼 - 이전 곡 버튼
			if(!longclick_next_prev){
				// 이전곡을 재생한다.
				prevPlay();
            }
		} else if (view.getId() == R.id.ib_player_next) { // 컨트롤 버튼 - 다음 곡 버튼
			if(!longclick_next_prev){
				// 다음 곡을 재생한다.
				nextPlay();
            }
		} else if (view.getId() == R.id.ib_player_repeat) { // 컨트롤 버튼 - 반복
			changeRepeat();
		} else if (view.getId() == R.id.ib_player_shuffle) { // 컨트롤 버튼 - 셔플
			changeShuffle();
		} else if (view.getId() == R.id.ib_player_list) { // 컨트롤 버튼 - 재생목록 버튼
			onPlayList();

		} else if (view.getId() == R.id.fl_player_album_mini) { // LIST VIEW - 미니 앨범 이미지
			setListVisibility();
			
		} else if (view.getId() == R.id.ib_player_edit) { // LIST VIEW - 편집버튼
			// Entering edit mode detaches long click so a long press does not add the song through
			// sendPlayAdd.
			isNowPlayingListViewEditMode = !isNowPlayingListViewEditMode;
			if (isNowPlayingListViewEditMode) {
				if (mListView != null) {
					mListView.setOnItemLongClickListener(null);
				}
			} else {
				if (mListView != null) {
					mListView.setOnItemLongClickListener(this);
				}
			}
			setEditView();

		} else if (view.getId() == R.id.ib_player_volume) { // 컨트롤 버튼 - 볼륨 버튼
			// The auto-hide timer restarts on every press; the button shows selected while the
			// panel is hidden.
			volumeGoneTimer();
			if (vVolumLayout.getVisibility() == View.VISIBLE) {
				vVolumLayout.setVisibility(View.GONE);
				btnVolume.setSelected(true);
			} else {
				findViewById(R.id.player_volume_touch_view).setVisibility(View.VISIBLE);
				vVolumLayout.setVisibility(View.VISIBLE);
				vVolumLayout.bringToFront();
				vVolumLayout.invalidate();
				btnVolume.setSelected(false);
			}
		} else if (view.getId() == R.id.ib_player_close) {
			playerFinish();
		} else if (view.getId() == R.id.tv_player_list_allselect_area) { // 재생목록 편집 - 전체선택 버튼

			SoriAdapterImpl songAdapterImpl = (SoriAdapterImpl) listAdapter;
			
			// Toggle: a full selection clears every row, anything less selects every row.
			if (songAdapterImpl.getSelectedCount() == mSongList.size()) { // 모두 선택된 경우

				for (int i = 0; i < mSongList.size(); i++) {
					songAdapterImpl.setSelection(i, false);
				}
				TextView tv = (TextView) findViewById(R.id.tv_player_list_allselect);
				tv.setText(R.string.playlist_option_select_all);
				
				// 전체 선택해제일때 추가. 다운로드 disable
				findViewById(R.id.ll_player_list_option_container).setVisibility(View.VISIBLE);
				disablePlaylistAddButton();
				disablePlaylistDeleteButton();
				disablePlaylistDownloadButton();
			} else {
				for (int i = 0; i < mSongList.size(); i++) {
					songAdapterImpl.setSelection(i, true);
				}

				// Same counting rules as a tap in edit mode.
				int download_complete_count = 0;
				int device_file_count = 0;

				for (int i = 0; i < songAdapterImpl.getEntries().size(); i++) {
					SparseBooleanArray sparsebooleanarray = songAdapterImpl.getSelectedIds();
					SongEntry songentry = (SongEntry) songAdapterImpl.getEntries().get(i);
					if (sparsebooleanarray.get(i) && songentry.getType().equals("MP3")) {
						download_complete_count++;
					}

					if (sparsebooleanarray.get(i) && (songentry.getKid() != null && songentry.getKid().equals(""))) {
						device_file_count++;
					}
				}

				TextView tv = (TextView) findViewById(R.id.tv_player_list_allselect);
				tv.setText(R.string.playlist_option_deselect);
				
				findViewById(R.id.ll_player_list_option_container).setVisibility(View.VISIBLE);

				if (download_complete_count == songAdapterImpl.getSelectedCount()) {
					disablePlaylistDownloadButton();
				} else {
					enablePlaylistDownloadButton();
				}

				if (device_file_count == songAdapterImpl.getSelectedCount()) {
					disablePlaylistAddButton();
				} else {
					enablePlaylistAddButton();
				}
				enablePlaylistDeleteButton();
			}

			showDoingInfo();

			listAdapter.notifyDataSetChanged();
		} else if (view.getId() == R.id.ib_player_induction_close) {
			login_popup_open = true;
			findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
		} else if (view.getId() == R.id.bt_player_induction) {
			login_popup_open = true;
			findViewById(R.id.rl_player_induction).setVisibility(View.GONE);
			// A permission value of -1 or below requests an access token; otherwise the ticket
			// page opens in WebViewActivity.
			if (Ticket.getInstance(this).loadUserPermission() <= -1) {
				requestAccessToken();
			} else {
				// 티켓 확인 URL 을 웹뷰로 연다
				final ConfigManager manager = ConfigManager.getInstance();

				Intent webIntent = new Intent(
						mContext, WebViewActivity.class);
				webIntent.putExtra(
						"WEB_VIEW_URL",
						manager.getTicketURL(mContext));
				webIntent.putExtra(
						"WEB_VIEW_TITLE",
						getString(R.string.left_menu_item_array_0005));

				// REORDER_TO_FRONT brings an existing WebViewActivity forward instead of stacking
				// a new one.
				webIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(webIntent);
			}
		} else {

			FragmentManager fm = getSupportFragmentManager();

			if (view.getId() == R.id.ib_player_sns) {

		    	// Sharing needs login; dismissing the login dialog requests an access token.
		    	if(!SoriUtils.isLogin(this)) {
		    		NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		    		dlg.setDialogType(15);
		    		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
		    			
		    			@Override
		    			public void onDismissDialog() {
		    				requestAccessToken();
		    			}
		    		});
		    		dlg.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
		    		return;
		    	}
		    	
		    	try{
			    	// A missing service or an empty kid means there is no current song to share.
			    	if(mService == null || mService.getKid().length() == 0){
						Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
						return;
					}
			    	
			    } catch(RemoteException e) {
			    	e.printStackTrace();
	    			Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
	    			return;
		    	}
			    
			    ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
			    
				// mService.getIndex() is read as a position in whichever list matches
				// mShuffleMode, e.g. in shuffle mode index 2 is the third song of
				// mShuffleSongList.
				if (mShuffleMode == 0) {
					tempSongList = mSongList;
				} else if (mShuffleMode == 1) {
					tempSongList = mShuffleSongList;
				}
	    				    
				if(tempSongList == null || tempSongList.size() <= 0) {
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}

				// Share 정보를 전달하고 다이얼로그를 보여주는 동작 수행
				SongEntry songEntry = new SongEntry();
				try{
					songEntry = tempSongList.get(mService.getIndex());
				} catch(RemoteException e) {
					Logger.error(e);
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
				
				ShareDialogFragment dialog = new ShareDialogFragment(MusicPlayerActivity.this);
				dialog.setSongData(songEntry);
				dialog.show(fm, "");

			} else if (view.getId() == R.id.ib_player_favorite) { // 관심
				MusicPlayerActivity.this.favorite_check();
			}  else if(view.getId() == R.id.ib_player_add){
		        // 회원 체크 수행
		        if (!SoriUtils.isLogin(MusicPlayerActivity.this)) {
		            // 비회원일 경우
		        	
		        	NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
		    		dlg.setDialogType(15);
		    		dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
		    			
		    			@Override
		    			public void onDismissDialog() {
		    				requestAccessToken();
		    			}
		    		});
		    		dlg.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
		    		
		            return;
		        }
		        
		        try{
		        	// Same preconditions as share: a bound service, a non-empty kid and a
		        	// non-empty list for the current mode.
		        	if(mService == null || mService.getKid().length() == 0){
						Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
						return;
					}
		        	
		        	ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
		    		int tempMode = mShuffleMode;
		    		if (tempMode == 0) {
		    			tempSongList = mSongList;
		    		} else if (tempMode == 1) {
		    			tempSongList = mShuffleSongList;
		    		}
		    		
		    		if(tempSongList == null || tempSongList.size() <= 0) {
						Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
						return;
					}

				    ArrayList<SongEntry> songToAddPlaylist = new ArrayList<SongEntry>();

				    songToAddPlaylist.add(tempSongList.get(mService
				            .getIndex()));

				    MusicChartSongAddDialog.showSongAddDialog(
				            mContext,
				            songToAddPlaylist,
				            new MusicChartSongAddDialog.OnSongAddComplete() {

				                @Override
				                public void onSongAddComplete() {

				                }
				            }, true, false);
				}catch(RemoteException e) {
					Logger.error(e);

					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
		        
			} else if(view.getId() == R.id.ib_player_down){

				ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
				int tempMode = mShuffleMode;

				if (tempMode == 0) {
					tempSongList = mSongList;
				} else if (tempMode == 1) {
					tempSongList = mShuffleSongList;
				}
				
				if(tempSongList == null || tempSongList.size() <= 0) {
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}
	            // No login check is made here, unlike download from the edit list.
	            ArrayList<SongEntry> arrDownSong = new ArrayList<SongEntry>();
	            
	            try {
	            	arrDownSong.add(tempSongList.get(mService.getIndex()));
				} catch (Exception e) {
					Logger.error(e);
				}
	            
	            try {
					// An "MP3" entry is taken as already on the device, so no download is
					// requested.
					if (tempSongList.get(mService.getIndex()).getType().equals("MP3")) {
						Toast.makeText(this, R.string.player_song_is_already_exist,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (RemoteException e) {
					Logger.error(e);
					
					Toast.makeText(this, R.string.player_song_info_not_exist, Toast.LENGTH_SHORT).show();
					return;
				}

				if(arrDownSong.size() <= 0) {
					Toast.makeText(this, R.string.player_no_song_to_download, Toast.LENGTH_LONG).show();
					return ;
				}
				
				requestDownload(arrDownSong);
			} else if(view.getId() == R.id.tv_player_list_down_area){ // 재생목록 수정 - 다운로드
				// An empty selection does nothing; after a logged-in download request edit mode is
				// cleared.
				if(getCheckedIdList().size() == 0) //길이가 0이면 return
					return;
				
				if(!SoriUtils.isLogin(MusicPlayerActivity.this)) { // 로그인상태 체크
					NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
					dlg.setDialogType(15);
					dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
						
						@Override
						public void onDismissDialog() {
							requestAccessToken();
						}
					});
					dlg.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
				} else {
					requestDownload(getCheckSongEntrys(getCheckedIdList()));
					clearPlaylistEditMode();
				}
            } else if (view.getId() == R.id.tv_player_list_add_area) { // 재생목록 수정 - 담기
                if(getCheckedIdList().size() == 0)
                    return;
                
                if(SoriUtils.isLogin(MusicPlayerActivity.this)) { // 로그인상태 체크
					try {
						// The add dialog only opens while the service is bound.
						if (mService != null) {
							ArrayList<SongEntry> songToAddPlaylist = 
									new ArrayList<SongEntry>();
							songToAddPlaylist.addAll(getCheckSongEntrys(getCheckedIdList()));

							MusicChartSongAddDialog.showSongAddDialog(
									mContext,
									songToAddPlaylist,
									new MusicChartSongAddDialog.OnSongAddComplete() {

										@Override
										public void onSongAddComplete() {

										}
									}, true, false);
						}
					} catch (Exception e) {

						Logger.error(e);
					}
					
				} else {
					NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
					dlg.setDialogType(15);
					dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {
						
						@Override
						public void onDismissDialog() {
							requestAccessToken();
						}
					});
					dlg.show(((FragmentActivity)mContext).getSupportFragmentManager(), "");
				}
                

            } else if(view.getId() == R.id.tv_player_list_delete_area){ // 재생목록 수정 - delete
				if(getCheckedIdList().size() == 0)
					return;
				
				ArrayList<String> checkedIdList = getCheckedIdList();

				// Deleting every song goes through a confirm dialog, except when the list holds a
				// single song, which uses the per-song popup like any partial selection.
				if(mSongList.size() == checkedIdList.size() && checkedIdList.size() != 1) {
					showDeleteConfirmDialog();
					return;
				} else
					showSongDeletePopup((ArrayList<String>)checkedIdList);
			} else if(view.getId() == R.id.ib_player_lyric_zoom) {
				changeLyricSize();
			} else if(view.getId() == R.id.touch_view) {
				// Touch View 터치 시 메뉴 숨김
				optionMenuPopWindowToggles();
			} else if(view.getId() == R.id.player_volume_touch_view){
				if(vVolumLayout.getVisibility() == View.VISIBLE){
					findViewById(R.id.player_volume_touch_view).setVisibility(View.GONE);
					vVolumLayout.setVisibility(View.GONE);
				}
			}
		}
		
		// Runs after every click that does not return early.
		updateWidget();
	}
	
}
