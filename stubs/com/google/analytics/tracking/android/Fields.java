// Stand-in for Google Analytics v3's Fields (com.google.analytics.tracking.android.Fields), which no
// Maven registry serves. Gives the indexed parameter keys (e.g. contentGroup(1) = "&cg1").
package com.google.analytics.tracking.android;

public class Fields {
	public static String contentGroup(int index) {
		return "&cg" + index;
	}

	public static String customDimension(int index) {
		return "&cd" + index;
	}

	public static String customMetric(int index) {
		return "&cm" + index;
	}
}
