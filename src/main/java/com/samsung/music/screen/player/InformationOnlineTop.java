/*
 * Shows an artist's top tracks in a list and lets the user play a track, add it to the basket, add
 * it to a personal album, or open its album details. Data is fetched asynchronously: onResume and
 * the click listeners send requests through the content-provider helper and store the returned
 * request ids in fields. mContentReceiver matches each response broadcast against those ids to
 * fill the shared track list, replace the global basket info, update prices, or route failures to
 * handleError. The adapter renders rows from that same list and from the global basket and player
 * state. Click listeners find their track by the row position stored in each view's tag.
 */
package com.samsung.music.screen.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.BasketListInfo;
import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.IWebImage;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

/**
 * The four request-id fields hold the ids returned by sendMessage so that the shared RESPONSE
 * broadcast can be matched to the request that produced it. A response whose id matches none of
 * them is ignored by this screen.
 */
public class InformationOnlineTop extends Activity {
    /**
     * Static, so every instance shares the helper set by the latest onCreate; the adapter asks it
     * which track is playing and in what state.
     */
    private static MusicPlayHelper mMusicPlayHelper;
    private Context mContext;

    private LinearLayout mRlShowMain;
    private RelativeLayout mRlShowLoading;

    /**
     * The adapter is built on this same list object, not a copy, so clearing and refilling it and
     * then calling notifyDataSetChanged updates the rows. Listeners index into it with the row
     * position from a view tag.
     */
    private ArrayList<TrackInfo> mArtistTopTracks = new ArrayList<TrackInfo>();
    /**
     * Acts as an "add in progress" flag while non-null. The cart listener ignores taps, onResume
     * re-reads the basket, and handleError still runs even when paused.
     */
    private ProgressDialogHelper mBasketAddDialog;

    /**
     * Starts empty; onResume shows the generic artist word in the title until a title has been
     * read from the bundle.
     */
    private String mArtistTitle = "";

    private ArtistTopTracksAdapter mArtistTopTracksAdapter;
    private ListView mLvArtistTopTracks;
    /**
     * Set by onPause and also by handleError, and cleared only in onResume, so it doubles as a
     * guard that lets just one error toast through per resume.
     */
    private boolean mPause = false;
    /**
     * Static and reset to false in onCreate. While false, onResume requests the top-track list;
     * once true, onResume only refreshes prices of the tracks already held.
     */
    private static boolean bLoadComplete;
    private ContentProviderHelper mContentProviderHelper;

    private long mRequestIdArtistTopTracks;
    private long mRequestIdGetBasketItem;
    private long mRequestIdAddBasketInfo;
    private long mRequestIdAddAdapterBasketInfo;

    private boolean mLodingstat = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        SLog.printAppInfo(this);

        /** IMPORTANT - init mContentProviderHelper */
        mContentProviderHelper = ContentProviderHelper.getInstance(this);
        mMusicPlayHelper = MusicPlayHelper.getInstance(this);
        bLoadComplete = false;
        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered for the whole activity lifetime and removed in onDestroy, unlike the two
        // content receivers, which follow onResume/onPause.
        this.registerReceiver(mSystemReceiver, systemReceiverFilter);
        // Builds the list and its adapter now, because onResume reads mRlShowLoading and
        // mLvArtistTopTracks and looks up the title view.
        setView();
    }

    /**
     * Only logs locale changes; the localized title text is rebuilt from resources on every
     * onResume anyway.
     */
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets destruction finish with only a log entry.
        try {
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
        // Clearing the flag re-arms handleError so that a failure after returning to the screen
        // produces a toast again.
        mPause = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.contentProvider.RESPONSE");
        filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
        filter.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
        filter.addAction("com.samsung.music.PLAYER");
        // Receives provider responses, image and price updates, and player state changes; each
        // onPause unregisters it to keep registrations paired.
        HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("menu_item_run_selected");
        HubUtil.registerNotExportedReceiver(this, mCommonReceiver, filter2);

        // if basket has to confirm added, load
        if (mBasketAddDialog != null) {
            /** request data to Content Provider */
            Bundle data = new Bundle();
            /** Must set requesting data */
            data.putString("basket_id",
                    MusicHub.mBasketListInfo.mBasketID);
            mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(
                    RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
        }

        if (!bLoadComplete) {
            /** set loading icon */
            showLoading(mRlShowLoading, mLvArtistTopTracks);

            /** request data to Content Provider */
            Bundle b = FullScreenPlayer.getBundleData();
            String artistId = b.getString("req_artist_id");
            mArtistTitle = b.getString("req_artist_title");

            Bundle data = new Bundle();
            /** Must set requesting data */
            data.putString("artist_id", artistId);
            // The id is kept so that mContentReceiver can recognize this response among every
            // RESPONSE broadcast.
            mRequestIdArtistTopTracks = mContentProviderHelper.sendMessage(
                    RequestMessage.MH_REQ_ARTIST_TOP_TRACK, data);
        } else {
            // The tracks are copied into an IPaidItemInfo list because an ArrayList<TrackInfo>
            // cannot be passed where ArrayList<IPaidItemInfo> is expected, even though each
            // element fits.
            ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
            itemData.addAll(mArtistTopTracks);
            mContentProviderHelper.requestTrackPrice(itemData);
        }
        TextView title = (TextView) findViewById(R.id.tv_artist_top_track);

        // The same format string receives either the localized generic artist word, when no title
        // is known, or the artist title taken from the bundle.
        if (mArtistTitle.equals("")) {
            title.setText(String.format(
                    getResources().getString(R.string.artists_top_track),
                    getResources().getString(R.string.artist)));
        } else {
            title.setText(String.format(
                    getResources().getString(R.string.artists_top_track),
                    mArtistTitle));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
        // Pairs with the registrations in onResume; a response that arrives after this point is
        // not seen by this activity.
        unregisterReceiver(mContentReceiver);
        unregisterReceiver(mCommonReceiver);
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    private void setView() {
        setContentView(R.layout.player_full_toptrack);

        mLvArtistTopTracks = (ListView) findViewById(R.id.lv_artist_top_tracks);

        // getView is overridden and inflates its own row layout, so the 0 resource id passed here
        // is never used to build rows.
        mArtistTopTracksAdapter = new ArtistTopTracksAdapter(this, 0,
                mArtistTopTracks);
        mLvArtistTopTracks.setAdapter(mArtistTopTracksAdapter);
        mLvArtistTopTracks.setOnItemClickListener(mTrackItemClickListener);

        mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_top_tracks_loading);
        mRlShowMain = (LinearLayout) findViewById(R.id.ll_album_detail_main);
        mRlShowMain.setOnClickListener(null);
    }

    /**
     * A call while paused with no basket dialog returns without doing anything. A pending basket
     * dialog overrides the pause so that it can still be dismissed.
     */
    private void handleError(int errCode, String errMsg) {
        if (mPause && mBasketAddDialog == null) {
            return;
        }
        // If the top-track request and the basket fetch both fail, the first call shows its toast
        // and sets this flag. The second call then finds mPause true and the dialog already null,
        // and returns silently.
        mPause = true;
        if (SLog.enabled) {
            SLog.i("Error Toast Display GenresArtistTopTrack errCode = "
                    + errCode);
        }

        // The dialog is dismissed and cleared before the toast so that the cart button, which
        // checks for null, accepts a new add.
        if (mBasketAddDialog != null) {
            mBasketAddDialog.dismiss();
            mBasketAddDialog = null;
        }

        // A message supplied by the provider takes precedence. Otherwise known codes map to a
        // toast, and any other code shows nothing but still hides the loading panel and broadcasts
        // the error.
        if (errMsg == null) {
            switch (errCode) {
            case ErrorCode.ERROR_UNKNOWN:
                AlertDialogHelper.showToast(this,
                        getText(R.string.network_or_server_unstable),
                        Toast.LENGTH_SHORT);
                break;
            case ErrorCode.ERROR_NETWORK:
                AlertDialogHelper.showToast(this,
                        getText(R.string.network_disconnected),
                        Toast.LENGTH_SHORT);
                break;
            case ErrorCode.ERROR_INVALID_REQUEST:
                AlertDialogHelper.showToast(this,
                        getText(R.string.network_or_server_unstable),
                        Toast.LENGTH_SHORT);
                break;
            default:
                break;
            }
        } else {
            AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);
        }

        // Reveals the list and, when no tracks were loaded, the empty-list notice, so a failed
        // first load does not leave the spinner showing.
        hideLoading(mRlShowLoading, mLvArtistTopTracks);

        // Other components learn of the failure through this broadcast; the shown code attaches no
        // extras.
        Intent intent = new Intent("full_player_error");

        sendBroadcast(intent);

    }

    /**
     * Turns menu-selection broadcasts into musicHubOnOptionsItemSelected calls. The -1 defaults
     * for missing extras match no screen index and fail the itemOrder >= 0 check, so such a
     * broadcast does nothing.
     */
    private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals("menu_item_run_selected")) {
                        int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
                        final int itemId = intent.getIntExtra("menu_item_selected", -1);
                        final int itemOrder = intent.getIntExtra("submenu_item_order", -1);
                        musicHubOnOptionsItemSelected(currentScreen, itemId,
                                itemOrder);
                    }
                }
            }
        }
    };

    /**
     * Renders the activity's track list. The list reference is held directly, so additions made by
     * the activity show up after notifyDataSetChanged without rebuilding the adapter.
     */
    public class ArtistTopTracksAdapter extends ArrayAdapter<TrackInfo> {
        class ViewHolder {
            ImageView ivAlbumArt;
            ImageView ivAlbumInfo;
            TextView tvTitle;
            TextView tvSubTitle;
            ImageView ivPlayingEq;
            TextView tvPrice;
            ImageView ivBasket;
            ImageView ivAddToAlbum;
        }

        private LayoutInflater mInflater;
        private ArrayList<TrackInfo> mTracks;

        public ArtistTopTracksAdapter(Context context, int id,
                ArrayList<TrackInfo> tracks) {
            super(context, id, tracks);
            mInflater = LayoutInflater.from(context);
            mTracks = tracks;
        }

        @Override
        public int getCount() {

            // A null list is treated as empty, so the ListView shows no rows instead of failing.
            if (mTracks != null) {
                return mTracks.size();
            } else {
                if (SLog.enabled) {
                    SLog.i("Featured#ArtistTopTracksAdapter.getCount() - mTracks is null");
                }
                return 0;
            }
        }

        @Override
        public TrackInfo getItem(int position) {
            return mTracks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the album id of the track at that position; position must be within the list, as
         * with getItem.
         */
        public String getReleaseId(int position) {
            return mTracks.get(position).m_AlbumID;
        }

        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final ViewHolder holder;

            // Child lookups, fixed visibility and click listeners are set once per inflated row.
            // Everything after the else is set on every bind because recycled rows carry the
            // previous row's state.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.player_full_tracklist,
                        null);
                holder = new ViewHolder();

                holder.ivAlbumArt = (ImageView) convertView
                        .findViewById(R.id.track_albumcover);
                holder.ivAlbumInfo = (ImageView) convertView
                        .findViewById(R.id.iv_thumnail_info);
                holder.ivAlbumArt.setOnClickListener(mAlbumArtClickListener);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.track_line1);
                holder.tvSubTitle = (TextView) convertView
                        .findViewById(R.id.track_line2);
                holder.ivPlayingEq = (ImageView) convertView
                        .findViewById(R.id.track_playing_eq);

                holder.tvPrice = (TextView) convertView
                        .findViewById(R.id.track_price);
                holder.tvPrice.setVisibility(View.VISIBLE);

                holder.ivBasket = (ImageView) convertView.findViewById(R.id.track_cart);
                holder.ivBasket.setVisibility(View.VISIBLE);
                holder.ivBasket.setOnClickListener(mAddCartClickListener);

                holder.ivAddToAlbum = (ImageView) convertView
                        .findViewById(R.id.track_add);
                holder.ivAddToAlbum.setVisibility(View.VISIBLE);
                holder.ivAddToAlbum.setOnClickListener(mAddAlbumClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Rows alternate between two selectors: positions 0, 2, 4 use the first and 1, 3, 5
            // use the second.
            if (position % 2 == 0) {
                convertView
                        .setBackgroundResource(R.drawable.selector_full_information_press);
            } else {
                convertView
                        .setBackgroundResource(R.drawable.selector_full_information_press_1);
            }
            
            TrackInfo data = mTracks.get(position);
            // Without an image on the track, the album-art URL is looked up in the WebImage cache.
            // A hit is stored on the track so later binds skip the lookup; a miss shows the
            // placeholder until a later bind finds the image cached.
            if (data.m_Image == null) {
                Drawable image = WebImage.getInstance().getCachedwebImage(
                        data.m_AlbumArtUrl);
                if (image != null) {
                    data.m_Image = image;
                    holder.ivAlbumArt.setBackgroundDrawable(data.m_Image);
                } else {
                    holder.ivAlbumArt
                            .setBackgroundResource(R.drawable.musichub_album_art_small);
                }
            } else {
                holder.ivAlbumArt.setBackgroundDrawable(data.m_Image);
            }

            holder.ivAlbumInfo.setVisibility(View.VISIBLE);
            // The click listeners turn this tag back into an index into mArtistTopTracks. The tag
            // is reset on every bind because a recycled view would otherwise point at its old row.
            holder.ivAlbumArt.setTag(position);

            holder.tvTitle.setText(data.m_TrackTitle);
            holder.tvSubTitle.setText(data.m_Artist + " / "
                    + data.m_AlbumTitle);

            // A null price leaves the text untouched, and an empty price shows "not available".
            // Any other value is displayed as given.
            if (data.m_Price != null) {
                if (data.m_Price.equals("")) {
                    holder.tvPrice.setText(getText(R.string.NotAvailable));
                } else {
                    holder.tvPrice.setText(data.m_Price);
                }
            }

            // The cart button is disabled when the track is already in the global basket or its
            // price is empty. A still-unknown (null) price leaves the button enabled.
            if (MusicHub.isBasketCheck(data.m_AlbumID, data.m_TrackID,
                    data.m_TrackTitle, data.m_AlbumTitle, data.m_Artist)) {
                holder.ivBasket.setEnabled(false);
            } else {
                if (data.m_Price != null && data.m_Price.equals("")) {
                    holder.ivBasket.setEnabled(false);
                } else {
                    holder.ivBasket.setEnabled(true);
                }
            }

            holder.ivBasket.setTag(position);
            holder.ivAddToAlbum.setTag(position);

            // The equalizer drawable is cast to AnimationDrawable. For the playing row, start is
            // posted to the view's message queue so it runs after the current bind instead of
            // inside it.
            final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq
                    .getDrawable();
            if (mMusicPlayHelper.isPlayingTrack(data.m_TrackID)) {
                holder.ivPlayingEq.setVisibility(View.VISIBLE);

                int state = mMusicPlayHelper.getPlayerState();
                switch (state) {
                case MusicPlayHelper.PLAYER_PLAY:
                    if (!aniPlatingEq.isRunning()) {
                        holder.ivPlayingEq.post(new Runnable() {
                            @Override
                            public void run() {
                                aniPlatingEq.start();
                            }
                        });
                    }
                    break;
                case MusicPlayHelper.PLAYER_RESTART:
                    if (!aniPlatingEq.isRunning()) {
                        holder.ivPlayingEq.post(new Runnable() {
                            @Override
                            public void run() {
                                aniPlatingEq.start();
                            }
                        });
                    }
                    break;
                    // Stop, pause and buffering halt the animation; any other player state leaves
                    // it as it is.
                    case MusicPlayHelper.PLAYER_STOP:
                    case MusicPlayHelper.PLAYER_PAUSE:
                    case MusicPlayHelper.PLAYER_BUFFERING:
                        if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
                            aniPlatingEq.stop();
                        }
                        break;
                }

                holder.tvTitle.setSelected(true);
                holder.tvSubTitle.setSelected(true);

            } else {
                // Rows not playing stop any animation a recycled view still runs and hide the
                // equalizer.
                if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
                    aniPlatingEq.stop();
                }

                if (holder.ivPlayingEq != null) {
                    holder.ivPlayingEq.setVisibility(View.GONE);
                }
                holder.tvTitle.setSelected(false);
                holder.tvSubTitle.setSelected(false);
            }
            return convertView;
        }
    }

    /**
     * Ignores taps while an add is pending. The dialog is created after the request is sent, and
     * the response is matched in mContentReceiver by mRequestIdAddBasketInfo, where the dialog is
     * dismissed.
     */
    private View.OnClickListener mAddCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mBasketAddDialog == null) {
                int position = Integer.valueOf(v.getTag().toString());
                TrackInfo track = mArtistTopTracks.get(position);

                /** request data to Content Provider */
                Bundle data = new Bundle();
                data.putString("basket_id",
                        MusicHub.mBasketListInfo.mBasketID);
                data.putString("album_id",
                        track.m_AlbumID);
                data.putString("track_id",
                        track.m_TrackID);
                mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(
                        RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);

                mBasketAddDialog = ProgressDialogHelper.show(
                        InformationOnlineTop.this, "",
                        getText(R.string.adding_to_basket), true);
            }
        }

    };

    /**
     * Wraps only the tapped track in a one-element list and passes it to SelectMyAlbum; the result
     * is handled by that activity.
     */
    private View.OnClickListener mAddAlbumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            ArrayList<MyPlaylistTrack> playlist = new ArrayList<MyPlaylistTrack>();
            playlist.add(new MyPlaylistTrack(mArtistTopTracks.get(position)));
            Intent intent = new Intent(InformationOnlineTop.this,
                    SelectMyAlbum.class);
            intent.putExtra("mode_selection", 1);
            intent.putExtra("type_list", 0);
            intent.putParcelableArrayListExtra("add_to_my_album", playlist);
            startActivity(intent);
        }

    };

    /**
     * Broadcasts the album id of the tapped row's track; this screen does not open the detail
     * itself.
     */
    private View.OnClickListener mAlbumArtClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag().toString());
            Intent intent = new Intent();
            intent.setAction("full_information_online");
            intent.putExtra("detail_id", mArtistTopTracks.get(position).m_AlbumID);
            sendBroadcast(intent);
        }
    };

    /**
     * Sends the tapped track to the player with the recently-played playlist type and playlist id
     * 1, then refreshes the rows so the equalizer can move once the player state changes.
     */
    private AdapterView.OnItemClickListener mTrackItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            TrackInfo data = mArtistTopTracks.get(position);
            Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
            intent.putExtra("mini_player_add_track", new MyPlaylistTrack(data));
            intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
            intent.putExtra("playlist_id", 1L);
            sendBroadcast(intent);

            mArtistTopTracksAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Null views are skipped, so this is safe to call before setView has found them; mLodingstat
     * records that loading is showing.
     */
    private void showLoading(View show, View hide) {
        if (show != null) {
            show.setVisibility(View.VISIBLE);
        }
        if (hide != null) {
            hide.setVisibility(View.INVISIBLE);
        }
        mLodingstat = true;
    }

    private void hideLoading(View hide, View show) {
        if (hide != null) {
            hide.setVisibility(View.GONE);
        }
        if (show != null) {
            show.setVisibility(View.VISIBLE);
        }
        // show the "no track" notice when the list is empty
        ImageView ivNoTack = (ImageView) findViewById(R.id.iv_no_track);
        TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);
     
        // With zero tracks, for example after an empty response or a failed first load, both
        // notice views are shown; with one or more tracks, both are hidden.
        if (mArtistTopTracks.size() <=  0) {
            ivNoTack.setVisibility(View.VISIBLE);
            tvNoTrack.setVisibility(View.VISIBLE);
        }
        else
        {
            ivNoTack.setVisibility(View.GONE);
            tvNoTrack.setVisibility(View.GONE);
        } 

        mLodingstat = false;
    }

    /**
     * Acts only for the information-top screen and the add-to-my-album submenu. Every track in the
     * current list is wrapped, so the whole top-track list is added.
     */
    private void musicHubOnOptionsItemSelected(final int currentScreen, final int itemId,
            final int itemOrder) {
        switch (currentScreen) {
        case FullScreenPlayer.CLASS_INDEX_INFORMATION_TOP:
            switch (itemId) {
            case R.id.submenu_add_to_my_album:
                if (itemOrder >= 0) {
                    ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
                    for (int i = 0; i < mArtistTopTracks.size(); i++) {
                        myPlaylistTracks.add(new MyPlaylistTrack(mArtistTopTracks.get(i)));
                    }
                    addToMyAlbum(itemOrder, 0,
                            myPlaylistTracks);
                }
                break;
            }
        }
    }

    /**
     * order 0 opens NewMyAlbum to create an album. Order k > 0 picks the (k-1)th existing
     * playlist: with three playlists, order 2 opens AddToAlbum for index 1, while order 4 fails
     * the bounds check and nothing starts.
     */
    private void addToMyAlbum(final int order, final int typeList,
            ArrayList<MyPlaylistTrack> myPlaylistTracks) {
        DBController mDBController = DBController.getInstance(mContext);
        // Playlists are read fresh on each call, excluding the now-playing list, so the submenu
        // order must follow this same query order to pick the right album.
        ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
        myPlaylist.addAll(mDBController
                .queryMyPlaylistsExceptNowPlaying());

        MyMusic.setbFinishedMyAlbum(false);
        MyMusic.setbFinishedMyAlbumPrice(false);
        if (order == 0) {
            Intent intent = new Intent(mContext, NewMyAlbum.class);
            intent.putExtra("mode_selection", 0);
            intent.putExtra("where_from", 0);
            intent.putExtra("type_list", typeList);
            intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
            startActivity(intent);
        } else if (order > 0 && order - 1 < myPlaylist.size()) {
            Intent intent = new Intent(mContext,
                    AddToAlbum.class);
            intent.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
            intent.putExtra("myAlbumName", myPlaylist.get(order - 1).name);
            intent.putExtra("type_list", typeList);
            intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
            startActivity(intent);
        }
    }

    /**
     * Handles every response broadcast the provider sends, including ones for other screens; the
     * request-id checks below filter out those not sent from here.
     */
    private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    if (action
                            .equals("com.samsung.music.contentProvider.RESPONSE")) {
                        Bundle b = intent.getExtras();
                        if (b != null) {
                            // get message from intent
                            RequestMessage reqMessage = mContentProviderHelper
                                    .getRequestMessage(b);
                            boolean success = b
                                    .getBoolean("response_msg");
                            // Failures reach handleError only for the four requests this screen
                            // tracks, so errors belonging to other screens do not raise toasts
                            // here.
                            if (!success) {
                                int errCode = b
                                        .getInt("error_code");
                                String errMsg = b
                                        .getString("error_msg");
                                if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistTopTracks)
                                        || mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo)
                                        || mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddAdapterBasketInfo)
                                        || mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem)) {
                                    handleError(errCode, errMsg);
                                }
                            } else {
                                if (mContentProviderHelper.checkReqestId(
                                        reqMessage, mRequestIdArtistTopTracks)) {
                                    if (b.getBoolean(
                                            "response_msg")) {
                                        // get data from repository
                                        ArrayList<TrackInfo> datas = (ArrayList<TrackInfo>) ContentRepository
                                                .getData(reqMessage.reqId);

                                        // The list is replaced only when the repository returns
                                        // data; a null result keeps the old list, but hideLoading
                                        // still runs below.
                                        if (datas != null) {
                                            mArtistTopTracks.clear();
                                            mArtistTopTracks.addAll(datas);
                                            mArtistTopTracksAdapter
                                                    .notifyDataSetChanged();

                                            // Images and prices are requested only after the list
                                            // is filled, since both requests take the track
                                            // objects themselves; their updates arrive later as
                                            // separate broadcasts.
                                            ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
                                            imageData.addAll(mArtistTopTracks);
                                            mContentProviderHelper
                                                    .requestImage(imageData);

                                            ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
                                            itemData.addAll(mArtistTopTracks);
                                            mContentProviderHelper
                                                    .requestTrackPrice(itemData);
                                        }
                                    }
                                    hideLoading(mRlShowLoading,
                                            mLvArtistTopTracks);
                                } else if (mContentProviderHelper
                                        .checkReqestId(reqMessage,
                                                mRequestIdAddBasketInfo)) {

                                    if (b.getBoolean(
                                            "response_msg")) {
                                        // An "errorCode" string (distinct from the int
                                        // "error_code" used on failure) marks a rejected add even
                                        // though the request succeeded. basketErrorToast is given
                                        // the bundle and the dialog, and the field is cleared so a
                                        // new add is accepted.
                                        String errorTemp = b
                                                .getString("errorCode");
                                        if (errorTemp != null) {
                                            AlertDialogHelper
                                                    .basketErrorToast(
                                                            b,
                                                            mContext,
                                                            mBasketAddDialog);
                                            mBasketAddDialog = null;
                                        } else {
                                            if (mBasketAddDialog != null) {
                                                mBasketAddDialog.dismiss();
                                                mBasketAddDialog = null;
                                            }
                                            // Replacing the global basket info makes
                                            // MusicHub.isBasketCheck in getView disable the cart
                                            // button of the added track on the following refresh.
                                            MusicHub.mBasketListInfo = (BasketListInfo) ContentRepository
                                                    .getData(reqMessage.reqId);
                                            mArtistTopTracksAdapter
                                                    .notifyDataSetChanged();
                                            AlertDialogHelper.showToast(
                                                    context,
                                                    getText(R.string.added_to_basket),
                                                    Toast.LENGTH_SHORT);
                                        }
                                    }
                                } else if (mContentProviderHelper
                                        .checkReqestId(reqMessage,
                                                mRequestIdAddAdapterBasketInfo)) {
                                    if (b.getBoolean(
                                            "response_msg")) {
                                        // Handled like a successful basket add, but without
                                        // checking the "errorCode" string.
                                        if (mBasketAddDialog != null) {
                                            mBasketAddDialog.dismiss();
                                            mBasketAddDialog = null;
                                        }
                                        MusicHub.mBasketListInfo = (BasketListInfo) ContentRepository
                                                .getData(reqMessage.reqId);
                                        mArtistTopTracksAdapter
                                                .notifyDataSetChanged();
                                        AlertDialogHelper
                                                .showToast(
                                                        context,
                                                        getText(R.string.added_to_basket),
                                                        Toast.LENGTH_SHORT);
                                    }
                                } else if (mContentProviderHelper
                                        .checkReqestId(reqMessage,
                                                mRequestIdGetBasketItem)) {
                                    if (b.getBoolean(
                                            "response_msg")) {
                                        if (mBasketAddDialog != null) {
                                            mBasketAddDialog.dismiss();
                                            mBasketAddDialog = null;
                                        }
                                        // This is the basket re-read sent from onResume; storing
                                        // it and refreshing updates which cart buttons are
                                        // enabled.
                                        MusicHub.mBasketListInfo = (BasketListInfo) ContentRepository
                                                .getData(reqMessage.reqId);
                                        mArtistTopTracksAdapter
                                                .notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } else if (action
                            .equals("com.samsung.music.PLAYER")) {
                        // Player state changes only need a re-render: getView re-reads the playing
                        // track and state to move and start or stop the equalizer.
                        mArtistTopTracksAdapter.notifyDataSetChanged();
                    } else if (action
                            .equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED")) {
                        Bundle b = intent.getExtras();
                        String reqTrackId = b
                                .getString("req_track_id");
                        String reqPrice = b
                                .getString("req_track_price");

                        // Linear search by track id that stops at the first match. If the same
                        // track id appears at positions 2 and 5, only position 2 gets the new
                        // price.
                        for (int i = 0; i < mArtistTopTracks.size(); i++) {
                            String item_id = mArtistTopTracks.get(i).m_TrackID;
                            if (item_id.equals(reqTrackId)) {
                                mArtistTopTracks.get(i).m_Price = reqPrice;
                                break;
                            }
                        }
                        // The rows are refreshed even when no track matched, which then changes
                        // nothing visible.
                        mArtistTopTracksAdapter.notifyDataSetChanged();
                        b.getBoolean("req_finished");
                        return;
                    }
                }
            }
        }
    };
}
