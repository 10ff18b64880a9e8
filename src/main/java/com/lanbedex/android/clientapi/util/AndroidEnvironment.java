package com.lanbedex.android.clientapi.util;

import android.os.Build;

import com.lanbedex.common.clientapi.util.NetworkClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** What the Android version on this device offers, and the URL encoder. */
public class AndroidEnvironment implements NetworkClient {

    public static final boolean isDonutOrLater = getSdkVersion() >= 4;
    public static final boolean isFroyoOrLater = getSdkVersion() >= 8;
    public static final boolean isGingerbreadOrLater = getSdkVersion() >= 9;
    public static final boolean isIcsOrLater = getSdkVersion() >= 14;
    public static final boolean isJellyBeanOrLater = getSdkVersion() >= 16;
    /** Service.startForeground (API 5). */
    public static final boolean useStartForeground = getSdkVersion() >= 5;
    /** Notification.Builder.setContent (API 11). */
    public static final boolean hasCustomNotificationViews = getSdkVersion() >= 11;
    /** Notification.Builder.build (API 16). */
    public static final boolean hasNotificationBuild = getSdkVersion() >= 16;
    /** Progress bars in notification views (API 11). */
    public static final boolean hasNotificationProgressBar = getSdkVersion() >= 11;
    /** ViewGroup.onChildVisibilityChanged(View, int, int) from API 11, (View, int) before. */
    public static final boolean hasThreeArgChildVisibility = getSdkVersion() >= 11;
    public static final boolean hasTwoArgChildVisibility = getSdkVersion() < 11;
    /** True only in a build that tests the client; then the headset setting is not read. */
    public static final boolean testMode = false;

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public final String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
