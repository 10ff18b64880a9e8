/*
 * Flat holder of catalog song fields, filled from a CatalogSong by initValues; the cover art comes
 * through getCoverArtUrl rather than a field.
 */
package com.samsung.music.nfc;

import com.samsung.music.model.CatalogSong;

final class SimpleCatalogSong {
    public int cut;
    public int features;
    public String id;
    public int length;
    public String mp3URL;
    public String coverArtUrl;
    public int track;

    public String songTitle;
    public String discId;
    public String albumArtist;
    public String songArtist;
    public String albumTitle;

    /**
     * Overwrites every field of this holder. Strings are copied as references, so null values in
     * the source stay null here.
     */
    public final void initValues(CatalogSong song) {
        id = song.id;
        coverArtUrl = song.getCoverArtUrl();
        songTitle = song.songTitle;
        albumArtist = song.albumArtist;
        songArtist = song.songArtist;
        albumTitle = song.albumTitle;
        track = song.track;
        length = song.length;
        mp3URL = song.mp3URL;
        discId = song.discId;
        cut = song.cut;
        features = song.features;
    }
}
