/*
 * Shared base for the favorite tabs, where T is the entry type each tab lists. onCreateView takes
 * the VID from the arguments (falling back to the stored VID) and the edit flag from the activity
 * intent, builds the views, starts the subclass's load, and registers a receiver for five
 * favorite-change actions that onDestroy unregisters. Helpers switch between the list and empty
 * layouts, report emptiness to FavoriteListActivity and the pager, set tab titles, run the delete
 * confirmation, and handle back presses. Subclasses supply loading, deletion, broadcast handling,
 * header setup, counts and tab naming.
 */
package com.samsung.music.fragment.mymusic.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.FavoriteListActivity;
import com.samsung.music.MainActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.SoriAdapterImpl;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.store.MusicSongFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.tab.FragmentTabInfo;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollTabBaseListView;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;

import java.util.ArrayList;

public abstract class FavoriteBaseFragment <T> extends MusicSongFragment implements OnBackPressedListener{
    
    /**
     * The root view returned to the framework, reassigned in initView to the progress-dialog
     * wrapper.
     */
    protected View contentView = null;
    protected ScrollTabPlayControlListView listView = null;
    protected SoriProgressDialog progressDialog = null;
    /**
     * The VID whose favorites are shown; it may differ from the logged-in VID held in mPref.
     */
    protected String mVid = null;
    protected UserPrefManager mPref;
    /**
     * Read once from the BOOLEAN_EDIT intent extra in onCreateView.
     */
    protected boolean isEditMode = false;
    /**
     * Set by setEditEnable: true after a load that found entries.
     */
    protected boolean hasItems = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        mPref = new UserPrefManager(getActivity());

        // Requires non-null fragment arguments. A missing "VID" value falls back to the logged-in
        // VID.
        mVid = (getArguments().getString("VID") != null) ? getArguments().getString(
                "VID") : mPref.loadVid();
        isEditMode = getActivity().getIntent().getBooleanExtra("BOOLEAN_EDIT", false);

        // initView must run first because it creates listView, which initListView and the
        // following setup use.
        initView(inflater);
        initListView();

        listView.setAddHeaderView(isAddingHeaderView());

        listView.setDeleteText(getString(R.string.mymusic_favorite_remove));
        listView.setEditMode(isEditMode);
        // The mini player is hooked up only outside edit mode, and the cast requires the host to
        // be a BaseActivity.
        if (!isEditMode) {
            ((BaseActivity) getActivity()).getPlayerBottomFragment().setOnScrollListView(listView, null);
            setMiniPlayerCheckView(listView);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.mymusic.favorite.song.refresh");
        filter.addAction("com.samsung.music.mymusic.favorite.album");
        filter.addAction("com.samsung.music.mymusic.favorite.pado");
        filter.addAction("com.samsung.music.mymusic.favorite.playlist");
        filter.addAction("com.samsung.music.mymusic.favorite.musiccard");

        // Registered on the activity each time the view is created, and unregistered in onDestroy.
        getActivity().registerReceiver(mReceiver, filter);
        return contentView;
    }

    /**
     * Drops intents with no action, so subclasses can call getAction() without checking for null.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                onReceiveBroadCast(context, intent);
            }
        }
    };
    
    protected abstract void onReceiveBroadCast(Context context, Intent intent);

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the login layout follows changes to the stored VID.
        if (!mPref.loadVid().equals("")) {
            contentView.findViewById(R.id.layout_mymusic_login).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.layout_mymusic_login).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    public boolean isHasItems() {
        return hasItems;
    }

    public void setHasItems(boolean hasItems) {
        this.hasItems = hasItems;
    }

    protected void initView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_mymusic_songlist, null);
        // The login button asks the host for an access token; it does nothing if the host is not a
        // BaseActivity.
        contentView.findViewById(R.id.btn_inc_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.requestAccessToken();
                }
            }
        });

        progressDialog = new SoriProgressDialog(getActivity());
        // createView wraps the layout with the progress overlay, so later lookups go through the
        // wrapper.
        contentView = progressDialog.createView((ViewGroup) contentView);

        listView = (ScrollTabPlayControlListView) contentView.findViewById(R.id.fragment_music_list_view);
        // Item clicks go to this fragment's onItemClick, implemented by subclasses.
        listView.setOnItemClickListener(this);
        listView.setClickBtnEnable(true);
        listView.setTopMargin(showTopMargin());
    }

    protected void initListView() {
        listView.setOnHeaderAddListener(setOnHeaderAddListener());
        // In edit mode only the tab named by the MUSIC_FRIEND_TAB_POSITION extra loads. Example:
        // with extra 1, the load runs only if tab entry 1's class equals getFavoriteClass(). That
        // index must be within the tab list.
        if (isEditMode) {
            int pos = getActivity().getIntent().getIntExtra("MUSIC_FRIEND_TAB_POSITION", 0);
            FavoriteTabFragment tabFragment = getTabFragment();
            if (tabFragment != null) {
                FragmentTabInfo info = tabFragment.getTabList().get(pos);
                if (getFavoriteClass().equals(info.getClss())) {
                    onLoadFavoriteList();
                }
            }
        } else {
            onLoadFavoriteList();
        }
    }

    protected abstract ScrollTabBaseListView.OnHeaderAddListener setOnHeaderAddListener();

    protected abstract boolean showTopMargin();

    protected abstract void onLoadFavoriteList();
    
    protected abstract boolean isAddingHeaderView();

    /**
     * Counts selections in the adapter. Zero shows the notice toast instead of the dialog.
     */
    protected void showDeletePlaylistDailog() {
        int deleteItemCount = ((SoriAdapterImpl) adapter).getSelectedCount();

        if (deleteItemCount > 0) {
            String message = String.format(
                    getResources().getString(R.string.mymusic_delete_favorite_count_message),
                    getTabName());
            final CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
            dialogFragment.setTitle(getResources().getString(R.string.delete));
            dialogFragment.setMessage(message);

            dialogFragment.setPositiveButton(getResources().getString(R.string.ok),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Selection keys are adapter positions. Looping over the entry indices
                            // collects the selected entries in list order, and positions with no
                            // key read as false.
                            SparseBooleanArray listArray = ((SoriAdapterImpl) adapter)
                                    .getSelectedIds();
                            ArrayList<T> songList = ((SoriAdapterImpl) adapter)
                                    .getEntries();
                            ArrayList<T> delete = new ArrayList<T>();

                            // If no selections were recorded, the OK click does nothing and the
                            // dialog stays open.
                            if (listArray.size() > 0) {

                                for (int i = 0; i < songList.size(); i++) {
                                    if (listArray.get(i)) {
                                        delete.add(songList.get(i));
                                    }
                                }

                                // The adapter's own list is passed so that the subclass can remove
                                // the deleted entries from it in place.
                                deleteItem(dialogFragment, delete, songList);
                            }
                        }
                    });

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

    abstract Class<?> getFavoriteClass();

    protected abstract void deleteItem(final CouponDialogFragment dialog, ArrayList<T> delete,
            ArrayList<T> data);

    protected abstract String getTabName();

    /**
     * Guarded because it is called from network callbacks that may arrive after the fragment has
     * been detached.
     */
    protected void setListViewLayout() {
        if (getActivity() != null && isAdded()) {
            if (contentView != null && contentView.findViewById(R.id.layout_mymusic_no_content) != null) {
                contentView.findViewById(R.id.layout_mymusic_no_content).setVisibility(View.GONE);
            }
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
            // Edit mode never reports list state to the activity.
            if (!isEditMode) {
                setEditEnable(true);
            }
        }
    }

    protected void setEmptyLayout() {

        if (getActivity() != null && isAdded()) {
            // The empty message and button are shown only outside edit mode. The list itself is
            // hidden in both modes.
            if (contentView != null
                    && contentView.findViewById(R.id.layout_mymusic_no_content) != null
                    && !isEditMode) {
                contentView.findViewById(R.id.layout_mymusic_no_content).setVisibility(
                        View.VISIBLE);
                TextView emptyText = (TextView) contentView
                        .findViewById(R.id.tv_mymusic_nodata);
                Button emptyBtn = (Button) contentView.findViewById(R.id.btn_mymusic_nodata);

                // The tab name fills the message; the music card tab replaces it with its own
                // text.
                emptyText.setText(String.format(
                        getString(R.string.mymusic_my_favorite_empty), getTabName()));

                /* Apply MusicCard Layout */
                if (this instanceof FavoriteMusicCardFragment) {
                    emptyText.setText(getString(R.string.mymusic_my_favorite_musiccard_empty));
                }

                // The button appears only when the viewer is looking at their own favorites, and
                // it returns to MainActivity with CLEAR_TOP.
                if (mVid != null && mVid.equals(mPref.loadVid())) {
                    emptyBtn.setVisibility(View.VISIBLE);
                    emptyBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!SoriUtils.isNetworkUseable(getActivity())) {
                                Toast.makeText(getActivity(), R.string.error_network_error,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Intent i = new Intent(getActivity(), MainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        }
                    });
                } else {
                    emptyBtn.setVisibility(View.GONE);
                }

                if (isEditMode) {
                    emptyBtn.setVisibility(View.GONE);
                }
            }

            if (listView != null) {
                listView.setVisibility(View.GONE);
            }

            if (!isEditMode) {
                setEditEnable(false);
            }
        }
    }

    /**
     * Requires the host to be a FavoriteListActivity. Emptiness is always reported with this tab's
     * class, but the activity's edit button is toggled only when this tab is the page currently
     * shown, so background tabs finishing a load leave it alone.
     */
    public void setEditEnable(boolean isEnable) {
        ((FavoriteListActivity) getActivity()).checkEmptyList(isEnable, getFavoriteClass());
        setHasItems(isEnable);

        FavoriteTabFragment favoriteTab = getTabFragment();
        if (favoriteTab != null && favoriteTab.getViewPager() != null) {
            Fragment currentFragment = favoriteTab.mTabsAdapter.getItem(favoriteTab.getViewPager()
                    .getCurrentItem());
            if (currentFragment != null && currentFragment.getClass().equals(getFavoriteClass())) {
                ((FavoriteListActivity) getActivity()).setEditEnable(isEnable);
            }
        }
    }

    /**
     * Splits the songs by isHoldSong and hands only the non-held ones to startPlay with ADD_PLAY.
     * Example: 10 songs with 2 held queue 8.
     */
    protected void playSongsToPlayer(String name, ArrayList<SongEntry> arr) {
        if (getActivity() != null) {
            ArrayList<SongEntry> templateList = new ArrayList<SongEntry>();
            ArrayList<SongEntry> temp = new ArrayList<SongEntry>();
            for (int i = 0; i < arr.size(); i++) {
                SongEntry data = arr.get(i);
                if (MusicPlayManager.getInstance().isHoldSong(data)) {
                    temp.add(data);
                } else {
                    templateList.add(data);
                }
            }
            MusicPlayManager.getInstance().startPlay(getActivity(), templateList, MusicPlayManager.ADD_PLAY);
        }

    }

    /**
     * Compares tab entries with the runtime class and sets the text on every tab that matches.
     */
    public void setTabTitle(String title) {
        FavoriteTabFragment tab = getTabFragment();
        if (tab != null) {
            for (int i = 0; i < tab.getTabList().size(); i++) {

                if (getClass().equals(tab.getTabList().get(i).getClss())) {
                    tab.tabs.getTextViewAt(i).setText(title);
                }
            }
        }
    }

    /**
     * Returns the first FavoriteTabFragment in this fragment's manager, or null if there is none.
     */
    public FavoriteTabFragment getTabFragment() {
        FavoriteTabFragment fragment = null;
        for (Fragment child : getFragmentManager().getFragments()) {
            if (child instanceof FavoriteTabFragment) {
                fragment = (FavoriteTabFragment) child;
                break;
            }
        }
        return fragment;
    }
    
    /**
     * Returns true when back is consumed: this page is visible and its play-control bar is
     * showing. In edit mode it is consumed only when something is selected, and the selection is
     * then cancelled. Outside edit mode, any visible bar is cancelled.
     */
    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if (getUserVisibleHint() && listView != null && listView.getPlayControlLayout() != null) {
            if (listView.getPlayControlLayout().getVisibility() == View.VISIBLE) {
                result = true;
                if (isEditMode) {
                    if (getSelectedCount() > 0) {
                        listView.setSelectAllCancel();
                    } else {
                        result = false;
                    }
                } else {
                    listView.setSelectAllCancel();
                }
            }
        }
        return result;
    }
    
    protected abstract int getSelectedCount();
}
