/*
 * Lists the songs stored on the device for one album or artist, chosen by the TYPE argument with
 * TID or AID, and lets the user delete selected songs. onCreateView reads the arguments and sets
 * up the list, but the query runs only in the header-add callback, which fills a
 * LocalSongListAdapter from MusicUtil. The adapter's entries are kept in a static list when state
 * is saved, so onConfigurationChanged can rebuild the adapter, and onDestroy releases that list.
 * Deleting goes through a confirmation dialog that removes the rows, deletes the files through
 * MusicUtil, and then updates the now-playing list and the bound service's playing index.
 */
package com.samsung.music.fragment.mymusic;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.adapter.mymusic.LocalSongListAdapter;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.store.MusicSongFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.MusicUtil;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

import java.util.ArrayList;

public class SongListFragment extends MusicSongFragment implements OnBackPressedListener{
	
	/**
	 * Static, so it outlives this instance. It holds the adapter's entry list from the last
	 * onSaveInstanceState.
	 */
	private static ArrayList<SongEntry> g_arrSongs = null;
	private UserPrefManager mPref;
	
	private View view = null;
	
	private ScrollTabPlayControlListView listView = null;
	private MusicUtil mMusicUtil = null;
	private SoriProgressDialog progressDialog = null;
	
	private Bundle mBundle = null;
	
	private String mVid = null, mAid = null, mTid = null, mType = null;
	/**
	 * True only for the two device types; those are the only types that load songs and that stay
	 * open without a login.
	 */
	private boolean isLocal = false;
	private boolean isOwner = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.fragment_mymusic_songlist, null);
		
		
		progressDialog = new SoriProgressDialog(getActivity());
		// The view returned by createView replaces view, and all later lookups search it.
		view = progressDialog.createView((ViewGroup)view);
		
		 
		mPref = new UserPrefManager(getActivity());
		mBundle = getArguments();
		mVid = mBundle.getString("VID");//유저 구분 ID..
  
		mTid = mBundle.getString("TID");
		mAid = mBundle.getString("AID");
		mType = mBundle.getString("TYPE");//타입
		 
		// A missing TYPE argument makes mType null, and this line then throws.
		if(mType.equals("TYPE_DEVICE_ALBUM") || mType.equals("TYPE_DEVICE_ARTIST")) 
			isLocal = true;
		
		if(mVid != null)
			isOwner = mVid.equals(mPref.loadVid());
		setListViewAdapter();
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		 
		// Without a stored user id, the hosting activity is finished unless this list shows device
		// songs.
		if(mPref.loadVid().equals("") && !isLocal) {
			getActivity().finish();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The static list is cleared only if it is the very list held by this fragment's adapter,
		// so a list saved by another instance is left in place.
		if(g_arrSongs != null && adapter != null && g_arrSongs == ((SoriSongBaseAdapter)adapter).getEntries()) {
			g_arrSongs.clear();
			g_arrSongs = null;
		}
	}
	
	public void setListViewAdapter() {
			
		mMusicUtil = new MusicUtil(getActivity());
		listView = (ScrollTabPlayControlListView) view.findViewById(R.id.fragment_music_list_view);
		listView.setOnItemClickListener(this);
		listView.setClickBtnEnable(true);
		((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(listView,null);			
		setMiniPlayerCheckView(listView);
		
		// Loading waits until the list adds its header, and if either toggle text is null, nothing
		// is loaded. For device types the callback also hides the toggles, switches the list to
		// local mode and wires the delete button to the confirmation dialog.
		listView.setOnHeaderAddListener(new ScrollTabBaseListView.OnHeaderAddListener() {
			
			@Override
			public void onHeaderAdd(View headerView) {
				if(listView != null && listView.getToggleText() != null && listView.getTabToggleText() != null){
					
					if(isLocal){
						listView.getToggleText().setVisibility(View.GONE);
						listView.getTabToggleText().setVisibility(View.GONE);
						listView.setListType(ScrollTabPlayControlListView.LIST_TYPE_LOCAL);
						listView.setOnDeleteButtonClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showDeletePlaylistDailog();
							}
						});
					}	
					
					loadSongListByType(mType);
				}
				
			}
		});
	}
	
	/**
	 * Builds a new adapter each call, replacing any earlier one. A null list or a detached
	 * fragment leaves the current adapter unchanged.
	 */
	private void setLocalSongListData(ArrayList<SongEntry> songEntries) {
		
		if( getActivity() !=null && songEntries != null) {  
			adapter = new LocalSongListAdapter(getActivity(), R.layout.item_local_songlist,  songEntries,HubSharedPrefHelper.getInstance(getActivity()).isUhqAble());
			listView.setAdapter(adapter);
			checkMiniPlayerForAddingFooter(listView);
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int index, long arg3) { 
		// index includes header rows, so they are subtracted to get the adapter position; with one
		// header, index 3 becomes entry 2.
		int position = index - ((ListView)adapterView).getHeaderViewsCount();
		
		if(onMusicListItemClickListener == null && listView != null) {
			onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
		}
		if(adapter!=null){
			SongEntry song = (SongEntry) adapter.getItem(position);
			// A UHQ song is ignored on click when UHQ is not enabled in the shared preferences, so
			// it never reaches the base click handling.
			if(song.isUHQFile() && !HubSharedPrefHelper.getInstance(getActivity()).isUhqAble()){
				return;
			}
		} 
		super.onItemClick(adapterView, v, index, arg3);
	}
 	
	/**
	 * Only the two device types query MusicUtil; each query runs in place, and the dialog is
	 * closed right after it.
	 */
	private void loadSongListByType(String type) {
		progressDialog.viewDialog();
		if(type.equals("TYPE_DEVICE_ALBUM")  ) { 
			// Selects songs with the album id from TID, keeps music files only and leaves out the
			// Matroska audio mime type.
			setLocalSongListData(mMusicUtil.getSongs(String.format("album_id=%s and is_music=1 and mime_type not in ('audio/x-matroska')", mTid)));
			progressDialog.closeDialog();
		}else  if(type.equals("TYPE_DEVICE_ARTIST") ) {
			setLocalSongListData(mMusicUtil.getSongs(String.format("artist_id=%s and is_music=1 and mime_type not in ('audio/x-matroska')", mAid)));
			progressDialog.closeDialog();
		}
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// adapter must be set by now. Keeping its entry list here lets onConfigurationChanged and
		// onDestroy reach it.
		g_arrSongs = ((SoriSongBaseAdapter)adapter).getEntries();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if( getActivity() != null && g_arrSongs != null) {
			setLocalSongListData(g_arrSongs);
		}
	}
	/**
	 * With at least one row selected, shows a confirmation dialog that includes the count. With
	 * none selected, shows a notice toast instead.
	 */
	private void showDeletePlaylistDailog(){
		int deleteItemCount = ((SoriSongBaseAdapter)adapter).getSelectedCount();
		String message = "";
		if(deleteItemCount >0 ){ 
			message = String.format(getResources().getString(R.string.mymusic_delete_count_message),deleteItemCount);
			final CouponDialogFragment dialogFragment =CouponDialogFragment.newInstance();
			dialogFragment.setTitle(getResources().getString(R.string.delete));
			dialogFragment.setMessage(message);
			dialogFragment.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					ArrayList<SongEntry> deleteDrm= new ArrayList<SongEntry>();
					ArrayList<SongEntry> delete;
					
					delete = new ArrayList<SongEntry>();
					
					SparseBooleanArray listArray = ((SoriAdapterImpl)adapter).getSelectedIds();
					ArrayList<SongEntry> songList = ((SoriAdapterImpl)adapter).getEntries();
					
					if (listArray.size() > 0) {
						// Walks backwards so that removing entry i does not shift earlier entries
						// that are still to be checked. For example, with positions 1 and 3
						// selected, 3 is removed first and 1 is still correct.
						for (int i = songList.size()-1; i >= 0; i--) {
							if (listArray.get(i)) {
								// Paths containing "sbd" are collected separately and appended
								// after the others, so they come last in the delete list.
								if (songList.get(i).getPath().contains("sbd")) {
									deleteDrm.add(songList.get(i));
								} else {
									delete.add(songList.get(i));
								}
								songList.remove(i);
							}
						}
					}
					delete.addAll(deleteDrm);
					
					mMusicUtil.deleteSongs(delete,new MusicUtil.LocalSongDeleteListener() {

						@Override
						public void onRefresh() {

							if(getActivity() != null)							
								MyMusicManager.BroadCast.sendBroadcastLocalRefresh(getActivity());
							
						}
						@Override
						public void onDelete(ArrayList<SongEntry> arr) {
							
							
							if(getActivity() != null) {
								MyMusicManager.BroadCast.sendBroadcastLocalDelete(getActivity());
								// Removes the deleted songs from the now-playing database before
								// adjusting the service's position.
								new NowPlayingListDBManager(getActivity()).deleteNowPlayingList(getMatchingPlayListEntrys(arr));
							
								if(mService != null){
									int index = 0;
									int curindex = 0;
									boolean nowplay = false;
							
									try {

										ArrayList<SongEntry> mSongList = MusicSongManager.getInstance(getActivity()).getSongList(0);
										if(mSongList != null  && mSongList.size()>0){
											
											// curindex counts deleted positions before the playing
											// index, and nowplay marks whether the playing song
											// itself was deleted. For example, playing index 5
											// with positions 2 and 5 deleted gives curindex 1 and
											// nowplay true, so playback restarts at index 4.
											for(int i=0;i<deletelist_no.size();i++) {
												
												if(deletelist_no.get(i) < mService.getIndex()) {
													curindex ++;
												}
												if(deletelist_no.get(i) == mService.getIndex()) {
													nowplay = true;
												}
											}
											
											// A playing index at or past the end of the reloaded
											// list falls back to 0.
											if(mService.getIndex() >= mSongList.size()) {
												index = 0;
											}else {
												index = mService.getIndex() - curindex;
											}
											
											// If the current song was deleted, the list is rebuilt
											// and playback restarts at the shifted index.
											// Otherwise the list is refreshed and the index moves
											// only when earlier songs were removed.
											if(nowplay) {
												MusicSongManager.getInstance(getActivity()).initSongList();
												
												mService.stop();
												mService.pause();
												mService.startIndexPlay(index);
											}else { 
												MusicSongManager.getInstance(getActivity()).initSongList_change();
												if(curindex > 0) {
													mService.setIndex(index);
												}
											}
											
										}else{
											
											// An empty or null song list stops playback and resets
											// the service's song.
											mService.stop();
											mService.initSong();
										}
									}catch (RemoteException e) {
										e.printStackTrace();
									}
								}
								getActivity().sendBroadcast(new Intent("com.samsung.music.songcntlabelshow"));
							}
						}
					});
					
					// Runs right after deleteSongs is called, so the list redraws without the rows
					// already removed from songList.
					adapter.notifyDataSetChanged();
					
					dialogFragment.dismiss();
					if(onMusicListItemClickListener == null && listView != null) {
						onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
					}
					
					if(onMusicListItemClickListener != null){
						// Clears every check mark and passes the result to the item click
						// listener.
						onMusicListItemClickListener.onMusicListItemClick(listView.doAllCheckList(false), 0);
					}
					
				}
				
			});
			dialogFragment.setNegativeButton(getResources().getString(R.string.cancel), null);
			dialogFragment.visibileCloseButton(View.GONE);
			dialogFragment.show(getActivity().getSupportFragmentManager(), "");
		}else{
			if(getActivity() != null)
				Toast.makeText(getActivity(), R.string.mymusic_delete_notice, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Consumes back only while this fragment is visible and its play control layout is showing; in
	 * that case the selection is cancelled.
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
