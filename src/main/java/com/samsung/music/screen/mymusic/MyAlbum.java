/*
 * Shows the tracks of one user-made playlist, chosen beforehand through the static setPlaylistId,
 * and lets the user play, remove, add to the basket or buy them. All data arrives asynchronously.
 * Methods send requests through ContentProviderHelper and keep the returned ids in fields; the
 * broadcast receiver matches each response against those ids, then updates the shared track list,
 * the price totals and the adapter. onResume registers that receiver and starts the loads, and
 * onPause unregisters it, so responses that arrive while paused are not seen here. The buy flow
 * chains confirmation dialogs from the buy label to a buy-now request, and the result code of that
 * request picks the follow-up dialog or toast.
 */
package com.samsung.music.screen.mymusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mypage.AddCard;
import com.samsung.music.screen.mypage.MyPage;
import com.samsung.music.screen.mypage.SignIn;
import com.samsung.music.sp.PaymentInfo;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;

/**
 * Screen to show tracks list that user created
 * 
 */

public class MyAlbum extends Activity {
	/**
	 * Points at this activity. It is used for toasts, resource texts and as the source of the
	 * sign-in intent.
	 */
	private Context mContext;
	/**
	 * Header row, shown only when the playlist has at least one track.
	 */
	private LinearLayout mLlHeader;
	
    /**
     * Static, so every instance shares it. setPlaylistId must set it before onResume, because
     * getPlaylistTrack and most handlers read its id and name.
     */
    private static DBController.MyPlaylist mMyPlaylist;
    /**
     * Static copy of the DBController singleton. The basket-cancel handler reads the stored basket
     * id from it.
     */
    private static DBController mDBController;
    private ContentProviderHelper mContentProviderHelper;
    private MusicPlayHelper mMusicPlayHelper = null;

    /**
     * The adapter is built on this same list object, so clear and addAll here change what the list
     * view shows once notifyDataSetChanged runs. The field itself is never reassigned.
     */
    private MyAlbumAdapter  mMyAlbumAdapter;
    private ArrayList<DBController.MyPlaylistTrack> mMyPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();

    private ListView mLvMyAlbum;
    private Button mBtnAddTrack;
    
    /**
     * Progress dialogs for adding tracks and for removing one. Each is non-null only while its
     * operation waits, and the playlist-load response dismisses both.
     */
    private ProgressDialogHelper mAddDialog = null;
    private ProgressDialogHelper mDeleteDialog = null;
    /**
     * Ids returned by sendMessage and the request helpers. The receiver compares each response
     * with these through checkReqestId, so only the latest request of each kind is recognised.
     */
    private long mRequestIdGetPlaylist;
    private long mRequestIdRemoveTrack;  
    private long mRequestIdAddBasketInfo;   
    private long mRequestIdAddAdapterBasketInfo;    
    private long mRequestIdGetBasketItem;

    /**
     * Row index of the track whose removal was last requested. The remove response uses it to drop
     * the same index from the player's list.
     */
    private int mPosition;
    /**
     * Loading panel and content panel; showLoading and hideLoading swap their visibility.
     */
    private RelativeLayout mRlShowLoading;
    private LinearLayout mLlShow;
    private long mRequestIdGetCard;        
    /**
     * Static list index handed in by setPlaylistId and forwarded to the remove, delete and reorder
     * screens.
     */
    private static  int mCurrentSelectedPosition = 0;
    private TextView tvTotalPrice;
    private TextView tvBuy;
    /**
     * Static totals: fSumPrice adds up the priceRrp values and mTotalPrice is its two-decimal
     * text. The playlist-load response resets both and computes them again.
     */
    private static String mTotalPrice;
    private static float fSumPrice = 0;
    private long mRequestIdBuyNow;
    private long mRequestIdBasketDownload;
    private static long mRequestIdAlbumList;
    private long mRequestIdTrackPrice;
    private long mRequestIdTrackImage;
    /**
     * True when the first priced track's price starts with a digit. The total label then puts the
     * currency symbol after the amount instead of before it.
     */
    private static boolean bCurPosition = false;
    /**
     * Blocks repeated buy taps while the confirmation is open. It is cleared in onResume, by
     * either dialog button, by Back and on the sign-in path.
     */
    private static boolean bBuyClickCheck = false; 
    /**
     * Non-null while a buy-now request is pending. It also keeps a second purchase request from
     * being sent.
     */
    private ProgressDialogHelper mBuyNowPurchaseDialog = null;    
    /**
     * True when at least one track has no local file. Only then is the buy label enabled.
     */
    private static boolean bIsBuy = false;

    /**
     * Sets up the helpers and views once. The locale receiver registered here lives until
     * onDestroy, unlike the content receiver, which follows onResume and onPause.
     */
    @Override
    public void onCreate(Bundle icicle){
    	super.onCreate(icicle);
    	mContext = this;
    	SLog.printAppInfo(this);
    	    	
        // The helpers are singletons obtained with this context. They must exist before setViews
        // and before onResume, which sends requests through them.
        mContentProviderHelper = ContentProviderHelper.getInstance(this);
        mMusicPlayHelper = MusicPlayHelper.getInstance(this);
        mDBController = DBController.getInstance(this);
        
		// setViews must come after setContentView because it looks its views up in the inflated
		// layout.
		setContentView(R.layout.my_album_list);
		setViews();
	    
	    // Add a filter to receive broadcasts
	    IntentFilter systemReceiverFilter = new IntentFilter();
	    systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);        
	    registerReceiver(mSystemReceiver, systemReceiverFilter); 
	    
    }
    
    /**
     * Pairs with the registration in onCreate. Unregistering a receiver that is not registered
     * throws, so these two calls must stay matched.
     */
    @Override
    protected void onDestroy(){
    	super.onDestroy();     	
        // Unregister receiver
        unregisterReceiver(mSystemReceiver);        
    }
    
    /**
     * These lifecycle and menu overrides only call through to Activity.
     */
    @Override
    protected void onStart(){
    	super.onStart();
    }

    @Override
    protected void onRestart(){
    	super.onRestart();
    }

    @Override
    protected void onStop(){
    	super.onStop();
    }    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        // Clearing mPause lets handleError act again. handleError shows at most one error message
        // until the next resume.
        mPause = false;
        // Reset so the buy label works again after coming back from another screen, such as
        // sign-in.
        bBuyClickCheck = false;
        
        // The menu-command handler acts only when the broadcast names this same screen constant.
        NavigationManager.setCurrentScreen(NavigationManager.SCREEN_MYALBUM);
        
	    // Add a filter to receive broadcasts
	    IntentFilter filter = new IntentFilter();
	    // Registered on every resume and removed on every pause, so responses, player updates and
	    // menu commands are handled only while this screen is in front.
	    filter.addAction("com.samsung.music.contentProvider.RESPONSE");
	    filter.addAction("com.samsung.music.PLAYER");	    
	    filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
        filter.addAction("menu_item_run_selected");
	    HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
	    
	    // Get basket item
        if(MusicHub.getProgressHandle() != null) {
        	Bundle data = new Bundle();
            data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);            
            mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
        }
	    
	    
		MusicHub.getInstance().setOptionMenu();
		// Remove and reorder start out enabled. getPlaylistTrack and the playlist response turn
		// them off again when the list turns out to be empty.
		MusicHub.setbEnableRemoveTrack(true);
		MusicHub.setbEnableChangeOrder(true);
		
        
        // Cancels any price and image requests still running from an earlier visit, before
        // getPlaylistTrack may send new ones with new ids.
        mContentProviderHelper.cancelRequestPaidItem(mRequestIdTrackPrice, RequestMessage.TYPE_PRICE);
        mContentProviderHelper.cancelRequestImage(mRequestIdTrackImage);

	    getPlaylistTrack();
	    
	    // Get payment card info
        if(MusicHub.bIsLogIn){
            mRequestIdGetCard = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_PAYMENT_GET_CARD, null);            
        }
        
        // While MyMusic is still adding tracks, the adding dialog is shown on MyMusic's context,
        // and only once thanks to the null check. The playlist response dismisses it after
        // MyMusic.bIsAddTracks turns false.
        if(MyMusic.bIsAddTracks && mAddDialog == null) {
        	mAddDialog = ProgressDialogHelper.show(MyMusic.mMyMusicContext, "", getText(R.string.adding_to_album), true);            
        }	    
    }
    
    /**
     * Setting mPause keeps handleError quiet. Removing the content receiver means no response
     * reaches this screen while it is in the background.
     */
    @Override
    protected void onPause() {
    	super.onPause();
    	mPause = true;
           
        // Unregister receiver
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
        return super.onOptionsItemSelected(item);
    }    
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {    	
        return super.onContextItemSelected(item);
    }
    
    /**
     * When D-pad Left is released while the list or the add button has focus, a list-focus action
     * is broadcast. The event still goes on to the default dispatch in every case.
     */
    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {
    	if(event.getAction() == KeyEvent.ACTION_UP) {
    		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
    			if((mLvMyAlbum != null || mBtnAddTrack != null)
    			  && (mLvMyAlbum.isFocused() || mBtnAddTrack.isFocused())) {
	    			Intent intent = new Intent();
	    			intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
	    			sendBroadcast(intent);
    			}
    		}
    	}
    	return super.dispatchKeyEvent(event);
    }
    
    //Set screen layout.
    private void setViews(){
    	// Also called by the locale receiver after the layout is inflated again, so every view
    	// field is looked up afresh here. A new adapter is built over the same track list.
    	mLvMyAlbum = (ListView) findViewById(R.id.lv_common);
        mMyAlbumAdapter = new MyAlbumAdapter(this, mMyPlaylistTracks);
        mLvMyAlbum.setAdapter(mMyAlbumAdapter);
        // A row tap starts playback. The cart and delete icons inside each row get their own
        // listeners in getView.
        mLvMyAlbum.setOnItemClickListener(mTrackClickListener);
        
        mBtnAddTrack = (Button) findViewById(R.id.btn_add_track);
        mBtnAddTrack.setOnClickListener(mAddTrackClickListener);
        
        tvTotalPrice = (TextView) findViewById(R.id.tv_price);
        tvBuy = (TextView) findViewById(R.id.tv_buy);  
        // The buy label works as the button. It stays disabled until the playlist response finds a
        // positive total and a track that is not yet downloaded.
        tvBuy.setOnClickListener(ClickListenerPayWithCard);
        
        mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_my_album_music_loading);
        mLlShow = (LinearLayout) findViewById(R.id.ll_my_album_music);
        
        mLlHeader = (LinearLayout) findViewById(R.id.ll_my_album_header);
    }

    // Request the playlist tracks, or show the already loaded ones
    private void getPlaylistTrack() {
        int curSize = 0;
        ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
        TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);

        // MyMusic keeps the finished flag across screens. When it is false, the tracks are
        // requested and the receiver fills the list and sets the flag; when it is true, the list
        // held here is shown as it is.
        if(!MyMusic.isbFinishedMyAlbum()) {
            Bundle data = new Bundle();
            data.putLong("playlist_id", mMyPlaylist.id);

            // Cleared before sending because the response appends with addAll. Without this clear,
            // a reload would list every track twice.
            mMyPlaylistTracks.clear();
            mRequestIdGetPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_GET_PLAYLIST, data);
            // Hides the list and disables the options menu until hideLoading runs, either in the
            // response or in handleError.
            showLoading(mRlShowLoading, mLlShow);
        } else {
            if(mMyPlaylistTracks != null) {
                curSize = mMyPlaylistTracks.size();
            }

            ((TextView) findViewById(R.id.tv_album_name)).setText(mMyPlaylist.name + " (" + curSize + ")");
            ((TextView) findViewById(R.id.tv_album_name)).setSelected(true);

            // Empty playlist: the empty-state image, text and add button are shown, header, price
            // and buy are hidden, and remove and reorder are disabled. Example: a playlist named
            // Road with no tracks is titled 'Road (0)'.
            if(curSize <= 0) {
                ivNoTrack.setVisibility(View.VISIBLE);
                tvNoTrack.setVisibility(View.VISIBLE);
                mLlHeader.setVisibility(View.GONE);
                mBtnAddTrack.setVisibility(View.VISIBLE);
                MusicHub.setbEnableRemoveTrack(false);
                MusicHub.setbEnableChangeOrder(false);

                tvTotalPrice.setVisibility(View.GONE);
                tvBuy.setVisibility(View.GONE);

                hideLoading(mRlShowLoading, mLlShow);
            } else {
                mLlHeader.setVisibility(View.VISIBLE);
                ivNoTrack.setVisibility(View.GONE);
                tvNoTrack.setVisibility(View.GONE);
                mBtnAddTrack.setVisibility(View.GONE);

                // The buy guard is cleared here as well, so the buy label is never left locked
                // when the list is shown again.
                if(bBuyClickCheck) {
                    bBuyClickCheck = false;
                }
                tvBuy.setVisibility(View.VISIBLE);

                // The redraw goes through runOnUiThread. When this already runs on the main
                // thread, the runnable runs at once.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mMyAlbumAdapter.notifyDataSetChanged();
                    }
                });

                // Runs only while MyMusic reports that prices have not been loaded. Each track
                // whose price is still null becomes a TrackInfo, which goes to both the price
                // request and the image request; TrackInfo is accepted both as IPaidItemInfo and
                // as IWebImage.
                if(!MyMusic.isbFinishedMyAlbumPrice()) {
                    ArrayList<CommonStructure.TrackInfo> tmp = new ArrayList<CommonStructure.TrackInfo>();
                    ArrayList<CommonStructure.IPaidItemInfo> tempPaidItemInfo = new ArrayList<CommonStructure.IPaidItemInfo>();

                    // Only tracks without a price yet are requested
                    for (int i = 0; i < mMyPlaylistTracks.size(); i++) {
                        DBController.MyPlaylistTrack data = mMyPlaylistTracks.get(i);
                        if(data.price == null) {
                            CommonStructure.TrackInfo trackInfo = new CommonStructure.TrackInfo();
                            trackInfo.m_AlbumArtUrl  = data.albumArt;
                            trackInfo.m_AlbumID      = Long.toString(data.albumId);
                            trackInfo.m_AlbumTitle   = data.album;
                            trackInfo.m_Artist       = data.artist;
                            trackInfo.m_ArtistID     = Long.toString(data.artistId);
                            trackInfo.m_Price        = data.price;
                            trackInfo.m_TrackID      = Long.toString(data.audioId);
                            trackInfo.m_TrackTitle   = data.title;

                            tmp.add(trackInfo);
                        }
                    }

                    tempPaidItemInfo.addAll(tmp);
                    // The price label is made visible before any price answer arrives, still
                    // showing whatever text it held before.
                    tvTotalPrice.setVisibility(View.VISIBLE);
                    mRequestIdTrackPrice = mContentProviderHelper.requestTrackPrice(tempPaidItemInfo);

                    ArrayList<CommonStructure.IWebImage> tempWebImage = new ArrayList<CommonStructure.IWebImage>();
                    tempWebImage.addAll(tmp);
                    mRequestIdTrackImage = mContentProviderHelper.requestImage(tempWebImage);
                }
            }
        }
    }
    
    /**
     * False between onResume and onPause. handleError also sets it true, so a burst of failed
     * responses produces a single message.
     */
    private boolean mPause = false;
    /**
     * Receives content provider responses, player updates and menu commands.
     * 
     */
    private BroadcastReceiver mContentReceiver = new BroadcastReceiver(){
		// Dispatches by action. Content-provider responses are matched to a pending request id in
		// a fixed order of checks, player and image updates only redraw the rows, and menu
		// commands go to musicHubOnOptionsItemSelected.
		@Override
		public void onReceive( Context context, Intent intent ) {

    		if ( intent != null ) {
    			String action = intent.getAction();
                if ( action != null ) {
                    if ( action.equals( "com.samsung.music.contentProvider.RESPONSE" ) ) {
                        Bundle b = intent.getExtras();
                        if ( b != null ) {
                            // Rebuilds the request message from the extras. Its reqId is both what
                            // checkReqestId compares and the key for fetching the payload from
                            // ContentRepository.
                            RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);

							// handle error
							if( !b.getBoolean( "response_msg" ) ) {
								// Any failed response, whatever request it belongs to, goes to
								// handleError and stops here. Every branch below therefore sees
								// response_msg as true.
								int errorCode = b.getInt( "error_code" );
								String errorMsg = b.getString("error_msg");
								handleError(errorCode, errorMsg);
								return;
							}
                            // Result of a cart tap. An errorCode string in the extras means the
                            // basket refused the item, and basketErrorToast reports it; otherwise
                            // the rows are redrawn so getView checks MusicHub.isBasketCheck again,
                            // and a toast confirms the add.
                            if(mContentProviderHelper.checkReqestId( reqMessage, mRequestIdAddBasketInfo)){
                                if(b.getBoolean("response_msg")){
                                    // errorCode
                                    if (b.getString("errorCode") != null) {
                                        AlertDialogHelper.basketErrorToast(b, mContext, MusicHub.getProgressHandle());
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mMyAlbumAdapter.notifyDataSetChanged();
                                            }
                                        });
                                        AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
                                    }
                                }
    						} else if (mContentProviderHelper.checkReqestId( reqMessage, mRequestIdAddAdapterBasketInfo)){
                                if(b.getBoolean("response_msg")){                                    
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mMyAlbumAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
                                }
                            } else if (mContentProviderHelper.checkReqestId( reqMessage, mRequestIdGetBasketItem)){
                                if(b.getBoolean("response_msg")){
                                	runOnUiThread(new Runnable() {
                                		@Override
                                		public void run() {
                                			mMyAlbumAdapter.notifyDataSetChanged();
                                		}
                                	});
                                }
                            } else if (mContentProviderHelper.checkReqestId( reqMessage, mRequestIdBuyNow)){       
                                if(b.getBoolean("response_msg")){                                    
                                	// Remove PurchaseDialog loading
                                    if (null != mBuyNowPurchaseDialog) {
                                        mBuyNowPurchaseDialog.dismiss();
                                        mBuyNowPurchaseDialog = null;
                                    } 
                                    
                                    Bundle data = (Bundle) ContentRepository.getData(reqMessage.reqId);
                                    if(data != null) {
                                        int error_code = data.getInt("response");                                                                                                
                                                                                                               
                                        switch(error_code) {                                        
                                        case 12288:
                                            // Dialog -> Download
                                            createAlertDialogDownload();
                                            break;
                                        case 12289:
                                            // Card expired.  
                                            createAlertDialogCardExpired();
                                            break;
                                        case 12290:
                                            // No registered card
                                            createAlertDialogNoCard();
                                            break;
                                        case 12291:
                                            // Payment failed
                                            createAlertDialogFailedPurchasePayment();
                                            break;                                            
                                        default:
                                            // print purchase_failed toast
                                            createAlertDialogNetworkErrorPurchaseFailed();
                                            break;
                                        }
                                    } 
                                } 
                            } else if (mContentProviderHelper.checkReqestId( reqMessage, mRequestIdGetCard)){
								@SuppressWarnings("unchecked")
								ArrayList<PaymentInfo.CardInfo> cardInfo = (ArrayList<PaymentInfo.CardInfo>) ContentRepository.getData(reqMessage.reqId);            

                                if(cardInfo != null){
                                    MusicHub.mPaymentCardInfo.clear();
                                    MusicHub.mPaymentCardInfo.addAll(cardInfo);
                                }
                            } else if (mContentProviderHelper.checkReqestId( reqMessage, mRequestIdGetPlaylist)){
								if(!MyMusic.bIsAddTracks){
									if(mAddDialog != null){
										mAddDialog.dismiss();
                                        mAddDialog = null;                                        
									}
									
									// A pending delete dialog means this load follows a removal,
									// so dismissing it also shows the removed toast.
									if(mDeleteDialog != null){
										mDeleteDialog.dismiss();
										mDeleteDialog = null;

										CharSequence s = getText(R.string.removed);
										AlertDialogHelper.showToast(context, s, Toast.LENGTH_SHORT);
									}                    

		                			hideLoading(mRlShowLoading, mLlShow);

		                            @SuppressWarnings("unchecked")
									ArrayList<DBController.MyPlaylistTrack> tracks = (ArrayList<DBController.MyPlaylistTrack>) ContentRepository.getData(reqMessage.reqId);
		            
		                            // A null payload leaves the list empty and the finished flag
		                            // unset, so the next resume asks for the tracks again.
		                            if(tracks != null){
                                        mMyPlaylistTracks.addAll(tracks);

		                                // Set before the UI work, so any later resume reuses the
		                                // loaded list instead of requesting it again.
		                                MyMusic.setbFinishedMyAlbum(true);

		                                ArrayList<CommonStructure.TrackInfo> tmp = new ArrayList<CommonStructure.TrackInfo>();
		                                ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		                                TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);                
		                                CommonStructure.TrackInfo trackInfo = null;

		                                // The totals are static and outlive this instance, so they
		                                // are reset before each computation. The label reads
		                                // price-ready and buying stays off unless the checks below
		                                // enable it.
		                                fSumPrice = 0;
		                                bIsBuy = false;
		                                bCurPosition = false;
		                                tvTotalPrice.setText(mContext.getText(R.string.price_ready));
		                                tvBuy.setEnabled(false);
                
		                                int curSize = mMyPlaylistTracks.size();
		                                // Every track, priced or not, becomes a TrackInfo here.
		                                // The resulting tmp list is handed to the image request
		                                // further down.
		                                for (int i = 0; i < curSize; i++) {
                                            DBController.MyPlaylistTrack data = mMyPlaylistTracks.get(i);

	                                        trackInfo = new CommonStructure.TrackInfo();
									        trackInfo.m_AlbumArtUrl  = data.albumArt;
									        trackInfo.m_AlbumID      = Long.toString(data.albumId);
									        trackInfo.m_AlbumTitle   = data.album;
									        trackInfo.m_Artist       = data.artist;
									        trackInfo.m_ArtistID     = Long.toString(data.artistId);                                        
									        trackInfo.m_Price        = data.price;
									        trackInfo.m_PriceRrp     = data.priceRrp;
									        trackInfo.m_TrackID      = Long.toString(data.audioId);
									        trackInfo.m_TrackTitle   = data.title;
									          
                                            tmp.add(trackInfo);
		                                }                            
                        
		                                ((TextView) findViewById(R.id.tv_album_name)).setText(mMyPlaylist.name + " (" + curSize + ")");
		                                ((TextView) findViewById(R.id.tv_album_name)).setSelected(true);

		                                if(curSize <= 0)  {        
		                                    ivNoTrack.setVisibility(View.VISIBLE);
		                                    tvNoTrack.setVisibility(View.VISIBLE);
		                                    mLlHeader.setVisibility(View.GONE);
		                                    mBtnAddTrack.setVisibility(View.VISIBLE);
		                                    MusicHub.setbEnableRemoveTrack(false);
		                                    MusicHub.setbEnableChangeOrder(false);
                        
		                                    tvTotalPrice.setVisibility(View.GONE);
		                                    tvBuy.setVisibility(View.GONE);
		                                } else {
		                                    ivNoTrack.setVisibility(View.GONE);
		                                    tvNoTrack.setVisibility(View.GONE); 
		                                                        
		                                    mLlHeader.setVisibility(View.VISIBLE);
		                                    mBtnAddTrack.setVisibility(View.GONE);
		                                    tvBuy.setVisibility(View.VISIBLE);
                        
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    mMyAlbumAdapter.notifyDataSetChanged();
                                                }
                                            });
                        
		                                    ArrayList<CommonStructure.IPaidItemInfo> tempPaidItemInfo = new ArrayList<CommonStructure.IPaidItemInfo>();
		                                    tempPaidItemInfo.addAll(tmp);
                        
		                                    tvTotalPrice.setVisibility(View.VISIBLE);
                                                                                    
		                                    // Find the first priced track; a leading digit means the currency symbol follows the amount
		                                    boolean bCurPrice = false;
		                                    // i is declared outside the loop because, after the
		                                    // break, it still indexes the first track with a
		                                    // non-empty price. That track's price text supplies
		                                    // the currency symbol for the total.
		                                    int i;
		                                    for (i=0; i<mMyPlaylistTracks.size(); i++)
		                                    {
		                                        if (mMyPlaylistTracks.get(i).price != null && !mMyPlaylistTracks.get(i).price.isEmpty()) 
		                                        {
		                                        	String strCurPrice = String.valueOf(mMyPlaylistTracks.get(i).price.charAt(0));
		                                            // Compares the first character, as text, with each
		                                            // digit 0 to 9. Example: price '0.99€' starts with
		                                            // '0', so bCurPosition becomes true; '$0.99' matches
		                                            // no digit and bCurPosition stays false.
		                                            for (int j = 0; j < 10; j++)
		                                            {
		                                            	if(strCurPrice.equals(String.valueOf(j)))
		                                            	{                       
		                                            		bCurPosition = true;
		                                            		break;
		                                            	}
		                                            }
		                                            bCurPrice = true;
		                                            break;
		                                        }
		                                    }
		                      
		                                    if (bCurPrice)
		                                    {
		                                        // The total adds up priceRrp rather than price, over
		                                        // every track in the list. A single track whose file
		                                        // is missing locally is enough to allow buying.
		                                        for (int index=0; index<mMyPlaylistTracks.size(); index++)
		                                        {
		                                        	fSumPrice += Utils.convertFormattedPriceToValue(mMyPlaylistTracks.get(index).priceRrp);
		                                        	
		                                        	// Buying is possible only if some track is not downloaded yet.
		                                       		if(!Utils.isExistFile(Long.toString(mMyPlaylistTracks.get(index).audioId), mMyPlaylistTracks.get(index).title, mMyPlaylistTracks.get(index).album, mMyPlaylistTracks.get(index).artist))
		                                       		{                       
		                                       			bIsBuy = true;
		                                       		}
		                                        }
		                        
		                          	            // Formats with two decimals in the default locale.
		                          	            // Example: priceRrp values that convert to 0.99 and
		                          	            // 1.29 give fSumPrice 2.28 and mTotalPrice '2.28'.
		                          	            mTotalPrice = new Formatter().format("%.2f", fSumPrice).toString();

		                                        // A total of zero or below counts as no price. The
		                                        // label falls back to price-ready and buying stays
		                                        // disabled.
		                                        if (fSumPrice > 0)
		                                        {
		                                            // If the symbol follows the amount, the last
		                                            // character of the first priced track's price is
		                                            // appended; otherwise its first character is put in
		                                            // front. Example: with total '2.28', a first price
		                                            // of '€0.99' gives '€2.28' and '0.99€' gives
		                                            // '2.28€'.
		                                            if (bCurPosition)
		                                            {
		                                            	tvTotalPrice.setText(mTotalPrice + mMyPlaylistTracks.get(i).price.charAt(mMyPlaylistTracks.get(i).price.length()-1));
		                                            }
		                                            else
		                                            {
		                                                tvTotalPrice.setText(mMyPlaylistTracks.get(i).price.charAt(0) + mTotalPrice);
		                                            }
                                                	
		                                            if (bIsBuy)
		                                            {
		                                                tvBuy.setEnabled(true);
		                                            }
		                                        }
		                                        else
		                                        {
		                                        	// No price
		                                        	tvTotalPrice.setText(context.getText(R.string.price_ready));
		                                        	tvBuy.setEnabled(false);
		                                        }
		                                        
		                                        tvTotalPrice.setVisibility(View.VISIBLE);
		                                    }
		                                    else
		                                    {
		                                        // No track has a price.
		                                    	tvTotalPrice.setText(context.getText(R.string.NotAvailable));
		                                    	tvBuy.setEnabled(false);
		                                    }
                        
		                                    // Marked done even when no track had a price, so
		                                    // getPlaylistTrack skips its own price request on
		                                    // later resumes.
		                                    MyMusic.setbFinishedMyAlbumPrice(true);                                    
                        
		                                    ArrayList<CommonStructure.IWebImage> tempWebImage = new ArrayList<CommonStructure.IWebImage>();
		                                    tempWebImage.addAll(tmp);
		                                    
		                                    // Album art is requested for every track. The
		                                    // image-updated action then redraws the rows, and
		                                    // getView looks each image up in the WebImage cache.
		                                    mRequestIdTrackImage = mContentProviderHelper.requestImage(tempWebImage);                                                                    
		                                }
		                            }                            
								}
							} else if (mContentProviderHelper.checkReqestId( reqMessage, mRequestIdAlbumList)){
                                Bundle data = new Bundle();

								data.putLong("playlist_id", mMyPlaylist.id);

                                mMyPlaylistTracks.clear();                                
                                mRequestIdGetPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_GET_PLAYLIST, data);
							} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRemoveTrack)) {
								Bundle data = new Bundle();
	                            data.putLong("playlist_id", mMyPlaylist.id);

                                mMyPlaylistTracks.clear();
								mRequestIdGetPlaylist = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_GET_PLAYLIST, data);					

								// The current playList and the changed playList are the same
                				if(mMusicPlayHelper.checkCurrentPlayList(MusicPlayHelper.PLAYLIST_MY_ALBUM, mMyPlaylist.id)){
                					mMusicPlayHelper.removeTrack(mPosition);
                				}
                				
                				// Current list is empty, reset playTrack 
                                if(mMusicPlayHelper.getTrackList().size() <= 0) {
                                	mMusicPlayHelper.resetPlayTrack();
                                }
                                
                                Intent i = new Intent("com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
                                sendBroadcast(i);                              
                			}
                        }
                    } else if ( action.equals( "com.samsung.music.PLAYER" ) ) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mMyAlbumAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if ( action.equals( "com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED" ) ) {
                    	runOnUiThread(new Runnable() {
                    		public void run() {
                    			mMyAlbumAdapter.notifyDataSetChanged();
                    		}
                    	});
                    } else if (action.equals("menu_item_run_selected")) {
                		int currentActivity = intent.getIntExtra("menu_item_activity_index", -1);
                		int item = intent.getIntExtra("menu_item_selected", -1);
                		musicHubOnOptionsItemSelected(currentActivity, item);                    	
                    }
    			} // null != action
    		} // null != intent

		} // onReceive( Context context, Intent intent )

    }; // BroadcastReceiver mContentReceiver = new BroadcastReceiver()


    // Reload the layout when the locale changes
    private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a locale change the layout is inflated again so its texts follow the new
            // language. setViews then rebinds every view field and builds a new adapter over the
            // same track list.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
                
                setContentView(R.layout.my_album_list);
                setViews();
            	
            }
        }
    };
    
    
    /**
     * Adapter over the activity's own track list. Each row's cart and delete icons carry the row
     * position in their tags for the activity's click listeners.
     */
    public class MyAlbumAdapter extends BaseAdapter {
        private LayoutInflater mInflater;        
        private ArrayList<DBController.MyPlaylistTrack> mTracks;

        public MyAlbumAdapter(Context context, ArrayList<DBController.MyPlaylistTrack> tracks) {
            mInflater = LayoutInflater.from(context);           
            mTracks = tracks;
        }

        /**
         * The row position doubles as the id, so ids shift when a track is removed.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * A null list counts as zero rows and is logged instead of throwing.
         */
        public int getCount() {
            int count = 0;
            if(mTracks != null) {
                count = mTracks.size();                    
            } else {
                if (SLog.enabled) SLog.i("MyMusic#MyAlbum#MyAlbumAdapter.getCount() - mTracks is null");
            }                
            return count;
        }

        public DBController.MyPlaylistTrack getItem(int position) {
            return mTracks.get(position);
        }

        /**
         * Holds the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView ivBasket;
            ImageView ivAlbumArt;
            TextView tvTitle;
            TextView tvSubTitle;
            ImageView ivPlayingEq;
            TextView tvPrice;
            ImageView ivDeleteAlbum;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            
            // A new row is inflated only when none can be recycled. Listeners are set once here,
            // because they read the row index from the tag that is rewritten further down on every
            // call.
            if (convertView == null) {	            	
                convertView = mInflater.inflate(R.layout.track_list, null);
                holder = new ViewHolder();

                holder.ivAlbumArt = (ImageView) convertView.findViewById(R.id.track_albumcover);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.track_line1);
                holder.tvSubTitle = (TextView) convertView.findViewById(R.id.track_line2);
                holder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.track_price);
                holder.tvPrice.setVisibility(View.VISIBLE);
                
                holder.ivBasket = (ImageView) convertView.findViewById(R.id.track_cart);
                holder.ivBasket.setVisibility(View.VISIBLE);
                holder.ivBasket.setOnClickListener(mAddCartClickListener);
                
                holder.ivDeleteAlbum = (ImageView) convertView.findViewById(R.id.track_delete);
                
                holder.ivDeleteAlbum.setVisibility(View.VISIBLE);
                holder.ivDeleteAlbum.setOnClickListener(mDeleteTrackClickListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // hostType 1 hides price and cart. Further down, the same hiding happens for any
            // hostType other than 0, so only hostType 0 rows ever show price and cart.
            if(mTracks.get(position).hostType == 1) {
            	holder.tvPrice.setVisibility(View.GONE);
            	holder.ivBasket.setVisibility(View.GONE);
            } else {
            	holder.tvPrice.setVisibility(View.VISIBLE);
            	holder.ivBasket.setVisibility(View.VISIBLE);
            }
            
            DBController.MyPlaylistTrack track = mTracks.get(position);

            // After the first cache hit the drawable is stored on the track object, and later
            // calls reuse it. Without a cached image the default small album art is shown until an
            // image-updated broadcast redraws the row.
            if (track.image != null && track.hasAlbumArt)
		  	{
                holder.ivAlbumArt.setBackgroundDrawable(track.image);
            }
            else
            {
                Drawable d = WebImage.getInstance().getCachedwebImage(track.albumArt);
                if (d != null) 
                {
                    track.image = d;
                    track.hasAlbumArt = true;
                    holder.ivAlbumArt.setBackgroundDrawable(d);
                }
                else
                {
                    holder.ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
                }
            }
                
            holder.tvTitle.setText(track.title);
            holder.tvSubTitle.setText(track.artist + " / " + track.album);
            
            if(track.hostType == 0) {
            	holder.tvPrice.setVisibility(View.VISIBLE);               
            	if (track.price != null) { // price is null then show the "price ready" text
            		// There are three price states: null means no answer yet, an empty string
            		// means no price exists, and any other text is shown as it is.
            		if (track.price.equals("")) {
            			holder.tvPrice.setText(mContext.getText(R.string.NotAvailable));	
            		} else {
            			holder.tvPrice.setText(track.price);	
            		}
            	} else {            		
            		holder.tvPrice.setText(mContext.getText(R.string.price_ready));
            	}
                
            	holder.ivBasket.setVisibility(View.VISIBLE);
            	// The cart is disabled when the track is already in the basket or when its
            	// priceRrp is an empty string. A null priceRrp still leaves it enabled.
            	if(MusicHub.isBasketCheck(Long.toString(track.albumId), Long.toString(track.audioId), track.title, track.album, track.artist)) {
                    // already added to basket
                    holder.ivBasket.setEnabled(false);
                } else {
                    if (null != track.priceRrp && track.priceRrp.equals("")) {
                    	holder.ivBasket.setEnabled(false);
                    } else {
                        holder.ivBasket.setEnabled(true);
                    }
            	}
            	// The tag is rewritten on every call because a recycled row may have shown a
            	// different position before.
            	holder.ivBasket.setTag(position);
            } else {
            	holder.tvPrice.setVisibility(View.GONE);
            	holder.ivBasket.setVisibility(View.GONE);
            }
            
            holder.ivDeleteAlbum.setTag(position);            
                                        
            // The equalizer drawable comes from the row layout and is cast to AnimationDrawable.
            // Its animation is stopped or started to match the player state.
            final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq.getDrawable();

                        
            if (mMusicPlayHelper.isPlayingTrack(Long.toString(track.audioId))) {
                holder.ivPlayingEq.setVisibility(View.VISIBLE);
                
                int playerState = mMusicPlayHelper.getPlayerState();         
                        
                // Stop, pause and buffering freeze the animation, while play and restart start it.
                // Any other state leaves the animation as it is.
                switch (playerState) {
                case MusicPlayHelper.PLAYER_STOP:
                case MusicPlayHelper.PLAYER_PAUSE:
                case MusicPlayHelper.PLAYER_BUFFERING:
                	if (aniPlatingEq != null) {
                		if(aniPlatingEq.isRunning()) {
                			aniPlatingEq.stop();	
                		}
                	}
                	break;
                case MusicPlayHelper.PLAYER_PLAY:
                case MusicPlayHelper.PLAYER_RESTART:
				 	if(!aniPlatingEq.isRunning()) {
                		// The start is posted to the view's message queue rather than called at
                		// once, so it runs after the current getView and layout pass.
                		holder.ivPlayingEq.post(new Runnable() {
                			public void run() {
                				aniPlatingEq.start();
                			}

                		});
                		
                	}
				  	break;
                }
                
            	// Only the playing row's title and subtitle are selected, so only that row's texts
            	// scroll when the layout sets them to marquee.
            	holder.tvTitle.setSelected(true);
            	holder.tvSubTitle.setSelected(true);
            } else {
                // Rows that are not playing stop any running animation and hide the icon. This
                // matters for recycled rows that showed the playing track before.
                if (aniPlatingEq != null) {
                	if(aniPlatingEq.isRunning()) {
                		aniPlatingEq.stop();	
                	}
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
     * Also disables the options menu through MusicHub while loading, and hideLoading enables it
     * again. Either view may be null and is then skipped.
     */
    private void showLoading(View loading, View layout) {
    	MusicHub.setbEnableOption(false);
		if(loading != null) {
	    	loading.setVisibility(View.VISIBLE);
		}

		if(layout != null) {
	    	// INVISIBLE keeps the list's space in the layout while the loading panel shows.
	    	layout.setVisibility(View.INVISIBLE);
		}
    }

    private void hideLoading(View loading, View layout) {
    	MusicHub.setbEnableOption(true);
		if(loading != null) {
	    	loading.setVisibility(View.GONE);
		}

		if(layout != null) {
	    	layout.setVisibility(View.VISIBLE);
		}
    }
        
    /**
     * Must be called before this screen starts. It stores the playlist and its list index in
     * static fields that every instance reads.
     */
    public static void setPlaylistId(DBController.MyPlaylist myPlaylist, int currentPosition) {
        mMyPlaylist = myPlaylist;
        mCurrentSelectedPosition = currentPosition;
    }

    
    /**Add track to basket.*/
    private View.OnClickListener mAddCartClickListener = new View.OnClickListener(){
		// Only one basket request may run at a time: while MusicHub holds a progress handle, the
		// tap is ignored. The new handle is stored together with the request id, and cancelling it
		// goes to mHandlerResultCancelPopup.
		@Override
        public void onClick(View v) {	    		
            if(MusicHub.getProgressHandle() == null) {
            	// The tag set in getView is the row position. Example: tapping the cart in the
            	// third row reads tag 2 and sends that track's album and track ids.
            	int position = Integer.valueOf(v.getTag().toString());

        		Bundle data = new Bundle();                
                
                String albumId = Long.toString(mMyPlaylistTracks.get(position).albumId);
                String trackId = Long.toString(mMyPlaylistTracks.get(position).audioId);

                data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);            
                data.putString("album_id", albumId);
                data.putString("track_id", trackId);
                mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);           
                
                // The request id, cast to int, is passed along with the cancel handler. That
                // handler cancels the message whose id arrives in msg.what.
                MusicHub.setProgressHandle(ProgressDialogHelper.show(MyMusic.mMyMusicContext, "", getText(R.string.adding_to_basket), 
                                                                     true, mHandlerResultCancelPopup, (int)mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
            }
        }
    };

    
    /**Delete track on MyAlbum.*/
    private View.OnClickListener mDeleteTrackClickListener = new View.OnClickListener(){
        // Ignored while an earlier removal still shows its dialog. The track that is currently
        // playing cannot be removed; tapping it only shows a toast.
        @Override
        public void onClick(View v) {
            if (mDeleteDialog == null) {
            	mPosition = Integer.valueOf(v.getTag().toString());

            	if(mMusicPlayHelper.isPlayingTrack(Long.toString(mMyPlaylistTracks.get(mPosition).audioId))) {
            	    AlertDialogHelper.showToast(mContext, getText(R.string.unable_to_remove), Toast.LENGTH_SHORT);
                } else {
                    ArrayList<String> localTracks = new ArrayList<String>();
                    ArrayList<String> remoteTracks = new ArrayList<String>();
                    
                    Bundle data = new Bundle();            
    
                    // The id goes into the local or the remote list according to hostType, so
                    // exactly one of the two lists holds one entry.
                    if(mMyPlaylistTracks.get(mPosition).hostType == 1) {
                        localTracks.add(Long.toString(mMyPlaylistTracks.get(mPosition).audioId));
                    } else {
                    	remoteTracks.add(Long.toString(mMyPlaylistTracks.get(mPosition).audioId));
                    }
                        
                    data.putLong("playlist_id", mMyPlaylist.id);
                    data.putStringArrayList("track_local", localTracks);
                    data.putStringArrayList("track_remote", remoteTracks);
                    mRequestIdRemoveTrack = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_ALBUM_REMOVE_TRACKS, data);
                    // The removing dialog stays up until the reload triggered by the remove
                    // response, where it is dismissed together with the removed toast.
                    mDeleteDialog = ProgressDialogHelper.show(MyMusic.mMyMusicContext, "", getText(R.string.removing), true);
                }
            }
        }
    };

    /**Start AddTrack screen.*/
    private View.OnClickListener mAddTrackClickListener = new View.OnClickListener(){
        // Opens AddTrack with this playlist's id. On return, onResume shows the adding dialog
        // while MyMusic.bIsAddTracks is set.
        public void onClick(View v) {
            Intent intent = new Intent(MyAlbum.this, AddTrack.class);
            intent.putExtra("myAlbumId", mMyPlaylist.id);
            startActivity(intent);
        }
    };

    
    /**Play the selected track.*/
    private AdapterView.OnItemClickListener mTrackClickListener = new AdapterView.OnItemClickListener(){
        // Playback is requested by broadcast, carrying the track, the playlist type and id, and
        // the row index of the tapped track.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            DBController.MyPlaylistTrack track = mMyPlaylistTracks.get(position);
            
            Intent addPlayList = new Intent("com.samsung.music.ACTION_PLAYER_ADD");            
            addPlayList.putExtra("mini_player_add_track", track);            
            addPlayList.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_MY_ALBUM);
            addPlayList.putExtra("playlist_id", mMyPlaylist.id);
            addPlayList.putExtra("playlist_index", position);
            sendBroadcast(addPlayList);         
        }
    };

    /**
     * Runs when the basket progress dialog is cancelled. It drops the shared progress handle,
     * clears MusicHub's basket-list flag, cancels the pending request by the id in msg.what, and
     * asks for the basket items again using the basket id stored in the database.
     */
    @SuppressLint("HandlerLeak")
	public final Handler mHandlerResultCancelPopup = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
        	if(MusicHub.getProgressHandle() != null) {
                MusicHub.getProgressHandle().dismiss();                
                MusicHub.setProgressHandle(null, 0L);
            } 
        	
        	MusicHub.getInstance().mIsGetBasketList = false;
        	mContentProviderHelper.cancelMessage(msg.what);
        	
        	String sBasketId = mDBController.queryBasketId();     
        	Bundle data = new Bundle();

        	data.putString("basket_id", sBasketId);
        	
        	MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
         }
    };
            
    
    /**
     * Called when a menu item command is broadcast
     * 
     * @param currentScreen current screen
     * @param index an index of menu
     */
    private void musicHubOnOptionsItemSelected(int currentScreen, int index) {
		// Acts only when the broadcast names this screen. The remove, delete and reorder screens
		// get the list position from setPlaylistId, while adding and renaming get the playlist id
		// and, for renaming, its name.
		if(currentScreen == NavigationManager.SCREEN_MYALBUM) {
			switch (index) {
				case R.id.menu_add_track:
					Intent intent = new Intent(MyAlbum.this, AddTrack.class);
					intent.putExtra("myAlbumId", mMyPlaylist.id);
					startActivity(intent);
					break;
				case R.id.menu_remove_track:
					Intent intent_remove = new Intent(MyAlbum.this,RemoveTracks.class);
					intent_remove.putExtra("myAlbumSelectedPosition", mCurrentSelectedPosition);
					startActivity(intent_remove);
					break;
                case R.id.menu_delete_list:
                    Intent intentDeleteList = new Intent(this, DeleteList.class);
                    intentDeleteList.putExtra("myAlbumSelectedPosition", mCurrentSelectedPosition);
                    startActivity(intentDeleteList);
                    break;
				case R.id.menu_edit_title:
					Intent intentEditTitle = new Intent(MyAlbum.this, EditTitle.class);
					intentEditTitle.putExtra("myAlbumId", mMyPlaylist.id);
					intentEditTitle.putExtra("myAlbumName", mMyPlaylist.name);
					startActivity(intentEditTitle);
					break;
				case R.id.menu_change_order:					
					Intent intentChangeOrder = new Intent(MyAlbum.this, ChangeOrder.class);
					intentChangeOrder.putExtra("myAlbumSelectedPosition", mCurrentSelectedPosition);
					startActivity(intentChangeOrder);					
					break;
			}
		}
	}


    private void handleError(int errCode, String errMsg)
    {
        // Only the first error after a resume is shown, because mPause is set right away; it is
        // also already true after onPause.
        if(!mPause) {
            mPause = true;
            if (SLog.enabled) SLog.i("Error Toast Display MyAlbum errCode = " + errCode);
            
            // Remove PurchaseDialog loading
            if (null != mBuyNowPurchaseDialog) {
                mBuyNowPurchaseDialog.dismiss();
                mBuyNowPurchaseDialog = null;
            } 

            // A server message takes priority. Without one, three known codes map to network
            // texts, and any other code shows nothing but still redraws the rows and hides
            // loading.
            if(null == errMsg)
            {
                switch (errCode)
                {
                case ErrorCode.ERROR_UNKNOWN:
                    AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.ERROR_NETWORK:
                    AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
                    break;
                case ErrorCode.ERROR_INVALID_REQUEST:
                    AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
                    break;                
                }
            } else {
                AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);
            }
            
            // Remove PurchaseDialog loading
            if (null != mBuyNowPurchaseDialog) {
                mBuyNowPurchaseDialog.dismiss();
                mBuyNowPurchaseDialog = null;
            } 
            
            runOnUiThread(new Runnable() {
                public void run() {
                    mMyAlbumAdapter.notifyDataSetChanged();
                }
            });                

            // Shows the list again and re-enables the options menu even when the load failed, so
            // the screen does not stay on the loading panel.
            hideLoading(mRlShowLoading, mLlShow);
        }
    }    
    
    /************************************/
    /** Start Buy Now                   */
    /************************************/
    
    private String getQuantity() {
    	// Counts the remote tracks (hostType 0) whose file is not found locally. Example: 3 such
    	// tracks give '3' plus the plural text, 1 gives '1' plus the singular, and 0 also uses the
    	// singular.
    	int trackCount = 0;
    	
        for(int i = 0; i < mMyPlaylistTracks.size(); i++) {
        	if(mMyPlaylistTracks.get(i).hostType == 0 && !Utils.isExistFile(Long.toString(mMyPlaylistTracks.get(i).albumId), mMyPlaylistTracks.get(i).title, mMyPlaylistTracks.get(i).album, mMyPlaylistTracks.get(i).artist)) {
        		trackCount++;
        	}
        }
        
        // Add total string to pay as to track count
    	String track_str = "";
    	if(trackCount > 1) {
        	track_str = (String) getText(R.string.tracks);
        } else {
        	track_str = (String) getText(R.string.track);
        }
        return (trackCount + " " + track_str);
    }

	// Buy the tracks of the album
	private View.OnClickListener ClickListenerPayWithCard = new View.OnClickListener() {
		// bBuyClickCheck is set before any dialog opens, so a second tap is ignored. A signed-out
		// user goes to SignIn instead, after the flag is cleared and MyPage.mPause is set to
		// false.
		@Override
		public void onClick(View v) {
			
			if (bBuyClickCheck == true)
                return;
            bBuyClickCheck = true;

            if (MusicHub.bIsLogIn)
            	confirmPayWithCard();
            else {
            	//Start SignInActivity
            	MyPage.mPause = false;
            	bBuyClickCheck = false;
            	Intent intent = new Intent(mContext, SignIn.class);
            	startActivity(intent);
            }
		}
	};
	
    /**
     *  Confirm Buy Now
     */
    private void confirmPayWithCard(){
        // Dialogs are built on MyMusic.mMyMusicContext rather than on this activity.
        final Context context = MyMusic.mMyMusicContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        String quantity = getQuantity();
        builder.setMessage(getText(R.string.buy_now) + "\n" + quantity);

        builder.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int which) {
                // A single track whose release date fails Utils.compareDate turns the whole
                // purchase into a pre-order. This adds one more confirmation before the card
                // check.
                bBuyClickCheck = false;
                
                boolean isPreOrder = false;
                
        		for(DBController.MyPlaylistTrack playlistItem:mMyPlaylistTracks)
                {
        			// Check whether it is pre-order
                    if (!Utils.compareDate(playlistItem.releaseDate))
                    {
                        isPreOrder = true;
                        break;
                    }
        		}
        			
    			if (isPreOrder)
                {
                    confirmPreOrder();
                }
                else 
                {
                    // Check registered payment card info
                    if(isAvailableCreditCard())
                    {
                        // Payment with registered card info
                        confirmPayWithAvailableCard();
                    }
                    else
                    {
                        // Register card
                        registerCard();
                    }
                }
                	
            }
        });
        
        builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener(){
        	public void onClick(DialogInterface dialog, int which) {
        	    bBuyClickCheck = false;	
        	}
        });
        
        AlertDialogHelper dialog = AlertDialogHelper.createDialog(context, builder);  
    	dialog.setTitle(getText(R.string.alert_attention));
    	dialog.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
    	// Back dismisses the dialog without any button callback, so the buy guard is released
    	// here. Returning false lets the dialog handle Back as usual.
    	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { 
    		@Override
    		public boolean onKey(DialogInterface progressDialog, int keyCode, KeyEvent event) {
    		    if(keyCode ==  KeyEvent.KEYCODE_BACK)
    		         bBuyClickCheck = false;
    		    return false; 
    		 }
    	});
        dialog.show();
    }

    /**
     Check whether a payment card is registered
     @return  
     - True : available credit card
     - False : no card
     */
    private boolean isAvailableCreditCard() {
        // Relies on the card list loaded by the card request in onResume. If that request has not
        // returned, the list may still be empty and the user is asked to register a card.
        int countCard = 0;
        
        countCard = MusicHub.mPaymentCardInfo.size();
                    
        if(countCard > 0) return true;
        else return false;
    }

    /**
     Ask the user to register a credit card
     */
    private void registerCard(){
        // OK opens AddCard from MyMusic's context, and cancel does nothing.
        Context context = MyMusic.mMyMusicContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getText(R.string.no_registered_card));

        builder.setPositiveButton(context.getText(R.string.ok), new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent(MyMusic.mMyMusicContext, AddCard.class);                
                  MyMusic.mMyMusicContext.startActivity(intent);
             }
        });
        builder.setNegativeButton(MyMusic.mMyMusicContext.getText(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialogHelper dialog = AlertDialogHelper.createDialog(context, builder);
    	dialog.setTitle(context.getText(R.string.alert_attention));
    	dialog.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
        dialog.show();
    }
    
    /**
     * Confirm Pre-order
     * 
     */
    private void confirmPreOrder() {
        // Continue leads to the same card check as the plain buy path.
        Context context = MyMusic.mMyMusicContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setMessage(getText(R.string.pre_order_script));
        builder.setPositiveButton(getText(R.string.continue_text), new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int which) {
                 // Check registered payment card info
                 if(isAvailableCreditCard())
                 {
                     // Payment with registered card info
                     confirmPayWithAvailableCard();
                 }
                 else
                 {
                     // Register card
                     registerCard();
                 }
             }
        });

        builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        AlertDialogHelper dialog = AlertDialogHelper.createDialog(context, builder);
    	dialog.setTitle(getText(R.string.alert_attention));
    	dialog.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
        dialog.show(); 
    }
    
    /**
    * Payment selected by registered payment card info
    */
    private void confirmPayWithAvailableCard() {
        String strCreditNumber = null;
        
        Context context = MyMusic.mMyMusicContext;            
        // Takes the last four digits of the first card whose isDefault text equals "true"; the
        // message shows the rest of the number as masked digits.
        Iterator<PaymentInfo.CardInfo> it = MusicHub.mPaymentCardInfo.iterator();
        
        while (it.hasNext()) {
            PaymentInfo.CardInfo mCardInfo = it.next();
            
            if (mCardInfo.isDefault.equals("true")) {
            	strCreditNumber = mCardInfo.last4Digits;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getText(R.string.pay_with_default_card) + " XXXX-XXXX-XXXX-" + strCreditNumber);

        builder.setPositiveButton(context.getText(R.string.ok), new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int which) {

                // The null check on the purchasing dialog allows one buy-now request at a time.
                // The dialog is cleared when the response arrives or in handleError.
                if(mBuyNowPurchaseDialog == null) {
                	int curSize = mMyPlaylistTracks.size();
                    Bundle data = new Bundle(); 
                    ArrayList<String> albumIds = new ArrayList<String>();
                    ArrayList<String> trackIds = new ArrayList<String>();
                    ArrayList<String> priceRrps = new ArrayList<String>();
                    
                    String basketId = MusicHub.mBasketListInfo.mBasketID;

                    data.putString("basket_id", basketId);
                    
                    // Sends only remote tracks that are not found locally, with album id, track id
                    // and priceRrp at the same index in three parallel lists. Example: tracks A
                    // (remote, missing), B (local) and C (remote, missing) give two entries in
                    // each list, A then C.
                    for(int i=0; i<curSize; i++) {
	                	if(mMyPlaylistTracks.get(i).hostType == 0 && !Utils.isExistFile(Long.toString(mMyPlaylistTracks.get(i).albumId), mMyPlaylistTracks.get(i).title, mMyPlaylistTracks.get(i).album, mMyPlaylistTracks.get(i).artist)) {
                            albumIds.add(Long.toString(mMyPlaylistTracks.get(i).albumId));
                            trackIds.add(Long.toString(mMyPlaylistTracks.get(i).audioId));
                            priceRrps.add(mMyPlaylistTracks.get(i).priceRrp);
	                	}
                    }
                    
                    data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
                    data.putStringArrayList("album_id", albumIds);
                    data.putStringArrayList("track_id", trackIds);
                    data.putStringArrayList("price_rrp", priceRrps);
                    
                    // The result comes back through the receiver's buy-now branch, which dismisses
                    // the purchasing dialog and picks the follow-up.
                    mRequestIdBuyNow = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BUY_NOW_LIST, data);

                    // loading
                    mBuyNowPurchaseDialog = ProgressDialogHelper.show(MyMusic.mMyMusicContext, "", getText(R.string.pusrchasing), true);
                }
             }
        });
        
        builder.setNegativeButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        AlertDialogHelper dialog = AlertDialogHelper.createDialog(context, builder);
    	dialog.setTitle(context.getText(R.string.alert_attention));
    	dialog.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
        dialog.show(); 
    }
    
    // Confirm Buy now 
    public void buyNow() {
        // Runs the same card check as confirmPayWithCard, but without the track count, the
        // pre-order check or the double-tap guard.
        Context context = MyMusic.mMyMusicContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getText(R.string.buy_now));
        
        builder.setPositiveButton(context.getText(R.string.ok), new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int which) {
                 // Check registered payment card info
                 if(isAvailableCreditCard())
                 {
                     // Payment with registered card info
                     confirmPayWithAvailableCard();
                 }
                 else
                 {
                     // Register card
                     registerCard();
                 }        
             }
        });

        builder.setNegativeButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialogHelper dialog = AlertDialogHelper.createDialog(context, builder);
    	dialog.setTitle(context.getText(R.string.alert_attention));
    	dialog.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
        dialog.show();
    }
    
    
    /**
     * Download track
     * 
     */
    public void createAlertDialogDownload() {
        // Both buttons switch the action bar to tab index 3 and broadcast a tab selection with
        // item 1. Only OK first sends the download request.
        Context context = MyMusic.mMyMusicContext;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getText(R.string.download_now));
        
        builder.setPositiveButton(context.getText(R.string.ok), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                // Collects the audio ids of the remote tracks whose file is not found locally.
                ArrayList<String> arrayListTracksId = new ArrayList<String>();
                arrayListTracksId.clear();
                
                for (int i = 0; i < mMyPlaylistTracks.size(); i++) {
                    if(mMyPlaylistTracks.get(i).hostType == 0 && !Utils.isExistFile(Long.toString(mMyPlaylistTracks.get(i).audioId), mMyPlaylistTracks.get(i).title, mMyPlaylistTracks.get(i).album, mMyPlaylistTracks.get(i).artist)) {
                        arrayListTracksId.add(Long.toString(mMyPlaylistTracks.get(i).audioId));
                    }
                }

            	Bundle data = new Bundle();
                data.putStringArrayList("basket_purchase_dw", arrayListTracksId);

                mRequestIdBasketDownload = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BUY_NOW_DOWNLOAD, data);
                MusicHub.setbFinishedPurchaseList(false);
                // Runs after the download request is sent and the purchase list's finished flag in
                // MusicHub is cleared. Cancel makes the same tab switch without either step.
                MusicHub.getInstance().mActionBar.selectTab(MusicHub.getInstance().mActionBarTab[3]);
                Intent intent = new Intent("tab_item_run_selected");
                intent.putExtra("tab_item_activity_index", 3);
                intent.putExtra("tab_item_selected", 1);
                sendBroadcast(intent); 
            }
        });

        builder.setNegativeButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                MusicHub.getInstance().mActionBar.selectTab(MusicHub.getInstance().mActionBarTab[3]);
                Intent intent = new Intent("tab_item_run_selected");
                intent.putExtra("tab_item_activity_index", 3);
                intent.putExtra("tab_item_selected", 1);
                sendBroadcast(intent); 
            }
        });

        AlertDialogHelper dialog = AlertDialogHelper.createDialog(context, builder);
    	dialog.setTitle(context.getText(R.string.alert_attention));
    	dialog.setIcon(R.drawable.tw_ic_dialog_alert_holo_dark);
        dialog.show();

    }
    
    /**
     * No registered payment card info
     */
    public void createAlertDialogNoCard() {
        // Shows a short toast on this activity, not a dialog.
        AlertDialogHelper.showToast(MyAlbum.this, getText(R.string.no_registered_card), Toast.LENGTH_SHORT);
    }
    
    /**
     * Payment card expired
     */
    public void createAlertDialogCardExpired() {
        // Shows a short toast on this activity, not a dialog.
        AlertDialogHelper.showToast(MyAlbum.this, getText(R.string.card_has_expired), Toast.LENGTH_SHORT);
    }
    
    /**
     * Failed to purchase payment
     */
    public void createAlertDialogFailedPurchasePayment() {
        // Uses AlertDialogHelper's shared card-failure alert on MyMusic's context, with no
        // listener.
        AlertDialogHelper.showFailCardAlertDialog(MyMusic.mMyMusicContext, null);
    }
    /**
     * Purchase failed
     */    
    public void createAlertDialogNetworkErrorPurchaseFailed() {

        AlertDialogHelper.showToast(MyAlbum.this, getText(R.string.purchase_failed), Toast.LENGTH_SHORT);
    }
           
    
    /************************************/
    /** End Buy Now                     */
    /************************************/

    public static long getmRequestIdAlbumList() {
		// Static, so the id outlives any single instance. The receiver reloads the playlist when a
		// response carries this id.
		return mRequestIdAlbumList;
	}
    /**
     * Stores a request id whose response makes the receiver clear the track list and request the
     * playlist again.
     */
    public static void setmRequestIdAlbumList(long requestIdAlbumList) {
		MyAlbum.mRequestIdAlbumList = requestIdAlbumList;
	}

}
