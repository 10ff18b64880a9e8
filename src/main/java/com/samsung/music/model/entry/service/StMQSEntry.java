/*
 * Builds three StMQSSpecifiedEntry objects from the f48k, f96k and f192k members nested under a
 * specified object in the given JSON, then exposes them through getters and setters.
 */
package com.samsung.music.model.entry.service;

import org.json.JSONObject;

public class StMQSEntry {
	private static final String SPECIFIED = "specified";
	private static final String F48K = "f48k";
	private static final String F96K = "f96k";
	private static final String F192K = "f192k";
	private static final String HOLDBACK = "holdback";

	private StMQSSpecifiedEntry f48k = null;
	private StMQSSpecifiedEntry f96k = null;
	private StMQSSpecifiedEntry f192k = null;
	private HoldbackEntry holdbackEntry = null;

	public StMQSEntry(JSONObject jsonObject) {
		// The input must hold a specified object: optJSONObject yields null when that key is
		// missing, and the calls below would then throw NullPointerException.
		JSONObject object = jsonObject.optJSONObject(SPECIFIED);
		// A missing f48k, f96k or f192k key passes null on to the StMQSSpecifiedEntry constructor.
		f48k = new StMQSSpecifiedEntry(object.optJSONObject(F48K));
		f96k = new StMQSSpecifiedEntry(object.optJSONObject(F96K));
		f192k = new StMQSSpecifiedEntry(object.optJSONObject(F192K));
	}

	public StMQSSpecifiedEntry getF48k() {
		return f48k;
	}

	public void setF48k(StMQSSpecifiedEntry f48k) {
		this.f48k = f48k;
	}

	public StMQSSpecifiedEntry getF96k() {
		return f96k;
	}

	public void setF96k(StMQSSpecifiedEntry f96k) {
		this.f96k = f96k;
	}

	public StMQSSpecifiedEntry getF192k() {
		return f192k;
	}

	public void setF192k(StMQSSpecifiedEntry f192k) {
		this.f192k = f192k;
	}

	public HoldbackEntry getHoldbackEntry() {
		return holdbackEntry;
	}

	public void setHoldbackEntry(HoldbackEntry holdbackEntry) {
		this.holdbackEntry = holdbackEntry;
	}
}
