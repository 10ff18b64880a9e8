package com.samsung.music.vo.searchTotalCount;

/**
 * The "Result" block of a reply: ErrorCode ("0" on success, "-1" when no reply came), Message and
 * ResponseType, kept as the text the server sent.
 */
public class Result {
	private String errorCode;
	private String message;
	private String responseType;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

}
