/*
 * Carries store details through a Parcel: country, telNoForCS, serviceURL and a nested
 * BillingInterfaceURL. writeToParcel and readFromParcel handle the four values in one order.
 * CREATOR delegates to readFromParcel, which rebuilds the nested URL set through that class's own
 * CREATOR.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceStoreInfo implements Parcelable{
	public String country;

	public String telNoForCS;

	public String serviceURL;

	public BillingInterfaceURL billingInterfaceURL;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.country);
		dest.writeString(this.telNoForCS);
		dest.writeString(this.serviceURL);
		dest.writeParcelable(this.billingInterfaceURL, 0);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ServiceStoreInfo createFromParcel(Parcel source) {
			return ServiceStoreInfo.readFromParcel(source);
		}

		public ServiceStoreInfo[] newArray(int size) {
			return new ServiceStoreInfo[size];
		}
	};

	public static ServiceStoreInfo readFromParcel(Parcel source) {
		ServiceStoreInfo info = new ServiceStoreInfo();

		info.country = source.readString();
		info.telNoForCS = source.readString();
		info.serviceURL = source.readString();
		// The BillingInterfaceURL class loader is needed to find that class's CREATOR; a null
		// value written by writeParcelable reads back as null.
		info.billingInterfaceURL = (BillingInterfaceURL) source
				.readParcelable(BillingInterfaceURL.class.getClassLoader());

		return info;
	}
}
