/*
 * Turns a JSON song-list response into a SongsEntry holding a result entry, a total count and one
 * SongEntry per song. converter parses the text, reads the result block through resposeResult, and
 * continues only when the error code is "0". For each song it reads the fields, album, artists,
 * service settings and the first music video. The convert* helpers never return null for a missing
 * key, so nested lookups can be chained; extractServiceSetting, extractArtist and
 * extractAlbumArtist catch their own exceptions so one bad section does not end the song loop.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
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

public class SongsResultConverter implements BaseConverter {

    private final String RESULT = "Result";
    private final String TOTAL_COUNT = "TotalCnt";
    private final String SERVICE_SETTING = "ServiceSetting";
    private final String SORIBADA = "samsung";
    private final String SAMSUNG = "samsung";
    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";
    private final String MusicVideos = "MusicVideos";
    private final String MusicVideo = "MusicVideo";
    private final String MVKEY = "MVKEY";
    private final String URL = "URL";
    private final String ADULT = "Adult";
    private final String PICTURES = "Pictures";
    private final String YOUTUBEURL = "YoutubeUrl";
    private final String PLAYTYPE = "PlayType";
    private final String ARTISTS = "Artists";
    private final String ARTIST = "Artist";
    private final String AID = "AID";
    private final String NAME = "Name";
    
    /**
     * Returns null for a null message and for any result code other than "0". A JSON or cast
     * failure is logged and the partly filled SongsEntry is returned instead, so a caller can get
     * a non-null entry that has a result but no song list.
     */
    @Override
    public BaseMessage converter(Object aMessage) {
        SongsEntry songsEntry = new SongsEntry();
        if (aMessage == null) {
            return null;
        }
        try {
            // nextValue returns whatever value the text starts with; anything other than an object
            // throws ClassCastException, which the second catch below handles.
            JSONObject jsonObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();
            JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
            // A missing wrapper or Result gives empty objects here rather than null, so
            // resposeResult reads ErrorCode as "" and the check below returns null.
            JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
            ResultEntry resultEntry = resposeResult(jResult);
            songsEntry.setResultEntry(resultEntry);
                
            // Only the exact string "0" counts as success: "" from a missing key or "100" both
            // take the else branch.
            if (resultEntry.getErrorCode().equals("0")) {
                ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
                
                JSONObject objSongs = convertJsonObject(jSoribadaApiResponse, "Songs");
                JSONObject uri = objSongs.optJSONObject("URI");
                // imageHost stays null when URI is absent or when Image is missing or is not an
                // object; the same value is passed to every PicturesExistCheckEntry built below.
                JSONObject imageHost = null;
                if(uri != null) {
                    imageHost = objSongs.optJSONObject("URI").optJSONObject("Image");
                }
                // A missing or non-array Song value gives an empty array, so the loop runs zero
                // times and an empty list is stored.
                JSONArray arrSong = convertJsonArray(objSongs, "Song");

                int cntSong = arrSong.length();
                // Each element must be an object, because getJSONObject throws otherwise. That
                // exception reaches the outer catch before setSongEntrys, so none of the songs are
                // stored.
                for (int i = 0; i < cntSong; i++) {
                    SongEntry entry = new SongEntry();
                    entry.setKid(convertString(arrSong.getJSONObject(i), "KID"));
                    entry.setName(convertString(arrSong.getJSONObject(i), "Name"));
                    String expiredDate = convertString(arrSong.getJSONObject(i), "ExpiredDate");
                    if(!expiredDate.equals("")) {
                        entry.setExpireDate(expiredDate);
                    } else {
                        entry.setExpireDate("");
                    }
                    
                    // optBoolean returns false when the key is absent or its value cannot be read
                    // as a boolean.
                    boolean adult = arrSong.getJSONObject(i).optBoolean("Adult");
                    entry.setAdult(adult);
                    entry.setEml(arrSong.getJSONObject(i).optBoolean("Eml"));
                    // A missing ServiceSetting gives an empty object. extractServiceSetting logs
                    // its own failures, so a failure there leaves only this song's service fields
                    // unset.
                    JSONObject objServiceSetting = convertJsonObject(arrSong.getJSONObject(i), SERVICE_SETTING);
                    extractServiceSetting(objServiceSetting, entry);

                    AlbumEntry albumEntry = new AlbumEntry();
                    JSONObject objAlbum = convertJsonObject(
                            arrSong.getJSONObject(i), "Album");
                    albumEntry.settId(convertString(objAlbum, "TID"));
                    albumEntry.setName(convertString(objAlbum, "Name"));
                    // Album Pictures defaults to an empty object here, while artist pictures are
                    // read with optJSONObject and can be null.
                    JSONObject objPictures = convertJsonObject(objAlbum, "Pictures");
                    albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHost));

                    JSONObject objAlbumArtists = convertJsonObject(objAlbum, "Artists");
                    if (objAlbumArtists != null) {
                        JSONArray arrAlbumArtist = convertJsonArray(objAlbumArtists,
                                "Artist");
                        extractAlbumArtist(arrAlbumArtist, albumEntry, imageHost);
                    }
                    entry.setAlbumEntry(albumEntry);

                    JSONObject objArtists = convertJsonObject(arrSong.getJSONObject(i),
                            ARTISTS);
                    if (objArtists != null) {
                        JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
                        extractArtist(arrArtist, entry, imageHost);
                    }
                    // Every song gets the type "Streaming", whatever its payload holds.
                    entry.setType("Streaming");

                    JSONObject objectMusicVideos = convertJsonObject(arrSong.getJSONObject(i), MusicVideos);
                    if (objectMusicVideos != null) {
                        JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);

                        if (arrayMusicVideo.length() > 0) {
                            // Only the first music video is read, and any further elements are
                            // ignored.
                            JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);

                            MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                            musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
                            musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
                            musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
                            musicVideoEntry.setYoutubeUrl(convertString(objMusicVideo, YOUTUBEURL));
                            // isYoutube is true only when PlayType converts to 2.
                            musicVideoEntry.setIsYoutube(StringUtils.convertInt(convertString(objMusicVideo, PLAYTYPE)) == 2);
                            entry.setMusicVideoEntry(musicVideoEntry);
                        }
                    }
                    songEntrys.add(entry);
                }
                // TotalCnt is copied from the Songs object and is not counted from the list, so it
                // can differ from the number of entries.
                songsEntry.setTotalCount(StringUtils.convertInt(convertString(objSongs, TOTAL_COUNT)));
                songsEntry.setSongEntrys(songEntrys);
            } else {
                return null;
            }
        } catch (JSONException e) {
            Logger.error(e);
        } catch (ClassCastException e) {
            Logger.error(e);
        }
        return songsEntry;
    }
    
    /**
     * Reads isService and filter from an object nested under ServiceSetting, then builds a
     * ServiceSettingsEntry from that same object. Any exception is logged and the song keeps
     * whatever had already been set on it.
     */
    private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry) {
        try {
            JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
            if ( objSoribada == null || !objSoribada.has(IS_SERVICE) ){
                objSoribada = convertJsonObject(objServiceSetting, SAMSUNG);
            }
            songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
            songEntry.setFilter(convertString(objSoribada, FILTER));

            ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
            songEntry.setServiceSettingsEntry(serviceSettingsEntry);
        } catch(Exception e) {
            Logger.error(e);
        }
    } 

    /**
     * Builds the song's artist list from each element's AID, Name and Pictures. The list is
     * assigned only after the loop, so a single non-object element throws, discards the whole list
     * and leaves the song's artists unset.
     */
    private void extractArtist(JSONArray arrArtist, SongEntry songEntry, JSONObject imageHost) {
        ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
        try {
            for (int i = 0; i < arrArtist.length(); i++) {
                ArtistEntry artistEntry = new ArtistEntry();
                JSONObject objArtist = arrArtist.getJSONObject(i);
                artistEntry.setaId(convertString(objArtist, AID));
                artistEntry.setName(convertString(objArtist, NAME));
                artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject(PICTURES), imageHost));    
                artistEntrys.add(artistEntry);
            }
            songEntry.setArtistEntrys(artistEntrys); 
        } catch (Exception e) {
            Logger.error(e);
        }
    }    
    /**
     * Same steps as extractArtist, but the list is stored on the album, and the same
     * all-or-nothing rule applies.
     */
    private void extractAlbumArtist(JSONArray arrArtist, AlbumEntry albumEntry, JSONObject imageHost) {
        ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
        try {
            for (int i = 0; i < arrArtist.length(); i++) {
                ArtistEntry artistEntry = new ArtistEntry();
                JSONObject objArtist = arrArtist.getJSONObject(i);
                artistEntry.setaId(convertString(objArtist, AID));
                artistEntry.setName(convertString(objArtist, NAME));
                artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject(PICTURES), imageHost));    
                artistEntrys.add(artistEntry);
            }
            albumEntry.setArtistEntrys(artistEntrys); 
        } catch (Exception e) {
            Logger.error(e);
        }
    }    

    /**
     * Returns "" when the key is absent or holds JSON null, since isNull covers both, and also
     * when getString throws; it never returns null. jsonObj itself must not be null.
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            if(!jsonObj.isNull(key)) {
                val = jsonObj.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }


    /**
     * Returns a new empty object when the key is missing or its value is not an object, so chained
     * lookups need no null checks. For example, a song with no Album gives {} for Album and {}
     * again for its Pictures.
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

    /**
     * A missing key gives a new empty array, so callers can take length() without a null check.
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        JSONArray array = new JSONArray();
        try {
            // a value that is not an array leaves the empty array in place
            if (jsonObj.has(key)) {
                array = jsonObj.getJSONArray(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return array;
    }

    /**
     * Fills the error code, message and response type from the first three names in
     * ResultEntry.keys, in that order, so that array must hold at least three names. A missing
     * value becomes "", so an empty Result object gives the error code "".
     */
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
