/*
 * Turns a raw reply, given as any object whose string form is JSON, into a ResultEntry that holds
 * only a system code and message. converter parses the text and passes the object to
 * resposeResult, which reads the first two keys of ResultEntry.keysForUserAPI through
 * convertString and logs them. The helpers return an empty string, object or array instead of
 * throwing when a key is absent or unreadable.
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

public class AccountLinkAvailable implements BaseConverter {

	@Override
	public BaseMessage converter(Object message) {

		ResultEntry resultEntry = new ResultEntry();

		if(null != message) {
			JSONObject jso = new JSONObject();

			// If parsing fails, jso keeps its empty object, so resposeResult returns an empty code
			// and message.
			try {
				jso = (JSONObject) new JSONTokener(message.toString()).nextValue();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			resultEntry = resposeResult(jso);
		} else {
			// A null message gives code -1 and no message.
			resultEntry.setSystemCode("-1");
		}

		return resultEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {

		ResultEntry resultEntry = new ResultEntry();
		String[] keysForUserAPI = ResultEntry.keysForUserAPI;

		// first key is the system code, second the system message
		resultEntry.setSystemCode(convertString(jsonObj, keysForUserAPI[0]));
		resultEntry.setSystemMsg(convertString(jsonObj, keysForUserAPI[1]));

		StringBuilder sb= new StringBuilder();
		sb.append("resultEntry system code :  ")
			.append(resultEntry.getSystemCode()).append(" , ")
			.append("message :").append(resultEntry.getSystemMsg());

		Logger.d("json", sb.toString());

		return resultEntry;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String temp = "";
		try {
			// isNull is true both for a missing key and for a JSON null, so either case yields the
			// empty string.
			if (!jsonObj.isNull(key)) {
				temp = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return temp;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject jso = new JSONObject();
		try {
			// A key whose value is not an object throws here; the error is logged and the empty
			// object is returned. The array helper below does the same.
			if (jsonObj.has(key)) {
				jso = jsonObj.getJSONObject(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return jso;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray jsa = new JSONArray();
		try {
			if (jsonObj.has(key)) {
				jsa = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return jsa;
	}

}
