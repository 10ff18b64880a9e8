/*
 * Copies a payment intent's string extras into a fresh UnifiedPaymentData tree. The tree holds
 * request ids, a single product with its price, tax and thumbnails, the store's country and
 * callback URLs, payment type and methods, the signature, and the billing server. User fields come
 * from the application's signed-in account, and device fields from the client settings and the
 * default locale. toPaymentData can be called repeatedly; each call builds a new object.
 */
package com.samsung.music.billing;

import android.content.Intent;

import com.lanbedex.common.clientapi.ClientApi;
import com.samsung.music.MusicApplication;
import com.sec.android.app.billing.helper.BillingInterfaceURL;
import com.sec.android.app.billing.helper.BillingServerInfo;
import com.sec.android.app.billing.helper.DetailProductInfos;
import com.sec.android.app.billing.helper.DeviceInfo;
import com.sec.android.app.billing.helper.PaymentInfo;
import com.sec.android.app.billing.helper.ProductInfo;
import com.sec.android.app.billing.helper.ServiceStoreInfo;
import com.sec.android.app.billing.helper.SignatureInfo;
import com.sec.android.app.billing.helper.ThumbnailImageURL;
import com.sec.android.app.billing.helper.UnifiedPaymentData;
import com.sec.android.app.billing.helper.UserInfo;

import java.util.Locale;

/**
 * A payment the hub asks for (its LAUNCH_BILLING extras: the product, its price and tax, the store's and the
 * billing server's URLs, the signature), as the store's payment request (UnifiedPaymentData) of the signed-in
 * account.
 */
public class BillingRequest {
    /**
     * A private copy of the caller's intent, so the caller's later edits to its own intent do not
     * change this request.
     */
    private final Intent intent;

    public BillingRequest(Intent intent) {
        this.intent = new Intent(intent);
    }

    private String extra(String name) {
        // A missing extra reads as null and is stored as null in its field.
        return intent.getStringExtra(name);
    }

    public final UnifiedPaymentData toPaymentData(MusicApplication app) {
        UnifiedPaymentData data = new UnifiedPaymentData();
        data.appServiceID = extra("SAMSUNG_APP_ID");
        data.storeRequestID = extra("STORE_REQUEST_ID");

        // PRICE and TAX fill both this line item and the order totals below, so the two always
        // carry the same values.
        DetailProductInfos product = new DetailProductInfos();
        product.productID = extra("PRODUCT_ID");
        product.productName = extra("PRODUCT_NAME");
        product.amount = extra("PRICE");
        product.tax = extra("TAX");
        product.thumbnailImageURL = new ThumbnailImageURL();
        product.thumbnailImageURL.mdpi = extra("THUMB_MDPI");
        product.thumbnailImageURL.xhdpi = extra("THUMB_XDPI");
        product.thumbnailImageURL.xxhdpi = extra("THUMB_XXDPI");
        data.productInfo = new ProductInfo();
        data.productInfo.totalAmount = extra("PRICE");
        data.productInfo.tax = extra("TAX");
        data.productInfo.taxIncluded = extra("TAX_ADDED");
        data.productInfo.currency = extra("CURRENCY");
        // The product array holds exactly this one product.
        data.productInfo.detailProductInfos = new DetailProductInfos[] { product };

        data.serviceStoreInfo = new ServiceStoreInfo();
        data.serviceStoreInfo.country = extra("COUNTRY");
        data.serviceStoreInfo.serviceURL = extra("SUCCESS_URL");
        data.serviceStoreInfo.billingInterfaceURL = new BillingInterfaceURL();
        // The order, payment-result, gift-card/coupon and parameter endpoints are all taken from
        // the intent; none is built here.
        data.serviceStoreInfo.billingInterfaceURL.requestOrderURL = extra("REQUEST_URL");
        data.serviceStoreInfo.billingInterfaceURL.notiPaymentResultURL = extra("NOTIFY_URL");
        data.serviceStoreInfo.billingInterfaceURL.addGiftCardnCouponURL = extra("ADD_GIFT_CARD_URL");
        data.serviceStoreInfo.billingInterfaceURL.getGiftCardnCouponURL = extra("GET_GIFT_CARD_URL");
        data.serviceStoreInfo.billingInterfaceURL.paramURL = extra("CALLBACK_URL");

        data.paymentInfo = new PaymentInfo();
        data.paymentInfo.paymentType = extra("PAYMENT_TYPE");
        String methods = extra("PAYMENT_METHODS");
        // Splits a comma-separated list into an array, e.g. "A,B" becomes {"A","B"}. Without the
        // extra, the field stays null.
        data.paymentInfo.paymentMethods = methods != null ? methods.split(",") : null;
        data.paymentInfo.offerType = extra("TRANSACTION_TYPE");
        data.paymentInfo.freeTrialPeriod = extra("FREE_TRIAL_PERIOD");
        data.paymentInfo.subscriptionStartDate = extra("SUBSCRIPTION_START_DATE");

        data.signatureInfo = new SignatureInfo();
        data.signatureInfo.timeStamp = extra("TIMESTAMP");
        // The timestamp and signature are passed on as given; nothing here checks them.
        data.signatureInfo.signature = extra("SIGNATURE");

        data.billingServerInfo = new BillingServerInfo();
        data.billingServerInfo.serviceType = extra("BILLING_SERVER");
        data.billingServerInfo.upServerURL = extra("UP_SERVER_URL");

        data.userInfo = new UserInfo();
        // User identity comes from the account, not from the intent.
        data.userInfo.userID = app.account.getAccountId();
        data.userInfo.userName = app.account.getUserName();
        // The EMAIL extra is used when present; otherwise the account's user name fills the email
        // field.
        data.userInfo.userEmail = extra("EMAIL") != null ? extra("EMAIL") : app.account.getUserName();
        data.userInfo.accessToken = app.account.getAccessToken();
        data.deviceInfo = new DeviceInfo();
        data.deviceInfo.deviceID = ClientApi.getInstance().getSettings().getClientId();
        // The default locale's language code, e.g. "en".
        data.deviceInfo.language = Locale.getDefault().getLanguage();
        return data;
    }
}
