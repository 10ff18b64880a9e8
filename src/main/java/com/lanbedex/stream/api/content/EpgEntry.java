package com.lanbedex.stream.api.content;

/** What a station plays now (its programme guide entry). */
public class EpgEntry {
    public String title, artist, album, coverArtUrl;
    public boolean favorite, playable;
}
