package com.samsung.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import com.google.analytics.tracking.android.Fields;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.player.PlayerListAdapter;
import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.dialog.CustomDialog;
import com.samsung.music.dialog.MobileDataDialog;
import com.samsung.music.dialog.NeedLogintDialogFragmnet;
import com.samsung.music.download.DownloadCartManager;
import com.samsung.music.lyric.LyricAdapter;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.music.IMusicPlayerStateCallback;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;
import com.samsung.music.view.dslv.DragSortListView;
import java.util.ArrayList;

public class MusicPlayerActivity extends FragmentActivity implements
			View.OnClickListener, AdapterView.OnItemClickListener, DragSortListView.DropListener,
			IMusicPlayerStateCallback, AdapterView.OnItemLongClickListener,
			View.OnTouchListener, AdapterView.OnItemSelectedListener {
	
	private Context mContext ;
	IMusicPlayer mService;
	ViewPager mPager;

	private LyricAdapter adapter;
	private Handler volumeHandler;
	
	public static SoriProgressDialog mDialog = null;
	int mPlayMode = 0; // 0: 멈춤, 1: 재생

	PlayerPagerAdapter mPlayerPagerAdapter;

	BaseAdapter listAdapter;
	DragSortListView mListView;

	boolean isNowPlayingListviewVisible = false;
	private boolean isNowPlayingListViewEditMode = false;
	boolean isSyncLyric;
	
	protected DownloadCartManager mDownloadCartManager;

	TextView tv_lyric;
	ArrayList<SongEntry> mSongList;
	private ArrayList<SongEntry> mShuffleSongList;
	private long volumeVisibleTime;
	private Runnable volumeRunnable;

	private int mPageScrollState;
	private int mShuffleMode;
	private int mRepeatMode;

	ImageButton pause, prev, repeat, shuffle;
	protected final Handler mHandler;
	
	private int mLyricSize;
	private String mNid;

	private void downloadAllSongs() {
		if (!SoriUtils.isLogin(this)) { // 로그인 안되어 있을 경우
			NeedLogintDialogFragmnet dlg = new NeedLogintDialogFragmnet();
			dlg.setDialogType(15);
			dlg.setDissmissListener(new NeedLogintDialogFragmnet.NeedLoginDialogListener() {

				@Override
				public void onDismissDialog() {
					requestAccessToken();
				}
			});
			dlg.show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
		} else { //SKTID 로그인 상태
		ArrayList<SongEntry> tempSongList = new ArrayList<SongEntry>();
		// The list is chosen to match the current play order. A shuffle mode other than 0 or 1
		// leaves it empty, which shows the toast.
		if (mShuffleMode == 0) {
			tempSongList = mSongList;
		} else if (mShuffleMode == 1) {
			tempSongList = mShuffleSongList;
		}
		if (tempSongList != null && tempSongList.size() > 0) {
			requestDownload(tempSongList);
			clearPlaylistEditMode();
		} else {
			Toast.makeText(this, R.string.player_song_info_not_exist,
					Toast.LENGTH_SHORT).show();
		}
		}
	}
	
	private void requestDownload(final ArrayList<SongEntry> songEntries) {
		// The progress dialog is shown before the worker starts. The start, fail, login popup and
		// network error callbacks close it.
		mDialog.viewDialog();

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The cart manager is built on a worker thread. Every callback hands its UI work
				// back to the main thread.
				mDownloadCartManager = new DownloadCartManager(
						MusicPlayerActivity.this, false,
						3, songEntries,
						new DownloadCartManager.CartEventListener() {

							@Override
							public void onDownloadStart() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mDialog.closeDialog();
										Intent intent = new Intent(
												MusicPlayerActivity.this,
												DownloadCartActivity.class);
										// The nid is passed to at most one download screen, then
										// cleared.
										if (!TextUtils.isEmpty(mNid)) {
											intent.putExtra(
													"nid",
													mNid);
											mNid = "";
										}
										// An existing download screen is brought forward instead
										// of a second one being stacked.
										intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										startActivity(intent);

									    try {
									    	new GoogleAnalyticsManager(mContext).sendEvent("뮤직 플레이어", Fields.contentGroup(3),
											mService.getSinger(),Fields.contentGroup(4), mService.getAlbumName(),
										    Fields.contentGroup(5), mService.getMusicName(),Fields.customMetric(3),"1");
									    } catch (RemoteException e) {
											e.printStackTrace();
									    }
									}
								});
							}

							@Override
							public void onDownloadFail() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mDialog.closeDialog();
									}
								});

							}

							@Override
							public void onNeedLogin() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										requestAccessToken();
									}
								});
							}

							@Override
							public void onShowLoginPopup() {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mDialog.closeDialog();
									}
								});
							}

							@Override
							public void onNetworkError() {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mDialog.closeDialog();
										Toast.makeText(mContext,
												R.string.error_network_error, Toast.LENGTH_SHORT).show();
									}
								});
							}

							@Override
							public void onShowAlertDialog(
									final String message,
									final boolean isDownloadStart,
									final boolean isAdult,
									final DownloadCartManager.CartEventListener cartListener) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										mDownloadCartManager.showDownloadDialog(message, isDownloadStart, isAdult, cartListener);
									}
								});
								
							}
						});
			}
		}).start();
	}

	private void clearPlaylistEditMode() {
		((TextView) findViewById(R.id.tv_player_list_allselect)).setText(R.string.playlist_option_select_all);
		// A missing adapter or list stops the deselect loop, but the buttons below are still
		// disabled.
		try {
			SoriAdapterImpl songAdapterImpl = ((SoriAdapterImpl) listAdapter);
			for (int i = 0; i < mSongList.size(); i++) {
				songAdapterImpl.setSelection(i, false);
			}
			listAdapter.notifyDataSetChanged();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		disablePlaylistAddButton();
		disablePlaylistDownloadButton();
		disablePlaylistDeleteButton();
	}

	/**
	 * @return 배율
	 */
	private float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	/**
	 * 가사 사이즈 변경하기
	 */
	private void changeLyricSize() {
		// All density branches give 14, so the base size is the same on every screen.
		int fontSize_1X = 14; // sp 기본가사 사이즈
		if (getDensity() == 2.0f) {
			fontSize_1X = 14;
		} else if (getDensity() == 3.0f) {
			fontSize_1X = 14;
		}

		// Each press cycles the size 14 → 18 → 24 → 14 sp. The icon is set to match the new size.
		if (mLyricSize == fontSize_1X) { // 기본사이즈일때 2배 사이즈
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
					.setImageResource(R.drawable.selector_player_btn_lyric_2x);
			mLyricSize = 18;
		} else if (mLyricSize == 18) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
			.setImageResource(R.drawable.selector_player_btn_lyric_3x);
			mLyricSize = 24;
		} else if (mLyricSize == 24) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
					.setImageResource(R.drawable.selector_player_btn_lyric_1x);
			mLyricSize = fontSize_1X;
		} else {
			try {
				mLyricSize = new CommonPrefManager(MusicPlayerActivity.this).loadPlayerLyricTextSize(mContext);
			} catch (Exception e) {
				Logger.error(e);
				mLyricSize = fontSize_1X;
			}
			changeLyricSize();
			return;
		}

		new CommonPrefManager(MusicPlayerActivity.this).savePlayerLyricTextSize(mLyricSize);

		if (isSyncLyric) {
			// The size is converted to pixels and applied in pixel units, so the synced and plain
			// lyric views scale alike.
			adapter.setLyricSize(Utils.dipToPx(MusicPlayerActivity.this,mLyricSize));
			adapter.notifyDataSetChanged();
		} else {
			tv_lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dipToPx(MusicPlayerActivity.this, mLyricSize));
		}
	}

	/**
	 * 가사 사이즈 이미지 설정하기
	 */
	private void setLyricImg() {
		int fontSize_1X = 14; // sp 기본가사 사이즈
		if (getDensity() == 2.0f) {
			fontSize_1X = 14;
		} else if (getDensity() == 3.0f) {
			fontSize_1X = 14;
		}

		if (mLyricSize == fontSize_1X) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
					.setImageResource(R.drawable.selector_player_btn_lyric_1x);
		} else if (mLyricSize == 18) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
					.setImageResource(R.drawable.selector_player_btn_lyric_2x);
		} else if (mLyricSize == 24) {
			((ImageButton) findViewById(R.id.ib_player_lyric_zoom))
			.setImageResource(R.drawable.selector_player_btn_lyric_3x);
		}else {
			// An unknown size is reloaded from preferences and the icon is picked again.
			mLyricSize = new CommonPrefManager(MusicPlayerActivity.this).loadPlayerLyricTextSize(mContext);
			setLyricImg();
		}
	}

	/***
	 * 볼륨 view 숨기는 시간 Timer handler
	 */
	public void volumeGoneTimer() {
		// The time is recorded for the hide check, and the runnable fires 3000 ms later. Each call
		// posts one more runnable.
		volumeVisibleTime = System.currentTimeMillis();
		volumeHandler.postDelayed(volumeRunnable, 3000);
	}

	/**
	 * 재생 음악리스트 view 위젯 관리(음악리즈트, 앨범페이저)
	 */
	private void setEditView() {
		showDoingInfo();
		// Dragging follows edit mode alone, while the edit controls appear only when the list is
		// also visible.
		mListView.setDragEnabled(isNowPlayingListViewEditMode); // mListView
																// Drag유무 설정
		if (isNowPlayingListViewEditMode && isNowPlayingListviewVisible) {
			((TextView) findViewById(R.id.ib_player_edit)).setText(R.string.playlist_option_confirm);
			((TextView) findViewById(R.id.tv_player_list)).setText(R.string.now_playlist_title_edit);
			findViewById(R.id.ll_player_list_option_container).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_player_seekbar).setVisibility(View.GONE);
			findViewById(R.id.rl_player_controls).setVisibility(View.GONE);
			findViewById(R.id.play_list_top_charts_btn).setVisibility(View.GONE);
			// With nothing selected, the add, download and delete actions start out disabled.
			if (((PlayerListAdapter)listAdapter).getSelectedCount() == 0) {
				disablePlaylistAddButton();
				disablePlaylistDownloadButton();
				disablePlaylistDeleteButton();
			}
		} else {
			findViewById(R.id.ll_player_list_option_container).setVisibility(View.GONE);
			findViewById(R.id.rl_player_seekbar).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_player_controls).setVisibility(View.VISIBLE);
			findViewById(R.id.play_list_top_charts_btn).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.ib_player_edit)).setText(R.string.playlist_option_edit_select);
			((TextView) findViewById(R.id.tv_player_list)).setText(R.string.now_playlist_title_normal);
			if(listAdapter != null){
				((PlayerListAdapter)listAdapter).removeSelection();
			}
			((TextView) findViewById(R.id.tv_player_list_allselect)).setText(R.string.playlist_option_select_all);
		}
		if (listAdapter != null) {
			((PlayerListAdapter) listAdapter).setEditMode(isNowPlayingListViewEditMode);
			listAdapter.notifyDataSetChanged();
		}

	}

	private void changeRepeat() {
		// The repeat mode cycles 2 → 1 → 0 → 2. Service errors are logged inside the helper, so
		// the icon updates even when the call fails.
		switch (mRepeatMode) {

		case 2: // 전곡 반복 > 현재곡 반복
			try {
				mRepeatMode = 1;
				changeServiceRepertMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_rep_1_s);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;

		case 1: // 현재곡 반복 > 반복없음
			try {
				mRepeatMode = 0;
				changeServiceRepertMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_rep_noff_s);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;

		case 0: // 반복없음 > 전곡반복
			try {
				mRepeatMode = 2;
				changeServiceRepertMode(mRepeatMode);
				repeat.setImageResource(R.drawable.player_btn_rep_all_s);
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
	}

	private void changeServiceRepertMode(int repeat_all) {
		try {
			mService.setRepeatMode(repeat_all);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void changeShuffle() {// 플레이리스트 섞기
		try {
			// The mode is read from the service first, so the toggle follows the player's real
			// state. If the read fails, the local value decides.
			mShuffleMode = mService.getShuffleMode();
		} catch (RemoteException e) {
			Logger.error(e);
		}
		switch (mShuffleMode) {

		case 0: // 플레이리스트 섞기를 사용할 경우
			if (mService != null && mSongList != null && mSongList.size() > 0) {
				try {
					// The playing entry is taken from the unshuffled list before it is rebuilt, so
					// it can be found again in the shuffled order. An index past the end falls
					// back to the last song.
					int prevNormalServiceIndex = mService.getIndex();
					SongEntry prevNormalSongEntry;
					if (mSongList.size() > prevNormalServiceIndex) {
						prevNormalSongEntry = mSongList
								.get(prevNormalServiceIndex);
					} else {
						prevNormalSongEntry = mSongList
								.get(mSongList.size() - 1);
					}

					mShuffleMode = 1;
					shuffle.setImageResource(R.drawable.player_btn_shuffle_s);
					mService.setShuffleMode(mShuffleMode);

					mShuffleSongList = new ArrayList<SongEntry>();

					MusicSongManager.getInstance(MusicPlayerActivity.this).initSongList(); // 수록곡 곡정보 초기화

					mShuffleSongList = MusicSongManager.getInstance(
							MusicPlayerActivity.this).getSongList(
							1);
					
					mPlayerPagerAdapter.changeSongList(mShuffleSongList); // view pager에 새로운 list적용
					// 현재재생되는 곡의index 를 정한다.
					int currentPlayingIndex = mShuffleSongList.indexOf(prevNormalSongEntry);
					mService.setIndex(currentPlayingIndex);

					// The scroll state is set to idle before the pager moves, so the jump is seen
					// with that state rather than as a drag.
					mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
					mPlayerPagerAdapter.notifyDataSetChanged();
					
					mPager.setCurrentItem(currentPlayingIndex,false);
				} catch (RemoteException e) {
					Logger.error(e);
				}
			}
			break;

		case 1: // 플레이 리스트 섞기 해제할 경우
			try {

				//섞기해제전 현재재생중인 곡의 번호를 저장한다.
				int prevPlayingSongIndexNo = 0;
				if (mShuffleSongList != null && mShuffleSongList.size() > 0) {
					// This must run before setShuffleMode and the list reload, while the service
					// index still points into the shuffled list.
					SongEntry songEntry = mShuffleSongList.get(mService.getIndex());
					prevPlayingSongIndexNo = songEntry.getNo();
				}

				mShuffleMode = 0;
				shuffle.setImageResource(R.drawable.player_btn_shuffle_n);
				mService.setShuffleMode(mShuffleMode);
				
				mSongList = new ArrayList<SongEntry>();
				MusicSongManager.getInstance(MusicPlayerActivity.this).initSongList(); // 수록곡 곡정보 초기화
				
				//수록곡리스트목록을 받아온다.
				mSongList = MusicSongManager.getInstance(MusicPlayerActivity.this).getSongList(0);
				
				mPlayerPagerAdapter.changeSongList(mSongList); // view pager에새로운list적용
				mPlayerPagerAdapter.notifyDataSetChanged();
				
				//현재재생중이던 index 정보 갱신
				for(int i = 0 ; i < mSongList.size() ; i++){
					int no = mSongList.get(i).getNo();
					if (prevPlayingSongIndexNo == no) {
						mService.setIndex(i);
						mPageScrollState = ViewPager.SCROLL_STATE_IDLE;
						mPager.setCurrentItem(i, false);
						break;
					}
				}
				
			} catch (Exception e) {
				Logger.error(e);
			}
			break;
		}
	}

	private void nextPlay() {
		int nextPosition = mPager.getCurrentItem() + 1;
		// Past the last page, the service decides what comes next, for example wrapping or
		// stopping according to its repeat mode.
		if (nextPosition >= mSongList.size()) {
			try {
				mService.next();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (nextPosition < mSongList.size()) {
			if (mRepeatMode == 0 || mSongList.size() != 1) {
				// A forward page move is marked as dragging, unlike the idle state used for jumps
				// after a shuffle change.
				mPageScrollState = ViewPager.SCROLL_STATE_DRAGGING;
				mPager.setCurrentItem(nextPosition);
			} else {
				try {
					mService.next();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private void prevPlay() {
		int prevPosition;
		try {
			if (mService != null && mSongList != null && mSongList.size() > 0) {
				// Within the first 3000 ms of a track this goes to the previous song. Later, it
				// restarts the current one. Example: at 2500 ms on page 0 with repeat on and 10
				// songs, the pager moves to page 9.
				if (mService.getCurrentPosition() <= 3000) {
					prevPosition = mPager.getCurrentItem() - 1;
					if (prevPosition < 0) {
						if (mRepeatMode == 0) {
							Toast.makeText(this, R.string.player_first_song,
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							prevPosition = mSongList.size() - 1;
						}
					}
					if (mPlayMode == 0) { // 멈춤일때
						setPauseButtonImage();
					}
					mPageScrollState = ViewPager.SCROLL_STATE_DRAGGING;
					mPager.setCurrentItem(prevPosition);
				} else {
					// When paused, pausePlay resumes playback, so the restart from 0 is heard.
					if (mPlayMode == 0) { // 멈춤일때
						pausePlay();
					}
					mService.seekTo(0);
				}
			}

		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	private void runNext() {
		try {
			if (mService != null && mService.isInitialized()) {
				mDialog.viewDialog();
				// Starting the next song implies playback, so the pause icon and mode are switched
				// before calling next.
				if (mPlayMode == 0) { // 멈춤일때
					pause.setImageResource(R.drawable.selector_player_btn_pause);
					pause.setContentDescription(getString(R.string.pause));
					mPlayMode = 1;
				}
				mService.next();
			}
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	private void runPrev() {
		// prev is called off the UI thread, and its errors are only logged.
		Thread setNext = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.prev();
				} catch (RemoteException e) {
					Logger.error(e);
				}
			}
		});
		setNext.start();
	}

	private void runMessage(int what) {
		// The new message is not yet queued, so removeMessages drops only older pending ones with
		// the same code. At most one of each code waits at a time.
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		mHandler.sendMessage(msg);
	}

	private void runMessage(int what, Bundle data) {
		Message msg = mHandler.obtainMessage(what);
		msg.setData(data);
		mHandler.removeMessages(what);
		mHandler.sendMessage(msg);
	}

	private void runMessageDelayed(int what,int position) {
		// This also replaces any pending message of the same code. The delay is 1000 ms, and arg1
		// carries the position.
		Message msg = mHandler.obtainMessage(what);
		mHandler.removeMessages(what);
		msg.arg1 = position;
		mHandler.sendMessageDelayed(msg, 1000);	
	}

	private void pausePlay() {
		try {
			if (mService != null && mSongList.size() != 0) {
				if (mService.isPlaying()) { // 음악 플레이할때
					mService.pause();
					// Code 11 is sent after pausing, and code 10 before each play call.
					runMessage(11);
				} else {// 음악 멈춤상태
					// Streaming songs need a network connection to resume. Other song types skip
					// this check.
					if (!SoriUtils.isNetworkUseable(this) && mService.getSongtype().equals("Streaming")) {
						Toast.makeText(this, getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
						return;
					}

					if (!mService.isInitialized()) { // 준비가 안되었을 경우
						if (!SoriUtils.isNetworkUseable(this)) {
							Toast.makeText(this, getString(R.string.error_network_error), Toast.LENGTH_SHORT).show();
							return;
						}
						// An uninitialized player is opened at its current index first. Playback
						// starts only in the completion callback.
						mService.open(mService.getIndex(), true,new IMusicPlayerOpenListener() {
									@Override
									public IBinder asBinder() {
										return mService.asBinder();
									}

									@Override
									public void onOpenComplete() throws RemoteException {
										runMessage(10);
										mService.play();
									}
								});

					} else {
						runMessage(10);
						mService.play();
					}

				}
				if (isNowPlayingListviewVisible) {
					listAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void show3GPopup() {

		MobileDataDialog mobileDataDialog = new MobileDataDialog(
				MusicPlayerActivity.this,
				new MusicPlayManager.OnAdultDialogClickListener() {

					@Override
					public void onAdultClick(CustomDialog adultDialog) {

					}
				}) {

			@Override
			public void startPlayForDialog() {
				try {
					// Same open-then-play path as pausePlay, without the network check, since the
					// user has accepted mobile data.
					if (!mService.isInitialized()) { // 준비가 안되었을 경우

						mService.open(mService.getIndex(), true,
								new IMusicPlayerOpenListener() {
									@Override
									public IBinder asBinder() {
										return mService.asBinder();
									}

									@Override
									public void onOpenComplete()
											throws RemoteException {
										runMessage(10);
										mService.play();
									}
								});

					} else {
						runMessage(10);
						mService.play();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
			}

			@Override
			public void cancelPlayForDialog() {
				// On cancel, the pager, list and info views are rebuilt.
				super.cancelPlayForDialog();
				isNowPlayingListviewVisible = false;
				setAlbumPager();
				startPlayback();
				setInductionView();
				showDoingInfo();
				onPlayList();
			}
		};
		mobileDataDialog.show();

	}

}
