/*
 * A BaseMessage holding an int response time and a SoribadaApiResponse object, which stays null
 * until set.
 */
package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.vo.download.cart.SoribadaApiResponse;

public class HaveSongCheckEntry implements BaseMessage {

	private int responseTime;
	/**
	 * The field shares its name with its type. Inside this class the simple name resolves to the
	 * field in expressions, as in the setter's assignment.
	 */
	private SoribadaApiResponse SoribadaApiResponse;

	public int getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(int responseTime) {
		this.responseTime = responseTime;
	}

	public SoribadaApiResponse getSoribadaApiResponse() {
		return SoribadaApiResponse;
	}

	public void setSoribadaApiResponse(
			SoribadaApiResponse soribadaApiResponse) {
		SoribadaApiResponse = soribadaApiResponse;
	}
}
