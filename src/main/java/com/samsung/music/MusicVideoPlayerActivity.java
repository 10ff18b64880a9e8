/*
 * Streams one music video from a URL in the launching intent onto a SurfaceView. Around it sit a
 * control bar and an info bar that hide on their own, a touch lock, a volume slider and an options
 * popup. Intent extras are read into fields, then play() prepares the shared MediaPlayer without
 * blocking, and onPrepared sets up the seek bar and starts playback. A 500 ms timer then drives
 * the time display, the one-minute preview cut-off and a one-time play log. Flags such as isPause,
 * isPlayOnSleep, isPrepareOnSleep and surfaceDestroyed carry state between the lifecycle
 * callbacks, the surface callbacks and the player listeners.
 */
package com.samsung.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.adapter.player.MyOptionMenuSimpleAdapter_video;
import com.samsung.music.bo.ConfigManager;
import com.samsung.music.common.AlbumManager;
import com.samsung.music.common.ApiCalls;
import com.samsung.music.common.ArtistManager;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.connection.cache.Utils;
import com.samsung.music.converter.SongConverter;
import com.samsung.music.dialog.ArtistListDialogFragment;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MenuStruct;
import com.samsung.music.model.entry.SendLogEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.NetworkStateManager;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.screen.player.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MusicVideoPlayerActivity extends BaseActivity implements SurfaceHolder.Callback, OnClickListener, OnTouchListener {
    /**
     * MediaPlayer reports milliseconds, but the seek bar and the time labels work in whole
     * seconds, so every conversion divides or multiplies by this.
     */
    private static final int MILLIS_IN_SEC = 1000;
    /**
     * Number of seconds in which a second back press closes the player; onBackPressed multiplies
     * it by 1000 to compare with wall-clock milliseconds.
     */
    private static final int BACKKEY_TIMEOUT = 3;
    /**
     * Static handle to the running instance, set in onCreate. onDestroy clears it only while it
     * still points to the instance being destroyed, so an older instance cannot wipe out a newer
     * one.
     */
    public static Activity MusicVideoActivity;

    /**
     * The one player instance: play() creates it lazily, reuses it after reset(), and onDestroy
     * releases it.
     */
    private MediaPlayer mPlayer;
    private SurfaceView mSurface;
    private SurfaceHolder mHolder;

    private RelativeLayout mContainer;
    private RelativeLayout mInfoBar;
    private RelativeLayout mClickListenerLayout;
    private RelativeLayout mTouchLockLayout;
    private ImageView mTouchLockBtn;
    private ImageView musicPlayerBar_background;
    private ImageView musicInfoBar_line;


    private SeekBar mSeekBar;
    private TextView mPlayTime;
    private TextView mTotalTime;
    private ImageView mBtnPre;
    private ImageView mBtnPlay;
    private ImageView mBtnNext;
    private TextView mArtist;
    private TextView mAlbum;
    private TextView mSongTitle;

    private Animation animUp;
    private Animation animBtnUp;
    private Animation animDown;
    private Animation animBtnDown;

    /**
     * Posts the timer task's UI updates onto the main thread, because the Timer runs its task on a
     * background thread.
     */
    private Handler mHandler;
    /**
     * Carries the delayed hiding of the bars after the slide-down animation, and the hiding of the
     * unlock button.
     */
    private Handler mHandlerDelayed;
    /**
     * Used only for hideContainerTask, so that task can be cancelled with removeCallbacks without
     * touching other pending work.
     */
    private Handler mHandlerDelayed2;
    private Timer mTimerPlayTime;
    private Timer mTimerSeek;
    private AudioManager mAudioManager;

    private ImageView vMoreBtn;

    private View vTouchView;

    private VerticalSeekBar vVolSeekBar;
    private LinearLayout vVolumLayout;
    private TextView vVolume;
    private ImageView btnVolume;
    /**
     * Time of the last volume interaction. myRunnable hides the panel only when more than 2500 ms
     * have passed since then and the slider is not being dragged. Example: touches at t=0 and
     * t=1000 post checks for t=3000 and t=4000. At 3000 the deadline is 1000+2500=3500, so the
     * panel stays; at 4000 it hides.
     */
    private long volumeVisibleTime = System.currentTimeMillis();
    private Handler myHandler = new Handler();
    private Runnable myRunnable = new Runnable() {
        public void run() {
            if (volumeVisibleTime + 2500L < System.currentTimeMillis() && isVolTrack == false) {
                vVolumLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Replaced by a new instance when several artists come back in checkAIDForArtistDetailView;
     * the item-click callback reads from this field, so it sees the dialog that was shown.
     */
    ArtistListDialogFragment listDialogFragment = new ArtistListDialogFragment();

    /**
     * While true, onPrepared does not start playback by itself; onNewIntent resets it to false.
     */
    private boolean checkingMV = false;
    /**
     * Set once the preview stop branch in the timer task has fired, so stop() and finish() run
     * only once.
     */
    private boolean sendLog = false;

    private String strURL = "";
    private String strKID = "";
    private String mvKey = "";
    private String strSongName = "";
    private String strArtistName = "";
    private String strAlbumName = "";
    /**
     * Both ints default to -1 when the extra is missing; a sendLogTime of zero or less turns off
     * the play log in the timer task.
     */
    private int setlkey;
    private int sendLogTime;
    /**
     * Overwritten in onCreate by getMusicVideoData, whose default is false, so this initial value
     * does not survive.
     */
    private boolean isPreview = true;
    /**
     * Logical visibility of the control bar; the views themselves become INVISIBLE only 2 s after
     * the slide-down animation starts.
     */
    private boolean showContainer = false;
    private boolean isTouchLocked;
    /**
     * Set whenever the error listener closes or restarts playback. Because onError returns false,
     * MediaPlayer then calls onCompletion, and this flag makes that one completion get swallowed
     * instead of finishing the activity.
     */
    private boolean compByError = false;
    /**
     * View id of the last control pressed down; rewind compares against it to treat repeated
     * rewind presses differently.
     */
    private int prevTouchEventViewId = 0;
    private boolean changeState = false;
    /**
     * Rewind and fast-forward seek only while this is true; onSeekComplete sets it.
     */
    private boolean seekComp = true;
    /**
     * Set by onPause when the player was playing; onResume or onPrepared then resumes, and
     * onPrepared seeks to playPosition.
     */
    private boolean isPlayOnSleep = false;
    /**
     * Set by onPause when a player exists, is not playing and was not paused by the user, for
     * example while it is still preparing; onPrepared then pauses right after starting.
     */
    private boolean isPrepareOnSleep = false;
    private boolean surfaceDestroyed = false;
    private int playPosition = 0;

    private boolean isPause = false;
    /**
     * Position in milliseconds used as the base for the rewind and fast-forward steps in onTouch.
     */
    private int mCurrentPosition = 0;
    /**
     * True while a finger is on the seek bar or a control button; hideContainerTask does nothing
     * while it is set.
     */
    private boolean focusOnPlayContainer = false;
    /**
     * The first three errors that are not IO errors are retried silently; from then on each error
     * also checks connectivity and may show a network toast.
     */
    private int networkErrorCnt = 0;
    /**
     * Set by onNewIntent. The buffering listener starts playback once percent*1.6667, truncated,
     * exceeds 10, which first holds at 7 percent (11), since 6 percent gives exactly 10.
     */
    private boolean newintent = false;

    public static final String ACTION_MV_PLAYER_CONTROL = "com.samsung.musicvideo.control";
    /**
     * On the control broadcast, switches out of preview mode and restarts playback from the start
     * through play(), since play() resets the player.
     */
    BroadcastReceiver mvPlayerControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_MV_PLAYER_CONTROL.equals(intent.getAction())) {
                isPreview = false;
                changeState = true;
                play(mSurface.getHolder());
            }
        }
    };

    /**
     * Whether the buffering dialog is showing; the buffering listener and onDestroy use it to open
     * and close the dialog in pairs.
     */
    private boolean isShowingProgres;
    private SoriProgressDialog mDialog = null;
    /**
     * Ensures sendMusicVideoLog runs at most once per activity instance.
     */
    private boolean isLogSended;
    /**
     * Both onCompletion and the timer task can end a preview; this flag lets only the first of
     * them show the end-of-preview toast.
     */
    private boolean isNotice;
    private ArrayList<MenuStruct> menuItemList;
    private PopupWindow mPopupWindow;
    private DisplayMetrics display;
    private MyOptionMenuSimpleAdapter_video SimpleAdapter;
    private ListView vPopList;
    private View vPopWindow;
    private int displayWidth;

    /**
     * True while the volume slider is dragged, which keeps myRunnable from hiding the panel.
     */
    boolean isVolTrack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The base activity's navigation, action bar and mini player are turned off so the video
        // fills the screen.
        setNavigationEnable(false);
        setContentView(R.layout.activity_music_video_player);
        actionBar.setVisibility(View.GONE);
        miniPlayerLayout.setVisibility(View.GONE);

        MusicVideoActivity = this;

        // Display size is captured once here; setSurfaceviewSize reuses these values on every
        // later rotation.
        display = this.getResources().getDisplayMetrics();
        displayWidth = display.widthPixels;
        displayHeight = display.heightPixels;

        vVolume = (TextView) findViewById(R.id.vVloumeText);
        vVolSeekBar = (VerticalSeekBar) findViewById(R.id.SeekBar2);
        vVolumLayout = (LinearLayout) findViewById(R.id.player_Volume_musicvideo);

        // Before KitKat the more button is hidden, so the volume panel uses a different right
        // margin.
        if(!Utils.hasKitKat()) {
            RelativeLayout.LayoutParams plControl = (RelativeLayout.LayoutParams) vVolumLayout.getLayoutParams();
            plControl.rightMargin = (int) getResources().getDimension(R.dimen.player_volume_layout_margin_Right_no_more);
            vVolumLayout.setLayoutParams(plControl);
        }

        vVolumLayout.setOnClickListener(this);

        btnVolume = (ImageView) findViewById(R.id.btnVolume);
        btnVolume.setOnClickListener(this);
        // Selected means the volume panel is closed; onClick flips this each time it toggles the
        // panel.
        btnVolume.setSelected(true);

        mHandler = new Handler();
        mHandlerDelayed = new Handler();
        mHandlerDelayed2 = new Handler();
        mTimerPlayTime = new Timer();

        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction(ACTION_MV_PLAYER_CONTROL);
        // The receiver is registered with a broadcaster permission and a Handler for the main
        // thread; onDestroy unregisters it.
        registerReceiver(mvPlayerControlReceiver, commandFilter, "com.samsung.music.permission.BROADCAST", new Handler());

        mSurface = (SurfaceView) findViewById(R.id.musicPlayer);
        mHolder = mSurface.getHolder();
        // Surface callbacks drive the first start: surfaceCreated calls play() in preview mode,
        // and non-preview playback waits for the control broadcast.
        mHolder.addCallback(this);

        mContainer = (RelativeLayout) findViewById(R.id.musicPlayerBar);

        mSeekBar = (SeekBar) findViewById(android.R.id.progress);
        mSeekBar.setProgress(0);
        mPlayTime = (TextView) findViewById(R.id.tvPlayTime);
        mTotalTime = (TextView) findViewById(R.id.tvMp3Time);

        mBtnPre = (ImageView) findViewById(R.id.btnPre);
        mBtnPlay = (ImageView) findViewById(R.id.btnPlay);
        mBtnNext = (ImageView) findViewById(R.id.btnNext);

        mInfoBar = (RelativeLayout) findViewById(R.id.musicInfoBar);

        mArtist = (TextView) findViewById(R.id.tvSinger);
        mAlbum = (TextView) findViewById(R.id.tvAlbum);
        mSongTitle = (TextView) findViewById(R.id.tvSongTitle);

        mClickListenerLayout = (RelativeLayout) findViewById(R.id.clickListenerLayout);

        musicPlayerBar_background = (ImageView) findViewById(R.id.musicPlayerBar_background);
        musicInfoBar_line = (ImageView) findViewById(R.id.musicInfoBar_line);

        mDialog = new SoriProgressDialog(this);

        vTouchView = findViewById(R.id.touch_view);
        vTouchView.setOnClickListener(this);

        // A tap on the video area toggles the bars. Hiding slides them down, detaches the button
        // listeners so hidden controls ignore touches, and sets the views INVISIBLE after 2 s.
        // Showing cancels any pending auto-hide and schedules a new one for 3 s. Returning false
        // leaves the event unconsumed.
        mClickListenerLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (showContainer) {
                        setAnimation(animDown, animBtnDown);
                        showContainer = false;
                        setEventListener(false);

                        mHandlerDelayed.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mContainer.setVisibility(View.INVISIBLE);
                                mInfoBar.setVisibility(View.INVISIBLE);
                            }
                        }, 2000);
                    } else {
                        setAnimation(animUp, animBtnUp);
                        showContainer = true;
                        setEventListener(true);
                        mContainer.setVisibility(View.VISIBLE);
                        mInfoBar.setVisibility(View.VISIBLE);
                        mHandlerDelayed2.removeCallbacks(hideContainerTask);
                        scheduleHideView();
                    }
                }
                return false;
            }

        });

        mTouchLockLayout = (RelativeLayout) findViewById(R.id.touchLockLayout);
        // While locked, the first tap shows the unlock button for 3 s; the isShown check stops
        // repeated taps from stacking extra hide callbacks.
        mTouchLockLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !mTouchLockBtn.isShown()) {
                    mTouchLockBtn.setVisibility(View.VISIBLE);
                    mHandlerDelayed.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mTouchLockBtn.setVisibility(View.GONE);
                        }
                    }, 3000);
                }

                return false;
            }

        });

        mTouchLockBtn = (ImageView) findViewById(R.id.btn_touch_lock);
        // Unlocking swaps the overlays back and sets showContainer to false, then sends a
        // synthetic tap to the click layout so its listener shows the bars again.
        mTouchLockBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouchLockLayout.setVisibility(View.GONE);
                mClickListenerLayout.setVisibility(View.VISIBLE);
                showContainer = false;
                isTouchLocked = false;
                makeTouchEvent(mClickListenerLayout);
            }
        });

        // The extras must be read before the labels are filled and before the player is first
        // prepared.
        getMusicVideoData();

        mArtist.setText(strArtistName);
        mAlbum.setText(strAlbumName);
        mSongTitle.setText(strSongName);

        // The first layout uses the system configuration's orientation; later changes arrive
        // through onConfigurationChanged.
        setSurfaceviewSize(Resources.getSystem().getConfiguration().orientation);

        animUp = AnimationUtils.loadAnimation(this, R.anim.anim_up_action);
        animBtnUp = AnimationUtils.loadAnimation(this, R.anim.anim_up_btn_action);
        // vMoreBtn is looked up further down in onCreate; these listener bodies run only when the
        // animation plays, after onCreate has returned.
        animBtnUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if(!Utils.hasKitKat()) {
                    vMoreBtn.setVisibility(View.GONE);
                } else {
                    vMoreBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnVolume.setVisibility(View.VISIBLE);
            }

        });
        animDown = AnimationUtils.loadAnimation(this, R.anim.anim_down_action);
        animBtnDown = AnimationUtils.loadAnimation(this, R.anim.anim_down_btn_action);
        animBtnDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnVolume.setVisibility(View.INVISIBLE);
                vMoreBtn.setVisibility(View.GONE);

            }
        });

        // Start hidden: the views are invisible, the button listeners are detached, and the down
        // animation with fill-after leaves the bars in their hidden position.
        mContainer.setVisibility(View.INVISIBLE);
        mInfoBar.setVisibility(View.INVISIBLE);

        setEventListener(false);
        setAnimation(animDown, animBtnDown);

        // First run after 500 ms, then every 500 ms until onDestroy cancels the task and the
        // timer.
        mTimerPlayTime.schedule(mTaskPlayTime, 500, 500);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The slider covers 0 up to the music stream's maximum and starts at the current volume.
        vVolSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        vVolSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        vVolSeekBar.setSecondaryProgress(0);

        // Sets the stream volume, then reads the actual value back into the label and the slider,
        // so both show what the system accepted. The icon switches to mute at 0 and to normal
        // above 0, and either way the hide countdown restarts.
        vVolSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                vVolume.setText(String.valueOf(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
                vVolSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                if (progress == 0) {
                    btnVolume.setBackgroundResource(R.drawable.selector_btn_player_volume_mute);
                    volumeGoneTimer();
                } else if (progress > 0) {
                    btnVolume.setBackgroundResource(R.drawable.selector_btn_player_volume);
                    volumeGoneTimer();
                }
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                // The panel stays up while dragging; releasing restarts the 2.5 s countdown.
                isVolTrack = true;
                volumeGoneTimer();
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                isVolTrack = false;
                volumeGoneTimer();
            }
        });

        menuItemList = new ArrayList<MenuStruct>();
        vMoreBtn = (ImageView) findViewById(R.id.morebtn);

        // The more button and its click listener are active only on KitKat and later; on older
        // releases the menu key still opens the popup through dispatchKeyEvent.
        if(!Utils.hasKitKat()) {
            vMoreBtn.setVisibility(View.GONE);
            vMoreBtn.getLayoutParams().width = (int) getResources().getDimension(R.dimen.player_speaker_size);
        } else {
            vMoreBtn.setVisibility(View.VISIBLE);
            vMoreBtn.setOnClickListener(onClickMoreBtn);
        }

        // First popup build; optionMenuPopWindowToggles builds a new view, adapter and popup each
        // time it opens, using the list current at that moment.
        if (vPopWindow == null) {
            vPopWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inc_popupwindow_menu, null);
            vPopList = (ListView) vPopWindow.findViewById(R.id.option_list);

            SimpleAdapter = new MyOptionMenuSimpleAdapter_video(this, R.layout.item_actionbar_optionmenu, menuItemList, onClickReturnTagNum);
            vPopList.setAdapter(SimpleAdapter);

            SimpleAdapter.setNotifyOnChange(true);
            SimpleAdapter.notifyDataSetChanged();

            // Width comes from a dimension resource, height wraps the list, and animation style 0
            // shows and dismisses the popup without a window animation.
            mPopupWindow = new PopupWindow(vPopWindow, (int) getResources().getDimension(R.dimen.action_popup_windowmenu), LayoutParams.WRAP_CONTENT);
            mPopupWindow.setAnimationStyle(0);
        }

        baseListOptionsMenu();

        // Broadcasts an action made by appending a fixed suffix to the package name.
        sendBroadcast(new Intent(getPackageName() + "pauseForMusicVideoClickAction"));
    }

    /**
     * Restarts the volume panel's hide countdown. Earlier posted checks are not removed; they
     * compare against the newest timestamp and do nothing until 2500 ms of inactivity have passed.
     */
    public void volumeGoneTimer() {
        volumeVisibleTime = System.currentTimeMillis();
        myHandler.postDelayed(myRunnable, 3000);
    }

    /**
     * Callers remove any pending hideContainerTask first, so only one auto-hide is queued.
     */
    private void scheduleHideView() {
        mHandlerDelayed2.postDelayed(hideContainerTask, 3000);

    }

    /**
     * Auto-hides the bars only when they are shown and no control is being held. It also dismisses
     * an open options popup together with its full-screen touch catcher, and sets the bars
     * INVISIBLE 2 s after the slide-down starts.
     */
    Runnable hideContainerTask = new Runnable() {

        @Override
        public void run() {
            if (showContainer && !focusOnPlayContainer) {
                setAnimation(animDown, animBtnDown);
                showContainer = false;
                setEventListener(false);

                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    vTouchView.setVisibility(View.GONE);
                    mPopupWindow.dismiss();
                }

                mHandlerDelayed.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mContainer.setVisibility(View.INVISIBLE);
                        mInfoBar.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
            }
        }

    };

    /**
     * The activity handles orientation changes itself, so only the bar backgrounds, the separator
     * line and the surface size are updated here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

		/* config change에 따라 컨트롤바 배경과 surface 크기 조절 */
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mInfoBar.setBackgroundColor(getResources().getColor(R.color.ff161b21));
            musicPlayerBar_background.setBackgroundColor(getResources().getColor(R.color.ff161b21));
            musicInfoBar_line.setVisibility(View.VISIBLE);
        } else {
            mInfoBar.setBackgroundColor(getResources().getColor(R.color.empty));
            musicPlayerBar_background.setBackgroundColor(getResources().getColor(R.color.bb161b21));
            musicInfoBar_line.setVisibility(View.GONE);
        }

        setSurfaceviewSize(newConfig.orientation);
    }

    private int displayHeight;

    /**
     * In portrait the surface is full width with a 16:9 height. If the captured display was taller
     * than wide, the height is width*9/16: 1080 gives 607. If it was captured in landscape, the
     * scaling is applied twice: 1920 gives 1080, then 607. Any other orientation fills the parent
     * in both directions.
     */
    private void setSurfaceviewSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params;
            if (displayHeight > displayWidth) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (displayWidth * 9) / 16);
            } else {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        (((displayWidth * 9) / 16) * 9) / 16);
            }

            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurface.setLayoutParams(params);

            if (!TextUtils.isEmpty(strSongName)) {
                if (TextUtils.isEmpty(strSongName)) {
                } else {
                }

            }

        } else {
            mSurface.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Detaching matters because the views stay in the layout while hidden; without it, touches on
     * the invisible seek bar or buttons would still seek or toggle playback.
     */
    private void setEventListener(boolean setEvent) {
        if (setEvent) {
            mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
            mBtnPlay.setOnTouchListener(this);
            mBtnPre.setOnTouchListener(this);
            mBtnNext.setOnTouchListener(this);

        } else {
            mSeekBar.setOnSeekBarChangeListener(null);
            mBtnPlay.setOnTouchListener(null);
            mBtnPre.setOnTouchListener(null);
            mBtnNext.setOnTouchListener(null);
        }
    }

    /**
     * Creates the player on first use and resets it otherwise. It attaches the listeners, binds
     * the surface, and prepares asynchronously, so playback starts in onPrepared. It is called
     * from surfaceCreated, the control broadcast, onNewIntent and the error listener. Any
     * exception is printed and swallowed, which leaves the player unprepared.
     */
    private void play(SurfaceHolder holder) {
        if (mPlayer == null)
            mPlayer = new MediaPlayer();
        else {
            mPlayer.reset();
        }

        try {
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnCompletionListener(mCompletionListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingListener);

            // strURL always ends with the appended type parameter; if the URL extra was missing,
            // string concatenation makes it begin with "null".
            Uri video = Uri.parse(strURL);

            mPlayer.setDisplay(holder);
            mPlayer.setDataSource(this, video);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("videoplayer : " + e);
        }

    }

    /**
     * The volume button toggles the panel. Play starts or pauses playback, keeps the screen on
     * only while playing, and requests audio focus in both branches. The touch catcher closes the
     * options popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVolume:
                volumeGoneTimer();
                if (vVolumLayout.getVisibility() == View.VISIBLE) {
                    vVolumLayout.setVisibility(View.GONE);
                    btnVolume.setSelected(true);
                } else {
                    vVolumLayout.setVisibility(View.VISIBLE);
                    vVolumLayout.bringToFront();
                    btnVolume.setSelected(false);
                }
                break;
            case R.id.btnPlay:
                if (mPlayer != null) {
                    if (!mPlayer.isPlaying()) {
                        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        mPlayer.start();
                        isPause = false;
                        mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_pause);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        mPlayer.pause();
                        isPause = true;
                        mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_play);
                        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }

                break;
            case R.id.touch_view:
                optionMenuPopWindowToggles();
                break;
            default:
                break;
        }
    }

    /**
     *   AudioManager.OnAudioFocusChangeListener for MV
     */
    boolean isAudioLoss = false;
    /**
     * Only a permanent focus loss pauses playback; the transient and gain cases just log.
     * isAudioLoss then keeps the buffering dialog from appearing while paused, and the try block
     * absorbs failures when the player is missing or in a wrong state.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            String LOGTAG = "onAudioFocusChange";
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS: {
                    try {
                        isAudioLoss = true;
                        mPlayer.pause();
                        mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_play);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } catch (Exception e) {
                    }
                    Log.v(LOGTAG, "MV AudioFocus: received AUDIOFOCUS_LOSS");
                    break;
                }

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    Log.v(LOGTAG, "MV AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");

                    break;
                }

                case AudioManager.AUDIOFOCUS_GAIN: {
                    Log.v(LOGTAG, "MV AudioFocus: received AUDIOFOCUS_GAIN");

                    break;
                }

                default: {
                    Log.e(LOGTAG, "MV Unknown audio focus change code");
                }
            }
        }

    };

    /**
     * Progress is in seconds, so releasing the thumb at 42 seeks to 42000 ms. Releasing also lifts
     * the hide block and restarts the 3 s auto-hide.
     */
    SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            focusOnPlayContainer = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mPlayer != null)
                mPlayer.seekTo(seekBar.getProgress() * 1000);
            focusOnPlayContainer = false;
            mHandlerDelayed2.removeCallbacks(hideContainerTask);
            scheduleHideView();

            if (mPlayer != null)
                mCurrentPosition = mPlayer.getCurrentPosition();
        }

    };

    /**
     * Converts the duration to whole seconds and formats it with a fixed "00" hour field. A full
     * video of 245300 ms becomes 245 s and shows 00:04:05. In preview, clips of 60 s or more show
     * 00:01:00 with a seek bar max of 60, and shorter clips show their seconds. Minutes are not
     * wrapped into hours, so 3700 s shows 00:61:40.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            int totalTime = mp.getDuration();
            totalTime = totalTime / MILLIS_IN_SEC;
            int minute = totalTime / 60;
            int second = totalTime % 60;
            String strMin;
            String strSec;

            if (minute < 10)
                strMin = "0" + minute;
            else
                strMin = minute + "";

            if (second < 10)
                strSec = "0" + second;
            else
                strSec = second + "";

            if (isPreview) {
                if (totalTime < 60) {
                    mTotalTime.setText("00:00:" + strSec);
                    mSeekBar.setMax(second);
                } else {
                    mTotalTime.setText("00:01:00");
                    mSeekBar.setMax(60);
                }
            } else {
                mTotalTime.setText("00:" + strMin + ":" + strSec);
                mSeekBar.setMax(totalTime);
            }

            // Auto-starts unless checkingMV is set. The sleep flags are then applied in order:
            // seek back to the saved position, or pause at once when the activity was paused
            // during preparation.
            if (!checkingMV) {
                mPlayer.start();
                isPause = false;
                mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_pause);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            if (isPlayOnSleep) {
                isPlayOnSleep = false;
                mPlayer.seekTo(playPosition);
            }

            if (isPrepareOnSleep) {
                isPrepareOnSleep = false;
                mPlayer.pause();
            }
        }

    };

    /**
     * Consumes the one completion that follows an error. Any other completion finishes the
     * activity and shows the end-of-preview toast at most once.
     */
    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (compByError)
                compByError = false;
            else {
                finish();
                if (!isNotice) {
                    isNotice = true;
                    Toast.makeText(MusicVideoPlayerActivity.this, R.string.toast_finish_musicvideo_preview, Toast.LENGTH_LONG).show();
                }
            }
        }

    };

    /**
     * Rewind and fast-forward pause before seeking; this listener resumes unless the user paused.
     */
    MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            seekComp = true;
            if (!isPause) {
                mp.start();
            }
        }

    };

    /**
     * Errors arriving within 200 ms of the last handled one are ignored. An IO error closes the
     * player with a network toast. Other errors restart playback through play(), adding a
     * connectivity check after the first three. Returning false makes MediaPlayer call
     * onCompletion next, which compByError absorbs.
     */
    long lastErrorTime = 0;
    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (lastErrorTime <= System.currentTimeMillis()) {
                lastErrorTime = System.currentTimeMillis() + 200L;

                if (MediaPlayer.MEDIA_ERROR_IO == extra) {
                    compByError = true;
                    finish();

                    Toast.makeText(MusicVideoPlayerActivity.this, R.string.err_network, Toast.LENGTH_SHORT).show();

                } else {
                    if (networkErrorCnt < 3) {
                        networkErrorCnt++;
                    } else {

                        NetworkStateManager network = new NetworkStateManager(MusicVideoPlayerActivity.this);

                        if (!network.isWifiConnection() && !network.is3GConnection()) {
                            Toast.makeText(MusicVideoPlayerActivity.this, R.string.err_network, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    play(mSurface.getHolder());
                    compByError = true;
                }
            }

            return false;
        }

    };

    /**
     * Buffered percent is turned into seconds for the secondary progress, computed in long to
     * avoid int overflow: 200000 ms at 50 percent gives 100. The buffering dialog opens when
     * playback stalls without a user pause or focus loss, and closes once playing resumes.
     */
    MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mSeekBar.setSecondaryProgress((int) ((long) mp.getDuration() * percent / 100 / MILLIS_IN_SEC));
            if (newintent) {
                int bufferMSEC = (int) (percent * 1.6667);
                if (bufferMSEC > 10) {
                    mPlayer.start();
                    newintent = false;
                }
            }

            if (!isShowingProgres) {
                if (!mp.isPlaying() && !isPause && !isAudioLoss) {
                    mDialog.viewDialog();
                    isShowingProgres = true;
                }
            } else if (mp.isPlaying()) {
                mDialog.closeDialog();
                isShowingProgres = false;
            }

        }

    };

    /**
     * Runs on the Timer thread. The position read is guarded because the player may not exist yet
     * or may be in an invalid state, and 0 is used then. All view work is posted to mHandler.
     */
    TimerTask mTaskPlayTime = new TimerTask() {

        @Override
        public void run() {
            int tmpCurrentPos = 0;
            try {
                tmpCurrentPos = mPlayer.getCurrentPosition();
            } catch (Exception e) {
                System.out.println(e);
            }

            final long currentPosition = tmpCurrentPos / 1000;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mSeekBar.setProgress((int) currentPosition);
                    try {
                        int minute = (int) currentPosition / 60;
                        int second = (int) (currentPosition) % 60;

                        // Integer minutes equal 1 between 60 and 119 seconds, so a preview
                        // finishes on the first tick at or past one minute.
                        if (isPreview) {
                            if (minute == 1) {
                                finish();
                                if (!isNotice) {
                                    isNotice = true;
                                    Toast.makeText(MusicVideoPlayerActivity.this,
                                            R.string.toast_finish_musicvideo_preview, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // 미리듣기가 1분을 넘기면 한 번만 정지 후 종료 (sendLog 값으로 중복 방지)
                        if (!sendLog && (minute >= 1 && second >= 1) && isPreview && mPlayer != null
                                && mPlayer.isPlaying() && mPlayer.getCurrentPosition() >= 60000
                                && mPlayer.isPlaying()) {

                            mPlayer.stop();
                            finish();
                            sendLog = true;

                        }

                        // Logs once the position exceeds sendLogTime seconds; with STIME 30, the
                        // first tick at 31 s triggers it, because the comparison is strictly
                        // greater.
                        if (!isLogSended && sendLogTime > 0 && mPlayer != null) {
                            try {
                                int position;
                                position = mPlayer.getCurrentPosition();
                                int sec = position / 1000;
                                if (sec > sendLogTime) {
                                    isLogSended = true;
                                    sendMusicVideoLog();
                                }
                            } catch (IllegalStateException e) {
                                Logger.error(e);
                            }
                        }

                        String strMin;
                        String strSec;

                        if (minute < 10)
                            strMin = "0" + minute;
                        else
                            strMin = minute + "";

                        if (second < 10)
                            strSec = "0" + second;
                        else
                            strSec = second + "";

                        // Positions under 10000 s are shown as 00:mm:ss; anything larger shows
                        // zeros.
                        if (currentPosition < 10000) {
                            mPlayTime.setText("00:" + strMin + ":" + strSec);
                        } else {
                            mPlayTime.setText("00:00:00");
                        }

                    } catch (IllegalStateException e) {
                        System.out.println(e);
                    }
                }

            });

        }

    };

    /**
     * Returning true consumes every touch on these buttons, so their click listeners do not run;
     * play and pause are toggled here on ACTION_UP instead. On press, the position is captured and
     * the auto-hide is blocked until release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mPlayer != null) {
                mCurrentPosition = mPlayer.getCurrentPosition();
                focusOnPlayContainer = true;
                switch (v.getId()) {
                    case R.id.btnPre:
                        mBtnPre.playSoundEffect(SoundEffectConstants.CLICK);
                        mBtnPre.setBackgroundResource(R.drawable.selector_btn_video_rew_02);
                        // Rewind steps back 3100 ms from the position taken on press; while paused
                        // it steps from mCurrentPosition. Example: 20000 gives a seek to 16900. A
                        // negative result clamps to 0, so 2000 becomes 0.
                        int tempPosition;
                        if (seekComp) {
                            tempPosition = mPlayer.getCurrentPosition() - 3100;
                            if (mPlayer.isPlaying()) {
                                mPlayer.pause();

                                if (prevTouchEventViewId == R.id.btnPre) {
                                    if (tempPosition > mCurrentPosition - 2000)
                                        mCurrentPosition = tempPosition - 6100;
                                    else {
                                        mCurrentPosition = tempPosition;
                                    }
                                } else {
                                    mCurrentPosition = tempPosition;
                                }
                            } else {
                                mCurrentPosition = mCurrentPosition - 3100;
                            }

                            if (mCurrentPosition >= 0) {
                                mPlayer.seekTo(mCurrentPosition);
                            } else {
                                mPlayer.seekTo(0);
                                mCurrentPosition = 0;
                            }

                        }
                        break;
                    case R.id.btnPlay:
                        mBtnNext.playSoundEffect(SoundEffectConstants.CLICK);
                        if (!mPlayer.isPlaying()) {
                            mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_play);
                        } else {
                            mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_pause);
                        }
                        break;
                    case R.id.btnNext:
                        mBtnNext.playSoundEffect(SoundEffectConstants.CLICK);

                        mBtnNext.setBackgroundResource(R.drawable.selector_btn_video_ff_02);
                        if (seekComp) {
                            if (mPlayer.isPlaying()) {
                                mPlayer.pause();
                            }

                            // Fast-forward adds 10000 ms and caps at 60000 ms whatever the mode:
                            // 55000 becomes a seek to 60000, and a result of exactly 60000 skips
                            // the seek.
                            mCurrentPosition = mCurrentPosition + 10000;
                            if (60000 > mCurrentPosition) {
                                mPlayer.seekTo(mCurrentPosition);
                            } else {
                                if (60000 != mCurrentPosition) {
                                    mPlayer.seekTo(60000);
                                    mCurrentPosition = 60000;
                                }
                            }

                        }

                        break;
                }
                prevTouchEventViewId = v.getId();
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            focusOnPlayContainer = false;
            mHandlerDelayed2.removeCallbacks(hideContainerTask);
            scheduleHideView();

            switch (v.getId()) {
                case R.id.btnPre:
                    mBtnPre.setBackgroundResource(R.drawable.selector_btn_video_rew_02);
                    break;
                case R.id.btnPlay:
                    if (mPlayer == null) break;
                    if (!mPlayer.isPlaying()) {
                        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN);
                        mPlayer.start();
                        isPause = false;
                        mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_pause);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        mPlayer.pause();
                        isPause = true;
                        mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_play);
                        mCurrentPosition = mPlayer.getCurrentPosition();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    break;
                case R.id.btnNext:
                    mBtnNext.setBackgroundResource(R.drawable.selector_btn_video_ff_02);
                    break;
            }
        }

        return true;
    }

    /**
     * Loads a new video's extras into the same instance. Playback restarts here only in preview
     * mode, and newintent lets the buffering listener start it once enough data has arrived.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        strURL = intent.getStringExtra("URL") + "&type=android";
        strKID = intent.getStringExtra("KID");
        strSongName = intent.getStringExtra("SONG_NAME");
        strArtistName = intent.getStringExtra("ARTIST_NAME");
        strAlbumName = intent.getStringExtra("ALBUM_NAME");
        mvKey = intent.getStringExtra("MV_KEY");
        setlkey = intent.getIntExtra("SETLKEY", -1);
        sendLogTime = intent.getIntExtra("STIME", -1);
        isPreview = intent.getBooleanExtra("PREVIEW", false);

        if (isPreview)
            Toast.makeText(this, R.string.music_video_free_user_guide, Toast.LENGTH_SHORT).show();

        newintent = true;

        mArtist.setText(strArtistName);
        mAlbum.setText(strAlbumName);
        mSongTitle.setText(strSongName);

        if (isPreview) play(mSurface.getHolder());

        checkingMV = false;
    }

    @Override
    protected void onResume() {
        // During an active or ringing call the activity finishes, but the rest of onResume still
        // runs.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
                || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            Toast.makeText(this, R.string.toast_play_on_phonecall, Toast.LENGTH_LONG).show();
            finish();
        }
        super.onResume();
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Resumes only when the surface survived the pause. A player that was playing is
        // restarted; in either case the controls show the playing state again.
        if ((isPlayOnSleep && !surfaceDestroyed) || (isPrepareOnSleep && !surfaceDestroyed)) {
            if (mPlayer.isPlaying() == false && isPlayOnSleep) {
                mPlayer.start();
            }
            isPlayOnSleep = false;
            isPause = false;
            mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_pause);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        vVolume.setText(String.valueOf(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));

    }

    /**
     * Saves the position plus 1000 ms, so 30500 is restored as 31500 by onPrepared. It also
     * releases audio focus and the keep-screen-on flag.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mPlayer != null && mPlayer.isPlaying()) {
            isPlayOnSleep = true;
            playPosition = mPlayer.getCurrentPosition() + 1000;
            mPlayer.pause();
            mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_play);
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (mPlayer != null && !isPause) {
            isPrepareOnSleep = true;
        }
    }

    /**
     * The menu key-down is consumed here, before super.dispatchKeyEvent, so it does not reach
     * onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    optionMenuPopWindowToggles();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fill-after keeps each bar at the animation's end position, which is what hides and shows
     * them before their visibility changes.
     */
    private void setAnimation(Animation ctrlAnimation, Animation infoAnimation) {
        ctrlAnimation.setFillAfter(true);
        mContainer.startAnimation(ctrlAnimation);

        infoAnimation.setFillAfter(true);
        mInfoBar.startAnimation(infoAnimation);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * After the surface was destroyed, the existing player is rebound to the new surface; a paused
     * player is started and paused at once. On the first creation, playback begins only in preview
     * mode and only while no position has been saved.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceDestroyed && mPlayer != null) {
            surfaceDestroyed = false;
            isPrepareOnSleep = false;
            mPlayer.setDisplay(holder);
            if (!isPause) {
                mPlayer.start();
                mBtnPlay.setBackgroundResource(R.drawable.selector_btn_video_pause);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                mPlayer.start();
                mPlayer.pause();
            }

        } else if (!surfaceDestroyed) {
            if (isPreview && playPosition == 0) {
                play(holder);
                mPlayer.setDisplay(holder);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only records the loss; surfaceCreated and onResume read this flag.
        surfaceDestroyed = true;
    }

    /**
     * Unregisters the receiver, closes the dialog and clears the static handle, then releases the
     * player and cancels the task and the timers.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mvPlayerControlReceiver);
        if (isShowingProgres) {
            mDialog.closeDialog();
            isShowingProgres = false;
        }
        if (MusicVideoActivity == this) {
            MusicVideoActivity = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mTaskPlayTime != null){
            mTaskPlayTime.cancel();
        }

        if (mTimerPlayTime != null){
            mTimerPlayTime.cancel();
        }

        if (mTimerSeek != null) {
            mTimerSeek.cancel();
        }

        super.onDestroy();
    }

    long backKeyTime = 0;

    /**
     * While locked, back sends a synthetic tap that shows the unlock button. Otherwise a second
     * press within BACKKEY_TIMEOUT seconds closes the player, and the first press only shows a
     * toast.
     */
    @Override
    public void onBackPressed() {
        if (isTouchLocked) {
            makeTouchEvent(mTouchLockLayout);
        } else {
            // Check backkey for finishing activity
            if (System.currentTimeMillis() - backKeyTime <= BACKKEY_TIMEOUT * 1000) {
                super.onBackPressed();
            } else {
                backKeyTime = System.currentTimeMillis();
                Toast.makeText(MusicVideoPlayerActivity.this, R.string.musicvideo_finish, Toast.LENGTH_SHORT).show();

            }

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isProcessed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopupWindow.isShowing()) {
                popupDismis();
            } else {
                onBackPressed();
            }
        }

        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU: {

                isProcessed = super.onKeyDown(keyCode, event);
            }
            break;

            // Steps the slider by one; its change listener then sets the stream volume and
            // re-syncs the slider, and returning true consumes the key.
            case KeyEvent.KEYCODE_VOLUME_UP: {
                vVolumLayout.setVisibility(View.VISIBLE);
                vVolumLayout.bringToFront();
                vVolSeekBar.setProgress(vVolSeekBar.getProgress() + 1);
                isProcessed = true;

                volumeGoneTimer();
            }
            break;

            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                vVolumLayout.setVisibility(View.VISIBLE);
                vVolumLayout.bringToFront();
                vVolSeekBar.setProgress(vVolSeekBar.getProgress() - 1);
                isProcessed = true;

                volumeGoneTimer();
            }
            break;

            // The power key toggles the touch lock. Locking first hides the bars with a synthetic
            // tap if they are shown, then swaps the overlays and shows the unlock button; the
            // volume slider is disabled while locked.
            case KeyEvent.KEYCODE_POWER: {

                if (isTouchLocked) {
                    makeTouchEvent(mTouchLockBtn);
                } else {
                    if (showContainer) {
                        makeTouchEvent(mClickListenerLayout);
                    }

                    mClickListenerLayout.setVisibility(View.GONE);
                    mTouchLockLayout.setVisibility(View.VISIBLE);
                    makeTouchEvent(mTouchLockLayout);
                    isTouchLocked = true;
                }

                vVolSeekBar.setEnabled(isTouchLocked ? false : true);

                isProcessed = true;
            }
            break;

        }

        return isProcessed;

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean isProcessed = false;
        switch (keyCode) {

            default:
                break;

            case KeyEvent.KEYCODE_MENU: {

                isProcessed = super.onKeyUp(keyCode, event);
            }
            break;

            // After a volume key is released, the slider is re-synced to the actual stream volume.
            case KeyEvent.KEYCODE_VOLUME_UP:
                vVolSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                isProcessed = true;

                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                vVolSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                isProcessed = true;
            }
            break;
        }

        return isProcessed;

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyLongPress(int, android.view.KeyEvent)
     */

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        boolean isProcessed = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, 0);
            volumeGoneTimer();

            isProcessed = true;

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, 0);
            volumeGoneTimer();

            isProcessed = true;
        } else {
            super.onKeyLongPress(keyCode, event);
            isProcessed = false;
        }

        return isProcessed;
    }

    /**
     * Closes the player when a login completes while the network is available.
     */
    @Override
    protected void loginstate(boolean isLogin, boolean isNetworkState) {
        super.loginstate(isLogin, isNetworkState);

        if (isLogin && isNetworkState)
            finish();
    }

    /**
     * Dispatches a synthetic down/up touch pair to the given view.
     *
     * @param view
     */

    private void makeTouchEvent(View view) {

        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();

        MotionEvent down_event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);
        MotionEvent up_event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0, 0, 0);

        view.dispatchTouchEvent(down_event);
        view.dispatchTouchEvent(up_event);
    }

    public View.OnClickListener onClickMoreBtn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            optionMenuPopWindowToggles();

        }

    };

    /**
     * Closing also hides the full-screen touch catcher and restarts the auto-hide. Opening
     * rebuilds the menu, view, adapter and popup, so the items match the current login state. It
     * anchors under the more button on KitKat and later, else at the bottom left of the surface,
     * and cancels auto-hide while open.
     */
    public void optionMenuPopWindowToggles() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            vTouchView.setVisibility(View.GONE);
            mPopupWindow.dismiss();
            mHandlerDelayed2.removeCallbacks(hideContainerTask);
            scheduleHideView();
        } else {
            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                vTouchView.setVisibility(View.VISIBLE);
                baseListOptionsMenu();

                vPopWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.inc_popupwindow_menu, null);
                vPopList = (ListView) vPopWindow.findViewById(R.id.option_list);

                SimpleAdapter = new MyOptionMenuSimpleAdapter_video(this, R.layout.item_actionbar_optionmenu,
                        menuItemList, onClickReturnTagNum);
                vPopList.setAdapter(SimpleAdapter);
                mPopupWindow = new PopupWindow(vPopWindow, (int) getResources().getDimension(
                        R.dimen.action_popup_windowmenu), LayoutParams.WRAP_CONTENT);
                mPopupWindow.setAnimationStyle(0);

                SimpleAdapter.setContent(menuItemList);

                SimpleAdapter.notifyDataSetChanged();
                vPopList.requestFocus();

                try {
                    if(Utils.hasKitKat()) {
                        mPopupWindow.showAsDropDown(vMoreBtn);
                    } else {
                        mPopupWindow.showAtLocation(mSurface, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                    }
                } catch (Exception e) {
                }

                mHandlerDelayed2.removeCallbacks(hideContainerTask);

            }

        }
    }

    /**
     * Callback through which the options adapter reports the index of the tapped item.
     */
    public interface OnItemClickReturnTagNum {
        void returnTagNum(int number);
    }

    /**
     * Indices follow the string array chosen in baseListOptionsMenu, so their meaning depends on
     * login state. Logged out: 0 requests a token, 1 notice page, 2 settings, 3 support page in a
     * browser. Logged in: 0 song info, 1 album, 2 artist. When offline the method returns early,
     * skipping popupDismis, so the popup stays open.
     */
    public OnItemClickReturnTagNum onClickReturnTagNum = new OnItemClickReturnTagNum() {
        public void returnTagNum(int number) {
            if (!SoriUtils.isLogin(MusicVideoPlayerActivity.this)) {
                switch (number) {
                    case 0:
                        requestAccessToken();
                        break;
                    case 1:
                        ConfigManager.getInstance();

                        Intent i = new Intent(MusicVideoPlayerActivity.this, NoticeActivity.class);
                        i.putExtra("WEB_VIEW_TITLE", getString(R.string.left_menu_item_array_0010));
                        startActivity(i);
                        finish();
                        break;
                    case 2:
                        Intent intentSetting = new Intent(MusicVideoPlayerActivity.this, SettingActivity.class);
                        startActivity(intentSetting);
                        finish();
                        break;
                    case 3:

                        try {
                            // Builds the support page query from the country code, account id,
                            // device model and app version name; mcc and mnc are sent as 0.
                            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                            String mHtml="";
                            mHtml=mHtml+"http://help.content.example/csmobile/auth/gosupport.do?";
                            mHtml=mHtml+"serviceCd="+"evermusic";
                            mHtml=mHtml+"&_common_country="+hubPref.getCountryCode();
                            mHtml=mHtml+"&_common_lang="+"ko";
                            mHtml=mHtml+"&targetUrl=/link/link.do";
                            mHtml=mHtml+"&chnlCd=odc";
                            mHtml=mHtml+"&mcc="+0;
                            mHtml=mHtml+"&email="+pref.loadId();
                            mHtml=mHtml+"&mnc="+0;
                            mHtml=mHtml+"&brandNm=";
                            mHtml=mHtml+"&dvcModelCd="+hubPref.getDevicemodelname();
                            mHtml=mHtml+"&odcVersion="+pi.versionName;

                            final Intent intent_help = new Intent(Intent.ACTION_VIEW, Uri.parse(mHtml));
                            intent_help.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent_help);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        finish();
                        break;
                    default:
                        break;
                }

            } else {

                switch (number) {
                    case 0:
                        if(SoriUtils.isNetworkUseable(MusicVideoPlayerActivity.this)) {
                            move_songinfo_view();
                            finish();
                        } else {
                            Toast.makeText(MusicVideoPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 1:
                        if(SoriUtils.isNetworkUseable(MusicVideoPlayerActivity.this)) {
                            move_album_view();
                            finish();
                        } else {
                            Toast.makeText(MusicVideoPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 2:
                        if(SoriUtils.isNetworkUseable(MusicVideoPlayerActivity.this)) {
                            checkAIDForArtistDetailView();
                        } else {
                            Toast.makeText(MusicVideoPlayerActivity.this, R.string.home_text_0018, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                }
            }
            popupDismis();
        }
    };

    /**
     * Picks the logged-out or logged-in label array and pairs each label with its index;
     * menuItemList is replaced by the new list.
     */
    public void baseListOptionsMenu() {
        ArrayList<MenuStruct> menuResult = new ArrayList<MenuStruct>();
        if (!SoriUtils.isLogin(this)) {
            String[] arrayString = getResources().getStringArray(R.array.video_player_options_menu_noaccount);
            menuItemList = new ArrayList<MenuStruct>();
            for (int i = 0; i < arrayString.length; i++) {
                menuResult.add(new MenuStruct(arrayString[i], i));
            }
        } else {
            String[] arrayString = getResources().getStringArray(R.array.video_player_options_menu);
            menuItemList = new ArrayList<MenuStruct>();
            for (int i = 0; i < arrayString.length; i++) {
                menuResult.add(new MenuStruct(arrayString[i], i));
            }
        }
        menuItemList = menuResult;
    }

    public void popupDismis() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            vTouchView.setVisibility(View.GONE);
            mPopupWindow.dismiss();
        }
    }

    /**
     * Missing int extras become -1 and missing preview becomes false; string extras may be null,
     * which the text views and later uses receive as is.
     */
    private void getMusicVideoData() {
        strURL = getIntent().getStringExtra("URL") + "&type=android";
        strKID = getIntent().getStringExtra("KID");
        strSongName = getIntent().getStringExtra("SONG_NAME");
        strArtistName = getIntent().getStringExtra("ARTIST_NAME");
        strAlbumName = getIntent().getStringExtra("ALBUM_NAME");
        mvKey = getIntent().getStringExtra("MV_KEY");
        setlkey = getIntent().getIntExtra("SETLKEY", -1);
        sendLogTime = getIntent().getIntExtra("STIME", -1);
        isPreview = getIntent().getBooleanExtra("PREVIEW", false);

        if (isPreview)
            Toast.makeText(this, R.string.music_video_free_user_guide, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps permission codes -1, 0 and 2 to preview mode with a guide toast; any other code selects
     * full playback.
     */
    private void checkPermisstion() {
        int NOT_LOGIN = -1;
        int NO_TICKETS = 0;
        int ONLY_DOWNLOAD = 2;
        int messageId = 0;
        int permission = Ticket.getInstance(this).loadUserPermission();
        if (permission == NOT_LOGIN || permission == NO_TICKETS || permission == ONLY_DOWNLOAD) {
            isPreview = true;
            messageId = R.string.music_video_free_user_guide;
        } else {
            isPreview = false;
        }

        if (messageId != 0)
            Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends nothing when strKID is empty. Otherwise it fills a log entry with the stored account
     * values, the song id, settlement key, URL and video key.
     */
    private void sendMusicVideoLog() {
        if (!TextUtils.isEmpty(strKID)) {
            UserPrefManager user = new UserPrefManager(this);
            String userVid = user.loadVid();
            String authKey = user.loadAuthKey();
            SendLogEntry entry = new SendLogEntry();
            entry.setActionType("mvpay");
            entry.setvId(userVid);
            entry.setkId(strKID);
            entry.setSetlKey(String.valueOf(setlkey));
            entry.setMvUrl(strURL);
            entry.setMvKey(mvKey);
            entry.setAuthKey(authKey);
            ApiCalls apiCall = new ApiCalls(this);
            apiCall.sendLog(entry);
        }

    }

    /**
     * The first 9 characters of strKID form the track id: "123456789012" gives "123456789". A
     * shorter id shows a not-available toast instead of opening the song screen.
     */
    private void move_songinfo_view() {
        String tID = strKID.length() < 9 ? strKID : strKID.substring(0, 9);
        if (tID.length() < 9) {
            Toast.makeText(this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, SongInfoActivity.class);
            intent.putExtra("TITLE_NAME", strSongName);
            intent.putExtra("TID", tID);
            intent.putExtra("KID", strKID);
            startActivity(intent);
        }
    }

    /**
     * Uses the same 9-character id rule as move_songinfo_view before opening the album screen.
     */
    private void move_album_view() {
        String tID = strKID.length() < 9 ? strKID : strKID.substring(0, 9);
        if (tID.length() < 9) {
            Toast.makeText(this, R.string.player_album_info_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            AlbumManager.moveAlbumActivity(this, tID, strAlbumName, 0, null);
        }
    }

    /**
     * Fetches song JSON with basic song and album options, converted into a SongEntry. Several
     * artists open a selection dialog, and one artist opens its page only if its id starts with
     * "A". With no artists nothing happens, and a null reply shows a toast. Exceptions are printed
     * and swallowed.
     */
    private void checkAIDForArtistDetailView() {
        try {

            String kID = strKID;
            String url = SoriUtils.getMusicBaseUrl(this) + "/music/song/%s/json?";
            url = String.format(url, kID);

            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair(String.format("musicoptions[%s]", 0), "songbasic"));
            values.add(new BasicNameValuePair(String.format("musicoptions[%s]", 1), "albumbasic"));

            RequestApiBO.requestApiCall(this, url, new ConnectionListener.BaseMessageListener() {

                @Override
                public void compleateConnection(BaseMessage aBaseMessage) {
                    if (aBaseMessage != null) {

                        SongEntry songEntry = (SongEntry) aBaseMessage;
                        ArrayList<ArtistEntry> artistEntrys = songEntry.getArtistEntrys();

                        if (artistEntrys.size() > 1) {
                            listDialogFragment = ArtistListDialogFragment.getInstance(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    ArtistEntry artistEntry = listDialogFragment.getItem(position);
                                    if (ArtistManager.isArtistData(MusicVideoPlayerActivity.this, artistEntry.getaId())) {
                                        ArtistManager.moveArtistActivity(MusicVideoPlayerActivity.this, artistEntry.getaId(),
                                                artistEntry.getName(), artistEntry.getPicturesExistCheckEntry());
                                        listDialogFragment.dismiss();
                                        finish();
                                    }

                                }
                            });
                            listDialogFragment.setList(artistEntrys);
                            listDialogFragment.show(getSupportFragmentManager(), "");
                            listDialogFragment.setTitle(getString(R.string.player_select_artist));
                        } else if (artistEntrys.size() > 0) {

                            String artistID = artistEntrys.get(0).getaId();
                            String artistName = artistEntrys.get(0).getName();
                            if (!artistID.startsWith("A")) {
                                Toast.makeText(MusicVideoPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                ArtistManager.moveArtistActivity(MusicVideoPlayerActivity.this, artistID, artistName, artistEntrys
                                        .get(0).getPicturesExistCheckEntry());
                                finish();
                            }

                        }

                    } else {
                        Toast.makeText(MusicVideoPlayerActivity.this, R.string.player_artist_info_not_exist, Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }, new SongConverter(), values);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
