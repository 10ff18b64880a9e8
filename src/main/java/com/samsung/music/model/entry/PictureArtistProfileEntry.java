/*
 * Describes one artist profile picture: whether 400 and 800 size versions exist, whether it is the
 * title image, and its sequence string.
 */
package com.samsung.music.model.entry;

import org.json.JSONObject;

public class PictureArtistProfileEntry {
	
	private boolean is400Size = false;
	private boolean is800size = false;
	private boolean isTitle = false;
	private String seq = "";
	
	public PictureArtistProfileEntry() {
	}

	/**
	 * Reads keys with optBoolean and optString, so a missing key gives false or an empty string
	 * instead of throwing; a null imageJsonObject throws NullPointerException.
	 */
	public PictureArtistProfileEntry(JSONObject imageJsonObject) {
		is400Size = imageJsonObject.optBoolean("400");
		is800size = imageJsonObject.optBoolean("800");
		isTitle = imageJsonObject.optBoolean("isTitle");
		seq = imageJsonObject.optString("Seq");
	}

	public boolean isIs400Size() {
		return is400Size;
	}

	public void setIs400Size(boolean is400Size) {
		this.is400Size = is400Size;
	}

	public boolean isIs800size() {
		return is800size;
	}

	public void setIs800size(boolean is800size) {
		this.is800size = is800size;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}
	
	
}
