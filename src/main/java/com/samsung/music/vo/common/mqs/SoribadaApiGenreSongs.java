/*
 * Genre-songs response body with the same shape as the bestseller body: a Result plus a SongInfo
 * stored under Genres. The accessors pass references through unchanged, so a missing part stays
 * null.
 */
package com.samsung.music.vo.common.mqs;

import com.samsung.music.vo.common.Result;
import com.samsung.music.vo.common.SongInfo;

public class SoribadaApiGenreSongs {
	private Result Result;
	private SongInfo Genres;
	public Result getResult() {
		return Result;
	}
	public void setResult(Result result) {
		Result = result;
	}
	public SongInfo getGenres() {
		return Genres;
	}
	public void setGenres(SongInfo genres) {
		Genres = genres;
	}
	@Override
	public String toString() {
		return "SoribadaApiGenreSongs [Result=" + Result + ", Genres=" + Genres
				+ "]";
	}
	
	
}
