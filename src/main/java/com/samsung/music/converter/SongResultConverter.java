/*
 * Turns a JSON song-list response into a SongsEntry holding one SongEntry per element of
 * SoribadaApiResponse.Songs.Song, plus the TotalCnt value. converter returns null for a null
 * message. It also returns null unless the Result block, read through resposeResult, has error
 * code "0". Each song is filled inline: KID, name, expiry, the adult and Eml flags, service
 * settings via extractServiceSetting, album, artists, a fixed Streaming type and the first music
 * video. The image host from Songs.URI.Image is shared by every picture entry, and missing keys
 * flow through the convert helpers as "", empty objects or empty arrays.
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
 * 곡 결과 컨버터
 *
 */
public class SongResultConverter implements BaseConverter {

    /**
     * JSON keys read from the response; SORIBADA and SAMSUNG are both used by
     * extractServiceSetting.
     */
    private final String RESULT = "Result";
    private final String TOTAL_COUNT = "TotalCnt";
    private final String SERVICE_SETTING = "ServiceSetting";
    private final String SORIBADA = "samsung";
    private final String SAMSUNG = "samsung";
    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";

    /**
     * Keys of the MusicVideos section and of its first MusicVideo element.
     */
    private final String MusicVideos = "MusicVideos";
    private final String MusicVideo = "MusicVideo";
    private final String MVKEY = "MVKEY";
    private final String URL = "URL";
    private final String ADULT = "Adult";
    private final String PICTURES = "Pictures";
    private final String YOUTUBEURL = "YoutubeUrl";
    private final String PLAYTYPE = "PlayType";

    @Override
    public BaseMessage converter(Object aMessage) {

        // Only JSONException and ClassCastException are caught below. After either one the partly
        // filled entry is returned, while other runtime exceptions reach the caller.
        SongsEntry songsEntry = new SongsEntry();

        if (aMessage == null) {
            songsEntry = null;
        } else {

            try {
                // JSON 파싱
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

                // JSON RESULT DATA 파싱
                JSONObject jSoribadaApiResponse =  convertJsonObject(jsonObject, "SoribadaApiResponse");
                // An absent Result block gives an empty object, so the error code is "" and the
                // method returns null.
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

                // RESULT 파싱
                ResultEntry resultEntry = resposeResult(jResult);
                songsEntry.setResultEntry(resultEntry);

                // Only "0" counts as success; every other code, "" included, returns null rather
                // than an entry holding the error.
                if (resultEntry.getErrorCode().equals("0")) {

                    // Songs 파싱.
                    JSONObject objSongs = convertJsonObject(jSoribadaApiResponse, "Songs");

                    // Stays null when Songs has no URI object, and that null host is handed to
                    // each PicturesExistCheckEntry.
                    JSONObject imageHost = null;
                    ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
                    // 이미지 호스트 파싱.
                    if (objSongs.optJSONObject("URI") !=  null) {
                        imageHost = objSongs.optJSONObject("URI").optJSONObject("Image");
                    }

                    JSONArray arrSong = convertJsonArray(objSongs, "Song");

                    int cntSong = arrSong.length();

                    // Songs are added in response order. A JSONException inside the loop, such as
                    // from a non-object element, skips the total count and list assignment after
                    // the loop, so the returned entry carries only the result.
                    for (int i = 0; i < cntSong; i++) {

                        SongEntry entry = new SongEntry();

                        entry.setKid(convertString(arrSong.getJSONObject(i), "KID"));
                        entry.setName(convertString(arrSong.getJSONObject(i), "Name"));

                        // A missing or JSON-null ExpiredDate arrives as "", and the entry's expiry
                        // is "" in that case.
                        String expiredDate = convertString(arrSong.getJSONObject(i), "ExpiredDate");

                        if (!expiredDate.equals("")) {
                            entry.setExpireDate(expiredDate);
                        } else {
                            entry.setExpireDate("");
                        }

                        // optBoolean gives false when Adult or Eml is missing or is neither a
                        // boolean nor a "true"/"false" string.
                        boolean adult = arrSong.getJSONObject(i).optBoolean("Adult");
                        entry.setAdult(adult);
                        entry.setEml(arrSong.getJSONObject(i).optBoolean("Eml"));

                        //ServiceSetting
                        JSONObject objServiceSetting = convertJsonObject(arrSong.getJSONObject(i), SERVICE_SETTING);
                        extractServiceSetting(objServiceSetting,entry);

                        // Album 파싱.
                        AlbumEntry albumEntry = new AlbumEntry();
                        // Album fields use convertString, so a missing TID or Name becomes ""; the
                        // pictures come from the album's own Pictures object.
                        JSONObject objAlbum = convertJsonObject(arrSong.getJSONObject(i), "Album");
                        albumEntry.settId(convertString(objAlbum , "TID"));
                        albumEntry.setName(convertString(objAlbum , "Name"));

                        JSONObject objPictures = convertJsonObject(objAlbum, "Pictures");
                        albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHost));

                        entry.setAlbumEntry(albumEntry);

                        // Artist 파싱

                        ArrayList<ArtistEntry> arrArtist = new ArrayList<ArtistEntry>();
                        JSONObject objArtists = convertJsonObject(arrSong.getJSONObject(i), "Artists");

                        JSONArray artists = convertJsonArray(objArtists, "Artist");

                        // Each artist field is set only when its key is present and not JSON null;
                        // otherwise the ArtistEntry keeps its own default for that field.
                        for (int j = 0; j < artists.length() ; j++) {
                            ArtistEntry artist = new ArtistEntry();

                            if (!artists.getJSONObject(j).isNull("AID")) {
                                artist.setaId(convertString(artists.getJSONObject(j), "AID"));
                            }
                            if (!artists.getJSONObject(j).isNull("Name")) {
                                artist.setName(convertString(artists.getJSONObject(j), "Name"));
                            }
                            if (!artists.getJSONObject(j).isNull("Pictures")) {
                                artist.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
                                        convertJsonObject(artists.getJSONObject(j), "Pictures"), imageHost));
                            }

                            arrArtist.add(artist);
                        }

                        entry.setArtistEntrys(arrArtist);

                        // 스트리밍 타입은 Streaming으로 함.
                        entry.setType("Streaming");

                        // MusicVideoEntry
                        JSONObject objectMusicVideos = convertJsonObject(arrSong.getJSONObject(i), MusicVideos);

                        if (objectMusicVideos != null) {
                            JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
                            // Only the first MusicVideo element is used; an empty or missing array
                            // leaves the song without a MusicVideoEntry.
                            if (arrayMusicVideo.length() > 0) {
                                JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);

                                MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                                musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
                                musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
                                // Here Adult is a string mapped by convertBolType, unlike the
                                // song-level optBoolean read.
                                musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
                                musicVideoEntry.setYoutubeUrl(convertString(objMusicVideo, YOUTUBEURL));
                                // PlayType 2 는 유튜브 재생
                                musicVideoEntry.setIsYoutube(StringUtils.convertInt(convertString(objMusicVideo, PLAYTYPE)).intValue() == 2);

                                entry.setMusicVideoEntry(musicVideoEntry);
                            }
                        }
                        songEntrys.add(entry);
                    }
                    // TotalCnt is read from Songs as a separate field, not computed from the size
                    // of songEntrys.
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
        }

        return songsEntry;
    }

    /**
     * Picks the samsung entry of ServiceSetting. When that object lacks isService, the lookup is
     * repeated with the SAMSUNG key. The object that results gives isService as a boolean, the
     * filter string and a ServiceSettingsEntry built from it. Missing keys yield "" through
     * convertString, and any exception is logged and leaves the remaining fields unset.
     */
    private void extractServiceSetting(JSONObject objServiceSetting,SongEntry songEntry) {
        try {
            JSONObject objSoribada = null;
            objSoribada = convertJsonObject(objServiceSetting,SORIBADA);

            if (objSoribada == null || !objSoribada.has(IS_SERVICE)) {
                objSoribada = convertJsonObject(objServiceSetting, SAMSUNG);
            }

            songEntry.setService(StringUtils.convertBolType(convertString(objSoribada,IS_SERVICE)));
            songEntry.setFilter(convertString(objSoribada,FILTER));

            ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
            songEntry.setServiceSettingsEntry(serviceSettingsEntry);
        } catch (Exception e) {
            Logger.error(e);
        }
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
