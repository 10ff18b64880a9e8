package com.belvolio.billingup.client.util;

/**
 * A payment request that cannot be sent, for example one that fails RequestParamValidator; the
 * message names the bad value.
 */
public class UnifiedPaymentException extends Exception {
	public UnifiedPaymentException(String message, Throwable cause) {
		super(message, cause);
	}
}
