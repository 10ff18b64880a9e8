/*
 * Represents an album built either from Parcel data or from a song, and identified by its disc id.
 * Equality, hashing and the cover art id all use discId, and cover art URLs are stored as given
 * rather than computed. Parceling writes a presence byte, so an album without a disc id carries
 * none of the catalog fields.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Album representation for catalog browsing
 */
public class CatalogAlbum extends Album {
    public String discId; // Disc ID
    public String releaseDate;
    public String genre;
    public float rating;
    public String sourceVersion;
    public String publisher;

    public CatalogAlbum() {
    }

    /**
     * Set from the song or through setCoverArtUrl, and returned unchanged whatever size is asked
     * for.
     */
    protected String coverArtUrl;

    public CatalogAlbum(AriaSong song) {
        title = song.albumTitle;
        // Falls back to the song artist when the album artist is null.
        artist = song.albumArtist != null ? song.albumArtist : song.songArtist;
        if (song instanceof CatalogSong) {
            discId = ((CatalogSong) song).discId;
        } else if (song instanceof AriaSong) {
            // Takes the text between the first character and the first '_', so id "e123_4" gives
            // disc "123"; an id with no '_' makes substring throw.
            int delimPos = song.id.indexOf('_');
            discId = song.id.substring(1, delimPos);
        }

        // May trigger the song's lazy cover art lookup.
        coverArtUrl = song.getCoverArtUrl();
    }

    public final void setCoverArtUrl(String url) {
        coverArtUrl = url;
    }

    @Override
    public final String getCoverArtId() {
        return discId;
    }

    @Override
    public final String getCoverArtUrl() {
        return coverArtUrl;
    }

    @Override
    public final String getScaledCoverArtUrl(int size, int corners) {
        return coverArtUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CatalogAlbum) {
            CatalogAlbum other = (CatalogAlbum) o;
            // Catalog albums match on discId alone, and two null disc ids count as equal.
            if (discId != null) {
                return discId.equals(other.discId);
            } else {
                return other.discId == null;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return (discId != null) ? discId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(this))
                + "[id=" + discId
                + ", title=" + title
                + ", artist=" + artist
                + ']';
    }

    // parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A flag byte of 1 comes before the catalog fields; with a null discId only a 0 is
        // written, so those fields are dropped from the parcel.
        if (discId != null) {
            dest.writeByte((byte) 1);
            dest.writeString(discId);
            dest.writeString(coverArtUrl);
            dest.writeString(releaseDate);
            dest.writeString(genre);
            dest.writeFloat(rating);
            dest.writeString(sourceVersion);
            dest.writeString(publisher);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    protected CatalogAlbum(Parcel in) {
        super(in);
        // Mirrors the flag byte; when it is 0, the catalog fields keep their defaults.
        if (in.readByte() == 1) {
            discId = in.readString();
            coverArtUrl = in.readString();
            releaseDate = in.readString();
            genre = in.readString();
            rating = in.readFloat();
            sourceVersion = in.readString();
            publisher = in.readString();
        }
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CatalogAlbum createFromParcel(Parcel in) {
            return new CatalogAlbum(in);
        }

        public CatalogAlbum[] newArray(int size) {
            return new CatalogAlbum[size];
        }
    };
}
