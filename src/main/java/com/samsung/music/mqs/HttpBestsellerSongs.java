/*
 * Wraps a bestseller-songs response in a single field, which stays null until its setter is
 * called; toString prints only that field.
 */
package com.samsung.music.mqs;

public class HttpBestsellerSongs {

	private SoribadaApiBestsellerSongs SoribadaApiResponse;

	public SoribadaApiBestsellerSongs getSoribadaApiResponse() {
		return SoribadaApiResponse;
	}

	public void setSoribadaApiResponse(SoribadaApiBestsellerSongs soribadaApiResponse) {
		SoribadaApiResponse = soribadaApiResponse;
	}

	@Override
	public String toString() {
		return "HttpAlbumDetailInfo [SoribadaApiLatelyAddSongs=" + SoribadaApiResponse + "]";
	}

	
}
