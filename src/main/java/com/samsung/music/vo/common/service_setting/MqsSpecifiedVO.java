/*
 * Groups three MqsQualityVO entries under the names f48k, f96k and f192k; any entry left unset is
 * null, and toString then prints it as the text null.
 */
package com.samsung.music.vo.common.service_setting;

public class MqsSpecifiedVO {
	private MqsQualityVO f48k;
	private MqsQualityVO f96k;
	private MqsQualityVO f192k;
	public MqsQualityVO getF48k() {
		return f48k;
	}
	public void setF48k(MqsQualityVO f48k) {
		this.f48k = f48k;
	}
	public MqsQualityVO getF96k() {
		return f96k;
	}
	public void setF96k(MqsQualityVO f96k) {
		this.f96k = f96k;
	}
	public MqsQualityVO getF192k() {
		return f192k;
	}
	public void setF192k(MqsQualityVO f192k) {
		this.f192k = f192k;
	}
	@Override
	public String toString() {
		return "MqsSpecifiedVO [f48k=" + f48k + ", f96k=" + f96k + ", f192k="
				+ f192k + "]";
	}
	
	
}
