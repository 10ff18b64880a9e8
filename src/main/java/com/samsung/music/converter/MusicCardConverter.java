/*
 * Turns a JSON music-card list response into a MusicCardEntry. converter parses the text and reads
 * the top wrapper, then Result. Only when the parsed error code is "0" does it walk MusicCards,
 * MusicCard and Playlist, building one ThemeMusicEntry per playlist, with songs filled by
 * extractSongs and an optional weather code and name from MusicCards.CodeData. extractSongs builds
 * each SongEntry with its album, one entry per artist, service settings from extractServiceSetting
 * and at most one music video. Every lookup goes through convertString, convertJsonObject and
 * convertJsonArray, which replace missing or mistyped values with "", an empty object or an empty
 * array, so deep lookup chains need no null checks.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicCardEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.model.entry.SongsEntry;
import com.samsung.music.model.entry.ThemeMusicEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MusicCardConverter implements
        BaseConverter {
    /**
     * Literal JSON key names read from the response; each constant's value is exactly the key
     * looked up.
     */
    private final String RESULT = "Result";
    private final String DESCRIPTION = "Description";
    private final String PLAYLIST_NAME = "PlaylistName";
    private final String MUSIC_CARDS = "MusicCards";
    private final String MUSIC_CARD = "MusicCard";
    private final String PLAY_LIST = "Playlist";
    private final String PLAYLIST_ID = "PlaylistId";
    private final String IMAGE_URL = "ImageUrl";
    private final String TOTAL_COUNT = "TotalCount";
    private final String SONGS = "Songs";
    private final String SONG = "Song";
    private final String SERVICE_SETTING = "ServiceSetting";
    private final String SORIBADA = "samsung";
    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";

    /**
     * Key names for the weather code block and for the song, music video and picture sub-objects.
     */
    private final String CODE_DATA = "CodeData";
    private final String WEATHER = "Weather";
    private final String CODE = "Code";
    private final String NAME = "Name";
    private final String DJNAME = "DjName";
    private final String TOTAL_CNT = "TotalCnt";
    private final String MusicVideos = "MusicVideos";
    private final String MusicVideo = "MusicVideo";
    private final String MVKEY = "MVKEY";
    private final String URL = "URL";
    private final String ADULT = "Adult";
    private final String PICTURES = "Pictures";

    @Override
    public BaseMessage converter(Object aMessage) {
        // A MusicCardEntry is returned in every path, never null, so callers always get an entry
        // even when parsing fails.
        MusicCardEntry musicCardEntry = new MusicCardEntry();
        try {
            ResultEntry resultEntry = new ResultEntry();
            // A null message yields only a ResultEntry with system code "-1"; no JSON is read.
            if (aMessage == null) {
                resultEntry.setSystemCode("-1");
                musicCardEntry.setResultEntry(resultEntry);
            } else {
                // Non-JSON input throws here, before any ResultEntry is attached, and the outer
                // catch returns the bare entry.
                JSONObject jsonObject = new JSONObject(new JSONTokener(aMessage
                        .toString()));
                JSONObject objSori = convertJsonObject(jsonObject,
                        "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(objSori, RESULT);
                ResultEntry parsedResult = resposeResult(jResult);
                musicCardEntry.setResultEntry(parsedResult);
                // Only error code "0" counts as success. A missing Result reaches resposeResult as
                // an empty object, every field becomes "", and the theme list is skipped.
                if (parsedResult.getErrorCode().equals("0")) {
                    JSONObject objTheme = convertJsonObject(objSori, MUSIC_CARDS);
                    JSONObject objCard = convertJsonObject(objTheme, MUSIC_CARD);

                    // Playlist must be an array; a missing or non-array value becomes an empty
                    // array and the loop adds nothing.
                    JSONArray arrTheme = convertJsonArray(objCard, PLAY_LIST);

                    ArrayList<ThemeMusicEntry> arrThemeMusic = new ArrayList<ThemeMusicEntry>();
                    for (int i = 0; i < arrTheme.length(); i++) {
                        ThemeMusicEntry themeMusicEntry = new ThemeMusicEntry();
                        // getJSONObject throws when an element is not an object, which ends the
                        // whole conversion through the outer catch.
                        JSONObject objItem = arrTheme.getJSONObject(i);
                        themeMusicEntry.setPlaylistId(objItem
                                .optString(PLAYLIST_ID));
                        themeMusicEntry.setPlaylistName(objItem
                                .optString(PLAYLIST_NAME));
                        themeMusicEntry.setJacketURL(objItem
                                .optString(IMAGE_URL));
                        themeMusicEntry.setSongCnt(objItem
                                .optString(TOTAL_COUNT));
                        themeMusicEntry.setDescription(convertString(objItem,
                                DESCRIPTION));
                        themeMusicEntry.setDjName(objItem.optString(DJNAME));
                        themeMusicEntry.setFavorite(objItem
                                .optBoolean("Favorite"));

                        // optJSONObject returns null when Songs is missing or not an object, so
                        // such playlists keep the SongsEntry they were created with.
                        if (objItem.optJSONObject(SONGS) != null) {
                            // 곡리스트 내에 곡들이 존재할 경우에만
                            SongsEntry songsEntry = themeMusicEntry
                                    .getSongsEntry();
                            // extractSongs writes the total count into this same SongsEntry and
                            // returns the list that is then stored on it.
                            songsEntry.setSongEntrys(extractSongs(songsEntry,
                                    objItem));
                        }

                        arrThemeMusic.add(themeMusicEntry);
                    }

                    // Weather comes from MusicCards.CodeData, a sibling of MusicCard, and both
                    // CodeData and Weather are optional.
                    JSONObject objCodeData = objTheme
                            .optJSONObject(CODE_DATA);
                    if (objCodeData != null) {
                        JSONObject objWeather = objCodeData
                                .optJSONObject(WEATHER);
                        if (objWeather != null) {
                            musicCardEntry.getWeatherEntry().setCode(
                                    objWeather.optInt(CODE));
                            musicCardEntry.getWeatherEntry().setName(
                                    objWeather.optString(NAME));
                        }
                    }

                    // Set only after the loop ends, so a JSONException inside the loop leaves no
                    // partial theme list on the entry.
                    musicCardEntry.setArrThemeMusic(arrThemeMusic);
                }
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return musicCardEntry;

    }

    /**
     * Reads object.Songs: stores TotalCnt (0 when absent) in songsEntry and returns one SongEntry
     * per element of Songs.Song, in array order.
     */
    private ArrayList<SongEntry> extractSongs(SongsEntry songsEntry,
            JSONObject object) throws JSONException {
        ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
        JSONObject objSongs = convertJsonObject(object, SONGS);
        songsEntry.setTotalCount(objSongs.optInt(TOTAL_CNT));
        JSONArray arrSong = convertJsonArray(objSongs, SONG);

        // The image host from Songs.URI.Image is shared by every album and artist picture entry
        // built in this call; it stays null when URI or Image is absent.
        JSONObject imageHostObject = null;
        if (objSongs.optJSONObject("URI") != null)
            imageHostObject = objSongs.optJSONObject("URI").optJSONObject(
                    "Image");
        for (int j = 0, cntSong = arrSong.length(); j < cntSong; j++) {
            SongEntry entry = new SongEntry();
            entry.setKid(convertString(arrSong.getJSONObject(j), "KID"));
            entry.setName(convertString(arrSong.getJSONObject(j), "Name"));

            // Adult and Eml are read with optBoolean, so an absent key reads as false.
            entry.setAdult(arrSong.optJSONObject(j).optBoolean("Adult"));
            entry.setEml(arrSong.getJSONObject(j).optBoolean("Eml"));
            // Every song built from this response is marked as a streaming entry.
            entry.setType("Streaming");

            JSONObject objServiceSetting = convertJsonObject(arrSong.getJSONObject(j), SERVICE_SETTING);
            // extractServiceSetting catches all exceptions, so a malformed ServiceSetting block
            // does not stop the rest of this song from being built.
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
            ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
            // Each Artist element becomes its own ArtistEntry with its own Pictures; a missing or
            // empty Artist array leaves the list empty.
            for (int i = 0; i < arrArtist.length(); i++) {
                ArtistEntry artistEntry = new ArtistEntry();

                artistEntry.setaId(convertString(arrArtist.getJSONObject(i), "AID"));
                artistEntry.setName(convertString(arrArtist.getJSONObject(i), NAME));
                artistEntry.setPicturesExistCheckEntry(
                        new PicturesExistCheckEntry(convertJsonObject(
                                arrArtist.getJSONObject(i), "Pictures"),
                                imageHostObject));

                artistEntrys.add(artistEntry);

            }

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
                	// StringUtils.convertBolType, unlike the song-level Adult, which uses
                	// optBoolean.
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
     * filter and a ServiceSettingsEntry. Any exception is logged and the song keeps whatever was
     * set before it.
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

        // The keys are mapped by position: index 0 to error code, 1 to message and 2 to response
        // type, so the order of ResultEntry.keys decides where each value lands.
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
        // isNull is true both for a missing key and for JSON null, so either gives "". For
        // example, {"TID": null} gives "". If getString throws, the error is logged and "" is
        // still returned.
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
        // The fallback is a new empty object, so callers can chain lookups such as Album then
        // Pictures without null checks. A non-object value, for example "Songs": "x", makes
        // getJSONObject throw; the error is logged and the empty object is returned.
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
        // Same fallback as convertJsonObject: a missing key or a non-array value gives a new empty
        // array, whose length() is 0, so callers' loops do nothing.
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
