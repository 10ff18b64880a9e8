/*
 * Turns a lyric-search JSON response into a SongsEntry of matching songs, each with decoded
 * lyrics, a short snippet at the search keyword, its artists and its album. converter unwraps
 * SoribadaApiResponse, stores the Result block through resposeResult, reads TotalCnt, and then
 * builds one SongEntry per element of Songs.Song. The image host object taken from Songs.URI.Image
 * is shared by every PicturesExistCheckEntry built for artists and albums. The keyword given to
 * the constructor is read only while building snippets.
 */
package com.samsung.music.converter;

import android.content.Context;
import android.util.Base64;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.searchlyric.Lyrics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchLyricResultConverter implements BaseConverter {

	private final String RESULT = "Result";
	private String mKeyWord;

	public SearchLyricResultConverter(Context context, String aKeyword) {
		mKeyWord = aKeyword;
	}

	@Override
	public BaseMessage converter(Object aMessage) {
		// Created before the try so a partial entry comes back on failure. For example, a missing
		// TotalCnt makes getInt throw, which leaves the result entry set and no songs added. A
		// null message throws at toString inside the try, so an empty entry is returned.
		SongsEntry songsEntry = new SongsEntry();
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(
					aMessage.toString()).nextValue();

			JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject,
					"SoribadaApiResponse");
			JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

			ResultEntry resultEntry = resposeResult(jResult);
			songsEntry.setResultEntry(resultEntry);

			JSONObject objSongs = convertJsonObject(jSoribadaApiResponse, "Songs");

			JSONObject imageHostObject = null;

			// optJSONObject returns null instead of throwing when URI is missing or is not an
			// object. In that case imageHostObject stays null, and every PicturesExistCheckEntry
			// receives null.
			if (objSongs.optJSONObject("URI") != null) {
				imageHostObject = objSongs.optJSONObject("URI").optJSONObject(
						"Image");
			}

			JSONArray arrSong = convertJsonArray(objSongs, "Song");
			songsEntry.setTotalCount(objSongs.getInt("TotalCnt"));
			JSONArray jsonArray;
			int length = arrSong.length();
			for (int i = 0; i < length; i++) {
				SongEntry songEntry = new SongEntry();
				songEntry.setKid(convertString(arrSong.getJSONObject(i), "KID"));
				songEntry
						.setName(convertString(arrSong.getJSONObject(i), "Name"));

				/* Lyrics section */

				JSONObject lyric = convertJsonObject(arrSong.getJSONObject(i),
						"Lyrics");

				Lyrics lyrics = new Lyrics();

				// Lyric content arrives Base64-encoded, and the decoded bytes are read as UTF-8.
				lyrics.setContent(new String(Base64.decode(
						convertString(lyric, "Content"), Base64.DEFAULT),
						"utf-8"));
				String snippet = null;
				try {
					// The snippet starts at the first occurrence of the keyword, or at the start
					// when the keyword is not found, and is cut to 50 characters. For example,
					// content "la la my love song" with keyword "love" gives indexOf 9, so the
					// snippet is "love song".
					snippet = lyrics.getContent().substring(
							lyrics.getContent().indexOf(mKeyWord) >= 0 ? lyrics
									.getContent().indexOf(mKeyWord) : 0);
					if (snippet.length() > 50) {
						snippet = snippet.substring(0, 50);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (snippet == null) {
					snippet = "";
				}
				lyrics.setTextViewInContent(snippet);
				songEntry.setLyricsEntry(lyrics);

				/* end lyrics section */

				/* Artist section */
				JSONObject objArtists = convertJsonObject(arrSong.getJSONObject(i),"Artists");

				jsonArray = convertJsonArray(objArtists, "Artist");

				ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
				// Each artist pairs its own Pictures object with the shared image host.
				// optJSONObject gives null when Pictures is absent.
				for (int j = 0; j < jsonArray.length(); j++) {
					ArtistEntry artistEntry = new ArtistEntry();
					artistEntry.setaId(convertString(
							jsonArray.getJSONObject(j), "AID"));
					artistEntry.setName(convertString(
							jsonArray.getJSONObject(j), "Name"));
					artistEntry
							.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
									jsonArray.getJSONObject(j).optJSONObject(
											"Pictures"), imageHostObject));
					artistEntrys.add(artistEntry);
				}
				songEntry.setArtistEntrys(artistEntrys);

				/* end Artist section */

				/* Album section */
				JSONObject jsonAlbum = convertJsonObject(arrSong.getJSONObject(i), "Album");

				AlbumEntry albumEntry = new AlbumEntry();

				albumEntry.settId(convertString(jsonAlbum, "TID"));
				albumEntry.setName(convertString(jsonAlbum, "Name"));

				// The album is built the same way, with its own Pictures object and the shared
				// image host.
				albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
						jsonAlbum.optJSONObject("Pictures"), imageHostObject));

				songEntry.setAlbumEntry(albumEntry);

				/* end Album section */

				songsEntry.getSongEntrys().add(songEntry);
			}

			return songsEntry;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return songsEntry;
	}

	/**
	 * Uses the same first three ResultEntry.keys as SearchAutoConverter and logs the three values
	 * at debug level.
	 */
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
		String val = "";
		try {
			// An absent key or a JSON null both return "".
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
			// A key holding a non-object value makes getJSONObject throw, and the empty object is
			// returned after logging.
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
			// A key holding a non-array value makes getJSONArray throw, and the empty array is
			// returned after logging.
			if (jsonObj.has(key)) {
				array = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return array;
	}
}
