package com.samsung.music.vo.common.service_setting;

/**
 * Fixed-price MP3 setting: only whether it is in service.
 */
public class Mp3FixedVO {
	private boolean isService;

	public void setService(boolean isService) {
		this.isService = isService;
	}
	@Override
	public String toString() {
		return "Mp3FixedVO [isService=" + isService + "]";
	}
}
