package com.samsung.music;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.util.DataUtils;

/**
 * The hub app's launch extras: the country it gives is kept for the sign-in, and the
 * screen's result to the hub says where the launch came from.
 */
public final class IntentHelper {
    private IntentHelper() {
    }

    public static void processIntent(Activity activity, Intent intent) {
        MusicApplication app = MusicApplication.getInstance();
        String country = DataUtils.decodeString(intent.getStringExtra("intent_result_countrycode"));
        if (country != null && country.length() > 0) {
            app.account.setEverglamesCountry(country);
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("from_where", intent.getIntExtra("from_where", -1)));
    }
}
