package com.samsung.music.library;

/** A library artist's screen: whether the catalog knows the artist, and its catalog name. */
public interface FetchListener {
    boolean isArtistMatched();

    String getArtistInfo();
}
