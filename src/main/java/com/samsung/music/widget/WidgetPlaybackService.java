/*
 * A started service that hands each non-null start intent to the application's playback controller
 * and returns START_NOT_STICKY, so the system does not restart it after killing it. Binding is not
 * supported, and onBind returns null.
 */
package com.samsung.music.widget;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.music.MusicApplication;

public class WidgetPlaybackService extends Service {
    
    private MusicApplication app;
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        app = MusicApplication.getInstance();
        
        // A null intent is ignored.
        if (intent != null) {
            app.playbackController.handleIntent(intent);
        }
        
        //this service can be still killed by the system at any time
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
}
