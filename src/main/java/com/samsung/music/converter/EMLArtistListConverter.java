/*
 * Parses an artist list response into an EMLArtistEntry. converter unwraps the top-level response
 * object, checks its Result block through resposeResult, and reads the EML object only when the
 * error code is "0". From it come the URI, name, total count, parent AID and one
 * EMLArtistInfoEntry per Artist element, with its pictures, members and play statistics. Any other
 * error code returns null. A null message or a parse failure returns the entry with whatever
 * fields were set before it.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.EMLArtist;
import com.samsung.music.model.entry.EMLArtistEntry;
import com.samsung.music.model.entry.EMLArtistInfoEntry;
import com.samsung.music.model.entry.EMLPictures;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EMLArtistListConverter implements BaseConverter {

	private final String LOG_TAG = EMLArtistListConverter.class.getName();
	final private String RESULT = "Result";
	final private String EML = "EML";
	final private String URI = "URI";
	final private String NAME = "Name";
	final private String TOTAL_CNT = "TotalCnt";
	final private String ARTIST = "Artist";
	final private String AID = "AID";
	final private String GENDER = "Gender";
	final private String COUNTRY = "Country";
	final private String PICTURES = "Pictures";
	final private String WIDTH = "Width";
	final private String HEIGHT = "Height";
	final private String MIME = "MIME";
	final private String URL = "URL";
	final private String MEMBERS = "Members";
	final private String TOTAL_PLAY_COUNT = "total_playCount";
	final private String UNIQUE_LISTENERS = "unique_listeners";
	final private String PARENT_AID = "ParentAID";

	@Override
	public BaseMessage converter(Object aMessage) {
		EMLArtistEntry emlEntry = new EMLArtistEntry();
		try {
			ResultEntry resultEntry = new ResultEntry();

			if (aMessage == null) {
				resultEntry.setSystemCode("-1");
			} else {
				JSONObject jsonObject = (JSONObject) new JSONTokener(
						aMessage.toString()).nextValue();
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject,
						"SoribadaApiResponse");

				Logger.d(LOG_TAG, jsonObject.toString());

				JSONObject jResult = convertJsonObject(jSoribadaApiResponse,
						RESULT);
				ResultEntry parsedResult = resposeResult(jResult);

				// A missing Result block or error code reads as "", which is not "0", so such
				// responses also return null.
				if (parsedResult.getErrorCode().equals("0")) {
					JSONObject emlObj = convertJsonObject(jSoribadaApiResponse,
							EML);
					emlEntry.setUri(convertString(emlObj, URI));
					emlEntry.setName(convertString(emlObj, NAME));
					emlEntry.setTotalCnt(convertString(emlObj, TOTAL_CNT));

					JSONObject imageHostObject = null;
					// The image host object sits under URI.Image. optJSONObject gives null when
					// either level is absent, and that null is then passed to every
					// PicturesExistCheckEntry.
					if (emlObj.optJSONObject("URI") != null) {
						imageHostObject = emlObj.optJSONObject("URI").optJSONObject("Image");
					}

					// Unlike the helpers, getJSONArray throws when Artist is absent or not an
					// array. The catch then returns the entry with only uri, name and totalCnt
					// set.
					JSONArray arrArtist = emlObj.getJSONArray(ARTIST);
					ArrayList<EMLArtistInfoEntry> artistInfo = new ArrayList<EMLArtistInfoEntry>();
					// A failing element anywhere aborts the loop before setArtistInfo, so both the
					// artist list and the parent AID are left unset rather than partly filled.
					for (int i = 0; i < arrArtist.length(); i++) {
						EMLArtistInfoEntry item = new EMLArtistInfoEntry();
						JSONObject objArtist = arrArtist.getJSONObject(i);
						item.setAid(convertString(objArtist, AID));
						item.setUri(convertString(objArtist, URI));
						item.setName(convertString(objArtist, NAME));
						item.setGender(convertString(objArtist, GENDER));
						item.setCountryName(convertString(objArtist, COUNTRY));

						// A Pictures value that is missing or not an object is read as an empty
						// object, so the artist is still kept.
						item.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
								convertJsonObject(objArtist, PICTURES),
								imageHostObject));

						JSONObject memberObj = convertJsonObject(objArtist,
								MEMBERS);
						// An absent Members key yields an empty object and then an empty array, so
						// convertArtist returns an empty list and members is set to it.
						if (memberObj != null) {
							JSONArray artistArr = convertJsonArray(memberObj, ARTIST);
							item.setMembers(convertArtist(artistArr));						
						}
						item.setTotalPlayCount(convertString(objArtist,
								TOTAL_PLAY_COUNT));
						item.setUniqueListener(convertString(objArtist,
								UNIQUE_LISTENERS));

						artistInfo.add(item);
					}

					emlEntry.setArtistInfo(artistInfo);
					emlEntry.setParent_aid(convertString(emlObj, PARENT_AID));
				} else {
					emlEntry = null;
				}
			}
		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}

		return emlEntry;
	}

	/**
	 * Maps each element to width, height, MIME and URL strings. A non-object element stops the
	 * loop, and the pictures read so far are returned.
	 */
	public ArrayList<EMLPictures> convertPicture(JSONArray arr) {
		ArrayList<EMLPictures> pictureList = new ArrayList<EMLPictures>();
		try {
			for (int i = 0; i < arr.length(); i++) {
				EMLPictures item = new EMLPictures();
				JSONObject picObj = arr.getJSONObject(i);
				item.setWidth(convertString(picObj, WIDTH));
				item.setHeight(convertString(picObj, HEIGHT));
				item.setMime(convertString(picObj, MIME));
				item.setUrl(convertString(picObj, URL));

				pictureList.add(item);
			}
		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
		return pictureList;
	}

	/**
	 * Keeps only AID, URI and name for each member. As in convertPicture, a failing element ends
	 * the loop, and the members collected before it are returned.
	 */
	public ArrayList<EMLArtist> convertArtist(JSONArray arr) {
		ArrayList<EMLArtist> artistList = new ArrayList<EMLArtist>();
		try {
			for (int i = 0; i < arr.length(); i++) {
				EMLArtist item = new EMLArtist();
				JSONObject artistObj = arr.getJSONObject(i);
				item.setAid(convertString(artistObj, AID));
				item.setUri(convertString(artistObj, URI));
				item.setName(convertString(artistObj, NAME));

				artistList.add(item);
			}
		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
		return artistList;
	}

	/**
	 * Uses the same key order as the other converters, but logs nothing.
	 */
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		String[] keys = ResultEntry.keys;

		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));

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

}
