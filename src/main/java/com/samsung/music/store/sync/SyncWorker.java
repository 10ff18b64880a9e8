package com.samsung.music.store.sync;

import android.util.Log;

import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;
import com.samsung.music.R;
import com.samsung.music.core.DownloadWorker;
import com.samsung.music.loader.SongLoader;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.store.IMusicDb;
import com.samsung.music.util.AccountState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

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

    /** The network is back: the downloads that broke off are queued again and go on. */
    public final void notifyInterruptedQueue() {
        try {
            while (!DownloadWorker.interruptedQueue.isEmpty()) {
                app.downloadQueue.enqueue(DownloadWorker.interruptedQueue.remove(0), 0, true, 0);
            }
        } catch (IMusicDb.MusicDbException e) {
            Log.e(TAG, "notifyInterruptedQueue", e);
        }
        requestSync();
    }

    public final void notifyLibraryChanged() {
        ClientMessage.post(R.message.refresh, 1, 0, null, null);
    }

    public final void notifyAccountChanged(AccountState account) {
        notifyLibraryChanged();
        requestSync();
    }

    /**
     * A song queued by its id alone (a hub's download, "e<disc>_<cut>") or kept without a stream: the catalog's
     * song, kept in the library.
     */
    public final CatalogSong fromCatalog(CatalogSong song) throws IMusicDb.MusicDbException {
        String[] discCut = song.id.substring(1).split("_");
        ArrayList rows = app.storeClient.fetch(this, app.catalogConfig.getCatalogUrl() + "SEARCH?disc=" + discCut[0]
                + "&cut=" + discCut[1] + "&output=song", 0, 1, new SongLoader(app));
        if (rows == null || rows.isEmpty()) {
            return song;
        }
        CatalogSong found = (CatalogSong) rows.get(0);
        found.state = song.state;
        app.downloadQueue.addSong(found);
        return found;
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
                    download(song, null);
                }
            } catch (IMusicDb.MusicDbException e) {
                Log.e(TAG, "sync", e);
            }
        }
    }

    /**
     * Downloads a queued song into the music folder (the listener, if any, hears its progress); a download that
     * breaks off waits in DownloadWorker.interruptedQueue.
     */
    final void download(CatalogSong song, DownloadNowManager.DownloadNowListener listener)
            throws IMusicDb.MusicDbException {
        if (song.mp3URL == null && song.id != null && song.id.matches("e\\d+_\\d+")) {
            song = fromCatalog(song);
        }
        File folder = new File(app.context.getFilesDir(), "music");
        File file = new File(folder, song.id + ".mp3");
        try {
            folder.mkdirs();
            URLConnection connection = new URL(song.mp3URL).openConnection();
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int done = 0;
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress(done, total);
                        listener.onSongProgress(song, total > 0 ? (int) (100L * done / total) : 0);
                    }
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
            DownloadWorker.interruptedQueue.add(song);
        }
    }
}
