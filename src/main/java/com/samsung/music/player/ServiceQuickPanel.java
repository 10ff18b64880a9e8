/*
 * Bound service whose binder exposes startMove and stopMove, and whose start command opens the
 * full-screen player whenever MusicHub.getInstance() is non-null.
 */
package com.samsung.music.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.music.MusicHub;
import com.samsung.music.screen.player.FullScreenPlayer;

public class ServiceQuickPanel extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return mRemoteInterfaceBinder;
    }

    /**
     * Both remote methods are empty, so clients that bind get a working binder whose calls have no
     * effect.
     */
    private final IRemoteInterfaceQuickPanel.Stub mRemoteInterfaceBinder = new IRemoteInterfaceQuickPanel.Stub() {

        @Override
        public void startMove(int touchMethod) throws RemoteException {
        }

        @Override
        public void stopMove(int touchMethod) throws RemoteException {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (MusicHub.getInstance() != null) {

            Intent intentSend = new Intent(this, FullScreenPlayer.class);
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a Service
            // and not from an Activity.
            intentSend.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentSend);
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
