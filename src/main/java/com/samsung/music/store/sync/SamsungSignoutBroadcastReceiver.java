/*
 * On a sign-out broadcast, clears the application session; when the current media source is a
 * ThumbsRatedMedia, it also releases it, empties now playing and asks the app's own service to
 * leave the foreground.
 */
package com.samsung.music.store.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.music.MusicApplication;
import com.samsung.music.media.ThumbsRatedMedia;

public class SamsungSignoutBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("SamsungSignoutBroadcastReceiver", "onReceive : signed out!!");

        MusicApplication app = MusicApplication.getInstance();
        app.session.clear();

        if (app.mediaSource instanceof ThumbsRatedMedia) {
            app.mediaSource.release(true);
            app.nowPlaying.clear();
            // setPackage limits the implicit intent to this app's own package.
            context.startService(new Intent("com.samsung.music.service.stop_foreground").setPackage(context.getPackageName()));
        }
    }

}
