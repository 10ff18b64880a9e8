/*
 * Shows the viewed user's favorite songs in a tab, with MusicChartAdapter rows. onLoadFavoriteList
 * requests the songs, and FavoriteSongMessageListener fills the adapter, picks the list or empty
 * layout, records whether items exist and writes the count into the tab title. In edit mode item
 * clicks toggle selection and report the checked songs; otherwise clicks go to the base class.
 * deleteItem removes songs from the shared list by kid after a 200 reply, then broadcasts the
 * change and clears the checks.
 */
package com.samsung.music.fragment.mymusic.favorite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.mymusic.MyMusicConstants;
import com.samsung.music.model.entry.FavoriteMusicEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;

import java.util.ArrayList;

public class FavoriteSongFragment extends FavoriteBaseFragment<SongEntry> {
	
	@Override
	protected ScrollTabBaseListView.OnHeaderAddListener setOnHeaderAddListener() {
		ScrollTabBaseListView.OnHeaderAddListener listener = new ScrollTabBaseListView.OnHeaderAddListener() {

			@Override
			public void onHeaderAdd(View headerView) {
				// Does nothing until the list view and both toggle texts exist. Both modes hide
				// the toggle texts; edit mode also hides play-all in both header copies.
				if(listView != null && listView.getToggleText() != null && listView.getTabToggleText() != null){
					if(isEditMode){
						listView.getAllPlay().setVisibility(View.GONE);
						listView.getHeaderAllPlay().setVisibility(View.GONE);
						listView.getToggleText().setVisibility(View.GONE);
						listView.getTabToggleText().setVisibility(View.GONE);
					}else{
						listView.getToggleText().setVisibility(View.GONE);
						listView.getTabToggleText().setVisibility(View.GONE);
					}

					// The delete handler is set on every header add, in either mode.
					listView.setOnDeleteButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDeletePlaylistDailog();
						}
					});
				}
			}
		};
		return listener;
	}
	
	
	@Override
	protected boolean showTopMargin() {
		return false;
	}

	@Override
	protected void onLoadFavoriteList() {
		progressDialog.viewDialog();
		// The flag is true only when the viewed mVid equals the stored vid, meaning the user is
		// looking at their own favorites.
		MyMusicManager.getInstants(getActivity()).getFavoriteSong(mPref.loadVid(),mVid, mPref.loadAuthKey(), mVid.equals(mPref.loadVid()), new FavoriteSongMessageListener());
	}

	@Override
	protected void deleteItem(final CouponDialogFragment dialog,final ArrayList<SongEntry> delete, final ArrayList<SongEntry> list) {
		progressDialog.viewDialog();
		MyMusicManager.getInstants(getActivity()).deleteFavoriteSong(mPref.loadVid(), mPref.loadAuthKey(),delete, new ConnectionListener.BaseMessageListener() {
			@Override
			public void compleateConnection(BaseMessage data) {
				if(data != null && getActivity() != null){
					ResultEntry code = (ResultEntry)data;

					// Only code 200 edits list; other codes are just logged, and the progress
					// dialog still closes.
					if(code.getSystemCode().equals("200")){
						// Removes the first list item whose kid equals each deleted kid. For
						// example, delete [k2] on [k1,k2] leaves [k1].
						for(int i=0; i<delete.size(); i++){
							for (int j = 0; j < list.size(); j++) {
								if(delete.get(i).getKid().equals(list.get(j).getKid())){
									list.remove(j);
									break;
								}
							}
						}
						setTabTitle(getResources().getString(R.string.mymusic_tab_song) +"("+list.size()+")");

						MyMusicManager.BroadCast.sendBroadcastFavoriteSong(getActivity());
						adapter.notifyDataSetChanged();

						dialog.dismiss();
						// The listener is fetched from listView if not cached yet. It then
						// receives doAllCheckList(false) with position 0.
						if (onMusicListItemClickListener == null) {
							if (listView != null) {
								onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
							}
						}
						if (onMusicListItemClickListener != null) {
							onMusicListItemClickListener.onMusicListItemClick(listView.doAllCheckList(false), 0);
						}
					}else{
						Logger.e("devuser", "code = "+ code.toString());
					}
				}else{
					if(getActivity() != null) Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}
				progressDialog.closeDialog();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int arg2, long arg3) {
		if (onMusicListItemClickListener == null) {
			if (listView != null) {
				onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
			}
		}

		// In edit mode a click counts only when the header-adjusted position lies inside the song
		// list. With two headers and five songs, arg2 7 gives pos 5, which is ignored.
		if(isEditMode){
			if(adapter instanceof SoriAdapterImpl ){
				ArrayList<SongEntry> songList = ((MusicChartAdapter)adapter).getEntries();
				if( songList.size() != 0 ){
					int pos = arg2;
					if(	adapterView instanceof ListView	){
						pos = arg2 -((ListView)adapterView).getHeaderViewsCount();
					}

					if( songList.size() > pos){
						MusicChartAdapter songAdapterImpl = (MusicChartAdapter)adapter;
						songAdapterImpl.toggleSelection(pos);

						if (onMusicListItemClickListener == null) {
							if (pullToRefreshScrollListView != null) {
								onMusicListItemClickListener = pullToRefreshScrollListView.getRefreshableView().getOnMusicListItemClickListener();
							}
						}
						if (onMusicListItemClickListener != null) {
							// The listener gets the checked songs and the raw arg2, not pos.
							onMusicListItemClickListener.onMusicListItemClick(getCheckSongEntrys(getCheckedIdList()), arg2);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}else{
			// Outside edit mode, the base class handles the click.
			super.onItemClick(adapterView, arg1, arg2, arg3);
		}
	}
	
	@Override
	Class<?> getFavoriteClass() {
		return FavoriteSongFragment.class;
	}

	@Override
	protected int getSelectedCount(){
		int result = 0;
		if(adapter != null){
			result = ((SoriSongBaseAdapter)adapter).getSelectedCount();
		}
		return result;
	}

	@Override
	protected String getTabName() {
		return getResources().getString(R.string.mymusic_tab_song);
	}

	@Override
	protected void onReceiveBroadCast(Context context, Intent intent) {
		// Outside edit mode, the song refresh action clears all checks and the list view tag
		// before reloading.
		if(!isEditMode){
			if(intent.getAction().equals("com.samsung.music.mymusic.favorite.song.refresh")){
				if(listView != null) {
					listView.setCheckListAll(false);
					listView.setTag(null);
				}
				onLoadFavoriteList();
			}
		}
	}


	/**
	 * Does nothing when detached. The first call creates the adapter and sets it on listView;
	 * later calls replace its entries. Outside edit mode it also checks whether the mini player
	 * needs a footer.
	 */
	private void setSongListData(ArrayList<SongEntry> arr){
		if(getActivity() != null){

		if(adapter == null){
			adapter = new MusicChartAdapter(getActivity(), R.layout.adapter_chart, arr, false);
			((MusicChartAdapter)adapter).setEditMode(isEditMode);
			listView.setAdapter(adapter);
		}else{
			((SoriSongBaseAdapter)adapter).setEntries(arr);
		}
		if( !isEditMode ) {
			checkMiniPlayerForAddingFooter( listView );
		}
		}
	}

	@Override
	public void onActivityResult (final int requestCode, final int resultCode, final Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == MyMusicConstants.REQUEST_EDIT_FAVORITE) {
			if (resultCode == MyMusicConstants.RESULT_CHANGE_FAVORITE) {
				if (data != null && data.getAction().equals("TYPE_FAVORITE_SONG")) {
					onLoadFavoriteList();
				}
			}
		}
	}
	@Override
	protected boolean isAddingHeaderView() {
		return true;
	}

	/**
	 * Follows the same flow as the playlist tab's listener, and also calls setHasItems with true
	 * or false depending on whether the song list is empty.
	 */
	public class FavoriteSongMessageListener implements ConnectionListener.BaseMessageListener{

		@Override
		public void compleateConnection(BaseMessage result) {
			if(result != null && getActivity() != null){
				FavoriteMusicEntry entry = (FavoriteMusicEntry)result;
				if(entry.getResultEntry().getErrorCode().equals("-1")){
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}else{
					if(entry != null && entry.getSongList() != null){
						setSongListData(entry.getSongList());

						if(entry.getSongList().size() >0) {
							setSongListData(entry.getSongList());
							setListViewLayout();
							setHasItems(true);

							setTabTitle(getTabName() +"("+entry.getSongList().size()+")");
						}
						else {
							setEmptyLayout();
							setHasItems(false);
							setTabTitle(getTabName());
						}
					}
				}
			}else{
				if(getActivity() != null) Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
			}
			// Runs on every branch, matching viewDialog in onLoadFavoriteList.
			progressDialog.closeDialog();
		}
		
	}
}
