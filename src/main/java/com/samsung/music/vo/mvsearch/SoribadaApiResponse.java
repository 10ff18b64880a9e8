/*
 * Groups a MusicVideos object and a Result; both start null and are set independently through
 * their setters, without checks.
 */
package com.samsung.music.vo.mvsearch;

public class SoribadaApiResponse {
	private MusicVideos musicVideos;
	private Result result;

	public MusicVideos getMusicVideos() {
		return musicVideos;
	}

	public void setMusicVideos(MusicVideos musicVideos) {
		this.musicVideos = musicVideos;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

}
