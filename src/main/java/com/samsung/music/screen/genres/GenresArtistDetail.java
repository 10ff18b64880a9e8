/*
 * Shows one artist's detail screen in the genres flow: a header with the artist image and name,
 * and a list of that artist's albums. onResume registers a receiver and sends an artist-detail
 * request and an artist-albums request through ContentProviderHelper, unless the shared finished
 * flag on Genres says the data is already loaded. Replies arrive as broadcasts matched by request
 * id; they fill mArtistDetailInfo and start image requests, and each image-updated broadcast
 * redraws the header or the list. Taps on the header or an album, and request errors, become
 * genres-refresh broadcasts, and the add-to-my-album menu action passes every loaded album to a
 * playlist screen.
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

import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.CommonStructure.ArtistDetailInfo;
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
import com.samsung.music.screen.common.ItemLongClickListener;
import com.samsung.music.screen.mymusic.AddTrack;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.screen.mymusic.NewMyAlbum;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;

public class GenresArtistDetail extends Activity {

	// content provider
	private ContentProviderHelper mContentProviderHelper;

	/**
	 * Wraps mArtistDetailInfo.mAlbumDetail itself, so clearing or refilling that list followed by
	 * notifyDataSetChanged is how the rows change.
	 */
	private ArtistAdapter mArtistAdapter;

	// info
	private ArtistDetailInfo mArtistDetailInfo = new ArtistDetailInfo();
	/**
	 * These four ids are returned by sendMessage or requestImage and are compared with incoming
	 * broadcasts to tell this screen's replies from others; only the latest id of each kind is
	 * kept.
	 */
	private long mRequestIdArtistDetail; // for update genres artist detail
	private long mRequestIdArtistDetailImage; // for update genres artist detail
												// image
	private long mRequestIdArtistAlbums; // for update genres artist album list
	private long mRequestIdArtistAlbumsImage; // for update genres artist album
												// list image

	// view
	ImageView ivAlbumArt;
	TextView tvArtistTitle;

	private RelativeLayout mRlShowLoading;
	private LinearLayout mLlShowArtistDetail;

	/**
	 * Static, so it is shared by every instance of this screen: it holds the id of the artist
	 * whose detail arrived last. onResume compares it with this instance's artist and resets the
	 * view when another instance has since loaded a different artist.
	 */
	static String artistID = null;// for cache of dateail artist

	// config
	private boolean mPause = false;
	/**
	 * Inflated in setViews and added as list row 0, which shifts every album row down by one
	 * position.
	 */
	private View mHeaderView;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);

		// Must be set before setViews and onResume, since both the adapter setup and the requests
		// go through it.
		mContentProviderHelper = ContentProviderHelper.getInstance(this);

		setContentView(R.layout.genres_artist_detail_list);

		setViews();
		// Clearing the flag makes the first onResume send fresh requests instead of only asking
		// for images.
		Genres.setbFinishedArtistDetail(false);
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		// Registered here and removed in onDestroy, so locale changes are also received while the
		// screen is paused.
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
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_GENRESARTISTDETAIL);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.samsung.music.contentProvider.RESPONSE");
		filter.addAction("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED");
		filter.addAction("menu_item_run_selected");

		// Registered on every resume and unregistered in onPause, so replies that arrive while the
		// screen is paused are not received.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
		
		if(mArtistDetailInfo.mArtist != null && mArtistDetailInfo.mArtist.m_ArtistID != null){
			// The shared artistID belongs to a different artist, so the cached albums, title and
			// image are wiped and the flag is cleared so the block below reloads.
			if(!mArtistDetailInfo.mArtist.m_ArtistID.equals(artistID)){
				mArtistDetailInfo.mAlbumDetail.clear();
				mArtistAdapter.notifyDataSetChanged();
				Genres.setbFinishedArtistDetail(false);
				tvArtistTitle.setText(R.string.no_artist);
				ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
			}
		}
		

		// When the flag is still set, the data is considered current and only the header and album
		// images are requested again, which refills any images not yet cached.
		if (!Genres.isbFinishedArtistDetail()) {
			showLoading(mRlShowLoading, mLlShowArtistDetail);

			// request genres contents provider
			String artistId = Genres.getBundleData().getString("req_artist_id");
			
			Bundle data = new Bundle();
			data.putString("artist_id", artistId);
			
			// Both requests use the same bundle; the loading view stays up until the albums reply
			// arrives, whatever order the two replies come in.
			mRequestIdArtistDetail = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_ARTIST_DETAIL, data);
			mRequestIdArtistAlbums = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_ARTIST_ALBUMS, data);
		} else {
			if (mArtistDetailInfo.mArtist != null) {
				requestArtistImage();
			}
			requestArtistAlbumImage();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		// Paired with the register call in onResume.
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
		// Reacts only to the key release, so a single press sends one broadcast, not one for the
		// press and one for the release.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mListView != null
					&& mListView.isFocused()) {
				Intent intent = new Intent();
				intent.setAction("com.samsung.music.ACTION_LIST_FOCUS");
				sendBroadcast(intent);
			}
		}

		return super.dispatchKeyEvent(event);
	}

	private void handleError(int errCode, String errMsg) {
		// mPause acts as a guard here: after the first error it is set to true, so further errors
		// show no toast until onResume sets it back to false.
		if (!mPause) {
			mPause = true;
			if (SLog.enabled) {
				SLog.i("Error Toast Display GenresArtistDetail errCode = "
						+ errCode);
			}
			// A message sent by the server is shown as it is; when there is none, the code picks a
			// text, and any other code shows no toast.
			if (errMsg == null) {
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
			} else {
				AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);
			}
			
			// Clearing the flag makes the next resume request the data again; the broadcast
			// carries the album-detail type for the receiving screen to act on.
			Genres.setbFinishedArtistDetail(false);
			Intent intent = new Intent();
			intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
			intent.putExtra("detail_type", Genres.CLASS_INDEX_ALBUM_DETAIL);
			sendBroadcast(intent);
		}
	}

	/**
	 * Content Provider Reseponse Intent 수신받기 위한 Broadcast Receiver
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		// Handles three actions: data replies, image-updated notices and menu selections passed on
		// from the menu host.
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action
							.equals("com.samsung.music.contentProvider.RESPONSE")) {
						Bundle bundle = intent.getExtras();
						if (bundle != null) {
							// check request id
							RequestMessage reqMessage = mContentProviderHelper
									.getRequestMessage(bundle);
							// Only a failed reply to one of this screen's own requests goes to
							// the error path.
							if (!bundle.getBoolean("response_msg")
									&& (mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistDetail)
									|| mContentProviderHelper.checkReqestId(reqMessage, mRequestIdArtistAlbums))) {
								// Only failed replies are handled here; a successful reply for
								// either request id goes on to the branches below.
								int errCode = bundle.getInt("error_code");
								String errMsg = bundle.getString("error_msg");
								handleError(errCode, errMsg);
							} else if (mContentProviderHelper.checkReqestId(
									reqMessage, mRequestIdArtistDetail)) {
								if (bundle.getBoolean("response_msg")) {
									ArtistInfo artistInfo = (ArtistInfo) ContentRepository
											.getData(reqMessage.reqId);
									if (artistInfo != null) {
										mArtistDetailInfo.mArtist = artistInfo;
										// Recording the id in the static field marks this artist
										// as the one whose detail was loaded last, which onResume
										// checks later.
										artistID = mArtistDetailInfo.mArtist.m_ArtistID;
										refreshArtistDetail();
										requestArtistImage();
									}
								}
							} else if (mContentProviderHelper.checkReqestId(
									reqMessage, mRequestIdArtistAlbums)) {
								if (bundle.getBoolean("response_msg")) {
									ArrayList<AlbumInfo> albumInfo = (ArrayList<AlbumInfo>) ContentRepository
											.getData(reqMessage.reqId);
									if (albumInfo != null) {
										// The list is cleared before the new albums are added so
										// that a repeated reply does not duplicate rows.
										mArtistDetailInfo.mAlbumDetail.clear();
										mArtistDetailInfo.mAlbumDetail
												.addAll(albumInfo);
										mArtistAdapter.notifyDataSetChanged();
										requestArtistAlbumImage();
									}
								}
								// Runs whether or not albums arrived, so a null result still
								// removes the loading view and shows the no-track indicators.
								hideLoading(mRlShowLoading,
										mLlShowArtistDetail);
								if (bundle != null) {
									// The screen is marked as loaded only when the reply says the
									// request finished; without that, the next resume requests
									// again.
									if (bundle.getBoolean("req_finished")) {
										Genres.setbFinishedArtistDetail(true);
									}
								}
							}
						}
					} else if (action
							.equals("com.samsung.music.contentProvider.RESPONSE_IMAGE_UPDATED")) {
						intent.getExtras();
						// -1 is the default when the extra is absent; both image ids are checked
						// separately because the same broadcast action serves both.
						long reqImageId = intent.getLongExtra("request_id", -1);
						if (reqImageId == mRequestIdArtistDetailImage) {
							refreshArtistDetail();
						}
						if (reqImageId == mRequestIdArtistAlbumsImage) {
							mArtistAdapter.notifyDataSetChanged();
						}
					}
					// menu and dialog event check
					else if (action.equals("menu_item_run_selected")) {
						// Each missing extra becomes -1, which matches no case in
						// musicHubOnOptionsItemSelected, so nothing happens.
						int screenIndex = intent.getIntExtra(
								"menu_item_activity_index", -1);
						int menuItemIndex = intent.getIntExtra(
								"menu_item_selected", -1);
						int orderItemId = intent
								.getIntExtra("submenu_item_order", -1);
						musicHubOnOptionsItemSelected(screenIndex,
								menuItemIndex, orderItemId);
					}
				}
			}
		}
	};

	private OnItemClickListener mAlbumClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position 0 is the list header
			if (position == 0) {
				// The header opens the artist's top tracks, which needs an artist id; before the
				// detail reply arrives the tap does nothing.
				if (mArtistDetailInfo.mArtist != null) {
					if (mArtistDetailInfo.mArtist.m_ArtistID != null) {
						Genres.setbFinishedArtistTopTrack(false);
						Intent intent = new Intent();
						intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
						intent.putExtra("detail_type", Genres.CLASS_INDEX_ARTIST_TOP_TRACK);
						intent.putExtra("detail_id",
								mArtistDetailInfo.mArtist.m_ArtistID);
						intent.putExtra("detail_artist_title",
								mArtistDetailInfo.mArtist.m_Artist);
						sendBroadcast(intent);
					}
				}
			} else {
				// Album rows start at list position 1, so position 3, for example, maps to adapter
				// item 2; the album's fields are also copied into the MusicHub singleton before
				// the broadcast is sent.
				Genres.setbFinishedAlbumDetail(false);
				Intent intent = new Intent();
				intent.setAction("com.samsung.music.ACTION_GENRES_REFRESH");
				intent.putExtra("detail_type", Genres.CLASS_INDEX_ALBUM_DETAIL);
				intent.putExtra("detail_id",
						mArtistAdapter.getItem(position - 1).m_AlbumID);
				MusicHub.getInstance().mAlbumTitle = mArtistAdapter.getItem(position - 1).m_AlbumTitle;
				MusicHub.getInstance().mAlbumId = mArtistAdapter.getItem(position - 1).m_AlbumID;
				MusicHub.getInstance().mArtistTitle = mArtistAdapter.getItem(position - 1).m_Artist;
				MusicHub.getInstance().mArtistId = mArtistAdapter.getItem(position - 1).m_ArtistID;
				MusicHub.getInstance().mAlbumArtUrl = mArtistAdapter.getItem(position - 1).m_AlbumArtUrl;
				sendBroadcast(intent);
			}

		}

	};

	/**
	 * Acts only on the add-to-my-album submenu for this screen; any other screen index or item is
	 * ignored.
	 */
	private void musicHubOnOptionsItemSelected(int screenIndex, int menuItemIndex, int orderItemId) {
		switch (screenIndex) {
		case NavigationManager.SCREEN_GENRESARTISTDETAIL:
			switch (menuItemIndex) {
			case R.id.submenu_add_to_my_album:
				// orderItemId picks the target album: 0 for a new one, N for the N-th existing
				// playlist; negative values are skipped.
				if (orderItemId >= 0) {
					ArrayList<MyPlaylistTrack> myPlaylistTracks = new ArrayList<MyPlaylistTrack>();
					
					for(int i = 0 ; i < mArtistDetailInfo.mAlbumDetail.size() ; i++) {
						// One MyPlaylistTrack is built from each loaded album, so every album of
						// the artist is passed on, not just a selected one.
						myPlaylistTracks.add(new MyPlaylistTrack(mArtistDetailInfo.mAlbumDetail.get(i)));
					}
					
					// The 1 is passed on as the type_list extra to the next screen.
					addToMyAlbum(orderItemId, 1, myPlaylistTracks);
				}
				break;
			}
			break;
		}
	}

	public class ArtistAdapter extends ArrayAdapter<AlbumInfo> {

		private LayoutInflater mInflater;
		private ArrayList<AlbumInfo> mAlbum;

		public ArtistAdapter(Context context, int textViewResourceId, ArrayList<AlbumInfo> album) {
			super(context, textViewResourceId, album);
			mInflater = LayoutInflater.from(context);

			mAlbum = album;

		}

		@Override
		public int getCount() {
			// Returns 0 when no list was given, which shows an empty list instead of failing.
			int count = 0;
			if (mAlbum != null) {
				count = mAlbum.size();
			} else {
				if (SLog.enabled) {
					SLog.i("DetailArtist#ArtistAdapter.getCount() - mAlbum is null ");
				}
			}
			return count;
		}

		@Override
		public AlbumInfo getItem(int position) {
			return mAlbum.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are stable only while the list order
			// stays the same.
			return position;
		}

		public String getReleaseId(int position) {
			return mAlbum.get(position).m_AlbumID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Standard view-holder reuse: the child views are found once per new row and then read
			// back from the tag when the row is recycled.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.genres_artist_detail_list_row, null);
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

			// album image
			if (albumInfo.m_Image == null) {
				Drawable d = WebImage.getInstance().getCachedwebImage(
						albumInfo.m_AlbumArtUrl);

				if (d != null) {
					albumInfo.m_Image = d;
					holder.albumImage.setImageDrawable(albumInfo.m_Image);
				} else {
					holder.albumImage.setImageResource(R.drawable.musichub_album_art_small);
				}
			} else {
				holder.albumImage.setImageDrawable(albumInfo.m_Image);
			}

			holder.title.setText(albumInfo.m_AlbumTitle);
			holder.subtitle.setText(albumInfo.m_Artist);

			return convertView;
		}

		public class ViewHolder {

			ImageView albumImage;
			TextView title;
			TextView subtitle;
		}
	}

	private void setViews() {
		ivAlbumArt = (ImageView) this.findViewById(R.id.iv_album_art);
		tvArtistTitle = (TextView) findViewById(R.id.tv_artist);
		mHeaderView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.genres_artist_detail_list_header, null);
		mListView = (ListView) findViewById(R.id.lv_common);
		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set.
		mListView.addHeaderView(mHeaderView);
		// The adapter is built over mAlbumDetail, so a later call from the locale receiver makes a
		// new adapter over the same data.
		mArtistAdapter = new ArtistAdapter(this, 0,
				mArtistDetailInfo.mAlbumDetail);
		mListView.setAdapter(mArtistAdapter);
		mListView.setOnItemClickListener(mAlbumClickListener);
		mListView
				.setOnItemLongClickListener(new ItemLongClickListener(this, 1, true));
		ImageView ivNoTrack = (ImageView) findViewById(R.id.iv_no_track);
		// Kept hidden until hideLoading decides whether the no-track state applies.
		ivNoTrack.setVisibility(View.INVISIBLE);
		mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_artist_list_loading);
		mLlShowArtistDetail = (LinearLayout) findViewById(R.id.ll_artist_detail_list);

	}

	private void refreshArtistDetail() {
		// Callers set mArtist before calling; the first cached image found is kept on the artist
		// so the lookups run only once.
		if (mArtistDetailInfo.mArtist.m_Image == null) {
			Drawable d = WebImage.getInstance().getCachedwebImage(
					mArtistDetailInfo.mArtist.m_ArtistAlbumUrl);
			if (d != null) {
				mArtistDetailInfo.mArtist.m_Image = d;
				ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
			} else {
				// fall back to the cached image of the other size
				d = WebImage.getInstance().getCachedwebImage(
						mArtistDetailInfo.mArtist.m_ArtistAlbumUrl.replace(
								"_100",
								"_175"));
				// Tries the original URL, then a copy with "_100" turned into "_175", then a copy
				// with "_175" turned into "_100". For a URL holding "_100" the third try matches
				// the first again; for one holding "_175" the second try does.
				if (d != null) {
					mArtistDetailInfo.mArtist.m_Image = d;
					ivAlbumArt
							.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
				} else {
					d = WebImage
							.getInstance()
							.getCachedwebImage(
									mArtistDetailInfo.mArtist.m_ArtistAlbumUrl
											.replace(
													"_175",
													"_100"));
					if (d != null) {
						mArtistDetailInfo.mArtist.m_Image = d;
						ivAlbumArt
								.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
					} else {
						ivAlbumArt.setImageResource(R.drawable.musichub_artists_default);
					}
				}

			}
		} else {
			ivAlbumArt.setImageDrawable(mArtistDetailInfo.mArtist.m_Image);
		}

		// A null name shows the no-artist text, which is also what a reset in onResume shows.
		if (mArtistDetailInfo.mArtist.m_Artist != null) {
			tvArtistTitle.setText(mArtistDetailInfo.mArtist.m_Artist);
		} else {
			tvArtistTitle.setText(R.string.no_artist);
		}
	}

	private void requestArtistImage() {
		// requestImage takes a list of IWebImage, so the artist image URL is put into a single
		// throwaway AlbumInfo to fit that type.
		ArrayList<AlbumInfo> albumInfo = new ArrayList<AlbumInfo>();
		AlbumInfo tempInfo = new AlbumInfo();
		tempInfo.m_AlbumArtUrl = mArtistDetailInfo.mArtist.m_ArtistAlbumUrl;
		albumInfo.add(tempInfo);
		ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
		imageData.addAll(albumInfo);
		mRequestIdArtistDetailImage = mContentProviderHelper
				.requestImage(imageData);
	}

	private void requestArtistAlbumImage() {
		ArrayList<IWebImage> imageData = new ArrayList<IWebImage>();
		// Sends the whole album list, including albums whose image is already set, and replaces
		// the previous album image request id.
		imageData.addAll(mArtistDetailInfo.mAlbumDetail);
		mRequestIdArtistAlbumsImage = mContentProviderHelper
				.requestImage(imageData);
	}

	private void showLoading(View progress, View content) {
		// Turns off the options menu while data is loading; hideLoading turns it back on.
		MusicHub.setbEnableOption(false);
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		if (content != null) {
			content.setVisibility(View.INVISIBLE);
		}

	}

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

		// With no albums the no-track indicators appear and adding to my album is turned off,
		// since there would be no tracks to add.
		if (mArtistDetailInfo.mAlbumDetail.size() <= 0) {
			ivNoTrack.setVisibility(View.VISIBLE);
			tvNoTrack.setVisibility(View.VISIBLE);
			MusicHub.setbEnableAddToMyAlbum(false);
		} else {
			ivNoTrack.setVisibility(View.GONE);
			tvNoTrack.setVisibility(View.GONE);
			MusicHub.setbEnableAddToMyAlbum(true);
		}
	}

	private void addToMyAlbum(int order, int type, ArrayList<MyPlaylistTrack> myPlaylistTracks) {
		DBController mDBController = DBController.getInstance(this);
		ArrayList<MyPlaylist> mMyPlaylist = new ArrayList<MyPlaylist>();
		// Read fresh on each call so that the order index matches the current list of playlists.
		mMyPlaylist.addAll(mDBController.queryMyPlaylistsExceptNowPlaying());
		// Clears both my-album flags on MyMusic so its screens load again after tracks are added.
		MyMusic.setbFinishedMyAlbum(false);
		MyMusic.setbFinishedMyAlbumPrice(false);

		// order 0 creates a new album, otherwise adds to an existing one
		if (order == 0) {
			Intent intent = new Intent(GenresArtistDetail.this, NewMyAlbum.class);
			intent.putExtra("mode_selection", 0);
			intent.putExtra("where_from", 1);
			intent.putExtra("type_list", type);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		} else if (order > 0 && order <= mMyPlaylist.size()) {
			Intent intent = new Intent(GenresArtistDetail.this, AddTrack.class);
			intent.putExtra("where_from", 1);
			intent.putExtra("type_list", type);
			intent.putExtra("myAlbumId", mMyPlaylist.get(order - 1).id);
			intent.putParcelableArrayListExtra("add_to_my_album", myPlaylistTracks);
			startActivity(intent);
		}
	}
	
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a locale change the layout is inflated again so resources load in the new
			// language, and the flag is cleared so the next onResume reloads the data.
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");

				setContentView(R.layout.genres_artist_detail_list);
				setViews();
				Genres.setbFinishedArtistDetail(false);
			}
		}
	};
}
