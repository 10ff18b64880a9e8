package com.samsung.music.store.sync;

import android.util.Log;

import com.samsung.music.MusicApplication;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.store.IMusicDb;

/**
 * Downloads the songs queued for offline one after the other (the library's downloader, SyncWorker), telling
 * the listener each song's progress, until the queue is empty or it is stopped.
 */
public class DownloadNowManager implements Runnable {
    public interface DownloadNowListener {
        void onDownloadsFinished();

        void onProgress(int progressBytes, int totalBytes);

        void onSongProgress(AriaSong song, int percent);

        void hideNotification();
    }

    private final MusicApplication app;
    private final DownloadNowListener listener;
    private volatile boolean stopped;

    public DownloadNowManager(MusicApplication app, DownloadNowListener listener) {
        this.app = app;
        this.listener = listener;
    }

    public final void start() {
        new Thread(this, "DownloadNowManager").start();
    }

    /** Stops after the song under way; the notification goes. */
    public final void stop() {
        stopped = true;
        listener.hideNotification();
    }

    @Override
    public void run() {
        try {
            CatalogSong song;
            while (!stopped && (song = app.downloadQueue.nextDownload()) != null) {
                app.syncWorker.download(song, listener);
            }
        } catch (IMusicDb.MusicDbException e) {
            Log.e("DownloadNowManager", "run", e);
        }
        if (!stopped) {
            listener.onDownloadsFinished();
        }
    }
}
