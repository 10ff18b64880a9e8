package com.samsung.music.view;

import com.samsung.music.model.PlaybackListener;

/**
 * The mini player's side of the current media: a playback listener that asks the cover manager for
 * its covers under its own request id.
 */
public interface BaseDataSource extends PlaybackListener {
    int getCoverArtSongId();
}
