/*
 * A BaseMessage holding a list of DownloadLimiteSongEntry items, each pairing a KID with a flag.
 * The list starts empty, and the setter replaces it with the caller's reference.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

public class DownloadLimiteInfoEntry implements BaseMessage {
	private ArrayList<DownloadLimiteSongEntry> downloadLimiteSongEntrys = new ArrayList<DownloadLimiteSongEntry>();

	public ArrayList<DownloadLimiteSongEntry> getDownloadLimiteSongEntrys() {
		return downloadLimiteSongEntrys;
	}

	public void setDownloadLimiteSongEntrys(
			ArrayList<DownloadLimiteSongEntry> downloadLimiteSongEntrys) {
		this.downloadLimiteSongEntrys = downloadLimiteSongEntrys;
	}
}
