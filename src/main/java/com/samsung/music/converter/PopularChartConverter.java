/*
 * Turns a popular-chart JSON response into a SongsEntry. converter parses the text, reads the
 * Result block through resposeResult, and walks Songs.Song only when the error code is "0". For
 * each element, extractSong builds one SongEntry and hands the song's artists, service setting and
 * album to the extract helpers. The image host found under Songs.URI.Image is passed unchanged
 * into every PicturesExistCheckEntry. Lookups go through convertString, convertJsonObject and
 * convertJsonArray, which turn a missing key into "", an empty object or an empty array, and most
 * helpers log their own exceptions rather than throwing them.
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

public class PopularChartConverter implements BaseConverter {
    private final String RESULT = "Result";
    private final String SONGS = "Songs";
    private final String SONG = "Song";
    private final String KID = "KID";
    private final String NAME = "Name";
    private final String TID = "TID";
    private final String PICTURES = "Pictures";
    private final String ARTISTS = "Artists";
    private final String ARTIST = "Artist";
    private final String AID = "AID";
    private final String ADULT = "Adult";
    private final String ALBUM = "Album";
    private final String SERVICE_SETTING = "ServiceSetting";
    /**
     * Despite its name, this holds the key "samsung", which extractServiceSetting looks up inside
     * ServiceSetting.
     */
    private final String SORIBADA = "samsung";
    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";
    private final String RANK = "Rank";
    private final String TOTAL_CNT = "TotalCnt";
    private final String MusicVideos = "MusicVideos";
    private final String MusicVideo = "MusicVideo";
    private final String MVKEY = "MVKEY";
    private final String URL = "URL";

    @Override
    public BaseMessage converter(Object aMessage) {
        SongsEntry songsEntry = new SongsEntry();
        ResultEntry resultEntry = new ResultEntry();
        try {
            if (aMessage == null) {
                resultEntry.setErrorCode("-1");
                songsEntry.setResultEntry(resultEntry);
            } else {
                // The cast and getJSONObject throw if the text is not a JSON object or lacks
                // SoribadaApiResponse. The catch then returns the entry before setResultEntry was
                // ever called on it.
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
                JSONObject jSoribadaApiResponse = jsonObject.getJSONObject("SoribadaApiResponse");
                {
                    JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
                    resultEntry = resposeResult(jResult);
                    songsEntry.setResultEntry(resultEntry);
                    // A missing code reads as "", which also fails this test, so callers receive
                    // null.
                    if (!resultEntry.getErrorCode().equals("0")) {
                        songsEntry = null;
                    } else {
                        JSONObject objSongs = jSoribadaApiResponse.getJSONObject(SONGS);
                        {
                            // optInt gives 0 when TotalCnt is absent or not numeric, so the count
                            // need not match the number of parsed songs.
                            songsEntry.setTotalCount(objSongs.optInt(TOTAL_CNT));
                            JSONArray arrSongs = convertJsonArray(objSongs, SONG);
                            // image host info used to build picture URLs
                            JSONObject imageHostObject = null;
                            // Without a URI block the host stays null and is passed that way to
                            // every picture entry.
                            if (objSongs.optJSONObject("URI") != null) {
                                imageHostObject = objSongs.optJSONObject("URI").optJSONObject("Image");
                            }
                            extractSong(arrSongs, songsEntry, imageHostObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return songsEntry;
    }

    /**
     * Builds the song list in array order and sets it only after every element is processed. A
     * failure, such as a non-object element, is logged and leaves the song list unset, so songs
     * already built are dropped.
     */
    private void extractSong(JSONArray arrSongs, SongsEntry songsEntry, JSONObject imageHostObject) {
        if (arrSongs != null) {
            ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
            SongEntry songEntry = null;
            JSONObject objSong = null;
            try {
                for (int i = 0; i < arrSongs.length(); i++) {
                    songEntry = new SongEntry();
                    objSong = arrSongs.getJSONObject(i);

                    // Rank stays a raw string, and missing values become "".
                    songEntry.setRank(convertString(objSong, RANK));
                    songEntry.setKid(convertString(objSong, KID));
                    songEntry.setName(convertString(objSong, NAME));

                    // artist
                    JSONObject objArtists = convertJsonObject(objSong, ARTISTS);
                    // A missing Artists block yields an empty object and then an empty array, so
                    // the song gets an empty artist list.
                    JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
                    extractArtists(arrArtist, songEntry, imageHostObject);

                    // adult
                    songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));
                    // Every chart song is typed "Streaming"; Eml is false when absent.
                    songEntry.setType("Streaming");
                    songEntry.setEml(objSong.optBoolean("Eml"));

                    // ServiceSetting
                    JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
                    extractServiceSetting(objServiceSetting, songEntry);

                    // Album
                    JSONObject objAlbum = convertJsonObject(objSong, ALBUM);
                    extractAlbum(objAlbum, songEntry, imageHostObject);

                    // MusicVideos
                    JSONObject objectMusicVideos = convertJsonObject(objSong, MusicVideos);
                    // A missing MusicVideos key yields an empty object, so the song reaches the
                    // length check with an empty array and gets no MusicVideoEntry.
                    if (objectMusicVideos != null) {
                        JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);
                        if (arrayMusicVideo.length() > 0) {
                            // Only the first music video in the array is used.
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
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Collects the artists in array order. An exception is logged and leaves the song's artist
     * list unset. Each artist's Pictures object, or null when it is absent, is paired with the
     * shared image host.
     */
    private void extractArtists(JSONArray arrArtist, SongEntry songEntry, JSONObject imageHostObject) {
        ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
        ArtistEntry artistEntry = null;
        JSONObject objArtist = null;
        try {
            for (int k = 0; k < arrArtist.length(); k++) {
                artistEntry = new ArtistEntry();
                objArtist = arrArtist.getJSONObject(k);
                artistEntry.setaId(convertString(objArtist, AID));
                artistEntry.setName(convertString(objArtist, NAME));
                artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject(PICTURES), imageHostObject));
                artistEntrys.add(artistEntry);
            }
            songEntry.setArtistEntrys(artistEntrys);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void extractServiceSetting(JSONObject objServiceSetting,
            SongEntry songEntry) {
        try {
            // When ServiceSetting or its "samsung" block is missing, isService and filter read as
            // "" and the ServiceSettingsEntry receives an empty object.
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
     * A missing Album arrives from convertJsonObject as an empty object, so the song still gets an
     * AlbumEntry with empty TID and name.
     */
    private void extractAlbum(JSONObject objAlbum, SongEntry songEntry, JSONObject imageHostObject) {
        if (objAlbum != null) {
            try {
                AlbumEntry albumEntry = new AlbumEntry();
                albumEntry.settId(convertString(objAlbum, TID));
                albumEntry.setName(convertString(objAlbum, NAME));
                // pictures
                JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
                extractPictures(objPictures, albumEntry, imageHostObject);
                songEntry.setAlbumEntry(albumEntry);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void extractPictures(JSONObject objPictures, AlbumEntry albumEntry, JSONObject imageHostObject) {
        PicturesExistCheckEntry picturesExistCheckEntry = new PicturesExistCheckEntry(objPictures, imageHostObject);
        albumEntry.setPicturesExistCheckEntry(picturesExistCheckEntry);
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
