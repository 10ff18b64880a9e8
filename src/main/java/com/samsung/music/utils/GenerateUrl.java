package com.samsung.music.utils;

import com.samsung.music.model.entry.SendLogEntry;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds request URLs from ordered maps. Each piece ends with its separator ("/", "&", ","), which
 * callers cut off with StringUtils.changeChar.
 */
public class GenerateUrl {

	/** The values as path pieces: "base/a/b/". */
	public static String makeUrl(Map<String, String> pieces) {
		StringBuilder sb = new StringBuilder();
		for (String value : pieces.values())
			sb.append(value).append('/');
		return sb.toString();
	}

	/** Query parameters with URL-encoded (UTF-8) values: "k1=v1&k2=v2&". */
	public static String makeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			String value = e.getValue() == null ? "" : e.getValue();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (Exception ignored) {
				// UTF-8 is always supported
			}
			sb.append(e.getKey()).append('=').append(value).append('&');
		}
		return sb.toString();
	}

	/** The values comma-terminated: "a,b,c,". */
	public static String makeLogValue(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values)
			sb.append(v == null ? "" : v).append(',');
		return sb.toString();
	}

	/** The play log's data fields: action, service id, song key, settlement key, video key and URL. */
	public static String[] convertToArray(SendLogEntry entry) {
		return new String[] { entry.getActionType(), String.valueOf(entry.getServiceId()), entry.getkId(),
				entry.getSetlKey(), entry.getMvKey(), entry.getMvUrl() };
	}
}
