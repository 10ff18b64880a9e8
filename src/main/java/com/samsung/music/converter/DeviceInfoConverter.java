/*
 * Builds a DeviceInfoMessage from a JSON device-info response. converter reads resetCount as an
 * int. getResultEntry takes systemCode and systemMsg through resposeResult. getDeviceEntry turns
 * the deviceList array into DeviceInfoEntry objects that each carry a name and an id. The message
 * text is parsed again by converter and by each helper, so the three readings are independent.
 * Missing keys fall back to defaults: "" for strings, -1 for the int and an empty array for the
 * list.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.DeviceInfoEntry;
import com.samsung.music.model.entry.DeviceInfoMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceInfoConverter implements BaseConverter {

	private final String SYSTEM_CODE = "systemCode";
	private final String SYSTEM_MSG = "systemMsg";
	private final String RESET_COUNT = "resetCount";
	private final String DEVICE_LIST = "deviceList";
	private final String DEVICE_NAME = "deviceName";
	private final String DEVICE_ID = "deviceId";
	
	
	@Override
	public BaseMessage converter(Object resultMessage) {
		DeviceInfoMessage deviceInfoResult = new DeviceInfoMessage();
		JSONObject jsonObj = null;
		try {
			// A null or empty message leaves jsonObj null, because parsing is skipped here.
			if(resultMessage != null && resultMessage.toString().length() >0) {
				jsonObj = (JSONObject) new JSONTokener(resultMessage.toString()).nextValue();
			}
			// An exception from either helper leaves the try early, so the setters after it don't
			// run and the message is returned with only the earlier values set.
			ResultEntry resultEntry = getResultEntry(resultMessage);
			ArrayList<DeviceInfoEntry> deviceInfoEntries = getDeviceEntry(resultMessage);
			deviceInfoResult.setResultEntry(resultEntry);
			deviceInfoResult.setDeviceInfoEntries(deviceInfoEntries);
			deviceInfoResult.setResetCount(convertInt(jsonObj,RESET_COUNT));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return deviceInfoResult;
	}

	private ResultEntry getResultEntry(Object resultMessage)throws Exception {
		ResultEntry resultEntry = null;
		// A null message is not parsed; it yields a ResultEntry whose system code is "-1", which
		// sets it apart from any parsed response.
		if(resultMessage == null) {
			resultEntry = new ResultEntry();
			resultEntry.setSystemCode("-1");
		}else {
			JSONObject jsonObj = (JSONObject) new JSONTokener(resultMessage.toString()).nextValue();
			resultEntry = resposeResult(jsonObj);
		}
		
		return resultEntry;
	}
	
	private ArrayList<DeviceInfoEntry> getDeviceEntry(Object resultMessage)throws Exception {
		// A null message returns null here, not an empty list. A message without deviceList
		// returns an empty list, because convertJsonArray supplies an empty array.
		ArrayList<DeviceInfoEntry> deviceInfoEntries = null;
		if(resultMessage != null) {
			JSONObject jsonObj = (JSONObject) new JSONTokener(resultMessage.toString()).nextValue();
			JSONArray deviceJSONArray = convertJsonArray(jsonObj,DEVICE_LIST);
			deviceInfoEntries = new ArrayList<DeviceInfoEntry>();
			for(int i=0; i< deviceJSONArray.length(); i++) {
				JSONObject deviceJSONObject = deviceJSONArray.getJSONObject(i);
				
				DeviceInfoEntry deviceInfo = new DeviceInfoEntry();
				// convertString gives "" when deviceName or deviceId is missing, so the entry
				// is still added and the rest of the list is read.
				deviceInfo.setDeviceName(convertString(deviceJSONObject,DEVICE_NAME));
				deviceInfo.setDeviceId(convertString(deviceJSONObject,DEVICE_ID));
				
				deviceInfoEntries.add(deviceInfo);
			}
		}
		return deviceInfoEntries;
	}
	
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		String systemCode = convertString(jsonObj,SYSTEM_CODE);
		String systemMsg = convertString(jsonObj,SYSTEM_MSG);
		ResultEntry resultEntry = new ResultEntry();
		resultEntry.setSystemCode(systemCode);
		resultEntry.setSystemMsg(systemMsg);
		return resultEntry;
	}

	public int convertInt(JSONObject jsonObj, String key) {
		// -1 is kept when the key is absent, null or not numeric. For example, resetCount given as
		// 3 or as "3" yields 3, while "abc" makes getInt throw and -1 stays.
		int val = -1;
		try {
			if (jsonObj.isNull(key) == false) {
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
			// isNull covers both a missing key and an explicit JSON null, and each gives "".
			if (jsonObj.isNull(key) == false) {
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}
	
	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject val = new JSONObject();
		try {
			if (jsonObj.has(key)){
				val = jsonObj.getJSONObject(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray val = new JSONArray();
		try {
			// has() is true for a JSON null value, so getJSONArray throws in that case and the
			// empty array is returned after logging.
			if(jsonObj.has(key)) {
				val = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

}
