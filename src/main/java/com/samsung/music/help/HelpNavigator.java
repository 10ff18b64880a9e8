package com.samsung.music.help;

import android.content.Context;
import android.content.Intent;

/** Opens a help topic's screen: 7 customer support (from any context, the application's too: in a new task). */
public final class HelpNavigator {
    public static final int CUSTOMER_SUPPORT = 7;

    private HelpNavigator() {
    }

    public static void open(Context context, int topic) {
        if (topic == CUSTOMER_SUPPORT) {
            context.startActivity(new Intent(context, CustomerSupportActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
