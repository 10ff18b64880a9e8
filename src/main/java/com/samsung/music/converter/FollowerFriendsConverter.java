/*
 * Parses a follower-list reply. converter reads the text with JSONTokener, descends to
 * SoribadaApiResponse, fills a ResultEntry from its Result object, then reads Followers.TotalCnt
 * and turns each element of the Follower array into a FriendEntry. convertJsonObject and
 * convertJsonArray return empty containers for absent or mistyped keys, and convertString returns
 * an empty string. A reply missing whole sections therefore still yields an entry with blank
 * fields and an empty list.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.FollowerFriendsEntry;
import com.samsung.music.model.entry.FriendEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FollowerFriendsConverter implements BaseConverter {

	@Override
	public BaseMessage converter(Object aMessage) {
		FollowerFriendsEntry mEntry = new FollowerFriendsEntry();
		ResultEntry resultEntry = new ResultEntry();
		try {
			if (aMessage != null) {

				// If the top-level value is not an object, the cast throws ClassCastException,
				// which is caught below and leaves an empty entry.
				JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");

				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, "Result");
				// Result Parsing (ResultEntry)

				resultEntry = resposeResult(jResult);
				
				// The result is attached before the list is parsed, so it survives a failure
				// inside the loop.
				mEntry.setResultEntry(resultEntry);
				
				//Follower Parsing

				JSONObject friends = convertJsonObject(jSoribadaApiResponse, "Followers");
				mEntry.setTotalCnt(convertString(friends, "TotalCnt"));
				JSONArray arrfriend = convertJsonArray(friends, "Follower");

				ArrayList<FriendEntry> friendEntrys = new ArrayList<FriendEntry>();

				for (int i = 0; i < arrfriend.length(); i++) {

					FriendEntry entry = new FriendEntry();
					entry.setTargetVid(convertString(arrfriend.getJSONObject(i), "TargetVid"));
					// Any value other than the exact string "false" counts as followed; a missing
					// isFollowed reads as "" and so gives true.
					entry.setFollowed(!(convertString(arrfriend.getJSONObject(i), "isFollowed")).equals("false"));
					entry.setProfileImage(convertString(arrfriend.getJSONObject(i), "ProfileImage"));
					entry.setProfileImageM(convertString(arrfriend.getJSONObject(i), "ProfileImageM"));
					entry.setProfileImageL(convertString(arrfriend.getJSONObject(i), "ProfileImageL"));
					entry.setNickname(convertString(arrfriend.getJSONObject(i), "NickName"));
					entry.setUserId(convertString(arrfriend.getJSONObject(i), "UrlId"));
					entry.setTag(convertString(arrfriend.getJSONObject(i), "Tag"));
					friendEntrys.add(entry);
				}

				// Reached only when every element parsed; a non-object element throws
				// JSONException and leaves the friend list unset.
				mEntry.setFriendEntrys(friendEntrys);
			}
			else {

				// A null reply is marked with error code -1 and no friend list.
				resultEntry.setErrorCode("-1");
				mEntry.setResultEntry(resultEntry);

			}
		} catch (JSONException e) {
			Logger.error(e);

		} catch (ClassCastException e) {
			Logger.error(e);

		}

		return mEntry;
	}
	
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		String[] keys = ResultEntry.keys;

		// The Result keys come from the first three entries of ResultEntry.keys, in the order
		// error code, message, response type.
		result.setErrorCode(convertString(jsonObj , keys[0]));
		result.setMessage(convertString(jsonObj , keys[1]));
		result.setResponseType(convertString(jsonObj,keys[2]));
		Logger.d("json", "resultEntry error code :  "+result.getErrorCode()+" , message :"+result.getMessage()+" , responseType :"+result.getResponseType());
		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		
		String val = "";
		try {
			
			// isNull is true both for a missing key and for JSON null, so both give the empty
			// string.
			if (!jsonObj.isNull(key)) {
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj , String key) {
		JSONObject jsonObject = new JSONObject();
		try {
			if (jsonObj.has(key))
				jsonObject = jsonObj.getJSONObject(key);
		} catch (JSONException e) {
			Logger.error(e);
		}

		return jsonObject;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj , String key) {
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
