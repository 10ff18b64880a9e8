/*
 * Parses a download URL response into a DownloadReturnUrlEntry: a system code, a hash, a URL, two
 * tag strings, a key string and the names of the listed devices. converter reads scalars with
 * convertString and the device array with convertJsonArray, which both fall back to empty values.
 * Any failure is logged, and the entry is still returned with the fields set before it.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.DownloadReturnUrlEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadReturnUrlConverter implements BaseConverter {

	@Override
	public BaseMessage converter(Object aMessage) {
		DownloadReturnUrlEntry downloadReturnUrlEntry = new DownloadReturnUrlEntry();
		try {

			JSONObject jsonObject = (JSONObject) new JSONTokener(
					aMessage.toString()).nextValue();
			// The system code is read as text and converted by StringUtils.convertInt.
			int systemCode = StringUtils.convertInt(convertString( jsonObject, "systemCode"));
			String md5 = convertString( jsonObject, "md5");
			String url = convertString( jsonObject, "url");
			String id3v1 = convertString( jsonObject, "id3v1");
			String id3v2 = convertString( jsonObject, "id3v2");
			String setlkey = convertString( jsonObject, "setlkey");
			
			
			downloadReturnUrlEntry.setSystemCode(systemCode);
			downloadReturnUrlEntry.setMd5(md5);
			downloadReturnUrlEntry.setUrl(url);
			downloadReturnUrlEntry.setId3v1(id3v1);
			downloadReturnUrlEntry.setId3v2(id3v2);
			downloadReturnUrlEntry.setSetlkey(setlkey);
			
			ArrayList<String> deviceList = new ArrayList<String>();		
			JSONArray arrDevice = convertJsonArray(jsonObject, "deviceList");
			int cntDevice = arrDevice.length();
			// Each element has its own try, so an element that is not an object or lacks
			// deviceName is logged and skipped while later ones are still added. For example,
			// [{deviceName:A},{},{deviceName:B}] gives [A, B]. An absent deviceList gives an empty
			// array, so an empty list is still set.
			for (int k = 0; k < cntDevice; k++) {
				try {
					deviceList.add(arrDevice.getJSONObject(k).getString("deviceName"));
				} catch (JSONException e) {
					Logger.error(e);
				}
			}
			downloadReturnUrlEntry.setDeviceList(deviceList);
			
			
		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
		return downloadReturnUrlEntry;
	}

	/**
	 * Returns 0 when the key is absent or JSON null. A value that getInt cannot read as an int is
	 * logged and also gives 0.
	 */
	public int convertInt(JSONObject jsonObj, String key) {
		int val = 0;
		try {
			if (!jsonObj.isNull(key)) {
				val = jsonObj.getInt(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;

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

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		String[] keys = ResultEntry.keys;

		result.setErrorCode(convertString( jsonObj, keys[0]));
		result.setMessage(convertString( jsonObj, keys[1]));
		result.setResponseType(convertString( jsonObj, keys[2]));

		Logger.d(
				"json",
				"resultEntry error code :  " + result.getErrorCode()
						+ " , message :" + result.getMessage()
						+ " , responseType :" + result.getResponseType());

		return result;
	}

}
