/*
 * Holds one YouTube search result as text fields filled by setters, each starting as ""; only
 * videoId, title and url have getters.
 */
package com.samsung.music.model.youtube;

/**
 * One video of a YouTube search: its id and snippet fields, and the "high" thumbnail as url.
 */
public class YoutubeItem {
	private String etag = "";
	private String videoId = "";
	/**
	 * The field and its setter share this spelling, so any code filling it must call
	 * setPulibcshedAt exactly.
	 */
	private String pulibcshedAt = "";
	private String channelId = "";
	private String title = "";
	private String description = "";
	/**
	 * Holds a single thumbnail address chosen by whoever fills the item; no width or height is
	 * kept for it.
	 */
	private String url = "";
	private String channelTitle = "";
	private String liveBroadcastContent = "";

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setPulibcshedAt(String pulibcshedAt) {
		this.pulibcshedAt = pulibcshedAt;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public void setLiveBroadcastContent(String liveBroadcastContent) {
		this.liveBroadcastContent = liveBroadcastContent;
	}
}
