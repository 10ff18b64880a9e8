package com.samsung.music.view;

import com.samsung.music.model.NowPlayingItem;

/** The full player's side of the current media: its cover size and the item it shows. */
public interface CoverArtHost {
    int coverSize();

    NowPlayingItem getNowPlayingItem(boolean refresh);
}
