/*
 * Builds the intents that start UnifiedPaymentMainActivity for a payment, credit card or gift card
 * request. Each factory validates the request first and wraps any exception in
 * UnifiedPaymentException with the same message and cause. On success it returns an intent
 * carrying the request under a fixed extra key and an action naming the flow, which the caller
 * then starts.
 */
package com.belvolio.billingup.client;

import android.content.Context;
import android.content.Intent;

import com.sec.android.app.billing.helper.CreditCardData;
import com.sec.android.app.billing.helper.GiftCardData;
import com.sec.android.app.billing.helper.RequestParamValidator;
import com.sec.android.app.billing.helper.UnifiedPaymentData;
import com.belvolio.billingup.client.util.UnifiedPaymentException;

public class UnifiedPayment {
	public final static String TAG = "UnifiedPayment";
	private final static String VERSION = "1.01.07";
	/**
	 * Prefix for log lines, built once from VERSION.
	 */
	public final static String VERSION_LOG="[UP_VERSION : "+VERSION+"] ";
	
	public static String getVersion(){
		return VERSION;
	}
	
	public static Intent checkout(UnifiedPaymentData request, Context context) throws UnifiedPaymentException {
		// Validation runs before any intent is built, so an invalid request yields no intent.
		try { RequestParamValidator.check(request, context); } catch (Exception e) { throw new UnifiedPaymentException(e.getMessage(), e); }

		Intent i = new Intent(context, UnifiedPaymentMainActivity.class);
		i.putExtra("UNIFIED_PAYMENT_REQUEST", request);
		i.setAction("PAYMENT");
		return i;
	}
	
	public static Intent makeCreditCardIntent(CreditCardData request, Context context) throws UnifiedPaymentException {
		try { RequestParamValidator.check(request, context); } catch (Exception e) { throw new UnifiedPaymentException(e.getMessage(), e); }
		
		Intent i = new Intent(context, UnifiedPaymentMainActivity.class);
		i.putExtra("CREDIT_CARD_REQUEST", request);
		i.setAction("CREDIT_CARD");
		return i;
	}
	
	public static Intent makeGiftCardIntent(GiftCardData request, Context context) throws UnifiedPaymentException {
		try { RequestParamValidator.check(request, context); } catch (Exception e) { throw new UnifiedPaymentException(e.getMessage(), e); }
		
		Intent i = new Intent(context, UnifiedPaymentMainActivity.class);
		i.putExtra("GIFT_CARD_REQUEST", request);
		i.setAction("GIFT_CARD");
		return i;
	}
}
