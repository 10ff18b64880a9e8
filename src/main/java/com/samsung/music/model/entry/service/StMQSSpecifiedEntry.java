package com.samsung.music.model.entry.service;

import org.json.JSONObject;

/**
 * One quality (f48k, f96k or f192k) of the MQS service setting.
 */
public class StMQSSpecifiedEntry {
	private static final String ISSERVICE = "isService";
	private static final String STATE = "state";
	private static final String PRICE = "price";

	private boolean isService = false;
	private String state = "";
	private String price = null;

	/**
	 * StMQSEntry passes null when the quality is absent: the entry then is out of service, with
	 * state "" and a null price.
	 */
	public StMQSSpecifiedEntry(JSONObject jsonObject) {
		if (jsonObject != null) {
			isService = jsonObject.optBoolean(ISSERVICE);
			state = jsonObject.optString(STATE);
			price = jsonObject.optString(PRICE);
		}
	}

	public boolean isService() {
		return isService;
	}

	public String getState() {
		return state;
	}

	public String getPrice() {
		return price;
	}
}
