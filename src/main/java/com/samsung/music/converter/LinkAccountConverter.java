/*
 * Converts a JSON response into a ResultEntry carrying only systemCode and systemMsg. The stored
 * Context supplies the localized network error message used when the response is null. Parse
 * failures are printed and the still-empty ResultEntry is returned.
 */
package com.samsung.music.converter;

import android.content.Context;

import com.samsung.music.R;
import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LinkAccountConverter implements BaseConverter {
	/**
	 * Used only to resolve the string resource for the null-response message.
	 */
	private Context context;

	public LinkAccountConverter(Context context) {
		this.context = context;
	}

	@Override
	public BaseMessage converter(Object aMessage) {
		ResultEntry resultEntry = new ResultEntry();
		if (aMessage == null) {
			// "-1" marks that no response arrived, paired with the network error text.
			resultEntry.setSystemCode("-1");
			resultEntry.setSystemMsg(context
					.getString(R.string.error_network_error));
		} else {
			try {
				JSONObject jsonObject = (JSONObject) new JSONTokener(
						aMessage.toString()).nextValue();

				// The top-level object itself holds systemCode and systemMsg, with no wrapper to
				// unwrap.
				resultEntry = resposeResult(jsonObject);

			} catch (JSONException e) {
				// A malformed payload or a non-object top-level value leaves the ResultEntry
				// created above, with no codes set.
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
		return resultEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		// Missing or null keys become "" through convertString.
		result.setSystemCode(convertString(jsonObj, "systemCode"));
		result.setSystemMsg(convertString(jsonObj, "systemMsg"));

		return result;
	}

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
			if (jsonObj.has(key)) {
				array = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}

		return array;
	}

}
