/*
 * Shows one artist's top tracks in a list, filled from asynchronous ContentProviderHelper requests
 * whose answers arrive as broadcasts. onResume registers the receivers and either sends the
 * top-track request or reuses the loaded list, depending on the static flag in Featured.
 * mContentReceiver matches each response to a stored request id, fills the shared
 * mArtistTopTracks, then asks for images and prices, which come back as further broadcasts. The
 * adapter draws rows from that same list, and row buttons carry their position as a view tag that
 * the click listeners use to index it. The back key, errors and locale changes clear the loaded
 * flags so the next resume fetches again.
 */
package com.samsung.music.screen.featured;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.IWebImage;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.screen.common.ItemLongClickListener;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class ArtistTopTrack extends Activity {	
	/**
	 * Backing list shared with the adapter, which holds this same instance; responses refill it in
	 * place with clear and addAll so the adapter stays bound to it.
	 */
	private ArrayList<TrackInfo> mArtistTopTracks = new ArrayList<TrackInfo>();
	private ArtistTopTracksAdapter mArtistTopTracksAdapter;
	private ListView mLvArtistTopTracks;
	private RelativeLayout mRlShowLoading;	
	/**
	 * Ids returned by sendMessage for each outgoing request; mContentReceiver and isOwnRequest
	 * compare incoming responses against them to decide which branch handles a broadcast.
	 */
	private long mRequestIdArtistTopTracks;	
	private long mRequestIdGetBasketItem;	
	private long mRequestIdAddAdapterBasketInfo;
	private long mRequestIdAddBasketInfo;
	private ContentProviderHelper mContentProviderHelper;
	private Context mContext;	
	/**
	 * Static, assigned in onCreate; mHandlerResultCancelPopup reads it to get the basket id.
	 */
	private static DBController mDBController;
	private String mArtistTitle = "";
	/**
	 * False from onResume to onPause. handleError also sets it, so only the first error after a
	 * resume shows a toast and goes back a screen.
	 */
	private boolean mPause = false;
	private static MusicPlayHelper mMusicPlayHelper;
	/**
	 * Set once a price broadcast reports req_finished; a later resume with data already loaded
	 * then skips the price request.
	 */
	private boolean bFinishedArtistTopTrackDetailPrice;
	
	/**
	 * Registered in onResume and removed in onPause, so it only gets player and menu broadcasts
	 * while the screen is in front; a player broadcast just redraws the rows to move the playing
	 * indicator.
	 */
	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.samsung.music.PLAYER")) {
						mArtistTopTracksAdapter.notifyDataSetChanged();
					} else if (intent.getAction()
						.equals("com.samsung.music.ACTION_PLAYER_SHOW")) {
						autoAdjustLayout();
					} else if (intent.getAction()
						.equals("com.samsung.music.ACTION_PLAYER_HIDE")) {
						autoAdjustLayout();
					} else if (action.equals("menu_item_run_selected")) {
						// Every extra defaults to -1, which matches no screen index and fails the
						// submenuItemOrder >= 0 check, so a broadcast missing extras does nothing.
						int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
						int itemId = intent.getIntExtra("menu_item_selected", -1);
						int submenuItemOrder = intent.getIntExtra("submenu_item_order", -1);
						musicHubOnOptionsItemSelected(currentScreen, itemId, submenuItemOrder);
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		SLog.printAppInfo(this);				
		
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		mDBController = DBController.getInstance(this);
		
		setContentView(R.layout.artist_top_track);

		mLvArtistTopTracks = (ListView) findViewById(R.id.lv_artist_top_tracks);
		// The adapter receives mArtistTopTracks itself, not a copy, so changes to that list appear
		// after notifyDataSetChanged.
		mArtistTopTracksAdapter = new ArtistTopTracksAdapter(this, 0, mArtistTopTracks);
		mLvArtistTopTracks.setAdapter(mArtistTopTracksAdapter);
		mLvArtistTopTracks.setOnItemClickListener(mTrackItemClickListener);
		mLvArtistTopTracks.setOnItemLongClickListener(new ItemLongClickListener(this));
		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_top_tracks_loading);
		
		// Clears the loaded flag so the first onResume always sends the top-track request.
		Featured.setbFinishedArtstTopTrack(false);
		bFinishedArtistTopTrackDetailPrice = false;
		
		// Registered here and removed in onDestroy, so locale changes are received even while the
		// activity is paused, unlike the receivers registered in onResume.
		IntentFilter systemReceiverFilter = new IntentFilter();		
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);		
		registerReceiver(mSystemReceiver, systemReceiverFilter);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
		
		unregisterReceiver(mSystemReceiver);		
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
		mPause = false;
		
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_ARTIST_TOP_TRACK);
		
		// set the Content Provider Receiver and Intent
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
		
		// Each registration here is matched by unregisterReceiver in onPause; without that pairing
		// the next resume would register twice or the pause would fail to unregister.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
		
		IntentFilter commonfilter = new IntentFilter();
		commonfilter.addAction("com.samsung.music.PLAYER");
		commonfilter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		commonfilter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		commonfilter.addAction("menu_item_run_selected");		
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonfilter);
		
		autoAdjustLayout();
		
		// When a progress dialog handle is set, the basket contents are requested again; the
		// response only redraws the list, so each row's basket button is re-evaluated through
		// MusicHub.isBasketCheck.
		if(MusicHub.getProgressHandle() != null)
		{
			Bundle data = new Bundle(); 
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}
		
		// First visit or reset flag: hide the list, read the artist from the navigation data and
		// request its tracks. Otherwise the held list is redrawn and only images, plus any
		// unfinished prices, are requested again.
		if (!Featured.isbFinishedArtstTopTrack())
		{
			bFinishedArtistTopTrackDetailPrice = false;
			
			showLoading(mRlShowLoading, mLvArtistTopTracks);
			
			// get the ArtistTopTrack "ID" data from NavigationManager
			Bundle b = NavigationManager.getCurrentScreenData();
			// Reads the screen data bundle, which holds req_artist_id and req_artist_title for
			// this artist.
			String artistId = b.getString("req_artist_id");
			mArtistTitle = b.getString("req_artist_title");

			// request the artist's top tracks
			Bundle data = new Bundle(); 
			data.putString("artist_id", artistId);
			mRequestIdArtistTopTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ARTIST_TOP_TRACK, data);
		}
		else
		{
			mArtistTopTracksAdapter.notifyDataSetChanged();
			
			ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
			imageData.addAll(mArtistTopTracks);
			mContentProviderHelper.requestImage(imageData);
			
			// Prices are requested again only if the earlier batch never reported req_finished.
			if(!bFinishedArtistTopTrackDetailPrice)
			{
				ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
				itemData.addAll(mArtistTopTracks);
				mContentProviderHelper.requestTrackPrice(itemData);
			}
		}
		
		TextView title = (TextView) findViewById(R.id.tv_artist_top_track);
		// artists_top_track is formatted with the artist title, or with the generic artist string
		// when the title is empty.
		if (mArtistTitle.equals("")) {
			title.setText(String.format(getResources().getString(R.string.artists_top_track), getResources().getString(R.string.artist)));
		}
		else {
			title.setText(String.format(getResources().getString(R.string.artists_top_track), mArtistTitle));
		}		
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;		
		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mCommonReceiver);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
    
	    autoAdjustLayout();
	};
	
	private void autoAdjustLayout() {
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
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {	
		return super.onContextItemSelected(menuItem);
	}
	
	/**
	 * Back on ACTION_UP returns true without reaching super, so default back handling does not
	 * run; the loaded flags are cleared and NavigationManager.prevScreen moves back instead. All
	 * other events go to super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bRet = true;
		
		if (event.getAction() == KeyEvent.ACTION_UP) {  
		    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		    	Featured.setbFinishedArtstTopTrack(false);
		    	bFinishedArtistTopTrackDetailPrice = false;
		    	
		    	NavigationManager.prevScreen();
		    }
		    else {
		    	bRet = super.dispatchKeyEvent(event);
		    }
		}	
		else {
			bRet = super.dispatchKeyEvent(event);
		}	
	
		return bRet;
	}
	
	/**
	 * Handles the add-to-album submenu only when the broadcast names this screen; every listed
	 * track is converted to a MyPlaylistTrack and passed on with the submenu order as the album
	 * choice.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId, int submenuItemOrder) {
		if (currentScreen == NavigationManager.SCREEN_ARTIST_TOP_TRACK) {			
			switch (itemId) {
				case R.id.submenu_add_to_my_album: {
					if (submenuItemOrder >= 0) {	
						ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
						
						for (int i=0; i<mArtistTopTracks.size(); i++) {	
							myPlaylistTracks.add(new DBController.MyPlaylistTrack(mArtistTopTracks.get(i)));
						}
						
						addToMyAlbum(submenuItemOrder, 0, myPlaylistTracks);
					}
					break;
				}
				default:
					break;
			}
		}
	}
	
	public class ArtistTopTracksAdapter extends ArrayAdapter<TrackInfo> {
		private LayoutInflater mInflater;
		private ArrayList<TrackInfo> mTracks;		
		
		public ArtistTopTracksAdapter(Context context, int id, ArrayList<TrackInfo> tracks) {			
			super(context, id, tracks);
			mInflater = LayoutInflater.from(context);
			mTracks = tracks;
		}
		
		/**
		 * Returns 0 instead of throwing when the list reference is null.
		 */
		@Override
		public int getCount() {
			int size = 0;
			if (mTracks != null) {
				size = mTracks.size();
			} else {
				if (SLog.enabled) SLog.i("Featured#ArtistTopTracksAdapter.getCount() - mTracks is null");
			}
			return size;
		}

		@Override
		public TrackInfo getItem(int position) {
			return mTracks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}
		
		public String getReleaseId(int position) {
			return mTracks.get(position).m_AlbumID;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Views are inflated and listeners attached only for a new row; recycled rows reuse
			// the holder, and the position tags are reset on every call so a recycled view points
			// at its new position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.track_list, null);
				holder = new ViewHolder();
				holder.ivAlbumArt = (ImageView) convertView.findViewById(R.id.track_albumcover);
				holder.ivAlbumInfo = (ImageView) convertView.findViewById(R.id.iv_thumnail_info);			
				holder.ivAlbumArt.setOnClickListener(mAlbumArtClickListener);
								
				holder.ivClickAlbumArt = (ImageView) convertView.findViewById(R.id.iv_clicked_albumcover);
				
				holder.tvTitle = (TextView) convertView.findViewById(R.id.track_line1);
				holder.tvSubTitle = (TextView) convertView.findViewById(R.id.track_line2);
				holder.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.track_price);
				holder.tvPrice.setVisibility(View.VISIBLE);
				holder.ivBasket = (ImageView) convertView.findViewById(R.id.track_cart);
				holder.ivBasket.setVisibility(View.VISIBLE);
				holder.ivBasket.setOnClickListener(mAddCartClickListener);
				holder.ivAddToAlbum = (ImageView) convertView.findViewById(R.id.track_add);
				holder.ivAddToAlbum.setVisibility(View.VISIBLE);
				holder.ivAddToAlbum.setOnClickListener(mAddAlbumClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TrackInfo track = mTracks.get(position);

			// A track without a drawable is looked up in the WebImage cache by URL; a hit is
			// stored on the track so later binds skip the lookup, and a miss shows the placeholder
			// art.
			if (track.m_Image == null) {
				Drawable drawable = WebImage.getInstance().getCachedwebImage(track.m_AlbumArtUrl);
				if (drawable != null) {
					track.m_Image = drawable;
					holder.ivAlbumArt.setBackgroundDrawable(track.m_Image);
				} else
					holder.ivAlbumArt.setBackgroundResource(R.drawable.musichub_album_art_small);
			} else {
				holder.ivAlbumArt.setBackgroundDrawable(track.m_Image);
			}

			holder.ivAlbumInfo.setVisibility(View.VISIBLE);
			// Read by mAlbumArtClickListener to find the track for this row.
			holder.ivAlbumArt.setTag(position);
			
			final ViewHolder holder1 = holder;
			
			// Shows the pressed overlay while the finger is down and hides it on up, cancel, or a
			// move outside the view (for a 100-pixel-wide view, x = 120 hides it). It returns
			// false, so the click listener still gets the tap.
			holder.ivAlbumArt.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{		
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						holder1.ivClickAlbumArt.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						holder1.ivClickAlbumArt.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_CANCEL:
						holder1.ivClickAlbumArt.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						
						if ( (x <= 0) || (x > v.getWidth()) || (y <= 0) || (y > v.getHeight()))
							holder1.ivClickAlbumArt.setVisibility(View.GONE);
						break;
					}
					
					return false;
				}
				
			});
			
			holder.tvTitle.setText(track.m_TrackTitle);
			holder.tvSubTitle.setText(track.m_Artist + " / " + track.m_AlbumTitle);
			// Three price states: null means not yet fetched and shows blank, an empty string
			// shows the not-available text, any other value is shown as is.
			if (track.m_Price != null) 
			{
				if (track.m_Price.equals("")) {
					holder.tvPrice.setText(getText(R.string.NotAvailable));
				}
				else {
					holder.tvPrice.setText(track.m_Price);
				}
			}
			else {
				holder.tvPrice.setText("");
			}
			
			// The basket button is disabled when the track is already in the basket or its price
			// is the empty not-available value; a null, unfetched price leaves it enabled.
			if ( MusicHub.isBasketCheck( track.m_AlbumID, track.m_TrackID, track.m_TrackTitle, track.m_AlbumTitle, track.m_Artist ) )
			{
				holder.ivBasket.setEnabled(false);
			}
			else 
			{
				if(track.m_Price != null)
				{
					if (track.m_Price.equals("")) { // Price Not Available
						holder.ivBasket.setEnabled(false);
					}
					else {
						holder.ivBasket.setEnabled(true);
					}
				}
				else {
					holder.ivBasket.setEnabled(true);
				}
			}
	        holder.ivBasket.setTag(position); 
	        holder.ivAddToAlbum.setTag(position); 
	        
			// Only the row of the playing track shows the equalizer animation: PLAY or RESTART
			// starts it, posted to the view so it starts after the current pass, while STOP, PAUSE
			// and BUFFERING stop it. Other rows stop and hide it, and only the playing row's text
			// views are selected.
			final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq.getDrawable();
			if (mMusicPlayHelper.isPlayingTrack(track.m_TrackID)) {
				holder.ivPlayingEq.setVisibility(View.VISIBLE);

				int state = mMusicPlayHelper.getPlayerState();
				switch (state) {
				case MusicPlayHelper.PLAYER_PLAY:
				case MusicPlayHelper.PLAYER_RESTART: {
					if (!aniPlatingEq.isRunning()) {
						holder.ivPlayingEq.post(new Runnable() {
							@Override
						    public void run() {
								aniPlatingEq.start();	
						    }
						});
					}
					break;
				}
				case MusicPlayHelper.PLAYER_STOP:
				case MusicPlayHelper.PLAYER_PAUSE:
				case MusicPlayHelper.PLAYER_BUFFERING:
					if (aniPlatingEq != null) {
						if (aniPlatingEq.isRunning())
							aniPlatingEq.stop();
					}
					break;
				}

				holder.tvTitle.setSelected(true);
				holder.tvSubTitle.setSelected(true);
			} else {
				if (aniPlatingEq != null) {
					if (aniPlatingEq.isRunning())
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
		
	    /**
	     * Caches the row's child views so a recycled row skips the findViewById calls.
	     */
	    class ViewHolder {
	    	ImageView ivAlbumArt;
	    	ImageView ivAlbumInfo;
	    	ImageView ivClickAlbumArt;
	    	TextView tvTitle;
	    	TextView tvSubTitle;
	    	ImageView ivPlayingEq;
	    	TextView tvPrice;
	    	ImageView ivBasket;
	    	ImageView ivAddToAlbum;
	    }
	}	
	

	/**
	 * With no server message, the error code picks a toast: unknown and invalid-request errors
	 * share the unstable-network text, and other codes show nothing. In every case the screen goes
	 * back and the loaded flags are cleared so a later visit fetches again.
	 */
	private void handleError(int errCode, String errMsg) {
		if (mPause == false) {
			mPause = true;

			if (SLog.enabled) SLog.i("Error Toast Display ArtistTopTrack errCode = " + errCode);

			if (errMsg == null) {
				switch (errCode) {
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
			} else {
				AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);
			}

			NavigationManager.prevScreen();
			Featured.setbFinishedArtstTopTrack(false);
			bFinishedArtistTopTrackDetailPrice = false;
		}		
	}
	
	/**
	 * True if the response belongs to any of this screen's stored request ids; error broadcasts
	 * for other screens' requests are ignored.
	 */
	private boolean isOwnRequest(RequestMessage reqMessageObj) {
		return mContentProviderHelper.checkReqestId(reqMessageObj, mRequestIdArtistTopTracks)
			|| mContentProviderHelper.checkReqestId(reqMessageObj, mRequestIdAddBasketInfo)
			|| mContentProviderHelper.checkReqestId(reqMessageObj, mRequestIdAddAdapterBasketInfo)
			|| mContentProviderHelper.checkReqestId(reqMessageObj, mRequestIdGetBasketItem);
	}
	
	/**
	 * Disables the option menu through MusicHub while loading; INVISIBLE keeps the list's space in
	 * the layout.
	 */
	private void showLoading(View lvProgress, View lvContent) {
		// Disable the option menu
		MusicHub.setbEnableOption(false);

		if (lvProgress != null) {
			lvProgress.setVisibility(View.VISIBLE);
		}		
		if (lvContent != null) {
			lvContent.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows the no-track image and text when the list is empty, for example after a response that
	 * carried no data.
	 */
	private void hideLoading(View lvProgress, View lvContent) {
		// Enable the option menu
		MusicHub.setbEnableOption(true);

		if (lvProgress != null) {
			lvProgress.setVisibility(View.GONE);
		}	
		if (lvContent != null) {
			lvContent.setVisibility(View.VISIBLE);
		}

		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);
		if (mArtistTopTracks.size() <= 0) { // no Data
			ivNoTrack.setVisibility(View.VISIBLE);
			tvNoTrack.setVisibility(View.VISIBLE);
		}
		else {
			ivNoTrack.setVisibility(View.GONE);
			tvNoTrack.setVisibility(View.GONE);
		}
	}
	
	/**
	 * order 0 opens NewMyAlbum to create an album; any other order indexes the playlists other
	 * than now-playing at order - 1, so order 2 adds to myPlaylist.get(1). The MyMusic flags are
	 * cleared first so the album screens reload.
	 */
	private void addToMyAlbum(int order, int type, ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks) {				
		// This local hides the static field of the same name and comes from the same getInstance
		// call.
		DBController mDBController = DBController.getInstance(mContext);
		ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();		
		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());
		
		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);
		
		if ( order == 0 ) {    				
	    	Intent intentNewAlbum = new Intent(mContext, NewMyAlbum.class); // new album
			intentNewAlbum.putExtra("mode_selection", 0);
			intentNewAlbum.putExtra("where_from", 0);
			intentNewAlbum.putExtra("type_list", type);  // 0 : track_list  1 : music_list
			intentNewAlbum.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);	
			
			startActivity(intentNewAlbum);
    	}		    	
    	else {
			Intent intentAddAlbum = new Intent(mContext, AddToAlbum.class); // existing album
			intentAddAlbum.putExtra("myAlbumId", myPlaylist.get(order-1).id); 
			intentAddAlbum.putExtra("myAlbumName", myPlaylist.get(order-1).name);
			intentAddAlbum.putExtra("type_list", type);  // 0 : track_list  1 : music_list
			intentAddAlbum.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			startActivity(intentAddAlbum);	    			
    	}		    	
	}
	
    /**
     * Ignores taps while any progress dialog handle is set. Otherwise it sends an add-to-basket
     * request for the tapped row's track and shows a cancelable progress dialog tied to that
     * request id.
     */
    private OnClickListener mAddCartClickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			if (MusicHub.getProgressHandle() == null) {
				final int pos = Integer.valueOf(v.getTag().toString());
				TrackInfo track = mArtistTopTracks.get(pos);
				
				Bundle data = new Bundle();
				data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
				data.putString("album_id", track.m_AlbumID); 
				data.putString("track_id", track.m_TrackID);				
				mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);

				// The request id is cast to int for the dialog; mHandlerResultCancelPopup gets it
				// back as msg.what to cancel that request.
				MusicHub.setProgressHandle(ProgressDialogHelper.show(ArtistTopTrack.this, "", getText(R.string.adding_to_basket), true, mHandlerResultCancelPopup, (int)mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
			}
		}		
	};

	/**
	 * Opens SelectMyAlbum with just the tapped row's track, type 0 marking a track list.
	 */
	private OnClickListener mAddAlbumClickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			final int pos = Integer.valueOf(v.getTag().toString());
			ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
			myPlaylistTracks.add(new DBController.MyPlaylistTrack(mArtistTopTracks.get(pos)));
			
			Intent myIntent = new Intent(ArtistTopTrack.this, SelectMyAlbum.class);
			myIntent.putExtra("mode_selection", 1);
			myIntent.putExtra("type_list", 0);  // 0 : track_list  1 : music_list
			myIntent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			startActivity(myIntent);	
		}		
	};
	
	/**
	 * Stores the track's album and artist on the MusicHub instance before navigating, and clears
	 * the album-detail flag so that screen loads the new album.
	 */
	private OnClickListener mAlbumArtClickListener = new OnClickListener() {		
		@Override
		public void onClick(View v) {			
			Featured.setbFinishedAlbumDetail(false);
			
			final int pos = Integer.valueOf(v.getTag().toString());
			TrackInfo track = mArtistTopTracks.get(pos);	
			
			Bundle b = new Bundle();
			b.putString("req_album_id", track.m_AlbumID);
			
			MusicHub.getInstance().mAlbumTitle = track.m_AlbumTitle;
			MusicHub.getInstance().mAlbumId = track.m_AlbumID;
			MusicHub.getInstance().mArtistTitle = track.m_Artist;
			MusicHub.getInstance().mArtistId = track.m_ArtistID;
			MusicHub.getInstance().mAlbumArtUrl = track.m_AlbumArtUrl;
									
			NavigationManager.gotoScreen(NavigationManager.SCREEN_ALBUM_DETAIL, b);	// goto AlbumView
		}		
	};
	
	/**
	 * Asks the player to add the tapped track through a broadcast, aimed at playlist id 1, then
	 * redraws rows so the playing indicator can follow.
	 */
	private OnItemClickListener mTrackItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TrackInfo track = mArtistTopTracks.get(position);
			
			Intent i = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			i.putExtra("mini_player_add_track", 
				new DBController.MyPlaylistTrack(track));
			i.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
			i.putExtra("playlist_id", 1L); // NowPlaying Id : 1
			sendBroadcast(i);
    		
			mArtistTopTracksAdapter.notifyDataSetChanged();
		}
	};
		
	/**
	 * Routes content-provider broadcasts by action, then by request id. A data response without
	 * extras is ignored, and price updates patch single tracks in place.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {							
				String action = intent.getAction();	
				
				if (action != null) {
					if (action.equals("com.samsung.music.contentProvider.RESPONSE")) { // Data
						Bundle b = intent.getExtras();		
						if ( b == null ) {
							return;
						}
						
						RequestMessage reqMessageObj = mContentProviderHelper.getRequestMessage(b);

						// A false response_msg marks an error; it is handled only for this
						// screen's own requests, because other screens' requests produce the same
						// broadcast.
						if ( b.getBoolean("response_msg") == false ) { // Error Flag in Bundle
							if ( isOwnRequest(reqMessageObj) ) {
								int errCode = b.getInt("error_code");	
								String errMsg = b.getString("error_msg");
								handleError(errCode, errMsg);
							}
						} else {
							if ( mContentProviderHelper.checkReqestId(reqMessageObj, mRequestIdArtistTopTracks) ) {
								if ( b.getBoolean("response_msg") == true ) {
									// Get Data
									ArrayList<TrackInfo> datas = (ArrayList<TrackInfo>) ContentRepository.getData(reqMessageObj.reqId);
									if (datas != null) {
										mArtistTopTracks.clear();		
										mArtistTopTracks.addAll(datas);	
										mArtistTopTracksAdapter.notifyDataSetChanged();										
										
										ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
										imageData.addAll(mArtistTopTracks);
										mContentProviderHelper.requestImage(imageData);
										
										ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
										itemData.addAll(mArtistTopTracks);
										mContentProviderHelper.requestTrackPrice(itemData);										
										
										// Marks the list as loaded so the next onResume reuses it
										// instead of requesting again.
										Featured.setbFinishedArtstTopTrack(true);										
									}
								}

								hideLoading(mRlShowLoading, mLvArtistTopTracks);									
							} else if ( mContentProviderHelper.checkReqestId(reqMessageObj, mRequestIdAddBasketInfo) ) {
								if ( b.getBoolean("response_msg") == true) {
									// A successful add response can still carry an errorCode
									// string, which gets the basket error toast instead of the
									// added message.
									if( b.getString("errorCode") != null)
									{
										AlertDialogHelper.basketErrorToast(b, mContext, MusicHub.getProgressHandle());
									}
									else
									{
										mArtistTopTracksAdapter.notifyDataSetChanged();
										AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
									}
								}
							} else if ( mContentProviderHelper.checkReqestId(reqMessageObj, mRequestIdAddAdapterBasketInfo) ) {
								if ( b.getBoolean("response_msg") == true) {
									mArtistTopTracksAdapter.notifyDataSetChanged();	
									AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
								}
							} else if ( mContentProviderHelper.checkReqestId(reqMessageObj, mRequestIdGetBasketItem) ) {
								if ( b.getBoolean("response_msg") == true) {
									mArtistTopTracksAdapter.notifyDataSetChanged();	
								}
							}						
						}			
					}
					else if(action.equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED"))
					{
						Bundle b = intent.getExtras();
						// Updates the first track whose id matches and stops there, then redraws
						// the whole list; req_finished marks the end of the price batch.
						String reqTrackId = b.getString("req_track_id");
						String reqTrackPrice = b.getString("req_track_price");
						
						for(int i = 0; i < mArtistTopTracks.size(); i++)
						{
							String sTrackId = mArtistTopTracks.get(i).m_TrackID;
							
							if(sTrackId.equals(reqTrackId))
							{
								mArtistTopTracks.get(i).m_Price = reqTrackPrice;
								break;
							}
						}
						
						mArtistTopTracksAdapter.notifyDataSetChanged();
						
						if(b.getBoolean("req_finished"))
						{
							bFinishedArtistTopTrackDetailPrice = true;
						}
						
						return;
					}
				}			
			}							
		}
	};
	
	/**
	 * On a locale change the layout is inflated again and a new adapter is bound to the same track
	 * list. The flags are cleared so the next onResume sends the request again and the text shows
	 * the new locale.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				
				/* Rebuild the views so that they show the text of the new locale. */
				
				setContentView(R.layout.artist_top_track);

				mLvArtistTopTracks = (ListView) findViewById(R.id.lv_artist_top_tracks);
				mArtistTopTracksAdapter = new ArtistTopTracksAdapter(context, 0, mArtistTopTracks);
				mLvArtistTopTracks.setAdapter(mArtistTopTracksAdapter);
				mLvArtistTopTracks.setOnItemClickListener(mTrackItemClickListener);
				mLvArtistTopTracks.setOnItemLongClickListener(new ItemLongClickListener(ArtistTopTrack.this));
				mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_top_tracks_loading);
				
				Featured.setbFinishedArtstTopTrack(false);					
				bFinishedArtistTopTrackDetailPrice = false;
			}
		}
	};
	
	/**
	 * Runs when the progress dialog is canceled: it dismisses and clears the shared handle,
	 * cancels the request whose id is in msg.what, then asks for the basket items again.
	 */
	public final Handler mHandlerResultCancelPopup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			if (MusicHub.getProgressHandle() != null) {					
    			MusicHub.getProgressHandle().dismiss();
    			MusicHub.setProgressHandle(null, 0);
			}
			
			MusicHub.getInstance().mIsGetBasketList = false;
						
			mContentProviderHelper.cancelMessage(msg.what);	// msg.what holds the request id cast to int.
			
			// Get Basket Info
			String sBasketId = mDBController.queryBasketId();
			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);
			// This id is kept on MusicHub, not in this screen's request ids, so mContentReceiver
			// does not handle its response.
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);			
        }
    };	
}
