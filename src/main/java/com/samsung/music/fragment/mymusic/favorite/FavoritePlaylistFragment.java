/*
 * Shows the viewed user's favorite playlists in a tab. onLoadFavoriteList starts a server request
 * through MyMusicManager, and FavoritePlaylistMessageListener either fills the adapter and puts
 * the count in the tab title, or shows the empty layout. In edit mode, header setup swaps the play
 * controls for select-all controls, and item clicks toggle selection. deleteItem receives the open
 * dialog, the chosen entries and the full list, and edits that list only after the server answers
 * with system code 200. A playlist's play button fetches its songs and hands them to the player,
 * and a broadcast or a returning edit screen triggers a reload.
 */
package com.samsung.music.fragment.mymusic.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.PlaylistDetailActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.adapter.mymusic.PlaylistAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.mymusic.MyMusicConstants;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.FavoriteMusicEntry;
import com.samsung.music.model.entry.MyCollectionSongListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;

import java.util.ArrayList;

public class FavoritePlaylistFragment extends FavoriteBaseFragment<MyCollectionListData> {

	/**
	 * Does nothing until the list view and both toggle texts exist.
	 */
	@Override
	protected ScrollTabBaseListView.OnHeaderAddListener setOnHeaderAddListener() {
		ScrollTabBaseListView.OnHeaderAddListener listener = new ScrollTabBaseListView.OnHeaderAddListener() {

			@Override
			public void onHeaderAdd(View headerView) {
				if(listView != null && listView.getToggleText() != null && listView.getTabToggleText() != null){
					// In edit mode, both the inline and the tab header copies hide the toggle
					// texts and play-all, and show select-all. Outside edit mode these
					// visibilities are left as the layout set them.
					if(isEditMode){
						listView.getToggleText().setVisibility(View.GONE);
						listView.getTabToggleText().setVisibility(View.GONE);
						listView.getAllPlay().setVisibility( View.GONE);
						listView.getHeaderAllPlay().setVisibility(View.GONE);
						listView.getSelectAll().setVisibility( View.VISIBLE);
						listView.getHeaderSelectAll().setVisibility(View.VISIBLE);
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

	/**
	 * Shows its own progress dialog, requests the playlist's songs by pid with the stored vid and
	 * auth key, and passes the playlist name and songs to playSongsToPlayer.
	 */
	private PlaylistAdapter.onClickPlaylistPlayListener playlistListner = new PlaylistAdapter.onClickPlaylistPlayListener() {

		@Override
		public void onReceive(MyCollectionListData obj) {
			final SoriProgressDialog dialog = new SoriProgressDialog(mContext);
			dialog.viewDialog();
			MyMusicManager.getInstants(getActivity()).getSongsInPlayList(mPref.loadVid(), mPref.loadAuthKey(), obj.getPid(), new ConnectionListener.BaseMessageListener() {

				@Override
				public void compleateConnection(BaseMessage aBaseMessage) {
					// A null message or a detached fragment means nothing is played. The error
					// toast appears only while an activity is attached.
					if(aBaseMessage != null && getActivity() != null){
						MyCollectionSongListEntry entry = (MyCollectionSongListEntry) aBaseMessage;
						ResultEntry networkResult = entry.getResultEntry();
						// Error code "-1" in the result entry marks a failed request.
						if(networkResult.getErrorCode().equals("-1")){
							Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
						}else{
							playSongsToPlayer(entry.getPlaylistName(), entry.getSongList());
						}
					}else{
						if(getActivity() != null)
						Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
					}
					// Runs on every branch of this callback, so the dialog opened above is always
					// closed once the reply arrives.
					dialog.closeDialog();
				}
			});
		}
	};
	@Override
	protected boolean showTopMargin() {
		return false;
	}

	@Override
	protected void onLoadFavoriteList() {

		progressDialog.viewDialog();
		// Passes the logged-in vid, the viewed mVid and a fixed true flag, whereas the song tab
		// passes whether the two vids match. The listener closes progressDialog.
		MyMusicManager.getInstants(getActivity()).getFavoritePlayList(mPref.loadVid(),mVid, mPref.loadAuthKey(), true, new FavoritePlaylistMessageListener());
	}

	@Override
	protected void deleteItem(final CouponDialogFragment dialog,final ArrayList<MyCollectionListData> delete, final ArrayList<MyCollectionListData> list) {
		progressDialog.viewDialog();
		// Edits list in place and then calls notifyDataSetChanged, so the adapter shows the
		// result.
		MyMusicManager.getInstants(getActivity()).deleteFavoritePlayList(mPref.loadVid(), mPref.loadAuthKey(),delete, new ConnectionListener.BaseMessageListener() {
			@Override
			public void compleateConnection(BaseMessage data) {
				if(data != null && getActivity() != null){
					ResultEntry code = (ResultEntry)data;
					// Only system code 200 changes local state; any other code leaves list
					// untouched, and only the progress dialog closes.
					if(code.getSystemCode().equals("200")){
						// For each deleted entry, removes the first list item with the same pid
						// and stops. For example, delete pids [5] on list pids [3,5,5] gives
						// [3,5].
						for(int i=0; i<delete.size(); i++){
							for (int j = 0; j < list.size(); j++) {
								if(delete.get(i).getPid() == list.get(j).getPid()){
									list.remove(j);
									break;
								}
							}
						}
						// The tab title becomes the tab name followed by the remaining count, for
						// example "(2)" when two remain.
						setTabTitle(getResources().getString(R.string.mymusic_tab_playlist) +"("+list.size()+")");
						MyMusicManager.BroadCast.sendBroadcastFavoritePlaylist(getActivity());
						adapter.notifyDataSetChanged();
						dialog.dismiss();

						// The listener is fetched from listView if not cached yet. It then
						// receives doAllCheckOtherList(false) with position 0.
						if (onMusicListItemClickListener == null) {
							if (listView != null) {
								onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
							}
						}
						if (onMusicListItemClickListener != null) {
							onMusicListItemClickListener.onMusicListOtherItemClick(listView.doAllCheckOtherList(false), 0);
						}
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

		if(adapterView != null){

			// ListView positions include header rows, so the header count is subtracted. With one
			// header, a click at 3 addresses item 2.
			int pos =arg2 - ((ListView)adapterView).getHeaderViewsCount();
			PlaylistAdapter adapter = (PlaylistAdapter)this.adapter;

			if(adapter != null){
				// Edit mode only toggles the selection. Otherwise it opens PlaylistDetailActivity
				// with the viewed vid, the album tid, its picture entry and the playlist itself.
				if(listView.isEditMode()){
					adapter.toggleSelection(pos);
					adapter.notifyDataSetChanged();
				}else{
					MyCollectionListData data = adapter.getItem(pos);

					Bundle bundle = new Bundle();
					bundle.putString("VID", this.mVid);
					bundle.putString("TID", data.getAlbum().gettId());
					bundle.putParcelable("PICTURE_EXIST_ENTRY", data.getAlbum().getPicturesExistCheckEntry());
					bundle.putParcelable("TYPE_PLAYLIST", data);
					bundle.putInt("POSITION", 1);

					Intent intent = new Intent(getActivity(), PlaylistDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}


			// The second lookup goes through the pull-to-refresh view. On every click, in either
			// mode, the listener gets the checked entries and the header-adjusted position.
			if (onMusicListItemClickListener == null) {
				if (pullToRefreshScrollListView != null) {
					onMusicListItemClickListener = pullToRefreshScrollListView.getRefreshableView().getOnMusicListItemClickListener();
				}
			}
			if (onMusicListItemClickListener != null) {
				onMusicListItemClickListener.onMusicListOtherItemClick(getCheckOtherEntrys(getCheckedIdList()), pos);
			}
		}
	}


	@Override
	Class<?> getFavoriteClass() {
		return FavoritePlaylistFragment.class;
	}


	@Override
	protected int getSelectedCount() {
		int result = 0;
		if(adapter != null){
			PlaylistAdapter adapter = ((PlaylistAdapter)this.adapter);
			result = adapter.getSelectedCount();
		}

		return result;
	}

	@Override
	protected String getTabName() {
		return getResources().getString(R.string.mymusic_tab_playlist);
	}

	@Override
	protected void onReceiveBroadCast(Context context, Intent intent) {
		// Reloads on the favorite-playlist action only outside edit mode, so no reload replaces
		// the list while entries are being selected.
		if(!isEditMode){
			if(intent.getAction().equals("com.samsung.music.mymusic.favorite.playlist")){
				onLoadFavoriteList();
			}
		}
	}


	/**
	 * Does nothing when detached. The first call creates the PlaylistAdapter, wires the play
	 * listener and the current edit mode, and sets it on listView; later calls only replace its
	 * entries.
	 */
	private void setPlaylistListData(ArrayList<MyCollectionListData> arr){
		if(getActivity() != null){
		if(adapter == null){
			adapter = new PlaylistAdapter(getActivity(), R.layout.item_playlist, arr);
			((PlaylistAdapter)adapter).setOnClickPlayListener(playlistListner);
			((PlaylistAdapter)adapter).setEditMode(isEditMode);
			listView.setAdapter(adapter);
		}else{
			((SoriAdapterImpl)adapter).setEntries(arr);
		}
		}
	}

	@Override
	protected boolean isAddingHeaderView() {
		return isEditMode;
	}

	public class FavoritePlaylistMessageListener implements ConnectionListener.BaseMessageListener{

		@Override
		public void compleateConnection(BaseMessage result) {
			if(result != null && getActivity() != null){
				FavoriteMusicEntry entry = (FavoriteMusicEntry)result;
				if(entry.getResultEntry().getErrorCode().equals("-1")){
					Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
				}else{
					if(entry != null && entry.getPlaylistList() != null){
						setPlaylistListData(entry.getPlaylistList());

						if(entry.getPlaylistList().size() >0) {
							setPlaylistListData(entry.getPlaylistList());
							setListViewLayout();


							setTabTitle(getTabName() +"("+entry.getPlaylistList().size()+")");
						}
						else {
							setEmptyLayout();
							setTabTitle(getTabName());
						}
					}

				}
			}else{
				if(getActivity() != null) Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
			}
			// Matches viewDialog in onLoadFavoriteList and runs on every branch.
			progressDialog.closeDialog();
		}
	}




	@Override
	public void onActivityResult (final int requestCode, final int resultCode, final Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == MyMusicConstants.REQUEST_EDIT_FAVORITE) {
			if (resultCode == MyMusicConstants.RESULT_CHANGE_FAVORITE) {
				if (data != null && data.getAction().equals("TYPE_FAVORITE_PLAYLIST")) {
					onLoadFavoriteList();
				}
			}
		}
	}
}
