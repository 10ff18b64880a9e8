/*
 * Shows an online artist's page: a header with the artist picture and name, and a list of the
 * artist's albums. On each resume it reads the artist id from the bundle that FullScreenPlayer
 * shares, then sends an artist-detail request and an artist-albums request through
 * ContentProviderHelper, unless a load has already finished. Responses come back as broadcasts and
 * are matched to this screen by the stored request ids. Each response then triggers an image
 * request, and image-updated broadcasts refresh the header or the list. The response and menu
 * receivers are registered only between onResume and onPause, so broadcasts sent while paused are
 * never seen here.
 */
package com.samsung.music.screen.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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

import com.samsung.music.CommonStructure;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class InformationOnlineArtist extends Activity {
    
    /**
     * Holds the artist and its album list. The adapter is built on the mAlbumDetail list object
     * itself, so that list must be changed in place with clear and addAll; assigning a new list
     * would leave the adapter showing the old one.
     */
    private CommonStructure.ArtistDetailInfo mArtistDetailInfo = new CommonStructure.ArtistDetailInfo();
    
    private RelativeLayout mRlShowLoading;
    private LinearLayout mLlShowArtistDetail;
    
    private ArtistAdapter mArtistAdapter;
    private View mHeaderView;
    
    private ListView mListView;
    private ContentProviderHelper mContentProviderHelper;
    
    /**
     * Ids returned by sendMessage and requestImage. Incoming broadcasts are compared against them
     * to pick out responses meant for this screen.
     */
    private long mRequestIdArtistDetail;
    private long mRequestIdArtistDetailImage;

    private long mRequestIdArtistAlbums;
    private long mRequestIdArtistAlbumsImage;
    
    TextView tvArtistTitle;
    ImageView ivAlbumArt;
    
    /**
     * True from onPause until the next onResume. handleError also sets it, so only the first error
     * in a resumed period produces a toast.
     */
    private boolean mPause = false;
    /**
     * Mirrors whether the loading panel is showing; showLoading and hideLoading set it.
     */
    private boolean mLodingstat = false;
    
    /**
     * Static; set to the artist id from each artist-detail response.
     */
    static String artistID = null;
    /**
     * Static, and reset in onCreate. It becomes true once the albums response is handled, and
     * while true onResume sends no new requests, so coming back to the screen keeps the loaded
     * data.
     */
    private static boolean bLoadComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SLog.printAppInfo(this);
        mContentProviderHelper = ContentProviderHelper.getInstance(this);
        // Reset here so that every new instance fetches its data on its first resume.
        bLoadComplete = false;
        IntentFilter systemReceiverFilter = new IntentFilter();
        systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // The locale receiver stays registered for the whole life of the activity and is removed
        // in onDestroy.
        registerReceiver(mSystemReceiver, systemReceiverFilter);
        setViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // that case is only logged.
        try {
            unregisterReceiver(mSystemReceiver);
        } catch (IllegalArgumentException ex) {
            SLog.wt("onDestroy : m_receiver is not registered.", ex);
            ex.printStackTrace();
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
        // Clearing the flag lets handleError show a toast again.
        mPause = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.contentProvider.RESPONSE");
        filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
        // Registered here and unregistered in onPause; the two calls must stay paired.
        HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

        IntentFilter commonFilter = new IntentFilter();
        commonFilter.addAction("menu_item_run_selected");
        HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonFilter);

        // The id is read again on every resume, because the shared bundle may now name a different
        // artist.
        String artistId = FullScreenPlayer.getBundleData().getString("req_artist_id");
        {
            Bundle data = new Bundle();
            data.putString("artist_id", artistId);
            // Both requests use the same bundle and are sent together. Their ids are kept so the
            // responses can be matched in mContentReceiver.
            if(!bLoadComplete) {
                mRequestIdArtistDetail = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ARTIST_DETAIL, data);
                mRequestIdArtistAlbums = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ARTIST_ALBUMS, data);
                // If the data on screen belongs to a different artist, the list and header are
                // cleared now, so the old artist's albums are not shown while the new requests are
                // pending. On the first load mArtist is null and nothing is cleared.
                if(mArtistDetailInfo.mArtist != null && mArtistDetailInfo.mArtist.m_ArtistID != null && !mArtistDetailInfo.mArtist.m_ArtistID.equals(artistId)) {
                    mArtistDetailInfo.mAlbumDetail.clear();
                    mArtistAdapter.notifyDataSetChanged();
                    tvArtistTitle.setText(R.string.no_artist);
                    ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
                }
                // The loading panel is hidden again only by the albums response or by handleError.
                showLoading(mRlShowLoading, mLlShowArtistDetail);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
        // These receivers were registered in onResume, so they are removed here on every pause.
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
    
    /**
     * Handles data responses and image updates for the requests this screen sent.
     */
    private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if (action != null) {
                    Bundle bundle;
                    int errorCode;
                    RequestMessage reqMessage;
                    String errorMsg;

                    if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
                        bundle = intent.getExtras();
                        
                        if (null != bundle) {
                            // The request message is decoded from the bundle. checkReqestId
                            // compares it with one stored id.
                            reqMessage = mContentProviderHelper.getRequestMessage(bundle);

                            // A false response_msg means the request failed. Only failures of the
                            // two data requests are reported; failed image requests are ignored
                            // here.
                            if (!bundle.getBoolean("response_msg")) {
                                if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistDetail)
                                        || mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistAlbums)) {
                                    errorCode = bundle.getInt("error_code");
                                    errorMsg = bundle.getString("error_msg");
                                    handleError(errorCode, errorMsg);
                                }
                            } else {
                                if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistDetail)) {
                                    if (bundle.getBoolean("response_msg")) {
                                        CommonStructure.ArtistInfo artistInfo = (CommonStructure.ArtistInfo)ContentRepository
                                            .getData(reqMessage.reqId);

                                        if (artistInfo != null) { 
                                            // The header is refreshed at once. At this point it
                                            // usually shows the default picture, and it shows the
                                            // real one after the image-updated broadcast arrives.
                                            mArtistDetailInfo.mArtist = artistInfo;
                                            artistID = mArtistDetailInfo.mArtist.m_ArtistID;
                                            refreshArtistDetail();
                                            // The artist image URL is wrapped in a temporary
                                            // AlbumInfo, an IWebImage, so that it can go through
                                            // requestImage. refreshArtistDetail later looks the
                                            // image up in the cache by the same m_ArtistAlbumUrl.
                                            ArrayList<CommonStructure.AlbumInfo> albumInfo = new ArrayList<CommonStructure.AlbumInfo>();
                                            CommonStructure.AlbumInfo tempInfo = new CommonStructure.AlbumInfo();
                                            tempInfo.m_AlbumArtUrl = mArtistDetailInfo.mArtist.m_ArtistAlbumUrl;
                                            albumInfo.add(tempInfo);
                                            ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
                                            imageData.addAll(albumInfo);
                                            mRequestIdArtistDetailImage = mContentProviderHelper.requestImage(imageData);
                                        }
                                    }
                                }else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistAlbums)) {
                                    if (bundle.getBoolean("response_msg")) {
                                        ArrayList<CommonStructure.AlbumInfo> albumInfo = (ArrayList<CommonStructure.AlbumInfo>)ContentRepository
                                            .getData(reqMessage.reqId);
                                        
                                        if(albumInfo != null) {
                                            // clear and addAll keep the same list instance the
                                            // adapter reads from. Images for every album are then
                                            // requested in one call.
                                            mArtistDetailInfo.mAlbumDetail.clear();
                                            mArtistDetailInfo.mAlbumDetail.addAll(albumInfo);
                                            mArtistAdapter.notifyDataSetChanged();
                                            ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
                                            imageData.addAll(mArtistDetailInfo.mAlbumDetail);
                                            mRequestIdArtistAlbumsImage = mContentProviderHelper.requestImage(imageData);
                                        }
                                    }
                                    // This is set even when albumInfo is null, so the loading
                                    // panel is hidden and onResume will not fetch again.
                                    bLoadComplete = true;
                                    hideLoading(mRlShowLoading, mLlShowArtistDetail);
                                }
                            }
                        }
                    } else if (action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
                        // Defaults to -1 when the extra is missing. The two ids are checked
                        // independently, and each match refreshes only its own part of the screen.
                        long reqImgId = intent.getLongExtra("request_id", -1);
                        if(reqImgId == mRequestIdArtistDetailImage) {
                            refreshArtistDetail();
                        }
                        if(reqImgId == mRequestIdArtistAlbumsImage) {
                            mArtistAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns menu-selection broadcasts into calls to musicHubOnOptionsItemSelected.
     */
    private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                int currentScreen;
                int itemId;
                int itemOrder;

                if (action != null) {
                    if (action.equals("menu_item_run_selected")) {
                        // Missing extras become -1. That value falls through to the default
                        // branches, and itemOrder -1 also fails the itemOrder >= 0 check.
                        currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
                        itemId = intent.getIntExtra("menu_item_selected", -1);
                        itemOrder = intent.getIntExtra("submenu_item_order", -1);
                        musicHubOnOptionsItemSelected(currentScreen, itemId, itemOrder);
                    }
                }
            }
        }
    };
    
    /**
     * Position 0 is the header view added in setViews, so album rows are shifted by one. For
     * example, position 3 maps to adapter item 2.
     */
    private AdapterView.OnItemClickListener mAlbumClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent;
            if(position == 0) {
                if (mArtistDetailInfo.mArtist != null) {
                    intent = new Intent();
                    intent.setAction("full_information_online_top");
                    intent.putExtra("detail_id", mArtistDetailInfo.mArtist.m_ArtistID);
                    intent.putExtra("detail_artist_title", mArtistDetailInfo.mArtist.m_Artist);
                    // Sends a broadcast with the artist's id and name. Nothing is sent if the
                    // artist has not loaded yet.
                    sendBroadcast(intent);
                }
            }else {
                intent = new Intent();
                intent.setAction("full_information_online");
                intent.putExtra("screen_data", 1);
                intent.putExtra("data", mArtistAdapter.getItem(position-1).m_AlbumID);
                // screen_data 1 goes with the album id of the row that was clicked.
                sendBroadcast(intent);
            }
        }
    };
    
    /**
     * When mPause is already true, the method does nothing, not even hide the loading panel. So if
     * both requests fail, only the first failure shows a toast.
     */
    private void handleError(int errorCode, String errorMsg) {
        if (!mPause) {
            mPause = true;
            
            if (SLog.enabled) {
                SLog.i("Error Toast Display GenresArtistDetail errCode = "+errorCode);
            }
            /* If there is errorMsg use errorMsg, else use the errorCode defined */
            if (null == errorMsg) {
                // Unknown error codes show no toast, but the loading panel is still hidden and the
                // error is still broadcast.
                switch (errorCode) {
                    case ErrorCode.ERROR_UNKNOWN:
                    case ErrorCode.ERROR_INVALID_REQUEST:
                        AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable),
                                Toast.LENGTH_SHORT);
                        break;
                    case ErrorCode.ERROR_NETWORK:
                        AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
                        break;
                    default:
                        //Do nothing.
                        break;
                }
            } else {
                    AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
            }

            hideLoading(mRlShowLoading, mLlShowArtistDetail);
            /* Tell the full player that an error occurred. */
            Intent intent = new Intent("full_player_error");
            sendBroadcast(intent);
        }
    }
    
    /**
     * Acts only when the broadcast names this screen's index and the add-to-my-album item. Every
     * loaded album becomes a MyPlaylistTrack and is passed on with type 1.
     */
    private void musicHubOnOptionsItemSelected(int currentScreen, int itemId, int itemOrder) {
        switch (currentScreen) {
            case FullScreenPlayer.CLASS_INDEX_INFORMATION_ONLINE_ARTIST:
                switch (itemId) {
                    case R.id.submenu_add_to_my_album:
                        if (itemOrder >= 0) {
                            ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
                            for (int i = 0; i < mArtistDetailInfo.mAlbumDetail.size(); i++) {
                                myPlaylistTracks.add(new DBController.MyPlaylistTrack(mArtistDetailInfo.mAlbumDetail.get(i)));
                            }
                            addToMyAlbum(itemOrder, 1, myPlaylistTracks);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
  //--------------------------------------------------------------------------------
    // Set views
    //--------------------------------------------------------------------------------
    private void setViews() {
        // The header is added before setAdapter because older platform releases reject
        // addHeaderView after an adapter has been set.
        setContentView(R.layout.player_full_info_artist);

        ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
        tvArtistTitle = (TextView) findViewById(R.id.tv_artist);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaderView = inflater.inflate(R.layout.player_full_info_artist_top, null);
        mListView = (ListView) findViewById(R.id.lv_full_info_artistlist);
        mListView.addHeaderView(mHeaderView);
        
        // The adapter gets a reference to the mAlbumDetail list, so a notifyDataSetChanged call is
        // enough to show changes to that list.
        mArtistAdapter = new ArtistAdapter(this, 0, mArtistDetailInfo.mAlbumDetail);
        mListView.setAdapter(mArtistAdapter);
        
        mListView.setOnItemClickListener(mAlbumClickListener);

        mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_list_loading);
        mLlShowArtistDetail = (LinearLayout) findViewById(R.id.ll_artist_detail_list);
        // Passing null still makes the layout clickable, so it takes the touches that land on its
        // own area.
        mLlShowArtistDetail.setOnClickListener(null);
        
        
    }
    
    /**
     * Needs mArtist to be non-null; in this code it is called only after mArtist has been set. A
     * cached drawable is stored in m_Image, so later calls skip the cache lookup. Until the image
     * is cached, the default artist picture is shown.
     */
    private void refreshArtistDetail() {
        Drawable d;
        if (mArtistDetailInfo.mArtist.m_Image == null) {
            d = WebImage.getInstance().getCachedwebImage(mArtistDetailInfo.mArtist.m_ArtistAlbumUrl);
            if (d != null) {
                mArtistDetailInfo.mArtist.m_Image = d;
                ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
            } else {
                ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
            }
        } else {
            ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
        }
        // A null artist name is shown as the no_artist string.
        if (mArtistDetailInfo.mArtist.m_Artist != null) {
            tvArtistTitle.setText(mArtistDetailInfo.mArtist.m_Artist);
        } else {
            tvArtistTitle.setText(R.string.no_artist);
        }
    }   
    /**
     * Adapter over the album list; it draws each row from mAlbum in getView.
     */
    public class ArtistAdapter extends ArrayAdapter<CommonStructure.AlbumInfo> {

        public class ViewHolder {
            ImageView albumImage;
            TextView title;
            TextView subtitle;
        }

        private LayoutInflater mInflater;
        private ArrayList<CommonStructure.AlbumInfo> mAlbum;

        /**
         * textViewResourceId is 0 here, but getView inflates its own row layout, so that id is
         * never used for drawing.
         */
        public ArtistAdapter(Context context, int textViewResourceId, ArrayList<CommonStructure.AlbumInfo> album) {
            super(context, textViewResourceId, album);
            mInflater = LayoutInflater.from(context);
            mAlbum = album;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows and is logged.
            int rtn = 0;

            if (null != mAlbum) {
                rtn = mAlbum.size();
            } else {
                if (SLog.enabled) {
                    SLog.i("DetailArtist#ArtistAdapter.getCount() - mAlbum is null ");
                }
            }
            return rtn;
        }

        public CommonStructure.AlbumInfo getItem(int position) {
            return mAlbum.get(position);
        }
        
        /**
         * The row position is used as the id, so ids follow list order.
         */
        public long getItemId(int position) {
            return position;
        }

        public String getReleaseId(int position) {
            return mAlbum.get(position).m_AlbumID;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row view stores its ViewHolder as its tag, so recycled
            // views skip the findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.player_full_info_artist_row, null);
                holder = new ViewHolder();
                holder.albumImage = (ImageView) convertView.findViewById(R.id.iv_playerfull_album_image);
                holder.title = (TextView) convertView.findViewById(R.id.tv_playerfull_title);
                holder.subtitle = (TextView) convertView.findViewById(R.id.tv_playerfull_subtitle);
                convertView.setTag(holder);
                
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Rows alternate backgrounds: even positions use one selector and odd positions use
            // the other.
            if( (position % 2 )== 0) {
                convertView.setBackgroundResource(R.drawable.selector_full_information_press_1);
            }else {
                convertView.setBackgroundResource(R.drawable.selector_full_information_press);
            }
            
            CommonStructure.AlbumInfo albumInfo = mAlbum.get(position);

            // Same cache-then-default steps as the header. After an image-updated broadcast,
            // notifyDataSetChanged redraws the rows, and rows whose image is now cached show it.
            if (albumInfo.m_Image == null) {
                Drawable d = WebImage.getInstance().getCachedwebImage(albumInfo.m_AlbumArtUrl);
                if (d != null) {
                    albumInfo.m_Image = d;
                    holder.albumImage.setImageDrawable(albumInfo.m_Image);
                } else {
                    holder.albumImage.setImageResource(R.drawable.musichub_album_art_small);
                }
            } else {
                holder.albumImage.setImageDrawable(albumInfo.m_Image);
            }

            holder.title.setText(albumInfo.m_AlbumTitle);
            // A null release date is shown as the none string; otherwise the date is formatted by
            // Utils.convertDateFormat.
            if (albumInfo.m_ReleaseDate != null) {
                holder.subtitle.setText(Utils.convertDateFormat(albumInfo.m_ReleaseDate));
            } else {
                holder.subtitle.setText(R.string.none);
            }
            return convertView;
        }
    }
    
    /**
     * The second view is made INVISIBLE, not GONE, so it keeps its layout space while the loading
     * view covers it.
     */
    private void showLoading(View showView, View hideView) {
        if (null != showView) {
            showView.setVisibility(View.VISIBLE);
        }
        
        if (null != hideView) {
            hideView.setVisibility(View.INVISIBLE);
        }
        
        mLodingstat = true;
    }

    /**
     * The loading view is made GONE, so it takes no space once the content is visible.
     */
    private void hideLoading(View showView, View hideView) {
        if (null != showView) {
            showView.setVisibility(View.GONE);
        }
        
        if (null != hideView) {
            hideView.setVisibility(View.VISIBLE);
        }
        
        mLodingstat = false;
    }
    
    /**
     * order 0 creates a new album through NewMyAlbum. An order n of 1 or more adds to playlist n-1
     * of the list, which leaves out the now-playing playlist. For example, order 2 selects
     * myPlaylist.get(1); with three playlists, order 3 is the last one allowed and order 4 is
     * rejected.
     */
    private void addToMyAlbum(int order, int type, ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks) {
        DBController mDBController = DBController.getInstance(this);
        ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
        myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

        if (order < 0 || order > myPlaylist.size()) {
            return;
        }

        // Both MyMusic flags are cleared before either screen is started.
        MyMusic.setbFinishedMyAlbum(false);
        MyMusic.setbFinishedMyAlbumPrice(false);
        
        if (order == 0) {
            Intent intent = new Intent(this, NewMyAlbum.class);
            intent.putExtra("mode_selection", 0);
            intent.putExtra("where_from", 0);
            intent.putExtra("type_list", type);
            intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AddToAlbum.class);
            intent.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
            intent.putExtra("myAlbumName", myPlaylist.get(order - 1).name);
            intent.putExtra("type_list", type);
            intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
            startActivity(intent);
        }
    }
    
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getAction is called with no null check. A locale change is only logged.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");

            }
        }
    };
    
}
