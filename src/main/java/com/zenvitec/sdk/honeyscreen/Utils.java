/*
 * Reads two device identifiers and turns an absent one into an empty string. getDeviceId also
 * returns "" when there is no telephony service or the call throws.
 */
package com.zenvitec.sdk.honeyscreen;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** The device's ids that Honeyscreen reports; "" where the system gives none or denies it. */
class Utils {
    static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike getDeviceId, an exception here is not caught.
     */
    static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
