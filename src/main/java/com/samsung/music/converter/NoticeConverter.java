/*
 * Turns a JSON response string into a NoticeInfoEntry. The Result object becomes a ResultEntry
 * through resposeResult, and when its error code is "0" every element of Notices.Notice becomes a
 * NoticeEntry in a list. Parsing goes through convertJsonObject, convertJsonArray and
 * convertString, which return empty objects, arrays and strings for missing keys, so an absent
 * level shows up as empty values rather than as an exception. A non-zero error code gives null,
 * and a null message gives an entry whose system code is "-1". Any exception is logged and the
 * partly filled entry is returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.NoticeEntry;
import com.samsung.music.model.entry.NoticeInfoEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeConverter implements BaseConverter {

	private final String RESULT = "Result";
	private final String NOTICES = "Notices";
	private final String NOTICE = "Notice";
	private final String URL = "URI";
	private final String NO = "No";
	private final String TITLE = "Title";
	private final String REGDATE = "Regdate";
	private final String CONTENTS = "Contents";
	
	@Override
	public BaseMessage converter(Object message) {
		
		NoticeInfoEntry noticeInfoEntry = new NoticeInfoEntry();
		JSONTokener jsonTokener;
		try{
			ResultEntry resultEntry = new ResultEntry();
			if (message == null) {
				resultEntry.setSystemCode("-1");
				noticeInfoEntry.setResultEntry(resultEntry);
			} else {
				jsonTokener = new JSONTokener(message.toString());
				// nextValue returns whatever top-level value the text holds; if that is not an
				// object the cast throws, and the catch returns the entry with no result set.
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
				resultEntry = resposeResult(jResult);
				noticeInfoEntry.setResultEntry(resultEntry);
				// With no Result object the error code is the empty string, which does not equal
				// "0", so a response missing SoribadaApiResponse or Result also returns null.
				if(resultEntry.getErrorCode().equals("0")){
					JSONObject objNotice = convertJsonObject(jSoribadaApiResponse, NOTICES);
					JSONArray arrNotices = convertJsonArray(objNotice, NOTICE);
					int cntNotices = arrNotices.length();
					
					ArrayList<NoticeEntry> listNotice = new ArrayList<NoticeEntry>();
					
					for(int i=0; i<cntNotices; i++){
						// getJSONObject(i) throws for an element that is not an object, which
						// skips setMemberEntry and falls through to the catch.
						JSONObject jNotice = arrNotices.getJSONObject(i);
						NoticeEntry item = new NoticeEntry();
						
						item.setURI(convertString(jNotice, URL));
						item.setNo(convertString(jNotice, NO));
						item.setTitle(convertString(jNotice, TITLE));
						item.setRegdate(convertString(jNotice, REGDATE));
						item.setContents(convertString(jNotice, CONTENTS));
						
						listNotice.add(item);
					}
					
					noticeInfoEntry.setMemberEntry(listNotice);
					
					return noticeInfoEntry;
				}else{
					return null;
				}
				
			}					
		}catch(Exception e){
			Logger.error(e);
		}
		return noticeInfoEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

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
