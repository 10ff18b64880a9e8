/*
 * Describes one song in a wave list: an identifier, a name, its artists, its album and its
 * pictures, each filled by setters. The artists, album and picture list start as empty objects, so
 * their getters return non-null unless a setter stores null. kid and name stay null until set.
 */
package com.samsung.music.model.entry;

import java.util.ArrayList;

public class HomeWaveSong {

    private String kid = null;
    private String name = null;
    private ArtistsEntry artistsEntry = new ArtistsEntry();
    private ArrayList<PictureEntry> pictureEntries = new ArrayList<PictureEntry>();
    private AlbumEntry albumEntry = new AlbumEntry();

    public String getKid() {

        return kid;
    }

    public void setKid(final String kid) {

        this.kid = kid;
    }

    public String getName() {

        return name;
    }

    public void setName(final String name) {

        this.name = name;
    }

    public ArrayList<PictureEntry> getPictureEntries() {

        return pictureEntries;
    }

    public void setPictureEntries(final ArrayList<PictureEntry> pictureEntries) {

        this.pictureEntries = pictureEntries;
    }

    public ArtistsEntry getArtistsEntry() {

        return artistsEntry;
    }

    public void setArtistsEntry(final ArtistsEntry artistsEntry) {

        this.artistsEntry = artistsEntry;
    }

    public AlbumEntry getAlbumEntry() {

        return albumEntry;
    }

    public void setAlbumEntry(final AlbumEntry albumEntry) {

        this.albumEntry = albumEntry;
    }
}
