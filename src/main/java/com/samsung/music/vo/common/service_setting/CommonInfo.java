/*
 * Top-level service-setting holder made of an on/off flag, a filter string and four nested
 * settings objects: MP3 streaming and download, then MQS streaming and download. Every accessor
 * stores or returns the reference unchanged. Because the boolean field is named isService, its
 * accessors are isService and setService, the bean-style pair for a boolean property named
 * service; it starts false until set.
 */
package com.samsung.music.vo.common.service_setting;

public class CommonInfo {

	private boolean isService;
	private String filter;
	private Mp3StreamingVO st;
	private Mp3DownloadVO dn;
	private MqsStreamingVO stMQS;
	private MqsDownloadVO dnMQS;
	public boolean isService() {
		return isService;
	}
	public void setService(boolean isService) {
		this.isService = isService;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public Mp3StreamingVO getSt() {
		return st;
	}
	public void setSt(Mp3StreamingVO st) {
		this.st = st;
	}
	public Mp3DownloadVO getDn() {
		return dn;
	}
	public void setDn(Mp3DownloadVO dn) {
		this.dn = dn;
	}
	public MqsStreamingVO getStMQS() {
		return stMQS;
	}
	public void setStMQS(MqsStreamingVO stMQS) {
		this.stMQS = stMQS;
	}
	public MqsDownloadVO getDnMQS() {
		return dnMQS;
	}
	public void setDnMQS(MqsDownloadVO dnMQS) {
		this.dnMQS = dnMQS;
	}
	@Override
	public String toString() {
		return "SamsungInfo [isService=" + isService + ", filter=" + filter
				+ ", st=" + st + ", dn=" + dn + ", stMQS=" + stMQS
				+ ", dnMQS=" + dnMQS + "]";
	} 
	
	
	
	
}
