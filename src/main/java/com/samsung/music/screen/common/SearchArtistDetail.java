/*
 * Shows one artist's details and album list, reached from search results, loading both through
 * asynchronous content-provider requests whose answers arrive as broadcasts. onResume registers
 * the content receiver and either sends the detail and album requests or, when a load has already
 * finished, only redraws and asks again for images. The receiver stores each successful answer,
 * counts it in miLoadCheckFlag, and hides the loading view once both have arrived; each data
 * answer also triggers an image request whose update broadcast redraws the header or the list.
 * Taps open the artist's top tracks or an album, a menu broadcast adds every album to a my-album,
 * and a locale change rebuilds the whole view.
 */
package com.samsung.music.screen.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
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
import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.player.SlidingPlayer;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class SearchArtistDetail extends Activity {
	ImageView ivAlbumArt;
	TextView tvArtistTitle;
	private ContentProviderHelper mContentProviderHelper;
	private LinearLayout mMainView;

	/**
	 * Ids of the outstanding requests, used by the content receiver to route each broadcast; the
	 * data ids are matched through checkReqestId and the image ids by plain equality.
	 */
	private long mRequestIdArtistDetail;
	private long mRequestIdArtistAlbums;
	private long mRequestIdArtistDetailImage;
	private long mRequestIdArtistAlbumsImage;

	private ArtistAdapter mArtistAdapter;
	private View mHeaderView;
	private ListView mListView;
	private RelativeLayout mRlShowLoading;

	/**
	 * The adapter wraps mAlbumDetail itself, so the receiver fills that list in place and then
	 * only needs notifyDataSetChanged to show the new albums.
	 */
	private CommonStructure.ArtistDetailInfo mArtistDetailInfo = new CommonStructure.ArtistDetailInfo();
	/**
	 * Set in onPause and also by handleError, so it lets only one error toast and one
	 * back-navigation happen until the next onResume clears it.
	 */
	private boolean mPause = false;

	/**
	 * Static, so it is shared by every instance; onResume compares it with this instance's artist
	 * to spot that another instance has loaded a different artist since.
	 */
	static String artistID = null;
	/**
	 * Counts successful data answers; it reaches 2 once both the detail answer and the album
	 * answer have arrived.
	 */
	private int miLoadCheckFlag = 0;

	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts sent while the screen is
	 * paused are never seen here.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;

			String action = intent.getAction();
			if (action == null)
				return;

			if (action.equals("com.samsung.music.contentProvider.RESPONSE")) {
				Bundle b = intent.getExtras();
				if (b != null) {
					RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);

					boolean isResponse = b.getBoolean("response_msg");
					// A false response flag marks a failure; only failures of the two data
					// requests are handled, and failed image requests are ignored.
					if (isResponse == false) {
						if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistDetail)
								|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistAlbums)) {
							int errorCode = b.getInt("error_code");
							String errorMsg = b.getString("error_msg");
							handleError(errorCode, errorMsg);
						}
					}

					else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistDetail)) { // Artist Detail에서 요청한 send에 대한 답변이면
						if (b.getBoolean("response_msg")) { // true 면
							// The payload is not in the broadcast; it is fetched from
							// ContentRepository by the request id.
							CommonStructure.ArtistInfo artistInfo = (CommonStructure.ArtistInfo) ContentRepository
									.getData(reqMessage.reqId);
							if (artistInfo != null) {
								mArtistDetailInfo.mArtist = artistInfo;
								artistID = mArtistDetailInfo.mArtist.m_ArtistID;
								refreshArtistDetail();
								requestArtistImage();

							}
							// Counted even when the payload is null, so a missing artist still
							// lets loading finish.
							miLoadCheckFlag++;
						}
					} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistAlbums)) { // Album List에서 요청한 send에 대한 답변이면
						if (b.getBoolean("response_msg")) { // true면
							@SuppressWarnings("unchecked")
							ArrayList<CommonStructure.AlbumInfo> albumInfo = (ArrayList<CommonStructure.AlbumInfo>)
							                                                             ContentRepository
							                                                                                          .getData(reqMessage.reqId);
							if (albumInfo != null) {
								// Clearing and refilling keeps the same list object that the
								// adapter wraps, instead of replacing it.
								mArtistDetailInfo.mAlbumDetail.clear();
								mArtistDetailInfo.mAlbumDetail
								                              .addAll(albumInfo);
								mArtistAdapter
								              .notifyDataSetChanged();
								requestArtistAlbumImage();

							}
							miLoadCheckFlag++;
						}

					}
					// Runs after every response broadcast. Example: detail answer makes it 1,
					// album answer makes it 2, then it resets, the loading view hides, and the
					// finished flag stops the next onResume from reloading.
					if (miLoadCheckFlag == 2) {
						miLoadCheckFlag = 0;
						hideLoading(mRlShowLoading, mMainView);
						SearchResult.setbFinishedArtistDetail(true);
					}
				}
			} else if (action
			                 .equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
				// A missing id defaults to -1, which matches neither stored image id unless one
				// was set to -1.
				long reqImgId = intent.getLongExtra("request_id", -1);
				if (reqImgId == mRequestIdArtistDetailImage)
					refreshArtistDetail();
				if (reqImgId == mRequestIdArtistAlbumsImage)
					mArtistAdapter.notifyDataSetChanged();
			} else if (action
			                 .equals("menu_item_run_selected")) {
				// The menu selection arrives as a broadcast; musicHubOnOptionsItemSelected drops
				// it unless this screen is the one named.
				int currentScreen = intent.getIntExtra(
				                                              "menu_item_activity_index",
				                                              -1);
				int itemId = intent
				                   .getIntExtra("menu_item_selected", -1);
				int itemOrder = intent.getIntExtra("submenu_item_order", -1);
				musicHubOnOptionsItemSelected(currentScreen, itemId, itemOrder);
			}

			else if (action.equals("com.samsung.music.ACTION_SEARCH")) {
				// A new search replaces the search screen and opens the results screen with the
				// keyword and search_init set to 1.
				NavigationManager.removeSearchScreen();
				Bundle b = new Bundle();
				b.putInt("search_init", 1);
				b.putString("search_keyword",
				                   intent.getStringExtra("search_keyword"));
				NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCHRESULT, b);
			}

			else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_SHOW")) {
				// The sliding player showing or hiding changes the room available, so padding is
				// recomputed.
				autoAdjustLayout();
			}
			else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_HIDE")) {
				autoAdjustLayout();
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);

		mContentProviderHelper = ContentProviderHelper.getInstance(this);

		setContentView(R.layout.artist_detail_list);
		MusicHub.getInstance().setOptionMenu();

		ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
		tvArtistTitle = (TextView) findViewById(R.id.tv_artist);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and added as a list header, so it takes list position 0 and
		// every album row is shifted by one position.
		mHeaderView = inflater.inflate(R.layout.artist_detail_list_header, null);
		mListView = (ListView) findViewById(R.id.lv_common);
		mListView.addHeaderView(mHeaderView);

		mArtistAdapter = new ArtistAdapter(this, 0,
		                                   mArtistDetailInfo.mAlbumDetail);
		mListView.setAdapter(mArtistAdapter);
		mListView.setOnItemClickListener(mAlbumClickListener);
		mListView.setOnItemLongClickListener(
		                                            new ItemLongClickListener(this, 1, true));

		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		ivNoTrack.setVisibility(View.INVISIBLE);
		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_list_loading);
		// Marks the load as unfinished and resets the counter, so the first onResume sends both
		// data requests.
		SearchResult.setbFinishedArtistDetail(false);
		miLoadCheckFlag = 0;

		// intent filter for localized strings update
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter
		                    .addAction(Intent.ACTION_LOCALE_CHANGED);
		// This receiver lives from onCreate to onDestroy, unlike the content receiver, so a locale
		// change is handled even while paused.
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	}

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSystemReceiver);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
		mPause = false;

		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_SEARCH_ARTIST_DETAIL);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("menu_item_run_selected");
		filter.addAction("com.samsung.music.ACTION_SEARCH");
		filter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		filter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		// The content receiver is registered for each resume and must stay paired with the
		// unregisterReceiver in onPause.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		// Also assigns mMainView, which showLoading below needs; before this call mMainView is
		// null, and the content would not be hidden while loading.
		autoAdjustLayout();

		// Example: this instance showed artist A, then another instance loaded B and set artistID
		// to B; on return the stale list and header here are blanked before the reload.
		if (mArtistDetailInfo.mArtist != null
		    && mArtistDetailInfo.mArtist.m_ArtistID != null
		    && !mArtistDetailInfo.mArtist.m_ArtistID
		                                            .equals(artistID)) {
			mArtistDetailInfo.mAlbumDetail.clear();
			mArtistAdapter.notifyDataSetChanged();
			tvArtistTitle.setText(R.string.no_artist);
			ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
		}

		// The id comes from the navigation data as req_artist_id and is sent to both requests as
		// artist_id.
		String artistId = NavigationManager
		                                    .getCurrentScreenData().getString("req_artist_id");
		Bundle data = new Bundle();
		data.putString("artist_id", artistId);

		// When the earlier load finished, its data is kept; the list is redrawn and both image
		// requests are sent again, and their update broadcasts redraw the views.
		if (!SearchResult.isbFinishedArtistDetail()) {
			showLoading(mRlShowLoading, mMainView);
			miLoadCheckFlag = 0;
			mRequestIdArtistDetail = mContentProviderHelper
			                                               .sendMessage(
			                                                                   RequestMessage.MH_REQ_ARTIST_DETAIL,
			                                                                   data);
			mRequestIdArtistAlbums = mContentProviderHelper
			                                                .sendMessage(
			                                                                    RequestMessage.MH_REQ_ARTIST_ALBUMS,
			                                                                    data);

		} else {
			mArtistAdapter.notifyDataSetChanged();
			requestArtistImage();
			requestArtistAlbumImage();
		}

	}

	protected void onPause() {
		super.onPause();
		// Unregisters the content receiver and sets mPause, so handleError stays silent until
		// onResume.
		mPause = true;
		unregisterReceiver(mContentReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		autoAdjustLayout();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// musicHub is not using Android Menu.
		// Please refer MusicHub.getInstance().setOptionMenu()
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// musicHub is not using Android Menu.
		// Please refer MusicHub.getInstance().setOptionMenu()
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// musicHub is not using Android Menu.
		// Please refer MusicHub.getInstance().setOptionMenu()
		return super.onOptionsItemSelected(item);
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Handles only add-to-my-album: item order 0 creates a new album, and order k picks the k-th
	 * existing one. Each album of the artist becomes one MyPlaylistTrack entry, so three albums
	 * give three entries.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId,
	                                           int itemOrder) {

		if (currentScreen != NavigationManager.SCREEN_SEARCH_ARTIST_DETAIL)
			return;

		switch (itemId) {
		case R.id.submenu_add_to_my_album:
			if (itemOrder >= 0) {
				ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
				for (int i = 0; i < mArtistDetailInfo.mAlbumDetail.size(); i++) {
					myPlaylistTracks.add(new DBController.MyPlaylistTrack(
					                                                      mArtistDetailInfo.mAlbumDetail
					                                                                                    .get(i)));
				}
				addToMyAlbum(itemOrder, 1, myPlaylistTracks);
			}
			break;
		}
	}

	/**
	 * Shows at most one toast, picked by error code when there is no message; an unknown code with
	 * no message shows nothing but still goes back. The finished flag and counter are reset so the
	 * next visit reloads.
	 */
	private void handleError(int errCode, String errMsg) {
		if (!mPause) {
			mPause = true;
			if (SLog.enabled)
				SLog.i("Error Toast Display SearchArtistDetail errCode = "
				               + errCode);

			if (errMsg == null) {

				switch (errCode) {
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this,
					                            getText(R.string.network_disconnected),
					                            Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(this,
					                            getText(R.string.network_or_server_unstable),
					                            Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(this,
					                            getText(R.string.network_or_server_unstable),
					                            Toast.LENGTH_SHORT);
					break;
				}

			} else {
				AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);

			}
			NavigationManager.prevScreen();
			SearchResult.setbFinishedArtistDetail(false);
			miLoadCheckFlag = 0;

		}
	}

	/**
	 * Landscape gets 14 pixels of left and 28 of right padding; portrait uses zero padding whether
	 * or not the sliding player is shown.
	 */
	private void autoAdjustLayout() {
		mMainView = (LinearLayout) findViewById(R.id.ll_artist_detail);

		if (Utils.isLandscape(this)) {
			mMainView.setPadding(14, 0, 28, 0);
		}

		else {
			if (SlidingPlayer.isShowPlayer() == true)
				mMainView.setPadding(0, 0, 0, 0);
			else
				mMainView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Position 0 is the header and opens the artist's top tracks; any other position maps to album
	 * index position - 1, so tapping position 1 opens the first album. The target screen's
	 * finished flag is cleared so that screen loads fresh.
	 */
	private final AdapterView.OnItemClickListener mAlbumClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		                        long id) {
			Bundle b;

			if (position == 0) {
				// Top Track
				if (mArtistDetailInfo.mArtist == null
				    || mArtistDetailInfo.mArtist.m_ArtistID == null)
					return;
				SearchResult.setbFinishedArtstTopTrack(false);
				b = new Bundle();
				b.putString("req_artist_id",
				                   mArtistDetailInfo.mArtist.m_ArtistID);
				b.putString("req_artist_title",
				                   mArtistDetailInfo.mArtist.m_Artist);
				NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCH_ARTIST_TOP_TRACK, b);
				return;
			}
			SearchResult.setbFinishedAlbumDetail(false);
			b = new Bundle();
			b.putString("req_album_id",
			                   mArtistAdapter.getItem(position - 1).m_AlbumID);
			NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCH_ALBUM_DETAIL, b);
		}
	};

	/**
	 * Dereferences mArtist, so it needs an artist to be set. It tries the cached image at the URL,
	 * then the URL with _100 changed to _175, then with _175 changed to _100, and falls back to
	 * the default picture. A found image is kept in m_Image, so later calls skip the lookups.
	 */
	private void refreshArtistDetail() {
		if (mArtistDetailInfo.mArtist.m_Image == null) {
			Drawable img = WebImage.getInstance()
			                       .getCachedwebImage(mArtistDetailInfo.mArtist.m_ArtistAlbumUrl);
			if (img != null) {
				mArtistDetailInfo.mArtist.m_Image = img;
				ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
			} else if (mArtistDetailInfo.mArtist.m_ArtistAlbumUrl == null) {
				ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
			} else {
				Drawable resizedImg = WebImage.getInstance()
				                              .getCachedwebImage(mArtistDetailInfo.mArtist.m_ArtistAlbumUrl
				                                                         .replace("_100",
				                                                                  "_175"));
				if (resizedImg != null) {
					mArtistDetailInfo.mArtist.m_Image = resizedImg;
					ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
				} else {
					resizedImg = WebImage.getInstance()
					                     .getCachedwebImage(mArtistDetailInfo.mArtist.m_ArtistAlbumUrl
					                                                .replace("_175",
					                                                         "_100"));
					if (resizedImg != null) {
						mArtistDetailInfo.mArtist.m_Image = resizedImg;
						ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
					} else {
						ivAlbumArt
						          .setImageResource(R.drawable.musichub_artists_default);
					}
				}
			}

		}

		else
			ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);

		if (mArtistDetailInfo.mArtist.m_Artist != null)
			tvArtistTitle.setText(mArtistDetailInfo.mArtist.m_Artist);
		else
			tvArtistTitle.setText(R.string.no_artist);

	}

	// 전체 Loading
	private void showLoading(View loading, View contents) {
		// The options menu is disabled while loading and enabled again by hideLoading.
		MusicHub.setbEnableOption(false);
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
		if (contents != null) {
			contents.setVisibility(View.INVISIBLE);
		}
	}

	private void hideLoading(View loading, View contents) {
		MusicHub.setbEnableOption(true);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		if (contents != null) {
			contents.setVisibility(View.VISIBLE);
		}
		// Add-to-my-album is offered only when at least one album was loaded.
		if (mArtistDetailInfo.mAlbumDetail.size() <= 0) {
			MusicHub.setbEnableAddToMyAlbum(false);
		} else {
			MusicHub.setbEnableAddToMyAlbum(true);
		}

	}

	/**
	 * The resource id passed in is unused by getView, which inflates its own row layout; mAlbum is
	 * the same list as mAlbumDetail.
	 */
	public class ArtistAdapter extends ArrayAdapter<CommonStructure.AlbumInfo> {
		private ArrayList<CommonStructure.AlbumInfo> mAlbum;
		private LayoutInflater mInflater;

		public ArtistAdapter(Context context, int textViewResourceId,
		                     ArrayList<CommonStructure.AlbumInfo> objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mAlbum = objects;
		}

		@Override
		public int getCount() {
			if (mAlbum != null)
				return mAlbum.size();
			else {
				if (SLog.enabled)
					SLog.i("DetailArtist#ArtistAdapter.getCount() - mAlbum is null ");
				return 0;
			}
		}

		/**
		 * Indexes the album list directly, so a position outside it throws from ArrayList.get.
		 */
		public CommonStructure.AlbumInfo getItem(int position) {
			return mAlbum.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getReleaseId(int position) {

			return mAlbum.get(position).m_AlbumID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater
				                       .inflate(R.layout.artist_detail_list_row,
				                                null);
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

			CommonStructure.AlbumInfo album = mAlbum.get(position);

			if (album.m_Image == null) {
				Drawable img = WebImage.getInstance()
				                       .getCachedwebImage(album.m_AlbumArtUrl);
				if (img != null) {
					album.m_Image = img;
					holder.albumImage.setImageDrawable(album.m_Image);
				} else {
					holder.albumImage
					                 .setImageResource(R.drawable.musichub_album_art_small);
				}

			} else {
				holder.albumImage.setImageDrawable(album.m_Image);
			}

			holder.title.setText(album.m_AlbumTitle);
			holder.subtitle.setText(album.m_Artist);

			return convertView;
		}

		public class ViewHolder {

			ImageView albumImage;
			TextView title;
			TextView subtitle;

		}
	}

	/**
	 * requestImage takes a list of IWebImage, so the single artist image URL is wrapped in one
	 * AlbumInfo; with no artist or URL, one entry with no URL is still sent. The returned id lets
	 * the receiver redraw the header.
	 */
	private void requestArtistImage() {
		ArrayList<CommonStructure.AlbumInfo> albumInfo = new ArrayList<CommonStructure.AlbumInfo>();
		CommonStructure.AlbumInfo tempInfo = new CommonStructure.AlbumInfo();
		if (mArtistDetailInfo.mArtist != null
		    && mArtistDetailInfo.mArtist.m_ArtistAlbumUrl != null) {
			tempInfo.m_AlbumArtUrl = mArtistDetailInfo.mArtist.m_ArtistAlbumUrl;
		}
		albumInfo.add(tempInfo);
		ArrayList<CommonStructure.IWebImage> webimgIF = new ArrayList<CommonStructure.IWebImage>();
		webimgIF.addAll(albumInfo);
		mRequestIdArtistDetailImage = mContentProviderHelper
		                                                     .requestImage(webimgIF);
	}

	/**
	 * Asks for images of every loaded album in one request, even when the list is empty; its id
	 * lets the receiver redraw the list.
	 */
	private void requestArtistAlbumImage() {
		ArrayList<CommonStructure.IWebImage> webimgIF = new ArrayList<CommonStructure.IWebImage>();
		webimgIF.addAll(mArtistDetailInfo.mAlbumDetail);
		mRequestIdArtistAlbumsImage = mContentProviderHelper
		                                                    .requestImage(webimgIF);
	}

	/**
	 * Order 0 opens NewMyAlbum to create an album; order k opens AddToAlbum for playlist k - 1 of
	 * the playlists listed without now playing, so order 2 uses index 1. An out-of-range order
	 * returns without starting anything, though the MyMusic flags have already been cleared.
	 */
	private void addToMyAlbum(int myalbumOrder, int typeList,
	                          ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks) {
		Intent intent;

		DBController mDBController = DBController
		                                         .getInstance(this);
		ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
		myPlaylist.addAll(mDBController
		                               .queryMyPlaylistsExceptNowPlaying());

		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);
		if (myalbumOrder == 0) {
			intent = new Intent(this, NewMyAlbum.class);
			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 0);
			intent.putExtra("type_list", typeList);
			intent.putParcelableArrayListExtra(
			                                   "add_to_my_album", myPlaylistTracks);
		} else {
			if (myalbumOrder < 1 || myalbumOrder > myPlaylist.size())
				return;
			intent = new Intent(this, AddToAlbum.class);
			intent.putExtra("myAlbumId",
			                myPlaylist.get(myalbumOrder - 1).id);
			intent.putExtra("myAlbumName",
			                myPlaylist.get(myalbumOrder - 1).name);
			intent.putExtra("type_list", typeList);
			intent.putParcelableArrayListExtra(
			                                   "add_to_my_album", myPlaylistTracks);

		}
		startActivity(intent);

	}

	/* update all text */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.artist_detail_list);
				ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
				tvArtistTitle = (TextView) findViewById(R.id.tv_artist);

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mHeaderView = inflater.inflate(
				                               R.layout.artist_detail_list_header, null);
				mListView = (ListView) findViewById(R.id.lv_common);
				mListView.addHeaderView(mHeaderView);
				mArtistAdapter = new ArtistAdapter(ctx, 0,
				                                   mArtistDetailInfo.mAlbumDetail);
				mListView.setAdapter(mArtistAdapter);
				mListView.setOnItemClickListener(mAlbumClickListener);
				mListView.setOnItemLongClickListener(new ItemLongClickListener(
				                                                               SearchArtistDetail.this,
				                                                               1,
				                                                               true));

				ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
				ivNoTrack.setVisibility(View.INVISIBLE);
				mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_list_loading);
				SearchResult.setbFinishedArtistDetail(false);
				miLoadCheckFlag = 0;
			}
		}
	};
}
