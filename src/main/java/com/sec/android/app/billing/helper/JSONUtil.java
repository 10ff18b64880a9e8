/*
 * Turns objects into JSON by reflection and strips the pairs for a fixed set of keys from JSON
 * text for printing. valueOf walks an object's own declared fields, private ones included, and
 * recurses into nested objects and object arrays. toJSONString wraps it and returns null when a
 * reflection or JSON error is thrown. makeJsonDataToPrint works on text only, so it can take
 * toJSONString's output.
 */
package com.sec.android.app.billing.helper;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	public static String toJSONString(Object bean) {
		String resultStr = null;
		try {
			resultStr = valueOf(bean).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	public static JSONObject valueOf(Object bean)
			throws IllegalArgumentException, IllegalAccessException,
			JSONException {
		JSONObject obj = new JSONObject();
		// getDeclaredFields skips inherited fields but includes statics, which is why CREATOR is
		// filtered out below. Null fields are left out rather than written as JSON null.
		Field[] fields = bean.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			String key = field.getName();
			Object value = field.get(bean);

			if (key.equals("CREATOR") || value == null) {
				continue;
			}

			if (value instanceof String) {
				obj.put(key, value);
			} else if (value instanceof Object[]) {
				Object[] arrayValue = (Object[]) field.get(bean);

				if (arrayValue != null) {
					JSONArray arr = new JSONArray();

					// String elements are added as-is, null elements are dropped, and any other
					// element becomes a nested object, so {"a", null} yields ["a"].
					for (int i = 0; i < arrayValue.length; i++) {
						if (arrayValue[i] instanceof String) {
							arr.put(arrayValue[i]);
						} else if (arrayValue[i] != null) {
							arr.put(valueOf(arrayValue[i]));
						}
					}

					obj.put(key, arr);
				}
			} else {
				obj.put(key, valueOf(value));
			}
		}

		return obj;
	}

	/**
	 * Each pass removes a string-valued entry for one key: the quoted key, the colon with any
	 * spaces, and the quoted value. The lazy match stops at the first double quote after the value
	 * begins.
	 */
	public static String makeJsonDataToPrint(String jsonData) {
		String result = jsonData;
		result = result.replaceAll(
				"\"msisdn\"\\s*:\\s*\".*?(?=\"\\},|\",|\")\"", "");
		result = result
				.replaceAll("\"deviceUID\"\\s*:\\s*\".*?(?=\"\\},|\",|\")\"",
						"");
		result = result.replaceAll(
				"\"userEmail\"\\s*:\\s*\".*?(?=\"\\},|\",|\")\"", "");
		result = result
				.replaceAll("\"appServiceID\"\\s*:\\s*\".*?(?=\"\\},|\",|\")\"",
						"");
		result = result
				.replaceAll("\"authAppID\"\\s*:\\s*\".*?(?=\"\\},|\",|\")\"",
						"");
		result = result
				.replaceAll("\"accessToken\"\\s*:\\s*\".*?(?=\"\\},|\",|\")\"",
						"");
		result = result.replaceAll("\"mnc\"\\s*:\\s*\".*?(?=\"\\},|\",|\")\"",
				"");
		result = result.replaceAll("\"mcc\"\\s*:\\s*\".*?(?=\"\\},|\",|\")\"",
				"");

		return result;
	}
}
