/*
 * A DownloadException subtype that only forwards its detail message, so callers can catch this
 * case by type.
 */
package com.samsung.music.download.error;

public class DownloadBlockMaxDeviceException extends DownloadException {
	private static final long serialVersionUID = 3168574616943880833L;

	public DownloadBlockMaxDeviceException(String detailMessage) {
		super(detailMessage);
	}

}
