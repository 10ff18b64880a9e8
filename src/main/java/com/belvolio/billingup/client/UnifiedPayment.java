package com.belvolio.billingup.client;

import android.content.Context;
import android.content.Intent;

import com.belvolio.billingup.client.requestparam.CreditCardData;
import com.belvolio.billingup.client.requestparam.GiftCardData;
import com.belvolio.billingup.client.requestparam.RequestParamValidator;
import com.belvolio.billingup.client.requestparam.UnifiedPaymentData;

/**
 * Builds intents for UnifiedPaymentMainActivity, which the caller must start. Each action has a
 * matching extra key.
 */
public class UnifiedPayment {
	public final static String TAG = "UnifiedPayment";
	private final static String VERSION = "1.01.07";
	/**
	 * Prefix for log lines, e.g. "[UP_VERSION : 1.01.07] ".
	 */
	public final static String VERSION_LOG="[UP_VERSION : "+VERSION+"] ";
	
	public static String getVersion(){
		return VERSION;
	}
	
	public static Intent checkout(UnifiedPaymentData request, Context context) {
		// Validation runs first, using the same context the intent is built with.
		RequestParamValidator.check(request, context);

		Intent i = new Intent(context, UnifiedPaymentMainActivity.class);
		i.putExtra("UNIFIED_PAYMENT_REQUEST", request);
		i.setAction("PAYMENT");
		return i;
	}
	
	public static Intent makeCreditCardIntent(CreditCardData request, Context context) {
		RequestParamValidator.check(request, context);
		
		Intent i = new Intent(context, UnifiedPaymentMainActivity.class);
		i.putExtra("CREDIT_CARD_REQUEST", request);
		i.setAction("CREDIT_CARD");
		return i;
	}
	
	public static Intent makeGiftCardIntent(GiftCardData request, Context context) {
		RequestParamValidator.check(request, context);
		
		Intent i = new Intent(context, UnifiedPaymentMainActivity.class);
		i.putExtra("GIFT_CARD_REQUEST", request);
		i.setAction("GIFT_CARD");
		return i;
	}
}
