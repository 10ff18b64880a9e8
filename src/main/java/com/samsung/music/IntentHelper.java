package com.samsung.music;

import android.app.Activity;
import android.content.Intent;

import com.sec.everglades.util.DataUtils;

/**
 * The hub app's launch extras: the country it gives is kept for the sign-in, and the
 * screen's result to the hub says where the launch came from (kept from the last launch).
 */
public final class IntentHelper {
    private static int fromWhere = -1;

    private IntentHelper() {
    }

    public static void processIntent(Activity activity, Intent intent) {
        MusicApplication app = MusicApplication.getInstance();
        String country = DataUtils.decodeString(intent.getStringExtra("intent_result_countrycode"));
        if (country != null && country.length() > 0) {
            app.account.setEverglamesCountry(country);
        }
        attach(activity, intent);
    }

    /** Keeps where the hub's launch came from; the screen's result says it. */
    public static void attach(Activity activity, Intent intent) {
        fromWhere = DataUtils.decodeInt(intent.getIntExtra("from_where", -1));
        activity.setResult(Activity.RESULT_OK, addResultExtras(new Intent()));
    }

    /** The reply to the hub says where its launch came from. */
    public static Intent addResultExtras(Intent reply) {
        return reply.putExtra("from_where", fromWhere);
    }
}
