package com.samsung.music.media;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.radio.client.model.RadioStation;
import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.RadioModel;
import com.samsung.music.view.WidgetRenderer;

/**
 * A radio station playing: its station, the songs it played (its history) and the thumbs the user
 * gave the playing song.
 */
public class ThumbsRatedMedia extends CurrentMedia {
    private static final int HISTORY_SIZE = 5;

    private final RadioModel track;
    private final AriaSong[] history = new AriaSong[HISTORY_SIZE];
    private boolean liked;

    public ThumbsRatedMedia(MusicApplication app, RadioModel track) {
        super(app);
        this.track = track;
    }

    public final RadioModel getTrack() {
        return track;
    }

    public final RadioStation getStation() {
        return track.getStation();
    }

    public final int getHistoryCount() {
        return HISTORY_SIZE;
    }

    public final AriaSong getHistorySong(int index) {
        return history[index];
    }

    public final void setHistorySong(int index, AriaSong song) {
        if (index >= 0 && index < HISTORY_SIZE) {
            history[index] = song;
        }
    }

    public final boolean isLiked() {
        return liked;
    }

    public final void setLiked(boolean liked) {
        this.liked = liked;
    }

    /** Thumbs up, or takes it back. */
    public final void like(ClientListener listener, int okMessage, int errorMessage) {
        liked = !liked;
        refresh();
    }

    /** Thumbs down: the song is not liked. */
    public final void block(ClientListener listener, int okMessage, int errorMessage) {
        liked = false;
    }

    /** Between songs the widget shows the station. */
    @Override
    public WidgetRenderer.WidgetState getState() {
        WidgetRenderer.WidgetState state = super.getState();
        state.radioTitle = track.getTitle();
        state.headline = track.getTitle();
        if (state.title == null) {
            state.title = track.getTitle();
        }
        return state;
    }
}
