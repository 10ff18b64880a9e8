/*
 * A parcelable holder for one dialog theme resource id, so the theme can be passed between
 * components in a Parcel; that int is its only content.
 */
package com.lanbedex.android.clientapi.util;

import android.os.Parcel;
import android.os.Parcelable;

/** The look of the framework's dialogs: the theme they are built with (0 the default). */
public class ResourcesBean implements Parcelable {

    public final int theme;

    public ResourcesBean(int theme) {
        this.theme = theme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel holds just this int, and createFromParcel must read fields in the same order
        // they are written.
        out.writeInt(theme);
    }

    public static final Parcelable.Creator<ResourcesBean> CREATOR = new Parcelable.Creator<ResourcesBean>() {
        @Override
        public ResourcesBean createFromParcel(Parcel in) {
            return new ResourcesBean(in.readInt());
        }

        @Override
        public ResourcesBean[] newArray(int size) {
            return new ResourcesBean[size];
        }
    };
}
