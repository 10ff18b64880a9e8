/*
 * Pairs a SoribadaESResponse with a Result as a BaseMessage. The two fields are separate and both
 * start null, and neither setter checks or changes the other.
 */
package com.samsung.music.vo.suggestion;

import com.samsung.music.connection.BaseMessage;

public class SuggestionVO implements BaseMessage {
	private SoribadaESResponse soribadaESResponse;
	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public SoribadaESResponse getSoribadaESResponse() {
		return soribadaESResponse;
	}

	public void setSoribadaESResponse(SoribadaESResponse soribadaESResponse) {
		this.soribadaESResponse = soribadaESResponse;
	}
}
