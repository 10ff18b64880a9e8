/*
 * Describes a playlist by id, name, source code and a feature bit mask, and carries it through
 * Android Parcels and Java serialization. Four built-in playlists are static constants whose names
 * come from the application's string resources, so loading the class needs MusicApplication's
 * instance and context ready. reset fills every field and derives singleCoverArtId as the id plus
 * "_s". The is... predicates classify playlists by source code, while the starred list is
 * recognised by its id.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanbedex.common.clientapi.ClientApi;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;

import java.io.Serializable;

public class AriaPlaylist implements Parcelable, Serializable {

    private static final long serialVersionUID = 551954265691562072L;

    public String singleCoverArtId;

    public String id;

    public String name;

    public int source;

    public int features;

    public int songCount;

    public static final int FEATURE_LOCAL = 0;

    public static final int FEATURE_PUBLIC = 0x01; // If this (synchronized)
                                                   // playlist is published.
                                                   // Otherwise, it is private.

    public static final int FEATURE_UPDATED = 0x02; // If modified locally but
                                                    // unsynchronized.

    public static final int FEATURE_HIDDEN = 0x04; // If to hide it

    public static final int SOURCE_STARRED = 50;

    public static final int SOURCE_FRIEND = 51;

    /**
     * Shares the value 50 with SOURCE_STARRED, so source checks cannot tell them apart; isStarred
     * and isEditable compare the id instead.
     */
    public static final int SOURCE_MSPOT = 50;

    public static final int SOURCE_MOST_PLAYED = 52;

    public static final int SOURCE_ITUNES = 1;

    public static final int SOURCE_WINDOWS_MEDIA = 2;

    public static final int SOURCE_WINAMP = 3;

    public static final int SOURCE_ON_MY_PHONE = 6;

    public static final int SOURCE_MEDIA_SCANNER = 7;

    public static final int SOURCE_RECENTLY_ADDED = 100;

    public static final String ON_MY_DEVICE_PLAYLIST_ID = "On my device_6";

    public static final String RECENTLY_ADDED_PLAYLIST_ID = "6";

    public static final String MOST_PLAYED_PLAYLIST_ID = "Most Played_52";

    public static final String STARRED_SONGS_PLAYLIST_ID = "14";

    public static final AriaPlaylist ON_MY_DEVICE = new AriaPlaylist(
            ON_MY_DEVICE_PLAYLIST_ID, MusicApplication.getInstance().context
                    .getString(R.string.on_my_phone_name), SOURCE_ON_MY_PHONE,
            FEATURE_LOCAL);

    public static final AriaPlaylist RECENTLY_ADDED = new AriaPlaylist(
            RECENTLY_ADDED_PLAYLIST_ID, MusicApplication.getInstance().context
                    .getString(R.string.recently_added),
            SOURCE_RECENTLY_ADDED, FEATURE_LOCAL);

    // Starred songs is a published playlist.
    public static final AriaPlaylist STARRED_SONGS = new AriaPlaylist(
            STARRED_SONGS_PLAYLIST_ID, MusicApplication.getInstance().context
                    .getString(R.string.starred_songs), SOURCE_STARRED,
            FEATURE_UPDATED);

    public static final AriaPlaylist MOST_PLAYED = new AriaPlaylist(
            MOST_PLAYED_PLAYLIST_ID, MusicApplication.getInstance().context
                    .getString(R.string.most_played), SOURCE_MOST_PLAYED,
            FEATURE_LOCAL);

    public static final int SERVER_ACTION_ADD_UPDATE = 100;

    public static final int SERVER_ACTION_DELETE = 200;

    public static final int PLAYLIST_LAND_SCAPE = 101;

    public static final int PLAYLIST_LAND_SCAPE_2 = 102;

    public AriaPlaylist() {
    }

    public AriaPlaylist(AriaPlaylist src) {
        if (src != null) {
            reset(src.id, src.name, src.source, src.features, src.songCount);
        }
    }

    public AriaPlaylist(String id_, String name_, int source_, int features_) {
        reset(id_, name_, source_, features_, 0);
    }

    /**
     * True if any bit of mask is set: features 0x03 with FEATURE_HIDDEN (0x04) gives false.
     * FEATURE_LOCAL is 0, so hasFeature(FEATURE_LOCAL) is always false.
     */
    public boolean hasFeature(int mask) {
        return (features & mask) != 0;
    }

    public void addFeature(int mask) {
        features = features | mask;

    }

    /**
     * Clears only the bits in mask: features 0x03 with FEATURE_UPDATED removed leaves 0x01.
     */
    public void removeFeature(int mask) {
        features = features & ~mask;
    }

    public void reset(String id_, String name_, int source_, int features_,
            int songCount_) {
        // A null id_ gets an id hashed from the name, source and ClientApi account id, so the same
        // name and source give the same id for one account. A null name_ enters the hash as the
        // text "null".
        if (id_ != null) {
            this.id = id_;
            this.singleCoverArtId = this.id + "_s";
        } else {
            // Generated ids are always zero or negative.
            int hc = (name_ + "_" + source_ + "_" + ClientApi.getInstance().getAccountId())
                    .hashCode();
            // A hash of 12345 becomes "-12345"; Integer.MIN_VALUE is not positive and is kept as
            // is.
            id = Integer.toString(hc > 0 ? hc * -1 : hc);
            this.singleCoverArtId = this.id + "_s";
        }
        this.name = name_;
        this.source = source_;
        this.features = features_;
        this.songCount = songCount_;
    }

    /**
     * Produces a generated id hashed from "null_0_" plus the account id, with the name null and
     * all numbers zero.
     */
    public void reset() {
        reset(null, null, 0, 0, 0);
    }

    public boolean isOnMyPhone() {
        return source == SOURCE_ON_MY_PHONE;
    }

    public boolean isMostPlayed() {
        return source == SOURCE_MOST_PLAYED;
    }

    public boolean isRecentlyAdded() {
        return source == SOURCE_RECENTLY_ADDED;
    }

    public boolean isStarred() {
        return STARRED_SONGS_PLAYLIST_ID.equals(id);
    }

    /**
     * Smart lists are the three built-in source codes plus the starred list, which is matched by
     * id.
     */
    public boolean isSmart() {
        return source == SOURCE_ON_MY_PHONE || source == SOURCE_RECENTLY_ADDED
                || source == SOURCE_MOST_PLAYED
                || STARRED_SONGS_PLAYLIST_ID.equals(id);
    }

    public boolean isEditable() {
        // Because SOURCE_MSPOT equals SOURCE_STARRED, any list with source 50 passes the source
        // test, so the starred id has to be excluded here.
        return (source == SOURCE_MSPOT || source == SOURCE_ITUNES || source == SOURCE_WINDOWS_MEDIA)
                && !STARRED_SONGS_PLAYLIST_ID.equals(id);
    }

    public boolean isDeletable() {
        // Media scanner lists can be deleted but not edited.
        return (source == SOURCE_MEDIA_SCANNER) || isEditable();
    }


    @Override
    public String toString() {
        return this.getClass().getName() + "@"
                + Integer.toHexString(System.identityHashCode(this)) + "[id="
                + id + ", name=" + name + ", source=" + source + ", features="
                + features + "]";
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof AriaPlaylist) {
            AriaPlaylist that = (AriaPlaylist) other;
            // When both ids are set they alone decide. Otherwise name and source decide, which
            // needs that.name to be non-null.
            if (this.id != null && that.id != null) {
                return this.id.equals(that.id);
            }

            return (that.name.equals(this.name) && that.source == this.source);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: hashes the id alone when present, else the name and then the source. For
        // example, id "6" gives 54 + 629 = 683.
        int result = (id != null ? id.hashCode() : name.hashCode()) + 629;
        if (id == null) {
            result = 37 * result + source;
        }
        return result;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int ignoredFlags) {
        // singleCoverArtId is not written; the Parcel constructor rebuilds it from id, which gives
        // "null_s" for a null id.
        out.writeString(id);
        out.writeString(name);
        out.writeInt(source);
        out.writeInt(features);
        out.writeInt(songCount);
    }

    public static final Creator CREATOR = new Creator() {
        public AriaPlaylist createFromParcel(Parcel in) {
            return new AriaPlaylist(in);
        }

        public AriaPlaylist[] newArray(int size) {
            return new AriaPlaylist[size];
        }
    };

    protected AriaPlaylist(Parcel in) {
        id = in.readString();
        name = in.readString();
        source = in.readInt();
        features = in.readInt();
        songCount = in.readInt();
        singleCoverArtId = id + "_s";
    }

    public String getIdForSingleCoverArt() {
        return singleCoverArtId;
    }
}
