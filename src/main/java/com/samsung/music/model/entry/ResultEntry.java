package com.samsung.music.model.entry;

import com.samsung.music.connection.BaseMessage;

/**
 * Status of one API reply. Catalogue replies carry it as SoribadaApiResponse.Result
 * {ErrorCode, Message, ResponseType} ("0" = success); user and purchase replies carry it flat as
 * {systemCode, systemMsg, ...}. Every field starts as "" so a missing value compares unequal to
 * "0" instead of throwing.
 */
public class ResultEntry implements BaseMessage {

	/**
	 * Keys of the Result object, in the order converters read them: error code, message, response
	 * type.
	 */
	public static final String[] keys = { "ErrorCode", "Message", "ResponseType" };

	/**
	 * Keys of a flat user/purchase reply: system code, system message, response type.
	 */
	public static final String[] keysForUserAPI = { "systemCode", "systemMsg", "responseType" };

	/**
	 * Public because some converters and screens read and write them directly.
	 */
	public String errorCode = "";
	public String message = "";
	public String responseType = "";

	private String systemCode = "";
	private String systemMsg = "";
	private String returnValue = "";

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResponseType() {
		return responseType;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getSystemMsg() {
		return systemMsg;
	}

	public void setSystemMsg(String systemMsg) {
		this.systemMsg = systemMsg;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
}
