/*
 * Wraps a genre-songs response in one field that stays null until its setter runs; the getter and
 * setter pass the same object through unchanged.
 */
package com.samsung.music.mqs;

public class HttpGenreSongs {
	private SoribadaApiGenreSongs SoribadaApiResponse;

	public SoribadaApiGenreSongs getSoribadaApiResponse() {
		return SoribadaApiResponse;
	}

	public void setSoribadaApiResponse(SoribadaApiGenreSongs soribadaApiResponse) {
		SoribadaApiResponse = soribadaApiResponse;
	}

	@Override
	public String toString() {
		return "HttpGenreSongs [SoribadaApiResponse=" + SoribadaApiResponse
				+ "]";
	}
	
	
}
