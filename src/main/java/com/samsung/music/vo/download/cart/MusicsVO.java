package com.samsung.music.vo.download.cart;

/**
 * The server's purchase check for one cart song: whether it may be downloaded, whether it must
 * be paid for, and the reason code behind that. A new object reads not downloadable, not
 * purchased and reason code 0.
 */
public class MusicsVO {
	private String kid;
	private String dnId;
	private String title;
	private String companyId;
	private String reason;
	private int reasonCode;
	private int systemCode;
	private int code;
	private boolean purchase;
	private boolean downloadable;

	public String getKid() {
		return kid;
	}
	public void setKid(String kid) {
		this.kid = kid;
	}
	public void setDnId(String dnId) {
		this.dnId = dnId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public int getReasonCode() {
		return reasonCode;
	}
	public void setReasonCode(int reasonCode) {
		this.reasonCode = reasonCode;
	}
	public void setSystemCode(int systemCode) {
		this.systemCode = systemCode;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public boolean isPurchase() {
		return purchase;
	}
	public void setPurchase(boolean purchase) {
		this.purchase = purchase;
	}
	public boolean isDownloadable() {
		return downloadable;
	}
	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

}
