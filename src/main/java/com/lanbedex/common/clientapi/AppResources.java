package com.lanbedex.common.clientapi;

import android.content.Context;

import com.lanbedex.android.clientapi.AndroidPlatform;

/** The app's own resources that the framework's dialogs show. */
public final class AppResources {

    private static final AppResources instance = new AppResources();

    private AppResources() {
    }

    public static AppResources getInstance() {
        return instance;
    }

    /** The app's icon (a Drawable). */
    public Object getAppIcon() {
        Context context = ((AndroidPlatform) ClientApi.getPlatform()).getContext();
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }
}
