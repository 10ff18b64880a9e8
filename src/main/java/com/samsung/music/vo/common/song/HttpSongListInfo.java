/*
 * Wraps a single SoribadaApiSongListInfo under the SoribadaApiResponse property, as the list
 * counterpart of the detail wrapper, exposed through one getter and setter pair.
 */
package com.samsung.music.vo.common.song;

public class HttpSongListInfo {
	private SoribadaApiSongListInfo SoribadaApiResponse;

	public SoribadaApiSongListInfo getSoribadaApiResponse() {
		return SoribadaApiResponse;
	}

	public void setSoribadaApiResponse(SoribadaApiSongListInfo soribadaApiResponse) {
		SoribadaApiResponse = soribadaApiResponse;
	}

	@Override
	public String toString() {
		return "HttpSongDetailInfo [SoribadaApiResponse="
				+ SoribadaApiResponse + "]";
	}

}
