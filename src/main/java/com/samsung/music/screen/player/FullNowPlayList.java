/*
 * Shows the player's current play queue as a list, lets a tap on a row ask the player to play that
 * track, and removes a track from the playlist through a content-provider request. Each onResume
 * rebuilds the view and copies MusicPlayHelper's track list into mPlaylistTrack, the same list the
 * NowplayAdapter reads. It also registers receivers for player, provider-reply and media-scanner
 * broadcasts, which onPause unregisters. A removal sends a request and shows a progress dialog;
 * the reply whose id matches mRequestIdRemoveTrack either reloads the list and broadcasts updates,
 * or goes to handleError, which shows a toast and finishes. Rows read the playing state from
 * MusicPlayHelper when they are bound, so any refresh() redraws the equalizer icon and remove
 * buttons.
 */
package com.samsung.music.screen.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.R;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.dialog.ProgressDialogHelper;
import com.samsung.music.common.utils.CacheImage;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.DBController.MyPlaylistTrack;
import com.samsung.music.contentProvider.ErrorCode;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.player.MusicPlayHelper;
import com.samsung.music.screen.mymusic.MyMusic;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.util.ArrayList;
import java.util.Formatter;

public class FullNowPlayList extends Activity {
	// view
	private ListView mListView = null;
	private TextView mTitleTextView = null;
	private NowplayAdapter mTrackAdapter = null;
	private MusicPlayHelper mMusicPlayHelper;
	/**
	 * Handed to every adapter that setView creates and only ever updated in place with clear and
	 * addAll, so the adapter sees new contents after refresh() without being rebuilt.
	 */
	private ArrayList<MyPlaylistTrack> mPlaylistTrack = new ArrayList<MyPlaylistTrack>();
	// Content DB
	private DBController mDBController = null;
	// contentProvider
	private ContentProviderHelper mContentProviderHelper;
	/**
	 * Non-null while a remove request is outstanding; removeTrack sends nothing while it is set,
	 * so it also blocks a second request until success, error or onResume clears it.
	 */
	private ProgressDialogHelper mAddingDialog = null;
	private long mRequestIdRemoveTrack;
	/**
	 * True from onPause to onResume; handleError also sets it, so a later failed reply for the
	 * same request is ignored.
	 */
	private boolean mPause = false;
	private boolean mRunRemoveTrackThread = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locale receiver lives from onCreate to onDestroy, unlike the receivers registered in
		// onResume, which last only while the screen is resumed.
		IntentFilter systemReceiverFilter = new IntentFilter();
		systemReceiverFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(mSystemReceiver, systemReceiverFilter);
		mDBController = DBController.getInstance(this);
		mMusicPlayHelper = MusicPlayHelper.getInstance(this);
		mContentProviderHelper = ContentProviderHelper.getInstance(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException; it
			// is caught and logged so onDestroy still completes.
			unregisterReceiver(mSystemReceiver);
		} catch (IllegalArgumentException e) {
			SLog.wt("onDestroy : m_receiver is not registered.", e);
			e.printStackTrace();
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

	@Override
	protected void onResume() {
		super.onResume();
		mPause = false;
		// A remove reply may have arrived while the receivers were unregistered, so a progress
		// dialog left from before the pause is cleared here.
		if (mAddingDialog != null) {
			mAddingDialog.dismiss();
			mAddingDialog = null;
		}
		// setView runs on every resume, inflating the layout again and creating a new adapter over
		// mPlaylistTrack, so the fields set there always point at the current views.
		setView();
		ArrayList<MyPlaylistTrack> nowPlaylistTrack = mMusicPlayHelper
				.getTrackList();
		// When the helper has no track list, the list is left unchanged and none of the three
		// receivers below is registered; the catch in onPause covers the unregister calls that
		// then fail.
		if (nowPlaylistTrack != null) {
			if (this.mPlaylistTrack != null) {
				this.mPlaylistTrack.clear();
				this.mPlaylistTrack.addAll(nowPlaylistTrack);
				int type = mMusicPlayHelper.getPlaylistType();
				boolean localPlaylist;
				// Playlists of these three types count as local, and the adapter hides the remove
				// button on every row of a local list.
				if (type == MusicPlayHelper.PLAYLIST_MY_GALAXY_MUSIC
						|| type == MusicPlayHelper.PLAYLIST_DOWN_LOADED
						|| type == MusicPlayHelper.PLAYLIST_SEARCH_TRACK_LOCAL) {
					localPlaylist = true;
				} else {
					localPlaylist = false;
				}
				mTrackAdapter.setLocalTrackList(localPlaylist);
				mTrackAdapter.refresh();
			}

			setTitleText();

			IntentFilter filterremove = new IntentFilter();
			filterremove.addAction("com.samsung.music.contentProvider.RESPONSE");
			HubUtil.registerNotExportedReceiver(this, mContentremoveReceiver, filterremove);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.samsung.music.PLAYER");
			HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);
			
			IntentFilter mediaReceiverfilter = new IntentFilter();
			// Media-scanner broadcasts carry a file URI, and an IntentFilter with a data scheme
			// only matches intents whose data has that scheme, so without this line the receiver
			// would get neither action.
			mediaReceiverfilter.addDataScheme("file");
			mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
			mediaReceiverfilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			registerReceiver(mMediaReceiver, mediaReceiverfilter);
		}
	}

	private void setTitleText() {
		mMusicPlayHelper.getPlaylistId();
		String trackCount = getText(R.string.tracks).toString();

		// The label switches to the singular string only for exactly one track; the count is
		// prefixed, so three tracks give "3 " plus the plural string and an empty list gives "0 "
		// plus the plural string.
		if (this.mPlaylistTrack.size() == 1) {
			trackCount = getText(R.string.track).toString();
		}
		String trackCountValue = (this.mPlaylistTrack != null && this.mPlaylistTrack
				.size() > 0) ? "" + this.mPlaylistTrack.size() + " " : "0 ";
		mTitleTextView.setText(trackCountValue + trackCount);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPause = true;
		try {
			unregisterReceiver(mContentReceiver);
			unregisterReceiver(mContentremoveReceiver);
			unregisterReceiver(mMediaReceiver);
		} catch (IllegalArgumentException e) {
			SLog.wt("onPause : receivers are not registered.", e);
		}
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

	private void setView() {
		setContentView(R.layout.player_full_nowplaylist);

		mTitleTextView = (TextView) findViewById(R.id.tv_nowplaylist);
		mTitleTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		// Row clicks go to mItemClickListener; the remove buttons get their own listeners in
		// getView.
		mListView = (ListView) findViewById(R.id.lv_nowplaylist);
		mTrackAdapter = new NowplayAdapter(this, mPlaylistTrack);
		mListView.setAdapter(mTrackAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
	}

	private void removeTrack(MyPlaylistTrack trackInfor) {

		// Sends the request only when no earlier remove is pending, so repeated taps while the
		// progress dialog shows add nothing.
		if (mAddingDialog == null) {
			ArrayList<String> trackLocalList = new ArrayList<String>();
			ArrayList<String> trackRemoteList = new ArrayList<String>();

			Bundle brm = new Bundle();
			mAddingDialog = ProgressDialogHelper.show(this, "",
					getText(R.string.removing_to_album), true);

			// A hostType of 1 puts the audio id in the track_local list, any other value in
			// track_remote; one of the two lists always stays empty since only one track is sent.
			if (trackInfor.hostType == 1) {
				trackLocalList.add(Long.toString(trackInfor.audioId));
			} else {
				trackRemoteList.add(Long.toString(trackInfor.audioId));
			}
			brm.putLong("playlist_id",
					mMusicPlayHelper.getPlaylistId());
			brm.putStringArrayList("track_local",
					trackLocalList);
			brm.putStringArrayList("track_remote",
					trackRemoteList);
			// 21 is the remove-tracks request
			mRequestIdRemoveTrack = mContentProviderHelper.sendMessage(
					RequestMessage.MH_REQ_MY_ALBUM_REMOVE_TRACKS, brm);
		}
	}

	private void showRemoveNotDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.unable_to_remove));
		builder.setNeutralButton(getText(R.string.ok), null);
		AlertDialogHelper dialog = AlertDialogHelper
				.createDialog(this, builder);
		dialog.setTitle(getText(R.string.remove));
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.show();
	}

	/**
	 * Asks the player, by broadcast, to play the tapped track, passing its position as
	 * playlist_index along with the playlist type and id; the refresh redraws rows, which read the
	 * playing state from MusicPlayHelper.
	 */
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent mIntent = new Intent("com.samsung.music.ACTION_PLAYER_ADD");
			mIntent.putExtra("mini_player_add_track",
					(Parcelable) mPlaylistTrack.get(position));
			mIntent.putExtra("playlist_type",
					mMusicPlayHelper.getPlaylistType());
			mIntent.putExtra("playlist_id",
					mMusicPlayHelper.getPlaylistId());
			mIntent.putExtra("playlist_index", position);
			sendBroadcast(mIntent);
			mTrackAdapter.refresh();

		}
	};

	/**
	 * Handles content-provider replies. A failed or a successful reply counts only if its request
	 * id matches mRequestIdRemoveTrack; a failed one then goes to handleError.
	 */
	private BroadcastReceiver mContentremoveReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (action == null)
				return;
			if (action
					.equals("com.samsung.music.contentProvider.RESPONSE")) {
				Bundle bundle = intent.getExtras();
				if (bundle == null)
					return;
				RequestMessage reqMessage = mContentProviderHelper
						.getRequestMessage(bundle);
				int errCode = bundle
						.getInt("error_code");
				String errMsg = bundle
						.getString("error_msg");

				boolean response_msg = bundle
						.getBoolean("response_msg");
				// A false response_msg is the failure path; only a reply for the pending remove
				// request reaches handleError, and replies to other requests are dropped.
				if (response_msg == false) {
					if (mContentProviderHelper.checkReqestId(reqMessage,
							mRequestIdRemoveTrack)) {
						handleError(errCode, errMsg);
					}
				} else {
					boolean check = mContentProviderHelper.checkReqestId(
							reqMessage, mRequestIdRemoveTrack);
					if (check) {
						boolean isSuc = bundle
								.getBoolean("response_msg");

						if (isSuc) {
							if (mAddingDialog != null) {
								mAddingDialog.dismiss();
								mAddingDialog = null;
							}
							CharSequence message = getText(R.string.removed);

							AlertDialogHelper.showToast(FullNowPlayList.this,
									message, Toast.LENGTH_SHORT);

							// The helper's list is reloaded first because the empty check, the
							// exit broadcast and the copy into mPlaylistTrack below all read
							// getTrackList() after this call.
							mMusicPlayHelper.updateList();

							int currentTrackTotal  = mMusicPlayHelper.getTrackList().size();
							// Removing the last track resets the helper's current track and play
							// order, and the check further down then sends PLAYER_EXIT.
							if(currentTrackTotal <= 0){
								mMusicPlayHelper.resetPlayTrack();
								mMusicPlayHelper.resetPlayingOrder(null);
							}
							
							
							Intent updateMiniPlayerList = new Intent(
									"com.samsung.music.ACTION_UPDATE_MINI_PLAYER_LIST");
							sendBroadcast(updateMiniPlayerList);

							Intent updatePlayer = new Intent(
									"com.samsung.music.PLAYER_UPDATE");
							sendBroadcast(updatePlayer);

							// Both MyMusic flags are set to false after a removal succeeds.
							MyMusic.setbFinishedMyAlbum(false);

							MyMusic.setbFinishedMyAlbumPrice(false);
							
							if(mMusicPlayHelper.getTrackList().size() <= 0){
								Intent updatePlayer1 = new Intent(
										"com.samsung.music.PLAYER_EXIT");
								sendBroadcast(updatePlayer1);
							}

							ArrayList<MyPlaylistTrack> nowPlaylistTrack = mMusicPlayHelper.getTrackList();
							if (nowPlaylistTrack != null) {
								if (mPlaylistTrack != null) {
									mPlaylistTrack.clear();
									mPlaylistTrack.addAll(nowPlaylistTrack);
									mTrackAdapter.refresh();
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Runs only once while mPause is false: it sets mPause, drops the progress dialog, shows
	 * either the server's message or a text chosen from the error code, and finishes the activity.
	 * An error code outside the three cases with no message shows no toast but still finishes.
	 */
	private void handleError(int errCode, String errMsg) {
		if (!mPause) {
			mPause = true;

			if (SLog.enabled)
				SLog.i("Error Toast Display RemoveTracks errCode = " + errCode);
			if (mAddingDialog != null) {
				mAddingDialog.dismiss();
				mAddingDialog = null;
			}
			if (errMsg == null) {
				switch (errCode) {
				case ErrorCode.ERROR_UNKNOWN:
					AlertDialogHelper.showToast(this,
							getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_NETWORK:
					AlertDialogHelper.showToast(this,
							getText(R.string.network_disconnected), Toast.LENGTH_SHORT);
					break;
				case ErrorCode.ERROR_INVALID_REQUEST:
					AlertDialogHelper.showToast(this,
							getText(R.string.network_or_server_unstable), Toast.LENGTH_SHORT);
					break;
				}
			} else {
				AlertDialogHelper.showToast(this, errMsg, Toast.LENGTH_SHORT);
			}
			finish();
		}

	}

	/**
	 * Any player broadcast only redraws the rows, since each row reads the playing track and state
	 * when it is bound.
	 */
	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (action == null)
				return;
			if (action.equals("com.samsung.music.PLAYER")) {
				mTrackAdapter.refresh();
			}
		}
	};

	private final BroadcastReceiver mMediaReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {

				// Only these two playlist types are reloaded when a scan finishes;
				// PLAYLIST_SEARCH_TRACK_LOCAL still counts as local below when the reloaded type
				// is checked.
				int type = mMusicPlayHelper.getPlaylistType();

				if (type == MusicPlayHelper.PLAYLIST_MY_GALAXY_MUSIC
						|| type == MusicPlayHelper.PLAYLIST_DOWN_LOADED) {
					mMusicPlayHelper.updateList();
					ArrayList<MyPlaylistTrack> nowPlaylistTrack = mMusicPlayHelper
							.getTrackList();
					if (nowPlaylistTrack != null) {
						mPlaylistTrack.clear();
						mPlaylistTrack.addAll(nowPlaylistTrack);

						// The type is read again after updateList, and the local flag is worked
						// out from that value before the rows are redrawn.
						int playlistType = mMusicPlayHelper.getPlaylistType();
						boolean localTrackList = false;
						if (playlistType == MusicPlayHelper.PLAYLIST_MY_GALAXY_MUSIC
								|| playlistType == MusicPlayHelper.PLAYLIST_DOWN_LOADED
								|| playlistType == MusicPlayHelper.PLAYLIST_SEARCH_TRACK_LOCAL
								) {
							localTrackList = true;
						}

						mTrackAdapter.setLocalTrackList(localTrackList);

						mTrackAdapter.refresh();
					}
				}
			}
		}
	};

	/**
	 * Binds MyPlaylistTrack items to rows, choosing album art by host type, highlighting the
	 * playing track and wiring each row's remove button. It reads the list it is given rather than
	 * a copy, so the activity's clear and addAll calls change what it shows.
	 */
	public class NowplayAdapter extends BaseAdapter {

		public static final String TITLE = "title";

		public static final String ALBUM = "album";

		public static final String BASKET = "basket";

		private LayoutInflater mInflater;
		private ArrayList<MyPlaylistTrack> mMyPlaylistTrack = null;
		private boolean mIsLocalTrack = false;
		/**
		 * These display flags only have setters and getters; of them, getView reads only
		 * mShowTrackNumber.
		 */
		private boolean mShowTrackRank;
		private boolean mShowTrackLine1;
		private boolean mShowTrackLine2;
		private boolean mShowSongCount;
		private boolean mShowAlbumDetail;
		private boolean mShowPrice;
		private boolean mShowCart;
		private boolean mShowEdit;
		private boolean mShowAdd;
		private boolean mShowIcon;
		private boolean mShowTrackNumber;
		private boolean mShowPlayEq;

		public NowplayAdapter(Context context,
				ArrayList<MyPlaylistTrack> myPlaylistTrack) {
			mInflater = LayoutInflater.from(context);
			// Sets the activity's mMusicPlayHelper field to the same MusicPlayHelper.getInstance
			// result used in onCreate.
			mMusicPlayHelper = MusicPlayHelper.getInstance(context);
			mMyPlaylistTrack = myPlaylistTrack;
			mIsLocalTrack = false;
		}

		@Override
		public int getCount() {
			return mMyPlaylistTrack.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyPlaylistTrack.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an id names a row only until the list changes.
			return position;
		}

		public void refresh() {
			notifyDataSetChanged();
		}

		class ViewHolder {
			ImageView ivAlbumArt;
			TextView tvNumber;
			TextView tvTitle;
			TextView tvSubTitle;
			TextView tvDuration;
			ImageView ivPlayingEq;
			ImageView ivremove;
		}

		public void setLocalTrackList(boolean isLocal) {
			this.mIsLocalTrack = isLocal;
		}

		public boolean isLocalTracklist() {
			return mIsLocalTrack;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final MyPlaylistTrack item;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.player_full_information_nowplaylist_row, null);
				holder = new ViewHolder();
				holder.ivAlbumArt = (ImageView) convertView
						.findViewById(R.id.iv_playerfull_album_image);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_playerfull_title);
				holder.tvSubTitle = (TextView) convertView
						.findViewById(R.id.tv_playerfull_subtitle);
				holder.tvDuration = (TextView) convertView
						.findViewById(R.id.track_duration);
				holder.ivPlayingEq = (ImageView) convertView
						.findViewById(R.id.track_playing_eq);
				holder.ivremove = (ImageView) convertView
						.findViewById(R.id.iv_full_playlist_remove);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Even rows get one pressed-state selector and odd rows the other, giving alternating
			// backgrounds.
			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.drawable.selector_full_information_press);
			} else {
				convertView
						.setBackgroundResource(R.drawable.selector_full_information_press_1);
			}

			item = mMyPlaylistTrack.get(position);
			// For hostType 0 art comes from the WebImage cache by albumArt; once found it is
			// stored on the track with hasAlbumArt set, so later binds skip the lookup.
			if (item.hostType == 0) {
				if (item.image != null && item.hasAlbumArt) {
					holder.ivAlbumArt.setImageDrawable(item.image);
				} else {
					Drawable image = WebImage.getInstance().getCachedwebImage(
							item.albumArt);

					if (image != null) {
						item.image = image;
						item.hasAlbumArt = true;
						holder.ivAlbumArt.setImageDrawable(item.image);
					} else {
						holder.ivAlbumArt
								.setImageResource(R.drawable.musichub_album_art_small);
					}
				}
			} else {
				// Other host types try CacheImage, then art found by album name, then a default
				// thumbnail picked by albumId cast to int modulo 5; for example an albumId of 12
				// picks thumbnail 2. Found art is stored on the track for later binds.
				CacheImage imageCache = CacheImage.getInstance();
				if (item.image == null) {
					Drawable image;
					image = imageCache.getImage(item.albumArt);

					if (image != null) {
						item.image = image;
						holder.ivAlbumArt.setImageDrawable(item.image);
					} else {
						image = Utils.getDownloadAlbumArt(item.album, true);
						if (image != null) {
							item.image = image;
							holder.ivAlbumArt.setImageDrawable(item.image);
						} else {
							holder.ivAlbumArt
									.setImageResource(Utils.getDefaultThumbnailSmallResourceId((int )item.albumId%5));
						}
					}
				} else {
					holder.ivAlbumArt.setImageDrawable(item.image);
				}
			}

			
			if (mShowTrackNumber) {
			    StringBuilder sb = new StringBuilder();
	        	Formatter formatter = new Formatter(sb);
	        	String num = formatter.format("%d",position+1).toString();
	            holder.tvNumber.setText(num);
	        }
			
			// An albumTrackType of 1 shows the album as the title and the artist alone; otherwise
			// the title sits above "artist / album".
			if (item.albumTrackType == 1) {
				holder.tvTitle.setText(item.album);
				holder.tvSubTitle.setText(item.artist);
			} else {
				holder.tvTitle.setText(item.title);
				holder.tvSubTitle.setText(item.artist + " / " + item.album);
			}

			// Duration appears only for rows whose hostType is not 0 and is formatted by
			// getTimeString as elapsed time.
			if (item.hostType != 0) {
				holder.tvDuration.setVisibility(View.VISIBLE);

				holder.tvDuration.setText(getTimeString((int) item.duration,
						true));
			} else {
				holder.tvDuration.setVisibility(View.GONE);
			}

			final AnimationDrawable aniPlatingEq = (AnimationDrawable) holder.ivPlayingEq
					.getDrawable();
			// The equalizer icon shows only on the row whose audio id MusicPlayHelper reports as
			// playing; its animation stops on stop, pause or buffering and starts on play or
			// restart.
			if (mMusicPlayHelper.isPlayingTrack(Long.toString(item.audioId))) {
				showIcon(holder.ivPlayingEq, true);

				int playState = mMusicPlayHelper.getPlayerState();

				switch (playState) {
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
						// The start call goes through the view's message queue rather than running
						// inline during the bind.
						holder.ivPlayingEq.post(new Runnable() {
							@Override
							public void run() {
								aniPlatingEq.start();
							}
						});
					}
					break;
				}

				holder.tvTitle.setSelected(true);
				holder.tvSubTitle.setSelected(true);

				if (!isLocalTracklist()) {
					holder.ivremove.setVisibility(View.VISIBLE);
					holder.ivremove.setTag(position);
					holder.ivremove.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// On the playing row, removal is refused with a dialog while the
							// player is playing; once it is paused or stopped the track can be
							// removed.
							if (mMusicPlayHelper.isPlaying()) {
								showRemoveNotDialog();
							} else {
								removeTrack(item);
							}
							final BaseAdapter adapter;
							adapter = NowplayAdapter.this;
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					holder.ivremove.setVisibility(View.GONE);
				}

			} else {
				if (aniPlatingEq != null && aniPlatingEq.isRunning()) {
					aniPlatingEq.stop();
				}
				if (holder.ivPlayingEq != null) {
					showIcon(holder.ivPlayingEq, false);
				}
				holder.tvTitle.setSelected(false);
				holder.tvSubTitle.setSelected(false);

				if (!isLocalTracklist()) {
					holder.ivremove.setVisibility(View.VISIBLE);
					holder.ivremove.setTag(position);

					holder.ivremove.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Other rows are removed on tap unless mRunRemoveTrackThread is true;
							// either way the adapter redraws.
							if(!mRunRemoveTrackThread){
								removeTrack(item);
							}
							
							final BaseAdapter adapter;
							adapter = NowplayAdapter.this;
							adapter.notifyDataSetChanged();

						}
					});
				} else {
					holder.ivremove.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		private void showIcon(View v, boolean show) {
			if (v != null) {
				v.setVisibility(show ? View.VISIBLE : View.GONE);
			}

		}

		public void setShowIcon(boolean show) {
			mShowIcon = show;
		}

		public boolean getShowIcon() {
			return mShowIcon;
		}

		public void setShowTrackRank(boolean show) {
			mShowTrackRank = show;
		}

		public boolean getShowTrackRank() {
			return mShowTrackRank;
		}

		public void setShowTrackNumber(boolean show) {
			mShowTrackNumber = show;

		}

		public boolean getShowTrackNumber() {
			return mShowTrackNumber;
		}

		public void setShowTrackLine1(boolean show) {
			mShowTrackLine1 = show;
		}

		public boolean getShowTrackLine1() {
			return mShowTrackLine1;
		}

		public void setShowTrackLine2(boolean show) {
			mShowTrackLine2 = show;
		}

		public boolean getShowTrackLine2() {
			return mShowTrackLine2;
		}

		public void setShowSongCount(boolean show) {
			mShowSongCount = show;
		}

		public boolean getShowSongCount() {
			return mShowSongCount;
		}

		public void setShowPlayEq(boolean show) {
			mShowPlayEq = show;
		}

		public boolean getShowPlayEq() {
			return mShowPlayEq;
		}

		public void setShowAlbumDetail(boolean show) {
			mShowAlbumDetail = show;
		}

		public boolean getShowAlbumDetail() {
			return mShowAlbumDetail;
		}

		public void setShowPrice(boolean show) {
			mShowPrice = show;
		}

		public boolean getShowPrice() {
			return mShowPrice;
		}

		public void setShowEdit(boolean show) {
			mShowEdit = show;
		}

		public boolean getShowEdit() {
			return mShowEdit;
		}

		public void setShowAdd(boolean show) {
			mShowAdd = show;
		}

		public boolean getShowAdd() {
			return mShowAdd;
		}

		public void setShowCart(boolean show) {
			mShowCart = show;
		}

		public boolean getShowCart() {
			return mShowCart;
		}

	}

	/**
	 * Splits milliseconds into hours, minutes and seconds, using the hour form only when hours are
	 * non-zero; a false elapsedTime prefixes a minus sign. For example 65000 gives "01:05" (or
	 * "-01:05"), 3725000 gives sec 3725, min 62, then sec 5, hr 1, min 2, so "1:02:05", and
	 * anything under 1000 gives "00:00".
	 */
	public static String getTimeString(int timeMsec, boolean elapsedTime) {
		int sec = 0;
		int min = 0;
		int hr = 0;

		if (timeMsec == 0) {
			hr = min = sec = 0;
		} else {
			sec = timeMsec / 1000;
			if (sec == 0) {
				min = 0;
			} else {
				min = sec / 60;
			}
			sec = sec % 60;
			hr = min / 60;
			min = min % 60;
		}

		return (hr == 0) ? (elapsedTime) ? String.format("%02d:%02d", min, sec)
				: String.format("-%02d:%02d", min, sec)
				: (elapsedTime) ? String.format("%d:%02d:%02d", hr, min, sec)
						: String.format("-%d:%02d:%02d", hr, min, sec);
	}

	/**
	 * Logs locale changes and nothing more; it is the only receiver registered for the whole life
	 * of the activity.
	 */
	private final BroadcastReceiver mSystemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				SLog.i("mSystemReceiver.ACTION_LOCALE_CHANGED");
			}
		}
	};
}
