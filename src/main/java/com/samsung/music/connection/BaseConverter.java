/*
 * Declares how a raw response object becomes a BaseMessage, along with helpers that read a result
 * entry and named string, object or array fields from JSON.
 */
package com.samsung.music.connection;

import com.samsung.music.model.entry.ResultEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public interface BaseConverter {
	public BaseMessage converter(Object object);
	
	public ResultEntry resposeResult(JSONObject jsonObject);
	
	public String convertString(JSONObject jsonObject, String substring);
	
	public JSONObject convertJsonObject(JSONObject jsonObject, String substring);
	
	public JSONArray convertJsonArray(JSONObject jsonObject, String substring);
}
