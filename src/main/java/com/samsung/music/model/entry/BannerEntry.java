package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

import org.json.JSONObject;

/**
 * One banner of the home and list screens: an image URL, the link it opens and an optional title
 * used as the web view's title.
 */
public class BannerEntry implements BaseMessage {
	private static final String NOTICE = "notice";
	private static final String LINK = "link";
	private static final String TITLE = "title";

	private String image = "";
	private String link = "";
	/**
	 * Null unless the banner was read from a JSON object; callers fall back to a default title.
	 */
	private String title = null;

	public BannerEntry(String image, String link) {
		this.image = image;
		this.link = link;
	}

	/**
	 * Reads a banner element as the banner zones send it: the image under "notice", the link under
	 * "link" and the title under "title". A null object leaves the defaults.
	 */
	public BannerEntry(JSONObject jsonObject) {
		if (jsonObject != null) {
			image = jsonObject.optString(NOTICE);
			link = jsonObject.optString(LINK);
			title = jsonObject.optString(TITLE, null);
		}
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}
}
