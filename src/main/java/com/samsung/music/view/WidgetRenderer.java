package com.samsung.music.view;

import android.graphics.drawable.BitmapDrawable;

import com.samsung.music.model.SongList;

/**
 * Something that shows the playing item: the home-screen widget, the player notification. The
 * current media renders its state into it (CurrentMedia.updateViews).
 */
public interface WidgetRenderer {

    /** What is playing, as the views show it. A null title means nothing is playing. */
    public static class WidgetState {
        /** The list being played, null when nothing is. */
        public SongList track;
        /** First and second line of the widget: the song and its artist (or the station). */
        public String title;
        public String artist;
        /** The station's name while a radio station plays between songs. */
        public String radioTitle;
        /** The player's lines: song, artist, album, and the list or station name. */
        public String songTitle;
        public String artistName;
        public String albumTitle;
        public String headline;
        /** A line shown alone when there is no title. */
        public String text;
    }

    int getPositionSeconds();

    BitmapDrawable getAlbumArt();

    /** image is the cover's id, null for the default cover. */
    void setAlbumArt(String image, BitmapDrawable albumArt);

    void applyState(WidgetState state);

    void updateNavigationButtons(boolean isPlaying, boolean isProvider, boolean enableNavButtons);

    void setSeekEnabled(boolean enable);

    void setPlayButtonState(boolean showPlay, boolean showPause, boolean showStop);

    void setLoadingVisible(boolean loadingVisible);
}
