// Stand-in for Google Analytics v3's Logger (com.google.analytics.tracking.android.Logger), which no
// Maven registry serves. Plain: nothing is logged.
package com.google.analytics.tracking.android;

public class Logger {
	public enum LogLevel {
		VERBOSE
	}

	public void setLogLevel(LogLevel level) {
	}
}
