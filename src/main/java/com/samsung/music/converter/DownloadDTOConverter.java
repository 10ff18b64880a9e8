/*
 * Parses a JSON download response into a DownloadDTO wrapped in a DownloadDtoEntry. converter
 * tokenizes the message text and reads each field through convertString, which turns absent or
 * null keys into an empty string. Nested settings are read through convertJsonObject, which falls
 * back to an empty object. Parse and number failures are logged and the entry is still returned,
 * with no DTO if the failure came before setDto.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.DownloadDtoEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.service.StMQSEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.download.DownloadDTO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadDTOConverter implements BaseConverter {

	public final String AID = "aid";
	public final String ALBUM = "album";
	public final String ARTIST = "artist";
	public final String TITLE = "title";
	public final String TID = "tid";
	public final String DURATION_ORG = "durationOrg";
	public final String DURATION = "duration";
	public final String JACKET_ORG = "jacketOrg";
	public final String JACKET_L = "jacketL";
	public final String JACKET_M = "jacketM";
	public final String JACKET_S = "jacketS";
	public final String SERVICE_SETTING = "serviceSetting";

	public final String MD5_LIST = "md5List";
	public final String B192K = "b192k";
	public final String AAC96 = "aac96";
	public final String B320K = "b320k";
	public final String ORIGINAL = "original";
	public final String AAC64 = "aac64";
	public final String M4A96 = "m4a96";

	public final String SYSTEM_CODE = "systemCode";
	public final String CODE = "code";
	public final String REASON = "reason";
	public final String MD5 = "md5";
	public final String FILE_SIZE = "fileSize";
	public final String EXPIRATION_TIME = "expirationTime";
	public final String AVALUE = "avalue";
	public final String URL = "url";
	public final String ID3_V1 = "id3v1";
	public final String ID3_V2 = "id3v2";
	public final String BITATE = "bitRate";
	public final String RESPONSE_TIME = "responseTime";

	@Override
	public BaseMessage converter(Object aMessage) {
		DownloadDtoEntry entry = new DownloadDtoEntry();
		try {

			// nextValue parses the first JSON value. Top-level text that is not an object fails
			// the cast, and a null message throws on toString; the catches below handle both.
			JSONObject jsonObject = (JSONObject) new JSONTokener(
					aMessage.toString()).nextValue();

			DownloadDTO response = new DownloadDTO();
			response.setTitle(convertString(jsonObject, TITLE));
			response.setAlbum(convertString(jsonObject, ALBUM));
			response.setTid(convertString(jsonObject, TID));
			response.setArtist(convertString(jsonObject, ARTIST));
			response.setAid(convertString(jsonObject, AID));
			// A missing or null duration gives "" from convertString, so Integer.valueOf throws
			// NumberFormatException. The outer catch then skips every later setter and setDto, so
			// {"title":"a"} yields an entry with no DTO.
			response.setDuration(Integer
					.valueOf(convertString(jsonObject, DURATION)));
			response.setDurationOrg(Integer.valueOf(convertString(jsonObject,
					DURATION_ORG)));
			response.setJacketL(convertString(jsonObject, JACKET_L));
			response.setJacketM(convertString(jsonObject, JACKET_M));
			response.setJacketS(convertString(jsonObject, JACKET_S));

			// SERVICE_SETTING
			JSONObject setingObj = convertJsonObject(jsonObject,
					SERVICE_SETTING);
			if (setingObj != null) {
				ServiceSettingsEntry serviceEntry = new ServiceSettingsEntry();
				JSONObject stMQS = convertJsonObject(setingObj, "stMQS");
				if (stMQS != null)
					serviceEntry.setStMQSEntry(new StMQSEntry(stMQS));
				JSONObject dnMQS = convertJsonObject(setingObj, "dnMQS");
				if (dnMQS != null)
					serviceEntry.setDnMQSEntry(new StMQSEntry(dnMQS));
				response.setServiceSetting(serviceEntry);
			}

			// systemCode and code are parsed the same way as duration, so a missing one also
			// aborts before setDto.
			response.setSystemCode(Integer.valueOf(convertString(jsonObject,
					SYSTEM_CODE)));
			response.setCode(Integer
					.valueOf(convertString(jsonObject, CODE)));
			response.setMd5(convertString(jsonObject, MD5));
			response.setFileExpension(convertString(jsonObject,
					EXPIRATION_TIME));
			response.setBitRate(convertString(jsonObject, BITATE));
			response.setId3v1(convertString(jsonObject, ID3_V1));
			response.setId3v2(convertString(jsonObject, ID3_V2));
			response.setAvalue(convertString(jsonObject, AVALUE));
			response.setUrl(convertString(jsonObject, URL));

			// Reached only when every numeric field above parsed.
			entry.setDto(response);
		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
		return entry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		String[] keys = ResultEntry.keys;

		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));

		Logger.d(
				"json",
				"resultEntry error code :  " + result.getErrorCode()
						+ " , message :" + result.getMessage()
						+ " , responseType :" + result.getResponseType());

		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		// Starts as "" so that an absent key, a JSON null or a value getString rejects all return
		// an empty string, never null.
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
		// The fresh empty object is returned when the key is absent or its value is not an object,
		// so callers can chain lookups on the result.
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
		// Same fallback for arrays: an absent key or a non-array value yields an empty array,
		// whose length() is 0.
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
