/*
 * Base app-widget provider that shows player controls and turns their broadcasts into calls on a
 * music player service. It reaches the service through a binder held in a static field that all
 * subclasses share. Each entry point (onEnabled, onReceive, onUpdate) checks that binder first;
 * while it is null, PlayerServiceBind connects and then replays the same call from
 * onServiceConnected. Drawing goes through onUpdate, which builds one RemoteViews from the
 * subclass layout, has the subclass fill and wire it in three abstract steps, and pushes it to
 * every instance of the provider. After a state change, updateWidgets broadcasts the update action
 * to the three sized widgets and refreshes the edge panel, which brings each of them back through
 * onReceive to onUpdate.
 */
package com.samsung.music.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.music.LoadingActivity;
import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.music.MusicPlayerService;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.UVEventSender;
import com.samsung.music.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public abstract class HomeBaseAppWidget extends AppWidgetProvider {

	protected final int NOTIFICATION_DATA_CHANGE_PREVENT_COUNT = 1;
	/**
	 * Binder proxy to the player service. It is null until the first connection and is then shared
	 * by every subclass and provider instance in the process.
	 */
	public static IMusicPlayer service = null;
	/**
	 * Last toast built by canPlaySong, kept static so all widget classes share one reference.
	 */
	protected static Toast mToast = null;
	/**
	 * Created lazily on a playlist click, and only when the index lookup leaves no position.
	 */
	protected MusicPrefManager mMusicPref = null;
	/**
	 * Sentinel -1 for "no position" and "no toast message"; it is also the default for the
	 * SELECTED_INDEX extra.
	 */
	public int INVALID_VALUE = -1;

	// about bitmap
	public final Uri ArtworkURI = Uri.parse("content://media/external/audio/albumart");
	/**
	 * One options object reused by every getBitmapImage call, so each call sets inJustDecodeBounds
	 * and inSampleSize again before decoding.
	 */
	public final BitmapFactory.Options BitmapOptionCache = new BitmapFactory.Options();
	public final String TAG = "Widget_Local";

	/**
	 * Request codes. Of these, this class reads only the two START_ACTIVITY values, which
	 * goToActivity matches against the START_ACTIVITY_FROM_WHERE extra.
	 */
	class REQUEST_CODE {
		public static final int PLAY = 0;
		public static final int PAUSE = 1;
		public static final int NEXT = 16;
		public static final int PREV = 17;
		public static final int SHUFFLE = 32;
		public static final int REPEAT = 48;
		public static final int START_ACTIVITY_FROM_IMAGE = 64;
		public static final int START_ACTIVITY_FROM_TEXT = 65;
		public static final int ITEM_CLICK = 80;
	}

	/**
	 * Runs once the service connection has stored the binder in the static field.
	 */
	protected interface PlayerServiceBindCallback {
		void onBind();
	}

	@Override
	public void onEnabled(final Context context) {
		super.onEnabled(context);
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		if (service == null) {
			PlayerServiceBind(new PlayerServiceBindCallback() {
				@Override
				public void onBind() {
					onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
				}
			});
		}

		onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// A press that starts a new process finds no binder yet: it is handled once the player is bound.
		if (service == null && intent.getAction().startsWith("com.samsung.milkmusic.widget.")) {
			PlayerServiceBind(new PlayerServiceBindCallback() {
				@Override
				public void onBind() {
					onReceive(context, intent);
				}
			});
			return;
		}

		// SELECTED_INDEX goes through the normal or the shuffle indexer, depending on the current
		// shuffle mode. If that lookup throws or leaves -1, the last remembered song from
		// MusicPrefManager is mapped the same way instead.
		if (intent.getAction().equals("com.samsung.milkmusic.widget.playlist.click")) {
			if (service != null) {
				try {
					int position = INVALID_VALUE;
					if (intent.getIntExtra("SELECTED_INDEX", INVALID_VALUE) != INVALID_VALUE) {
						// 선택 된 곡의 position을 구한다.
						// 근데 normal한 플레이리스트이다.
						// 셔플이 되어 있으면 셔플 index를 구하는데 예외 처리는 조금 번거롭다. 왜냐하면
						// 잘못했다가 최근 곡을 가져오기때문.
						int shuffleState = getShuffleState();
						try {
							if (shuffleState == 0) {
								position = MusicSongManager.getInstance(context).getNormalConvertIndexer(intent.getIntExtra("SELECTED_INDEX", 0));
							} else {
								position = MusicSongManager.getInstance(context).getShufflerIndexer(intent.getIntExtra("SELECTED_INDEX", 0));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (position == INVALID_VALUE) {
								if (mMusicPref == null) {
									mMusicPref = new MusicPrefManager(context);
								}
								if (shuffleState == 0) {
									position = MusicSongManager.getInstance(context).getNormalConvertIndexer(mMusicPref.loadLatelySong());
								} else {
									position = MusicSongManager.getInstance(context).getShufflerIndexer(mMusicPref.loadLatelySong());
								}
							}
						}
						// Playback starts before the checks. If canPlaySong then refuses, a toast
						// is shown, the player is stopped and the widgets are redrawn.
						service.startIndexPlay(position);
						if (!canPlaySong(context)) {
							service.stop();
							updateWidgets(context);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (intent.getAction().equals("com.samsung.milkmusic.widget.shuffle")) {
			// 지금 플레이에 해당하는 아이템은 살려야한다.
			if (service != null) {
				try {
					ArrayList<SongEntry> normalPlaylist = new ArrayList<SongEntry>();
					ArrayList<SongEntry> shufflePlaylist = new ArrayList<SongEntry>();
					normalPlaylist = MusicSongManager.getInstance(context).getSongList(0);
					shufflePlaylist = MusicSongManager.getInstance(context).getSongList(1);

					// The SHUFFLE_STATE extra is the requested mode, 0 when missing. For 0, the
					// playing entry's number is read from the shuffled list at the service index.
					// The lists are rebuilt and the index moves to the first normal entry with the
					// same number; with no match the index is left as it was.
					if (intent.getIntExtra("SHUFFLE_STATE", 0) == 0) {
						// Stays 0 when the shuffled list is empty, so the search below then looks
						// for song number 0.
						int prevPlayingSongIndexNo = 0;
						if (shufflePlaylist != null && shufflePlaylist.size() > 0) {
							prevPlayingSongIndexNo = shufflePlaylist.get(service.getIndex()).getNo();
						}
						service.setShuffleMode(intent.getIntExtra("SHUFFLE_STATE", 0));
						MusicSongManager.getInstance(context).initSongList();
						normalPlaylist = MusicSongManager.getInstance(context).getSongList(0);
						for (int i = 0; i < normalPlaylist.size(); i++) {
							if (prevPlayingSongIndexNo == normalPlaylist.get(i).getNo()) {
								service.setIndex(i);
								break;
							}
						}

					} else if (intent.getIntExtra("SHUFFLE_STATE", 0) == 1) {

						// For 1, the normal entry at the current index is found again in the
						// rebuilt shuffled list with indexOf, which compares through
						// SongEntry.equals. A miss yields -1.
						int prevNormalServiceIndex = service.getIndex();
						SongEntry prevNormalSongEntry = normalPlaylist.get(prevNormalServiceIndex);
						service.setShuffleMode(intent.getIntExtra("SHUFFLE_STATE", 0));

						MusicSongManager.getInstance(context).initSongList();
						int currentPlayingIndex = MusicSongManager.getInstance(context).getSongList(1).indexOf(prevNormalSongEntry);
						service.setIndex(currentPlayingIndex);
					}
					updateWidgets(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (intent.getAction().equals("com.samsung.milkmusic.widget.repeat")) {
			if (service != null) {
				try {
					// A missing REPEAT_STATE extra sets repeat mode 0.
					int repeat = intent.getIntExtra("REPEAT_STATE", 0);
					service.setRepeatMode(repeat);
					updateWidgets(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (intent.getAction().equals("com.samsung.milkmusic.widget.play")) {
			try {

				// PLAY_STATE defaults to true: true plays, false pauses.
				if (intent.getBooleanExtra("PLAY_STATE", true)) {

					// An initialized player just plays if canPlaySong allows it. Otherwise the
					// song at the service's current index is opened first, and play, redraw and
					// the usage event follow in onOpenComplete.
					if (service != null && isServiceisInitialized()) {
						if (canPlaySong(context)) {
							service.play();
						}
					} else {
						service.open(service.getIndex(), false, new IMusicPlayerOpenListener() {

							@Override
							public void onOpenComplete() throws RemoteException {
								try {
									if (canPlaySong(context)) {
										service.play();
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
								updateWidgets(context);
								UVEventSender.getInstance(context).sendUVEvent();
							}

							@Override
							public IBinder asBinder() {
								// Hands back the service's own binder as the listener's binder.
								return service.asBinder();
							}
						});
					}

				} else {
					service.pause();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Redraws after every play or pause attempt, even one that threw.
			updateWidgets(context);
		} else if (intent.getAction().equals("com.samsung.milkmusic.widget.movesong")) {
			try {
				// Skipping is gated by canPlaySong, which shows its toast when it refuses. The
				// finally block redraws in every case.
				if (canPlaySong(context)) {
					if (service != null && service.isInitialized()) {

						// true일때 next
						if (intent.getBooleanExtra("PLAY_STATE", false)) {
							service.next();
						} else {
							// 3000 이하일때 prev
							if (service.getCurrentPosition() <= 3000) {
								service.prev();
								// 3000초과시 일 때 제자리 부터 노래 시작
							} else {
								service.seekTo(0);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				updateWidgets(context);
			}
		} else if (intent.getAction().equals("com.samsung.milkmusic.widget.play.notify")) {
			// A play notification redraws this provider directly instead of broadcasting to all
			// widgets.
			onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
		}

		else if (intent.getAction().equals("com.samsung.milkmusic.widget.activity.start")) {
			try {
				// An initialized player opens the activity at once. Otherwise a fresh bind runs
				// first and the activity opens from the callback.
				if (service != null && service.isInitialized()) {
					goToActivity(context, intent);
				} else {
					PlayerServiceBind(new PlayerServiceBindCallback() {

						@Override
						public void onBind() {
							try {
								goToActivity(context, intent);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (intent.getAction().equals("com.samsung.milkmusic.widget.update")) {
			onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass())));
		}
	}

	/**
	 * Layout for the RemoteViews that onUpdate creates on every draw.
	 */
	abstract public int getLayoutResource();

	/**
	 * onUpdate calls the three init methods in order on the same fresh RemoteViews: views first,
	 * then click intents, then song info. Only after that is the result pushed.
	 */
	abstract public void initViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews remoteViews);

	abstract public void initViewOnClick(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews remoteViews);

	abstract public void initSongInfoToViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, RemoteViews remoteViews);

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// Drawing waits for the binder because the subclass steps read player state through it.
		if (service == null) {
			PlayerServiceBind(new PlayerServiceBindCallback() {

				@Override
				public void onBind() {
					onUpdate(context, appWidgetManager, appWidgetIds);
				}
			});
		} else {
			// A new RemoteViews is built each time, so nothing from an earlier draw carries over
			// into the pushed view.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutResource());
			initViews(context, appWidgetManager, appWidgetIds, remoteViews);
			initViewOnClick(context, appWidgetManager, appWidgetIds, remoteViews);
			initSongInfoToViews(context, appWidgetManager, appWidgetIds, remoteViews);
			invalidateView(context, remoteViews);
		}
	}

	/**
	 * Updates every instance of the concrete provider class, not only the ids passed to onUpdate.
	 * Null context or view does nothing.
	 */
	public void invalidateView(Context context, RemoteViews view) {
		if (context != null && view != null) {
			AppWidgetManager awm = AppWidgetManager.getInstance(context);

			if (awm != null) {
				awm.updateAppWidget(new ComponentName(context, getClass()), view);
			}
		}
	}

	/**
	 * Any exception, including a null binder, gives false. getRepeatState and getShuffleState
	 * below fall back to 0 the same way.
	 */
	protected boolean isPlaying() {
		boolean retVal = false;
		try {
			retVal = service.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	protected int getRepeatState() {
		int repeat = 0;
		try {
			repeat = service.getRepeatMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return repeat;
	}

	protected int getShuffleState() {
		int shuffle = 0;
		try {
			shuffle = service.getShuffleMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shuffle;
	}

	/**
	 * Maps the service's current song number to its position in the normal list. Returns -1 if the
	 * lookup throws.
	 */
	protected int getCurrentMusicPosition(Context context) {

		int position = INVALID_VALUE;
		try {
			position = MusicSongManager.getInstance(context).getNormalConvertIndexer(service.getNo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}

	/**
	 * Each call binds a new connection with BIND_AUTO_CREATE through the application context. If
	 * that context is null, nothing is bound and the callback never runs.
	 */
	protected void PlayerServiceBind(final PlayerServiceBindCallback callback) {
		if (SoriApplication.aCtx != null) {
			final Intent startServiceIntent = new Intent(SoriApplication.aCtx, MusicPlayerService.class);
			final ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(final ComponentName name) {
				}

				@Override
				public void onServiceConnected(final ComponentName name, final IBinder _service) {
					// The binder is stored in a static field, so every widget subclass shares it. Only
					// the first connection stays bound to keep the player; a later one is let go.
					if (service != null) {
						SoriApplication.aCtx.unbindService(this);
					}
					service = IMusicPlayer.Stub.asInterface(_service);
					callback.onBind();
				}
			};
			SoriApplication.aCtx.bindService(startServiceIntent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Catches only RemoteException, so callers must make sure the binder is not null first, as the
	 * play branch does.
	 */
	protected boolean isServiceisInitialized() {
		boolean result = false;
		try {
			result = service.isInitialized();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Whether the cover at this url is still the playing song's. A cover that arrives after the
	 * song has changed is not, nor is any when the service is gone.
	 */
	protected boolean isPlayingCover(String url) {
		try {
			// Compares against the 200-size cover url built from the service's current album id.
			return service != null && url.equals(GenerateUrls.getJaketPictureURL(service.getAlbumId(), "200"));
		} catch (RemoteException e) {
			return false;
		}
	}

	/**
	 * The id must parse as an int, or NumberFormatException reaches the caller. Missing art falls
	 * back to the default icon, and either bitmap is cropped to a circle.
	 */
	public Bitmap getBitmapisLocal(Context context, String id) {
		Bitmap bitmap = null;
		int tid = Integer.parseInt(id);
		bitmap = getBitmapImage(context, TAG, tid, 200, 200);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.detail_default_icon);
		}
		bitmap = Utils.getCircleBitmap(bitmap);
		return bitmap;
	}

	/**
	 * Loads the album art for the given album id scaled to w x h and caches it under tag + album id.
	 *
	 * @return the scaled bitmap, or null if it could not be loaded
	 */
	public Bitmap getBitmapImage(Context context, String tag, int album_Id, int w, int h) {
		if (context == null) {
			return null;
		}

		Bitmap bitmap = null;
		ContentResolver res = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(ArtworkURI, album_Id);

		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				fd = res.openFileDescriptor(uri, "r");
				int sampleSize = 1;

				// First pass reads only the bounds, and that decode returns no bitmap. Example
				// with a 1000x800 image and a 200x200 target: next is 500x400, the loop doubles
				// sampleSize to 2 with next 250x200, then stops because 200 is not above 200.
				BitmapOptionCache.inJustDecodeBounds = true;
				BitmapOptionCache.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, BitmapOptionCache);
				int nextWidth = BitmapOptionCache.outWidth >> 1;
				int nextHeight = BitmapOptionCache.outHeight >> 1;
				while (nextWidth > w && nextHeight > h) {
					sampleSize <<= 1;
					nextWidth >>= 1;
					nextHeight >>= 1;
				}
				BitmapOptionCache.inSampleSize = sampleSize;
				BitmapOptionCache.inJustDecodeBounds = false;
				// Second pass decodes at the chosen sample size. In the example this gives about
				// 500x400.
				bitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, BitmapOptionCache);
				// Any size other than exactly w x h is stretched to w x h without keeping the
				// aspect ratio, and the larger bitmap is recycled.
				if (bitmap != null && (BitmapOptionCache.outWidth != w || BitmapOptionCache.outHeight != h)) {
					Bitmap tmp = Bitmap.createScaledBitmap(bitmap, w, h, true);
					bitmap.recycle();
					bitmap = tmp;
				}
				// Cache key is the tag followed by the album id, for example TAG with album 42
				// gives "Widget_Local42".
				VolleyInstance.getLruCache().put(tag + album_Id, bitmap);
			} catch (Exception e) {
				// Any failure, such as the album having no art file, ends with null.
				Logger.error(e);
				bitmap = null;
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return bitmap;

	}

	/**
	 * Runs three checks in order: network, streaming under the mobile-data restriction, and an
	 * adult song with no saved login id. Each failure overwrites the message, so only the last
	 * failing check's toast is shown. Returns true only when none fail.
	 */
	private boolean canPlaySong(Context context) throws RemoteException, Resources.NotFoundException {
		boolean canPlay = false;
		int toastMsgId = INVALID_VALUE;

		if (!SoriUtils.isNetworkUseable(context)) {
			toastMsgId = R.string.error_network_error;
		}
		if (service.getMusicType().equals("Streaming")) {
			if (SoriUtils.isMobileDataNotAcceptOnly3G(context)) {
				toastMsgId = R.string.player_need_accept_mobile_network_check;
			}
		}
		// 로그인 여부 확인 IF 성인곡이면
		ArrayList<SongEntry> songList = MusicSongManager.getInstance(context).getSongList(0);
		UserPrefManager userPref = new UserPrefManager(context);
		// Looks up the song in the normal list (type 0) at the service index, whatever the shuffle
		// mode is.
		if (songList.size() > 0 && service.getIndex() >= 0 && songList.get(service.getIndex()).isAdult() && TextUtils.isEmpty(userPref.loadVid())) {
			toastMsgId = R.string.music_login_alert_adult;
		}
		if (toastMsgId != INVALID_VALUE) {
			mToast = Toast.makeText(context, toastMsgId, Toast.LENGTH_SHORT);
			if (mToast.getView() == null || mToast.getView().getWindowVisibility() != View.VISIBLE) {
				mToast.show();
			}
		} else {
			canPlay = true;
		}
		return canPlay;
	}

	/**
	 * While the update-popup flag is false, the loading activity opens and the tutorial flag is
	 * reset. Otherwise the player activity opens with SHOW_LIST for an image press or SHOW_IMAGE
	 * for a text press; any other source adds no extra.
	 */
	private void goToActivity(Context context, Intent intent) throws RemoteException {

		HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(context);
		SharedPrefrenceManager prefMng = new SharedPrefrenceManager(context, "MAIN_TUTORIAL_CHECK");

		if (!pref.isShowUpdatePopup()) {
			Intent mainItent = new Intent(context, LoadingActivity.class);
			prefMng.savePref("MAIN_TUTORIAL_CHECK", false);
			mainItent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(mainItent);
		} else {
			int where = intent.getIntExtra("START_ACTIVITY_FROM_WHERE", 0);
			Intent mIntent = new Intent();
			mIntent.setClass(context, MusicPlayerActivity.class);
			switch (where) {
			case REQUEST_CODE.START_ACTIVITY_FROM_IMAGE:
				mIntent.putExtra("SHOW_LIST", true);
				break;
			case REQUEST_CODE.START_ACTIVITY_FROM_TEXT:
				mIntent.putExtra("SHOW_IMAGE", true);
				break;
			}
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			context.startActivity(mIntent);
		}
	}

	/**
	 * Sends one explicit update broadcast to each sized widget class, carrying its current ids,
	 * even when that class has no instances. The edge panel is refreshed directly.
	 */
	public static void updateWidgets(Context context) {
		// Small Widget update
		Intent intent = new Intent(context, HomeSmallAppWidget.class);
		intent.setAction("com.samsung.milkmusic.widget.update");
		int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, HomeSmallAppWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);

		// Medium Widget update
		intent = new Intent(context, HomeMediumAppWidget.class);
		intent.setAction("com.samsung.milkmusic.widget.update");
		ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, HomeMediumAppWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);

		// Large Widget update
		intent = new Intent(context, HomeLargeAppWidget.class);
		intent.setAction("com.samsung.milkmusic.widget.update");
		ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, HomeLargeAppWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(intent);

		// Edge Panel update
		CocktailEdgeProvider.updateCocktailWidget(context);
	}

	/**
	 * The rectangle runs from 0,0 to the minimum width and height the host reports in the widget
	 * options, which the platform gives in dp.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Rect getAppWidgetSize(AppWidgetManager app, int appWidgetId) {
		Rect rt = new Rect();
		Bundle options = app.getAppWidgetOptions(appWidgetId);
		rt.top = 0;
		rt.left = 0;
		rt.right = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		rt.bottom = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		return rt;
	}
}
