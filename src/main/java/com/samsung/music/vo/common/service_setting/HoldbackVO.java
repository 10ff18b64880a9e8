package com.samsung.music.vo.common.service_setting;

/**
 * Holdback setting: a price that applies between startDate and endDate, both kept as the text
 * they were given.
 */
public class HoldbackVO {
	private boolean isService;
	private String price;
	private String startDate;
	private String endDate;

	public void setService(boolean isService) {
		this.isService = isService;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	@Override
	public String toString() {
		return "HoldbackVO [isService=" + isService + ", price=" + price
				+ ", startDate=" + startDate + ", endDate=" + endDate + "]";
	}
}
