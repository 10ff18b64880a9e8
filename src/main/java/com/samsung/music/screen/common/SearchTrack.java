/*
 * Shows the tracks found by a search, either as a list fetched from the content provider (host
 * type 1) or as one track passed in through the navigation screen data. Requests are asynchronous:
 * onResume registers mContentReceiver and sends requests, keeping the ids they return. The
 * receiver matches each RESPONSE broadcast against those ids to refill mTracks or refresh the
 * adapter, while image and price updates arrive as separate broadcasts. SearchTracksAdapter draws
 * each TrackInfo, and its basket and add-to-album icons carry the row position in their tag so the
 * click listeners can look the track up. Errors send the user back a screen, and cancelling the
 * basket progress dialog re-fetches the basket contents.
 */
package com.samsung.music.screen.common;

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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.samsung.music.common.utils.CacheImage;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

/**
 * The activity and its adapter share one mTracks list by reference, so every refresh is done by
 * clearing or filling that list and then calling notifyDataSetChanged.
 */
public class SearchTrack extends Activity {

	private ListView mLvTracks;

	private SearchTracksAdapter mSearchTracksAdapter;

	// Request Control
	private ContentProviderHelper mContentProviderHelper;
	/**
	 * Static, so all instances share the player helper set in onCreate; getView reads it to find
	 * the playing row.
	 */
	private static MusicPlayHelper mMusicPlayHelper;
	/**
	 * Ids returned by sendMessage are kept here; the receiver compares each response with them
	 * through checkReqestId to pick its branch, and each stays 0 until its request is sent.
	 */
	private long mRequestIdTracks;
	private long mRequestIdAddBasketInfo;
	private long mRequestIdAddAdapterBasketInfo;
	private long mRequestIdGetBasketItem;
	/**
	 * Copied from SearchResult on every onResume; the value 1 selects the path that requests the
	 * whole track list.
	 */
	private static int mHostType;

	private ArrayList<TrackInfo> mTracks;
	/**
	 * Holds the parcelable read from the screen data under "search_track" in onResume, which is
	 * then copied field by field into a TrackInfo.
	 */
	private DBController.MyPlaylistTrack track = new MyPlaylistTrack();;
	private Context mContext;
	
	/** Set while the screen is paused or an error is being shown;
	 * prevents more than one error toast from being displayed. */
	private boolean mPause;
	static private DBController mDBController;

	{
		// Runs before onCreate, so the adapter built there always receives a non-null list.
		mTracks = new ArrayList<TrackInfo>();
		mPause = false;
	}
	
	// BroadcastReceiver for content provider responses and player events
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			
			if (action == null) {
				return;
			}
			// A false response_msg is treated as an error whatever request it answers, and only
			// otherwise does the request id pick a branch, so a failure on any request reaches
			// handleError.
			if (action
					.equals("com.samsung.music.contentProvider.RESPONSE")) {

				// Receive result
				Bundle b = intent.getExtras();
				if (b == null) {
					return;
				}
				// Recovers the request message so its reqId can be matched and also used as the
				// key for the data held in ContentRepository.
				RequestMessage reqMessage = mContentProviderHelper
						.getRequestMessage(b);

				// error handler
				if (b.getBoolean("response_msg") == false) {

					int errorCode = b
							.getInt("error_code");
					String errorMsg = b
							.getString("error_msg");
					handleError(errorCode, errorMsg);

				} else if (mContentProviderHelper.checkReqestId(reqMessage,
						mRequestIdTracks)) {// Content Provider Receiver response
					if (b.getBoolean("response_msg") == true) {
						// The list itself is stored in ContentRepository under the request id and
						// the bundle only signals completion; a null result leaves the current
						// list as it was.
						@SuppressWarnings("unchecked")
						ArrayList<TrackInfo> datas = (ArrayList<TrackInfo>) ContentRepository
								.getData(reqMessage.reqId);
						if (datas != null) {
							mTracks.clear();
							mTracks.addAll(datas);
							mSearchTracksAdapter.notifyDataSetChanged();

							// Marks the detail as loaded, so a later onResume skips rebuilding
							// from screen data and only asks again for images and prices.
							SearchResult.setbFinishedTrackDetail(true);

							// Image and price requests read mTracks, so they must come after the
							// list has been refilled.
							requestTrackImage();
							requestTrackPrice();
						}
					}
				} else if (mContentProviderHelper.checkReqestId(reqMessage,
						mRequestIdAddBasketInfo)) {
					if (b.getBoolean("response_msg") == true) {

						// A successful response can still carry a basket errorCode; in that case
						// the basket error toast replaces the success toast.
						if (b.getString("errorCode") != null) {
							AlertDialogHelper.basketErrorToast(b, mContext,
									MusicHub.getProgressHandle());
						} else {

							mSearchTracksAdapter.notifyDataSetChanged();
							AlertDialogHelper.showToast(
									context,
									getText(R.string.added_to_basket),
									Toast.LENGTH_SHORT);
						}

					}
				} else if (mContentProviderHelper.checkReqestId(reqMessage,
						mRequestIdAddAdapterBasketInfo)) {
					if (b.getBoolean("response_msg") == true) {
						mSearchTracksAdapter.notifyDataSetChanged();
						AlertDialogHelper.showToast(context,
								getText(R.string.added_to_basket),
								Toast.LENGTH_SHORT);
					}
				} else if (mContentProviderHelper.checkReqestId(reqMessage,
						mRequestIdGetBasketItem)) {
					if (b.getBoolean("response_msg") == true) {
						mSearchTracksAdapter.notifyDataSetChanged();
					}

				}
			} else if (action.equals("com.samsung.music.PLAYER")) {
				// Player state changed; redrawing lets getView move the equalizer indicator to the
				// row now playing.
				mSearchTracksAdapter.notifyDataSetChanged();
			} 
			
			else if(action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")){
				
				Bundle b = intent.getExtras();
				if (b == null) {
					return;
				}
				mSearchTracksAdapter.notifyDataSetChanged();
				
			} else if(action.equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED")) {
				
				Bundle b = intent.getExtras();
				String reqTrackId = b.getString("req_track_id");
				String reqPrice = b.getString("req_track_price");
																				
				// Stores the price on the first track whose id matches and then stops. Example:
				// req_track_id "42" updates only the earliest row whose m_TrackID is "42".
				for (int i = 0; i < mTracks.size(); i++) {
					String trackId = mTracks.get(i).m_TrackID;
					if (trackId.equals(reqTrackId)) {
						mTracks.get(i).m_Price = reqPrice;
						break;
					}
				}

				mSearchTracksAdapter.notifyDataSetChanged();
				return;
				
			}else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_SHOW")) {
				autoAdjustLayout();
			}else if(intent.getAction().equals("com.samsung.music.ACTION_PLAYER_HIDE")){
				autoAdjustLayout();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept so the receiver can pass this activity, not the receiver's context, to the basket
		// error toast.
		mContext = this;

		SLog.printAppInfo(this);
		mContentProviderHelper = ContentProviderHelper
				.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);

		mDBController = DBController.getInstance(this);

		setContentView(R.layout.search_tracklist);

		mLvTracks = (ListView) findViewById(R.id.lv_tracks);
		// The resource id 0 is passed because getView inflates its own row layout and never uses
		// that id.
		mSearchTracksAdapter = new SearchTracksAdapter(this, 0, mTracks);
		mLvTracks.setAdapter(mSearchTracksAdapter);
		mLvTracks.setOnItemClickListener(mTrackItemClickListener);

		// Cleared so the first onResume builds the single track from the screen data.
		SearchResult.setbFinishedTrackDetail(false);
		
		// register receivers
		// Registering the Receiver
		final IntentFilter systemReceiverFilter = new IntentFilter();
		// Locale changes are received from create to destroy, while content responses are received
		// only between onResume and onPause.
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

		// Cleared so handleError can show a toast again once the screen is visible.
		mPause = false;
		
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_SEARCH_TRACK);

		// Register broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
		filter.addAction("com.samsung.music.PLAYER");
		filter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		filter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		
		// Registered here and unregistered in onPause, so responses that arrive while paused are
		// not seen by this screen.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		autoAdjustLayout();

		mHostType = SearchResult.getHostType();

		// Host type 1 asks for the list by select_id with order_by 0; mTracks stays empty until
		// the matching response refills it.
		if (mHostType == 1) {
			String mSelectID = NavigationManager.getCurrentScreenData().getString(
					"select_id");
			mTracks.clear();

			Bundle data = new Bundle();
			data.putInt("order_by", 0);
			data.putString("select_id", mSelectID);

			mRequestIdTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_MY_GALAXY_MUSIC, data);

		} else {

			// While a progress handle is set, the basket items are fetched again, and the response
			// redraws the rows so the basket icons reflect them.
			if (MusicHub.getProgressHandle() != null) {
				Bundle data = new Bundle();
				data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
				mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);

			}

			// Until the detail is marked finished, the track from the screen data is turned into a
			// single TrackInfo, with the numeric ids converted to strings.
			if (!SearchResult.isbFinishedTrackDetail()) {
				
				track = (DBController.MyPlaylistTrack) NavigationManager.getCurrentScreenData()
						.getParcelable("search_track");

				TrackInfo trackInfo = new TrackInfo();
				trackInfo.m_AlbumArtUrl = track.albumArt;
				trackInfo.m_AlbumID = Long.toString(track.albumId);
				trackInfo.m_AlbumTitle = track.album;
				trackInfo.m_Artist = track.artist;
				trackInfo.m_ArtistID = Long.toString(track.artistId);
				trackInfo.m_Price = track.price;
				trackInfo.m_TrackID = Long.toString(track.audioId);
				trackInfo.m_TrackTitle = track.title;
				trackInfo.m_Uri = track.data;
				
				if (mHostType == 1) {
					
					trackInfo.m_isRemote = false;
					mLvTracks.setOnItemLongClickListener(null);
					
				}else{
					// Remote tracks get the long-click listener here, and in getView they also get
					// the price, basket and add-to-album controls.
					trackInfo.m_isRemote = true;
					mLvTracks.setOnItemLongClickListener(new ItemLongClickListener(this));
				}

				mTracks.clear();
				mTracks.add(trackInfo);

				requestTrackImage();
				requestTrackPrice();
			}else{
				requestTrackImage();
				requestTrackPrice();
			}
		}

		// Redraws with whatever the list holds now; on the host type 1 path the list is empty
		// until the response arrives.
		mSearchTracksAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Set before the receiver is unregistered, so an error handled during the pause shows no
		// toast.
		mPause = true;

		// Unregister broadcast receiver
		unregisterReceiver(mContentReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		autoAdjustLayout();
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
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Shows at most one error toast and goes back a screen. mPause acts as a latch: the first
	 * error sets it, so later errors before the next onResume return early, and errors while
	 * paused are dropped. A non-null errorMsg takes precedence over the code, and a code with no
	 * case shows no toast but still goes back.
	 */
	private void handleError(int errorCode, String errorMsg) {

		if (mPause == true) {
			return;
		} else {
			mPause = true;
		}

		if (SLog.enabled) {
			SLog.i("Error Toast Display SearchArtistTopTrack errCode = "
					+ errorCode);
		}

		if (errorMsg == null) {
			switch (errorCode) {
			case ErrorCode.ERROR_UNKNOWN:
				AlertDialogHelper.showToast(this,getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
				break;

			case ErrorCode.ERROR_NETWORK:
				AlertDialogHelper.showToast(this,getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
				break;

			case ErrorCode.ERROR_INVALID_REQUEST:
				AlertDialogHelper.showToast(this,getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
				break;
			default:
				// No-op
				break;
			}
		}else{
			AlertDialogHelper.showToast(this,errorMsg, Toast.LENGTH_SHORT);
		}
		NavigationManager.prevScreen();
	}
	
	private void autoAdjustLayout(){
	}
	
	/**
	 * Passes every track as an IWebImage. The results come back as RESPONSE_IMAGE_UPDATED
	 * broadcasts that only trigger a redraw, since getView reads the image cache itself.
	 */
	private void requestTrackImage() {
		ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
		imageData.addAll(mTracks);

		mContentProviderHelper.requestImage(imageData);
	}
	
	/**
	 * Prices come back one track at a time through RESPONSE_PRICE_UPDATED broadcasts and are
	 * matched to rows by track id.
	 */
	private void requestTrackPrice() {
		ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
		itemData.addAll(mTracks);

		mContentProviderHelper.requestTrackPrice(itemData);
	}

	// Item Click Event
	private OnItemClickListener mTrackItemClickListener = new OnItemClickListener() {
		// Plays the tapped track by broadcasting it to the player instead of calling the helper
		// directly. Remote tracks (host type 0) go to the recently played playlist with id 1, and
		// local tracks go to the local search-track playlist at index 0.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			TrackInfo track = mTracks.get(position);

			int host_type = 0;
			
			if (mTracks.get(position).m_isRemote == true) {
				host_type = 0;
			} else {
				host_type = 1;
			}

			Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			intent.putExtra("mini_player_add_track", new DBController.MyPlaylistTrack(track, host_type));
			if (host_type == 0) {
				intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
				intent.putExtra("playlist_id", 1L);
			}else{
				intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_SEARCH_TRACK_LOCAL);
				intent.putExtra("playlist_id", MusicPlayHelper.PLAYLIST_SEARCH_TRACK_LOCAL_ID);
				intent.putExtra("playlist_index", 0);
			}
			sendBroadcast(intent);
			mSearchTracksAdapter.notifyDataSetChanged();
		}
	};

	// Add cart Event
	private OnClickListener mAddCartClickListener = new OnClickListener() {

		// The row position is read back from the tag that getView sets on the basket icon each
		// time a row is bound.
		public void onClick(View v) {

			// ignored while a progress dialog is already shown
			if (MusicHub.getProgressHandle() == null) {

				int position = Integer.valueOf(v.getTag().toString());

				TrackInfo track = mTracks.get(position);

				Bundle data = new Bundle();
				data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
				data.putString("album_id",
						track.m_AlbumID);
				data.putString("track_id",
						track.m_TrackID);

				// The request id goes to the progress dialog together with
				// mHandlerResultCancelPopup, and that handler cancels the request whose id arrives
				// in msg.what.
				mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);

				MusicHub.setProgressHandle(ProgressDialogHelper.show(
						SearchTrack.this, "",
						getText(R.string.adding_to_basket), true,
						mHandlerResultCancelPopup, (int) mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
			}
		}
	};

	private OnClickListener mAddAlbumClickListener = new OnClickListener() {

		// Opens SelectMyAlbum with a one-track list built from the tapped row; the host type
		// follows m_isRemote the same way as in the item click listener.
		public void onClick(View v) {

			int position = Integer.valueOf(v.getTag().toString());
			ArrayList<MyPlaylistTrack> playlist = new ArrayList<MyPlaylistTrack>();
			TrackInfo track = mTracks.get(position);

			int host_type = 0;
			
			if (mTracks.get(position).m_isRemote == true) {
				host_type = 0;
			} else {
				host_type = 1;
			}

			playlist.add(new DBController.MyPlaylistTrack(track, host_type));

			Intent intent = new Intent(SearchTrack.this, SelectMyAlbum.class);

			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra(
					"add_to_my_album", playlist);
			startActivity(intent);
		}
	};

	// Adapter
	public class SearchTracksAdapter extends ArrayAdapter<TrackInfo> {
		private LayoutInflater mInflater;
		/**
		 * The same list object as the activity's mTracks, which this field shadows; changes made
		 * there show here after notifyDataSetChanged.
		 */
		private ArrayList<TrackInfo> mTracks;

		public SearchTracksAdapter(Context context,
				int textViewResourceId, ArrayList<TrackInfo> tracks) {
			super(context, textViewResourceId, tracks);
			mInflater = LayoutInflater.from(context);
			mTracks = tracks;
		}

		/**
		 * Returns 0 on a null list so the ListView draws nothing instead of failing.
		 */
		public int getCount() {
			if (mTracks != null) {
				return mTracks.size();
			} else {
				if (SLog.enabled) {
					SLog.i("Featured#ArtistTopTracksAdapter.getCount() - mTracks is null");
				}
				return 0;
			}
		}

		public TrackInfo getItem(int position) {
			return mTracks.get(position);
		}

		/**
		 * Row ids are positions, so they change whenever the list is replaced.
		 */
		public long getItemId(int position) {
			return position;
		}

		public String getReleaseId(int position) {
			return mTracks.get(position).m_AlbumID;
		}

		/**
		 * Every field is set again on each call, because a recycled row keeps the visibility, tags
		 * and animation state of the track it last showed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.track_list, null);
				holder = new ViewHolder();

				// Set up the holder controls(icon, text, etc)
				holder.ivAlbumArt = (ImageView) convertView
						.findViewById(R.id.track_albumcover);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.track_line1);
				holder.tvSubTitle = (TextView) convertView
						.findViewById(R.id.track_line2);
				holder.ivPlayingEq = (ImageView) convertView
						.findViewById(R.id.track_playing_eq);
				holder.tvPrice = (TextView) convertView
						.findViewById(R.id.track_price);
				holder.tvPrice.setVisibility(View.VISIBLE);
				holder.ivBasket = (ImageView) convertView
						.findViewById(R.id.track_cart);
				holder.ivBasket.setVisibility(View.VISIBLE);
				// Listeners are attached only when a row is inflated; which track they act on
				// comes from the tag that is reset on every bind.
				holder.ivBasket.setOnClickListener(mAddCartClickListener);
				holder.ivAddToAlbum = (ImageView) convertView
						.findViewById(R.id.track_add);
				holder.ivAddToAlbum.setOnClickListener(mAddAlbumClickListener);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Local tracks hide the price and basket icon, while remote tracks show them, and both
			// cases must be set because rows are recycled.
			if (mTracks.get(position).m_isRemote == false) {
				holder.tvPrice.setVisibility(View.GONE);
				holder.ivBasket.setVisibility(View.GONE);
			} else {
				holder.tvPrice.setVisibility(View.VISIBLE);
				holder.ivBasket.setVisibility(View.VISIBLE);
			}

			TrackInfo item = mTracks.get(position);

			// Image
			if (item.m_isRemote) {
				// Check if the Bitmap is already loaded or not and if not, load it.
				if (item.m_Image == null) {

					Drawable d = WebImage.getInstance().getCachedwebImage(
							item.m_AlbumArtUrl);
					if (d != null) {
						item.m_Image = d;
						holder.ivAlbumArt.setBackgroundDrawable(item.m_Image);
					} else {
						holder.ivAlbumArt
								.setBackgroundResource(R.drawable.musichub_album_art_small);
					}

				} else {
					holder.ivAlbumArt.setBackgroundDrawable(item.m_Image);
				}

			} else {

				CacheImage cacheImage = CacheImage.getInstance();

				// Check if the Bitmap is already loaded or not and if not, load it.
				if (item.m_Image == null) {

					Drawable d = cacheImage.getImage(item.m_AlbumArtUrl);
					if (d != null) {
						item.m_Image = d;
						holder.ivAlbumArt.setBackgroundDrawable(item.m_Image);

					} else {
						d = Utils.getDownloadAlbumArt(item.m_AlbumTitle, true);
						if (d != null) {
							item.m_Image = d;
							holder.ivAlbumArt.setBackgroundDrawable(item.m_Image);
						} else {
							holder.ivAlbumArt
									.setBackgroundResource(R.drawable.musichub_album_art_small);

						}
					}
				} else {
					holder.ivAlbumArt.setBackgroundDrawable(item.m_Image);
				}
			}

			holder.ivAlbumArt.setTag(position);

			holder.tvTitle.setText(item.m_TrackTitle);

			// A null artist is replaced by the no_artist string. Example: a null artist on album
			// "X" gives "<no_artist> / X".
			String noArtist = getResources().getString(R.string.no_artist);
			if (item.m_Artist == null) {
				holder.tvSubTitle.setText(noArtist + " / " + item.m_AlbumTitle);
			} else {
				holder.tvSubTitle
						.setText(item.m_Artist + " / " + item.m_AlbumTitle);
			}

			// A null price leaves the text as it was, while an empty price shows NotAvailable.
			if (item.m_Price != null) {
				if (item.m_Price.equals("")) {
					holder.tvPrice.setText(getText(R.string.NotAvailable));
				} else {
					holder.tvPrice.setText(item.m_Price);
				}
			}

			// The basket icon is disabled when the track is already in the basket or its price is
			// empty; a null price leaves it enabled.
			if (MusicHub.isBasketCheck(item.m_AlbumID, item.m_TrackID,
					item.m_TrackTitle, item.m_AlbumTitle, item.m_Artist)) {
				holder.ivBasket.setEnabled(false);
			} else if (item.m_Price != null && item.m_Price.equals("")) {
				holder.ivBasket.setEnabled(false);
			} else {
				holder.ivBasket.setEnabled(true);
			}

			holder.ivBasket.setTag(position);

			if (item.m_isRemote) {
				holder.ivAddToAlbum.setVisibility(View.VISIBLE);
				holder.ivAddToAlbum.setTag(position);
			} else {
				holder.ivAddToAlbum.setVisibility(View.GONE);
			}

			// The equalizer animation is the ImageView's drawable. It runs only when this row's
			// track is playing and the player state is play or restart.
			AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq
					.getDrawable();

			if (mMusicPlayHelper.isPlayingTrack(item.m_TrackID) == true) {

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
						// Starting is posted to the view's message queue rather than done during
						// the bind.
						holder.ivPlayingEq.post(new Runnable() {
							public void run() {
								aniPlatingEq.start();
							}
						});
					}
					break;
				}

				// Only the playing row has its title and subtitle marked selected; every other row
				// clears that state.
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
			return convertView;
		}

		/**
		 * Caches the row's view lookups on the row through setTag, so findViewById runs only when
		 * a row is inflated.
		 */
		class ViewHolder {
			ImageView ivAlbumArt;
			TextView tvTitle;
			TextView tvSubTitle;
			ImageView ivPlayingEq;
			TextView tvPrice;
			ImageView ivBasket;
			ImageView ivAddToAlbum;
		}
	}
	
	/**
	 * On a locale change the layout is inflated again so the strings reload, and a new adapter is
	 * bound to the same mTracks. The finished flag is cleared so the next onResume rebuilds the
	 * track from the screen data.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.search_tracklist);
				mLvTracks = (ListView) findViewById(R.id.lv_tracks);
				mSearchTracksAdapter = new SearchTracksAdapter(context, 0, mTracks);
				mLvTracks.setAdapter(mSearchTracksAdapter);
				mLvTracks.setOnItemClickListener(mTrackItemClickListener);
				SearchResult.setbFinishedTrackDetail(false);
				
			}
		}
	};
	
	/**
	 * Runs when the basket progress dialog is cancelled. It dismisses and clears the shared
	 * progress handle and cancels the pending request by msg.what. It then reads the basket id
	 * from the database and requests that basket's items, storing the new request id in MusicHub
	 * rather than in this screen's fields.
	 */
	public final Handler mHandlerResultCancelPopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (MusicHub.getProgressHandle() != null) {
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
}
