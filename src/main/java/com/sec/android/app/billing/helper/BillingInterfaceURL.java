/*
 * Carries six URL strings for the billing flow through a Parcel. writeToParcel writes them in a
 * fixed order, and readFromParcel, reached through CREATOR, reads them back in that same order
 * into a new instance. Both lists must therefore change together, and any of the strings may be
 * null, since Parcel strings keep null.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class BillingInterfaceURL implements Parcelable {
	public String getGiftCardnCouponURL;
	public String addGiftCardnCouponURL;
	public String requestOrderURL;
	public String notiPaymentResultURL;
	public String paramURL;
	public String getTaxInfoURL;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.getGiftCardnCouponURL);
		dest.writeString(this.addGiftCardnCouponURL);
		dest.writeString(this.requestOrderURL);
		dest.writeString(this.notiPaymentResultURL);
		dest.writeString(this.paramURL);
		dest.writeString(this.getTaxInfoURL);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public BillingInterfaceURL createFromParcel(Parcel source) {
			return BillingInterfaceURL.readFromParcel(source);
		}

		public BillingInterfaceURL[] newArray(int size) {
			return new BillingInterfaceURL[size];
		}
	};

	/**
	 * Builds a fresh instance and assigns fields in the exact sequence writeToParcel used;
	 * reordering one read would shift every later value into the wrong field.
	 */
	public static BillingInterfaceURL readFromParcel(Parcel source) {
		BillingInterfaceURL info = new BillingInterfaceURL();

		info.getGiftCardnCouponURL = source.readString();
		info.addGiftCardnCouponURL = source.readString();
		info.requestOrderURL = source.readString();
		info.notiPaymentResultURL = source.readString();
		info.paramURL = source.readString();
		info.getTaxInfoURL = source.readString();

		return info;
	}
}
