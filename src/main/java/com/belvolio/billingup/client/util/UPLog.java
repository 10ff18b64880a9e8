package com.belvolio.billingup.client.util;

import android.util.Log;

import com.belvolio.billingup.client.UnifiedPayment;

/**
 * Log lines of the payment client, under UnifiedPayment's tag and prefixed with its version.
 */
public class UPLog {
	public static void v(String msg) {
		Log.v(UnifiedPayment.TAG, UnifiedPayment.VERSION_LOG + msg);
	}

	public static void d(String msg) {
		Log.d(UnifiedPayment.TAG, UnifiedPayment.VERSION_LOG + msg);
	}

	public static void i(String msg) {
		Log.i(UnifiedPayment.TAG, UnifiedPayment.VERSION_LOG + msg);
	}

	public static void e(String msg) {
		Log.e(UnifiedPayment.TAG, UnifiedPayment.VERSION_LOG + msg);
	}
}
