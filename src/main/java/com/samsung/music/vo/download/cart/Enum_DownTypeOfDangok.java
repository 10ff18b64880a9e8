/*
 * Classifies a single song's download case by a numeric code from 1000 to 1003, and maps a code
 * back to its constant.
 */
package com.samsung.music.vo.download.cart;

public enum Enum_DownTypeOfDangok {
	HAS_SONG_ALREADY(1000), BLOCKED(1001), HAVE_TO_PAY(1002), IS_FREE_SONG(1003);

	private int statusCode;

	private Enum_DownTypeOfDangok(int type) {
		statusCode = type;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public static Enum_DownTypeOfDangok getLimitAudult(int type) {
		// Any code outside 1000 to 1003 gives BLOCKED, e.g. 1002 gives HAVE_TO_PAY but 1004 gives
		// BLOCKED.
		Enum_DownTypeOfDangok returnType = BLOCKED;
		switch (type) {
		case 1000:
			returnType = HAS_SONG_ALREADY;
			break;
		case 1001:
			returnType = BLOCKED;
			break;
		case 1002:
			returnType = HAVE_TO_PAY;
			break;
		case 1003:
			returnType = IS_FREE_SONG;
			break;
		default:
			returnType = BLOCKED;
			break;
		}
		return returnType;
	}

}
