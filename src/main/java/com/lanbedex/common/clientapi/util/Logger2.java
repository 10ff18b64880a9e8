/*
 * Passes each tag and message straight to android.util.Log at the named level.
 */
package com.lanbedex.common.clientapi.util;

import android.util.Log;

/** The client framework's log, written to the platform log. */
public class Logger2 {

    public static boolean isDebugEnabled() {
        // Checks the fixed tag "ClientApi", not the caller's tag; debug itself does not check it,
        // so callers test this first.
        return Log.isLoggable("ClientApi", Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
