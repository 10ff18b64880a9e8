/*
 * Shows two album lists for one genre: a row of top albums that scrolls sideways, and a vertical
 * list of new albums. Each list is fetched page by page through ContentProviderHelper and filled
 * in when a response broadcast arrives. onResume registers the content receiver and reads the
 * genre id from Genres. It then reuses the static album lists when both finished flags are set, or
 * shows loading panels and requests a page of each. Scrolling past the end of either list appends
 * a placeholder item and requests the next page; the response replaces the placeholder with the
 * new albums. Request ids and finished flags live in Genres and the lists and scroll counters are
 * static, so later instances reuse loaded data, while images and song counts arrive afterwards and
 * only refresh rows.
 */
package com.samsung.music.screen.genres;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.samsung.music.screen.common.ItemLongClickListener;
import com.samsung.music.screen.common.MHHorizontalScrollView;
import com.samsung.music.screen.mymusic.AddTrack;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.player.SlidingPlayer;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

/**
 * Activity owning both lists, their loading and empty panels, and the broadcast handling that
 * turns request responses into rows.
 */
public class GenresAlbumList extends Activity {

	/**
	 * Albums shown in the horizontal row, matched index for index with mVTopGenreItem. While a
	 * next page loads, its last entry is a placeholder with m_Type 1. It is static, so it outlives
	 * this instance, and getTopAlbumData exposes it.
	 */
	private static ArrayList<CommonStructure.AlbumInfo> mTopGenreAlbums = new ArrayList<CommonStructure.AlbumInfo>();
	/**
	 * Albums backing the list adapter; while mHasMore is set its last entry is a placeholder with
	 * m_Type 1.
	 */
	private static ArrayList<CommonStructure.AlbumInfo> mNewGenreAlbums = new ArrayList<CommonStructure.AlbumInfo>();
	/**
	 * Shared helper used for every list, image and song request and for cancelling them.
	 */
	private ContentProviderHelper mContentProviderHelper;

	private LinearLayout mLlMostPopularAlbums;
	private ImageView mIvMoreLeft;
	private ImageView mIvMoreRight;
	private MHHorizontalScrollView mHsMostPopularAlbum;
	private RelativeLayout mRlGenreBestAlbumLoading;
	private RelativeLayout mRlGenreBestAlbumNoAlbum;
	/**
	 * Inflated item views of the horizontal row; index i shows entry i of mTopGenreAlbums, and the
	 * removal code relies on both lists staying the same length.
	 */
	private ArrayList<View> mVTopGenreItem = new ArrayList<View>();

	private RelativeLayout mRlGenreAlbumLoading;
	private RelativeLayout mRlGenreAlbumNoAlbum;
	private ListView mLvGenreAlbum;
	private GenreAlbumAdapter mNewArrivalAdapter;

	private final static int MORE_COL = 1;
	/**
	 * Offset from the album count to the last row index, used to detect that the list is scrolled
	 * to its end.
	 */
	private final static int MORE_ROW = 1;
	/**
	 * Albums per page after the first; the next page number is derived from the list size with it.
	 */
	private final static int PAGE_SIZE = 10;
	/**
	 * Player visibility as reported by the player broadcasts; it decides how many albums an arrow
	 * scroll covers.
	 */
	private boolean mShowPlayer = false;
	/**
	 * Scroll state of the row, in pixels except mShowAlbumNum and mAlbumCount; mScrollLastPos is
	 * album count times album width, the full row width.
	 */
	private static int mShowAlbumNum;
	private static int mScrollCurrentPos;
	private static int mScrollLastPos;
	private static int mAlbumCount;
	private static int mDiffWidth;
	private static int mModifyPos;
	/**
	 * mDownY is where a vertical drag on the list began; mDownX adds up move-event precision while
	 * the row sits at its right end.
	 */
	private float mDownY = 0;
	private float mDownX = 0;
	/**
	 * mReady is set when the list rests with its last row visible, and mCanMore when a touch
	 * scroll then starts; both must hold before a drag loads the next page.
	 */
	private boolean mReady = false;
	private boolean mCanMore = false;
	/**
	 * mHasMore and mHasBestAlbumMore mark that a placeholder was appended and a next page is
	 * pending for the new list and the row; clicks and image or song updates are ignored while
	 * either is set.
	 */
	private boolean mHasMore = false;
	private boolean mHasBestAlbumMore = false;
	/**
	 * Set once the new list may grow no further; onScrollStateChanged then never arms paging.
	 */
	private boolean mDisableMore = false;
	/**
	 * Number of new albums after the last page arrived, compared with the last visible position to
	 * detect the list end.
	 */
	private int mCurrentAlbumSize = 0;

	/**
	 * Total new-album count reported with each page, one of the conditions that stop paging.
	 */
	private int genreNewTotalCnt;
	/**
	 * Page numbers for the next request of each list; page 1 replaces a list, higher pages append
	 * to it.
	 */
	private int mRequestPage = 1;
	private int mRequestBestAlbumPage = 1;
	/**
	 * True between onPause and onResume; handleError also sets it, so that only one error toast
	 * shows until the next resume.
	 */
	private boolean mPause = false;
	private BroadcastReceiver mPlayerReceiver;

	/**
	 * Albums that fit in the visible row for each orientation and player state; an arrow scroll
	 * moves by this many album widths.
	 */
	private final int POPULAR_ALBUMS_WIDTHMODE_PLAYEROFF_NUM = 7;
	private final int POPULAR_ALBUMS_WIDTHMODE_PLAYERON_NUM = 5;
	private final int POPULAR_ALBUMS_VERTICALMODE_NUM = 4;
	/**
	 * Width in pixels of one row item: the large one in landscape without the player, the small
	 * one otherwise.
	 */
	private final int MOST_POPULAR_ALBUM_WIDTH_LARGE = 139;
	private final int MOST_POPULAR_ALBUM_WIDTH_SMALL = 131;

	/**
	 * Genre whose albums are shown, read from the Genres bundle on each resume.
	 */
	private String mGenreId = "";

	/**
	 * Genre id seen at the previous resume, shared by all instances; a change resets paging.
	 * setMoreInit sets it to an empty string before the first comparison.
	 */
	private static String albumsTagPrevId = null;

	/**
	 * Builds the views and resets scroll and paging state. It then clears all three finished
	 * flags, so the first onResume fetches fresh data. The player and locale receivers registered
	 * here stay until onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SLog.printAppInfo(this);
		mContentProviderHelper = ContentProviderHelper.getInstance(this);

		setContentView(R.layout.genres_new_arrival_list);
		setHorizonScrollInit();
		setMoreInit();
		setViews();
		Genres.setbFinishedTopGenreAlbums(false);
		Genres.setbFinishedNewGenreAlbums(false);
		Genres.setbFinishedNewGenreSongs(false);
		setBroadcastReceiver();

		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The content receiver is registered and unregistered in onResume and onPause, so only the
		// locale and player receivers remain here.
		unregisterReceiver(mSystemReceiver);
		// Cleared after unregistering, so the field no longer refers to a receiver that is no
		// longer registered.
		if (mPlayerReceiver != null) {
			unregisterReceiver(mPlayerReceiver);
			mPlayerReceiver = null;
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

	/**
	 * Stops listening for responses and cancels pending list, image and song requests, so an
	 * in-flight next page never arrives. Any placeholder is removed here, so the next resume does
	 * not show a loading row that nothing will fill.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		unregisterReceiver(mContentReceiver);

		mContentProviderHelper.cancelMessage(Genres.getmRequestIdTopGenre());
		mContentProviderHelper.cancelMessage(Genres.getmRequestIdNewGenre());
		mContentProviderHelper
				.cancelRequestImage(Genres.getmRequestIdTopGenreImage());
		mContentProviderHelper
				.cancelRequestImage(Genres.getmRequestIdNewGenreImage());
		mContentProviderHelper.cancelRequestPaidItem(
				Genres.getmRequestIdNewGenreSongs(), RequestMessage.TYPE_SONGS);

		// Removes the placeholder view, its slot and its album entry, each while
		// mTopGenreAlbums.size()-1 still points at it, then recomputes the row width. Example: 10
		// albums plus the placeholder give size 11, so index 10 goes and mScrollLastPos becomes 10
		// times the album width.
		if (mHasBestAlbumMore) {
			mLlMostPopularAlbums.removeView(mVTopGenreItem
					.get(mTopGenreAlbums.size() - 1));
			mVTopGenreItem.remove(mTopGenreAlbums.size() - 1);
			mTopGenreAlbums.remove(mTopGenreAlbums.size() - 1);
			mAlbumCount = mTopGenreAlbums.size();
			mScrollLastPos = mAlbumCount * getAlbumWidth();
			mHasBestAlbumMore = false;
		}
		// The new list only needs its placeholder entry dropped and the adapter redrawn.
		if (mHasMore) {
			mNewGenreAlbums.remove(mNewGenreAlbums.size() - 1);
			mNewArrivalAdapter.refresh(mNewGenreAlbums);
			mHasMore = false;
		}
	}

	/**
	 * Registers the content receiver again before any request below is sent, so their responses
	 * are received.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mPause = false;
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_GENRESALBUMLIST);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED");
		filter.addAction("menu_item_run_selected");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		// The genre id comes from a bundle shared through Genres; when there is no bundle, the
		// previous id is kept.
		Bundle b = Genres.getBundleData();
		if (b != null) {
			mGenreId = b.getString("req_genre_id");
		}

		if (mGenreId != null) {
			// Check for different genreId
			if (!albumsTagPrevId.equals(mGenreId)) {
				// Switching genres starts both lists again at page 1 with paging enabled;
				// albumsTagPrevId is then updated, so the reset happens once per change.
				mHasMore = false;
				mHasBestAlbumMore = false;
				mDisableMore = false;
				mRequestPage = 1;
				mRequestBestAlbumPage = 1;
				mCurrentAlbumSize = 0;
				albumsTagPrevId = String.valueOf(mGenreId);
			}

			// Both lists are already loaded, so they are reused. Only song counts and images are
			// fetched again, since onPause cancelled those requests, and row items are sized for
			// the current layout.
			if (Genres.isbFinishedTopGenreAlbums()
					&& Genres.isbFinishedNewGenreAlbums()) {
				requestNewAlbumsSongs();
				requestTopAlbumsImage();
				requestNewAlbumsImage();
				autoAdjustLayout();
			} else {
				// Otherwise hide the empty panels, show the spinners and request each list at its
				// current page number, which is 1 after a reset.
				mRlGenreBestAlbumNoAlbum.setVisibility(View.GONE);
				showLoading(mRlGenreBestAlbumLoading, mLlMostPopularAlbums);
				getGenreTopAlbums(mGenreId, mRequestBestAlbumPage);
				mRlGenreAlbumNoAlbum.setVisibility(View.GONE);
				showLoading(mRlGenreAlbumLoading, mLvGenreAlbum);
				getGenreNewAlbums(mGenreId, mRequestPage);
			}
		}
	}

	/**
	 * Applies the album width again, since it depends on orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		autoAdjustLayout();
	}

	/**
	 * Adds two items without ids, and onOptionsItemSelected passes every selection to the
	 * superclass; the add-to-album action arrives instead through the menu_item_run_selected
	 * broadcast.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.menu_goto_basket);
		menu.add(R.string.menu_add_to_my_album);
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
	 * Acts on key release only and always passes the event on to the superclass, so focus still
	 * moves as usual.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// announce that focus leaves the list
				if (mLvGenreAlbum != null && mLvGenreAlbum.isFocused()) {
					Intent intent = new Intent();
					intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
					sendBroadcast(intent);
				}
				break;
			default: // normal behavior
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Entry point for layout updates after a resume or configuration change; it only resizes the
	 * row items.
	 */
	private void autoAdjustLayout() {
		adjustAlbumWidth();
	}

	/**
	 * Reads each row item's own LinearLayout params, sets the width from getAlbumWidth and applies
	 * them to the inner item layout. Views without an ll_genre_album_item child are skipped.
	 */
	private void adjustAlbumWidth() {
		for (View v : mVTopGenreItem) {
			LinearLayout llGenreItem = (LinearLayout) v
					.findViewById(R.id.ll_genre_album_item);
			if (llGenreItem != null) {
				LinearLayout.LayoutParams genreItemParams = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				genreItemParams.width = getAlbumWidth();
				llGenreItem.setLayoutParams(genreItemParams);
			}
		}
	}

	/**
	 * Example: landscape with the player shown gives 131, landscape without it gives 139, and
	 * portrait gives 131. The player state comes from SlidingPlayer, not from mShowPlayer.
	 */
	private int getAlbumWidth() {
		int albumWidth = 0;
		if (Utils.isLandscape(this)) {
			if (SlidingPlayer.isShowPlayer()) {
				albumWidth = MOST_POPULAR_ALBUM_WIDTH_SMALL;
			} else {
				albumWidth = MOST_POPULAR_ALBUM_WIDTH_LARGE;
			}
		} else {
			albumWidth = MOST_POPULAR_ALBUM_WIDTH_SMALL;
		}
		return albumWidth;
	}

	/**
	 * Replaces any earlier player receiver, so at most one is registered when the locale handler
	 * calls this again. Show and hide broadcasts update mShowPlayer and resize the row items.
	 */
	private void setBroadcastReceiver() {
		if (mPlayerReceiver != null) {
			unregisterReceiver(mPlayerReceiver);
		}
		mPlayerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (SLog.enabled)
					SLog.i("Featured onReceive(), intent = "
							+ intent.getAction());

				if (intent.getAction().equals(
						"com.samsung.music.ACTION_PLAYER_SHOW")) {
					mShowPlayer = true;
					adjustAlbumWidth();
				} else if (intent.getAction().equals(
						"com.samsung.music.ACTION_PLAYER_HIDE")) {
					mShowPlayer = false;
					adjustAlbumWidth();
				}
			}

		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		filter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		HubUtil.registerNotExportedReceiver(this, mPlayerReceiver, filter);
	}

	/**
	 * Handles the four actions registered in onResume: list responses, image updates, song-count
	 * updates and the relayed menu selection. Responses are matched to this screen by the request
	 * ids kept in Genres; any other response is ignored.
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

							// A failed response to either list's request stops here. Neither
							// finished flag is set, so the next onResume fetches again.
							if (!b.getBoolean("response_msg")
									&& (mContentProviderHelper.checkReqestId(reqMessage, Genres.getmRequestIdTopGenre())
									|| mContentProviderHelper.checkReqestId(reqMessage, Genres.getmRequestIdNewGenre()))) {
								int errorCode = b
										.getInt("error_code");
								String errorMsg = b
										.getString("error_msg");
								// When the failed request was a next-page request, its placeholder
								// is removed so only loaded albums remain. The new list is checked
								// first, and at most one placeholder is removed per error.
								if (mHasMore && mContentProviderHelper.checkReqestId(
										reqMessage, Genres.getmRequestIdNewGenre())) {
									mNewGenreAlbums.remove(mNewGenreAlbums.size() - 1);
									mNewArrivalAdapter.refresh(mNewGenreAlbums);
									mHasMore = false;
								} else if (mHasBestAlbumMore && mContentProviderHelper.checkReqestId(
										reqMessage, Genres.getmRequestIdTopGenre())) {
									mLlMostPopularAlbums.removeView(mVTopGenreItem
											.get(mTopGenreAlbums.size() - 1));
									mVTopGenreItem.remove(mTopGenreAlbums.size() - 1);
									mTopGenreAlbums.remove(mTopGenreAlbums.size() - 1);
									mAlbumCount = mTopGenreAlbums.size();
									mScrollLastPos = mAlbumCount * getAlbumWidth();
									mHasBestAlbumMore = false;
								}
								// handleError also hides both loading panels, so a failed first
								// page leaves the empty panel showing.
								handleError(errorCode, errorMsg);
								return;
							}

							// The finished flag is set after refreshView, so refreshView's check
							// of the other list's flag decides whether the option menu is enabled.
							// A new-list response also starts fetching song counts for its albums.
							if (mContentProviderHelper.checkReqestId(
									reqMessage, Genres.getmRequestIdTopGenre())) {
								refreshView(RequestMessage.MH_REQ_ALBUM_GENRE_TOP, reqMessage.reqId, b);
								Genres.setbFinishedTopGenreAlbums(true);
							} else if (mContentProviderHelper.checkReqestId(
									reqMessage, Genres.getmRequestIdNewGenre())) {
								refreshView(RequestMessage.MH_REQ_ALBUM_GENRE_NEW, reqMessage.reqId, b);
								requestNewAlbumsSongs();
								Genres.setbFinishedNewGenreAlbums(true);
							}
						}
					} else if (action
							.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {

						// ignore updates while a "more" page is loading
						if (mHasMore || mHasBestAlbumMore)
							return;

						if (SLog.enabled) {
							SLog.i("Image Update");
						}
						// -1 stands for a missing id. An update for the new list only redraws the
						// adapter, which reads the cached image; an update for the row rebinds its
						// item views.
						long reqImgId = intent.getLongExtra("request_id", -1L);
						String imageUrl = intent
								.getStringExtra("req_image_uri");

						if (reqImgId == Genres.getmRequestIdNewGenreImage()) {
							mNewArrivalAdapter.refresh(mNewGenreAlbums);
						} else if (reqImgId == Genres
								.getmRequestIdTopGenreImage()) {
							refreshTopGenresImage(imageUrl);
						}
					} else if (action
							.equals("com.samsung.music.contentProvider.RESPONSE_SONGS_UPDATED")) {

						// Only updates of the latest song request are applied; ids of replaced or
						// cancelled requests are dropped.
						long reqImgId = intent.getLongExtra("request_id", -1L);

						if (reqImgId != Genres.getmRequestIdNewGenreSongs())
							return;

						// ignore updates while a "more" page is loading
						if (mHasMore || mHasBestAlbumMore)
							return;

						Bundle b = intent.getExtras();
						if (b != null) {
							String reqAlbumId = b
									.getString("req_album_id");
							String reqAlbumSongs = b
									.getString("req_album_songs");
							// Each test yields 0 or 1, and the bitwise and keeps 1 only when both
							// the album id and the song count are present.
							int ixtoNull = 0;
							ixtoNull = (reqAlbumSongs != null ? 1 : 0)
									& (reqAlbumId != null ? 1 : 0);
							if (ixtoNull != 0) {
								// Linear search by album id; the first match gets the count and
								// the loop stops, so a later entry with the same id keeps no
								// count.
								for (int albumTrackIndex = 0; 
										albumTrackIndex < mNewGenreAlbums.size(); albumTrackIndex++) {
									if (mNewGenreAlbums.get(albumTrackIndex)
											.m_AlbumID.equals(reqAlbumId)) {
										mNewGenreAlbums.get(albumTrackIndex)
											.m_Song = reqAlbumSongs;
										break;
									}
								}
								mNewArrivalAdapter.refresh(mNewGenreAlbums);
							}
							// req_finished marks the last update of a song request; it sets the
							// shared flag even when this update carried no album data.
							boolean bFinishedSong = b.getBoolean("req_finished");
							if (bFinishedSong)
								Genres.setbFinishedNewGenreSongs(true);
						}
					} else if (action.equals("menu_item_run_selected")) {
						// Menu selections are relayed with the screen index, item id and submenu
						// order, each -1 when absent.
						int currentScreen = intent
								.getIntExtra(
										"menu_item_activity_index",
										-1);
						int itemId = intent.getIntExtra(
								"menu_item_selected", -1);
						int itemOrder = intent.getIntExtra(
								"submenu_item_order", -1);
						musicHubOnOptionsItemSelected(currentScreen, itemId,
								itemOrder);
					}
				}
			}
		}
	};

	/**
	 * Acts only when the relay names this screen. For add-to-my-album it builds one track list
	 * from all top albums followed by all new albums; a negative order, the default for a missing
	 * extra, does nothing.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId,
			int itemOrder) {
		if (currentScreen == NavigationManager.SCREEN_GENRESALBUMLIST) {
			switch (itemId) {
			case R.id.submenu_add_to_my_album:
				if (itemOrder >= 0) {
					ArrayList<DBController.MyPlaylistTrack> topAlbums = new ArrayList<DBController.MyPlaylistTrack>();

					for (int i = 0; i < mTopGenreAlbums.size(); i++) {
						topAlbums
								.add(new DBController.MyPlaylistTrack(mTopGenreAlbums.get(i)));
					}

					for (int i = 0; i < mNewGenreAlbums.size(); i++) {
						topAlbums
								.add(new DBController.MyPlaylistTrack(mNewGenreAlbums.get(i)));
					}
					// The type value 1 is passed on as type_list to the album screens.
					addToMyAlbum(itemOrder, 1, topAlbums);
				}
				break;
			}
		}
	}

	/**
	 * Applies a successful list response, taking its data from ContentRepository by request id.
	 * Page 1 replaces the list; a later page is used only while the matching placeholder flag is
	 * set, otherwise the response is dropped.
	 */
	private void refreshView(int requestMsg, long requestId, Bundle b) {
		switch (requestMsg) {
		case RequestMessage.MH_REQ_ALBUM_GENRE_TOP: {
			if (b.getBoolean("response_msg")) {
				ArrayList<CommonStructure.AlbumInfo> datas = (ArrayList<CommonStructure.AlbumInfo>) ContentRepository
						.getData(requestId);
				// First page: rebuild all row views, hide the spinner, and show the empty panel
				// when no album came back.
				if (mRequestBestAlbumPage == 1) {
					mTopGenreAlbums.clear();
					mTopGenreAlbums.addAll(datas);
					refreshTopGenres(true);
					hideLoading(mRlGenreBestAlbumLoading, mLlMostPopularAlbums);
					if (mTopGenreAlbums.size() <= 0) {
						mRlGenreBestAlbumNoAlbum.setVisibility(View.VISIBLE);
						mLlMostPopularAlbums.setVisibility(View.GONE);
					}
					requestTopAlbumsImage();

					// Enable option menu once both lists are loaded
					if (Genres.isbFinishedNewGenreAlbums())
						MusicHub.setbEnableOption(true);

				} else if (mHasBestAlbumMore) {
					// Clearing m_Type on the placeholder makes refreshMoreTopGenres take its
					// replace branch instead of adding another loading column.
					mTopGenreAlbums.get(mTopGenreAlbums.size() - 1).m_Type = 0;
					refreshMoreTopGenres(datas);
					mHasBestAlbumMore = false;
					requestTopAlbumsImage();
				}
			}
		}
			break;
		case RequestMessage.MH_REQ_ALBUM_GENRE_NEW: {
			if (b.getBoolean("response_msg")) {
				ArrayList<CommonStructure.AlbumInfo> datas = (ArrayList<CommonStructure.AlbumInfo>) ContentRepository
						.getData(requestId);
				if (datas != null) {
					genreNewTotalCnt = b.getInt("req_totalcount");
					if (mRequestPage == 1) {
						mNewGenreAlbums.clear();
						mNewGenreAlbums.addAll(datas);

						mCurrentAlbumSize = mNewGenreAlbums.size();
						mNewArrivalAdapter.refresh(mNewGenreAlbums);
						final int fullPageSize = mRequestPage > 1 ? PAGE_SIZE : 20;

						// Paging stops when the loaded count reaches the server total or 200, or
						// when the page came back short. Here mRequestPage is 1, so the full size
						// is 20: 20 albums out of 35 keep paging on, and 15 albums turn it off.
						if ((mCurrentAlbumSize >= genreNewTotalCnt)
								|| (mCurrentAlbumSize >= 200)
								|| (datas.size() < fullPageSize)) {
							mDisableMore = true;
						}
						hideLoading(mRlGenreAlbumLoading, mLvGenreAlbum);
						if (mNewGenreAlbums.size() <= 0) {
							mRlGenreAlbumNoAlbum.setVisibility(View.VISIBLE);
							mLvGenreAlbum.setVisibility(View.GONE);
						}

						requestNewAlbumsImage();

						// Enable option menu once both lists are loaded
						if (Genres.isbFinishedTopGenreAlbums())
							MusicHub.setbEnableOption(true);

					} else if (mHasMore) {
						// mHasMore is cleared first so image and song updates resume, and the
						// placeholder is dropped before appending, so the new albums follow the
						// last real one.
						mHasMore = false;
						mNewGenreAlbums.remove(mNewGenreAlbums.size() - 1);
						mNewGenreAlbums.addAll(datas);

						mCurrentAlbumSize = mNewGenreAlbums.size();
						mNewArrivalAdapter.refresh(mNewGenreAlbums);
						final int fullPageSize = mRequestPage > 1 ? PAGE_SIZE : 20;

						// Later pages hold PAGE_SIZE albums. Example: 20 plus 10 albums with a
						// total of 35 keep paging on; a further 5 reach the total and fall short
						// of 10, so paging ends.
						if ((mCurrentAlbumSize >= genreNewTotalCnt)
								|| (mCurrentAlbumSize >= 200)
								|| (datas.size() < fullPageSize)) {
							mDisableMore = true;
						}
						requestNewAlbumsImage();
					}
				}
			}
		}
			break;
		}
	}

	/**
	 * With set true, it discards all row views and inflates one per album. With false, it rebinds
	 * the existing views without inflating, skipping albums that have no view yet. Each view is
	 * tagged with its index for mOnClickListener, and the widths are applied at the end.
	 */
	private void refreshTopGenres(boolean set) {
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		if (set) {
			mLlMostPopularAlbums.removeAllViews();
			mVTopGenreItem.clear();
		}

		for (int i = 0; i < mTopGenreAlbums.size(); i++) {
			View v = null;
			if (set) {
				mVTopGenreItem.add(li.inflate(R.layout.genre_album_item, null));
			}

			if (mVTopGenreItem.size() > i) {
				CommonStructure.AlbumInfo albumInfo = mTopGenreAlbums.get(i);
				v = mVTopGenreItem.get(i);

				ImageView albumArt = (ImageView) v
						.findViewById(R.id.iv_album_art);
				// Image order: one already stored on the album, else a cached web image that is
				// then stored, else the default art; nothing is fetched here.
				if (albumInfo.m_AlbumArtUrl != null) {
					if (albumInfo.m_Image == null) {
						Drawable d = WebImage.getInstance().getCachedwebImage(
								albumInfo.m_AlbumArtUrl);

						if (d != null) {
							albumArt.setImageDrawable(d);
							albumInfo.m_Image = d;
						} else {
							albumArt.setImageResource(R.drawable.musichub_album_art_small);
						}
					} else {
						albumArt.setImageDrawable(albumInfo.m_Image);
					}
				} else {
					albumArt.setImageResource(R.drawable.musichub_album_art_small);
				}

				TextView tv;
				tv = (TextView) v.findViewById(R.id.tv_album);
				tv.setText(albumInfo.m_AlbumTitle);

				tv = (TextView) v.findViewById(R.id.tv_artist);
				tv.setText(albumInfo.m_Artist);

				if (set) {
					mLlMostPopularAlbums.addView(v);
				}
				v.setTag(Integer.valueOf(i));
				v.setOnClickListener(mOnClickListener);

				// Full row width for the right-arrow limit, recomputed for each bound album.
				mAlbumCount = mTopGenreAlbums.size();
				mScrollLastPos = mAlbumCount * getAlbumWidth();
			}
		}
		adjustAlbumWidth();
	}

	/**
	 * The last album's m_Type decides the branch. With 1 a placeholder was just appended, so a
	 * loading column is added for it and datas is not read. Otherwise the placeholder's view and
	 * entry are removed, and each album in datas gets a new view after the existing ones, tagged
	 * with its overall index.
	 */
	private void refreshMoreTopGenres(ArrayList<CommonStructure.AlbumInfo> datas) {
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		if (mTopGenreAlbums.get(mTopGenreAlbums.size() - 1).m_Type == 1) {
			mVTopGenreItem.add(li.inflate(R.layout.list_more_col, null));
			int i = mVTopGenreItem.size() - 1;
			View v = mVTopGenreItem.get(i);
			mLlMostPopularAlbums.addView(v);

			mAlbumCount = mTopGenreAlbums.size();
			mScrollLastPos = mAlbumCount * getAlbumWidth();

		} else {
			// Removal uses the placeholder's index in both lists before the album list shrinks,
			// which keeps mVTopGenreItem aligned with mTopGenreAlbums.
			mLlMostPopularAlbums.removeView(mVTopGenreItem.get(mTopGenreAlbums
					.size() - 1));
			mVTopGenreItem.remove(mTopGenreAlbums.size() - 1);
			mTopGenreAlbums.remove(mTopGenreAlbums.size() - 1);

			// Example: 10 albums plus the placeholder leave currentItemCount at 10 after removal,
			// so a page of 10 fills indexes and tags 10 to 19.
			final int currentItemCount = mTopGenreAlbums.size();
			mTopGenreAlbums.addAll(datas);
			final int last = datas.size();
			for (int i = 0; i < last; i++) {
				View v = null;
				mVTopGenreItem.add(li.inflate(R.layout.genre_album_item, null));

				CommonStructure.AlbumInfo albumInfo = mTopGenreAlbums.get(currentItemCount + i);
				v = mVTopGenreItem.get(mVTopGenreItem.size() - 1);

				ImageView albumArt = (ImageView) v
						.findViewById(R.id.iv_album_art);
				if (albumInfo.m_AlbumArtUrl != null) {
					if (albumInfo.m_Image == null) {
						Drawable d = WebImage.getInstance().getCachedwebImage(
								albumInfo.m_AlbumArtUrl);

						if (d != null) {
							albumArt.setImageDrawable(d);
							albumInfo.m_Image = d;
						} else {
							albumArt.setImageResource(R.drawable.musichub_album_art_small);
						}
					} else {
						albumArt.setImageDrawable(albumInfo.m_Image);
					}
				} else {
					albumArt.setImageResource(R.drawable.musichub_album_art_small);
				}

				TextView tv;
				tv = (TextView) v.findViewById(R.id.tv_album);
				tv.setText(albumInfo.m_AlbumTitle);

				tv = (TextView) v.findViewById(R.id.tv_artist);
				tv.setText(albumInfo.m_Artist);

				mLlMostPopularAlbums.addView(v);
				v.setTag(currentItemCount + i);
				v.setOnClickListener(mOnClickListener);

				mAlbumCount = mTopGenreAlbums.size();
				mScrollLastPos = mAlbumCount * getAlbumWidth();
			}
			adjustAlbumWidth();
		}
	}

	/**
	 * Rebinds album art for every row view from the cache after an image update; the url only
	 * gates the refresh and is not matched against albums.
	 */
	private void refreshTopGenresImage(String imageUrl) {
		if (imageUrl != null) {
			for (int i = 0; i < mTopGenreAlbums.size(); i++) {
				View v = null;
				if (mVTopGenreItem.size() > i) {
					CommonStructure.AlbumInfo albumInfo = mTopGenreAlbums.get(i);
					v = mVTopGenreItem.get(i);

					ImageView albumArt = (ImageView) v
							.findViewById(R.id.iv_album_art);
					if (albumInfo.m_AlbumArtUrl != null) {
						if (albumInfo.m_Image == null) {
							Drawable d = WebImage.getInstance()
									.getCachedwebImage(
											albumInfo.m_AlbumArtUrl);

							if (d != null) {
								albumArt.setImageDrawable(d);
								albumInfo.m_Image = d;
							} else {
								albumArt.setImageResource(R.drawable.musichub_album_art_small);
							}
						} else {
							albumArt.setImageDrawable(albumInfo.m_Image);
						}
					} else {
						albumArt.setImageResource(R.drawable.musichub_album_art_small);
					}
				}
			}
		}
	}

	/**
	 * Scrolls the row one visible page left, snapped to an album boundary. Example: width 131, 4
	 * visible, scrollX 700: 700 − 524 = 176, and the remainder 45 is not above 65, so scrollX
	 * snaps to 655 and the target becomes 131. A target below zero scrolls to the start.
	 */
	private View.OnClickListener mMoreLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTopGenreAlbums.size() > 0) {
				// mShowAlbumNum is set here from the current orientation and player state.
				if (Utils.isLandscape(Genres.mContext)) {
					if (mShowPlayer)
						mShowAlbumNum = POPULAR_ALBUMS_WIDTHMODE_PLAYERON_NUM;
					else
						mShowAlbumNum = POPULAR_ALBUMS_WIDTHMODE_PLAYEROFF_NUM;
				} else {
					mShowAlbumNum = POPULAR_ALBUMS_VERTICALMODE_NUM;
				}

				if ((mHsMostPopularAlbum.getScrollX() - getAlbumWidth()
						* mShowAlbumNum) < 0)
					mScrollCurrentPos = 0;
				else {
					mScrollCurrentPos = mHsMostPopularAlbum.getScrollX()
							- getAlbumWidth() * mShowAlbumNum;

					mDiffWidth = mScrollCurrentPos % getAlbumWidth();
					if (mDiffWidth > getAlbumWidth() / 2) {
						mModifyPos = mHsMostPopularAlbum.getScrollX()
								+ (getAlbumWidth() - mDiffWidth);
					} else {
						mModifyPos = mHsMostPopularAlbum.getScrollX()
								- mDiffWidth;
					}
					mScrollCurrentPos = mModifyPos - (getAlbumWidth() * mShowAlbumNum);
				}

				mHsMostPopularAlbum.setSmoothScrollingEnabled(true);
				mHsMostPopularAlbum.smoothScrollTo(mScrollCurrentPos,0);
			}
		}
	};

	/**
	 * Scrolls one visible page right with the same snapping, or to getLastX near the end. Example:
	 * width 131, 4 visible, scrollX 200, 20 albums: 724 is not above 2620 − 524, and the remainder
	 * 69 exceeds 65, so scrollX rounds up to 262 and the target becomes 786.
	 */
	private View.OnClickListener mMoreRightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTopGenreAlbums.size() > 0) {
				if (Utils.isLandscape(Genres.mContext)) {
					if (mShowPlayer)
						mShowAlbumNum = POPULAR_ALBUMS_WIDTHMODE_PLAYERON_NUM;
					else
						mShowAlbumNum = POPULAR_ALBUMS_WIDTHMODE_PLAYEROFF_NUM;
				} else {
					mShowAlbumNum = POPULAR_ALBUMS_VERTICALMODE_NUM;
				}

				if ((mHsMostPopularAlbum.getScrollX() + getAlbumWidth()
						* mShowAlbumNum) > mScrollLastPos
						- (getAlbumWidth() * mShowAlbumNum)) {
					mScrollCurrentPos = getLastX();
				} else {
					mScrollCurrentPos = mHsMostPopularAlbum.getScrollX()
							+ (getAlbumWidth() * mShowAlbumNum);

					mDiffWidth = mScrollCurrentPos % getAlbumWidth();
					if (mDiffWidth > getAlbumWidth() / 2) {
						mModifyPos = mHsMostPopularAlbum.getScrollX()
								+ (getAlbumWidth() - mDiffWidth);
					} else {
						mModifyPos = mHsMostPopularAlbum.getScrollX()
								- mDiffWidth;
					}
					mScrollCurrentPos = mModifyPos + (getAlbumWidth() * mShowAlbumNum);
				}

				// Pressed while already at the end, it starts the next top page instead of
				// scrolling. Pending image and song requests are cancelled first, since their
				// updates are ignored until the page arrives.
				if (!(mHasBestAlbumMore)
						&& (mHsMostPopularAlbum.getScrollX() >= getLastX())) {
					mHasBestAlbumMore = true;

					mContentProviderHelper
							.cancelRequestImage(Genres.getmRequestIdTopGenreImage());
					mContentProviderHelper
							.cancelRequestImage(Genres.getmRequestIdNewGenreImage());
					mContentProviderHelper
							.cancelRequestPaidItem(Genres.getmRequestIdNewGenreSongs(), RequestMessage.TYPE_SONGS);

					CommonStructure.AlbumInfo albumInfo = new CommonStructure.AlbumInfo();
					albumInfo.m_Type = 1;
					mTopGenreAlbums.add(albumInfo);
					refreshMoreTopGenres(null);

					// The arrow is unhooked until the posted scroll has moved to the loading
					// column, then hooked up again.
					mIvMoreRight.setOnClickListener(null);
					mHsMostPopularAlbum.postDelayed(new Runnable() {
						@Override
						public void run() {
							mHsMostPopularAlbum.scrollBy(getLastX(), 0);
							mIvMoreRight.setOnClickListener(mMoreRightClickListener);
						}
					}, 1);

					// Next page from the size including the placeholder: 10 albums plus it give
					// (10 + 10) / 10 = 2.
					int size = mTopGenreAlbums.size();
					mRequestBestAlbumPage = ((size - 1) + PAGE_SIZE)
							/ PAGE_SIZE;
					getGenreTopAlbums(mGenreId, mRequestBestAlbumPage);
				} else {
					mHsMostPopularAlbum.setSmoothScrollingEnabled(true);
					mHsMostPopularAlbum.smoothScrollTo(mScrollCurrentPos,0);
				}
			}
		}
	};

	/**
	 * Opens the tapped top album, ignoring taps while any page is loading. The view tag holds its
	 * index, the album's fields are stored on the MusicHub instance, and an ACTION_GENRES_REFRESH
	 * broadcast carries the detail type and album id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if ((mHasMore) || (mHasBestAlbumMore))
				return;

			final int position = Integer.valueOf(v.getTag().toString());

			Intent intent = new Intent();
			intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
			intent.putExtra("detail_type", Genres.CLASS_INDEX_ALBUM_DETAIL);
			intent.putExtra("detail_id",
					mTopGenreAlbums.get(position).m_AlbumID);

			MusicHub.getInstance().mAlbumTitle = mTopGenreAlbums.get(position)
					.m_AlbumTitle;
			MusicHub.getInstance().mAlbumId = mTopGenreAlbums.get(position)
					.m_AlbumID;
			MusicHub.getInstance().mArtistTitle = mTopGenreAlbums
					.get(position).m_Artist;
			MusicHub.getInstance().mArtistId = mTopGenreAlbums.get(position)
					.m_ArtistID;
			MusicHub.getInstance().mAlbumArtUrl = mTopGenreAlbums
					.get(position).m_AlbumArtUrl;

			sendBroadcast(intent);
		}
	};

	/**
	 * Same as the row click, using the adapter position as the index into mNewGenreAlbums.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if ((mHasMore) || (mHasBestAlbumMore))
				return;

			Intent intent = new Intent();
			intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
			intent.putExtra("detail_type", Genres.CLASS_INDEX_ALBUM_DETAIL);
			intent.putExtra("detail_id", mNewGenreAlbums.get(arg2).m_AlbumID);

			MusicHub.getInstance().mAlbumTitle = mNewGenreAlbums.get(arg2)
					.m_AlbumTitle;
			MusicHub.getInstance().mAlbumId = mNewGenreAlbums.get(arg2)
					.m_AlbumID;
			MusicHub.getInstance().mArtistTitle = mNewGenreAlbums.get(arg2)
					.m_Artist;
			MusicHub.getInstance().mArtistId = mNewGenreAlbums.get(arg2)
					.m_ArtistID;
			MusicHub.getInstance().mAlbumArtUrl = mNewGenreAlbums.get(arg2)
					.m_AlbumArtUrl;

			sendBroadcast(intent);
		}
	};

	/**
	 * Arms paging in two steps. mReady is set when the list comes to rest with its last row, index
	 * mCurrentAlbumSize − 1, visible; mCanMore is set when a touch scroll then starts. Scrolling
	 * away clears mReady. Example: 20 albums need last visible position 19.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (!(mDisableMore) && !(mHasMore) && !(mHasBestAlbumMore)) {
				if ((view.getLastVisiblePosition() == (mCurrentAlbumSize - MORE_ROW))
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
					mReady = true;
				} else if (view.getLastVisiblePosition() != (mCurrentAlbumSize - MORE_ROW)) {
					mReady = false;
				}

				if ((mReady)
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
					mCanMore = true;
				} else {
					mCanMore = false;
				}
			}
		}

		// Empty; paging decisions use only state changes.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Loads the next new-album page when, with mCanMore set, a drag moves more than 144 pixels up
	 * from where it began. It returns false, so the list still scrolls.
	 */
	private View.OnTouchListener mOnNewArrivalTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
				if (mCanMore) {
					if ((mDownY - event.getY()) > 144.f) {

						mReady = false;
						mCanMore = false;
						mHasMore = true;

						// Appends the placeholder, shows it, and derives the page from the size
						// including it: 20 albums plus the placeholder give (20 + 10) / 10 = 3.
						CommonStructure.AlbumInfo albumInfo = new CommonStructure.AlbumInfo();
						albumInfo.m_Type = 1;
						mNewGenreAlbums.add(albumInfo);

						mNewArrivalAdapter.refresh(mNewGenreAlbums);
						int size = mNewGenreAlbums.size();

						mLvGenreAlbum.setSelection(size);
						mRequestPage = ((size - 1) + PAGE_SIZE) / PAGE_SIZE;

						// The top request is cancelled only once the top list has finished; the
						// pending new-list and song requests are always cancelled before the new
						// page is sent.
						if (Genres.isbFinishedTopGenreAlbums())
							mContentProviderHelper
									.cancelMessage(Genres.getmRequestIdTopGenre());
						mContentProviderHelper
								.cancelMessage(Genres.getmRequestIdNewGenre());
						mContentProviderHelper
								.cancelRequestPaidItem(
										Genres.getmRequestIdNewGenreSongs(), RequestMessage.TYPE_SONGS);

						getGenreNewAlbums(mGenreId, mRequestPage);
						
						// Image and song requests go out again for the whole list, placeholder
						// included, and their ids replace the stored ones.
						ArrayList<CommonStructure.IWebImage> imageDataNewArrival = new ArrayList<CommonStructure.IWebImage>();
						imageDataNewArrival.addAll(mNewGenreAlbums);
						Genres.setmRequestIdNewGenreImage(mContentProviderHelper
								.requestImage(imageDataNewArrival));
						
						ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
						itemData.addAll(mNewGenreAlbums);
						Genres.setmRequestIdNewGenreSongs(mContentProviderHelper
								.requestAlbumSongs(itemData));
					}
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Loads the next top page when a drag keeps moving while the row is at its right end. mDownX
	 * adds the event's x precision on each move; with a precision of 1.0, the sixth move passes 5
	 * and triggers the load. Lifting the finger resets the count.
	 */
	private View.OnTouchListener mOnMostPopularTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				if (!(mHasBestAlbumMore)
						&& mHsMostPopularAlbum.getScrollX() >= getLastX()) {
					mDownX += event.getXPrecision();
					if (mDownX > 5.f) {
						mDownX = 0;
						mHasBestAlbumMore = true;

						mContentProviderHelper
								.cancelMessage(Genres.getmRequestIdTopGenre());
						// The new list's request is cancelled only when that list has finished and
						// is not loading a page itself, so a pending first or next page is kept.
						if (Genres.isbFinishedNewGenreAlbums() && !mHasMore)
							mContentProviderHelper
									.cancelMessage(Genres.getmRequestIdNewGenre());
						mContentProviderHelper
							.cancelRequestPaidItem(
									Genres.getmRequestIdNewGenreSongs(), RequestMessage.TYPE_SONGS);
						
						CommonStructure.AlbumInfo albumInfo = new CommonStructure.AlbumInfo();
						albumInfo.m_Type = 1;
						mTopGenreAlbums.add(albumInfo);
						
						refreshMoreTopGenres(null);
						// Scrolls right by getLastX so the loading column comes into view;
						// returning true consumes this move.
						mHsMostPopularAlbum.scrollBy(getLastX(), 0);
						int size = mTopGenreAlbums.size();
						mRequestBestAlbumPage = ((size - 1) + PAGE_SIZE)
								/ PAGE_SIZE;
						getGenreTopAlbums(mGenreId, mRequestBestAlbumPage);
						return true;
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				mDownX = 0;
				break;

			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Scroll offset that puts the last album at the right edge. Example: 10 albums of 131 in a
	 * view 524 wide give 786; it is negative when all albums fit.
	 */
	private int getLastX() {
		return (mTopGenreAlbums.size() * getAlbumWidth()) - mHsMostPopularAlbum.getWidth();
	}

	/**
	 * Picks the visible album count and zeroes the shared scroll counters; it runs on create and
	 * after a locale change.
	 */
	private void setHorizonScrollInit() {

		if (Utils.isLandscape(Genres.mContext)) {
			if (mShowPlayer)
				mShowAlbumNum = POPULAR_ALBUMS_WIDTHMODE_PLAYERON_NUM;
			else
				mShowAlbumNum = POPULAR_ALBUMS_WIDTHMODE_PLAYEROFF_NUM;
		} else {
			mShowAlbumNum = POPULAR_ALBUMS_VERTICALMODE_NUM;
		}

		mScrollCurrentPos = 0;
		mScrollLastPos = 0;
		mAlbumCount = 0;
		mDiffWidth = 0;
		mModifyPos = 0;
	}

	/**
	 * Resets paging and sets the previous genre id to an empty string, so the next resume compares
	 * against it and resets again.
	 */
	private void setMoreInit() {

		albumsTagPrevId = "";
		mHasMore = false;
		mHasBestAlbumMore = false;
		mDisableMore = false;
		mRequestPage = 1;
		mRequestBestAlbumPage = 1;
		mCurrentAlbumSize = 0;
	}

	/**
	 * Looks up the views and wires the listeners; the adapter is built on the static new-album
	 * list, so albums loaded earlier show at once.
	 */
	private void setViews() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		mLlMostPopularAlbums = (LinearLayout) findViewById(R.id.genre_most_popular_albums);
		mRlGenreBestAlbumLoading = (RelativeLayout) findViewById(R.id.rl_genre_bestselling_loading);
		mRlGenreBestAlbumNoAlbum = (RelativeLayout) findViewById(R.id.rl_genre_bestselling_no_album);
		mRlGenreAlbumLoading = (RelativeLayout) findViewById(R.id.rl_genre_new_arrival_loading);
		mRlGenreAlbumNoAlbum = (RelativeLayout) findViewById(R.id.rl_genre_new_arrival_no_album);

		mLvGenreAlbum = (ListView) findViewById(R.id.lv_genres_new_arrival);
		mNewArrivalAdapter = new GenreAlbumAdapter(this, 0, mNewGenreAlbums);
		mLvGenreAlbum.setAdapter(mNewArrivalAdapter);
		mLvGenreAlbum.setOnItemClickListener(mOnItemClickListener);
		mLvGenreAlbum.setOnScrollListener(mOnScrollListener);
		mLvGenreAlbum.setOnTouchListener(mOnNewArrivalTouchListener);
		mLvGenreAlbum.setOnItemLongClickListener(new ItemLongClickListener(
				this, 1));

		mIvMoreLeft = (ImageView) findViewById(R.id.iv_more_most_popular_left);
		mIvMoreLeft.setOnClickListener(mMoreLeftClickListener);
		mIvMoreRight = (ImageView) findViewById(R.id.iv_more_most_popular_right);
		mIvMoreRight.setOnClickListener(mMoreRightClickListener);
		mHsMostPopularAlbum = (MHHorizontalScrollView) findViewById(R.id.hs_genre_most_popular_albums);
		mHsMostPopularAlbum.setOnTouchListener(mOnMostPopularTouchListener);
	}

	/**
	 * Sends the top-album request and stores its id in Genres, where the receiver matches its
	 * response and onPause cancels it.
	 */
	private void getGenreTopAlbums(String genre, int page) {
		Bundle b = new Bundle();
		b.putString("genre", genre);
		b.putInt("page", page);
		Genres.setmRequestIdTopGenre(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_GENRE_TOP, b));
	}

	/**
	 * Same for the new albums, under their own id in Genres.
	 */
	private void getGenreNewAlbums(String genre, int page) {
		Bundle b = new Bundle();
		b.putString("genre", genre);
		b.putInt("page", page);
		Genres.setmRequestIdNewGenre(mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_GENRE_NEW, b));
	}

	/**
	 * Requests images for every album now in the row; the new id replaces the old one, so updates
	 * of an older request are no longer matched.
	 */
	private void requestTopAlbumsImage() {
		ArrayList<CommonStructure.IWebImage> imageDataTopAlbums = new ArrayList<CommonStructure.IWebImage>();
		
		imageDataTopAlbums.addAll(mTopGenreAlbums);
		Genres.setmRequestIdTopGenreImage(mContentProviderHelper
				.requestImage(imageDataTopAlbums));
	}

	private void requestNewAlbumsImage() {
		ArrayList<CommonStructure.IWebImage> imageDataNewArrival = new ArrayList<CommonStructure.IWebImage>();
		imageDataNewArrival.addAll(mNewGenreAlbums);
		Genres.setmRequestIdNewGenreImage(mContentProviderHelper
				.requestImage(imageDataNewArrival));
	}
	
	/**
	 * Requests song counts for every album in the new list; updates arrive through
	 * RESPONSE_SONGS_UPDATED.
	 */
	private void requestNewAlbumsSongs() {
		ArrayList<CommonStructure.IPaidItemInfo> itemData = new ArrayList<CommonStructure.IPaidItemInfo>();
		
		itemData.addAll(mNewGenreAlbums);
		Genres.setmRequestIdNewGenreSongs(mContentProviderHelper
				.requestAlbumSongs(itemData));
	}

	/**
	 * Adapter over the new-album list with two row kinds chosen by m_Type: 1 for the loading row
	 * and 0 for albums. refresh swaps the backing list reference and redraws.
	 */
	public class GenreAlbumAdapter extends ArrayAdapter<CommonStructure.AlbumInfo> {
		private LayoutInflater mInflater;
		private ArrayList<CommonStructure.AlbumInfo> mAlbumInfo;
		private Context mContext;

		public GenreAlbumAdapter(Context context, int id,
				ArrayList<CommonStructure.AlbumInfo> album) {
			super(context, id, album);
			mInflater = LayoutInflater.from(context);
			mAlbumInfo = album;
			mContext = context;
		}

		/**
		 * A null list counts as empty.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (mAlbumInfo != null)
				count = mAlbumInfo.size();
			else {
				if (SLog.enabled)
					SLog.i("MyMusic#MyAlbum#MyAlbumAdapter.getCount() - mTracks is null");
			}
			return count;
		}

		@Override
		public CommonStructure.AlbumInfo getItem(int position) {
			return mAlbumInfo.get(position);
		}

		public String getAlbumId(int position) {
			return mAlbumInfo.get(position).m_AlbumID;
		}
		
		public String getDescription(int position) {
			return mAlbumInfo.get(position).m_Description;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns m_Type as the view type, or 1 for an out-of-range position. ListView requires it
		 * to be below getViewTypeCount, so m_Type must stay 0 or 1.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = 1;
			if (mAlbumInfo != null && position >= 0 
					&& mAlbumInfo.size() > 0 && mAlbumInfo.size() > position) {
				type = mAlbumInfo.get(position).m_Type;
			} else {
				if (SLog.enabled) {
					SLog.i("GenreAlbums#AlbumListAdapter.getItemViewType() - mAlbumInfo is null ");
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Called after each change to the list so the ListView redraws.
		 */
		public void refresh(ArrayList<CommonStructure.AlbumInfo> albumInfo) {
			mAlbumInfo = albumInfo;
			this.notifyDataSetChanged();
		}

		/**
		 * ListView reuses convertView only within the same view type, so the holder cast matches
		 * the branch taken.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (mAlbumInfo.get(position).m_Type == 1) {
					ViewHolderMore holderMore;
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.list_more_row, null);
						holderMore = new ViewHolderMore();
						holderMore.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
						convertView.setTag(holderMore);
					} else {
						holderMore = (ViewHolderMore) convertView.getTag();
					}
					
					holderMore.tvMore.setText(getText(R.string.loading_albums));
				} else {
					if (convertView == null) {
						convertView = mInflater.inflate(R.layout.track_list, null);
						holder = new ViewHolder();
						holder.albumImage = (ImageView) convertView.findViewById(R.id.track_albumcover);
						holder.title = (TextView) convertView.findViewById(R.id.track_line1);
						holder.subtitle = (TextView) convertView.findViewById(R.id.track_line2);

						holder.trackCount = (TextView) convertView.findViewById(R.id.track_count);
						holder.trackCount.setVisibility(View.VISIBLE);

						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}

					CommonStructure.AlbumInfo albumInfo = mAlbumInfo.get(position);
					holder.title.setText(albumInfo.m_AlbumTitle);
					holder.subtitle.setText(albumInfo.m_Artist);

					// Album art comes only from the web image cache; images that arrive later show
					// after the next refresh.
					if (albumInfo.m_AlbumArtUrl != null) {
						Drawable d = WebImage.getInstance().getCachedwebImage(
								albumInfo.m_AlbumArtUrl);
						if (d != null) {
							holder.albumImage.setBackgroundDrawable(d);
						} else {
							holder.albumImage.setBackgroundResource(R.drawable.musichub_album_art_small);
						}
					} else {
						holder.albumImage.setBackgroundResource(R.drawable.musichub_album_art_small);
					}
					
					// m_Song holds the count as text: "1" picks the singular string and "12" the
					// plural one. It is null until the song update arrives, and a waiting text
					// shows meanwhile.
					if (albumInfo.m_Song != null) {
						if (Integer.parseInt(albumInfo.m_Song) > 1) {
							holder.trackCount.setText(String.format(mContext.getString(R.string.songs), Integer.parseInt(albumInfo.m_Song)));
	                    } else {
	                    	holder.trackCount.setText(String.format(mContext.getString(R.string.song), Integer.parseInt(albumInfo.m_Song)));
	                    }
					} else {
						holder.trackCount.setText(R.string.song_count_ready);
					}
					
				}
			return convertView;
		}

		class ViewHolder {
			ImageView albumImage;
			TextView title;
			TextView subtitle;
			TextView trackCount;
		}
		
		class ViewHolderMore {
			TextView tvMore;
		}
	}

	/**
	 * Returns the static top-album list itself, not a copy.
	 */
	public static ArrayList<CommonStructure.AlbumInfo> getTopAlbumData() {
		return mTopGenreAlbums;
	}

	/**
	 * Disables the option menu while loading; content becomes invisible, so it keeps its space.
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
	 * Enables add-to-my-album when either list has albums, judged over both lists whichever panel
	 * was hidden.
	 */
	private void hideLoading(View progress, View content) {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}

		if (mTopGenreAlbums.size() <= 0 && mNewGenreAlbums.size() <= 0) {
			MusicHub.setbEnableAddToMyAlbum(false);
		} else {
			MusicHub.setbEnableAddToMyAlbum(true);
		}
	}

	/**
	 * Shows at most one error toast per resume, since mPause is the guard and only onResume clears
	 * it. A server message wins over the code-based text, and other codes show nothing. Both lists
	 * then leave loading, with an empty panel for each empty list.
	 */
	private void handleError(final int errorCode, String errorMsg) {
		if (mPause)
			return;
		mPause = true;

		if (SLog.enabled) {
			SLog.i("Error Toast Display GenresAlbumList errCode = " + errorCode);
		}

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
			AlertDialogHelper.showToast(this,
					errorMsg, Toast.LENGTH_SHORT);
		}
		MusicHub.setbEnableOption(true);

		hideLoading(mRlGenreBestAlbumLoading, mLlMostPopularAlbums);
		if (mTopGenreAlbums.size() <= 0) {
			mRlGenreBestAlbumNoAlbum.setVisibility(View.VISIBLE);
			mLlMostPopularAlbums.setVisibility(View.GONE);
		}

		hideLoading(mRlGenreAlbumLoading, mLvGenreAlbum);
		if (mNewGenreAlbums.size() <= 0) {
			mRlGenreAlbumNoAlbum.setVisibility(View.VISIBLE);
			mLvGenreAlbum.setVisibility(View.GONE);
		}
	}

	/**
	 * On a locale change, rebuilds the layout and repeats onCreate's setup so texts reload; the
	 * finished flags are cleared, so the next resume fetches both lists again.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");

				setContentView(R.layout.genres_new_arrival_list);
				setHorizonScrollInit();
				setMoreInit();
				setViews();
				Genres.setbFinishedTopGenreAlbums(false);
				Genres.setbFinishedNewGenreAlbums(false);
				Genres.setbFinishedNewGenreSongs(false);
				setBroadcastReceiver();
			}
		}
	};

	/**
	 * Order 0 opens NewMyAlbum to create an album with the tracks. A higher order takes the
	 * playlist at order − 1 from a query that leaves out now playing, and opens AddTrack for it;
	 * order 2 uses the second listed playlist. Both album-finished flags in MyMusic are cleared
	 * first.
	 */
	private void addToMyAlbum(int order, int type, ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks) {
		DBController mDBController = DBController.getInstance(this);
		ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();

		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);

		if (order == 0) { // new 
			Intent intent = new Intent(this, NewMyAlbum.class);

			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 1);
			intent.putExtra("type_list", type);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			startActivity(intent);
		} else { // existing
			Intent intent = new Intent(this, AddTrack.class);

			intent.putExtra("where_from", 1);
			intent.putExtra("type_list", type);
			intent.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			startActivity(intent);
		}
	}
}
