/*
 * Turns a JSON album-detail response into an AlbumsEntry holding a result block, one main album, a
 * favorite count and a list of other albums. converter parses the text and reads the result first,
 * and fills album data only when the error code is "0". The extract methods then walk the nested
 * objects: artists, genres, publishers, songs with their audio variants, lyrics, service settings
 * and music video. The three convert helpers return empty values for absent keys, so chained
 * lookups yield blank fields rather than null. Each extractor catches and logs its own exceptions,
 * so one bad section leaves the data gathered elsewhere in place.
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
import com.samsung.music.model.entry.MP3Entry;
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

public class AlbumMainConverter implements BaseConverter {

	/**
	 * JSON key names used for lookups; the instance holds no other state, so one converter can be
	 * reused across responses.
	 */
	private final String RESULT = "Result";
	private final String ERROR_CODE = "ErrorCode";
	private final String MESSAGE = "Message";
	private final String RESPONSE_TYPE = "ResponseType";
	private final String ALBUM = "Album";
	private final String TID = "TID";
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
	private final String PUBLISHERS = "Publishers";
	private final String COMPANY = "Company";
	private final String REVIEW = "Review";
	private final String LYRICS = "Lyrics";
	private final String SYNC_LYRICS = "SyncLyrics";
	private final String CONTENT = "Content";
	private final String SERVICE_SETTING = "ServiceSetting";
	private final String SORIBADA = "samsung";
	private final String IS_SERVICE = "isService";
	private final String FILTER = "filter";
	private final String SONGS = "Songs";
	private final String SONG = "Song";
	private final String KID = "KID";
	private final String HIT = "Hit";
	private final String TRACK_NO = "TrackNo";
	private final String MP3S = "MP3s";
	private final String MP3 = "MP3";
	private final String MD5 = "MD5";
	private final String MP3_SIZE = "Size"; 
	private final String MusicVideo = "MusicVideo";
	private final String MVKEY = "MVKEY";
	private final String ADULT = "Adult";
	private final String OTHER_ALBUMS = "OtherAlbums";
	private final String TOTAL_PLAYCOUNT = "total_playcount";
	private final String UNIQUE_LISTENERS = "unique_listeners";
	private final String FAVORITE_TOTAL_CNT = "FavoriteTotalCnt";
	
	@Override
	public BaseMessage converter(Object aMessage) {
		AlbumsEntry albumsEntry = new AlbumsEntry();
		AlbumEntry albumEntry = new AlbumEntry();
		try {
			ResultEntry resultEntry = new ResultEntry();
			// A null message yields a result with system code "-1" and no album data.
			if (aMessage == null) {
				resultEntry.setSystemCode("-1");
				albumsEntry.setResultEntry(resultEntry);
			} else {
				// The cast assumes the payload's top-level value is an object; an array or scalar
				// throws and lands in the catch below.
				JSONObject jsonObject = (JSONObject) new JSONTokener(
						aMessage.toString()).nextValue();
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject,
						"SoribadaApiResponse");
				JSONObject jResult = convertJsonObject(jSoribadaApiResponse,
						RESULT);
				ResultEntry parsedResult = resposeResult(jResult);
				albumsEntry.setResultEntry(parsedResult);
				// An absent ErrorCode reads as "", which fails this test, so only an explicit "0"
				// leads to album parsing.
				if (parsedResult.getErrorCode().equals("0")) {
					JSONObject objAlbum = convertJsonObject(
							jSoribadaApiResponse, ALBUM);
					
					// The URI.Image object, if present, is passed to both the main album and every
					// other album, so all their picture entries share one image-host source.
					JSONObject imageHostObject = null;
					if( objAlbum.optJSONObject("URI") != null) {
						imageHostObject = objAlbum.optJSONObject("URI").optJSONObject("Image");
					}
					
					extractAlbum(objAlbum, albumEntry, imageHostObject);
					// The entry is added even if extractAlbum failed partway, because that method
					// swallows its own exceptions.
					albumsEntry.getAlbumEntrys().add(albumEntry);
					
					/* Favorite count 처리. */
					albumsEntry.setFavoritCnt(convertString(objAlbum, FAVORITE_TOTAL_CNT));
					
					// optJSONObject returns null when OtherAlbums is absent or not an object; the
					// exception that follows is caught inside extractOtherAlbum and leaves the
					// list empty.
					extractOtherAlbum(objAlbum.optJSONObject(OTHER_ALBUMS),albumsEntry.getListOfficialAlbums(),imageHostObject);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return albumsEntry;
	}

	/**
	 * Fills albumEntry in place. TID and Name are set before extractSongs runs because each song
	 * copies them from albumEntry.
	 */
	private void extractAlbum(JSONObject objAlbum, AlbumEntry albumEntry, JSONObject imageHostObject) {
		try {
			albumEntry.settId(convertString(objAlbum, TID));
			albumEntry.setName(convertString(objAlbum, NAME));
			albumEntry.setUnique_listeners(convertString(objAlbum,
					UNIQUE_LISTENERS));
			albumEntry.setTotal_playcount(convertString(objAlbum,
					TOTAL_PLAYCOUNT));
			JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);
			JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
			ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
			extractArtists(arrArtist, artistEntrys);
			albumEntry.setArtistEntrys(artistEntrys);
			JSONObject objGenres = convertJsonObject(objAlbum, GENRES);
			JSONArray arrGenre = convertJsonArray(objGenres, GENRE);
			extractGenre(arrGenre, albumEntry);
			// An empty ReleaseDate string is passed through as-is to StringUtils.convertLong.
			albumEntry.setReleaseDate(StringUtils.convertLong(convertString(
					objAlbum, RELEASE_DATE)));
			albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(convertJsonObject(objAlbum, PICTURES), imageHostObject));
			
			JSONObject objPublishers = convertJsonObject(objAlbum, PUBLISHERS);
			JSONArray arrCompany = convertJsonArray(objPublishers, COMPANY);
			extractCompany(arrCompany, albumEntry);
			// The review is Base64 text; flag 0 is Base64.DEFAULT, and the bytes become a String
			// with the platform default charset.
			byte[] reviewByte = Base64.decode(convertString(objAlbum, REVIEW), 0);
			albumEntry.setReview(new String(reviewByte));
			JSONObject objSongs = convertJsonObject(objAlbum, SONGS);
			JSONArray arrSong = convertJsonArray(objSongs, SONG);
			extractSongs(arrSong, albumEntry);

		} catch (Exception e) {
			Logger.error(e);
		}
	}
	/**
	 * Repeats the header part of extractAlbum for each element of the Album array, without
	 * publishers, review or songs; an exception stops the loop, and albums added before it stay in
	 * the list.
	 */
	private void extractOtherAlbum(JSONObject object, ArrayList<AlbumEntry> albumsEntry, JSONObject imageHostObject)
	{
		try {
			JSONArray arrAlbum = object.optJSONArray("Album");
			for(int i = 0; i < arrAlbum.length(); i++)
			{
				// optJSONObject gives null for a non-object element, and the next lookup on it
				// throws, ending the loop.
				JSONObject objAlbum = arrAlbum.optJSONObject(i);
				AlbumEntry albumEntry = new AlbumEntry();
				albumEntry.settId(convertString(objAlbum, TID));
				albumEntry.setName(convertString(objAlbum, NAME));
				albumEntry.setUnique_listeners(convertString(objAlbum,
						UNIQUE_LISTENERS));
				albumEntry.setTotal_playcount(convertString(objAlbum,
						TOTAL_PLAYCOUNT));
				JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);
				JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
				ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
				extractArtists(arrArtist, artistEntrys);
				albumEntry.setArtistEntrys(artistEntrys);
				JSONObject objGenres = convertJsonObject(objAlbum, GENRES);
				JSONArray arrGenre = convertJsonArray(objGenres, GENRE);
				extractGenre(arrGenre, albumEntry);
				albumEntry.setReleaseDate(StringUtils.convertLong(convertString(
						objAlbum, RELEASE_DATE)));
				albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(convertJsonObject(objAlbum, PICTURES), imageHostObject));
				albumsEntry.add(albumEntry);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	/**
	 * Appends to the caller's list instead of returning a new one, so entries parsed before an
	 * exception are kept.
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
	 * The genre list is attached only after the whole loop succeeds; if any element fails, the
	 * album keeps its previous genre list.
	 */
	private void extractGenre(JSONArray arrGenre, AlbumEntry albumEntry) {
		ArrayList<GenreEntry> genreEntrys = new ArrayList<GenreEntry>();
		try {
			for (int i = 0; i < arrGenre.length(); i++) {
				JSONObject objGenre = arrGenre.getJSONObject(i);
				GenreEntry genreEntry = new GenreEntry();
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
	 * Same all-or-nothing rule as extractGenre: companies are stored only when every element
	 * parses.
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
	 * Builds one SongEntry per song, each pointing back to a small album copy. Any exception sets
	 * the album's songs to null, dropping all songs, even those already parsed.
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
				/* 대표곡 AlbumEntry 정보 추가*/
				boolean isHit = StringUtils.convertBolType(convertString(objSong,
						HIT));
				if (isHit) {
					albumEntry.setTitleSong(convertString(objSong, NAME));
				}
				
				songEntry.setTitleSong(StringUtils.convertBolType(convertString(
						objSong, HIT)));
				// The song's artists are filled here and attached later with setArtistEntrys; the
				// order does not matter because the list is passed by reference.
				ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
				JSONObject objArtistEntry = convertJsonObject(objSong,
						ARTISTS);
				JSONArray arrArtistEntrys = convertJsonArray(objArtistEntry,
						ARTIST);
				extractArtists(arrArtistEntrys, artistEntrys);
				JSONObject objMP3s = convertJsonObject(objSong, MP3S);
				JSONArray arrMP3 = convertJsonArray(objMP3s, MP3);
				extractMP3(arrMP3, songEntry);
				extractLyrics(objSong, songEntry);
				extractSyncLyrics(objSong, songEntry);
				songEntry.setAdult(StringUtils.convertBolType(convertString(
						objSong, ADULT)));
				songEntry.setArtistEntrys(artistEntrys);
				JSONObject objServiceSetting = convertJsonObject(objSong,
						SERVICE_SETTING);
				extractServiceSetting(objServiceSetting, songEntry);
				// Songs from this response are always marked as streaming type.
				songEntry.setType("Streaming");
				// optBoolean gives false when Eml is missing.
				songEntry.setEml(objSong.optBoolean("Eml"));
				
				/* 추가 md5 key 등록*/
				if( convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(0) != true ) {
					songEntry.setMD5192k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(0), MD5));
					songEntry.setFileSize192k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(0), MP3_SIZE));
				}
				if( convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(1) != true ) {
					songEntry.setMD5320k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(1), MD5));
					songEntry.setFileSize320k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(1), MP3_SIZE));
				}
				if( convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(2) != true ) {
					songEntry.setMD5aac64k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(2), MD5));
					songEntry.setFileSizeaac64k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, MP3S), MP3).get(2), MP3_SIZE));
				}
				
				// When MusicVideo is absent, the empty object gives "" for URL and key, which
				// still produces a MusicVideoEntry.
				JSONObject musicVideoObj = convertJsonObject(objSong, MusicVideo);
				MusicVideoEntry musicVideoEntry = new MusicVideoEntry();

				musicVideoEntry.setUrl(convertString(musicVideoObj, URL));
				musicVideoEntry.setMvkey(convertString(musicVideoObj, MVKEY));
				musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(musicVideoObj, ADULT)));

				songEntry.setMusicVideoEntry(musicVideoEntry);
				
				// The back-reference carries only TID and name, not the full album with its songs.
				AlbumEntry album = new AlbumEntry();
				album.settId(albumEntry.gettId());
				album.setName(albumEntry.getName());
				songEntry.setAlbumEntry(album);
				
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
	 * Songs with no MP3 array get an empty list, because convertJsonArray returned an empty array.
	 * The order of entries follows the source array.
	 */
	private void extractMP3(JSONArray arrMP3, SongEntry songEntry) {
		try {
			ArrayList<MP3Entry> mp3Entrys = new ArrayList<MP3Entry>();
			for (int j = 0; j < arrMP3.length(); j++) {
				MP3Entry mp3Entry = new MP3Entry();
				JSONObject objMP3 = arrMP3.getJSONObject(j);
				mp3Entry.setMD5(convertString(objMP3, MD5));
				mp3Entry.setSize(StringUtils.convertInt(convertString(objMP3,
						MP3_SIZE)));
				mp3Entrys.add(mp3Entry);

			}
			songEntry.setMp3Entrys(mp3Entrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * A missing Lyrics object gives an empty lyrics string rather than an exception.
	 */
	private void extractLyrics(JSONObject objSong, SongEntry songEntry) {
		try {
			JSONObject objLyrics = convertJsonObject(objSong, LYRICS);
			songEntry.setLyrics(convertString(objLyrics, CONTENT));
		} catch (Exception e) {
			Logger.error(e);
			Logger.e("winkme", e.getMessage());
		}
	}

	private void extractSyncLyrics(JSONObject objSong, SongEntry songEntry) {
		try {
			JSONObject objSyncLyrics = convertJsonObject(objSong, SYNC_LYRICS);
			songEntry.setSyncLyrics(convertString(objSyncLyrics, CONTENT));
		} catch (Exception e) {
			Logger.error(e);
			Logger.e("winkme", e.getMessage());
		}
	}

	/**
	 * Reads the isService flag and filter from one sub-object of ServiceSetting, then hands that
	 * same sub-object to ServiceSettingsEntry for the rest of its fields.
	 */
	private void extractServiceSetting(JSONObject objServiceSetting,
			SongEntry songEntry) {
		try {
			JSONObject objSoribada = convertJsonObject(objServiceSetting,
					SORIBADA);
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
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		result.setErrorCode(convertString(jsonObj, ERROR_CODE));
		result.setMessage(convertString(jsonObj, MESSAGE));
		result.setResponseType(convertString(jsonObj, RESPONSE_TYPE));
		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		// Returns "" for a missing key or a JSON null value, and also when getString throws, which
		// is logged.
		String val = "";
		try {
			if (jsonObj.isNull(key) == false) {
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		// Returns a fresh empty object when the key is absent or its value is not an object.
		// Chained lookups such as objAlbum then Artists then Artist therefore end in an empty
		// array instead of throwing.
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
		// Mirrors convertJsonObject: an absent or non-array value yields an empty array, so loops
		// over the result simply run zero times.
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
