/*
 * Parcelable holder of three strings (a time stamp, a base string and a signature) written and
 * read in that fixed order, so a Parcel round trip restores each value to the same field.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class SignatureInfo implements Parcelable {
    public String timeStamp;
    public String baseString;
    public String signature;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public SignatureInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public SignatureInfo[] newArray(int size) {
            return new SignatureInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(timeStamp);
        dest.writeString(baseString);
        dest.writeString(signature);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * silently swap values between fields rather than fail.
     */
    public static SignatureInfo readFromParcel(Parcel in) {
        SignatureInfo request = new SignatureInfo();
        request.timeStamp = in.readString();
        request.baseString = in.readString();
        request.signature = in.readString();
        return request;
    }
}
