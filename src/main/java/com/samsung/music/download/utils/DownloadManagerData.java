package com.samsung.music.download.utils;

/**
 * One row of the download manager screen: which list it opens (type key), how many songs it
 * holds and the cover shown for it.
 */
public class DownloadManagerData {
	private final String type;
	private final String count;
	private final String imageUrl;

	public DownloadManagerData(String type, String count, String imageUrl) {
		this.type = type;
		this.count = count;
		this.imageUrl = imageUrl;
	}

	public String getType() {
		return type;
	}

	public String getCount() {
		return count;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
