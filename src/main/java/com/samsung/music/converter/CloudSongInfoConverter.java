/*
 * Turns a cloud song-list response into a SongsEntry of streaming SongEntry objects. converter
 * parses the text and reads the Result object under SoribadaApiResponse. Only when its error code
 * is "0" does it walk the Songs object: URI.Image becomes the shared image host, each Song element
 * goes through extractSong, and musicCount becomes the total. For each song, checkPlayType decides
 * the match flag first, and that flag controls which album, service-setting and artist-id fields
 * get filled. The convert helpers return empty strings, objects or arrays for missing or mistyped
 * keys, so nested lookups need no null checks.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MP3Entry;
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

public class CloudSongInfoConverter implements BaseConverter {

	private final String RESULT = "Result";
	private final String ERROR_CODE = "ErrorCode";
	private final String MESSAGE = "Message";
	private final String RESPONSE_TYPE = "ResponseType";
	private final String CLOUD_ID = "cloudId";
	private final String CLOUD_TYPE = "cloudType";
	private final String MATCH = "match";
	private final String SONGS = "Songs";
	private final String SONG = "Song";
	private final String KID = "KID";
	private final String MID = "MID";
	private final String AID = "AID";
	private final String TID = "TID";
	private final String KMID = "KMID";
	private final String ALBUM = "Album";
	private final String NAME = "Name";
	private final String ADULT = "Adult";
	private final String CREATE_DATE = "createDate";
	private final String ARTISTS = "Artists";
	private final String ARTIST = "Artist";
	private final String SERVICE_SETTING = "ServiceSetting";
	private final String SORIBADA = "samsung";
	private final String IS_SERVICE = "isService";
	private final String FILTER = "filter";
	private final String PICTURES = "Pictures";
	private final String URL = "URI";
	private final String MP3S = "MP3s";
	private final String MP3 = "MP3";
	private final String MD5 = "MD5";
	private final String MP3_SIZE = "Size";
	private final String FILENAME = "Filename";
	private final String IS_OWNER = "isOwner";
	private final String MUSIC_COUNT = "musicCount";
	
	public CloudSongInfoConverter() {

	}

	/**
	 * Unlike the artist converter, a non-"0" error code still returns the SongsEntry, with its
	 * ResultEntry set but without songs or a total count. A null message yields error code "-1".
	 * Exceptions are logged, and the partly filled entry is returned.
	 */
	@Override
	public BaseMessage converter(Object aMessage) {
		long startTime = System.currentTimeMillis();
		SongsEntry songsEntry = new SongsEntry();

		try {
			ResultEntry resultEntry = new ResultEntry();
			if (aMessage == null) {
				resultEntry.setErrorCode("-1");
				songsEntry.setResultEntry(resultEntry);
			} else {
				JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

				ResultEntry parsedResult = resposeResult(jResult);
				songsEntry.setResultEntry(parsedResult);
				if (parsedResult.getErrorCode().equals("0")) {
					JSONObject objSongs = convertJsonObject(jSoribadaApiResponse, SONGS);
					JSONObject imageHost = null;
					if(objSongs.optJSONObject("URI") != null) {
						imageHost = objSongs.optJSONObject("URI").optJSONObject("Image");
					}
					JSONArray arrSong = convertJsonArray(objSongs, SONG);

					ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
					extractSong(arrSong, songEntrys, imageHost);
					songsEntry.setSongEntrys(songEntrys);
					songsEntry.setTotalCount(StringUtils.convertInt(convertString(objSongs, MUSIC_COUNT)));
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}

		return songsEntry;
	}

	/**
	 * Builds one SongEntry per Song element, marks each as cloud with type Streaming, and appends
	 * it to songEntrys. An exception from any element, such as a non-object song or MP3 item, ends
	 * the whole loop: songs already added are kept and the rest are dropped.
	 */
	private void extractSong (JSONArray arrSong, ArrayList<SongEntry> songEntrys, JSONObject imageHost) {
		if(arrSong != null) {
			try {
				for (int i = 0; i < arrSong.length(); i++) {
					JSONObject objSong = arrSong.getJSONObject(i);
					SongEntry songEntry = new SongEntry();
					songEntry.setCloudId(convertString(objSong, CLOUD_ID));
					songEntry.setCloudType(convertString(objSong, CLOUD_TYPE));
					songEntry.setOwner(StringUtils.convertBolType(convertString(objSong, IS_OWNER)));
					songEntry.setName(convertString(objSong, NAME));
					songEntry.setCreateDate(convertString(objSong, CREATE_DATE));

					// The stored kid depends on MID. A non-empty MID selects KMID, otherwise KID
					// is used. For example, MID "12", KMID "k7" and KID "x3" give kid "k7", while
					// a missing MID gives "x3". MID itself is stored as read, possibly empty.
					String mid = convertString(objSong, MID);
					String kid = convertString(objSong, KID);
					String kmid = convertString(objSong, KMID);

					if (!"".equals(mid)) {
						songEntry.setKid(kmid);
					} else {
						songEntry.setKid(kid);
					}
					
					// The filename is set only when it is non-empty, so a missing value leaves the
					// SongEntry's filename untouched.
					String filename = convertString(objSong, FILENAME);
					if(!"".equals(filename)) {
						songEntry.setFilename(filename);
					}

					songEntry.setMid(mid);

					songEntry.setCloud(true);
					songEntry.setType("Streaming");


					// MP3s.MP3 is read by position: index 0 fills the 192k MD5 and size, index 1
					// the 320k pair, and index 2 the AAC 64k pair. isNull is true for an index
					// past the end, so a two-item array fills only 192k and 320k. A non-object
					// item throws a ClassCastException into the loop's catch.
					if(!convertJsonArray(convertJsonObject(objSong, MP3S), MP3).isNull(0)){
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

					// checkPlayType returns the match flag and also sets the play type on
					// songEntry.
					boolean match = checkPlayType(objSong, songEntry);
					
					songEntry.setMatch(match);
					
					songEntry.setEml(objSong.optBoolean("Eml"));

					// Only matched songs get the adult flag, album details and service settings.
					// Unmatched songs keep the SongEntry defaults for these fields.
					if(match) {
						songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));

						JSONObject objAlbum = convertJsonObject(objSong, ALBUM);
						AlbumEntry albumEntry = new AlbumEntry();
						String tid = convertString(objAlbum, TID);
						albumEntry.settId(tid);
						albumEntry.setName(convertString(objAlbum, NAME));
						albumEntry.setUrl(convertString(objAlbum, URL));
						
						albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(convertJsonObject(objAlbum, PICTURES), imageHost));
						songEntry.setAlbumEntry(albumEntry);

						// ServiceSetting
						JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
						extractServiceSetting(objServiceSetting, songEntry);
					}

					JSONObject objMP3s = convertJsonObject(objSong, MP3S);
					JSONArray arrMP3 = convertJsonArray(objMP3s, MP3);

					ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
					JSONObject objArtist = convertJsonObject(objSong, ARTISTS);
					JSONArray arrArtist = convertJsonArray(objArtist, ARTIST);
					extractArtist(arrArtist, artistEntrys, match, imageHost);

					songEntry.setArtistEntrys(artistEntrys);

					songEntrys.add(songEntry);
				}
			} catch (Exception e) {
				Logger.error(e);
				Logger.e("winkme", e.getMessage());
			}
		}

	}

	/**
	 * Reads isService and filter from the "samsung" object inside ServiceSetting, and wraps that
	 * same object in a ServiceSettingsEntry. convertJsonObject never returns null here, so a
	 * missing ServiceSetting just passes empty strings on. Only an exception reaches the PAID
	 * fallback.
	 */
	private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry) {
		if(objServiceSetting != null) {
			try {
				JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
				songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
				songEntry.setFilter(convertString(objSoribada, FILTER));

				ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
				songEntry.setServiceSettingsEntry(serviceSettingsEntry);
			} catch (Exception e) {
				// 만에하나 ServiceSetting 정보가 비정상적으로 들어올 경우 해당 곡을 PAID에 무조건 등록한다.
				songEntry.setService(true);
				songEntry.setFilter("PAID");
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Builds an MP3Entry list from the array, taking the MD5 and an int size from each item. Any
	 * exception discards the partial list and stores null in songEntry, so readers of the MP3
	 * entries must allow null.
	 */
	private void extractMP3(JSONArray arrMP3, SongEntry songEntry) {	
		try {		
			ArrayList<MP3Entry> mp3Entrys = new ArrayList<MP3Entry>();

			for (int j = 0; j < arrMP3.length(); j++) {
				MP3Entry mp3Entry = new MP3Entry();				

				JSONObject objMP3 = arrMP3.getJSONObject(j);

				mp3Entry.setMD5(convertString(objMP3, MD5));
				mp3Entry.setSize(StringUtils.convertInt(convertString(objMP3, MP3_SIZE)));

				mp3Entrys.add(mp3Entry);					
			}
			songEntry.setMp3Entrys(mp3Entrys);

		} catch (Exception e) {
			Logger.error(e);
			songEntry.setMp3Entrys(null);
		}
	}

	/**
	 * Returns false without touching songEntry when objSong is null. Otherwise the match string
	 * goes through StringUtils.convertBolType: true sets play type 3 and false sets 4. An
	 * exception during the conversion is logged and leaves match false.
	 */
	private boolean checkPlayType(JSONObject objSong, SongEntry songEntry) {
		boolean match = false;
		if(objSong == null) {
			return match ;
		} else {
			try {
				match = StringUtils.convertBolType(convertString(objSong, MATCH));
				if(match) {
					songEntry.setPlayType(3);
				} else {
					songEntry.setPlayType(4);
				}

			} catch(Exception e) {
				Logger.error(e);
				Logger.e("winkme", e.getMessage());
			}
		}
		return match;
	}

	/**
	 * Creates an AlbumEntry with the album name, adds the TID only when match is true, and
	 * attaches the entry to songEntry. A null album object leaves songEntry unchanged.
	 */
	private void extractAlbum(JSONObject objAlbum, SongEntry songEntry, boolean match) {	
		if(objAlbum != null) {
			try {		
				AlbumEntry albumEntry = new AlbumEntry();

				if(match) {
					albumEntry.settId(convertString(objAlbum, TID));
				}
				albumEntry.setName(convertString(objAlbum, NAME));

				songEntry.setAlbumEntry(albumEntry);

			} catch (Exception e) {
				Logger.error(e);
				Logger.d("winkme", e.getMessage());
			}
		}
	}

	/**
	 * Appends one ArtistEntry per element with its name and pictures, adding the AID only for
	 * matched songs. On an exception the loop stops and a single null is appended after the
	 * entries parsed so far, so consumers of the artist list must skip null elements.
	 */
	private void extractArtist(JSONArray arrArtist, ArrayList<ArtistEntry> artistEntrys, boolean match, JSONObject imageHost) {
		if(arrArtist != null) {
			try {				
				for (int j = 0; j < arrArtist.length(); j++) {
					JSONObject objArtist = arrArtist.getJSONObject(j);
					ArtistEntry artistEntry = new ArtistEntry();

					if(match) {
						artistEntry.setaId(convertString(objArtist, AID));						
					}
					artistEntry.setName(convertString(objArtist, NAME));

					artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject(PICTURES), imageHost));
					
					
					artistEntrys.add(artistEntry);
				}

			} catch (Exception e) {
				Logger.error(e);
				artistEntrys.add(null);
			}
		}
	}


	/**
	 * Reads the first three names in ResultEntry.keys as the error code, message and response
	 * type. A missing Result object gives empty strings, which converter treats as a failed
	 * response.
	 */
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();

		String keys[] = ResultEntry.keys;

		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));

		Logger.d("json", "resultEntry error code :  " + result.getErrorCode() + " , message :" + result.getMessage() + " , responseType :" + result.getResponseType());
		
		return result;
	}

	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			if (!jsonObj.isNull(key))
				val = jsonObj.getString(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	/**
	 * Returns a new empty JSONObject when the key is missing or its value is not an object. This
	 * is what lets extractSong chain lookups such as MP3s then MP3 without null checks.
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

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		JSONArray array = new JSONArray();
		try {
			if (jsonObj.has(key))
				array = jsonObj.getJSONArray(key);
		} catch (JSONException e) {
			Logger.error(e);
		}

		return array;
	}

}
