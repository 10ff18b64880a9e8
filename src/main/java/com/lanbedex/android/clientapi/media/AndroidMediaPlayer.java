/*
 * Drives one Android MediaPlayer through a small state machine: 1 closed, 2 opened, 3 prepared or
 * paused, 4 playing. Calls follow open, init, then play and pause, and end returns to 1 from any
 * state. init, play and pause throw MspotMediaException in the wrong state, while open reports its
 * error to the listener. Looping, volume, mute and a start position are kept in fields and pushed
 * to the player once it exists, so they may be set before open or init. Public methods lock this
 * object, and listener callbacks are posted to the main-thread handler.
 */
package com.lanbedex.android.clientapi.media;

import android.os.Handler;
import android.os.Looper;

import com.lanbedex.common.clientapi.media.MediaPlayer;
import com.lanbedex.common.clientapi.media.MediaPlayerListener;
import com.lanbedex.common.clientapi.media.MspotMediaException;
import com.lanbedex.common.clientapi.util.Logger2;

import java.io.IOException;

/**
 * The framework's media player on Android's own player. Listener events come on the main thread.
 */
public class AndroidMediaPlayer implements MediaPlayer, android.media.MediaPlayer.OnCompletionListener,
        android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnSeekCompleteListener,
        android.media.MediaPlayer.OnBufferingUpdateListener {

    /**
     * Events are posted rather than called directly, so listener code runs later on the main
     * thread, outside this object's lock.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private android.media.MediaPlayer player;
    private MediaPlayerListener listener;
    /**
     * Only open moves the state out of 1, and only end moves it back.
     */
    private int state = 1;
    /**
     * In milliseconds. It is stored while opened, applied by init through seekTo, and reported as
     * the media time in state 2.
     */
    private long startPosition;
    private boolean looping;
    private boolean muted;
    /**
     * Percent from 0 to 100, scaled to the platform's 0.0 to 1.0 gain in applyVolume.
     */
    private int volume = 100;
    private boolean bufferUpdates;
    /**
     * -1 until the platform first reports buffering for the current content; open resets it.
     */
    private int bufferProgress = -1;

    @Override
    public final synchronized void setListener(MediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized int getState() {
        return state;
    }

    @Override
    public final synchronized boolean isPlaying() {
        // Both must agree: the state records that play was called, and the platform player
        // confirms it is running.
        return state == 4 && player.isPlaying();
    }

    @Override
    public final synchronized void open(Object content, long position) {
        if (state != 1) {
            // Error code 1000 marks a call made out of order; open only works in state 1.
            postError(1000, new MspotMediaException("AndroidMediaPlayer.open: the player is not closed: " + state));
            return;
        }
        if (!(content instanceof String) || ((String) content).length() == 0) {
            throw new IllegalArgumentException("AndroidMediaPlayer.open: content is not a URL: " + content);
        }
        player = new android.media.MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        try {
            player.setDataSource((String) content);
        } catch (IOException e) {
            // The half-built platform player is released and the state stays at 1, so open can be
            // retried; the listener gets error code 1.
            player.release();
            player = null;
            postError(1, new MspotMediaException(e));
            return;
        }
        // The position is only stored here, because seeking needs a prepared player; init applies
        // it.
        startPosition = position;
        bufferProgress = -1;
        state = 2;
    }

    /** Prepares the opened content (it may be fetched first) and moves to the start position. */
    @Override
    public final synchronized boolean init() throws MspotMediaException {
        if (state != 2) {
            throw new MspotMediaException("AndroidMediaPlayer.init: the player is not opened: " + state);
        }
        try {
            // prepare is synchronous: init blocks the calling thread until the content is ready or
            // fails.
            player.prepare();
        } catch (IOException e) {
            throw new MspotMediaException(e);
        }
        // setLooping skips a player before state 3, so a loop setting made earlier takes effect
        // here; volume and mute are reapplied as well.
        player.setLooping(looping);
        applyVolume();
        // Position 0 needs no seek. When a seek does run, its completion arrives later as event 4.
        if (startPosition > 0) {
            player.seekTo((int) startPosition);
        }
        state = 3;
        return true;
    }

    @Override
    public final synchronized void play() throws MspotMediaException {
        if (state != 3) {
            throw new MspotMediaException("AndroidMediaPlayer.play: the player is not ready: " + state);
        }
        player.start();
        state = 4;
        postEvent(1);
    }

    @Override
    public final synchronized void pause() throws MspotMediaException {
        if (state != 4) {
            throw new MspotMediaException("AndroidMediaPlayer.pause: the player is not playing: " + state);
        }
        player.pause();
        state = 3;
        postEvent(2);
    }

    @Override
    public final synchronized void end(boolean notify) {
        // The time is read before release, because getMediaTime needs the player in states 3 and
        // 4. For example, ending at 42000 ms while playing posts onStopped(42000).
        long at = getMediaTime();
        if (player != null) {
            player.release();
            player = null;
        }
        state = 1;
        if (notify) {
            postEvent(3, at);
        }
    }

    @Override
    public final synchronized void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null && state > 2) {
            player.setLooping(looping);
        }
    }

    @Override
    public final synchronized void setMute(boolean mute) {
        muted = mute;
        applyVolume();
    }

    @Override
    public final synchronized boolean setVolume(int volume) {
        // An out-of-range value is rejected with false and leaves the old volume; for example, 150
        // keeps 100.
        if (volume < 0 || volume > 100) {
            return false;
        }
        this.volume = volume;
        applyVolume();
        return true;
    }

    @Override
    public final synchronized int getVolume() {
        return volume;
    }

    private void applyVolume() {
        if (player != null && state > 1) {
            // Muting sets the gain to 0 without losing the stored volume. For example, volume 40
            // unmuted gives 0.4 on both channels.
            float level = muted ? 0f : volume / 100f;
            player.setVolume(level, level);
        }
    }

    @Override
    public final synchronized long getMediaTime() {
        // Prepared or playing gives the platform position, opened gives the pending start
        // position, and closed gives 0.
        return state > 2 ? player.getCurrentPosition() : (state == 2 ? startPosition : 0L);
    }

    @Override
    public final synchronized long seek(long time) {
        // In state 2 the time becomes the start position that init seeks to, and is returned. In
        // state 1 the result is -1.
        if (state < 3) {
            startPosition = time;
            return state == 2 ? time : -1L;
        }
        // The long is narrowed to int for the platform call, and onSeekComplete reports the result
        // later.
        player.seekTo((int) time);
        return time;
    }

    @Override
    public final synchronized long getDuration() {
        return state > 2 ? player.getDuration() : -1L;
    }

    @Override
    public final synchronized int getBufferProgress() {
        // -1 whenever updates are turned off, whatever the platform has reported.
        return bufferUpdates ? bufferProgress : -1;
    }

    @Override
    public final synchronized void setBufferProgressUpdate(boolean update) {
        bufferUpdates = update;
    }

    @Override
    public final void onCompletion(android.media.MediaPlayer mp) {
        synchronized (this) {
            // Completion from a released or replaced player is ignored. A looping player keeps its
            // state and reports no end.
            if (mp != player || looping) {
                return;
            }
            // The state goes back to 3, so play can restart without a new open.
            state = 3;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the task runs, so a listener set in the meantime
                // receives the call.
                MediaPlayerListener target = listener;
                if (target != null) {
                    target.onEndOfPlaylist();
                }
            }
        });
    }

    @Override
    public final boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        postError(what, new MspotMediaException("AndroidMediaPlayer: playback error " + what + " (" + extra + ")"));
        // Returning true tells the platform the error is handled, so it does not also call
        // onCompletion.
        return true;
    }

    @Override
    public final void onSeekComplete(android.media.MediaPlayer mp) {
        // Fires alike for the seek made by init and for calls to seek.
        postEvent(4, mp.getCurrentPosition());
    }

    @Override
    public final synchronized void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        bufferProgress = percent;
    }

    private void postEvent(int event) {
        postEvent(event, getMediaTime());
    }

    /** 1 started, 2 paused, 3 stopped, 4 seek completed, at the given time. */
    private void postEvent(final int event, final long at) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaPlayerListener target = listener;
                if (target == null) {
                    // With no listener the event is only logged, not kept for later.
                    Logger2.warn("AndroidMediaPlayer", "no listener; event " + event + " dropped");
                } else if (event == 1) {
                    target.onStarted(at);
                } else if (event == 2) {
                    target.onPaused(at);
                } else if (event == 3) {
                    target.onStopped(at);
                } else {
                    target.onSeekCompleted(at);
                }
            }
        });
    }

    private void postError(final int code, final MspotMediaException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaPlayerListener target = listener;
                if (target != null) {
                    target.onError(code, e);
                }
            }
        });
    }
}
