package com.samsung.music.model.entry.service;

import org.json.JSONObject;

/**
 * How long a download stays usable: an amount (data) and its unit.
 */
public class DownPeriodEntry {
	private static final String DATA = "data";
	private static final String UNIT = "unit";

	private int data = 0;
	private String unit = null;

	/**
	 * A null object leaves data 0 and unit null. A missing unit gives "".
	 */
	public DownPeriodEntry(JSONObject jsonObject) {
		if (jsonObject != null) {
			data = jsonObject.optInt(DATA);
			unit = jsonObject.optString(UNIT);
		}
	}

	public int getData() {
		return data;
	}

	public String getUnit() {
		return unit;
	}
}
