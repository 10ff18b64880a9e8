/*
 * Lets the user reorder and remove songs of one playlist, which arrives as a parcelable
 * "TYPE_PLAYLIST" argument. onCreateView builds the view and rewires the host activity's back and
 * edit buttons. It then loads songs from arrUtil's list, or from the server through
 * PlayListSongListener when that list is null; the listener calls setSongListData again with the
 * result. Item taps and select-all change selection in SongListEditAdapter, and updateDeleteButton
 * then syncs the bottom delete bar. isChange (drag reorder) and isDeleted (server deletion) let
 * back navigation ask for confirmation and let onDestroy broadcast the changed playlist.
 */
package com.samsung.music.fragment.mymusic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.MyMusicBaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.mymusic.edit.SongListEditAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.MyCollectionSongListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.view.DynamicListView;

import java.util.ArrayList;

public class PlaylistDetailEditFragment extends BasicFragment implements OnBackPressedListener{

	/** 플레이리스트 데이터 */
	private MyCollectionListData mPlaylistData;
	/** 루트 뷰 */
	private ViewGroup view;
	/**곡 리스트뷰 */
	private DynamicListView<SongEntry> mListView;
	/** 삭제버튼 컨테이너 */
	private ViewGroup mLayoutDelete;
	/** 삭제 할 항굑 갯수 */
	private TextView mTvDeleteCount;
	/** 선택 모두 */
	private TextView mTvSelectAll;
	
	
	/** 사용자 계정 정보 관리 클래스 */
	private UserPrefManager mPref = null;
	/** 어댑터 */
	private SongListEditAdapter mAdapterEditSong;
	
	/**
	 * Holds the song list left after a successful deletion; onCreateView passes its list to
	 * setSongListData, where null means fetch from the server. It is cleared before the activity
	 * finishes after a confirmed cancel or a completed save.
	 */
	private MyMusicBaseActivity.TempArrayUtil<SongEntry> arrUtil = new MyMusicBaseActivity.TempArrayUtil<SongEntry>();
	
	/**
	 * Set only by the drag listener below and never reset here; while true, back navigation shows
	 * the cancel dialog instead of finishing.
	 */
	private boolean isChange = false;
	/**
	 * Set only after the server confirms a deletion; deletions are already saved, so this does not
	 * trigger the cancel dialog, only the onDestroy broadcast.
	 */
	private boolean isDeleted = false;
	/**
	 * DynamicListView reports each swap of two rows; the indices are ignored and only the dirty
	 * flag is raised.
	 */
	private DynamicListView.OnChangeListItemListener onChangeListItem = new DynamicListView.OnChangeListItemListener() {

		@Override
		public void onChange(int aIndexOne, int aIndexTwo) {
			isChange = true;
		}
	};
	
	public PlaylistDetailEditFragment() {
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mPref = new UserPrefManager(getActivity());
		// getArguments() must be non-null here; the playlist's pid is used for the server fetch
		// and the reorder request, and the whole object is sent in the onDestroy broadcast.
		mPlaylistData = (MyCollectionListData) getArguments().getParcelable("TYPE_PLAYLIST");
		
		initView(inflater);
		// Casts the host to MyMusicBaseActivity, so the fragment must be hosted by that activity
		// type or creation fails with a ClassCastException.
		initActionbarButtons();
		// Nothing is selected yet, so the delete bar starts disabled.
		setVisibleBottomLayout(false);
		setSongListData(arrUtil.getArrayList());
		return view;
	}
	
	@SuppressLint("InflateParams")
	private void initView(LayoutInflater inflater) {
		
		// Inflated without a parent because the framework attaches the returned view itself.
		view = (ViewGroup) inflater.inflate(R.layout.fragment_edit_playlist_detail, null);
		mListView = (DynamicListView) view.findViewById(R.id.lv_edit_playsonglist);
		mLayoutDelete = (ViewGroup) view.findViewById(R.id.layout_bottom_delete);
		mTvDeleteCount = (TextView) view.findViewById(R.id.tv_delete_count);
		mTvSelectAll = (TextView) view.findViewById(R.id.music_play_tab_all_select);
		((TextView) view.findViewById(R.id.tv_delete)).setText(R.string.remove);
		
		// The shared tab layout also carries a toggle and a play-all control that have no use
		// while editing.
		view.findViewById(R.id.music_play_tab_layout_toggle_text).setVisibility(View.GONE);
		view.findViewById(R.id.music_play_tab_all_play).setVisibility(View.GONE);
		
		view.findViewById(R.id.btn_inc_login).setOnClickListener(onClick);
		mTvSelectAll.setOnClickListener(onClick);
		mListView.setOnItemClickListener(onItemClick);
		
		
		mLayoutDelete.setOnClickListener(onClick);
		mListView.setOnChangeItemListener(onChangeListItem);
		
		// Shown during the delete request and closed in the response callbacks.
		mDialog = new SoriProgressDialog(getActivity());
	
	}

	
	@Override
	public void onResume() {
		super.onResume();

		// An empty stored vid means no logged-in user, so the login overlay covers the list; this
		// is rechecked on each resume because login happens outside this fragment.
		if(mPref.loadVid().equals("")) {
			view.findViewById(R.id.layout_mymusic_login).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.layout_mymusic_login).setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Other screens are notified only when the order changed or songs were removed, and only
		// while an activity is still attached to send from.
		if((isChange || isDeleted) && getActivity() != null) {
			MyMusicManager.BroadCast.sendBroadcastAddSongInPlaylist(getActivity(), mPlaylistData);	
		}
	}
	
	SoriProgressDialog mDialog = null;
	/**
	 * 버튼 클릭 리스너
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_inc_login:
				// 로그인 버튼 클릭
				if (getActivity() instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity) getActivity();
					baseActivity.requestAccessToken();
				}
				break;
			case R.id.music_play_tab_all_select:
				if(mAdapterEditSong != null) {
					// Select-all acts as a toggle: if every row is already selected it clears them
					// all, otherwise it selects all.
					if(mAdapterEditSong.isSelectedAllItems()) {
						mAdapterEditSong.clearSelectAllItems();
					} else {
						mAdapterEditSong.selectedAllItems();
					}
					mAdapterEditSong.notifyDataSetChanged();
					updateDeleteButton();
				}
				break;
			case R.id.layout_bottom_delete:
				showDeletePlaylistDailog();
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View itemView, int index, long id) {
			// Adapter positions exclude list headers; with one header, a tap on list index 3
			// toggles adapter position 2.
			int pos = index - mListView.getHeaderViewsCount();
			if(mAdapterEditSong.isSelectedItem(pos)) {
				mAdapterEditSong.clearSelect(pos);			
			} else {
				mAdapterEditSong.select(pos);
			}
			mAdapterEditSong.notifyDataSetChanged();
			updateDeleteButton();
		}
	};
	
	/**
	 * 플레이리스트 곡 데이터 설정
	 * @param arr
	 */
	public void setSongListData(ArrayList<SongEntry> arr) {
		if(arr != null) {
			// A new adapter is built on every call, so any previous selection is dropped. The same
			// list is given to DynamicListView, so a drag reorders the exact list that the adapter
			// and requestComplete read.
			mAdapterEditSong = new SongListEditAdapter(getActivity(), R.layout.item_playsonglist, arr);
			mListView.setArrayList(arr);
			mListView.setAdapter(mAdapterEditSong);
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			// 노출 데이터 없음 정리
			if (mAdapterEditSong.getCount() > 0) {
				view.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.VISIBLE);
				((TextView) view.findViewById(R.id.tv_mymusic_nodata)).setText(R.string.mymusic_song_empty);
				view.findViewById(R.id.btn_mymusic_nodata).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), MainActivity.class);
						// CLEAR_TOP brings an existing MainActivity forward and closes the
						// activities stacked above it.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
			}
		} else {
			// Null data means nothing is cached, so the list is requested by the playlist's pid
			// and filled asynchronously by PlayListSongListener.
			MyMusicManager.getInstants(getActivity()).getSongsInPlayList(mPref.loadVid(), mPref.loadAuthKey(), mPlaylistData.getPid(), new PlayListSongListener());
		}
	}
	
	public class PlayListSongListener implements ConnectionListener.BaseMessageListener {
		
		public PlayListSongListener() {
		}

		@Override
		public void compleateConnection(BaseMessage result) {

			if(result!=null && getActivity() != null) {
				MyCollectionSongListEntry resultConstructor = (MyCollectionSongListEntry) result;
				ResultEntry networkResult = resultConstructor.getResultEntry();
				// 에러 처리
				if (networkResult.getErrorCode().equals("-1")) {
					// 네트워크 에러
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				} else {
					resultConstructor.getSongList();
					setSongListData(resultConstructor.getSongList());
					mAdapterEditSong.notifyDataSetChanged();
				}
			}
			// Closed even when the response is null or the fragment is detached, so a progress
			// spinner cannot stay on screen.
			mDialog.closeDialog();
		}
	}
	
	
	/**
	 * 액션바 버튼 설정
	 */
	private void initActionbarButtons() {
		// 완료 버튼 활성화
		((MyMusicBaseActivity)getActivity()).getTvEdit().setText(R.string.complete);
		
		((MyMusicBaseActivity)getActivity()).getLayoutBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no songs there is nothing to save or lose, so back finishes without asking.
				if(mAdapterEditSong == null || mAdapterEditSong.getData().size() <= 0) {
					if(getActivity() != null) {
						getActivity().finish();
					}
					return;
				}
				
				// The activity finishes only when checkChangeBeforeFinish found no pending
				// reorder; otherwise its dialog decides.
				if(getActivity() != null && !checkChangeBeforeFinish()) {
					getActivity().finish();
				}
			}
		});
		
		((MyMusicBaseActivity)getActivity()).getLayoutEdit().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestComplete();
			}
		});
	}
	
	/**
	 * Returns true when it showed the discard dialog, which tells callers the back action was
	 * consumed.
	 */
	private boolean checkChangeBeforeFinish() {
		if(isChange) {
			showCancelDialog();
			return true;
		} 
		return false;
	}
	
	/**
	 * 삭제 버튼 업데이트 <br> 선택된 항목 개수 업데이트
	 */
	private void updateDeleteButton() {
		int selectedCount = mAdapterEditSong.getSelectedItemCount();
		int allItemSize = mAdapterEditSong.getCount();
		// For 5 songs: selecting all 5 shows "(5/5)" and switches the label to clear-all.
		// Selecting 3 shows "(3/5)" and resets the label only if it still read clear-all. Zero
		// selected disables the bar.
		if(selectedCount > 0) {
			if(selectedCount == allItemSize) {
				mTvSelectAll.setSelected(true);
				mTvSelectAll.setText(R.string.all_clear);
			}else {
				if(mTvSelectAll.getText().toString().equals(getString(R.string.all_clear))) {
					mTvSelectAll.setSelected(false);
					mTvSelectAll.setText(R.string.all_select);
				}
			}
			mTvDeleteCount.setText("("+ selectedCount + "/" + allItemSize+")");
			setVisibleBottomLayout(true);
		} else {
			mTvSelectAll.setSelected(false);
			mTvSelectAll.setText(R.string.all_select);
			setVisibleBottomLayout(false);
		}
	}
	
	/**
	 * Children are toggled too, because disabling only the container would leave its text views in
	 * the enabled look.
	 */
	protected void setVisibleBottomLayout(boolean flag) {
		if(mLayoutDelete != null) {
			mLayoutDelete.setEnabled(flag);
			for(int i=0;i<mLayoutDelete.getChildCount();i++) {
				mLayoutDelete.getChildAt(i).setEnabled(flag);
			}
		}
	}
	
	private void showCancelDialog() {
		final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
		dialogFragment.setTitle(getResources().getString(R.string.playlist_edit_btn));
		dialogFragment.setMessage(getResources().getString(R.string.mymusic_edit_cancel_message));
		dialogFragment.setPositiveButton(getResources().getString(R.string.ok),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discarding also drops the list left after deletions, so the next open fetches
				// fresh data.
				if(arrUtil != null) arrUtil.clear();
				if(getActivity() != null) {
					getActivity().finish();
				}
				dialogFragment.dismiss();
			}
		});
		dialogFragment.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFragment.dismiss();
			}
		});
		dialogFragment.visibileCloseButton(View.GONE);
		dialogFragment.show(getActivity().getSupportFragmentManager(), "");
	}
	
	/**
	 * Must run before the selection is cleared, since it keeps the unselected songs; 5 songs with
	 * 2 selected leave a new 3-song list, saved to arrUtil and rebuilt into a fresh adapter.
	 */
	public void removeSelectedPlaylists() {
		ArrayList<SongEntry> arr = mAdapterEditSong.getUnSelectedItems();
		arrUtil.setArrayList(arr);
		this.setSongListData(arr);
	}
	
	private void showDeletePlaylistDailog() {
		// A missing adapter counts as zero selected, which leads to the notice toast instead of a
		// dialog.
		int deleteItemCount = mAdapterEditSong == null ? 0 : mAdapterEditSong.getSelectedItemCount();
		if(deleteItemCount>0) {
			// The selected count is formatted into the confirmation message, for example 3 for
			// three rows.
			String message = String.format(getResources().getString(R.string.mymusic_delete_count_message), deleteItemCount);
			final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
			dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
			dialogFragment.setMessage(message);
			dialogFragment.setPositiveButton(getResources().getString(R.string.delete),new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.viewDialog();
					MyMusicManager.getInstants(getActivity()).deleteSongsInPlayList(
						mPref.loadVid(), 
						mPref.loadAuthKey(), 
						mAdapterEditSong
						.getSelectedItems(), 
						new ConnectionListener.BaseMessageListener() {
						
						@Override
						public void compleateConnection(BaseMessage result) {
								if(result!=null && getActivity() != null) {
									SongsEntry resultConstructor = (SongsEntry) result;
									ResultEntry networkResult = resultConstructor.getResultEntry();
									// Only error code "0" counts as success; any other code or a
									// null response shows the network error toast and leaves the
									// list unchanged.
									if(networkResult.getErrorCode().equals("0")) {
										// 곡 삭제 처리
										removeSelectedPlaylists();
										mAdapterEditSong.clearSelectAllItems();
										mAdapterEditSong.notifyDataSetChanged();
										updateDeleteButton();
										Toast.makeText(getActivity(), R.string.mymusic_delete_complete, Toast.LENGTH_SHORT).show();
										isDeleted = true;
									}else {
										if(getActivity() != null) {
											Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
										}
									}
								}else {
									if(getActivity() != null) {
										Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
									}
								}
								// Runs after every outcome, so the selection is cleared and the
								// bar disabled even when the delete failed.
								mDialog.closeDialog();
								mAdapterEditSong.clearSelectAllItems();
								mAdapterEditSong.notifyDataSetChanged();
								updateDeleteButton();
						}
					});
					dialogFragment.dismiss();
				}
			});
			dialogFragment.setNegativeButton(getResources().getString(R.string.cancel), null);
			dialogFragment.visibileCloseButton(View.GONE);
			dialogFragment.show(getActivity().getSupportFragmentManager(), "");
		} else {
			if(getActivity() != null) {
				Toast.makeText(getActivity(), R.string.mymusic_delete_notice, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void requestComplete() {
		if(mAdapterEditSong != null && mAdapterEditSong.getData().size() > 0) {
			// Sends the full current adapter order, including any drag changes. The screen closes
			// only when the server returns "0"; any other result leaves it open with no message.
			MyMusicManager.getInstants(getActivity()).reorderSongsInPlayList(mPref.loadVid(), mPref.loadAuthKey(), String.valueOf(mPlaylistData.getPid()), mAdapterEditSong.getData(), new ConnectionListener.BaseMessageListener() {
				
				@Override
				public void compleateConnection(BaseMessage aBaseMessage) {
					if(aBaseMessage!=null && getActivity() != null) {
						SongsEntry entry = (SongsEntry) aBaseMessage;
						ResultEntry result = entry.getResultEntry();
						if(result.getErrorCode().equals("0")) {
							if(arrUtil != null) arrUtil.clear();
							getActivity().finish();
						}
					}
				}
			});	
		} else {
			// With an empty list there is no order to send, so the screen just closes.
			if(arrUtil != null) arrUtil.clear();
			if(getActivity() != null) {
				getActivity().finish();	
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		// Back presses are handled only while this fragment is visible to the user.
		if(getUserVisibleHint()) {
			if(mAdapterEditSong != null && mAdapterEditSong.getData().size() >= 0) {
				// A first back press clears any selection and is consumed; only with nothing
				// selected does it fall to the pending-reorder check.
				if(mAdapterEditSong.getSelectedItemCount() > 0) {
					mAdapterEditSong.clearSelectAllItems();
					mAdapterEditSong.notifyDataSetChanged();
					updateDeleteButton();
					handled = true;
				} else {
					handled = checkChangeBeforeFinish();
				}
			}
		}
		return handled;
	}
}
