/*
 * Turns a cloud artist-search response into an ArtistsEntry. converter parses the text, descends
 * into SoribadaApiResponse and builds a ResultEntry from its Result object. Only when the error
 * code is "0" does it read the Artists object: its URI.Image object as a shared image host, its
 * Artist array through extractArtist, and totalCount. The convert helpers substitute empty
 * strings, objects and arrays for missing or mistyped keys, so a lookup chain over absent data
 * yields empty values rather than exceptions.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ArtistsEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudArtistInfoConverter implements BaseConverter {

	private final String RESULT       = "Result";
	private final String ERROR_CODE   = "ErrorCode";
	private final String MESSAGE       = "Message";
	private final String RESPONSE_TYPE = "ResponseType";
	private final String ARTISTS = "Artists";
	private final String ARTIST = "Artist";
	private final String SOURCE = "_source";
	private final String NAME = "Name";
	private final String AID = "AID";
	private final String TOTAL_COUNT = "totalCount";
	private final String PICTURES = "Pictures";


	public CloudArtistInfoConverter() {

	}

	/**
	 * A null message gives an entry with error code "-1". Any error code other than "0" returns
	 * null, so callers must check for null before reading artists. Because resposeResult gives ""
	 * when Result or ErrorCode is missing, such a response also counts as a failure and returns
	 * null. Exceptions are logged, and the entry built so far is returned.
	 */
	@Override
	public BaseMessage converter(Object aMessage) {
		ArtistsEntry artistsEntry = new ArtistsEntry();
		
		try {
			ResultEntry resultEntry = new ResultEntry();
			if (aMessage == null) {
				resultEntry.setErrorCode("-1");
				artistsEntry.setResultEntry(resultEntry);
			} else {
				JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

				ResultEntry parsedResult = resposeResult(jResult);
				artistsEntry.setResultEntry(parsedResult);
				if(!parsedResult.getErrorCode().equals("0")) {
					artistsEntry = null;
				}
				else {
					JSONObject objArtists = convertJsonObject(jSoribadaApiResponse, ARTISTS);
					// Stays null when Artists has no URI object. The same host object is handed to
					// every PicturesExistCheckEntry.
					JSONObject imageHost = null;
					if(objArtists.optJSONObject("URI") != null) {
						imageHost = objArtists.optJSONObject("URI").optJSONObject("Image");
					}
					JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);

					ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
					extractArtist(arrArtist, artistEntrys, imageHost);					
					artistsEntry.setArtistEntrys(artistEntrys);
					artistsEntry.setTotalCount(StringUtils.convertInt(convertString(objArtists, TOTAL_COUNT)));
				}
			}
		} catch (Exception e) {
			Logger.error(e);
			Logger.e("winkme", e.getMessage());
		}
		return artistsEntry;
	}

	/**
	 * Appends one ArtistEntry per element, with its AID, its name and a PicturesExistCheckEntry
	 * built from the Pictures object, which is null when absent because optJSONObject is used. An
	 * element that is not an object ends the loop, and the entries added before it are kept.
	 */
	private void extractArtist (JSONArray arrArtist, ArrayList<ArtistEntry> artistEntrys, JSONObject imageHost) {
		if(arrArtist != null) {
			try {
				for (int j = 0; j < arrArtist.length(); j++) {
					JSONObject objArtist = arrArtist.getJSONObject(j);
					ArtistEntry artistEntry = new ArtistEntry();
					artistEntry.setaId(convertString(objArtist, AID));						
					artistEntry.setName(convertString(objArtist, NAME));

					artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject(PICTURES), imageHost));
					
					artistEntrys.add(artistEntry);
				}
			} catch (Exception e) {
				Logger.error(e);
				Logger.e("winkme", e.getMessage());
			}
		}
	}

	/**
	 * Reads the first three names in ResultEntry.keys as the error code, message and response
	 * type. An empty or missing Result object gives empty strings for all three.
	 */
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		String keys[] = ResultEntry.keys;

		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));

		Logger.d("json", "resultEntry error code :  " 
				+ result.getErrorCode()
				+ " , message :"
				+ result.getMessage()
				+ " , responseType :"
				+ result.getResponseType());
		
		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			if (!jsonObj.isNull(key))
				val = jsonObj.getString(key);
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
			if (jsonObj.has(key))
				array = jsonObj.getJSONArray(key);
		} catch (JSONException e) {
			Logger.error(e);
		}

		return array;
	}
}
