/*
 * Response body pairing a Result with a SongInfo, where the SongInfo sits in a field named Genres
 * and is reached through getGenres and setGenres. The Result field shares its type's name, and
 * Java tells the type from the field by context.
 */
package com.samsung.music.vo.common.mqs;

import com.samsung.music.vo.common.Result;
import com.samsung.music.vo.common.SongInfo;

public class SoribadaApiBestsellerSongs {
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
		return "SoribadaApiBestsellerSongs [Result=" + Result + ", Genres="
				+ Genres + "]";
	}
	
}
