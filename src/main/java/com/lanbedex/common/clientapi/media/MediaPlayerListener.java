package com.lanbedex.common.clientapi.media;

/** Told of a MediaPlayer's events; times are in milliseconds. */
public interface MediaPlayerListener {

    void onStarted(long time);

    void onPaused(long time);

    void onStopped(long time);

    void onSeekCompleted(long time);

    /** The content played to its end. */
    void onEndOfPlaylist();

    void onError(int code, MspotMediaException e);
}
