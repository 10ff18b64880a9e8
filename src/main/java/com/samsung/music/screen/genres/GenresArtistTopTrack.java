/*
 * Shows one artist's top tracks in a list and lets the user play a track, add it to the basket or
 * add it to one of their own albums. Work is sent as request messages through the content-provider
 * helper. Answers come back as broadcasts to a receiver that is registered only while the screen
 * is resumed, and each answer is matched to the request id kept in a field. A flag on Genres
 * records whether the track list has already loaded: onResume checks it to choose between a fresh
 * request and a redraw with image and price refresh. The load response, a locale change and
 * onCreate set or clear that flag.
 */
package com.samsung.music.screen.genres;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylist;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.common.ItemLongClickListener;
import com.samsung.music.screen.mymusic.AddTrack;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

public class GenresArtistTopTrack extends Activity {
	/**
	 * The adapter wraps mArtistTopTracks itself, so the list is refilled in place with clear and
	 * addAll and then redrawn, never replaced.
	 */
	private GenresArtistTopTracksAdapter mGenresArtistTopTracksAdapter;
	private ArrayList<TrackInfo> mArtistTopTracks = new ArrayList<TrackInfo>();
	private Context mContext;
	private String mArtistTitle = "";
	private boolean mPause = false;
	private RelativeLayout mRlShowLoading;
	private ListView mLvArtistTopTracks;
	private static DBController mDBController;
	private static MusicPlayHelper mMusicPlayHelper;
	/**
	 * Each request id holds the value returned by sendMessage and is compared with incoming
	 * responses through checkReqestId to route them to the right branch.
	 */
	private long mRequestIdArtistTopTracks;
	private long mRequestIdGetBasketItem;
	private long mRequestIdAddBasketInfo;
	private long mRequestIdAddAdapterBasketInfo;
	private ContentProviderHelper mContentProviderHelper;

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
		mGenresArtistTopTracksAdapter = new GenresArtistTopTracksAdapter(this,
				0, mArtistTopTracks);
		mLvArtistTopTracks.setAdapter(mGenresArtistTopTracksAdapter);
		mLvArtistTopTracks.setOnItemClickListener(mTrackItemClickListener);
		mLvArtistTopTracks
				.setOnItemLongClickListener(new ItemLongClickListener(this));
		mRlShowLoading = (RelativeLayout) this
				.findViewById(R.id.rl_artist_top_tracks_loading);
		// Clearing the loaded flag makes the first onResume send the top-track request.
		Genres.setbFinishedArtistTopTrack(false);

		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// This receiver lives from onCreate to onDestroy, unlike the content receiver, which is
		// only registered between onResume and onPause.
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	}

	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches on the broadcast action; the RESPONSE action is further split by which
			// stored request id the message belongs to.
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					// when getting content done
					if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							RequestMessage reqMessage = mContentProviderHelper
									.getRequestMessage(bundle);
							// A failed response goes to handleError only if it answers one of this
							// screen's requests; failures for other screens' requests fall through
							// to the id checks below.
							if (!bundle
									.getBoolean("response_msg") && isOwnRequest(reqMessage)) {
								int errorCode = bundle
										.getInt("error_code");
								String errorMsg = bundle
										.getString("error_msg");
								handleError(errorCode, errorMsg);

							} else if (mContentProviderHelper.checkReqestId(
									reqMessage, mRequestIdArtistTopTracks)) {
								if (bundle
										.getBoolean("response_msg")) {
									// The payload is looked up in ContentRepository by the request
									// id; a null result leaves the current list untouched but
									// still hides the loading view below.
									@SuppressWarnings("unchecked")
									ArrayList<TrackInfo> datas = (ArrayList<TrackInfo>) ContentRepository
											.getData(reqMessage.reqId);
									if (datas != null) {
										mArtistTopTracks.clear();
										mArtistTopTracks.addAll(datas);
										mGenresArtistTopTracksAdapter
												.notifyDataSetChanged();
										// Marking the list as loaded makes later onResume calls
										// redraw and refresh images and prices instead of fetching
										// the tracks again.
										Genres.setbFinishedArtistTopTrack(true);
										requestTrackImage();
										requestTrackPrice();
									}
								}
								// Runs for any response to the top-track request, so the spinner
								// is cleared even when no data arrived, and the empty-list notice
								// is shown then.
								hideLoading(mRlShowLoading, mLvArtistTopTracks);
							} else if (mContentProviderHelper.checkReqestId(
									reqMessage, mRequestIdAddBasketInfo)) {
								if (bundle
										.getBoolean("response_msg")) {
									// A successful response can still carry an errorCode string;
									// in that case the basket error toast is shown instead of the
									// added message.
									if (bundle.getString("errorCode") != null) {
										AlertDialogHelper.basketErrorToast(bundle, mContext, MusicHub.getProgressHandle());
									} else {
										mGenresArtistTopTracksAdapter.notifyDataSetChanged();
										AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
									}
								}
							} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddAdapterBasketInfo)) {
								if (bundle.getBoolean("response_msg")) {
									mGenresArtistTopTracksAdapter
											.notifyDataSetChanged();
									AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
								}
							} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem)) {
								if (bundle.getBoolean("response_msg")) {
									mGenresArtistTopTracksAdapter
											.notifyDataSetChanged();
								}
							}
						}
					}
					// player update
					else if (action.equals("com.samsung.music.PLAYER")) {
						mGenresArtistTopTracksAdapter.notifyDataSetChanged();
					}
					// update track image updated
					else if (action
							.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							mGenresArtistTopTracksAdapter.notifyDataSetChanged();
						}
					}

					// update track price updated
					else if (action
							.equals("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED")) {
						Bundle bundle = intent.getExtras();
						if (bundle == null) {
							return;
						}
						// The price broadcast names one track; the scan stops at the first track
						// with a matching id and stores the price on it, which getView then
						// formats.
						String reqTrackId = bundle
								.getString("req_track_id");
						String reqPrice = bundle
								.getString("req_track_price");

						for (int i = 0; i < mArtistTopTracks.size(); i++) {
							String trackId = mArtistTopTracks
									.get(i).m_TrackID;
							if (trackId.equals(reqTrackId)) {
								mArtistTopTracks.get(i).m_Price = reqPrice;
								break;
							}
						}
						mGenresArtistTopTracksAdapter.notifyDataSetChanged();
						return;
					} else if (action.equals("menu_item_run_selected")) {
						// Each extra defaults to -1 when absent, which
						// musicHubOnOptionsItemSelected treats as no match or no valid order.
						int currentScreen = intent.getIntExtra(
								"menu_item_activity_index", -1);
						int itemId = intent
								.getIntExtra("menu_item_selected", -1);
						int itemOrder = intent.getIntExtra(
								"submenu_item_order", -1);
						musicHubOnOptionsItemSelected(currentScreen, itemId,
								itemOrder);
					}
				}
			}
		}
	};

	private View.OnClickListener mAddCartClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Ignores taps while a progress dialog is already registered with MusicHub, so only
			// one basket add can be in flight at a time.
			if (MusicHub.getProgressHandle() == null) {
				// The row position comes from the tag that getView sets on the basket icon each
				// time the row is bound.
				int position = Integer.valueOf(v.getTag().toString());

				TrackInfo nowInfoTracks = mArtistTopTracks.get(position);

				Bundle data = new Bundle();
				data.putString("basket_id",
						MusicHub.mBasketListInfo.mBasketID);
				data.putString("album_id",
						nowInfoTracks.m_AlbumID);
				data.putString("track_id",
						nowInfoTracks.m_TrackID);

				mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(
						RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);

				// The progress dialog gets the cancel handler and the request id narrowed to int,
				// and MusicHub keeps both the dialog and the id.
				MusicHub.setProgressHandle(ProgressDialogHelper.show(
						Genres.mContext, "", getText(R.string.adding_to_basket),
						true, mHandlerResultCancelPopup,
						(int) mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
			}
		}
	};

	/**
	 * Runs when the progress dialog is cancelled: it dismisses and clears the shared dialog,
	 * cancels the request numbered by msg.what, and asks again for the basket items so the basket
	 * state is reloaded.
	 */
	public final Handler mHandlerResultCancelPopup = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (MusicHub.getProgressHandle() != null) {
				MusicHub.getProgressHandle().dismiss();
				MusicHub.setProgressHandle(null, 0);
			}
			MusicHub.getInstance().mIsGetBasketList = false;
			mContentProviderHelper.cancelMessage(msg.what);
			// The basket id for the refresh is read from the database here, whereas the add
			// request takes it from MusicHub.mBasketListInfo.
			String sBasketId = mDBController.queryBasketId();

			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);

			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper
					.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);

		}
	};

	private View.OnClickListener mAddAlbumClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The single track is wrapped as a MyPlaylistTrack and handed to the album picker as a
			// parcelable list.
			int position = Integer.valueOf(v.getTag().toString());
			ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
			myPlaylistTracks.add(new MyPlaylistTrack(mArtistTopTracks
					.get(position)));
			Intent i = new Intent(GenresArtistTopTrack.this,
					SelectMyAlbum.class);
			i.putExtra("mode_selection", 1);
			i.putExtra("type_list", 0);
			i.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			GenresArtistTopTrack.this.startActivity(i);
		}
	};

	private View.OnClickListener mAlbumArtClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Genres.setbFinishedAlbumDetail(false);
			int position = Integer.valueOf(v.getTag().toString());

			Intent intent = new Intent();
			intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
			intent.putExtra("detail_type", Genres.CLASS_INDEX_ALBUM_DETAIL);
			intent.putExtra("detail_id",
					mArtistTopTracks.get(position).m_AlbumID);
			MusicHub.getInstance().mAlbumTitle = mArtistTopTracks.get(position).m_AlbumTitle;
			MusicHub.getInstance().mAlbumId = mArtistTopTracks.get(position).m_AlbumID;
			MusicHub.getInstance().mArtistTitle = mArtistTopTracks.get(position).m_Artist;
			MusicHub.getInstance().mArtistId = mArtistTopTracks.get(position).m_ArtistID;
			MusicHub.getInstance().mAlbumArtUrl = mArtistTopTracks.get(position).m_AlbumArtUrl;

			sendBroadcast(intent);
		}
	};

	private OnItemClickListener mTrackItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Tapping a row does not start playback here; it broadcasts the track to the player
			// with the recently-played playlist type and playlist id 1, then redraws the rows.
			TrackInfo nowInfoTracks = mArtistTopTracks.get(position);

			Intent intent1 = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			intent1.putExtra("mini_player_add_track", new MyPlaylistTrack(
					nowInfoTracks));
			intent1.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
			intent1.putExtra("playlist_id", 1l);
			sendBroadcast(intent1);

			mGenresArtistTopTracksAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The adapter keeps its own reference to the activity's track list, so notifyDataSetChanged
	 * after the activity changes that list is enough to refresh the rows.
	 */
	public class GenresArtistTopTracksAdapter extends
			ArrayAdapter<TrackInfo> {
		private LayoutInflater mInflater;
		private ArrayList<TrackInfo> mTracks;

		public GenresArtistTopTracksAdapter(Context context, int id,
				ArrayList<TrackInfo> track) {
			super(context, id, track);
			mInflater = LayoutInflater.from(context);
			mTracks = track;
		}

		@Override
		public int getCount() {
			// Returns zero when no list was given instead of failing.
			int count = 0;
			if (mTracks != null) {
				count = mTracks.size();
			} else {
				if (SLog.enabled)
					SLog.i("Featured#ArtistTopTracksAdapter.getCount() - mTracks is null");
			}
			return count;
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
		 * Returns the album id of the track at the given position.
		 */
		public String getReleaseId(int position) {
			return mTracks.get(position).m_AlbumID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the holder and click listeners are set up only when a view is
			// first inflated, while text, enabled state and position tags are reset on every call.
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.artist_detail_top_track_list, null);

				holder = new ViewHolder();

				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.track_line1);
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
			TrackInfo nowInfoTracks = mTracks.get(position);

			// Track name
			holder.tvTitle.setText(nowInfoTracks.m_TrackTitle);

			// Track price
			if(nowInfoTracks.m_Price != null){
				if (nowInfoTracks.m_Price.equals(""))
					holder.tvPrice
							.setText(GenresArtistTopTrack.this.getText(R.string.NotAvailable));
				else
					holder.tvPrice.setText(nowInfoTracks.m_Price);
			} else {
				holder.tvPrice.setText("");
			}

			// The basket icon is disabled when the track is already in the basket or its price is
			// an empty string; a null price, meaning not yet fetched, leaves it enabled.
			if ( MusicHub
					.isBasketCheck(nowInfoTracks.m_AlbumID, nowInfoTracks.m_TrackID, nowInfoTracks.m_TrackTitle, 
							nowInfoTracks.m_AlbumTitle, nowInfoTracks.m_Artist)) {
				 holder.ivBasket.setEnabled(false);
			} else {
				if ( nowInfoTracks.m_Price!=null && nowInfoTracks.m_Price.equals("") ) {
					holder.ivBasket.setEnabled(false);
				} else {
					holder.ivBasket.setEnabled(true);
				}
			}
			// Tags are rewritten on each bind because a recycled view may have shown another
			// position; the click listeners read them back with Integer.valueOf.
			holder.ivBasket.setTag(position);
			holder.ivAddToAlbum.setTag(position);

			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs once per inflated row.
		 */
		class ViewHolder {
			TextView tvTitle;
			TextView tvPrice;
			ImageView ivBasket;
			ImageView ivAddToAlbum;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the locale receiver registration in onCreate.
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
		// Clearing mPause re-enables error toasts, which handleError suppresses after the first
		// one until the next resume.
		mPause = false;

		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_GENRES_ARTIST_TOP_TRACK);

		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_PRICE_UPDATED");
		filter.addAction("com.samsung.music.PLAYER");
		filter.addAction("menu_item_run_selected");
		// The content receiver is registered on each resume and removed in onPause, so responses
		// that arrive while paused are not handled here.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		// A leftover basket progress dialog means an add may have finished while paused, so the
		// basket items are requested again to bring the row state up to date.
		if ( MusicHub.getProgressHandle() != null ) {
			Bundle data = new Bundle();
			data.putString("basket_id",
					MusicHub.mBasketListInfo.mBasketID);

			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}

		if (!Genres.isbFinishedArtistTopTrack()) {
			showLoading(mRlShowLoading, mLvArtistTopTracks);

			// Artist id and title come from the bundle stored on Genres; mArtistTitle is only
			// updated on this loading path.
			Bundle bundle = Genres.getBundleData();
			String artistId = bundle.getString("req_artist_id");
			mArtistTitle = bundle.getString("req_artist_title");

			Bundle data = new Bundle();
			data.putString("artist_id", artistId);

			mRequestIdArtistTopTracks = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_ARTIST_TOP_TRACK, data);
		} else {
			// Already loaded: the list is redrawn and images and prices are requested again for
			// the current tracks.
			mGenresArtistTopTracksAdapter.notifyDataSetChanged();

			requestTrackImage();
			requestTrackPrice();
		}
		TextView title = (TextView) findViewById(R.id.tv_artist_top_track);
		// With no title, the generic artist word fills the format string; for example a title of
		// "X" gives the artists_top_track text with "X" in place.
		if (mArtistTitle.equals("")) {
			title.setText(String.format(getResources().getString(
					R.string.artists_top_track), getResources().getString(
					R.string.artist)));
		} else {
			title.setText(String.format(getResources().getString(
					R.string.artists_top_track), mArtistTitle));
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		// Matches the registration in onResume.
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
		// Releasing DPAD_LEFT while the list has focus broadcasts a request to move focus, and the
		// event is still passed to the default handling.
		if ((event.getAction() == KeyEvent.ACTION_UP)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)) {
			if (mLvArtistTopTracks != null) {
				if (mLvArtistTopTracks.isFocused()) {
					Intent intent = new Intent();
					intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
					sendBroadcast(intent);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void handleError(int errorCode, String errorMsg) {
		// Only the first error after a resume is shown, because mPause stays true until onResume
		// clears it; onPause also sets it.
		if (mPause == false) {
			mPause = true;

			if (SLog.enabled)
				SLog.i("Error Toast Display GenresArtistTopTrack errCode = "
						+ errorCode);

			// Without a server message, a known error code picks a stock text; a code not listed
			// here shows no toast, but the refresh broadcast below is still sent.
			if (errorMsg == null) {
				switch (errorCode) {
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
				AlertDialogHelper.showToast(this, errorMsg, Toast.LENGTH_SHORT);
			}

			// Asks the Genres container to refresh with the artist detail screen after the error.
			Intent intent = new Intent();
			intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
			intent.putExtra("detail_type", Genres.CLASS_INDEX_ARTIST_DETAIL);
			sendBroadcast(intent);
		}
	}

	/**
	 * On a locale change the layout is inflated again so strings are reloaded, a new adapter is
	 * bound to the same track list, and the loaded flag is cleared so the next onResume fetches
	 * the tracks again.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {

			String action = intent.getAction();
			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");

				setContentView(R.layout.artist_top_track);
				mLvArtistTopTracks = (ListView) findViewById(R.id.lv_artist_top_tracks);
				mGenresArtistTopTracksAdapter = new GenresArtistTopTracksAdapter(
						context, 0, mArtistTopTracks);
				mLvArtistTopTracks.setAdapter(mGenresArtistTopTracksAdapter);
				mLvArtistTopTracks
						.setOnItemClickListener(mTrackItemClickListener);
				mLvArtistTopTracks
						.setOnItemLongClickListener(new ItemLongClickListener(
								GenresArtistTopTrack.this));
				mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_top_tracks_loading);
				Genres.setbFinishedArtistTopTrack(false);
			}
		}
	};

	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId,
			int itemOrder) {
		// Handles menu selections only when they are addressed to this screen's index.
		if (currentScreen == NavigationManager.SCREEN_GENRES_ARTIST_TOP_TRACK) {
			switch (itemId) {
			case R.id.submenu_add_to_my_album:
				// A negative order means no submenu entry was chosen; otherwise every track on the
				// screen is copied into the list sent to the album screens.
				if (itemOrder >= 0) {
					ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
					for (int i = 0; i < mArtistTopTracks.size(); i++) {
						myPlaylistTracks.add(new MyPlaylistTrack(mArtistTopTracks.get(i)));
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
	 * True when the message answers any of the requests this screen sent, so errors from other
	 * screens' requests are not shown here.
	 */
	private boolean isOwnRequest(RequestMessage reqMessage) {
		return mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistTopTracks)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddAdapterBasketInfo)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem);
	}

	/**
	 * TrackInfo is usable as both IWebImage and IPaidItemInfo, so the same tracks are passed as
	 * image and price requests; results arrive as IMAGE_UPDATED and PRICE_UPDATED broadcasts.
	 */
	private void requestTrackImage() {
		ArrayList<IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
		imageData.addAll(mArtistTopTracks);
		mContentProviderHelper.requestImage(imageData);
	}

	private void requestTrackPrice() {
		ArrayList<IPaidItemInfo> itemData = new ArrayList<IPaidItemInfo>();
		itemData.addAll(mArtistTopTracks);
		mContentProviderHelper.requestTrackPrice(itemData);
	}

	private void showLoading(View progress, View content) {
		// Options are disabled while loading; the list is made INVISIBLE rather than GONE, so it
		// keeps its place in the layout.
		MusicHub.setbEnableOption(false);

		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}
	}

	private void hideLoading(View progress, View content) {	
		// Re-enables options and shows the empty-track image and text when the list holds no
		// tracks, for example when the response had no data.
		MusicHub.setbEnableOption(true);
		
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}

		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);
		
		if (mArtistTopTracks.size()<=0) {
    		ivNoTrack.setVisibility(View.VISIBLE);
    		tvNoTrack.setVisibility(View.VISIBLE);
    	} else {
    		ivNoTrack.setVisibility(View.GONE);
    		tvNoTrack.setVisibility(View.GONE);
    	}
	}

	private void addToMyAlbum(int order, int type, ArrayList<MyPlaylistTrack> myPlaylistTracks) {
		DBController mDBController = DBController.getInstance(mContext);

		ArrayList<MyPlaylist> myPlaylist = new ArrayList<MyPlaylist>();
		// The playlists are read without the now-playing list, and their order matches the order
		// numbers coming from the submenu.
		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

		// Clearing the My Music loaded flags makes those screens reload the album and price data
		// after tracks are added.
		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);

		// order 0 creates a new album, otherwise adds to an existing one
		if (order == 0) {
			Intent i = new Intent(mContext, NewMyAlbum.class);
			i.putExtra("mode_selection", 0);
			i.putExtra("where_from", 1);
			i.putExtra("type_list", type);
			i.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			startActivity(i);
		} else if (order > 0 && order <= myPlaylist.size()) {
			Intent i = new Intent(mContext, AddTrack.class);
			i.putExtra("where_from", 1);
			i.putExtra("type_list", type);
			i.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
			
			i.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(i);
		}
	}
}
