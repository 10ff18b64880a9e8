/*
 * Stand-in for the facade of the Webtrends mobile analytics SDK (its class is named g), which no
 * registry serves. Only what the app calls: settings, the visitor id and events. Nothing is
 * recorded or sent.
 */
package com.webtrends.mobile.analytics;

import java.util.Map;

public final class g {

    private static final g instance = new g();

    private g() {
    }

    /** Sets a setting of the SDK (wt_dc_dcsid, wt_dc_enabled); persist keeps it across starts. */
    public static void a(String key, String value, boolean persist) {
    }

    public static g b() {
        return instance;
    }

    /** Sets the visitor's id. */
    public void b(String visitorId) {
    }

    /** Sends an event of the type with its fields. */
    public void a(String type, Map<String, String> fields) {
    }
}
