/*
 * Parses a JSON text into a ResultEntry that carries only the systemCode value. converter
 * tokenizes the message and passes the top-level object to resposeResult, which reads the field
 * through convertString. Any failure yields an empty ResultEntry instead of an exception.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ChangeKeepingTicketConverter implements BaseConverter {

	private final String SYSTEM_CODE = "systemCode";
	
	public ChangeKeepingTicketConverter() {
		
	}
	
	/**
	 * A null message, malformed JSON, or a top-level value that is not an object (a
	 * ClassCastException) is caught and logged, so the caller gets a fresh ResultEntry with
	 * nothing set.
	 */
	@Override
	public BaseMessage converter(Object aMessage) {
		ResultEntry resultEntry = new ResultEntry();
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
			resultEntry = resposeResult(jsonObject);

			return resultEntry;
		} catch (Exception e) {
			Logger.error(e);
		}

		return resultEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		
		result.setSystemCode(convertString(jsonObj, SYSTEM_CODE));
		
		return result;
	}

	/**
	 * Gives an empty string when the key is missing or holds JSON null. A JSONException from
	 * getString is logged and also gives an empty string.
	 */
	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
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
			if (jsonObj.has(key))
				array = jsonObj.getJSONArray(key);
		} catch (JSONException e) {
			Logger.error(e);
		}

		return array;
	}

}
