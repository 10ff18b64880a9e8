package com.samsung.music.store.sync;

import android.util.Log;

import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.AccountState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The library's background work: on each request it fetches the songs queued for download (their
 * files go to the app's music folder) and tells the lists that the library changed.
 */
public class SyncWorker extends Thread {
    private static final String TAG = "SyncWorker";

    private final MusicApplication app;
    private boolean requested;

    public SyncWorker(MusicApplication app) {
        super("SyncWorker");
        this.app = app;
        setDaemon(true);
    }

    public final synchronized void requestSync() {
        requested = true;
        notifyAll();
    }

    /** After a sign-in: go on with what was queued. */
    public final void resumeSync() {
        requestSync();
    }

    public final void notifyLibraryChanged() {
        ClientMessage.post(R.message.refresh, 1, 0, null, null);
    }

    public final void notifyAccountChanged(AccountState account) {
        notifyLibraryChanged();
        requestSync();
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                while (!requested) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                requested = false;
            }
            try {
                CatalogSong song;
                while ((song = app.downloadQueue.nextDownload()) != null) {
                    download(song);
                }
            } catch (IMusicDb.MusicDbException e) {
                Log.e(TAG, "sync", e);
            }
        }
    }

    private void download(CatalogSong song) throws IMusicDb.MusicDbException {
        File folder = new File(app.context.getFilesDir(), "music");
        File file = new File(folder, song.id + ".mp3");
        try {
            folder.mkdirs();
            InputStream in = new URL(song.mp3URL).openStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            app.downloadQueue.finishDownload(song, file.getPath(), song.state | AriaSong.ON_MY_PHONE);
            notifyLibraryChanged();
        } catch (Exception e) {
            Log.w(TAG, "download " + song.mp3URL + ": " + e);
            file.delete();
            app.downloadQueue.finishDownload(song, null, song.state);
        }
    }
}
