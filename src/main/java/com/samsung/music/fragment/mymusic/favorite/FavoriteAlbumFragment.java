/*
 * Shows the user's favorite albums as a list, loading them through MyMusicManager and letting the
 * user open an album, play it, or delete albums in edit mode. onLoadFavoriteList starts the
 * request. FavoriteAlbumMessageListener then fills or creates the AlbumListAdapter through
 * setAlbumListData and switches between the list and the empty layout, putting the album count in
 * the tab title. In edit mode, taps toggle selection, and the header's delete button goes through
 * the base class's confirmation dialog to deleteItem. A broadcast with the album action reloads
 * the list when not editing.
 */
package com.samsung.music.fragment.mymusic.favorite;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.AlbumDetailActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAlbumBaseAdapter;
import com.samsung.music.adapter.mymusic.AlbumListAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.FavoriteMusicEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;

import java.util.ArrayList;

public class FavoriteAlbumFragment extends FavoriteBaseFragment<AlbumEntry> {

    /**
     * Handed to every adapter row's play control. The row entry is only used for its id; the full
     * album details are fetched so that the complete song list can be queued.
     */
    private AlbumListAdapter.onClickAlbumPlayListener albumPlayListener = new AlbumListAdapter.onClickAlbumPlayListener() {

        @Override
        public void onReceive(AlbumEntry obj) {
            // A separate spinner is made for each request and is closed at the end of the callback
            // on both the success and the failure path.
            final SoriProgressDialog dialog = new SoriProgressDialog(mContext);
            dialog.viewDialog();

            MyMusicManager.getInstants(mContext).getAlbumInfo(obj.gettId(),
                    new ConnectionListener.BaseMessageListener() {

                        @Override
                        public void compleateConnection(BaseMessage aBaseMessage) {
                            if (aBaseMessage != null) {
                                AlbumEntry albumEntry = (AlbumEntry) aBaseMessage;
                                ResultEntry resultEntry = albumEntry.getResultEntry();
                                // Only error code "0" plays the album. Any other code just closes
                                // the spinner, with no toast.
                                if (resultEntry.getErrorCode().equals("0")) {
                                    // playSongsToPlayer in the base class leaves out the songs the
                                    // player reports as held and adds the rest.
                                    playSongsToPlayer(albumEntry.getName(),
                                            albumEntry.getSongsEntry().getSongEntrys());
                                }

                            } else {
                                // A null message counts as a network failure. The activity check
                                // covers a response that arrives after the fragment has been
                                // detached.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.error_network_error,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                            dialog.closeDialog();
                        }
                    });

        }
    };

    @Override
    protected ScrollTabBaseListView.OnHeaderAddListener setOnHeaderAddListener() {
        // Runs when the list view adds its header. In edit mode it hides the toggle and play-all
        // controls and shows select-all, in both the list copy and the header copy. The delete
        // button is wired whenever the list views exist.
        return new ScrollTabBaseListView.OnHeaderAddListener() {

            @Override
            public void onHeaderAdd(View header) {
                if (listView != null && listView.getToggleText() != null
                        && listView.getTabToggleText() != null) {
                    if (isEditMode) {
                        listView.getToggleText().setVisibility(View.GONE);
                        listView.getTabToggleText().setVisibility(View.GONE);
                        listView.getAllPlay().setVisibility(View.GONE);
                        listView.getHeaderAllPlay().setVisibility(View.GONE);
                        listView.getSelectAll().setVisibility(View.VISIBLE);
                        listView.getHeaderSelectAll().setVisibility(View.VISIBLE);
                    }

                    // The base-class dialog only shows a notice toast when nothing is selected.
                    // Otherwise it asks for confirmation before calling deleteItem.
                    listView.setOnDeleteButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showDeletePlaylistDailog();
                        }
                    });
                }
            }
        };
    }

    @Override
    protected boolean showTopMargin() {
        return false;
    }

    /**
     * Receives the favorite album response requested in onLoadFavoriteList.
     */
    public class FavoriteAlbumMessageListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage result) {

            if (result != null && getActivity() != null) {
                FavoriteMusicEntry entry = (FavoriteMusicEntry) result;
                // Error code "-1" shows a network error and leaves the current list and tab title
                // unchanged.
                if (entry.getResultEntry().getErrorCode().equals("-1")) {
                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (entry != null) {
                        if (entry.getAlbumList() != null) {
                            // Example: 5 albums fill the adapter and the tab reads "<tab
                            // name>(5)". With 0 albums, the empty layout appears and the tab shows
                            // the plain name. A null album list changes nothing.
                            if (entry.getAlbumList().size() > 0) {
                                setAlbumListData(entry.getAlbumList());
                                setListViewLayout();
                                setTabTitle(getTabName() + "(" + entry.getAlbumList().size() + ")");
                            } else {
                                setEmptyLayout();
                                setTabTitle(getTabName());
                            }
                        }
                    }
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Closes the dialog opened in onLoadFavoriteList on every path.
            progressDialog.closeDialog();
        }
    }

    @Override
    protected void onLoadFavoriteList() {
        progressDialog.viewDialog();
        // The favorites shown belong to mVid, which can be a VID passed in the arguments. The
        // stored VID and auth key identify the requester.
        MyMusicManager.getInstants(getActivity()).getFavoriteAlbum(mPref.loadVid(), mVid,
                mPref.loadAuthKey(), true, new FavoriteAlbumMessageListener());
    }

    @Override
    protected void deleteItem(final CouponDialogFragment dialog,
            final ArrayList<AlbumEntry> delete, final ArrayList<AlbumEntry> entries) {
        progressDialog.viewDialog();

        // delete holds the selected entries. entries is the adapter's own list, so removing from
        // it changes what the adapter shows once notified.
        MyMusicManager.getInstants(getActivity()).deleteFavoriteAlbum(mPref.loadVid(),
                mPref.loadAuthKey(), delete, new ConnectionListener.BaseMessageListener() {

                    @Override
                    public void compleateConnection(BaseMessage aBaseMessage) {
                        if (aBaseMessage != null) {
                            ResultEntry code = (ResultEntry) aBaseMessage;
                            // Only system code "200" applies the local removal. Other codes close
                            // the spinner but leave the confirmation dialog open.
                            if (code.getSystemCode().equals("200")) {
                                // Entries are matched by tId. Each deleted entry removes at most
                                // its first match, and the break stops the scan before the shifted
                                // indices are reached. Example: A,B,C minus B leaves A,C and the
                                // title "(2)".
                                for (int i = 0; i < delete.size(); i++) {
                                    for (int j = 0; j < entries.size(); j++) {

                                        if (delete.get(i).gettId()
                                                .equals(entries.get(j).gettId())) {
                                            entries.remove(j);
                                            break;
                                        }
                                    }
                                }
                                setTabTitle(getResources().getString(R.string.mymusic_tab_album)
                                        + "(" + entries.size() + ")");
                                // Tells other receivers that album favorites changed. This
                                // fragment's own receiver reloads on it only when not in edit
                                // mode.
                                MyMusicManager.BroadCast
                                        .sendBroadcastFavoriteAlbum(getActivity());
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();

                                // The click listener is looked up from the list view lazily,
                                // because it may not have been resolved yet.
                                if (onMusicListItemClickListener == null && listView != null) {
                                    onMusicListItemClickListener = listView
                                            .getOnMusicListItemClickListener();
                                }

                                if (onMusicListItemClickListener != null) {
                                    // doAllCheckOtherList(false) clears every check, and the
                                    // cleared state is reported with position 0.
                                    onMusicListItemClickListener.onMusicListOtherItemClick(listView
                                            .doAllCheckOtherList(false), 0);
                                }
                            }
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.error_network_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        progressDialog.closeDialog();
                    }
                });
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View aView, int position, long arg3) {
        // The network is checked first, so offline taps only show a toast, even edit-mode
        // selection toggles.
        if (!SoriUtils.isNetworkUseable(mContext)) {
            Toast.makeText(mContext, R.string.err_network, Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (onMusicListItemClickListener == null && listView != null) {
                onMusicListItemClickListener = listView.getOnMusicListItemClickListener();
            }
            if (parent != null) {
                // The list position counts header views, so they are subtracted to get the adapter
                // index. Example: with one header, position 3 becomes index 2.
                final int pos = (position - ((ListView) parent).getHeaderViewsCount());

                AlbumListAdapter albumAdapter = (AlbumListAdapter) adapter;
                if (albumAdapter != null) {
                    // In edit mode a tap toggles selection; otherwise it opens the album detail
                    // screen.
                    if (listView.isEditMode()) {
                        albumAdapter.toggleSelection(pos);
                        albumAdapter.notifyDataSetChanged();
                    } else {
                        AlbumEntry album = (AlbumEntry) albumAdapter.getItem(pos);
                        Intent i = new Intent(getActivity(), AlbumDetailActivity.class);
                        // Along with the album's id, name, picture flags and release date, fixed
                        // UI_TYPE and POSITION values are passed to AlbumDetailActivity.
                        i.putExtra("UI_TYPE", 8);
                        i.putExtra("TID", album.gettId());
                        i.putExtra("TITLE_NAME", album.getName());
                        i.putExtra("PICTURE_EXIST_ENTRY", album.getPicturesExistCheckEntry());
                        i.putExtra("RELEASE_DATE", album.getReleaseDate());
                        i.putExtra("POSITION", 1);

                        startActivity(i);
                    }
                }

                // Falls back to the pull-to-refresh list's inner view when listView supplied no
                // listener.
                if (onMusicListItemClickListener == null && pullToRefreshScrollListView != null) {
                    onMusicListItemClickListener = pullToRefreshScrollListView
                            .getRefreshableView().getOnMusicListItemClickListener();
                }

                if (onMusicListItemClickListener != null) {
                    // After every tap, reports the current checked set and the tapped adapter
                    // index.
                    onMusicListItemClickListener.onMusicListOtherItemClick(
                            getCheckOtherEntrys(getCheckedIdList()), pos);
                }
            }
        }
    }

    @Override
    protected void onReceiveBroadCast(Context context, Intent intent) {
        // Only the album action triggers a reload; actions meant for sibling tabs are ignored, as
        // is everything while editing.
        if (!isEditMode && intent.getAction().equals("com.samsung.music.mymusic.favorite.album")) {
            onLoadFavoriteList();
        }
    }
    
    /**
     * The first call builds the adapter with the current edit mode and the play listener and
     * attaches it. Later calls swap the new entries into the existing adapter.
     */
    private void setAlbumListData(ArrayList<AlbumEntry> arr) {
        if (getActivity() != null) {

            if (adapter == null) {
                adapter = new AlbumListAdapter(getActivity(), R.layout.item_albumlist, arr);
                ((AlbumListAdapter) adapter).setEditMode(isEditMode);
                ((AlbumListAdapter) adapter).setReceiveAlbumEntryListener(albumPlayListener);
                listView.setAdapter(adapter);
            } else {
                ((SoriAlbumBaseAdapter) adapter).setEntries(arr);
            }
            
            if (!isEditMode) {
                // The mini-player footer is added only outside edit mode.
                checkMiniPlayerForAddingFooter(listView);
            }
        }
    }

    @Override
    protected boolean isAddingHeaderView() {
        // The header is added only in edit mode. The base class reads this once in onCreateView.
        return isEditMode;
    }

    @Override
    Class<?> getFavoriteClass() {
        // The base class uses this to match tab entries and the visible pager page.
        return FavoriteAlbumFragment.class;
    }

    @Override
    protected int getSelectedCount() {
        // Returns 0 until the first load has created the adapter.
        return (adapter != null) ? ((AlbumListAdapter) adapter).getSelectedCount() : 0;
    }

    @Override
    protected String getTabName() {
        return getResources().getString(R.string.mymusic_tab_album);
    }

}
