/*
 * Has one constant, CATEGORY, with code 28, and a lookup that returns it.
 */
package com.samsung.music.vo.download.cart;

public enum Enum_DownloadSong_ItemCagegory {
	CATEGORY(28);

	private int statusCode;

	private Enum_DownloadSong_ItemCagegory(int type) {
		statusCode = type;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public static Enum_DownloadSong_ItemCagegory getDownload(int type) {
		// Every input returns CATEGORY; for example 28 and 5 both give CATEGORY, so the switch
		// never changes the result.
		Enum_DownloadSong_ItemCagegory returnType = CATEGORY;
		switch (type) {
		case 28:
			returnType = CATEGORY;
			break;
		default:
			returnType = CATEGORY;
			break;
		}
		return returnType;
	}

}
