/*
 * Turns a song-detail server response, given as JSON text, into a SongEntry holding the result
 * status, the album with its artists and cover pictures, and the first song with its audio files,
 * artists, lyrics, music video and service settings. converter parses the text and reads the
 * result block through resposeResult. Only when the error code is "0" does it walk the album and
 * hand the first song to extractSong, which calls the smaller extract helpers. Lookups go through
 * convertString, convertJsonObject and convertJsonArray, which return empty values instead of null
 * for missing keys. Failures are logged, and whatever was filled in before them is returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no mutable state; all key names are constants, so one instance can convert any number of
 * messages.
 */
public class SongConverter implements BaseConverter {

	// JSON keys
	private final String RESULT = "Result";
	private final String ALBUM = "Album";
	private final String SONGS = "Songs";
	private final String SONG = "Song";
	private final String KID = "KID";
	private final String NAME = "Name";
	private final String ARTISTS = "Artists";
	private final String ARTIST = "Artist";
	private final String AID = "AID";
	private final String MD5 = "MD5";
	private final String FILE_SIZE = "Size";
	private final String LYRICS = "Lyrics";
	private final String SYNC_LYRICS = "SyncLyrics";
	private final String CONTENT = "Content";
	private final String ADULT = "Adult";
	private final String PICTURES = "Pictures";
	private final String SERVICE_SETTING = "ServiceSetting";


	/**
	 * Keys that extractServiceSetting looks up in turn for the service-settings block; the second
	 * lookup runs only when the first result lacks an isService entry.
	 */
	private final String SORIBADA = "samsung";
	private final String SAMSUNG = "samsung";
	private final String IS_SERVICE = "isService";
	private final String FILTER = "filter";

	private final String RELEASE_DATE = "ReleaseDate";

	private final String FAVORITE_TOTAL_CNT = "FavoriteTotalCnt";
	
	/**
	 * Keys for the music video block, of which only the first element is read.
	 */
	private final String MusicVideos = "MusicVideos";
	private final String MusicVideo = "MusicVideo";
	
	private final String MVKEY = "MVKEY";
	private final String URL = "URL";
	private final String YOUTUBEURL = "YoutubeUrl";
	private final String PLAYTYPE = "PlayType";

	@Override
	public BaseMessage converter(Object aMessage) {

		SongEntry songEntry = new SongEntry();

		try {

			ResultEntry resultEntry = new ResultEntry();

			// A null message yields an entry whose only content is system code "-1", so callers
			// can tell "nothing received" apart from a server error.
			if (aMessage == null) {
				resultEntry.setSystemCode("-1");
				songEntry.setResultEntry(resultEntry);
			} else {

				// nextValue returns whatever the text starts with; a top-level array or string
				// fails this cast, and the outer catch then returns the empty SongEntry.
				JSONObject jsonObject = (JSONObject) new JSONTokener(
						aMessage.toString()).nextValue();

				JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject,
						"SoribadaApiResponse");

				JSONObject jResult = convertJsonObject(jSoribadaApiResponse,
						RESULT);
				// A missing Result block gives an empty object, so the error code becomes "" and
				// the success branch below is skipped.
				ResultEntry parsedResult = resposeResult(jResult);

				songEntry.setResultEntry(parsedResult);

				// Any code other than "0" returns the entry with only its result set.
				if (parsedResult.getErrorCode().equals("0")) {

					JSONObject objAlbum = convertJsonObject(
							jSoribadaApiResponse, ALBUM);

					// Image host comes from the album's URI.Image object; it stays null when the
					// album has no URI, and the helpers receive that null as is.
					JSONObject imageHost = null;
					
					if (objAlbum.optJSONObject("URI") != null) {
						imageHost = objAlbum.optJSONObject("URI").optJSONObject("Image");	
					}
					
					AlbumEntry albumEntry = new AlbumEntry();

					albumEntry.settId(objAlbum.optString("TID"));
					// getString throws when Name is absent, which jumps to the outer catch before
					// any album data is stored on the song entry.
					albumEntry.setName(objAlbum.getString(NAME));

					JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);

					if (objArtists != null) {
						JSONArray arrArtist = convertJsonArray(objArtists,
								ARTIST);
						extractAlbumArtist(arrArtist, albumEntry, imageHost);
					}

					JSONObject objPictures = convertJsonObject(objAlbum,
							PICTURES);

					// The existence flags built here decide which cover sizes get URLs below; the
					// same object is kept on the album for later checks.
					PicturesExistCheckEntry pictureExistEntry = new PicturesExistCheckEntry(
							objPictures, imageHost);

					JSONArray arrPicture = convertJsonArray(objPictures,
							"Picture");

					int pictureCount = arrPicture.length();

					ArrayList<PictureEntry> listPicture = new ArrayList<PictureEntry>();

					if (pictureExistEntry != null) {

						// Walks ten fixed sizes in ascending order, 55, 75, 96, 120, 200, 327,
						// 400, 600, 800 and then Full, adding an entry only when its flag is set.
						// If only the 55 and 200 flags are true, the list holds exactly those two,
						// 55 first.
						for (int i = 0; i < 10; i++) {
							switch (i) {
							case 0:
								if (pictureExistEntry.isIs55Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "55",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("55");
									pictureEntry.setHeight("55");
									listPicture.add(pictureEntry);
								}
								break;
							case 1:
								if (pictureExistEntry.isIs75Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "75",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("75");
									pictureEntry.setHeight("75");
									listPicture.add(pictureEntry);	
								}	

								break;
							case 2:
								if (pictureExistEntry.isIs96Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "96",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("96");
									pictureEntry.setHeight("96");
									listPicture.add(pictureEntry);
								}
								break;
							case 3:
								if (pictureExistEntry.isIs120Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "120",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("120");
									pictureEntry.setHeight("120");
									listPicture.add(pictureEntry);
								}
								break;
							case 4:
								if (pictureExistEntry.isIs200Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "200",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("200");
									pictureEntry.setHeight("200");
									listPicture.add(pictureEntry);
								}
								break;
							case 5:
								if (pictureExistEntry.isIs327Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "327",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("327");
									pictureEntry.setHeight("327");
									listPicture.add(pictureEntry);
								}
								break;
							case 6:
								if (pictureExistEntry.isIs400Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "400",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("400");
									pictureEntry.setHeight("400");
									listPicture.add(pictureEntry);
								}
								break;
							case 7:
								if (pictureExistEntry.isIs600Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "600",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("600");
									pictureEntry.setHeight("600");
									listPicture.add(pictureEntry);
								}
								break;
							case 8:
								if (pictureExistEntry.isIs800Size()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(), "800",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("800");
									pictureEntry.setHeight("800");
									listPicture.add(pictureEntry);
								}
								break;
							case 9:
								if (pictureExistEntry.isFullSize()) {
									PictureEntry pictureEntry = new PictureEntry();
									pictureEntry.setUrl(GenerateUrls
											.getJaketPictureURL(
													albumEntry.gettId(),
													"Full",
													pictureExistEntry
															.getAlbumHost()));
									pictureEntry.setWidth("Full");
									pictureEntry.setHeight("Full");
									listPicture.add(pictureEntry);	
								}
								break;
							}
						}
					}

					// The album is attached before the song is parsed, so a failure in the song
					// block below still leaves album data on the returned entry.
					albumEntry.setPicturesEntrys(listPicture);
					albumEntry.setPicturesExistCheckEntry(pictureExistEntry);
					songEntry.setAlbumEntry(albumEntry);

					songEntry.setType("Streaming");

					JSONObject objSongs = convertJsonObject(objAlbum, SONGS);
					
					// The Songs block may carry its own URI.Image, which then replaces the album's
					// host for song artist pictures.
					if (objSongs.optJSONObject("URI") != null) {
						imageHost = objSongs.optJSONObject("URI").optJSONObject("Image");	
					}
					
					JSONArray arrSong = convertJsonArray(objSongs, SONG);
					// Only the first song is read; an empty Song array makes getJSONObject throw,
					// leaving the song fields unset.
					JSONObject objSong = arrSong.getJSONObject(0);

					extractSong(objSong, songEntry, imageHost);
					
					// Release date is read from the album, not the song, and runs only if
					// extractSong returns, which it always does because it catches its own errors.
					songEntry.setReleaseDate(StringUtils.convertLong(convertString(objAlbum, RELEASE_DATE)));

					
				}

			}

		} catch (Exception e) {
			Logger.error(e);
		}

		return songEntry;
	}

	/**
	 * Fills the song fields one block at a time inside a single try, so an exception in any block
	 * stops the blocks after it while earlier fields stay set.
	 */
	public void extractSong(JSONObject objSong, SongEntry songEntry, JSONObject imageHost) {
		try {
			songEntry.setKid(convertString(objSong, KID));
			songEntry.setName(convertString(objSong, NAME));
			// MP3 192k
			if (!convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3")
					.isNull(0)) {
				songEntry.setMD5192k(convertString((JSONObject) convertJsonArray(
						convertJsonObject(objSong, "MP3s"), "MP3").get(0),
						MD5));
				songEntry.setFileSize192k(convertString((JSONObject) convertJsonArray(
						convertJsonObject(objSong, "MP3s"), "MP3").get(0),
						FILE_SIZE));
			}

			// MP3 320k
			if (!convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3")
					.isNull(1)) {
				songEntry.setMD5320k(convertString((JSONObject) convertJsonArray(
						convertJsonObject(objSong, "MP3s"), "MP3").get(1),
						MD5));
				songEntry.setFileSize320k(convertString((JSONObject) convertJsonArray(
						convertJsonObject(objSong, "MP3s"), "MP3").get(1),
						FILE_SIZE));
			}

			// AAC 64k
			if (!convertJsonArray(convertJsonObject(objSong, "MP3s"), "MP3")
					.isNull(2)) {
				songEntry.setMD5aac64k(convertString((JSONObject) convertJsonArray(
						convertJsonObject(objSong, "MP3s"), "MP3").get(2),
						MD5));
				songEntry.setFileSizeaac64k(convertString((JSONObject) convertJsonArray(
						convertJsonObject(objSong, "MP3s"), "MP3").get(2),
						FILE_SIZE));
			}

			// optBoolean gives false when Eml is missing or not a boolean.
			songEntry.setEml(objSong.optBoolean("Eml"));
			JSONObject objArtists = convertJsonObject(objSong, ARTISTS);
			if (objArtists != null) {
				JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
				extractArtist(arrArtist, songEntry, imageHost);
			}

			// Lyrics and synced lyrics have their own try blocks, so errors there do not abort the
			// rest of extractSong.
			extractLyrics(objSong, songEntry);
			
			extractSyncLyrics(objSong, songEntry);
			songEntry.setAdult(StringUtils.convertBolType(convertString(
					objSong, ADULT)));
			
			JSONObject objectMusicVideos = convertJsonObject(objSong, MusicVideos);
			if(objectMusicVideos != null){
				JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
				if(arrayMusicVideo.length() >0){
					JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
					MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
					musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
					musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
					musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
					musicVideoEntry.setYoutubeUrl(convertString(objMusicVideo, YOUTUBEURL));
					// PlayType is parsed as an integer and the value 2 marks the video as hosted
					// on YouTube; any other value, including an empty one, leaves the flag false.
					musicVideoEntry.setIsYoutube(
							StringUtils.convertInt(convertString(objMusicVideo, PLAYTYPE)) == 2);
					songEntry.setMusicVideoEntry(musicVideoEntry);
				}
			}
			
			JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);

			// The settings object is passed even when the key is absent, since convertJsonObject
			// then supplies an empty object.
			extractServiceSetting(objServiceSetting, songEntry);
			songEntry.setFavoriteTotalCnt(StringUtils.convertInt(convertString(objSong, FAVORITE_TOTAL_CNT)));
			
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	private void extractLyrics(JSONObject objSong, SongEntry songEntry) {

		try {
			JSONObject objLyrics = convertJsonObject(objSong, LYRICS);

			// A missing Lyrics block gives an empty object, so the lyrics become "".
			songEntry.setLyrics(convertString(objLyrics, CONTENT));
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	private void extractSyncLyrics(JSONObject objSong, SongEntry songEntry) {

		try {
			JSONObject objSyncLyrics = convertJsonObject(objSong, SYNC_LYRICS);

			songEntry.setSyncLyrics(convertString(objSyncLyrics, CONTENT));
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/**
	 * The list is set on the entry only after every artist parses; an error midway leaves the
	 * entry with no artist list rather than a partial one.
	 */
	private void extractArtist(JSONArray arrArtist, SongEntry songEntry, JSONObject imageHost) {

		ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();

		try {

			for (int i = 0; i < arrArtist.length(); i++) {
				ArtistEntry artistEntry = new ArtistEntry();
				JSONObject objArtist = arrArtist.getJSONObject(i);
				artistEntry.setaId(convertString(objArtist, AID));
				artistEntry.setName(convertString(objArtist, NAME));
				
				// Each artist's picture flags are built from its own Pictures object with the
				// shared image host; optJSONObject gives null when Pictures is absent.
				artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject("Pictures"), imageHost));

				artistEntrys.add(artistEntry);
			}

			songEntry.setArtistEntrys(artistEntrys);

		} catch (Exception e) {
			Logger.error(e);
		}

	}

	/**
	 * Album counterpart of extractArtist with the same all-or-nothing rule, storing the list on
	 * the album instead of the song.
	 */
	private void extractAlbumArtist(JSONArray arrArtist, AlbumEntry albumEntry, JSONObject imageHost) {

		ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();

		try {

			for (int i = 0; i < arrArtist.length(); i++) {
				ArtistEntry artistEntry = new ArtistEntry();
				JSONObject objArtist = arrArtist.getJSONObject(i);
				artistEntry.setaId(convertString(objArtist, AID));
				artistEntry.setName(convertString(objArtist, NAME));

				artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject("Pictures"), imageHost));

				artistEntrys.add(artistEntry);
			}

			albumEntry.setArtistEntrys(artistEntrys);

		} catch (Exception e) {
			Logger.error(e);
		}

	}

	private void extractServiceSetting(JSONObject objServiceSetting,
			SongEntry entry) {
		try {
			
			JSONObject objSoribada = convertJsonObject(objServiceSetting,
					SORIBADA);
			
			if(objSoribada == null || !objSoribada.has(IS_SERVICE)){
				objSoribada = convertJsonObject(objServiceSetting, SAMSUNG);
			}

			// isService and filter come from whichever block the lookup above settled on; both
			// become "" when neither block has them.
			entry.setService(StringUtils.convertBolType(convertString(
					objSoribada, IS_SERVICE)));
			entry.setFilter(convertString(objSoribada, FILTER));

			ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(
					objSoribada);
			entry.setServiceSettingsEntry(serviceSettingsEntry);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {

		ResultEntry result = new ResultEntry();
		// Relies on the order of ResultEntry.keys: index 0 is the error code, 1 the message and 2
		// the response type.
		String[] keys = ResultEntry.keys;
		result.setErrorCode(convertString(jsonObj, keys[0]));
		result.setMessage(convertString(jsonObj, keys[1]));
		result.setResponseType(convertString(jsonObj, keys[2]));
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

		JSONArray array = new  JSONArray();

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
