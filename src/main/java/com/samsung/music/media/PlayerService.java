/*
 * Keeps the music player's notification in the status bar and holds the service in the foreground
 * while it is shown. Start intents are turned into numbered handler messages on a short-lived
 * worker thread: 1 re-shows the notification, 2 drops it, 3 rebuilds or refreshes it, and 4 drops
 * it and hides the contextual widget. updateNotification builds the RemoteViews and their click
 * intents once, refills them from the current media on every call, then creates or reuses the
 * Notification. The views and the notification are cached together and cleared together, which
 * forces a full rebuild on the next update. Configuration changes and cover-art client messages
 * also lead into that update path.
 */
package com.samsung.music.media;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lanbedex.android.clientapi.media.MediaService;
import com.lanbedex.android.clientapi.util.AndroidEnvironment;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.AriaLauncherActivity;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.view.WidgetRenderer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PlayerService extends MediaService implements ClientListener {

    /**
     * The body is empty, so the base class's hook does nothing here; this class calls
     * startForeground itself from showForegroundNotification.
     */
    @Override
    protected final void startForegroundNotification() { }
    /**
     * Set true by showForegroundNotification and false by stopForegroundNotification; within this
     * class it is only read for log output.
     */
    public boolean isForeground = false;

    /**
     * A null notification or view cache means the next updateNotification call builds it fresh;
     * every path that clears one also clears the other.
     */
    private Notification notification;
    private NotificationViews notificationViews;
    /**
     * On a configuration change it discards both caches and rebuilds from scratch. If no
     * notification exists, it does nothing, so a configuration change never creates one.
     */
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (notification !=null) {
                notificationViews = null;
                notification = null;
                stopForegroundNotification();
                Log.i("PlayerService", "clearNotification");
                updateNotification();
            }

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     * Messages posted from the worker threads in onStartCommand are therefore handled on that
     * thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);

            // Messages without an Intent in obj are ignored, which is why onClientMessage attaches
            // an empty Intent.
            if (message.obj instanceof Intent) {
                Notification notification = PlayerService.this.notification;

                switch (message.what) {
                    case 1 :
                        Log.i("PlayerService", "onStartCommand : request start foreground. isForeground Now ? " + isForeground);
                        // Case 1 only re-posts an existing notification and never builds one, so a
                        // start_foreground request before any update has no effect.
                        if (notification != null) {
                            showForegroundNotification(notification);
                        }
                        break;
                    case 2 :
                        Log.i("PlayerService", "onStartCommand : request stop foreground. isForeground Now ? " + isForeground);
                        stopForegroundNotification();
                        // With both caches null, the next update rebuilds the views and the click
                        // intents and sends SHOW_CONTEXTUAL_WIDGET again.
                        notificationViews = null;
                        PlayerService.this.notification = null;
                        stopForegroundNotification();
                        Log.i("PlayerService", "clearNotification");
                        break;
                    case 3 :
                        Log.i("PlayerService", "onStartCommand : request update notification. isForeground Now ? " + isForeground);
                        updateNotification();
                        break;
                    case 4 :
                        Log.i("PlayerService", "onStartCommand : request cancel notification. isForeground Now ? " + isForeground);
                        stopForegroundNotification();
                        notificationViews = null;
                        PlayerService.this.notification = null;
                        stopForegroundNotification();
                        Log.i("PlayerService", "clearNotification");
                        // This broadcast is the only difference from case 2; it pairs with the
                        // SHOW broadcast sent when updateNotification builds the views.
                        getApplicationContext().sendBroadcast(new Intent("com.samsung.music.intent.action.HIDE_CONTEXTUAL_WIDGET"));
                        break;

                }
            }
        }
    };

    /**
     * Reaches startForeground on every call, because by that point the notification field has just
     * been built or reused.
     */
    private void updateNotification() {
        if (notificationViews == null) {
            notificationViews = new NotificationViews(getApplicationContext().getPackageName(), R.layout.player_notification);

            RemoteViews remoteViews = notificationViews;
            Context context = getApplicationContext();

            Intent result = new Intent(context, AriaLauncherActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP
            // brings an existing launcher activity forward instead of stacking a new one.
            result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            result.setAction(Intent.ACTION_MAIN);
            remoteViews.setOnClickPendingIntent(R.id.music_app_launch_btn, PendingIntent.getActivity(context, 0, result, 0));

            // All of these PendingIntents share request code 0 and flags 0. They stay distinct
            // because their actions differ, and action is part of PendingIntent matching.
            remoteViews.setOnClickPendingIntent(R.id.next, PendingIntent.getService(context, 0, new Intent("com.samsung.music.intent.action.PLAYBACK_NEXT").setPackage(context.getPackageName()), 0));
            remoteViews.setOnClickPendingIntent(R.id.play, PendingIntent.getService(context, 0, new Intent("com.samsung.music.intent.action.PLAYBACK_TOGGLE").setPackage(context.getPackageName()), 0));
            remoteViews.setOnClickPendingIntent(R.id.prev, PendingIntent.getService(context, 0, new Intent("com.samsung.music.intent.action.PLAYBACK_PREVIOUS").setPackage(context.getPackageName()), 0));

            // One intent serves both close buttons; setButtonsVisible shows exactly one of the
            // two.
            PendingIntent closePendingIntent = PendingIntent.getService(context, 0, new Intent("com.samsung.music.intent.action.PLAYBACK_CLOSE").setPackage(context.getPackageName()), 0);
            remoteViews.setOnClickPendingIntent(R.id.close, closePendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.close_float, closePendingIntent);

            // The down and up intents for a long press on prev only take effect if the reflective
            // long-click method was found.
            PendingIntent reverseDownPendingIntent = PendingIntent.getService(context, 0, new Intent("com.samsung.music.intent.action.PLAYBACK_REVERSE_DOWN").setPackage(context.getPackageName()), 0);
            PendingIntent reverseUpPendingIntet = PendingIntent.getService(context, 0, new Intent("com.samsung.music.intent.action.PLAYBACK_REVERSE_UP").setPackage(context.getPackageName()), 0);
            setLongClickIntents(remoteViews, binder, R.id.prev, reverseDownPendingIntent, reverseUpPendingIntet);

            PendingIntent forwardDownPendingIntent = PendingIntent.getService(context, 0, new Intent("com.samsung.music.intent.action.PLAYBACK_FORWARD_DOWN").setPackage(context.getPackageName()), 0);
            PendingIntent forwardUpPendingIntet = PendingIntent.getService(context, 0, new Intent("com.samsung.music.intent.action.PLAYBACK_FORWARD_UP").setPackage(context.getPackageName()), 0);
            setLongClickIntents(remoteViews, binder, R.id.next, forwardDownPendingIntent, forwardUpPendingIntet);

            // Sent only when the views are built, meaning the first update after creation or after
            // a clear.
            getApplicationContext().sendBroadcast(new Intent("com.samsung.music.intent.action.SHOW_CONTEXTUAL_WIDGET"));
        }

        // Runs on every call, for new and cached views alike; the media object pushes its state
        // through the WidgetRenderer methods of NotificationViews.
        MusicApplication.getInstance().currentMedia.updateViews(notificationViews);
        final NotificationViews remoteViews = notificationViews;
        Context context = getApplicationContext();

        if (notification == null) {
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            Notification.Builder builder = new Notification.Builder(context);

            // Ongoing keeps the user from swiping the notification away.
            builder.setOngoing(true).setWhen(0).setContent(remoteViews).setContentIntent(pendingIntent);

            // build() exists from Jelly Bean onward; earlier platforms use the deprecated
            // getNotification().
            notification = AndroidEnvironment.isJellyBeanOrLater ? builder.build() : builder.getNotification();

            // The quick-panel tag is set only when the notification is created; a reused
            // notification keeps it.
            setQuickPanelEvent(notification);
        }
        else {
            notification.contentView = remoteViews;
        }

        MusicApplication app = MusicApplication.getInstance();

        // The status icon shows play only when playing and not paused. Paused, or not playing at
        // all, both give the pause icon.
        if (app.player.isPlaying()) {
            if (!app.player.isPaused()) {
                notification.icon = R.drawable.quick_panel_icon_play;
            }
            else {
                notification.icon = R.drawable.quick_panel_icon_pause;
            }
        }
        else {
            notification.icon = R.drawable.quick_panel_icon_pause;
        }

        if (notification != null) {
            // startForeground with the same id replaces the posted notification, so each update
            // re-posts the refreshed views.
            showForegroundNotification(notification);
        }

        Log.i("PlayerService", "updateNotification");
    }

    /**
     * Uses the constant R.layout.player as the notification id, so every call replaces one and the
     * same notification. For a null argument it only logs, and isForeground is left unchanged.
     */
    private void showForegroundNotification(Notification notification) {
        if (notification != null) {
            isForeground = true;
            startForeground(R.layout.player, notification);
            Log.i("PlayerService", "startForeground");
        }
        else {
            Log.e("PlayerService", "startForeground : notification is null");
        }
    }

    /**
     * A single token object passed to every reflective long-click registration.
     */
    private Binder binder = new Binder();
    /**
     * Passing true also removes the notification. The cached views and notification stay intact
     * here; callers clear them when a rebuild is wanted.
     */
    private void stopForegroundNotification() {
        isForeground = false;
        stopForeground(true);
        Log.i("PlayerService", "stopForeground");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed for onClientMessage to receive cover-art notices; it is undone in onDestroy.
        ClientMessage.register(this);

        IntentFilter configFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        // Registered on the application context, and unregistered on that same context in
        // onDestroy.
        getApplicationContext().registerReceiver(configReceiver, configFilter);

        Log.i("PlayerService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientMessage.unregister(this);

        getApplicationContext().unregisterReceiver(configReceiver);
        stopForegroundNotification();
        Log.i("PlayerService", "onDestroy");
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            Thread messageSender = new Thread() {
                public final void run() {
                    Message message = Message.obtain();
                    message.obj = intent;

                    String action = intent.getAction();
                    // An unrecognised action keeps -1, which matches no handler case and so does
                    // nothing.
                    int what = -1;

                    if ("com.samsung.music.service.start_foreground".equals(action)) {
                        what = 1;
                    } else if ("com.samsung.music.service.stop_foreground".equals(action)) {
                        what = 2;
                    } else if ("com.samsung.music.service.notification_update".equals(action)) {
                        what = 3;
                    } else if("com.samsung.music.service.notification_clear".equals(action)) {
                        what = 4;
                    }

                    message.what = what;
                    // Drops queued messages of the same kind, so at most the newest request of
                    // each kind waits in the queue.
                    messageHandler.removeMessages(what);
                    messageHandler.sendMessage(message);
                }
            };
            messageSender.start();
            Log.i("PlayerService", "onStartCommand : receive message");
        }
        else {
            Log.e("PlayerService", "onStartCommand : intent is null!!");
            if (MusicApplication.getInstance().player.getCurrentSong() != null) {
                updateNotification();
            }
        }
        return START_NOT_STICKY;
    }


    @Override
    public final void onClientMessage(ClientMessage message) {
        if (notificationViews != null) {
            switch (message.what) {
                case R.message.coverart_available:
                    int coverArtId = message.arg1;

                    if (notificationViews.coverArtId == coverArtId) {
                        String coverArtKey = (String) message.obj;

                        if (coverArtKey.equals(notificationViews.coverArtKey)) {
                            Message handlerMessage = Message.obtain();
                            handlerMessage.obj = new Intent();
                            handlerMessage.what = 3;
                            messageHandler.sendMessage(handlerMessage);
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * RemoteViews that also serve as a WidgetRenderer, so the current media can fill in text,
     * buttons and art. It records the cover-art id and key that onClientMessage matches against.
     */
    public static class NotificationViews extends RemoteViews implements WidgetRenderer {
        public NotificationViews(String PackageName, int layoutId) {
            super(PackageName, R.layout.player_notification);
            // Takes a snapshot of the loader's id at construction; getCoverArtId below reads the
            // loader's live id instead.
            coverArtId = app.coverArtLoader.getCurrentId();
        }

        /**
         * Stays null until setAlbumArt receives a non-null key.
         */
        private String coverArtKey;
        private final MusicApplication app = MusicApplication.getInstance();
        private int coverArtId;

        public final int getCoverArtId() {
            return app.coverArtLoader.getCurrentId();
        }

        public final BitmapDrawable getDefaultCoverArt() {
            return app.coverArtLoader.getDefaultCover();
        }

        @Override
        public final int getPositionSeconds() {
            return app.nowPlaying.getPositionSeconds();
        }

        @Override
        public final BitmapDrawable getAlbumArt() {
            return app.nowPlaying.getAlbumArt();
        }

        @Override
        public final void setAlbumArt(String artist_album, BitmapDrawable coverArt) {
                if (artist_album != null) {
                    coverArtKey = artist_album;
                    setViewVisibility(R.id.music_app_button_view, View.GONE);
                    setViewVisibility(R.id.thumbnail, View.VISIBLE);
                    setImageViewBitmap(R.id.thumbnail, coverArt != null ? coverArt.getBitmap() : null);
                }
                else {
                    setViewVisibility(R.id.music_app_button_view, View.GONE);
                    setViewVisibility(R.id.thumbnail, View.VISIBLE);
                    BitmapDrawable _coverArt = getDefaultCoverArt();
                    setImageViewBitmap(R.id.thumbnail, _coverArt != null ? _coverArt.getBitmap() : null);
                }
        }

        @Override
        public final void setLoadingVisible(boolean markerVisible) {
            setViewVisibility(R.id.thumbnail_loading, markerVisible ? View.VISIBLE : View.GONE);
        }

        @Override
        public final void applyState(WidgetRenderer.WidgetState state) {
            if (state.title != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(state.title);
                if (state.artist != null) {
                    sb.append(" - ").append(state.artist);
                }
                setTextViewText(R.id.quick_panel_text, sb.toString());
            }
            else {
                setTextViewText(R.id.quick_panel_text, state.text);
            }
        }

        /** A list steps back and on; a station only on. */
        @Override
        public final void updateNavigationButtons(boolean isList, boolean isProvider, boolean enableNavButtons) {
            // For example, a station with navigation enabled gives (false, true, true), so prev is
            // hidden while play and next stay visible.
            setButtonsVisible(isList && enableNavButtons, enableNavButtons, enableNavButtons);
        }

        /**
         * Hidden buttons become INVISIBLE, so the row keeps its spacing. The close buttons are
         * exclusive: with prev and next both off, the floating close shows; otherwise the inline
         * one shows. Prev off with next on switches next to the radio-style icon.
         */
        public final void setButtonsVisible(boolean prevButtonEnabled, boolean playButtonEnabled, boolean nextButtonEnabled) {
            setViewVisibility(R.id.prev, prevButtonEnabled ? View.VISIBLE : View.INVISIBLE);
            setViewVisibility(R.id.play, playButtonEnabled ? View.VISIBLE : View.INVISIBLE);
            setViewVisibility(R.id.next, nextButtonEnabled ? View.VISIBLE : View.INVISIBLE);
            setViewVisibility(R.id.close, !prevButtonEnabled && !nextButtonEnabled ? View.GONE : View.VISIBLE);
            setViewVisibility(R.id.close_float, !prevButtonEnabled && !nextButtonEnabled ? View.VISIBLE : View.GONE);

            if (!prevButtonEnabled && nextButtonEnabled) {
                setImageViewResource(R.id.next, R.drawable.quick_radio_panel_next);
            }
            else {
                setImageViewResource(R.id.next, R.drawable.quick_panel_next);
            }
        }

        @Override
        public final void setPlayButtonState(boolean isPlaying, boolean isPause, boolean isStop) {
            if (isPlaying) {
                setImageViewResource(R.id.play, R.drawable.quick_panel_play);
                setContentDescription(R.id.play, app.context.getResources().getString(R.string.tts_play_button));
            }
            else if (isPause) {
                setImageViewResource(R.id.play, R.drawable.quick_panel_pause);
                setContentDescription(R.id.play, app.context.getResources().getString(R.string.tts_pause_button));
            }
            else if (isStop) {
                setImageViewResource(R.id.play, R.drawable.quick_panel_stop);
                setContentDescription(R.id.play, app.context.getResources().getString(R.string.tts_stop_button));
            }
        }

        @Override
        public final void setSeekEnabled(boolean playingPane) {
        }
    }

    /**
     * A failed lookup leaves later lookups unrun: if the method is missing, both fields also stay
     * null.
     */
    private static Field quickPanelEventField;
    private static Field quickPanelMusicField;
    private static Method longClickIntentMethod;

    // Vendor-specific APIs, looked up by reflection; they stay null where the platform lacks them.
    static {
        try {
            longClickIntentMethod = RemoteViews.class.getMethod("setOnLongClickPendingIntent", new Class[] {IBinder.class, int.class, PendingIntent.class, PendingIntent.class});
            quickPanelEventField = Notification.class.getField("twQuickPanelEvent");
            quickPanelMusicField = Notification.class.getField("TWQUICKPANEL_NOTIFICATION_MUSIC");
        } catch (NoSuchMethodException e) {
        } catch (NoSuchFieldException e) {
        }
    }

    /**
     * Copies the music constant into the event field. Any failure, including a missing music
     * field, is logged, and the notification is posted without the tag.
     */
    private static void setQuickPanelEvent(Notification notification) {
        if (quickPanelEventField != null) {
            try {
                int event = quickPanelMusicField.getInt(notification);
                quickPanelEventField.setInt(notification, event);
            } catch (Exception e) {
                Log.e("PlayerService", "", e);
            }
        }
    }

    /**
     * Without the reflective method, long presses add nothing, and the plain click intents still
     * work.
     */
    private static void setLongClickIntents(RemoteViews remoteViews, IBinder binder, int viewId, PendingIntent intent, PendingIntent intentUp) {
        if (longClickIntentMethod != null) {
            try {
                longClickIntentMethod.invoke(remoteViews, binder, viewId, intent, intentUp);
            } catch (Exception e) {
                Log.e("PlayerService", "", e);
            }
        }
    }

}
