/*
 * Turns a favorite-status reply into a FavoritesEntry. converter parses the text as a JSON object,
 * fills a ResultEntry from systemCode, systemMsg and returnValue through resposeResult, then reads
 * the favorite flag. The FavoritesEntry and the ResultEntry used for the null case are instance
 * fields, so every call on one converter fills and returns the same FavoritesEntry object. The
 * convert helpers turn absent or unreadable keys into empty defaults instead of throwing.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.FavoriteEntry;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteResultMessageConverter implements BaseConverter {
	
	FavoritesEntry favoritesEntry = new FavoritesEntry();
	ResultEntry resultEntry = new ResultEntry();
	@Override
	public BaseMessage converter(Object aMessage) {

		try {

			if (aMessage == null) {
				
				// A null reply is reported as system code -1 and no favorite entry is set.
				resultEntry.setSystemCode("-1");
				favoritesEntry.setResultEntry(resultEntry);
				return favoritesEntry;
				
			} else {

				JSONObject jsonObj = new JSONObject(aMessage.toString());
				ResultEntry result = new ResultEntry();
				FavoriteEntry favorite = new FavoriteEntry();
				
				result = resposeResult(jsonObj);
				// Boolean.valueOf is true only for "true" in any letter case, so a missing
				// favorite key, read as "", gives false.
				favorite.setFavorite(Boolean.valueOf(convertString(jsonObj , "favorite")));

				favoritesEntry.setFavoriteEntrys(favorite);
				favoritesEntry.setResultEntry(result);
			}

		} catch(Exception e) {
				// On a parse failure the returned entry keeps whatever fields were already set,
				// including those from earlier calls.
				Logger.error(e);
		}
		
		return favoritesEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		
		result.setSystemCode(convertString(jsonObj , "systemCode"));
		result.setSystemMsg(convertString(jsonObj , "systemMsg"));
		result.setReturnValue(convertString(jsonObj,"returnValue"));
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
