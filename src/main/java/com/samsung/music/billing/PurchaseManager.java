package com.samsung.music.billing;

import android.app.Activity;
import android.util.Log;

import com.belvolio.billingup.client.UnifiedPayment;
import com.belvolio.billingup.client.util.UnifiedPaymentException;
import com.lanbedex.common.clientapi.ClientApi;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.CatalogDownload;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.store.IMusicDb;
import com.sec.android.app.billing.helper.BillingServerInfo;
import com.sec.android.app.billing.helper.DeviceInfo;
import com.sec.android.app.billing.helper.ProductInfo;
import com.sec.android.app.billing.helper.UnifiedPaymentData;
import com.sec.android.app.billing.helper.UserInfo;

import java.util.Locale;

/**
 * Buys a catalog song through the store's payment (UnifiedPayment): the signed-in account pays
 * the song's price on the account service's payment page; the payment screen answers the screen in front.
 */
public class PurchaseManager {
    private static final String TAG = "PurchaseManager";

    /** The hub's payment under way (LAUNCH_BILLING), until its answer. */
    private BillingRequest pendingRequest;

    public final void setPendingRequest(BillingRequest request) {
        pendingRequest = request;
    }

    /** The hub asks to buy a song by its disc and cut ("disc_cut"): it is bought as any song is. */
    public final void confirmPurchase(MusicApplication app, String discCut) {
        try {
            purchase(app, new CatalogDownload("e" + discCut, app));
        } catch (IMusicDb.MusicDbException e) {
            Log.w(TAG, "confirmPurchase " + discCut, e);
        }
    }

    public final void purchase(MusicApplication app, Object item) {
        Activity activity = app.navigator.getCurrentActivity();
        if (!(item instanceof CatalogSong) || activity == null) {
            return;
        }
        if (!app.account.isSignedIn()) {
            app.navigator.showLoginError();
            return;
        }
        CatalogSong song = (CatalogSong) item;
        UnifiedPaymentData data = new UnifiedPaymentData();
        data.productInfo = new ProductInfo();
        data.productInfo.totalAmount = Float.toString(song.priceFloat);
        data.userInfo = new UserInfo();
        data.userInfo.userID = app.account.getAccountId();
        data.userInfo.userName = app.account.getUserName();
        data.userInfo.userEmail = app.account.getUserName();
        data.userInfo.accessToken = app.account.getAccessToken();
        data.deviceInfo = new DeviceInfo();
        data.deviceInfo.deviceID = ClientApi.getInstance().getSettings().getClientId();
        data.deviceInfo.language = Locale.getDefault().getLanguage();
        data.billingServerInfo = new BillingServerInfo();
        data.billingServerInfo.upServerURL = app.catalogConfig.getAccountUrl() + "billing/pay";
        try {
            activity.startActivityForResult(UnifiedPayment.checkout(data, activity), R.message.payment_request_code);
        } catch (UnifiedPaymentException e) {
            Log.w(TAG, "purchase " + song.id + ": " + e.getMessage());
            app.navigator.makeToast(R.string.purchase_failed).show();
        }
    }
}
