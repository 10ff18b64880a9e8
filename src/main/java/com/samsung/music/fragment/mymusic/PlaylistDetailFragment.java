/*
 * Shows one playlist's songs with a header for the owner, update date and favourite star, over a
 * background collage of album covers. onCreateView builds the background and an empty list,
 * registers the share and rename callbacks with the host activity, then asks MyMusicManager for
 * the songs. PlayListSongListener hands each reply to setPlayListInfo, which fills the header,
 * checks the favourite state, loads the list and picks the collage layout. Refresh and add-song
 * broadcasts repeat the same request. mUserPlayList stays null until the first good reply, and the
 * header and edit click handlers read it.
 */
package com.samsung.music.fragment.mymusic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.samsung.music.BaseActivity;
import com.samsung.music.MyMusicActivity;
import com.samsung.music.MyMusicBaseActivity;
import com.samsung.music.PlaylistDetailActivity;
import com.samsung.music.PlaylistDetailEditActivity;
import com.samsung.music.R;
import com.samsung.music.adapter.store.MusicChartAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.dialog.ModifyPlayListDialog;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.MyCollectionListEntry;
import com.samsung.music.model.entry.MyCollectionSongListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;

/**
 * The lint suppression covers the relative compound-drawable calls, which run only behind a
 * JELLY_BEAN_MR1 check, with the plain setCompoundDrawables call on older versions.
 */
@SuppressLint("NewApi")
public class PlaylistDetailFragment extends MyMusicBaseFragment {
    public PlaylistDetailFragment() {
        
    }

    /**
     * Playlist passed in through the "TYPE_PLAYLIST" argument; its pid keys every song request and
     * its name feeds the title and toasts.
     */
    private MyCollectionListData mPlaylistData;
    /**
     * Latest server reply for this playlist, holding owner vid, counts, dates and songs; null
     * until setPlayListInfo first runs.
     */
    private MyCollectionSongListEntry              mUserPlayList;
    /**
     * Created once by setSongListData and reused afterwards; selection state lives in it.
     */
    private MusicChartAdapter                   mAdapterSong;
    
    /**
     * Favourite count parsed from the reply, then moved by one on each successful add or remove so
     * the header updates without a refetch.
     */
    private int                                 mFavoriteCount = 0;
    
    /**
     * Background collage: up to four cover images plus a default image when the playlist is empty.
     */
    private MarginViewHolder                    mMarginViewHolder  = new MarginViewHolder();
    /**
     * Views of the header row filled by setHeaderView.
     */
    private HeaderViewHolder                    mHeaderViewHolder  = new HeaderViewHolder();
    /**
     * Play-all, select-all and edit buttons inside the header; mHoverViewHolder holds the same
     * buttons in the separate hover bar, and every visibility change is applied to both.
     */
    private SubtitleViewHolder                  mRevealViewHolder  = new SubtitleViewHolder();
    private SubtitleViewHolder                  mHoverViewHolder   = new SubtitleViewHolder();

    /**
     * Fetched in onCreateView before the first request, so setPlayListInfo can toggle its API
     * cache.
     */
    private MyMusicManager                      mManager                = null;    // api cache setting
    /**
     * Copy of the song list made when the edit screen opens; cleared in onDestroy.
     */
    private MyMusicBaseActivity.TempArrayUtil<SongEntry>            arrUtil                 = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call must come first because it creates the content view, list and inflater
        // used below.
        super.onCreateView(inflater, container, savedInstanceState);

        setRevealMiddleMode(true);
        setVisibleHoverLayout(false);
        // only a MyMusicActivity host builds the hover bar; elsewhere its buttons are kept unattached
        if (mHoverViewHolder.layout == null) setHoverView();

        initMarginView(inflater);

        
        // Installs an empty adapter at once so the list has one before any data arrives.
        setListViewAdapter();    // ListView Adapter setting

        // Arguments carry the playlist parcel and a track id whose cover is shown as a placeholder
        // while songs load.
        if (null != getArguments()) {
            mPlaylistData = (MyCollectionListData) getArguments().getParcelable("TYPE_PLAYLIST");
            setPreloadImage(GenerateUrls.getJaketPictureURL(getArguments().getString("TID"), "200"));
        }

        // add scroll Controller
        mLvMymusic.setOnItemClickListener(onItemClick);
        ((BaseActivity) getActivity()).getPlayerBottomFragment().setOnScrollListView(mLvMymusic, onScroll);
        setMiniPlayerCheckView(mLvMymusic);
        

        // Both actions lead to a reload; the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.mymusic.playlist.refresh");
        filter.addAction("com.samsung.music.mymusic.playlist.addsong");
        mActivity.registerReceiver(mReceiver, filter);

        ((PlaylistDetailActivity) getActivity()).addOnShareListener(new MyMusicBaseActivity.onClickShareListener() {
            
            // Sharing needs the network and the playlist data; without either, no dialog opens.
            @Override
            public void onClickShare(View v) {
                if( !SoriUtils.isNetworkUseable(getActivity()) ) {
                     showNetworkErrorMessage();
                     return;
                }
                if (mPlaylistData != null) {
                    ShareDialogFragment dialog = new ShareDialogFragment(getActivity());
                    dialog.setPlaylistData(mPlaylistData);
                    dialog.show((getActivity()).getSupportFragmentManager(), "");
                }
            }
        });
        ((PlaylistDetailActivity) getActivity())
                .setSelectedEditName(new MyMusicBaseActivity.onSelectedPlaylistNameEditMenu() {

                    // Rename is offered only with a working network, since the dialog calls the
                    // server.
                    @Override
                    public void onSelected() {
                        if( !SoriUtils.isNetworkUseable(getActivity()) ) {
                            showNetworkErrorMessage();
                               return;
                        }
                        nameChangeDialog();
                    }
                });
        
        // The progress dialog is closed by PlayListSongListener on every outcome.
        showProgressDialog();
        mManager    = MyMusicManager.getInstants(mActivity);
        // Song request for this playlist; the reply lands in PlayListSongListener and then
        // setPlayListInfo.
        mManager.getSongsInPlayList(getVid(), getAuthKey(), mPlaylistData.getPid(), new PlayListSongListener());

        return mContentView;
    }

    /**
     * Loads the placeholder cover into the first collage slot; setImages later replaces it once
     * the songs are known.
     */
    private void setPreloadImage(String url){
        if(mMarginViewHolder.ivArrImages[0] != null && url != null){
            mMarginViewHolder.ivArrImages[0].setImageUrl(url, VolleyInstance.getImageLoader());
        }       
    }

    /**
     * Holds the four collage slots and their two row containers; the array length of four bounds
     * the loop in setImages.
     */
    public class MarginViewHolder {
        public View layout;
        public NetworkImageView[] ivArrImages;
        public ViewGroup layoutTopImages;
        public ViewGroup layoutBottomImages;
        public ViewGroup layoutImages;
        public ImageView ivDefault;

        public MarginViewHolder() {
            ivArrImages = new NetworkImageView[4];
        };
    }

    /**
     * Inflates the collage, registers it as the margin view and adds it at child index 0 so it
     * sits behind views added later.
     */
    private void initMarginView(LayoutInflater inflater) {
        mMarginViewHolder.layout = (ViewGroup) inflater.inflate(R.layout.fragment_playlist_detail_background, null);
        mMarginViewHolder.ivArrImages[0] = (NetworkImageView) mMarginViewHolder.layout
                .findViewById(R.id.iv_playlist_detail_1);
        mMarginViewHolder.ivArrImages[1] = (NetworkImageView) mMarginViewHolder.layout
                .findViewById(R.id.iv_playlist_detail_2);
        mMarginViewHolder.ivArrImages[2] = (NetworkImageView) mMarginViewHolder.layout
                .findViewById(R.id.iv_playlist_detail_3);
        mMarginViewHolder.ivArrImages[3] = (NetworkImageView) mMarginViewHolder.layout
                .findViewById(R.id.iv_playlist_detail_4);
        mMarginViewHolder.layoutTopImages = (ViewGroup) mMarginViewHolder.layout
                .findViewById(R.id.layout_playlist_detail_1);
        mMarginViewHolder.layoutBottomImages = (ViewGroup) mMarginViewHolder.layout
                .findViewById(R.id.layout_playlist_detail_2);
        mMarginViewHolder.layoutImages = (ViewGroup) mMarginViewHolder.layout
                .findViewById(R.id.layout_images);
        mMarginViewHolder.ivDefault = (ImageView) mMarginViewHolder.layout.findViewById(R.id.iv_default);
        setLayoutMarginView(mMarginViewHolder.layout);

        mContentView.addView(getLayoutMarginView(), 0);
    }

    /**
     * Starts with an empty list; setSongListData creates the adapter on this first call.
     */
    private void setListViewAdapter() {
        setSongListData(new ArrayList<SongEntry>());
    }
    
    /**
     * Opens the rename dialog for mPlaylistData. The new title and toast read the name back from
     * mPlaylistData, the object handed to the dialog. Error code "-1" shows a network toast, "0"
     * updates the title and sets activity result 20 for the caller, and "60006" reports that the
     * typed name already exists.
     */
    private void nameChangeDialog(){
        ModifyPlayListDialog dialog = new ModifyPlayListDialog(getActivity(), mPlaylistData);
        dialog.setBaseMessageListener(new ConnectionListener.BaseMessageListener() {
            @Override
            public void compleateConnection(BaseMessage aBaseMessage) {
                if (aBaseMessage != null && getActivity() != null) {
                    // The reply is cast to MyCollectionListEntry to read its result code; other
                    // codes fall through with no action.
                    ResultEntry networkResult = ((MyCollectionListEntry) aBaseMessage).getResultEntry();
                    String errorCode = networkResult.getErrorCode();
                    if (errorCode.equals("-1")) {
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                    } else if ( errorCode.equals("0") ) {                     
                        ((PlaylistDetailActivity) getActivity()).setActionBarTitle(mPlaylistData.getPlaylistName()
                                + "(" + mUserPlayList.getMusicCount() + getString(R.string.mymusic_tab_song) + ")");
                        ((PlaylistDetailActivity) getActivity()).initActionBar();
                        // Keeps the cached reply's name in step so later title rebuilds show the
                        // new name.
                        mUserPlayList.setPlaylistName(mPlaylistData.getPlaylistName());
                        makeToast(String.format(getString(R.string.mymusic_edit_playlist_success_message),
                                mPlaylistData.getPlaylistName()));
                        getActivity().setResult(20);
                    } else if ( errorCode.equals("60006")) {
                        CouponDialogFragment dialogFragment = CouponDialogFragment.newInstance();
                        dialogFragment.setTitle(getResources().getString(R.string.dialog_text_notify));
                        dialogFragment.setMessage(String.format(getResources().getString(R.string.mymusic_playlist_exist), dialog.getEditText().getText().toString()));
                        dialogFragment.setPositiveButton(getResources().getString(R.string.ok), null);
                        dialogFragment.visibileCloseButton(View.GONE);
                        dialogFragment.show(getActivity().getSupportFragmentManager(), "");                    
                    }                    
                } else {
                    // A null reply while the fragment is still attached is treated as a network
                    // failure.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), R.string.error_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        dialog.show(getFragmentManager(), null);
    }
    
    /**
     * Releases what onCreateView and the edit click set up: the broadcast receiver, the copied
     * song list and the callbacks of the collage drawables.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            // Nulling the receiver means a second onDestroy skips the unregister call.
            mReceiver = null;
        }
        
        if( arrUtil != null ) {
            arrUtil.clear();
            arrUtil = null;
        }
        
        try{
            if(mMarginViewHolder.ivArrImages != null){
                for(NetworkImageView niv: mMarginViewHolder.ivArrImages){
                    
                    if(niv != null){
                        
                        Drawable d = niv.getDrawable();
                        
                        if(d instanceof BitmapDrawable) {                            
                           Bitmap bitmap = ((BitmapDrawable) d).getBitmap(); 
                           if (bitmap != null && !bitmap.isRecycled()){
                           }
                        }                        
                        // Clearing the drawable callback stops each cover drawable from keeping a
                        // reference to its view.
                        if (d != null){
                            d.setCallback(null);
                        }
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }                  
    }

    /**
     * Scroll events are handed to the base class's reveal-bar listener; this wrapper is what the
     * bottom player fragment receives in onCreateView.
     */
    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mOnScrollForRevealBar.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            mOnScrollForRevealBar.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Picks the collage from the song count. Four or more songs give a 2x2 grid of the first four
     * covers at size "200". One to three songs give a single size-"600" cover from the first song
     * in slot 1 of the top row. Zero songs show the default image, disable sharing and hide the
     * play, select and edit buttons.
     */
    private void setImages(ArrayList<SongEntry> arr) {
        // Buttons are made visible first so a reload after an empty state brings them back.
        mRevealViewHolder.tvPlayAll.setVisibility(View.VISIBLE);
        mRevealViewHolder.tvSelectAll.setVisibility(View.VISIBLE);
        mHoverViewHolder.tvPlayAll.setVisibility(View.VISIBLE);
        mHoverViewHolder.tvSelectAll.setVisibility(View.VISIBLE);
        if (arr.size() > 3) {
            mMarginViewHolder.layoutImages.setVisibility(View.VISIBLE);
            mMarginViewHolder.ivDefault.setVisibility(View.GONE);
            mMarginViewHolder.layoutTopImages.setVisibility(View.VISIBLE);
            mMarginViewHolder.layoutBottomImages.setVisibility(View.VISIBLE);
            for (int i = 0; i < mMarginViewHolder.ivArrImages.length; i++) {
                // Safe to index 0..3 here because this branch needs more than three songs.
                String Url = GenerateUrls.getJaketPictureURL(arr.get(i).getAlbumEntry().gettId(), "200");
                mMarginViewHolder.ivArrImages[i].setVisibility(View.VISIBLE);
                mMarginViewHolder.ivArrImages[i].setImageUrl(Url, VolleyInstance.getImageLoader());
            }
        } else if (arr.size() > 0 && arr.size() < 4) {
            mMarginViewHolder.layoutImages.setVisibility(View.VISIBLE);
            mMarginViewHolder.ivDefault.setVisibility(View.GONE);
            mMarginViewHolder.layoutTopImages.setVisibility(View.VISIBLE);
            mMarginViewHolder.layoutBottomImages.setVisibility(View.GONE);
            // Slot 0 is hidden so that the single larger cover in slot 1 is the only image in the
            // top row.
            mMarginViewHolder.ivArrImages[0].setVisibility(View.GONE);
            mMarginViewHolder.ivArrImages[1].setVisibility(View.VISIBLE);
            mMarginViewHolder.ivArrImages[1].setImageUrl(GenerateUrls.getJaketPictureURL(arr.get(0).getAlbumEntry().gettId(), "600"), VolleyInstance.getImageLoader());
        } else if (arr.size() == 0) {
            mMarginViewHolder.layoutImages.setVisibility(View.GONE);
            mMarginViewHolder.ivDefault.setVisibility(View.VISIBLE);
            ((MyMusicBaseActivity) getActivity()).getIvShare().setEnabled(false);
          
            mRevealViewHolder.tvEdit.setVisibility(View.GONE);
            mRevealViewHolder.tvPlayAll.setVisibility(View.GONE);
            mRevealViewHolder.tvSelectAll.setVisibility(View.GONE);            

            mHoverViewHolder.tvEdit.setVisibility(View.GONE);
            mHoverViewHolder.tvPlayAll.setVisibility(View.GONE);
            mHoverViewHolder.tvSelectAll.setVisibility(View.GONE); 
        }

    }

    /**
     * Applies a song-list reply. Header visibility follows who is viewing: with no vid, the owner
     * row is hidden and the name and profile image show; when the viewer's vid matches the
     * playlist's, the edit buttons and owner row show; for any other user the name and image show
     * and the API cache is switched on. It then fetches the favourite state, formats the date and
     * count, and fills the list and collage.
     */
    public void setPlayListInfo(MyCollectionSongListEntry data) {
        mUserPlayList   = data;
        
        // This text is overwritten at the end of the method by the parsed count.
        mHeaderViewHolder.tvFavoriteCount.setText(mUserPlayList.getFavoriteCount());
        if (TextUtils.isEmpty(getVid())) {
            mRevealViewHolder.tvEdit.setVisibility(View.GONE);
            mHoverViewHolder.tvEdit.setVisibility(View.GONE);
            mHeaderViewHolder.tvUpdateDateOwner.setVisibility(View.GONE);
            mHeaderViewHolder.layoutImage.setVisibility(View.VISIBLE);
            mHeaderViewHolder.tvUpdateDate.setVisibility(View.VISIBLE);
            mHeaderViewHolder.tvName.setVisibility(View.VISIBLE);
            mHeaderViewHolder.tvFavoriteCount.setOnClickListener(null);
        } else if (getVid().equals(mUserPlayList.getVid())) {
            mRevealViewHolder.tvEdit.setVisibility(View.VISIBLE);
            mHoverViewHolder.tvEdit.setVisibility(View.VISIBLE);
            mHeaderViewHolder.tvUpdateDateOwner.setVisibility(View.VISIBLE);
            mHeaderViewHolder.layoutImage.setVisibility(View.GONE);
            mHeaderViewHolder.tvUpdateDate.setVisibility(View.GONE);
            mHeaderViewHolder.tvName.setVisibility(View.GONE);
            mHeaderViewHolder.tvFavoriteCount.setOnClickListener(null);
        } else {
            mRevealViewHolder.tvEdit.setVisibility(View.GONE);
            mHoverViewHolder.tvEdit.setVisibility(View.GONE);
            mHeaderViewHolder.tvUpdateDateOwner.setVisibility(View.GONE);
            mHeaderViewHolder.layoutImage.setVisibility(View.VISIBLE);
            mHeaderViewHolder.tvUpdateDate.setVisibility(View.VISIBLE);
            mHeaderViewHolder.tvName.setVisibility(View.VISIBLE);
            // Turned on only when viewing another user's playlist; the favourite toggle turns it
            // off again.
            mManager.setApiCache(true);
        }
        mHeaderViewHolder.tvFavoriteCount.setVisibility(View.GONE);
        // The favourite check needs a signed-in vid; without one the tag stays unset.
        if (!TextUtils.isEmpty(getVid())) {
            MyMusicManager.getInstants(mActivity).checkFavorite(getVid(), getAuthKey(),
                    "PID", mUserPlayList.getPid(), new ConnectionListener.BaseMessageListener() {

                        @Override
                        public void compleateConnection(BaseMessage aBaseMessage) {
                            if (aBaseMessage != null && getActivity() != null) {
                                FavoritesEntry entry = (FavoritesEntry) aBaseMessage;
                                if (entry.getFavoriteEntry().isFavorite()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        mHeaderViewHolder.tvFavoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                                                R.drawable.detail_star_on, 0, 0);
                                    } else {
                                        mHeaderViewHolder.tvFavoriteCount.setCompoundDrawables(null, getResources().getDrawable(R.drawable.detail_star_on), null, null);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        mHeaderViewHolder.tvFavoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                                                R.drawable.detail_star_off, 0, 0);
                                    } else {
                                        mHeaderViewHolder.tvFavoriteCount.setCompoundDrawables(null, getResources().getDrawable(R.drawable.detail_star_off), null, null);
                                    }
                                }
                                // The tag records the Boolean favourite state, which the favourite
                                // click reads to choose between add and remove.
                                mHeaderViewHolder.tvFavoriteCount.setTag(entry.getFavoriteEntry().isFavorite());
                            }
                        }
                    });
        }
        // The update date is parsed as a long and formatted with the date format string; a missing
        // or non-numeric value leaves the label empty.
        String updateDate = "";
        try {
            updateDate = Utils.convertToTimestamp(Long.parseLong(mUserPlayList.getUpdateDate()),
                    mActivity.getString(R.string.setting_my_ticket_date_format));
            updateDate = String.format("%s %s", mActivity.getString(R.string.mymusic_palyist_detail_label_update), updateDate);
        } catch (Exception e) {
            e.printStackTrace();
            updateDate = new String("");
        }
        // A non-numeric favourite count becomes 0, so the later ±1 updates start from a number.
        try{
            mFavoriteCount  = Integer.parseInt(mUserPlayList.getFavoriteCount());
        } catch(Exception e){
            e.printStackTrace();
            mFavoriteCount  = 0;
        }

        mHeaderViewHolder.tvUpdateDate.setText(updateDate);
        mHeaderViewHolder.tvUpdateDateOwner.setText(updateDate);
        mHeaderViewHolder.tvFavoriteCount.setText(String.valueOf(mFavoriteCount));

        ((MyMusicBaseActivity) getActivity()).getIvShare().setEnabled(true);
        
        // An empty music count counts as a failed load: an error is shown and the request is sent
        // again.
        if(TextUtils.isEmpty(mUserPlayList.getMusicCount())){
            showNetworkErrorMessage();
            if (mManager != null && mPlaylistData != null){
                mManager.getSongsInPlayList(getVid(), getAuthKey(), mPlaylistData.getPid(), new PlayListSongListener());
            }
        }
        else{
            ((PlaylistDetailActivity) getActivity()).setActionBarTitle(mPlaylistData.getPlaylistName()
                    + "(" + mUserPlayList.getMusicCount() + getString(R.string.mymusic_tab_song) + ")");
            ((PlaylistDetailActivity) getActivity()).initActionBar();
            mHeaderViewHolder.tvName.setText(mUserPlayList.getNickName());
            mHeaderViewHolder.ivProfileImg.setImageUrl(mUserPlayList.getProfileImage(), VolleyInstance.getImageLoader());
            // The list is filled before the collage, and both read the same song list.
            setSongListData(mUserPlayList.getSongList());
            setImages(mUserPlayList.getSongList());
        }
    }
    
    /**
     * A refresh broadcast always reloads; an add-song broadcast reloads only when its playlist
     * parcel has this playlist's pid.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && (intent.getAction() != null)) {
                String action = intent.getAction();
                if (action.equals("com.samsung.music.mymusic.playlist.refresh")) {

                    if (mPlaylistData != null) {
                        showProgressDialog();
                        MyMusicManager.getInstants(mActivity).getSongsInPlayList(getVid(), getAuthKey(), mPlaylistData.getPid(), new PlayListSongListener());
                    }
                } else if (action.equals("com.samsung.music.mymusic.playlist.addsong")) {
                    Bundle b = intent.getExtras();
                    if (mPlaylistData != null) {
                        if (b != null) {
                            MyCollectionListData data = (MyCollectionListData) b.getParcelable("TYPE_PLAYLIST");

                            if (data != null && mPlaylistData.getPid() == data.getPid()) {
                                showProgressDialog();
                                MyMusicManager.getInstants(mActivity).getSongsInPlayList(getVid(), getAuthKey(), mPlaylistData.getPid(), new PlayListSongListener());
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Every reply path ends by closing the progress dialog. Only error code "-1" or a null reply
     * counts as failure; every other code goes to setPlayListInfo.
     */
    public class PlayListSongListener implements ConnectionListener.BaseMessageListener {
        @Override
        public void compleateConnection(BaseMessage result) {
            // The getActivity check skips UI work when the reply arrives after the fragment has
            // detached.
            if (result != null && getActivity() != null) {
                MyCollectionSongListEntry resultConstructor = (MyCollectionSongListEntry) result;
                ResultEntry networkResult = resultConstructor.getResultEntry();
                String errorCode = networkResult.getErrorCode();
                if (errorCode.equals("-1")) {
                    showNetworkErrorMessage();
                } else {
                    setPlayListInfo(resultConstructor);
                }
            } else {
                showNetworkErrorMessage();
            }
            
            closeProgressDialog();
        }
    };

    /**
     * A tap on a row toggles its selection through selectSongInList.
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectSongInList(position, parent);
        }
    };
    
   /**
    * Converts the list position into an adapter index by removing the header rows; for example,
    * with one header, a tap at position 3 selects entry 2. Songs the player reports as held keep
    * their selection state. Any other toggle refreshes the adapter and the selection-dependent
    * views.
    */
   public void selectSongInList(int position, AdapterView<?> parent) {
        if (parent != null) {
            ListView list = (ListView) parent;
            if (mAdapterSong != null) {
                int pos = position - list.getHeaderViewsCount();
                ArrayList<SongEntry> songList = mAdapterSong.getEntries();
                if (songList.size() == 0) {
                    return;
                }
                if(MusicPlayManager.getInstance().isHoldSong(songList.get(pos))){
                    //cannot toggle. im using.
                }else{
                    mAdapterSong.toggleSelection(pos);
                    mAdapterSong.notifyDataSetChanged();
                    updateViews();
                }
            }
        }
    }

    /**
     * Handles clicks on header and edit views, and each one first needs the network. The owner
     * date text reopens MyMusicActivity at position 1, clearing the activities above it. The
     * profile image opens MyMusicActivity for the owner's vid, nickname and picture. The favourite
     * text adds or removes the favourite, and edit opens the edit screen.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( !SoriUtils.isNetworkUseable(getActivity()) ) {
                 showNetworkErrorMessage();
                 return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", 1);
            switch (v.getId()) {
                case R.id.tv_playlist_owner_text:
                    Intent intent = new Intent(mActivity, MyMusicActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.iv_playlist_img:
                    // A fresh bundle replaces the one holding POSITION, so only the owner's
                    // details are passed.
                    bundle = new Bundle();
                    bundle.putString("VID", mUserPlayList.getVid());
                    bundle.putString("USER_NICKNAME", mUserPlayList.getNickName());
                    bundle.putString("USER_PROFILE_IMG", mUserPlayList.getProfileImage());
                    Intent intentImage = new Intent(mActivity, MyMusicActivity.class);
                    intentImage.putExtras(bundle);
                    startActivity(intentImage);
                    break;
                case R.id.tv_playlist_favorite:
                    showProgressDialog();
                    // A true tag means the playlist is already a favourite, so this click removes
                    // it.
                    if ((Boolean) mHeaderViewHolder.tvFavoriteCount.getTag()) {
                        MyMusicManager.getInstants(mActivity).setFavoritePlayList(getVid(), getAuthKey(), mUserPlayList.getPid(),
                                false, new ConnectionListener.BaseMessageListener() {

                                    @Override
                                    public void compleateConnection(BaseMessage result) {
                                        if (result != null && getActivity() != null) {
                                            ResultEntry entry = (ResultEntry) result;
                                            if (entry.getErrorCode().equals("-1")) {
                                                showNetworkErrorMessage();
                                            } else if (entry.getSystemCode().equals("200")) {
                                                makeToast(String.format(mActivity.getString(R.string.favorite_del), mPlaylistData.getPlaylistName()));
                                                mHeaderViewHolder.tvFavoriteCount.setTag(false);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                    mHeaderViewHolder.tvFavoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                                                            R.drawable.detail_star_off, 0, 0);
                                                } else {
                                                    mHeaderViewHolder.tvFavoriteCount.setCompoundDrawables(null, getResources().getDrawable(R.drawable.detail_star_off), null, null);
                                                }
                                                // On success the count drops by one, for example
                                                // from 5 to 4, and a playlist refresh broadcast
                                                // tells other screens.
                                                mHeaderViewHolder.tvFavoriteCount.setText(String.valueOf(mFavoriteCount -= 1));
                                                MyMusicManager.BroadCast.sendBroadcastRefreshPlaylist(mActivity);
                                            } else if (entry.getSystemCode().equals("60007")) {
                                                
                                            } else if (entry.getSystemCode().equals("4140")){
                                                 
                                            }
                                        }
                                        closeProgressDialog();
                                    }
                                });
                    } else {
                        MyMusicManager.getInstants(mActivity).setFavoritePlayList(getVid(), getAuthKey(), mUserPlayList.getPid(),
                                true, new ConnectionListener.BaseMessageListener() {

                                    @Override
                                    public void compleateConnection(BaseMessage result) {
                                        if (result != null && getActivity() != null) {
                                            ResultEntry entry = (ResultEntry) result;
                                            if (entry.getErrorCode().equals("-1")) {
                                                showNetworkErrorMessage();
                                            } else if (entry.getSystemCode().equals("200")) {
                                                makeToast(String.format(mActivity.getString(R.string.favorite_add), mPlaylistData.getPlaylistName()));
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                    mHeaderViewHolder.tvFavoriteCount.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                                                            R.drawable.detail_star_on, 0, 0);
                                                } else {
                                                    mHeaderViewHolder.tvFavoriteCount.setCompoundDrawables(null, getResources().getDrawable(R.drawable.detail_star_on), null, null);
                                                }
                                                mHeaderViewHolder.tvFavoriteCount.setTag(true);
                                                // On success the count rises by one, for example
                                                // from 5 to 6, and a favourite broadcast tells other
                                                // screens.
                                                mHeaderViewHolder.tvFavoriteCount.setText(String.valueOf(mFavoriteCount += 1));
                                                MyMusicManager.BroadCast.sendBroadcastFavoritePlaylist(mActivity);
                                            } else if (entry.getSystemCode().equals("60007")) { 
                                                 // Code "60007" on add shows the server's own
                                                 // message.
                                                 makeToast(entry.getMessage());    
                                            }
                                        }
                                        closeProgressDialog();
                                    }
                                });
                    }
                    // Runs right after the request is sent, not when the reply comes back.
                    mManager.setApiCache(false);
                    break;
                case R.id.music_play_tab_layout_edit_text:
                    // Selection is cleared before leaving, so the list comes back unselected after
                    // editing.
                    clearAllSelectedItems();
                    updateViews();
                    bundle.putParcelable("TYPE_PLAYLIST", mPlaylistData);
                    arrUtil = new MyMusicBaseActivity.TempArrayUtil<SongEntry>();
                    // A separate copy of the songs is kept, so changes to this list don't alter
                    // the reply's list.
                    arrUtil.setArrayList(new ArrayList<SongEntry>(mUserPlayList.getSongList()));
                    intent = new Intent(mActivity, PlaylistDetailEditActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Builds the hover bar. Play-all and select-all are handled by the fragment itself, while edit
     * goes to onClick. A null click listener on the bar layout clears any listener it had.
     */
    @Override
    protected View setHoverView() {
        mHoverViewHolder.layout = mLayoutInflater.inflate(R.layout.music_play_tab_layout, null);
        mHoverViewHolder.layout.findViewById(R.id.music_play_tab_layout_toggle_text).setVisibility(View.GONE);
        mHoverViewHolder.tvPlayAll = (TextView) mHoverViewHolder.layout.findViewById(R.id.music_play_tab_all_play);
        mHoverViewHolder.tvSelectAll = (TextView) mHoverViewHolder.layout.findViewById(R.id.music_play_tab_all_select);
        mHoverViewHolder.tvPlayAll.setOnClickListener(this);
        mHoverViewHolder.tvSelectAll.setOnClickListener(this);
        mHoverViewHolder.tvEdit = (TextView)mHoverViewHolder.layout.findViewById(R.id.music_play_tab_layout_edit_text); 
        mHoverViewHolder.tvEdit.setVisibility(View.VISIBLE);
        mHoverViewHolder.tvEdit.setOnClickListener(onClick);
        mHoverViewHolder.layout.setOnClickListener(null);
        return mHoverViewHolder.layout;
    }

    /**
     * Inflates the header, wires the in-header copies of the play, select and edit buttons, and
     * collects the header views that setPlayListInfo fills. The owner text, profile image and
     * favourite count all route to onClick.
     */
    @Override
    protected View setHeaderView() {
        mHeaderViewHolder.layout            = (ViewGroup) mLayoutInflater.inflate(R.layout.fragment_playlist_detail, null);
        mHeaderViewHolder.layout.findViewById(R.id.music_play_tab_layout_toggle_text).setVisibility(View.GONE);
        mRevealViewHolder.tvSelectAll           = (TextView) mHeaderViewHolder.layout.findViewById(R.id.music_play_tab_all_select);
        mRevealViewHolder.tvPlayAll             = (TextView) mHeaderViewHolder.layout.findViewById(R.id.music_play_tab_all_play);
        mRevealViewHolder.tvEdit                = (TextView)mHeaderViewHolder.layout.findViewById(R.id.music_play_tab_layout_edit_text);
        mRevealViewHolder.tvEdit.setOnClickListener(onClick);
        mRevealViewHolder.tvSelectAll.setOnClickListener(this);
        mRevealViewHolder.tvPlayAll.setOnClickListener(this);
        mHeaderViewHolder.layoutHeader      = (ViewGroup) mHeaderViewHolder.layout.findViewById(R.id.layout_header);
        mHeaderViewHolder.layoutUserInfo    = (ViewGroup) mHeaderViewHolder.layout.findViewById(R.id.layout_playlist_info);
        mHeaderViewHolder.layoutImage       = (ViewGroup) mHeaderViewHolder.layout.findViewById(R.id.layout_playlist_img);
        mHeaderViewHolder.ivProfileImg      = (NetworkImageView) mHeaderViewHolder.layout.findViewById(R.id.iv_playlist_img);
        mHeaderViewHolder.tvName            = (TextView) mHeaderViewHolder.layout.findViewById(R.id.tv_playlist_name);
        mHeaderViewHolder.tvUpdateDate      = (TextView) mHeaderViewHolder.layout.findViewById(R.id.tv_playlist_update_date);
        mHeaderViewHolder.tvUpdateDateOwner = (TextView) mHeaderViewHolder.layout.findViewById(R.id.tv_playlist_owner_text);
        mHeaderViewHolder.tvFavoriteCount   = (TextView) mHeaderViewHolder.layout.findViewById(R.id.tv_playlist_favorite);
        mHeaderViewHolder.tvFavoriteCount.setOnClickListener(onClick);
        mHeaderViewHolder.ivProfileImg.setOnClickListener(onClick);
        mHeaderViewHolder.tvUpdateDateOwner.setOnClickListener(onClick);
        return mHeaderViewHolder.layout;
    }

    /**
     * Reuses the adapter after the first call. The footer flag is true only when a reply has
     * loaded and its owner vid equals the viewer's vid.
     */
    protected void setSongListData(ArrayList<SongEntry> arr) {
        if (mAdapterSong != null) {
            mAdapterSong.setEntries(arr);
            mAdapterSong.notifyDataSetChanged();
        } else {
            mAdapterSong    = new MusicChartAdapter(mActivity, R.layout.adapter_chart, arr, false);
            mAdapterSong.setEntries(arr);
            mLvMymusic.setAdapter(mAdapterSong);
        }
        
        setFooterView(mAdapterSong, mUserPlayList != null ? getVid().equals(mUserPlayList.getVid()) : false);
    }

    @Override
    protected void clearAllSelectedItems() {
        if (mAdapterSong != null) {
            mAdapterSong.removeSelection();
            mAdapterSong.notifyDataSetChanged();
        }
    }

    @Override
    protected ArrayList<SongEntry> getSelectedSongItems() {
        if (mAdapterSong == null){
            return null;
        }
        
        ArrayList<SongEntry> arr = new ArrayList<SongEntry>();
        SparseBooleanArray bArr = mAdapterSong.getSelectedIds();
        for (int i = 0; i < mAdapterSong.getCount(); i++) {
            if (bArr.get(i)) {
                arr.add(mAdapterSong.getEntries().get(i));
            }
        }
        return arr;
    }
    
    @Override
    public int getTopMargin() {
        // Content starts below both bars; for example, a 56-pixel action bar plus a 48-pixel
        // reveal bar gives 104.
        return (mActionBarHeight + mRevealBarHeight);
    }
    
    @Override
    protected void doDeleteDeviceMusic() {
    }

    /**
     * One set of play-all, select-all and edit buttons, used for both the header copy and the
     * hover-bar copy.
     */
    public class SubtitleViewHolder {
        public View layout;
        public TextView tvPlayAll;
        public TextView tvSelectAll;
        public TextView tvEdit;
    }

    /**
     * Header views; the favourite count view also stores the favourite state in its tag.
     */
    public class HeaderViewHolder {
        public View layout;
        public ViewGroup layoutHeader;
        public ViewGroup layoutUserInfo;
        public ViewGroup layoutImage;
        public NetworkImageView ivProfileImg;
        public TextView tvName;
        public TextView tvUpdateDate;
        public TextView tvUpdateDateOwner;
        public TextView tvFavoriteCount;
    }

}
