/*
 * Parcelable holder of three image URL strings, one per screen density bucket (mdpi, xhdpi,
 * xxhdpi), each written and read in that order.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class ThumbnailImageURL implements Parcelable {
	public String mdpi;
	public String xhdpi;
	public String xxhdpi;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ThumbnailImageURL createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		public ThumbnailImageURL[] newArray(int size) {
			return new ThumbnailImageURL[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(mdpi);
		dest.writeString(xhdpi);
		dest.writeString(xxhdpi);
	}

	/**
	 * Must read mdpi, xhdpi and xxhdpi in the order writeToParcel writes them; a field written as
	 * null comes back as null from readString.
	 */
	public static ThumbnailImageURL readFromParcel(Parcel in) {
		ThumbnailImageURL request = new ThumbnailImageURL();
		request.mdpi = in.readString();
		request.xhdpi = in.readString();
		request.xxhdpi = in.readString();
		return request;
	}
}
