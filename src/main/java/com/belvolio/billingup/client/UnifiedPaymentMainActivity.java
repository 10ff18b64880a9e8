package com.belvolio.billingup.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvolio.billingup.client.util.UPLog;
import com.sec.android.app.billing.helper.CreditCardData;
import com.sec.android.app.billing.helper.GiftCardData;
import com.sec.android.app.billing.helper.JSONUtil;
import com.sec.android.app.billing.helper.UnifiedPaymentData;

/**
 * Checkout screen for the intents UnifiedPayment builds (actions PAYMENT, CREDIT_CARD, GIFT_CARD).
 * The request, as JSON, is posted to the request's own UP server page through
 * UnifiedPaymentPGActivity, and the page's result (1 paid with PAYMENT_RECEITE and SIGNATURE,
 * 3 failed with ERROR_ID and ERROR_MESSAGE, 0 cancelled, ...) goes back to the caller unchanged.
 * A request without a server URL fails at once with result 3.
 */
public class UnifiedPaymentMainActivity extends Activity {
	/** Set to "ISP_OK" by UnifiedPaymentPGActivity when the ISP app came back from a payment. */
	public static String ISP_RESULT = null;

	private static final int REQUEST_PG = 1;
	/** The PG activity posts to the URL it is given for these server-page types. */
	private static final String PG_TYPE_SERVER_PAGE = UnifiedPaymentPGActivity.UNIFIED_PAYMENT_PG_TYPE_PAYPAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			return; // the PG page is already open
		}
		Intent intent = getIntent();
		String action = intent.getAction();
		Object request = null;
		String url = null;
		if ("PAYMENT".equals(action)) {
			UnifiedPaymentData data = intent.getParcelableExtra("UNIFIED_PAYMENT_REQUEST");
			request = data;
			url = (data == null || data.billingServerInfo == null) ? null : data.billingServerInfo.upServerURL;
		} else if ("CREDIT_CARD".equals(action)) {
			CreditCardData data = intent.getParcelableExtra("CREDIT_CARD_REQUEST");
			request = data;
			url = data == null ? null : data.upServerURL;
		} else if ("GIFT_CARD".equals(action)) {
			GiftCardData data = intent.getParcelableExtra("GIFT_CARD_REQUEST");
			request = data;
			url = data == null ? null : data.upServerURL;
		}
		if (request == null || url == null || url.trim().length() == 0) {
			UPLog.e("UnifiedPaymentMainActivity, no request or server URL for " + action);
			fail("INVALID_REQUEST", "The request or its server URL is missing.");
			return;
		}
		Intent pg = new Intent(this, UnifiedPaymentPGActivity.class);
		pg.putExtra(UnifiedPaymentPGActivity.UNIFIED_PAYMENT_PG_URL, url);
		pg.putExtra(UnifiedPaymentPGActivity.UNIFIED_PAYMENT_PG_TYPE, PG_TYPE_SERVER_PAGE);
		pg.putExtra(UnifiedPaymentPGActivity.UNIFIED_PAYMENT_PG_REQUEST, JSONUtil.toJSONString(request));
		startActivityForResult(pg, REQUEST_PG);
	}

	/**
	 * The ISP app finished the card payment outside the page, so there is no receipt here: the
	 * caller gets 5, the status-check result, and asks the server for the payment's state.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if ("ISP_SUCCESS".equals(intent.getAction()) && "ISP_OK".equals(ISP_RESULT)) {
			ISP_RESULT = null;
			UPLog.v("UnifiedPaymentMainActivity, ISP payment finished");
			setResult(5);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PG) {
			UPLog.v("UnifiedPaymentMainActivity, PG result : " + resultCode);
			setResult(resultCode, data);
			finish();
		}
	}

	private void fail(String errorId, String errorMessage) {
		Intent result = new Intent();
		result.putExtra("ERROR_ID", errorId);
		result.putExtra("ERROR_MESSAGE", errorMessage);
		setResult(3, result);
		finish();
	}
}
