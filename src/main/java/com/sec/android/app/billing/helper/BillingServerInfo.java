/*
 * Moves serviceType and upServerURL through a Parcel; writeToParcel and readFromParcel handle the
 * two strings in the same order, and CREATOR routes unparcelling to readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class BillingServerInfo implements Parcelable {
	public String serviceType;

	public String upServerURL;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.serviceType);
		dest.writeString(this.upServerURL);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public BillingServerInfo createFromParcel(Parcel source) {
			return BillingServerInfo.readFromParcel(source);
		}

		public BillingServerInfo[] newArray(int size) {
			return new BillingServerInfo[size];
		}
	};

	/**
	 * Reads in write order, so swapping these two lines would quietly exchange the values.
	 */
	public static BillingServerInfo readFromParcel(Parcel source) {
		BillingServerInfo info = new BillingServerInfo();

		info.serviceType = source.readString();
		info.upServerURL = source.readString();

		return info;
	}
}
