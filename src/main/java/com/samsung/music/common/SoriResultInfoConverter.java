/*
 * Turns a JSON reply body into a ResultEntry holding five string fields. converter parses the text
 * and hands the object to resposeResult, which reads each key through convertString. Missing or
 * null values become empty strings, and the object and array helpers fall back to empty in the
 * same way.
 */
package com.samsung.music.common;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SoriResultInfoConverter implements BaseConverter {

	private final String SYSTEM_CODE = "systemCode";
	private final String SYSTEM_MESSAGE = "systemMsg";
	private final String ERROR_CODE = "ErrorCode";
	private final String MESSAGE = "Message";
	private final String RETURN_VALUE = "returnValue";
	
	@Override
	public ResultEntry converter(Object aMessage) {
		ResultEntry rResultEntry = new ResultEntry();
		try{
			// A null message yields error and system codes of "-1". A body whose top-level value
			// is not an object throws in the cast, which is caught below, and the blank
			// ResultEntry made above is returned.
			if(aMessage == null){
				rResultEntry.setErrorCode("-1");
				rResultEntry.setSystemCode("-1");
			}else{
				JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
				rResultEntry = resposeResult(jsonObject);
			}
		}catch(Exception e){
			Logger.error(e);
		}
		
		return rResultEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		String systemCode = "";
	    String systemMsg = "";
	    String errorCode = "";
	    String message = "";
		String returnValue = "";

	    systemCode = convertString(jsonObj, SYSTEM_CODE);
	    systemMsg = convertString(jsonObj, SYSTEM_MESSAGE);
	    errorCode = convertString(jsonObj, ERROR_CODE);
	    message = convertString(jsonObj, MESSAGE);
		returnValue = convertString(jsonObj, RETURN_VALUE);
		
		ResultEntry rResultEntry = new ResultEntry();
		rResultEntry.setSystemCode(systemCode);
		rResultEntry.setSystemMsg(systemMsg);
		rResultEntry.setErrorCode(errorCode);
		rResultEntry.setMessage(message);
		rResultEntry.setReturnValue(returnValue);
		
		return rResultEntry;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String rValue = "";
		try {
			// isNull is true for both an absent key and an explicit JSON null, so either gives "".
			// getString returns non-string values as text, so a number 0 becomes "0".
			if(!jsonObj.isNull(key)){
				rValue = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return rValue;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject rJsonObject = new JSONObject();
		try {
			// has is true even for a JSON null or a non-object value. In that case getJSONObject
			// throws, the error is logged and the empty object is returned; convertJsonArray
			// behaves the same way for arrays.
			if (jsonObj.has(key)) {
				rJsonObject = jsonObj.getJSONObject(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return rJsonObject;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray rJsonArray = new JSONArray();
		try {
			if (jsonObj.has(key)) {
				rJsonArray = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}

		return rJsonArray;
	}

}
