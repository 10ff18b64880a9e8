package com.lanbedex.common.clientapi;

import android.content.Context;
import android.content.Intent;

import com.lanbedex.android.clientapi.AndroidPlatform;

/** The app as the framework's screens see it. */
public final class BaseApp {

    private BaseApp() {
    }

    /** Starts the app over at its launch screen, as after its process was killed. */
    public static void goToLaunchView() {
        Context context = ((AndroidPlatform) ClientApi.getPlatform()).getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launch);
        }
    }
}
