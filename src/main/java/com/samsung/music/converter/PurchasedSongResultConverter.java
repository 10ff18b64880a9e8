/*
 * Parses a purchased-song list response into a SongsEntry of SongEntry items. converter descends
 * SoribadaApiResponse → Result to build a ResultEntry via resposeResult, and only when ErrorCode
 * is "0" walks Songs.Song. For each song it fills album, artists, service settings (through
 * extractServiceSetting), file type, ownership and the first music video. An optional
 * Songs.URI.Image object is shared by every PicturesExistCheckEntry made for albums and artists.
 * Null input and non-"0" codes return null; a JSONException or ClassCastException returns the
 * partly filled SongsEntry.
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

/**
 * 구매한 음원 리스트 응답의 JSON 파서.
 */
public class PurchasedSongResultConverter implements BaseConverter {

    /**
     * JSON keys and literal values read by converter and extractServiceSetting.
     */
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
    private final String FILE_TYPE = "file_type";
    private final String MP3 = "mp3";

    @Override
    public BaseMessage converter(Object aMessage) {
        // Null input returns null before a SongsEntry is created.
        SongsEntry songsEntry = null;
        if (aMessage == null) {
            return null;
        }

        songsEntry = new SongsEntry();
        try {
            // A non-object top-level value throws ClassCastException here, which is caught below
            // and returns an empty SongsEntry.
            JSONObject jsonObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();
            JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
            JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

            ResultEntry resultEntry = resposeResult(jResult);
            songsEntry.setResultEntry(resultEntry);
            // A missing Result or ErrorCode yields "", which is not "0", so such responses return
            // null.
            if (resultEntry.getErrorCode().equals("0")) {
                ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
                JSONObject objSongs = convertJsonObject(jSoribadaApiResponse, "Songs");
                // imageHost stays null when URI or URI.Image is absent; optJSONObject returns null
                // instead of throwing. The same reference is handed to every
                // PicturesExistCheckEntry built for this response.
                JSONObject imageHost = null;
                if (objSongs.optJSONObject("URI") != null) {
                    imageHost = objSongs.optJSONObject("URI").optJSONObject("Image");
                }
                JSONArray arrSong = convertJsonArray(objSongs, "Song");
                int cntSong = arrSong.length();
                for (int i = 0; i < cntSong; i++) {
                    SongEntry entry = new SongEntry();
                    entry.setKid(convertString(arrSong.getJSONObject(i), "KID"));
                    entry.setName(convertString(arrSong.getJSONObject(i), "Name"));
                    String expiredDate = convertString(arrSong.getJSONObject(i), "ExpiredDate");
                    if (!expiredDate.equals("")) {
                        entry.setExpireDate(expiredDate);
                    } else {
                        entry.setExpireDate("");
                    }

                    // optBoolean gives false when the key is missing or its value is not a boolean
                    // or "true"/"false" string.
                    boolean adult = arrSong.getJSONObject(i).optBoolean("Adult");
                    entry.setAdult(adult);
                    entry.setEml(arrSong.getJSONObject(i).optBoolean("Eml"));
                    // A song without ServiceSetting passes an empty object, so
                    // extractServiceSetting still runs and stores values read from nothing.
                    JSONObject objServiceSetting = convertJsonObject(arrSong.getJSONObject(i), SERVICE_SETTING);
                    extractServiceSetting(objServiceSetting, entry);
                    AlbumEntry albumEntry = new AlbumEntry();
                    JSONObject objAlbum = convertJsonObject(arrSong.getJSONObject(i), "Album");
                    albumEntry.settId(convertString(objAlbum, "TID"));
                    albumEntry.setName(convertString(objAlbum, "Name"));
                    JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
                    // The album always gets a PicturesExistCheckEntry, built from an empty object
                    // when Pictures is absent.
                    albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHost));
                    entry.setAlbumEntry(albumEntry);

                    ArrayList<ArtistEntry> arrArtist = new ArrayList<ArtistEntry>();
                    JSONObject objArtists = convertJsonObject(arrSong.getJSONObject(i), "Artists");
                    JSONArray artists = convertJsonArray(objArtists, "Artist");
                    for (int j = 0; j < artists.length(); j++) {
                        ArtistEntry artist = new ArtistEntry();
                        // Unlike the song fields, aId and name stay unset rather than "" when AID
                        // or Name is missing or JSON null.
                        if (!artists.getJSONObject(j).isNull("AID")) {
                            artist.setaId(convertString(artists.getJSONObject(j), "AID"));
                        }
                        if (!artists.getJSONObject(j).isNull("Name")) {
                            artist.setName(convertString(artists.getJSONObject(j), "Name"));

                        }
                        // A PicturesExistCheckEntry is attached to an artist only when Pictures is
                        // present and not null.
                        if (!artists.getJSONObject(j).isNull(PICTURES)) {
                            artist.setPicturesExistCheckEntry(new PicturesExistCheckEntry(convertJsonObject(artists
                                    .getJSONObject(j), PICTURES), imageHost));

                        }
                        arrArtist.add(artist);
                    }
                    entry.setArtistEntrys(arrArtist);
                    // Every song parsed here is typed "Streaming".
                    entry.setType("Streaming");
                    String fileType = convertString(arrSong.getJSONObject(i), FILE_TYPE);
                    // Only an exact "mp3" counts as non-UHQ. "MP3", "flac", or a missing file_type
                    // ("") all set isUHQ to true.
                    if (fileType.equals(MP3)) {
                        entry.setIsUHQ(false);
                    } else {
                        entry.setIsUHQ(true);
                    }
                    entry.setOwner(arrSong.getJSONObject(i).optBoolean("isOwner"));

                    JSONObject objectMusicVideos = convertJsonObject(arrSong.getJSONObject(i), MusicVideos);
                    JSONArray arrayMusicVideo;
                    // convertJsonObject never returns null, so this branch always runs. A song
                    // without MusicVideos gets an empty array, and no MusicVideoEntry is set.
                    if (objectMusicVideos != null) {
                        arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
                        if (arrayMusicVideo.length() > 0) {
                            // Only the first element of MusicVideo is used; any further videos are
                            // ignored.
                            JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
                            MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                            musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
                            musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
                            // Adult is read as a string and converted by convertBolType, unlike
                            // the song-level Adult read with optBoolean.
                            musicVideoEntry.setAdult(StringUtils.convertBolType((convertString(objMusicVideo, ADULT))));
                            entry.setMusicVideoEntry(musicVideoEntry);
                        }
                    }

                    songEntrys.add(entry);
                }
                // TotalCnt comes from the response, not from songEntrys.size(), so it can describe
                // more songs than this page holds.
                songsEntry.setTotalCount(StringUtils.convertInt(convertString(objSongs, TOTAL_COUNT)));
                songsEntry.setSongEntrys(songEntrys);
            } else {
                // A non-"0" code discards the ResultEntry, so callers see only null and not the
                // error code or message.
                songsEntry = null;
            }

        } catch (JSONException e) {
            // An exception inside the loop lands here after setResultEntry, but setSongEntrys
            // never runs, so the returned entry has a result but no song list.
            Logger.error(e);
        } catch (ClassCastException e) {
            Logger.error(e);
        }
        return songsEntry;

    }

    /**
     * Set the service setting data of a song for using filter.
     * 
     * @param objServiceSetting ServiceSetting Json Object of the song.
     * @param songEntry song entry to fill.
     */
    private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry) {
        // Every exception is logged and swallowed, so a failure here leaves the song's service
        // fields unset or partly set, and the caller's loop goes on.
        try {
            // convertJsonObject never returns null, so the fallback lookup runs only when the
            // first child object lacks isService.
            JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
            if (objSoribada == null || !objSoribada.has(IS_SERVICE)) {
                objSoribada = convertJsonObject(objServiceSetting, SAMSUNG);
            }
            // isService is read as a string and converted by convertBolType, so a missing key
            // passes "".
            songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
            songEntry.setFilter(convertString(objSoribada, FILTER));
            // ServiceSettingsEntry is built from the same child object whose isService and filter
            // were just read.
            ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
            songEntry.setServiceSettingsEntry(serviceSettingsEntry);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Return String data from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return return String data from JSONObject.
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        // Missing keys and JSON nulls both give "", which is why converter can compare ErrorCode
        // with equals without a null check.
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
     * Return JSONObject data from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return return JSONObject data from JSONObject.
     */
    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        // A key that is absent gives a fresh empty object; a key whose value is not an object
        // throws, is logged, and also gives an empty object.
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
     * Return JSONArray from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return JSONArray from JSONObject.
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        // Returns an empty array on a missing or non-array value, so the song and artist loops
        // simply run zero times.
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

    /**
     * Response API Message converter.
     * 
     * @param jsonObj result group Json Object
     * @return return ResultEntry data from JSONObject.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        // Reads the three result fields by position from ResultEntry.keys, without the logging
        // done in PurchaseConverter.
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));
        return result;
    }

}
