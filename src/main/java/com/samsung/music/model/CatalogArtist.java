/*
 * Extends MediaArtist with a display name, tags, an image URL and a country code, and parcels them
 * after the base fields.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Artist representation for catalog browsing
 */
public class CatalogArtist extends MediaArtist {
    public String name;
    public ArrayList tags;
    public String imageUrl;
    public String countryCode;

    public CatalogArtist() {
        tags = new ArrayList();
    }

    public final String getDisplayName() {
        // Prefers the catalog name and falls back to the inherited artistName.
        return (name != null) ? name : artistName;
    }

    // parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(countryCode);
        // Tags are written last, after the three strings, matching the read order in the Parcel
        // constructor.
        dest.writeStringList(tags);
    }

    protected CatalogArtist(Parcel in) {
        super(in);
        name = in.readString();
        imageUrl = in.readString();
        countryCode = in.readString();
        // A fresh list is created first because readStringList fills an existing list.
        tags = new ArrayList();
        in.readStringList(tags);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CatalogArtist createFromParcel(Parcel in) {
            return new CatalogArtist(in);
        }

        public CatalogArtist[] newArray(int size) {
            return new CatalogArtist[size];
        }
    };
}
