/*
 * Shows the details of one online album: a header with cover, titles, label, release date and
 * price, then a list of tracks, an optional description and up to three similar albums.
 * requestAlbumDetail sends three content-provider requests for the album's details, tracks and
 * recommendations. Their answers arrive as broadcasts in mContentReceiver, which matches each
 * request id, fills mAlbumDetailInfo and rebuilds the flat row list in refreshOnline.
 * miLoadCheckFlag counts those answers so the loading view is swapped for the content only after
 * all three have come in. Adding to the basket goes through a progress dialog that also acts as a
 * lock: the album button sends its request directly, while row buttons broadcast
 * ACTION_BASKET_ADD, which mCommonReceiver turns into the request. Both receivers exist only
 * between onResume and onPause, so any response that arrives while the screen is paused is never
 * seen here.
 */
package com.samsung.music.screen.player;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.CommonStructure;
import com.samsung.music.MusicHub;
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
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.screen.mymusic.SelectMyAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class InformationOnline extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
	 * of the screen is alive.
	 */
	private static InformationOnline mInstance = null;
	
	/**
	 * Sends the requests and later tells whether a response broadcast belongs to one of the ids
	 * stored below.
	 */
	private ContentProviderHelper mContentProviderHelper;

	/* request ID */
	private long mRequestIdAlbumDetail;
	/**
	 * Each id is the value returned by sendMessage. Sending a newer request of the same kind
	 * overwrites the id, so a response to the older request no longer matches anything.
	 */
	private long mRequestIdAlbumTracks;
	private long mRequestIdRecommend;
	private long mRequestIdSimiliarAlbumImage;
	private long mRequestIdAddBasketInfo;
	private long mRequestIdAddTrackBasketInfo;
	private long mRequestIdGetBasketItem;
	
	/**
	 * Unlike the ids above, this one is compared directly with the request_id extra of an
	 * image-updated broadcast.
	 */
	private long mRequestIdAlbumDetailImage;

	/**
	 * Static, and used by the cancel handler to read the stored basket id.
	 */
	private static DBController mDBController;

	/**
	 * Becomes true once all three album responses have arrived. onResume requests the album again
	 * only while this is false, and setbLoadCompleteCheck clears it when a different album is
	 * asked for.
	 */
	private static boolean m_bLoadComplete = false;

	/* progress dialog */
	private ProgressDialogHelper mBasketAddDialog;

	private Context mContext;

	/* layout views */
	private LinearLayout mLlAlbumDetailMain;
	private RelativeLayout mRlAlbumDetailLoading;

	private TextView tvAlbumTitle;
	private TextView tvArtistTitle;

	private TextView tvAlbumLabel;
	private TextView tvAlbumReleaseDate;

	private ImageView ivAlbumArt;
	private ImageView ivArtistInfo;

	private ImageView ivAddtoBasket;
	private ImageView ivAddtoAlbum;

	private TextView tvTotalPrice;

	/**
	 * Collects the three responses. m_Album stays null until the detail response arrives, which is
	 * why onResume checks it before touching the basket button.
	 */
	private CommonStructure.AlbumDetailInfo mAlbumDetailInfo = new CommonStructure.AlbumDetailInfo();
	/**
	 * This same list instance is handed to DetailAdapter, so clearing it or adding to it changes
	 * the adapter's rows directly and must be followed by a notify.
	 */
	private ArrayList<CommonStructure.AlbumTrackInfo> mAlbumTrackInfo = new ArrayList<CommonStructure.AlbumTrackInfo>();

	private ListView mListView;

	private DetailAdapter mDetailAdapter;

	/**
	 * Counts album responses from 1 to 3; the third sets it to 4, which makes the receiver hide
	 * the loading view and reset it to 0. For example, tracks, recommend and then detail arriving
	 * give 1, 2, 3, then 4, then 0.
	 */
	private int miLoadCheckFlag = 0;
	/**
	 * True between onPause and onResume. handleError also sets it, so only the first error after a
	 * resume shows a toast.
	 */
	private boolean mPause = false;

	/**
	 * Taken from the bundle of the latest requestAlbumDetail call. mDescription is reused on every
	 * refreshOnline call, so the description row survives later rebuilds.
	 */
	private static String mAlbumId;
	private static String mDescription;
	
	/**
	 * Assigned by the DetailAdapter constructor and used there to read which track is playing and
	 * what state the player is in.
	 */
	private static MusicPlayHelper mMusicPlayHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTitle builds the layout and the adapter here, and it has to run before onResume,
		// which uses ivAddtoBasket and mDetailAdapter without null checks.
		super.onCreate(savedInstanceState);
		mContext = this;
		mInstance = this;
		
		SLog.printAppInfo(this);

		mContentProviderHelper = ContentProviderHelper.getInstance(this);
		mDBController = DBController.getInstance(this);

		// Cleared so that the first onResume always requests the album.
		m_bLoadComplete = false;

		setTitle();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mInstance = null;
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

		// Turns error toasts back on after a pause or an earlier error.
		mPause = false;

		// Responses, image updates and player-state broadcasts go to mContentReceiver. This
		// registration is paired with the unregister in onPause.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("com.samsung.music.PLAYER");
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

		IntentFilter commonFilter = new IntentFilter();
		commonFilter.addAction("com.samsung.music.ACTION_BASKET_ADD");
		commonFilter.addAction("menu_item_run_selected");
		HubUtil.registerNotExportedReceiver(this, mCommonReceiver, commonFilter);

		// The basket may have changed while the screen was paused. A one-track album is checked by
		// its track id, any other album by its album id alone.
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
		}

		// A dialog that is still open means a basket add was pending during the pause, and its
		// response may have been lost while the receiver was unregistered. Asking for the basket
		// items again lets the GET_ITEM branch dismiss the dialog.
		if (mBasketAddDialog != null) {
			Bundle data = new Bundle();
			data.putString("basket_id", MusicHub.mBasketListInfo.mBasketID);
			mRequestIdGetBasketItem = mContentProviderHelper.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}

		// FullScreenPlayer.getBundleData supplies the req_album_id and description_id keys that
		// requestAlbumDetail reads.
		if (!m_bLoadComplete) {
			Bundle b = FullScreenPlayer.getBundleData();
			requestAlbumDetail(b);
		}
		// Redraws the rows so the play indicator matches the current player state.
		mDetailAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;

		// Mirrors the registrations made in onResume.
		unregisterReceiver(mContentReceiver);
		unregisterReceiver(mCommonReceiver);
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
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	public static InformationOnline getInstance() {
		return mInstance;
	}

	/**
	 * Rebuilds the row list in a fixed order: one TYPE_TRACK row per track, then a description
	 * label and a description row when description is non-null, then one similar label if there
	 * are any similar albums, then at most three similar rows. For example, 10 tracks, a
	 * description and 5 similar albums give 10 + 2 + 1 + 3 = 16 rows.
	 */
	public void refreshOnline(CommonStructure.AlbumDetailInfo albumDetail,
			String description) {

		// The list backs the adapter, so this runs on the receiver's thread and ends with
		// refresh().
		mAlbumTrackInfo.clear();

		for (int i = 0; i < albumDetail.mTracks.size(); i++) {

			CommonStructure.AlbumTrackInfo albumTrackInfo = new CommonStructure.AlbumTrackInfo();

			albumTrackInfo.m_Artist = albumDetail.mTracks.get(i).m_Artist;
			albumTrackInfo.m_ArtistID = albumDetail.mTracks.get(i).m_ArtistID;
			albumTrackInfo.m_Currency = albumDetail.mTracks.get(i).m_Currency;
			albumTrackInfo.m_Duration = albumDetail.mTracks.get(i).m_Duration;
			albumTrackInfo.m_Price = albumDetail.mTracks.get(i).m_Price;
			albumTrackInfo.m_AlbumID = albumDetail.mTracks.get(i).m_AlbumID;
			albumTrackInfo.m_AlbumTitle = albumDetail.mTracks.get(i).m_AlbumTitle;
			albumTrackInfo.m_TrackID = albumDetail.mTracks.get(i).m_TrackID;
			albumTrackInfo.m_TrackTitle = albumDetail.mTracks.get(i).m_TrackTitle;
			albumTrackInfo.m_AlbumArtUrl = albumDetail.mTracks.get(i).m_AlbumArtUrl;
			// The type stored on each row is what getItemViewType returns, so it picks the row
			// layout and the click behaviour.
			albumTrackInfo.m_Type = DetailAdapter.TYPE_TRACK;

			mAlbumTrackInfo.add(albumTrackInfo);

		}

		// Only null skips the description; any non-null string adds both rows.
		if (description != null) {
			CommonStructure.AlbumTrackInfo descriptionLabel = new CommonStructure.AlbumTrackInfo();

			descriptionLabel.m_Type = DetailAdapter.TYPE_DESCRIPTION_LABEL;
			mAlbumTrackInfo.add(descriptionLabel);

			CommonStructure.AlbumTrackInfo trackDescription = new CommonStructure.AlbumTrackInfo();
			trackDescription.m_Description = description;
			trackDescription.m_Type = DetailAdapter.TYPE_DESCRIPTION;
			mAlbumTrackInfo.add(trackDescription);
		}

		if (albumDetail.mSimilar.size() > 0) {
			CommonStructure.AlbumTrackInfo albumTrackInfoLabel = new CommonStructure.AlbumTrackInfo();
			albumTrackInfoLabel.m_Type = DetailAdapter.TYPE_SIMILAR_LABEL;
			mAlbumTrackInfo.add(albumTrackInfoLabel);
		}

		int similarCount = 0;
		for (CommonStructure.AlbumInfo albumInfo : albumDetail.mSimilar) {
			// Checked before adding, so counts 0, 1 and 2 are added and the fourth album stops the
			// loop.
			if (similarCount > 2) {
				break;
			}
			CommonStructure.AlbumTrackInfo albumTrackInfo = new CommonStructure.AlbumTrackInfo();

			albumTrackInfo.m_AlbumID = albumInfo.m_AlbumID;
			albumTrackInfo.m_AlbumTitle = albumInfo.m_AlbumTitle;
			albumTrackInfo.m_ArtistID = albumInfo.m_ArtistID;
			albumTrackInfo.m_Artist = albumInfo.m_Artist;
			albumTrackInfo.m_AlbumArtUrl = albumInfo.m_AlbumArtUrl;
			albumTrackInfo.m_Type = DetailAdapter.TYPE_SIMILAR;

			mAlbumTrackInfo.add(albumTrackInfo);
			similarCount++;
		}

		mDetailAdapter.refresh();

	}

	/**
	 * Handles content-provider responses, image-ready notices and player changes. Any broadcast
	 * without an intent, an action or extras is ignored.
	 */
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

			if (action
					.equals("com.samsung.music.contentProvider.RESPONSE")) {
				Bundle b = intent.getExtras();
				if (b == null) {
					return;
				}

				View loading = null;
				View content = null;

				RequestMessage reqMessage = mContentProviderHelper
						.getRequestMessage(b);

				// A failure is handled only for this screen's own requests; any other failure
				// falls through and matches none of the ids below.
				if (!b.getBoolean("response_msg")
						&& (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumDetail)
						|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAlbumTracks)
						|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdRecommend)
						|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddBasketInfo)
						|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdAddTrackBasketInfo)
						|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdGetBasketItem))) {
					// The numeric error_code and the optional error_msg text are passed on;
					// handleError prefers the text.
					int errorCode = b
							.getInt("error_code");
					String errorMsg = b
							.getString("error_msg");
					handleError(errorCode, errorMsg);
				} else {
					if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdAlbumDetail)) {
						// ContentRepository holds the parsed result under the request id, and the
						// cast depends on which request this is.
						CommonStructure.AlbumInfo albumInfo = (CommonStructure.AlbumInfo) ContentRepository
								.getData(reqMessage.reqId);
						if (albumInfo != null) {
							mAlbumDetailInfo.m_Album = albumInfo;
							refreshAlbumDetail();

							// requestImage takes a list of IWebImage, so the cover URL is wrapped
							// in a throwaway AlbumInfo. Its id is kept so the image-updated branch
							// can redraw the header.
							ArrayList<CommonStructure.AlbumInfo> tempAlbumInfo = new ArrayList<CommonStructure.AlbumInfo>();
							CommonStructure.AlbumInfo tempInfo = new CommonStructure.AlbumInfo();
							tempInfo.m_AlbumArtUrl = mAlbumDetailInfo.m_Album.m_AlbumArtUrl;
							tempAlbumInfo.add(tempInfo);

							ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();

							imageData.addAll(tempAlbumInfo);

							mRequestIdAlbumDetailImage = mContentProviderHelper
									.requestImage(imageData);

						}
						// The count goes up even when the result is null, so the screen still
						// leaves the loading state.
						miLoadCheckFlag++;
						if (miLoadCheckFlag == 3) {
							// loading and content stay null except on the third response;
							// hideLoading skips null views.
							loading = mRlAlbumDetailLoading;
							content = mLlAlbumDetailMain;

							miLoadCheckFlag = 4;
						}
					} else if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdAlbumTracks)) {

						// The track list replaces any previous one and the rows are rebuilt.
						// Similar rows appear only if the recommend response has already filled
						// mSimilar.
						ArrayList<CommonStructure.TrackInfo> trackInfo = (ArrayList<CommonStructure.TrackInfo>) ContentRepository
								.getData(reqMessage.reqId);
						if (trackInfo != null) {
							mAlbumDetailInfo.mTracks.clear();
							mAlbumDetailInfo.mTracks.addAll(trackInfo);

							refreshOnline(mAlbumDetailInfo, mDescription);

							// The button starts disabled and is enabled if any track lacks a local
							// file according to Utils.isExistFile. For example, with 3 tracks
							// where 2 exist, it ends up enabled.
							ivAddtoBasket.setEnabled(false);

							for (int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
								if (!Utils.isExistFile(
										mAlbumDetailInfo.mTracks.get(i).m_TrackID,
										mAlbumDetailInfo.mTracks.get(i).m_TrackTitle,
										mAlbumDetailInfo.mTracks.get(i).m_AlbumTitle,
										mAlbumDetailInfo.mTracks.get(i).m_Artist)) {
									ivAddtoBasket.setEnabled(true);
								}
							}

						}

						miLoadCheckFlag++;
						if (miLoadCheckFlag == 3) {
							loading = mRlAlbumDetailLoading;
							content = mLlAlbumDetailMain;

							miLoadCheckFlag = 4;
						}
					} else if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdRecommend)) {
						// The similar albums replace the old ones and the rows are rebuilt; their
						// covers are then fetched under mRequestIdSimiliarAlbumImage.
						ArrayList<CommonStructure.AlbumInfo> albumInfo = (ArrayList<CommonStructure.AlbumInfo>) ContentRepository
								.getData(reqMessage.reqId);

						if (albumInfo != null) {
							mAlbumDetailInfo.mSimilar.clear();
							mAlbumDetailInfo.mSimilar.addAll(albumInfo);
							refreshOnline(mAlbumDetailInfo, mDescription);

							ArrayList<CommonStructure.IWebImage> imageData = new ArrayList<CommonStructure.IWebImage>();
							imageData.addAll(mAlbumDetailInfo.mSimilar);
							mRequestIdSimiliarAlbumImage = mContentProviderHelper
									.requestImage(imageData);

						}

						miLoadCheckFlag++;
						if (miLoadCheckFlag == 3) {
							loading = mRlAlbumDetailLoading;
							content = mLlAlbumDetailMain;

							miLoadCheckFlag = 4;
						}
					} else if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdAddBasketInfo)) {
						// The errorCode string key, which differs from the error_code int, marks a
						// basket-level error. basketErrorToast reports it and receives the dialog.
						if (b.getBoolean("response_msg")) {
							if (b.getString("errorCode") != null) {
								AlertDialogHelper.basketErrorToast(b, mContext,
										mBasketAddDialog);
								mBasketAddDialog = null;
							} else {
								CommonStructure.BasketListInfo basketListInfo = (CommonStructure.BasketListInfo) ContentRepository
										.getData(reqMessage.reqId);
								// Success replaces the shared basket list, closes the dialog,
								// disables the album button and redraws rows so their basket icons
								// update.
								MusicHub.mBasketListInfo = basketListInfo;
								if (mBasketAddDialog != null) {
									mBasketAddDialog.dismiss();
									mBasketAddDialog = null;
								}
								ivAddtoBasket.setEnabled(false);
								mDetailAdapter.refresh();
								AlertDialogHelper.showToast(context,
										getText(R.string.added_to_basket),
										Toast.LENGTH_SHORT);
							}
						}

					} else if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdAddTrackBasketInfo)) {
						if (b.getBoolean("response_msg")) {
							if (b.getString("errorCode") != null) {
								AlertDialogHelper.basketErrorToast(b, mContext,
										mBasketAddDialog);
								mBasketAddDialog = null;
							} else {
								CommonStructure.BasketListInfo basketListInfo = (CommonStructure.BasketListInfo) ContentRepository
										.getData(reqMessage.reqId);
								MusicHub.mBasketListInfo = basketListInfo;
								if (mBasketAddDialog != null) {
									mBasketAddDialog.dismiss();
									mBasketAddDialog = null;
								}

								// After a track is added, a one-track album re-checks that track.
								// For other albums the button is only disabled here, never
								// enabled.
								if (mAlbumDetailInfo.mTracks.size() == 1) {
									if (MusicHub.isBasketCheck(
											mAlbumDetailInfo.m_Album.m_AlbumID,
											mAlbumDetailInfo.mTracks.get(0).m_TrackID,
											null, null, null)) {
										ivAddtoBasket.setEnabled(false);
									} else {
										ivAddtoBasket.setEnabled(true);
									}
								} else {
									if (MusicHub.isBasketCheck(
											mAlbumDetailInfo.m_Album.m_AlbumID,
											null, null, null, null)) {
										ivAddtoBasket.setEnabled(false);
									}
								}
								mDetailAdapter.refresh();
								AlertDialogHelper.showToast(context,
										getText(R.string.added_to_basket),
										Toast.LENGTH_SHORT);
							}
						}

					} else if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdGetBasketItem)) {
						// Answers the GET_ITEM request sent from onResume and refreshes the shared
						// basket and the row icons.
						if (b.getBoolean("response_msg")) {
							if (mBasketAddDialog != null) {
								mBasketAddDialog.dismiss();
								mBasketAddDialog = null;
							}
							CommonStructure.BasketListInfo basketListInfo = (CommonStructure.BasketListInfo) ContentRepository
									.getData(reqMessage.reqId);
							MusicHub.mBasketListInfo = basketListInfo;
							mDetailAdapter.refresh();
						}
					}

					// Reached once per load cycle, after the third album response.
					if (miLoadCheckFlag == 4) {
						hideLoading(loading, content);
						m_bLoadComplete = true;
						miLoadCheckFlag = 0;
					}
				}
			} else if (action
					.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
				// -1 is used when the extra is missing.
				long reqImgId = intent.getLongExtra(
						"request_id", -1);

				// The header cover comes from the WebImage cache, so a redraw picks up the newly
				// stored image; the similar rows do the same through the adapter.
				if (reqImgId == mRequestIdAlbumDetailImage) {
					refreshAlbumDetail();
				} else if (reqImgId == mRequestIdSimiliarAlbumImage) {
					mDetailAdapter.refresh();
				}

			} else if (action.equals("com.samsung.music.PLAYER")) {
				// Player-state broadcasts only redraw rows, which updates the equalizer indicator.
				mDetailAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Reports a failed request at most once per resume, because mPause is set on the first call. A
	 * non-null message is shown as is; otherwise three known codes map to strings and any other
	 * code shows no toast. In every case it closes the basket dialog, reveals the content and
	 * broadcasts full_player_error.
	 */
	private void handleError(int errorCode, String errorMsg) {

		if (mPause) {
			return;
		} else {
			mPause = true;
		}

		if (SLog.enabled) {
			SLog.i("Error Toast Display" + " GenresAlbumDetail errCode = "
					+ errorCode);
		}

		if (mBasketAddDialog != null) {
			mBasketAddDialog.dismiss();
			mBasketAddDialog = null;
		}

		if (errorMsg == null) {
			switch (errorCode) {
			case ErrorCode.ERROR_UNKNOWN:
				// The toasts use FullScreenPlayer.mContext rather than this activity.
				AlertDialogHelper.showToast(FullScreenPlayer.mContext,
						getText(R.string.network_or_server_unstable),
						Toast.LENGTH_SHORT);
				break;
			case ErrorCode.ERROR_NETWORK:
				AlertDialogHelper
						.showToast(FullScreenPlayer.mContext,
								getText(R.string.network_disconnected),
								Toast.LENGTH_SHORT);
				break;
			case ErrorCode.ERROR_INVALID_REQUEST:
				AlertDialogHelper.showToast(FullScreenPlayer.mContext,
						getText(R.string.network_or_server_unstable),
						Toast.LENGTH_SHORT);
				break;
			}
		} else {
			AlertDialogHelper.showToast(FullScreenPlayer.mContext, errorMsg,
					Toast.LENGTH_SHORT);
		}

		// The content is revealed even on failure, so the spinner does not stay up.
		hideLoading(mRlAlbumDetailLoading, mLlAlbumDetailMain);

		Intent intent = new Intent("full_player_error");
		sendBroadcast(intent);

	}

	/**
	 * Adds the whole album to the basket. The dialog guard blocks a second click while an add is
	 * in flight.
	 */
	private View.OnClickListener mAddtoBasketClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mBasketAddDialog == null) {
				Bundle data = new Bundle();
				data.putString("basket_id",
						MusicHub.mBasketListInfo.mBasketID);
				data.putString("album_id",
						mAlbumDetailInfo.m_Album.m_AlbumID);
				mRequestIdAddBasketInfo = mContentProviderHelper
						.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, data);

				// The request id is narrowed to int and passed along, so a cancel gives it back to
				// mHandlerResultCancelPopup as msg.what.
				mBasketAddDialog = ProgressDialogHelper
						.show(FullScreenPlayer.mContext,
								"",
								InformationOnline.this
										.getText(R.string.adding_to_basket),
								true, mHandlerResultCancelPopup,
								(int) mRequestIdAddBasketInfo);
			}
		}
	};

	/**
	 * Sends every track of the album to SelectMyAlbum with mode_selection 1 and type_list 0.
	 */
	private View.OnClickListener mAddtoAlbumClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
			for (int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
				myPlaylistTracks.add(new DBController.MyPlaylistTrack(
						mAlbumDetailInfo.mTracks.get(i)));
			}

			Intent intent = new Intent(InformationOnline.this,
					SelectMyAlbum.class);
			intent.putExtra("mode_selection", 1);
			intent.putExtra("type_list", 0);
			intent.putParcelableArrayListExtra(
					"add_to_my_album", myPlaylistTracks);
			startActivity(intent);

		}
	};

	private AdapterView.OnItemClickListener mTrackClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// A track row broadcasts ACTION_PLAYER_ADD for that row's track, using the
			// recently-played playlist type and playlist id 1. Label and description rows do
			// nothing.
			if (mDetailAdapter.getItemViewType(position) == DetailAdapter.TYPE_TRACK) {
				Intent intent = new Intent(
						"com.samsung.music.ACTION_PLAYER_ADD");
				intent.putExtra(
						"mini_player_add_track",
						new DBController.MyPlaylistTrack(mAlbumTrackInfo.get(position)));
				intent.putExtra("playlist_type", MusicPlayHelper.PLAYLIST_RECENTLY);
				intent.putExtra("playlist_id", 1L);
				sendBroadcast(intent);
				mDetailAdapter.refresh();
			} else if (mDetailAdapter.getItemViewType(position) == DetailAdapter.TYPE_SIMILAR) {
				Bundle b = new Bundle();
				b.putString("req_album_id",
						mAlbumTrackInfo.get(position).m_AlbumID);
				requestAlbumDetail(b);
			}
		}
	};

	/**
	 * Acts only when the menu event names this screen and the add-to-my-album submenu item. A
	 * negative submenuItemOrder, including the -1 default, is ignored.
	 */
	private void musicHubOnOptionsItemSelected(int currentScreen,
			int selectedItemId, int submenuItemOrder) {
		switch (currentScreen) {
		case FullScreenPlayer.CLASS_INDEX_INFORMATION_ONLINE:
			switch (selectedItemId) {
			/******** Playlist Submenu ***********/
			case R.id.submenu_add_to_my_album:
				if(submenuItemOrder >= 0) {
					ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
					for (int i = 0; i < mAlbumDetailInfo.mTracks.size(); i++) {
						myPlaylistTracks.add(new DBController.MyPlaylistTrack(
								mAlbumDetailInfo.mTracks.get(i)));
					}
					addToMyAlbum(
							submenuItemOrder, 0, myPlaylistTracks);
				}
				break;

			}

			break;
		}

	}

	/**
	 * Gets basket-add broadcasts from the row buttons and menu selections routed to this screen.
	 */
	private BroadcastReceiver mCommonReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent == null) {
				return;
			}

			String action = intent.getAction();
			if (action == null) {
				return;
			}

			// The broadcast's extras, carrying basket, album and track ids, become the request
			// bundle. An add already in flight makes this broadcast a no-op.
			if (action.equals("com.samsung.music.ACTION_BASKET_ADD")) {
				if (mBasketAddDialog == null) {
					Bundle b = intent.getExtras();
					mRequestIdAddTrackBasketInfo = mContentProviderHelper
							.sendMessage(RequestMessage.MH_REQ_BASKET_ADD_ITEM, b);
					mBasketAddDialog = ProgressDialogHelper
							.show(FullScreenPlayer.mContext,
									"",
									InformationOnline.this
											.getText(R.string.adding_to_basket),
									true, mHandlerResultCancelPopup,
									(int) mRequestIdAddTrackBasketInfo);
				}
			} else if (action
					.equals("menu_item_run_selected")) {
				// Each missing extra defaults to -1, which musicHubOnOptionsItemSelected then
				// ignores.
				int currentScreen = intent
						.getIntExtra(
								"menu_item_activity_index",
								-1);
				int selectedItemId = intent.getIntExtra(
						"menu_item_selected", -1);
				int submenuItemOrder = intent.getIntExtra(
						"submenu_item_order", -1);

				musicHubOnOptionsItemSelected(currentScreen, selectedItemId,
						submenuItemOrder);
			}

		}
	};

	/**
	 * Inflates the layout, looks up the header views, attaches the basket and album listeners and
	 * creates the adapter over mAlbumTrackInfo.
	 */
	private void setTitle() {

		setContentView(R.layout.player_full_info_albumdetail_list);

		mLlAlbumDetailMain = (LinearLayout) findViewById(R.id.ll_album_detail_main);
		// setOnClickListener makes the view clickable even with a null listener, so taps on the
		// content area are consumed here.
		mLlAlbumDetailMain.setOnClickListener(null);
		mRlAlbumDetailLoading = (RelativeLayout) findViewById(R.id.rl_album_detail_loading);

		ivAlbumArt = (ImageView) findViewById(R.id.iv_album_art);
		tvAlbumTitle = (TextView) findViewById(R.id.tv_title);
		tvArtistTitle = (TextView) findViewById(R.id.tv_subtitle);
		tvAlbumReleaseDate = (TextView) findViewById(R.id.tv_record_date);
		tvAlbumLabel = (TextView) findViewById(R.id.tv_record_company);
		ivArtistInfo = (ImageView) findViewById(R.id.iv_artist_info);
		tvTotalPrice = (TextView) findViewById(R.id.tv_price);

		ivAddtoBasket = (ImageView) findViewById(R.id.iv_add_album_to_basket);
		ivAddtoAlbum = (ImageView) findViewById(R.id.iv_add_to_album);

		ivAddtoBasket.setOnClickListener(mAddtoBasketClickListener);
		ivAddtoAlbum.setOnClickListener(mAddtoAlbumClickListener);

		mListView = (ListView) findViewById(R.id.lv_player_full_albumlist);

		mDetailAdapter = new DetailAdapter(this, mAlbumTrackInfo);
		mListView.setAdapter(mDetailAdapter);

		mListView.setOnItemClickListener(mTrackClickListener);
	}

	/**
	 * Fills the header only when both m_Album and its album id are set. The same method redraws
	 * the header when the cover image arrives.
	 */
	private void refreshAlbumDetail() {

		if (mAlbumDetailInfo.m_Album != null) {
			if (mAlbumDetailInfo.m_Album.m_AlbumID != null) {
				// Once a drawable is stored in m_Image, later calls reuse it instead of asking the
				// cache again.
				if (mAlbumDetailInfo.m_Album.m_Image == null) {
					Drawable d = WebImage.getInstance().getCachedwebImage(
							mAlbumDetailInfo.m_Album.m_AlbumArtUrl);
					if (d != null) {
						mAlbumDetailInfo.m_Album.m_Image = d;
						ivAlbumArt.setImageDrawable(mAlbumDetailInfo.m_Album.m_Image);
					} else {
						ivAlbumArt
								.setImageResource(R.drawable.musichub_album_art_small);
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
					tvArtistTitle.setText(R.string.no_album);
				}

				if (mAlbumDetailInfo.m_Album.m_ReleaseDate != null) {
					String myDate = Utils
							.convertDateFormat(mAlbumDetailInfo.m_Album.m_ReleaseDate);
					tvAlbumReleaseDate.setText(myDate);
				} else {
					tvAlbumReleaseDate.setText(R.string.none);
				}

				if (mAlbumDetailInfo.m_Album.m_Label != null) {
					tvAlbumLabel.setText(mAlbumDetailInfo.m_Album.m_Label);
				} else {
					tvAlbumLabel.setText(R.string.no_album);
				}

				// m_Price must be non-null here. An empty price shows NotAvailable and also keeps
				// the basket button disabled below.
				if (mAlbumDetailInfo.m_Album.m_Price.equals("")) {
					tvTotalPrice.setText(getText(R.string.NotAvailable));
				} else {
					tvTotalPrice.setText(mAlbumDetailInfo.m_Album.m_Price);
				}

				// The button is disabled if the album, or for one track that track, is already in
				// the basket, or if there is no price.
				if (mAlbumDetailInfo.mTracks.size() == 1) {
					if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID,
							mAlbumDetailInfo.mTracks.get(0).m_TrackID, null, null,
							null)) {
						ivAddtoBasket.setEnabled(false);
					} else if (mAlbumDetailInfo.m_Album.m_Price.equals("")) {
						ivAddtoBasket.setEnabled(false);
					} else {
						ivAddtoBasket.setEnabled(true);
					}
				} else {
					if (MusicHub.isBasketCheck(mAlbumDetailInfo.m_Album.m_AlbumID,
							null, null, null, null)) {
						ivAddtoBasket.setEnabled(false);
					} else {
						if (mAlbumDetailInfo.m_Album.m_Price.equals("")) {
							ivAddtoBasket.setEnabled(false);
						} else {
							ivAddtoBasket.setEnabled(true);
						}
					}
				}

				// The tag carries the artist id to mArtistInfoClickListener.
				ivArtistInfo.setTag(mAlbumDetailInfo.m_Album.m_ArtistID);
				ivArtistInfo.setOnClickListener(mArtistInfoClickListener);
			}
		}
	}

	private View.OnClickListener mArtistInfoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(
					"full_information_online_artist");
			// The tag set in refreshAlbumDetail must be non-null, or toString throws.
			intent.putExtra("detail_id", v.getTag().toString());
			sendBroadcast(intent);
		}
	};

	/**
	 * Shows the spinner, resets the counter and sends the detail, track and recommend requests
	 * with the same bundle. With no req_album_id nothing is sent and the spinner stays up.
	 */
	private void requestAlbumDetail(Bundle b) {
		showLoading(mRlAlbumDetailLoading, mLlAlbumDetailMain);
		miLoadCheckFlag = 0;

		mAlbumId = b.getString("req_album_id");
		mDescription = b.getString("description_id");

		if (mAlbumId != null) {
			Bundle data = new Bundle();
			data.putString("album_id", mAlbumId);
			mRequestIdAlbumDetail = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_ALBUM_DETAIL, data);
			mRequestIdAlbumTracks = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_ALBUM_TRACK, data);
			mRequestIdRecommend = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_ALBUM_RECOMMEND, data);

		}
	}

	private void showLoading(View progress, View content) {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		if (content != null) {
			// INVISIBLE keeps the content's space in the layout, while hideLoading removes the
			// spinner with GONE.
			content.setVisibility(View.INVISIBLE);
		}
	}

	private void hideLoading(View progress, View content) {

		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns the flat AlbumTrackInfo list into rows of five kinds chosen by m_Type. The inner
	 * classes share the outer activity's list and fields.
	 */
	public class DetailAdapter extends BaseAdapter {

		/**
		 * The values must be 0 to 4 with no gaps, because getViewTypeCount returns 5 and the list
		 * view requires every type to be below that count.
		 */
		public static final int TYPE_TRACK = 0;
		public static final int TYPE_DESCRIPTION = 1;
		public static final int TYPE_DESCRIPTION_LABEL = 2;
		public static final int TYPE_SIMILAR_LABEL = 3;
		public static final int TYPE_SIMILAR = 4;

		private ArrayList<CommonStructure.AlbumTrackInfo> mAlbumTrack;

		private LayoutInflater mInflater;

		private Context mContext;


		public DetailAdapter(Context context, ArrayList<CommonStructure.AlbumTrackInfo> albumTrackInfo) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
	
			// Sets the outer static helper that getView uses for play state.
			mMusicPlayHelper = MusicPlayHelper.getInstance(context);

			mAlbumTrack = albumTrackInfo;

		}

		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mAlbumTrack.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mAlbumTrack.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is simply the position.
			return arg0;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns the m_Type stored by refreshOnline, so recycled views are only offered to
			// rows of the same kind.
			return mAlbumTrack.get(position).m_Type;
		}

		@Override
		public int getViewTypeCount() {
			return 5;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holderTrack = null;
			ViewHolder holderDescription = null;
			ViewHolder holderSimilar = null;

			int type = getItemViewType(position);

			// Reads the outer mAlbumTrackInfo, which is the same list as mAlbumTrack.
			CommonStructure.AlbumTrackInfo ati = mAlbumTrackInfo.get(position);

			switch (type) {
			case TYPE_TRACK:
				// A view is inflated only when none is given to recycle; otherwise the holder
				// stored in its tag is reused.
				if (convertView == null) {

					convertView = mInflater.inflate(
							R.layout.player_full_info_albumdetail_row, null);

					holderTrack = new ViewHolder();

					holderTrack.albumImage = (ImageView) convertView.findViewById(R.id.iv_playerfull_album_image);

					holderTrack.tvTrackTitle = (TextView) convertView.findViewById(R.id.tv_playerfull_title);
					holderTrack.tvSubtitle = (TextView) convertView.findViewById(R.id.tv_playerfull_subtitle);
					// The subtitle is hidden, so the release date set below never shows.
					holderTrack.tvSubtitle.setVisibility(View.GONE);
					
					holderTrack.ivPlayingEq = (ImageView) convertView.findViewById(R.id.track_playing_eq);

					holderTrack.tvPrice = (TextView) convertView.findViewById(R.id.tv_alvum_price);
					holderTrack.ivBasket = (ImageView) convertView.findViewById(R.id.iv_album_to_basket_add);

					holderTrack.ivAddToAlbum = (ImageView) convertView.findViewById(R.id.iv_album_add);

					convertView.setTag(holderTrack);

				} else {
					holderTrack = (ViewHolder) convertView.getTag();
				}

				// Backgrounds alternate by position: for example, position 4 gets the first
				// selector and position 3 the _1 variant.
				if (position % 2 == 0) {
					convertView.setBackgroundResource(R.drawable.selector_full_information_press);
				} else {
					convertView.setBackgroundResource(R.drawable.selector_full_information_press_1);
				}

				if (mAlbumTrackInfo.get(position).m_AlbumArtUrl != null) {
					Drawable d = WebImage.getInstance().getCachedwebImage(
							mAlbumTrackInfo.get(position).m_AlbumArtUrl);
					if (d != null) {
						holderTrack.albumImage.setImageDrawable(d);
					} else {
						holderTrack.albumImage
								.setImageResource(R.drawable.musichub_album_art_small);
					}
				} else {
					holderTrack.albumImage
							.setImageResource(R.drawable.musichub_album_art_small);
				}

				holderTrack.tvTrackTitle.setText(mAlbumTrack.get(position).m_TrackTitle);
				holderTrack.tvSubtitle.setText(mAlbumTrack.get(position).m_ReleaseDate);

				// The equalizer view's drawable is cast to AnimationDrawable, so the layout must
				// give it one.
				final AnimationDrawable aniPlatingEq = (AnimationDrawable) holderTrack.ivPlayingEq.getDrawable();

				// On the playing track the indicator is shown, stopped for stop, pause and
				// buffering, and started from a Runnable posted to the view for play and restart.
				if (mMusicPlayHelper.isPlayingTrack((mAlbumTrack.get(position).m_TrackID))) {
					holderTrack.ivPlayingEq.setVisibility(View.VISIBLE);
					switch (mMusicPlayHelper.getPlayerState()) {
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
							holderTrack.ivPlayingEq.post(new Runnable() {
								@Override
								public void run() {
									aniPlatingEq.start();
								}
							});
						}
						break;
					}
					// Selection is set here and cleared in the else branch because a recycled row
					// keeps its previous state.
					holderTrack.tvTrackTitle.setSelected(true);
				} else {
					// A recycled row may still hold a running animation from the track it showed
					// before.
					if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
						aniPlatingEq.stop();
					}
					if (holderTrack.ivPlayingEq != null) {
						holderTrack.ivPlayingEq.setVisibility(View.GONE);
					}
					holderTrack.tvTrackTitle.setSelected(false);
				}
				
				if (mAlbumTrack.get(position).m_Price.equals("")) {
					holderTrack.tvPrice.setText(getText(R.string.NotAvailable));
				} else {
					holderTrack.tvPrice.setText(mAlbumTrack.get(position).m_Price);
				}

				// The per-row check passes all five identifying fields, unlike the album-level
				// checks.
				if (MusicHub.isBasketCheck(mAlbumTrack.get(position).m_AlbumID,
						mAlbumTrack.get(position).m_TrackID,
						mAlbumTrack.get(position).m_TrackTitle,
						mAlbumTrack.get(position).m_AlbumTitle,
						mAlbumTrack.get(position).m_Artist)) {
					holderTrack.ivBasket.setEnabled(false);
				} else {
					holderTrack.ivBasket.setEnabled(true);
				}
				// The position stored in the tag tells the shared listeners which row was tapped.
				holderTrack.ivBasket.setTag(position);
				holderTrack.ivBasket.setOnClickListener(mAddtoBasketClickListener);

				holderTrack.ivAddToAlbum.setOnClickListener(mAddtoAlbumClickListener);
				holderTrack.ivAddToAlbum.setTag(position);
				
				
				break;

			case TYPE_DESCRIPTION:

				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.album_detail_list_description, null);

					holderDescription = new ViewHolder();
					holderDescription.tvDescription = (TextView) convertView
							.findViewById(R.id.tv_album_detail_description);

					convertView.setTag(holderDescription);

				} else {
					holderDescription = (ViewHolder) convertView.getTag();
				}
				holderDescription.tvDescription
						.setText(mAlbumTrack.get(position).m_Description);

				break;

			// The label row only inflates its layout; a recycled view is returned unchanged.
			case TYPE_DESCRIPTION_LABEL:

				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.album_detail_list_description_header, null);

					ViewHolder descriptionLabel = new ViewHolder();
					descriptionLabel.tvLabel = (TextView) convertView.findViewById(R.id.tv_footer);
				}
				break;

			case TYPE_SIMILAR_LABEL:

				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.player_full_information_similar, null);

					ViewHolder label = new ViewHolder();
					label.tvLabel = (TextView) convertView.findViewById(R.id.similar_title);

					// Making the label clickable with no listener keeps taps on it from acting on
					// anything else.
					convertView.setOnClickListener(null);
					convertView.setTag(label);

				} else {
					ViewHolder tag = (ViewHolder) convertView.getTag();
				}
				break;

			case TYPE_SIMILAR:

				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.player_full_information_similar_row, null);
					holderSimilar = new ViewHolder();

					holderSimilar.albumImage = (ImageView) convertView
							.findViewById(R.id.iv_playerfull_album_image);
					holderSimilar.tvAlbumTitle = (TextView) convertView
							.findViewById(R.id.tv_playerfull_title);
					holderSimilar.tvSubtitle = (TextView) convertView
							.findViewById(R.id.tv_playerfull_subtitle);

					// The cart icon on similar rows is always hidden.
					holderSimilar.ivSearch = (ImageView) convertView
							.findViewById(R.id.player_full_similar_cart);
					holderSimilar.ivSearch.setVisibility(View.GONE);

					convertView.setTag(holderSimilar);

				} else {
					holderSimilar = (ViewHolder) convertView.getTag();
				}

				if (position % 2 == 0) {
					convertView.setBackgroundResource(R.drawable.selector_full_information_press);
				} else {
					convertView.setBackgroundResource(R.drawable.selector_full_information_press_1);
				}

				// The resolved cover, or the placeholder, is stored on the row's own m_Image
				// before it is shown.
				if (ati.m_AlbumArtUrl != null) {

					Drawable d = WebImage.getInstance().getCachedwebImage(ati.m_AlbumArtUrl);

					if (d != null) {
						ati.m_Image = d;
					} else {
						ati.m_Image = getResources().getDrawable(
								R.drawable.musichub_album_art_small);
					}

				} else {
					ati.m_Image = getResources().getDrawable(
							R.drawable.musichub_album_art_small);
				}
				holderSimilar.albumImage.setImageDrawable(ati.m_Image);
				holderSimilar.tvAlbumTitle.setText(ati.m_AlbumTitle);
				holderSimilar.tvSubtitle.setText(ati.m_Artist);
				break;
			}

			return convertView;
		}
		
		/**
		 * Reads the row position from the tag and broadcasts ACTION_BASKET_ADD with the basket,
		 * album and track ids. mCommonReceiver sends the actual request, so the in-flight guard
		 * applies.
		 */
		private View.OnClickListener mAddtoBasketClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int position = Integer.valueOf(arg0.getTag().toString());
				Bundle data = new Bundle();
				data.putString("basket_id",
						MusicHub.mBasketListInfo.mBasketID);
				data.putString("album_id",
						mAlbumTrackInfo.get(position).m_AlbumID);
				data.putString("track_id",
						mAlbumTrackInfo.get(position).m_TrackID);
				Intent i = new Intent(
						"com.samsung.music.ACTION_BASKET_ADD");
				i.putExtras(data);
				mContext.sendBroadcast(i);
			}
		};

		private View.OnClickListener mAddtoAlbumClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Adds only the tapped row's track, using the same SelectMyAlbum extras as the
				// album-level button.
				int poistion = Integer.valueOf(arg0.getTag().toString());
				ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks = new ArrayList<DBController.MyPlaylistTrack>();
				myPlaylistTracks.add(new DBController.MyPlaylistTrack(
						mAlbumTrackInfo.get(poistion)));

				Intent intent = new Intent(mContext,
						SelectMyAlbum.class);
				intent.putExtra("mode_selection", 1);
				intent.putExtra("type_list", 0);
				intent.putParcelableArrayListExtra(
						"add_to_my_album", myPlaylistTracks);
				mContext.startActivity(intent);
			}
		};


		/**
		 * One holder class serves every row type, and each type fills only the fields it uses.
		 */
		class ViewHolder {
			ImageView albumImage;

			TextView tvTrackTitle;
			TextView tvSubtitle;

			ImageView ivPlayingEq;

			TextView tvPrice;
			ImageView ivBasket;

			ImageView ivAddToAlbum;

			TextView tvDescription;

			TextView tvLabel;

			ImageView ivSearch;

			TextView tvAlbumTitle;
		}
	}

	/**
	 * Runs when a basket progress dialog is cancelled, with msg.what holding the request id. It
	 * closes the dialog, clears MusicHub's mIsGetBasketList, cancels that request and asks for the
	 * basket items again using the id read from the database. The new id goes to MusicHub, so this
	 * screen never matches that response.
	 */
	public final Handler mHandlerResultCancelPopup = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mBasketAddDialog != null) {
				mBasketAddDialog.dismiss();
				mBasketAddDialog = null;
			}
			MusicHub.getInstance().mIsGetBasketList = false;

			mContentProviderHelper.cancelMessage(msg.what);
			String sBasketId = mDBController.queryBasketId();

			Bundle data = new Bundle();
			data.putString("basket_id", sBasketId);
			MusicHub.getInstance().mRequestIdBasketInfo = mContentProviderHelper
					.sendMessage(RequestMessage.MH_REQ_BASKET_GET_ITEM, data);
		}
	};
	
	/**
	 * An order of 0 opens NewMyAlbum. Any other order picks an existing playlist at index order -
	 * 1 from the list that excludes now-playing; for example, order 2 uses myPlaylist.get(1). An
	 * order larger than the list size throws.
	 */
	private void addToMyAlbum(int order, int typeList,
			ArrayList<DBController.MyPlaylistTrack> myPlaylistTracks) {
		DBController mDBController = DBController.getInstance(mContext);

		ArrayList<DBController.MyPlaylist> myPlaylist = new ArrayList<DBController.MyPlaylist>();
		myPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());

		// Both MyMusic flags are cleared before either screen is launched.
		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);

		if (order == 0) {
			Intent intent = new Intent(mContext,
					NewMyAlbum.class);
			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 0);
			intent.putExtra("type_list", typeList);
			intent.putParcelableArrayListExtra(
					"add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		} else {
			Intent intent = new Intent(mContext,
					AddToAlbum.class);
			intent.putExtra("myAlbumId",
					myPlaylist.get(order - 1).id);

			intent.putExtra("myAlbumName",
					myPlaylist.get(order - 1).name);
			intent.putExtra("type_list", typeList);
			intent.putParcelableArrayListExtra(
					"add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		}
	}

	/**
	 * Marks the screen for reloading when no album has been requested yet or the given id differs.
	 * For example, with "A" loaded, a call with "B" clears the flag and a call with "A" leaves it,
	 * so the next onResume requests only in the first case.
	 */
	public void setbLoadCompleteCheck(String albumId){
		if(mAlbumId != null) {
			if(!mAlbumId.equals(albumId))
				m_bLoadComplete = false;
		}
		else {
			m_bLoadComplete = false;
		}
	}
}
