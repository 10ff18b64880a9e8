/*
 * Turns a JSON album-detail response into an AlbumsEntry holding one AlbumEntry. converter parses
 * the text and reads the Result block through resposeResult. Only when ErrorCode is "0" does it
 * hand the Album object to extractAlbum, which fills the album fields, calls extractArtists for
 * the album artists and extractSongs for the track list. extractSongs in turn calls extractArtists
 * and extractServiceSetting for each song. The lookup helpers convertString, convertJsonObject and
 * convertJsonArray return "", an empty object or an empty array for a missing key, so an absent
 * section yields empty values and later lookups can still be chained.
 */
package com.samsung.music.converter;

import android.util.Base64;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.CompanyEntry;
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

public class AlbumMusicConverter implements BaseConverter {

	/* *********************
	 * album business infor *
	 **********************/
	private final String RESULT = "Result"; // result
	private final String ERROR_CODE = "ErrorCode"; // code error
	private final String MESSAGE = "Message"; // message

	private final String RESPONSE_TYPE = "ResponseType";// response type

	/*
	 * album info
	 */
	private final String ALBUM = "Album";// album
	private final String TID = "TID";// tid
	private final String NAME = "Name";// name
	private final String URL = "URL";// url
	private final String ARTISTS = "Artists";// artists
	private final String ARTIST = "Artist";// artist-many
	private final String AID = "AID"; // aid
	private final String RELEASE_DATE = "ReleaseDate"; // release
	private final String PICTURES = "Pictures";// pictures

	/*
	 * song info
	 */
	private final String SERVICE_SETTING = "ServiceSetting";// service setting
	/**
	 * Key of the object inside ServiceSetting that extractServiceSetting reads for each song.
	 */
	private final String SORIBADA = "samsung";
	private final String IS_SERVICE = "isService";// is service
	private final String FILTER = "filter";// filter
	private final String SONGS = "Songs";// song all
	private final String SONG = "Song";// song
	private final String KID = "KID";
	private final String HIT = "Hit"; // hit
	private final String TRACK_NO = "TrackNo"; // track no
	private final String MusicVideo = "MusicVideo";
	private final String MVKEY = "MVKEY";
	private final String ADULT = "Adult";

	private final String TOTAL_PLAYCOUNT = "total_playcount";
	private final String UNIQUE_LISTENERS = "unique_listeners";
	/**
	 * Read by converter from the Album object itself, not by extractAlbum.
	 */
	private final String FAVORITE_TOTAL_CNT = "FavoriteTotalCnt";

	/**
	 * A null message gives an entry holding only a result with system code "-1". Otherwise any
	 * parse or lookup exception is logged and the partly filled AlbumsEntry is still returned, so
	 * the caller never gets null.
	 */
	@Override
	public BaseMessage converter(Object aMessage) {

		AlbumsEntry albumsEntry = new AlbumsEntry();
		AlbumEntry albumEntry = new AlbumEntry();
		try {
			JSONObject jsonObject;
			ResultEntry resultEntry = new ResultEntry();
			// check error message
			if (aMessage == null) {
				resultEntry.setSystemCode("-1");
				albumsEntry.setResultEntry(resultEntry);
				
			} else {

				// The first parsed value is cast to an object; a top-level array or other value
				// throws ClassCastException, caught below, before any result entry is set.
				jsonObject = (org.json.JSONObject) new JSONTokener(
						aMessage.toString()).nextValue();

				// root
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject,
						"SoribadaApiResponse");

				// result to conver message
				JSONObject jResult = convertJsonObject(jSoribadaApiResponse,
						RESULT);

				// get basic repost
				ResultEntry parsedResult = resposeResult(jResult);
				// A missing Result block or ErrorCode gives an empty error code, which fails the
				// "0" test below, so no album is added.
				albumsEntry.setResultEntry(parsedResult);

				// error code 0 is success
				if (parsedResult.getErrorCode().equals(
						"0")) {

					JSONObject objAlbum = convertJsonObject(
							jSoribadaApiResponse, ALBUM);

					extractAlbum(objAlbum, albumEntry);
					
					// One AlbumEntry is added even when extractAlbum stopped early, because
					// extractAlbum catches its own exceptions.
					albumsEntry.getAlbumEntrys().add(albumEntry);
					// A missing count key gives "".
					albumsEntry.setFavoritCnt(convertString(objAlbum,
							FAVORITE_TOTAL_CNT));
				}
			}

		} catch (Exception e) {
			Logger.error(e);
		}
		return albumsEntry;
	}

	/**
	 * Fills albumEntry in a fixed order: ids and counts, artists, release date, pictures, genres,
	 * publishers, agencies, review, release type, songs. An exception anywhere ends extraction at
	 * that point; fields set before it stay and later sections are not filled.
	 */
	private void extractAlbum(JSONObject objAlbum, AlbumEntry albumEntry) {
		try {

			JSONArray arrArtist;
			JSONObject imageHostObject = null;
			// tid
			albumEntry.settId(convertString(objAlbum, TID));
			albumEntry.setName(convertString(objAlbum, NAME));
			albumEntry.setUnique_listeners(convertString(objAlbum,
					UNIQUE_LISTENERS));
			albumEntry.setTotal_playcount(convertString(objAlbum,
					TOTAL_PLAYCOUNT));

			JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);

			arrArtist = convertJsonArray(objArtists, ARTIST);

			// Album URI.Image is the image host passed with the album picture set and with every
			// album artist; without it null is passed.
			if (objAlbum.optJSONObject("URI") != null) {
				imageHostObject = objAlbum.optJSONObject("URI").optJSONObject(
						"Image");
			}

			ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
			extractArtists(arrArtist, artistEntrys, imageHostObject);

			albumEntry.setArtistEntrys(artistEntrys);
			// The Pictures lookup right after this yields an empty JSON object when the key is
			// missing, so genres, publishers, agencies, review, release type and songs still follow.
			albumEntry.setReleaseDate(StringUtils.convertLong(convertString(
					objAlbum, RELEASE_DATE)));

			// save pictures
			albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
					convertJsonObject(objAlbum, PICTURES), imageHostObject));

			/*******
			 * extract genre
			 *******/
			// Genres Info
			JSONObject genresObj = objAlbum.optJSONObject("Genres");

			// Get Genre information
			if (genresObj != null) {

				JSONArray genresArray = genresObj
						.optJSONArray("Genre");

				// Find Genre information
				if (genresArray != null) {
					for (int i = 0; i < genresArray.length(); i++) {
						GenreEntry genreEntry = new GenreEntry();

						// optJSONObject gives null for a non-object element, so the optString call
						// throws and the outer catch ends the rest of the extraction.
						genreEntry.setCode(genresArray.optJSONObject(i)
								.optString("Code"));
						genreEntry.setText(genresArray.optJSONObject(i)
								.optString("Text"));

						albumEntry.getGenreEntrys().add(genreEntry);
					}
				}
			}

			/**************************
			 ** Company information.*
			 ***************************/

			// Publishers Info
			JSONObject publishersObj = objAlbum
					.optJSONObject("Publishers");

			// Get Publishers information
			if (publishersObj != null) {
				JSONArray publishersArray = publishersObj
						.optJSONArray("Company");

				// Find Publishers information
				if (publishersArray != null) {
					for (int i = 0; i < publishersArray.length(); i++) {
						CompanyEntry companyEntry = new CompanyEntry();

						companyEntry.setCpid(publishersArray.optJSONObject(i)
								.optString("CPID"));
						companyEntry.setName(publishersArray.optJSONObject(i)
								.optString(NAME));

						albumEntry.getPublisherEntrys().add(companyEntry);
					}
				}
			}

			/**************************
			 ** Agency information. *
			 ***************************/
			// Agency Info
			JSONObject agencyObj = objAlbum.optJSONObject("Agency");

			// Get Agency information
			if (agencyObj != null) {
				JSONArray agencyArray = agencyObj.optJSONArray("Company");

				// Find Agency information
				if (agencyArray != null) {
					for (int i = 0; i < agencyArray.length(); i++) {
						CompanyEntry companyEntry = new CompanyEntry();

						companyEntry.setCpid(agencyArray.optJSONObject(i)
								.optString("CPID"));
						companyEntry.setName(agencyArray.optJSONObject(i)
								.optString(NAME));

						albumEntry.getAgencyEntrys().add(companyEntry);
					}
				}
			}

			/**************************
			 ** Album description. *
			 ***************************/

			// Review Info
			String review = objAlbum
					.optString("Review");

			// Set Album review information
			if (review != null) {
				// Decodes Base64 with default flags and builds the String with the platform
				// default charset. An absent review gives "", which decodes to an empty string;
				// malformed Base64 throws, which skips release type and songs.
				String reviewString = new String(Base64.decode(review,
						Base64.DEFAULT));
				albumEntry.setReview(reviewString);
			}

			/*************************
			 ** Album release information. *
			 **************************/
			// Release Type Info
			String releaseType = objAlbum
					.optString("ReleaseType");

			// set release type information.
			if (releaseType != null) {
				albumEntry.setReleaseType(releaseType);
			}

			JSONObject objSongs = convertJsonObject(objAlbum, SONGS);

			SongsEntry songsEntry = new SongsEntry();

			// Songs may carry their own URI.Image; when present it replaces the album host for
			// song artists, otherwise the album host is reused.
			if (objSongs.optJSONObject("URI") != null) {
				imageHostObject = objSongs.optJSONObject("URI").optJSONObject(
						"Image");
			}

			arrArtist = convertJsonArray(objSongs, SONG);

			extractSongs(arrArtist, albumEntry, songsEntry, imageHostObject);

		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void extractArtists(JSONArray arrArtist,
			ArrayList<ArtistEntry> artistEntrys, JSONObject imageHostObject) {
		try {

			// An exception on one artist ends the loop.
			// Artists already added stay in the list.
			for (int k = 0; k < arrArtist.length(); k++) {

				ArtistEntry artistEntry = new ArtistEntry();
				JSONObject objArtist = arrArtist.getJSONObject(k);

				// aid
				artistEntry.setaId(convertString(objArtist, AID));

				// name
				artistEntry.setName(convertString(objArtist, NAME));

				// artist pic
				artistEntry
						.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
								convertJsonObject(objArtist, PICTURES),
								imageHostObject));

				artistEntrys.add(artistEntry);

			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/**
	 * Builds one SongEntry per element of arrSong and attaches the list to albumEntry only after
	 * the loop. An exception on any song drops the whole list and sets the album's songs entry to
	 * null. Errors inside extractArtists and extractServiceSetting are caught there and do not
	 * reach this handler.
	 */
	private void extractSongs(JSONArray arrSong, AlbumEntry albumEntry,
			SongsEntry songsEntry, JSONObject imageHostObject) {
		ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();

		try {
			for (int i = 0; i < arrSong.length(); i++) {
				SongEntry songEntry = new SongEntry();

				JSONObject objSong = arrSong.getJSONObject(i);

				// song id
				songEntry.setKid(convertString(objSong, KID));

				// set track-no
				songEntry.setTrackNo(convertString(objSong, TRACK_NO));

				// set name
				songEntry.setName(convertString(objSong, NAME));

				// title
				boolean isHit = StringUtils.convertBolType(convertString(
						objSong, HIT));
				// Each hit song overwrites the album title, so with hits on tracks 2 and 5 the
				// title ends up as track 5's name.
				if (isHit) {
					albumEntry.setTitleSong(convertString(objSong, NAME));
				}
				songEntry.setTitleSong(StringUtils.convertBolType(convertString(
						objSong, HIT)));

				ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
				JSONObject objArtistEntry;
				JSONArray arrArtistEntrys;

				// artist extract
				objArtistEntry = convertJsonObject(objSong, ARTISTS);
				arrArtistEntrys = convertJsonArray(objArtistEntry, ARTIST);
				extractArtists(arrArtistEntrys, artistEntrys, imageHostObject);

				songEntry.setAdult(StringUtils.convertBolType(convertString(
						objSong, ADULT)));

				// insert to object
				songEntry.setArtistEntrys(artistEntrys);

				// Service setting
				JSONObject objServiceSetting;

				objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
				// service setting
				extractServiceSetting(objServiceSetting, songEntry);

				songEntry.setType("Streaming");
				// optBoolean yields false when Eml is absent or not a boolean.
				songEntry.setEml(objSong.optBoolean("Eml"));

				// set album
				AlbumEntry album = new AlbumEntry();
				album.settId(albumEntry.gettId());
				album.setName(albumEntry.getName());
				album.setPicturesExistCheckEntry(albumEntry
						.getPicturesExistCheckEntry());
				songEntry.setAlbumEntry(album);

				JSONObject objectMusicVideo = convertJsonObject(objSong,
						MusicVideo);

				// convertJsonObject returns an empty object for a missing key, so this branch runs
				// for each song, and a song without a music video gets an entry whose url and key
				// are "".
				if (objectMusicVideo != null) {
					MusicVideoEntry musicVideoEntry = new MusicVideoEntry();

					musicVideoEntry.setUrl(convertString(objectMusicVideo, URL));
					musicVideoEntry.setMvkey(convertString(objectMusicVideo,
							MVKEY));

					musicVideoEntry.setAdult(StringUtils
							.convertBolType(convertString(objectMusicVideo,
									ADULT)));

					songEntry.setMusicVideoEntry(musicVideoEntry);
				}

				songEntrys.add(songEntry);
			}
			// insert to song entrys
			songsEntry.setSongEntrys(songEntrys);

			// insert to album entry
			albumEntry.setSongsEntry(songsEntry);
		} catch (Exception e) {
			Logger.error(e);
			albumEntry.setSongsEntry(null);
		}
	}

	/**
	 * Reads the nested object under the SORIBADA key inside ServiceSetting; if either level is
	 * missing, the empty object is still used for the flag, the filter ("") and the
	 * ServiceSettingsEntry.
	 */
	private void extractServiceSetting(JSONObject objServiceSetting,
			SongEntry songEntry) {
		try {
			JSONObject objSoribada;

			objSoribada = convertJsonObject(objServiceSetting, SORIBADA);

			// is service
			songEntry.setService(StringUtils.convertBolType(convertString(
					objSoribada, IS_SERVICE)));

			// filter
			songEntry.setFilter(convertString(objSoribada, FILTER));
			ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(
					objSoribada);

			songEntry.setServiceSettingsEntry(serviceSettingsEntry);

		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/**
	 * Copies three result fields; each missing or JSON-null key becomes "".
	 */
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		result.setErrorCode(convertString(jsonObj, ERROR_CODE));
		result.setMessage(convertString(jsonObj, MESSAGE));
		result.setResponseType(convertString(jsonObj, RESPONSE_TYPE));

		return result;
	}

	/**
	 * isNull is true for both an absent key and a JSON null, so either gives "". A JSONException
	 * from getString is logged and "" returned; a null jsonObj throws NullPointerException, which
	 * is not caught here.
	 */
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

	/**
	 * Returns the child object, or a new empty object when the key is absent or its value is not
	 * an object (that JSONException is logged), so callers can chain lookups without null checks.
	 */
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

	/**
	 * Returns the child array, or a new empty array when the key is absent or its value is not an
	 * array, so loops over it run zero times.
	 */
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
