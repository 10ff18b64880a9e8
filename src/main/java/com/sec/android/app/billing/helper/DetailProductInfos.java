/*
 * Describes one product line item and moves it through a Parcel. It holds IDs, name, amounts, tax
 * and several status strings, plus a nested ThumbnailImageURL, and amounts stay as strings, so
 * nothing is parsed here. writeToParcel and readFromParcel keep the same fifteen-value order, and
 * CREATOR delegates to readFromParcel. ProductInfo carries an array of these.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailProductInfos implements Parcelable {
	public String parentProductID;

	public String productID;

	public String productName;

	public String optional1;

	public String optional2;

	public String amount;

	public String tax;

	public String pricingTypeCode;

	public String subscriptionDate;

	public String promotionYN;

	public String promotionID;

	public String reRentalYN;

	public String taxFreeYN;

	public ThumbnailImageURL thumbnailImageURL;

	public String validityPeriod;

	public int describeContents() {
		return 0;
	}

	/**
	 * This order defines the parcel layout, with the thumbnail fourteenth; inserting a field
	 * anywhere means changing readFromParcel at the same position.
	 */
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.parentProductID);
		dest.writeString(this.productID);
		dest.writeString(this.productName);
		dest.writeString(this.optional1);
		dest.writeString(this.optional2);
		dest.writeString(this.amount);
		dest.writeString(this.tax);
		dest.writeString(this.pricingTypeCode);
		dest.writeString(this.subscriptionDate);
		dest.writeString(this.promotionYN);
		dest.writeString(this.promotionID);
		dest.writeString(this.reRentalYN);
		dest.writeString(this.taxFreeYN);
		dest.writeParcelable(this.thumbnailImageURL, 0);
		dest.writeString(this.validityPeriod);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DetailProductInfos createFromParcel(Parcel source) {
			return DetailProductInfos.readFromParcel(source);
		}

		public DetailProductInfos[] newArray(int size) {
			return new DetailProductInfos[size];
		}
	};

	public static DetailProductInfos readFromParcel(Parcel source) {
		DetailProductInfos info = new DetailProductInfos();

		info.parentProductID = source.readString();
		info.productID = source.readString();
		info.productName = source.readString();
		info.optional1 = source.readString();
		info.optional2 = source.readString();
		info.amount = source.readString();
		info.tax = source.readString();
		info.pricingTypeCode = source.readString();
		info.subscriptionDate = source.readString();
		info.promotionYN = source.readString();
		info.promotionID = source.readString();
		info.reRentalYN = source.readString();
		info.taxFreeYN = source.readString();
		// readParcelable needs ThumbnailImageURL's class loader to rebuild the nested object. The
		// cast matches the type written at this position, and a null thumbnail reads back as null.
		info.thumbnailImageURL = (ThumbnailImageURL) source
				.readParcelable(ThumbnailImageURL.class.getClassLoader());
		info.validityPeriod = source.readString();

		return info;
	}
}
