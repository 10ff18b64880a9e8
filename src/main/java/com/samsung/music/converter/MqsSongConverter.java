/*
 * Turns a JSON song-list response into a SongsEntry. converter checks the result block of the
 * top-level response object and then hands the song array to extractSong. extractSong builds one
 * SongEntry per element, filling it through the service-setting, artist, album and MP3 extractors
 * in turn. The three convert helpers return "", an empty object or an empty array instead of null
 * for a missing key, so nested lookups can be chained. Exceptions are logged and caught at each
 * level, and converter catches every Exception, so bad input drops data instead of throwing.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MP3Entry;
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

public class MqsSongConverter implements BaseConverter {
    /**
     * JSON key names looked up in the response; org.json matches them case-sensitively.
     */
    private final String RESULT = "Result";
    private final String GENRES = "Genres";
    private final String SONG = "Song";
    private final String KID = "KID";
    private final String NAME = "Name";
    private final String MD5 = "MD5";
    private final String TID = "TID";
    private final String PICTURES = "Pictures";
    private final String ARTISTS = "Artists";
    private final String ARTIST = "Artist";
    private final String AID = "AID";
    private final String MP3S = "MP3s";
    private final String MP3 = "MP3";
    private final String ADULT = "Adult";
    private final String ALBUM = "Album";
    private final String SERVICE_SETTING = "ServiceSetting";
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
        // This entry is returned on success, on a null message, or partly filled when parsing
        // fails; it is replaced by null when the result code is not "0".
        SongsEntry songsEntry = new SongsEntry();
        ResultEntry resultEntry = new ResultEntry();
        try {
            if (aMessage == null) {
                resultEntry.setErrorCode("-1");
                songsEntry.setResultEntry(resultEntry);
            } else {
                // A top-level value that is not an object raises ClassCastException, caught below,
                // and the entry is returned before setResultEntry is ever called.
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
                JSONObject jSoribadaApiResponse = jsonObject.getJSONObject("SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
                // A missing Result block becomes an empty object, so every result field reads as
                // "" and fails the check below.
                resultEntry = resposeResult(jResult);
                songsEntry.setResultEntry(resultEntry);

                // Only the exact string "0" counts as success; "" or any other code makes
                // converter return null, and the result entry just set is lost with it.
                if (!resultEntry.getErrorCode().equals("0")) {
                    songsEntry = null;
                } else {
                    // getJSONObject throws when the Genres block is absent; the catch below then
                    // returns an entry with a result but no songs.
                    JSONObject objSongs = jSoribadaApiResponse.getJSONObject(GENRES);
                    JSONObject imageHostObject = null;

                    // The image host is optional and stays null unless both URI and URI.Image are
                    // objects.
                    if (objSongs.optJSONObject("URI") != null) {
                        imageHostObject = objSongs.optJSONObject("URI").optJSONObject("Image");
                    }

                    // optInt yields 0 when TotalCnt is missing or not numeric.
                    songsEntry.setTotalCount(objSongs.optInt(TOTAL_CNT));
                    JSONArray arrSongs = convertJsonArray(objSongs, SONG);
                    extractSong(arrSongs, songsEntry, imageHostObject);
                }
            }

        } catch (Exception e) {
            // Whatever was filled before the failure is returned as is.
            Logger.error(e);
        }

        return songsEntry;
    }

    private void extractSong(JSONArray arrSongs, SongsEntry songsEntry,
            JSONObject imageHostObject) {
        // The song list is attached only after the loop ends, so an exception on any song discards
        // every song, including those already built.
        if (arrSongs != null) {
            ArrayList<SongEntry> songEntrys = new ArrayList<SongEntry>();
            try {
                for (int i = 0; i < arrSongs.length(); i++) {
                    SongEntry songEntry = new SongEntry();
                    JSONObject objSong = arrSongs.getJSONObject(i);
                    songEntry.setKid(convertString(objSong, KID));
                    songEntry.setName(convertString(objSong, NAME));
                    songEntry.setRank(convertString(objSong, RANK));
                    // Every song from this converter is typed "Streaming", whatever the payload
                    // says.
                    songEntry.setType("Streaming");
                    // A missing or non-boolean Eml reads as false.
                    songEntry.setEml(objSong.optBoolean("Eml"));

                    JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
                    extractServiceSetting(objServiceSetting, songEntry);

                    JSONObject objArtists = convertJsonObject(objSong, ARTISTS);
                    JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
                    extractArtists(arrArtist, songEntry);

                    JSONObject objAlbum = convertJsonObject(objSong, ALBUM);
                    extractAlbum(objAlbum, songEntry, imageHostObject);

                    JSONObject objMP3s = convertJsonObject(objSong, MP3S);
                    extractMP3s(objMP3s, songEntry);

                    songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));

                    // extract MusicVideos
                    JSONObject objectMusicVideos = convertJsonObject(objSong, MusicVideos);
                    // A missing MusicVideos block gives an empty array, so no video entry is set.
                    JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos, MusicVideo);

                    if (arrayMusicVideo.length() > 0) {
                        // Only the first music video is used; later ones are ignored.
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
    }

    private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry) {
        try {
            // The settings sit one level below the ServiceSetting object; when either is absent
            // the lookups yield an empty object and the service fields read "".
            JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
            songEntry.setService(StringUtils.convertBolType(convertString(objSoribada, IS_SERVICE)));
            songEntry.setFilter(convertString(objSoribada, FILTER));

            // ServiceSettingsEntry is built from the same sub-object, even when it is empty.
            ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
            songEntry.setServiceSettingsEntry(serviceSettingsEntry);
        } catch (Exception e) {
            // On failure the song keeps its unset service fields and is still added to the list.
            Logger.error(e);
        }
    }

    private void extractAlbum(JSONObject objAlbum, SongEntry songEntry, JSONObject imageHostJsonObject) {
        if (objAlbum != null) {
            try {
                AlbumEntry albumEntry = new AlbumEntry();
                albumEntry.settId(convertString(objAlbum, TID));
                albumEntry.setName(convertString(objAlbum, NAME));

                JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
                // The image host object from the response's URI block is passed along with the
                // album's Pictures, and it may be null.
                albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHostJsonObject));

                // The album is attached only if every step above succeeded.
                songEntry.setAlbumEntry(albumEntry);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    private void extractArtists(JSONArray arrArtist, SongEntry songEntry) {
        ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
        try {
            for (int j = 0; j < arrArtist.length(); j++) {
                ArtistEntry artistEntry = new ArtistEntry();
                JSONObject objArtist = arrArtist.getJSONObject(j);
                artistEntry.setaId(convertString(objArtist, AID));
                artistEntry.setName(convertString(objArtist, NAME));
                artistEntrys.add(artistEntry);
            }
            // The artist list is attached only when every element is an object; one bad element
            // leaves this song without artists.
            songEntry.setArtistEntrys(artistEntrys);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void extractMP3s(JSONObject objMP3s, SongEntry songEntry) {
        if (objMP3s != null) {
            ArrayList<MP3Entry> mp3Entrys = new ArrayList<MP3Entry>();
            try {
                JSONArray arrMP3 = convertJsonArray(objMP3s, MP3);
                for (int i = 0; i < arrMP3.length(); i++) {
                    JSONObject objMP3 = arrMP3.getJSONObject(i);
                    MP3Entry mp3Entry = new MP3Entry();
                    // Only the MD5 of each MP3 entry is kept.
                    mp3Entry.setMD5(convertString(objMP3, MD5));
                    mp3Entrys.add(mp3Entry);
                }
                songEntry.setMp3Entrys(mp3Entrys);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            // isNull is true both for a missing key and for an explicit JSON null, and both give
            // "". jsonObj must be non-null because only JSONException is caught.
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
        // Starts as a fresh empty object, so a missing key, or a value that is not an object,
        // still gives callers something they can query.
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
        // The empty default makes loops over a missing array run zero times.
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
        // Positions 0, 1 and 2 of ResultEntry.keys are read as error code, message and response
        // type.
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));

        return result;
    }

}
