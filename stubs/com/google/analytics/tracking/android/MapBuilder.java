// Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android.MapBuilder),
// which no Maven registry serves. Builds the hit map with the library's parameter keys.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<String, String>();

	public static MapBuilder createAppView() {
		return new MapBuilder().set("&t", "appview");
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action)
				.set("&el", label).set("&ev", value == null ? null : value.toString());
	}

	public static MapBuilder createTransaction(String transactionId, String affiliation,
			Double revenue, Double tax, Double shipping, String currencyCode) {
		return new MapBuilder().set("&t", "transaction").set("&ti", transactionId)
				.set("&ta", affiliation).set("&tr", str(revenue)).set("&tt", str(tax))
				.set("&ts", str(shipping)).set("&cu", currencyCode);
	}

	public static MapBuilder createItem(String transactionId, String name, String sku,
			String category, Double price, Long quantity, String currencyCode) {
		return new MapBuilder().set("&t", "item").set("&ti", transactionId).set("&in", name)
				.set("&ic", sku).set("&iv", category).set("&ip", str(price))
				.set("&iq", str(quantity)).set("&cu", currencyCode);
	}

	private static String str(Object value) {
		return value == null ? null : value.toString();
	}

	/** A null key is ignored; a null value removes the key. */
	public MapBuilder set(String key, String value) {
		if (key != null) {
			if (value == null) {
				map.remove(key);
			} else {
				map.put(key, value);
			}
		}
		return this;
	}

	public MapBuilder setAll(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				set(e.getKey(), e.getValue());
			}
		}
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}
}
