/*
 * Holds the request data for a credit-card flow and moves it through a Parcel, nesting UserInfo
 * and DeviceInfo as Parcelables. writeToParcel and readFromParcel walk the same eleven values in
 * the same order, and CREATOR delegates to readFromParcel.
 * RequestParamValidator.check(CreditCardData, ...) checks its userInfo and fills language when it
 * is blank.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditCardData implements Parcelable {
	public String appServiceID;

	public String country;

	public String language;

	public String upServerURL;

	public UserInfo userInfo;

	/**
	 * Private with a default of "A", so callers cannot set it; it is still parceled, and
	 * JSONUtil.valueOf includes it through setAccessible. readFromParcel replaces the default with
	 * whatever the parcel holds.
	 */
	private String platformCode = "A";

	public DeviceInfo deviceInfo;

	public String timeOffset;

	public String storeRequestID;

	public String isOnlyRegister;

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
		dest.writeString(this.storeRequestID);
		dest.writeString(this.isOnlyRegister);
		dest.writeString(this.uxVersion);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CreditCardData createFromParcel(Parcel source) {
			return CreditCardData.readFromParcel(source);
		}

		public CreditCardData[] newArray(int size) {
			return new CreditCardData[size];
		}
	};

	public static CreditCardData readFromParcel(Parcel source) {
		CreditCardData request = new CreditCardData();

		request.appServiceID = source.readString();
		request.country = source.readString();
		request.language = source.readString();
		request.upServerURL = source.readString();
		// A nested Parcelable needs its own class loader to be recreated; a null userInfo written
		// by writeParcelable reads back as null, and deviceInfo below behaves the same way.
		request.userInfo = source
				.readParcelable(UserInfo.class.getClassLoader());
		request.platformCode = source.readString();
		request.deviceInfo = source.readParcelable(DeviceInfo.class
				.getClassLoader());
		request.timeOffset = source.readString();
		request.storeRequestID = source.readString();
		request.isOnlyRegister = source.readString();
		request.uxVersion = source.readString();
		return request;
	}
}
