/*
 * Plain data holder for an artist's profile: bio, links, similar artists, albums and song count,
 * with no behaviour.
 */
package com.samsung.music.model;

import java.util.ArrayList;

public final class CatalogArtistInfo {
    public static final class Link {
        public String label;
        public String url;
    }
    public String artistId;
    public String name;
    public String bio;
    public String website;
    public String imageUrl;
    public ArrayList links;
    public ArrayList similarArtists;
    public ArrayList albums;
    public int songCount;
    public String photoUrl;

    /**
     * Similar-artist entries extend CatalogArtist with a rank, a url and their own album and song
     * lists.
     */
    public static class SimilarArtist extends CatalogArtist {
        public ArrayList albums;
        public ArrayList songs;
        public int rank;
        public String url;
    }
}
