/*
 * Turns a JSON playlist-detail response into a MusicCardDetailEntry. converter parses the text and
 * reads the top wrapper, then Result. Only on error code "0" does it take the wrapper's Playlist
 * object: its nested Playlist supplies header fields such as ID, name, image, DJ and favorite
 * count, while its Songs block goes to extractSongs. Each song gets its album, service settings,
 * at most one music video and a single artist entry that merges all artists. Lookups go through
 * convertString, convertJsonObject and convertJsonArray, which return "", an empty object or an
 * empty array for missing or mistyped keys.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicCardDetailEntry;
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

public class MusicCardDetailConverter implements
        BaseConverter {
    /**
     * Literal JSON key names read from the response; each constant's value is exactly the key
     * looked up.
     */
    private final String RESULT = "Result";
    private final String PLAY_LIST = "Playlist";
    private final String ID = "ID";
    private final String NAME = "Name";
    private final String IMAGE_URL = "ImageUrl";
    private final String TOTAL_COUNT = "TotalCount";
    private final String UPDATE_DATE = "UpdateDate";
    private final String DJ_NAME = "DjName";
    private final String DJ_IMAGE = "DjImage";
    private final String SONGS = "Songs";
    private final String SONG = "Song";
    private final String SERVICE_SETTING = "ServiceSetting";
    private final String SORIBADA = "samsung";
    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";

    private final String TOTAL_CNT = "TotalCnt";
    private final String MusicVideos = "MusicVideos";
    private final String MusicVideo = "MusicVideo";
    private final String MVKEY = "MVKEY";
    private final String URL = "URL";
    private final String ADULT = "Adult";
    private final String FAVORITE_TOTAL_CNT = "FavoriteTotalCnt";
    private final String PICTURES = "Pictures";

    @Override
    public BaseMessage converter(Object aMessage) {
        // A MusicCardDetailEntry is returned in every path. A JSONException is printed and the
        // entry is returned as filled so far.
        MusicCardDetailEntry musicCardDetailEntry = new MusicCardDetailEntry();
        try {
            ResultEntry resultEntry = new ResultEntry();
            // A null message sets only system code "-1"; nothing else is parsed.
            if (aMessage == null) {
                resultEntry.setSystemCode("-1");
                musicCardDetailEntry.setResultEntry(resultEntry);
            } else {
                // Non-JSON input throws here, before any ResultEntry is attached.
                JSONObject jsonObject = new JSONObject(aMessage.toString());
                JSONObject objSori = convertJsonObject(jsonObject, "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(objSori, RESULT);
                ResultEntry parsedResult = resposeResult(jResult);
                musicCardDetailEntry.setResultEntry(parsedResult);
                // Error code "0" is the only success; an absent Result gives "" and skips all
                // playlist parsing.
                if (parsedResult.getErrorCode().equals("0")) {
                	
                	// The outer Playlist holds both the inner Playlist header and the Songs block,
                	// so the header read and extractSongs below both start from objTheme.
                	JSONObject objTheme = convertJsonObject(objSori, PLAY_LIST);
                	JSONObject objPlayList = objTheme.optJSONObject(PLAY_LIST);
                	
                    // Without an inner Playlist object the header fields keep their defaults, but
                    // songs are still extracted below.
                    if (objPlayList != null) {
                    	musicCardDetailEntry.setId(objPlayList.optString(ID));
                    	musicCardDetailEntry.setName(objPlayList.optString(NAME));
                    	musicCardDetailEntry.setImageUrl(objPlayList.optString(IMAGE_URL));
                    	musicCardDetailEntry.setTotalCount(objPlayList.optString(TOTAL_COUNT));
                    	musicCardDetailEntry.setUpdateDate(objPlayList.optString(UPDATE_DATE));
                    	musicCardDetailEntry.setDjName(objPlayList.optString(DJ_NAME));
                    	musicCardDetailEntry.setDjImage(objPlayList.optString(DJ_IMAGE));
                    	musicCardDetailEntry.setVid(objPlayList.optString("VID"));
                    	// FavoriteTotalCnt is read as an int, 0 when absent or not numeric, while
                    	// TotalCount is kept as a string.
                    	musicCardDetailEntry.setFavoriteTotalCnt(objPlayList.optInt(FAVORITE_TOTAL_CNT));
                    }
                    
                    SongsEntry songsEntry = musicCardDetailEntry.getSongsEntry();
                    // extractSongs stores TotalCnt in this SongsEntry itself and returns the list
                    // that is set here.
                    songsEntry.setSongEntrys(extractSongs(songsEntry, objTheme));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return musicCardDetailEntry;

    }

    /**
     * Builds one SongEntry per element of Songs.Song. A song without artists gets an artist
     * entry with empty pictures.
     */
    private ArrayList<SongEntry> extractSongs(SongsEntry songsEntry, JSONObject object) throws JSONException {
        ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
        JSONObject objSongs = convertJsonObject(object, SONGS);
        songsEntry.setTotalCount(objSongs.optInt(TOTAL_CNT));
        JSONArray arrSong = convertJsonArray(objSongs, SONG);

        // The image host from Songs.URI.Image is shared by every album and artist picture entry in
        // this call; it stays null when URI or Image is absent.
        JSONObject imageHostObject = null;
        if (objSongs.optJSONObject("URI") != null)
            imageHostObject = objSongs.optJSONObject("URI").optJSONObject(
                    "Image");
        for (int j = 0, cntSong = arrSong.length(); j < cntSong; j++) {
            SongEntry entry = new SongEntry();
            entry.setKid(convertString(arrSong.getJSONObject(j), "KID"));
            entry.setName(convertString(arrSong.getJSONObject(j), "Name"));

            // Adult and Eml use optBoolean, so an absent key reads as false.
            entry.setAdult(arrSong.optJSONObject(j).optBoolean("Adult"));
            entry.setEml(arrSong.getJSONObject(j).optBoolean("Eml"));
            // Every song built from this response is marked as a streaming entry.
            entry.setType("Streaming");

            JSONObject objServiceSetting = convertJsonObject(arrSong.getJSONObject(j), SERVICE_SETTING);
            // extractServiceSetting catches all exceptions, so a bad ServiceSetting block does not
            // stop the rest of this song.
            extractServiceSetting(objServiceSetting, entry);

            AlbumEntry albumEntry = new AlbumEntry();
            JSONObject objAlbum = convertJsonObject(arrSong.getJSONObject(j), "Album");
            albumEntry.settId(convertString(objAlbum, "TID"));
            albumEntry.setName(convertString(objAlbum, NAME));
            JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
            albumEntry.setPicturesExistCheckEntry(
            		new PicturesExistCheckEntry(objPictures, imageHostObject));
            entry.setAlbumEntry(albumEntry);

            JSONObject objArtists = convertJsonObject(arrSong.getJSONObject(j), "Artists");
            JSONArray arrArtist = convertJsonArray(objArtists, "Artist");
            // Exactly one ArtistEntry is built per song, whatever the number of Artist elements.
            ArtistEntry artistEntry = new ArtistEntry();
            String aid = "";
            String artistNames = "";

            // All artists are merged into one entry: first artist's ID, names joined with " & "
            for (int i = 0, cntArtist = arrArtist.length(); i < cntArtist; i++) {
                // Example: Artist [{AID:"7", Name:"A"}, {AID:"9", Name:"B"}] gives aId "7" and
                // name "A & B"; a missing or empty array leaves both as "".
                if (i == 0) {
                    aid = convertString(arrArtist.getJSONObject(i), "AID");
                    artistNames = convertString(arrArtist
                            .getJSONObject(i), NAME);
                } else {
                    artistNames += " & "
                            + convertString(arrArtist.getJSONObject(i), NAME);
                }
            }
            artistEntry.setaId(aid);
            artistEntry.setName(artistNames);
            // Pictures come from the first artist only. An empty Artist array gives empty
            // pictures.
            artistEntry.setPicturesExistCheckEntry(
                    new PicturesExistCheckEntry(convertJsonObject(
                            arrArtist.length() > 0 ? arrArtist.getJSONObject(0) : new JSONObject(), "Pictures"),
                            imageHostObject));

            ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
            artistEntrys.add(artistEntry);
            entry.setArtistEntrys(artistEntrys);

            JSONObject objectMusicVideos = convertJsonObject(arrSong.getJSONObject(j), MusicVideos);
            if (objectMusicVideos != null) {
                JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
                // Only the first MusicVideo element is used; a song without one gets no music
                // video entry here.
                if (arrayMusicVideo.length() > 0) {
                	JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
                	MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                	musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
                	musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
                	// The video's Adult flag is read as a string and converted by
                	// StringUtils.convertBolType, unlike the song-level Adult.
                	musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
                	
                	entry.setMusicVideoEntry(musicVideoEntry);
                }
            }

            songEntrys.add(entry);
        }

        return songEntrys;
    }

    /**
     * Reads the object under the SORIBADA key of ServiceSetting into the song's service flag,
     * filter and a ServiceSettingsEntry. Any exception is logged and the song keeps what was set
     * before it.
     */
    private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry) {
        try {
        	JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
        	songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
			songEntry.setFilter(convertString(objSoribada, FILTER));

			ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
			songEntry.setServiceSettingsEntry(serviceSettingsEntry);
		} catch (Exception e) {Logger.error(e);
		}
		
	}
    
	/**
     * 응답값에 대한 성공 여부에 대한 정보를 담는다.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();

        // Values are mapped by position: index 0 to error code, 1 to message and 2 to response
        // type.
        String[] keys = ResultEntry.keys;

        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));
        return result;
    }

    /**
     * JSONObject에 key로 검색하여 Value가 있으면 해당 Value를 리턴하고 없으면 "" 빈 문자열을 리턴한다.
     * 
     * @param jsonObj
     *            JSONObject
     * @param key
     *            String
     * 
     * @return String
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        // A missing key or JSON null gives "", because isNull covers both cases. If getString
        // throws, the error is logged and "" is returned.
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
     * JSONObject에 해당명의 JSONObjet가 있으면 해당 JSONObject로 없으면 빈 JSONObject를 리턴한다.
     * 
     * @param jsonObj
     *            JSONObject
     * @param key
     *            String
     * 
     * @return JSONObject
     */
    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        // A missing key gives a new empty object. A non-object value makes getJSONObject throw;
        // the error is logged and the empty object is returned, so chained lookups never see null.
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
     * JSONArray 리턴
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        // A missing key or a non-array value gives a new empty array, so callers' loops run zero
        // times.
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
