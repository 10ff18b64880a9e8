package com.lanbedex.common.clientapi.media;

/**
 * A player of one piece of content. States: 1 closed, 2 opened, 3 ready (after init or pause),
 * 4 playing. open, then init, then play; end closes it. Times are in milliseconds.
 */
public interface MediaPlayer {

    void setListener(MediaPlayerListener listener);

    int getState();

    boolean isPlaying();

    /** Readies opened content for playing. */
    boolean init() throws MspotMediaException;

    /** Opens the content (a URL or path) to start at the position; errors go to the listener. */
    void open(Object content, long position);

    void play() throws MspotMediaException;

    void pause() throws MspotMediaException;

    /** Closes the content; notify tells the listener it stopped. */
    void end(boolean notify);

    void setLooping(boolean looping);

    void setMute(boolean mute);

    /** Volume 0..100; true when set. */
    boolean setVolume(int volume);

    int getVolume();

    long getMediaTime();

    /** Returns the position sought, -1 when the content cannot seek. */
    long seek(long time);

    long getDuration();

    /** Percent of the content buffered, -1 when unknown. */
    int getBufferProgress();

    void setBufferProgressUpdate(boolean update);
}
