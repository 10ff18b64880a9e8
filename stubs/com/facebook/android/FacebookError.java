// Stand-in for the old Facebook Android SDK's FacebookError (com.facebook.android.FacebookError),
// which no Maven registry serves in this form.
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
