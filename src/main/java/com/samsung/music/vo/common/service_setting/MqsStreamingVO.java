/*
 * MQS streaming settings with the same fields and accessors as MqsDownloadVO: a specified and a
 * holdback MqsSpecifiedVO, so the same three quality entries are reachable under each branch.
 */
package com.samsung.music.vo.common.service_setting;

public class MqsStreamingVO {

	private MqsSpecifiedVO specified;
	private MqsSpecifiedVO holdback;
	public MqsSpecifiedVO getSpecified() {
		return specified;
	}
	public void setSpecified(MqsSpecifiedVO specified) {
		this.specified = specified;
	}
	public MqsSpecifiedVO getHoldback() {
		return holdback;
	}
	public void setHoldback(MqsSpecifiedVO holdback) {
		this.holdback = holdback;
	}
	@Override
	public String toString() {
		return "MqsDownloadVO [specified=" + specified + ", holdback="
				+ holdback + "]";
	}
}
