package com.samsung.music.vo.common.service_setting;

/**
 * One MQS quality tier (48k, 96k or 192k) of an MqsSpecifiedVO.
 */
public class MqsQualityVO {
	private boolean isService;
	private String state;
	private String price;

	public void setService(boolean isService) {
		this.isService = isService;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	@Override
	public String toString() {
		return "MqsQualityVO [isService=" + isService + ", state=" + state
				+ ", price=" + price + "]";
	}
}
