/*
 * Reads the event link URLs from a response. converter parses the text as a JSON object and stores
 * its Result block as a ResultEntry on the entry. When the error code is "0", it takes the linkUrl
 * of the first element in each of the two arrays under Webview. A null message yields an entry
 * whose result has system code "-1". Any exception is printed, and the entry is returned as far as
 * it was filled.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.EventUrlEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventUrlConverter implements BaseConverter{


	final private String RESULT = "Result";
	final private String ERROR_CODE = "ErrorCode";
	final private String MESSAGE = "Message";
	final private String RESPONSE_TYPE = "ResponseType";


	@Override
	public BaseMessage converter(Object aMessage) {
		EventUrlEntry eventUrlEntry = new EventUrlEntry();

		try {

			ResultEntry resultEntry = new ResultEntry();

			if (aMessage == null) {
				resultEntry.setSystemCode("-1");
				
				eventUrlEntry.setResultEntry(resultEntry);
				
			} else { 
				// The JSONObject constructor throws JSONException for text that is not an object.
				// The single Exception handler below catches it, so no result entry is set.
				JSONObject jsonObject = new JSONObject(aMessage.toString());

				JSONObject jSoribadaApiResponse = convertJsonObject(
						jsonObject, "SoribadaApiResponse");

				JSONObject jResult = convertJsonObject(jSoribadaApiResponse,
						RESULT);
				// The result is set before the error-code check, so callers can read a non-zero
				// code and its message even when no URLs are parsed.
				ResultEntry parsedResult = resposeResult(jResult);
				eventUrlEntry.setResultEntry(parsedResult);

				

				if (parsedResult.getErrorCode().equals("0")) {
					JSONObject objWebview = convertJsonObject(jSoribadaApiResponse,
							"Webview");

					JSONArray arrEventLinks = convertJsonArray(objWebview, "EventView");
					JSONArray arrGalaxyLinks = convertJsonArray(objWebview, "GalaxyZone");

					// Only the first element of each array is used. An empty or absent array
					// leaves its own URL unset, and the other URL is still read.
					JSONObject objWebviewUrl = arrEventLinks.optJSONObject(0);
					JSONObject objGalaxyZoneUrl = arrGalaxyLinks.optJSONObject(0);

					if (objWebviewUrl != null) {
						eventUrlEntry.setEventLinkUrl(convertString(objWebviewUrl, "linkUrl"));
					}
					if (objGalaxyZoneUrl != null) {
						eventUrlEntry.setGalaxyZoneLinkUrl(convertString(objGalaxyZoneUrl, "linkUrl"));
					}
				}
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return eventUrlEntry;
	}


	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		result.setErrorCode(convertString(jsonObj, ERROR_CODE));
		result.setMessage(convertString(jsonObj, MESSAGE));
		result.setResponseType(convertString(jsonObj, RESPONSE_TYPE));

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
			if (jsonObj.has((key))) {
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
			if (jsonObj.has((key))) {
				array = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return array;

	}
	
}
