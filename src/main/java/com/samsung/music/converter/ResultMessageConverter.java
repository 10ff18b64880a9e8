/*
 * Turns a raw server reply into a ResultEntry that holds systemCode, systemMsg and returnValue.
 * converter parses the string form of the message as a JSON object and passes it to resposeResult,
 * which reads each field through convertString. The JSON helpers return empty defaults instead of
 * failing, so a missing key gives an empty field rather than an error.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultMessageConverter implements BaseConverter {
	@Override
	public BaseMessage converter(Object aMessage) {
		ResultEntry resultEntry = new ResultEntry();
		
		try {
			// A null message and any exception both give an entry with error code "-1". On success
			// the parsed entry replaces the first one, and resposeResult sets only the system
			// fields.
			if (aMessage == null) {
				resultEntry.setErrorCode("-1");
			} else {
				JSONObject jsonObject = new JSONObject(aMessage.toString());
				resultEntry = resposeResult(jsonObject);
			}
		} catch (Exception e) {
			Logger.error(e);
			resultEntry.setErrorCode("-1");
		}
		
		return resultEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		result.setSystemCode(convertString(jsonObj, "systemCode"));
		result.setSystemMsg(convertString(jsonObj, "systemMsg"));
		result.setReturnValue(convertString(jsonObj, "returnValue"));
		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			// isNull is true both for an absent key and for a JSON null, so both cases return "".
			if (!jsonObj.isNull(key)) {
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (jsonObj.has(key)) {
				jsonObject = jsonObj.getJSONObject(key);
			}

		} catch (JSONException e) {
			Logger.error(e);
		}
		return jsonObject;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray array = new JSONArray();
		try {
			if (jsonObj.has(key)) {
				array = jsonObj.getJSONArray(key);
			}

		} catch (JSONException e) {
			Logger.error(e);
		}
		return array;
	}
}
