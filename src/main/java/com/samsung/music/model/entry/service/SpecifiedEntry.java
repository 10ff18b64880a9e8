/*
 * Copies isService and three pricing values out of a JSON object at construction, and from then on
 * acts as a plain holder with setters.
 */
package com.samsung.music.model.entry.service;

import org.json.JSONObject;

public class SpecifiedEntry {
	private static final String ISSERVICE = "isService";
	private static final String PRICE = "price";
	private static final String ORGPRICE = "orgPrice";
	private static final String RATE = "rate";

	private boolean isService = false;
	private String price = null;
	private String orgPrice = null;
	private String rate = null;

	/**
	 * optString turns a missing key into an empty string and a number into its text, so after
	 * construction the price fields are never null unless a setter passes null. For example, a
	 * price of 1000 reads back as "1000".
	 */
	public SpecifiedEntry(JSONObject jsonObject) {
		isService = jsonObject.optBoolean(ISSERVICE);
		price = jsonObject.optString(PRICE);
		orgPrice = jsonObject.optString(ORGPRICE);
		rate = jsonObject.optString(RATE);
	}

	public boolean isService() {
		return isService;
	}

	public void setService(boolean isService) {
		this.isService = isService;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrgPrice() {
		return orgPrice;
	}

	public void setOrgPrice(String orgPrice) {
		this.orgPrice = orgPrice;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
