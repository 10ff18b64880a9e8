/*
 * Holds request data for a gift-card flow and moves it through a Parcel: service ID, country,
 * language, server URL, nested UserInfo and DeviceInfo, platform code, time offset and UX version.
 * Its layout is CreditCardData's without storeRequestID and isOnlyRegister. writeToParcel and
 * readFromParcel share one nine-value order, and CREATOR delegates to readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardData implements Parcelable {
	public String appServiceID;

	public String country;

	public String language;

	public String upServerURL;

	public UserInfo userInfo;

	/**
	 * The private default "A" is parceled like any other field, and readFromParcel overwrites it
	 * with the parcel's value.
	 */
	private String platformCode = "A";

	public DeviceInfo deviceInfo;

	public String timeOffset;

	public String uxVersion;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.appServiceID);
		dest.writeString(this.country);
		dest.writeString(this.language);
		dest.writeString(this.upServerURL);
		dest.writeParcelable(this.userInfo, 0);
		dest.writeString(this.platformCode);
		dest.writeParcelable(this.deviceInfo, 0);
		dest.writeString(this.timeOffset);
		dest.writeString(this.uxVersion);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public GiftCardData createFromParcel(Parcel source) {
			return GiftCardData.readFromParcel(source);
		}

		public GiftCardData[] newArray(int size) {
			return new GiftCardData[size];
		}
	};

	public static GiftCardData readFromParcel(Parcel source) {
		GiftCardData request = new GiftCardData();

		request.appServiceID = source.readString();
		request.country = source.readString();
		request.language = source.readString();
		request.upServerURL = source.readString();
		// The class loaders let readParcelable rebuild the nested UserInfo and DeviceInfo, and
		// null values come back null.
		request.userInfo = source
				.readParcelable(UserInfo.class.getClassLoader());
		request.platformCode = source.readString();
		request.deviceInfo = source.readParcelable(DeviceInfo.class
				.getClassLoader());
		request.timeOffset = source.readString();
		request.uxVersion = source.readString();
		return request;
	}
}
