/*
 * Holds fifteen device and network strings and moves them through a Parcel in one fixed order
 * shared by writeToParcel and readFromParcel, with CREATOR delegating to readFromParcel.
 * RequestParamValidator.check(DeviceInfo, ...) fills several blank fields from the build, the
 * locale and telephony state. JSONUtil.makeJsonDataToPrint drops msisdn, deviceUID, mnc and mcc
 * from printed JSON.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
	public String shopID;

	public String channelID;

	public String deviceID;

	public String deviceUID;

	public String displayType;

	public String language;

	public String mnc;

	public String mcc;

	public String csc;

	public String usimType;

	public String msisdn;

	public String osVersion;

	public String appVersion;

	public String userAgent;

	public String carrierYN;

	public int describeContents() {
		return 0;
	}

	/**
	 * mnc is written before mcc, and readFromParcel mirrors that, so the pair must keep this order
	 * on both sides.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.shopID);
		dest.writeString(this.channelID);
		dest.writeString(this.deviceID);
		dest.writeString(this.deviceUID);
		dest.writeString(this.displayType);
		dest.writeString(this.language);
		dest.writeString(this.mnc);
		dest.writeString(this.mcc);
		dest.writeString(this.csc);
		dest.writeString(this.usimType);
		dest.writeString(this.msisdn);
		dest.writeString(this.osVersion);
		dest.writeString(this.appVersion);
		dest.writeString(this.userAgent);
		dest.writeString(this.carrierYN);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DeviceInfo createFromParcel(Parcel source) {
			return DeviceInfo.readFromParcel(source);
		}

		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};

	public static DeviceInfo readFromParcel(Parcel source) {
		DeviceInfo info = new DeviceInfo();

		info.shopID = source.readString();
		info.channelID = source.readString();
		info.deviceID = source.readString();
		info.deviceUID = source.readString();
		info.displayType = source.readString();
		info.language = source.readString();
		info.mnc = source.readString();
		info.mcc = source.readString();
		info.csc = source.readString();
		info.usimType = source.readString();
		info.msisdn = source.readString();
		info.osVersion = source.readString();
		info.appVersion = source.readString();
		info.userAgent = source.readString();
		info.carrierYN = source.readString();

		return info;
	}
}
