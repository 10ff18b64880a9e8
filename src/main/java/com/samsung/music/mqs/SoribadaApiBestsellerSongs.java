/*
 * Pairs a Result with a SongInfo, kept in the Genres field, for a bestseller-songs response; both
 * stay null until set.
 */
package com.samsung.music.mqs;

public class SoribadaApiBestsellerSongs {
	/**
	 * The field shares its type's name. Java looks up type names and variable names separately, so
	 * both uses compile.
	 */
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
