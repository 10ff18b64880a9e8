package com.samsung.music.model;

/** The item the player shows, to act on (star it, add it to a playlist). */
public interface NowPlayingItem {
    AriaSong getSong();
}
