/*
 * Callback contract with six methods, each handed the DownloadTask concerned; errorDownload also
 * receives the Throwable, so an implementer can tell failures apart by exception type.
 */
package com.samsung.music.download.services;

public abstract interface DownloadTaskListener {
    public abstract void startDownloaTag(DownloadTask paramDownloadTask);

    public abstract void preDownload(DownloadTask paramDownloadTask);

    public abstract void updateProcess(DownloadTask paramDownloadTask);

    public abstract void finishDownload(DownloadTask paramDownloadTask);

    public abstract void errorDownload(DownloadTask paramDownloadTask, Throwable paramThrowable);

    public abstract void hasbeenMusicInfoDownload(DownloadTask paramDownloadTask);
}
