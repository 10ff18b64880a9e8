package com.samsung.music.download.error;

/**
 * Base of the errors a download task reports to DownloadTaskListener.errorDownload; the
 * DownloadManager tells them apart by subtype.
 */
public class DownloadException extends Exception {
	private static final long serialVersionUID = 1L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}
}
