/*
 * Lets the user edit a list of playlists passed in the "TYPE_PLAYLIST" argument: toggle
 * multi-selection, delete the selected playlists on the server, and save the list's current order.
 * Selection state lives in the PlaylistEditAdapter, and each selection change goes through
 * updateDeleteButton, which keeps the select-all label, the "(selected/total)" counter and the
 * enabled state of the delete bar in step. Deletion and the action-bar complete button both call
 * MyMusicManager with the stored vid and auth key and react in asynchronous callbacks. The
 * isChange flag, set when the list view reports an item change, decides whether leaving asks for
 * confirmation first.
 */
package com.samsung.music.fragment.mymusic;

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
import com.samsung.music.adapter.mymusic.edit.PlaylistEditAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.MyCollectionListEntry;
import com.samsung.music.model.entry.MyCollectionSongListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.view.DynamicListView;

import java.util.ArrayList;

public class MyPlaylistEditFragment extends BasicFragment implements OnBackPressedListener {

    /**
     * Holds selection state and the playlist data; it stays null when no list argument was
     * supplied, which is why the click and back handlers test it first.
     */
    private PlaylistEditAdapter mAdapterEdit;
    /**
     * Receives the same ArrayList instance that backs the adapter, handed over in setListData.
     */
    private DynamicListView<MyCollectionListData> mListView;
    private TextView mTvSelectAll;
    private TextView mTvDeleteCount;
    private ViewGroup mLayoutDelete;
    /**
     * Root view from initView; returned by onCreateView and searched by setListData for the
     * empty-state views.
     */
    private ViewGroup view;
    private UserPrefManager mPref = null;

    /**
     * Set by mOnChangeListItemListener and not reset in this class, so once true every back or
     * exit path goes through showCancelDialog.
     */
    private boolean isChange = false;
    /**
     * Set to true only in the delete callback's "0" branch.
     */
    private boolean isDeleted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must exist before onResume and before either network request, since those read loadVid
        // and loadAuthKey from it.
        mPref = new UserPrefManager(getActivity());

        // Runs before setListData, which depends on mListView and view being assigned.
        initView(inflater);

        // Casts the host to MyMusicBaseActivity, so this fragment requires that host type.
        initActionbarButtons();
        // Nothing is selected yet, so the delete bar starts disabled.
        setVisibleBottomLayout(false);

        ArrayList<MyCollectionListData> arr = getArguments().getParcelableArrayList(
                "TYPE_PLAYLIST");
        // A null list leaves mAdapterEdit null and the empty-state layout untouched.
        if (arr != null) {
            setListData(arr);
        }

        return view;
    }

    private void initView(LayoutInflater inflater) {

        // Inflated without a parent, so no container layout params are applied to the root.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_edit_playlist_detail, null);

        mListView = (DynamicListView) view.findViewById(R.id.lv_edit_playsonglist);

        mLayoutDelete = (ViewGroup) view.findViewById(R.id.layout_bottom_delete);
        ((TextView) mLayoutDelete.findViewById(R.id.tv_delete)).setText(R.string.remove);

        mTvDeleteCount = (TextView) view.findViewById(R.id.tv_delete_count);
        mTvSelectAll = (TextView) view.findViewById(R.id.music_play_tab_all_select);
        view.findViewById(R.id.music_play_tab_layout_toggle_text).setVisibility(View.GONE);
        view.findViewById(R.id.music_play_tab_all_play).setVisibility(View.GONE);

        // One shared onClick listener serves these views and dispatches on view id.
        view.findViewById(R.id.btn_inc_login).setOnClickListener(onClick);
        mTvSelectAll.setOnClickListener(onClick);
        mListView.setOnItemClickListener(onItemClick);
        mLayoutDelete.setOnClickListener(onClick);
        mListView.setOnChangeItemListener(mOnChangeListItemListener);
        // Created here because onItemClick ignores taps while this dialog is showing.
        mDialog = new SoriProgressDialog(getActivity());
    }

    private DynamicListView.OnChangeListItemListener mOnChangeListItemListener = new DynamicListView.OnChangeListItemListener() {

        @Override
        public void onChange(int indexOne, int indexTwo) {
            // The two indices are ignored; any reported change marks the list as edited.
            isChange = true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // mPref is null until onCreateView runs, and getActivity() is null once detached.
        if (mPref != null && getActivity() != null) {
            // Finishes the host whenever the stored vid is an empty string.
            if (mPref.loadVid().equals("")) {
                getActivity().finish();
            }
        }
    }

    /**
     * Builds a fresh adapter over arr on every call, so any previous selection is dropped.
     * Example: 5 playlists with 2 deleted leaves 3, and the empty-state layout is hidden; if 0
     * remain it shows the empty message and wires its button to go back to MainActivity.
     */
    public void setListData(ArrayList<MyCollectionListData> arr) {
        if (arr != null) {
            mAdapterEdit = new PlaylistEditAdapter(getActivity(), R.layout.item_playsonglist, arr);
            mListView.setArrayList(arr);
            mListView.setAdapter(mAdapterEdit);
            // Multiple choice lets several rows be marked at once for deletion.
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            if (mAdapterEdit.getCount() > 0) {
                view.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_mymusic_nodata))
                        .setText(R.string.mymusic_song_empty);
                view.findViewById(R.id.btn_mymusic_nodata).setOnClickListener(onClick);
            }

        }
    }

    /**
     * Turns the host's edit button into a complete button that calls requestComplete, and makes
     * back finish only when checkChangeBeforeFinish has not opened the confirmation.
     */
    private void initActionbarButtons() {
        ((MyMusicBaseActivity) getActivity()).getTvEdit().setText(R.string.complete);
        ((MyMusicBaseActivity) getActivity()).getLayoutBack().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            if (!checkChangeBeforeFinish()) {
                                getActivity().finish();
                            }
                        }
                    }
                });
        ((MyMusicBaseActivity) getActivity()).getLayoutEdit().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        requestComplete();
                    }
                });
    }

    /**
     * Returns true when it has opened the cancel dialog, telling callers not to finish or consume
     * back themselves; false when no change was recorded.
     */
    private boolean checkChangeBeforeFinish() {
        if (isChange) {
            showCancelDialog();
            return true;
        }
        return false;
    }

    /**
     * Worked example with 5 items: 3 selected shows "(3/5)" and resets the label to all_select if
     * it read all_clear; 5 selected shows all_clear in selected state; 0 selected resets the label
     * and disables the bar.
     */
    private void updateDeleteButton() {
        int selectedCount = mAdapterEdit.getSelectedItemCount();
        int allItemSize = mAdapterEdit.getCount();
        if (selectedCount > 0) {
            if (selectedCount == allItemSize) {
                mTvSelectAll.setSelected(true);
                mTvSelectAll.setText(R.string.all_clear);
            } else {
                // The displayed text is the only record of the select-all state, so it is compared
                // against the all_clear string.
                if (mTvSelectAll.getText().toString().equals(getString(R.string.all_clear))) {
                    mTvSelectAll.setSelected(false);
                    mTvSelectAll.setText(R.string.all_select);
                }
            }
            mTvDeleteCount.setText("(" + selectedCount + "/" + allItemSize + ")");
            setVisibleBottomLayout(true);
        } else {
            mTvSelectAll.setSelected(false);
            mTvSelectAll.setText(R.string.all_select);
            setVisibleBottomLayout(false);
        }
    }

    /**
     * Changes the enabled state, not the visibility, of the delete bar and each of its direct
     * children; skipped before initView has assigned mLayoutDelete.
     */
    protected void setVisibleBottomLayout(boolean b) {
        if (mLayoutDelete != null) {
            mLayoutDelete.setEnabled(b);
            for (int i = 0, childSize = mLayoutDelete.getChildCount(); i < childSize; i++) {
                mLayoutDelete.getChildAt(i).setEnabled(b);
            }
        }
    }

    /**
     * OK dismisses and finishes the activity without saving the new order; Cancel only dismisses.
     * The close button is hidden so one of the two must be chosen.
     */
    private void showCancelDialog() {
        final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
        dialogFragment.setTitle(getResources().getString(R.string.playlist_edit_btn));
        dialogFragment.setMessage(getResources().getString(R.string.mymusic_edit_cancel_message));
        dialogFragment.setPositiveButton(getResources().getString(R.string.ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialogFragment.dismiss();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }

                    }

                });
        dialogFragment.setNegativeButton(getResources().getString(R.string.cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                    }
                });
        dialogFragment.visibileCloseButton(View.GONE);

        dialogFragment.show(getActivity().getSupportFragmentManager(), "");

    }

    /**
     * Rebuilds the list locally from the unselected items; called only after the server's delete
     * result reports "0".
     */
    public void removeSelectedPlaylists() {
        setListData(mAdapterEdit.getUnSelectedItems());
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Select-all toggles between all and none; the delete bar opens the confirmation; the
            // no-data button returns to MainActivity; the login button asks a BaseActivity host
            // for an access token.
            switch (view.getId()) {
                case R.id.music_play_tab_all_select:
                    // Null when the fragment was created without a list argument.
                    if (mAdapterEdit != null) {
                        if (mAdapterEdit.isSelectedAllItems()) {
                            mAdapterEdit.clearSelectAllItems();
                        } else {
                            mAdapterEdit.selectedAllItems();
                        }
                        mAdapterEdit.notifyDataSetChanged();
                        updateDeleteButton();
                    }
                    break;
                case R.id.layout_bottom_delete:
                    showDeletePlaylistDailog();
                    break;
                case R.id.btn_mymusic_nodata:
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity forward and closes the activities
                    // above it instead of stacking a new copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;
                case R.id.btn_inc_login:
                    if(getActivity() instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        baseActivity.requestAccessToken();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With no selection it only shows a notice toast. Otherwise it asks for confirmation, then
     * sends the selected items to deletePlayList and handles the result in the callback.
     */
    private void showDeletePlaylistDailog() {
        int deleteItemCount = mAdapterEdit.getSelectedItemCount();
        String message;

        if (deleteItemCount > 0) {
            message = getString(R.string.mymusic_delete_list_message);

            final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
            dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
            dialogFragment.setMessage(message);
            dialogFragment.setPositiveButton(getResources().getString(R.string.delete),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // Showing the progress dialog also blocks row taps through the isShow
                            // check in onItemClick.
                            mDialog.viewDialog();
                            MyMusicManager.getInstants(getActivity()).deletePlayList(
                                    mPref.loadVid(),
                                    mPref.loadAuthKey(),
                                    mAdapterEdit.getSelectedItems(),
                                    new ConnectionListener.BaseMessageListener() {

                                        @Override
                                        public void compleateConnection(BaseMessage aBaseMessage) {
                                            // A null message or a detached fragment gives a
                                            // network error toast, shown only if the fragment is
                                            // still attached.
                                            if (aBaseMessage == null || getActivity() == null) {
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(),
                                                            R.string.error_network_error,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                MyCollectionListEntry entry = (MyCollectionListEntry) aBaseMessage;
                                                ResultEntry result = entry.getResultEntry();

                                                // On "0" the rows are removed locally, result code
                                                // 20 is set on the host and isDeleted is recorded;
                                                // any other code shows the network error toast.
                                                if (result.errorCode.equals("0")) {
                                                    removeSelectedPlaylists();
                                                    Toast.makeText(getActivity(),
                                                            R.string.mymusic_delete_complete,
                                                            Toast.LENGTH_SHORT).show();
                                                    getActivity().setResult(20);
                                                    isDeleted = true;
                                                } else if (getActivity() != null) {
                                                    Toast.makeText(getActivity(),
                                                            R.string.error_network_error,
                                                            Toast.LENGTH_SHORT).show();
                                                }

                                            }

                                            // Runs in every outcome: clears selection, refreshes
                                            // the counter and bar, and closes the progress dialog.
                                            mAdapterEdit.clearSelectAllItems();
                                            mAdapterEdit.notifyDataSetChanged();
                                            updateDeleteButton();
                                            mDialog.closeDialog();

                                        }
                                    });
                            // The confirmation closes as soon as the request is sent, without
                            // waiting for the callback.
                            dialogFragment.dismiss();

                        }

                    });
            // A null listener leaves the Cancel button with no action of its own.
            dialogFragment.setNegativeButton(getResources().getString(R.string.cancel), null);
            dialogFragment.visibileCloseButton(View.GONE);
            dialogFragment.show(getActivity().getSupportFragmentManager(), "");
        } else {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.mymusic_delete_notice, Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * With at least one item it sends the adapter's full current order to reorderPlayList whether
     * or not isChange is set, and finishes in the callback; with no adapter or an empty list it
     * finishes at once.
     */
    private void requestComplete() {
        if (mAdapterEdit != null
                && mAdapterEdit.getData().size() > 0) {
            MyMusicManager.getInstants(getActivity()).reorderPlayList(mPref.loadVid(),
                    mPref.loadAuthKey(), mAdapterEdit.getData(),
                    new ConnectionListener.BaseMessageListener() {

                        @Override
                        public void compleateConnection(BaseMessage aBaseMessage) {
                            // A null message or detached fragment returns early, so the activity
                            // is not finished by this callback.
                            if (aBaseMessage == null || getActivity() == null) {
                                return;
                            }
                            MyCollectionListEntry entry = (MyCollectionListEntry) aBaseMessage;
                            ResultEntry result = entry.getResultEntry();

                            // On "0" the selection is cleared and result code 20 is set; any other
                            // code is only logged, and the activity finishes either way.
                            if (result.errorCode.equals("0")) {
                                mAdapterEdit.clearSelectAllItems();
                                getActivity().setResult(20);
                            } else {
                                Logger.d("dev_user", result.toString());
                            }
                            getActivity().finish();
                        }
                    });
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // Taps are ignored while the progress dialog is showing, so selection cannot change
            // during a delete request.
            if (mDialog != null && !mDialog.isShow()) {
                // Converts the list position to an adapter index; with one header view, position 3
                // becomes index 2.
                int pos = position - mListView.getHeaderViewsCount();
                if (mAdapterEdit.isSelectedItem(pos)) {
                    mAdapterEdit.clearSelect(pos);
                } else {
                    mAdapterEdit.select(pos);
                }
                mAdapterEdit.notifyDataSetChanged();
                updateDeleteButton();
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Returns true when the press is consumed here. A hidden fragment never consumes it.
        if (getUserVisibleHint()) {
            if (this.mAdapterEdit != null) {
                // With a selection active, the first back press only clears the selection.
                if (this.mAdapterEdit.getSelectedItemCount() > 0) {
                    this.mAdapterEdit.clearSelectAllItems();
                    this.mAdapterEdit.notifyDataSetChanged();
                    updateDeleteButton();
                    return true;
                } else {
                    // With no selection, back is consumed only when the cancel dialog was opened.
                    return checkChangeBeforeFinish();
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Callback for a song list request: an error code of "-1" shows the network error toast, any
     * other result refreshes the adapter, and the progress dialog is closed in every case.
     */
    public class PlayListSongListener implements ConnectionListener.BaseMessageListener {

        @Override
        public void compleateConnection(BaseMessage result) {
            if (result != null
                    && getActivity() != null) {

                MyCollectionSongListEntry songListEntry = (MyCollectionSongListEntry) result;
                ResultEntry networkResult = songListEntry.getResultEntry();

                if (networkResult.getErrorCode().equals("-1")) {
                    Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    songListEntry.getSongList();
                    mAdapterEdit.notifyDataSetChanged();
                }
            }
            mDialog.closeDialog();
        }
    }

    /**
     * Declared here but created in initView; stays null until then.
     */
    SoriProgressDialog mDialog = null;

    /**
     * Returns the adapter's current data, or null when no list was loaded.
     */
    public ArrayList<MyCollectionListData> getPlaylistDatas() {
        return mAdapterEdit != null ? mAdapterEdit.getData() : null;
    }
}
