// Stand-in for the Samsung billing library's SubscriptionInfo
// (com.sec.android.app.billing.helper.SubscriptionInfo), which no file of the tree holds and no Maven
// registry serves: the subscription part of a billing request. The app sets no subscription fields
// (the start date travels in PaymentInfo), so it parcels as empty.
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptionInfo implements Parcelable {
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public SubscriptionInfo createFromParcel(Parcel source) {
			return new SubscriptionInfo();
		}

		public SubscriptionInfo[] newArray(int size) {
			return new SubscriptionInfo[size];
		}
	};
}
