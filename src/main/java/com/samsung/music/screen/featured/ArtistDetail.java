/*
 * Shows one artist's header (image and name) above a list of that artist's albums, loading both
 * from the content provider. On resume it takes the artist id from NavigationManager's screen data
 * and sends an artist-detail request and an artist-albums request. mContentReceiver matches the
 * broadcast responses by request id, fills mArtistDetailInfo, asks for images, and hides the
 * loading view once miLoadCheckFlag shows both responses have arrived. Featured's
 * finished-artist-detail flag, together with the static artistID, decides whether a resume reuses
 * what is already shown or reloads. Clicks lead to the artist's top tracks (header) or to an
 * album's detail (row), and a menu broadcast adds every listed album to a user album.
 */
package com.samsung.music.screen.featured;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.CommonStructure.ArtistInfo;
import com.samsung.music.CommonStructure.IWebImage;
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylist;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.screen.common.ItemLongClickListener;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class ArtistDetail extends Activity {
	/**
	 * Set to the id of each artist whose detail response arrives in any instance; onResume
	 * compares it with this instance's artist to find stale content.
	 */
	static String artistID = null;

	/**
	 * Its mAlbumDetail list is the same object the adapter holds, so it is changed in place with
	 * clear and addAll rather than replaced; otherwise the adapter would keep showing the old
	 * list.
	 */
	private CommonStructure.ArtistDetailInfo mArtistDetailInfo = new CommonStructure.ArtistDetailInfo();
	private LinearLayout mMainView;
	private ArtistAdapter mArtistAdapter;
	private ListView mListView;
	private View mHeaderView;
	private RelativeLayout mRlShowLoading;
	ImageView ivAlbumArt;
	TextView tvArtistTitle;

	private ContentProviderHelper mContentProviderHelper;
	/**
	 * The four ids let the receivers tell this screen's responses and image updates apart from
	 * broadcasts for other screens.
	 */
	private long mRequestIdArtistDetail;
	private long mRequestIdArtistDetailImage;
	private long mRequestIdArtistAlbums;
	private long mRequestIdArtistAlbumsImage;

	/**
	 * True while the activity is paused; handleError also sets it so that a second failing
	 * response shows no second toast.
	 */
	private boolean mPause = false;
	/**
	 * Counts successful detail and albums responses; it reaches 2 only when both have arrived, in
	 * either order, and is reset to 0 whenever loading starts again.
	 */
	private int miLoadCheckFlag = 0;

	/**
	 * Row adapter over the shared album list; callers must call notifyDataSetChanged after
	 * changing that list.
	 */
	public class ArtistAdapter extends ArrayAdapter<AlbumInfo> {
		private LayoutInflater mInflater;
		private ArrayList<AlbumInfo> mAlbum;

		public ArtistAdapter(Context context, int id,
				ArrayList<AlbumInfo> album) {
			super(context, id, album);
			mInflater = LayoutInflater.from(context);
			mAlbum = album;
		}

		public class ViewHolder {
			ImageView albumImage;
			TextView title;
			TextView subtitle;
		}

		/**
		 * Returns 0 instead of failing when no list was given.
		 */
		public int getCount() {
			int len = 0;
			if (null != mAlbum) {
				len = mAlbum.size();
			} else {
				if (SLog.enabled)
					SLog.i("DetailArtist#ArtistAdapter.getCount() - mAlbum is null ");
			}
			return len;
		}

		public AlbumInfo getItem(int position) {
			return mAlbum.get(position);
		}

		/**
		 * The row position serves as the id; albums are told apart by getItem, not by id.
		 */
		public long getItemId(int position) {
			return position;
		}

		public String getReleaseId(int position) {
			return mAlbum.get(position).m_AlbumID;
		}

		/**
		 * Reuses a recycled row through its ViewHolder, then binds the album's image, title and
		 * artist. The image comes from the album's stored drawable, else from WebImage's cache,
		 * else a placeholder is shown until an image-update broadcast triggers
		 * notifyDataSetChanged and the row is bound again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.artist_detail_list_row, null);

				holder = new ViewHolder();
				holder.albumImage = (ImageView) convertView
						.findViewById(R.id.iv_album_art);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_track_line1);
				holder.subtitle = (TextView) convertView
						.findViewById(R.id.tv_track_line2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AlbumInfo albumInfo = mAlbum.get(position);
			if (albumInfo.m_Image == null) {
				final Drawable d = WebImage.getInstance().getCachedwebImage(
						albumInfo.m_AlbumArtUrl);
				if (d != null) {
					// Stores the cached drawable in the album so later binds of this row skip the
					// cache lookup.
					albumInfo.m_Image = d;
					holder.albumImage.setImageDrawable(albumInfo.m_Image);
				} else {
					holder.albumImage
							.setImageResource(R.drawable.musichub_album_art_small);
				}
			} else {
				holder.albumImage.setImageDrawable(albumInfo.m_Image);
			}

			holder.title.setText(albumInfo.m_AlbumTitle);
			holder.subtitle.setText(albumInfo.m_Artist);
			return convertView;
		}
	}

	/**
	 * Builds the list screen and registers the locale receiver, which stays registered until
	 * onDestroy, unlike the content receivers that live only between onResume and onPause.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SLog.printAppInfo(ArtistDetail.this);

		mContentProviderHelper = ContentProviderHelper
				.getInstance(ArtistDetail.this);

		setContentView(R.layout.artist_detail_list);

		ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
		tvArtistTitle = (TextView) findViewById(R.id.tv_artist);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHeaderView = vi
				.inflate(R.layout.artist_detail_list_header, null);
		mListView = (ListView) findViewById(R.id.lv_common);
		// The header takes list position 0, so every album row sits one position after its adapter
		// index; the click listener relies on this offset.
		mListView.addHeaderView(mHeaderView);
		mArtistAdapter = new ArtistAdapter(this, 0, mArtistDetailInfo.mAlbumDetail);
		mListView.setAdapter(mArtistAdapter);

		mListView.setOnItemClickListener(mAlbumClickListener);
		mListView.setOnItemLongClickListener(new ItemLongClickListener(this, 1, true));

		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		ivNoTrack.setVisibility(View.INVISIBLE);

		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_list_loading);
		// Clears the finished flag so the first onResume always sends the requests.
		Featured.setbFinishedArtistDetail(false);
		miLoadCheckFlag = 0;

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
		// Registers the receivers, clears content left from a different artist, and starts loading
		// unless the finished flag says the shown data is still complete.
		super.onResume();
		mPause = false;

		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_ARTIST_DETAIL);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		IntentFilter commonFilter = new IntentFilter();
		commonFilter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		commonFilter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		commonFilter.addAction("menu_item_run_selected");
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonFilter);

		autoAdjustLayout();
		
		// Only an instance that has already shown an artist can hold stale content; a new instance
		// has nothing to clear.
		if (mArtistDetailInfo.mArtist != null && mArtistDetailInfo.mArtist.m_ArtistID != null) {
			if (!mArtistDetailInfo.mArtist.m_ArtistID.equals(artistID)) {
				// a different artist was shown before, reset the old content
				mArtistDetailInfo.mAlbumDetail.clear();
				mArtistAdapter.notifyDataSetChanged();
				tvArtistTitle.setText(R.string.no_artist);
				ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
			}
		}

		// While the flag is false (a new screen, a back press, an error, a locale change, or
		// loading cut short by onPause) both requests are sent again.
		if (!Featured.isbFinishedArtistDetail()) {
			showLoading(mRlShowLoading, mMainView);

			final Bundle b = NavigationManager.getCurrentScreenData();
			miLoadCheckFlag = 0;
			final String artistId = b.getString("req_artist_id");
			// Both requests carry the same bundle, keyed by artist_id.
			final Bundle data = new Bundle();
			data.putString("artist_id", artistId);
			mRequestIdArtistDetail = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ARTIST_DETAIL, data);
			mRequestIdArtistAlbums = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ARTIST_ALBUMS, data);
		}
	}

	/**
	 * Receivers are removed here, so responses that arrive while paused are lost; because the
	 * finished flag is then still false, the next onResume requests again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mCommonReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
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

	/**
	 * Handles provider responses and image-update notices for this screen's requests.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			final String action = intent.getAction();
			if (action == null)
				return;

			if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
				RequestMessage reqMessage;
				final Bundle b = intent.getExtras();
				if (b == null)
					return;

				reqMessage = mContentProviderHelper.getRequestMessage(b);

				// Only a failed response to one of this screen's own requests goes to handleError.
				if (!b.getBoolean("response_msg")
						&& (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistDetail)
						|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistAlbums))) { // request fail
					// handleError leaves the screen, so no further response for this load is
					// processed on that path.
					int errCode = b.getInt("error_code");
					String errMsg = b.getString("error_msg");
					handleError(errCode, errMsg);
				} else {
					// Success responses, and failures for requests that are not this screen's,
					// land here; the id checks below drop the latter.
					if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdArtistDetail)) {
						if (b.getBoolean("response_msg")) {
							ArtistInfo artistInfo = (ArtistInfo) ContentRepository
									.getData(reqMessage.reqId);
							if (null != artistInfo) {
								mArtistDetailInfo.mArtist = artistInfo;
								// Recording the id lets a later onResume detect whether another
								// artist has since been loaded.
								artistID = mArtistDetailInfo.mArtist.m_ArtistID;

								refreshArtistDetail();

								// The artist's image URL is wrapped in a single AlbumInfo so it
								// can go to requestImage, which takes a list of IWebImage.
								final ArrayList<AlbumInfo> albumInfo = new ArrayList<AlbumInfo>();
								AlbumInfo tempInfo = new AlbumInfo();
								tempInfo.m_AlbumArtUrl = mArtistDetailInfo.mArtist.m_ArtistAlbumUrl;
								albumInfo.add(tempInfo);
								final ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
								imageData.addAll(albumInfo);
								// Example: if albums arrived first the count is 1 and becomes 2
								// here, so loading ends; if this is first it becomes 1 and the
								// albums branch ends it.
								miLoadCheckFlag++;
								mRequestIdArtistDetailImage = mContentProviderHelper.requestImage(imageData);
								if (miLoadCheckFlag == 2) {
									miLoadCheckFlag = 0;
									hideLoading(mRlShowLoading, mMainView);
									Featured.setbFinishedArtistDetail(true);
								}
							}
						}
					} else if (mContentProviderHelper.checkReqestId(reqMessage,
									mRequestIdArtistAlbums)) {
						if (b.getBoolean("response_msg")) {
							ArrayList<AlbumInfo> albums = (ArrayList<AlbumInfo>) ContentRepository
									.getData(reqMessage.reqId);
							if (null != albums) {
								// Refilled in place because the adapter holds this same list.
								mArtistDetailInfo.mAlbumDetail.clear();
								mArtistDetailInfo.mAlbumDetail.addAll(albums);
								mArtistAdapter.notifyDataSetChanged();
								miLoadCheckFlag++;

								final ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
								imageData.addAll(mArtistDetailInfo.mAlbumDetail);
								mRequestIdArtistAlbumsImage = mContentProviderHelper.requestImage(imageData);
							}
						}
						// Tested outside the success check, but the count only rises on a non-null
						// success, so a failed or empty albums response does not end loading.
						if (miLoadCheckFlag == 2) {
							miLoadCheckFlag = 0;
							hideLoading(mRlShowLoading, mMainView);
							Featured.setbFinishedArtistDetail(true);
						}
					}
				}
			} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
				// A missing id reads as -1 and then matches neither request.
				final long reqImgId = intent.getLongExtra("request_id", -1);
				if (reqImgId == mRequestIdArtistDetailImage) {
					refreshArtistDetail();
				}
				// Checked independently of the artist image, so one update notice can refresh
				// both.
				if (reqImgId == mRequestIdArtistAlbumsImage) {
					mArtistAdapter.notifyDataSetChanged();
				}
			} else if (action.equals("menu_item_run_selected")) {
				final int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
				final int itemId = intent.getIntExtra("menu_item_selected", -1);
				final int itemOrder = intent.getIntExtra("submenu_item_order", -1);

				musicHubOnOptionsItemSelected(currentScreen, itemId, itemOrder);
			}
		}
	};

	/**
	 * Routes a header tap to the artist's top tracks and an album row to its album detail.
	 */
	private OnItemClickListener mAlbumClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) { // header: navigate to the artist's top tracks
				// The header is tappable before the detail response arrives; without an artist id
				// there is nothing to open.
				if (mArtistDetailInfo.mArtist == null || mArtistDetailInfo.mArtist.m_ArtistID == null) {
					return;
				}
				// Clearing the target screen's finished flag makes it load fresh data for this
				// artist.
				Featured.setbFinishedArtstTopTrack(false);
				final Bundle b = new Bundle();
				b.putString("req_artist_id", mArtistDetailInfo.mArtist.m_ArtistID);
				b.putString("req_artist_title", mArtistDetailInfo.mArtist.m_Artist);
				NavigationManager.gotoScreen(NavigationManager.SCREEN_ARTIST_TOP_TRACK, b);
			} else {
				Featured.setbFinishedAlbumDetail(false);
				final Bundle b = new Bundle();
				// Subtracts one for the header: list position 3 maps to album index 2.
				b.putString("req_album_id", mArtistAdapter.getItem(position - 1).m_AlbumID);

				// The chosen album's fields are placed on the MusicHub instance for the album
				// detail screen to read.
				MusicHub.getInstance().mAlbumTitle = mArtistAdapter.getItem(position - 1).m_AlbumTitle;
				MusicHub.getInstance().mAlbumId = mArtistAdapter.getItem(position - 1).m_AlbumID;
				MusicHub.getInstance().mArtistTitle = mArtistAdapter.getItem(position - 1).m_Artist;
				MusicHub.getInstance().mArtistId = mArtistAdapter.getItem(position - 1).m_ArtistID;
				MusicHub.getInstance().mAlbumArtUrl = mArtistAdapter.getItem(position - 1).m_AlbumArtUrl;

				NavigationManager.gotoScreen(NavigationManager.SCREEN_ALBUM_DETAIL, b);
			}
		}
	};

	/**
	 * Relays player show and hide notices to autoAdjustLayout and menu selections to
	 * musicHubOnOptionsItemSelected.
	 */
	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			final String action = intent.getAction();
			if (action == null)
				return;

			if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_SHOW")) {
				autoAdjustLayout();
			} else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_HIDE")) {
				autoAdjustLayout();
			} else if (action.equals("menu_item_run_selected")) {
				final int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
				final int itemId = intent.getIntExtra("menu_item_selected", -1);
				final int itemOrder = intent.getIntExtra("submenu_item_order", -1);

				musicHubOnOptionsItemSelected(currentScreen, itemId, itemOrder);
			} 
		}
	};

	/**
	 * On a locale change it rebuilds the whole view so every text resource is read in the new
	 * language, wiring a new adapter to the same album list so loaded albums stay visible.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.artist_detail_list);

				ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
				tvArtistTitle = (TextView) findViewById(R.id.tv_artist);

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mHeaderView = vi.inflate(R.layout.artist_detail_list_header, null);
				mListView = (ListView) findViewById(R.id.lv_common);
				mListView.addHeaderView(mHeaderView);
				mArtistAdapter = new ArtistAdapter(context, 0, mArtistDetailInfo.mAlbumDetail);
				mListView.setAdapter(mArtistAdapter);

				mListView.setOnItemClickListener(mAlbumClickListener);
				mListView.setOnItemLongClickListener(new ItemLongClickListener(
						ArtistDetail.this,
						1, true));

				ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
				ivNoTrack.setVisibility(View.INVISIBLE);

				mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_list_loading);
				// Forces the next onResume to reload, so the artist header, which the new layout
				// shows empty, is filled again.
				Featured.setbFinishedArtistDetail(false);
				miLoadCheckFlag = 0;
			}
		}
	};

	/**
	 * A released Back key is consumed here: it resets the load state and asks NavigationManager
	 * for the previous screen instead of letting the activity handle Back itself; every other key
	 * event goes to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rc = true;
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Featured.setbFinishedArtistDetail(false);
			miLoadCheckFlag = 0;

			NavigationManager.prevScreen();
		} else {
			rc = super.dispatchKeyEvent(event);
		}
		return rc;
	}

	private void autoAdjustLayout() {
	}

	/**
	 * Acts only on the add-to-my-album item for this screen; a negative order, including the -1
	 * used when the extra is missing, does nothing.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId, int itemOrder) {
		switch (currentScreen) {
		case NavigationManager.SCREEN_ARTIST_DETAIL:
			switch (itemId) {
			case R.id.submenu_add_to_my_album:
				if (itemOrder >= 0) {
					final ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
					// Every album in the current list becomes one MyPlaylistTrack, so the whole
					// list is added, not a selection.
					for (int i = 0; i < mArtistDetailInfo.mAlbumDetail.size(); i++) {
						final MyPlaylistTrack myTrack = new MyPlaylistTrack(mArtistDetailInfo.mAlbumDetail.get(i));
						myPlaylistTracks.add(myTrack);
					}
					addToMyAlbum(itemOrder, 1, myPlaylistTracks);
				}
				break;
			}
			break;
		}
	}

	/**
	 * Shows one toast for a failed request and returns to the previous screen. A supplied message
	 * wins over the code; codes not listed show no toast but still navigate back.
	 */
	private void handleError(int errCode, String errString) {
		if (mPause == false) {

			mPause = true; // To prevent duplicated toast display

			if (SLog.enabled)
				SLog.i("Error Toast Display ArtistDetail errCode = " + errCode);

			if (errString != null) {
				AlertDialogHelper.showToast(this, errString,
						Toast.LENGTH_SHORT);
			} else {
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
				}
			}
			// Resetting the flag and counter means a later visit starts a full reload.
			NavigationManager.prevScreen();
			Featured.setbFinishedArtistDetail(false);
			miLoadCheckFlag = 0;
		}
	}

	/**
	 * Fills the header image and name. If neither the stored drawable nor the cached URL image is
	 * found, it tries the other size of the same URL: a URL containing "_100" is retried with
	 * "_175", one containing "_175" with "_100"; if none is cached the default artist image is
	 * shown.
	 */
	private void refreshArtistDetail() {
		if (mArtistDetailInfo.mArtist.m_Image == null) {
			final Drawable d = WebImage.getInstance().getCachedwebImage(
					mArtistDetailInfo.mArtist.m_ArtistAlbumUrl);
			if (d != null) {
				mArtistDetailInfo.mArtist.m_Image = d;
				ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
			} else {
				Drawable altDrawable = WebImage.getInstance().getCachedwebImage(
						mArtistDetailInfo.mArtist.m_ArtistAlbumUrl.replace("_100", "_175"));
				if (altDrawable != null) {
					mArtistDetailInfo.mArtist.m_Image = altDrawable;
					ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
				} else {
					altDrawable = WebImage.getInstance().getCachedwebImage(
							mArtistDetailInfo.mArtist.m_ArtistAlbumUrl.replace("_175", "_100"));
					if (altDrawable != null) {
						mArtistDetailInfo.mArtist.m_Image = altDrawable;
						ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
					} else {
						ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
					}
				}
			}
		} else {
			ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
		}
		// A missing artist name falls back to the no-artist text.
		if (mArtistDetailInfo.mArtist.m_Artist != null) {
			tvArtistTitle.setText(mArtistDetailInfo.mArtist.m_Artist);
		} else {
			tvArtistTitle.setText(R.string.no_artist);
		}
	}

	/**
	 * Disables the options menu while loading; either view may be null and is then skipped.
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
	 * Re-enables options and shows the no-track indicator only when the album list is empty.
	 */
	private void hideLoading(View progress, View content) {
		MusicHub.setbEnableOption(true);

		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}

		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		TextView tvNoTrack = (TextView) findViewById(R.id.tv_no_track);
		if (mArtistDetailInfo.mAlbumDetail.size() <= 0) {
			ivNoTrack.setVisibility(View.VISIBLE);
			tvNoTrack.setVisibility(View.VISIBLE);
		} else {
			ivNoTrack.setVisibility(View.GONE);
			tvNoTrack.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Order 0 opens the screen for creating a new user album; order n above 0 adds to the nth
	 * playlist returned by the query, so order 2 uses myPlaylist.get(1).
	 */
	private void addToMyAlbum(int order, int type, ArrayList<MyPlaylistTrack> myPlaylistTracks) {
		final DBController mDBController;
		mDBController = DBController.getInstance(this);
		final ArrayList<MyPlaylist> myPlaylist = new ArrayList<MyPlaylist>();
		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

		// Clearing these flags makes the My Music album screens reload and show the added tracks.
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
}
