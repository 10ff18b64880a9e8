/*
 * Pairs a KID string, initially empty, with a boolean download-limit flag, initially false.
 * DownloadLimiteInfoEntry keeps a list of these.
 */
package com.samsung.music.model.entry;

public class DownloadLimiteSongEntry {
	private String KID = "";
	private boolean isDownloadLimite = false;

	public String getKID() {
		return KID;
	}

	public void setKID(String kID) {
		KID = kID;
	}

	public boolean isDownloadLimite() {
		return isDownloadLimite;
	}

	public void setDownloadLimite(boolean isDownloadLimite) {
		this.isDownloadLimite = isDownloadLimite;
	}

}
