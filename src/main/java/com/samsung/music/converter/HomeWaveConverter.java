/*
 * Turns a JSON response string into a HomeWaveEntry. It unwraps the top-level response object and
 * reads its Result block into a ResultEntry. Only when the error code is "0" does it walk Main,
 * then RecommendEml, then EML, building one HomeWaveSong per Song element with its artists and
 * album. The convert helpers return "", an empty JSONObject or an empty JSONArray for absent keys,
 * so missing branches give empty values. Exceptions are logged and the partly filled entry is
 * still returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.HomeWaveEntry;
import com.samsung.music.model.entry.HomeWaveSong;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWaveConverter implements BaseConverter{
	
	private final String RESULT = "Result";
	private final String ERROR_CODE = "ErrorCode";
	private final String MESSAGE = "Message";
	private final String RESPONSE_TYPE = "ResponseType";
	
	private final String MAIN = "Main";
	private final String RECOMMEND_EML = "RecommendEml";
	private final String NAME = "Name";
	private final String EML = "EML";	
	private final String SONG = "Song";
	private final String KID = "KID";	
	private final String PICTURES = "Pictures";
	private final String ARTISTS = "Artists";
	private final String ARTIST = "Artist";
	private final String ALBUM = "Album";
	private final String AID = "AID";
	private final String TID = "TID";
	
	/**
	 * 응답 JSON 을 변환 하여 전달 한다
	 * @param aMessage JSON Object
	 * @return message 객체를 return한다.
	 */
	@Override
	public BaseMessage converter(Object aMessage) {
		// Created outside the try so that an entry is returned even when parsing fails partway.
		HomeWaveEntry homeWaveEntry = new HomeWaveEntry();
		try {
			ResultEntry resultEntry = new ResultEntry();

			// A null response is marked by system code "-1"; the error code and song list stay
			// unset.
			if (aMessage == null){
				resultEntry.setSystemCode("-1");
				homeWaveEntry.setResultEntry(resultEntry);
			}else{
				JSONObject jsonObject = new JSONObject(aMessage.toString());
				
				// Each lookup goes through convertJsonObject, so a missing wrapper gives an empty
				// object and the Result fields below all become "".
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");

				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
				ResultEntry parsedResult = resposeResult(jResult);

				homeWaveEntry.setResultEntry(parsedResult);

				// 결과가 정상 인경우에만 곡, 아티스트 정보를 파싱 하여 Entry에 담아 놓는다
				if (parsedResult.getErrorCode().equals("0")) {
					
					// optJSONObject returns null when RecommendEml or EML is absent, unlike the
					// helpers; the call on it then throws, and the outer catch leaves the entry
					// with its result and no songs.
					JSONObject objMain = convertJsonObject(jSoribadaApiResponse, MAIN);
					homeWaveEntry.setResultEntry(parsedResult);
					
					JSONObject objRecommend = objMain.optJSONObject(RECOMMEND_EML);
					homeWaveEntry.setName(objRecommend.optString(NAME));
					
					JSONObject objEML = objRecommend.optJSONObject(EML);					
					JSONObject imageHostObject = null;
					// URI.Image is the shared image host passed to every PicturesExistCheckEntry
					// below; it stays null when URI is absent.
					if(objEML.optJSONObject("URI") != null){
						imageHostObject = objEML.optJSONObject("URI").optJSONObject("Image");
					}
					
					JSONArray arraySong = objEML.optJSONArray(SONG);
					// Songs are appended to the list the entry itself holds, so that list is
					// filled in place.
					ArrayList<HomeWaveSong> homeWaveEntries = homeWaveEntry.getHomeWaveSong();
					for(int i = 0; i < arraySong.length(); i++){
						HomeWaveSong homeWaveSong = new HomeWaveSong();
						// The cast assumes every Song element is a JSON object.
						JSONObject object = (JSONObject) arraySong.opt(i);
						homeWaveSong.setKid(object.optString(KID));
						homeWaveSong.setName(object.optString(NAME));						

						JSONObject objArtists = convertJsonObject(object, ARTISTS);
						JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
						homeWaveSong.getArtistsEntry().setArtistEntrys(extractArtists(arrArtist, imageHostObject));						

						JSONObject objAlbum = convertJsonObject(object, ALBUM);
						homeWaveSong.getAlbumEntry().settId(objAlbum.optString(TID));
						homeWaveSong.getAlbumEntry().setName(objAlbum.optString(NAME));						
						
						JSONObject objAlbumPictures = convertJsonObject(objAlbum, PICTURES);						
						homeWaveSong.getAlbumEntry().setPicturesExistCheckEntry(new PicturesExistCheckEntry(objAlbumPictures, imageHostObject));
						
						homeWaveEntries.add(homeWaveSong);
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends the parse here; songs already added stay in the entry.
			Logger.error(e);
		}

		return homeWaveEntry;
	}
	
	/**
	 * Builds one ArtistEntry per array element, reading AID and name with convertString. If an
	 * element is not an object, getJSONObject throws and only the artists read before it are
	 * returned.
	 */
	private ArrayList<ArtistEntry> extractArtists(JSONArray arrArtist, JSONObject imageHostObject){
		ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();		
		try {
			for(int i=0; i < arrArtist.length();i++){
				ArtistEntry artistEntry = new ArtistEntry();				
				JSONObject objArtist = arrArtist.getJSONObject(i);
				
				artistEntry.setaId(convertString(objArtist, AID));
				artistEntry.setName(convertString(objArtist, NAME));
				// optJSONObject yields null when Pictures is absent, and that null is what
				// PicturesExistCheckEntry receives.
				artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject(PICTURES), imageHostObject));				
				artistEntrys.add(artistEntry);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return artistEntrys;
	}
	
	
	/**
	 * Result Key를 파싱하여 오류 코드 및 메시지를 반환한다
	 * @param jsonObj Result Key JSON 객체
	 * @return 결과 Entry
	 */
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		// Reads the three status strings. A missing ErrorCode becomes "", which fails the "0"
		// check in converter.
		ResultEntry result = new ResultEntry();
		result.setErrorCode(convertString(jsonObj, ERROR_CODE));
		result.setMessage(convertString(jsonObj, MESSAGE));
		result.setResponseType(convertString(jsonObj, RESPONSE_TYPE));

		return result;
	}


	@Override
	public String convertString(JSONObject jsonObj, String key) {
		// Returns "" when the key is missing or JSON null; a getString failure is logged and also
		// yields "".
		String val = "";

		try {
			if (!jsonObj.isNull(key)){
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}

		return val;
	}


	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		// Returns an empty object when the key is missing or its value is not an object, so
		// callers can chain lookups.
		JSONObject jsonObject = new JSONObject();

		try {
			if (jsonObj.has(key)){
				jsonObject = jsonObj.getJSONObject(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}

		return jsonObject;
	}
	
	
	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		// Same fallback as convertJsonObject: an empty array keeps the callers' loops from
		// running.
		JSONArray array = new JSONArray();

		try {
			if (jsonObj.has(key)){
				array = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}

		return array;
	}
}
