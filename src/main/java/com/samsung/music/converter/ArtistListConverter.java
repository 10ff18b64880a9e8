/*
 * Parses an artist list response into an ArtistsEntry with the result status, the total count and
 * one ArtistEntry per item of Artists.Artist. converter does the whole walk inline, using
 * convertJsonObject, convertString and convertJsonArray for lookups. It attaches each artist's
 * Pictures object together with the shared URI.Image host. resposeResult separately maps a
 * Result-style object onto a ResultEntry. Errors are logged and the partly filled entry is
 * returned.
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

public class ArtistListConverter implements BaseConverter {
	
	final private String RESULT="Result";
	final private String ERROR_CODE="ErrorCode";
	final private String MESSAGE="Message";
	final private String RESPONSE_TYPE="ResponseType";
	
	final private String TOTAL_COUNT="TotalCnt";
	
	@Override
	public BaseMessage converter(Object message) {
		ArtistsEntry artistsEntry=new ArtistsEntry(); 
		ArrayList<ArtistEntry>artistEntrys=new ArrayList<ArtistEntry>();
		try {
			// The tokener's first value is cast to JSONObject; a top-level array or other value
			// throws ClassCastException, which the generic handler below catches.
			JSONObject jsonObject = (JSONObject) new JSONTokener(
					message.toString()).nextValue();
			final JSONObject objSoribadaApiResponse = jsonObject.getJSONObject("SoribadaApiResponse");
			final JSONObject jResult = objSoribadaApiResponse.getJSONObject(RESULT);
			ResultEntry resultEntry = new ResultEntry();
			resultEntry.setErrorCode(jResult.getString(ERROR_CODE));
			resultEntry.setMessage(jResult.getString(MESSAGE));
			// ResponseType is optional here, while ErrorCode and Message are read with getString
			// and are required.
			if(!jResult.isNull(RESPONSE_TYPE))
			{
				resultEntry.setResponseType(jResult.getString(RESPONSE_TYPE));
			}
			artistsEntry.setResultEntry(resultEntry);
			// jArtists is null when Artists is missing. The convertString call below then throws,
			// and the entry keeps only its result.
			final JSONObject jArtists = convertJsonObject(objSoribadaApiResponse, "Artists");
			int totalCnt = StringUtils.convertInt(convertString(jArtists, TOTAL_COUNT));
			artistsEntry.setTotalCount(totalCnt);
			
			JSONObject imageHostObject = null;
			if(jArtists.optJSONObject("URI") != null)
			{
				imageHostObject = jArtists.optJSONObject("URI").
					optJSONObject("Image");
			}
			
			JSONArray arrArtist = convertJsonArray(jArtists, "Artist");
			
			int cntArtist = arrArtist.length();
			// AID and Name are required for each artist: a missing one throws, ends the loop and
			// skips setArtistEntrys, so the entry gets no artist list at all.
			for(int i = 0; i < cntArtist; i++)
			{
				ArtistEntry artistEntry=new ArtistEntry();
				artistEntry.setaId(arrArtist.getJSONObject(i).getString("AID"));
				artistEntry.setName(arrArtist.getJSONObject(i).getString("Name"));
				artistEntry.setPicturesExistCheckEntry
					(new PicturesExistCheckEntry(arrArtist.getJSONObject(i).optJSONObject("Pictures")
						, imageHostObject));
				artistEntrys.add(artistEntry);
			}
			artistsEntry.setArtistEntrys(artistEntrys);
		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}

		return artistsEntry;
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {

		ResultEntry result = new ResultEntry();

		// The first three names in ResultEntry.keys are read, in that order, as error code,
		// message and response type; a missing key gives an empty string.
		String[] keys = ResultEntry.keys;
		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));

		Logger.d("json", "resultEntry error code :  "
				+ result.getErrorCode() + " , message :" + result.getMessage()
				+ " , responseType :" + result.getResponseType());

		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		// optString gives an empty string for a missing key instead of throwing.
		return jsonObj.optString(key);
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject jsonObject = new JSONObject();
		jsonObject = jsonObj.optJSONObject(key);
		return jsonObject;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray array = new JSONArray();
		// A null object or a missing key yields an empty array; when the key is present, the array
		// comes from optJSONArray.
		if(jsonObj != null && jsonObj.opt(key) != null){
			array = jsonObj.optJSONArray(key);
		}
		return array;
	}

}
