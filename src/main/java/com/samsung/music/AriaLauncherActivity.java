/*
 * Launcher that shows no UI. Each launch restarts the main splash screen, may then bring the
 * downloads or player screen forward on top of it, and finishes.
 */
package com.samsung.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.samsung.music.settings.DownloadsActivity;

import java.lang.reflect.Method;

public class AriaLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CLEAR_TOP clears activities above an existing splash instance instead of stacking
        // another one, and NO_ANIMATION skips the transition.
        Intent mainIntent = new Intent(this, MainSplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        
        if (getIntent().hasCategory("com.lanbedex.android.aria.intent.category.LAUNCH_MAIN_PAGE")) {
            // The main-page category is forwarded so the splash screen can see it too.
            mainIntent.addCategory("com.lanbedex.android.aria.intent.category.LAUNCH_MAIN_PAGE");
        }
        
        mainIntent.setAction(Intent.ACTION_MAIN);
        
        startActivity(mainIntent);
        // A main-page request stops at the splash. Otherwise the download-queue category opens
        // downloads, or else an active player opens the player. Either screen is started after the
        // splash, so it ends up above it.
        if (!getIntent().hasCategory("com.lanbedex.android.aria.intent.category.LAUNCH_MAIN_PAGE")) {
            if (getIntent().hasCategory("com.lanbedex.android.aria.intent.category.LAUNCH_DOWNLOAD_QUEUE")) {
                Intent intent = new Intent(this, DownloadsActivity.class);
                // REORDER_TO_FRONT moves an existing instance to the top instead of creating a new
                // one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (MusicApplication.getInstance().player.isActive()) {
                Intent intent = new Intent(this, PlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
        // On API 14 and 15, collapse the status bar through reflection
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                Object statusBarService = getSystemService("statusbar");
                Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
                Method collapse = statusBarManager.getMethod("collapse");
                collapse.setAccessible(true);
                collapse.invoke(statusBarService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        finish();
    }
}
