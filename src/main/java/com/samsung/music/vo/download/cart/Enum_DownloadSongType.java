/*
 * Names the download song types by codes 2000 to 2002 and converts a code back to its constant.
 */
package com.samsung.music.vo.download.cart;

public enum Enum_DownloadSongType {
	USER_PASS_MP3(2000), UHQ(2001), USER_PASS_DRM(2002);

	private int statusCode;

	private Enum_DownloadSongType(int type) {
		statusCode = type;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public static Enum_DownloadSongType getSongType(int type) {
		// Unknown codes fall back to USER_PASS_MP3, e.g. 2001 gives UHQ but 1999 gives
		// USER_PASS_MP3.
		Enum_DownloadSongType DownloadSongType = USER_PASS_MP3;
		switch (type) {
		case 2000:
			DownloadSongType = USER_PASS_MP3;
			break;
		case 2001:
			DownloadSongType = UHQ;
			break;
		case 2002:
			DownloadSongType = USER_PASS_DRM;
			break;
		default:
			DownloadSongType = USER_PASS_MP3;
			break;
		}
		return DownloadSongType;
	}

}
