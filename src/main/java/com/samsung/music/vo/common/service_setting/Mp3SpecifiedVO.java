package com.samsung.music.vo.common.service_setting;

/**
 * Specified-price MP3 setting. price, orgPrice and rate are kept as the text the server sent.
 */
public class Mp3SpecifiedVO {
	private boolean isService;
	private String price;
	private String orgPrice;
	private String rate;

	public void setService(boolean isService) {
		this.isService = isService;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setOrgPrice(String orgPrice) {
		this.orgPrice = orgPrice;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	@Override
	public String toString() {
		return "Mp3SpecifiedVO [isService=" + isService + ", price=" + price
				+ ", orgPrice=" + orgPrice + ", rate=" + rate + "]";
	}
}
