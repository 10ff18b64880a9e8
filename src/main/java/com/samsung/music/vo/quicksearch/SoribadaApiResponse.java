package com.samsung.music.vo.quicksearch;

/**
 * Artists and Result have no imports, so they are the quicksearch-package types, and artists holds
 * QuickSearch items.
 */
public class SoribadaApiResponse {
	private Artists artists;
	private Result result;

	/**
	 * @return the artists
	 */
	public Artists getArtists() {
		return artists;
	}

	/**
	 * @param artists the artists to set
	 */
	public void setArtists(Artists artists) {
		this.artists = artists;
	}

	/**
	 * @return the result
	 */
	public Result getResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(Result result) {
		this.result = result;
	}
	
}
