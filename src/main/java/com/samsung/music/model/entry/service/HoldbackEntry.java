package com.samsung.music.model.entry.service;

import org.json.JSONObject;

/**
 * Holdback (time-limited price) part of a service setting. startDate and endDate are epoch
 * seconds; HandleDownloadCart.checkDateValidation compares them with the current time.
 */
public class HoldbackEntry {
	private static final String ISSERVICE = "isService";
	private static final String PRICE = "price";
	private static final String STARTDATE = "startDate";
	private static final String ENDDATE = "endDate";

	private boolean isService = false;
	private String price = null;
	private long startDate = 0;
	private long endDate = 0;

	/**
	 * A null object (holdback absent) leaves the entry out of service with a null price. Missing
	 * dates read as 0.
	 */
	public HoldbackEntry(JSONObject jsonObject) {
		if (jsonObject != null) {
			isService = jsonObject.optBoolean(ISSERVICE);
			price = jsonObject.optString(PRICE);
			startDate = jsonObject.optLong(STARTDATE);
			endDate = jsonObject.optLong(ENDDATE);
		}
	}

	public boolean isService() {
		return isService;
	}

	public String getPrice() {
		return price;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}
}
