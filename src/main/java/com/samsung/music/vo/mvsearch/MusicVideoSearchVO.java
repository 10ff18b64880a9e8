/*
 * Wraps a single mvsearch SoribadaApiResponse in a BaseMessage implementation; the field stays
 * null until the setter is called.
 */
package com.samsung.music.vo.mvsearch;

import com.samsung.music.connection.BaseMessage;

public class MusicVideoSearchVO implements BaseMessage {
	private SoribadaApiResponse soribadaApiResponse;

	public SoribadaApiResponse getSoribadaApiResponse() {
		return soribadaApiResponse;
	}

	public void setSoribadaApiResponse(SoribadaApiResponse soribadaApiResponse) {
		this.soribadaApiResponse = soribadaApiResponse;
	}
}
