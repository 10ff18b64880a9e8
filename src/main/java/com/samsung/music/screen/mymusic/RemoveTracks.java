/*
 * Lets the user select tracks of one playlist and remove them from it. onCreate builds the
 * playlist menu (playlists from DBController plus two fixed entries with ids -2 and -3) and loads
 * the tracks of the entry chosen by an intent extra. It then requests prices for unpriced tracks
 * and builds the views. The track list and selection flags go to SelectionAdapter; the Remove
 * button opens a confirm dialog whose OK result calls removeTrack, which sends a removal request
 * and records the request id and removed positions. mContentReceiver, registered between onResume
 * and onPause, matches responses by request id to update prices, report errors or finish after a
 * successful removal.
 */
package com.samsung.music.screen.mymusic;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.IWebImage;
import com.samsung.music.CommonStructure.MenuInfo;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylist;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.MenuAdapter;
import com.samsung.music.screen.common.SelectionAdapter;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

/**
 * mPause serves both as the paused flag and as a latch, so handleError acts only once.
 */
public class RemoveTracks extends ActivityGroup{
    private ActionBar mActionBar;

    private View mVActionBar;
    private ListView mLvLeftMenu;
    private TextView mTvTitle;

    /**
     * Tracks of the selected playlist in play order, indexed in parallel with mSelectCheck and
     * passed to SelectionAdapter.
     */
    private ArrayList<MyPlaylistTrack> mMyPlaylistTrack = new ArrayList<MyPlaylistTrack>();
    /**
     * This class only reads these flags, in removeTrack, at the same index as mMyPlaylistTrack;
     * they are passed to SelectionAdapter with the track list.
     */
    private ArrayList<Boolean> mSelectCheck = new ArrayList<Boolean>();
    /**
     * Menu entries in display order; index mCurrentSelectedPosition picks the playlist whose
     * tracks are shown and removed.
     */
    private ArrayList<DBController.MyPlaylist> mMyPlayLists = new ArrayList<DBController.MyPlaylist>();

    private DBController mDBController;
    private MusicPlayHelper mMusicPlayHelper;
    private ContentProviderHelper mContentProviderHelper;
    private MenuAdapter mMenuAdapter;
    private SelectionAdapter mSelectionAdapter;
    private ArrayList<MenuInfo> mMenuInfo = new ArrayList<MenuInfo>();
    /**
     * Set while a removal request is pending; a non-null value also makes removeTrack refuse a
     * second request.
     */
    private ProgressDialogHelper mAddingDialog;

    /**
     * Index into both mMyPlayLists and mMenuInfo, read from the intent extra and defaulting to 0.
     */
    private int mCurrentSelectedPosition = 0;

    /**
     * Request ids returned by ContentProviderHelper, compared with each response to tell removal
     * and price replies apart.
     */
    private long mRequestIdRemoveTrack;
    private long mRequestIdTrackPrice;
    /**
     * True between onPause and onResume; handleError also sets it so that later errors are
     * ignored.
     */
    private boolean mPause = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLog.printAppInfo(this);
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        // setActionBar must run before setViews, which looks up the done and cancel buttons in
        // mVActionBar.
        setActionBar();
        mDBController = DBController.getInstance(this);
        mMusicPlayHelper = MusicPlayHelper.getInstance(this);
        mContentProviderHelper = ContentProviderHelper.getInstance(this);
        // Must be a valid index into the menu list built by getPlaylist, including its two fixed
        // trailing entries, or the lookup there throws.
        mCurrentSelectedPosition = getIntent().getIntExtra("myAlbumSelectedPosition", 0);
        // BroadcastReceiver for system intents
        IntentFilter m_IntenFilter = new IntentFilter();
        m_IntenFilter.addAction("android.intent.action.LOCALE_CHANGED");
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(mSystemReceiver, m_IntenFilter);

        // The layout must be set before getPlayListTrack, which finds tv_album_name in it, and
        // before setViews.
        setContentView(R.layout.remove_tracks);

        //Preparing data
        getPlaylist();
        // The price request is answered through mContentReceiver, which is registered in onResume
        // after setViews has created mSelectionAdapter, so the price handler can notify it.
        getPlayListTrack();
        //Setting views
        setViews();


    }
    protected void onDestroy() {
        super.onDestroy();
        // The catch lets teardown continue if the receiver is no longer registered.
        try {
            unregisterReceiver(mSystemReceiver);
        } catch(IllegalArgumentException e) {
            SLog.wt("onDestroy : m_receiver is not registered." , e);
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
        // Clearing the flag re-enables handleError after a pause.
        mPause = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.contentProvider.RESPONSE");
        filter.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
        // Responses are received only while resumed, because onPause unregisters this receiver.
        HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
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

        switch(item.getItemId()){
        case android.R.id.home:
            // Up navigation closes the screen without removing anything.
            finish();
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    /**
    * Set up the action bar with the selection title bar
    */
    private void setActionBar() {

        mActionBar = getActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.tw_ab_transparent_dark_holo));
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayUseLogoEnabled(true);

        mActionBar.setDisplayShowTitleEnabled(false);
        // Hides the standard title and shows the inflated selection title bar in its place.
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mVActionBar = inflator.inflate(R.layout.common_selection_title_bar, null);
        // mTvTitle is later passed to SelectionAdapter together with the done button.
        mTvTitle = (TextView)mVActionBar.findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.small_select_items));
        mActionBar.setCustomView(mVActionBar);
    }

    private void setViews(){
        //Setting Left Menu
        mLvLeftMenu = (ListView)findViewById(R.id.lv_my_music_left);
        View vFooter = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.my_music_menu_new_my_album_row, null);
        mLvLeftMenu.addFooterView(vFooter);

        Button mBtnNewMyAlbum = (Button)vFooter.findViewById(R.id.btn_new_my_album);
        // The footer's New button is disabled on this screen.
        mBtnNewMyAlbum.setEnabled(false);

        mMenuAdapter = new MenuAdapter(this, mMenuInfo);

        mLvLeftMenu.setAdapter(mMenuAdapter);
        // Right inset of 1 pixel for the menu dividers.
        setListDivider_dark(1);

        ListView mLvRemoveTracks = (ListView)findViewById(R.id.lv_common);
        View vHeader = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_select_all_header, null);
        // The header occupies list position 0, so each row position is one higher than its track
        // index.
        mLvRemoveTracks.addHeaderView(vHeader);
        vHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the header row toggles the checkbox by hand, then lets the adapter
                // apply the new state.
                CheckBox cb_SelectAll = (CheckBox)v.findViewById(R.id.cb_select_all);
                boolean bValue = cb_SelectAll.isChecked();
                cb_SelectAll.setChecked(!bValue);
                // type 1 = select all, index -1 = whole list
                mSelectionAdapter.setSelectAllChecked(1, -1, cb_SelectAll);
            }
        });
        CheckBox cb_SelectAll = (CheckBox)vHeader.findViewById(R.id.cb_select_all);
        // A direct tap on the box has already toggled it, so the adapter is called without
        // toggling again.
        cb_SelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectionAdapter.setSelectAllChecked(1, -1, (CheckBox)v);
            }
        });
        Button btn_done  = (Button)mVActionBar.findViewById(R.id.btn_done);
        btn_done.setText(getString(R.string.remove));
        btn_done.setSelected(true);
        btn_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // confirm removal of selected tracks
                String strMessage;
                // With 5 rows, 5 checked gives the remove-all text, 0 or 1 checked the single-item
                // text, and 3 checked the counted text with 3; an empty list (0 of 0) takes the
                // remove-all branch.
                int itemCount =  mSelectionAdapter.getCount();
                int checkedCount = mSelectionAdapter.getSelectedItemCount();
                if(checkedCount>=itemCount){
                    strMessage = getString(R.string.confrim_remove_3);
                } else if(checkedCount<2){
                    strMessage = getString(R.string.confirm_remove_1);
                } else {
                    strMessage = getString(R.string.confirm_remove_2, checkedCount);

                }
                // The dialog reports its result to mRemoveResultHandler; nothing is removed before
                // OK.
                AlertDialogHelper.showConfirmDialog(RemoveTracks.this, getString(R.string.remove), strMessage, mRemoveResultHandler);

            }
        });
        // Created after the listeners above, which read mSelectionAdapter only when clicked.
        mSelectionAdapter = new SelectionAdapter(this, SelectionAdapter.TYPE_SELECT, mMyPlaylistTrack, mSelectCheck, cb_SelectAll, mTvTitle, btn_done, true);
        mLvRemoveTracks.setAdapter(mSelectionAdapter);

        mLvRemoveTracks.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                // type 0 = single item; position shifted by the header row
                mSelectionAdapter.setSelectAllChecked(0, arg2 -1, (CheckBox)v.findViewById(R.id.cb_selection));

            }
        });
        Button btn_cancel  = (Button)mVActionBar.findViewById(R.id.btn_cancel);
        btn_cancel.setSelected(true);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the screen without sending a request.
                finish();

            }
        });

    }

    /**
    * Set list divider
    */
    public void setListDivider_dark(int margin) {
        Drawable divider = getResources().getDrawable(R.drawable.tw_preference_contents_list_divider_holo_dark);
        InsetDrawable insertDrawable;
        // Insets only the right edge by margin pixels; the divider height is set to 1 regardless
        // of margin.
        insertDrawable = new InsetDrawable(divider, 0, 0, margin, 0);
        mLvLeftMenu.setDivider(insertDrawable);
        mLvLeftMenu.setDividerHeight(1);
    }

    /**
    * Getting play list
    */
    private void getPlaylist() {
        // Rebuilt from scratch: playlists from the database first, then the two fixed entries with
        // ids -2 and -3.
        mMyPlayLists.clear();
        mMyPlayLists.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

        MyPlaylist myDownloadPlaylist = new MyPlaylist();
        myDownloadPlaylist.id = -2L;
        myDownloadPlaylist.name = getText(R.string.downloaded).toString();

        mMyPlayLists.add(myDownloadPlaylist);

        MyPlaylist myGalaxyMusicPlaylist = new MyPlaylist();
        myGalaxyMusicPlaylist.id = -3L;
        myGalaxyMusicPlaylist.name = getText(R.string.my_galaxy_music).toString();

        mMyPlayLists.add(myGalaxyMusicPlaylist);

        mMenuInfo.clear();
        // One MenuInfo per playlist at the same index, so a menu position maps directly to
        // mMyPlayLists.
        for(int i=0; i<mMyPlayLists.size(); i++) {
            mMenuInfo.add(new MenuInfo(mMyPlayLists.get(i).name, 1));
        }

        // Example: with three database playlists the list has 5 entries; position 3 selects the id
        // -2 entry and position 5 throws.
        mMenuInfo.get(mCurrentSelectedPosition).state = MenuInfo.STATE_SELECTED;
    }

    /**
    * Getting playlist tracks
    */
    private void getPlayListTrack() {
        mMyPlaylistTrack.clear();
        // Tracks of the selected playlist id, sorted by play_order.
        mMyPlaylistTrack.addAll(mDBController.queryMyPlaylist(mMyPlayLists.get(mCurrentSelectedPosition).id, "play_order"));

        TextView tvAlbumTitle = (TextView)findViewById(R.id.tv_album_name);
        // Title such as "Name (12)", counting every loaded track.
        tvAlbumTitle.setText(mMyPlayLists.get(mCurrentSelectedPosition).name + " (" + mMyPlaylistTrack.size() + ")");

        ArrayList<TrackInfo> tracksInfo = new ArrayList<TrackInfo>();
        ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
        for (int i = 0; i < mMyPlaylistTrack.size(); i++) {
            // collect tracks without a price

            DBController.MyPlaylistTrack myPlaylistTrack = mMyPlaylistTrack.get(i);
            // Only tracks without a price go into the price request; priced tracks keep their
            // stored values.
            if(myPlaylistTrack.price == null) {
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

        }

        itemData.addAll(tracksInfo);
        // Price Request
        mRequestIdTrackPrice = mContentProviderHelper.requestTrackPrice(itemData);
        // Image data
        ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
        imageData.addAll(tracksInfo);

    }
    /**
    * Remove selected tracks from playlist
    */
    private int removeTrack() {
        // A pending removal makes a second confirm return 0 without sending a new request.
        if(mAddingDialog==null) {

            ArrayList<String> listTrackLocal = new ArrayList<String>();
            ArrayList<String> listTrackRemote = new ArrayList<String>();
            Bundle data = new Bundle();
            int removingCount = 0;
            boolean isCurrentPlayingTrackRemove = false;
            mAddingDialog = ProgressDialogHelper.show(this, "", getText(R.string.removing_to_album), true);
            // indexes is reset here and read only when a successful removal response arrives.
            indexes.clear();
            for(int i = 0; i < mMyPlaylistTrack.size(); i++) {

                // Relies on mSelectCheck having an entry for each track index.
                if(mSelectCheck.get(i)) {
                    // Selected tracks the player reports as playing are skipped and only flagged;
                    // for example, selecting 0, 2 and 3 with track 2 playing sends 0 and 3 and
                    // leaves indexes as [0, 3].
                    if(!mMusicPlayHelper.isPlayingTrack(Long.toString(mMyPlaylistTrack.get(i).audioId))) {
                        indexes.add(i);
                        MyPlaylistTrack track = mMyPlaylistTrack.get(i);
                        // host type 1 = local track
                        if(track.hostType == 1) {
                            listTrackLocal.add(Long.toString(track.audioId));
                        } else {
                            listTrackRemote.add(Long.toString(track.audioId));
                        }
                        removingCount++;
                    } else {
                        isCurrentPlayingTrackRemove = true;
                    }
                }
            }
            // The progress dialog stays open until mContentReceiver receives the response.
            if(removingCount > 0) {

                data.putLong("playlist_id", mMyPlayLists.get(mCurrentSelectedPosition).id);
                data.putStringArrayList("track_local", listTrackLocal);
                data.putStringArrayList("track_remote", listTrackRemote);

                // message 21 = remove tracks from playlist
                mRequestIdRemoveTrack = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_REMOVE_TRACKS, data);


            } else {
                if(mAddingDialog!=null) {
                    mAddingDialog.dismiss();
                    mAddingDialog = null;
                }

                // With nothing to remove, the playing-track message is shown if any selected track
                // was skipped; otherwise the no-selection message is shown.
                CharSequence message = isCurrentPlayingTrackRemove? getText(R.string.unable_to_remove) : getText(R.string.no_selected_items);
                AlertDialogHelper.showToast(this, message, Toast.LENGTH_SHORT);
            }
            // Returns the number of tracks sent in the request.
            return removingCount;
        }
        return 0;
    }

    private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if(intent==null)
                return;
            final String action = intent.getAction();
            if(action==null)
                return;

            if(action.equals("com.samsung.music.contentProvider.RESPONSE")) {
                Bundle b = intent.getExtras();
                if(b!=null){
                    RequestMessage reqMessage =  mContentProviderHelper.getRequestMessage(b);
                    // An error reply (response_msg false) for either request goes to handleError,
                    // which finishes the screen, so a failed price request also closes it.
                    if(!b.getBoolean("response_msg")
                            && (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRemoveTrack)
                            || mContentProviderHelper.checkReqestId(reqMessage, mRequestIdTrackPrice))){
                          int errorCode = b.getInt("error_code");
                          String errorMsg = b.getString("error_msg");
                          handleError(errorCode, errorMsg);
                    }else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRemoveTrack) 
                            && b.getBoolean("response_msg")){
                        if(mAddingDialog!=null) {
                            mAddingDialog.dismiss();
                            mAddingDialog = null;
                        }
                        final CharSequence text = getText(R.string.removed);
                        AlertDialogHelper.showToast(RemoveTracks.this, text, Toast.LENGTH_SHORT);
                        //checking current playing list
                        if(mMusicPlayHelper.checkCurrentPlayList(MusicPlayHelper.PLAYLIST_MY_ALBUM, mMyPlayLists.get(mCurrentSelectedPosition).id)) {
                            mMusicPlayHelper.removeTracks(indexes);

                        }

                        // Broadcasts this action so that its receivers can refresh the mini player
                        // list.
                        Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
                        sendBroadcast(i);
                        MyMusic.setbFinishedMyAlbum(false);
                        MyMusic.setbFinishedMyAlbumPrice(false);
                        finish();

                    }
                }
            } else if(action.equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED")){
                if(mMyPlaylistTrack==null){
                    return;
                }
                Bundle b = intent.getExtras();
                // The boxed id is unboxed for the comparison, so the ids compare numerically.
                Long reqId = b.getLong("request_id");
                if(reqId==mRequestIdTrackPrice){
                    String reqTrackId = b.getString("req_track_id");
                    String reqPrice = b.getString("req_track_price");
                    String reqPriceRrp = b.getString("req_track_price_rrp");
                    // Each track whose id matches is updated, so a track that appears twice in the
                    // playlist gets the price in both rows.
                    for(int i=0;  i<mMyPlaylistTrack.size(); i++){
                        String trackId = Long.toString(mMyPlaylistTrack.get(i).audioId);
                        if(trackId.equals(reqTrackId)){
                            mMyPlaylistTrack.get(i).price = reqPrice;
                            mMyPlaylistTrack.get(i).priceRrp = reqPriceRrp;
                        }
                    }
                    // Redraws the list with the new prices.
                    mSelectionAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    // Receiver for system intents
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // Locale changes are only logged; the screen's text is not reloaded.
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");

            }
        }

    };
    private Handler mRemoveResultHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Results other than RESULT_OK do nothing, so the selection stays as it was.
            switch(msg.what){
                // 1 = confirmed
                case AlertDialogHelper.RESULT_OK:
                    removeTrack();
                break;
            }
        }

    };

    /**
     * Positions in mMyPlaylistTrack of the tracks sent for removal, filled by removeTrack and
     * handed to the player on success.
     */
    private ArrayList<Integer> indexes =  new ArrayList<Integer>();

    private void handleError(int errorCode, String errorMsg){
        // Shows at most one error: it returns while paused or after an earlier error, since mPause
        // stays true until onResume.
        if(mPause)
            return;
        mPause = true;
        if(SLog.enabled) {
            SLog.i("Error Toast Display RemoveTracks errCode = " + errorCode);
        }

        if(mAddingDialog!=null){
            mAddingDialog.dismiss();
            mAddingDialog = null;
        }
        // A server message takes precedence; otherwise network errors get the disconnected text,
        // unknown and invalid-request errors get the unstable text, and other codes show no toast.
        if(errorMsg==null){
            switch(errorCode){
            case ErrorCode.ERROR_NETWORK:{
                AlertDialogHelper.showToast(this, getText(R.string.network_disconnected),  Toast.LENGTH_SHORT);
                }
            break;
            case ErrorCode.ERROR_UNKNOWN:
            case ErrorCode.ERROR_INVALID_REQUEST:{
                AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                }
            default:
                break;
            }
        } else {
            AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
        }
        // Past the early return, the screen closes whether or not a toast was shown.
        finish();
    }
}
