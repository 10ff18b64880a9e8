/*
 * Shows one artist's top tracks in a list and lets the user play a track, add it to the basket,
 * add it to a personal album or open its album details. onResume registers mContentReceiver and,
 * unless the shared SearchResult finished flag says the list is already loaded, sends the
 * top-track request. onPause unregisters the receiver. Responses arrive as broadcasts and are
 * routed by comparing their request id with the ids stored in this activity. Loaded tracks trigger
 * image and price requests, and later image, price and player broadcasts redraw the adapter, which
 * binds rows from the shared mArtistTopTracks list. A locale change rebuilds the layout and clears
 * the finished flag so the next resume fetches again.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.CommonStructure.IPaidItemInfo;
import com.samsung.music.CommonStructure.IWebImage;
import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylist;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.screen.player.SlidingPlayer;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class SearchArtistTopTrack extends Activity {
	/**
	 * Static helpers that are reassigned in every onCreate; the adapter asks mMusicPlayHelper
	 * which track is playing and in what state.
	 */
	private static MusicPlayHelper mMusicPlayHelper;
	/**
	 * The adapter is built over this exact list, not a copy, so clearing and refilling it followed
	 * by notifyDataSetChanged updates the rows; the click listeners index into it by the position
	 * stored in a view's tag.
	 */
	private ArrayList<TrackInfo> mArtistTopTracks = new ArrayList<CommonStructure.TrackInfo>();
	private SearchArtistTopTracksAdapter mSearchArtistTopTracksAdapter;
	/**
	 * Stays empty until onResume reads the title from screen data; while empty the header falls
	 * back to the generic artist string.
	 */
	private String mArtistTitle = "";
	private ContentProviderHelper mContentProviderHelper;
	private static DBController mDBController;
	private ListView mLvArtistTopTracks;
	private RelativeLayout mRlShowLoading;
	/**
	 * True between onPause and onResume; handleError also sets it, so only the first error during
	 * a resumed period shows a toast and navigates back.
	 */
	private boolean mPause = false;
	/**
	 * Ids returned by sendMessage; the receiver compares each response against them to pick a
	 * branch, and a response that matches none of them is ignored.
	 */
	private long mRequestIdArtistTopTracks;
	private long mRequestIdGetBasketItem;
	private long mRequestIdAddBasketInfo;
	private long mRequestIdAddAdapterBasketInfo;
	private Context mContext;

	/**
	 * Registered only while resumed (onResume to onPause), so broadcasts sent while paused are not
	 * seen by this screen.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle b = intent.getExtras();
						if (b != null) {
							RequestMessage reqMessage = mContentProviderHelper
									.getRequestMessage(b);
							// A false response_msg flag counts as a failure whatever request it
							// answers, so even a failed basket lookup goes to handleError, which
							// leaves the screen.
							if (!b.getBoolean("response_msg")) {
								int errorCode = b.getInt("error_code");
								String errorMsg = b
										.getString("error_msg");
								handleError(errorCode, errorMsg);
							} else {
								// Top-track response: replace the list contents, redraw, mark the
								// list finished so later resumes skip refetching, then ask for
								// images and prices of the new rows.
								if (mContentProviderHelper.checkReqestId(
										reqMessage, mRequestIdArtistTopTracks)) {
									if (b.getBoolean("response_msg")) {
										ArrayList<TrackInfo> datas = (ArrayList<TrackInfo>) ContentRepository
												.getData(reqMessage.reqId);
										if (datas != null) {
											mArtistTopTracks.clear();
											mArtistTopTracks.addAll(datas);
											mSearchArtistTopTracksAdapter
													.notifyDataSetChanged();

											SearchResult
													.setbFinishedArtstTopTrack(true);

											// Request for images & price
											requestTrackImage();
											requestTrackPrice();
										}
									}
									// The loading view is hidden after a top-track response even
									// when no data was stored for it, so the screen never stays on
									// the spinner after an answer.
									hideLoading(mRlShowLoading,
											mLvArtistTopTracks);
								} else if (mContentProviderHelper
										.checkReqestId(reqMessage,
												mRequestIdAddBasketInfo)) {
									if (b.getBoolean("response_msg")) {
										// A non-null errorCode string inside a successful response
										// means the basket refused the item; the helper reports it
										// instead of the added-to-basket toast.
										if (b.getString("errorCode") != null) {
											AlertDialogHelper
													.basketErrorToast(
															b,
															mContext,
															MusicHub.getProgressHandle());
										} else {
											mSearchArtistTopTracksAdapter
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
									if (b.getBoolean("response_msg")) {
										mSearchArtistTopTracksAdapter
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
									// Refreshing after the basket contents arrive lets getView
									// re-run isBasketCheck, so basket buttons of tracks already in
									// the basket become disabled.
									if (b.getBoolean("response_msg")) {
										mSearchArtistTopTracksAdapter
												.notifyDataSetChanged();
									}
								}

							}
						}
					} else if (action.equals("com.samsung.music.ACTION_SEARCH")) {
						// A new search replaces this screen: the search screen is removed from
						// navigation and the results screen opens with the keyword and search_init
						// set to 1.
						NavigationManager.removeSearchScreen();

						Bundle b = new Bundle();
						b.putInt("search_init", 1);
						b.putString("search_keyword",
								intent.getStringExtra("search_keyword"));
						NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCHRESULT, b);
					} else if (action.equals("com.samsung.music.PLAYER")) {
						// Redrawing after a player event moves the equalizer icon and the selected
						// title to the track now playing.
						mSearchArtistTopTracksAdapter.notifyDataSetChanged();
					} else if (action
							.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
						Bundle b = intent.getExtras();
						if (b != null) {
							mSearchArtistTopTracksAdapter.notifyDataSetChanged();
						}
					} else if (action
							.equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED")) {
						// Price update: only the first track whose id equals req_track_id gets the
						// new price. An empty price later shows as not available and disables that
						// row's basket button.
						Bundle b = intent.getExtras();
						String reqTrackId = b.getString("req_track_id");
						String reqPrice = b.getString("req_track_price");
						for (int i = 0; i < mArtistTopTracks.size(); i++) {
							String trackId = mArtistTopTracks.get(i).m_TrackID;
							if (trackId.equals(reqTrackId)) {
								mArtistTopTracks.get(i).m_Price = reqPrice;
								break;
							}
						}
						mSearchArtistTopTracksAdapter.notifyDataSetChanged();
					} else if (intent.getAction().equals(
							"com.samsung.music.ACTION_PLAYER_SHOW")) {
						// Showing or hiding the player re-applies the padding rules in
						// autoAdjustLayout.
						autoAdjustLayout();
					} else if (intent.getAction().equals(
							"com.samsung.music.ACTION_PLAYER_HIDE")) {
						autoAdjustLayout();
					} else if (action.equals("menu_item_run_selected")) {
						// Menu selections come from the shared menu as a broadcast; the -1
						// defaults for missing extras are rejected by
						// musicHubOnOptionsItemSelected through the screen check or the negative
						// order.
						int currentScreen = intent.getIntExtra(
								"menu_item_activity_index", -1);
						int itemId = intent.getIntExtra("menu_item_selected",
								-1);
						int itemOrder = intent.getIntExtra(
								"submenu_item_order", -1);
						musicHubOnOptionsItemSelected(currentScreen, itemId,
								itemOrder);
					}
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for addToMyAlbum and the basket error toast, which run outside onCreate.
		mContext = this;
		SLog.printAppInfo(this);
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mDBController = DBController.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);

		MusicHub.getInstance().setOptionMenu();

		setContentView(R.layout.artist_top_track);

		mLvArtistTopTracks = (ListView) findViewById(R.id.lv_artist_top_tracks);
		// The adapter receives mArtistTopTracks itself, so the adapter's mTracks and this field
		// are the same list.
		mSearchArtistTopTracksAdapter = new SearchArtistTopTracksAdapter(this,
				0, mArtistTopTracks);
		mLvArtistTopTracks.setAdapter(mSearchArtistTopTracksAdapter);

		mLvArtistTopTracks.setOnItemClickListener(mTrackItemClickListener);
		mLvArtistTopTracks.setOnItemLongClickListener(new ItemLongClickListener(
				this));

		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_top_tracks_loading);

		// Clearing the finished flag makes the first onResume send the top-track request.
		SearchResult.setbFinishedArtstTopTrack(false);

		// The locale receiver lives from onCreate to onDestroy, unlike the content receiver, which
		// lives only while resumed.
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
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_SEARCH_ARTIST_TOP_TRACK);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
		filter.addAction("com.samsung.music.ACTION_SEARCH");
		filter.addAction("com.samsung.music.PLAYER");
		filter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		filter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		filter.addAction("menu_item_run_selected");
		// Registered on every resume and paired with the unregister in onPause; registering
		// without unregistering would leak the receiver.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		autoAdjustLayout();

		// While a basket progress dialog is registered with MusicHub, the basket contents are
		// re-queried so the basket buttons match the basket.
		if (MusicHub.getProgressHandle() != null) {
			Bundle data = new Bundle();
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM,
					data);
		}

		// Fetch only when the list is not marked finished. Otherwise the tracks are still in
		// memory and only images and prices are requested again. The screen data supplies
		// req_artist_id and req_artist_title.
		if (!SearchResult.isbFinishedArtstTopTrack()) {
			showLoading(mRlShowLoading, mLvArtistTopTracks);
			Bundle b = NavigationManager.getCurrentScreenData();
			String artistId = b.getString("req_artist_id");
			mArtistTitle = b.getString("req_artist_title");
			Bundle data = new Bundle();
			data.putString("artist_id", artistId);
			mRequestIdArtistTopTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ARTIST_TOP_TRACK,
					data);
		} else {
			requestTrackImage();
			requestTrackPrice();
		}
		TextView title = (TextView) findViewById(R.id.tv_artist_top_track);

		// The format string gets either the artist title or, while that title is empty, the
		// generic artist word.
		if (mArtistTitle.equals(""))
			title.setText(String.format(getResources().getString(
					R.string.artists_top_track),
					getResources().getString(R.string.artist)));
		else
			title.setText(String.format(getResources().getString(
					R.string.artists_top_track), mArtistTitle));
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Blocks handleError while paused so a late failure shows no toast and triggers no
		// navigation.
		mPause = true;
		// Pairs with the registration in onResume.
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
	 * Runs at most once per resumed period, because it sets mPause first. With no server message,
	 * unknown and invalid-request codes both show the unstable-network text, a network error shows
	 * the disconnected text, and any other code shows nothing. A server message is shown as given.
	 * In every case the screen then returns to the previous one.
	 */
	private void handleError(int errorCode, String errorMsg) {
		if (mPause == false) {
			mPause = true;
			if (SLog.enabled)
				SLog.i("Error Toast Display SearchArtistTopTrack errCode = "
						+ errorCode);
			if (errorMsg == null) {
				switch (errorCode) {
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
				AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
			}
			NavigationManager.prevScreen();
		}
	}

	/**
	 * Landscape uses a left padding of 14 and a right padding of 28 pixels; portrait uses zero
	 * padding whether the sliding player is shown or not. Called on resume, on configuration
	 * change and on player show or hide broadcasts.
	 */
	private void autoAdjustLayout() {
		LinearLayout mainView = (LinearLayout) findViewById(R.id.ll_artist_top_track);
		if (Utils.isLandscape(this)) {
			mainView.setPadding(14, 0, 28, 0);
		} else {
			if (SlidingPlayer.isShowPlayer()) {
				mainView.setPadding(0, 0, 0, 0);
			} else {
				mainView.setPadding(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Handles only menu events aimed at this screen. The add-to-my-album submenu wraps every
	 * current track as a MyPlaylistTrack and passes the submenu order with list type 0.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId,
			int itemOrder) {
		if (currentScreen == NavigationManager.SCREEN_SEARCH_ARTIST_TOP_TRACK) { // SCREEN_TYPE_SEARCH_ARTIST_TOP_TRACK
			switch (itemId) {
			case R.id.submenu_add_to_my_album:
				if (itemOrder >= 0) {
					ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
					for (int i = 0; i < mArtistTopTracks.size(); i++) {
						myPlaylistTracks.add(new MyPlaylistTrack(
								mArtistTopTracks.get(i)));
					}
					addToMyAlbum(itemOrder, 0, myPlaylistTracks);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends every current track as an image request; the receiver's image-updated branch redraws
	 * rows, and getView then picks the image up from the cache.
	 */
	private void requestTrackImage() {
		ArrayList<IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
		imageData.addAll(mArtistTopTracks);
		mContentProviderHelper.requestImage(imageData);
	}

	/**
	 * Sends every current track for pricing; each answer is written into the matching track by the
	 * price-updated branch of the receiver.
	 */
	private void requestTrackPrice() {
		ArrayList<IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
		itemData.addAll(mArtistTopTracks);
		mContentProviderHelper.requestTrackPrice(itemData);
	}

	/********************************
	 * Inner-class Adapter Class
	 ********************************/
	public class SearchArtistTopTracksAdapter extends ArrayAdapter<TrackInfo> {
		private LayoutInflater mInflater;
		private ArrayList<TrackInfo> mTracks;

		public SearchArtistTopTracksAdapter(Context context, int id,
				ArrayList<TrackInfo> tracks) {
			super(context, id, tracks);
			mInflater = LayoutInflater.from(context);
			// Keeps the list reference given by the activity, so changes to mArtistTopTracks show
			// here once notifyDataSetChanged is called.
			mTracks = tracks;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows instead of failing.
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
			// The row position serves as the id; ids are not stable across reloads of the list.
			return position;
		}

		public String getReleaseId(int position) {
			return mTracks.get(position).m_AlbumID;
		}

		/**
		 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {
			public ImageView ivAlbumArt;
			public ImageView ivPlayingEq;
			public ImageView ivClickAlbumArt;
			public TextView tvTitle;
			public TextView tvSubTitle;

			public TextView tvPrice;
			public ImageView ivBasket;
			public ImageView ivAddToAlbum;
			public ImageView ivAlbumInfo;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Views and click listeners are set up once per inflated row. The listeners read the
			// row position from the view's tag when clicked, which is why the tags are reset on
			// every bind below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.track_list, null);
				holder = new ViewHolder();
				holder.ivAlbumArt = (ImageView) convertView
						.findViewById(R.id.track_albumcover);
				holder.ivAlbumInfo = (ImageView) convertView
						.findViewById(R.id.iv_thumnail_info);
				holder.ivAlbumArt.setOnClickListener(mAlbumArtClickListener);

				holder.ivClickAlbumArt = (ImageView) convertView
						.findViewById(R.id.iv_clicked_albumcover);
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
				holder.ivBasket.setOnClickListener(mAddCartClickListener);
				holder.ivAddToAlbum = (ImageView) convertView
						.findViewById(R.id.track_add);
				holder.ivAddToAlbum.setVisibility(View.VISIBLE);
				holder.ivAddToAlbum.setOnClickListener(mAddAlbumClickListener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			TrackInfo track = mTracks.get(position);

			// Uses the drawable already stored on the track. Otherwise it looks up the cache by
			// album art URL and stores any hit on the track so later binds skip the lookup.
			// Without a hit it shows the placeholder until an image broadcast triggers a redraw.
			if (track.m_Image == null) {
				Drawable d = WebImage.getInstance().getCachedwebImage(
						track.m_AlbumArtUrl);
				if (d != null) {
					track.m_Image = d;
					holder.ivAlbumArt.setBackgroundDrawable(track.m_Image);
				} else {
					holder.ivAlbumArt
							.setBackgroundResource(R.drawable.musichub_album_art_small);
				}
			} else {
				holder.ivAlbumArt.setBackgroundDrawable(track.m_Image);
			}

			holder.ivAlbumInfo.setVisibility(View.VISIBLE);
			// Updated on every bind so mAlbumArtClickListener opens the album of the row this
			// recycled view now shows.
			holder.ivAlbumArt.setTag(position);
			ViewHolder touchHolder = holder;
			// Shows the pressed overlay on touch down and hides it on up, on cancel or when the
			// finger moves outside the view's bounds. It returns false so the click listener still
			// gets the events.
			holder.ivAlbumArt.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchHolder.ivClickAlbumArt.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:
						touchHolder.ivClickAlbumArt.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_MOVE:
						float x = event.getX();
						float y = event.getY();
						if (x < 0 || x >= v.getWidth() || y < 0
								|| y >= v.getHeight())
							touchHolder.ivClickAlbumArt.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_CANCEL:
						touchHolder.ivClickAlbumArt.setVisibility(View.GONE);
						break;
					}
					return false;
				}
			});

			holder.tvTitle.setText(track.m_TrackTitle);
			holder.tvSubTitle.setText(track.m_Artist + " / "
					+ track.m_AlbumTitle);

			// A null price means it has not arrived yet and the price text is left as it is; an
			// empty string is shown as not available.
			if (track.m_Price != null) {
				if (track.m_Price.equals("")) {
					holder.tvPrice.setText(getText(R.string.NotAvailable));
				} else {
					holder.tvPrice.setText(track.m_Price);
				}
			}

			// The basket button is disabled if the track is already in the basket or its price is
			// empty. It is enabled otherwise, including while the price is still null. Example:
			// price "" gives disabled, price null gives enabled, price "0.99" not in the basket
			// gives enabled.
			if (MusicHub.isBasketCheck(track.m_AlbumID, track.m_TrackID,
					track.m_TrackTitle, track.m_AlbumTitle, track.m_Artist)) {
				holder.ivBasket.setEnabled(false);
			} else {
				if (track.m_Price != null) {
					if (track.m_Price.equals("")) {
						holder.ivBasket.setEnabled(false);
					} else {
						holder.ivBasket.setEnabled(true);
					}
				} else {
					holder.ivBasket.setEnabled(true);
				}
			}

			holder.ivBasket.setTag(position);
			holder.ivAddToAlbum.setTag(position);

			// The equalizer view's drawable is cast to AnimationDrawable, so the track_list layout
			// must give it an animation drawable.
			final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq
					.getDrawable();

			// For the playing track the equalizer is shown. Its animation stops in the stop, pause
			// and buffering states. In the play and restart states it is started through a post,
			// so the start runs on a later pass of the UI queue and not inside getView.
			if (mMusicPlayHelper.isPlayingTrack(track.m_TrackID)) {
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
						holder.ivPlayingEq.post(new Runnable() {
							@Override
							public void run() {
								aniPlatingEq.start();
							}
						});
					}
					break;
				default:
					break;
				}
				// The selected state of both text lines follows the playing track and is cleared
				// on rows that are not playing.
				holder.tvTitle.setSelected(true);
				holder.tvSubTitle.setSelected(true);
			} else {
				if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
					aniPlatingEq.stop();
				}
				if (holder.ivPlayingEq != null)
					holder.ivPlayingEq.setVisibility(View.GONE);
				holder.tvTitle.setSelected(false);
				holder.tvSubTitle.setSelected(false);
			}

			return convertView;
		}
	}

	/**
	 * Ignored while any progress handle exists, so only one basket add runs at a time. It sends
	 * the row's album and track ids for the current basket id and registers a cancellable progress
	 * dialog, together with the request id, whose cancel goes to mHandlerResultCancelPopup.
	 */
	private View.OnClickListener mAddCartClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (MusicHub.getProgressHandle() == null) {

				int position = Integer.valueOf(v.getTag().toString());
				TrackInfo track = mArtistTopTracks.get(position);
				Bundle data = new Bundle();
				data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
				data.putString("album_id", track.m_AlbumID);
				data.putString("track_id", track.m_TrackID);
				mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(
						RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);
				MusicHub.setProgressHandle(
						ProgressDialogHelper.show(SearchArtistTopTrack.this,
								"", getText(R.string.adding_to_basket), true,
								mHandlerResultCancelPopup,
								(int) mRequestIdAddBasketInfo),
						mRequestIdAddBasketInfo);
			}
		}
	};

	/**
	 * Sends a one-track playlist to the album picker, with mode_selection 1 and type_list 0.
	 */
	private View.OnClickListener mAddAlbumClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = Integer.valueOf(v.getTag().toString());
			ArrayList<MyPlaylistTrack> playlist = new ArrayList<MyPlaylistTrack>();
			playlist.add(new MyPlaylistTrack(mArtistTopTracks.get(position)));
			Intent intent = new Intent(SearchArtistTopTrack.this,
					SelectMyAlbum.class);
			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra("add_to_my_album", playlist);
			startActivity(intent);
		}
	};

	/**
	 * Clearing the album-detail finished flag makes the detail screen fetch that album again
	 * instead of reusing earlier data.
	 */
	private View.OnClickListener mAlbumArtClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			SearchResult.setbFinishedAlbumDetail(false);
			int position = Integer.valueOf(v.getTag().toString());

			Bundle bundleAlbum = new Bundle();
			bundleAlbum
					.putString("req_album_id",
							mArtistTopTracks.get(position).m_AlbumID);
			NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCH_ALBUM_DETAIL, bundleAlbum);
		}
	};
	/**
	 * Asks the player, by broadcast, to add the tapped track to the recently-played playlist, with
	 * playlist id 1, then redraws so the playing indicator can move.
	 */
	private OnItemClickListener mTrackItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			TrackInfo track = mArtistTopTracks.get(position);
			Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			intent.putExtra("mini_player_add_track", new MyPlaylistTrack(track));
			intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
			intent.putExtra("playlist_id", 1L);
			SearchArtistTopTrack.this.sendBroadcast(intent);
			mSearchArtistTopTracksAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Order n above 0 selects the playlist at index n - 1 of queryMyPlaylistsExceptNowPlaying; for
	 * example order 2 uses myPlaylist.get(1). The local mDBController hides the static field of
	 * the same name.
	 */
	private void addToMyAlbum(int order, int type,
			ArrayList<MyPlaylistTrack> myPlaylistTracks) {
		DBController mDBController = DBController.getInstance(mContext);
		ArrayList<MyPlaylist> myPlaylist = new ArrayList<MyPlaylist>();
		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());
		// Clearing these MyMusic flags makes the album screens reload after tracks are added.
		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);
		// order 0 is the "new album" entry; existing albums follow it
		if (order == 0) {
			Intent intent = new Intent(mContext, NewMyAlbum.class);
			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 0);
			intent.putExtra("type_list", type);
			intent.putParcelableArrayListExtra("add_to_my_album",
					myPlaylistTracks);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, AddToAlbum.class);
			intent.putExtra("myAlbumId",
					myPlaylist.get(order - 1).id);
			intent.putExtra("myAlbumName",
					myPlaylist.get(order - 1).name);
			intent.putExtra("type_list", type);
			intent.putParcelableArrayListExtra("add_to_my_album",
					myPlaylistTracks);
			startActivity(intent);
		}
	}

	/**
	 * A locale change re-inflates the layout so its strings use the new language. A new adapter is
	 * built over the same track list, the listeners are attached again, and the finished flag is
	 * cleared so the next onResume refetches and resets the title.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.artist_top_track);

				mLvArtistTopTracks = (ListView) findViewById(R.id.lv_artist_top_tracks);
				mSearchArtistTopTracksAdapter = new SearchArtistTopTracksAdapter(
						context, 0, mArtistTopTracks);
				mLvArtistTopTracks.setAdapter(mSearchArtistTopTracksAdapter);
				mLvArtistTopTracks
						.setOnItemClickListener(mTrackItemClickListener);
				mLvArtistTopTracks
						.setOnItemLongClickListener(new ItemLongClickListener(
								SearchArtistTopTrack.this));
				mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_top_tracks_loading);
				SearchResult.setbFinishedArtstTopTrack(false);
			}
		}
	};

	/**
	 * Disables the option menu while loading. The list is made INVISIBLE, so it keeps its space in
	 * the layout.
	 */
	private void showLoading(View progress, View content) {
		MusicHub.setbEnableOption(false);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Re-enables the option menu, removes the progress view from the layout with GONE and shows
	 * the list.
	 */
	private void hideLoading(View progress, View content) {
		MusicHub.setbEnableOption(true);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs when the basket progress dialog is cancelled and treats msg.what as the request id to
	 * cancel. It dismisses and clears the shared progress handle, resets the basket-list flag,
	 * then re-requests the basket contents using the id stored in the database. That new request
	 * id is stored on MusicHub, so this screen's receiver matches none of its branches for it.
	 */
	public final Handler mHandlerResultCancelPopup = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (MusicHub.getProgressHandle() != null) {
				MusicHub.getProgressHandle().dismiss();
				MusicHub.setProgressHandle(null, 0);
			}
			MusicHub.getInstance().mIsGetBasketList = false;
			mContentProviderHelper.cancelMessage(msg.what);
			final String sBasketId = mDBController.queryBasketId();
			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper
					.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}
	};
}
