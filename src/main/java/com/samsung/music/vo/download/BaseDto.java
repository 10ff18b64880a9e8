package com.samsung.music.vo.download;

/**
 * Base of the download server's replies: the systemCode and code every reply carries.
 */
public class BaseDto {
	private int systemCode;
	private int code;

	public void setSystemCode(int systemCode) {
		this.systemCode = systemCode;
	}
	public void setCode(int code) {
		this.code = code;
	}

}
