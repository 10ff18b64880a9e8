/*
 * Provides the shared base for song-list fragments: taps on list rows toggle selection in a
 * SoriAdapterImpl, and the checked songs go to an OnMusicListItemClickListener. Selection flows
 * from the adapter's selected ids, to index strings from getCheckedIdList, to entries through
 * getCheckSongEntrys or getCheckOtherEntrys. onCreate registers a receiver that finishes the host
 * activity on a kill broadcast, and onDestroy unregisters it. The class also toggles a
 * network-error overlay, owns a progress dialog that mRunOpenDialog can open through mHandler, and
 * pads short lists with a footer as tall as the mini player. adapter is only read here, never
 * assigned.
 */
package com.samsung.music.fragment.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.SearchActivity;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.fragment.search.SearchSuggestion;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.ViewUtil;
import com.samsung.music.view.refresh.custom.PullToRefreshScrollListView;
import com.samsung.music.widget.view.CustomDialogConfirmPopUp;

import java.util.ArrayList;

public abstract class MusicSongFragment extends BasicFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Set to the host activity in onCreate, so it is null before the fragment is created.
     */
    protected Context mContext;
    protected BaseAdapter adapter;
    protected ArrayList<SongEntry> songList;
    protected CustomDialogConfirmPopUp confirmPopUp;
    /**
     * If no listener was set, the first row click fills this lazily from the pull-to-refresh list
     * view.
     */
    protected OnMusicListItemClickListener onMusicListItemClickListener = null;
    protected final boolean NOT_SHOW_ANIMATION = false;
    protected final boolean SHOW_ANIMATION = true;
    public static ArrayList<Integer> selectedItemPosition;
    protected PullToRefreshScrollListView pullToRefreshScrollListView = null;
    protected boolean isOnlineCheck = true;
    protected String mTabTag = "";
    protected boolean isTab = false;
    /**
     * Created in onCreate; openDialog and closeDialog dereference it without a check, so they need
     * onCreate to have run.
     */
    protected SoriProgressDialog mDialog = null;
    /**
     * The Handler is bound to the looper of the thread that builds the fragment, so posting
     * mRunOpenDialog shows the dialog on that thread whatever thread posts it.
     */
    final Handler mHandler = new Handler();
    private View miniPlayerFooter = null;
    final Runnable mRunOpenDialog = new Runnable() {
        public void run() {
            openDialog();
        }
    };
    protected SearchSuggestion searchSuggestion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        setHasOptionsMenu(true);
        searchSuggestion = new SearchSuggestion();
        mDialog = new SoriProgressDialog(getActivity());
        searchActivity = SearchActivity.searchActivity;
        // Registered on the activity here and unregistered in onDestroy; both calls must reach the
        // same activity, or unregisterReceiver throws IllegalArgumentException.
        getActivity().registerReceiver(mCommonReceiver,
                new IntentFilter("com.samsung.music.timer.allkill"));
    }

    protected SearchActivity searchActivity;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommonReceiver != null)
            getActivity().unregisterReceiver(mCommonReceiver);
    }

    BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast on this action without ACTIVITY_FINISH set to true is ignored, because a
            // missing extra reads as false.
            if (!intent.getBooleanExtra("ACTIVITY_FINISH", false))
                return;
            getActivity().finish();
        }
    };

    @Override
    public void onStartServiceConnection() {
        // Once the service connects, rows that depend on it are redrawn; adapterChange does
        // nothing while mService or adapter is still null.
        adapterChange(NOT_SHOW_ANIMATION);
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View view, int position,
            long id) {
        // Only SoriAdapterImpl adapters support selection, so clicks with any other adapter do
        // nothing.
        if (adapter instanceof SoriAdapterImpl) {
            ArrayList<SongEntry> songList = ((SoriAdapterImpl) adapter)
                    .getEntries();

            // adapter에서 데이터를 가져왔을때 size가 0이도는 경우도 있어서 체크해야 함.
            if(songList.size() == 0) return;

            // Row positions count header views but the entry list does not. For example, with one
            // header a tap at position 3 selects entry 2. A tap on a header gives a negative pos,
            // which the range check below rejects.
            int pos = position;
            if (listview instanceof ListView)
                // position 값을 조정 header 의 갯수만큼
                pos = pos - ((ListView) listview).getHeaderViewsCount();

            // 현재 listview에서 가져와 있는 데이터가 size 보다 크기한경우는 아직 데이터를
            // 가져와 있지 않는 상태임으로 pass하게 함.
            if (pos >= 0 && songList.size() > pos) {
                // Songs the player reports as held cannot be selected; the toast explains this and
                // the selection is left unchanged.
                if (MusicPlayManager.getInstance().isHoldSong(
                        songList.get(pos))) {
                    Toast.makeText(getActivity(),
                            R.string.player_owner_limit3, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                ((SoriAdapterImpl) adapter).toggleSelection(pos);
                if (onMusicListItemClickListener == null
                        && pullToRefreshScrollListView != null)
                    onMusicListItemClickListener = pullToRefreshScrollListView
                            .getRefreshableView().getOnMusicListItemClickListener();
                // The listener gets every checked song, rebuilt from the adapter's selection, plus
                // the raw position that still counts headers, not pos.
                if (onMusicListItemClickListener != null)
                    onMusicListItemClickListener.onMusicListItemClick(
                            getCheckSongEntrys(getCheckedIdList()), position);
                adapter.notifyDataSetChanged();
            }
        }

    }

    protected void setNetWorkErrorView(View rootView, View.OnClickListener l) {
        // The fragment counts as offline when the network is unusable or airplane mode is on, even
        // if the other check passes.
        if (!SoriUtils.isNetworkUseable(getActivity()) || SoriUtils.isAirplaneModeOn(getActivity()))
            isOnlineCheck = false;
        else
            isOnlineCheck = true;

        onNetWorkErrorView(isOnlineCheck, rootView, l);
    }

    /**
     * Maps the index strings from getCheckedIdList back to adapter entries, keeping their order. A
     * non-numeric or out-of-range index throws inside the try block; the error is logged and the
     * entries gathered before it are returned.
     */
    protected ArrayList<SongEntry> getCheckSongEntrys(
            ArrayList<String> listArray) {
        ArrayList<SongEntry> entryArray = new ArrayList<SongEntry>();
        if (adapter == null)
            return entryArray;
        try {
            ArrayList<SongEntry> songList = ((SoriAdapterImpl) adapter)
                    .getEntries();
            int size = listArray.size();
            for (int i = 0; i < size; i++) {
                entryArray.add(songList.get(Integer.parseInt(listArray.get(i))));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return entryArray;
    }

    /**
     * For each given song, collects every entry in the current play list that has an equal name
     * and MP3 id, picking list 0 or 1 by the service's shuffle mode. The index of each match is
     * also appended to deletelist_no, so a song listed twice yields two entries and two indexes.
     * If the shuffle mode is neither 0 nor 1, or the remote call throws, mSongList stays null;
     * with a non-empty input the loop then throws, and the exception is logged before an empty
     * list returns.
     */
    protected ArrayList<SongEntry> getMatchingPlayListEntrys(
            ArrayList<SongEntry> listArray) {
        ArrayList<SongEntry> entryArray = new ArrayList<SongEntry>();
        ArrayList<SongEntry> mSongList = null;
        try {
            if (mService.getShuffleMode() == 0) {
                mSongList = MusicSongManager.getInstance(getActivity())
                        .getSongList(0);
            } else if (mService.getShuffleMode() == 1) {
                mSongList = MusicSongManager.getInstance(getActivity())
                        .getSongList(1);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        try {
            int size = listArray.size();
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < mSongList.size(); j++) {
                    if (mSongList.get(j).getName()
                            .equals(listArray.get(i).getName())
                            && mSongList.get(j).getMP3ID()
                                    .equals(listArray.get(i).getMP3ID())) {
                        entryArray.add(mSongList.get(j));
                        deletelist_no.add(j);
                    }
                }

            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return entryArray;
    }

    /**
     * Uses the same index-to-entry mapping as getCheckSongEntrys, but types the results as
     * BaseMessage for adapters that hold non-song entries.
     */
    protected ArrayList<BaseMessage> getCheckOtherEntrys(
            ArrayList<String> listArray) {
        ArrayList<BaseMessage> entryArray = new ArrayList<BaseMessage>();
        if (adapter == null)
            return entryArray;
        try {
            ArrayList<BaseMessage> otherList = ((SoriAdapterImpl) adapter)
                    .getEntries();
            int size = listArray.size();
            for (int i = 0; i < size; i++) {
                entryArray
                        .add(otherList.get(Integer.parseInt(listArray.get(i))));
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return entryArray;
    }

    /**
     * Walks every entry index and keeps those the selection marks true, as decimal strings. For
     * example, 4 entries with selection {0:true, 2:true} give ["0","2"], because
     * SparseBooleanArray.get returns false for unset keys. Selected keys at or beyond the entry
     * count are never returned.
     */
    protected ArrayList<String> getCheckedIdList() {
        SparseBooleanArray listArray;
        ArrayList<String> idArray = new ArrayList<String>();
        if (adapter == null)
            return idArray;
        try {
            listArray = ((SoriAdapterImpl) adapter).getSelectedIds();
            if (listArray.size() > 0) {
                for (int i = 0; i < ((SoriAdapterImpl) adapter).getEntries()
                        .size(); i++) {
                    if (listArray.get(i)) {
                        idArray.add(i + "");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return idArray;
    }

    private void adapterChange(boolean isShowAni) {
        try {

            if (mService != null && adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void closeDialog() {
        mDialog.closeDialog();
    }

    public void openDialog() {
        mDialog.viewDialog();
    }

    public interface OnMusicListItemClickListener {
        public void onMusicListItemClick(ArrayList<SongEntry> checkList,
                int position);

        public void onMusicListCardClickListener(SongEntry data, int cliclCount, int position);

        public void onMusicListOtherItemClick(ArrayList<BaseMessage> checkList,
                int position);

    }

    public OnMusicListItemClickListener getOnMusicListItemClickListener() {
        return onMusicListItemClickListener;
    }

    public void setOnMusicListItemClickListener(
            OnMusicListItemClickListener onMusicListItemClickListener) {
        this.onMusicListItemClickListener = onMusicListItemClickListener;
    }

    public PullToRefreshScrollListView getPullToRefreshScrollListView() {
        return pullToRefreshScrollListView;
    }

    public void setPullToRefreshScrollListView(
            PullToRefreshScrollListView pullToRefreshScrollListView) {
        this.pullToRefreshScrollListView = pullToRefreshScrollListView;
    }

    /**
     * isView is the online flag. When it is true, the error layout is hidden. When it is false,
     * the layout is shown on top with a white background that covers the list, and l is wired to
     * the restart button if the layout has one.
     */
    protected void onNetWorkErrorView(boolean isView, View rootView,
            View.OnClickListener l) {
        if (!isView) {
            ViewUtil.setViewVisibilty(
                    rootView.findViewById(R.id.network_error_include_layout), View.VISIBLE);

            rootView.findViewById(R.id.network_error_include_layout)
                    .bringToFront();
            rootView.findViewById(R.id.network_error_include_layout)
                    .setBackgroundColor(Color.WHITE);
            Button reStartBtn = (Button) rootView
                    .findViewById(R.id.network_error_layout_restart);
            if (reStartBtn != null) {
                reStartBtn.setOnClickListener(l);
            }

        } else {
            ViewUtil.setViewVisibilty(
                    rootView.findViewById(R.id.network_error_include_layout), View.GONE);

        }

    }
    protected void disableNetWorkErrorView(View rootView) {
        ViewUtil.setViewVisibilty(
                rootView.findViewById(R.id.network_error_include_layout), View.GONE);
    }

    // miniplayer 체크처리
    protected void checkMiniPlayerForAddingFooter(ListView listView) {
        // The footer check needs an attached activity, an adapter and a list; otherwise it does
        // nothing.
        if (getActivity() == null || adapter == null || listView == null)
            return;

        int listViewHeight = listView.getHeight();
        int itemCount = adapter.getCount();

        // getDimension returns pixels as a float, and the cast drops the fraction.
        int itemheight = (int) getActivity().getResources().getDimension(
                R.dimen.daily_chart_item_row_height);
        // The estimate treats every row as daily_chart_item_row_height tall and ignores headers.
        int itemsHeight = itemCount * itemheight;

        int miniPlayerHeight = (int) getResources().getDimension(
                R.dimen.miniplayer_height);

        // Example: a list 1200px tall with 6 rows of 150px (900px) gets the spacer. With 10 rows
        // (1500px) no footer is added, and any earlier footer stays.
        if (listViewHeight >= itemsHeight) {

            // Removing the old spacer first keeps at most one footer on the list when this runs
            // more than once.
            if (miniPlayerFooter != null)
                listView.removeFooterView(miniPlayerFooter);

            miniPlayerFooter = new View(getActivity());
            miniPlayerFooter.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, miniPlayerHeight));
            // Added as non-selectable, so the spacer cannot be clicked or focused.
            listView.addFooterView(miniPlayerFooter, null, false);

        }
    }

    public View.OnClickListener cancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // confirmPopUp must already be assigned before this click runs, because it is
            // dereferenced without a check.
            confirmPopUp.dismiss();
        }
    };
    /**
     * getMatchingPlayListEntrys fills this with play-list indexes; this class never clears it, so
     * the indexes build up across calls.
     */
    protected ArrayList<Integer> deletelist_no = new ArrayList<Integer>();
}
