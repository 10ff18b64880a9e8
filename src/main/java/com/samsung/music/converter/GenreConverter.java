/*
 * Turns a JSON reply text into a MusicGenreEntry holding the Result status and a list of genre
 * code/name pairs. converter parses the text, reads the Result object through resposeResult, and
 * reads genres only when the error code is "0". The helpers convertString, convertJsonObject and
 * convertJsonArray return empty defaults for absent keys, so a missing field rarely throws. A
 * non-zero code yields null, while an exception is logged and the partly filled entry is returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.GenreEntry;
import com.samsung.music.model.entry.GenresEntry;
import com.samsung.music.model.entry.MusicGenreEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GenreConverter implements BaseConverter {
	
	private final String RESULT = "Result";
	private final String GENRES = "Genres";
	private final String GENRE = "Genre";
	private final String CODE = "Code";
	private final String NAME = "Name";

	@Override
	public BaseMessage converter(Object aMessage) {
		
		MusicGenreEntry musicGenreEntry = new MusicGenreEntry();
		
		try {
			
			// The cast throws ClassCastException when the text is not a JSON object; the catch
			// below logs it and the entry is returned with no result set.
			JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
			JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
			
			// A missing root or Result key gives an empty JSONObject here rather than an
			// exception.
			JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
			 
			ResultEntry resultEntry = resposeResult(jResult);
			musicGenreEntry.setResultEntry(resultEntry);
			
			// With an empty Result object every ResultEntry field is "", so this test fails and
			// null is returned.
			if (resultEntry.getErrorCode().equals("0")) {
				GenresEntry genresEntry = new GenresEntry();
				// Unlike the helper lookups, getJSONObject throws when Genres is absent, so the
				// entry keeps its result but gets no genres.
				JSONObject objGenres = jSoribadaApiResponse.getJSONObject(GENRES);
				// A missing Genre key gives an empty array, so the loop does nothing and an empty
				// list is stored.
				JSONArray arrGenre = convertJsonArray(objGenres, GENRE);
				ArrayList<GenreEntry> genreEntrys = new ArrayList<GenreEntry>();

				for (int i = 0; i < arrGenre.length(); i++) {
					JSONObject objGenre = arrGenre.getJSONObject(i);

					// An absent or JSON-null Code or Name becomes "" rather than failing the whole
					// list.
					String code = convertString(objGenre, CODE);
					String name = convertString(objGenre, NAME);

					GenreEntry genreEntry = new GenreEntry();
					genreEntry.setCode(code);
					genreEntry.setText(name);

					genreEntrys.add(genreEntry);
				}
				genresEntry.setGenreEntrys(genreEntrys);
				musicGenreEntry.setGenresEntry(genresEntry);
				
			} else {
				musicGenreEntry = null;
			}
			
		} catch (Exception e) {
			Logger.error(e);
		}

		return musicGenreEntry;
	}
	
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
		// Returns "" when the key is missing or holds JSON null, and also when getString throws.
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
		// Never returns null: a missing key, or a value that is not an object, yields a new empty
		// JSONObject.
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
