/*
 * Carries a catalog genre's id and name, is Parcelable so it can be put into an Intent or Bundle,
 * and reports its name as its text.
 */
package com.samsung.music.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A genre of the catalog (its id and name), as the genre picker lists it. */
public class CatalogGenre implements Parcelable {
    public String id;
    public String name;

    public CatalogGenre(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        // Anything that displays the object through toString shows the genre's name.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<CatalogGenre> CREATOR = new Parcelable.Creator<CatalogGenre>() {
        @Override
        public CatalogGenre createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the first read yields the id,
            // matching the order writeToParcel used.
            return new CatalogGenre(in.readString(), in.readString());
        }

        @Override
        public CatalogGenre[] newArray(int size) {
            return new CatalogGenre[size];
        }
    };
}
