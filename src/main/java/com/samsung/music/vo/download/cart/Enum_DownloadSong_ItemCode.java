/*
 * Maps download item codes (0, 11 and 10014 to 10016) to constants and back.
 */
package com.samsung.music.vo.download.cart;

public enum Enum_DownloadSong_ItemCode {
	DRM(0), MP3(11), MQS48(10014), MQS96(10015), MQS192(10016);

	private int statusCode;

	private Enum_DownloadSong_ItemCode(int type) {
		statusCode = type;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public static Enum_DownloadSong_ItemCode getSongItemCode(int type) {
		// Unknown codes return MP3, e.g. 12 gives MP3; 0 is a real case and gives DRM rather than
		// the fallback.
		Enum_DownloadSong_ItemCode returnType = MP3;
		switch (type) {
		case 0:
			returnType = DRM;
			break;
		case 11:
			returnType = MP3;
			break;
		case 10014:
			returnType = MQS48;
			break;
		case 10015:
			returnType = MQS96;
			break;
		case 10016:
			returnType = MQS192;
			break;
		default:
			returnType = MP3;
			break;
		}
		return returnType;
	}

}
