/*
 * A distinct DownloadException type whose constructor passes the detail message straight to the
 * parent.
 */
package com.samsung.music.download.error;

public class FileAlreadyExistException extends DownloadException{
	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}

}
