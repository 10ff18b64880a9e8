/*
 * Lets the user pick saved playlists and delete them after a confirmation dialog. getPlaylist
 * fills mMyPlayLists and the parallel mMenuInfo labels, with two fixed entries added after the
 * user's playlists. setViews wires the left menu (with a select-all header) to MenuAdapter, and
 * getPlayListTrack shows the tracks of the highlighted entry on the right. The Delete button opens
 * a dialog whose handler calls deleteList, which removes the selected playlists, resets the player
 * when needed, moves MyMusic's selection and finishes. Two receivers keep prices, playing state
 * and locale in step; they are registered and unregistered in paired lifecycle callbacks.
 */
package com.samsung.music.screen.mymusic;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.MenuInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylist;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.MenuAdapter;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class DeleteList extends ActivityGroup {

    /**
     * Static, so it is shared by every instance of this activity; reset in onCreate, set once a
     * price response carries req_finished, and while true getPlayListTrack sends no more price
     * requests.
     */
    private static boolean bFinishedArtistTopTrackDetailsPrice = false;
    
    private ActionBar mActionBar;    
    private View mVActionBar;
    private TextView mTvTitle;

    private ListView mLvLeftMenu;
    private MenuAdapter mMenuAdapter;
    private MyAlbumAdapter mMyAlbumAdapter;

    private DBController mDBController;
    private MusicPlayHelper mMusicPlayHelper;
    private ContentProviderHelper mContentProviderHelper;

    /**
     * Tracks of the highlighted menu entry, backing MyAlbumAdapter; cleared and refilled in place
     * so the adapter keeps the same list object.
     */
    private ArrayList<MyPlaylistTrack> mMyPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
    /**
     * Handed to MenuAdapter along with the menu labels; this class never adds to it itself.
     */
    private ArrayList<Boolean> mSelectCheck = new ArrayList<Boolean>();
    /**
     * Same order as mMenuInfo, so a menu index is also an index into this list: user playlists
     * first, then the two fixed entries.
     */
    private ArrayList<MyPlaylist> mMyPlayLists = new ArrayList<DBController.MyPlaylist>();
    private ArrayList<MenuInfo> mMenuInfo = new ArrayList<MenuInfo>(); 
    /**
     * Index into mMenuInfo and mMyPlayLists, not a ListView position (that is one higher because
     * of the header).
     */
    private int mCurrentSelectedPosition = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLog.printAppInfo(this);

        // Window features must be requested before setContentView, which runs further down.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // Must run before setViews, which looks up the Done and Cancel buttons inside mVActionBar.
        setActionBar();

        mDBController = DBController.getInstance(this);
        mMusicPlayHelper = MusicPlayHelper.getInstance(this);
        mContentProviderHelper = ContentProviderHelper.getInstance(this);
        
        DeleteList.bFinishedArtistTopTrackDetailsPrice = false;
        // Defaults to 0; getPlaylist indexes mMenuInfo with it, so it must be below the number of
        // user playlists plus two or that get throws.
        mCurrentSelectedPosition = this.getIntent().getIntExtra("myAlbumSelectedPosition", 0);
        
        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mSystemReceiver, systemReceiverFilter);
        
        setContentView(R.layout.delete_list);
        // Order matters: getPlaylist fills mMenuInfo before setViews builds MenuAdapter over it,
        // and setViews creates mMyAlbumAdapter before getPlayListTrack calls notifyDataSetChanged
        // on it.
        getPlaylist();
        setViews();
        getPlayListTrack(mCurrentSelectedPosition);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        try {
            // Paired with the registration in onCreate; unregisterReceiver throws
            // IllegalArgumentException when the receiver is not registered, which is caught and
            // only logged.
            unregisterReceiver(mSystemReceiver);
        } catch (IllegalArgumentException e) {
            SLog.wt("onDestroy : m_receiver is not registered.", e);
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.contentProvider.RESPONSE");
        filter.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
        filter.addAction("com.samsung.music.PLAYER");
        // Registered only while resumed; onPause unregisters it, so price and player broadcasts
        // sent while paused are not seen here.
        HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        unregisterReceiver(mContentReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            
            // The up button closes the screen, and the call still falls through to the superclass
            // below.
            finish();
          
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }
    
    private void setActionBar() {
        
        mActionBar = getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Combined with the overlay feature requested in onCreate, the bar draws over the content
        // with this transparent background.
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_dark_holo));

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The custom bar holds the title and the Done and Cancel buttons; mTvTitle and the Done
        // button are later passed to MenuAdapter.
        mVActionBar = inflater.inflate(R.layout.common_selection_title_bar, null);
        
        mTvTitle = (TextView) mVActionBar.findViewById(R.id.tv_title);
        mTvTitle.setText(this.getString(R.string.small_select_items));
        
        mActionBar.setCustomView(mVActionBar);
    }
    
    private void setViews() {
        mLvLeftMenu = (ListView) findViewById(R.id.lv_my_music_left);
        mLvLeftMenu.setOnItemClickListener(mLeftMenuItemClickListener);

        LayoutInflater lf = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vMenuHeader = lf.inflate(R.layout.menu_select_all_header, null);
        vMenuHeader.setOnClickListener(mHeaderClickListener);
        // The header takes ListView position 0, so every menu index is the clicked position minus
        // one.
        mLvLeftMenu.addHeaderView(vMenuHeader);
        
        View vFooter = lf.inflate(R.layout.my_music_menu_new_my_album_row, null);
        mLvLeftMenu.addFooterView(vFooter);
        
        Button btnNewAlbum = (Button) vFooter.findViewById(R.id.btn_new_my_album);
        // The footer row is shown but its new-album button stays disabled on this screen.
        btnNewAlbum.setEnabled(false);
        
        CheckBox cbSelectAll = (CheckBox) vMenuHeader.findViewById(R.id.cb_select_all);
        cbSelectAll.setOnClickListener(mSelectAllClickListener);

        Button btnDone = (Button) mVActionBar.findViewById(R.id.btn_done);
        btnDone.setText(this.getString(R.string.delete));
        btnDone.setOnClickListener(mDoneClickListener);
        btnDone.setSelected(true);
        
        Button btnCancel = (Button) mVActionBar.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mCancelClickListener);
        btnCancel.setSelected(true);
        
        // MenuAdapter receives the select-all box, title and Done button together with the labels
        // and check list.
        mMenuAdapter = new MenuAdapter(this, mMenuInfo, mSelectCheck, cbSelectAll, mTvTitle, btnDone);
        mMenuAdapter.setSelectedPosition(mCurrentSelectedPosition);
        
        mLvLeftMenu.setAdapter(mMenuAdapter);

        // One-pixel right inset on the divider of the left menu.
        setListDivider_dark(1);
        
        ListView lvMyAlbum = (ListView) this.findViewById(R.id.lv_common);
        mMyAlbumAdapter = new MyAlbumAdapter(DeleteList.this, 0, mMyPlaylistTracks);
        lvMyAlbum.setAdapter(mMyAlbumAdapter);
        lvMyAlbum.setOnItemClickListener(mTrackClickListener);
        
    }

    public void setListDivider_dark(int margin) {
        Drawable drawable = DeleteList.this.getResources().getDrawable(
                R.drawable.tw_preference_contents_list_divider_holo_dark);
        // The margin becomes the right inset only; left, top and bottom stay 0.
        InsetDrawable insetDrawable = new InsetDrawable(drawable, 0, 0, margin, 0);
        mLvLeftMenu.setDivider(insetDrawable);
        mLvLeftMenu.setDividerHeight(1);
    }
    
    private void getPlaylist() {

        mMyPlayLists.clear();

        mMyPlayLists.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

        // two fixed entries after the user's playlists: downloaded and Galaxy music
        DBController.MyPlaylist myDownloadPlaylist = new DBController.MyPlaylist();
        // Negative ids mark the fixed entries; deleteList never reaches them because it stops two
        // short of the list size.
        myDownloadPlaylist.id = -2;
        myDownloadPlaylist.name = getText(R.string.downloaded).toString();
        mMyPlayLists.add(myDownloadPlaylist);

        DBController.MyPlaylist myGalaxyMusicPlaylist = new DBController.MyPlaylist();
        myGalaxyMusicPlaylist.id = -3;
        myGalaxyMusicPlaylist.name = getText(R.string.my_galaxy_music).toString();
        mMyPlayLists.add(myGalaxyMusicPlaylist);
        
        mMenuInfo.clear();

        int size = mMyPlayLists.size();

        for (int i = 0; i < size; i++) {
            // Type 0 for user playlists, 1 for the two fixed entries; e.g. with 3 user playlists
            // size is 5, indexes 0 to 2 get 0 and 3 and 4 get 1.
            int menuType = (i < size - 2 ? 0 : 1);

            mMenuInfo.add(new MenuInfo(mMyPlayLists.get(i).name, menuType));

        }

        // Marks the entry passed in by the intent as selected in the menu model.
        mMenuInfo.get(mCurrentSelectedPosition).state = MenuInfo.STATE_SELECTED;        
    }
    
    private void getPlayListTrack(int position) {
        mMyPlaylistTracks.clear();
        // Uses the entry's id, including -2 or -3 for the fixed entries, with rows ordered by the
        // play_order column.
        mMyPlaylistTracks.addAll(mDBController.queryMyPlaylist(mMyPlayLists.get(position).id, "play_order"));
        mMyAlbumAdapter.notifyDataSetChanged();
        
        ImageView ivNoTrack = (ImageView)findViewById(R.id.iv_no_track);
        TextView tvNoTrack = (TextView)findViewById(R.id.tv_no_track);

        int size = mMyPlaylistTracks.size();
        if (size > 0) {
            ivNoTrack.setVisibility(View.GONE);
            tvNoTrack.setVisibility(View.GONE);

            // Converts each row into a TrackInfo, turning numeric ids into strings, so the list
            // can be sent as IPaidItemInfo for a price lookup.
            ArrayList<TrackInfo> tracksInfo = new ArrayList<TrackInfo>();
            for (int i = 0; i < size; i++) {
                MyPlaylistTrack myPlaylistTrack = mMyPlaylistTracks.get(i);
                TrackInfo trackInfo = new TrackInfo();
                trackInfo.m_AlbumArtUrl = myPlaylistTrack.albumArt;
                trackInfo.m_AlbumID = Long.toString(myPlaylistTrack.albumId);
                trackInfo.m_AlbumTitle = myPlaylistTrack.album;
                trackInfo.m_Artist = myPlaylistTrack.artist;
                trackInfo.m_ArtistID = Long.toString(myPlaylistTrack.artistId);
                trackInfo.m_Price = myPlaylistTrack.price;
                trackInfo.m_TrackID = Long.toString(myPlaylistTrack.audioId);
                trackInfo.m_TrackTitle = myPlaylistTrack.title;

                tracksInfo.add(trackInfo);
            }

            // Prices are requested only until a response with req_finished arrives; after that,
            // switching entries reuses whatever price each row already holds.
            if (false == bFinishedArtistTopTrackDetailsPrice) {
                ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
                itemData.addAll(tracksInfo);
                mContentProviderHelper.requestTrackPrice(itemData);
            }

        } else {
            // An empty entry shows the no-track image and text instead of a list.
            ivNoTrack.setVisibility(View.VISIBLE);
            tvNoTrack.setVisibility(View.VISIBLE);
        }
    }
    
    private void deleteList() {
        
        // Only user playlists are checked; the last two entries are the fixed ones and are
        // skipped.
        int size = mMyPlayLists.size() - 2;
        int deleted = 0;
        
        for (int i = 0; i < size; i++) {
            // Menu index i is also the index into mMyPlayLists because both lists were built in
            // the same order.
            if (mMenuAdapter.isSelectedItem(i)) {
                long id = mMyPlayLists.get(i).id;
                mDBController.deleteMyPlaylist(id);
                
                // When the deleted playlist is the one the player is using, the tracks now shown
                // on the right are scanned and the player is stopped and reset if one of them is
                // playing.
                if(mMusicPlayHelper.checkCurrentPlayList(MusicPlayHelper.PLAYLIST_MY_ALBUM, id)) {
                    for (int j = 0; j < mMyPlaylistTracks.size(); j++) {
                        if(mMusicPlayHelper.isPlayingTrack(Long.toString(mMyPlaylistTracks.get(j).audioId))) {
                            mMusicPlayHelper.stop();
                            mMusicPlayHelper.resetPlayTrack();
                        }
                    }

                    mMusicPlayHelper.updateList();
                    mMusicPlayHelper.setPlaylistType(MusicPlayHelper.PLAYLIST_MY_ALBUM);
                    // Leaves the player in my-album mode but with no playlist id.
                    mMusicPlayHelper.setPlaylistId(MusicPlayHelper.INVALID_ID);
                }
                
                deleted++;
            }
        }

        // With nothing selected only a toast is shown and the screen stays open.
        if(deleted == 0) {
            CharSequence s = getText(R.string.no_selected_items);
            AlertDialogHelper.showToast(this, s, Toast.LENGTH_SHORT);
        } else {
            CharSequence s = getText(R.string.delete_message);
            AlertDialogHelper.showToast(this, s, Toast.LENGTH_SHORT);
            
            // Shifts MyMusic's selection down by the number deleted, e.g. 4 minus 2 deleted gives
            // 2; 1 minus 3 gives -2, which the next check resets to 0.
            int currentSelectedPosition = MyMusic.getmCurrentSelectedPosition() - deleted;
            // Also resets to 0 when no user playlists remain, unless MyMusic's selection was its
            // last menu entry.
            if(currentSelectedPosition < 0 || (mDBController.queryMyPlaylistsExceptNowPlaying().size() == 0 && MyMusic.getmCurrentSelectedPosition() != (MyMusic.getMenuSize() - 1))) {
                currentSelectedPosition = 0;    
            }
               
            MyMusic.setSelectedPosition(currentSelectedPosition);
            mMusicPlayHelper.updateList();
            mMusicPlayHelper.resetPlayTrack();
            
            // Tells the mini player to reload its list, then this screen closes.
            Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
            sendBroadcast(i);
            finish();
        }
    }
    
    /**
     * Read-only track rows for the right-hand list; it shares the activity's mMyPlaylistTracks, so
     * refills of that list show after notifyDataSetChanged.
     */
    public class MyAlbumAdapter extends ArrayAdapter<MyPlaylistTrack> {
        private LayoutInflater mInflater;

        private ArrayList<MyPlaylistTrack> mTracks;

        public MyAlbumAdapter(Context context, int textViewResourceId, ArrayList<MyPlaylistTrack> tracks) {
            super(context, textViewResourceId, tracks);
            mInflater = LayoutInflater.from(context);
            this.mTracks = tracks;
        }

        @Override
        public int getCount() {
            // A null list counts as empty and is logged instead of throwing.
            int size = 0;
            if (this.mTracks != null) {
                size = this.mTracks.size();
            } else {
                if (SLog.enabled) {
                    SLog.i("MyMusic#MyAlbum#MyAlbumAdapter.getCount() - mTracks is null");
                }
            }
            return size;
        }

        @Override
        public MyPlaylistTrack getItem(int position) {
            return this.mTracks.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            
            // New rows are inflated once and their child views cached in a ViewHolder on the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.remove_track_row, null);
                holder = new ViewHolder();
                holder.ivAlbumArt = (ImageView) convertView.findViewById(R.id.track_albumcover);
                holder.ivRank = (ImageView) convertView.findViewById(R.id.track_rank);
                holder.tvNumber =(TextView)convertView.findViewById(R.id.track_number);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.track_line1);
                holder.tvSubTitle = (TextView) convertView.findViewById(R.id.track_line2);
                holder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.cbSelection = (CheckBox)convertView.findViewById(R.id.cb_selection);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MyPlaylistTrack track = this.mTracks.get(position);

            // Art already on the track is reused; otherwise only the WebImage cache is checked,
            // and a hit is stored on the track so later binds skip the lookup.
            if (track.image != null && track.hasAlbumArt) {
                holder.ivAlbumArt.setBackgroundDrawable(track.image);
            } else {
                Drawable d = WebImage.getInstance().getCachedwebImage(track.albumArt);
                if (d != null) {
                    track.image = d;
                    track.hasAlbumArt = true;
                    holder.ivAlbumArt.setBackgroundDrawable(track.image);
                } else {
                    // Cache miss: the default small album art is shown.
                    holder.ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
                }
            }

            holder.ivRank.setVisibility(View.GONE);
            holder.tvNumber.setVisibility(View.GONE);
            holder.tvTitle.setText(track.title);
            holder.tvSubTitle.setText(track.artist + " / " + track.album);
            
            // An empty price string shows the not-available text; a null price leaves the field as
            // it is.
            if(track.price != null) {
                if(track.price.equals("")) {
                    holder.tvPrice.setText(DeleteList.this.getText(R.string.NotAvailable));
                } else {
                    holder.tvPrice.setText(track.price);
                }
            }

            // The playing indicator's drawable is an AnimationDrawable, started or stopped here by
            // player state.
            final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq.getDrawable();

            // Only the row whose audio id matches the player's current track shows the indicator.
            if (mMusicPlayHelper.isPlayingTrack(Long.toString(track.audioId))) {
                holder.ivPlayingEq.setVisibility(View.VISIBLE);

                int state = mMusicPlayHelper.getPlayerState();
                switch (state) {
                case MusicPlayHelper.PLAYER_STOP:
                case MusicPlayHelper.PLAYER_PAUSE:
                case MusicPlayHelper.PLAYER_BUFFERING:
                    if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
                        aniPlatingEq.stop();
                    }
                    break;

                case MusicPlayHelper.PLAYER_PLAY:
                case MusicPlayHelper.PLAYER_RESTART:
                    if (!aniPlatingEq.isRunning()) {
                        // Start is posted to the view so it runs on a later pass of the UI message
                        // queue, not during binding.
                        holder.ivPlayingEq.post(new Runnable() {
                            @Override
                            public void run() {
                                aniPlatingEq.start();
                            }
                        });
                    }
                    break;
                }
                
                // Selected state is set only on the playing row and cleared in the else branch, so
                // a recycled row does not keep it.
                holder.tvTitle.setSelected(true);
                holder.tvSubTitle.setSelected(true);    
            } else {
                if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
                    aniPlatingEq.stop();
                }

                if (holder.ivPlayingEq != null) {
                    holder.ivPlayingEq.setVisibility(View.GONE);
                }
                    
                holder.tvTitle.setSelected(false);
                holder.tvSubTitle.setSelected(false);
            }

            // The per-row checkbox is always hidden; selection here is per playlist in the left
            // menu.
            holder.cbSelection.setVisibility(View.GONE);            
            
            return convertView;
        }

        class ViewHolder {
            /**
             * Child views looked up once per inflated row.
             */
            ImageView ivAlbumArt;
            ImageView ivRank;
            TextView tvNumber;
            TextView tvTitle;
            TextView tvSubTitle;
            ImageView ivPlayingEq;
            TextView tvPrice;
            CheckBox cbSelection;
        }
    }
    
    /**
     * Tapping a track on this screen does nothing.
     */
    private OnItemClickListener mTrackClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
        }
    };
    
    private View.OnClickListener mHeaderClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Clicking the header outside the box does not toggle it, so the box is flipped here
            // before the same select-all call the box itself makes.
            CheckBox cbSelectAll = (CheckBox)v.findViewById(R.id.cb_select_all);
            cbSelectAll.setChecked(!cbSelectAll.isChecked()); 
            mMenuAdapter.setSelectAllChecked(1, -1, cbSelectAll);
        }
    };
    
    private View.OnClickListener mSelectAllClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The checkbox has already toggled itself by the time this runs, so its new state is
            // passed on as is.
            mMenuAdapter.setSelectAllChecked(1, -1, (CheckBox)v);
        }
    };

    private View.OnClickListener mDoneClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Count minus the two fixed entries, i.e. the number of deletable playlists.
            int itemCount = mMenuAdapter.getCount() - 2;
            int selectedItemCount = mMenuAdapter.getSelectedItemCount();
            
            String message;

            // Picks the dialog text: fewer than all selected and under 2 gives confirm_delete_1;
            // e.g. 5 playlists with 3 selected gives confirm_delete_2 with 3; all selected gives
            // confrim_delete_3. With 0 selected the first text is shown, and deleteList then only
            // toasts.
            if (selectedItemCount < itemCount) {
                if (selectedItemCount < 2) {
                    message = getString(R.string.confirm_delete_1);
                } else {
                    message = getString(R.string.confirm_delete_2, selectedItemCount);
                }
            } else {
                message = getString(R.string.confrim_delete_3);
            }        
            
            // The dialog posts its result to mDeleteResultHandler, so deletion happens only after
            // the user confirms.
            AlertDialogHelper.showConfirmDialog(DeleteList.this, getString(R.string.delete), message, mDeleteResultHandler);
        }
    };
    
    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private Handler mDeleteResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Any other result, such as cancel, leaves everything unchanged.
            case AlertDialogHelper.RESULT_OK:
                deleteList();
                
                break;
                
            default:
                break;                
            }
        }
        
    };
    
    
    private OnItemClickListener mLeftMenuItemClickListener = new OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // position 0 is the select-all header
            if (position == 0 || !mMenuAdapter.isEnableItem(position - 1)){
                return;
            }           
            
            getPlayListTrack(position - 1);
            mMenuAdapter.selectedPositionUpdate(position - 1);
            // Passes the tapped row's own checkbox so MenuAdapter can toggle that entry.
            mMenuAdapter.setSelectAllChecked(0, position - 1, (CheckBox)v.findViewById(R.id.cb_selection));
        }
    };
    
    private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            
            if(intent == null) {
                return;
            }
            
            String action = intent.getAction();
            if(action == null) {
                return;
            }
            
            if(action.equals("com.samsung.music.PLAYER")) {
                // Player events only redraw rows so the playing indicator follows the player
                // state.
                mMyAlbumAdapter.notifyDataSetChanged(); 
            } else if(action.equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED")) {

                Bundle b = intent.getExtras();
                // Both values come from the extras bundle; the first track whose audio id string
                // equals req_track_id takes the price.
                String reqTrackId = b.getString("req_track_id");
                String reqPrice = b.getString("req_track_price");
                
                for(int i=0;i<mMyPlaylistTracks.size();i++) {
                    String trackId = Long.toString(mMyPlaylistTracks.get(i).audioId);
                    if(trackId.equals(reqTrackId)) {
                        mMyPlaylistTracks.get(i).price = reqPrice;
                        break;
                    }
                }
                
                mMyAlbumAdapter.notifyDataSetChanged();
                
                // Once the lookup reports completion, the shared flag stops further price requests
                // from getPlayListTrack.
                if(b.getBoolean("req_finished")) {
                    bFinishedArtistTopTrackDetailsPrice = true;
                }
            }
        }        
    };
    
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A locale change closes the screen; menu labels and button texts were read from
            // resources only once, during creation.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
                finish();
            }
        }
    };
}
