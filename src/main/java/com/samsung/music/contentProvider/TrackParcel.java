/*
 * Carries one track's album, artist, audio id, title, duration, path, host type, price and image
 * URI across process boundaries as an Android Parcelable. Instances are built from a
 * playlist-track row, from a track-info record, or from a Parcel through CREATOR. writeToParcel
 * and readFromParcel must keep the same field order and types, because a Parcel is read back
 * strictly in the order it was written.
 */
package com.samsung.music.contentProvider;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.music.CommonStructure;

public final class TrackParcel implements Parcelable {
    public long albumId;
    public String album;
    public long artistId;
    public String artist;
    public long audioId;
    public String title;
    public long duration;
    public String data;
    public int hostType;
    public String price;
    public String imageUri;

    public TrackParcel() {
    }

    /**
     * Copies every field one to one, taking imageUri from the row's albumArt.
     */
    public TrackParcel(DBController.MyPlaylistTrack track) {
        artist = track.artist;
        artistId = track.artistId;
        album = track.album;
        albumId = track.albumId;
        duration = track.duration;
        title = track.title;
        audioId = track.audioId;
        data = track.data;
        hostType = track.hostType;
        price = track.price;
        imageUri = track.albumArt;
    }

    /**
     * The three ID strings must be decimal longs, or Long.parseLong throws NumberFormatException,
     * for example on an empty ID. duration, hostType, price and imageUri keep their defaults of 0
     * or null.
     */
    public TrackParcel(CommonStructure.TrackInfo track) {
        albumId = Long.parseLong(track.m_AlbumID);
        album = track.m_AlbumTitle;
        artistId = Long.parseLong(track.m_ArtistID);
        artist = track.m_Artist;
        audioId = Long.parseLong(track.m_TrackID);
        title = track.m_TrackTitle;
        data = track.m_AlbumArtUrl;
    }

    public TrackParcel(Parcel source) {
        readFromParcel(source);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(album);
        dest.writeLong(artistId);
        dest.writeString(artist);
        dest.writeLong(audioId);
        dest.writeString(title);
        dest.writeLong(duration);
        dest.writeString(data);
        dest.writeInt(hostType);
        dest.writeString(price);
        dest.writeString(imageUri);
    }

    /**
     * Reads in exactly the order writeToParcel writes: long, string, long, string, long, string,
     * long, string, int, string, string. A new field has to go in at the same position in both
     * methods.
     */
    public void readFromParcel(Parcel src) {
        albumId = src.readLong();
        album = src.readString();
        artistId = src.readLong();
        artist = src.readString();
        audioId = src.readLong();
        title = src.readString();
        duration = src.readLong();
        data = src.readString();
        hostType = src.readInt();
        price = src.readString();
        imageUri = src.readString();
    }

    public static final Parcelable.Creator<TrackParcel> CREATOR
            = new Parcelable.Creator<TrackParcel>() {
        public TrackParcel createFromParcel(Parcel source) {
            return new TrackParcel(source);
        }

        public TrackParcel[] newArray(int size) {
            return new TrackParcel[size];
        }
    };
}
