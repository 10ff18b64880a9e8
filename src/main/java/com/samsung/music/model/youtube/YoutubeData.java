package com.samsung.music.model.youtube;

import com.samsung.music.connection.BaseMessage;

import java.util.ArrayList;

/**
 * One page of a YouTube search: the token of the next page ("" on the last page), the page counts
 * and the videos in reply order.
 */
public class YoutubeData implements BaseMessage {
	private String nextPageToke = "";
	private String totalResults = "";
	private String resultsPerPage = "";
	private ArrayList<YoutubeItem> item = new ArrayList<YoutubeItem>();

	public String getNextPageToke() {
		return nextPageToke;
	}

	public void setNextPageToke(String nextPageToke) {
		this.nextPageToke = nextPageToke;
	}

	public void setTotalResults(String totalResults) {
		this.totalResults = totalResults;
	}

	public void setResultsPerPage(String resultsPerPage) {
		this.resultsPerPage = resultsPerPage;
	}

	public ArrayList<YoutubeItem> getItem() {
		return item;
	}

	public void addItem(YoutubeItem youtubeItem) {
		item.add(youtubeItem);
	}
}
