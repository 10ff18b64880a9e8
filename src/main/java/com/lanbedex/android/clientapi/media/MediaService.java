package com.lanbedex.android.clientapi.media;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lanbedex.android.clientapi.util.AndroidEnvironment;

import java.lang.reflect.Method;

/**
 * Media Service used to keep the client manager process active when playing music in the
 * background.
 */
public class MediaService extends Service
{

    /**
     * Resolved once per process. It stays null if the lookup fails, and both call sites check for
     * null before invoking.
     */
    static private Method foregroundMethod = null;
    static {
        try {
            // The same flag is checked again at each call site, so the arguments passed always
            // match the method looked up here: (int, Notification) or (boolean).
            if (AndroidEnvironment.useStartForeground) {
                foregroundMethod = Service.class.getMethod("startForeground", int.class, Notification.class);
            } else {
                foregroundMethod = Service.class.getMethod("setForeground", boolean.class);
            }
        } catch (NoSuchMethodException e) {
            Log.e("MediaService", "unable to find the startForeground method, android version: " + AndroidEnvironment.getSdkVersion());
        }
    }

    /**
     * Class for clients to access. It hands out the service instance directly.
     */
    public final class MediaBinder extends Binder {
        public final MediaService getService() {
            return MediaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // see if we need to add this process to the foreground
        if (!AndroidEnvironment.useStartForeground && foregroundMethod != null) {
            try {
                // Only the setForeground variant is invoked here, with true; on the
                // startForeground path this block does nothing.
                foregroundMethod.invoke(this, true);
            } catch (Exception e) {
                Log.e("MediaService", "onBind: error invoking the setForeground method", e);
            }
        }
        // A new binder is returned for each bind, but every binder hands out this same service.
        return new MediaBinder();
    }

    /**
     * Starts this service in the foreground, so it is only killed as a last-ditch measure when the system needs
     * to lower the memory footprint.
     * */
    public final void startForegroundCompat(int id, Notification notification) {
        // if startForeground is available, invoke it through reflection
        if (AndroidEnvironment.useStartForeground && foregroundMethod != null) {
            try {
                foregroundMethod.invoke(this, id, notification);
            } catch (Exception e) {
                Log.e("MediaService", "startForegroundWrapper: error invoking the startForeground method", e);
            }
        }
    }

    /** Called when the service is created. */
    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    /**
     * Start the service in the foreground by assigning a Notification to it. It doesn't really matter what
     * is in the notification, but calling the function that assigns this notification to the service
     * is sufficient. This allows the service to be killed by the Android OS only as last resort.
     */
    protected void startForegroundNotification() {
        // Foreground notifications need a non-zero id. Where useStartForeground is false this call
        // does nothing, and onBind sets the foreground state instead.
        startForegroundCompat(257, new Notification());
    }
}
