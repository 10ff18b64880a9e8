/*
 * Parses a JSON album response into a SongsEntry. After unwrapping the top-level object and
 * reading Result, it reads the Album object once when the error code is "0". That read fills an
 * AlbumEntry with artists, pictures, release date, genres and counts. It then builds one SongEntry
 * per Songs.Song element, giving each a reduced album copy, one combined artist, service settings
 * and music video data. A non-zero error code returns null; a JSONException anywhere is logged and
 * the entry as filled so far is returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.GenreEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KidToSongResultConverter implements BaseConverter {

	private final String RESULT = "Result";
	private final String SERVICE_SETTING = "ServiceSetting";
	private final String SORIBADA = "samsung";
	private final String IS_SERVICE = "isService";
	private final String FILTER = "filter";
	private final String MusicVideo = "MusicVideo";
	private final String MVKEY = "MVKEY";
	private final String ADULT = "Adult";
	private final String URL = "URL";

	/**
	 * 응답 JSON 을 변환 하여 전달 한다
	 * 
	 * @param aMessage
	 *            JSON Object
	 * @return message 객체를 return한다.
	 */
	@Override
	public BaseMessage converter(Object aMessage) {
		SongsEntry songsEntry = new SongsEntry();
		// A null response returns an empty SongsEntry with no ResultEntry set.
		if (aMessage == null) {
			return songsEntry;
		}
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(
					aMessage.toString()).nextValue();

			JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject,
					"SoribadaApiResponse");

			JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
			ResultEntry resultEntry = resposeResult(jResult);

			songsEntry.setResultEntry(resultEntry);
			// 결과가 정상 인경우에만 총 곡수, 곡, 아티스트 정보를 파싱 하여 Entry에 담아 놓는다

			if (resultEntry.getErrorCode().equals("0")) {
				ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();

				JSONObject objAlbums = convertJsonObject(jSoribadaApiResponse,
						"Album");

				// The image host comes from Album.Songs.URI.Image and is shared by every album and
				// artist picture below; it is null if either level is missing.
				JSONObject imageHostObject = null;
				JSONObject songsObject = objAlbums
						.optJSONObject("Songs");
				// optJSONObject returns null for an absent key, hence the null checks before
				// chaining.
				if (songsObject != null
						&& songsObject.optJSONObject("URI") != null) {
					imageHostObject = songsObject.optJSONObject(
							"URI").optJSONObject("Image");
				}

				AlbumEntry albumEntry = new AlbumEntry();
				albumEntry.settId(convertString(objAlbums, "TID"));
				albumEntry.setUrl(convertString(objAlbums, "URI"));
				albumEntry.setName(convertString(objAlbums, "Name"));
				// Artist
				ArrayList<ArtistEntry> artistEntries = new ArrayList<ArtistEntry>();
				JSONObject jsonArtists = convertJsonObject(objAlbums,
						"Artists");
				JSONArray arrArtist = convertJsonArray(jsonArtists,
						"Artist");
				// getJSONObject throws if an element is not an object; that JSONException aborts
				// the whole parse through the outer catch.
				for (int i = 0; i < arrArtist.length(); i++) {
					ArtistEntry artistEntry = new ArtistEntry();
					artistEntry.setaId(convertString(
							arrArtist.getJSONObject(i), "AID"));
					artistEntry.setUrl(convertString(
							arrArtist.getJSONObject(i), "URI"));
					artistEntry.setName(convertString(
							arrArtist.getJSONObject(i), "Name"));
					artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
							convertJsonObject(arrArtist.optJSONObject(i),
									"Pictures"), imageHostObject));
					artistEntries.add(artistEntry);
				}

				albumEntry.setArtistEntrys(artistEntries);

				// Album Image
				JSONObject jsonPicture = convertJsonObject(objAlbums,
						"Pictures");
				albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
						jsonPicture, imageHostObject));

				// An empty or non-numeric ReleaseDate throws NumberFormatException. It is caught
				// here so only the date is skipped; "1700" would be stored as 1700L.
				try {
					albumEntry.setReleaseDate(Long.parseLong(convertString(
							objAlbums, "ReleaseDate")));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Genre
				ArrayList<GenreEntry> genreEntries = new ArrayList<GenreEntry>();
				JSONArray jsonGenre = convertJsonArray(objAlbums,
						"Genres");
				// One GenreEntry per Genres element, with Code and Text each "" when missing.
				for (int i = 0; i < jsonGenre.length(); i++) {
					GenreEntry genreEntry = new GenreEntry();
					genreEntry.setCode(convertString(
							jsonGenre.getJSONObject(i), "Code"));
					genreEntry.setText(convertString(
							jsonGenre.getJSONObject(i), "Text"));
					genreEntries.add(genreEntry);
				}
				albumEntry.setGenreEntrys(genreEntries);

				// TOTAL PLAY COUNT
				albumEntry.setTotal_playcount(convertString(objAlbums,
						"total_playcount"));

				// UNIQUE LISTENERS
				albumEntry.setUnique_listeners(convertString(objAlbums,
						"unique_listeners"));

				// Links the album to the SongsEntry being built and returned.
				albumEntry.setSongsEntry(songsEntry);
				JSONObject jsonSongs = convertJsonObject(objAlbums,
						"Songs");
				JSONArray arrSong = convertJsonArray(jsonSongs, "Song");

				// Zero when Songs or Song is missing, leaving an empty song list with total count
				// 1.
				int cntSong = arrSong.length();

				for (int i = 0; i < cntSong; i++) {
					SongEntry entry = new SongEntry();

					entry.setKid(convertString(arrSong.getJSONObject(i),
							"KID"));
					entry.setName(convertString(arrSong.getJSONObject(i),
							"Name"));


					// ppid
					String ppid = convertString(arrSong.getJSONObject(i),
							"ppid");
					// convertString already yields "" for a missing or null ppid, so the stored
					// ppid is never null.
					if (!ppid.equals("")) {
						entry.setPpid(ppid);
					} else {
						entry.setPpid("");
					}

					// Adult
					String bAdult = convertString(arrSong.getJSONObject(i),
							"Adult");
					boolean adult = false;
					// Only the exact string "true" counts as adult; "TRUE" or "1" give false.
					if ("true".equals(bAdult)) {
						adult = true;
					} else {
						adult = false;
					}

					entry.setAdult(adult);

					// EML
					entry.setEml(arrSong.getJSONObject(i).optBoolean(
							"Eml"));

					// Service Setting
					JSONObject objServiceSetting = convertJsonObject(
							arrSong.getJSONObject(i), SERVICE_SETTING);
					// Service fields come from a nested object; a failure there is logged inside
					// extractServiceSetting and does not stop this song.
					extractServiceSetting(objServiceSetting, entry);

					// Each song gets its own album copy with only TID, name and pictures, without
					// the album's artists or genres; Pictures is re-read for every song.
					AlbumEntry songAlbum = new AlbumEntry();
					songAlbum.settId(albumEntry.gettId());
					songAlbum.setName(albumEntry.getName());

					// Album Image
					JSONObject songAlbumPicture = convertJsonObject(objAlbums,
							"Pictures");
					songAlbum.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
							songAlbumPicture, imageHostObject));
					// Artist
					entry.setAlbumEntry(songAlbum);
					JSONObject objartists = convertJsonObject(
							arrSong.getJSONObject(i), "Artists");
					JSONArray songArtists = convertJsonArray(objartists,
							"Artist");
					ArtistEntry artistEntry = new ArtistEntry();
					int cntArtist = songArtists.length();
					String mainArtistId = "";
					String mainArtistName = "";
					// All artists fold into one entry: the first element supplies the AID and
					// later names are joined with " & ". For example, A, B, C gives "A & B & C"
					// with A's AID, and an empty array gives one entry with "" id and name.
					for (int j = 0; j < cntArtist; j++) {
						if (j == 0) {
							mainArtistId = convertString(
									songArtists.getJSONObject(j), "AID");
							mainArtistName = convertString(
									songArtists.getJSONObject(j), "Name");
						} else {
							mainArtistName += " & "
									+ convertString(songArtists.getJSONObject(j),
											"Name");
						}
					}
					artistEntry.setaId(mainArtistId);
					artistEntry.setName(mainArtistName);
					ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
					artistEntrys.add(artistEntry);
					entry.setArtistEntrys(artistEntrys);
					entry.setType("Streaming");

					// MusicVideo
					JSONObject objSong = arrSong.getJSONObject(i);
					JSONObject musicVideoObj = convertJsonObject(objSong,
							MusicVideo);

					// A MusicVideoEntry is always attached; its fields are "" when MusicVideo is
					// absent.
					MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
					musicVideoEntry
							.setUrl(convertString(musicVideoObj, URL));
					musicVideoEntry.setMvkey((convertString(musicVideoObj,
							MVKEY)));
					musicVideoEntry.setAdult(StringUtils
							.convertBolType(convertString(musicVideoObj, ADULT)));
					entry.setMusicVideoEntry(musicVideoEntry);

					songEntrys.add(entry);
				}

				// The total count is set to 1 whatever the number of songs parsed.
				songsEntry.setTotalCount(1);
				songsEntry.setSongEntrys(songEntrys);
			} else {
				// On a non-zero error code the caller gets null and not the ResultEntry, so
				// callers must check for null.
				songsEntry = null;
			}
		} catch (JSONException e) {
			// Only JSONException is caught; songs parsed before the failure are not stored,
			// because setSongEntrys has not run yet.
			Logger.error(e);
		}

		return songsEntry;
	}

	// Service Setting
	private void extractServiceSetting(JSONObject objServiceSetting,
			SongEntry songEntry) {
		// Reads the sub-object under the SORIBADA key, then passes the whole object to
		// ServiceSettingsEntry. Any exception is logged and leaves fields set before it in place.
		try {
			JSONObject objSoribada = convertJsonObject(objServiceSetting,
					SORIBADA);
			// isService is converted from its string form by StringUtils.convertBolType; a missing
			// value is passed as "".
			songEntry.setService(StringUtils.convertBolType(convertString(
					objSoribada, IS_SERVICE)));

			songEntry.setFilter(convertString(objSoribada, FILTER));

			ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(
					objSoribada);
			songEntry.setServiceSettingsEntry(serviceSettingsEntry);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		// Returns "" when the key is missing or JSON null; getString failures are logged.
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
		// An empty object stands in for a missing or non-object value, so chained lookups keep
		// working.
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
		// An empty array stands in for a missing or non-array value, so the loops above simply do
		// not run.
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

	/**
	 * Result Key를 파싱하여 오류 코드 및 메시지를 반환한다
	 * 
	 * @param jsonObj
	 *            Result Key JSON 객체
	 * @return 결과 Entry
	 */
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		// The status keys come from ResultEntry.keys, used in order as error code, message and
		// response type, so that array must hold at least three entries in that order.
		String[] keys = ResultEntry.keys;

		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));

		Logger.d("json", "resultEntry error code :  " + result.getErrorCode()
				+ " , message :" + result.getMessage() + " , responseType :"
				+ result.getResponseType());

		return result;
	}

}
