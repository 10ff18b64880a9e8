package com.samsung.music.model;

import android.graphics.drawable.BitmapDrawable;

import com.samsung.music.view.WidgetRenderer;

/**
 * A screen that shows the playing item (the mini player, the full player); the current media tells
 * it what plays and how far.
 */
public interface PlaybackListener {

    void onNowPlaying(WidgetRenderer.WidgetState nowPlaying);

    void updatePrevNext(boolean prev, boolean play, boolean next);

    void updatePlayPauseButton(boolean play, boolean pause, boolean stop);

    void refreshPlayback(boolean buffering);

    void onPlaybackEventIgnored(boolean ignored);

    void onBufferProgress(int percent);

    /** Seconds played. */
    void onPlaybackPosition(int position);

    /** Seconds the song may play. */
    void onDurationChanged(int duration);

    boolean isPlayerVisible();

    BitmapDrawable defaultCover();

    void setCoverArtForPage(String key, BitmapDrawable cover);
}
