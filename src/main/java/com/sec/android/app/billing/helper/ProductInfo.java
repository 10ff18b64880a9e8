/*
 * Holds order totals as strings (totalAmount, tax, taxIncluded, currency, phonebillAmount) plus an
 * array of DetailProductInfos line items, and moves them through a Parcel. writeToParcel and
 * readFromParcel share one order, with the items between currency and phonebillAmount, and CREATOR
 * delegates to readFromParcel.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfo implements Parcelable {
	public String totalAmount;

	public String tax;

	public String taxIncluded;

	public String currency;

	public DetailProductInfos[] detailProductInfos;
	public String phonebillAmount;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.totalAmount);
		dest.writeString(this.tax);
		dest.writeString(this.taxIncluded);
		dest.writeString(this.currency);
		dest.writeParcelableArray(this.detailProductInfos, 0);
		dest.writeString(this.phonebillAmount);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ProductInfo createFromParcel(Parcel source) {
			return ProductInfo.readFromParcel(source);
		}

		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}
	};

	public static ProductInfo readFromParcel(Parcel source) {
		ProductInfo info = new ProductInfo();

		info.totalAmount = source.readString();
		info.tax = source.readString();
		info.taxIncluded = source.readString();
		info.currency = source.readString();

		// readParcelableArray returns a Parcelable[], which cannot be cast to DetailProductInfos[]
		// as a whole, so each element is cast into a new typed array. A null array written by
		// writeParcelableArray leaves detailProductInfos null.
		Parcelable[] parcelArray = source
				.readParcelableArray(DetailProductInfos.class.getClassLoader());

		if (parcelArray != null) {
			info.detailProductInfos = new DetailProductInfos[parcelArray.length];

			for (int i = 0; i < parcelArray.length; i++) {
				info.detailProductInfos[i] = (DetailProductInfos) parcelArray[i];
			}
		}
		info.phonebillAmount = source.readString();
		return info;
	}
}
