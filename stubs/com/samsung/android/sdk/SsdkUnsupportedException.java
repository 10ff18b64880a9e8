// Stand-in for the Samsung Mobile SDK's SsdkUnsupportedException
// (com.samsung.android.sdk.SsdkUnsupportedException), which no Maven registry serves.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
	public SsdkUnsupportedException(String message) {
		super(message);
	}
}
