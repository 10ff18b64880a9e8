// Stand-in for the Samsung Gesture SDK's Sgesture (com.samsung.android.sdk.gesture.Sgesture), which
// no Maven registry serves. The feature is reported as not supported: initialize always throws.
package com.samsung.android.sdk.gesture;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Sgesture {
	public void initialize(Context context) throws SsdkUnsupportedException {
		if (context == null) {
			throw new IllegalArgumentException("Sgesture : Context is null.");
		}
		throw new SsdkUnsupportedException("Sgesture : This device is not supported.");
	}
}
