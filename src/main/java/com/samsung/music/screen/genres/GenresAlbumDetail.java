/*
 * Shows one album's detail screen inside the genre browser: a header with art, title, artist,
 * date, label and price, a track list, and up to eight similar albums, all fetched asynchronously
 * through ContentProviderHelper. onResume registers the response receivers and calls
 * requestAlbumDetail, which hides the content behind a loading view and sends three requests:
 * detail, tracks and recommendations. mContentReceiver matches each response against the stored
 * request ids, fills mAlbumDetailInfo, and counts arrivals in miLoadCheckFlag; the third arrival
 * reveals the content and triggers image requests, whose image-updated broadcasts repaint the
 * header or the similar strip. Basket buttons send basket-add requests under a progress dialog
 * held by MusicHub, and the album buttons open the my-album screens with the tracks as parcels.
 */
package com.samsung.music.screen.genres;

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
import com.samsung.music.screen.common.MyDragShadowBuilder;
import com.samsung.music.screen.mymusic.AddTrack;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.screen.player.SlidingPlayer;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class GenresAlbumDetail extends Activity {
	private Context mContext;
	/**
	 * Description text read from the Genres bundle and shown below the track list when non-null;
	 * being static, it is shared by every instance of this screen.
	 */
	private static String mDescription;

	/**
	 * Holds the current album, its tracks and similar albums; filled by mContentReceiver and read
	 * by every refresh method. It is created eagerly, so the onResume checks depend only on
	 * whether m_Album has been set yet.
	 */
	private CommonStructure.AlbumDetailInfo mAlbumDetailInfo = new CommonStructure.AlbumDetailInfo();
	/**
	 * Track row views, index-aligned with mAlbumDetailInfo.mTracks; the row listeners map a view
	 * back to its track with indexOf, so both lists are rebuilt together in setGenresAlbumTracks.
	 */
	private ArrayList<View> mGenresAlbumTracksItem = new ArrayList<View>();
	/**
	 * Similar-album cell views, at most SIMILAR_ALBUM_NUM_MAX of them, index-aligned with the
	 * first entries of mAlbumDetailInfo.mSimilar.
	 */
	private ArrayList<View> mVGenresSimilar = new ArrayList<View>();
	private LinearLayout mGenresAlbumTracksList;
	private ImageView ivAddtoBasket;
	private ImageView ivAddtoAlbum;

	private static DBController mDBController;
	private MusicPlayHelper mMusicPlayHelper;

	private RelativeLayout mRlAlbumDetailLoading;
	private LinearLayout mLlAlbumDetailMain;
	private ImageView ivAlbumArt;
	private TextView tvAlbumTitle;
	private TextView tvArtistTitle;
	private TextView tvAlbumReleaseDate;
	private TextView tvPreOrder;
	private TextView tvAlbumLabel;
	private ImageView ivArtistInfo;
	private TextView tvTotalPrice;

	private LinearLayout mLlGenresAlbumDetailSimilar;
	private boolean mShowPlayer;

	private final int SIMILAR_ALBUM_NUM_MAX = 8;
	/**
	 * Cell widths in dp for landscape and portrait; getAlbumWidth converts them to pixels.
	 */
	private final int SIMILAR_ALBUM_WIDTH_LARGE = 139;
	private final int SIMILAR_ALBUM_WIDTH_SMALL = 131;

	private ContentProviderHelper mContentProviderHelper;
	/**
	 * Ids returned by sendMessage or requestImage; responses are routed by comparing against
	 * these, so sending a newer request of the same kind overwrites the id and responses to the
	 * older one match no branch.
	 */
	private long mRequestIdAlbumDetail;
	private long mRequestIdAlbumTracks;
	private long mRequestIdRecommend;
	private long mRequestIdAlbumDetailImage;
	private long mRequestIdSimilarAlbumImage;
	private long mRequestIdAddBasketInfo;
	private long mRequestIdAddTrackBasketInfo;
	private long mRequestIdGetBasketItem;
	
	/**
	 * Counts the initial responses (detail, tracks, recommendations); when it reaches 3 it is set
	 * to 4 as the signal to reveal the content, and the reveal step resets it to 0.
	 */
	private int miLoadCheckFlag = 0;
	/**
	 * True between onPause and onResume; handleError also sets it, so only the first error of a
	 * burst shows a toast until the next resume.
	 */
	private boolean mPause = false;
	private BroadcastReceiver mPlayerReceiver;

	/**
	 * Sets up the helpers and views once; no data is requested here, as onResume does that.
	 * Clearing the Genres finished flag makes the first onResume send fresh requests instead of
	 * repainting empty data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		SLog.printAppInfo(this);
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		mDBController = DBController.getInstance(this);

		// The layout must be set before setGenresAlbumDetail, which looks up the header views in
		// it.
		setContentView(R.layout.genres_album_detail_list);
		setBroadcastReceiver();
		setGenresAlbumDetail();
		Genres.setbFinishedAlbumDetail(false);

		// The locale receiver is registered here and removed in onDestroy, so unlike the other
		// receivers it stays active while paused.
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemReceiverFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mSystemReceiver);
		// mPlayerReceiver is nulled after unregistering so a later setBroadcastReceiver call does
		// not unregister it twice.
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
	 * Re-registers the response receivers, re-syncs the button states against the basket, and then
	 * either requests the data or, if Genres reports it finished, only repaints.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mPause = false;

		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_GENRESALBUMDETAIL);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		IntentFilter commonFilter = new IntentFilter();
		commonFilter.addAction("com.samsung.music.PLAYER");
		commonFilter.addAction("com.samsung.music.ACTION_BASKET_ADD");
		commonFilter.addAction("menu_item_run_selected");
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonFilter);

		mShowPlayer = SlidingPlayer.isShowPlayer();
		autoAdjustLayout();

		// An album with exactly one track is checked in the basket by album and track id, any
		// other album by album id alone; the button is disabled when the item is already there.
		if (mAlbumDetailInfo != null && mAlbumDetailInfo.m_Album != null) {
			if (mAlbumDetailInfo.mTracks.size() == 1) {
				if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID,
						mAlbumDetailInfo.mTracks.get(0).m_TrackID, null, null,
						null)) {
					ivAddtoBasket.setEnabled(false);
				} else {
					ivAddtoBasket.setEnabled(true);
				}
			} else {
				if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID,
						null, null, null, null)) {
					ivAddtoBasket.setEnabled(false);
				} else {
					ivAddtoBasket.setEnabled(true);
				}
			}
			// Adding to a my-album needs at least one track.
			if (mAlbumDetailInfo.mTracks.size() <= 0) {
				ivAddtoAlbum.setEnabled(false);
			} else {
				ivAddtoAlbum.setEnabled(true);
			}
		}

		// A live progress dialog means a basket add may have finished while paused, so the basket
		// contents are requested again; the matching response repaints the track rows.
		if (MusicHub.getProgressHandle() != null) {
			Bundle data = new Bundle();
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}
		requestAlbumDetail();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		// These two receivers were registered in onResume; responses that arrive while paused are
		// not received and so are never counted toward miLoadCheckFlag.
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
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On releasing DPAD_LEFT while the track list itself has focus, the list-focus action is
		// broadcast; the event is still passed on to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (mGenresAlbumTracksList != null
						&& mGenresAlbumTracksList.isFocused()) {
					Intent intent = new Intent();
					intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
					sendBroadcast(intent);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * this method auto adjust ui for this activity.
	 * 
	 */
	private void autoAdjustLayout() {
		// Only the similar-album cell widths depend on orientation, so this is all that changes on
		// resume and configuration change.
		adjustAlbumWidth();
	}

	/**
	 * Shows at most one toast per error burst, then broadcasts the genres refresh action with the
	 * genres class index. With no server message, unknown and invalid-request codes both show the
	 * unstable-network text and network errors show the disconnected text; any other code shows
	 * nothing but still sends the broadcast.
	 */
	private void handleError(int errorCode, String errorMsg) {
		if (!mPause) {
			mPause = true;
			
			if( SLog.enabled ){
				SLog.i( "Error Toast Display GenresAlbumDetail errCode = " + errorCode );
			}
			
			if( errorMsg == null ){
				switch (errorCode) {
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(Genres.mContext,
							getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(Genres.mContext,
							getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(Genres.mContext,
							getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				}
			} else {
				AlertDialogHelper.showToast(Genres.mContext, errorMsg, Toast.LENGTH_SHORT);
			}
			
			// Clearing the finished flag makes the next requestAlbumDetail fetch again rather than
			// repaint stale data.
			Genres.setbFinishedAlbumDetail(false);
			
			Intent intent = new Intent();
			intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
			intent.putExtra("detail_type", Genres.CLASS_INDEX_GENRES);

			sendBroadcast(intent);
		}

	}

	/**
	 * Failures arrive on the same broadcast action as every other screen's, so an error is handled
	 * only when its request matches one of these six ids; the image request ids are not among
	 * them.
	 */
	private boolean isOwnRequest(RequestMessage reqMessage) {
		long[] ids = { mRequestIdAlbumDetail, mRequestIdAlbumTracks,
				mRequestIdRecommend, mRequestIdAddBasketInfo,
				mRequestIdAddTrackBasketInfo, mRequestIdGetBasketItem };
		for (long id : ids) {
			if (mContentProviderHelper.checkReqestId(reqMessage, id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Receives content provider responses and image update notifications.
	 * 
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		// Routes each response by request id. A false response_msg with one of this screen's ids
		// goes to handleError; all other responses go through the branches below. The detail,
		// tracks and recommendation branches count toward the reveal even when their data is null,
		// so the loading view still lifts on an empty response.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action
							.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle b = intent.getExtras();

						if (b != null) {
							View loading = null;
							View content = null;
							RequestMessage reqMessage = mContentProviderHelper
									.getRequestMessage(b);

							if (!b.getBoolean("response_msg") && isOwnRequest(reqMessage)) {
								int errorCode = b.getInt("error_code");
								String errorMsg = b.getString("error_msg");
								
								handleError(errorCode, errorMsg);
								
							} else {
								if (mContentProviderHelper.checkReqestId(
										reqMessage, mRequestIdAlbumDetail)) {
									CommonStructure.AlbumInfo albumInfo = (CommonStructure.AlbumInfo) ContentRepository
											.getData(reqMessage.reqId);
									if (albumInfo != null) {
										// A detail response without an album id is replaced by the
										// id, title, artist and art URL cached on the MusicHub
										// instance, so the header can still render.
										if (albumInfo.m_AlbumID != null) {
											mAlbumDetailInfo.m_Album = albumInfo;
										} else {
											CommonStructure.AlbumInfo tempAlbum = new CommonStructure.AlbumInfo();
											tempAlbum.m_AlbumID = MusicHub
													.getInstance().mAlbumId;
											tempAlbum.m_AlbumTitle = MusicHub
													.getInstance().mAlbumTitle;
											tempAlbum.m_ArtistID = MusicHub
													.getInstance().mArtistId;
											tempAlbum.m_Artist = MusicHub
													.getInstance().mArtistTitle;
											tempAlbum.m_AlbumArtUrl = MusicHub
													.getInstance().mAlbumArtUrl;
											mAlbumDetailInfo.m_Album = tempAlbum;
										}

										refreshAlbumDetail();
									}
									
									// Example: the three initial responses arrive in any order;
									// the third increment reaches 3, selects the loading and
									// content views, and marks 4 so the block after the branches
									// reveals the screen.
									miLoadCheckFlag++;
									if (miLoadCheckFlag == 3) {
										loading = mRlAlbumDetailLoading;
										content = mLlAlbumDetailMain;
										miLoadCheckFlag = 4;
									}
								} else if (mContentProviderHelper.checkReqestId(
										reqMessage, mRequestIdAlbumTracks)) {
									@SuppressWarnings("unchecked")
									ArrayList<CommonStructure.TrackInfo> trackInfo = (ArrayList<CommonStructure.TrackInfo>) ContentRepository
											.getData(reqMessage.reqId);
									if (trackInfo != null) {
										// Tracks are replaced, not appended, so a repeated
										// response does not duplicate rows; the rows are rebuilt,
										// painted now, and painted once more 500 ms later through
										// mTrackListUpdate.
										mAlbumDetailInfo.mTracks.clear();
										mAlbumDetailInfo.mTracks.addAll(trackInfo);
										setGenresAlbumTracks(
												mAlbumDetailInfo.mTracks,
												mDescription);
										refreshGenresAlbumTracks(mAlbumDetailInfo.mTracks);
										mTrackListUpdate.sendEmptyMessageDelayed(0, 500);
										// The album basket button starts disabled and is enabled
										// if any track fails Utils.isExistFile; for example three
										// tracks with one failing the check leave it enabled.
										ivAddtoBasket.setEnabled(false);
										for (int i = 0 ; i < mAlbumDetailInfo.mTracks.size() ; i++){
											if(!Utils.isExistFile(mAlbumDetailInfo.mTracks.get(i).m_TrackID, 
													mAlbumDetailInfo.mTracks.get(i).m_TrackTitle, 
													mAlbumDetailInfo.mTracks.get(i).m_AlbumTitle, 
													mAlbumDetailInfo.mTracks.get(i).m_Artist))
											{
												ivAddtoBasket.setEnabled(true);
											}
										}
										if(mAlbumDetailInfo.mTracks.size()<=0)
											ivAddtoAlbum.setEnabled(false);
										else
											ivAddtoAlbum.setEnabled(true);
									}
									miLoadCheckFlag++;
									if (miLoadCheckFlag == 3) {
										loading = mRlAlbumDetailLoading;
										content = mLlAlbumDetailMain;
										miLoadCheckFlag = 4;
									}
								} else if (mContentProviderHelper.checkReqestId(
										reqMessage, mRequestIdRecommend)) {
									@SuppressWarnings("unchecked")
									ArrayList<CommonStructure.AlbumInfo> albumInfo = (ArrayList<CommonStructure.AlbumInfo>) ContentRepository
											.getData(reqMessage.reqId);
									if (albumInfo != null) {
										// Similar albums are replaced, then cells are inflated
										// hidden and filled by refreshGenresSimilar.
										mAlbumDetailInfo.mSimilar.clear();
										mAlbumDetailInfo.mSimilar.addAll(albumInfo);
										setGenresSimilar(mAlbumDetailInfo.mSimilar);
										refreshGenresSimilar();
									}
									miLoadCheckFlag++;
									if (miLoadCheckFlag == 3) {
										loading = mRlAlbumDetailLoading;
										content = mLlAlbumDetailMain;
										miLoadCheckFlag = 4;
									}
								} else if (mContentProviderHelper.checkReqestId(
										reqMessage, mRequestIdAddBasketInfo)) {
									// Success is a true response_msg with no errorCode string;
									// when errorCode is present the basket error toast is shown
									// instead and the button state is left as it was.
									if (b.getBoolean("response_msg")) {
										if (b.getString("errorCode") != null) {
											AlertDialogHelper.basketErrorToast(
													b, mContext, MusicHub
															.getProgressHandle());
										} else {
											ivAddtoBasket.setEnabled(false);
											refreshGenresAlbumTracks(mAlbumDetailInfo.mTracks);
											AlertDialogHelper.showToast(
													context,
													getText(R.string.added_to_basket),
													Toast.LENGTH_SHORT);
										}
									}
								} else if (mContentProviderHelper.checkReqestId(
										reqMessage,
										mRequestIdAddTrackBasketInfo)) {
									if (b.getBoolean("response_msg")) {
										if (b.getString("errorCode") != null) {
											AlertDialogHelper.basketErrorToast(
													b, mContext, MusicHub
															.getProgressHandle());
										} else {
											// After a track add the album button is re-checked: a
											// one-track album is checked by its track, while for
											// other albums the button is only disabled once the
											// whole album is in the basket and is not re-enabled
											// here.
											if (mAlbumDetailInfo.mTracks.size() == 1) {
												if (MusicHub.isBasketCheck(
														mAlbumDetailInfo.m_Album.m_AlbumID,
														mAlbumDetailInfo.mTracks
																.get(0).m_TrackID,
														null, null, null)) {
													ivAddtoBasket
															.setEnabled(false);
												} else {
													ivAddtoBasket
															.setEnabled(true);
												}
											} else {
												if (MusicHub.isBasketCheck(
														mAlbumDetailInfo.m_Album.m_AlbumID,
														null, null, null, null)) {
													ivAddtoBasket
															.setEnabled(false);
												}
											}
											refreshGenresAlbumTracks(mAlbumDetailInfo.mTracks);
											AlertDialogHelper.showToast(
													context,
													getText(R.string.added_to_basket),
													Toast.LENGTH_SHORT);
										}
									}
								} else if (mContentProviderHelper.checkReqestId(
										reqMessage, mRequestIdGetBasketItem)) {
									// A basket-contents response only repaints the rows, whose
									// basket buttons read MusicHub.isBasketCheck.
									if (b.getBoolean("response_msg")) {
										refreshGenresAlbumTracks(mAlbumDetailInfo.mTracks);
									}
								}
								
								// Runs once after all three initial responses: reveals the
								// content, marks Genres finished so later resumes skip refetching,
								// and only then requests the header and similar images, since both
								// read data filled by those responses.
								if (miLoadCheckFlag == 4) {
									hideLoading(loading, content);
									miLoadCheckFlag = 0;
									Genres.setbFinishedAlbumDetail(true);
									requestDetialAlbumImage();
									requestDetailSimilarAlbumImage();
								}
							}
						}
					} else if (action
							.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
						// Image-updated broadcasts carry only the request id, which is compared
						// with the two stored image ids to choose the view to repaint.
						long reqImgId = intent.getLongExtra("request_id", -1);
						if (reqImgId == mRequestIdAlbumDetailImage) {
							refreshAlbumDetail();
						} else if (reqImgId == mRequestIdSimilarAlbumImage) {
							refreshGenresSimilar();
						}
					}
				}
			}
		}
	};

	/**
	 * Handler for the delayed track-row repaint; any message repaints, and its fields are not
	 * read.
	 */
	private Handler mTrackListUpdate = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshGenresAlbumTracks(mAlbumDetailInfo.mTracks);
		}
	};
	
	/**
	 * Receives player updates, basket add requests and menu item selections.
	 * 
	 */
	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {
		// A player broadcast repaints the rows so the playing equalizer follows the player. A
		// basket-add broadcast forwards its extras unchanged as the add request, but only when no
		// progress dialog is held, and shows a cancellable dialog whose cancel reaches
		// mHandlerResultCancelPopup with the request id cast to int.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("com.samsung.music.PLAYER")) {
						refreshGenresAlbumTracks(mAlbumDetailInfo.mTracks);
					} else if (action.equals("com.samsung.music.ACTION_BASKET_ADD")) {
						if (MusicHub.getProgressHandle() == null) {
							Bundle b = intent.getExtras();
							mRequestIdAddTrackBasketInfo = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, b);
							MusicHub.setProgressHandle(ProgressDialogHelper.show(
									Genres.mContext, "",
									getText(R.string.adding_to_basket), true,
									mHandlerResultCancelPopup,
									(int) mRequestIdAddTrackBasketInfo),
									mRequestIdAddTrackBasketInfo);
						}
					} else if (action.equals("menu_item_run_selected")){
						int currentScreen = intent.getIntExtra("menu_item_activity_index", -1);
						int itemId = intent.getIntExtra("menu_item_selected", -1);
						int itemOrder = intent.getIntExtra("submenu_item_order", -1);
						musicHubOnOptionsItemSelected(currentScreen, itemId, itemOrder);
					}
				}
			}
		}
	};

	/**
	 * Acts on the add-to-my-album submenu only when this screen is current. Order 0 creates a new
	 * album and any positive order picks an existing one; a negative order, which is also the
	 * default when the extra is missing, does nothing.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen, int itemId,
			int itemOrder) {
		if (currentScreen == NavigationManager.SCREEN_GENRESALBUMDETAIL) {
			switch (itemId) {
			case R.id.submenu_add_to_my_album:
				if (itemOrder >= 0) {
					ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks;
					myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
					for (int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
						myPlaylistTracks.add(new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(i)));
					}
					addToMyAlbum(itemOrder, 0, myPlaylistTracks);
				}
				break;
			}
		}
	}

	/** ImageView's onClickListener */
	private View.OnClickListener mAddtoBasketClickListener = new View.OnClickListener() {
		// Sends an album-level basket add only when no progress dialog is held, then stores the
		// dialog and request id on MusicHub; the response lands in the mRequestIdAddBasketInfo
		// branch.
		@Override
		public void onClick(View v) {
			if (MusicHub.getProgressHandle() == null) {
				Bundle data = new Bundle();
				data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
				data.putString("album_id",
						mAlbumDetailInfo.m_Album.m_AlbumID);
				mRequestIdAddBasketInfo = mContentProviderHelper.sendMessage(
						RequestMessage.MH_REQ_BASKET_ADD_ITEM,
						data);
				MusicHub.setProgressHandle(ProgressDialogHelper.show(
						Genres.mContext, "",
						getText(R.string.adding_to_basket), true,
						mHandlerResultCancelPopup,
						(int) mRequestIdAddBasketInfo), mRequestIdAddBasketInfo);
			}
		}
	};

	private View.OnClickListener mAddtoAlbumClickListener = new View.OnClickListener() {
		// Copies every track into a MyPlaylistTrack parcel and opens SelectMyAlbum with
		// mode_selection 1 and type_list 0.
		public void onClick(View v) {
			ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
			for(int i=0; i < mAlbumDetailInfo.mTracks.size(); i++) {
				myPlaylistTracks.add(new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(i)));
			}            	
			
			Intent intent = new Intent(GenresAlbumDetail.this,
					SelectMyAlbum.class);
			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			startActivity(intent);
		}
	};

	private View.OnClickListener mTrackAddtoBasketClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The row position comes from the tag that refreshGenresAlbumTracks stores as an
			// Integer, parsed back through its string form.
			int position = Integer.valueOf(view.getTag().toString());

			Bundle data = new Bundle();
			data.putString("basket_id",
					MusicHub.mBasketListInfo.mBasketID);
			data.putString("album_id",
					mAlbumDetailInfo.mTracks.get(position).m_AlbumID);
			data.putString("track_id",
					mAlbumDetailInfo.mTracks.get(position).m_TrackID);

			// The response is handled by the mRequestIdAddTrackBasketInfo branch; this dialog uses
			// the show overload without the cancel handler.
			mRequestIdAddTrackBasketInfo = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);

			MusicHub.setProgressHandle(ProgressDialogHelper
					.show(Genres.mContext, "",
							getText(R.string.adding_to_basket), true),
					mRequestIdAddTrackBasketInfo);
		}
	};

	private View.OnClickListener mTrackAddtoAlbumClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the same selection screen as the album button, but with only the track at the
			// tagged position.
			int poistion = Integer.valueOf(view.getTag().toString());
			ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
			myPlaylistTracks.add(new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(poistion)));
			
			Intent intent = new Intent(mContext, SelectMyAlbum.class);
			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			
			mContext.startActivity(intent);
		}
	};

	private View.OnClickListener mArtistInfoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The artist id was set as this view's tag by refreshAlbumDetail; clearing the
			// artist-detail flag makes that screen fetch its data anew.
			Genres.setbFinishedArtistDetail(false);

			Intent intent = new Intent();
			intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
			intent.putExtra("detail_type", Genres.CLASS_INDEX_ARTIST_DETAIL);
			intent.putExtra("detail_id", v.getTag().toString());
			sendBroadcast(intent);
		}
	};

	/** TrackView OnLongClickListener */
	private View.OnLongClickListener mTrackLongClickListener = new View.OnLongClickListener() {
		// Only in landscape: broadcasts the player-open action, then starts a drag of the row with
		// its track as local state. If the player was hidden the drag waits 400 ms, otherwise it
		// is posted with no delay; the press is consumed in both cases, while in portrait false is
		// returned.
		@Override
		public boolean onLongClick(final View v) {
			boolean ret = false;
			if (Utils.isLandscape(GenresAlbumDetail.this.mContext)) {
				int delay = 0;
				Intent intent = new Intent(
						"com.samsung.music.ACTION_PLAYER_OPEN");
				GenresAlbumDetail.this.mContext.sendBroadcast(intent);
				if (!SlidingPlayer.isShowPlayer()) {
					delay = 400;
					ret = true;
				} else {
					ret = true;
				}
				Runnable o = new Runnable() {

					public void run() {
						ClipData data = ClipData.newPlainText("MusicHub",
								"drag");
						MyDragShadowBuilder myShadow = new MyDragShadowBuilder(
								v, GenresAlbumDetail.this.mContext);
						DBController.MyPlaylistTrack myPlaylistTrack = new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(mGenresAlbumTracksItem.indexOf(v)));
						// When the player's playlist is local, the drag carries no track.
						if (mMusicPlayHelper.isLocalPlaylistId())
							myPlaylistTrack = null;
						v.startDrag(data, myShadow, myPlaylistTrack, 0);
					}
				};
				v.postDelayed(o, delay);
			}
			return ret;
		}
	};

	/** TrackView OnClickListener */
	private View.OnClickListener mTrackClickListener = new View.OnClickListener() {
		// Tapping a row broadcasts the player-add action with that row's track, the
		// recently-played playlist type and playlist id 1.
		@Override
		public void onClick(View view) {
			Intent playerAddIntent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			playerAddIntent
					.putExtra(
							"mini_player_add_track",
							new DBController.MyPlaylistTrack(mAlbumDetailInfo.mTracks.get(mGenresAlbumTracksItem
									.indexOf(view))));
			playerAddIntent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
			playerAddIntent.putExtra("playlist_id", 1L);
			GenresAlbumDetail.this.sendBroadcast(playerAddIntent);
		}
	};

	/**
	 * Set Genre Album Detail View.
	 * 
	 */
	private void setGenresAlbumDetail() {
		// Binds the header views and the two album-level button listeners; it must run after each
		// setContentView, as the locale receiver does.
		mLlAlbumDetailMain = ((LinearLayout) findViewById(R.id.ll_genres_album_detail_main));
		mRlAlbumDetailLoading = ((RelativeLayout) findViewById(R.id.rl_genres_album_detail_loading));
		ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
		tvAlbumTitle = (TextView) findViewById(R.id.tv_title);
		tvArtistTitle = (TextView) findViewById(R.id.tv_subtitle);
		tvAlbumReleaseDate = (TextView) findViewById(R.id.tv_record_date);
		tvPreOrder = (TextView) findViewById(R.id.tv_pre_order_now);
		tvAlbumLabel = (TextView) findViewById(R.id.tv_record_company);
		ivArtistInfo = (ImageView) findViewById(R.id.iv_artist_info);
		tvTotalPrice = (TextView) findViewById(R.id.tv_price);
		ivAddtoBasket = (ImageView) findViewById(R.id.iv_add_album_to_basket);
		ivAddtoAlbum = (ImageView) findViewById(R.id.iv_add_to_album);

		ivAddtoBasket.setOnClickListener(mAddtoBasketClickListener);
		ivAddtoAlbum.setOnClickListener(mAddtoAlbumClickListener);
	}

	/**
	 * Rebuilds the track rows from scratch: one inflated row per track with click and long-click
	 * listeners, then the optional description header and text. The rows stay blank until
	 * refreshGenresAlbumTracks fills them, and a null list leaves the old rows in place.
	 */
	private void setGenresAlbumTracks(
			ArrayList<CommonStructure.TrackInfo> tracksInfo, String description) {
		if (tracksInfo == null) {
			return;
		}
		((ScrollView) findViewById(R.id.sv_similar)).scrollTo(0, 0);
		
		View vItem = null;
		LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Set album detail track list
		mGenresAlbumTracksList = (LinearLayout) findViewById(R.id.ll_album_detail_list);

		mGenresAlbumTracksItem.clear();
		mGenresAlbumTracksList.removeAllViews();

		for (int i = 0; i < tracksInfo.size(); i++) {
			vItem = lf.inflate(R.layout.album_detail_list_track_row, null);
			vItem.setOnClickListener(mTrackClickListener);
			vItem.setOnLongClickListener(mTrackLongClickListener);
			mGenresAlbumTracksItem.add(vItem);
			mGenresAlbumTracksList.addView(vItem);
		}

		if (description != null) {
			lf.inflate(R.layout.album_detail_list_description_header,
					mGenresAlbumTracksList);
			View vDescription = lf.inflate(
					R.layout.album_detail_list_description, null);
			((TextView) vDescription
					.findViewById(R.id.tv_album_detail_description))
					.setText(description);
			mGenresAlbumTracksList.addView(vDescription);
		}
	}

	/**
	 * Inflates hidden cells for up to eight similar albums, which refreshGenresSimilar later fills
	 * and shows. For example 11 results give 8 cells, and 0 or null results hide the label.
	 */
	private void setGenresSimilar(ArrayList<CommonStructure.AlbumInfo> similar) {
		if (similar == null) {
			TextView tvLabel = (TextView) findViewById(R.id.tv_similar_label);
			tvLabel.setVisibility(View.GONE);
			return;
		}

		LayoutInflater lf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLlGenresAlbumDetailSimilar = (LinearLayout) findViewById(R.id.albums_detail_similar);
		mVGenresSimilar.clear();
		mLlGenresAlbumDetailSimilar.removeAllViews();
		int size = similar.size();
		if (size >= SIMILAR_ALBUM_NUM_MAX) {
			size = SIMILAR_ALBUM_NUM_MAX;
		}
		if (size > 0) {
			TextView tvLabel = (TextView) findViewById(R.id.tv_similar_label);
			tvLabel.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				mVGenresSimilar.add(lf.inflate(R.layout.genre_album_item, null));
				mVGenresSimilar.get(i).setVisibility(View.GONE);
				mLlGenresAlbumDetailSimilar.addView(mVGenresSimilar.get(i));
			}
		} else {
			TextView tvLabel = (TextView) findViewById(R.id.tv_similar_label);
			tvLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * For each similar cell that has an ll_genre_album_item layout, takes the cell's own layout
	 * params, sets the orientation-dependent width, and applies them to that inner layout; cells
	 * without it are skipped.
	 */
	private void adjustAlbumWidth() {
		for (View v : mVGenresSimilar) {
			LinearLayout llGenresSimilarItem = (LinearLayout) v
					.findViewById(R.id.ll_genre_album_item);
			if (llGenresSimilarItem != null) {
				LinearLayout.LayoutParams genresSimilarItemParams = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				genresSimilarItemParams.width = getAlbumWidth();
				llGenresSimilarItem.setLayoutParams(genresSimilarItemParams);
			}
		}
	}

	/**
	 * Converts the dp constant to pixels using the display metrics, truncating the result; for
	 * example at a density of 2.0, landscape gives 278 px and portrait 262 px.
	 */
	private int getAlbumWidth() {
		int albumWidth;
		if (Utils.isLandscape(this)) {
			albumWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, SIMILAR_ALBUM_WIDTH_LARGE,
					getResources().getDisplayMetrics());
		} else {
			albumWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, SIMILAR_ALBUM_WIDTH_SMALL,
					getResources().getDisplayMetrics());
		}
		return albumWidth;
	}

	/**
	 * Refreshes the album detail header views.
	 * 
	 */
	private void refreshAlbumDetail() {
		// Paints the header from m_Album and recomputes the button states; it does nothing until
		// an album with an id is present. Art is resolved in order: the image already held, the
		// cached image for the URL, the URL with _100 replaced by _175, the URL with _175 replaced
		// by _100, then the default art. Any cache hit is stored in m_Image, so later refreshes
		// skip the lookup.
		if (mAlbumDetailInfo.m_Album == null
				|| mAlbumDetailInfo.m_Album.m_AlbumID == null) {
			return;
		}

		if (mAlbumDetailInfo.m_Album.m_Image == null) {
			Drawable d = WebImage.getInstance().getCachedwebImage(
					mAlbumDetailInfo.m_Album.m_AlbumArtUrl);
			if (d != null) {
				mAlbumDetailInfo.m_Album.m_Image = d;
				ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
			} else if (mAlbumDetailInfo.m_Album.m_AlbumArtUrl == null) {
				ivAlbumArt.setImageResource(R.drawable.musichub_album_art_small);
			} else {
				Drawable cachedArt = WebImage.getInstance().getCachedwebImage(
						mAlbumDetailInfo.m_Album.m_AlbumArtUrl.replace("_100",
								"_175"));
				if (cachedArt != null) {
					mAlbumDetailInfo.m_Album.m_Image = cachedArt;
					ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
				} else {
					cachedArt = WebImage.getInstance().getCachedwebImage(
							mAlbumDetailInfo.m_Album.m_AlbumArtUrl.replace(
									"_175", "_100"));
					if (cachedArt != null) {
						mAlbumDetailInfo.m_Album.m_Image = cachedArt;
						ivAlbumArt
								.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
					} else {
						ivAlbumArt
								.setImageResource(R.drawable.musichub_album_art_small);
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
			String myDate = Utils
					.convertDateFormat(mAlbumDetailInfo.m_Album.m_ReleaseDate);
			tvAlbumReleaseDate.setText(myDate);
		} else {
			tvAlbumReleaseDate.setText(R.string.none);
		}

		// Utils.compareDate decides whether the pre-order text shows; it is called even when the
		// release date is null.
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

		// Both a null and an empty price show the Not Available text.
		if (mAlbumDetailInfo.m_Album.m_Price != null) {
			if (mAlbumDetailInfo.m_Album.m_Price.equals("")) {
				tvTotalPrice.setText(getText(R.string.NotAvailable));
			} else {
				tvTotalPrice.setText(mAlbumDetailInfo.m_Album.m_Price);
			}
		} else {
			tvTotalPrice.setText(getText(R.string.NotAvailable));
		}

		// The basket button is enabled only when the item is not already in the basket and the
		// price is non-empty; a one-track album is checked by its track id, any other by its album
		// id.
		if (mAlbumDetailInfo.mTracks.size() == 1) {
			if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID,
					mAlbumDetailInfo.mTracks.get(0).m_TrackID, null, null,
					null)) {
				ivAddtoBasket.setEnabled(false);
			} else {
				if (mAlbumDetailInfo.m_Album.m_Price != null
						&& !(mAlbumDetailInfo.m_Album.m_Price == null || mAlbumDetailInfo.m_Album.m_Price
								.equals(""))) {
					ivAddtoBasket.setEnabled(true);
				} else {
					ivAddtoBasket.setEnabled(false);
				}
			}
		} else {
			if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID,
					null, null, null, null)) {
				ivAddtoBasket.setEnabled(false);
			} else {
				if (mAlbumDetailInfo.m_Album.m_Price != null
						&& !(mAlbumDetailInfo.m_Album.m_Price == null || mAlbumDetailInfo.m_Album.m_Price
								.equals(""))) {
					ivAddtoBasket.setEnabled(true);
				} else {
					ivAddtoBasket.setEnabled(false);
				}
			}
		}
		if(mAlbumDetailInfo.mTracks.size()<=0)
			ivAddtoAlbum.setEnabled(false);
		else
			ivAddtoAlbum.setEnabled(true);

		// The artist id stored as the tag is what mArtistInfoClickListener broadcasts as
		// detail_id.
		ivArtistInfo.setTag(mAlbumDetailInfo.m_Album.m_ArtistID);
		ivArtistInfo.setOnClickListener(mArtistInfoClickListener);
	}

	/**
	 * Reads the album id and description from the Genres bundle and does nothing when the id is
	 * null. When Genres is not finished, it shows the loading view, resets the counter and sends
	 * the three requests with the same album-id bundle; otherwise it repaints from the data held
	 * and asks for the images again. Similar-album clicks reuse this after replacing the bundle.
	 */
	private void requestAlbumDetail() {
		Bundle b = Genres.getBundleData();
		String albumId = b.getString("req_album_id");
		mDescription = b.getString("description_id");

		if (albumId != null) {
			if (!Genres.isbFinishedAlbumDetail()) {
				showLoading(mRlAlbumDetailLoading, mLlAlbumDetailMain);
				miLoadCheckFlag = 0;
				Bundle data = new Bundle();
				data.putString("album_id", albumId);
				mRequestIdAlbumDetail = mContentProviderHelper.sendMessage(
						RequestMessage.MH_REQ_ALBUM_DETAIL, data);
				mRequestIdAlbumTracks = mContentProviderHelper.sendMessage(
						RequestMessage.MH_REQ_ALBUM_TRACK, data);
				mRequestIdRecommend = mContentProviderHelper.sendMessage(
						RequestMessage.MH_REQ_ALBUM_RECOMMEND, data);
			} else {
				refreshGenresAlbumTracks(mAlbumDetailInfo.mTracks);
				requestDetialAlbumImage();
				requestDetailSimilarAlbumImage();
			}
		}
	}

	/**
	 * Wraps only the header art URL in a fresh AlbumInfo, so requestImage receives a one-item
	 * IWebImage list; the returned id is later matched against the image-updated broadcast.
	 */
	private void requestDetialAlbumImage() {
		ArrayList<CommonStructure.AlbumInfo> tempAlbumInfo = new ArrayList<CommonStructure.AlbumInfo>();
		CommonStructure.AlbumInfo tempInfo = new CommonStructure.AlbumInfo();
		tempInfo.m_AlbumArtUrl = mAlbumDetailInfo.m_Album.m_AlbumArtUrl;
		tempAlbumInfo.add(tempInfo);
		ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
		imageData.addAll(tempAlbumInfo);
		mRequestIdAlbumDetailImage = mContentProviderHelper
				.requestImage(imageData);
	}

	/**
	 * Asks for images for every similar album, including any beyond the eight cells shown.
	 */
	private void requestDetailSimilarAlbumImage() {
		ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
		imageData.addAll(mAlbumDetailInfo.mSimilar);
		mRequestIdSimilarAlbumImage = mContentProviderHelper
				.requestImage(imageData);
	}

	/**
	 * Paints each row from its track: title, price or Not Available, basket state, position tags
	 * for the row buttons, and the equalizer for the playing track. It reads rows by position, so
	 * mGenresAlbumTracksItem must hold at least as many rows as tracksInfo.
	 */
	private void refreshGenresAlbumTracks(ArrayList<CommonStructure.TrackInfo> tracksInfo) {
		for (int position = 0; position < tracksInfo.size(); position++) {
			CommonStructure.TrackInfo trackInfo = tracksInfo.get(position);
			View vItem = mGenresAlbumTracksItem.get(position);
			TextView track = (TextView) vItem.findViewById(R.id.tv_track);
			final ImageView eq = (ImageView) vItem.findViewById(R.id.track_playing_eq);
			TextView price = (TextView) vItem.findViewById(R.id.tv_price);
			ImageView basket = (ImageView) vItem.findViewById(R.id.iv_add_to_basket);
			ImageView addToAlbum = (ImageView) vItem.findViewById(R.id.iv_add_to_album);

			track.setText(trackInfo.m_TrackTitle);
			if (TextUtils.isEmpty(trackInfo.m_Price)) {
				price.setText(mContext.getText(R.string.NotAvailable));
			} else {
				price.setText(trackInfo.m_Price);
			}

			// The row basket button is enabled only when the track is not already in the basket
			// and has a non-empty price.
			if (MusicHub.isBasketCheck(
					trackInfo.m_AlbumID, 
					trackInfo.m_TrackID, 
					trackInfo.m_TrackTitle, 
					trackInfo.m_AlbumTitle, 
					trackInfo.m_Artist)) {
				basket.setEnabled(false);
			} else {
				if (TextUtils.isEmpty(trackInfo.m_Price)) {
					basket.setEnabled(false);
				} else {
					basket.setEnabled(true);
				}
			}

			basket.setTag(position);
			basket.setOnClickListener(mTrackAddtoBasketClickListener);
			addToAlbum.setTag(position);
			addToAlbum.setOnClickListener(mTrackAddtoAlbumClickListener);

			// For the playing track, play and restart states start the animation on the view's
			// message queue if it is not running; stop, pause and buffering stop it. Other tracks
			// hide the equalizer, and the title's selected state marks the playing row.
			final AnimationDrawable aniPlatingEq = (AnimationDrawable) eq.getDrawable();
			if (mMusicPlayHelper.isPlayingTrack(trackInfo.m_TrackID)) {
				eq.setVisibility(View.VISIBLE);
				final int state = mMusicPlayHelper.getPlayerState();
				switch (state) {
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
				case MusicPlayHelper.PLAYER_STOP:
				case MusicPlayHelper.PLAYER_PAUSE:
				case MusicPlayHelper.PLAYER_BUFFERING:
					if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
						aniPlatingEq.stop();
					}
					break;
				}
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
	 * Fills and shows at most eight cells from mSimilar, with cached art or the default image,
	 * then re-applies cell widths; with no similar albums the whole strip is hidden. Tapping a
	 * cell replaces the Genres bundle with that album's id and reloads this screen in place.
	 */
	private void refreshGenresSimilar() {
		int size = mAlbumDetailInfo.mSimilar.size();
		int iAlbumSize = SIMILAR_ALBUM_NUM_MAX;
		View GenreHSView = findViewById(R.id.hs_albums_detail_similar);

		if (size > 0) {
			if (size < iAlbumSize) {
				iAlbumSize = size;
			}
			GenreHSView.setVisibility(View.VISIBLE);

			for (int i = 0; i < iAlbumSize; i++) {
				View v = mVGenresSimilar.get(i);
				ImageView ivAlbumArt = (ImageView) v
						.findViewById(R.id.iv_album_art);

				final CommonStructure.AlbumInfo SimilarAlbum = mAlbumDetailInfo.mSimilar.get(i);

				if (SimilarAlbum.m_AlbumArtUrl != null) {
					Drawable d = WebImage.getInstance().getCachedwebImage(
							SimilarAlbum.m_AlbumArtUrl);
					if (d != null) {
						ivAlbumArt.setImageDrawable(d);
					} else {
						ivAlbumArt
								.setImageResource(R.drawable.musichub_album_art_small);
					}
				} else {
					ivAlbumArt
							.setImageResource(R.drawable.musichub_album_art_small);
				}

				((TextView) v.findViewById(R.id.tv_album))
						.setText(mAlbumDetailInfo.mSimilar.get(i).m_AlbumTitle);
				((TextView) v.findViewById(R.id.tv_artist))
						.setText(mAlbumDetailInfo.mSimilar.get(i).m_Artist);
				v.setVisibility(View.VISIBLE);

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the flag before requestAlbumDetail forces a fresh fetch instead
						// of a repaint of the current album.
						Genres.setbFinishedAlbumDetail(false);

						Bundle b = new Bundle();
						b.putString("req_album_id", SimilarAlbum.m_AlbumID);

						Genres.setBundleData(b);
						requestAlbumDetail();
					}
				});
			}
			adjustAlbumWidth();
		} else {
			GenreHSView.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs when a basket progress dialog is cancelled; msg.what carries the request id passed to
	 * ProgressDialogHelper.show. It dismisses the shared dialog, cancels that request, and
	 * requests the basket contents again using the basket id from the database so the basket state
	 * resyncs.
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
			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper
					.sendMessage(
							RequestMessage.MH_REQ_BASKET_GET_ITEM,
							data);
		}
	};

	/**
	 * Disables the options menu through MusicHub while loading, and keeps the content INVISIBLE
	 * rather than GONE.
	 */
	private void showLoading(final View progress, final View content) {
		MusicHub.setbEnableOption(false);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Re-enables the options menu and shows the content; with no tracks it shows the no-track
	 * views and disables add-to-my-album in MusicHub.
	 */
	private void hideLoading(final View progress, final View content) {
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
	 * Replaces any existing player show/hide receiver before registering a new one, so the second
	 * call from the locale receiver does not leave two registered. The receiver records whether
	 * the player is shown and re-applies the cell widths.
	 */
	private void setBroadcastReceiver() {
		if (mPlayerReceiver != null) {
			unregisterReceiver(mPlayerReceiver);
		}
		mPlayerReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if( SLog.enabled ){
					SLog.i( "Featured onReceive(), intent = " + intent.getAction() );
				}
				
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
	 * Order 0 opens NewMyAlbum to create an album; any other order opens AddTrack for an existing
	 * playlist. Both pass the album info and the track parcels, and both clear the MyMusic
	 * finished flags so that screen reloads.
	 */
	private void addToMyAlbum(int order, int type, ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks) {
		DBController mDBController = DBController.getInstance(mContext);
		ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);
		if (order == 0) {
			Intent intent = new Intent(mContext, NewMyAlbum.class);
			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 1);
			intent.putExtra("type_list", type);
			intent.putExtra("album_info",
					mAlbumDetailInfo.m_Album);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, AddTrack.class);
			intent.putExtra("where_from", 1);
			intent.putExtra("type_list", type);
			// Order is one-based over the playlists other than now-playing, so order 1 maps to
			// index 0.
			intent.putExtra("myAlbumId", myPlaylist.get(order - 1).id);
			intent.putExtra("album_info",
					mAlbumDetailInfo.m_Album);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		}
	}
	
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a locale change the layout is inflated again so strings reload, and the player
			// receiver and header views are bound anew. Clearing the finished flag makes the next
			// onResume fetch the data again.
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
				
				// re-setting content View
				setContentView(R.layout.genres_album_detail_list);
				
				// re-setting BroadcastReceiver
				setBroadcastReceiver();
				
				// re-setting ContentDetail
				setGenresAlbumDetail();
				
				// initialize flag
				Genres.setbFinishedAlbumDetail(false);
			}
		}
	};
}
