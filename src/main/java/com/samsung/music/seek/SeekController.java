package com.samsung.music.seek;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaSong;

/**
 * Seeking by dragging the player's progress bar: while it is dragged its parents leave it the touch,
 * and its progress is in seconds of the song's playable length.
 */
public class SeekController {
    private View playerView;

    public SeekController(Activity activity, View playerView) {
        this.playerView = playerView;
    }

    public final void onTouch(View view, MotionEvent event) {
        boolean touching = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        if (touching && playerView != null) {
            playerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** A drag ended: the bar's parent may scroll again. */
    public final void onTouchEnd() {
        if (playerView != null) {
            playerView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /** The bar's progress is seconds; a preview cannot be sought past its playable end. */
    public final int toSeconds(int progress) {
        AriaSong song = MusicApplication.getInstance().player.getCurrentSong();
        return song != null ? Math.min(progress, song.getPlayableDuration()) : progress;
    }

    public final void release() {
        playerView = null;
    }
}
