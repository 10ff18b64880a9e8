/*
 * Reads one isService flag from a JSON object at construction. optBoolean yields false when the
 * key is missing or cannot be read as a boolean.
 */
package com.samsung.music.model.entry.service;

import org.json.JSONObject;

public class FixedEntry {
	private static final String ISSERVICE = "isService";

	private boolean isService = false;

	public FixedEntry(JSONObject jsonObject) {
		isService = jsonObject.optBoolean(ISSERVICE);
	}

	public boolean isService() {
		return isService;
	}

	public void setService(boolean isService) {
		this.isService = isService;
	}

}
