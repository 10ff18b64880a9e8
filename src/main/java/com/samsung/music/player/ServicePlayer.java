/*
 * Plays one track at a time through a MediaPlayer as an Android service, either a local file
 * prepared synchronously or a stream prepared asynchronously under a buffering watchdog. When a
 * track has no data, a content-provider request fetches it first. Work arrives from
 * onStartCommand, which carries the track; from the IRemoteInterface binder, which starts, pauses,
 * stops and seeks; and from broadcast receivers for notification buttons, media keys, headset,
 * calls and the content-provider reply. The audio-focus and call listeners pause and resume the
 * same player. Nearly every path updates the static sPlayerSvcState and then sends a PLAYER update
 * broadcast. While a track plays, a foreground notification with playback buttons reflects that
 * state.
 */
package com.samsung.music.player;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.music.MusicHub;
import com.samsung.music.PALWrapper;
import com.samsung.music.R;
import com.samsung.music.constant.Constant;
import com.samsung.music.common.dialog.AlertDialogHelper;
import com.samsung.music.common.utils.SoundAliveUtil;
import com.samsung.music.common.utils.Utils;
import com.samsung.music.contentProvider.ContentProviderHelper;
import com.samsung.music.contentProvider.ContentRepository;
import com.samsung.music.contentProvider.DBController;
import com.samsung.music.contentProvider.RequestMessage;
import com.samsung.music.contentProvider.TrackParcel;
import com.samsung.music.receiver.BluetoothIntentReceiver;
import com.samsung.music.screen.common.SettingPreferenceCheck;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;
import com.sec.msc.android.common.util.WebImage;

import java.io.IOException;
import java.util.List;

/**
 * Acts as a started and a bound service at once: the start intent picks the track, and the binder
 * returned from onBind drives the same player, including from this class's own receivers and
 * listeners.
 */
public class ServicePlayer extends Service {

    /**
     * Prefix for the headset, dock and Bluetooth action names below; each full action is this
     * prefix plus a suffix.
     */
    public static final String FILTER_STRING = "com.samsung.music.";
    public static final String HEADSET_PLUG_CHANGE = FILTER_STRING
            + "HEADSET_PLUG_CHANGE";
    public static final String DOCK_PLUG_CHANGE = FILTER_STRING
            + "DOCK_PLUG_CHANGE";
    public static final String HEADSET_PLUG_OUT = FILTER_STRING
            + "HEADSET_PLUG_OUT";

    /**
     * Intents with this action carry a "command" extra; procCommndIntent compares CMDPAUSE and
     * CMDSTOP against that extra, not against the action.
     */
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String NOTI_SHOWHIDE_ACTION = "com.samsung.music.musicservicecommand.noti.showhide";
    public static final String PAUSE_ACTION = "com.samsung.music.musicservicecommand.pause";
    public static final String RESUME_ACTION = "com.samsung.music.musicservicecommand.resume";
    public static final String CMDPAUSE = "pause";
    public static final String CMDSTOP = "stop";
    /**
     * Unlike CMDPAUSE and CMDSTOP, procCommndIntent compares this word against the intent action
     * rather than the command extra.
     */
    public static final String CMDRELEASE = "release";

    public static final String TOGGLEPAUSE_ACTION = "com.samsung.music.musicservicecommand.togglepause";
    public static final String NEXT_ACTION = "com.samsung.music.musicservicecommand.next";
    public static final String PREVIOUS_ACTION = "com.samsung.music.musicservicecommand.previous";
    /**
     * Action behind the notification's close button; it removes the notification and, if a track
     * is playing, pauses it with mNotiClose set.
     */
    public static final String HIDE_NOTIFICATION_ACTION = "com.samsung.music.musicservicecommand.hide.notification";

    /**
     * Both actions are in the service's own command filter, and sendMediaPlayInfo broadcasts
     * MUSICHUB_MEDIA_INFO, so the service receives its own report; procCommndIntent has no branch
     * for that action, so the echo does nothing.
     */
    private static final String MUSICHUB_CHECK_PLAY_STATUS = "com.android.music.musicservicecommand.checkplaystatus";
    private static final String MUSICHUB_MEDIA_INFO = "com.samsung.music.musicservicecommand.mediainfo";

    public static final String BT_CONNECTION = FILTER_STRING + "bt_connection";
    public static final String BT_DISCONNECTION = FILTER_STRING
            + "bt_disconnection";
    public static final String BT_SET_SOUND_EFFECT = FILTER_STRING
            + "bt_set_soundeffect";

    /**
     * Bluetooth twins of FF_DOWN/FF_UP and REW_DOWN/REW_UP: the plain actions start the repeating
     * seek and the _UP actions end it.
     */
    public static final String BT_PLAY_FF = FILTER_STRING + "BT_PLAY_FF";
    public static final String BT_PLAY_FF_UP = FILTER_STRING + "BT_PLAY_FF_UP";
    public static final String BT_PLAY_REW = FILTER_STRING + "BT_PLAY_REW";
    public static final String BT_PLAY_REW_UP = FILTER_STRING + "BT_PLAY_REW_UP";

    public static final String BLUETOOTH_HEADSET_STATE_CHANGE = FILTER_STRING
            + "BLUETOOTH_HEADSET_STATE_CHANGE";

    // 0 idle, 1 and 2 playing, 3 paused, 4 preparing
    public static int sPlayerSvcState = MusicPlayHelper.PLAYER_STOP;

    /**
     * requestAudioFocus gives up after this many failed requests in a row.
     */
    private static final int MAX_AUDIO_FOCUS_REQUEST = 5;

    public static final String FF_UP_ACTION = FILTER_STRING
            + "musicservicecommand.ff.up";
    public static final String FF_DOWN_ACTION = FILTER_STRING
            + "musicservicecommand.ff.down";

    public static final String REW_UP_ACTION = FILTER_STRING
            + "musicservicecommand.rew.up";
    public static final String REW_DOWN_ACTION = FILTER_STRING
            + "musicservicecommand.rew.down";

    /**
     * Refreshed on every call-state change and on every onStartCommand; any non-idle value makes
     * onStartCommand refuse to load a track.
     */
    private static int sTelephonyState;
    /**
     * Holds a Constant call-state code: MyBroadcastReceiver sets the outgoing value, StateListener
     * sets the incoming and idle values.
     */
    public static int mCallState;
    /**
     * Set true by handlerBufferingTimeOut when a stream has not finished preparing within its tick
     * limit.
     */
    public static boolean sIsTimeOut = false;
    /**
     * Public copies of mTrackPlaying's id, title and data, written by playMusic just before the
     * data source is set.
     */
    public static String sTrackIdPlaying = "";
    public static String sTrackTitlePlaying = "";
    public static String sTrackUriPlaying = "";
    /**
     * False for hostType 0, which playMusic prepares asynchronously as a stream, and true for any
     * other host type, which it prepares synchronously.
     */
    public static boolean bLocalTrack = false;
    /**
     * Taken from the headset intent's "state" extra, where 1 means plugged; the internal-speaker
     * intent clears it.
     */
    public static boolean mIsHeadsetPlugged = false;
    public static boolean bCheckNetwork = true;
    public static boolean mMusicPlaying = false;

    /**
     * Serves both as the foreground notification id and as the request code of every notification
     * button; those PendingIntents stay distinct because their intents have different actions.
     */
    public static final int NOTI_STATUS = 0x07010002;
    /**
     * Fetched lazily by the first showStatusBarNotification; until then hideStatusBarNotification
     * does nothing, so stopForeground is not called before anything was shown.
     */
    protected NotificationManager mNotiManager = null;
    /**
     * Built once in onCreate by makeMusicNotification and reused; each show replaces its
     * contentView and contentIntent.
     */
    private Notification mNotification;

    /**
     * Album-art bitmap currently shown in the notification; it is recycled and cleared before each
     * rebuild, on hide and in onDestroy.
     */
    private Bitmap mNotiImage;
    /**
     * Number of ints setExtended and setUserEqualizer write after their leading selector value.
     */
    public static final int EXTENDED_DATA_COUNT = 5;
    public static final int USER_EQ_FREQUENCY_COUNT = 7;
    /**
     * Delay in ms before playTryAgain retries a failed stream; RETRY_COUNT is the cntTryPlayAgain
     * value at which it stops retrying.
     */
    private static final int RETRY_INTERVAL = 1000;
    private static final int RETRY_COUNT = 5;

    /**
     * Counts unknown errors on streamed tracks since the last initTryAgain; playTryAgain reads it
     * when deciding whether to retry.
     */
    public static int cntTryPlayAgain = 0;

    /**
     * Track from the latest onStartCommand: its hostType selects streaming or local playback, and
     * its data is the source handed to setDataSource, filled in from the content provider when it
     * arrives null.
     */
    private TrackParcel mTrackPlaying;
    private MediaPlayer mMediaPlayer;
    private ComponentName mBluetoothReceiver;
    private MusicPlayHelper mMusicPlayHelper;

    /**
     * Starts true, turns false when onPrepared starts a track and true again on completion;
     * reported through getCompletion.
     */
    private boolean mCompletion = true;
    /**
     * Set when a call pauses playback; the call-idle branch resumes only when this is set and the
     * state is still PAUSE, then clears it.
     */
    private boolean mPaused = false;
    /**
     * False only while prepareAsync is pending; prepare, onPrepared, errors and stop set it true,
     * which ends the buffering watchdog loop.
     */
    private boolean m_buffering_completed = false;
    /**
     * Resume offset in ms from the start intent: local tracks seek to it right after prepare,
     * while streams stay BUFFERING until onBufferingUpdate finds enough data buffered to reach it.
     */
    private int mStartingPosition = 0;
    /**
     * Track length in ms from the start intent, used only to convert the buffering percentage into
     * a position.
     */
    private int mStartingDuration = 0;
    /**
     * Seconds counted by handlerBufferingTimeOut since the last prepareAsync.
     */
    private int mCountBuffering = 0;

    /**
     * Seek step in ms for each repeat of a held fast-forward or rewind, indexed by
     * ffRewRepeatTime.
     */
    private final int SKIP_TIME[] = { 1 * 1000, 2 * 1000, 4 * 1000, 8 * 1000,
            16 * 1000 };
    /**
     * Index into SKIP_TIME; reset to 0 by the FF/REW up actions and when a rewind crosses into the
     * previous track.
     */
    private int ffRewRepeatTime = 0;
    /**
     * The message "what" code of the repeating seek in mMediaPlayerHandler, not a delay; repeats
     * are spaced 300 ms apart.
     */
    static final int LONG_PRESSED_EVENT = 800;
    /**
     * True only when a transient focus loss paused playback; focus gain resumes only in that case,
     * and every user or permanent-loss pause clears it.
     */
    private boolean mPausedByTransientLossOfFocus = false;
    /**
     * Set by NOTI_SHOWHIDE_ACTION; while false, onPrepared, a permanent focus loss in PAUSE and a
     * headset unplug do not show the notification.
     */
    private boolean mPlayerScreenOnOff = true;

    public AudioManager mAudioManager;
    IBinder mBinder;

    private TelephonyManager mTelephony_manager = null;
    private StateListener mStatelistener = null;
    protected UnpluggedHeadsetTask asyncHeadsetTask = null;

    /**
     * Id of the outstanding content-provider request for the track data, or -1 when none is
     * pending.
     */
    private long mRequestIdPreview = -1;

    private ContentProviderHelper mContentProviderHelper;
    private SettingPreferenceCheck mSettingController;

    /**
     * Subtracted from each stored user equalizer value before it is sent, so a stored 10 goes out
     * as 0.
     */
    private final int EQUALIZER_BASE_POSITION = 10;

    private MyBroadcastReceiver m_broadcast_receiver;

    /**
     * Reacts only to outgoing calls, the same way StateListener handles ringing: a playing track
     * is paused and mPaused is set so call end resumes it, while a buffering track is stopped
     * outright.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                mCallState = Constant.CALL_STATE_OUT_GOING;
                switch (sPlayerSvcState) {

                case MusicPlayHelper.PLAYER_PLAY:
                case MusicPlayHelper.PLAYER_RESTART:
                    try {
                        mRemoteInterfaceBinder.pause();
                        mPaused = true;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;

                case MusicPlayHelper.PLAYER_BUFFERING:
                    try {
                        mRemoteInterfaceBinder.stop();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;

                }
            }
        }
    }

    /**
     * One-shot flag: HIDE_NOTIFICATION_ACTION sets it before pausing so the binder's pause() does
     * not bring the notification back; pause() clears it on every call.
     */
    private boolean mNotiClose = false;

    /**
     * Set when a focus loss paused a playing track; cleared on the next focus gain.
     */
    private boolean bAudioFoucsLoss = false;
    /**
     * Set when focus is lost while still buffering, so onPrepared pauses right after starting;
     * cleared on the next focus gain.
     */
    private boolean bAudioFocusLossBuffering = false;

    /**
     * Registered with every requestAudioFocus call; maps focus changes onto the binder's pause and
     * start and keeps the two loss flags in step.
     */
    private OnAudioFocusChangeListener mAudioFocusListener = new OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            switch (focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:

                if (SLog.enabled)
                    SLog.e("AUDIOFOCUS_GAIN");

                // Regaining focus while paused resumes only when a loss paused the track, the loss
                // was transient and the helper reports nothing playing; after a permanent loss the
                // track stays paused.
                if (sPlayerSvcState == MusicPlayHelper.PLAYER_PAUSE) {
                    if (bAudioFoucsLoss) {
                        bAudioFoucsLoss = false;

                        if ((!mMusicPlayHelper.isPlaying())
                        && mPausedByTransientLossOfFocus) {
                            try {
                                mPausedByTransientLossOfFocus = false;
                                mRemoteInterfaceBinder.start();
                                sPlayerSvcState = MusicPlayHelper.PLAYER_PLAY;
                                Intent intentPlayer = new Intent();
                                intentPlayer.setAction("com.samsung.music.PLAYER");
                                sendBroadcast(intentPlayer);
          
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A loss during buffering that ended in PAUSE only needs its flag cleared; the
                    // break skips the BUFFERING check below, which could not match anyway.
                    if (bAudioFocusLossBuffering) {
                        bAudioFocusLossBuffering = false;
                        break;
                    }
                }

                // Focus came back before preparation finished, so both flags are cleared and
                // onPrepared starts playback without the immediate pause.
                if (sPlayerSvcState == MusicPlayHelper.PLAYER_BUFFERING) {
                    if (bAudioFoucsLoss) {
                        bAudioFoucsLoss = false;
                    }

                    if (bAudioFocusLossBuffering) {
                        bAudioFocusLossBuffering = false;
                    }
                }

                break;

            // Ducking is handled like a transient loss: playback pauses instead of lowering
            // volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (SLog.enabled)
                    SLog.e("AUDIOFOCUS_LOSS_TRANSIENT");

                switch (sPlayerSvcState) {
                case MusicPlayHelper.PLAYER_PLAY:
                case MusicPlayHelper.PLAYER_RESTART:
                    try {
                        // Marking the pause as transient lets the later AUDIOFOCUS_GAIN branch
                        // resume it.
                        bAudioFoucsLoss = true;
                        mRemoteInterfaceBinder.pause();
                        mPausedByTransientLossOfFocus = true;
                        sPlayerSvcState = MusicPlayHelper.PLAYER_PAUSE;

                        Intent intentPlayer = new Intent();
                        intentPlayer.setAction("com.samsung.music.PLAYER");
                        sendBroadcast(intentPlayer);
                        showStatusBarNotification();
			
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                // Nothing is audible yet, so the pause is deferred: the flag makes onPrepared
                // pause right after start, and the state stays BUFFERING.
                case MusicPlayHelper.PLAYER_BUFFERING:
                    bAudioFocusLossBuffering = true;
                    sPlayerSvcState = MusicPlayHelper.PLAYER_BUFFERING;
                    break;
                }

                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                if (SLog.enabled)
                    SLog.e("AUDIOFOCUS_LOSS");

                switch (sPlayerSvcState) {
                case MusicPlayHelper.PLAYER_PLAY:
                case MusicPlayHelper.PLAYER_RESTART:
                    try {
                        bAudioFoucsLoss = true;
                        mRemoteInterfaceBinder.pause();
                        // Unlike the transient case, the flag is cleared so regaining focus does
                        // not resume playback.
                        mPausedByTransientLossOfFocus = false;
                        sPlayerSvcState = MusicPlayHelper.PLAYER_PAUSE;

                        Intent intentPlayer = new Intent();
                        intentPlayer.setAction("com.samsung.music.PLAYER");
                        sendBroadcast(intentPlayer);
                        showStatusBarNotification();
			
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    break;

                // The service state already says paused while the player itself still reports
                // playing; the notification is refreshed, unless the player screen flag is off or
                // no MusicHub instance exists.
                case MusicPlayHelper.PLAYER_PAUSE:
                    if (MusicHub.getInstance() != null && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        if (mPlayerScreenOnOff) {
                            showStatusBarNotification();
                        }
                    }
                    break;

                case MusicPlayHelper.PLAYER_BUFFERING:
                    bAudioFocusLossBuffering = true;
                    sPlayerSvcState = MusicPlayHelper.PLAYER_BUFFERING;
                    break;
                }

                break;
            default:
                break;

            }
        }
    };

    /**
     * Rebroadcasts the buffering percentage, passes it to the helper as loading progress, and
     * carries out a deferred resume seek once enough of the stream is buffered.
     */
    private OnBufferingUpdateListener BufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer player, int percent) {

            Intent intentBuffering = new Intent();
            intentBuffering.setAction("com.samsung.music.BUFFERING_PERCENT");
            intentBuffering.putExtra("BUFFERING_PERCENT",
                    percent);
            sendBroadcast(intentBuffering);
            
            mMusicPlayHelper.setProgressLoading(percent);

            // Example: a duration of 200000 ms at 30% gives 60000 ms buffered, which passes a
            // stored position of 45000, so the seek runs and the position is zeroed so it runs
            // once; with a duration of 0, playedTime stays 0 and the seek never fires.
            int playedTime = (int) (mStartingDuration * (percent / 100f));
            if ((sPlayerSvcState == MusicPlayHelper.PLAYER_BUFFERING)
                    && (mStartingPosition > 0)
                    && (playedTime > mStartingPosition)) {

                player.seekTo(mStartingPosition);
                mMusicPlayHelper.setMediaPlayerDuringSeek(true);
                mStartingPosition = 0;
                sPlayerSvcState = MusicPlayHelper.PLAYER_PLAY;
                Intent intentUpdate = new Intent();
                intentUpdate.setAction("com.samsung.music.PLAYER");
                sendBroadcast(intentUpdate);

            }

        }
    };

    /**
     * Called when preparation finishes; nothing happens while the service state is PAUSE.
     */
    private OnPreparedListener PreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                if (sPlayerSvcState != MusicPlayHelper.PLAYER_PAUSE) {
                    m_buffering_completed = true;
                    mCompletion = false;

                    // With no resume offset playback starts at once; otherwise the state stays
                    // BUFFERING and onBufferingUpdate performs the seek when enough data has
                    // arrived.
                    if (mStartingPosition == 0) {
                        mp.start();
                        sPlayerSvcState = MusicPlayHelper.PLAYER_PLAY;

                        // Focus was lost during buffering, so the track is paused right after
                        // starting; mPausedByTransientLossOfFocus stays false, so the next focus
                        // gain clears the flag without resuming.
                        if (bAudioFocusLossBuffering) {
                            try {
                                mRemoteInterfaceBinder.pause();
                                mPausedByTransientLossOfFocus = false;
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (mPlayerScreenOnOff)
                                showStatusBarNotification();
                        }
                    } else {
                        sPlayerSvcState = MusicPlayHelper.PLAYER_BUFFERING;
                    }
                    
                    Intent intent = new Intent();
                    intent.setAction("com.samsung.music.PLAYER");
                    sendBroadcast(intent);
                }
            } catch (IllegalStateException e) {
                if (SLog.enabled)
                    SLog.d("[MusicHub] PreparedListener, initMediaPlayer : "
                            + mp);
                resetMediaPlayer();
                e.printStackTrace();
            }
        }
    };

    /**
     * Called by MediaPlayer and also directly by playMusic when setDataSource or prepare throws;
     * returning true marks the error as handled, so MediaPlayer does not also call
     * OnCompletionListener.
     */
    private OnErrorListener ErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            switch (what) {
            // For streamed tracks (hostType 0) an unknown error schedules a retry after
            // RETRY_INTERVAL under message code 0 and counts it; the player is not released here
            // because the retry's initMediaPlayer does that. Other hosts release the player and
            // show a toast.
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                if (mTrackPlaying.hostType == 0) {
                    playTryAgain.sendEmptyMessageDelayed(mTrackPlaying.hostType,
                            RETRY_INTERVAL);
                    cntTryPlayAgain++;
                } else {
                    if (SLog.enabled)
                        SLog.d("[MusicHub] ErrorListener, what - MEDIA_ERROR_UNKNOWN"
                                + ", mMediaPlayer : " + mMediaPlayer);

                    resetMediaPlayer();
                    AlertDialogHelper.showToast(getApplicationContext(),
                            getText(R.string.playback_failed),
                            Toast.LENGTH_LONG);
                }

                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                if (SLog.enabled)
                    SLog.d("[MusicHub] ErrorListener, what - MediaPlayer.MEDIA_ERROR_SERVER_DIED"
                            + ", mMediaPlayer : " + mMediaPlayer);

                resetMediaPlayer();
                break;
            case Constant.MEDIA_ERROR_NOTSUPPORT:
                if (SLog.enabled)
                    SLog.d("[MusicHub] ErrorListener, what - Constant.MEDIA_ERROR_NOTSUPPORT"
                            + ", mMediaPlayer : " + mMediaPlayer);

                resetMediaPlayer();
                AlertDialogHelper.showToast(ServicePlayer.this,
                        getText(R.string.not_supported_file_type),
                        Toast.LENGTH_LONG);

                break;
            case Constant.MEDIA_ERROR_NETWORK:
                if (SLog.enabled)
                    SLog.d("[MusicHub] ErrorListener, what - MEDIA_ERROR_NETWORK"
                            + ", mMediaPlayer : " + mMediaPlayer);

                resetMediaPlayer();
                AlertDialogHelper.showToast(ServicePlayer.this,
                        getText(R.string.network_disconnected),
                        Toast.LENGTH_LONG);

                break;
            case Constant.MEDIA_ERROR_CURRUPT:
                if (SLog.enabled)
                    SLog.d("[MusicHub] ErrorListener, what - Constant.MEDIA_ERROR_CURRUPT"
                            + ", mMediaPlayer : " + mMediaPlayer);

                resetMediaPlayer();
                AlertDialogHelper.showToast(ServicePlayer.this,
                        getText(R.string.incorrect_data), Toast.LENGTH_LONG);

                break;

            default:
                if (SLog.enabled)
                    SLog.d("[MusicHub] ErrorListener, what - default"
                            + ", mMediaPlayer : " + mMediaPlayer);

                resetMediaPlayer();
                AlertDialogHelper.showToast(getApplicationContext(),
                        getText(R.string.playback_failed), Toast.LENGTH_LONG);

                break;
            }

            // Every case ends here: buffering counts as finished, the state drops to STOP and
            // listeners are told, even when a retry is pending.
            m_buffering_completed = true;
            sPlayerSvcState = MusicPlayHelper.PLAYER_STOP;
            Intent intent = new Intent();
            intent.setAction("com.samsung.music.PLAYER");
            sendBroadcast(intent);

            return true;
        }
    };

    /**
     * Listeners tell a natural end apart from other PLAYER updates by the "completed" extra of 1;
     * this listener starts no further track.
     */
    private OnCompletionListener CompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCompletion = true;
            mMusicPlayHelper.setProgressLoading(0);

            sPlayerSvcState = MusicPlayHelper.PLAYER_STOP;
            
            Intent intent = new Intent();
            intent.setAction("com.samsung.music.PLAYER");
            intent.putExtra("completed", 1);
            sendBroadcast(intent);
        }
    };

    /**
     * Clears the helper's seeking flag, which playMusic and onBufferingUpdate set when they issue
     * a seek.
     */
    private OnSeekCompleteListener SeekCompleteListener = new OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            mMusicPlayHelper.setMediaPlayerDuringSeek(false);
        }
    };

    /**
     * The message code is the failed track's hostType. Example: the first error sets the count to
     * 1 and the retry runs; the fifth error since the last reset reaches 5, so the count resets,
     * the player is released and a not-found toast appears, which allows at most four retries.
     */
    private Handler playTryAgain = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (cntTryPlayAgain < RETRY_COUNT) {
                    initMediaPlayer();
                    playMusic();
                } else {
                    initTryAgain();
                    resetMediaPlayer();
                    AlertDialogHelper.showToast(getApplicationContext(),
                            getText(R.string.sorry_track_not_found),
                            Toast.LENGTH_LONG);
                }

                break;

            // Code 1 gives up straight away with a playback-failed toast.
            case 1:
                initTryAgain();
                if (mMediaPlayer != null) {
                    resetMediaPlayer();
                }
                AlertDialogHelper.showToast(getApplicationContext(),
                        getText(R.string.playback_failed), Toast.LENGTH_LONG);

                break;

            }
        }
    };

    /**
     * Posted from onStartCommand's catch-all, so cleanup runs later on the handler's thread: it
     * releases the player, drops the notification, stops, turns repeat off and announces the
     * change.
     */
    private Handler handlerErrorMediaPlayer = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (SLog.enabled)
                SLog.d("[MusicHub] handlerErrorMediaPlayer, mMediaPlayer : "
                        + mMediaPlayer);

            resetMediaPlayer();
            hideStatusBarNotification();
            m_buffering_completed = true;
            sPlayerSvcState = MusicPlayHelper.PLAYER_STOP;
            mMusicPlayHelper.setRepeatMode(MusicPlayHelper.REPEAT_NONE);

            Intent intent = new Intent();
            intent.setAction("com.samsung.music.PLAYER");
            sendBroadcast(intent);
        }
    };

    /**
     * Watchdog first posted 1 s after prepareAsync; each tick counts and re-posts itself until
     * m_buffering_completed is true. After 181 ticks (about 181 s) it releases the player, stops,
     * turns repeat off and sets sIsTimeOut, without sending a PLAYER broadcast.
     */
    private Handler handlerBufferingTimeOut = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            mCountBuffering++;
            if (mCountBuffering > 180) {

                if (SLog.enabled)
                    SLog.d("[MusicHub] handlerBufferingTimeOut, mMediaPlayer : "
                            + mMediaPlayer);

                resetMediaPlayer();
                sPlayerSvcState = MusicPlayHelper.PLAYER_STOP;
                mMusicPlayHelper.setRepeatMode(MusicPlayHelper.REPEAT_NONE);
                sIsTimeOut = true;

            } else {
                if (!m_buffering_completed) {
                    handlerBufferingTimeOut.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * Registered by registerCmdReceiver for all command actions; every intent goes to
     * procCommndIntent.
     */
    protected BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            procCommndIntent(intent);
        }
    };

    /**
     * Carries out held fast-forward (arg1 1) and rewind (arg1 -1): each message seeks one step and
     * queues the next until an up action removes it.
     */
    final Handler mMediaPlayerHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == LONG_PRESSED_EVENT) {

                if (SLog.enabled)
                    SLog.e("LONG_PRESSED_EVENT");

                int cmd = msg.arg1;
                int skipTime = 0;
                if (mMediaPlayer != null) {

                    // The index is post-incremented here and pre-incremented below, so successive
                    // steps go 1000, 4000, 8000, 8000 ms and SKIP_TIME[1] is never a step.
                    skipTime = SKIP_TIME[ffRewRepeatTime++] * cmd;

                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    int duration = 0;

                    // Duration is read only in prepared states; otherwise it stays 0, and a
                    // forward step is clamped to position 0.
                    if (sPlayerSvcState == MusicPlayHelper.PLAYER_PLAY
                            || sPlayerSvcState == MusicPlayHelper.PLAYER_PAUSE
                            || sPlayerSvcState == MusicPlayHelper.PLAYER_RESTART) {
                        duration = mMediaPlayer.getDuration();
                    }

                    int desiredPosition = skipTime
                            + mMediaPlayer.getCurrentPosition();

                    // Rewinding past the start jumps to the previous track through the helper and
                    // aims 1000 ms before the end of the duration read above, e.g. 180000 gives
                    // 179000. A target above 0 but below the next step snaps to 0: after the first
                    // step the index is 1, so a target of 500 is below 2000.
                    if (cmd == -1) {
                        if (desiredPosition <= 0) {
                            mMusicPlayHelper.playPrev();
                            ffRewRepeatTime = 0;
                            desiredPosition = duration
                                    - SKIP_TIME[ffRewRepeatTime];
                        } else if (desiredPosition < SKIP_TIME[ffRewRepeatTime]) {
                            desiredPosition = 0;
                        }
                    } else {
                        // Fast-forward never seeks past the duration.
                        if (duration <= desiredPosition) {
                            desiredPosition = duration;
                        }
                    }

                    mMediaPlayer.seekTo(desiredPosition);
                    // Caps the index at 3 so the next lookup uses at most index 4 and the step
                    // stays at 8000 ms.
                    if (++ffRewRepeatTime >= 4) {
                        ffRewRepeatTime = 3;
                    }
                }

                // The looper recycles the handled message after this returns, so a copy is queued;
                // removing pending ones first keeps a single repeat chain even if a down action
                // arrives twice.
                Message mg = Message.obtain();
                mg.copyFrom(msg);
                mMediaPlayerHandler.removeMessages(LONG_PRESSED_EVENT);
                mMediaPlayerHandler.sendMessageDelayed(mg, 300);

                // Broadcast on every step so listeners can refresh the position.
                Intent intentPlayer = new Intent();
                intentPlayer
                        .setAction("com.samsung.music.PLAYER");
                sendBroadcast(intentPlayer);
            }
        }
    };

    /**
     * Tracks headset and internal-speaker changes, reapplying the equalizer and telling listeners
     * through notifyBroadcast.
     */
    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                int isPlugged = intent.getIntExtra("state", 0);

                mIsHeadsetPlugged = (isPlugged == 1);

                // On unplug, any still-running task is cancelled before a new one starts, so
                // equalizer re-application runs off the main thread without overlapping; plugging
                // in only broadcasts and does not touch the equalizer.
                if (mIsHeadsetPlugged == false) {
                    if (asyncHeadsetTask != null
                            && asyncHeadsetTask.getStatus() == AsyncTask.Status.RUNNING) {
                        asyncHeadsetTask.cancel(true);
                    }

                    asyncHeadsetTask = new UnpluggedHeadsetTask(0);
                    asyncHeadsetTask.execute(context);

                } else {
                    notifyBroadcast(HEADSET_PLUG_CHANGE);
                }
            } else if (action.equals("com.sec.android.intent.action.INTERNAL_SPEAKER")) {
                mIsHeadsetPlugged = false;
                setEq();
                notifyBroadcast(DOCK_PLUG_CHANGE);
            } else {
                mIsHeadsetPlugged = false;
            }
        }
    };

    /**
     * Receives content-provider replies to the data request sent from onStartCommand.
     */
    private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action
                    .equals("com.samsung.music.contentProvider.RESPONSE")) {
                Bundle userData = intent.getExtras();

                if (userData != null) {
                    RequestMessage reqMessage = mContentProviderHelper
                            .getRequestMessage(userData);
                    boolean response = userData
                            .getBoolean("response_msg");

                    // A success only counts when it answers the pending request; replies to
                    // cancelled or older requests are ignored. The data stored under the request
                    // id becomes the track's source before playMusic runs.
                    if (response) {
                        if (mContentProviderHelper.checkReqestId(reqMessage,
                                mRequestIdPreview)) {
                            mTrackPlaying.data = (String) ContentRepository
                                    .getData(reqMessage.reqId);

                            playMusic();
                            mRequestIdPreview = -1;
                        }
                    } else {
                        mRequestIdPreview = -1;
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            mMediaPlayer.reset();
                            sPlayerSvcState = MusicPlayHelper.PLAYER_STOP;
                            Intent intent1 = new Intent();
                            intent1.setAction("com.samsung.music.PLAYER");
                            sendBroadcast(intent1);
                        }
                    }
                }
            }
        }
    };

    /**
     * Sets up in dependency order: helper and audio manager, call receivers and the initial call
     * state, command, headset and content receivers, then the Notification object that
     * showStatusBarNotification relies on.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        SLog.printAppInfo(this);

        mMusicPlayHelper = MusicPlayHelper.getInstance(this);
        mAudioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);

        m_broadcast_receiver = new MyBroadcastReceiver();
        IntentFilter intent_filter = new IntentFilter();
        intent_filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(m_broadcast_receiver, intent_filter);

        mTelephony_manager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        mStatelistener = new StateListener();
        // The call-state listener stays registered for the service's lifetime; StateListener
        // reacts only when a player exists.
        mTelephony_manager.listen(mStatelistener,
                PhoneStateListener.LISTEN_CALL_STATE);

        sTelephonyState = mTelephony_manager.getCallState();

        registerCmdReceiver();

        IntentFilter intentHeadSetFilter = new IntentFilter();
        intentHeadSetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentHeadSetFilter.addAction("com.sec.android.intent.action.INTERNAL_SPEAKER");
        registerReceiver(mHeadsetReceiver, intentHeadSetFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.music.contentProvider.RESPONSE");
        HubUtil.registerNotExportedReceiver(this, mContentReceiver, filter);

        mContentProviderHelper = ContentProviderHelper.getInstance(this);

        // The media-button receiver component, registered on each focus request and unregistered
        // on stop and destroy.
        mBluetoothReceiver = new ComponentName(getPackageName(),
                BluetoothIntentReceiver.class.getName());

        makeMusicNotification();
    }

    /**
     * Unregisters the four receivers registered in onCreate, releases the player, drops the
     * notification and media-button registration, recycles the bitmap and finishes the MusicHub
     * instance if one exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHeadsetReceiver);
        unregisterReceiver(mContentReceiver);
        unregisterReceiver(mIntentReceiver);
        unregisterReceiver(m_broadcast_receiver);

        resetMediaPlayer();
        hideStatusBarNotification();
        mAudioManager.unregisterMediaButtonEventReceiver(mBluetoothReceiver);

        if (mNotiImage != null) {
            mNotiImage.recycle();
            mNotiImage = null;
        }

        if (MusicHub.getInstance() != null) {
            MusicHub.getInstance().finish();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mRemoteInterfaceBinder;
    }

    /**
     * Loads and starts the track from the intent, unless a call is active.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            sTelephonyState = mTelephony_manager.getCallState();

            // During any non-idle call state a toast is shown and the state is set to BUFFERING
            // rather than STOP; no track is loaded.
            if (sTelephonyState != TelephonyManager.CALL_STATE_IDLE) {
                CharSequence message = getText(R.string.unable_to_play_during_call);
                AlertDialogHelper
                        .showToast(this, message, Toast.LENGTH_LONG);

                sPlayerSvcState = MusicPlayHelper.PLAYER_BUFFERING;
                Intent intentSend = new Intent();
                intentSend.setAction("com.samsung.music.PLAYER");
                sendBroadcast(intentSend);
            } else {
                // A null intent makes this line throw, which lands in the catch-all below.
                mTrackPlaying = intent.getParcelableExtra("track");
                mStartingPosition = intent.getIntExtra("starting_position", 0);
                mStartingDuration = intent.getIntExtra("starting_duration", 0);

                // Without a track extra nothing is played and mTrackPlaying is left null.
                if (mTrackPlaying == null) {
                    return super.onStartCommand(intent, flags, startId);
                }

                // A fresh player is created before the state is announced, so any previous track
                // is released first.
                initMediaPlayer();
                sPlayerSvcState = MusicPlayHelper.PLAYER_BUFFERING;
                Intent intentConfirm = new Intent();
                intentConfirm.setAction("com.samsung.music.PLAYER");
                sendBroadcast(intentConfirm);

                Intent intentConfirm1 = new Intent();
                intentConfirm1
                        .setAction("com.samsung.music.CONFIRM_MOBILE_NETWORK");
                sendBroadcast(intentConfirm1);

                // Tracks with no data that are not local (hostType 1) first ask the content
                // provider for it, cancelling any earlier outstanding request so only the latest
                // reply is used; mContentReceiver then calls playMusic. A local track with null
                // data goes to playMusic, which then sets no data source.
                if ((mTrackPlaying.data == null)
                        && (mTrackPlaying.hostType != 1)) {
                    Bundle data = new Bundle();
                    data.putString("track_id",
                            Long.toString(mTrackPlaying.audioId));
                    if (mRequestIdPreview != -1) {
                        mContentProviderHelper.cancelMessage(mRequestIdPreview);
                    }
                    mRequestIdPreview = mContentProviderHelper
                            .sendMessage(
                                    RequestMessage.MH_REQ_MUSIC_PREVIEW,
                                    data);
                } else {
                    playMusic();
                }
            }
        } catch (Throwable e) {
            handlerErrorMediaPlayer.sendEmptyMessage(0);
        }

        // Every path returns the superclass's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Releases any existing player first, so the service holds at most one, and wires all five
     * listeners to the new instance; playMusic must follow before anything plays.
     */
    private void initMediaPlayer() {
        try {
            if (SLog.enabled)
                SLog.d("[MusicHub] initMediaPlayer(), initMediaPlayer : "
                        + mMediaPlayer);

            if (mMediaPlayer != null) {
                resetMediaPlayer();
            }
            mMusicPlayHelper.setMediaPlayerDuringSeek(false);

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(CompletionListener);
            mMediaPlayer.setOnSeekCompleteListener(SeekCompleteListener);
            mMediaPlayer.setOnErrorListener(ErrorListener);
            mMediaPlayer.setOnPreparedListener(PreparedListener);
            mMediaPlayer.setOnBufferingUpdateListener(BufferingUpdateListener);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop, reset, release and then null: other code treats a null mMediaPlayer as "no player",
     * and calling this again is a no-op.
     */
    private void resetMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;

            if (SLog.enabled)
                SLog.d("[MusicHub] resetMediaPlayer(), mMediaPlayer : "
                        + mMediaPlayer);
        }
    }

    /**
     * Zeroes the retry count; called when playTryAgain gives up.
     */
    public static void initTryAgain() {
        cntTryPlayAgain = 0;
    }

    /**
     * Rebuilds the notification from scratch and posts it through startForeground, which also
     * keeps the service in the foreground; with no track it hides the notification instead.
     */
    private void showStatusBarNotification() {
        if (mNotiManager == null) {
            mNotiManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_music_control);

        setupMusicRemoteButtons(remoteViews);

        mNotification.icon = R.drawable.stat_musichub;
        mNotification.contentView = remoteViews;

        Intent viewer = new Intent(
                "com.samsung.music.PLAYBACK_VIEWER")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Tapping the notification body opens the activity registered for the PLAYBACK_VIEWER
        // action, in a new task.
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, viewer, 0);

        mNotification.contentIntent = contentIntent;

        String notiTitle;
        String notiAlbum;
        String notiArtist;

        // Any null title, album or artist is replaced by its placeholder string.
        if (mTrackPlaying != null) {
            if (mTrackPlaying.title == null) {
                notiTitle = getString(R.string.no_track);
            } else {
                notiTitle = mTrackPlaying.title;
            }

            if (mTrackPlaying.album == null) {
                notiAlbum = getString(R.string.no_album);
            } else {
                notiAlbum = mTrackPlaying.album;
            }

            if (mTrackPlaying.artist == null) {
                notiArtist = getString(R.string.no_artist);
            } else {
                notiArtist = mTrackPlaying.artist;
            }

            remoteViews.setTextViewText(R.id.quick_panel_title, notiTitle);
            // Example: artist "A" with a null album shows "A/" followed by the no_album text.
            remoteViews.setTextViewText(R.id.quick_panel_artist_album,
                    String.format("%s/%s", notiArtist, notiAlbum));

            remoteViews.setTextColor(R.id.quick_panel_title, Color.WHITE);
            remoteViews.setTextColor(R.id.quick_panel_artist_album, Color.GRAY);

            startForeground(NOTI_STATUS, mNotification);
        } else {
            hideStatusBarNotification();
        }
    }

    /**
     * Sets the album art and the four button intents on a freshly built RemoteViews; with no track
     * nothing is set.
     */
    private void setupMusicRemoteButtons(final RemoteViews remoteViews) {

        // Recycles the previous bitmap first, since the new RemoteViews gets its own image.
        if (mNotiImage != null) {
            mNotiImage.recycle();
            mNotiImage = null;
        }

        if (mTrackPlaying != null) {
            // Streamed tracks use only the web image cache, with no fetch here, and fall back to
            // the default icon on a miss.
            if (mTrackPlaying.hostType == 0) {
                Drawable webDrawable = WebImage.getInstance()
                        .getCachedwebImage(mTrackPlaying.imageUri);

                if (webDrawable == null) {
                    remoteViews
                            .setImageViewResource(
                                    R.id.quick_panel_albumart,
                                    R.drawable.quick_panel_icon_music_hub);
                } else {
                    mNotiImage = ((BitmapDrawable) webDrawable).getBitmap();
                    remoteViews.setImageViewBitmap(R.id.quick_panel_albumart,
                            mNotiImage);
                }
            } else {
                // Other tracks decode imageUri as a file path with purgeable pixels. Both branches
                // below then look up downloaded album art by album name, which replaces the
                // decoded image when found.
                if (mTrackPlaying.imageUri != null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inPurgeable = true;
                    mNotiImage = BitmapFactory.decodeFile(mTrackPlaying.imageUri,
                            opts);
                }

                if (mNotiImage == null) {
                    Drawable bmp = com.samsung.music.common.utils.Utils
                            .getDownloadAlbumArt(mTrackPlaying.album, true);

                    if (bmp != null) {
                        mNotiImage = ((BitmapDrawable) bmp).getBitmap();
                    }
                } else {
                    Drawable bmp = com.samsung.music.common.utils.Utils
                            .getDownloadAlbumArt(mTrackPlaying.album, true);

                    if (bmp != null) {
                        mNotiImage = ((BitmapDrawable) bmp).getBitmap();
                    }
                }

                if (mNotiImage != null) {
                    remoteViews.setImageViewBitmap(R.id.quick_panel_albumart,
                            mNotiImage);
                } else {
                    remoteViews
                            .setImageViewResource(
                                    R.id.quick_panel_albumart,
                                    R.drawable.quick_panel_icon_music_hub);
                }
            }

            PendingIntent preIntent = PendingIntent.getBroadcast(this,
                    NOTI_STATUS, new Intent(PREVIOUS_ACTION), 0);
            PendingIntent playIntent = PendingIntent.getBroadcast(this,
                    NOTI_STATUS, new Intent(TOGGLEPAUSE_ACTION), 0);
            PendingIntent nextIntent = PendingIntent.getBroadcast(this,
                    NOTI_STATUS, new Intent(NEXT_ACTION), 0);
            PendingIntent closeIntent = PendingIntent.getBroadcast(this,
                    NOTI_STATUS, new Intent(HIDE_NOTIFICATION_ACTION), 0);

            // Only one of play and pause is visible, chosen by the helper's playing flag; both
            // send the toggle action.
            if (mMusicPlayHelper.isPlaying()) {
                remoteViews.setViewVisibility(R.id.quick_panel_pause,
                        View.VISIBLE);
                remoteViews.setViewVisibility(R.id.quick_panel_play, View.GONE);
            } else {
                remoteViews
                        .setViewVisibility(R.id.quick_panel_pause, View.GONE);
                remoteViews.setViewVisibility(R.id.quick_panel_play,
                        View.VISIBLE);
            }

            remoteViews.setOnClickPendingIntent(R.id.quick_panel_rew,
                    preIntent);
            remoteViews.setOnClickPendingIntent(R.id.quick_panel_play,
                    playIntent);
            remoteViews.setOnClickPendingIntent(R.id.quick_panel_pause,
                    playIntent);
            remoteViews.setOnClickPendingIntent(R.id.quick_panel_ff, nextIntent);
            remoteViews.setOnClickPendingIntent(R.id.quick_panel_close,
                    closeIntent);
        }
    }

    /**
     * The ongoing flag keeps the notification from being swiped away.
     */
    private void makeMusicNotification() {
        mNotification = new Notification();
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * stopForeground(true) removes the notification and leaves the foreground state; the bitmap is
     * freed with it.
     */
    private void hideStatusBarNotification() {
        if (mNotiManager != null) {
            stopForeground(true);

            if (mNotiImage != null) {
                mNotiImage.recycle();
                mNotiImage = null;
            }
        }
    }

    /**
     * Retries up to MAX_AUDIO_FOCUS_REQUEST times while the request fails and returns the last
     * result; the media-button receiver is registered whatever that result is.
     */
    public int requestAudioFocus() {
        int ret = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        int trial = 0;
        while( ret == AudioManager.AUDIOFOCUS_REQUEST_FAILED && trial < MAX_AUDIO_FOCUS_REQUEST ) {
        	trial++;
        	ret = mAudioManager.requestAudioFocus(mAudioFocusListener,
        						AudioManager.STREAM_MUSIC,
        						AudioManager.AUDIOFOCUS_GAIN);
            if (SLog.enabled) SLog.e("Request audio focus : "+ret);
        }
        mAudioManager.registerMediaButtonEventReceiver(mBluetoothReceiver);
        

        return ret;
    }

    /**
     * Needs mTrackPlaying set; does nothing when there is no player or when the track's data is
     * null.
     */
    private void playMusic() {
        

        if (mMediaPlayer != null) {
            sTrackIdPlaying = Long.toString(mTrackPlaying.audioId);
            sTrackTitlePlaying = mTrackPlaying.title;
            sTrackUriPlaying = mTrackPlaying.data;
            
            // Playback goes ahead whatever requestAudioFocus returns.
            requestAudioFocus();

            if (mTrackPlaying.hostType == 0) {
                bLocalTrack = false;
            } else {
                bLocalTrack = true;
            }

            mMusicPlayHelper.setProgressLoading(0);
            mMusicPlayHelper.setMediaPlayerDuringChange(false);
            
            if (mTrackPlaying.data != null) {
                try {
                    mMediaPlayer.setDataSource(mTrackPlaying.data);
                    ComponentName comp = null;
                    ActivityManager am = (ActivityManager) this
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    // The top activity of the top running task decides: the notification is
                    // skipped while the full-screen player is in front.
                    List< ActivityManager.RunningTaskInfo > taskInfo = am
                            .getRunningTasks(1);

                    comp = taskInfo.get(0).topActivity;
                    if (!comp.getClassName().equals(
                    "com.samsung.music.screen.player.FullScreenPlayer")) {
                        showStatusBarNotification();
                    }
                    // Local files prepare synchronously, the resume offset is applied at once and
                    // cleared, and buffering counts as done. Streams prepare asynchronously, with
                    // the watchdog started from a zero count.
                    if (bLocalTrack) {
                        mMediaPlayer.prepare();
                        if (mStartingPosition > 0) {
                            mMediaPlayer.seekTo(mStartingPosition);
                            mMusicPlayHelper.setMediaPlayerDuringSeek(true);
                        }
                        mStartingPosition = 0;
                        m_buffering_completed = true;
                    } else {
                        mMediaPlayer.prepareAsync();
                        m_buffering_completed = false;
                        mCountBuffering = 0;
                        handlerBufferingTimeOut.sendEmptyMessageDelayed(0, 1000);
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    ErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    ErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                    ErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }
    }

    /**
     * Binder interface returned from onBind; the service's own receivers and listeners also call
     * it directly to pause, start and stop.
     */
    private final IRemoteInterface.Stub mRemoteInterfaceBinder = new IRemoteInterface.Stub() {

        // Requests focus before starting and marks the state RESTART rather than PLAY; the
        // notification is shown unless the full-screen player is on top.
        @Override
        public void start() {
            try {
                requestAudioFocus();

                mMediaPlayer.start();

                sPlayerSvcState = MusicPlayHelper.PLAYER_RESTART;
                Intent intent = new Intent();
                intent.setAction("com.samsung.music.PLAYER");
                sendBroadcast(intent);
                ComponentName comp = null;
                ActivityManager am = (ActivityManager) ServicePlayer.this
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am
                        .getRunningTasks(1);

                comp = taskInfo.get(0).topActivity;
                if (!comp.getClassName().equals(
                        "com.samsung.music.screen.player.FullScreenPlayer")) {
                    showStatusBarNotification();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Reapplies the stored sound settings to the current player.
        @Override
        public void setR2VSMode() {
            try {
                setEq();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Unlike pause, this releases the player, drops the media-button registration and the
        // notification, and ends any buffering watchdog.
        @Override
        public void stop() {
            if (SLog.enabled)
                SLog.d("[MusicHub] mRemoteInterfaceBinder, stop(), mMediaPlayer : "
                        + mMediaPlayer);

            resetMediaPlayer();

            mAudioManager
                    .unregisterMediaButtonEventReceiver(mBluetoothReceiver);

            m_buffering_completed = true;
            hideStatusBarNotification();

            sPlayerSvcState = MusicPlayHelper.PLAYER_STOP;
            Intent intent = new Intent();
            intent.setAction("com.samsung.music.PLAYER");
            sendBroadcast(intent);
        }

        @Override
        public boolean isPlaying() {
            try {
                return mMediaPlayer.isPlaying();
            } catch( IllegalStateException e) {
                e.printStackTrace();
            }
            
            return false;
        }

        // Returns -1 when there is no player or it is in a state that cannot report a position.
        @Override
        public int getCurrentPosition() {
            int position = -1;

            try {
                if (mMediaPlayer != null) {
                    position = mMediaPlayer.getCurrentPosition();
                }
            } catch (IllegalStateException e) {
            }

            return position;
        }

        // Returns 0 unless the state is play, pause or restart, so an unprepared player is not
        // asked.
        @Override
        public int getDuration() {
            int duration = 0;
            if (sPlayerSvcState == MusicPlayHelper.PLAYER_PLAY
                    || sPlayerSvcState == MusicPlayHelper.PLAYER_PAUSE
                    || sPlayerSvcState == MusicPlayHelper.PLAYER_RESTART) {
                try {
                    duration = mMediaPlayer.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return duration;
        }

        @Override
        public boolean getCompletion() {
            return mCompletion;
        }

        // Both methods return fixed values whatever is playing.
        @Override
        public String getTrackUriPlaying() throws RemoteException {
            return null;
        }

        @Override
        public int getTrackPlayingHostType() throws RemoteException {
            return 0;
        }

        @Override
        public void setLooping(boolean autorepeat) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(autorepeat);
            }
        }

        // Sets PAUSE and broadcasts even when there is no player; the notification is shown unless
        // the full-screen player is on top or mNotiClose is set, and mNotiClose is cleared on
        // every call.
        @Override
        public void pause() {
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                }

                sPlayerSvcState = MusicPlayHelper.PLAYER_PAUSE;
                Intent intent = new Intent();
                intent.setAction("com.samsung.music.PLAYER");
                sendBroadcast(intent);

                ComponentName comp = null;
                ActivityManager am = (ActivityManager) ServicePlayer.this
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List< ActivityManager.RunningTaskInfo > taskInfo = am
                        .getRunningTasks(1);

                comp = taskInfo.get(0).topActivity;
                if (!comp.getClassName().equals(
                        "com.samsung.music.screen.player.FullScreenPlayer")) {
                    if (!mNotiClose) {
                        showStatusBarNotification();
                    }
                }

                mNotiClose = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        // Position is in ms; without a player the call does nothing.
        @Override
        public void setSeekTo(int cntProgress) {
            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.seekTo(cntProgress);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The single filter for every command this service accepts from notification buttons,
     * Bluetooth, other screens and its own media-info broadcast.
     */
    protected void registerCmdReceiver() {
        IntentFilter commandFilter = new IntentFilter();

        commandFilter.addAction(SERVICECMD);
        commandFilter.addAction(TOGGLEPAUSE_ACTION);
        commandFilter.addAction(PAUSE_ACTION);
        commandFilter.addAction(RESUME_ACTION);
        commandFilter.addAction(NEXT_ACTION);
        commandFilter.addAction(PREVIOUS_ACTION);
        commandFilter.addAction(FF_DOWN_ACTION);
        commandFilter.addAction(FF_UP_ACTION);
        commandFilter.addAction(REW_DOWN_ACTION);
        commandFilter.addAction(REW_UP_ACTION);

        // from bt
        commandFilter.addAction(BT_CONNECTION);
        commandFilter.addAction(BT_DISCONNECTION);
        commandFilter.addAction(BT_SET_SOUND_EFFECT);

        commandFilter.addAction(BT_PLAY_FF);
        commandFilter.addAction(BT_PLAY_FF_UP);
        commandFilter.addAction(BT_PLAY_REW);
        commandFilter.addAction(BT_PLAY_REW_UP);

        commandFilter.addAction(NOTI_SHOWHIDE_ACTION);

        commandFilter.addAction(MUSICHUB_CHECK_PLAY_STATUS);
        commandFilter.addAction(MUSICHUB_MEDIA_INFO);
        commandFilter.addAction(HIDE_NOTIFICATION_ACTION);

        registerReceiver(mIntentReceiver, commandFilter);
    }

    /**
     * Drops intents whose "from" extra is this class's simple name, then runs the first branch
     * whose action or command matches; later branches are not checked.
     */
    protected void procCommndIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String from = intent.getStringExtra("from");
        if (from != null && from.equals(this.getClass().getSimpleName())) {
            return;
        }

        final String action = intent.getAction();

        final String cmd = intent.getStringExtra("command");

        if (SLog.enabled) {
            SLog.d("procCommndIntent() action: " + action);
            SLog.d("procCommndIntent() cmd: " + cmd);
        }

        if (BT_CONNECTION.equals(action)) {
            if (SLog.enabled)
                SLog.d("CMD : BT_CONNECTION");
        }

        else if (BT_DISCONNECTION.equals(action)) {
            if (SLog.enabled)
                SLog.d("CMD : BT_DISCONNECTION");
        }

        else if (BT_SET_SOUND_EFFECT.equals(action)) {
            if (SLog.enabled)
                SLog.d("CMD : BT_SET_SOUND_EFFECT");
            setEq();

            // The Intent is built with one action and then given another, so the broadcast goes
            // out as a PLAYER update.
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.setAction("com.samsung.music.PLAYER");
            sendBroadcast(i);

        }

        else if (CMDPAUSE.equals(cmd) || PAUSE_ACTION.equals(action)) {
            if (SLog.enabled)
                SLog.e("Recieved " + cmd);

            String from1 = intent.getStringExtra("from");
            if (from1 == null || !from1.equals(this.getClass().getSimpleName())) {
                // Pauses only when the helper reports playing, and clears the transient flag so a
                // later focus gain does not resume.
                if (mMusicPlayHelper.isPlaying()) {

                    try {
                        mRemoteInterfaceBinder.pause();
                        mPausedByTransientLossOfFocus = false;

                        sPlayerSvcState = MusicPlayHelper.PLAYER_PAUSE;
                        Intent intentPlayer = new Intent();
                        intentPlayer.setAction("com.samsung.music.PLAYER");
                        sendBroadcast(intentPlayer);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        else if (RESUME_ACTION.equals(action)) {
            if (SLog.enabled)
                SLog.e("Recieved " + cmd);

            // Resuming goes through the helper rather than the binder, and only when a player
            // exists.
            if (mMediaPlayer != null) {
                mMusicPlayHelper.play(false);
                
            }

        } else if (PREVIOUS_ACTION.equals(action)) {
            // The helper changes track; the state is marked PLAY and the notification rebuilt,
            // while the media info is sent even with no player.
            if (mMediaPlayer != null) {
                mMusicPlayHelper.playPrev();
                mMusicPlayHelper.setPlayerState(MusicPlayHelper.PLAYER_PLAY);
                showStatusBarNotification();
                
            }

            sendMediaPlayInfoByHostType();

        } else if (NEXT_ACTION.equals(action)) {
            if (mMediaPlayer != null) {
                mMusicPlayHelper.playNext();
                mMusicPlayHelper.setPlayerState(MusicPlayHelper.PLAYER_PLAY);
                showStatusBarNotification();
            }

            sendMediaPlayInfoByHostType();
        } else if (TOGGLEPAUSE_ACTION.equals(action)) {
            if (SLog.enabled)
                SLog.e("Recieved toggle action");
            // When playing, the state becomes PAUSE before the media-info broadcast and before the
            // actual pause; otherwise the helper restarts playback.
            if (mMediaPlayer != null) {
                if (mMusicPlayHelper.isPlaying()) {
                    try {
                        sPlayerSvcState = MusicPlayHelper.PLAYER_PAUSE;
                        sendMediaPlayInfoByHostType();

                        mRemoteInterfaceBinder.pause();
                        mPausedByTransientLossOfFocus = false;
                        
                        showStatusBarNotification();

                        Intent intentPlayer = new Intent();
                        intentPlayer.setAction("com.samsung.music.PLAYER");
                        sendBroadcast(intentPlayer);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    mMusicPlayHelper.play(false);
                    sendMediaPlayInfoByHostType();

                    showStatusBarNotification();
                }
            }
        } else if (CMDSTOP.equals(cmd)) {
            if (SLog.enabled) {
                SLog.e("Recieved " + cmd);
            }

            // Stops and releases only when the helper reports playing.
            String from1 = intent.getStringExtra("from");
            if (from1 == null || !from1.equals(this.getClass().getSimpleName())) {
                if (mMusicPlayHelper.isPlaying()) {
                    try {
                        mRemoteInterfaceBinder.stop();
                        sPlayerSvcState = MusicPlayHelper.PLAYER_STOP;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (HEADSET_PLUG_OUT.equals(cmd)) {
            if (SLog.enabled) {
                SLog.e("Recieved " + cmd);
            }
            try {
                // Pauses unless already stopped or paused; afterwards the state is forced to PAUSE
                // and broadcast in every case, even when nothing was playing.
                if (sPlayerSvcState != MusicPlayHelper.PLAYER_STOP
                        && sPlayerSvcState != MusicPlayHelper.PLAYER_PAUSE) {
                    mRemoteInterfaceBinder.pause();

                    if ((mMediaPlayer != null) && mPlayerScreenOnOff) {
                        showStatusBarNotification();
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            sPlayerSvcState = MusicPlayHelper.PLAYER_PAUSE;
            Intent intentPlayer = new Intent();
            intentPlayer.setAction("com.samsung.music.PLAYER");
            sendBroadcast(intentPlayer);
        } else if (FF_UP_ACTION.equals(action) || BT_PLAY_FF_UP.equals(action)) {
            // Releasing the key resets the step size and ends the repeat chain.
            ffRewRepeatTime = 0;
            if (mMediaPlayerHandler.hasMessages(LONG_PRESSED_EVENT)) {
                mMediaPlayerHandler.removeMessages(LONG_PRESSED_EVENT);
            }
            
            sendMediaPlayInfoByHostType();
        } else if (FF_DOWN_ACTION.equals(action) || BT_PLAY_FF.equals(action)) {
            // The first step runs at once; mMediaPlayerHandler repeats it every 300 ms until the
            // up action arrives.
            Message msg = Message.obtain();
            msg.what = LONG_PRESSED_EVENT;
            msg.arg1 = 1;
            mMediaPlayerHandler.sendMessage(msg);
            
            sendMediaPlayInfoByHostType();
        } else if (REW_UP_ACTION.equals(action) || BT_PLAY_REW_UP.equals(action)) {
            ffRewRepeatTime = 0;
            if (mMediaPlayerHandler.hasMessages(LONG_PRESSED_EVENT)) {
                mMediaPlayerHandler.removeMessages(LONG_PRESSED_EVENT);
            }
            
            sendMediaPlayInfoByHostType();
        } else if (REW_DOWN_ACTION.equals(action) || BT_PLAY_REW.equals(action)) {
            Message msg = Message.obtain();
            msg.what = LONG_PRESSED_EVENT;
            msg.arg1 = -1;
            mMediaPlayerHandler.sendMessage(msg);
            
            sendMediaPlayInfoByHostType();
        } else if (NOTI_SHOWHIDE_ACTION.equals(action)) {
            // A missing extra counts as show; the flag also controls whether later paths show the
            // notification on their own.
            boolean onoff = intent.getBooleanExtra("onoff", true);

            if (onoff) {
                if (SLog.enabled)
                    SLog.d("NOTI_SHOWHIDE_ACTION : 1");
                showStatusBarNotification();
                mPlayerScreenOnOff = true;
            } else {
                if (SLog.enabled)
                    SLog.d("NOTI_SHOWHIDE_ACTION : 2");
                hideStatusBarNotification();
                mPlayerScreenOnOff = false;
            }
        }

        else if (MUSICHUB_CHECK_PLAY_STATUS.equals(action)) {
            // Replies with media info only while playing.
            if (mMusicPlayHelper.isPlaying()) {
                sendMediaPlayInfoByHostType();
            }
        } else if (CMDRELEASE.equals(action)) {
            if (SLog.enabled) {
                SLog.d("[MusicHub] procCommndIntent(), mMediaPlayer : "
                        + mMediaPlayer);
            }
            resetMediaPlayer();

        } else if (HIDE_NOTIFICATION_ACTION.equals(action)) {
            // Pending seek repeats end even without a player. The notification is hidden before
            // the pause, and mNotiClose stops that pause from showing it again.
            mMediaPlayerHandler.removeMessages(LONG_PRESSED_EVENT);

            if (mMediaPlayer != null) {
                
                hideStatusBarNotification();
                if (mMusicPlayHelper.isPlaying()) {
                    
                    try {
                        mNotiClose = true;
                        
                        sPlayerSvcState = MusicPlayHelper.PLAYER_PAUSE;
                        sendMediaPlayInfoByHostType();

                        mRemoteInterfaceBinder.pause();
                        mPausedByTransientLossOfFocus = false;

                        Intent intentPlayer = new Intent();
                        intentPlayer.setAction("com.samsung.music.PLAYER");
                        sendBroadcast(intentPlayer);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Host type 0 sends title and artist, host type 1 sends a MediaStore URI; other host types or
     * no current track send nothing.
     */
    protected void sendMediaPlayInfoByHostType() {

        if (mMusicPlayHelper != null) {
            DBController.MyPlaylistTrack curTrack = mMusicPlayHelper
                    .getCurrentTrack();

            if (curTrack != null) {

                int hostType = curTrack.hostType;

                if (hostType == 0) {
                    sendMediaPlayInfo(false);
                } else if (hostType == 1) {
                    sendMediaPlayInfo(true);
                }
            }
        }
    }

    protected void sendMediaPlayInfo(boolean hostType) {

        Intent dataInfo = new Intent(MUSICHUB_MEDIA_INFO);

        if (hostType) {

            // The URI is the external audio table plus the audio id, e.g. id 42 becomes
            // EXTERNAL_CONTENT_URI/42.
            dataInfo.putExtra(
                    "mediauri",
                    ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            mMusicPlayHelper.getPlayingAudioId()));
            dataInfo.putExtra("playing", mMusicPlayHelper.isPlaying());
            dataInfo.putExtra("hostType", hostType);
            sendBroadcast(dataInfo);

        } else {

        	// Fetches the current track again and reads it without a null check, relying on the
        	// caller having just found it non-null.
        	DBController.MyPlaylistTrack track = mMusicPlayHelper
                .getCurrentTrack();

			dataInfo.putExtra("playing", mMusicPlayHelper.isPlaying());
			dataInfo.putExtra("hostType", hostType);
			dataInfo.putExtra("title", track.title);
			dataInfo.putExtra("artist", track.artist);
			sendBroadcast(dataInfo);
        }

    }

    /**
     * Returns null until setEq has created mSettingController; otherwise parses the stored
     * extended-data string into five ints through Utils.makeUserCustomArray.
     */
    private int[] getExtended() throws IllegalArgumentException,
            IllegalStateException {
        int[] extendArr = null;

        if (mSettingController != null) {
            extendArr = new int[EXTENDED_DATA_COUNT];

            String data = new String(mSettingController
                    .readSoundAliveExtendedData());

            Utils.makeUserCustomArray(data, extendArr, extendArr.length);
        }

        return extendArr;
    }

    /**
     * Writes selector 128 and, when settings exist, five values, then passes request and reply to
     * PALWrapper; with no settings only the selector is sent. Needs a non-null player.
     */
    private void setExtended() throws IllegalArgumentException,
            IllegalStateException {
        Parcel request = mMediaPlayer.newRequest();
        Parcel reply = Parcel.obtain();
        request.writeInt(128);

        int[] userEqFrequency = getExtended();

        if (userEqFrequency != null) {

            for (int i = 0; i < EXTENDED_DATA_COUNT; ++i) {
                request.writeInt(userEqFrequency[i]);
            }
        }

        PALWrapper.checkPresetSoundAlive(mMediaPlayer, request, reply);
    }

    /**
     * Same as getExtended but reads the stored user curve into seven ints.
     */
    private int[] getUserEqualizer() throws IllegalArgumentException,
            IllegalStateException {
        int[] eq = null;

        if (mSettingController != null) {
            eq = new int[USER_EQ_FREQUENCY_COUNT];

            String data = new String(mSettingController
                    .readSoundAliveUserSet());

            Utils.makeUserCustomArray(data, eq, eq.length);
        }

        return eq;
    }

    /**
     * Writes selector 2 and seven values, each lowered by EQUALIZER_BASE_POSITION: stored 13
     * becomes 3 and stored 7 becomes -3.
     */
    private void setUserEqualizer() throws IllegalArgumentException,
            IllegalStateException {
        Parcel request = mMediaPlayer.newRequest();
        Parcel reply = Parcel.obtain();
        request.writeInt(2);

        int[] userEqFrequency = getUserEqualizer();

        if (userEqFrequency != null) {

            for (int i = 0; i < USER_EQ_FREQUENCY_COUNT; ++i) {
                request.writeInt(userEqFrequency[i] - EQUALIZER_BASE_POSITION);
            }
        }

        PALWrapper.checkPresetSoundAlive(mMediaPlayer, request, reply);
    }

    /**
     * Writes selector 1 followed by the preset number.
     */
    private void setPreset(final int which) throws IllegalArgumentException,
            IllegalStateException {
        Parcel request = mMediaPlayer.newRequest();
        Parcel reply = Parcel.obtain();
        request.writeInt(1);
        request.writeInt(which);
        PALWrapper.checkPresetSoundAlive(mMediaPlayer, request, reply);
    }

    /**
     * Applies the stored preset only while a player is playing; the settings reader is created on
     * first use. The auto preset is swapped for SoundAliveUtil.autoeq_genre, and the user preset
     * also sends its curve and extended data after the preset. Parcel errors are logged, not
     * thrown.
     */
    private void setEq() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    if (mSettingController == null) {
                        mSettingController = new SettingPreferenceCheck(
                                MusicHub.getInstance());
                    }

                    int preset = mSettingController.readSoundAlive();

                    if (preset == SoundAliveUtil.SOUNDALIVE_PRESET_AUTO) {
                        preset = SoundAliveUtil.autoeq_genre;
                    }
                    setPreset(preset);

                    // 13 selects the user-defined equalizer
                    if (preset == SoundAliveUtil.SOUNDALIVE_PRESET_USER) {
                        setUserEqualizer();
                        setExtended();
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the call state even without a player, then resumes a call-paused track at idle,
     * pauses or stops on ringing, and changes nothing in other states.
     */
    class StateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            sTelephonyState = state;

            if (mMediaPlayer == null) {
                return;
            }

            switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                mCallState = Constant.CALL_STATE_IDLE;

                // Resumes only playback this listener or MyBroadcastReceiver paused, and only if
                // nothing moved the state away from PAUSE in between.
                if (mPaused && (sPlayerSvcState == MusicPlayHelper.PLAYER_PAUSE)) {
                    try {
                        mRemoteInterfaceBinder.start();
                        mPaused = false;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                mCallState = Constant.CALL_STATE_IN_COMING;

                switch (sPlayerSvcState) {

                case MusicPlayHelper.PLAYER_PLAY:
                case MusicPlayHelper.PLAYER_RESTART:
                    try {
                        mRemoteInterfaceBinder.pause();
                        mPaused = true;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;

                case MusicPlayHelper.PLAYER_BUFFERING:
                    try {
                        mRemoteInterfaceBinder.stop();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                break;
            }

        }
    }

    /**
     * Runs setEq and the HEADSET_PLUG_CHANGE broadcast on a background thread after an unplug.
     */
    public class UnpluggedHeadsetTask extends AsyncTask< Context, Object, Object > {
        private int unpluggedItem = 0;

        public UnpluggedHeadsetTask(int what) {
            super();
            unpluggedItem = what;
        }

        @Override
        protected Object doInBackground(Context... params) {
            if (SLog.enabled)
                SLog.d("UnpluggedHeadsetTask....");

            setEq();
            notifyBroadcast(HEADSET_PLUG_CHANGE);

            return null;
        }
    }

    /**
     * Sends the bare action only while a player exists; otherwise the change goes unannounced.
     */
    protected void notifyBroadcast(String action) {
        if (SLog.enabled)
            SLog.d("notifyBroadcast(" + action + ") is called");
        if (mMediaPlayer != null) {
            Intent intent = new Intent(action);
            sendBroadcast(intent);
        }
    }
}
