package com.samsung.music.store.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.samsung.music.MusicApplication;

/**
 * This service runs a cable sync on a background thread and stops itself
 * when the sync is done.
 */
public class CableSyncService extends Service {

    private CableSyncThread syncThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command spawns a thread only when no sync is running, so syncs never overlap.
        if (syncThread == null || !syncThread.isAlive()) {
            syncThread = new CableSyncThread(MusicApplication.getInstance());
            syncThread.start();
        }
        // Sticky, so the system may restart the service after it is killed.
        return START_STICKY;
    }

    private final class CableSyncThread extends Thread {

        private final MusicApplication app;

        public CableSyncThread(MusicApplication app) {
            super("Cable Sync Thread");
            this.app = app;
        }

        @Override
        public final void run() {
            try {
                CableSyncFiles cableSyncFiles = new CableSyncFiles(app);
                cableSyncFiles.sync();
            } catch (RuntimeException e) {
                Log.e("CableSyncThread", "run: unexpected error performing cable sync", e);
            } finally {
                // Runs whether the sync finishes or throws, so the service never outlives the
                // thread.
                stopSelf();
            }
        }
    }
}
