package com.samsung.music.model;

/** A page whose items the player's options act on (their play options). */
public interface PlayableItem {
}
