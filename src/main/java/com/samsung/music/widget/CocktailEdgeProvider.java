/*
 * Drives a music-player panel on the Samsung edge (cocktail) screen through the Slook SDK. Each
 * redraw inflates a fresh RemoteViews of layout_cocktail_panel and fills it in three steps:
 * initViews sets the play/pause icon, initViewOnClick wires broadcast PendingIntents back to this
 * provider, and initSongInfoToViews sets the title. invalidateView then pushes the result to the
 * cocktails. Taps come back as broadcasts in onReceive, which drives the player binder shared in
 * the static HomeBaseAppWidget.service, binding it first through PlayerServiceBind when it is
 * null. A static Timer, started on enable or show and cancelled on disable or hide, posts a
 * progress message every 500 ms that redraws the progress bitmap and rebuilds the panel after an
 * orientation change.
 */
package com.samsung.music.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.samsung.android.sdk.look.Slook;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;
import com.samsung.music.LoadingActivity;
import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.application.SoriApplication;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.music.MusicPlayerService;
import com.samsung.music.music.MusicPrefManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.MyMusicManager;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.utils.UVEventSender;
import com.samsung.music.utils.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CocktailEdgeProvider extends SlookCocktailProvider {
    /**
     * Sentinel that getCurrentMusicPosition returns when the index lookup throws.
     */
    private final int INVALID_VALUE = -1;
    /**
     * Both the initial delay and the period, in milliseconds, of the timer started in setTimer.
     */
    private final long PROGRESS_UPDATE_DELAY = 500;

    /**
     * Created lazily in initViews; initViewOnClick reads it without a null check when the binder
     * is null, so initViews must run first on each rebuild.
     */
    protected MusicPrefManager mMusicPref = null;
    /**
     * Static, so one timer is shared by every provider instance; null means no timer is running,
     * and setTimer only starts one in that state.
     */
    private static Timer gTimer = null;
    /**
     * Last context handed to any callback; the progress handler does nothing while this is null.
     */
    private Context mContext = null;

    /**
     * Request codes keep the PendingIntents apart: prev and next share one action and differ only
     * in an extra, which PendingIntent matching ignores, so without distinct codes
     * FLAG_UPDATE_CURRENT would let one overwrite the other.
     */
    class REQUEST_CODE {
        public static final int NEXT = 0x10;
        public static final int PREV = 0x11;
        public static final int REPEAT = 0x30;
        public static final int SHUFFLE = 0x20;
        public static final int PLAY = 0;
        public static final int PAUSE = 1;
        public static final int START_ACTIVITY = 0x40;
    }

    /**
     * Message id the timer task sends and the handler below switches on.
     */
    class HANDLE_MESSAGE {
        public static final int UPDATE_PROGRESS_BAR = 0x10;
    }

    /**
     * setTimer calls dispatchMessage directly instead of sending the message, so this body runs
     * synchronously on the Timer's background thread, not on a looper.
     */
    private Handler mWidgetAnimationHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case HANDLE_MESSAGE.UPDATE_PROGRESS_BAR:
                // Requires both a bound player and a context; otherwise the tick is dropped.
                if (HomeBaseAppWidget.service != null && mContext != null) {
                    if (isPlaying()) {
                        try {
                            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                                    R.layout.layout_cocktail_panel);
                            // Position and duration feed onDrawProgressToBitmap, which returns
                            // null when either is not positive, so the image is cleared at the
                            // start of a track.
                            final int current = HomeBaseAppWidget.service.getCurrentPosition();
                            final int max = HomeBaseAppWidget.service.getDuration();
                            Bitmap progressBitmap = onDrawProgressToBitmap(mContext, current, max);
                            remoteViews.setImageViewBitmap(R.id.iv_progress, progressBitmap);
                            // The null manager and id arguments are unused by these three methods;
                            // invalidateView looks up the cocktail ids itself.
                            initViews(mContext, null, null, remoteViews);
                            initViewOnClick(mContext, null, null, remoteViews);
                            initSongInfoToViews(mContext, null, null, remoteViews);
                            invalidateView(mContext, remoteViews);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // isPortraitNow is sampled by the timer task after this dispatch returns, so a
                    // rotation is noticed on the next tick, up to 500 ms later, and then every
                    // cocktail is rebuilt once.
                    if (isPortrait != isPortraitNow) {
                        isPortrait = isPortraitNow;
                        SlookCocktailManager cocktailManager = SlookCocktailManager
                                .getInstance(mContext);
                        ComponentName componentName = new ComponentName(mContext,
                                CocktailEdgeProvider.this.getClass());

                        onUpdate(mContext, cocktailManager,
                                cocktailManager.getCocktailIds(componentName));
                    }
                }
                break;
            }
        }
    };

    /**
     * Written by the timer task on each tick from the current display size.
     */
    private boolean isPortraitNow = true;
    /**
     * Orientation the panel was last rebuilt for; compared with isPortraitNow by the handler.
     */
    private boolean isPortrait = true;

    /**
     * Static holder for the toast most recently made by canPlaySong.
     */
    private static Toast mToast = null;

    /**
     * Starts the timer and draws the panel right away. When no binder exists it also binds and
     * repeats both steps once connected; setTimer does nothing if a timer already runs.
     */
    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        mContext = context;

        if (isAbleCocktailSDK(context)) {
            SlookCocktailManager cocktailManager = SlookCocktailManager.getInstance(context);

            if (HomeBaseAppWidget.service == null) {
                PlayerServiceBind(new HomeBaseAppWidget.PlayerServiceBindCallback() {
                    @Override
                    public void onBind() {
                        setTimer(context);
                        onUpdate(context, cocktailManager, cocktailManager
                                .getCocktailIds(new ComponentName(context,
                                        CocktailEdgeProvider.this.getClass())));
                    }
                });
            }
            setTimer(context);
            onUpdate(context, cocktailManager,
                    cocktailManager.getCocktailIds(new ComponentName(context, getClass())));
        }
    }

    /**
     * Stops the progress timer; the binder and views are left as they are.
     */
    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
        mContext = context;
        cancelTimer(context);
    }

    /**
     * Visibility 1 starts the progress timer and 2 stops it; any other value only redraws.
     */
    @Override
    public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
        super.onVisibilityChanged(context, cocktailId, visibility);
        mContext = context;

        if (isAbleCocktailSDK(context)) {
            switch (visibility) {
            case 1: // shown
                setTimer(context);
                break;
            case 2: // hidden
                cancelTimer(context);
                break;
            default:
                break;
            }
            // Pushes a freshly inflated panel with its text, icons and click handlers set.
            SlookCocktailManager sloockCocktailManager = SlookCocktailManager
                    .getInstance(context);
            RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.layout_cocktail_panel);
            initViews(context, sloockCocktailManager, new int[] { cocktailId }, mRemoteViews);
            initViewOnClick(context, sloockCocktailManager, new int[] { cocktailId }, mRemoteViews);
            initSongInfoToViews(context, sloockCocktailManager, new int[] { cocktailId }, mRemoteViews);
            // Only this one cocktail is updated here, unlike invalidateView, which covers every id
            // of the provider.
            sloockCocktailManager.updateCocktail(cocktailId, mRemoteViews);
        }
    }

    /**
     * Routes the panel's own broadcasts by action; nothing is handled when the device lacks the
     * cocktail feature.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        mContext = context;

        if (isAbleCocktailSDK(context)) {
            SlookCocktailManager cocktailManager = SlookCocktailManager.getInstance(context);

            if (intent.getAction().equals("com.samsung.milkmusic.widget.play")) {
                try {
                    // The flag is true for a play request and false for pause; initViewOnClick
                    // stores the opposite of the current state, so a tap toggles.
                    boolean isToggle = intent.getBooleanExtra("PLAY_STATE", true);

                    if (isToggle) {
                        // With no binder yet, the same intent is broadcast again after binding, so
                        // it is handled a second time with the service set.
                        if (HomeBaseAppWidget.service == null) {
                            PlayerServiceBind(new HomeBaseAppWidget.PlayerServiceBindCallback() {
                                @Override
                                public void onBind() {
                                    context.sendBroadcast(intent);
                                }
                            });
                        } else if (!isServiceisInitialized()) {
                            // A bound but uninitialized player first opens its current index;
                            // playback, the widget refresh and the event send happen only when the
                            // open completes.
                            HomeBaseAppWidget.service.open(
                                    HomeBaseAppWidget.service.getIndex(),
                                    false,
                                    new IMusicPlayerOpenListener() {

                                        @Override
                                        public IBinder asBinder() {
                                            // Reports the player's own binder for this listener.
                                            return HomeBaseAppWidget.service.asBinder();
                                        }

                                        @Override
                                        public void onOpenComplete()
                                                throws RemoteException {
                                            try {
                                                if (canPlaySong(context)) {
                                                    HomeBaseAppWidget.service.play();
                                                }
                                            } catch (RemoteException e) {
                                                e.printStackTrace();
                                            }
                                            HomeBaseAppWidget.updateWidgets(context);
                                            UVEventSender.getInstance(context).sendUVEvent();
                                        }
                                    });
                        } else {
                            if (canPlaySong(context))
                                HomeBaseAppWidget.service.play();
                        }
                    } else {
                        // Pause needs a bound player; if the binder is null the call throws and
                        // the outer catch swallows it.
                        HomeBaseAppWidget.service.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Refreshes widgets right after the request, before any pending bind or open has
                // finished.
                HomeBaseAppWidget.updateWidgets(context);
            } else if (intent.getAction().equals("com.samsung.milkmusic.widget.movesong")) {
                try {
                    // Skip and prev are ignored unless playback is allowed and the player is bound
                    // and initialized.
                    if (canPlaySong(context) && HomeBaseAppWidget.service != null
                            && HomeBaseAppWidget.service.isInitialized()) {
                        // True means next, false means previous; a missing extra counts as
                        // previous.
                        boolean isToggle = intent.getBooleanExtra("PLAY_STATE", false);

                        if (isToggle) {
                            HomeBaseAppWidget.service.next();
                        } else {
                            // With 2500 ms played, prev() moves to the previous track; at exactly
                            // 3000 ms prev() still runs; at 45000 ms the track restarts from 0.
                            if (HomeBaseAppWidget.service.getCurrentPosition() <= 3000) { // 3초
                                                                                          // 미만일
                                                                                          // 경우
                                HomeBaseAppWidget.service.prev();
                            } else { // 3초 이상 진행 되었을 경우
                                HomeBaseAppWidget.service.seekTo(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when the skip call throws, so the panel still reflects the player
                    // state.
                    HomeBaseAppWidget.updateWidgets(context);
                }
            } else if (intent.getAction().equals("com.samsung.milkmusic.widget.play.notify")) {
                // Notify, update and the SDK's update action each rebuild every cocktail of this
                // provider.
                onUpdate(context, cocktailManager,
                        cocktailManager.getCocktailIds(new ComponentName(context, getClass())));
            } else if (intent.getAction().equals("com.samsung.milkmusic.widget.activity.start")) {
                goToActivity(context);
            } else if (intent.getAction().equals("com.samsung.milkmusic.widget.update")) {
                onUpdate(context, cocktailManager,
                        cocktailManager.getCocktailIds(new ComponentName(context, getClass())));
            } else if (intent.getAction().equals("com.samsung.milkmusic.widget.cocktail.play")) {
                // These two actions let other code start or stop the progress timer without
                // redrawing.
                setTimer(context);
            } else if (intent.getAction().equals("com.samsung.milkmusic.widget.cocktail.stop")) {
                cancelTimer(context);
            } else if (intent.getAction()
                    .equals(".com.samsung.android.cocktail.action.COCKTAIL_UPDATE")) {
                onUpdate(context, cocktailManager,
                        cocktailManager.getCocktailIds(new ComponentName(context, getClass())));
            }
        }
    }

    /**
     * When no binder exists, binds and calls itself again once connected, dropping the views built
     * here. Otherwise fills them and pushes them to every cocktail of this provider through
     * invalidateView, not only to cocktailIds.
     */
    @Override
    public void onUpdate(final Context context, final SlookCocktailManager cocktailManager, final int[] cocktailIds) {
        super.onUpdate(context, cocktailManager, cocktailIds);
        mContext = context;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.layout_cocktail_panel);

        if (HomeBaseAppWidget.service == null) {
            PlayerServiceBind(new HomeBaseAppWidget.PlayerServiceBindCallback() {
                @Override
                public void onBind() {
                    onUpdate(context, cocktailManager, cocktailIds);
                }
            });
        } else {
            initViews(context, cocktailManager, cocktailIds, remoteViews);
            initViewOnClick(context, cocktailManager, cocktailIds, remoteViews);
            initSongInfoToViews(context, cocktailManager, cocktailIds, remoteViews);
            invalidateView(context, remoteViews);
        }
    }

    /**
     * Reads the play state from the live binder when bound, else from the saved preference, and
     * shows the pause icon while playing and the play icon otherwise.
     */
    public void initViews(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds,
            RemoteViews remoteViews) {
        boolean isPlay = false;

        if (mMusicPref == null) {
            mMusicPref = new MusicPrefManager(context);
        }
        if (HomeBaseAppWidget.service != null) {
            isPlay = isPlaying();
        } else {
            isPlay = mMusicPref.loadisPlaying();
        }

        if (isPlay) {
            remoteViews.setImageViewResource(R.id.iv_cocktail_play,
                    R.drawable.selector_edge_btn_pause);
        } else {
            remoteViews.setImageViewResource(R.id.iv_cocktail_play,
                    R.drawable.selector_edge_btn_play);
        }
    }

    public void initViewOnClick(Context context, SlookCocktailManager cocktailManager,
            int[] cocktailIds, RemoteViews remoteViews) {
        // Default is overwritten in both branches; the binder state wins over the preference when
        // bound.
        boolean isPlay = true;

        if (HomeBaseAppWidget.service != null) {
            isPlay = isPlaying();
        } else {
            isPlay = mMusicPref.loadisPlaying();
        }

        // 커버이미지
        Intent intentActivity = new Intent(context, CocktailEdgeProvider.class);
        intentActivity.setAction("com.samsung.milkmusic.widget.activity.start");
        // One PendingIntent that opens the app is shared by the cover image and the default image.
        PendingIntent pendingActivity_ = PendingIntent.getBroadcast(context,
                REQUEST_CODE.START_ACTIVITY, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_jarket, pendingActivity_);
        remoteViews.setOnClickPendingIntent(R.id.iv_default, pendingActivity_);

        Intent intentPlay = new Intent(context, CocktailEdgeProvider.class);
        intentPlay.setAction("com.samsung.milkmusic.widget.play");
        intentPlay.putExtra("PLAY_STATE", !isPlay);
        // The code follows the current state: 1 while playing and 0 otherwise, so play and pause
        // intents are kept separate.
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context,
                isPlay ? REQUEST_CODE.PAUSE : REQUEST_CODE.PLAY, intentPlay,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_cocktail_play, pendingIntentPlay);

        Intent intentMovePrev = new Intent(context, CocktailEdgeProvider.class);
        intentMovePrev.setAction("com.samsung.milkmusic.widget.movesong");
        intentMovePrev.putExtra("PLAY_STATE", false);
        PendingIntent pendingIntentMovePrev = PendingIntent.getBroadcast(context,
                REQUEST_CODE.PREV, intentMovePrev, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_cocktail_prev, pendingIntentMovePrev);

        Intent intentMoveNext = new Intent(context, CocktailEdgeProvider.class);
        intentMoveNext.setAction("com.samsung.milkmusic.widget.movesong");
        intentMoveNext.putExtra("PLAY_STATE", true);
        PendingIntent pendingIntentMoveNext = PendingIntent.getBroadcast(context,
                REQUEST_CODE.NEXT, intentMoveNext, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.iv_cocktail_next, pendingIntentMoveNext);
    }

    /**
     * Title reads "name - singer" when a name exists; an empty name or any exception, including a
     * null binder, falls back to the default text.
     */
    public void initSongInfoToViews(Context context, SlookCocktailManager cocktailManager,
            int[] cocktailIds, RemoteViews remoteViews) {
        try {
            if (TextUtils.isEmpty(HomeBaseAppWidget.service.getMusicName())) {
                remoteViews.setTextViewText(R.id.tv_cocktail_title,
                        context.getString(R.string.mini_player_title_default_text));
            } else {
                remoteViews.setTextViewText(R.id.tv_cocktail_title,
                        HomeBaseAppWidget.service.getMusicName() + " - "
                                + HomeBaseAppWidget.service.getSinger());
            }
        } catch (Exception e) {
            e.printStackTrace();
            remoteViews.setTextViewText(R.id.tv_cocktail_title,
                    context.getString(R.string.mini_player_title_default_text));
        }
    }

    /**
     * Returns false when the call throws, including when no binder is bound.
     */
    protected boolean isPlaying() {
        boolean isPlay = false;
        try {
            isPlay = HomeBaseAppWidget.service.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPlay;
    }

    /**
     * Returns 0 when the call throws.
     */
    protected int getRepeatState() {
        int repeatState = 0;
        try {
            repeatState = HomeBaseAppWidget.service.getRepeatMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return repeatState;
    }

    /**
     * Returns 0 when the call throws.
     */
    protected int getShuffleState() {
        int shuffleState = 0;
        try {
            shuffleState = HomeBaseAppWidget.service.getShuffleMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shuffleState;
    }

    /**
     * Maps the player's current song number through MusicSongManager; returns -1 when anything
     * throws.
     */
    protected int getCurrentMusicPosition(Context context) {
        int position = INVALID_VALUE;
        try {
            position = MusicSongManager.getInstance(context).getNormalConvertIndexer(
                    HomeBaseAppWidget.service.getNo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * tid must parse as an int, else NumberFormatException propagates. The cached bitmap is tried
     * first, then the image is loaded, and the result is cropped to a circle.
     */
    public Bitmap getBitmapisLocal(Context context, String tid) {

        int id = Integer.parseInt(tid);

        Bitmap bm = MyMusicManager.DeviceAlbumImage.getCacheBitmapImage(id);

        if (bm == null)
            bm = MyMusicManager.DeviceAlbumImage.getBitmapImage(context, id);

        bm = Utils.getCircleBitmap(bm);
        return bm;
    }

    /**
     * Binds through the application context rather than the caller's. Nothing happens, and the
     * callback never runs, when that context is null. Flag 1 is Context.BIND_AUTO_CREATE, so
     * binding starts the service if needed. On connect the binder is stored in the shared static
     * field before the callback runs, so the callback can use it.
     */
    protected void PlayerServiceBind(final HomeBaseAppWidget.PlayerServiceBindCallback cb) {
        if (SoriApplication.aCtx != null) {
            Intent mIntent = new Intent(SoriApplication.aCtx, MusicPlayerService.class);
            ServiceConnection mConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    HomeBaseAppWidget.service = IMusicPlayer.Stub.asInterface(service);
                    cb.onBind();
                }
            };
            SoriApplication.aCtx.bindService(mIntent, mConnection, 1);
        }
    }

    /**
     * Returns false on RemoteException; onReceive calls it only after checking that the binder is
     * non-null.
     */
    protected boolean isServiceisInitialized() {
        boolean isInit = false;
        try {
            isInit = HomeBaseAppWidget.service.isInitialized();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isInit;
    }

    /**
     * Pushes the same views to each cocktail id registered for this provider class.
     */
    public void invalidateView(Context context, RemoteViews remoteViews) {
        SlookCocktailManager sloockCocktailManager = SlookCocktailManager.getInstance(context);
        int[] cocktailIds = sloockCocktailManager.getCocktailIds(new ComponentName(context,
                getClass()));
        for (int i = 0; i < cocktailIds.length; i++) {
            sloockCocktailManager.updateCocktail(cocktailIds[i], remoteViews);
        }
    }

    // Cocktail bar 를 지원하는 기기인지 리턴
    public boolean isAbleCocktailSDK(Context context) {

        boolean enabled = false;
        try {
            // 6: cocktail bar feature
            if (!new Slook().isFeatureEnabled(6)) {
                return false;
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            return false;
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            SlookCocktailManager.getInstance(context);
            enabled = true;
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabled;
    }

    /**
     * Starts a timer only when none runs: first tick after 500 ms, then every 500 ms. Each tick
     * runs the progress handler on the timer thread, then samples the orientation. The captured
     * context is the one passed when the timer was created.
     */
    private void setTimer(final Context context) {
        if (gTimer == null) {
            gTimer = new Timer();
            TimerTask timerTask = new TimerTask() {
                public void run() {
                    if (context != null) {
                        Message msg = Message.obtain();
                        msg.what = HANDLE_MESSAGE.UPDATE_PROGRESS_BAR;
                        mWidgetAnimationHandler.dispatchMessage(msg);
                        isPortraitNow = isPortrait(context);
                    }
                }
            };
            gTimer.schedule(timerTask, PROGRESS_UPDATE_DELAY, PROGRESS_UPDATE_DELAY);
        }
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared to let setTimer create
     * a new one.
     */
    private void cancelTimer(final Context context) {
        if (gTimer != null) {
            gTimer.cancel();
            gTimer = null;
        }
    }

    /**
     * Static entry for other code: broadcasts the update action to this provider, which leads to
     * onUpdate on every cocktail.
     */
    public static void updateCocktailWidget(Context context) {
        Intent i = new Intent(context, CocktailEdgeProvider.class);
        i.setAction("com.samsung.milkmusic.widget.update");
        context.sendBroadcast(i);
    }

    /**
     * Runs three checks in order: network, streaming over a restricted mobile network, and an
     * adult song with no saved vid. A later failure overwrites the message, so with no network and
     * an adult song without login, the adult alert is shown. Returns true only when no check
     * fails. It reads the binder without a null check, and callers reach it only when the binder
     * is bound.
     */
    private boolean canPlaySong(Context context) throws RemoteException, Resources.NotFoundException {
        int state = -1;
        if (!SoriUtils.isNetworkUseable(context)) {
            state = R.string.error_network_error;
        }

        if (HomeBaseAppWidget.service.getMusicType().equals("Streaming")
                && SoriUtils.isMobileDataNotAcceptOnly3G(context)) {
            state = R.string.player_need_accept_mobile_network_check;
        }

        ArrayList<SongEntry> songList = MusicSongManager.getInstance(context).getSongList(0);
        UserPrefManager userPref = new UserPrefManager(context);
        // The current index of the player is used directly as an index into song list 0.
        if (songList.size() > 0
                && HomeBaseAppWidget.service.getIndex() >= 0
                && songList.get(HomeBaseAppWidget.service.getIndex()).isAdult()
                && TextUtils.isEmpty(userPref.loadVid())) {
            state = R.string.music_login_alert_adult;
        }

        if (state != -1) {
            mToast = Toast.makeText(context, state, Toast.LENGTH_SHORT);
            // The toast is shown unless its view is on screen already (a text toast has no view
            // since Android 11), so repeated taps do not stack it; the method returns false either way.
            if (mToast.getView() == null || mToast.getView().getWindowVisibility() != View.VISIBLE)
                mToast.show();
            return false;
        }

        return true;
    }

    /**
     * If the update-popup flag is false, launches LoadingActivity and resets the tutorial flag to
     * false. Otherwise it opens MusicPlayerActivity with SHOW_LIST set, clearing activities above
     * it.
     */
    private void goToActivity(Context context) {
        HubSharedPrefHelper pref = HubSharedPrefHelper.getInstance(context);
        SharedPrefrenceManager spm = new SharedPrefrenceManager(context,
                "MAIN_TUTORIAL_CHECK");

        if (!pref.isShowUpdatePopup()) {
            Intent mainItent = new Intent(context, LoadingActivity.class);
            spm.savePref("MAIN_TUTORIAL_CHECK", false);
            mainItent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(mainItent);
        } else {
            Intent intentActivity = new Intent();
            intentActivity.setClass(context, MusicPlayerActivity.class);
            intentActivity.putExtra("SHOW_LIST", true);
            intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentActivity);
        }
    }

    /**
     * Strictly taller than wide; a square display counts as landscape.
     */
    private boolean isPortrait(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return height > width;
    }

    /**
     * Draws a white rounded bar whose length is proportional to current/max. Returns null when the
     * screen size, position or duration is not positive.
     */
    private Bitmap onDrawProgressToBitmap(Context context, final int current, final int max) {
        Bitmap result = null;

        float density = context.getResources().getDisplayMetrics().density;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;

        if (height > 0 && width > 0 && current > 0 && max > 0) {
            int widgetWidth = 40;
            int defaultGab = 5;

            // The product is cast, so density is not truncated first: 2.625 gives 2.625 * 40 =
            // 105 px.
            int cocktailWidth = (int) (density * widgetWidth);

            Paint mPath = new Paint();
            mPath.setAntiAlias(true);
            mPath.setColor(Color.WHITE);
            mPath.setStrokeWidth(cocktailWidth);

            // The bar spans 0..cx across in portrait and 0..cy across in landscape; both equal the
            // thickness.
            float cx = cocktailWidth;
            float cy = cocktailWidth;

            // Radius-like inset of the rounded ends; at density 3 it is 15 px.
            int gab = (int) (density * defaultGab);

            if (isPortrait(context)) {
                // Trace at density 3, height 1920, max 240000, current 60000: fullWidth is 1905,
                // fill is 125 ms per pixel, fillTo is 480. When max is shorter than fullWidth,
                // fill is 0 and the long multiply is used instead, e.g. current 500, max 1000
                // gives 952.
                int fullWidth = height - gab;
                int fill = max / fullWidth;
                int fillTo = fill > 0 ? current / fill : (int) ((long) current * fullWidth / max);

                Path circlePath = new Path();
                // Outlines a capsule: starts at the left edge, curves over the top cap, runs down
                // the right edge to fillTo - gab, curves round the bottom cap at fillTo, and
                // returns up the left edge.
                circlePath.moveTo(0, gab);
                circlePath.cubicTo(0, gab, 0, 0, cx / 2, 0);
                circlePath.cubicTo(cx / 2, 0, cx, 0, cx, gab);
                circlePath.lineTo(cx, fillTo - gab);
                circlePath.cubicTo(cx, fillTo - gab, cx, fillTo, cx / 2, fillTo);
                circlePath.cubicTo(cx / 2, fillTo, 0, fillTo, 0, fillTo - gab);
                circlePath.lineTo(0, gab);

                // Bitmap is bar-thick and screen-tall; ARGB_4444 uses 16 bits per pixel.
                result = Bitmap.createBitmap(cocktailWidth, height, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(result);
                canvas.drawPath(circlePath, mPath);
            } else {
                // Same scaling as portrait, measured along the screen width.
                int fullWidth = width - gab;
                int fill = max / fullWidth;
                int fillTo = fill > 0 ? current / fill : (int) ((long) current * fullWidth / max);

                Path circlePath = new Path();
                // Same capsule laid horizontally: left cap at x 0..gab, right cap ending at
                // fillTo.
                circlePath.moveTo(gab, 0);
                circlePath.cubicTo(gab, 0, 0, 0, 0, cy / 2);
                circlePath.cubicTo(0, cy / 2, 0, cy, gab, cy);
                circlePath.lineTo(fillTo - gab, cy);
                circlePath.cubicTo(fillTo - gab, cy, fillTo, cy, fillTo, cy / 2);
                circlePath.cubicTo(fillTo, cy / 2, fillTo, 0, fillTo - gab, 0);
                circlePath.lineTo(gab, 0);

                // Bitmap is screen-wide and bar-thick.
                result = Bitmap.createBitmap(width, cocktailWidth, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(result);
                canvas.drawPath(circlePath, mPath);
            }
        }
        return result;
    }
}
