/*
 * Parses a JSON response text into a SongsEntry holding SongEntry items, each with album and
 * pictures, a joined artist name, per-format MD5 and size values, service settings and an optional
 * music video. converter tokenizes the message, builds the result block through resposeResult, and
 * walks the song array only when the error code is "0" or "60003". The helpers convertString,
 * convertJsonObject and convertJsonArray turn missing keys into an empty string, object or array,
 * so most absent fields fall back to defaults instead of throwing. Null input or any other error
 * code returns null, while an exception escaping the song loop returns the partly filled
 * SongsEntry without songs.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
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

public class SongAddResultConverter implements BaseConverter {

	/**
	 * JSON key names looked up by the conversion code below.
	 */
	private final String RESULT = "Result";
	private final String TOTAL_COUNT = "TotalCnt";
	
	
	private final String SERVICE_SETTING = "ServiceSetting";
	/**
	 * Key of the settings object nested under ServiceSetting, read by extractServiceSetting.
	 */
	private final String SORIBADA = "samsung";
	
	private final String IS_SERVICE = "isService";
	private final String FILTER = "filter";
	
	private final String MD5 = "MD5";
	private final String FILE_SIZE = "Size";
	
	private final String MusicVideos = "MusicVideos";
	private final String MusicVideo = "MusicVideo";
	
	private final String MVKEY = "MVKEY";
	private final String URL = "URL";
    private final String ADULT = "Adult";
	
	@Override
	public BaseMessage converter(Object aMessage) {
		SongsEntry songsEntry = new SongsEntry();
		try {
			
			if (aMessage == null) {
				songsEntry = null;
			} else {
				
				// A top-level value that is not an object throws ClassCastException here, caught
				// below, so an empty SongsEntry is returned.
				JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");

				JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
				ResultEntry resultEntry = resposeResult(jResult);
				
				songsEntry.setResultEntry(resultEntry);
				
				// getErrorCode comes from convertString, so a missing code is "" and fails both
				// checks, giving null.
				if (resultEntry.getErrorCode().equals("0") || resultEntry.getErrorCode().equals("60003")) {
					ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
					 
					JSONObject objSongs = convertJsonObject(jSoribadaApiResponse, "Songs");
					JSONArray arrSong = convertJsonArray(objSongs, "Song");
					int cntSong = arrSong.length();
					
					for (int i = 0; i < cntSong; i++) {
						SongEntry entry = new SongEntry();
						entry.setKid(convertString(arrSong.getJSONObject(i), "KID"));
						entry.setName(convertString(arrSong.getJSONObject(i), "Name"));
						
						String ppid = convertString(arrSong.getJSONObject(i), "ppid");
						String expiredDate = convertString(arrSong.getJSONObject(i), "ExpiredDate");
						
						// Either branch stores the same value, because convertString already
						// yields "" for a missing or null key.
						if(!ppid.equals("")) {
							entry.setPpid(ppid);
						} else {
							entry.setPpid("");
						}
						
						if(!expiredDate.equals("")) {
							entry.setExpireDate(expiredDate);
						} else {
							entry.setExpireDate("");
						}

						// Only the exact string "true" sets adult; "TRUE", "1" or a missing key
						// give false.
						entry.setAdult("true".equals(convertString(arrSong.getJSONObject(i), ADULT))?true:false);
						entry.setEml(arrSong.getJSONObject(i).optBoolean("Eml"));
						
						JSONObject objServiceSetting = convertJsonObject(arrSong.getJSONObject(i), SERVICE_SETTING);
						extractServiceSetting(objServiceSetting, entry);
						
						AlbumEntry albumEntry = new AlbumEntry();
						JSONObject objAlbum = convertJsonObject(arrSong.getJSONObject(i), "Album");
						albumEntry.settId(convertString(objAlbum, "TID"));
						albumEntry.setName(convertString(objAlbum, "Name"));
						
						JSONObject objPictures = convertJsonObject(objAlbum, "Pictures");
						
						ArrayList<PictureEntry> pictureEntries = new ArrayList<PictureEntry>();
						JSONArray arrPicture = convertJsonArray(objPictures, "Picture");
						
						// Index 0 is skipped, so a three-picture array yields entries for indices
						// 1 and 2; an error mid-loop is logged and the pictures collected so far
						// are kept.
						try {
							int cnt = arrPicture.length();
							for (int k = 0; k < cnt; k++) {
								if(k > 0) { // the first picture is skipped
									JSONObject objPicture = arrPicture.getJSONObject(k);

									PictureEntry picture = new PictureEntry();
									picture.setUrl(convertString(objPicture, "URL"));
									picture.setWidth(convertString(arrPicture.getJSONObject(k), "Width"));
									picture.setHeight(convertString(arrPicture.getJSONObject(k), "Height"));
	
									pictureEntries.add(picture);
								}
							}
						} catch(Exception e) { Logger.error(e); }
						
						albumEntry.setPicturesEntrys(pictureEntries);
						entry.setAlbumEntry(albumEntry);
						
						JSONObject objArtists = convertJsonObject(arrSong.getJSONObject(i), "Artists");
						JSONArray arrArtist = convertJsonArray(objArtists, "Artist");
						ArtistEntry artistEntry = new ArtistEntry();
						String aid = "";
						String artistNames = "";
						
						// The id comes from the first artist only, and names are joined in order,
						// e.g. A, B, C becomes "A & B & C"; an empty array leaves both as "".
						for (int j = 0, cntArtist = arrArtist.length(); j < cntArtist; j++) {
							if (j == 0) {
								aid = convertString(arrArtist.getJSONObject(j), "AID");
								artistNames = convertString(arrArtist.getJSONObject(j), "Name");
							} else {
								artistNames += " & " + convertString(arrArtist.getJSONObject(j), "Name");
							}
						}
						
						artistEntry.setaId(aid);
						artistEntry.setName(artistNames);
						ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
						artistEntrys.add(artistEntry);
						entry.setArtistEntrys(artistEntrys);
						entry.setType("Streaming");

						// MP3 entries are mapped by position: index 0 to 192k, 1 to 320k, 2 to
						// aac64k. isNull returns true for an out-of-range index, so a missing MP3s
						// object skips all three.
						JSONObject objSong = arrSong.getJSONObject(i);
						
						// MD5, FILE_SIZE
						if (!convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").isNull(0)) {
							entry.setMD5192k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").get(0), MD5));
							entry.setFileSize192k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").get(0), FILE_SIZE));
						}
						if (!convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").isNull(1)) {
						entry.setMD5320k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").get(1), MD5));
						entry.setFileSize320k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").get(1), FILE_SIZE));
						}
						if (!convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").isNull(2)) {
						entry.setMD5aac64k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").get(2), MD5));
						entry.setFileSizeaac64k(convertString((JSONObject) convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3").get(2), FILE_SIZE));
						}
						
						JSONObject objectMusicVideos = convertJsonObject(objSong, MusicVideos);
						
						if(objectMusicVideos != null) {
							JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
							// Only the first MusicVideo element is used; an empty array leaves the
							// song without a music video entry.
							if(arrayMusicVideo.length() > 0) {
								JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
								
								MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
								musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
								musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
								musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
								
								entry.setMusicVideoEntry(musicVideoEntry);
							}
						}
						
						songEntrys.add(entry);
					}
					
					// The total comes from the TotalCnt field of the Songs object, not from the
					// number of parsed songs.
					songsEntry.setTotalCount(StringUtils.convertInt(convertString(objSongs, TOTAL_COUNT)));
					songsEntry.setSongEntrys(songEntrys);
					
				} else {
					songsEntry = null;
				}
			}
			return songsEntry;
		} catch (JSONException e) {
			Logger.error(e);
		} catch (ClassCastException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}
		
		return songsEntry;
	}

	/**
	 * Reads the service flag, filter and full settings object from the nested block; an exception
	 * is logged and leaves whatever fields were already set.
	 */
	private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry) {
		try {
			JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
			songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
			songEntry.setFilter(convertString(objSoribada, FILTER));

			ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
			
			songEntry.setServiceSettingsEntry(serviceSettingsEntry);
			
		} catch(Exception e) { Logger.error(e); }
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

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		String[] keys = ResultEntry.keys;
		
		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));
		return result;
	}
}
