package com.samsung.music.media;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.PlaybackListener;
import com.samsung.music.model.SongList;
import com.samsung.music.view.BaseDataSource;
import com.samsung.music.view.WidgetRenderer;
import com.samsung.music.widget.AriaWidget;

import java.util.ArrayList;

/**
 * What is playing, as the screens and the widget show it: it tells its listeners (the mini and
 * full player) of each change of the player, ticks the position while a song plays, ends a
 * preview at its playable length, and redraws the home-screen widget and the player notification.
 */
public class CurrentMedia {
    protected final MusicApplication app;
    private final ArrayList<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
    /** The mini player, which is given the cover. */
    private BaseDataSource coverListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CurrentMedia(MusicApplication app) {
        this.app = app;
        // a station played in place of a list keeps the screens that show what plays
        if (app.currentMedia != null) {
            listeners.addAll(app.currentMedia.listeners);
            coverListener = app.currentMedia.coverListener;
        }
    }

    public final void setListener(BaseDataSource listener) {
        coverListener = listener;
        // already listening (the screen came back): it is told again, now with the cover
        listeners.remove(listener);
        addListener(listener);
    }

    public final void addListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            notify(listener);
        }
    }

    public final void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
        if (coverListener == listener) {
            coverListener = null;
        }
    }

    /**
     * True while this media plays in place of the list, when the mini player gives way to it; a
     * song list or a station never does.
     */
    public final boolean isPlaying() {
        return false;
    }

    public final void togglePlayback() {
        MusicPlayer player = app.player;
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    public final int getPositionSeconds() {
        return (int) (app.player.getPosition() / 1000L);
    }

    public final BitmapDrawable getAlbumArt() {
        AriaSong song = app.player.getCurrentSong();
        int size = app.coverArtManager.getCoverSize();
        return song != null ? app.coverArtManager.getCover(song, size, size, false, null) : null;
    }

    /** The state the views show. */
    public WidgetRenderer.WidgetState getState() {
        WidgetRenderer.WidgetState state = new WidgetRenderer.WidgetState();
        SongList list = app.player.getCurrentSongList();
        AriaSong song = app.player.getCurrentSong();
        state.track = list;
        if (song != null) {
            state.title = state.songTitle = song.songTitle;
            state.artist = state.artistName = song.songArtist;
            state.albumTitle = song.albumTitle;
        }
        state.headline = list != null ? list.getTitle() : null;
        return state;
    }

    /** Draws the state into views that render it (the widget's). */
    public final void updateViews(RemoteViews views) {
        if (views instanceof WidgetRenderer) {
            WidgetRenderer renderer = (WidgetRenderer) views;
            MusicPlayer player = app.player;
            SongList list = player.getCurrentSongList();
            AriaSong song = player.getCurrentSong();
            renderer.applyState(getState());
            renderer.setPlayButtonState(!player.isPlaying(), player.isPlaying(), false);
            renderer.setLoadingVisible(player.isBuffering());
            renderer.setSeekEnabled(list != null && !list.isRadio());
            boolean isList = list == null || !list.isRadio();
            renderer.updateNavigationButtons(isList, this instanceof ThumbsRatedMedia, list != null);
            renderer.setAlbumArt(song != null ? song.getCoverArtId() : null, getAlbumArt());
        }
    }

    /** The player changed: tell the listeners and redraw the widget. */
    public final void refresh() {
        for (PlaybackListener listener : new ArrayList<PlaybackListener>(listeners)) {
            notify(listener);
        }
        handler.removeCallbacks(ticker);
        if (app.player.isPlaying()) {
            handler.postDelayed(ticker, 1000L);
        }
        if (app.player.getCurrentSongList() != null) {
            app.context.startService(new Intent(app.context, PlayerService.class)
                    .setAction("com.samsung.music.service.notification_update"));
        }
        AppWidgetManager widgets = AppWidgetManager.getInstance(app.context);
        int[] ids = widgets.getAppWidgetIds(new ComponentName(app.context, AriaWidget.class));
        if (ids != null && ids.length > 0) {
            new AriaWidget().onUpdate(app.context, widgets, ids);
        }
    }

    private void notify(PlaybackListener listener) {
        MusicPlayer player = app.player;
        SongList list = player.getCurrentSongList();
        AriaSong song = player.getCurrentSong();
        listener.onNowPlaying(getState());
        if (list != null) {
            int current = list.getCurrentIndex();
            listener.updatePrevNext(!list.isRadio(), song != null, list.getNextIndex(current) >= 0
                    || player.getRepeatMode() != 0 || list.isRadio());
        }
        listener.updatePlayPauseButton(!player.isPlaying(), player.isPlaying(), false);
        listener.refreshPlayback(player.isBuffering());
        if (song != null) {
            listener.onDurationChanged(song.getPlayableDuration());
            listener.onPlaybackPosition(getPositionSeconds());
        }
        if (listener == coverListener) {
            BitmapDrawable cover = getAlbumArt();
            listener.setCoverArtForPage(song != null ? song.getCoverArtId() : null,
                    cover != null ? cover : listener.defaultCover());
        }
    }

    /** Each second of play: the position, and the end of a preview. */
    private void tick() {
        MusicPlayer player = app.player;
        AriaSong song = player.getCurrentSong();
        if (!player.isPlaying() || song == null) {
            return;
        }
        int seconds = getPositionSeconds();
        if (song.isPreview() && seconds >= song.getPlayableDuration()) {
            player.onEndOfPlaylist();
            return;
        }
        for (PlaybackListener listener : new ArrayList<PlaybackListener>(listeners)) {
            listener.onPlaybackPosition(seconds);
        }
        handler.postDelayed(ticker, 1000L);
    }

    /** Stops what plays; refresh: the screens show it stopped. */
    public void release(boolean refresh) {
        app.player.stop();
        if (refresh) {
            refresh();
        }
    }

    /** Forgets the listeners' state, e.g. at sign-out. */
    public void clear() {
        app.player.release();
    }
}
