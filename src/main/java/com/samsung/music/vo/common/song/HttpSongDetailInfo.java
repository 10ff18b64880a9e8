/*
 * Wraps a single SoribadaApiSongDetailInfo under the SoribadaApiResponse property, which is read
 * and replaced through one getter and setter pair and echoed by toString.
 */
package com.samsung.music.vo.common.song;

public class HttpSongDetailInfo {
	private SoribadaApiSongDetailInfo SoribadaApiResponse;

	public SoribadaApiSongDetailInfo getSoribadaApiResponse() {
		return SoribadaApiResponse;
	}

	public void setSoribadaApiResponse(SoribadaApiSongDetailInfo soribadaApiResponse) {
		SoribadaApiResponse = soribadaApiResponse;
	}

	@Override
	public String toString() {
		return "HttpSongDetailInfo [SoribadaApiResponse="
				+ SoribadaApiResponse + "]";
	}
}
