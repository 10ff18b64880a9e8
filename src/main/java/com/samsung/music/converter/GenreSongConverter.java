/*
 * Builds a GenreSongInfoEntry from a JSON reply: the Result status, the total count, and one
 * SongEntry per Song element with its album, artists, service flags and first music video.
 * converter checks the error code, reads TotalCnt and the optional image host object, then hands
 * the Song array to extractSong. extractSong calls extractArtist for each song and passes the
 * image host object down to every PicturesExistCheckEntry. A non-zero code returns null, and
 * exceptions are logged where they are caught, so a failure can drop the whole song list or only
 * one song's artists.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.GenreSongInfoEntry;
import com.samsung.music.model.entry.GenreSongsEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GenreSongConverter implements BaseConverter {

	private final String SoribadaApi = "SoribadaApiResponse";
	private final String RESULT = "Result";
	
	private final String SONGS = "Songs";
	private final String Name = "Name";
	private final String TotalCnt = "TotalCnt";
	private final String SONG = "Song";
	private final String KID = "KID";
	private final String SERVICE_SETTING = "ServiceSetting";
	private final String SORIBADA = "samsung";
	private final String IS_SERVICE = "isService";
	private final String FILTER = "filter";
	
	private final String ARTISTS = "Artists";
	private final String ARTIST = "Artist";
	private final String AID = "AID";

	private final String ALBUM = "Album";
	private final String TID = "TID";
	private final String PICTURES = "Pictures";
	private final String ADULT = "Adult";
	
	private final String MusicVideos = "MusicVideos";
	private final String MusicVideo = "MusicVideo";
	private final String MVKEY = "MVKEY";
	private final String URL = "URL";
	

	@Override
	public BaseMessage converter(Object aMessage) {
		GenreSongInfoEntry genreSongInfoEntry = new GenreSongInfoEntry();

		try {

			JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

			// The root is fetched with getJSONObject, so a missing root throws and the entry comes
			// back without a result.
			JSONObject jSoribadaApiResponse = jsonObject.getJSONObject(SoribadaApi);

			JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
			ResultEntry resultEntry = resposeResult(jResult);
			genreSongInfoEntry.setResultEntry(resultEntry);
			
			if (resultEntry.getErrorCode().equals("0")) {
			
				JSONObject objSongs = jSoribadaApiResponse.getJSONObject(SONGS);
				// TotalCnt is read as a string and parsed. A missing key throws JSONException and
				// a value such as "12a" throws NumberFormatException; both are caught below,
				// leaving the entry with its result but no songs.
				int totalCnt = Integer.parseInt(objSongs.getString(TotalCnt));
				
				// Stays null when URI or its Image child is absent, and PicturesExistCheckEntry
				// receives it as is.
				JSONObject imageHostObject = null;
				if(objSongs.optJSONObject("URI") != null) {
					imageHostObject = objSongs.optJSONObject("URI").optJSONObject("Image");
				}

				GenreSongsEntry genreSongsEntry = new GenreSongsEntry();
				genreSongsEntry.setTotalCnt(totalCnt);

				JSONArray arrSong = objSongs.getJSONArray(SONG);

				extractSong(arrSong, genreSongsEntry, imageHostObject);

				genreSongInfoEntry.setGenreSongsEntry(genreSongsEntry);
			} else {
				genreSongInfoEntry = null;
			}

		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}

		return genreSongInfoEntry;
	}

	/**
	 * Fills genreSongsEntry with one SongEntry per array element; the list is set only if every
	 * song parses.
	 */
	private void extractSong(JSONArray arrSong, GenreSongsEntry genreSongsEntry, JSONObject imageHostObject) {
		if (arrSong != null) {
			ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
			
			// One try covers the whole loop, so an exception on any song, for example one without
			// ServiceSetting, Album or Artists, skips setSongEntrys. The genre entry then gets no
			// song list, not even the songs parsed before the failure.
			try {
				for (int i = 0; i < arrSong.length(); i++) {
					SongEntry songEntry = new SongEntry();
					
					JSONObject objSong = arrSong.getJSONObject(i);
					String kid = convertString(objSong, KID);
					String songName = convertString(objSong, Name);
					songEntry.setKid(kid);
					songEntry.setName(songName);

					// optBoolean gives false when Eml is absent.
					songEntry.setEml(objSong.optBoolean("Eml"));
					
					// The Adult string is mapped to a boolean by StringUtils.convertBolType.
					songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));
					
					JSONObject objServiceSetting = objSong.getJSONObject(SERVICE_SETTING);
					// The per-service settings sit under the key held in SORIBADA; this one object
					// feeds isService, filter and the ServiceSettingsEntry.
					JSONObject objSoribada = objServiceSetting.getJSONObject(SORIBADA);
					boolean isService = StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE));
					String filter = convertString(objSoribada, FILTER);
					
					// Every song from this reply gets the type "Streaming" whatever its data says.
					songEntry.setType("Streaming");
					songEntry.setService(isService);
					songEntry.setFilter(filter);
					
					ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
					songEntry.setServiceSettingsEntry(serviceSettingsEntry);
					
					JSONObject objAlbum = objSong.getJSONObject(ALBUM);
					String tId = convertString(objAlbum, TID);
					String albumName = convertString(objAlbum, Name);
					// Pictures goes through the helper, so an album without it passes an empty
					// object, not null, to PicturesExistCheckEntry.
					JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
					
					AlbumEntry albumEntry = new AlbumEntry();
					albumEntry.settId(tId);
					albumEntry.setName(albumName);
					albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHostObject));
					songEntry.setAlbumEntry(albumEntry);

					JSONObject objArtists = objSong.getJSONObject(ARTISTS);
					JSONArray arrArtist = objArtists.getJSONArray(ARTIST);
					
					// extractArtist catches its own exceptions, so a bad artist leaves this song
					// without an artist list but the song is still added.
					extractArtist(arrArtist, songEntry, imageHostObject);

					
					// The helper returns an empty object when MusicVideos is missing, so the array
					// below is empty and no video is set.
					JSONObject objectMusicVideos = convertJsonObject(objSong, MusicVideos);
					if(objectMusicVideos != null) {
						JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
						if(arrayMusicVideo.length() > 0) {
							// Only the first music video is kept, and later elements are ignored.
							JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
							MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
							musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
							musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
							musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
							songEntry.setMusicVideoEntry(musicVideoEntry);
						}
					}
					
					songEntrys.add(songEntry);
					
				}
				genreSongsEntry.setSongEntrys(songEntrys);

			} catch (Exception e) {
				Logger.error(e);
			}

		}

	}
	
	/**
	 * Builds the ArtistEntry list for one song and sets it only after every artist in the array
	 * parses.
	 */
	private void extractArtist(JSONArray arrArtist, SongEntry songEntry, JSONObject imageHostObject) {
		if (arrArtist != null) {
			ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
			try {
				for (int j = 0; j < arrArtist.length(); j++) {
					JSONObject objArtist = arrArtist.getJSONObject(j);
					String aid = convertString(objArtist, AID);
					String artistName = convertString(objArtist, Name);
					
					ArtistEntry artistEntry = new ArtistEntry();
					artistEntry.setaId(aid);
					artistEntry.setName(artistName);
					// optJSONObject gives null for an artist without Pictures, unlike the album
					// path, which passes an empty object.
					artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject(PICTURES), imageHostObject));
					artistEntrys.add(artistEntry);
					
				}
				songEntry.setArtistEntrys(artistEntrys);
				
			} catch (Exception e) {
				Logger.error(e);
			}

		}

	}


	
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		String[] keys = ResultEntry.keys;
		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));
		
		// Logs the three parsed result fields under the tag "json" before returning.
		Logger.d("json", "resultEntry error code :  " + result.getErrorCode() + " , message :" + result.getMessage() + " , responseType :" + result.getResponseType());
		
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
