// Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android.Tracker), which
// no Maven registry serves. Plain: hits are dropped; nothing is recorded or sent.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
	public void set(String key, String value) {
	}

	public void send(Map<String, String> hit) {
	}
}
