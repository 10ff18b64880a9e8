/*
 * Turns the home-screen JSON text from the service into a HomeEntry holding the result status, the
 * song chart, the album list and the new music videos. converter parses the root response object,
 * reads its Result block through resposeResult, and only when the error code is "0" walks the Main
 * block: songs, then albums, then music videos. Each section is handed to an extract method that
 * builds entry objects and attaches the list to its parent once the loop has finished. The
 * convertString, convertJsonObject and convertJsonArray helpers return "", an empty object or an
 * empty array for missing keys, so lookups can be chained without null checks. Most methods catch
 * and log their own exceptions, so a malformed section leaves a partly filled HomeEntry rather
 * than failing the call.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.HomeEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.MusicVideosEntry;
import com.samsung.music.model.entry.PictureEntry;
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

/**
 * Holds no mutable fields; all state is carried in the entry objects passed between the methods.
 */
public class HomeConverter implements BaseConverter{
	
	
	/* Most common keys */
	private final String RESULT           						= "Result";
	private final String ERROR_CODE       						= "ErrorCode";
	private final String MESSAGE          						= "Message";
	private final String RESPONSE_TYPE    						= "ResponseType";
	
	/* Most common keys for Album */
	private final String ALBUM            						= "Album";
	private final String ALBUMS           						= "Albums";
	private final String TID              						= "TID";
	private final String NAME             						= "Name";
	private final String URL						      		= "URL";
	private final String URI											= "URI";
	
	/* Most common keys for Artist */
	private final String ARTISTS          						= "Artists";
	private final String ARTIST		      						= "Artist";
	private final String AID									= "AID";
	
	/* Most common keys for MV */
	private final String VID										= "VID";
	private final String MV_KEY									= "MVKEY";

	
	/* Most common keys for Pictures */
	private final String WIDTH        							= "Width";
	private final String HEIGHT       							= "Height";
	private final String PICTURES	  							= "Pictures";
	
	/* Most common keys for ServiceSettings */
	private final String SERVICE_SETTING						= "ServiceSetting";
	/**
	 * Key of the object nested under ServiceSetting that holds the isService flag and the filter
	 * value for a song.
	 */
	private final String SORIBADA									= "samsung";
	private final String IS_SERVICE								= "isService";
	private final String FILTER										= "filter";


	/* Most common keys for SONG */
	private final String SONGS										= "Songs";
	private final String SONG										= "Song";
	private final String KID										= "KID";
	private final String ADULT 										= "Adult";
	private final String MAIN 															= "Main";
	private final String RANK 															= "Rank";
	private final String TOTAL_CNT 														= "TotalCnt";
	
	
	/* To get home MusicVideos */
	private final String MusicVideos   													= "MusicVideos";
	private final String MusicVideo      												= "MusicVideo";
	private final String MVKEY															= "MVKEY";
	private final String THUMBNAILS														= "Thumbnails";
	private final String PICTURE														= "Picture";
	private final String YOUTUBE_URL													= "YoutubeUrl";
	private final String PLAYTYPE														= "PlayType";

	
	@Override
	public BaseMessage converter(Object aMessage) {
		// Created before the try so that an exception anywhere below still returns a non-null
		// entry.
		HomeEntry homeEntry = new HomeEntry();
		try{
			ResultEntry resultEntry = new ResultEntry();
			if(aMessage == null){
				// A null message gets system code "-1" and no error code, letting callers tell a
				// missing response from a service-side error.
				resultEntry.setSystemCode("-1");
				homeEntry.setResultEntry(resultEntry);
				return homeEntry;
			}
			JSONObject jsonObject = new JSONObject(aMessage.toString());
			// If the root key is absent, this is an empty object, so Result is empty too and the
			// error code becomes "", which skips all content parsing.
			JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
			
			JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
			resultEntry = resposeResult(jResult);
			homeEntry.setResultEntry(resultEntry);

			if(resultEntry.getErrorCode().equals("0")){	
				JSONObject objMain = convertJsonObject(jSoribadaApiResponse, MAIN);
				homeEntry = new HomeEntry(objMain);
				homeEntry.setResultEntry(resultEntry);
				
				JSONObject imageHostObject = null;
				
				// getJSONObject is strict: a Main block without Songs throws here, and the catch
				// at the end returns the entry with only its result filled in.
				JSONObject objSongs = objMain.getJSONObject(SONGS);
				SongsEntry songsEntry = homeEntry.getSongsEntry();
				// The image host lives under URI.Image in each section and is later passed to
				// PicturesExistCheckEntry together with each item's Pictures object.
				if(objSongs.optJSONObject(URI) != null)
					imageHostObject =  objSongs.optJSONObject(URI).optJSONObject("Image");
				// optInt gives 0 when TotalCnt is missing or not numeric.
				songsEntry.setTotalCount(objSongs.optInt(TOTAL_CNT));
				JSONArray arrSongs = convertJsonArray(objSongs, SONG);
				extractSong(arrSongs, songsEntry, imageHostObject);
				
				JSONObject objAlbums = objMain.getJSONObject(ALBUMS);
				AlbumsEntry albumsEntry = homeEntry.getAlbumsEntry();
				albumsEntry.setUrl(convertString(objAlbums, URI));
				albumsEntry.setName(convertString(objAlbums, NAME));
				// Unlike the songs count, the album count is read as a string and converted, so a
				// numeric or string TotalCnt both pass through convertString first.
				albumsEntry.setTotalCount(StringUtils.convertInt(convertString(objAlbums, TOTAL_CNT)));
				// imageHostObject is reused: when Albums has no URI object, the songs' image host
				// stays in place for the albums.
				if(objAlbums.optJSONObject(URI) != null)
					imageHostObject =  objAlbums.optJSONObject(URI).optJSONObject("Image");
				ArrayList<AlbumEntry> albumEntrys = new ArrayList<AlbumEntry>();
				// An empty list is attached up front, so albumsEntry still has a list if
				// extractAlbum fails before it sets its own.
				albumsEntry.setAlbumEntrys(albumEntrys);
				JSONArray arrAlbum =  convertJsonArray(objAlbums, ALBUM);
				extractAlbum(arrAlbum, albumsEntry, imageHostObject);
					
				JSONObject objMusicVideos = objMain.optJSONObject(MusicVideos);
				JSONObject objNewMusicVideo = objMusicVideos.optJSONObject("NewMusicVideo");
				MusicVideosEntry musicVideosEntry = new MusicVideosEntry();
				
				musicVideosEntry.setMusicVideoCount(objNewMusicVideo.getInt("TotalCnt"));
				JSONObject imageHostJsonObject = null;
				if(objNewMusicVideo.optJSONObject(URI) != null)
					imageHostJsonObject = objNewMusicVideo.optJSONObject(URI).optJSONObject("Image");
				JSONArray arrMusicVideo = convertJsonArray(objNewMusicVideo, MusicVideo);
				extractMusicVedio(arrMusicVideo, musicVideosEntry, imageHostJsonObject);
				
				// Attached only after extraction, so a failure in the steps above leaves the home
				// entry without any music video section.
				homeEntry.setMusicVideosEntry(musicVideosEntry);
			}
		}catch (Exception e) {
			Logger.error(e);
		}
		return homeEntry;
	}
	
	private void extractSong(JSONArray arrSongs, SongsEntry songsEntry, JSONObject imageHostObject){
		if(arrSongs == null)
			return;
		
		ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
		try {
			for(int i = 0; i < arrSongs.length(); i++){
				SongEntry songEntry = new SongEntry();
				JSONObject objSong = arrSongs.getJSONObject(i);
				songEntry.setKid(convertString(objSong, KID));
				songEntry.setName(convertString(objSong, NAME));
				songEntry.setRank(convertString(objSong, RANK));
				// Every home-chart song is marked as a streaming type regardless of the JSON
				// contents.
				songEntry.setType("Streaming");
				songEntry.setEml(objSong.optBoolean("Eml"));
				songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));
				JSONObject objArtists = convertJsonObject(objSong, ARTISTS);
				
				
				// A song without Artists yields an empty object and then an empty array, so the
				// loop in extractArtists runs zero times and the song gets an empty artist list.
				JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
				extractArtists(arrArtist, songEntry, imageHostObject);
				
				JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
				extractServiceSetting(objServiceSetting, songEntry);
				
				JSONObject objAlbum = convertJsonObject(objSong, ALBUM);
				extractSongAlbum(objAlbum, songEntry, imageHostObject);
				
				JSONObject objectMusicVideos = convertJsonObject(objSong, MusicVideos);
				JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
				// Only the first entry of a song's MusicVideo array is kept; extra videos are
				// ignored.
				if(arrayMusicVideo.length() > 0){
					JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
					MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
					musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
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

	/**
	 * With no ServiceSetting or nested key, objSoribada is an empty object, so isService is
	 * converted from "" and the filter is "".
	 */
	private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry){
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
	 * Overload chosen for a SongEntry target; the artist list is set only after every artist is
	 * parsed, so one bad element leaves the song with no artists.
	 */
	private void extractArtists(JSONArray arrArtist, SongEntry songEntry, JSONObject imageHostObject){
		ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
		try {
			for(int k = 0; k < arrArtist.length(); k++){
				ArtistEntry artistEntry = new ArtistEntry();
				JSONObject objArtist = arrArtist.getJSONObject(k);
				artistEntry.setaId(convertString(objArtist, AID));
				artistEntry.setName(convertString(objArtist, NAME));
				artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject("Pictures"),imageHostObject));
				artistEntrys.add(artistEntry);
			}
			songEntry.setArtistEntrys(artistEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Callers pass the result of convertJsonObject, so objAlbum is an empty object rather than
	 * null when Album is missing, giving an album entry with empty tId and name.
	 */
	private void extractSongAlbum(JSONObject objAlbum, SongEntry songEntry, JSONObject imageHostObject){
		if(objAlbum != null){
			try {
				AlbumEntry albumEntry = new AlbumEntry();
				albumEntry.settId(convertString(objAlbum, TID));
				albumEntry.setName(convertString(objAlbum, NAME));
				JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
				albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHostObject));
				songEntry.setAlbumEntry(albumEntry);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
	
	/**
	 * Home album list; each album's artists are collected through the list overload below, which
	 * catches its own errors, so a bad artist keeps the ones already read and the album is still
	 * added.
	 */
	private void extractAlbum(JSONArray arrAlbum, AlbumsEntry albumsEntry, JSONObject imageHostObject){
		ArrayList<AlbumEntry> albumEntrys = new ArrayList<AlbumEntry>();
		try {
			for(int i = 0; i < arrAlbum.length(); i++){
				AlbumEntry albumEntry = new AlbumEntry();
				JSONObject objAlbum = arrAlbum.getJSONObject(i);
				albumEntry.settId(convertString(objAlbum, TID));
				albumEntry.setUrl(convertString(objAlbum, URI));
				albumEntry.setName(convertString(objAlbum, NAME));
				
				JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
				albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHostObject));
				
				JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);
				JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
				ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
				// Fills the caller-owned list in place; it is attached to the album on the next
				// line whether or not every artist parsed.
				extractArtists(arrArtist, artistEntrys, imageHostObject);
				albumEntry.setArtistEntrys(artistEntrys);
				albumEntrys.add(albumEntry);
			}
			albumsEntry.setAlbumEntrys(albumEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Appends to the given list instead of building a new one, so entries added before an
	 * exception stay in the caller's list.
	 */
	private void extractArtists(JSONArray arrArtist, ArrayList<ArtistEntry> artistEntrys, JSONObject imageHostObject){
		if(arrArtist != null){
			try {
				for(int k = 0; k < arrArtist.length(); k++){
					ArtistEntry artistEntry = new ArtistEntry();
					JSONObject objArtist = arrArtist.getJSONObject(k);
					artistEntry.setaId(convertString(objArtist, AID));
					artistEntry.setName(convertString(objArtist, NAME));
					artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject("Pictures"),imageHostObject));
					artistEntrys.add(artistEntry);
				}
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}
	
	
private void extractMusicVedio(JSONArray arrMusicVideo, MusicVideosEntry musicVideosEntry, JSONObject imageHostJsonObject){
		
		ArrayList<MusicVideoEntry> musicVideoEntrys = new ArrayList<MusicVideoEntry>();
		try {
			for(int i = 0; i < arrMusicVideo.length(); i++){
				JSONObject objMusicVideo = arrMusicVideo.getJSONObject(i);
				MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
				musicVideoEntry.setVID(convertString(objMusicVideo, VID));
				musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
				musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
				musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
				
				musicVideoEntry.setYoutubeUrl(convertString(objMusicVideo, YOUTUBE_URL));
				// play type 2 marks a YouTube video
				musicVideoEntry.setIsYoutube(StringUtils.convertInt(convertString(objMusicVideo, PLAYTYPE)).intValue() == 2);
				
				// Song, artists and album each use their own helper with its own try, so a failure
				// in one still leaves the others set on the video.
				JSONObject objSong = convertJsonObject(objMusicVideo, SONG);
				extractSongs(objSong, musicVideoEntry);
				
				JSONObject objArtist = convertJsonObject(objMusicVideo, ARTISTS);
				JSONArray arrArtists = convertJsonArray(objArtist, ARTIST);
				// Resolves to the MusicVideoEntry overload; the video section's own image host is
				// used, not the one from songs or albums.
				extractArtists(arrArtists, musicVideoEntry, imageHostJsonObject);
				
				JSONObject objAlbum = convertJsonObject(objMusicVideo, ALBUM);
				extractAlbum(objAlbum, musicVideoEntry);
				
				// Thumbnails are optional, so opt is used here and the picture list is left unset
				// when they are absent.
				JSONObject objThumb = objMusicVideo.optJSONObject(THUMBNAILS);
				if(objThumb != null){
					JSONArray objArray = objThumb.optJSONArray(PICTURE);
					extractPictures(objArray, musicVideoEntry);						
				}
				musicVideoEntrys.add(musicVideoEntry);
			}
			musicVideosEntry.setListMusicVideo(musicVideoEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	/**
	 * Keeps only the KID and name of the linked song; an absent Song object gives an entry with
	 * both fields "".
	 */
	private void extractSongs(JSONObject objSong, MusicVideoEntry musicVideoEntry){
		try {
			SongEntry songEntry = new SongEntry();
			songEntry.setKid(convertString(objSong, KID));
			songEntry.setName(convertString(objSong, NAME));
			musicVideoEntry.setSongEntry(songEntry);						
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Same parsing as the SongEntry overload, but the list goes to a music video; the list is set
	 * only after all artists parse.
	 */
	private void extractArtists(JSONArray arrArtist, MusicVideoEntry musicVideoEntry, JSONObject imageHostJsonObject){
		ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
		try {
			for(int k = 0; k < arrArtist.length(); k++){
				ArtistEntry artistEntry = new ArtistEntry();
				JSONObject objArtist = arrArtist.getJSONObject(k);
				artistEntry.setaId(convertString(objArtist, AID));
				artistEntry.setName(convertString(objArtist, NAME));
				artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject("Pictures"), imageHostJsonObject));
				artistEntrys.add(artistEntry);
			}
			musicVideoEntry.setArtistEntrys(artistEntrys);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Keeps only the album's TID and name; unlike home albums, no pictures or artists are read for
	 * a video's album.
	 */
	private void extractAlbum(JSONObject objAlbum, MusicVideoEntry musicVideoEntry){
		try {
			AlbumEntry albumEntry = new AlbumEntry();
			albumEntry.settId(convertString(objAlbum, TID));
			albumEntry.setName(convertString(objAlbum, NAME));
			musicVideoEntry.setAlbumEntry(albumEntry);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * Width and height are kept as strings; optString gives "" for a missing URL, Width or Height.
	 */
	private void extractPictures(JSONArray arrayPicture, MusicVideoEntry musicVideoEntry){
		try {
			ArrayList<PictureEntry> pictureEntries = new ArrayList<PictureEntry>();
			for(int i=0; i< arrayPicture.length(); i++){
				JSONObject objPicture = arrayPicture.optJSONObject(i);
				PictureEntry pictureEntry = new PictureEntry();
				String pictureUrl = objPicture.optString(URL);
				pictureEntry.setUrl(pictureUrl);
				pictureEntry.setWidth(objPicture.optString(WIDTH));
				pictureEntry.setHeight(objPicture.optString(HEIGHT));
				pictureEntries.add(pictureEntry);
			}
			musicVideoEntry.setPictureEntries(pictureEntries);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	@Override
	public ResultEntry resposeResult(JSONObject jsonObj) {
		ResultEntry result = new ResultEntry();
		result.setErrorCode(convertString(jsonObj, ERROR_CODE));
		result.setMessage(convertString(jsonObj, MESSAGE));
		result.setResponseType(convertString(jsonObj ,RESPONSE_TYPE));
		return result;
	}


	@Override
	public String convertString(JSONObject jsonObj ,String key) {
		String val = "";
		try {
			if(!jsonObj.isNull(key)){
				val = jsonObj.getString(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return val;
	}

	@Override
	public JSONObject convertJsonObject(JSONObject jsonObj ,String key) {
		// Returns an empty object when the key is absent or its value is not an object (the
		// JSONException is logged), so calls like convertJsonObject(convertJsonObject(a, x), y)
		// never see null.
		JSONObject jsonObject = new JSONObject(); //to avoid null pointer exception.. 
		try {
			if(jsonObj.has(key)) {
				jsonObject = jsonObj.getJSONObject(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return jsonObject;
	}

	@Override
	public JSONArray convertJsonArray(JSONObject jsonObj ,String key) {
		// Returns an empty array when the key is absent or holds a non-array value, so loops over
		// the result simply run zero times.
		JSONArray array = new JSONArray();
		try {
			if(jsonObj.has(key)) {
				array = jsonObj.getJSONArray(key);
			}
		} catch (JSONException e) {
			Logger.error(e);
		}
		return array;
	}

}
