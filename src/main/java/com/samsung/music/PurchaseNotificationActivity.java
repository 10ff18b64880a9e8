/*
 * Acts only as a router: it inspects the launching intent, starts the chosen screen and finishes
 * at once, leaving no screen of its own.
 */
package com.samsung.music;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.music.settings.DownloadsActivity;

/**
 * Handler for purchase notifications
 * <p>
 * Opens the download queue or the main screen
 */
public class PurchaseNotificationActivity extends MusicHubBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // Only this category opens DownloadsActivity, brought to front if it already runs. Every
        // other intent goes to the main screen.
        if (intent.hasCategory("com.lanbedex.android.aria.intent.category.LAUNCH_DOWNLOAD_QUEUE")) {
            Intent downloadQueue = new Intent(this, DownloadsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(downloadQueue);
        } else {
            app.uiManager.openMainScreen();
        }
        finish();
    }
}
