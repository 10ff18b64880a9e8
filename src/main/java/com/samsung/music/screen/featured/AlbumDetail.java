/*
 * Shows one online album: its header details, a row per track, up to ten similar albums, and
 * actions that add the album or single tracks to the basket or to a user album. requestAlbumDetail
 * sends three content-provider requests (detail, tracks, recommendations) and keeps their ids.
 * mContentReceiver matches each response broadcast to one of those ids, fills the shared
 * mAlbumDetailInfo, builds and refreshes the views, and hides the loading view after the third
 * load response. Later image-ready broadcasts redraw from the WebImage cache. The content and
 * common receivers exist only between onResume and onPause, while the locale receiver lives from
 * onCreate to onDestroy; Featured's finished flag decides whether onResume refetches or only
 * refreshes the track rows.
 */
package com.samsung.music.screen.featured;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.samsung.music.screen.common.AddToAlbum;
import com.samsung.music.screen.common.MyDragShadowBuilder;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.screen.player.SlidingPlayer;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class AlbumDetail extends Activity {
	private Context mContext = null;

	/**
	 * Single shared model: header album, track list and similar-album list, read by every
	 * listener, receiver and refresh method below.
	 */
	private CommonStructure.AlbumDetailInfo mAlbumDetailInfo = new CommonStructure.AlbumDetailInfo();

	private ContentProviderHelper mContentProviderHelper;
	/**
	 * Static, and used only by mHandlerResultCancelPopup to read the stored basket id.
	 */
	private static DBController mDBController;
	private MusicPlayHelper mMusicPlayHelper;
	/**
	 * Album description taken from the current screen data in requestAlbumDetail; setAlbumTracks
	 * appends it below the track rows when it is not null.
	 */
	private static String mDescription;

	/**
	 * Each id holds the value returned by the latest sendMessage or requestImage of that kind;
	 * mContentReceiver and isOwnRequest compare incoming responses against these ids through
	 * checkReqestId, so sending a new request of a kind replaces the id that responses are matched
	 * against.
	 */
	private long mRequestIdAlbumDetail;
	private long mRequestIdAlbumTracks;
	private long mRequestIdRecommend;
	private long mRequestIdAlbumDetailImage;
	private long mRequestIdSimilarAlbumImage;
	private long mRequestIdAddBasketInfo;
	private long mRequestIdAddTrackBasketInfo;
	private long mRequestIdGetBasketItem;

	private ImageView ivAlbumArt;
	private TextView tvAlbumTitle, tvArtistTitle, tvAlbumReleaseDate, tvPreOrder, tvAlbumLabel, tvTotalPrice;
	private ImageView ivArtistInfo;
	private ImageView ivAddtoBasket, ivAddtoAlbum;
	private LinearLayout mLlAlbumDetailMain, mLlAlbumDetailSimilar;
	private RelativeLayout mRlAlbumDetailLoading;

	/**
	 * Row views in the same order as mAlbumTracksDetail tracks: the index of a row here is the
	 * index of its track, which the click listeners and refreshAlbumTracks rely on, so rows must
	 * be rebuilt whenever the track list changes.
	 */
	private ArrayList<View> mAlbumTracksItem = new ArrayList<View>();
	/**
	 * Similar-album cells created by setSimilar, never more than SIMILAR_ALBUM_NUM_MAX;
	 * refreshSimilar fills them and adjustAlbumWidth resizes them.
	 */
	private ArrayList<View> mVSimilar = new ArrayList<View>();
	private LinearLayout mAlbumTracksList;
	private final int SIMILAR_ALBUM_NUM_MAX = 10;

	// counts answered detail, track and recommendation requests; 4 means all loaded
	private int miLoadCheckFlag = 0;

	/**
	 * False from onResume to onPause; handleError also sets it, so only the first failure during a
	 * resume shows a toast and leaves the screen.
	 */
	private boolean mPause = false;
	/**
	 * Seeded from SlidingPlayer in onResume, then kept in step with the player show and hide
	 * broadcasts.
	 */
	private boolean mShowPlayer;
	/**
	 * Widths in dp for similar-album cells; getAlbumWidth picks 155 in landscape and 152 otherwise
	 * and converts the value to pixels.
	 */
	private final int SIMILAR_ALBUM_WIDTH_LARGE = 155;
	private final int SIMILAR_ALBUM_WIDTH_SMALL = 152;

	/**
	 * Tapping a track row broadcasts a request to add that track to the player, tagged with the
	 * recently-played playlist type and playlist id 1.
	 */
	private View.OnClickListener mTrackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// indexOf gives -1 for a view that is not a track row, and a row index can exceed the
			// track list, e.g. row 5 when only 4 tracks are held; both cases return without a
			// broadcast.
			if(mAlbumDetailInfo.mTracks.size() <= mAlbumTracksItem.indexOf(view) || mAlbumTracksItem.indexOf(view)<0){
				return;
			}
			Intent intentPlayerAdd = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			intentPlayerAdd.putExtra("mini_player_add_track", new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(mAlbumTracksItem.indexOf(view))));
			intentPlayerAdd.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
			intentPlayerAdd.putExtra("playlist_id", 1L);
			sendBroadcast(intentPlayerAdd);
		}
	};

	/**
	 * A long press works only in landscape: it broadcasts a request to open the player, then
	 * starts a drag of the pressed track.
	 */
	private View.OnLongClickListener mTrackLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(final View v) {
			boolean longClick = false;
			if (Utils.isLandscape(mContext)) {
				Intent intent = new Intent("com.samsung.music.ACTION_PLAYER_OPEN");
				mContext.sendBroadcast(intent);
				// The drag starts at once when the player is already shown and 400 ms later when
				// it is not.
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						ClipData data = ClipData.newPlainText("MusicHub", "drag");
						View.DragShadowBuilder ShadowBuilder = new MyDragShadowBuilder(v, mContext);
						DBController.MyPlaylistTrack mCurrentTrack = new DBController.MyPlaylistTrack(
								mAlbumDetailInfo.mTracks.get(mAlbumTracksItem.indexOf(v)));
						// When the player reports a local playlist id, the drag carries no track
						// as local state, so a drop target receives null.
						if(mMusicPlayHelper.isLocalPlaylistId()){
							mCurrentTrack = null;
						}

						v.startDrag(data, ShadowBuilder, mCurrentTrack, 0);
					}
				}, SlidingPlayer.isShowPlayer() ? 0 : 400);
				// Only landscape consumes the long press; portrait returns false and normal touch
				// handling continues.
				longClick = true;
			}

			return longClick;
		}
	};

	private View.OnClickListener mArtistInfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears Featured's artist-detail finished flag before navigating, the same way this
			// screen's own flag forces a fetch in requestAlbumDetail.
			Featured.setbFinishedArtistDetail(false);
			Bundle b = new Bundle();
			b.putString("req_artist_id", mAlbumDetailInfo.m_Album.m_ArtistID);
			NavigationManager.gotoScreen(NavigationManager.SCREEN_ARTIST_DETAIL, b);
		}
	};

	/**
	 * Adds the whole album to the basket through a content-provider request and shows a
	 * cancellable progress dialog.
	 */
	private View.OnClickListener mAddtoBasketClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A registered progress handle means a basket request is already pending, so a second
			// tap does nothing.
			if (MusicHub.getProgressHandle() == null) {
				Bundle b = new Bundle();
				b.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
				b.putString("album_id", mAlbumDetailInfo.m_Album.m_AlbumID);
				mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, b);
				// Cancelling the dialog sends mHandlerResultCancelPopup a message whose what is
				// this request id cast to int, which that handler cancels.
				MusicHub.setProgressHandle(
						ProgressDialogHelper.show(AlbumDetail.this, "", getText(R.string.adding_to_basket), true,
								mHandlerResultCancelPopup, (int) mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
			}
		}
	};
	/**
	 * Wraps every track as a MyPlaylistTrack and opens SelectMyAlbum in selection mode 1 with list
	 * type 0 so the user picks a target album.
	 */
	private View.OnClickListener mAddtoAlbumClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();

			for (int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
				myPlaylistTracks.add(new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(i)));
			}
			Intent intent = new Intent(AlbumDetail.this, SelectMyAlbum.class);
			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		}
	};
	
	/**
	 * Per-track basket button; its tag is the track index set in refreshAlbumTracks. Unlike the
	 * album button, it does not check for an existing progress handle and shows a dialog without a
	 * cancel handler.
	 */
	private View.OnClickListener mTrackAddtoBasketClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nPostion = Integer.valueOf(v.getTag().toString());
			Bundle b = new Bundle();
			b.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			b.putString("album_id", mAlbumDetailInfo.mTracks.get(nPostion).m_AlbumID);
			b.putString("track_id", mAlbumDetailInfo.mTracks.get(nPostion).m_TrackID);
			mRequestIdAddTrackBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, b);
			MusicHub.setProgressHandle(
					ProgressDialogHelper.show(AlbumDetail.this, "", getText(R.string.adding_to_basket), true),
					mRequestIdAddTrackBasketInfo);
		}
	};

	/**
	 * Per-track add-to-album button; uses the tagged track index and opens SelectMyAlbum with only
	 * that track.
	 */
	private View.OnClickListener mTrackAddtoAlbumClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int nPoistion = Integer.valueOf(v.getTag().toString());

			ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();

			myPlaylistTracks.add(new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(nPoistion)));
			Intent intent = new Intent(mContext, SelectMyAlbum.class);
			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Handles content-provider responses for this screen's requests and image-ready notices; every
	 * branch selects one request id, so a response matches at most one branch.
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
				View loading = null, content = null;
				if (b != null) {
					RequestMessage reqMessage = mContentProviderHelper.getRequestMessage(b);

					// Failures are handled only for this screen's own request ids; a failure for
					// any other request also matches none of the id checks below and is ignored.
					if (!b.getBoolean("response_msg") && isOwnRequest(reqMessage)) {
						int iErrCode = b.getInt("error_code");
						String strErrMessage = b.getString("error_msg");

						handleError(iErrCode, strErrMessage);

					} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumDetail)) {
						// Album detail response: stores the album, redraws the header and requests
						// its art image.
						CommonStructure.AlbumInfo albumInfo = (CommonStructure.AlbumInfo) ContentRepository
								.getData(reqMessage.reqId);

						if (albumInfo != null) {
							// When the returned album has no id, the header is built from the
							// album fields last stored on the MusicHub instance instead.
							if (albumInfo.m_AlbumID != null) {
								mAlbumDetailInfo.m_Album = albumInfo;
							} else {
								CommonStructure.AlbumInfo tempAlbum = new CommonStructure.AlbumInfo();
								tempAlbum.m_AlbumID = MusicHub.getInstance().mAlbumId;
								tempAlbum.m_AlbumTitle = MusicHub.getInstance().mAlbumTitle;
								tempAlbum.m_ArtistID = MusicHub.getInstance().mArtistId;
								tempAlbum.m_Artist = MusicHub.getInstance().mArtistTitle;
								tempAlbum.m_AlbumArtUrl = MusicHub.getInstance().mAlbumArtUrl;
								mAlbumDetailInfo.m_Album = tempAlbum;
							}
							refreshAlbumDetail();
							ArrayList<CommonStructure.AlbumInfo> tempAlbumInfo = new ArrayList<CommonStructure.AlbumInfo>();
							CommonStructure.AlbumInfo tempInfo = new CommonStructure.AlbumInfo();
							// The image request wraps only the art URL in a one-element list; its
							// id lets the image-ready branch redraw the header.
							tempInfo.m_AlbumArtUrl = mAlbumDetailInfo.m_Album.m_AlbumArtUrl;
							tempAlbumInfo.add(tempInfo);
							ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
							imageData.addAll(tempAlbumInfo);
							mRequestIdAlbumDetailImage = mContentProviderHelper.requestImage(imageData);
						}

						// The counter rises even when the data is null, so the loading view also
						// ends after empty responses. Example: detail, recommendations, then
						// tracks arrive, giving 1, 2, then 3, which is raised to 4 so the check
						// after the branches hides the loading view.
						miLoadCheckFlag++;
						if (miLoadCheckFlag == 3) {
							loading = mRlAlbumDetailLoading;
							content = mLlAlbumDetailMain;
							miLoadCheckFlag = 4;
						}

					} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTracks)) {
						// Track response: replaces the track list and rebuilds the rows before
						// refreshing them, since refreshAlbumTracks reads a row for every track
						// index.
						ArrayList<CommonStructure.TrackInfo> trackInfo = (ArrayList<CommonStructure.TrackInfo>) ContentRepository
								.getData(reqMessage.reqId);
						if (trackInfo != null) {
							mAlbumDetailInfo.mTracks.clear();
							mAlbumDetailInfo.mTracks.addAll(trackInfo);
							setAlbumTracks(mAlbumDetailInfo.mTracks, mDescription);
							refreshAlbumTracks(mAlbumDetailInfo.mTracks);
							// A second row refresh runs 500 ms later through mTrackListUpdate.
							mTrackListUpdate.sendEmptyMessageDelayed(0, 500);
							// The album basket button ends enabled only if at least one track has
							// no local file according to Utils.isExistFile; e.g. with 3 tracks of
							// which 2 exist locally it is enabled.
							ivAddtoBasket.setEnabled(false);
							for(int i=0; i<mAlbumDetailInfo.mTracks.size(); i++){
								if(!Utils.isExistFile(mAlbumDetailInfo.mTracks.get(i).m_TrackID, 
										              mAlbumDetailInfo.mTracks.get(i).m_TrackTitle, 
										              mAlbumDetailInfo.mTracks.get(i).m_AlbumTitle, 
										              mAlbumDetailInfo.mTracks.get(i).m_Artist)){
									ivAddtoBasket.setEnabled(true);
								}
							}
							// Add-to-album stays enabled only while there is at least one track.
							if(mAlbumDetailInfo.mTracks.size() <= 0){
								ivAddtoAlbum.setEnabled(false);
							}else{
								ivAddtoAlbum.setEnabled(true);
							}
							
						}

						miLoadCheckFlag++;
						if (miLoadCheckFlag == 3) {
							loading = mRlAlbumDetailLoading;
							content = mLlAlbumDetailMain;
							miLoadCheckFlag = 4;
						}

					} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRecommend)) {
						// Recommendation response: rebuilds the hidden cells, fills them, and
						// requests art for every similar album, including any past the ten shown.
						ArrayList<CommonStructure.AlbumInfo> albumInfo = (ArrayList<CommonStructure.AlbumInfo>) ContentRepository
								.getData(reqMessage.reqId);
						if (albumInfo != null) {
							mAlbumDetailInfo.mSimilar.clear();
							mAlbumDetailInfo.mSimilar.addAll(albumInfo);
							setSimilar(mAlbumDetailInfo.mSimilar);
							refreshSimilar();
							ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
							imageData.addAll(mAlbumDetailInfo.mSimilar);
							mRequestIdSimilarAlbumImage = mContentProviderHelper.requestImage(imageData);
						}
						miLoadCheckFlag++;
						if (miLoadCheckFlag == 3) {
							loading = mRlAlbumDetailLoading;
							content = mLlAlbumDetailMain;
							miLoadCheckFlag = 4;
						}

					} else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo)) {
						if (b.getBoolean("response_msg")) {
							if (b.getString("errorCode") != null) {
								AlertDialogHelper.basketErrorToast(b, mContext, MusicHub.getProgressHandle());
							} else {
								ivAddtoBasket.setEnabled(false);
								refreshAlbumTracks(mAlbumDetailInfo.mTracks);
								AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
							}
						}
					}else if (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddTrackBasketInfo)) {
						if (b.getBoolean("response_msg")) {
							if (b.getString("errorCode") != null) {
								AlertDialogHelper.basketErrorToast(b, mContext, MusicHub.getProgressHandle());
							} else {
								// After a track is added, a one-track album mirrors that track's
								// basket state on the album button; larger albums disable it only
								// when the album as a whole is in the basket.
								if (mAlbumDetailInfo.mTracks.size() == 1) {
									if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID, mAlbumDetailInfo.mTracks.get(0).m_TrackID, null, null, null)) {
										ivAddtoBasket.setEnabled(false);
									} else {
										ivAddtoBasket.setEnabled(true);
									}
								} else {
									if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID, null, null, null, null)) {
										ivAddtoBasket.setEnabled(false);
									}
								}
								refreshAlbumTracks(mAlbumDetailInfo.mTracks);
								AlertDialogHelper.showToast(context, getText(R.string.added_to_basket), Toast.LENGTH_SHORT);
							}
						}
					}else if(mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem)){
						if (b.getBoolean("response_msg")) {
							refreshAlbumTracks(mAlbumDetailInfo.mTracks);
						}
					}
				}
				// The counter is 4 only right after the third load response in this same
				// broadcast, so loading and content are set here; resetting to 0 keeps later
				// responses from hiding the view again.
				if (miLoadCheckFlag == 4) {
					hideLoading(loading, content);
					miLoadCheckFlag = 0;
					// Marking the screen finished lets the next onResume refresh rows instead of
					// refetching.
					Featured.setbFinishedAlbumDetail(true);
				}
			} else if (action.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {

				// The image-ready broadcast carries the id of the image request it completed; each
				// id selects which views to redraw from the cache.
				long reqId = intent.getLongExtra("request_id", -1);
				if (reqId == mRequestIdAlbumDetailImage) {
					refreshAlbumDetail();
				} else if (reqId == mRequestIdSimilarAlbumImage) {
					// Similar-album art also redraws the header along with the cells.
					refreshSimilar();
					refreshAlbumDetail();
				}
			}

		}
	};
	
	/**
	 * Posts the delayed refresh of track rows scheduled after a track response.
	 */
	private Handler mTrackListUpdate = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			refreshAlbumTracks(mAlbumDetailInfo.mTracks);
		}
	};

	/**
	 * Handles basket adds started elsewhere, player state changes, forwarded menu selections and
	 * player show or hide.
	 */
	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (action == null)
				return;
			if (action.equals("com.samsung.music.ACTION_BASKET_ADD")) {
				// Same pending-request guard as the album button; the broadcast's own extras are
				// passed unchanged as the request data.
				if (MusicHub.getProgressHandle() == null) {
					Bundle b = intent.getExtras();
					mRequestIdAddTrackBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, b);
					MusicHub.setProgressHandle(
							ProgressDialogHelper.show(AlbumDetail.this, "", getText(R.string.adding_to_basket), true,
									mHandlerResultCancelPopup, (int) mRequestIdAddTrackBasketInfo), mRequestIdAddTrackBasketInfo);
				}
			} else if (action.equals("com.samsung.music.PLAYER")) {
				// Player state changed, so the rows redraw to move the playing indicator.
				refreshAlbumTracks(mAlbumDetailInfo.mTracks);

			}else if (action.equals("menu_item_run_selected")) {
				// Menu selections arrive as broadcasts carrying the screen index, item id and
				// submenu order, each -1 when missing.
				int currentScreen = intent.getIntExtra("menu_item_activity_index",-1);
				int item_id = intent.getIntExtra("menu_item_selected",-1);
                int array_order = intent.getIntExtra("submenu_item_order",-1);
				musicHubOnOptionsItemSelected(currentScreen,item_id,array_order);

			} else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_SHOW")) {
				mShowPlayer = true;
				autoAdjustLayout();
			} else if (intent.getAction().equals("com.samsung.music.ACTION_PLAYER_HIDE")){
				mShowPlayer = false;
				autoAdjustLayout();
			}
		}
	};

	/**
	 * On a locale change the layout is inflated again and its views bound afresh; clearing the
	 * finished flag makes the next onResume refetch and rebuild the rows inside the new layout.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				setContentView(R.layout.album_detail_list);
				setAlbumDetail();
				Featured.setbFinishedAlbumDetail(false);
			}
		}
	};

	/**
	 * Runs when the basket progress dialog is cancelled: clears the global dialog handle, resets
	 * MusicHub's basket-list flag, cancels the request whose id is msg.what, and then asks again
	 * for the basket's items using the id stored in the database, keeping that request id on
	 * MusicHub rather than here.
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
			String sBasketId = mDBController.queryBasketId();
			Bundle b = new Bundle();
			b.putString("basket_id", sBasketId);
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, b);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Helpers are fetched before the layout is bound, and the finished flag is cleared so the
		// first onResume fetches the album.
		super.onCreate(savedInstanceState);
		mContext = this;
		SLog.printAppInfo(this);
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		mDBController = DBController.getInstance(this);
		setContentView(R.layout.album_detail_list);
		setAlbumDetail();
		Featured.setbFinishedAlbumDetail(false);
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// The locale receiver stays registered for the activity's whole life and is removed in
		// onDestroy.
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	}

	@Override
	protected  void onDestroy() {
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
		// Receivers are registered before requestAlbumDetail at the end, so responses to the new
		// requests are received.
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_ALBUM_DETAIL);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		IntentFilter commonFilter = new IntentFilter();
		commonFilter.addAction("com.samsung.music.ACTION_BASKET_ADD");
		commonFilter.addAction("menu_item_run_selected");
		commonFilter.addAction("com.samsung.music.PLAYER");
		commonFilter.addAction("com.samsung.music.ACTION_PLAYER_HIDE");
		commonFilter.addAction("com.samsung.music.ACTION_PLAYER_SHOW");
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonFilter);
		mShowPlayer = SlidingPlayer.isShowPlayer();
		autoAdjustLayout();
		
		// Basket and add-to-album buttons are recomputed from MusicHub.isBasketCheck on each
		// resume; a one-track album checks that track, others check the album id alone.
		if(mAlbumDetailInfo != null && mAlbumDetailInfo.m_Album != null){
			if (mAlbumDetailInfo.mTracks.size() == 1) {
				if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID, mAlbumDetailInfo.mTracks.get(0).m_TrackID, null, null, null)) {
					ivAddtoBasket.setEnabled(false);
				} else {
					ivAddtoBasket.setEnabled(true);
				}
			} else {
				if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID, null, null, null, null)) {
					ivAddtoBasket.setEnabled(false);
				} else {
					ivAddtoBasket.setEnabled(true);
				}
			}
			
			if(mAlbumDetailInfo.mTracks.size() <= 0){
				ivAddtoAlbum.setEnabled(false);
			}else{
				ivAddtoAlbum.setEnabled(true);
			}
		}

		// A registered progress handle means a basket request was pending; the basket items are
		// fetched and their reply refreshes the rows.
		if(MusicHub.getProgressHandle() != null) {
			Bundle b = new Bundle();
			b.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, b);
		}
		requestAlbumDetail();

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Marks the screen paused and removes both receivers, so responses arriving while paused
		// are not handled here.
		mPause = true;
		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mCommonReceiver);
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
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The header uses the position carried in AdapterContextMenuInfo, and the single added
		// item uses id 8.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		menu.setHeaderTitle(mAlbumDetailInfo.mTracks.get(info.position).m_TrackTitle);
		menu.add(0, 8, 1, R.string.buy_now);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		item.getItemId();
		
		return super.onContextItemSelected(item);
	}

	/* handle hardkey input */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is acted on at key release: it clears the finished flag so the next visit
		// refetches, returns through NavigationManager, and consumes the event.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Featured.setbFinishedAlbumDetail(false);
			NavigationManager.prevScreen();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Landscape pads the main view 14 px on the left and 28 px on the right; portrait uses zero
	 * padding whether or not the player is shown. Similar cells are resized afterwards because
	 * their width also depends on orientation.
	 */
	private void autoAdjustLayout(){
		RelativeLayout mainView = (RelativeLayout)findViewById(R.id.rl_album_detail);
		if(Utils.isLandscape(this)){
			mainView.setPadding(14, 0, 28, 0);
		} else{
			if(SlidingPlayer.isShowPlayer()){
				mainView.setPadding(0, 0, 0, 0);
			} else {
				mainView.setPadding(0, 0, 0, 0);
			}
		}
		adjustAlbumWidth();
	}

	/**
	 * True when the response belongs to any of the six request kinds this screen sends; image
	 * requests are not included.
	 */
	private boolean isOwnRequest(RequestMessage reqMessage) {
		return mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumDetail)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTracks)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRecommend)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddTrackBasketInfo)
				|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem);
	}

	/**
	 * With no server message the error code picks a toast text, and a code outside the three
	 * listed shows no toast; in both cases the screen returns to the previous one and clears its
	 * finished flag.
	 */
	private void handleError(int iErrCode, String strErrMessage) {
		if (!mPause) {
			mPause = true;
			if (SLog.enabled) {
				SLog.i("Error Toast Display AlbumDetail errCode = " + iErrCode);

			}
			if (strErrMessage == null) {

				switch (iErrCode) {
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper
							.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this, getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper
							.showToast(this, getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				}

			} else {
				AlertDialogHelper.showToast(this, strErrMessage, Toast.LENGTH_SHORT);
			}
			NavigationManager.prevScreen();
			Featured.setbFinishedAlbumDetail(false);
		}
	}
	
	/**
	 * Only the add-to-my-album submenu is handled, and only on this screen; a negative order means
	 * no submenu position was sent.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen,int item_id, int array_order){
		if (currentScreen == NavigationManager.SCREEN_ALBUM_DETAIL) {
			switch(item_id){
			case R.id.submenu_add_to_my_album:
				if (array_order >= 0) {
					ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
					for (int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
						myPlaylistTracks.add(new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(i)));
					}
					addToMyAlbum(array_order, 0, myPlaylistTracks );
				}
				break;
			}
		}
	}
	
	/**
	 * Looks up the views and attaches the header button listeners; must run after every
	 * setContentView since the fields point into the current layout.
	 */
	private void setAlbumDetail(){
		mLlAlbumDetailMain = (LinearLayout) findViewById(R.id.ll_album_detail_main);
		mRlAlbumDetailLoading = (RelativeLayout) findViewById(R.id.rl_album_detail_loading);
		ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
		tvAlbumTitle = (TextView) findViewById(R.id.tv_title);
		tvArtistTitle = ((TextView) findViewById(R.id.tv_subtitle));
		tvAlbumReleaseDate = ((TextView) findViewById(R.id.tv_record_date));
		tvPreOrder = ((TextView) findViewById(R.id.tv_pre_order_now));
		tvAlbumLabel = ((TextView) findViewById(R.id.tv_record_company));
		ivArtistInfo = (ImageView) findViewById(R.id.iv_artist_info);
		ivArtistInfo.setOnClickListener(mArtistInfoClickListener);
		tvTotalPrice = ((TextView) findViewById(R.id.tv_price));
		ivAddtoBasket = (ImageView) findViewById(R.id.iv_add_album_to_basket);
		ivAddtoBasket.setOnClickListener(mAddtoBasketClickListener);
		ivAddtoAlbum = (ImageView) findViewById(R.id.iv_add_to_album);
		ivAddtoAlbum.setOnClickListener(mAddtoAlbumClickListener);
		mAlbumTracksList = (LinearLayout) findViewById(R.id.ll_album_detail_list);
	}
	
	/**
	 * Builds one row per track, resets the scroll, and appends the description header and text
	 * after the rows, so the row list indexes still match the track indexes.
	 */
	private void setAlbumTracks(ArrayList<CommonStructure.TrackInfo> tracksInfo, String description) {
		if (tracksInfo == null)
			return;

		((ScrollView)findViewById(R.id.sv_similar)).scrollTo(0, 0);

		LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		mAlbumTracksItem.clear();
		mAlbumTracksList.removeAllViews();
		for (int i = 0; i < tracksInfo.size(); i++) {
			View vItem = inflater.inflate(R.layout.album_detail_list_track_row, null);
			vItem.setOnClickListener(mTrackClickListener);
			vItem.setOnLongClickListener(mTrackLongClickListener);

			mAlbumTracksItem.add(vItem);
			mAlbumTracksList.addView(vItem);
		}

		if (description != null) {
			inflater.inflate(R.layout.album_detail_list_description_header, mAlbumTracksList);
			View vDescription = inflater.inflate(R.layout.album_detail_list_description, null);
			((TextView) vDescription.findViewById(R.id.tv_album_detail_description)).setText(description);
			mAlbumTracksList.addView(vDescription);
		}
	}

	/**
	 * Creates up to ten hidden cells for refreshSimilar to fill; a null list or an empty one hides
	 * the similar label.
	 */
	private void setSimilar(ArrayList<CommonStructure.AlbumInfo> similar) {
		if (similar == null) {
			((TextView) findViewById(R.id.tv_similar_label)).setVisibility(View.GONE);
			return;
		}
		LayoutInflater inflater = (LayoutInflater) (getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		mLlAlbumDetailSimilar = (LinearLayout) findViewById(R.id.albums_detail_similar);

		mVSimilar.clear();
		mLlAlbumDetailSimilar.removeAllViews();
		int iAlbumSize = similar.size();

		if (iAlbumSize >= SIMILAR_ALBUM_NUM_MAX)
			iAlbumSize = SIMILAR_ALBUM_NUM_MAX;

		if (iAlbumSize > 0) {

			((TextView) findViewById(R.id.tv_similar_label)).setVisibility(View.VISIBLE);
			for (int i = 0; i < iAlbumSize; i++) {
				mVSimilar.add(inflater.inflate(R.layout.album_item, null));
				mVSimilar.get(i).setVisibility(View.GONE);
				mLlAlbumDetailSimilar.addView(mVSimilar.get(i));
			}
		} else {
			((TextView) findViewById(R.id.tv_similar_label)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes each cell's layout params, sets the width from getAlbumWidth, and applies them to the
	 * cell's inner ll_album_item layout.
	 */
	private void adjustAlbumWidth(){
		LinearLayout llSimilarItem;
		LinearLayout.LayoutParams similarItemParams;
		for(View v :mVSimilar){
			llSimilarItem = (LinearLayout)v.findViewById(R.id.ll_album_item);
			if(llSimilarItem != null){
		        similarItemParams =
		                (LinearLayout.LayoutParams)v.getLayoutParams();
		        similarItemParams.width = getAlbumWidth();
		        llSimilarItem.setLayoutParams(similarItemParams);
			}
		}
	}

	/**
	 * applyDimension converts dp to pixels; e.g. at display density 2.0 the landscape width is 155
	 * × 2 = 310 px and the portrait width 152 × 2 = 304 px.
	 */
	private int getAlbumWidth(){
		int albumWidth;
		if(Utils.isLandscape(this)){
			albumWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIMILAR_ALBUM_WIDTH_LARGE, getResources().getDisplayMetrics());
		}else{
			albumWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIMILAR_ALBUM_WIDTH_SMALL, getResources().getDisplayMetrics());
		}
		return albumWidth;
	}

	/**
	 * Does nothing until an album with an id is stored. Art lookup order: stored m_Image, the
	 * cached image at the art URL, the placeholder when the URL is null, the cache with "_100"
	 * replaced by "_175", then with "_175" replaced by "_100", and finally the placeholder; any
	 * drawable found is kept in m_Image so later calls skip the lookup.
	 */
	private void refreshAlbumDetail() {
		if (mAlbumDetailInfo.m_Album == null || mAlbumDetailInfo.m_Album.m_AlbumID == null)
			return;

		if (mAlbumDetailInfo.m_Album.m_Image == null) {
			Drawable d = WebImage.getInstance().getCachedwebImage(mAlbumDetailInfo.m_Album.m_AlbumArtUrl);
			if (d != null) {
				mAlbumDetailInfo.m_Album.m_Image = d;
				ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
			}else if (mAlbumDetailInfo.m_Album.m_AlbumArtUrl == null) {
				ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
			}else {
				Drawable md = WebImage.getInstance().getCachedwebImage(
						mAlbumDetailInfo.m_Album.m_AlbumArtUrl.replace("_100", "_175"));
				if (md != null) {
					mAlbumDetailInfo.m_Album.m_Image = md;
					ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
				}else{
					md = WebImage.getInstance().getCachedwebImage(
							mAlbumDetailInfo.m_Album.m_AlbumArtUrl.replace("_175", "_100"));
					if (md != null) {
						mAlbumDetailInfo.m_Album.m_Image = md;
						ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
					}else {
						ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
					}
				}
			}
		} else {
			ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
		}

		if (mAlbumDetailInfo.m_Album.m_AlbumTitle != null) {
			tvAlbumTitle.setText(mAlbumDetailInfo.m_Album.m_AlbumTitle);
		} else {
			tvAlbumTitle.setText(R.string.no_album);
		}

		if (mAlbumDetailInfo.m_Album.m_Artist != null) {
			tvArtistTitle.setText(mAlbumDetailInfo.m_Album.m_Artist);
		} else {
			tvArtistTitle.setText(R.string.no_artist);
		}

		if (mAlbumDetailInfo.m_Album.m_ReleaseDate != null) {

			String myDate = Utils.convertDateFormat(mAlbumDetailInfo.m_Album.m_ReleaseDate);
			tvAlbumReleaseDate.setText(myDate);
		} else {
			tvAlbumReleaseDate.setText(R.string.none);
		}

		// The pre-order label shows whenever Utils.compareDate returns false for the release date,
		// and this call is made even when the date is null.
		if (!Utils.compareDate(mAlbumDetailInfo.m_Album.m_ReleaseDate)) {
			tvPreOrder.setVisibility(View.VISIBLE);
		} else {
			tvPreOrder.setVisibility(View.GONE);
		}

		if (mAlbumDetailInfo.m_Album.m_Label != null) {
			tvAlbumLabel.setText(mAlbumDetailInfo.m_Album.m_Label);
		} else {
			tvAlbumLabel.setText(R.string.none);
		}

		// A null or empty price both display the not-available text.
		if (mAlbumDetailInfo.m_Album.m_Price != null) {
			if (mAlbumDetailInfo.m_Album.m_Price.equals("")) {
				tvTotalPrice.setText(getText(R.string.NotAvailable));
			} else {
				tvTotalPrice.setText(mAlbumDetailInfo.m_Album.m_Price);
			}
		} else {
			tvTotalPrice.setText(getText(R.string.NotAvailable));
		}

		// The album basket button is disabled when the album, or the single track of a one-track
		// album, is already in the basket; otherwise it is enabled only when a non-empty price is
		// present.
		if (mAlbumDetailInfo.mTracks.size() == 1) {
			if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID, mAlbumDetailInfo.mTracks.get(0).m_TrackID, null, null, null)) {
				ivAddtoBasket.setEnabled(false);
			} else {
				if ((mAlbumDetailInfo.m_Album.m_Price != null) && (!mAlbumDetailInfo.m_Album.m_Price.equals(""))) {
					ivAddtoBasket.setEnabled(true);
				} else {
					ivAddtoBasket.setEnabled(false);
				}
			}
		} else {
			if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID, null, null, null, null)) {
				ivAddtoBasket.setEnabled(false);
			} else {
				if ((mAlbumDetailInfo.m_Album.m_Price != null) && (!mAlbumDetailInfo.m_Album.m_Price.equals(""))) {
					ivAddtoBasket.setEnabled(true);
				} else {
					ivAddtoBasket.setEnabled(false);
				}
			}
		}
		
		if(mAlbumDetailInfo.mTracks.size() <= 0){
			ivAddtoAlbum.setEnabled(false);
		}else{
			ivAddtoAlbum.setEnabled(true);
		}
	}

	/**
	 * When the screen is not marked finished it shows the loading view, resets the response
	 * counter, reads the album id and description from NavigationManager's current screen data,
	 * and sends all three load requests with the same bundle. Without an album id no request is
	 * sent and the loading view stays; when finished it only refreshes the rows.
	 */
	private void requestAlbumDetail() {

		if (!Featured.isbFinishedAlbumDetail()) {

			showLoading(mRlAlbumDetailLoading, mLlAlbumDetailMain);
			miLoadCheckFlag = 0;
			Bundle b = NavigationManager.getCurrentScreenData();
			String albumId = b.getString("req_album_id");
			mDescription = b.getString("description_id");

			if (albumId != null) {
				Bundle data = new Bundle();
				data.putString("album_id", albumId);
				mRequestIdAlbumDetail = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_DETAIL, data);
				mRequestIdAlbumTracks = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_TRACK, data);
				mRequestIdRecommend = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_ALBUM_RECOMMEND, data);
			}
		}
		else {
			refreshAlbumTracks(mAlbumDetailInfo.mTracks);
		}
	}

	/**
	 * Reads a row for every track index, so setAlbumTracks must already have built rows for this
	 * same list. Each row's buttons get the track index as their tag for the per-track listeners.
	 */
	private void refreshAlbumTracks(ArrayList<CommonStructure.TrackInfo> tracksInfo) {
		int size = tracksInfo.size();
		for (int i = 0; i < size; i++) {

			CommonStructure.TrackInfo trackInfo = tracksInfo.get(i);
			View vItem = mAlbumTracksItem.get(i);
			TextView track = (TextView) vItem.findViewById(R.id.tv_track);
			ImageView eq = (ImageView) vItem.findViewById(R.id.track_playing_eq);
			
			TextView price = (TextView) vItem.findViewById(R.id.tv_price);
			ImageView basket = (ImageView) vItem.findViewById(R.id.iv_add_to_basket);
			ImageView addToAlbum = (ImageView) vItem.findViewById(R.id.iv_add_to_album);
			
			track.setText(trackInfo.m_TrackTitle);
			if (TextUtils.isEmpty(trackInfo.m_Price)) {
				price.setText(mContext.getText(R.string.NotAvailable));
			} else {
				price.setText(trackInfo.m_Price);
			}

			// A track's basket icon is disabled when the track is already in the basket or has no
			// price.
			if (MusicHub.isBasketCheck(trackInfo.m_AlbumID, trackInfo.m_TrackID, trackInfo.m_TrackTitle, 
					trackInfo.m_AlbumTitle, trackInfo.m_Artist)) {
				basket.setEnabled(false);
			} else {
				if(TextUtils.isEmpty(trackInfo.m_Price)){
					basket.setEnabled(false);
				}else{
					basket.setEnabled(true);
				}
			}
			basket.setTag(i);
			basket.setOnClickListener(mTrackAddtoBasketClickListener);
			addToAlbum.setTag(i);
			addToAlbum.setOnClickListener(mTrackAddtoAlbumClickListener);
			
			// Stop, pause and buffering stop the indicator animation but leave it visible; play
			// and restart post its start onto the view's queue when it is not running.
			final AnimationDrawable aniPlatingEq = (AnimationDrawable) eq.getDrawable();
			if (mMusicPlayHelper.isPlayingTrack(trackInfo.m_TrackID)) {
				eq.setVisibility(View.VISIBLE);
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
				// Only the playing track's title is marked selected; other rows hide the indicator
				// and clear selection.
				track.setSelected(true);
			} else {
				if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
					aniPlatingEq.stop();
				}
				if (eq != null) {
					eq.setVisibility(View.GONE);
				}
				track.setSelected(false);
			}
		}
	}

	/**
	 * Fills the first min(size, 10) cells and hides the scroller when there are none. Clicking a
	 * cell reloads this same screen in place: it clears the finished flag, swaps the screen data
	 * to the similar album's id, and calls requestAlbumDetail.
	 */
	private void refreshSimilar() {

		int iAlbumSize = mAlbumDetailInfo.mSimilar.size();

		if (iAlbumSize >= SIMILAR_ALBUM_NUM_MAX)
			iAlbumSize = SIMILAR_ALBUM_NUM_MAX;

		View AlbumsHSView = findViewById(R.id.hs_albums_detail_similar);

		if (iAlbumSize <= 0) {
			AlbumsHSView.setVisibility(View.GONE);
			return;
		}

		AlbumsHSView.setVisibility(View.VISIBLE);

		for (int i = 0; i < iAlbumSize; i++) {
			View v = mVSimilar.get(i);
			ImageView ivAlbumArt = (ImageView) v.findViewById(R.id.iv_album_art);
			final CommonStructure.AlbumInfo SimilarAlbum = mAlbumDetailInfo.mSimilar.get(i);

			if (SimilarAlbum.m_AlbumArtUrl != null) {
				
				Drawable d = WebImage.getInstance().getCachedwebImage(SimilarAlbum.m_AlbumArtUrl);
				
				if (d != null) {
					ivAlbumArt.setImageDrawable(d);
				} else {
					ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
				}
			} else {
				ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
			}

			((TextView) v.findViewById(R.id.tv_album)).setText(mAlbumDetailInfo.mSimilar.get(i).m_AlbumTitle);
			((TextView) v.findViewById(R.id.tv_artist)).setText(mAlbumDetailInfo.mSimilar.get(i).m_Artist);
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Featured.setbFinishedAlbumDetail(false);

					Bundle b = new Bundle();
					b.putString("req_album_id", SimilarAlbum.m_AlbumID);
					NavigationManager.setCurrentScreenData(b);
					requestAlbumDetail();

				}
			});

		}

	}

	/**
	 * Disables the app options while loading; INVISIBLE keeps the content's space in the layout
	 * while the progress view shows.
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
	 * Enables options again, shows the content, and shows the no-track placeholder when the track
	 * list is empty, also setting MusicHub's add-to-my-album flag to match.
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

		if (mAlbumDetailInfo.mTracks.size() <= 0) {
			ivNoTrack.setVisibility(View.VISIBLE);
			tvNoTrack.setVisibility(View.VISIBLE);
			MusicHub.setbEnableAddToMyAlbum(false);
		} else {
			ivNoTrack.setVisibility(View.GONE);
			tvNoTrack.setVisibility(View.GONE);
			MusicHub.setbEnableAddToMyAlbum(true);
		}
	}

	

	/**
	 * Order 0 opens NewMyAlbum to create an album; any other order picks the existing playlist at
	 * order - 1 from the list without the now-playing one, e.g. order 2 selects the second
	 * playlist. Both paths clear MyMusic's finished flags first and pass the header album and the
	 * tracks.
	 */
	private void addToMyAlbum(int order, int type, ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks ) {

		DBController mDBController = DBController.getInstance(mContext);
		ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();

		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);

		if (order == 0) {

			Intent intent = new Intent(mContext, NewMyAlbum.class);
			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 0);
			intent.putExtra("type_list", type);
			intent.putExtra("album_info", mAlbumDetailInfo.m_Album);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, AddToAlbum.class);
			intent.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
			intent.putExtra("myAlbumName", myPlaylist.get(order - 1).name);
			intent.putExtra("type_list", type);
			intent.putExtra("album_info", mAlbumDetailInfo.m_Album);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			startActivity(intent);
		}
	}
}
