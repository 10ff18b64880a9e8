/*
 * Outer envelope for a genre-songs response, built the same way as the bestseller envelope: one
 * inner response object reached through a single getter and setter.
 */
package com.samsung.music.vo.common.mqs;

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
