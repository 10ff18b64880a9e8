/*
 * DownloadException subtype that adds nothing but its type; the detail message goes to the parent.
 */
package com.samsung.music.download.error;

public class DownloadInfoFailException extends DownloadException {
	private static final long serialVersionUID = -2804073047408519712L;

	public DownloadInfoFailException(String detailMessage) {
		super(detailMessage);
	}

}
