/*
 * MP3 streaming settings made of a service flag, a state string, fixed and specified options and a
 * holdback setting, each behind a plain accessor. The state is a free-form string that nothing
 * here checks. isService starts false, so a fresh object reports the service off until
 * setService(true) is called.
 */
package com.samsung.music.vo.common.service_setting;

public class Mp3StreamingVO {

	private boolean isService;
	private String state;
	private Mp3FixedVO fixed;
	private Mp3SpecifiedVO specified;
	private HoldbackVO holdback;
	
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
	@Override
	public String toString() {
		return "StreamingVO [isService=" + isService + ", state=" + state
				+ ", fixed=" + fixed + ", specified=" + specified
				+ ", holdback=" + holdback + "]";
	}

	
	
}
