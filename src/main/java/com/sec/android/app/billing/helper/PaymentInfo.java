/*
 * Carries payment settings through a Parcel: a payment type, an array of payment method strings
 * and five further strings. Unlike the other parcelables here, it writes an explicit element count
 * before the string array, and readFromParcel uses that count to decide whether the array exists.
 * CREATOR delegates to readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {
	public String paymentType;

	public String[] paymentMethods;

	public String offerType;

	public String freeTrialPeriod;

	public String subscriptionStartDate;

	public String exceptionPaymentMethods;

	public String confirmPasswordYN;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.paymentType);

		// A null array is written as the count 0 with no array after it; readFromParcel reads that
		// 0 and leaves paymentMethods null.
		if (this.paymentMethods == null) {
			dest.writeInt(0);
		} else {
			dest.writeInt(this.paymentMethods.length);
			dest.writeStringArray(this.paymentMethods);
		}

		dest.writeString(this.offerType);
		dest.writeString(this.freeTrialPeriod);
		dest.writeString(this.subscriptionStartDate);
		dest.writeString(this.exceptionPaymentMethods);
		dest.writeString(this.confirmPasswordYN);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PaymentInfo createFromParcel(Parcel source) {
			return PaymentInfo.readFromParcel(source);
		}

		public PaymentInfo[] newArray(int size) {
			return new PaymentInfo[size];
		}
	};

	public static PaymentInfo readFromParcel(Parcel source) {
		PaymentInfo info = new PaymentInfo();

		info.paymentType = source.readString();

		int paymentMethodLength = source.readInt();

		// For a nonzero count such as 3, a three-slot array is allocated so readStringArray can
		// fill it in place. readStringArray requires the array length to match the length it reads
		// from the parcel.
		if (paymentMethodLength != 0) {
			info.paymentMethods = new String[paymentMethodLength];
			source.readStringArray(info.paymentMethods);
		}

		info.offerType = source.readString();
		info.freeTrialPeriod = source.readString();
		info.subscriptionStartDate = source.readString();
		info.exceptionPaymentMethods = source.readString();
		info.confirmPasswordYN = source.readString();
		return info;
	}
}
