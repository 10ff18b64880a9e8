/*
 * Parcelable bundle for a whole payment request: six strings, a platformCode and eight nested
 * Parcelable info objects, written field by field in one fixed order that readFromParcel mirrors.
 * UPHelper also turns it into JSON through JSONUtil before sending it to the billing service.
 */
package com.sec.android.app.billing.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class UnifiedPaymentData implements Parcelable {
    public String appServiceID;
    public String storeRequestID;
    public String uxVersion;
    public String libraryVersion;
    public String timeOffset;
    public String samsungAccountType;
    public ProductInfo productInfo;
    public UserInfo userInfo;
    public BillingServerInfo billingServerInfo;
    public ServiceStoreInfo serviceStoreInfo;
    public DeviceInfo deviceInfo;
    public PaymentInfo paymentInfo;
    public SignatureInfo signatureInfo;
    /**
     * Starts as "A" on a new object; readFromParcel overwrites it with whatever string the Parcel
     * carries.
     */
    private String platformCode = "A";
    public SubscriptionInfo subscriptionInfo;

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public UnifiedPaymentData createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public UnifiedPaymentData[] newArray(int size) {
            return new UnifiedPaymentData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(appServiceID);
        dest.writeString(storeRequestID);
        dest.writeParcelable(productInfo, 0);
        dest.writeParcelable(userInfo, 0);
        dest.writeParcelable(billingServerInfo, 0);
        dest.writeParcelable(serviceStoreInfo, 0);
        dest.writeParcelable(deviceInfo, 0);
        dest.writeParcelable(paymentInfo, 0);
        dest.writeParcelable(signatureInfo, 0);
        dest.writeString(platformCode);
        dest.writeParcelable(subscriptionInfo, 0);
        dest.writeString(timeOffset);
        dest.writeString(uxVersion);
        dest.writeString(libraryVersion);
        dest.writeString(samsungAccountType);
    }

    /**
     * Each nested readParcelable uses its own class's loader so the written class's CREATOR can be
     * found; a null written by writeParcelable comes back as null.
     */
    public static UnifiedPaymentData readFromParcel(Parcel in) {
        UnifiedPaymentData request = new UnifiedPaymentData();
        request.appServiceID = in.readString();
        request.storeRequestID = in.readString();
        request.productInfo = in.readParcelable(ProductInfo.class.getClassLoader());
        request.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        request.billingServerInfo = in.readParcelable(BillingServerInfo.class
                .getClassLoader());
        request.serviceStoreInfo = in.readParcelable(ServiceStoreInfo.class
                .getClassLoader());
        request.deviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
        request.paymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
        request.signatureInfo = in.readParcelable(SignatureInfo.class.getClassLoader());
        request.platformCode = in.readString();
        request.subscriptionInfo = in.readParcelable(SubscriptionInfo.class.getClassLoader());
        request.timeOffset = in.readString();
        request.uxVersion = in.readString();
        request.libraryVersion = in.readString();
        request.samsungAccountType = in.readString();

        return request;
    }
}
