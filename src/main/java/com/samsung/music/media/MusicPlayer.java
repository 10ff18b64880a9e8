/*
 * Holds the loaded song list, the current song, shuffle, repeat and a playback state, and drives a
 * platform media player that is created on first need. Controls from screens, gestures, the
 * widget, the notification and media keys move the list's position and call open. open may first
 * fetch a station's next songs or a catalog song's stream, then opens the stream on a worker
 * thread and posts the outcome to the main-looper handler. Every open and stop increments
 * openCount, and any worker result whose count no longer matches is dropped. The player's listener
 * callbacks set the state, and every state change refreshes app.currentMedia.
 */
package com.samsung.music.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.media.MediaPlayer;
import com.lanbedex.common.clientapi.media.MediaPlayerListener;
import com.lanbedex.common.clientapi.media.MspotMediaException;
import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.gesture.GestureController;
import com.samsung.music.model.AriaPlaylist;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.model.LibrarySongsCollection;
import com.samsung.music.model.PlayableItem;
import com.samsung.music.model.RadioModel;
import com.samsung.music.model.SongPlayRequest;
import com.samsung.music.model.SongList;
import com.samsung.music.store.IMusicDb;

/**
 * The radio version's player: the list that plays, which song, and its state; it plays through the
 * platform's media player and tells the current media (so the screens and the widget) of each change.
 */
public class MusicPlayer implements MediaPlayerListener {
    private static final String TAG = "MusicPlayer";

    /**
     * getPosition and seekTo act only in PLAYING or PAUSED; BUFFERING lasts from an open until
     * onStarted, a stop or a pause.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_BUFFERING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    /** Playback modes: a song list, or a radio station. */
    public static final int MODE_LIST = 1;
    public static final int MODE_RADIO = 4;

    /** True while a list is loaded in the player. */
    public static boolean isPlayerActive;

    public boolean headsetUnplugged;
    public AriaSong radioSong;
    /**
     * onStarted records this station together with a song, or with no song when a station is
     * playing.
     */
    public RadioStation radioStation;

    private final MusicApplication app;
    /**
     * Workers post their results here, so the openCount checks and setState calls that follow them
     * run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until getMediaPlayer first runs, which is why getPosition, seekTo and stop test
     * it.
     */
    private MediaPlayer mediaPlayer;
    private SongList songList;
    /**
     * Written only by setState, so each change also refreshes the current media.
     */
    private int state = STATE_STOPPED;
    /** 0 off, 1 the list, 2 the song. */
    private int repeatMode;
    /**
     * Kept across lists: playAt applies it to each new list that is not a station, and
     * toggleShuffle applies it to the current one.
     */
    private boolean shuffle;
    /** Counts the opens, so a slow open that was overtaken is dropped. */
    private int openCount;
    /** The step held down on the notification. */
    private PressRepeatTask pressTask;

    public MusicPlayer(MusicApplication app) {
        this.app = app;
    }

    /**
     * The first call creates the platform player and registers this object as its listener, so
     * onStarted, onEndOfPlaylist and the other callbacks arrive here; later calls return the same
     * instance.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = ClientApi.getPlatform().getMediaPlayer();
            mediaPlayer.setListener(this);
        }
        return mediaPlayer;
    }

    /** The list a play request plays; its catalog song is kept in the library first. */
    public final SongList createTrack(SongPlayRequest request) throws IMusicDb.MusicDbException {
        // Only the first song is looked at, and the request itself is returned as the list to
        // play.
        AriaSong song = request.getSongAt(0);
        if (request.catalog && song instanceof CatalogSong) {
            app.downloadQueue.addSong((CatalogSong) song);
        }
        return request;
    }

    /** A library playlist's songs as a list to play. */
    public final SongList loadPlaylist(AriaPlaylist playlist) throws IMusicDb.MusicDbException {
        // Builds a new collection on each call from the database's songs of the playlist, with the
        // playlist as its source and its name as its title.
        return new LibrarySongsCollection(app.musicDb.getPlaylistSongs(playlist), playlist, playlist.name, app);
    }

    public final SongList getCurrentSongList() {
        return songList;
    }

    public final AriaSong getCurrentSong() {
        return songList != null ? songList.getCurrentSong() : null;
    }

    /** Milliseconds played of the current song. */
    public final long getPosition() {
        // While buffering or stopped this reports 0, so previous(true) during an open steps to the
        // previous song instead of restarting.
        return mediaPlayer != null && (state == STATE_PLAYING || state == STATE_PAUSED) ? mediaPlayer.getMediaTime() : 0L;
    }

    public final int getState() {
        return state;
    }

    public final int getRepeatMode() {
        return repeatMode;
    }

    public final int getPlaybackMode() {
        // With no list loaded this still reports MODE_LIST.
        return songList != null && songList.isRadio() ? MODE_RADIO : MODE_LIST;
    }

    public final boolean isActive() {
        // Buffering counts as active; a list that is loaded but stopped does not.
        return songList != null && state != STATE_STOPPED;
    }

    public final boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public final boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public final boolean isBuffering() {
        return state == STATE_BUFFERING;
    }

    /** True while a song is being opened, when a tap is not acted on. */
    public final boolean isBusy() {
        // Uses the same test as isBuffering.
        return state == STATE_BUFFERING;
    }

    public final boolean isShuffleOn() {
        return shuffle;
    }

    public final boolean isRadioPlaying() {
        return songList != null && songList.isRadio() && state == STATE_PLAYING;
    }

    /** True unless a song streams from the network: nothing plays, or it plays from the device. */
    public final boolean isLocalPlayback() {
        // Both "http…" and "https…" URLs start with "http", so both count as streaming; with
        // nothing active the URL is null and the answer is true.
        String url = isActive() ? songList.getStreamUrl() : null;
        return url == null || !url.startsWith("http");
    }

    /** Air gestures skip songs of a list, not of a station. */
    public final boolean isGestureEnabled() {
        return songList != null && !songList.isRadio();
    }

    /** The options of a page of songs, of stations or of anything else: the app's options, as the account has them. */
    public final void applySongsMenu(Menu menu) {
        // All three menu methods make the same prepareMenu call, so the kind of page changes
        // nothing.
        app.menuHelper.prepareMenu(menu);
    }

    public final void applyRadioMenu(Menu menu) {
        app.menuHelper.prepareMenu(menu);
    }

    public final void applyDefaultMenu(Menu menu) {
        app.menuHelper.prepareMenu(menu);
    }

    /** Whether the option was the player's: refresh, which the page has done. */
    public final boolean handleOptionsItem(MenuItem item) {
        // Only the refresh item returns true, and no action is taken for it here.
        return item.getItemId() == R.id.option_refresh;
    }

    public final boolean handleOptionsItem(Activity activity, MenuItem item, PlayableItem page)
            throws IMusicDb.MusicDbException {
        // The activity and the page are not used; the answer is the same as the one-argument
        // form's.
        return handleOptionsItem(item);
    }

    /** Plays the list from the song at index. */
    public final void playAt(SongList list, int index) {
        playAt(list, index, true);
    }

    /**
     * With start false, the song is opened and left PAUSED rather than played.
     */
    public final void playAt(SongList list, int index, boolean start) {
        // Moving from a station to a list replaces the station's thumbs-rated media with plain
        // media.
        if (!list.isRadio() && app.currentMedia instanceof ThumbsRatedMedia) {
            app.setCurrentMedia(new CurrentMedia(app));
        }
        songList = list;
        isPlayerActive = true;
        app.widgetTrack = list;
        // A station list is never shuffled, and only repeat mode 2 becomes repeat-one on the list.
        list.setShuffled(shuffle && !list.isRadio());
        list.setRepeatOne(repeatMode == 2);
        list.setCurrentIndex(index);
        // the media keys come to this player while it has a list
        ((AudioManager) app.context.getSystemService(Context.AUDIO_SERVICE))
                .registerMediaButtonEventReceiver(new ComponentName(app.context, MediaButtonReceiver.class));
        open(start);
    }

    /** Plays what is loaded: resumes a pause, or starts the current song again. */
    public final void play() {
        // A pause resumes, and a stopped or buffering list reopens its current song, which drops
        // any open still pending; while PLAYING nothing happens.
        if (state == STATE_PAUSED) {
            resume();
        } else if (songList != null && state != STATE_PLAYING) {
            open(true);
        }
    }

    /**
     * Unlike play, this reopens even while playing or paused, so the song starts again from 0.
     */
    public final void startPlayback() {
        if (songList != null) {
            open(true);
        }
    }

    /**
     * The PLAYING state arrives later through onStarted. In any other state play() takes over, and
     * it calls back here only when PAUSED, so the two do not loop.
     */
    public final void resume() {
        if (state == STATE_PAUSED) {
            try {
                getMediaPlayer().play();
            } catch (MspotMediaException e) {
                Log.e(TAG, "resume", e);
            }
        } else {
            play();
        }
    }

    public final void pause() {
        if (state == STATE_PLAYING) {
            try {
                getMediaPlayer().pause();
            } catch (MspotMediaException e) {
                Log.e(TAG, "pause", e);
            }
        }
    }

    /**
     * Incrementing openCount first makes any open still running on a worker discard its result, so
     * a late open cannot restart a stopped player.
     */
    public final void stop() {
        openCount++;
        if (mediaPlayer != null) {
            mediaPlayer.end(false);
        }
        setState(STATE_STOPPED);
    }

    /** Stops and forgets the list. */
    public final void release() {
        // The list is cleared before stop so that the refresh done by setState already sees no
        // list and no song.
        songList = null;
        stop();
        ((AudioManager) app.context.getSystemService(Context.AUDIO_SERVICE))
                .unregisterMediaButtonEventReceiver(new ComponentName(app.context, MediaButtonReceiver.class));
        isPlayerActive = false;
        app.widgetTrack = null;
        app.currentMedia.refresh();
        // PlayerService is asked, through an action intent, to clear the playback notification.
        app.context.startService(new Intent(app.context, PlayerService.class)
                .setAction("com.samsung.music.service.notification_clear"));
    }

    /**
     * Without a list nothing happens.
     */
    public final void next() {
        if (songList == null) {
            return;
        }
        int current = songList.getCurrentIndex();
        int next = songList.getNextIndex(current);
        // With list repeat, a negative index at the end wraps by asking for the index after -1,
        // the first one.
        if (next < 0 && repeatMode == 1) {
            next = songList.getNextIndex(-1);
        }
        // A station steps to getSize(), one past its songs, where open finds no current song and
        // fetches the next songs.
        if (next < 0 && songList.isRadio()) {
            next = songList.getSize();
        }
        if (next >= 0) {
            songList.setCurrentIndex(next);
            open(true);
        } else {
            // A list that ends without repeat stops.
            stop();
        }
    }

    /** A song played for more than three seconds starts again instead, unless forced. */
    public final void previous(boolean restartFirst) {
        if (songList == null) {
            return;
        }
        // For example, at 4200 ms the song restarts, while at 2500 ms the previous song plays.
        if (restartFirst && getPosition() > 3000L) {
            seekTo(0L);
            return;
        }
        int previous = songList.getPreviousIndex(songList.getCurrentIndex());
        if (previous < 0 && repeatMode == 1) {
            // Repeating the list wraps to the last index; for an empty list that is -1 and falls
            // through to the restart below.
            previous = songList.getSize() - 1;
        }
        if (previous >= 0) {
            songList.setCurrentIndex(previous);
            open(true);
        } else {
            // At the first song with no wrap, the current song restarts instead of stopping.
            seekTo(0L);
        }
    }

    public final void seekTo(long position) {
        // Ignored unless playing or paused.
        if (mediaPlayer != null && (state == STATE_PLAYING || state == STATE_PAUSED)) {
            AriaSong song = getCurrentSong();
            // The playable duration is in seconds. For 180 it gives a 180000 ms limit, so 185000
            // clamps to 180000 and -2000 clamps to 0. With no song the limit is the position
            // itself, so only the lower bound applies.
            long limit = song != null ? song.getPlayableDuration() * 1000L : position;
            mediaPlayer.seek(Math.max(0L, Math.min(position, limit)));
            app.currentMedia.refresh();
        }
    }

    /**
     * The setting flips even with no list loaded; a station list is left unshuffled.
     */
    public final boolean toggleShuffle() {
        shuffle = !shuffle;
        if (songList != null && !songList.isRadio()) {
            songList.setShuffled(shuffle);
        }
        return shuffle;
    }

    /** off -> the list -> the song -> off; returns the new mode. */
    public final int cycleRepeatMode() {
        // Cycles 0 → 1 → 2 → 0; only mode 2 reaches the list, as repeat-one.
        repeatMode = (repeatMode + 1) % 3;
        if (songList != null) {
            songList.setRepeatOne(repeatMode == 2);
        }
        return repeatMode;
    }

    /** A thumb given to the playing song shows on the screens. */
    public final void updateRating() {
        app.currentMedia.refresh();
    }

    /**
     * Other gestures are ignored; PREVIOUS always steps back rather than restarting the song.
     */
    public final void onGesture(GestureController.Gesture gesture) {
        if (gesture == GestureController.Gesture.NEXT) {
            next();
        } else if (gesture == GestureController.Gesture.PREVIOUS) {
            previous(false);
        }
    }

    /**
     * A control of the widget, the notification or a media key (com.samsung.music.intent.action.PLAYBACK_*,
     * SONG_THUMBS_*): FORWARD and REVERSE step the song 5 s, their _DOWN and _UP hold and release the step.
     */
    public final void handleIntent(Intent intent) {
        // A null action becomes "null" and falls to the warning. Only the text after the last dot
        // is matched, so "com.samsung.music.intent.action.PLAYBACK_NEXT" selects "PLAYBACK_NEXT".
        String action = String.valueOf(intent.getAction());
        switch (action.substring(action.lastIndexOf('.') + 1)) {
        case "PLAYBACK_TOGGLE": app.currentMedia.togglePlayback(); break;
        case "PLAYBACK_PLAY": play(); break;
        case "PLAYBACK_PAUSE": pause(); break;
        case "PLAYBACK_STOP": stop(); break;
        case "PLAYBACK_NEXT": next(); break;
        case "PLAYBACK_PREVIOUS": previous(true); break;
        // Shuffle and repeat do not go through setState, so the refresh is called here.
        case "PLAYBACK_SHUFFLE": toggleShuffle(); app.currentMedia.refresh(); break;
        case "PLAYBACK_REPEAT": cycleRepeatMode(); app.currentMedia.refresh(); break;
        case "PLAYBACK_CLOSE": release(); break;
        case "PLAYBACK_FORWARD": seekTo(getPosition() + 5000L); break;
        // A step back below 0 is clamped to 0 by seekTo.
        case "PLAYBACK_REVERSE": seekTo(getPosition() - 5000L); break;
        case "PLAYBACK_FORWARD_DOWN": case "PLAYBACK_REVERSE_DOWN":
            // A held step that is already running is cancelled first, so only one task seeks at a
            // time. The task reads only the third argument: 1 forward, 2 back.
            releasePress();
            pressTask = new PressRepeatTask();
            pressTask.execute(app.context, null, Integer.valueOf(action.endsWith("FORWARD_DOWN") ? 1 : 2));
            break;
        case "PLAYBACK_FORWARD_UP": case "PLAYBACK_REVERSE_UP": releasePress(); break;
        case "SONG_THUMBS_UP": case "SONG_THUMBS_DOWN":
            // Thumbs act only while a station's media is current: up toggles the like, and down
            // clears it.
            if (app.currentMedia instanceof ThumbsRatedMedia) {
                ThumbsRatedMedia station = (ThumbsRatedMedia) app.currentMedia;
                if (action.endsWith("UP")) {
                    station.like(null, 0, 0);
                } else {
                    station.block(null, 0, 0);
                }
            }
            break;
        default: Log.w(TAG, "handleIntent: unknown control " + action);
        }
    }

    /**
     * Does nothing when no step is held.
     */
    private void releasePress() {
        if (pressTask != null) {
            pressTask.cancelRepeat();
            pressTask = null;
        }
    }

    /**
     * Opens the current song on a worker (the stream may have to be fetched), then plays it; a
     * station past its songs fetches its next ones first, and a library song without a stream (a
     * station's song starred) its catalog row.
     */
    private void open(final boolean start) {
        // The URL is read before the counter moves, and count then identifies this open for every
        // callback below.
        final String url = songList != null ? songList.getStreamUrl() : null;
        final int count = ++openCount;
        if (mediaPlayer != null) {
            // The previous song is ended before anything else, so it does not play on while the
            // new one loads.
            mediaPlayer.end(false);
        }
        // A station with no stream and no current song, as after next moves past its last song,
        // fetches more songs. The callback reopens only if it still belongs to the latest open and
        // a song has appeared; otherwise it stops.
        if (url == null && songList instanceof RadioModel && songList.getCurrentSong() == null) {
            final SongList station = songList;
            setState(STATE_BUFFERING);
            app.radioManager.fetchPlaylist((RadioModel) station, new Runnable() {
                @Override
                public void run() {
                    if (count != openCount) {
                        return;
                    } else if (station.getCurrentSong() != null) {
                        open(start);
                    } else {
                        setState(STATE_STOPPED);
                    }
                }
            });
            return;
        }
        final AriaSong song = songList != null ? songList.getCurrentSong() : null;
        // A catalog song with no stream whose id looks like "e12_3" gets its stream and price
        // fields from the catalog on a worker thread before it is reopened.
        if (url == null && song instanceof CatalogSong && song.id.matches("e\\d+_\\d+")) {
            setState(STATE_BUFFERING);
            new Thread("MusicPlayer.fromCatalog") {
                @Override
                public void run() {
                    try {
                        CatalogSong stored = (CatalogSong) song, found = app.syncWorker.fromCatalog(stored);
                        stored.mp3URL = found.mp3URL;
                        stored.previewMP3URL = found.previewMP3URL;
                        stored.priceText = found.priceText;
                        stored.priceFloat = found.priceFloat;
                    } catch (IMusicDb.MusicDbException e) {
                        Log.e(TAG, "fromCatalog " + song.id, e);
                    }
                    // Reopens only when this is still the latest open and a stream URL is now
                    // known; otherwise it stops, so a song whose URL stays null cannot reopen
                    // endlessly.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (count != openCount) {
                                return;
                            } else if (songList.getStreamUrl() != null) {
                                open(start);
                            } else {
                                setState(STATE_STOPPED);
                            }
                        }
                    });
                }
            }.start();
            return;
        }
        // Any other song without a stream stops with a warning.
        if (url == null) {
            Log.w(TAG, "open: the song has no stream: " + getCurrentSong());
            setState(STATE_STOPPED);
            return;
        }
        setState(STATE_BUFFERING);
        // The player is created on the main thread, before the worker uses it.
        final MediaPlayer player = getMediaPlayer();
        new Thread("MusicPlayer.open") {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    // The lock keeps two workers from opening at once, and the count check inside
                    // it skips the open if a newer open or a stop came while this worker waited.
                    synchronized (player) {
                        if (count == openCount) {
                            player.open(url, 0L);
                            player.init();
                        }
                    }
                } catch (Exception e) {
                    failure = e;
                }
                final Exception error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that was overtaken is ignored, because the newer open or stop
                        // has already ended the player.
                        if (count != openCount) {
                            return;
                        }
                        if (error != null) {
                            Log.e(TAG, "open " + url, error);
                            player.end(false);
                            setState(STATE_STOPPED);
                        } else if (start) {
                            try {
                                // The state stays BUFFERING until the player reports onStarted.
                                player.play();
                            } catch (MspotMediaException e) {
                                Log.e(TAG, "play " + url, e);
                                setState(STATE_STOPPED);
                            }
                        } else {
                            // The opened song waits paused, so a later play() resumes it through
                            // the player.
                            setState(STATE_PAUSED);
                        }
                    }
                });
            }
        }.start();
    }

    private void setState(int newState) {
        state = newState;
        app.currentMedia.refresh();
    }

    @Override
    public final void onStarted(long time) {
        setState(STATE_PLAYING);
        try {
            app.musicDb.addRecentlyPlayed(isRadioPlaying() ? null : getCurrentSong(), radioStation);
        } catch (IMusicDb.MusicDbException e) {
            Log.e(TAG, "recently played", e);
        }
    }

    @Override
    public final void onPaused(long time) {
        setState(STATE_PAUSED);
    }

    @Override
    public final void onStopped(long time) {
        setState(STATE_STOPPED);
    }

    @Override
    public final void onSeekCompleted(long time) {
        app.currentMedia.refresh();
    }

    @Override
    public final void onEndOfPlaylist() {
        // Repeat-one reopens the same song from 0; otherwise next may wrap, fetch a station's next
        // songs or stop.
        if (songList != null && songList.isRepeatOne()) {
            open(true);
        } else {
            next();
        }
    }

    @Override
    public final void onError(int code, MspotMediaException e) {
        Log.e(TAG, "player error " + code, e);
        stop();
    }

    /**
     * Held skip button: after a moment it seeks on in steps (1 forward, 2 back) until cancelled.
     * Arguments: a context, the button, the direction.
     */
    public static class PressRepeatTask extends AsyncTask<Object, Integer, Void> {
        /**
         * Written by cancelRepeat on the main thread and read by the background loop.
         */
        private volatile boolean repeating = true;

        /**
         * cancel(false) does not interrupt the thread; the loop ends at its next check, within
         * about 200 ms.
         */
        public final void cancelRepeat() {
            repeating = false;
            cancel(false);
        }

        @Override
        protected final Void doInBackground(Object... params) {
            int direction = ((Integer) params[2]).intValue();
            try {
                // The first step comes after 500 ms and then one every 200 ms. Holding for 1.5 s
                // gives steps at about 0.5, 0.7, 0.9, 1.1, 1.3 and 1.5 s, so six 5 s steps, or 30
                // s.
                Thread.sleep(500L);
                while (repeating && !isCancelled()) {
                    publishProgress(Integer.valueOf(direction));
                    Thread.sleep(200L);
                }
            } catch (InterruptedException e) {
                // cancelled
            }
            return null;
        }

        @Override
        protected final void onProgressUpdate(Integer... values) {
            // A step that was queued before cancelRepeat is dropped here on the main thread.
            if (!repeating) {
                return;
            }
            MusicPlayer player = MusicApplication.getInstance().player;
            // Direction 1 seeks forward 5 s; any other value seeks back 5 s.
            long step = values[0].intValue() == 1 ? 5000L : -5000L;
            player.seekTo(player.getPosition() + step);
        }
    }
}
