/*
 * Turns a theme-music JSON reply into a ThemeMusicInfoEntry holding one ThemeMusicEntry per item.
 * converter walks SoribadaApiResponse, then ThemeMusics, then the ThemeMusic array, and reads each
 * item's own fields, its PlaylistInfo fields and its first album image URL. Every lookup goes
 * through convertString, convertJsonObject and convertJsonArray, which return "", an empty object
 * or an empty array instead of failing. A missing level anywhere therefore gives empty values or
 * an empty list rather than an exception.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.model.entry.ThemeMusicInfoEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ThemeMusicConverter implements BaseConverter {
	/**
	 * Keys read from each ThemeMusic item, from its PlaylistInfo object and from the first
	 * albumImage element.
	 */
	private final String DESCRIPTION = "Description";
	private final String MUSIC_COUNT = "musicCount";
	private final String STICKER = "Sticker";
	private final String VID = "vid";
	private final String NICK_NAME = "nickName";
	private final String PID = "pid";
	private final String PLAYLIST_NAME = "playlistName";
	private final String ALBUM_IMAGE = "albumImage";
	private final String URL = "URL";

	@Override
	public BaseMessage converter(Object aMessage) {
		// Returned in every case; a null message or a parse failure leaves it with no theme list
		// set.
		ThemeMusicInfoEntry themeMusicInfoEntry = new ThemeMusicInfoEntry();

		if (aMessage != null) {
			try {
				JSONTokener jsonTokener = new JSONTokener(aMessage.toString());
				JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
				// If SoribadaApiResponse or ThemeMusics is missing, the empty object passed on
				// makes arrTheme empty, so the loop runs zero times and an empty list is set.
				JSONObject objSori = this.convertJsonObject(jsonObject,
						"SoribadaApiResponse");
				JSONObject objTheme = this
						.convertJsonObject(objSori, "ThemeMusics");
				JSONArray arrTheme = this
						.convertJsonArray(objTheme, "ThemeMusic");

				ArrayList<ThemeMusicEntry> arrThemeMusic = new ArrayList<ThemeMusicEntry>();
				int i = 0;
				for (i = 0; i < arrTheme.length(); i++) {
					ThemeMusicEntry themeMusicEntry = new ThemeMusicEntry();
					// Throws JSONException when an element is not an object; the catch then skips
					// setArrThemeMusic, so the items built so far are dropped.
					JSONObject objItem = arrTheme.getJSONObject(i);
					themeMusicEntry
							.setDescription(convertString(objItem, DESCRIPTION));
					themeMusicEntry
							.setSticker(convertString(objItem, STICKER));

					JSONObject objPlaylist = this.convertJsonObject(objItem,
							"PlaylistInfo");
					themeMusicEntry.setSongCnt(this.convertString(objPlaylist,
							MUSIC_COUNT));
					themeMusicEntry.setVid(this.convertString(objPlaylist, VID));
					themeMusicEntry.setNickName(this.convertString(objPlaylist,
							NICK_NAME));
					themeMusicEntry.setPid(this.convertString(objPlaylist, PID));
					themeMusicEntry.setPlaylistName(this.convertString(
							objPlaylist, PLAYLIST_NAME));

					JSONArray arrAlbumImage = this.convertJsonArray(objPlaylist,
							ALBUM_IMAGE);
					// Only the first album image is used. An empty or absent albumImage array
					// leaves this item's jacket URL empty.
					JSONObject objImage = arrAlbumImage.optJSONObject(0);
					if (objImage == null) {
						objImage = new JSONObject();
					}
					themeMusicEntry
							.setJacketURL(this.convertString(objImage, URL));
					arrThemeMusic.add(themeMusicEntry);
				}

				themeMusicInfoEntry.setArrThemeMusic(arrThemeMusic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return themeMusicInfoEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		String[] keys = ResultEntry.keysForUserAPI;
		result.setSystemCode(convertString(jsonObj, keys[0]));
		result.setSystemMsg(convertString(jsonObj, keys[1]));
		Logger.d("json", "resultEntry system code :  " + result.getSystemCode()
				+ " , message :" + result.getSystemMsg());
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
