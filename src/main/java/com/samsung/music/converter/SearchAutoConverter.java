/*
 * Maps a JSON album-detail response into an AlbumEntry with its artists, genres, pictures,
 * publishers and songs. converter unwraps SoribadaApiResponse and reads the Result block through
 * resposeResult. Only when that block's error code is "0" does it walk the Album block with
 * extractAlbum, which calls one extract method per nested list. Each list sits one level down, as
 * an object keyed by a plural name that holds an array keyed by the singular name (Songs then
 * Song, Artists then Artist). The convert helpers return an empty string, object or array instead
 * of null, and each extract method catches its own exceptions, so one bad section does not stop
 * the sections after it.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.CompanyEntry;
import com.samsung.music.model.entry.GenreEntry;
import com.samsung.music.model.entry.MP3Entry;
import com.samsung.music.model.entry.PictureEntry;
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

public class SearchAutoConverter implements BaseConverter {
	/**
	 * Key names looked up in the response JSON. SORIBADA holds the key of the inner block that
	 * extractServiceSetting reads from ServiceSetting.
	 */
	private final String RESULT = "Result";
	private final String ERROR_CODE = "ErrorCode";
	private final String MESSAGE = "Message";
	private final String RESPONSE_TYPE = "ResponseType";
	
	private final String ALBUM = "Album";
	private final String TID = "TID";
	private final String URI = "URI";
	private final String NAME = "Name";
	private final String URL = "URL";
	private final String ARTISTS = "Artists";
	private final String ARTIST = "Artist";
	private final String AID = "AID";
	
	private final String GENRES = "Genres";
	private final String GENRE = "Genre";
	private final String CODE = "Code";
	private final String TEXT = "Text";
	private final String RELEASE_DATE = "ReleaseDate";
	private final String PICTURES = "Pictures";
	private final String PICTURE = "Picture";
	private final String PUBLISHERS = "Publishers";
	private final String COMPANY = "Company";
	private final String REVIEW = "Review";
	private final String LYRICS = "Lyrics";
	private final String SYNC_LYRICS = "SyncLyrics";
	private final String CONTENT = "Content";
	private final String SERVICE_SETTING ="ServiceSetting";
	private final String SORIBADA = "samsung";
	private final String ST ="st";
	private final String DN ="dn";
	private final String IS_SERVICE = "isService";
	private final String FILTER ="filter";
	private final String SONGS = "Songs";
	private final String SONG = "Song";
	private final String KID = "KID";
	private final String HIT = "Hit";
	private final String TRACK_NO = "TrackNo";
	private final String MP3S = "MP3s";
	private final String MP3 = "MP3";
	private final String LENGTH = "Length";
	private final String MD5 = "MD5";
	private final String MP3_SIZE = "Size";
	private final String ADULT = "Adult";
	private final String AUTH = "Auth";
	
	@Override
	public BaseMessage converter(Object aMessage) {
		// The entry is created outside the try, so it is returned even when parsing throws. In
		// that case its result entry may be unset.
		AlbumEntry albumEntry = new AlbumEntry();
		try {
			ResultEntry resultEntry = new ResultEntry();

			// A null message is flagged through the system code, not the error code.
			if (aMessage == null) {
				resultEntry.setSystemCode("-1");
				albumEntry.setResultEntry(resultEntry);
			} else {
				// nextValue returns whatever the top-level JSON value is. Anything other than an
				// object fails the cast with ClassCastException, which the catch below logs.
				JSONObject jsonObject = (JSONObject) new JSONTokener(
						aMessage.toString()).nextValue();
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
				ResultEntry parsedResult = resposeResult(jResult);
				albumEntry.setResultEntry(parsedResult);
				// A missing Result block becomes an empty object, so the error code reads "" and
				// album parsing is skipped. Only an explicit "0" leads into extractAlbum.
				if (parsedResult.getErrorCode().equals("0")) {
					JSONObject objAlbum = convertJsonObject(jSoribadaApiResponse, ALBUM);
					extractAlbum(objAlbum, albumEntry);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return albumEntry;
	}

	/**
	 * Fills albumEntry in place. Each nested list is fetched in two steps, first the wrapper
	 * object and then its array. If either step finds nothing, the array is empty and the matching
	 * extract method stores an empty list.
	 */
	private void extractAlbum(JSONObject objAlbum, AlbumEntry albumEntry) {
		try {
			
			albumEntry.settId(convertString(objAlbum, TID));
			albumEntry.setName(convertString(objAlbum, NAME));
			JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);
			JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
			ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
			extractArtists(arrArtist, artistEntrys);
			albumEntry.setArtistEntrys(artistEntrys);
			
			JSONObject objGenres = convertJsonObject(objAlbum, GENRES);
			JSONArray arrGenre = convertJsonArray(objGenres, GENRE);
			extractGenre(arrGenre, albumEntry);
			
			// The release date arrives as a string and is stored as a long through
			// StringUtils.convertLong.
			albumEntry.setReleaseDate(StringUtils.convertLong(convertString(objAlbum, RELEASE_DATE)));
			JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
			JSONArray arrPicture = convertJsonArray(objPictures, PICTURE);
			extractPictures(arrPicture, albumEntry);

			JSONObject objPublishers = convertJsonObject(objAlbum, PUBLISHERS);
			JSONArray arrCompany = convertJsonArray(objPublishers, COMPANY);
			extractCompany(arrCompany, albumEntry);
			
			albumEntry.setReview(convertString(objAlbum, REVIEW));
			JSONObject objSongs = convertJsonObject(objAlbum, SONGS);
			JSONArray arrSong = convertJsonArray(objSongs, SONG);
			extractSongs(arrSong, albumEntry);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Builds one MP3Entry per array element, holding its MD5 and size. An exception partway
	 * through skips setMp3Entrys, so this call then stores no list on the song.
	 */
	private void extractMP3(JSONArray arrMP3, SongEntry songEntry) {
		try {
			ArrayList<MP3Entry> mp3Entrys = new ArrayList<MP3Entry>();
			for (int j = 0; j < arrMP3.length(); j++) {
				MP3Entry mp3Entry = new MP3Entry();

				JSONObject objMP3 = arrMP3.getJSONObject(j);
				mp3Entry.setMD5(convertString(objMP3, MD5));
				mp3Entry.setSize(StringUtils.convertInt(convertString(objMP3,MP3_SIZE)));
				mp3Entrys.add(mp3Entry);
			}
			songEntry.setMp3Entrys(mp3Entrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Builds one SongEntry per element of the Song array. Any exception in any song makes the
	 * catch set the album's SongsEntry to null, which discards songs already parsed. A null
	 * SongsEntry therefore marks a failed song block, while a missing block gives an empty list.
	 */
	private void extractSongs(JSONArray arrSong, AlbumEntry albumEntry) {
		SongsEntry songsEntry = new SongsEntry();
		ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
		try {
			for (int i = 0; i < arrSong.length(); i++) {
				SongEntry songEntry = new SongEntry();

				JSONObject objSong = arrSong.getJSONObject(i);
				songEntry.setKid(convertString(objSong, KID));
				songEntry.setTrackNo(convertString(objSong, TRACK_NO));
				songEntry.setName(convertString(objSong, NAME));
				
				// Every song flagged Hit sets the album's title song to its own name. With several
				// hits, the last one in the array wins.
				boolean isHit = StringUtils.convertBolType(convertString(objSong, HIT));
				if (isHit) {
					albumEntry.setTitleSong(convertString(objSong, NAME));
				}
				
				songEntry.setTitleSong(StringUtils.convertBolType(convertString(objSong, HIT)));

				ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
				// The song's artists are collected here and attached to the song after the other
				// fields.
				JSONObject objArtistEntry = convertJsonObject(objSong, ARTISTS);
				JSONArray arrArtistEntrys = convertJsonArray(objArtistEntry, ARTIST);
				extractArtists(arrArtistEntrys, artistEntrys);

				JSONObject objMP3s = convertJsonObject(objSong, MP3S);
				JSONArray arrMP3 = convertJsonArray(objMP3s, MP3);
				// extractMP3 stores the full list. The checks below also copy the first three
				// entries into fixed per-format fields.
				extractMP3(arrMP3, songEntry);

				extractLyrics(objSong, songEntry);
				extractSyncLyrics(objSong, songEntry);

				songEntry.setAdult(StringUtils.convertBolType(convertString(objSong,ADULT)));
				songEntry.setArtistEntrys(artistEntrys);
				JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
				extractServiceSetting(objServiceSetting, songEntry);
				// Every song built by this converter is typed "Streaming", whatever the response
				// says.
				songEntry.setType("Streaming");
				// optBoolean returns false when Eml is absent or cannot be read as a boolean.
				songEntry.setEml(objSong.optBoolean("Eml"));
				// isNull(index) is true when the index is past the end of the array. Array
				// position picks the slot: 0 is 192k, 1 is 320k and 2 is aac64k. A song with two
				// MP3 entries fills the 192k and 320k fields and leaves the aac64k fields unset.
				if(!convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(0)){
					// get returns an untyped element, cast here to JSONObject. A non-object
					// element throws, and the catch below then nulls the album's SongsEntry.
					songEntry.setMD5192k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(0), MD5));
					songEntry.setFileSize192k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(0), MP3_SIZE));
				}
				if(!convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(1)){
					songEntry.setMD5320k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(1), MD5));
					songEntry.setFileSize320k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(1), MP3_SIZE));
				}
				if(!convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(2)){
					songEntry.setMD5aac64k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(2), MD5));
					songEntry.setFileSizeaac64k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(2), MP3_SIZE));
				}

				songEntrys.add(songEntry);
			}
			songsEntry.setSongEntrys(songEntrys);

			albumEntry.setSongsEntry(songsEntry);
		} catch (Exception e) {
			Logger.error(e);
			albumEntry.setSongsEntry(null);
		}
	}

	/**
	 * Reads Lyrics.Content as sent, with no decoding here. A missing Lyrics block gives an empty
	 * string.
	 */
	private void extractLyrics(JSONObject objSong,SongEntry songEntry){
		try {
			JSONObject objLyrics = convertJsonObject(objSong, LYRICS);
				songEntry.setLyrics(convertString(objLyrics, CONTENT));
		} catch (Exception e) {
			Logger.error(e);
			Logger.e("winkme", e.getMessage());
		}
	}
	
	/**
	 * Same lookup as extractLyrics, but on the SyncLyrics block.
	 */
	private void extractSyncLyrics(JSONObject objSong,SongEntry songEntry){
		try {
			JSONObject objSyncLyrics = convertJsonObject(objSong, SYNC_LYRICS);
				songEntry.setSyncLyrics(convertString(objSyncLyrics, CONTENT));
		} catch (Exception e) {
			Logger.error(e);
			Logger.e("winkme", e.getMessage());
		}
	}
	
	/**
	 * Reads the SORIBADA-keyed object inside ServiceSetting. Its isService string becomes a
	 * boolean, filter is copied as is, and the whole inner object also goes to the
	 * ServiceSettingsEntry constructor.
	 */
	private void extractServiceSetting(JSONObject objServiceSetting,
			SongEntry songEntry) {
		try {
				JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
				songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
				songEntry.setFilter(convertString(objSoribada, FILTER));
				
				ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
				songEntry.setServiceSettingsEntry(serviceSettingsEntry);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Only the Name of each publisher company is kept. If an element fails, the album keeps
	 * whatever company list it had before.
	 */
	private void extractCompany(JSONArray arrCompany, AlbumEntry albumEntry) {
		ArrayList<CompanyEntry> companyEntrys = new ArrayList<CompanyEntry>();
		try {
			for (int i = 0; i < arrCompany.length(); i++) {
				CompanyEntry companyEntry = new CompanyEntry();
				JSONObject objCompany = arrCompany.getJSONObject(i);
				companyEntry.setName(convertString(objCompany, NAME));
				companyEntrys.add(companyEntry);
			}
			albumEntry.setCompanyEntrys(companyEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Appends to the list the caller passes in rather than returning a new one. On an exception,
	 * artists parsed before the failure stay in that list.
	 */
	private void extractArtists(JSONArray arrArtist,
			ArrayList<ArtistEntry> artistEntrys) {
		try {
			for (int k = 0; k < arrArtist.length(); k++) {
				ArtistEntry artistEntry = new ArtistEntry();
				JSONObject objArtist = arrArtist.getJSONObject(k);
				artistEntry.setaId(convertString(objArtist, AID));
				artistEntry.setName(convertString(objArtist, NAME));
				artistEntrys.add(artistEntry);
			}
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/**
	 * Each picture keeps its URL, Width and Height as strings.
	 */
	private void extractPictures(JSONArray arrPicture,
			AlbumEntry albumEntry) {
		ArrayList<PictureEntry> pictureEntrys = new ArrayList<PictureEntry>();
		try {
			for (int j = 0; j < arrPicture.length(); j++) {
				PictureEntry pictureEntry = new PictureEntry();
				JSONObject objPicture = arrPicture.getJSONObject(j);
				String pictureUrl = convertString(objPicture, URL);
				pictureEntry.setWidth(convertString(arrPicture.getJSONObject(j), "Width"));
				pictureEntry.setHeight(convertString(arrPicture.getJSONObject(j), "Height"));
				pictureEntry.setUrl(pictureUrl);
				pictureEntrys.add(pictureEntry);
			}
			albumEntry.setPicturesEntrys(pictureEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Each genre keeps its Code and Text. A failure leaves the album's genre list unchanged.
	 */
	private void extractGenre(JSONArray arrGenre, AlbumEntry albumEntry) {
		ArrayList<GenreEntry> genreEntrys = new ArrayList<GenreEntry>();
		GenreEntry genreEntry = null;
		try {
			for (int i = 0; i < arrGenre.length(); i++) {
				JSONObject objGenre = arrGenre.getJSONObject(i);
				genreEntry = new GenreEntry();
				genreEntry.setCode(convertString(objGenre, CODE));
				genreEntry.setText(convertString(objGenre, TEXT));
				genreEntrys.add(genreEntry);
			}
			albumEntry.setGenreEntrys(genreEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Reads the first three ResultEntry.keys in order as error code, message and response type.
	 * Unlike ResultMessageConverter, this fills the error-code fields, not the system-code ones.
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

	/**
	 * An absent key or a JSON null both return "".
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

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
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
