/*
 * Turns a JSON song-list response into a PadoInfoEntry. converter reads SoribadaApiResponse,
 * builds a ResultEntry from its Result, and when the error code is "0" fills a PadoSongsEntry from
 * the EML object. extractSong walks the Song array and, for each song, calls
 * extractServiceSetting, extractArtists and extractAlbum, which calls extractPictures, passing
 * down the image host object so that picture entries are built with it. Missing keys are absorbed
 * by convertJsonObject, convertJsonArray and convertString, which return empty values. Each
 * extract method catches and logs its own exceptions, so a failure leaves that part unset while
 * the rest of the conversion goes on.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.PadoInfoEntry;
import com.samsung.music.model.entry.PadoSongsEntry;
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

public class PadoSongConverter implements BaseConverter{
	
	private final String SORI_API_RESPONSE = "SoribadaApiResponse";
	private final String RESULT = "Result";
	private final String SONGS = "EML";
	private final String URL = "URL";
	private final String TOTAL_CNT = "TotalCnt";
	private final String SONG = "Song";
	private final String PARENT_KID = "ParentKID";
	private final String FAVORITE_COUNT = "FavoriteTotalCnt";
	private final String KID = "KID";
	private final String NAME = "Name";
	private final String ARTISTS = "Artists";
	private final String ADULT = "Adult";
	private final String SERVICE_SETTING = "ServiceSetting";
	private final String ALBUM = "Album";
	private final String MusicVideos = "MusicVideos";
	private final String EML = "Eml";
	private final String TID = "TID";
	private final String PICTURES = "Pictures";
	private final String ARTIST = "Artist";
	private final String AID = "AID";
	private final String SORIBADA = "samsung";
	private final String IS_SERVICE = "isService";
	private final String FILTER = "filter";
	private final String MusicVideo = "MusicVideo";
	private final String MVKEY = "MVKEY";

	@Override
	public BaseMessage converter(Object message) {
		PadoInfoEntry padoInfoEntry = new PadoInfoEntry();
		ResultEntry resultEntry = new ResultEntry();
		JSONTokener jsonTokener;
		JSONObject jsonObject;
		try {
			// A null message yields an entry whose error code is "-1" instead of null.
			if (message == null) {
				resultEntry.setErrorCode("-1");
				padoInfoEntry.setResultEntry(resultEntry);
			} else {
				jsonTokener = new JSONTokener(message.toString());
				jsonObject = (JSONObject) jsonTokener.nextValue();
				// Unlike the other lookups this uses getJSONObject, so a missing
				// SoribadaApiResponse throws and the entry is returned without a result entry set.
				JSONObject jSoribadaApiResponse = jsonObject.getJSONObject(SORI_API_RESPONSE);
				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
				resultEntry = resposeResult(jResult);
				padoInfoEntry.setResultEntry(resultEntry);
				// A code other than "0", including the empty string produced when Result is
				// missing, makes converter return null.
				if (resultEntry.getErrorCode().equals("0") == true) {
					JSONObject objSongs = jSoribadaApiResponse.getJSONObject(SONGS);
					PadoSongsEntry padoSongsEntry = new PadoSongsEntry();					
					JSONObject imageHostObject = null;
					
					// Image host info used to build picture addresses
					if(objSongs.optJSONObject("URI") != null){
						// Stays null when URI is absent; optJSONObject also gives null if Image is
						// missing or not an object, and that null is then passed to every
						// PicturesExistCheckEntry built below.
						imageHostObject = objSongs.optJSONObject("URI").optJSONObject("Image");
					}
					
					// optInt gives 0 when TotalCnt or FavoriteTotalCnt is absent.
					int totalCnt = objSongs.optInt(TOTAL_CNT);
					padoSongsEntry.setTotalCnt(totalCnt);
					// optString gives the empty string when ParentKID is absent.
					String parentKID = objSongs.optString(PARENT_KID);
					padoSongsEntry.setParentKID(parentKID);					
					int favoriteCount = objSongs.optInt(FAVORITE_COUNT);
					padoSongsEntry.setFavoriteCount(favoriteCount);

					JSONArray arrSongs = convertJsonArray(objSongs, SONG);

					extractSong(arrSongs, padoSongsEntry, parentKID,imageHostObject);
					padoInfoEntry.setPadoSongsEntry(padoSongsEntry);
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return padoInfoEntry;
	}

	private void extractSong(JSONArray arrSongs, PadoSongsEntry songsEntry,
			String parentKID, JSONObject imageHostObject) {
		if (arrSongs != null) {
			try {
				ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
				// One exception anywhere in the loop abandons the whole list, so setSongEntrys is
				// not called and the songs entry keeps no songs.
				for (int i = 0; i < arrSongs.length(); i++) {
					SongEntry songEntry = new SongEntry();
					JSONObject objSong = arrSongs.getJSONObject(i);
					songEntry.setKid(convertString(objSong, KID));
					songEntry.setName(convertString(objSong, NAME));
					songEntry.setType("Streaming");
					// optBoolean falls back to false when Eml is absent.
					songEntry.setEml(objSong.optBoolean(EML));
					songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));
					
					// Songs other than the parent are tagged with it: with ParentKID "100", a song
					// whose KID is "205" gets padoParentKID "100", while the song with KID "100"
					// keeps it unset.
					if (convertString(objSong, KID).equals(parentKID) == false) {
						songEntry.setPadoParentKID(parentKID);
					}

					JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);					
					extractServiceSetting(objServiceSetting, songEntry);

					JSONObject objArtists = convertJsonObject(objSong, ARTISTS);					
					JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);

					extractArtists(arrArtist, songEntry,imageHostObject);

					JSONObject objAlbum = convertJsonObject(objSong, ALBUM);										
					extractAlbum(objAlbum, songEntry, imageHostObject);
					
					JSONObject objectMusicVideos = convertJsonObject(objSong, MusicVideos);					
					JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
					
					// Only the first music video of a song is used; a song with none gets no
					// MusicVideoEntry.
					if(arrayMusicVideo.length() > 0){
						JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
						MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
						musicVideoEntry.setUrl(convertString(objMusicVideo, URL) );
						musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
						musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
						songEntry.setMusicVideoEntry(musicVideoEntry);
					}
					
					songEntrys.add(songEntry);
				}
				songsEntry.setSongEntrys(songEntrys);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	private void extractServiceSetting(JSONObject objServiceSetting,
			SongEntry songEntry) {
		try {
			// The settings sit under the "samsung" key; when ServiceSetting or that key is
			// missing, isService and filter read as empty strings and ServiceSettingsEntry is
			// built from an empty object.
			JSONObject objSoribada = convertJsonObject(objServiceSetting,
					SORIBADA);
			songEntry.setService(StringUtils.convertBolType(convertString(
					objSoribada, IS_SERVICE)));
			
			songEntry.setFilter(convertString(objSoribada, FILTER));
			ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
			songEntry.setServiceSettingsEntry(serviceSettingsEntry);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void extractAlbum(JSONObject objAlbum, SongEntry songEntry,JSONObject imageHostObject) {
		// convertJsonObject returns an empty object for a missing Album, so an AlbumEntry with
		// empty TID and name is still attached.
		if (objAlbum != null) {
			try {
				AlbumEntry albumEntry = new AlbumEntry();
				albumEntry.settId(convertString(objAlbum, TID));
				albumEntry.setName(convertString(objAlbum, NAME));

				JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);

				extractPictures(objPictures, albumEntry, imageHostObject);
				songEntry.setAlbumEntry(albumEntry);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	private void extractPictures(JSONObject objPictures, AlbumEntry albumEntry,JSONObject imageHostObject) {
		// Album pictures reach PicturesExistCheckEntry as an empty object when Pictures is
		// missing, because they come through convertJsonObject.
		PicturesExistCheckEntry picturesExistCheckEntry = new PicturesExistCheckEntry(objPictures, imageHostObject);
		albumEntry.setPicturesExistCheckEntry(picturesExistCheckEntry);
	}

	private void extractArtists(JSONArray arrArtist, SongEntry songEntry,JSONObject imageHostObject) {
		try {
			ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
			for (int k = 0; k < arrArtist.length(); k++) {
				ArtistEntry artistEntry = new ArtistEntry();
				JSONObject objArtist = arrArtist.getJSONObject(k);
				artistEntry.setaId(convertString(objArtist, AID));
				artistEntry.setName(convertString(objArtist, NAME));				
	
				// optJSONObject gives null for a missing or non-object Pictures value, so an
				// artist's pictures can reach PicturesExistCheckEntry as null where the album path
				// would pass an empty object.
				JSONObject jSonArtistPictures = objArtist.optJSONObject("Pictures");	
				
				PicturesExistCheckEntry picturesEntry = new PicturesExistCheckEntry(jSonArtistPictures, imageHostObject);
							
				artistEntry.setPicturesExistCheckEntry(picturesEntry);
				
				artistEntrys.add(artistEntry);
			}
			
			// Reached only if every artist parsed; an exception leaves the song without an artist
			// list.
			songEntry.setArtistEntrys(artistEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		String[] key = ResultEntry.keys;
		
		// Indices 0, 1 and 2 of ResultEntry.keys feed the error code, message and response type,
		// in that order.
		result.setErrorCode(convertString(jsonObj, key[0]));
		result.setMessage(convertString(jsonObj, key[1]));
		result.setResponseType(convertString(jsonObj, key[2]));

		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			// Absent keys and explicit JSON nulls both return the empty string; a getString
			// failure is logged and also returns it.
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
			// has is true for an explicit null too, in which case getJSONObject throws and the
			// empty object is still returned after logging.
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
			
			// Same fallback as convertJsonObject: a missing key or a value that is not an array
			// gives an empty array, so callers can loop over it without a null check.
			if (jsonObj.has(key)) {
				array = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return array;
	}
}
