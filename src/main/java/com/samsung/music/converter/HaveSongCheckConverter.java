/*
 * Reads the resultValue array from a JSON reply into a list of strings and wraps it in a
 * HaveSongCheckEntry through a response object. converter neither calls resposeResult nor checks a
 * Result error code; it copies every array element in order. The other methods are the
 * empty-default helpers overriding BaseConverter, and resposeResult also logs the fields it
 * parses.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.HaveSongCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.download.cart.SoribadaApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HaveSongCheckConverter implements BaseConverter {

	private final String SoribadaApi = "SoribadaApiResponse";

	private final String RESULT = "Result";
	private final String ERROR_CODE = "ErrorCode";
	private final String MESSAGE = "Message";
	private final String RESPONSE_TYPE = "ResponseType";

	private final String RESULT_VALUE = "resultValue";

	@Override
	public BaseMessage converter(Object aMessage) {
		HaveSongCheckEntry haveSongEntry = new HaveSongCheckEntry();
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

			JSONObject jSoribadaApiResponse = jsonObject.getJSONObject(SoribadaApi);
			// A missing root or resultValue key throws here, and the entry is then returned
			// without a response object.
			JSONArray resultValues = jSoribadaApiResponse.getJSONArray(RESULT_VALUE);

			
			SoribadaApiResponse response = new SoribadaApiResponse();
			ArrayList<String> valusList = new ArrayList<String>();
			for (int i = 0; i < resultValues.length(); i++) {
				// Elements keep their array order. A JSONException on any element ends the loop
				// before setResultValue, so no partial list is stored.
				valusList.add(resultValues.getString(i));
			}
			
			response.setResultValue(valusList);
			haveSongEntry.setSoribadaApiResponse(response);

		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
		// The entry is never null: parse failures are logged, and an entry with no response object
		// comes back.
		return haveSongEntry;
	}

	
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		String[] keys = ResultEntry.keys;
		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));
		
		// Logs the three parsed result fields under the tag "json".
		Logger.d("json", "resultEntry error code :  " + result.getErrorCode() + " , message :" + result.getMessage() + " , responseType :" + result.getResponseType());
		
		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";

		try {
			// A missing or JSON-null key gives "" instead of an exception.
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
			// A missing key, or a value that is not an object, leaves the new empty JSONObject as
			// the result.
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
			// Without the key the method returns an empty array, so a caller's loop over it simply
			// does nothing.
			if (jsonObj.has(key)) {
				array = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		
		return array;
	}
}
