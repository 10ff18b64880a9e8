/*
 * Shows the store details for one album: header fields, a row per track, and up to ten similar
 * albums. onResume registers the receivers and calls requestAlbumDetail, which sends three
 * content-provider requests (detail, tracks, recommend) and keeps each returned id.
 * mContentReceiver matches each RESPONSE broadcast against those ids, fills the shared
 * mAlbumDetailInfo, rebuilds the views, and counts finished requests in miLoadCheckFlag. When all
 * three have answered, it hides the loading view and requests artwork, and RESPONSE_IMAGE_UPDATED
 * broadcasts then redraw the art. Basket adds send more requests behind a progress dialog held in
 * MusicHub, and onPause unregisters both response receivers, so replies that arrive while paused
 * are never seen.
 */
package com.samsung.music.screen.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure.AlbumDetailInfo;
import com.samsung.music.CommonStructure.AlbumInfo;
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

public class SearchAlbumDetail extends Activity
{
	/**
	 * View references bound by setAlbumDetail, which needs setContentView to have run first; they
	 * are bound again after a locale change inflates the layout anew.
	 */
	ImageView	ivAlbumArt;
	TextView	tvAlbumTitle;
	TextView	tvArtistTitle;
	TextView	tvAlbumReleaseDate;
	TextView	tvPreOrder;
	TextView	tvAlbumLabel;
	ImageView	ivArtistInfo;
	TextView	tvTotalPrice;
	ImageView	ivAddtoBasket;
	ImageView	ivAddtoAlbum;

	private Context	mContext;
	private MusicPlayHelper mMusicPlayHelper;
	/**
	 * Ids returned by sendMessage or requestImage, used to pick out this screen's replies from the
	 * shared RESPONSE broadcast; sending a new request overwrites the id, so a reply to the older
	 * request no longer matches any branch.
	 */
	private long mRequestIdAlbumDetail;
	private long mRequestIdAlbumTracks;
	private long mRequestIdAlbumDetailImage;
	private long mRequestIdRecommend;
	private long mRequestIdSimilarAlbumImage;
	private long mRequestIdAddBasketInfo;
	private long mRequestIdAddTrackBasketInfo;
	private long mRequestIdGetBasketItem;
	/**
	 * Holds the album, its tracks and its similar albums; the lists are cleared and refilled in
	 * place rather than replaced, so views built from them read the current contents.
	 */
	private AlbumDetailInfo mAlbumDetailInfo = new AlbumDetailInfo();
	/**
	 * Read from the screen data in requestAlbumDetail and shown below the track rows by
	 * setAlbumTracks; a null value adds no description section.
	 */
	private static String mDescription;
	/**
	 * Counts how many of the three first-load replies have arrived (0 to 3); reaching 3 sets it to
	 * 4 as the signal to leave the loading state, after which it is reset to 0.
	 */
	private int miLoadCheckFlag = 0;
	private ContentProviderHelper mContentProviderHelper;
	/**
	 * True from onPause until onResume; handleError also sets it, so only the first error in a
	 * resumed period is shown.
	 */
	private boolean mPause = false;
	private RelativeLayout mRlAlbumDetailLoading;
	private LinearLayout mLlAlbumDetailMain;
	private LinearLayout mAlbumTracksList;
	private LinearLayout mLlAlbumDetailSimilar;

	/**
	 * Similar-album item widths in dp, used by getAlbumWidth for landscape and portrait.
	 */
	private final int SIMILAR_ALBUM_WIDTH_LARGE = 155;
	private final int SIMILAR_ALBUM_WIDTH_SMALL = 152;
	/**
	 * One row view per entry in mAlbumTracksItem's matching index of mTracks; row listeners
	 * recover the track with indexOf on this list, so both lists must stay in the same order and
	 * size.
	 */
	private ArrayList<View> mAlbumTracksItem = new ArrayList<View>();
	/**
	 * Item views for the similar albums actually shown, at most SIMILAR_ALBUM_NUM_MAX;
	 * refreshSimilar indexes into it by position.
	 */
	private ArrayList<View> mVSimilar = new ArrayList<View>();
	private final int SIMILAR_ALBUM_NUM_MAX = 10;
	private static DBController mDBController;
	/**
	 * Set from SlidingPlayer in onResume and by the PLAYER_SHOW and PLAYER_HIDE broadcasts; the
	 * layout code itself asks SlidingPlayer directly.
	 */
	private boolean mShowPlayer;

	/**
	 * Passed to ProgressDialogHelper.show by the album basket button as the dialog's cancel
	 * handler. It dismisses and clears the shared progress dialog, cancels the request given by
	 * msg.what, then asks for the basket items again using the id stored in the database.
	 */
	public final Handler mHandlerResultCancelPopup = new Handler() {
        @Override
        public void handleMessage(Message msg) {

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
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before setAlbumDetail looks views up. Clearing the finished flag
		// makes the first onResume fetch the album instead of only refreshing images. The locale
		// receiver is registered here and removed in onDestroy, so, unlike the content receivers,
		// it stays active while the activity is paused.
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);
		this.mContext = this;
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		mDBController = DBController.getInstance(this);

		setContentView(R.layout.album_detail_list);
		MusicHub.getInstance().setOptionMenu();
		setAlbumDetail();
		SearchResult.setbFinishedAlbumDetail(false);

		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		this.registerReceiver(mSystemReceiver, systemReceiverFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(mSystemReceiver);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clearing mPause lets handleError report a new error again.
		mPause = false;
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_SEARCH_ALBUM_DETAIL);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		// Response and image-update broadcasts are only received while resumed; each onResume
		// registers a fresh filter, matched by the unregister in onPause.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		IntentFilter commonFilter = new IntentFilter();
		commonFilter.addAction("com.samsung.music.ACTION_BASKET_ADD");
		commonFilter.addAction("com.samsung.music.ACTION_SEARCH");
		commonFilter.addAction("menu_item_run_selected");
		commonFilter.addAction("com.samsung.music.PLAYER");
		commonFilter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		commonFilter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");

		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonFilter);
		mShowPlayer = SlidingPlayer.isShowPlayer();
		autoAdjustLayout();

		// A progress dialog still showing means a basket add was in flight; asking for the basket
		// items brings back a reply that makes refreshAlbumTracks redraw the basket buttons.
		if(MusicHub.getProgressHandle() != null) {
			Bundle data = new Bundle();
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}

		// Re-checks the basket state on return, at track level for a single-track album and at
		// album level otherwise. On the first resume m_Album is still null, so neither branch
		// runs.
		if(mAlbumDetailInfo != null && mAlbumDetailInfo.m_Album != null
			&& mAlbumDetailInfo.mTracks.size() == 1) {
			if(MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID
					, mAlbumDetailInfo.mTracks.get(0).m_TrackID
					, null, null, null)) {
				ivAddtoBasket.setEnabled(false);
			} else {
				ivAddtoBasket.setEnabled(true);
			}
		} else if(mAlbumDetailInfo != null && mAlbumDetailInfo.m_Album != null) {
			if(MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID, null, null, null, null)) {
				ivAddtoBasket.setEnabled(false);
			} else {
				ivAddtoBasket.setEnabled(true);
			}
		}

		// Either starts the full load or, if this album already finished loading, only asks for
		// images again.
		requestAlbumDetail();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// From here until the next onResume, replies for this screen are dropped because both
		// receivers are removed.
		mPause = true;
		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mCommonReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reapplies the padding and similar-item widths for the new orientation.
		autoAdjustLayout();
	}

	// menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		// The menu position indexes mTracks directly, so it assumes an adapter whose positions
		// match the track list; item id 8 is the buy-now entry.
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo)menuInfo;

		menu.setHeaderTitle(mAlbumDetailInfo.mTracks.get(mi.position).m_TrackTitle);
		menu.add(0, 8, 1, R.string.buy_now);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		item.getItemId();
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Shows at most one error per resumed period: the first call sets mPause and goes on, and
	 * later calls return at once. For example, if the track and recommend requests both fail, the
	 * user sees one toast and the screen goes back only once.
	 */
	private void handleError(int errCode, String errMessage)
	{
		if (mPause == false) {
			mPause = true;
		}
		else {
			return;
		}
		if(SLog.enabled) SLog.i("Error Toast Display SearchAlbumDetail errCode = "+errCode);
		// With no server message the toast is chosen by error code; unlisted codes show no toast
		// but still navigate back.
		if (errMessage == null) {
			switch (errCode) {
			case ErrorCode.ERROR_UNKNOWN:
				AlertDialogHelper.showToast(this, this.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
				break;
			case ErrorCode.ERROR_NETWORK:
				AlertDialogHelper.showToast(this, this.getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
				break;
			case ErrorCode.ERROR_INVALID_REQUEST:
				AlertDialogHelper.showToast(this, this.getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		} else {
			AlertDialogHelper.showToast(this, errMessage, Toast.LENGTH_SHORT);
		}
		NavigationManager.prevScreen();
		// Clearing the flag makes this album load from scratch the next time the screen is shown.
		SearchResult.setbFinishedAlbumDetail(false);
	}

	/**
	 * Dispatches content-provider replies by matching the request id against each stored id in
	 * turn; replies for other screens match nothing and fall through.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null) {
				View loading = null;
				View content = null;
				String action = intent.getAction();
				if (action != null) {
					if(action.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle b = intent.getExtras();
						if (b != null) {
							RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);
							// Error handling
							boolean response = b.getBoolean("response_msg");
							// Failures are acted on only for the six data and basket requests
							// listed; image request failures are not checked here.
							if (response == false) {
								if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumDetail)
										|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTracks)
										|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRecommend)
										|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo)
										|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddTrackBasketInfo)
										|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem)) {
									int errCode = b.getInt("error_code");
									String errMessage = b.getString("error_msg");
									handleError(errCode, errMessage);
								}
							} else {
								if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumDetail) == true) {
									// The result is held in ContentRepository under the request id
									// and read back with the cast type this request produces.
									AlbumInfo albumInfo = (AlbumInfo) ContentRepository.getData(reqMessage.reqId);
									if(albumInfo != null) {
										mAlbumDetailInfo.m_Album = albumInfo;
										refreshAlbumDetail();
									}
									// Album Title, Artist, Release date Load Check
									miLoadCheckFlag++;
									if(miLoadCheckFlag == 3) {
										loading = mRlAlbumDetailLoading;
										content = mLlAlbumDetailMain;
										miLoadCheckFlag = 4;
									}

								} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTracks) == true) {
									@SuppressWarnings("unchecked")
									ArrayList<TrackInfo> trackInfo = (ArrayList<TrackInfo>) ContentRepository.getData(reqMessage.reqId);
									if(trackInfo != null) {
										mAlbumDetailInfo.mTracks.clear();
										mAlbumDetailInfo.mTracks.addAll(trackInfo);

										// Rows must be rebuilt before refreshAlbumTracks fills
										// them, since it indexes mAlbumTracksItem by track
										// position.
										setAlbumTracks(mAlbumDetailInfo.mTracks, mDescription);
										refreshAlbumTracks(mAlbumDetailInfo.mTracks);

										// Redraws the rows again 500 ms later through
										// mTrackListUpdate.
										mTrackListUpdate.sendEmptyMessageDelayed(0, 500);
										// Starts disabled and is enabled if Utils.isExistFile
										// returns false for any track; with no tracks it stays
										// disabled.
										ivAddtoBasket.setEnabled(false); //for album_detail_list
										for(int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
											if(!Utils.isExistFile(mAlbumDetailInfo.mTracks.get(i).m_TrackID
													, mAlbumDetailInfo.mTracks.get(i).m_TrackTitle
													, mAlbumDetailInfo.mTracks.get(i).m_AlbumTitle
													, mAlbumDetailInfo.mTracks.get(i).m_Artist)) ivAddtoBasket.setEnabled(true);
										}
									}
									// Album Tracks Load Check
									miLoadCheckFlag++;
									if(miLoadCheckFlag == 3) {
										loading = mRlAlbumDetailLoading;
										content = mLlAlbumDetailMain;
										miLoadCheckFlag = 4;
									}

								} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRecommend) == true) {
									@SuppressWarnings("unchecked")
									ArrayList<AlbumInfo> albumInfo = (ArrayList<AlbumInfo>) ContentRepository.getData(reqMessage.reqId);

									if(albumInfo != null) {
										mAlbumDetailInfo.mSimilar.clear();
										mAlbumDetailInfo.mSimilar.addAll(albumInfo);

										setSimilar(mAlbumDetailInfo.mSimilar);
										refreshSimilar();
									}
									// Similar(Recommend) Load Check
									miLoadCheckFlag++;
									if(miLoadCheckFlag == 3) {
										loading = mRlAlbumDetailLoading;
										content = mLlAlbumDetailMain;
										miLoadCheckFlag = 4;
									}

								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo) == true){
									// Reads the flag again; in this branch it is already known to
									// be true.
									response = b.getBoolean("response_msg");
									if (response == true) {
										// The basket reply reports its own error under the
										// "errorCode" key, separate from the "error_code" used for
										// failed replies.
										if(b.getString("errorCode") != null) {
											AlertDialogHelper.basketErrorToast(b, mContext, MusicHub.getProgressHandle());
										} else {
											ivAddtoBasket.setEnabled(false);
											AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
											refreshAlbumTracks(mAlbumDetailInfo.mTracks);
										}
									}
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddTrackBasketInfo) == true){
									response = b.getBoolean("response_msg");
									if (response == true) {
										if(b.getString("errorCode") != null) {
											AlertDialogHelper.basketErrorToast(b, mContext, MusicHub.getProgressHandle());
										} else {
											// A one-track album checks the basket by track id and
											// may re-enable the button; longer albums are checked
											// by album id, and that branch only ever disables it.
											if(mAlbumDetailInfo.mTracks.size() == 1) {
												if(MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID
														, mAlbumDetailInfo.mTracks.get(0).m_TrackID
														, null, null, null)) {
													ivAddtoBasket.setEnabled(false);
												} else {
													ivAddtoBasket.setEnabled(true);
												}
											} else {
												if(MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID
														, null, null, null, null)) {
													ivAddtoBasket.setEnabled(false);
												}
											}
											AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
											refreshAlbumTracks(mAlbumDetailInfo.mTracks);
										}
									}
								} else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem) == true){
									response = b.getBoolean("response_msg");
									if (response == true) {
										refreshAlbumTracks(mAlbumDetailInfo.mTracks);
									}
								}
							}
						}
						// Runs after any RESPONSE once all three first-load replies are in: shows
						// the content, marks the album finished so a later onResume only reloads
						// images, and asks for album and similar artwork.
						if(miLoadCheckFlag == 4) {
							hideLoading(loading, content);
							miLoadCheckFlag = 0;
							SearchResult.setbFinishedAlbumDetail(true);
							requestAlbumImage();
							requestSimilarAlbumImage();
						}
					} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED") == true) {
						// Image updates carry the request id as a long extra; -1 is returned when
						// it is absent, and then neither branch matches unless a stored id is also
						// -1.
						long reqImgId = intent.getLongExtra("request_id", -1);
						if (reqImgId == mRequestIdAlbumDetailImage) {
							refreshAlbumDetail();
						} else if (reqImgId == mRequestIdSimilarAlbumImage) {
							refreshSimilar();
						}
					}
				}
			}
		}
	};

	/**
	 * Target of the delayed message sent after the tracks arrive; it only redraws the existing
	 * rows.
	 */
	private Handler mTrackListUpdate = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			refreshAlbumTracks(mAlbumDetailInfo.mTracks);
		}
	};

	/*
	 * Layout
	 */

	private void autoAdjustLayout() {
		// Landscape gets 14 px of left and 28 px of right padding; portrait gets none. The
		// similar-item widths are then reset for the current orientation.
		RelativeLayout mainView = (RelativeLayout) this.findViewById(R.id.rl_album_detail);
		if (Utils.isLandscape(this)) {
			mainView.setPadding(14, 0, 28, 0);
		}
		else {
			if(SlidingPlayer.isShowPlayer() == true){
				mainView.setPadding(0, 0, 0, 0);
			}else{
				mainView.setPadding(0,0,0,0);
			}
		}
		adjustAlbumWidth();
	}

	private void adjustAlbumWidth() {
		// Views without an ll_album_item child are skipped. The item's own layout params, with the
		// new width, are applied to the inner layout.
		for (View v : mVSimilar) {
			LinearLayout llSimilarItem = (LinearLayout)v.findViewById(R.id.ll_album_item);
			if(llSimilarItem != null) {
				LayoutParams similarItemParams = (LayoutParams)v.getLayoutParams();
				similarItemParams.width= getAlbumWidth();
				llSimilarItem.setLayoutParams(similarItemParams);
			}
		}
	}

	/**
	 * Converts the dp constant to pixels for the current density; at density 2.0, landscape gives
	 * 155 × 2 = 310 px and portrait gives 152 × 2 = 304 px.
	 */
	private int getAlbumWidth() {
		int albumWidth;
		if (Utils.isLandscape(this)) {
			albumWidth = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIMILAR_ALBUM_WIDTH_LARGE
					, this.getResources().getDisplayMetrics()));
		} else {
			albumWidth = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIMILAR_ALBUM_WIDTH_SMALL
					, this.getResources().getDisplayMetrics()));
		}
		return albumWidth;
	}

	/*
	 * Set Layout of screen
	 */
	private void setAlbumDetail() {

		// Looks up the fixed views and attaches the three header listeners; the list containers
		// are looked up later in setAlbumTracks and setSimilar.
		mLlAlbumDetailMain = (LinearLayout)findViewById(R.id.ll_album_detail_main);
		mRlAlbumDetailLoading = (RelativeLayout)findViewById(R.id.rl_album_detail_loading);

		ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
		tvAlbumTitle = (TextView) findViewById(R.id.tv_title);
		tvArtistTitle = (TextView) findViewById(R.id.tv_subtitle);
		tvAlbumReleaseDate = (TextView) findViewById(R.id.tv_record_date);
		tvPreOrder = (TextView) findViewById(R.id.tv_pre_order_now);
		tvAlbumLabel = (TextView) findViewById(R.id.tv_record_company);
		ivArtistInfo = (ImageView) findViewById(R.id.iv_artist_info);
		ivArtistInfo.setOnClickListener(mArtistInfoClickListener);
		tvTotalPrice = (TextView) findViewById(R.id.tv_price);
		ivAddtoBasket = (ImageView) findViewById(R.id.iv_add_album_to_basket);
		ivAddtoBasket.setOnClickListener(mAddtoBasketClickListener);
		ivAddtoAlbum = (ImageView) findViewById(R.id.iv_add_to_album);
		ivAddtoAlbum.setOnClickListener(mAddtoAlbumClickListener);
	}

	/**
	 * Replaces all track rows with fresh, empty inflated rows, one per track, and scrolls back to
	 * the top. A null list leaves the existing rows untouched.
	 */
	private void setAlbumTracks(ArrayList<TrackInfo> tracksInfo, String description) {

		if(tracksInfo != null) {
			ScrollView sv = (ScrollView)findViewById(R.id.sv_similar);
			sv.scrollTo(0, 0);

			LayoutInflater lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			mAlbumTracksList = (LinearLayout)findViewById(R.id.ll_album_detail_list);;

			// Both the tracking list and the container are cleared, so old rows cannot remain
			// reachable by index after a reload.
			mAlbumTracksItem.clear();
			mAlbumTracksList.removeAllViews();
			View vItem;

			for(int i = 0; i < tracksInfo.size(); i++) {
				vItem = lf.inflate(R.layout.album_detail_list_track_row, null);
				vItem.setOnClickListener(mTrackClickListener);
				vItem.setOnLongClickListener(mTrackLongClickListener);

				mAlbumTracksItem.add(vItem);
				mAlbumTracksList.addView(vItem);
			}

			// The description header and body are added after the track rows, so the container
			// holds more children than mAlbumTracksItem; the listeners use mAlbumTracksItem, not
			// the container, to find positions.
			if(description != null) {
				lf.inflate(R.layout.album_detail_list_description_header, mAlbumTracksList);
				View vDescription = lf.inflate(R.layout.album_detail_list_description, null);
				TextView tvDescription = (TextView)vDescription.findViewById(R.id.tv_album_detail_description);
				tvDescription.setText(description);
				mAlbumTracksList.addView(vDescription);
			}
		}
	}

	private void setSimilar(ArrayList<AlbumInfo> similar) {
		if(similar != null) {
			LayoutInflater lf = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			mLlAlbumDetailSimilar = (LinearLayout)findViewById(R.id.albums_detail_similar);

			mVSimilar.clear();
			mLlAlbumDetailSimilar.removeAllViews();
			View vItem;

			int size = similar.size();
			// Caps the shown albums at ten: fourteen results give ten views, three give three.
			if (size >= SIMILAR_ALBUM_NUM_MAX ) {
				size = SIMILAR_ALBUM_NUM_MAX;
			}

			if (size > 0) {
				TextView similar_label = (TextView)findViewById(R.id.tv_similar_label);
				similar_label.setVisibility(View.VISIBLE);

				for(int i = 0; i < size; i++) {
					vItem = lf.inflate(R.layout.album_item, null);
					mVSimilar.add(vItem);
					// Items stay hidden until refreshSimilar fills one and makes it visible.
					mVSimilar.get(i).setVisibility(View.GONE);

					mLlAlbumDetailSimilar.addView(mVSimilar.get(i));
				}
			} else {
				TextView similar_label = (TextView)findViewById(R.id.tv_similar_label);
				similar_label.setVisibility(View.GONE);
			}
		} else {
			TextView similar_label = (TextView)findViewById(R.id.tv_similar_label);
			similar_label.setVisibility(View.GONE);
		}
	}

	private void refreshAlbumDetail() {
		// Returns before touching any view while the album detail reply has not arrived or carried
		// no id.
		if (mAlbumDetailInfo.m_Album == null || mAlbumDetailInfo.m_Album.m_AlbumID == null) {
			return; // if data is null, not show
		}

		// A drawable already stored on the album is reused. Otherwise the image cache is tried for
		// the art URL, then for the URL with "_100" changed to "_175", then with "_175" changed to
		// "_100", so whichever size the URL names, the other size's cached copy is also tried
		// before falling back to the placeholder. A hit is stored on m_Image for later refreshes.
		if(mAlbumDetailInfo.m_Album.m_Image == null) {
			Drawable d = WebImage.getInstance().getCachedwebImage(mAlbumDetailInfo.m_Album.m_AlbumArtUrl);
			if(d != null) {
				mAlbumDetailInfo.m_Album.m_Image = d;
				ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
			} else if(mAlbumDetailInfo.m_Album.m_AlbumArtUrl == null) {
				ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
			} else {
				d = WebImage.getInstance().getCachedwebImage(mAlbumDetailInfo.m_Album.m_AlbumArtUrl.replace("_100", "_175"));
				if(d != null) {
					mAlbumDetailInfo.m_Album.m_Image = d;
					ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
				} else {
					d = WebImage.getInstance().getCachedwebImage(mAlbumDetailInfo.m_Album.m_AlbumArtUrl.replace("_175", "_100"));
					if(d != null) {
						mAlbumDetailInfo.m_Album.m_Image = d;
						ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
					} else {
						ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
					}
				}
			}
		} else {
			ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
		}

		if(mAlbumDetailInfo.m_Album.m_AlbumTitle != null) {
			tvAlbumTitle.setText(mAlbumDetailInfo.m_Album.m_AlbumTitle);
		} else {
			tvAlbumTitle.setText(R.string.no_album);
		}

		if(mAlbumDetailInfo.m_Album.m_Artist != null) {
			tvArtistTitle.setText(mAlbumDetailInfo.m_Album.m_Artist);
		} else {
			tvArtistTitle.setText(R.string.no_artist);
		}

		if(mAlbumDetailInfo.m_Album.m_ReleaseDate != null) {
			String myDate = Utils.convertDateFormat(mAlbumDetailInfo.m_Album.m_ReleaseDate);
			tvAlbumReleaseDate.setText(myDate);
		} else {
			tvAlbumReleaseDate.setText(R.string.none);
		}
		// Utils.compareDate runs even when the release date is null; the pre-order label is shown
		// whenever it returns false.
		if(!Utils.compareDate(mAlbumDetailInfo.m_Album.m_ReleaseDate)) {
			tvPreOrder.setVisibility(View.VISIBLE);
		} else {
			tvPreOrder.setVisibility(View.GONE);
		}

		if(mAlbumDetailInfo.m_Album.m_Label != null) {
			tvAlbumLabel.setText(mAlbumDetailInfo.m_Album.m_Label);
		} else {
			tvAlbumLabel.setText(R.string.none);
		}

		// Both a null price and an empty price show "not available".
		if(mAlbumDetailInfo.m_Album.m_Price != null) {
			if (mAlbumDetailInfo.m_Album.m_Price.equals("")) {
				tvTotalPrice.setText(this.getText(R.string.NotAvailable));
			} else {
				tvTotalPrice.setText(mAlbumDetailInfo.m_Album.m_Price);
			}
		} else {
			tvTotalPrice.setText(this.getText(R.string.NotAvailable));
		}

		/* Add Album to Basket Image and disabled */
		if(mAlbumDetailInfo.mTracks.size() == 1) {
			if(MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID
					, mAlbumDetailInfo.mTracks.get(0).m_TrackID
					, null, null, null)) {
				ivAddtoBasket.setEnabled(false);
			} else if(mAlbumDetailInfo.m_Album.m_Price != null
				&& (mAlbumDetailInfo.m_Album.m_Price != null && !mAlbumDetailInfo.m_Album.m_Price.equals(""))) {
				ivAddtoBasket.setEnabled(true);
			} else {
				ivAddtoBasket.setEnabled(false);
			}
		} else {
			if(MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID, null, null, null, null)) {
				ivAddtoBasket.setEnabled(false);
			} else if(mAlbumDetailInfo.m_Album.m_Price != null
				&& (mAlbumDetailInfo.m_Album.m_Price != null && !mAlbumDetailInfo.m_Album.m_Price.equals(""))) {
				ivAddtoBasket.setEnabled(true);
			} else {
				ivAddtoBasket.setEnabled(false);
			}
		}
	}
	/**
	 * Called from onResume and when a similar album is tapped, after that tap has replaced the
	 * screen data, so it loads the new album into this same activity. It does nothing when the
	 * screen data has no album id.
	 */
	private void requestAlbumDetail() {

		Bundle b = NavigationManager.getCurrentScreenData();
		String albumId = b.getString("req_album_id");
		mDescription = b.getString("description_id");

		if (albumId != null) {
			if (SearchResult.isbFinishedAlbumDetail() == false) {
				showLoading(mRlAlbumDetailLoading, mLlAlbumDetailMain);
				// The counter is reset before the three requests go out, so replies left over from
				// an earlier load cannot complete this one early. All three requests share the
				// same bundle containing only the album id.
				miLoadCheckFlag = 0;
				Bundle data = new Bundle();
				data.putString("album_id", albumId);

				mRequestIdAlbumDetail = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_DETAIL, data);
				mRequestIdAlbumTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK, data);
				mRequestIdRecommend = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_RECOMMEND, data);
			} else {
				requestAlbumImage();
				requestSimilarAlbumImage();
			}
		}
	}

	private void showLoading(View progress, View content) {
		// Options are disabled through MusicHub while loading and turned back on by hideLoading.
		MusicHub.setbEnableOption(false);
		if(progress != null) progress.setVisibility(View.VISIBLE);
		if(content != null) content.setVisibility(View.INVISIBLE);
	}

	private void hideLoading(View progress, View content) {
		MusicHub.setbEnableOption(true);
		if(progress != null) progress.setVisibility(View.GONE);
		if(content != null) content.setVisibility(View.VISIBLE);
		ImageView ivNoTrack = (ImageView)findViewById(R.id.iv_no_track);
		TextView tvNoTrack = (TextView)findViewById(R.id.tv_no_track);
		// With no tracks, the no-track notice is shown and add-to-my-album is turned off in
		// MusicHub.
		if(mAlbumDetailInfo.mTracks.size() <= 0) {
			ivNoTrack.setVisibility(View.VISIBLE);
			tvNoTrack.setVisibility(View.VISIBLE);
			MusicHub.setbEnableAddToMyAlbum(false);
		} else {
			ivNoTrack.setVisibility(View.GONE);
			tvNoTrack.setVisibility(View.GONE);
			MusicHub.setbEnableAddToMyAlbum(true);
		}
	}

	private void requestAlbumImage() {
		// Wraps only the art URL in a new AlbumInfo; the stored id lets the image-update broadcast
		// redraw the header.
		if(mAlbumDetailInfo.m_Album == null) return;
		ArrayList<AlbumInfo> tempAlbumInfo = new ArrayList<AlbumInfo>();
		AlbumInfo tempInfo = new AlbumInfo();
		tempInfo.m_AlbumArtUrl = mAlbumDetailInfo.m_Album.m_AlbumArtUrl;
		tempAlbumInfo.add(tempInfo);
		ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
		imageData.addAll(tempAlbumInfo);
		mRequestIdAlbumDetailImage = mContentProviderHelper.requestImage(imageData);
	}
	private void requestSimilarAlbumImage() {

			ArrayList<IWebImage> imageDataSimilar = new ArrayList<IWebImage>();
			// Requests art for every similar album in the data, including those beyond the ten
			// that are shown.
			imageDataSimilar.addAll(mAlbumDetailInfo.mSimilar);
			mRequestIdSimilarAlbumImage = mContentProviderHelper.requestImage(imageDataSimilar);
	}

	/**
	 * An order of 0 opens NewMyAlbum to create a playlist. An order of n ≥ 1 adds to the (n−1)th
	 * entry of the playlists returned by queryMyPlaylistsExceptNowPlaying; for example, order 2
	 * targets the second playlist. The My Music finished flags are cleared so that screen reloads.
	 */
	private void addToMyAlbum(int order, int type, ArrayList<MyPlaylistTrack> myPlaylistTracks) {
		DBController mDBController = DBController.getInstance(mContext);
		ArrayList<MyPlaylist> myPlaylist = new ArrayList<MyPlaylist>();
		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());
		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);

		if(order == 0) {
			Intent intent = new Intent(mContext, NewMyAlbum.class);
			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 0);
			intent.putExtra("type_list", type);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, AddToAlbum.class);
			intent.putExtra("myAlbumId", myPlaylist.get(order-1).id);
			intent.putExtra("myAlbumName", myPlaylist.get(order-1).name);
			intent.putExtra("type_list", type);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		}
	}

	/**
	 * Fills the rows built by setAlbumTracks, assuming mAlbumTracksItem has at least as many rows
	 * as tracksInfo has entries. Called after loads, basket replies and player broadcasts to
	 * update prices, basket buttons and the playing indicator.
	 */
	private void refreshAlbumTracks(ArrayList<TrackInfo> tracksInfo)
	{
		TrackInfo trackInfo;
		View vItem;
		TextView track;
		ImageView eq;
		TextView price;
		ImageView basket;
		ImageView addToAlbum;

		for(int position = 0; position < tracksInfo.size(); position++) {
			trackInfo = tracksInfo.get(position);
			vItem = mAlbumTracksItem.get(position);

			track = (TextView)vItem.findViewById(R.id.tv_track);
			eq = (ImageView)vItem.findViewById(R.id.track_playing_eq);
			price = (TextView)vItem.findViewById(R.id.tv_price);
			basket = (ImageView)vItem.findViewById(R.id.iv_add_to_basket);
			addToAlbum = (ImageView)vItem.findViewById(R.id.iv_add_to_album);

			track.setText(trackInfo.m_TrackTitle);
			if(TextUtils.isEmpty(trackInfo.m_Price)) {
				price.setText(mContext.getText(R.string.NotAvailable));
			} else {
				price.setText(trackInfo.m_Price);
			}

			// A track's basket button is enabled only when the track is not already in the basket
			// and has a non-empty price.
			if(MusicHub.isBasketCheck(trackInfo.m_AlbumID, trackInfo.m_TrackID, trackInfo.m_TrackTitle, trackInfo.m_AlbumTitle, trackInfo.m_Artist)) {
				basket.setEnabled(false);
			} else if(TextUtils.isEmpty(trackInfo.m_Price)) {
				basket.setEnabled(false);
			} else {
				basket.setEnabled(true);
			}

			// The row position is stored as the tag so the shared basket and album listeners can
			// find the track.
			basket.setTag(position);
			basket.setOnClickListener(mTrackAddtoBasketClickListener);
			addToAlbum.setTag(position);
			addToAlbum.setOnClickListener(mTrackAddtoAlbumClickListener);

			final AnimationDrawable aniPlatingEq = (AnimationDrawable)eq.getDrawable();
			// Only the track the player reports as current shows the equalizer; its animation is
			// stopped while stopped, paused or buffering, and started while playing or restarting.
			if(mMusicPlayHelper.isPlayingTrack(trackInfo.m_TrackID)) {
				eq.setVisibility(View.VISIBLE);
				switch(mMusicPlayHelper.getPlayerState()) {
				case MusicPlayHelper.PLAYER_STOP:
				case MusicPlayHelper.PLAYER_PAUSE:
				case MusicPlayHelper.PLAYER_BUFFERING:
					if(aniPlatingEq != null) {
						if(aniPlatingEq.isRunning() == true) {
							aniPlatingEq.stop();
						}
					}

					break;
				case MusicPlayHelper.PLAYER_PLAY:
				case MusicPlayHelper.PLAYER_RESTART:
					if(!aniPlatingEq.isRunning()) {
						// Starting through a posted Runnable runs start on a later pass of the UI
						// message loop instead of during this refresh.
						eq.post(new Runnable() {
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
				track.setSelected(true); // for show marque
			} else {
				if(aniPlatingEq != null) {
					if(aniPlatingEq.isRunning() == true) {
						aniPlatingEq.stop();
					}
				}
				if(eq != null) eq.setVisibility(View.GONE);
				track.setSelected(false); // for show marque
			}
		}
	}

	private void refreshSimilar()
	{
		Drawable d;
		int size;
		// Shows min(size, 10) items, for example 4 for four results and 10 for twelve. This needs
		// mVSimilar to have been built by setSimilar from the same list.
		int iAlbumSize = 10;
		size = mAlbumDetailInfo.mSimilar.size();
		View AlbumsHSView = findViewById(R.id.hs_albums_detail_similar);

		if(size <= 0) {
			AlbumsHSView.setVisibility(View.GONE);
		} else {
			if(size < SIMILAR_ALBUM_NUM_MAX ) {
				iAlbumSize = size;
			}
			AlbumsHSView.setVisibility(View.VISIBLE);

			for(int i = 0; i < iAlbumSize ; i++) {
				View v = mVSimilar.get(i);

				ImageView ivAlbumArt = (ImageView) v.findViewById(R.id.iv_album_art);

				final AlbumInfo SimilarAlbum = mAlbumDetailInfo.mSimilar.get(i);
				if (SimilarAlbum.m_AlbumArtUrl != null) {
					d = WebImage.getInstance().getCachedwebImage(SimilarAlbum.m_AlbumArtUrl);
					if (d != null) {
						ivAlbumArt.setImageDrawable(d);
					} else {
						ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
					}
				} else {
					ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
				}

				ImageView ivAlbumArtFrame = (ImageView) v.findViewById(R.id.iv_album_art_frame);
				ivAlbumArtFrame.setImageResource(R.drawable.musichub_frame_s);

				TextView tvAlbumTitle = (TextView) v.findViewById(R.id.tv_album);
				tvAlbumTitle.setText(mAlbumDetailInfo.mSimilar.get(i).m_AlbumTitle);

				TextView tvArtistTitle = (TextView) v.findViewById(R.id.tv_artist);
				tvArtistTitle.setText(mAlbumDetailInfo.mSimilar.get(i).m_Artist);

				v.setVisibility(View.VISIBLE);

				// Tapping a similar album clears the finished flag and loads that album into this
				// screen by way of requestAlbumDetail.
				v.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						SearchResult.setbFinishedAlbumDetail(false);
						Bundle b = new Bundle();
						b.putString("req_album_id", SimilarAlbum.m_AlbumID);
						NavigationManager.setCurrentScreenData(b);
						requestAlbumDetail();
					}
				});
			}
		}
	}
    /*
     * On item click, add the track to the player
     */
	OnClickListener mTrackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{

			// Sends the tapped row's track to the player as a broadcast, marked with the
			// recently-played playlist type and playlist id 1.
			Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			intent.putExtra("mini_player_add_track", new MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(mAlbumTracksItem.indexOf(v))));
			intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
			intent.putExtra("playlist_id", 1L);
			sendBroadcast(intent);
		}
	};

	OnLongClickListener mTrackLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			// Dragging works only in landscape: it opens the player and starts a drag of the row
			// after 0 ms if the player is already shown, or after 400 ms otherwise. In portrait it
			// returns false, so the long press is not consumed.
			boolean bShowPopup = false;
			if(Utils.isLandscape(mContext)){
				Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_OPEN");
				mContext.sendBroadcast(intent);

				final View vt = v;
				vt.postDelayed(new Runnable() {
					@Override
					public void run() {
						ClipData data = ClipData.newPlainText("MusicHub", "drag");
						MyDragShadowBuilder myShadow = new MyDragShadowBuilder(vt, mContext);
						MyPlaylistTrack track = new MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(mAlbumTracksItem.indexOf(vt)));
						// When the player reports a local playlist, the drag carries no track as
						// its local state.
						if(mMusicPlayHelper.isLocalPlaylistId()){
							track=null;
						}

						vt.startDrag(data, //data to be dragged
								myShadow,  //drag shadow
								track,
								0
						);
					}
				}, SlidingPlayer.isShowPlayer() ? 0 : 400);
				bShowPopup = true;
			}
			return bShowPopup;
		}
	};

	/*
	 * Sub Listener
	 */
	OnClickListener mArtistInfoClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clears the artist-detail finished flag so the artist screen fetches fresh data for
			// this artist id.
			SearchResult.setbFinishedArtistDetail(false);
			Bundle b = new Bundle();
			b.putString("req_artist_id", mAlbumDetailInfo.m_Album.m_ArtistID);
			NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCH_ARTIST_DETAIL, b);
		}
	};

	OnClickListener mAddtoBasketClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
        	// Only one album basket add runs at a time: no request is sent while any progress
        	// dialog is held in MusicHub. The dialog gets mHandlerResultCancelPopup and the
        	// request id as an int, and the id is also stored with the dialog in MusicHub.
        	if(MusicHub.getProgressHandle() == null) {
				Bundle data = new Bundle();
				data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
				data.putString("album_id", mAlbumDetailInfo.m_Album.m_AlbumID);
				mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);

				MusicHub.setProgressHandle(ProgressDialogHelper.show(SearchAlbumDetail.this, "" , getText(R.string.adding_to_basket), true
						, mHandlerResultCancelPopup, (int)mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
        	}
		}
	};

	OnClickListener mAddtoAlbumClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Sends every track of the album to SelectMyAlbum with the same mode and list type
			// that the per-track button uses.
			ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
			for(int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
				myPlaylistTracks.add(new MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(i)));
			}

			Intent intent = new Intent(SearchAlbumDetail.this, SelectMyAlbum.class);
			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		}
	};

	OnClickListener mTrackAddtoBasketClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The position comes from the tag set in refreshAlbumTracks; the reply is handled by
			// the track-basket branch of mContentReceiver.
			int poistion = Integer.valueOf(v.getTag().toString());
			Bundle data = new Bundle();
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			data.putString("album_id", mAlbumDetailInfo.mTracks.get(poistion).m_AlbumID);
			data.putString("track_id", mAlbumDetailInfo.mTracks.get(poistion).m_TrackID);
			mRequestIdAddTrackBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);
			MusicHub.setProgressHandle(ProgressDialogHelper.show(SearchAlbumDetail.this, "", getText(R.string.adding_to_basket), true), mRequestIdAddTrackBasketInfo);
		}
	};

	OnClickListener mTrackAddtoAlbumClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int poistion = Integer.valueOf(v.getTag().toString());
			ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
			myPlaylistTracks.add(new MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(poistion)));
			Intent intent = new Intent(mContext, SelectMyAlbum.class);
			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Acts only on the add-to-my-album submenu entry for this screen; an order below 0, including
	 * the -1 default from the broadcast, does nothing.
	 */
	private void musicHubOnOptionsItemSelected(int activityIndex, int selectedItem, int order)
	{
		if( activityIndex == NavigationManager.SCREEN_SEARCH_ALBUM_DETAIL)
		{
			switch (selectedItem) {
			case R.id.submenu_add_to_my_album:
				if (order >= 0)
				{
					ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
					for(int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
						myPlaylistTracks.add(new MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(i)));
					}
					addToMyAlbum(order, 0, myPlaylistTracks);
				}
				break;
			}
		}
	}

	private BroadcastReceiver mSystemReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A locale change inflates the layout again so the new language's strings appear,
			// rebinds the header views, and clears the finished flag so the next onResume fetches
			// the data anew.
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.album_detail_list);
				setAlbumDetail();
				SearchResult.setbFinishedAlbumDetail(false);
			}
		}
	};

	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.samsung.music.ACTION_BASKET_ADD")) {
			        	// Forwards the broadcast's extras unchanged as the basket request, unless
			        	// a progress dialog is already up; the reply is handled like a per-track
			        	// basket add.
			        	if(MusicHub.getProgressHandle() == null) {
							Bundle b = intent.getExtras();
							mRequestIdAddTrackBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, b);
							MusicHub.setProgressHandle(ProgressDialogHelper.show(SearchAlbumDetail.this, "" , getText(R.string.adding_to_basket), true)
									, mRequestIdAddTrackBasketInfo);
			        	}
					} else if (action.equals("com.samsung.music.ACTION_SEARCH")) {
						// Search-related screens are removed from navigation first, then the
						// result screen opens for the given keyword.
						NavigationManager.removeSearchScreen();
						Bundle b = new Bundle();
						b.putInt("search_init", 1);
						b.putString("search_keyword", intent.getStringExtra("search_keyword"));
						NavigationManager.gotoScreen(NavigationManager.SCREEN_SEARCHRESULT, b);
					} else if (action.equals("com.samsung.music.PLAYER")) {
						// A player state change only redraws the rows, updating the equalizer and
						// marquee for the current track.
						refreshAlbumTracks(mAlbumDetailInfo.mTracks);
					} else if (action.equals("menu_item_run_selected")) {
						// Missing extras default to -1, which musicHubOnOptionsItemSelected
						// ignores.
						int activityIndex = intent.getIntExtra("menu_item_activity_index", -1);
						int selectedItem = intent.getIntExtra("menu_item_selected", -1);
						int order = intent.getIntExtra("submenu_item_order", -1);
						musicHubOnOptionsItemSelected(activityIndex, selectedItem, order);
					} else if(intent.getAction().equals("com.samsung.music.ACTION_PLAYER_SHOW")){
						mShowPlayer = true;
						autoAdjustLayout();
					} else if(intent.getAction().equals("com.samsung.music.ACTION_PLAYER_HIDE")){
						mShowPlayer = false;
						autoAdjustLayout();
					}
				}
			}
		}
	};
}
