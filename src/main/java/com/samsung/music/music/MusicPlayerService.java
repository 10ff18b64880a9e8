/*
 * Runs music playback in the background as an Android service. Bound clients call in through
 * ServiceStub, while notification buttons, headset, call-state and audio-focus events arrive
 * through receivers and listeners; most of these end in open, play, pause, stop, next or prev.
 * open points MusicManager at a song from the MusicSongManager list and prepares its data source,
 * which the inner MusicPlayer hands to a CachingMediaPlayer as a verified cache file, a caching
 * proxy, a direct stream or a local file. Track ends, fade-in, retries and the periodic play-log
 * check are serialised through mMediaplayerHandler. State changes fan out as sticky broadcasts,
 * remote-control metadata, the ongoing notification, widgets and IMusicPlayerStateCallback
 * listeners, and mDelayedStopHandler stops the service after a minute of idleness.
 */
package com.samsung.music.music;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.common.ApiCalls;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.converter.ResultInfoConverter;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SendLogEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.receiver.HeadSetControlReceiver;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.CheckFiles;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.RoundedAvatarDrawable;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.StorageManager;
import com.samsung.music.utils.WhoCalledMe;
import com.samsung.music.widget.CocktailEdgeProvider;
import com.samsung.music.widget.HomeBaseAppWidget;
import com.samsung.music.widget.LockscreenWidget;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayerService extends Service implements
		IMusicPlayerServiceCont {
	public static final String TAG = "MusicPlayerService";
	/**
	 * Static flag set by next() at the end of a non-repeating list and read in MusicPlayer's
	 * onPrepared: while it is true the re-prepared track is not started automatically, and
	 * onPrepared clears it again.
	 */
	public static boolean repeat_end = false;
	/**
	 * Cleared when a new data source is assigned and set in onPrepared; play() and pause() touch
	 * the player only while it is true, so calls made during preparation only refresh broadcasts
	 * and UI.
	 */
	public static boolean play_prepare = false;
	/**
	 * Passed to MusicManager.prepareMusic in open; every stop(boolean) clears it, and
	 * setStreamingStart or the hand-off flag below sets it.
	 */
	public static boolean mStreamingStartFlagForDuplicateAccess = false;
	/**
	 * One-shot hand-off: open copies it into mStreamingStartFlagForDuplicateAccess and clears it,
	 * so it affects only the next prepare.
	 */
	public static boolean musicplaymanager_mStreamingStartFlagForDuplicateAccess = false;

	/**
	 * Used with a pre-increment (++count < MAX_RETRY_CNT), so the retry paths retry three times
	 * and the fourth failure shows a final message and resets the count.
	 */
	private final int MAX_RETRY_CNT = 4; // 재시도 최대 횟수

	/**
	 * Set by startListPlay and invoked at the end of every play(); nothing here clears it, so it
	 * keeps firing for later plays too.
	 */
	private IMusicPlayerCompleteListener mOnPlayCompleteListener;
	/**
	 * Loaded from MusicPrefManager in initPlayMode; setRepeatMode and setShuffleMode change these
	 * only when the preference save reports success.
	 */
	protected int mRepeatMode = 0;
	protected int mShuffleMode = 0;
	/**
	 * True while a client is bound; onBind and onRebind set it, onUnbind clears it, and
	 * mDelayedStopHandler will not stop the service while it is true.
	 */
	protected boolean mServiceInUse = false;
	protected PowerManager.WakeLock mWakeLock;
	/**
	 * startId of the latest onStartCommand, used by stopSelf(int) in the idle paths; -1 until the
	 * service has been started.
	 */
	protected int mServiceStartId = -1;
	protected AudioManager mAudioManager;
	/**
	 * Backs isPlaying(): the intended state, not MediaPlayer's. play() sets it once the prepared
	 * player really starts; pause(), stop(true) and the notification actions clear it.
	 */
	protected boolean mIsSupposedToBePlaying = false;

	/**
	 * Set when focus loss halted playback, so that a later AUDIOFOCUS_GAIN resumes with a fade-in;
	 * it also keeps the idle stop and onUnbind from ending the service.
	 */
	protected boolean mPausedByTransientLossOfFocus = false;

	protected MusicManager mMusicManager;
	protected MusicPrefManager mPref;
	/**
	 * Fade-in gain from 0.0 to 1.0, stepped by the FADEIN messages.
	 */
	protected float mCurrentVolume = 1.0f;
	/**
	 * Last buffering percentage, 0 to 100; -1 until the first update, and set to 100 in onPrepared
	 * for sources that are not http.
	 */
	protected int mBufferPosition = -1;

	/**
	 * Counts duplicate-streaming refusals in checkeLimited: the first refusal only shows a toast,
	 * the next one forces a streaming start and resets it to 0.
	 */
	private int player_service_duplicate_streaming_alert = 0;
	/**
	 * Set by every broadcast that reaches mIntentReceiver and cleared at the end of checkeLimited,
	 * so a duplicate-streaming result that follows a notification or widget tap is handled even
	 * while this app's activity is on top.
	 */
	private boolean noti_action_boolean = false;
	private RemoteControlClient mRemoteControlClient;

	/**
	 * Sticky broadcast actions sent by notifyChange with the current track as extras.
	 */
	public final static String META_CHANGED = "com.android.music.metachanged";
	public final static String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";

	// widget 상에서 발생하는 동작에 대한 액션
	public static final String NEXT_CLICK_ACTION = "nextClickAction";
	/**
	 * These suffixes, like NEXT_CLICK_ACTION above, are registered as package name + suffix in
	 * regServiceReceiver, and the notification PendingIntents use the same concatenation.
	 */
	public static final String PRE_CLICK_ACTION = "preClickAction";
	public static final String PLAY_CLICK_ACTION = "playClickAction";
	public static final String CLOSE_CLICK_ACTION = "closeClickAction";

	/**
	 * Sent around music-video playback. The pause records mPausedByMusicVideo, so the play action
	 * resumes only playback that this pause stopped.
	 */
	public static final String PAUSE_FOR_MV_ACTION = "pauseForMusicVideoClickAction";
	public static final String PLAY_FOR_MV_ACTION = "playForMusicVideoClickAction";

	private NotificationCompat.Builder builder;
	private NotificationCompat.InboxStyle inboxStyle;
	protected MusicPlayer mPlayer;
	/**
	 * Position in the MusicSongManager list selected by mShuffleMode; mPlayListLen is that list's
	 * size as last read by initQueue, so refresh it before trusting it.
	 */
	protected int mIndex = 0;
	protected int mPlayListLen = 0;
	protected boolean isOfflineMode = false;

	// soriBehavior log client
	protected int mLogTime = 0;
	/**
	 * Local MP3s send their play log after this many seconds of position; play() multiplies it by
	 * 1000 into mLogTime.
	 */
	private static final int STIME_SEC_FOR_LOCAL_MP3 = 60;
	/**
	 * True once executeOneMin has started for the current track; it is cleared on track end and on
	 * each new prepare, so each loaded track logs at most once.
	 */
	protected boolean isSendLog = false;
	private Toast mToast = null;
	/**
	 * Set when a ringing or off-hook call pauses playback; when the call ends, the phone listener
	 * resumes with a fade-in unless the headset was pulled in the meantime.
	 */
	protected boolean mResumeAfterCall = false;
	protected boolean mIsAliveClient = true;
	private TelephonyManager telephonyManager;
	/**
	 * Starts true and follows the headset plug and becoming-noisy broadcasts.
	 */
	protected boolean isEarPhoneOut = true;
	/**
	 * mStrReTryCnt counts retries after limit code 9 in checkeLimited; mIOExReTryCnt counts
	 * MediaPlayer I/O error retries and is reset by a successful prepare.
	 */
	private int mStrReTryCnt = 0;
	private int mIOExReTryCnt = 0;
	/**
	 * Gate for the notification's next button: one advance clears it, and onPrepared or an I/O
	 * retry re-arms it. Two taps before the next track is prepared therefore advance only once.
	 */
	private boolean next_boolean = true;
	/**
	 * RemoteCallbackList drops callbacks whose process has died; iterate it only through
	 * broadcastCallbacks, which pairs beginBroadcast with finishBroadcast.
	 */
	public final RemoteCallbackList<IMusicPlayerStateCallback> mCallbacks = new RemoteCallbackList<IMusicPlayerStateCallback>();
	/**
	 * Created in a field initializer, so it runs on the thread that constructs the service, the
	 * main thread. Track transitions, fades, list restore and log polling all pass through it, and
	 * runMessage keeps at most one copy of a message type queued.
	 */
	protected Handler mMediaplayerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 노래가 끝나면 발생하는 이벤트
			case MusicPlayer.TRACK_ENDED:
				// Clearing isSendLog lets the replayed or following track arm its own play log.
				isSendLog = false;
				// Repeat-one restarts the already prepared player instead of reopening the song.
				if (mRepeatMode == REPEAT_CURRENT) {
					seek(0);
					play();
				} else {
					runNextService(false);
				}
				break;

			// Paired with the 30-second acquire in the completion listener and queued right after
			// TRACK_ENDED, so the lock covers that transition. Both locks are
			// non-reference-counted, so a single release frees each.
			case MusicPlayer.RELEASE_WAKELOCK:
				mWakeLock.release();
				mWiFiLock.release();

				break;
			// Posted 2 seconds after the media server died and the player was rebuilt; skips
			// forward only if playback was meant to be running.
			case MusicPlayer.SERVER_DIED:
				if (isPlaying()) {
					next(true);
				}
				break;
			case MusicPlayer.NEXT_SONG:
				runNextService(false);
				break;
			// Fade-in loop. The first message starts the track at volume 0, and each later one
			// adds 0.1 every 10 ms. Example: 0.0, 0.1, … up to about 1.0 after ten steps (floating
			// point may need an eleventh); the value is then clamped to 1.0 and no further message
			// is posted.
			case MusicPlayer.FADEIN:
				if (!isPlaying()) {
					mCurrentVolume = 0.0f;
					mPlayer.setVolume(mCurrentVolume);
					// stop() clears initialisation, so in that case the song is reopened first and
					// the fade continues from onOpenComplete.
					if (!isInitialized()) {
						open(mIndex, true,true, new IMusicPlayerOpenListener() {

							@Override
							public IBinder asBinder() {
								return mBinder;
							}

							@Override
							public void onOpenComplete() throws RemoteException {
								play();
								mMediaplayerHandler.sendEmptyMessageDelayed(
										MusicPlayer.FADEIN, 10);
							}
						});
					} else {
						play();
						mMediaplayerHandler.sendEmptyMessageDelayed(
								MusicPlayer.FADEIN, 10);
					}
				} else {
					mCurrentVolume += 0.1f;
					if (mCurrentVolume < 1.0f) {
						mMediaplayerHandler.sendEmptyMessageDelayed(
								MusicPlayer.FADEIN, 10);
					} else {
						mCurrentVolume = 1.0f;
					}
					mPlayer.setVolume(mCurrentVolume);
				}
				break;
			case MusicPlayer.NEXT_PLAY:
				runNextService(true);
				break;
			case MusicPlayer.PREV_PLAY:
				runPrevService();
				break;
			// Restores the last played song after startup: the saved song number is looked up in
			// the current list, and mIndex and MusicManager are pointed at it. An empty list skips
			// this entirely.
			case MusicPlayer.GET_MUSIC_LIST:

				if (mPlayListLen != 0) {
					ArrayList<SongEntry> playlist = MusicSongManager
							.getInstance(MusicPlayerService.this).getSongList(
									mShuffleMode);
					if (mPref == null) {
						mPref = new MusicPrefManager(MusicPlayerService.this);
					}
					int latelySong = mPref.loadLatelySong();
					for (SongEntry songEntry : playlist) {
						if (songEntry.getNo() == latelySong) {
							mIndex = playlist.indexOf(songEntry);
							initMusicManager(playlist.indexOf(songEntry));
							break;
						}
					}
					// A saved number of 0 falls back to the first entry while leaving mIndex as it
					// is; a non-zero number that is no longer in the list initialises nothing.
					if (latelySong == 0) {
						Logger.d(TAG, "latelySong == 0");
						initMusicManager(0);
					}
					notifyChange(PLAYSTATE_CHANGED);
					notifyChange(META_CHANGED);
				}

				break;
			// Polled once a second by checkOneMin while playing. Once the position passes mLogTime
			// the log is sent; otherwise the poll is rescheduled. With mLogTime 60000, the log
			// goes out on the first check after 60 s of position.
			case MusicPlayer.CHECK_ONE_MIN:
				if (!isSendLog) {
					if (mLogTime > 0
							&& getCurrentPosition() > mLogTime) {
						executeOneMin();
					} else {
						checkOneMin();
					}
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Milliseconds, 60 seconds, between becoming idle and stopping the service.
	 */
	protected static final int IDLE_DELAY = 60000;

	/**
	 * Every place that arms it first removes earlier messages, so only the latest deadline counts.
	 * When it fires, it stops the service only if nothing is playing, no focus-loss pause is
	 * pending, no client is bound and no track end is queued.
	 */
	protected Handler mDelayedStopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isPlaying() || mPausedByTransientLossOfFocus || mServiceInUse
					|| mMediaplayerHandler.hasMessages(MusicPlayer.TRACK_ENDED)) {
				return;
			}
			stopSelf(mServiceStartId);
		}
	};

	/**
	 * Reacts to CONNECTIVITY_ACTION. The no-connectivity extra defaults to false, so a broadcast
	 * without it counts as connected; on loss a long toast is shown in addition to updating
	 * SoriUtils.
	 */
	BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isOffline = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (!isOffline) {
				Logger.i(TAG, "네트워크 연결");
				SoriUtils.setOfflineMode(MusicPlayerService.this, true);
			} else {
				Logger.i(TAG, "네트워크 차단");
				SoriUtils.setOfflineMode(MusicPlayerService.this, false);
				Toast.makeText(MusicPlayerService.this, getString(R.string.network_offline),
						Toast.LENGTH_LONG).show();

			}
		}
	};

	/**
	 * On screen-off, opens LockscreenWidget as a new task when music is playing, the lock screen
	 * option is on, the list is non-empty and that widget is not already on top. The remote
	 * control client is unregistered first, which removes the system's own lock-screen transport
	 * controls.
	 */
	BroadcastReceiver mActiveLockscreen = new BroadcastReceiver() {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			Context ctx = context;
			if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// getRunningTasks(1) returns at most the top task; get(0) expects at least one.
				ComponentName cn = am.getRunningTasks(1).get(0).topActivity;

				if (mPlayer.isPlaying()
						&& !cn.getClassName().equals(
								LockscreenWidget.class.getCanonicalName())
						&& HubSharedPrefHelper.getInstance(context)
								.isLockAble()
						&& MusicSongManager.getInstance(MusicPlayerService.this)
								.getSongList(mShuffleMode).size() > 0) {
					unregisterMediaControlClient();
					Intent sendActive = new Intent(ctx, LockscreenWidget.class);
					sendActive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					ctx.startActivity(sendActive);
				}
			}
		}
	};

	/**
	 * Handles service commands, headset and noisy-audio events in one chain and the notification
	 * and widget buttons in a second chain; every broadcast, matched or not, ends with a widget
	 * refresh.
	 */
	protected BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			noti_action_boolean = true;
			String action = intent.getAction();
			String cmd = intent.getStringExtra("command");
			if ("com.samsung.music.musicservicecommand".equals(action)) {

				// The song needs a verification the user lacks: after the toast, the wake lock is
				// held for up to 30 s while NEXT_SONG and then RELEASE_WAKELOCK are queued, so the
				// skip runs before the lock is dropped.
				if ("noadult".equals(cmd)) {
					Toast.makeText(context, "성인 인증이 필요한 곡입니다.",
							Toast.LENGTH_SHORT).show();
					mWakeLock.acquire(30000);
					mMediaplayerHandler.sendEmptyMessage(MusicPlayer.NEXT_SONG);
					mMediaplayerHandler
							.sendEmptyMessage(MusicPlayer.RELEASE_WAKELOCK);

				}

			} else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				// Audio is about to move to the speaker. Pause, and if a call has already paused
				// playback, record the ejection so the end of the call does not resume.
				if (isPlaying()) {
					broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
					isEarPhoneOut = true;
					// 전화 받은 상태와 헤드셋을 뽑았을 때를 컨트롤 하기 위한 변수.
					if (mResumeAfterCall) {
						isEarPhoneEjectDuringCalling = true;
					}
					pause();
				}
			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {

				// Only state 1 counts as plugged in; any other value, including the -1 default, is
				// handled as unplugged and pauses playback.
				if (intent.getExtras().getInt("state", -1) == 1) {
					// 이어폰 연결 시
					if (isEarPhoneOut) {
						isEarPhoneOut = false;
					}
				} else {
					// 헤드셋 뽑았을때 음악이 멈추도록 동작
					isEarPhoneOut = true;
					// 전화 받은 상태와 헤드셋을 뽑았을 때를 컨트롤 하기 위한 변수.
					if (mResumeAfterCall) {
						isEarPhoneEjectDuringCalling = true;
					}

					if (isPlaying()) {
						broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
						pause();
					}
				}

			}

			// Play/pause button. While playing, it pauses through mPlayer directly rather than
			// pause(), so the idle stop is not armed and the notification stays, redrawn with the
			// play icon.
			if ((getPackageName() + PLAY_CLICK_ACTION).equals(action)) {
				if (isPlaying()) {
					broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
					if (isPlaying()) {
						mPlayer.pause();
						mPref.saveisPlaying(false);

						mIsSupposedToBePlaying = false;
						updateNotification();
					}

					List<ActivityManager.RecentTaskInfo> infoList = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
							.getRecentTasks(20, 0);
					for (int i = 0; i < infoList.size(); ++i) {
						if (infoList.get(i).baseIntent.getComponent()
								.getPackageName()
								.equals(getPackageName())) {
							if (!infoList.get(i).baseIntent.getComponent()
									.getClassName()
									.contains("ActivityByPass")) {
								break;
							}
						}
					}
					// If either static UI context is null, no activity is taken to be alive, and
					// onUnbind is run directly so the idle-stop rules apply as if the last client
					// had left.
					boolean isOnActivity = true;
					if (BaseActivity.mAtcx == null || SoriApplication.aCtx == null) {
						isOnActivity = false;
					}
					if (!isOnActivity) {
						onUnbind(null);
					}

				} else {
					// Not playing: resume the prepared player, or reopen the current index.
					// Streaming without network stops here with an error toast.
					Logger.e(TAG, "isInitialized() ==>> " + isInitialized());
					if (isInitialized()) {
						play();
					} else {
						if (!SoriUtils.isNetworkUseable(MusicPlayerService.this)
								&& getSongType().equals("Streaming")) {
							showToast(getString(R.string.error_network_error));
							return;
						}
						open(mIndex, true,true,new IMusicPlayerOpenListener() {

							@Override
							public IBinder asBinder() {
								return mBinder;
							}

							@Override
							public void onOpenComplete()
									throws RemoteException {
								play();
							}
						});
					}
				}
			} else if ((getPackageName() + CLOSE_CLICK_ACTION).equals(action)) {

				// Close button: halts playback, arms the idle stop and cancels the notifications.
				// With no UI alive, the player is also stopped and the foreground notification
				// removed. Media controls are then released, and a broadcast asks the app's timer
				// and activities to finish.
				broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
				if (mPlayer.isPlaying()) {
					mPlayer.pause();

					mPref.saveisPlaying(false);

				}
				gotoIdleState();
				mIsSupposedToBePlaying = false;
				List<ActivityManager.RecentTaskInfo> infoList = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
						.getRecentTasks(20, 0);
				for (int i = 0; i < infoList.size(); ++i) {
					if (infoList.get(i).baseIntent.getComponent()
							.getPackageName().equals(getPackageName())) {
						if (!infoList.get(i).baseIntent.getComponent()
								.getClassName().contains("ActivityByPass")) {
							break;
						}
					}
				}
				boolean isOnActivity = true;
				if (BaseActivity.mAtcx == null || SoriApplication.aCtx == null) {
					isOnActivity = false;
				}
				if (!isOnActivity) {
					onUnbind(null);
					stop();
					releaseNotification();
				}
				isNofiticationVisible = false;
				unregisterMediaControlClient();
				notifyChange(META_CHANGED);
				notifyChange(PLAYSTATE_CHANGED);

				Intent intent1 = new Intent("com.samsung.music.timer.allkill");
				intent1.putExtra("ACTIVITY_FINISH", true);
				sendBroadcast(intent1);
			} else if ((getPackageName() + NEXT_CLICK_ACTION).equals(action)) {

				// See next_boolean: only the first tap per prepared track advances.
				if (next_boolean) {
					runNextService(true);
					next_boolean = false;
				}
			} else if ((getPackageName() + PRE_CLICK_ACTION).equals(action)) {

				// Applies the 3-second rule of runPrevService, either restarting the track or
				// moving back.
				runPrevService();

			} else if ((getPackageName() + PAUSE_FOR_MV_ACTION).equals(action)) {
				// Clearing every pending handler message cancels a running fade-in, the log poll
				// and queued track changes before pausing.
				broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
				mMediaplayerHandler.removeCallbacksAndMessages(null);
				if (mPlayer != null && mPlayer.isInitialized() && isPlaying()) {
					mPausedByMusicVideo = true;
					pause();
				}
			} else if ((getPackageName() + PLAY_FOR_MV_ACTION).equals(action)) {
				// Resumes with a fade-in only when this service paused for the video and the
				// player is still prepared.
				if (mPlayer != null && mPlayer.isInitialized()
						&& !isPlaying() && mPausedByMusicVideo) {
					mPausedByMusicVideo = false;
					startAndFadeIn();
				}
			}

			updateWidget();
		}

	};

	private boolean mPausedByMusicVideo = false;

	/**
	 * Pushes the current playback state to the home-screen widgets.
	 */
	private void updateWidget() {
		HomeBaseAppWidget.updateWidgets(getApplicationContext());
	}

	private boolean isEarPhoneEjectDuringCalling = false;
	/**
	 * Ringing or off-hook pauses playback and marks it for resuming. On idle, the two branches
	 * together resume with a fade-in exactly when the headset was not pulled during the call; the
	 * ejection flag is then cleared for the next call.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

		public void onCallStateChanged(int aState, String aIncomingNumber) {

			switch (aState) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (mResumeAfterCall) {
					mResumeAfterCall = false;

					if (isEarPhoneOut && !isEarPhoneEjectDuringCalling) {
						startAndFadeIn();
					} else if (!isEarPhoneEjectDuringCalling) {
						startAndFadeIn();
					}

				}
				isEarPhoneEjectDuringCalling = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (isPlaying()) {
					mResumeAfterCall = true;
					pause();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				if (isPlaying()) {
					mResumeAfterCall = true;
					pause();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binding cancels any pending idle stop; every client receives the same ServiceStub.
	 */
	public IBinder onBind(Intent intent) {
		Logger.v(TAG, "service onBind");
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		mServiceInUse = true;
		return mBinder;
	}

	/**
	 * Rebinding, made possible by onUnbind returning true, cancels the idle stop in the same way.
	 */
	public void onRebind(Intent intent) {
		Logger.v(TAG, "service onRebind");
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		mServiceInUse = true;
	}

	/**
	 * With playback paused and a list loaded, or a track end still queued, the stop is deferred by
	 * IDLE_DELAY; with nothing to play the service stops at once. The notification handlers also
	 * call this directly with a null intent.
	 */
	public boolean onUnbind(Intent intent) {
		Logger.v(TAG, "service onUnbind");
		mServiceInUse = false;

		if (!isPlaying() && !mPausedByTransientLossOfFocus) {
			if (mPlayListLen > 0
					|| mMediaplayerHandler
							.hasMessages(MusicPlayer.TRACK_ENDED)) {
				Message msg = mDelayedStopHandler.obtainMessage();
				mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
			} else {
				stopSelf(mServiceStartId);
			}
		}
		return true;
	}

	/**
	 * Each start re-arms the idle stop. The extra isFinish tears down the notification, audio
	 * focus, media button and handler messages and stops without restart. Other intents return
	 * START_STICKY; a null intent, delivered when the system restarts the service, returns
	 * START_NOT_STICKY.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.v(TAG, "service onStartCommand");
		mServiceStartId = startId;
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		Message msg = mDelayedStopHandler.obtainMessage();
		mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
		if (intent != null) {
			if (intent.getExtras() != null) {
				boolean isFinish = intent.getExtras().getBoolean("isFinish");
				if (isFinish) {
					releaseNotification();
					releaseAudioManager();
					releaseHandler();

					stopSelf();
					intent.removeExtra("isFinish");
					return START_NOT_STICKY;
				}
			}
			return START_STICKY;
		}
		return START_NOT_STICKY;
	}

	/**
	 * The order matters: regAudioManager creates mRemoteControlClient, which notifyChange needs;
	 * regPhoneStateListener sets telephonyManager, which play() reads; MusicManager must exist
	 * before its track data is read; initPlayMode loads mShuffleMode before initListThread picks
	 * the list.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		regNetworkReceiver();
		regServiceReceiver();
		regAudioManager();
		regPhoneStateListener();
		regActiveLockscreenReceiver();
		setWakeLock();
		createMusicManager();
		createMusicPlayer();
		initPlayMode();
		initListThread();

		// A started but never used service ends after IDLE_DELAY.
		mDelayedStopHandler.sendMessageDelayed(
				mDelayedStopHandler.obtainMessage(), IDLE_DELAY);

		notifyChange(META_CHANGED);

	}

	/**
	 * The receivers unregistered here must have been registered in onCreate, since
	 * Context.unregisterReceiver throws IllegalArgumentException for unknown receivers.
	 */
	@Override
	public void onDestroy() {
		releaseMusicPlayer();
		releasePhoneStateListener();
		releaseWakelock();
		releaseReceiver();
		super.onDestroy();
	}

	/**
	 * Leaves the foreground state and cancels all of the app's notifications. Dropping the manager
	 * makes the next playNotification create a new manager, id and builder.
	 */
	private void releaseNotification() {
		stopForeground(true);
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
			mNotificationManager = null;
		}
	}

	/**
	 * Reuses an existing client and only registers it again. A new client is created only above
	 * HONEYCOMB_MR2 (API 13), where RemoteControlClient exists; its PendingIntent routes media
	 * buttons to HeadSetControlReceiver.
	 */
	private void registerMediaControlClient() {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		ComponentName componentName = new ComponentName(getPackageName(),
				HeadSetControlReceiver.class.getName());
		mAudioManager.registerMediaButtonEventReceiver(componentName);
		if (mRemoteControlClient == null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
				i.setComponent(componentName);
				PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
				mRemoteControlClient = new RemoteControlClient(pi);
				mAudioManager.registerRemoteControlClient(mRemoteControlClient);
				int flags = RemoteControlClient.FLAG_KEY_MEDIA_PLAY
						| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
						| RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
						| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
						| RemoteControlClient.FLAG_KEY_MEDIA_STOP;
				mRemoteControlClient.setTransportControlFlags(flags);
			}
		} else
			mAudioManager.registerRemoteControlClient(mRemoteControlClient);
		notifyChange(META_CHANGED);
	}

	/**
	 * Does nothing unless both the manager and the client exist; the client object is kept so
	 * registerMediaControlClient can register it again.
	 */
	private void unregisterMediaControlClient() {
		if (mAudioManager != null && mRemoteControlClient != null) {
			ComponentName componentName = new ComponentName(getPackageName(),
					HeadSetControlReceiver.class.getName());
			mAudioManager.unregisterMediaButtonEventReceiver(componentName);
			mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
		}
	}

	/**
	 * Starts the FADEIN loop after 10 ms; the handler decides whether to open, start or only ramp
	 * the volume.
	 */
	private void startAndFadeIn() {
		mMediaplayerHandler.sendEmptyMessageDelayed(MusicPlayer.FADEIN, 10);
	}

	/**
	 * Re-arms the idle stop, reports a pause to callbacks and cancels notifications. The manager
	 * itself is kept, and the visible flag is cleared, so the next playNotification goes through
	 * startForeground again.
	 */
	private void gotoIdleState() {
		try {
			mDelayedStopHandler.removeCallbacksAndMessages(null);
			Message msg = mDelayedStopHandler.obtainMessage();
			mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
		isNofiticationVisible = false;
	}

	/**
	 * Sends a sticky broadcast with id, artist, album, track, playing flag and duration, then
	 * updates the remote control client: playback state for PLAYSTATE_CHANGED, metadata and
	 * artwork for META_CHANGED. Above API 13 mRemoteControlClient must already exist.
	 */
	private void notifyChange(String what) {
		Intent i = new Intent(what);
		i.putExtra("id", getKid());
		i.putExtra("artist", getArtistName());
		i.putExtra("album", getAlbumName());
		i.putExtra("track", getMusicName());
		i.putExtra("playing", isPlaying());
		i.putExtra("duration", getDuration());

		sendStickyBroadcast(i);

		if (what.equals(PLAYSTATE_CHANGED)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				mRemoteControlClient
						.setPlaybackState(isPlaying() ? RemoteControlClient.PLAYSTATE_PLAYING
								: RemoteControlClient.PLAYSTATE_PAUSED);
			}
		} else if (what.equals(META_CHANGED)) {


			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				// set album art
				if (albumArt != null) {
					albumArt = null;
				}
				// Streaming and DRM art use the 600-pixel jacket URL, taken from the LRU cache or
				// fetched asynchronously; the fetch reports through sendMetadata, and on error
				// nothing is sent. MP3 art uses the key "MusicPlayerService" + album id and is
				// decoded at 256×256 (0x100) on a miss. Other types send no metadata.
				if (getSongType().equals("Streaming")
						|| getSongType().equals("DRM")) {

					String imageUrl = GenerateUrls.getJaketPictureURL(
							getAlbumId(), "600");

					albumArt = VolleyInstance.getLruCache().get(imageUrl);

					if (albumArt == null) {

						VolleyInstance
								.getImageLoader()
								.get(imageUrl,
										new ImageLoader.ImageListener() {

											@Override
											public void onErrorResponse(
													VolleyError error) {

											}

											@Override
											public void onResponse(
													ImageLoader.ImageContainer imageContainer,
													boolean isImmediate) {

												if (imageContainer.getBitmap() != null
														&& !imageContainer.getBitmap().isRecycled()) {
													sendMetadata(imageContainer.getBitmap());
												}
											}
										});

					} else {
						sendMetadata(albumArt);
					}

				} else if (getSongType().equals("MP3")) {
					if (getAlbumId() != null && getAlbumId().length() > 0) {
						// The album id must be numeric here; parseInt throws NumberFormatException
						// otherwise.
						int id = Integer.parseInt(getAlbumId());
						String album_id = "MusicPlayerService" + id;
						if (VolleyInstance.getLruCache().get(album_id) != null) {
							albumArt = VolleyInstance.getLruCache()
									.get(album_id);

						} else {
							albumArt = getBitmapImage(id, 0x100, 0x100);
						}
					}
					// Sent even when no art was found; the metadata then simply carries no
					// artwork.
					sendMetadata(albumArt);
				}
			}
		}
	}

	/**
	 * 메타데이타 보내기
	 */
	private void sendMetadata(Bitmap artBitmap) {

		// editMetadata(true) starts from empty values, so each call replaces the whole set. The
		// artwork is a separate RGB_565 copy, independent of the cached bitmap.
		RemoteControlClient.MetadataEditor ed = mRemoteControlClient
				.editMetadata(true);

		ed.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, getMusicName());
		ed.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, getAlbumName());
		ed.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
				getArtistName());
		ed.putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
				getArtistName());
		ed.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, getDuration());

		if (artBitmap != null && !artBitmap.isRecycled()) {
			ed.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
					artBitmap.copy(Bitmap.Config.RGB_565, true));
		}

		ed.apply();
	}

	/**
	 * Refreshes mPlayListLen from MusicSongManager; callers run it before index checks because the
	 * list can change between calls.
	 */
	private void initQueue() {
		mPlayListLen = MusicSongManager.getInstance(this).getSize();
	}

	/**
	 * Points MusicManager at an empty SongEntry, so the track getters describe no song.
	 */
	public void initSong() {
		mMusicManager.initMusicManager(this, new SongEntry());
	}

	/**
	 * Loads the song at index and prepares it asynchronously. It refreshes the list length, saves
	 * the index and the last played song, points MusicManager at the entry, and lets
	 * prepareMusic's completion hand the data source to MusicPlayer. listener.onOpenComplete runs
	 * only when the player accepted the source and MusicManager reports no concurrency.
	 */
	public void open(final int index, final boolean isDbLoad, boolean forcePlay, final IMusicPlayerOpenListener listener) {

		WhoCalledMe caller = new WhoCalledMe();
		Logger.i(TAG, "open>> caller.getCallerClass() = " + caller.getCallerClass() + ", caller.getCallerMethod() = " + caller.getCallerMethod());
		initQueue();
		// An empty list removes the notification and returns without calling the listener.
		if (mPlayListLen <= 0) {
			releaseNotification();
			return;
		} else {
			mIndex = index;
			if (mPref == null) {
				mPref = new MusicPrefManager(this);
			}
			// The last played song is saved only for an index inside the list; initMusicManager
			// below handles an out-of-range index by broadcasting a pause.
			if (MusicSongManager.getInstance(this).getSongList(mShuffleMode).size() > mIndex) {
				mPref.saveLatelySong(MusicSongManager.getInstance(this).getSongList(mShuffleMode).get(mIndex).getNo());
			}
			if (isDbLoad)
				initQueue(); // 현재 재생 음악 DB 리스트 로드

			if (initMusicManager(index)) {
				broadcastCallbacks(CALLBACK_VIEW_STATE_CHANGE, 0);
				updateNotification();
				// Streaming over mobile data that the user has not accepted: CALLBACK_PLAY_LIMIT
				// also stops playback inside broadcastCallbacks, and the toast shows only when
				// this app is not in front.
				if (getSongType().equals("Streaming") && SoriUtils.isMobileDataNotAcceptOnly3G(MusicPlayerService.this)) {
					broadcastCallbacks(CALLBACK_PLAY_LIMIT, LIMIT_CODE_MOBILE_NETWORK);
					if (!isForGroundApplication()) {
						showToast(R.string.player_need_accept_mobile_network_check);
					}
				} else {
					Logger.e(TAG, "url mStreamingStartFlagForDuplicateAccess ==>> " + mStreamingStartFlagForDuplicateAccess);
					// The hand-off flag is consumed here, so it affects only this prepare.
					if (musicplaymanager_mStreamingStartFlagForDuplicateAccess) {
						musicplaymanager_mStreamingStartFlagForDuplicateAccess = false;
						mStreamingStartFlagForDuplicateAccess = true;
					}

					mMusicManager.prepareMusic(
							mStreamingStartFlagForDuplicateAccess,
							new IMusicMessageListener.ServicePrepareListener() {

								@Override
								public void onPrepareComplete() {
									// MusicPlayer.setDataSource prepares files synchronously and
									// streams asynchronously; isInitialized afterwards tells
									// whether the source was accepted.
									mPlayer.setDataSource(mMusicManager
											.getDataSource());
									isSendLog = false;
									if (mPlayer != null
											&& !mPlayer.isInitialized()) {
										stop(true);

										broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
										notifyChange(PLAYSTATE_CHANGED);
									}
									else {
										try {
											mStrReTryCnt = 0;
											// When MusicManager reports concurrent streaming, the
											// open is not completed. Callbacks get type 22 if this
											// app's task is on top; otherwise the manager's
											// message, or a default string when it is empty, is
											// toasted.
											if (mMusicManager.isConcurrency()) {
												List<ActivityManager.RunningTaskInfo> services = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
														.getRunningTasks(Integer.MAX_VALUE);
												boolean isActivityFound = false;

												if (services.get(0).topActivity
														.getPackageName()
														.toString()
														.equalsIgnoreCase(
																getPackageName()
																		.toString()))
													isActivityFound = true;
												Logger.e(TAG, "isActivityFound ==>> "
														+ isActivityFound);
												if (isActivityFound) {
													broadcastCallbacks(22, 0);
												} else {
													String msg = getResources()
															.getString(
																	R.string.player_duplicate_streaming_alert);
													if (mMusicManager
															.getConcurrencyMsg() != null
															&& mMusicManager
																	.getConcurrencyMsg()
																	.length() > 0) {

														msg = mMusicManager
																.getConcurrencyMsg();
													}
													Toast.makeText(
															MusicPlayerService.this,
															msg,
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												listener.onOpenComplete();
											}
										} catch (RemoteException e) {
											Logger.error(e);
										}

									}
									// These run after every prepare result, successful or not.
									updateNowValue();
									if (SoriUtils
											.isNetworkUseable(MusicPlayerService.this)) {
										updateNotification();
									}

									// 위젯 갱신
									updateWidget();
								}
							});

				}
			} else {
				broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
				notifyChange(PLAYSTATE_CHANGED);
			}
		}
	}

	/**
	 * True when the top activity's class name begins with this app's package prefix; only the
	 * first entry of the running tasks is examined.
	 */
	public boolean isForGroundApplication() {
		boolean iResult = false;

		ActivityManager am = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		String sActivity = componentInfo.getClassName();
		if (sActivity != null) {
			if (sActivity.startsWith("com.samsung.music")) {
				iResult = true;
			}
		}

		return iResult;
	}

	/**
	 * Returns true after pointing MusicManager at the entry at index. It returns false for a null
	 * or empty list, or for an index that get() rejects, which is logged rather than thrown.
	 */
	private boolean initMusicManager(int index) {
		boolean flag = false;

		if (MusicSongManager.getInstance(this).getSongList(mShuffleMode) != null) {
			Logger.d(TAG, "11 = ");
			int playtotalcnt = MusicSongManager.getInstance(this).getSongList(
					mShuffleMode).size();
			if (playtotalcnt > 0) {
				Logger.d(TAG, "22 = ");
				SongEntry songEntry = new SongEntry();
				try {

					songEntry = MusicSongManager.getInstance(this)
							.getSongList(mShuffleMode).get(index);
				} catch (Exception e) {
					Logger.error(e);
					return flag;
				}
				Logger.d(TAG, "33 = ");
				Logger.d("MSM", "index = " + index + " mShuffleMode = "
						+ mShuffleMode);
				Logger.d(
						"MSM",
						"MusicSongManager.getInstance(this).getSongList(mShuffleMode).get(index) = "
								+ songEntry.getName());

				mMusicManager.initMusicManager(this, songEntry);

				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Broadcasts MusicManager's current now-value for listeners of that action.
	 */
	private void updateNowValue() {
		Intent intent = new Intent(
				"com.samsung.music.NOWVALUE_CHANGE_ACTION");
		intent.putExtra("nowValue", getNowValue());
		sendBroadcast(intent);
	}

	/**
	 * 음악 재생시작<BR>
	 * 멈춰 있는 음악을 다시 재생 시킨다.
	 *
	 */
	public void play() {
		// Starts the prepared track. It is refused during a ringing or off-hook call and for
		// streaming without network. Otherwise it requests focus and registers media buttons, and
		// starts the player, posts the foreground notification and arms the play log only when
		// play_prepare is set. State broadcasts, widget updates and the complete listener run
		// either way.
		Logger.i(TAG, "request play");

		if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
				|| telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
			broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
			showToast(R.string.toast_play_on_phonecall);
			return;


		}


		if (!SoriUtils.isNetworkUseable(MusicPlayerService.this)
				&& getSongType().equals("Streaming")) {
			showToast(getResources().getString(R.string.error_network_error));
			return;
		}


		// Focus is requested on every play; mAudioFocusListener then handles later losses and
		// gains.
		mAudioManager.requestAudioFocus(mAudioFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		ComponentName componentName = new ComponentName(getPackageName(),
				HeadSetControlReceiver.class.getName());
		mAudioManager.registerMediaButtonEventReceiver(componentName);

		MusicPrefManager pref = new MusicPrefManager(this);

		registerMediaControlClient();

		// Both checks matter: a stopped player is no longer initialised, and a freshly assigned
		// source is not prepared until onPrepared sets play_prepare.
		if (mPlayer != null && mPlayer.isInitialized() && play_prepare) {
			mPlayer.start();
			pref.saveisPlaying(true);
			if (!mIsSupposedToBePlaying) {
				mIsSupposedToBePlaying = true;
			}
			playNotification();
			// 위젯 재생상태 전달
			Intent intent = new Intent().setAction("com.samsung.milkmusic.widget.play.notify");
			sendBroadcast(intent);
			broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PLAY);
			// Arms the play log. A streaming log time of 30 s gives mLogTime 30000; local MP3s
			// qualify only when the kid is longer than eight characters, and then use 60000.
			if ("Streaming".equals(getSongType())
					&& !isSendLog) {
				mLogTime = mMusicManager.getLogtime() * 1000;
				checkOneMin();
			} else if (getKid().length() > 8
					&& "MP3".equals(getSongType())
					&& !isSendLog) {

				mLogTime = STIME_SEC_FOR_LOCAL_MP3 * 1000;
				checkOneMin();
			}

		}
		notifyChange(PLAYSTATE_CHANGED);
		notifyChange(META_CHANGED);
		broadcastCallbacks(CALLBACK_PROGRESS_CHANGE, 0);
		// 위젯 동작

		Intent intent = new Intent(getApplicationContext(), CocktailEdgeProvider.class);
		intent.setAction("com.samsung.milkmusic.widget.cocktail.play");
		sendBroadcast(intent);
		try {
			if (mOnPlayCompleteListener != null)
				mOnPlayCompleteListener.onPlayComplete();
		} catch (RemoteException e) {
			Logger.error(e);
		}
		// 위젯 갱신
		updateWidget();

	}

	/**
	 * 음악을 재생한다.<BR>
	 * 이전에 재생한 음악을 멈추고, index가 가리키는 음악을 재생한다.
	 *
	 * @param index
	 *            재생할 음악의 위치
	 */
	public void play(final int index) {
		// Synchronized on the service, like next, prev and pause, so that changing the index,
		// stopping and reopening do not interleave. onPrepared starts the track unless repeat_end
		// is set, so the open listener has nothing to do.
		synchronized (this) {
			mIndex = index;
			stop(false);
			open(mIndex, true, true, new IMusicPlayerOpenListener() {

				@Override
				public IBinder asBinder() {
					return mBinder;
				}

				@Override
				public void onOpenComplete() throws RemoteException {
				}
			});

		}
	}

	public void startListPlay(int index, IMusicPlayerCompleteListener listListener) {
		mOnPlayCompleteListener = listListener;
		play(index);
	}

	/**
	 * 음악을 일시정지 시킨다.
	 *
	 */
	public void pause() {
		// Acts only when playback is meant to be running and the player is prepared. gotoIdleState
		// cancels the notification, and updateNotification then posts it again with the paused
		// icon.
		synchronized (this) {
			if (isPlaying() && play_prepare) {
				mPlayer.pause();
				mPref.saveisPlaying(false);
				gotoIdleState();
				mIsSupposedToBePlaying = false;
				updateNotification();
				notifyChange(PLAYSTATE_CHANGED);
				notifyChange(META_CHANGED);
				// 위젯 동작
				Intent intent = new Intent(getApplicationContext(), CocktailEdgeProvider.class);
				intent.setAction("com.samsung.milkmusic.widget.cocktail.stop");
				sendBroadcast(intent);
				// 위젯 갱신
				updateWidget();
			}
		}
	}

	/**
	 * 음악을 종료 한다.
	 *
	 */
	public void stop() {
		// Full stop: halts the player and goes idle, removing the playing state.
		stop(true);
	}

	/**
	 * Clears the duplicate-access flag and stops an initialised player, which marks it
	 * uninitialised, so play() cannot resume it until a reopen. next, prev and play(int) pass
	 * false to keep the notification during track changes.
	 */
	public void stop(boolean remove_status_icon) {
		mStreamingStartFlagForDuplicateAccess = false;
		if (mPlayer != null && mPlayer.isInitialized()) {
			mPlayer.stop();
		}
		if (remove_status_icon) {
			gotoIdleState();
			mIsSupposedToBePlaying = false;
		}
		// 위젯 갱신
		updateWidget();
	}

	/**
	 * Advances and opens the next song. Example with five songs: index 2 becomes 3 in any mode. At
	 * index 4, REPEAT_NONE without force reopens the same song paused; REPEAT_ALL or force wraps
	 * to 0; any other mode keeps index 4 and reopens that song.
	 */
	public void next(final boolean force) {
		synchronized (this) {
			Logger.d(TAG, "next");
			initQueue();
			if (mPlayListLen <= 0) {
				return;
			} else {
				stop(false);
				if (mIndex >= mPlayListLen - 1) {
					// 마지막 곡일 때
					if ((mRepeatMode == MusicPlayer.REPEAT_NONE) && !force) {
						// 리스트 반복이 아닐시
						repeat_end = true;
						// repeat_end stops onPrepared from starting the reopened last song, so the
						// list ends paused but ready.
						pause();
						open(mIndex, false, force, new IMusicPlayerOpenListener() {

							@Override
							public IBinder asBinder() {
								return mBinder;
							}

							@Override
							public void onOpenComplete() throws RemoteException {
								// 알림바 정보 변경
								updateNotification();
								// 위젯 갱신
								updateWidget();
								broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
								notifyChange(PLAYSTATE_CHANGED);
							}

						});
						return;
						// 리스트 반복일때
					} else if ((mRepeatMode == MusicPlayer.REPEAT_ALL) || force) {
						mIndex = 0;
					}

				} else {
					mIndex++;
				}

				open(mIndex, false, force, new IMusicPlayerOpenListener() {

					@Override
					public IBinder asBinder() {
						return mBinder;
					}

					@Override
					public void onOpenComplete() throws RemoteException {
						notifyChange(META_CHANGED);
					}
				});
			}
		}
	}

	/**
	 * Steps back one song, wrapping from the first to the last; for example, index 0 of five
	 * becomes 4.
	 */
	public void prev() {
		synchronized (this) {
			initQueue();
			if (mPlayListLen <= 0) {
				return;
			} else {
				stop(false);
				if (mIndex == 0) {
					mIndex = mPlayListLen - 1;
				} else {
					mIndex--;
				}
				open(mIndex, false, false, new IMusicPlayerOpenListener() {

					@Override
					public IBinder asBinder() {
						return mBinder;
					}

					@Override
					public void onOpenComplete() throws RemoteException {
					}
				});
			}
		}
	}

	/**
	 * The message is obtained before the removal and is not queued yet, so only earlier copies are
	 * dropped; rapid repeated requests collapse into one.
	 */
	public void runMessage(int what) {
		Message msg = mMediaplayerHandler.obtainMessage(what);
		mMediaplayerHandler.removeMessages(what);
		mMediaplayerHandler.sendMessage(msg);
	}

	/**
	 * isUserChoice becomes next's force flag: true ignores repeat-none and wraps past the end.
	 */
	void runNextService(boolean isUserChoice) {
		next(isUserChoice);
	}

	void runPrevService() {
		int pos = getCurrentPosition();
		// The position is in ms: 2500 moves to the previous song, while 10000 restarts the current
		// one. An unprepared player reports -1 and also moves back.
		if (pos <= 3000) {
			// pos가 3초 이하일 때 prev()로 간다.
			prev();

		} else {
			// pos가 3초 초과일 때 재생 위치 처음으로
			seek(0);

		}
	}

	private void checkOneMin() {
		// Schedules only while playing, so polling stops on pause; play() restarts it while the
		// log is still unsent.
		if (isPlaying()) {
			Message msg = mMediaplayerHandler
					.obtainMessage(MusicPlayer.CHECK_ONE_MIN);
			mMediaplayerHandler.removeMessages(MusicPlayer.CHECK_ONE_MIN);
			mMediaplayerHandler.sendMessageDelayed(msg, 1000l);
		}
	}

	/**
	 * Runs the log upload on a new thread, off the handler. The flag is set first so the polling
	 * stops; an exception is only logged and leaves the flag set, so the log is not retried for
	 * this track.
	 */
	private void executeOneMin() {
		Logger.i(TAG, "executeOneMin~~ ");
		new Thread(new Runnable() {

			@Override
			public void run() {
				{
					try {
						isSendLog = true;
						UserPrefManager upm = new UserPrefManager(MusicPlayerService.this);
						SendLogEntry sendLogEntry = new SendLogEntry();
						sendLogEntry.setActionType("stpay");
						// The log id is the mid when present, otherwise the kid; with an event id,
						// that id is sent instead of the stored vid and auth key.
						sendLogEntry.setkId(TextUtils.isEmpty(getMid()) ? getKid() : getMid());
						sendLogEntry.setSetlKey(getSeltKey());
						if (getSongType().equals("MP3")) {
							sendLogEntry.setIsDownloadFile(true);
						}
						if (!TextUtils.isEmpty(getEventId())) {
							sendLogEntry.setEventid(getEventId());
						} else {
							sendLogEntry.setvId(upm.loadVid());
							sendLogEntry.setAuthKey(upm.loadAuthKey());
						}
						ApiCalls apiCalls = new ApiCalls(MusicPlayerService.this);
						apiCalls.sendLog(sendLogEntry);
						Logger.i(TAG, "sendOneMinLog========================== ");

					} catch (Exception e) {
						Logger.error(e);
					}

				}
			}
		}).start();
	}

	public boolean isPlaying() {
		return mIsSupposedToBePlaying;
	}

	public int getRepeatMode() {
		return mRepeatMode;
	}

	/**
	 * The mode field changes only when the preference save reports success.
	 */
	public void setRepeatMode(int mode) {
		if (mPref == null) {
			mPref = new MusicPrefManager(this);
		}
		if (mPref.savaRepeatMode(mode)) {
			mRepeatMode = mode;
		}

	}

	public int getShuffleMode() {
		return mShuffleMode;
	}

	/**
	 * Switching shuffle on rebuilds the shuffle list around the last played song, looked up by
	 * number in the unshuffled list; when it is not found, an empty SongEntry is passed. The
	 * rebuild follows the argument even if the save failed.
	 */
	public void setShuffleMode(int mode) {
		if (mPref == null) {
			mPref = new MusicPrefManager(this);
		}
		if (mPref.savaShuffleMode(mode)) {
			mShuffleMode = mode;
		}
		if (mode == MusicPlayer.SHUFFLE_ON) {
			SongEntry song = new SongEntry();
			ArrayList<SongEntry> songlist = MusicSongManager.getInstance(this)
					.getSongList(MusicPlayer.SHUFFLE_OFF);
			if (songlist != null && songlist.size() > 0) {
				int latelySong = mPref.loadLatelySong();
				for (SongEntry songTemp : songlist) {
					if (songTemp.getNo() == latelySong) {
						int index = songlist.indexOf(songTemp);
						song = songlist.get(index);
						break;
					}
				}
			}
			MusicSongManager.getInstance(this).makeShuffleList(song);
		}
	}

	/**
	 * 재생 위치를 설정 한다.
	 *
	 * @param pos
	 *            재생 위치 (밀리세컨드)
	 */
	public long seek(long pos) {
		// Clamps into [0, duration]: -5 becomes 0, and 400000 becomes 300000 for a 300000 ms
		// track. It returns -1 without an initialised player.
		long returnpos = -1;
		if (mPlayer != null && mPlayer.isInitialized()) {
			long maxpos = pos < 0 ? 0 : pos;
			maxpos = maxpos > mPlayer.duration() ? mPlayer.duration() : maxpos;
			returnpos = mPlayer.seek(maxpos);
		}
		return returnpos;
	}

	/**
	 * 음악 총재생 시간 얻기
	 */
	public int getDuration() {

		// Returns -1 without an initialised player or on any exception; streaming prefers
		// MusicManager's duration when it is positive and falls back to the player's.
		int durtion = -1;
		try {
			if (mPlayer != null && mPlayer.isInitialized()) {

				if ("Streaming".equals(getSongType())) {

					durtion = mMusicManager.getDuration() > 0 ? mMusicManager
							.getDuration() : mPlayer.duration();
				} else {
					durtion = mPlayer.duration();
				}
			}

		} catch (Exception e) {
			Logger.error(e);

		}
		return durtion;
	}

	/**
	 * 음악 재생 현재 시간 얻기
	 */
	public int getCurrentPosition() {
		// Position in ms, or -1 when no source is loaded.
		return mPlayer != null && mPlayer.isInitialized() ? mPlayer.position()
				: -1;
	}

	/**
	 * 음악 재생 버퍼 시간 얻기
	 */
	public int getBufferPosition() {
		// Converts the buffered percentage to ms: 40 % of a 200000 ms track gives 80000. Before
		// the first buffering update the percentage is -1.
		return mPlayer != null && mPlayer.isInitialized() ? (mBufferPosition * getDuration()) / 100
				: -1;
	}

	public int getNo() {
		return mMusicManager.getNo();
	}

	public void setNo(int no) {
		mMusicManager.setNo(no);
	}

	public void setStreamingStart(boolean streamingStartFlag) {

		mStreamingStartFlagForDuplicateAccess = streamingStartFlag;
	}

	public boolean isInitialized() {
		return mPlayer != null ? mPlayer.isInitialized() : false;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		Logger.d(TAG, "setIndex = " + index);
		mIndex = index;
		// The index is stored even for an empty list; the last played song is saved only for a
		// non-empty list and a non-negative index.
		if (MusicSongManager.getInstance(this).getSongList(mShuffleMode).size() > 0) {
			if (mPref == null) {
				mPref = new MusicPrefManager(this);
			}
			if (mIndex >= 0) {
				mPref.saveLatelySong(MusicSongManager.getInstance(this).getSongList(mShuffleMode).get(
						mIndex).getNo());
			}
		}
	}

	/**
	 * These getters delegate to MusicManager and describe the song it was last pointed at by
	 * initMusicManager or initSong, which need not match mIndex.
	 */
	public String getMusicName() {
		return mMusicManager.getMusicName();
	}

	public String getAlbumName() {
		return mMusicManager.getAlbumName();
	}

	public String getArtistName() {
		return mMusicManager.getArtistName();
	}

	public String getAlbumId() {
		return mMusicManager.getAlbumId();
	}

	public String getKid() {
		return mMusicManager.getKid();
	}

	public String getMid() {
		return mMusicManager.getMid();
	}

	public String getEventId() {
		return mMusicManager.getEventId();
	}

	public boolean isAliveClient() {
		return mIsAliveClient;
	}

	public void setAliveClient(boolean isalive) {
		mIsAliveClient = isalive;
	}

	public String getSongType() {
		return mMusicManager.getSongType();
	}

	private String getSeltKey() {
		return mMusicManager.getSeltKey();
	}

	private String getMD5() {
		return mMusicManager.getMD5();
	}

	private String getFileSize() {
		return mMusicManager.getFileSize();
	}

	private int getCode() {
		return mMusicManager.getCode();
	}

	private int getNowValue() {
		return mMusicManager.getNowValue();
	}

	private int getLimitCode() {
		return mMusicManager.getLimitCode();
	}

	private String getBitRate() {
		return mMusicManager.getBitRate();
	}

	private boolean isStopPlay() {
		return mMusicManager.isStopPlay();
	}

	public boolean compareCheckSumByMD5(File file, String originalCheckSum) {

		String checksum = null;
		MessageDigest md = null;
		FileInputStream fis = null;

		try {
			try {
				// Use MD5 algorithm
				md = MessageDigest.getInstance("MD5");

				// Get the checksum
				fis = new FileInputStream(file);

				byte[] dataBytes = new byte[8192];

				int nread = 0;
				// Reads in 8 KB chunks until read returns -1 at end of file, feeding each chunk
				// into the digest.
				while ((nread = fis.read(dataBytes)) > 0) {
					md.update(dataBytes, 0, nread);
				}
				byte[] mdbytes = md.digest();
				BigInteger bigInt = new BigInteger(1, mdbytes);
				checksum = bigInt.toString(16);
				// BigInteger drops leading zeros, so a digest starting with 0x0f gives 31 hex
				// digits and is padded back to 32 with '0'. The hex is lowercase, so the expected
				// checksum must be lowercase too.
				checksum = String.format("%32s", checksum).replace(' ', '0');

				Logger.i(TAG, "original: " + originalCheckSum + ", cache: " + checksum);
			} catch (Exception e) {
				Logger.error(e);
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		// Any failure leaves checksum null, and the method answers false.
		return checksum != null ? checksum.equals(originalCheckSum) : false;
	}

	/**
	 * Length as last read by initQueue, not a fresh count.
	 */
	public int getPlayTotalCount() {
		return mPlayListLen;
	}

	private void initPlayMode() {
		if (mPref == null) {
			mPref = new MusicPrefManager(this);
		}
		mRepeatMode = mPref.loadRepeatMode();
		mShuffleMode = mPref.loadShuffleMode();

	}

	/**
	 * Refreshes the length, then queues GET_MUSIC_LIST so the restore runs later on the handler;
	 * nothing here starts a thread.
	 */
	public void initListThread() {
		initQueue();
		runMessage(MusicPlayer.GET_MUSIC_LIST);
	}

	public void registerCallback(IMusicPlayerStateCallback cb) {
		mCallbacks.register(cb);
	}

	public void unRegisterCallback(IMusicPlayerStateCallback cb) {
		mCallbacks.unregister(cb);
	}

	/**
	 * Created lazily by the notification methods together with the id, builder and style;
	 * releaseNotification sets it back to null.
	 */
	private NotificationManager mNotificationManager = null;
	/**
	 * -1 until the first playNotification; updateNotification does nothing while it is -1, so no
	 * notification appears before the first real playback start.
	 */
	private int mNotificationID = -1;
	private Notification noti;
	/**
	 * Decides between startForeground (false) and notify (true) in playNotification; gotoIdleState
	 * and the close action clear it.
	 */
	private boolean isNofiticationVisible = false;
	private Bitmap notification_bitmap;

	/**
	 * The rounded thumbnail of the last rebuild; each rebuild recycles it before creating a new
	 * one.
	 */
	private Bitmap circle_bitmap;

	/** Since Android 8 a notification is shown only on a channel the app has made. */
	private NotificationCompat.Builder newBuilder() {
		// mNotificationManager must be set before this runs. Creating a channel with an existing
		// id does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			mNotificationManager.createNotificationChannel(new android.app.NotificationChannel("player", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		return new NotificationCompat.Builder(this, "player");
	}

	/**
	 * Rebuilds both layouts from the current state and reposts them with notify, never
	 * startForeground, choosing play or pause icons from the player state. Streaming and DRM art
	 * come from the LRU cache or an async fetch whose callback posts the notification; other types
	 * use MP3 album art. It ends with both state broadcasts.
	 */
	@SuppressLint("NewApi")
	private void updateNotification() {
		if (mNotificationID != -1) {
			if (mNotificationManager == null) {
				mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is derived when the manager is created and reused for every later post.
				mNotificationID = getPackageName().getBytes().hashCode();
				builder = newBuilder();
				inboxStyle = new NotificationCompat.InboxStyle();

			}
			Intent i = new Intent(
					"com.samsung.music.PLAYBACK_VIEWER")
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("SHOW_LIST", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// 현재노래 재생/일시정지
			final Intent playClickAction = new Intent(getPackageName()
					+ PLAY_CLICK_ACTION);
			// 앱 종료
			final Intent closeClickAction = new Intent(getPackageName()
					+ CLOSE_CLICK_ACTION);
			// 다음음악 재생
			final Intent nextClickAction = new Intent(getPackageName()
					+ NEXT_CLICK_ACTION);
			// 이전곡 재생
			final Intent prevClickAction = new Intent(getPackageName()
					+ PRE_CLICK_ACTION);

			final PendingIntent playClickPendingIntent = PendingIntent
					.getBroadcast(this, 0, playClickAction,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			final PendingIntent closeClickPendingIntent = PendingIntent
					.getBroadcast(this, 0, closeClickAction,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			final RemoteViews remoteViews = new RemoteViews(getPackageName(),
					R.layout.notification_player_view);
			remoteViews.setTextViewText(R.id.notiplayer_title, getMusicName());
			remoteViews.setTextViewText(R.id.notiplayer_artist, getArtistName());
			remoteViews.setOnClickPendingIntent(R.id.notiplayer_play, playClickPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.notiplayer_close, closeClickPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.notiplayer_prev, PendingIntent.getBroadcast(this, 0, prevClickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			remoteViews.setOnClickPendingIntent(R.id.notiplayer_next, PendingIntent.getBroadcast(this, 0, nextClickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			if (isPlaying())
				remoteViews.setImageViewResource(R.id.notiplayer_play, R.drawable.selector_notiplayer_btn_pause);
			else
				remoteViews.setImageViewResource(R.id.notiplayer_play, R.drawable.selector_notiplayer_btn_play);

			builder.setContent(remoteViews);


			final RemoteViews remoteBigViews = new RemoteViews(getPackageName(), R.layout.notification_player_big_view);
			remoteBigViews.setTextViewText(R.id.notiplayer_big_title,getMusicName());
			remoteBigViews.setTextViewText(R.id.notiplayer_big_artist, getArtistName());
			remoteBigViews.setOnClickPendingIntent(R.id.notiplayer_big_play, playClickPendingIntent);
			remoteBigViews.setOnClickPendingIntent(R.id.notiplayer_big_close, closeClickPendingIntent);
			remoteBigViews.setOnClickPendingIntent(R.id.notiplayer_big_next, PendingIntent.getBroadcast(this, 0, nextClickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			remoteBigViews.setOnClickPendingIntent(R.id.notiplayer_big_prev, PendingIntent.getBroadcast(this, 0, prevClickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			if (isPlaying())
				remoteBigViews.setImageViewResource(R.id.notiplayer_big_play,R.drawable.selector_notiplayer_btn_bic_pause);
			else
				remoteBigViews.setImageViewResource(R.id.notiplayer_big_play,R.drawable.selector_notiplayer_btn_bic_play);

			if (notification_bitmap != null) {
				notification_bitmap = null;
			}

			if (circle_bitmap != null && !circle_bitmap.isRecycled()) {
				circle_bitmap.recycle();
				circle_bitmap = null;
			}
			// set album art
			if (getSongType().equals("Streaming")
					|| getSongType().equals("DRM")) {

				// The same 600-pixel jacket URL as notifyChange, so both share one cached bitmap.
				String url = GenerateUrls.getJaketPictureURL(getAlbumId(), "600");
				notification_bitmap = VolleyInstance.getLruCache().get(url);
				if (notification_bitmap != null && !notification_bitmap.isRecycled()) {
					circle_bitmap = drawableToBitmap(new RoundedAvatarDrawable(notification_bitmap, true));
					remoteViews.setImageViewBitmap(R.id.notiplayer_thumb, circle_bitmap);
					remoteBigViews.setImageViewBitmap(R.id.notiplayer_big_thumb,notification_bitmap);

					if (mPlayer.isPlaying()) {
						builder.setSmallIcon(R.drawable.stat_notify_play);
					} else {
						builder.setSmallIcon(R.drawable.stat_notify_pause);
					}
					builder.setOngoing(true);
					builder.setContentIntent(pendingIntent);
					builder.setStyle(inboxStyle);

					noti = builder.build();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 이상
						noti.bigContentView = remoteBigViews;
					}
					mNotificationManager.notify(mNotificationID, noti);

				} else {
					VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {

						@SuppressLint("NewApi")
						@Override
						public void onErrorResponse(VolleyError error) {

							remoteViews.setImageViewResource(R.id.notiplayer_thumb, R.drawable.quick_panel_default_icon);
							remoteBigViews.setImageViewResource(R.id.notiplayer_big_thumb,R.drawable.quick_panel_default_icon_1);
							if (mPlayer.isPlaying()) {
								builder.setSmallIcon(R.drawable.stat_notify_play);
							} else {
								builder.setSmallIcon(R.drawable.stat_notify_pause);
							}
							builder.setOngoing(true);
							builder.setContentIntent(pendingIntent);
							builder.setStyle(inboxStyle);

							noti = builder.build();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 이상
								noti.bigContentView = remoteBigViews;
							}
							if (mNotificationManager != null)
								mNotificationManager.notify(mNotificationID, noti);
						}

						@SuppressLint("NewApi")
						@Override
						public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
							if (imageContainer.getBitmap() != null
									&& !imageContainer.getBitmap().isRecycled()) {
								// The fetched art is cached under its URL, so the next rebuild and
								// notifyChange skip the network.
								VolleyInstance.getLruCache().put(url, imageContainer.getBitmap());

								circle_bitmap = drawableToBitmap(new RoundedAvatarDrawable(imageContainer.getBitmap(),
												true));

								remoteViews.setImageViewBitmap(
										R.id.notiplayer_thumb, circle_bitmap);
								remoteBigViews.setImageViewBitmap(R.id.notiplayer_big_thumb,imageContainer.getBitmap());

							}

							if (mPlayer.isPlaying()) {
								builder.setSmallIcon(R.drawable.stat_notify_play);
							} else {
								builder.setSmallIcon(R.drawable.stat_notify_pause);
							}
							builder.setOngoing(true);
							builder.setContentIntent(pendingIntent);
							builder.setStyle(inboxStyle);

							noti = builder.build();
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 이상
								noti.bigContentView = remoteBigViews;
							}
							if (mNotificationManager != null)
								mNotificationManager.notify(mNotificationID, noti);
						}

					});

				}
			} else {

				ArrayList<SongEntry> playlistHigh = new ArrayList<SongEntry>();
				if (mShuffleMode == MusicPlayer.SHUFFLE_OFF) {
					playlistHigh = MusicSongManager.getInstance(this)
							.getSongList(MusicPlayer.SHUFFLE_OFF);
				} else if (mShuffleMode == MusicPlayer.SHUFFLE_ON) {
					playlistHigh = MusicSongManager.getInstance(this)
							.getSongList(MusicPlayer.SHUFFLE_ON);
				}
				int id = 0;
				// When mIndex is past the end, for example 7 in a five-song list, the last song's
				// album is used; an empty or non-numeric album id leaves id 0 and no art.
				if (playlistHigh.size() > 0 && playlistHigh.size() > getIndex()) {
					if (playlistHigh.size() > 0
							&& playlistHigh.get(getIndex()).getMP3AlbumID() != null
							&& playlistHigh.get(getIndex()).getMP3AlbumID()
									.length() > 0) {
						id = Integer.parseInt(playlistHigh.get(getIndex())
								.getMP3AlbumID());
					}
				} else if (playlistHigh.size() > 0
						&& playlistHigh.get(playlistHigh.size() - 1).getMP3AlbumID() != null
						&& playlistHigh.get(playlistHigh.size() - 1).getMP3AlbumID()
								.length() > 0) {
					// 현재 위치가 리스트 범위를 벗어나면 마지막 곡의 앨범을 사용
					id = Integer.parseInt(playlistHigh.get(playlistHigh.size() - 1)
							.getMP3AlbumID());
				}

				if (id > 0) {
					String album_id = "MusicPlayerService" + id;

					Bitmap cachedArt = VolleyInstance.getLruCache().get(album_id);

					if (cachedArt != null && !cachedArt.isRecycled()) {

						remoteBigViews.setImageViewBitmap(R.id.notiplayer_big_thumb, cachedArt);
						circle_bitmap = drawableToBitmap(new RoundedAvatarDrawable(
										cachedArt, true));
						remoteViews.setImageViewBitmap(R.id.notiplayer_thumb,
								circle_bitmap);
					} else {
						// Uncached art is decoded at 256×256 and used unrounded in both views.
						Bitmap artWork = getBitmapImage(id, 0x100, 0x100);
						remoteBigViews.setImageViewBitmap(R.id.notiplayer_big_thumb,artWork);
						remoteViews.setImageViewBitmap(R.id.notiplayer_thumb,artWork);

					}

				}

				if (mPlayer.isPlaying()) {
					builder.setSmallIcon(R.drawable.stat_notify_play);
				} else {
					builder.setSmallIcon(R.drawable.stat_notify_pause);
				}
				builder.setOngoing(true);
				builder.setContentIntent(pendingIntent);
				builder.setStyle(inboxStyle);

				noti = builder.build();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 이상
					noti.bigContentView = remoteBigViews;
				}
				mNotificationManager.notify(mNotificationID, noti);

			}

			notifyChange(META_CHANGED);
			notifyChange(PLAYSTATE_CHANGED);
		}
	}







	/**
	 * Builds the same layouts as updateNotification but always with the play icons. While the
	 * notification is not visible, it is posted through startForeground, so playback runs as a
	 * foreground service; later calls use notify. It covers Streaming, DRM and MP3.
	 */
	@SuppressLint("NewApi")
	private void playNotification() {

		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationID = getPackageName().getBytes().hashCode();
			builder = newBuilder();
			inboxStyle = new NotificationCompat.InboxStyle();


		}
		Intent i = new Intent(
				"com.samsung.music.PLAYBACK_VIEWER")
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("SHOW_LIST", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 현재노래 재생/일시정지
		final Intent playClickAction = new Intent(getPackageName()
				+ PLAY_CLICK_ACTION);
		// 앱 종료
		final Intent closeClickAction = new Intent(getPackageName()
				+ CLOSE_CLICK_ACTION);
		// 다음음악 재생
		final Intent nextClickAction = new Intent(getPackageName()
				+ NEXT_CLICK_ACTION);
		// 이전곡 재생
		final Intent prevClickAction = new Intent(getPackageName()
				+ PRE_CLICK_ACTION);

		final PendingIntent playClickPendingIntent = PendingIntent
				.getBroadcast(this, 0, playClickAction,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		final PendingIntent closeClickPendingIntent = PendingIntent
				.getBroadcast(this, 0, closeClickAction,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		final RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification_player_view);
		remoteViews.setTextViewText(R.id.notiplayer_title, getMusicName());
		remoteViews.setTextViewText(R.id.notiplayer_artist, getArtistName());
		remoteViews.setOnClickPendingIntent(R.id.notiplayer_play, playClickPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.notiplayer_close, closeClickPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.notiplayer_prev, PendingIntent.getBroadcast(this, 0, prevClickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		remoteViews.setOnClickPendingIntent(R.id.notiplayer_next, PendingIntent.getBroadcast(this, 0, nextClickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (isPlaying())
			remoteViews.setImageViewResource(R.id.notiplayer_play, R.drawable.selector_notiplayer_btn_pause);
		else
			remoteViews.setImageViewResource(R.id.notiplayer_play, R.drawable.selector_notiplayer_btn_play);

		builder.setContent(remoteViews);

		final RemoteViews remoteBigViews = new RemoteViews(getPackageName(), R.layout.notification_player_big_view);
		remoteBigViews.setTextViewText(R.id.notiplayer_big_title,getMusicName());
		remoteBigViews.setTextViewText(R.id.notiplayer_big_artist, getArtistName());
		remoteBigViews.setOnClickPendingIntent(R.id.notiplayer_big_play, playClickPendingIntent);
		remoteBigViews.setOnClickPendingIntent(R.id.notiplayer_big_close, closeClickPendingIntent);
		remoteBigViews.setOnClickPendingIntent(R.id.notiplayer_big_next, PendingIntent.getBroadcast(this, 0, nextClickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		remoteBigViews.setOnClickPendingIntent(R.id.notiplayer_big_prev, PendingIntent.getBroadcast(this, 0, prevClickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (isPlaying())
			remoteBigViews.setImageViewResource(R.id.notiplayer_big_play,R.drawable.selector_notiplayer_btn_bic_pause);
		else
			remoteBigViews.setImageViewResource(R.id.notiplayer_big_play,R.drawable.selector_notiplayer_btn_bic_play);

		if (notification_bitmap != null) {
			notification_bitmap = null;
		}

		if (circle_bitmap != null && !circle_bitmap.isRecycled()) {
			circle_bitmap.recycle();
			circle_bitmap = null;
		}
		// set album art
		if (getSongType().equals("Streaming")
				|| getSongType().equals("DRM")) {

			String url = GenerateUrls.getJaketPictureURL(getAlbumId(), "600");
			notification_bitmap = VolleyInstance.getLruCache().get(url);
			if (notification_bitmap != null && !notification_bitmap.isRecycled()) {
				circle_bitmap = drawableToBitmap(new RoundedAvatarDrawable(notification_bitmap, true));
				remoteViews.setImageViewBitmap(R.id.notiplayer_thumb, circle_bitmap);
				remoteBigViews.setImageViewBitmap(R.id.notiplayer_big_thumb,notification_bitmap);

				builder.setSmallIcon(R.drawable.stat_notify_play);
				builder.setOngoing(true);
				builder.setContentIntent(pendingIntent);
				builder.setStyle(inboxStyle);

				noti = builder.build();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 이상
					noti.bigContentView = remoteBigViews;
				}
				// The first post after going idle promotes the service to foreground; later posts
				// only update it.
				if (isNofiticationVisible) {
					mNotificationManager.notify(mNotificationID, noti);
				} else {
					startForeground(mNotificationID, noti);
				}

			} else {
				VolleyInstance.getImageLoader().get(url, new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						remoteViews.setImageViewResource(R.id.notiplayer_thumb, R.drawable.quick_panel_default_icon);
						remoteBigViews.setImageViewResource(R.id.notiplayer_big_thumb,R.drawable.quick_panel_default_icon_1);
						builder.setSmallIcon(R.drawable.stat_notify_play);
						builder.setOngoing(true);
						builder.setContentIntent(pendingIntent);
						builder.setStyle(inboxStyle);

						noti = builder.build();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 이상
							noti.bigContentView = remoteBigViews;
						}
						if (isNofiticationVisible) {
							if (mNotificationManager != null)
								mNotificationManager.notify(mNotificationID, noti);
						} else {
							startForeground(mNotificationID, noti);
						}
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer,boolean isImmediate) {
						if (imageContainer.getBitmap() != null
										&& !imageContainer.getBitmap().isRecycled()) {
							VolleyInstance.getLruCache().put(url,	imageContainer.getBitmap());
							circle_bitmap = drawableToBitmap(new RoundedAvatarDrawable(imageContainer.getBitmap(),true));

							remoteViews.setImageViewBitmap(R.id.notiplayer_thumb, circle_bitmap);
							remoteBigViews.setImageViewBitmap(R.id.notiplayer_big_thumb,imageContainer.getBitmap());

						}

						builder.setSmallIcon(R.drawable.stat_notify_play);
						builder.setOngoing(true);
						builder.setContentIntent(pendingIntent);
						builder.setStyle(inboxStyle);

						noti = builder.build();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 이상
							noti.bigContentView = remoteBigViews;
						}
						if (isNofiticationVisible) {
							if (mNotificationManager != null)
								mNotificationManager.notify(mNotificationID, noti);
						} else {
							startForeground(mNotificationID, noti);
						}
					}

				});

			}
		} else if (getSongType().equals("MP3")) {

			ArrayList<SongEntry> playlistHigh = new ArrayList<SongEntry>();
			if (mShuffleMode == MusicPlayer.SHUFFLE_OFF) {
				playlistHigh = MusicSongManager.getInstance(this)
						.getSongList(MusicPlayer.SHUFFLE_OFF);
			} else if (mShuffleMode == MusicPlayer.SHUFFLE_ON) {
				playlistHigh = MusicSongManager.getInstance(this)
						.getSongList(MusicPlayer.SHUFFLE_ON);
			}
			int id = 0;
			if (getIndex() >= 0 && playlistHigh.size() > getIndex()
					&& playlistHigh.get(getIndex()).getMP3AlbumID() != null
					&& playlistHigh.get(getIndex()).getMP3AlbumID().length() > 0) {
				id = Integer.parseInt(playlistHigh.get(getIndex()).getMP3AlbumID());
			}

			if (id > 0) {
				String album_id = "MusicPlayerService" + id;
				Bitmap cachedArt = VolleyInstance.getLruCache().get(album_id);
				if (cachedArt != null && !cachedArt.isRecycled()) {
					remoteBigViews.setImageViewBitmap(R.id.notiplayer_big_thumb, cachedArt);
					circle_bitmap = drawableToBitmap(new RoundedAvatarDrawable(cachedArt, true));
					remoteViews.setImageViewBitmap(R.id.notiplayer_thumb,circle_bitmap);
				} else {
					Bitmap artWork = getBitmapImage(id, 0x100, 0x100);
					remoteBigViews.setImageViewBitmap(R.id.notiplayer_big_thumb,artWork);
					remoteViews.setImageViewBitmap(R.id.notiplayer_thumb,artWork);

				}
			}

			builder.setSmallIcon(R.drawable.stat_notify_play);
			builder.setOngoing(true);
			builder.setContentIntent(pendingIntent);
			builder.setStyle(inboxStyle);

			noti = builder.build();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // android 4.1 이상
				noti.bigContentView = remoteBigViews;
			}
			if (isNofiticationVisible) {
				mNotificationManager.notify(mNotificationID, noti);
			} else {
				startForeground(mNotificationID, noti);
			}
		}

		// Set right away, even though the streaming branch may still be waiting for its image
		// fetch.
		isNofiticationVisible = true;

	}


	/**
	 * A BitmapDrawable yields its own bitmap, not a copy. Any other drawable is drawn into a new
	 * ARGB_8888 bitmap of its intrinsic size, which must be positive, because Bitmap.createBitmap
	 * rejects zero or negative sizes.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap;

		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * MediaStore album-art content URI; the album id is appended per lookup.
	 */
	private final Uri mArtworkUri = Uri
			.parse("content://media/external/audio/albumart");
	/**
	 * One Options instance is reused for every decode, so inJustDecodeBounds has to be reset
	 * before the real decode.
	 */
	private final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();

	/**
	 * 앨범 아트를 w x h 크기로 읽어 캐시에 저장한다. 실패하면 기본 이미지를 사용한다.
	 */
	public Bitmap getBitmapImage(int id, int w, int h) {
		// Opens the album art by id through the content resolver; the finally block closes the
		// descriptor on every path.
		ContentResolver res = this.getContentResolver();
		Uri uri = ContentUris.withAppendedId(mArtworkUri, id);
		Bitmap thumb = null;
		if (uri != null) {
			ParcelFileDescriptor fd = null;
			try {
				try {
					fd = res.openFileDescriptor(uri, "r");
					int sampleSize = 1;
					sBitmapOptionsCache.inJustDecodeBounds = true;
					BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
							null, sBitmapOptionsCache);
					// Halves while both halves still exceed the target. For 1200×1000 art and a
					// 256 target: 600×500 passes, giving sample size 2; 300×250 fails on height,
					// so the image is decoded at about 600×500.
					int nextWidth = sBitmapOptionsCache.outWidth >> 1;
					int nextHeight = sBitmapOptionsCache.outHeight >> 1;
					while (nextWidth > w && nextHeight > h) {
						sampleSize <<= 1;
						nextWidth >>= 1;
						nextHeight >>= 1;
					}
					sBitmapOptionsCache.inSampleSize = sampleSize;
					sBitmapOptionsCache.inJustDecodeBounds = false;
					thumb = BitmapFactory.decodeFileDescriptor(
							fd.getFileDescriptor(), null, sBitmapOptionsCache);
					// outWidth and outHeight now hold the decoded size; any mismatch is scaled to
					// exactly w×h, ignoring aspect ratio, and the intermediate bitmap is recycled.
					if (thumb != null && (sBitmapOptionsCache.outWidth != w || sBitmapOptionsCache.outHeight != h)) {

						Bitmap tmp = Bitmap.createScaledBitmap(thumb, w, h,
								true);
						thumb.recycle();
						thumb = tmp;
					}
					String album_id = "MusicPlayerService" + id;
					VolleyInstance.getLruCache().put(album_id, thumb);

				} catch (Exception e) {
					// Any failure, such as art that does not exist, caches and returns the default
					// icon, so later lookups hit the cache instead of trying again.
					String album_id = "MusicPlayerService" + id;

					VolleyInstance.getLruCache()
							.put(album_id,
									BitmapFactory
											.decodeResource(
													this.getResources(),
													R.drawable.detail_default_icon));

					thumb = BitmapFactory.decodeResource(this.getResources(),
							R.drawable.detail_default_icon);

				}
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {

					}
				}
			}
		}
		return thumb;
	}

	// 등록된 콜백들에 상태 변경을 전달한다.
	private synchronized void broadcastCallbacks(int callbackType, int callbackParams) {
		// Synchronized because a RemoteCallbackList runs one broadcast at a time; if
		// beginBroadcast still throws IllegalStateException, the notification is skipped. A
		// RemoteException from one callback is logged and the remaining callbacks still run.
		int n;
		try {
			n = mCallbacks.beginBroadcast();
		} catch (IllegalStateException e) {
			Logger.error(e);
			return;
		}
		for (int i = 0; i < n; i++) {
			try {
				switch (callbackType) {
				case CALLBACK_VIEW_STATE_CHANGE:
					mCallbacks.getBroadcastItem(i).onViewStateChange();
					break;
				case CALLBACK_PROGRESS_CHANGE:
					mCallbacks.getBroadcastItem(i).onProgressChange();
					break;
				case CALLBACK_PLAY_COMPLETE:
					mCallbacks.getBroadcastItem(i).onPlayComplete();
					break;
				case CALLBACK_PLAY_STATE_CHANGE:
					mCallbacks.getBroadcastItem(i).onPlayStateChange(callbackParams);
					break;
				case CALLBACK_PLAY_LIMIT:
					mCallbacks.getBroadcastItem(i).onPlayLimit(callbackParams);
					break;
				case CALLBACK_LIST_CHANGE:
					mCallbacks.getBroadcastItem(i).onListChange();
					break;
				case CALLBACK_DUPLICATE_STREAMING:
					mCallbacks.getBroadcastItem(i).onDuplicateStreaming(mMusicManager.getConcurrencyMsg());
					break;
				default:
					break;
				}
			} catch (RemoteException e) {
				Logger.error(e);
			}
		}
		mCallbacks.finishBroadcast();
		// A play-limit notice also stops playback and goes idle, once all callbacks have been
		// told.
		if (callbackType == CALLBACK_PLAY_LIMIT) {
			stop(true);
		}
	}

	/**
	 *
	 * 음악을 플레이 하는 플레이어
	 *
	 */
	private class MusicPlayer {

		/**
		 * Replaced by a fresh instance after errors and some limit results; setDataSource attaches
		 * the listeners again on every load, so a new instance is ready once a source is set.
		 */
		private CachingMediaPlayer mMediaPlayer;

		/**
		 * True when the verified cache file is played instead of the stream; the IOException
		 * handler then deletes that file.
		 */
		private boolean useFileDescriptor;
		/**
		 * The service's mMediaplayerHandler, given by setHandler; the completion and server-died
		 * paths post to it, so it must be set before playback.
		 */
		private Handler mHandler;
		private boolean mIsInitialized = false;
		private File cacheFile = null;
		/**
		 * Message codes handled by mMediaplayerHandler; the REPEAT_ and SHUFFLE_ values are the
		 * stored mode numbers.
		 */
		public static final int TRACK_ENDED = 1;
		public static final int RELEASE_WAKELOCK = 2;
		public static final int SERVER_DIED = 3;
		public static final int NEXT_SONG = 9;

		public static final int FADEIN = 10;

		public static final int REPEAT_NONE = 0;
		public static final int REPEAT_ALL = 2;
		public static final int SHUFFLE_OFF = 0;
		public static final int SHUFFLE_ON = 1;
		public static final int NEXT_PLAY = 11;
		public static final int PREV_PLAY = 12;
		public static final int GET_MUSIC_LIST = 13;
		public static final int CHECK_ONE_MIN = 7;

		/**
		 * Holds the wake lock for up to 30 s and queues TRACK_ENDED before RELEASE_WAKELOCK, so
		 * the transition runs before the lock is dropped.
		 */
		MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mWakeLock.acquire(30000);
				mHandler.sendEmptyMessage(TRACK_ENDED);
				mHandler.sendEmptyMessage(RELEASE_WAKELOCK);
			}
		};

		/**
		 * Marks the player ready, resets the I/O retry count and re-arms the next button. It then
		 * starts playback unless next() just reopened the last song to end paused.
		 */
		MediaPlayer.OnPreparedListener preparelistener = new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				play_prepare = true;
				mIOExReTryCnt = 0;
				next_boolean = true;
				if (repeat_end == false) {
					play();
				}
				repeat_end = false;
				MusicPlayManager.getInstance().closeDialog();

				// Local files are fully available, so buffering counts as 100 %.
				if (!mMusicManager.getDataSource().startsWith("http")) {
					mBufferPosition = 100;
				}
			}
		};

		/**
		 * Each branch releases the broken player and creates a new one, then retries, skips or
		 * waits for the server. Returning true tells MediaPlayer the error was handled, so it does
		 * not also call the completion listener.
		 */
		MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean result;
				Logger.e(TAG, "MediaPlayer ErrorListener ==>> " + what + ", "
						+ extra);
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:

					Logger.e(TAG, "MediaPlayer.MEDIA_ERROR_UNKNOWN ==>> ");

					// I/O error: the same song is retried through play(mIndex). With MAX_RETRY_CNT
					// 4, counts 1 to 3 retry; the fourth failure resets the count and shows a
					// message chosen by the network state.
					if (extra == MediaPlayer.MEDIA_ERROR_IO) {

						mIsInitialized = false;
						mMediaPlayer.release();
						mMediaPlayer = new CachingMediaPlayer();
						if (++mIOExReTryCnt < MAX_RETRY_CNT) {
							next_boolean = true;
							showToast(String.format(
									getResources()
											.getString(
													R.string.player_retry_on_unstable_network),
									mIOExReTryCnt));
							play(mIndex);
							Logger.w(TAG,
									"MusicPlayerService.LIMIT_CODE_NETWORK: retry nextSong");
						} else {
							mIOExReTryCnt = 0;
							if (SoriUtils
									.isNetworkUseable(MusicPlayerService.this)) {
								showToast(R.string.player_fail_on_unstable_network);
							} else if (SoriUtils
									.isMobileDataNotAcceptOnly3G(MusicPlayerService.this)) {
								showToast(getResources()
										.getString(
												R.string.player_need_accept_mobile_network_check));
							} else {
								showToast(getResources().getString(
										R.string.error_network_error));
							}
						}
						result = true;
					} else {

						Logger.e(TAG, "Error: " + what + "," + extra);

						mIsInitialized = false;
						mMediaPlayer.release();
						mMediaPlayer = new CachingMediaPlayer();

						// The skip happens only when MusicManager does not report that playback
						// should stop.
						if (!isStopPlay()) {

							runNextService(false);

						}
						result = true;
						break;
					}
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:

					// The rebuilt player gets the partial wake mode again, and the SERVER_DIED
					// message decides 2 seconds later whether to skip forward.
					mIsInitialized = false;
					mMediaPlayer.release();
					mMediaPlayer = new CachingMediaPlayer();
					mMediaPlayer.setWakeMode(MusicPlayerService.this,
							PowerManager.PARTIAL_WAKE_LOCK);

					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(SERVER_DIED), 2000);

					result = true;
					break;
				default:

					Logger.e(TAG, "default Error: " + what + "," + extra);

					mIsInitialized = false;
					mMediaPlayer.release();
					mMediaPlayer = new CachingMediaPlayer();
					if (!isStopPlay()) {
						// 다음곡
						runNextService(false);
					}
					result = false;
					break;
				}

				return result;
			}
		};

		MediaPlayer.OnBufferingUpdateListener bufferListener = new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// MediaPlayer reports 0 to 100; getBufferPosition turns it into ms.
				mBufferPosition = percent;

			}
		};

		private int testMode = 0;

		/**
		 * Partial wake mode keeps the CPU running while MediaPlayer plays; MediaPlayer.setWakeMode
		 * needs the WAKE_LOCK permission.
		 */
		public MusicPlayer() {
			mMediaPlayer = new CachingMediaPlayer();
			mMediaPlayer.setWakeMode(MusicPlayerService.this,
					PowerManager.PARTIAL_WAKE_LOCK);
		}

		/**
		 * Loads path into the player. An http path first goes through checkeLimited and the cache
		 * decision, then plays a verified cache file synchronously or the stream asynchronously. A
		 * local path is prepared synchronously, and a missing file is deleted from the list and
		 * skipped. On any exception the player stays uninitialised.
		 */
		public void setDataSource(String path) {
			// Until onPrepared, play() and pause() leave the player alone.
			play_prepare = false;
			// reset returns the player to its idle state so a new source can be set.
			mMediaPlayer.reset();

			mMediaPlayer.setOnBufferingUpdateListener(bufferListener);

			mMediaPlayer.setOnCompletionListener(listener);
			mMediaPlayer.setOnErrorListener(errorListener);
			mMediaPlayer.setOnPreparedListener(preparelistener);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			FileInputStream is = null;
			String dataSource = path;
			try {
				Logger.d(TAG, "setDataSource url = " + path);
				boolean isHttp = path.startsWith("http");
				if (isHttp) {


					Logger.d(TAG, "isHttp");
					// Runs before the stream is set and may itself retry, skip or restart playback
					// according to MusicManager's limit code.
					checkeLimited();
					useFileDescriptor = false;
					String md5CheckSum = getMD5();
					String fileSize = getFileSize();
					// The stream cache is considered only for the user permission values this
					// check accepts; all others stream without the proxy.
					if (Ticket.getInstance(MusicPlayerService.this).loadUserPermission() > 0
							&& Ticket.getInstance(
									MusicPlayerService.this)
									.loadUserPermission() != 2) {

						boolean useCache = true;
						// The cache file is named after the mid when present, otherwise the kid,
						// matching the id used by the play log.
						String destStreamCacheTmpFileName = new CheckFiles()
								.getDestStreamCacheTmpFileName(
										TextUtils.isEmpty(getMid()) ? getKid() : getMid(),
										MusicPlayerService.this);
						cacheFile = new File(destStreamCacheTmpFileName);

						Logger.e(TAG, " ");
						Logger.e(TAG, " ");
						Logger.e(TAG, " ");
						Logger.e(TAG, "setDataSource().url ==>> " + path);
						String bitRate = getBitRate();
						Logger.e(TAG, "bitRate ==>> " + bitRate);

						Logger.e(TAG, "md5CheckSum ==>> " + md5CheckSum);
						Logger.e(TAG, "cacheFile.exists() ==>> "
								+ cacheFile.exists());
						Logger.e(TAG, "fileSize.length() ==>> "
								+ fileSize.length());
						Logger.e(TAG, "fileSize ==>> " + fileSize);
						// 캐시 파일의 크기와 체크섬이 스트리밍 정보와 동일한지 체크
						if (cacheFile.exists()) {
							// The cache is used only when its length equals the expected size and
							// its MD5 matches; for example, a 4000000-byte file with fileSize
							// "4000000" is then checksummed. Any mismatch, or an empty file or
							// size, deletes the file so the stream is cached afresh.
							if (cacheFile.length() > 0
									&& fileSize.length() > 0) {
								long cacheFileLen = cacheFile.length();
								long streamFileLen;
								if (TextUtils.isEmpty(fileSize)) {
									streamFileLen = 0;
								} else {
									streamFileLen = Long.parseLong(fileSize);
								}
								boolean sizeEqual = false;
								if (cacheFileLen == streamFileLen) {
									sizeEqual = true;
								}
								boolean checksumEqual = sizeEqual && compareCheckSumByMD5(
										cacheFile, md5CheckSum);
								if (sizeEqual && checksumEqual) {
									useCache = false;
									useFileDescriptor = true;
									dataSource = destStreamCacheTmpFileName;
								} else {
									cacheFile.delete();
									useCache = true;
								}
							} else {
								cacheFile.delete();
								useCache = true;
							}
						} else {
							useCache = true;
						}

						if (fileSize.length() > 0) {
							Logger.e(TAG,
									"ong.parseLong(fileSize) ==>> "
											+ Long.parseLong(fileSize));
						}
						Logger.e(TAG, "cacheable ==>> " + useCache);

						HubSharedPrefHelper hubPref = HubSharedPrefHelper
								.getInstance(getApplicationContext());

						// Caching also needs the caching preference, a known size and more than
						// 104857600 bytes (100 MiB) free on external storage; old cache files are
						// purged on a separate thread, given the size to add and the stored total.
						if (useCache && hubPref.isFileCachingUse() && fileSize.length() > 0) {
							StorageManager sm = new StorageManager(MusicPlayerService.this);
							if (sm.getAvailableExternalMemorySize() > 104857600L) {
								mMediaPlayer.setUseProxy(true);
								mMediaPlayer.setCacheFile(cacheFile);
								if (fileSize.length() > 0) {
									mMediaPlayer.setCacheSize(Long.parseLong(fileSize));
								}
								final long lCL = hubPref.getTotalsize();
								final long cacheAddFileSize = Long.parseLong(fileSize);
								new Thread(new Runnable() {
									public void run() {
										new CheckFiles().purgeMusicCache(
												getExternalCacheDir(),
												cacheAddFileSize, lCL);
									}
								}).start();
							} else {
								// Without enough space the stream plays uncached; callbacks get
								// type 20 with 1, and a toast explains it.
								mMediaPlayer.setUseProxy(false);
								broadcastCallbacks(20, 1);
								showToast(R.string.player_streaming_cache_no_storage_text);
							}

						} else {
							mMediaPlayer.setUseProxy(false);
						}

					} else {
						mMediaPlayer.setUseProxy(false);
					}



					// A verified cache file is prepared synchronously; a stream uses prepareAsync,
					// so readiness arrives later through onPrepared.
					if (useFileDescriptor) {
						Logger.d(TAG, "useFileDescriptor  ==>> ");
						mMediaPlayer.setUseProxy(false);
						File checkedFile = new File(dataSource);
						is = new FileInputStream(checkedFile);
						mMediaPlayer.setDataSource(is.getFD());
						mMediaPlayer.prepare();

					} else {
						Logger.d(TAG, "no useFileDescriptor  ==>> ");
						mMediaPlayer.setDataSource(dataSource);
						mMediaPlayer.prepareAsync();
					}
					Logger.e(TAG, "prepare  ==>> ");
				} else {
					// An empty path still goes through checkeLimited, whose limit handling may
					// act, and leaves the player uninitialised.
					if (TextUtils.isEmpty(path)) {
						checkeLimited();
						mIsInitialized = false;
						return;

					}
					Logger.d(TAG, "no ishttp: " + path);
					// 플레이어상에서 MP3재생시 파일이 없는 경우 다음곡 처리및 메시지 처리
					if (!(new File(path)).exists()) {

						// The missing song is removed and mIndex steps back, so the following
						// next() opens the slot now holding the song after it. Example: deleting
						// index 3 of 6 sets index 2, and next opens the new index 3.
						showToast(R.string.player_no_file_for_play);
						MusicSongManager.getInstance(MusicPlayerService.this).deleteSong(getNo());
						if (mIndex > 0) {
							setIndex(--mIndex);
						}
						initListThread();
						broadcastCallbacks(CALLBACK_LIST_CHANGE, 0);
						mIsInitialized = false;

						runNextService(false);
						return;
					}

					mMediaPlayer.setUseProxy(false);
					File mp3File = new File(path);
					is = new FileInputStream(mp3File);
					mMediaPlayer.setDataSource(is.getFD());
					Logger.e(TAG, "prepare  ==>> ");
					mMediaPlayer.prepare();
				}
				// Reached only without an exception; for streams this means the source was
				// accepted, not yet prepared.
				mIsInitialized = true;
				MusicSongManager.getInstance(MusicPlayerService.this).updateSongEnabledState(getNo(), true);

			} catch (IOException e) {
				// When the cache file was being used, it is deleted in the background and a toast
				// is shown; a failing stream only logs.
				Logger.e(TAG, "MediaPlayer.setDataSource() IOException ==>> ");
				Logger.error(e);
				mIsInitialized = false;
				if (useFileDescriptor) {
					new Thread(new Runnable() {

						@Override
						public void run() {
							cacheFile.delete();
						}
					}).start();

					showToast(R.string.player_setDataSource_IOException);
				}
			} catch (IllegalArgumentException e) {
				Logger.e(TAG, "MediaPlayer.setDataSource() IllegalArgumentException ==>> ");
				Logger.error(e);
				mIsInitialized = false;
			} catch (Exception e) {
				Logger.e(TAG, "MediaPlayer.setDataSource() Exception ==>> ");
				Logger.error(e);
				mIsInitialized = false;
			} finally {
				// MediaPlayer.setDataSource(FileDescriptor) lets the caller close the descriptor
				// once the call returns, so closing the stream here is fine.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Logger.error(e);
					}

				}
			}
		}

		public boolean isInitialized() {
			return mIsInitialized;
		}

		public void start() {

			mMediaPlayer.start();
			// The playing flag is also stored in MusicPrefManager by start and pause.
			mPref.saveisPlaying(true);

			Logger.e(TAG, "mMediaPlayer.start() ==>> ");

		}

		public void stop() {

			mMediaPlayer.stop();
			// After stop the player must be given a source again before it can play, which is why
			// the service reopens songs after stopping.
			mIsInitialized = false;

		}

		public void release() {
			stop();
			mMediaPlayer.release();
		}

		public void pause() {
			mMediaPlayer.pause();
			mPref.saveisPlaying(false);
		}

		public void setHandler(Handler handler) {
			mHandler = handler;
		}

		public int duration() {
			return mMediaPlayer.getDuration();
		}

		public int position() {
			return mMediaPlayer.getCurrentPosition();
		}

		public long seek(long whereto) {
			// The position is cast to int, and the requested value is returned, not the position
			// the player actually reached.
			mMediaPlayer.seekTo((int) whereto);
			return whereto;
		}

		public void setVolume(float vol) {
			mMediaPlayer.setVolume(vol, vol);
		}

		public boolean isPlaying() {
			return mMediaPlayer.isPlaying();
		}

		/**
		 * Handles MusicManager's limit code before a stream is set. Callbacks get type 20 with the
		 * code when this app's task is on top. Code 9 retries the song, 3 only shows a toast, 4
		 * disables the song and may skip, and 23 handles duplicate streaming; any other code
		 * resets the stream retry count.
		 */
		private void checkeLimited() {
			int limitCode = getLimitCode();
			if (limitCode != 0) {

				List<ActivityManager.RunningTaskInfo> services = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
						.getRunningTasks(Integer.MAX_VALUE);
				boolean isActivityFound = false;
				if (services.get(0).topActivity.getPackageName().toString()
						.equalsIgnoreCase(getPackageName().toString()))
					isActivityFound = true;

				if (isActivityFound) {
					broadcastCallbacks(20, limitCode);
				}
				if (limitCode == 9) {
					// Same pattern as the I/O retries: counts 1 to 3 recreate the player and
					// reopen mIndex unless playback should stop; the fourth failure shows a
					// network-specific message and resets the count.
					if (++mStrReTryCnt < MAX_RETRY_CNT) {
						Logger.w(
								TAG,
								"MusicPlayerService.LIMIT_CODE_NETWORK: retry nextSong");

						showToast(String.format(
								getResources()
										.getString(
												R.string.player_retry_on_unstable_network),
								mStrReTryCnt));
						mMediaPlayer.release();
						mMediaPlayer = new CachingMediaPlayer();
						if (!isStopPlay()) {
							play(mIndex);
						}

					} else {

						if (SoriUtils
								.isNetworkUseable(MusicPlayerService.this)) {
							showToast(getResources()
									.getString(
											R.string.player_fail_on_unstable_network));
						} else if (SoriUtils
								.isMobileDataNotAcceptOnly3G(MusicPlayerService.this)) {
							showToast(getResources()
									.getString(
											R.string.player_need_accept_mobile_network_check));
						} else {
							showToast(getResources().getString(
									R.string.error_network_error));
						}
						mStrReTryCnt = 0;
					}
				} else {
					mStrReTryCnt = 0;
					if (limitCode == 3) {
						showToast(R.string.player_owner_limit);
					} else if (limitCode == 4) {
						// The song is marked disabled in MusicSongManager, so setDataSource's
						// success path is the only place that enables it again.
						MusicSongManager.getInstance(MusicPlayerService.this).updateSongEnabledState(getNo(), false);
						showToast(R.string.player_owner_limit3);
						mMediaPlayer.release();
						mMediaPlayer = new CachingMediaPlayer();
						// not past the last song (repeat off): next() would open it again, to be refused again
						if (!isStopPlay() && (mIndex < mPlayListLen - 1 || mRepeatMode == MusicPlayer.REPEAT_ALL)) {
							runNextService(false);
						}

					} else if (limitCode == 23) {

						if (!isActivityFound || noti_action_boolean) {
							// The first refusal only warns. A second one, while this app is not on
							// top or after a notification tap, forces a streaming start, plays
							// (reopening if needed), resets the counter and reports type 20 with
							// 11.
							if (player_service_duplicate_streaming_alert > 0) {
								setStreamingStart(true);
								if (!isInitialized()) {
									open(mIndex, true,true,new IMusicPlayerOpenListener() {

										@Override
										public IBinder asBinder() {
											return mBinder;
										}

										@Override
										public void onOpenComplete()
												throws RemoteException {
											play();
										}
									});
								} else {
									play();
								}
								player_service_duplicate_streaming_alert = 0;
								broadcastCallbacks(20, 11);
							} else {
								player_service_duplicate_streaming_alert++;
								showToast(R.string.player_duplicate_streaming_alert);
							}

						}
					}
				}

			} else {
				mStrReTryCnt = 0;
			}
			noti_action_boolean = false;
		}

		@SuppressWarnings("unused")
		private void sendPrevFailLog(String errorCode) {
			String url = "http://log.example/streaming/fail"
					+ "?model=%s" + "&errorCode=%s" + "&clientVer=%s"
					+ "&androidVer=%s";

			String ver = "3.0.0";
			try {
				ver = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
			} catch (Exception e) {
				Logger.error(e);
			}

			url = String.format(url, android.os.Build.MODEL, errorCode, ver,
					android.os.Build.VERSION.SDK_INT);

			RequestApiBO.requestApiCall(MusicPlayerService.this, url, false,
					new ConnectionListener.BaseMessageListener() {

						@Override
						public void compleateConnection(
								BaseMessage aBaseMessage) {
							if (aBaseMessage != null) {
								final ResultEntry result = (ResultEntry) aBaseMessage;

								if (result.getErrorCode().equals("0")) {
								}
							}
						}
					}, new ResultInfoConverter());
		}

		private boolean isSamsungDevice() {
			return Build.MANUFACTURER.toUpperCase().contains("SAMSUNG");
		}



	}

	/**
	 * 음악을 플레이 하거나 다음곡 처리등을 하는 서비스 인터페이스
	 */
	static class ServiceStub extends IMusicPlayer.Stub {
		/**
		 * Held weakly, so a binder kept by a client does not by itself keep the service object
		 * reachable.
		 */
		WeakReference<MusicPlayerService> mService;

		ServiceStub(MusicPlayerService service) {
			mService = new WeakReference<MusicPlayerService>(service);
		}

		@Override
		public void open(final int idx, final boolean isDbLoad, IMusicPlayerOpenListener onOpenListener) throws RemoteException {
			WhoCalledMe caller = new WhoCalledMe();
			Logger.i(TAG, "ServiceStub open>> caller.getCallerClass() = " + caller.getCallerClass() + ", caller.getCallerMethod() = " + caller.getCallerMethod());
			// Remote opens always ask for forced play.
			mService.get().open(idx, isDbLoad, true, onOpenListener);
		}

		@Override
		public void play() throws RemoteException {
			mService.get().play();
		}

		@Override
		public void stop() throws RemoteException {
			WhoCalledMe caller = new WhoCalledMe();
			Logger.i(TAG, "stop>> caller.getCallerClass() = " + caller.getCallerClass() + ", caller.getCallerMethod() = " + caller.getCallerMethod());
			mService.get().stop();
		}

		@Override
		public void pause() throws RemoteException {
			WhoCalledMe caller = new WhoCalledMe();
			Logger.i(TAG, "pause>> caller.getCallerClass() = " + caller.getCallerClass() + ", caller.getCallerMethod() = " + caller.getCallerMethod());
			mService.get().pause();
		}

		@Override
		public void next() throws RemoteException {
			// next and prev go through the handler, so they run on the main thread and repeated
			// calls collapse into one.
			mService.get().runMessage(MusicPlayer.NEXT_PLAY);
		}

		@Override
		public void prev() throws RemoteException {
			mService.get().runMessage(MusicPlayer.PREV_PLAY);
		}

		@Override
		public String getAlbumName() throws RemoteException {
			return mService.get().getAlbumName();
		}

		@Override
		public int getCurrentPosition() throws RemoteException {
			return mService.get().getCurrentPosition();
		}

		@Override
		public int getDuration() throws RemoteException {
			return mService.get().getDuration();
		}

		@Override
		public String getMusicName() throws RemoteException {
			return mService.get().getMusicName();
		}

		@Override
		public String getSinger() throws RemoteException {
			return mService.get().getArtistName();
		}

		@Override
		public boolean isPlaying() throws RemoteException {
			return mService.get().isPlaying();
		}

		@Override
		public void seekTo(int msec) throws RemoteException {
			mService.get().seek(msec);
		}

		@Override
		public int getRepeatMode() throws RemoteException {
			return mService.get().getRepeatMode();
		}

		@Override
		public void setRepeatMode(int repeatmode) throws RemoteException {
			mService.get().setRepeatMode(repeatmode);
		}

		@Override
		public int getShuffleMode() throws RemoteException {
			return mService.get().getShuffleMode();
		}

		@Override
		public void setShuffleMode(int shufflemode) throws RemoteException {
			mService.get().setShuffleMode(shufflemode);

		}

		@Override
		public boolean isInitialized() throws RemoteException {
			return mService.get().isInitialized();
		}

		@Override
		public int getIndex() throws RemoteException {
			return mService.get().getIndex();
		}

		@Override
		public String getSongtype() throws RemoteException {
			return mService.get().getSongType();
		}

		@Override
		public void initListItem() throws RemoteException {
			// Only refreshes the stored list length; it does not reload or restore a song.
			mService.get().initQueue();
		}

		@Override
		public void setIndex(int index) throws RemoteException {
			mService.get().setIndex(index);
		}

		@Override
		public void startListPlay(int index, IMusicPlayerCompleteListener listListener) throws RemoteException {
			mService.get().startListPlay(index, listListener);
		}

		@Override
		public String getKid() throws RemoteException {
			return mService.get().getKid();
		}

		@Override
		public String getAlbumId() throws RemoteException {
			return mService.get().getAlbumId();
		}

		@Override
		public boolean isAliveClient() throws RemoteException {
			return mService.get().isAliveClient();
		}

		@Override
		public void setAliveClient(boolean isalive) throws RemoteException {
			mService.get().setAliveClient(isalive);
		}

		@Override
		public int getPlayTotalCount() throws RemoteException {
			return mService.get().getPlayTotalCount();
		}

		@Override
		public String getMusicType() {
			return mService.get().getSongType();
		}

		@Override
		public int getBufferPosition() throws RemoteException {
			return mService.get().getBufferPosition();
		}

		@Override
		public int getNo() throws RemoteException {
			return mService.get().getNo();
		}

		@Override
		public void initSong() throws RemoteException {
			mService.get().initSong();
		}

		@Override
		public void initList() throws RemoteException {
			mService.get().initListThread();

		}

		/**
		 * Null callbacks are ignored rather than registered.
		 */
		@Override
		public void registerCallback(IMusicPlayerStateCallback cb)
				throws RemoteException {
			if (cb != null)
				mService.get().registerCallback(cb);
		}

		@Override
		public void unregisterCallback(IMusicPlayerStateCallback cb)
				throws RemoteException {
			if (cb != null)
				mService.get().unRegisterCallback(cb);
		}

		@Override
		public void startIndexPlay(int index) throws RemoteException {

			// Stops the current song, then opens and starts the one at index.
			mService.get().play(index);
		}

		@Override
		public void setNo(int no) throws RemoteException {

			mService.get().setNo(no);
		}

		@Override
		public void setStreamingStart(boolean streamStartFlag) throws RemoteException {

			mService.get().setStreamingStart(streamStartFlag);
		}

		@Override
		public void releaseNotification() throws RemoteException {
			mService.get().releaseNotification();
		}

		@Override
		public void registerMediaControlClient() throws RemoteException {
			mService.get().registerMediaControlClient();
		}

		@Override
		public void unregisterMediaControlClient() throws RemoteException {
			mService.get().unregisterMediaControlClient();
		}

	}

	/**
	 * One stub serves every client.
	 */
	private final IBinder mBinder = new ServiceStub(this);
	/**
	 * Transient loss pauses and marks the pause, and a later gain resumes with a fade-in only for
	 * such a pause. Full loss pauses as well, marking the pause only if music was playing, and
	 * releases the media button receiver.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				if (!isPlaying() && mPausedByTransientLossOfFocus) {
					mPausedByTransientLossOfFocus = false;
					startAndFadeIn();
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (isPlaying()) {
					mPausedByTransientLossOfFocus = true;
					broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
					mMediaplayerHandler.removeCallbacksAndMessages(null);
					mPlayer.setVolume(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					pause();
				} else {
					mPausedByTransientLossOfFocus = false;
				}

				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// A full loss while playing still counts as a focus pause, so a later
				// AUDIOFOCUS_GAIN fades playback back in.
				if (isPlaying()) {
					mPausedByTransientLossOfFocus = true;
				} else {
					mPausedByTransientLossOfFocus = false;
				}
				broadcastCallbacks(CALLBACK_PLAY_STATE_CHANGE, STATE_CODE_PAUSE);
				mMediaplayerHandler.removeCallbacksAndMessages(null);
				// Pending fades and log checks were cleared just before, so nothing restarts
				// playback on its own.
				pause();

				ComponentName componentName = new ComponentName(
						getPackageName(), HeadSetControlReceiver.class.getName());
				mAudioManager.unregisterMediaButtonEventReceiver(componentName);

				updateNotification();
				// 위젯 갱신
				updateWidget();
				break;
			default:
				Logger.e("TAG", "Unknown audio focus change code");
			}
		}
	};

	/**
	 * Created and acquired in setWakeLock; the RELEASE_WAKELOCK message and releaseWakelock
	 * release it.
	 */
	private WifiManager.WifiLock mWiFiLock;

	private Bitmap albumArt = null;

	/**
	 * A single Toast is reused, so a new message replaces the one showing instead of queuing
	 * behind it.
	 */
	private void showToast(final int resId) {

		if(mToast == null) {

			mToast = Toast.makeText(MusicPlayerService.this, resId, Toast.LENGTH_LONG);
		} else {
			mToast.setText(resId);
		}

		mToast.show();
	}

	private void showToast(final String msg) {

		if(mToast == null) {

			mToast = Toast.makeText(MusicPlayerService.this, msg, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msg);
		}

		mToast.show();
	}

	/**
	 * Unregisters the three receivers registered in onCreate; called once, from onDestroy.
	 */
	private void releaseReceiver() {
		unregisterReceiver(mNetworkStateReceiver);
		unregisterReceiver(mActiveLockscreen);
		unregisterReceiver(mIntentReceiver);
	}

	/**
	 * Gives up focus and the media button receiver; the remote control client stays registered.
	 */
	private void releaseAudioManager() {
		mAudioManager.abandonAudioFocus(mAudioFocusListener);

		ComponentName componentName = new ComponentName(
				getPackageName(), HeadSetControlReceiver.class.getName());
		mAudioManager.unregisterMediaButtonEventReceiver(componentName);
	}
	/**
	 * Both locks are non-reference-counted, so one release frees each; the fields are then
	 * cleared.
	 */
	private void releaseWakelock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}

		if (mWiFiLock != null) {
			mWiFiLock.release();
			mWiFiLock = null;
		}
	}

	/**
	 * LISTEN_NONE stops call-state callbacks for this listener.
	 */
	private void releasePhoneStateListener() {
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Drops pending idle stops, fades, track changes and log polls.
	 */
	private void releaseHandler() {
		mDelayedStopHandler.removeCallbacksAndMessages(null);
		mMediaplayerHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Releases the inner player; the field is then cleared.
	 */
	private void releaseMusicPlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Creates the remote control client above API 13 and enables play, pause, next, previous and
	 * stop keys; registerMediaControlClient reuses it later.
	 */
	private void regAudioManager() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		ComponentName componentName = new ComponentName(
				getPackageName(), HeadSetControlReceiver.class.getName());
		mAudioManager.registerMediaButtonEventReceiver(componentName);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
			i.setComponent(componentName);
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
			mRemoteControlClient = new RemoteControlClient(pi);
			mAudioManager.registerRemoteControlClient(mRemoteControlClient);
			int flags = RemoteControlClient.FLAG_KEY_MEDIA_PLAY
					| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
					| RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
					| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
					| RemoteControlClient.FLAG_KEY_MEDIA_STOP;
			mRemoteControlClient.setTransportControlFlags(flags);
		}
	}

	/**
	 * Call-state changes pause and resume playback; play() reads telephonyManager, so this must
	 * run before the first play.
	 */
	private void regPhoneStateListener() {
		// 전화 발신, 수신 처리
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void regNetworkReceiver() {
		// network state 감지 리시버 등록
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateReceiver, filter);
	}

	private void regActiveLockscreenReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mActiveLockscreen, filter);
	}

	/**
	 * One receiver serves the service command, headset and noisy-audio events and the six
	 * package-prefixed button actions.
	 */
	private void regServiceReceiver() {
		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("com.samsung.music.musicservicecommand");
		commandFilter.addAction(Intent.ACTION_HEADSET_PLUG); //이어폰 연결 체크
		commandFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

		commandFilter.addAction(getPackageName() + NEXT_CLICK_ACTION);
		commandFilter.addAction(getPackageName() + PRE_CLICK_ACTION);
		commandFilter.addAction(getPackageName() + PLAY_CLICK_ACTION);
		commandFilter.addAction(getPackageName() + CLOSE_CLICK_ACTION);
		commandFilter.addAction(getPackageName() + PAUSE_FOR_MV_ACTION);
		commandFilter.addAction(getPackageName() + PLAY_FOR_MV_ACTION);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) // Android 14 refuses an app receiver that does not say whether others may send
			registerReceiver(mIntentReceiver, commandFilter, Context.RECEIVER_EXPORTED);
		else
			registerReceiver(mIntentReceiver, commandFilter);
	}

	private WifiManager mWiFiManager = null;
	/**
	 * The partial wake lock is acquired only for 30-second windows around track changes, while the
	 * Wi-Fi lock is acquired here and held until released; both are non-reference-counted.
	 */
	private void setWakeLock() {
		PowerManager powermanager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powermanager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "SORI_PLAYER");
		mWakeLock.setReferenceCounted(false);

		mWiFiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWiFiLock = mWiFiManager.createWifiLock("SORI_PLAYER");
		mWiFiLock.setReferenceCounted(false);
		mWiFiLock.acquire();
	}

	private void createMusicManager() {
		mMusicManager = new MusicManager();
	}

	/**
	 * The handler has to be attached before any playback, because the completion and error paths
	 * post to it.
	 */
	private void createMusicPlayer() {
		mPlayer = new MusicPlayer();
		mPlayer.setHandler(mMediaplayerHandler);
	}

}
