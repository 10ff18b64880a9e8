/*
 * Turns a JSON playlist response into a MyCollectionSongListEntry holding a result entry, a list
 * of songs and playlist details. converter parses the text and reads the result block through
 * resposeResult. Only when that error code is "0" does it walk the song array, building each
 * SongEntry with its album, first music video, service settings and one merged artist. The lookup
 * helpers return empty strings, objects or arrays for absent keys, so most missing fields give
 * blanks rather than exceptions. The pid field is state shared between calls: setPid must run
 * before converter for songs to carry it, otherwise they get -1.
 */
package com.samsung.music.converter;

import android.text.TextUtils;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.MyCollectionSongListEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.ServiceSettingsEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyCollectionSongListConverter implements BaseConverter {
    private final String RESULT = "Result";

    /**
     * Copied into every song's list sequence number by converter; stays -1 unless setPid is called
     * first.
     */
    private int pid = -1;
    private final String SERVICE_SETTING = "ServiceSetting";
    private final String SORIBADA = "samsung";
    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";
    private final String SPACE = "space";
    private final String OWNER = "isOwner";
    private final String MATCH = "match";

    /**
     * JSON keys for the music video block and for the picture data of albums and artists.
     */
    private final String MusicVideos = "MusicVideos";
    private final String MusicVideo = "MusicVideo";
    private final String MVKEY = "MVKEY";
    private final String URL = "URL";
    private final String ADULT = "Adult";
    private final String PICTURES = "Pictures";
    private final String YOUTUBEURL = "YoutubeUrl";
    private final String PLAYTYPE = "PlayType";

    /**
     * Null input gives an entry carrying only error code "-1". A parse failure also ends with a
     * fresh "-1" result, as does a top-level value that is not a JSON object, since the cast then
     * throws ClassCastException. Songs gathered before such a failure are dropped, because
     * setSongList runs only after the loop.
     */
    @Override
    public BaseMessage converter(Object aMessage) {

        MyCollectionSongListEntry myCollectionSongList = new MyCollectionSongListEntry();
        ResultEntry resultEntry = new ResultEntry();
        try {
            if (aMessage == null) {
                resultEntry.setErrorCode("-1");
                myCollectionSongList.setResultEntry(resultEntry);
            } else {

                JSONTokener json_tokener = new JSONTokener(aMessage.toString());
                // nextValue can return an array or a plain value; the cast then fails and is
                // handled by the catch at the end.
                JSONObject json_obj = (JSONObject) json_tokener.nextValue();

                JSONObject jSoribadaApiResponse = convertJsonObject(json_obj, "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
                resultEntry = resposeResult(jResult);

                myCollectionSongList.setResultEntry(resultEntry);
                // If Result is missing the error code is "", so no songs or playlist details are
                // read.
                if (resultEntry.getErrorCode().equals("0")) {

                    JSONObject jSongs = convertJsonObject(jSoribadaApiResponse, "Songs");

                    JSONObject imageHost = null;
                    // Without a URI object the image host stays null and is passed as null to
                    // every PicturesExistCheckEntry.
                    if (jSongs.optJSONObject("URI") != null) {
                        imageHost = jSongs.optJSONObject("URI").optJSONObject("Image");
                    }

                    ArrayList<SongEntry> songList = new ArrayList<SongEntry>();
                    JSONArray arrSong = convertJsonArray(jSongs, "Song");
                    String kid = "";
                    String mid = "";
                    // Each element must be a JSON object; getJSONObject throws otherwise, which
                    // aborts the whole conversion through the outer catch.
                    int cntSong = arrSong.length();
                    for (int i = 0; i < cntSong; i++) {
                        SongEntry songEntry = new SongEntry();
                        JSONObject objSong = arrSong.getJSONObject(i);
                        mid = convertString(objSong, "MID");
                        kid = convertString(objSong, "KID");
                        // a non-empty MID takes the place of the KID
                        if (!"".equals(mid)) {
                            songEntry.setKid(mid);
                            // kid is updated too so the inclusion check below uses the same id:
                            // MID "M1" with KID "K9" gives kid "M1", while MID "" with KID "K9"
                            // keeps "K9".
                            kid = mid;
                        } else {
                            songEntry.setKid(kid);
                        }
                        songEntry.setMid(mid);
                        songEntry.setName(convertString(objSong, "Name"));

                        JSONObject jAlbum = convertJsonObject(objSong, "Album");
                        AlbumEntry albumEntry = new AlbumEntry();
                        String tid = convertString(jAlbum, "TID");
                        albumEntry.settId(tid);
                        albumEntry.setName(convertString(jAlbum, "Name"));
                        albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
                                convertJsonObject(jAlbum, PICTURES), imageHost));

                        songEntry.setAlbumEntry(albumEntry);
                        // optBoolean gives false when Eml is absent or cannot be read as a
                        // boolean.
                        songEntry.setEml(objSong.optBoolean("Eml"));

                        // Every song built here is tagged "Streaming" regardless of the response
                        // content.
                        songEntry.setType("Streaming");

                        songEntry.setnListSeqNo(pid);

                        songEntry.setPpid(convertString(objSong, "ppid"));

                        // When MusicVideos is absent the helper returns an empty object, the array
                        // below is empty and no MusicVideoEntry is set.
                        JSONObject objectMusicVideos = convertJsonObject(arrSong.getJSONObject(i),
                                MusicVideos);

                        if (objectMusicVideos != null) {
                            JSONArray arrayMusicVideo = convertJsonArray(objectMusicVideos,
                                    MusicVideo);
                            if (arrayMusicVideo.length() > 0) {
                                // Only the first music video is used; further elements are
                                // ignored.
                                JSONObject objMusicVideo = arrayMusicVideo.optJSONObject(0);
                                MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                                musicVideoEntry.setUrl(convertString(objMusicVideo, URL));
                                musicVideoEntry.setMvkey(convertString(objMusicVideo, MVKEY));
                                musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(
                                        objMusicVideo, ADULT)));
                                musicVideoEntry.setYoutubeUrl(convertString(objMusicVideo,
                                        YOUTUBEURL));

                                // isYoutube is true only when PlayType converts to the number 2.
                                musicVideoEntry.setIsYoutube(StringUtils.convertInt(
                                        convertString(objMusicVideo, PLAYTYPE)) == 2 ? true : false);
                                songEntry.setMusicVideoEntry(musicVideoEntry);

                            }
                        }

                        JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
                        // Errors in the service-settings block are swallowed inside
                        // extractServiceSetting, so the song is still built.
                        extractServiceSetting(objServiceSetting, songEntry);
                        JSONObject jArtists = convertJsonObject(objSong, "Artists");

                        JSONArray arrArtist = convertJsonArray(jArtists, "Artist");

                        ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                        // All artists collapse into this one ArtistEntry, so the list given to the
                        // song holds exactly one element.
                        ArtistEntry artistEntry = new ArtistEntry();

                        String aid = "";
                        String artistNames = "";
                        String url = "";
                        // With no artists, id, name and URL stay "" and the picture stays null.
                        PicturesExistCheckEntry pictrue = null;

                        int cntArtist = arrArtist.length();
                        for (int j = 0; j < cntArtist; j++) {
                            // The first artist supplies id, picture and URL; later ones only add
                            // their names, e.g. names "A", "B", "C" give "A & B & C".
                            if (j == 0) {
                                aid = convertString(arrArtist.getJSONObject(j), "AID");
                                artistNames = convertString(arrArtist.getJSONObject(j), "Name");
                                pictrue = new PicturesExistCheckEntry(convertJsonObject(
                                        arrArtist.getJSONObject(j), PICTURES), imageHost);
                                url = convertString(arrArtist.getJSONObject(j), URL);

                            } else {
                                artistNames += " & "
                                        + convertString(arrArtist.getJSONObject(j), "Name");
                            }
                        }

                        artistEntry.setaId(aid);
                        artistEntry.setName(artistNames);

                        // The entry is added before setUrl and setPicturesExistCheckEntry, which
                        // still take effect because the list holds the same object.
                        artistEntrys.add(artistEntry);
                        artistEntry.setUrl(url);
                        artistEntry.setPicturesExistCheckEntry(pictrue);
                        songEntry.setArtistEntrys(artistEntrys);
                        // Only the exact string "true" marks the song adult; "TRUE" or "1" give
                        // false.
                        boolean adult = "true".equals(convertString(arrSong.getJSONObject(i), ADULT)) ? true
                                : false;
                        songEntry.setAdult(adult);

                        // songs without an id are left out of the list
                        if (TextUtils.isEmpty(kid) || kid == "") {

                        } else {
                            songList.add(songEntry);
                        }

                        // These setters run after the song may have been added; the listed entry
                        // is the same object, so it still receives space, match and owner.
                        songEntry.setSpace(convertString(arrSong.getJSONObject(i), SPACE));
                        songEntry.setMatch(StringUtils.convertBolType(convertString(
                                arrSong.getJSONObject(i), MATCH)));
                        songEntry.setOwner(StringUtils.convertBolType(convertString(
                                arrSong.getJSONObject(i), OWNER)));

                    }
                    // Only songs that passed the id check are attached, in response order.
                    myCollectionSongList.setSongList(songList);

                    // With no PlaylistInfo block every field below becomes "" and both flags
                    // become false.
                    JSONObject playlistInfo = convertJsonObject(jSoribadaApiResponse,
                            "PlaylistInfo");
                    myCollectionSongList.setMusicCount(convertString(playlistInfo, "musicCount"));

                    myCollectionSongList.setPid(convertString(playlistInfo, "pid"));

                    myCollectionSongList.setPlaylistName(convertString(playlistInfo,
                            "playlistName"));

                    myCollectionSongList.setUpdateDate(convertString(playlistInfo, "updateDate"));

                    myCollectionSongList.setNickName(convertString(playlistInfo, "nickName"));

                    myCollectionSongList.setVid(convertString(playlistInfo, "vid"));

                    myCollectionSongList.setProfileImage(convertString(playlistInfo,
                            "profileImage"));

                    myCollectionSongList.setUrlId(convertString(playlistInfo, "urlId"));

                    myCollectionSongList.setComment(convertString(playlistInfo, "comment"));

                    myCollectionSongList.setFavoriteCount(convertString(playlistInfo,
                            "favoriteCount"));

                    // convertString returns "" rather than null, so equals never meets null; only
                    // the string "true" sets the flag.
                    myCollectionSongList.setActive(convertString(playlistInfo, "active")
                            .equals("true") ? true : false);

                    myCollectionSongList.setFavorite(convertString(playlistInfo, "favorite")
                            .equals("true") ? true : false);

                }
            }
        } catch (JSONException | ClassCastException e) {
            // Replaces whatever result was set earlier with a new one, so callers see "-1" after
            // any parse failure.
            Logger.error(e);
            ResultEntry failedResult = new ResultEntry();
            failedResult.setErrorCode("-1");
            myCollectionSongList.setResultEntry(failedResult);
        }
        return myCollectionSongList;
    }

    /**
     * Reads the block under the SORIBADA key inside ServiceSetting into the song's service flag,
     * its filter and a ServiceSettingsEntry built from that block. Any exception, including one
     * from that constructor, is only logged; setters that already ran keep their values.
     */
    private void extractServiceSetting(JSONObject objServiceSetting, SongEntry songEntry) {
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
     * Must be called before converter; the value is applied to every song of the conversions that
     * follow.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Returns "" when the key is missing or holds JSON null, since isNull is true for both. Other
     * read failures are logged and also give "".
     */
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

    /**
     * Returns an empty JSONObject when the key is missing or its value is not an object, so
     * callers can chain lookups without null checks.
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
     * Same contract as convertJsonObject: an empty JSONArray for a missing key or for a value that
     * is not an array.
     */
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

    /**
     * Uses the first three names in ResultEntry.keys, in that order, as the keys for error code,
     * message and response type; absent keys give "". The values are logged before returning.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));

        Logger.d("json",
                "resultEntry error code :  " + result.getErrorCode() + " , message :"
                        + result.getMessage() + " , responseType :" + result.getResponseType());
        return result;
    }
}
