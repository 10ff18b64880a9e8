/*
 * Reacts to a media-mounted broadcast, or to a USB state broadcast reporting MTP on but not
 * configured, by looking for the cable sync file in the application's storage and starting
 * CableSyncService when it exists.
 */
package com.samsung.music.store.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.music.MusicApplication;

import java.io.File;

/**
 * This class receives when external storage is mounted or when the device is
 * connected over USB.
 */
public class CableSyncBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        // Short-circuit evaluation reads the extras only for the USB state action, so a mount
        // broadcast never touches them.
        boolean shouldCheckSyncFile = Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || ("android.hardware.usb.action.USB_STATE".equals(action) && extras.getBoolean("mtp")
                        && !extras.getBoolean("configured"));

        if (shouldCheckSyncFile) {
            Log.d("CableSyncBroadcastReceiver", "Checking sync file");
            MusicApplication app = MusicApplication.getInstance();
            String syncFilePath = CableSyncFiles.getSyncFilePath(app.storage);
            // A null path means there is nothing to check; a repeated start while a sync runs
            // spawns no second thread, because the service checks its thread first.
            if (syncFilePath != null && new File(syncFilePath).exists()) {
                // The file exists, we should start the service.
                context.startService(new Intent(context, CableSyncService.class));
            }
        }
    }
}
