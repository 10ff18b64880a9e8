/*
 * Parses a JSON response string into a NotisEntry holding a single NotiEntry, built from the first
 * element of SoribadaApiResponse.Notices.Notice by reading URI, No, Title, Regdate and Contents. A
 * JSONException along that path, such as a missing key or an empty array, is printed and the
 * NotisEntry is returned without an item. The other methods are the BaseConverter helpers, which
 * turn a missing or null key into an empty string, object or array.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.NotiEntry;
import com.samsung.music.model.entry.NotisEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotiInfoConverter implements BaseConverter{

	@Override
	public BaseMessage converter(Object message) {
        NotisEntry NotisData = new NotisEntry();
        JSONTokener jsonTokener = null;
        try {
            jsonTokener = new JSONTokener(message.toString());
            JSONObject jsonObject = new JSONObject(jsonTokener);

            JSONArray jNoticeArray = jsonObject.getJSONObject("SoribadaApiResponse").getJSONObject("Notices").getJSONArray("Notice");
            // Only the first notice is taken
            NotiEntry item = new NotiEntry();
            // Each field reads element 0 again, so an empty Notice array makes getJSONObject(0)
            // throw before any item is added.
            item.setUri(jNoticeArray.getJSONObject(0).getString("URI"));
            item.setNo(jNoticeArray.getJSONObject(0).getString("No"));
            item.setTitle(jNoticeArray.getJSONObject(0).getString("Title"));
            item.setRegdata(jNoticeArray.getJSONObject(0).getString("Regdate"));
            item.setContent(jNoticeArray.getJSONObject(0).getString("Contents"));
        	NotisData.addItem(item);      
            System.out.println("NotisData = "+NotisData);
          
        } catch (JSONException e) {
            e.printStackTrace();     
        }

		return NotisData;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		// The three setters depend on the order of ResultEntry.keys: index 0 feeds the error code,
		// 1 the message and 2 the response type.
		String[] key = ResultEntry.keys; 
		result.setErrorCode(convertString(jsonObj, key[0]));
		result.setMessage(convertString(jsonObj, key[1]));
		result.setResponseType(convertString(jsonObj, key[2]));

		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			// isNull is true for an absent key as well as for an explicit JSON null, so both yield
			// the empty string.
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
