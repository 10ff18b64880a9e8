// Stand-in for the Samsung Gesture SDK's Sgesture (com.samsung.android.sdk.gesture.Sgesture), which
// no Maven registry serves. The feature is reported as not supported: initialize always throws.
package com.samsung.android.sdk.gesture;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Sgesture {
	/** The context initialize was given; initialized stays false (not supported). */
	Context context;
	boolean initialized;
	boolean featureFlag;

	public void initialize(Context context) throws SsdkUnsupportedException {
		if (context == null) {
			throw new IllegalArgumentException("Sgesture : Context is null.");
		}
		this.context = context;
		throw new SsdkUnsupportedException("Sgesture : This device is not supported.");
	}

	/** No gesture type is supported. */
	public boolean isFeatureEnabled(int type) {
		return false;
	}
}
