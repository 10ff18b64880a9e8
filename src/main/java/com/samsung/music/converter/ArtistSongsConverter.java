/*
 * Parses an artist's song list response into an ArtistInfoEntry carrying the result status, a
 * SongsEntry and the favorite count. converter reads Songs and its optional URI.Image host.
 * extractSongs then builds one SongEntry per Songs.Song item, calling extractServiceSetting for
 * each song's service flags and extractArtist for its credited artists. The same image host object
 * is shared by every album and artist picture entry. Each method catches and logs its own
 * exceptions, so a failure deeper in the walk loses only the part being built, and converter still
 * returns the outer entry.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.ArtistInfoEntry;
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

public class ArtistSongsConverter implements BaseConverter{

	final private String RESULT = "Result";

	final private String ERROR_CODE = "ErrorCode";

	final private String MESSAGE = "Message";

	final private String RESPONSE_TYPE = "ResponseType";

	final private String SERVICE_SETTING = "ServiceSetting";
	/**
	 * Key of the object inside ServiceSetting whose isService and filter values are copied onto
	 * each song.
	 */
	final private String SORIBADA = "samsung";
	final private String IS_SERVICE = "isService";
	final private String FILTER = "filter";

	final private String ARTISTS="Artists";
	final private String ARTIST="Artist";
	final private String AID="AID";
	final private String NAME="Name";
	final private String PICTURES="Pictures";
	final private String URL="URL";

	final private String ALBUM="Album";
	final private String TID="TID";
	final private String TOTAL_COUNT="TotalCnt";
	final private String SONGS="Songs";
	final private String SONG="Song";
	final private String KID="KID";
	final private String ADULT="Adult";
	
	/**
	 * Keys of the optional music video block; only its first MusicVideo item is used.
	 */
	final private String MusicVideos = "MusicVideos";
	final private String MusicVideo = "MusicVideo";
	
	final private String MVKEY = "MVKEY";
	
	/**
	 * Read from the Songs object, not from the response root.
	 */
	final private String FAVORIT_TOTAL_CNT = "FavoriteTotalCnt";
	
	@Override
	public BaseMessage converter(Object message) {

		ArtistInfoEntry artistInfoEntry = new ArtistInfoEntry();
		try {
			JSONObject object = new JSONObject(message.toString());
			final JSONObject jSoribadaApiResponse = object.getJSONObject("SoribadaApiResponse");
			final JSONObject jResult = jSoribadaApiResponse.getJSONObject(RESULT);
			ResultEntry resultEntry = new ResultEntry();
			resultEntry.setErrorCode(jResult.getString(ERROR_CODE));
			resultEntry.setMessage(jResult.getString(MESSAGE));
			// ResponseType is required here. A missing key throws before the result is stored, and
			// the returned entry stays empty.
			resultEntry.setResponseType(jResult.getString(RESPONSE_TYPE));
			artistInfoEntry.setResultEntry(resultEntry);
			
			// Songs is required; without it the entry carries only the result.
			final JSONObject objSongs = jSoribadaApiResponse.getJSONObject(SONGS);
			final int songTotalCount = StringUtils.convertInt(convertString(objSongs, TOTAL_COUNT));
			
			JSONObject imageHostObject = null;
			if(objSongs.optJSONObject("URI") != null)
			{
				imageHostObject = objSongs.optJSONObject("URI").
					optJSONObject("Image");
			}

			SongsEntry songsEntry = new SongsEntry();
			songsEntry.setTotalCount(songTotalCount);
			// extractSongs catches its own errors, so the favorite count below is still read and
			// stored even when song parsing fails.
			extractSongs(objSongs, songsEntry, imageHostObject);
			
			final int favoritTotalCnt = StringUtils.convertInt(convertString(objSongs, FAVORIT_TOTAL_CNT));

			
			artistInfoEntry.setSongsEntry(songsEntry);
			artistInfoEntry.setFavoritTotlaCnt(favoritTotalCnt);

		} catch (JSONException e) {
			Logger.error(e);
		} catch (Exception e) {
			Logger.error(e);
		}

		return artistInfoEntry;
	}

	/**
	 * 아티스트 정보를 추출한다.
	 * @param objArtists
	 * @param artistEntrys
	 */
	private void extractArtist(final JSONObject objArtists,ArrayList<ArtistEntry>artistEntrys, JSONObject imageHostObject)
	{
		try {
			JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
			for(int i=0;i<arrArtist.length();i++)
			{
				JSONObject objArtist=arrArtist.getJSONObject(i);
				ArtistEntry artistEntry = new ArtistEntry();
				// An artist whose AID trims to empty is skipped. Each kept artist also gets a
				// picture entry built from its Pictures object and the shared image host.
				if(!convertString(objArtist, AID).trim().equals("")){
					artistEntry.setaId(convertString(objArtist, AID));
					artistEntry.setName(convertString(objArtist, NAME));
					artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
							convertJsonObject(objArtist, PICTURES),imageHostObject));
					artistEntrys.add(artistEntry);
				}
			}
		}catch(Exception e)
		{
			Logger.error(e);
		}
	}

	
	private void extractSongs(final JSONObject objSongs, final SongsEntry songsEntry
			,JSONObject imageHostObject)
	{
		try {
			AlbumEntry albumEntry;
			String kid;
			String songTitle;
			boolean adult;

			JSONObject objServiceSetting;
			JSONObject objAlbum;
			JSONObject objArtist;

			SongEntry songEntry;

			// This local list is handed to songsEntry only after the loop, so an exception in any
			// song leaves songsEntry with no song list.
			ArrayList<SongEntry> songEntrys=new ArrayList<SongEntry>();
			final JSONArray arrSong = convertJsonArray(objSongs, SONG);
			for(int i=0;i<arrSong.length();i++)
			{
				final JSONObject objSong = arrSong.getJSONObject(i);
				songEntry = new SongEntry();
				kid=convertString(objSong, KID);
				songTitle=convertString(objSong, NAME);
				// Adult is read as a string and turned into a boolean by
				// StringUtils.convertBolType.
				adult=StringUtils.convertBolType(convertString(objSong, ADULT));

				objServiceSetting=convertJsonObject(objSong, SERVICE_SETTING);
				// Writes the service flags straight into songEntry; the helper's own catch stops a
				// bad ServiceSetting from ending the song loop.
				extractServiceSetting(objServiceSetting, songEntry);

				// Album may be absent. convertJsonObject then returns null, and the convertString
				// call below throws, which ends the whole song loop.
				objAlbum=convertJsonObject(objSong, ALBUM);
				albumEntry= new AlbumEntry();
				albumEntry.settId(convertString(objAlbum, TID));
				albumEntry.setName(convertString(objAlbum, NAME));
				objArtist=convertJsonObject(objSong, ARTISTS);
				ArrayList<ArtistEntry> artistEntrys=new ArrayList<ArtistEntry>();
				// Artists are taken from the song, not from the album, and are attached to the
				// song entry; the album only gets its TID, Name and pictures.
				extractArtist(objArtist, artistEntrys, imageHostObject);
				JSONObject objPicture = convertJsonObject(objAlbum, PICTURES);
				albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPicture,
						imageHostObject));

				// Every song parsed from this response is marked as Streaming.
				songEntry.setType("Streaming");
				songEntry.setAlbumEntry(albumEntry);
				songEntry.setKid(kid);
				songEntry.setName(songTitle);
				songEntry.setArtistEntrys(artistEntrys);
				songEntry.setAdult(adult);
				// optBoolean yields false when Eml is missing.
				songEntry.setEml(objSong.optBoolean("Eml"));

				JSONObject objectMusicVideos = convertJsonObject(objSong, MusicVideos);
				// Music videos are optional. When the block is present and its array is non-empty,
				// only the first item becomes the song's MusicVideoEntry.
				if(objectMusicVideos != null){
					JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
					if(arrayMusicVideo.length() > 0){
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
			songsEntry.setSongEntrys(songEntrys);
		}catch(Exception e)
		{
			Logger.error(e);
		}
	}

	private void extractServiceSetting(final JSONObject objServiceSetting, final SongEntry songEntry)
	{
		try{
			// convertJsonObject returns null when the key is missing, and the next lookup then
			// throws; the catch leaves the song's service fields unset.
			JSONObject objSoribada=convertJsonObject(objServiceSetting, SORIBADA);

			songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
			songEntry.setFilter(convertString(objSoribada, FILTER));
			// Built last from the same object, so it is attached only after both flags were read
			// without error.
			final ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);

			songEntry.setServiceSettingsEntry(serviceSettingsEntry);		
		}catch(Exception e)
		{
			Logger.error(e);
		}
	}
	
	
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		return null;
	}


	@Override
	public String convertString(JSONObject jsonObj, String key) {
		String val = "";
		try {
			// A missing key and a JSON null value both give an empty string.
			if (!jsonObj.isNull(key))
				val = jsonObj.getString(key);
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
		JSONObject jsonObject=new JSONObject();
		// Returns null rather than an empty object when the value is missing or not an object; the
		// MusicVideos check in extractSongs depends on that null.
		return jsonObj.optJSONObject(key);
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
		// A missing key, or a value that getJSONArray rejects, gives an empty array, so loops over
		// it run zero times.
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
