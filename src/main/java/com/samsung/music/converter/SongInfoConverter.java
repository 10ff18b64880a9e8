/*
 * Turns a JSON response string into an AlbumEntry whose songs list holds one SongEntry per element
 * of SoribadaApiResponse.Songs.Song. converter parses the text and reads the Result block through
 * resposeResult. It returns null unless the error code is "0"; otherwise each song object goes
 * through extractSong, which fills the artists via extractArtist, plus the song's own album, adult
 * flag and service settings. The image host found under Songs.URI.Image is handed to every
 * PicturesExistCheckEntry. The convertString, convertJsonObject and convertJsonArray helpers turn
 * missing keys into "", an empty object or an empty array, so the lookup chain runs on over absent
 * sections instead of failing.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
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

/**
 * SongInfoConverter 컨버터
 */
public class SongInfoConverter implements BaseConverter {

    private final String RESULT = "Result";

    /**
     * Keys looked up in each song object and in its nested Artists, Album and Songs sections.
     */
    private final String ALBUM = "Album";
    private final String SONGS = "Songs";
    private final String SONG = "Song";
    private final String KID = "KID";
    private final String NAME = "Name";
    private final String ARTISTS = "Artists";
    private final String ARTIST = "Artist";
    private final String AID = "AID";

    /**
     * LYRICS and CONTENT are read only by extractLyrics; SORIBADA names the ServiceSetting entry
     * that holds isService and filter.
     */
    private final String LYRICS = "Lyrics";
    private final String CONTENT = "Content";
    private final String ADULT = "Adult";
    private final String PICTURES = "Pictures";
    private final String SERVICE_SETTING = "ServiceSetting";
    private final String SORIBADA = "samsung";

    private final String IS_SERVICE = "isService";
    private final String FILTER = "filter";

    @Override
    public BaseMessage converter(Object aMessage) {

        // Created before the try so that the method still returns it, possibly half filled, when
        // parsing throws; any exception is logged at the catch below instead of propagating.
        AlbumEntry albumEntry = new AlbumEntry();
        try {

            ResultEntry resultEntry = new ResultEntry();

            // A null message yields an AlbumEntry whose result carries system code -1 and no
            // songs, not null.
            if (aMessage == null) {
                resultEntry.setSystemCode("-1");


                albumEntry.setResultEntry(resultEntry);
            } else {
                // JSON 파싱
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
                // convertJsonObject yields an empty object when the key is missing, so a response
                // without this wrapper gives an empty Result, error code "" and a null return
                // below.
                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

                resultEntry = resposeResult(jResult);

                albumEntry.setResultEntry(resultEntry);

                // Only error code "0" continues; any other code, including "" from a missing
                // field, returns null even though the result entry was just attached.
                if (!resultEntry.getErrorCode().equals("0")) {
                    return null;
                }

                JSONObject objSongs = convertJsonObject(jSoribadaApiResponse, SONGS);

                // Stays null when Songs has no URI object, and PicturesExistCheckEntry then
                // receives a null host.
                JSONObject imageHost = null;
                if (objSongs.optJSONObject("URI") != null) {
                    imageHost = objSongs.optJSONObject("URI").optJSONObject("Image");
                }

                JSONArray arrSong = convertJsonArray(objSongs, SONG);
                
                // Songs keep response order; a missing Song array gives length 0 and an AlbumEntry
                // with an empty songs list.
                for (int i = 0 ; i < arrSong.length() ; i++) {
                    JSONObject objSong = arrSong.getJSONObject(i);
                    SongEntry songEntry = new SongEntry();
                    extractSong(objSong, songEntry, imageHost);
                    albumEntry.getSongsEntry().getSongEntrys().add(songEntry);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return albumEntry;
    }

    /**
     * Copies one song object into songEntry. All steps run inside one try, so the first exception
     * stops the rest: getString throws when the album has no Name, which leaves the adult flag and
     * service settings unset while KID, name and artists are already filled.
     */
    public void extractSong(JSONObject objSong, SongEntry songEntry, JSONObject imageHost) {
        try {


            songEntry.setKid(convertString(objSong, KID));
            songEntry.setName(convertString(objSong, NAME));

            JSONObject objArtists = convertJsonObject(objSong, ARTISTS);
            JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
            extractArtist(arrArtist, songEntry, imageHost);

            JSONObject objAlbum = convertJsonObject(objSong, ALBUM);
            AlbumEntry albumEntry = new AlbumEntry();
            // optString returns "" for a missing TID, unlike getString on the next line, which
            // throws.
            albumEntry.settId(objAlbum.optString("TID"));
            albumEntry.setName(objAlbum.getString(NAME));
            albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objAlbum.optJSONObject(PICTURES), imageHost));
            songEntry.setAlbumEntry(albumEntry);

            // Adult is read as a string and mapped to a boolean by StringUtils.convertBolType.
            songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));

            //ServiceSetting
            JSONObject objServiceSetting = convertJsonObject(objSong, SERVICE_SETTING);
            // ServiceSetting.samsung supplies isService, filter and the ServiceSettingsEntry; when
            // it is absent, the empty object gives "" for both strings.
            JSONObject objSoribada = convertJsonObject(objServiceSetting, SORIBADA);
            songEntry.setService(StringUtils.convertBolType(convertString(objSoribada,IS_SERVICE)));
            songEntry.setFilter(convertString(objSoribada,FILTER));
            ServiceSettingsEntry serviceSettingsEntry = new ServiceSettingsEntry(objSoribada);
            songEntry.setServiceSettingsEntry(serviceSettingsEntry);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Stores the Lyrics.Content string on songEntry, or "" when either level is missing.
     */
    private void extractLyrics(JSONObject objSong, SongEntry songEntry) {

        try {
            JSONObject objLyrics = convertJsonObject(objSong, LYRICS);
            songEntry.setLyrics(convertString(objLyrics, CONTENT));
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Builds the artist list and assigns it only after the loop. A non-object element throws, is
     * logged, and leaves the song's artist list as it was, so a partial list is never stored.
     */
    private void extractArtist(JSONArray arrArtist, SongEntry songEntry, JSONObject imageHost) {

        ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();

        try {
            for (int i = 0 ; i < arrArtist.length() ; i++) {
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

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();

        String[] keys = ResultEntry.keys;

        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));

        return result;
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
}
