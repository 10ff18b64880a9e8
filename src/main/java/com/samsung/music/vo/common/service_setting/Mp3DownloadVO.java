/*
 * MP3 download settings: a service flag, a state string, fixed and specified options, a holdback
 * setting, a download-period setting and a DRM flag. Its first five fields match Mp3StreamingVO
 * and reuse the same Mp3FixedVO, Mp3SpecifiedVO and HoldbackVO types; the period and DRM members
 * are added only here. Accessors pass values through without checks.
 */
package com.samsung.music.vo.common.service_setting;

public class Mp3DownloadVO {
	
	private boolean isService;
	private String state;
	private Mp3FixedVO fixed;
	private Mp3SpecifiedVO specified;
	private HoldbackVO holdback;
	private Mp3DownPeriodVO downPeriod;
	/**
	 * Defaults to false, so an object whose setter is never called reports no DRM; under bean
	 * naming, isDRM and setDRM form a property named DRM, because a name starting with two
	 * capitals keeps its case.
	 */
	private boolean isDRM;
	
	public boolean isService() {
		return isService;
	}
	public void setService(boolean isService) {
		this.isService = isService;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Mp3FixedVO getFixed() {
		return fixed;
	}
	public void setFixed(Mp3FixedVO fixed) {
		this.fixed = fixed;
	}
	public Mp3SpecifiedVO getSpecified() {
		return specified;
	}
	public void setSpecified(Mp3SpecifiedVO specified) {
		this.specified = specified;
	}
	public HoldbackVO getHoldback() {
		return holdback;
	}
	public void setHoldback(HoldbackVO holdback) {
		this.holdback = holdback;
	}
	public Mp3DownPeriodVO getDownPeriod() {
		return downPeriod;
	}
	public void setDownPeriod(Mp3DownPeriodVO downPeriod) {
		this.downPeriod = downPeriod;
	}
	public boolean isDRM() {
		return isDRM;
	}
	public void setDRM(boolean isDRM) {
		this.isDRM = isDRM;
	}
	@Override
	public String toString() {
		return "DownloadVO [isService=" + isService + ", state=" + state
				+ ", fixed=" + fixed + ", specified=" + specified
				+ ", holdback=" + holdback + ", downPeriod=" + downPeriod
				+ ", isDRM=" + isDRM + "]";
	}
	
	

	
	
}
