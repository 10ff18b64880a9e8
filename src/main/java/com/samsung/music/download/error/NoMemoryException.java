/*
 * DownloadException subtype whose only addition is its own type for catch clauses.
 */
package com.samsung.music.download.error;

public class NoMemoryException extends DownloadException{
	private static final long serialVersionUID = 1L;

	public NoMemoryException(String detailMessage) {
		super(detailMessage);
	}

}
