/*
 * Outer envelope for a bestseller-songs response that holds one inner response object, which pairs
 * a Result with SongInfo; toString just embeds that inner object's own text.
 */
package com.samsung.music.vo.common.mqs;

public class HttpBestsellerSongs {
 private SoribadaApiBestsellerSongs SoribadaApiResponse;

public SoribadaApiBestsellerSongs getSoribadaApiResponse() {
	return SoribadaApiResponse;
}

public void setSoribadaApiResponse(
		SoribadaApiBestsellerSongs soribadaApiResponse) {
	SoribadaApiResponse = soribadaApiResponse;
}

@Override
public String toString() {
	return "HttpAlbumDetailInfo [SoribadaApiLatelyAddSongs="
			+ SoribadaApiResponse + "]";
}


 
 
}
