/*
 * MQS download settings holding two MqsSpecifiedVO instances, one under specified and one under
 * holdback, so both branches carry the same three quality entries, each null until set.
 */
package com.samsung.music.vo.common.service_setting;

public class MqsDownloadVO {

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
