/*
 * Turns a song API response string into a SongEntry. It first reads SoribadaApiResponse.Result
 * into a ResultEntry. Only when its ErrorCode is "0" does it read the album picture list, then the
 * KID, name, artists, lyrics, sync lyrics and adult flag of the first song. The convert helpers
 * return "", an empty object or an empty array for missing keys, so lookups can be chained without
 * null checks. Failures are caught and logged, which leaves whatever was filled in before the
 * failure on the returned entry.
 */
package com.samsung.music.lyric;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LyricSongConverter implements BaseConverter {
    /**
     * JSON key names read from the response.
     */
    private final String RESULT = "Result";
    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";
    private final String ALBUM = "Album";
    private final String SONGS = "Songs";
    private final String SONG = "Song";
    private final String KID = "KID";
    private final String NAME = "Name";
    private final String ARTISTS = "Artists";
    private final String ARTIST = "Artist";
    private final String AID = "AID";
    private final String LYRICS = "Lyrics";
    private final String SYNC_LYRICS = "SyncLyrics";
    private final String CONTENT = "Content";
    private final String ADULT = "Adult";

    public LyricSongConverter() {
    }

    @Override
    public BaseMessage converter(Object aMessage) {
        SongEntry songEntry = new SongEntry();

        try {
            ResultEntry resultEntry = new ResultEntry();
            JSONObject jsonObject;
            JSONObject jSoribadaApiResponse;
            JSONObject jResult;

            // With no message, the entry carries only a ResultEntry whose system code is "-1". The
            // error code and all song fields stay unset.
            if (aMessage == null) {
                resultEntry.setSystemCode("-1");
                songEntry.setResultEntry(resultEntry);
            } else {
                // If the top-level JSON value is not an object, the cast throws. The catch below
                // then returns a SongEntry with no ResultEntry attached.
                jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

                // A missing wrapper or Result key yields empty objects, so the error code read
                // from them becomes "" and the check below fails.
                jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
                jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
                resultEntry = resposeResult(jResult);
                //결과값 설정
                songEntry.setResultEntry(resultEntry);
                // Any error code other than "0", including "" from a missing key, makes the method
                // return null instead of an entry.
                if (resultEntry.getErrorCode().equals("0")) { //결과값이 0일때만 데이터를 설정합니다.
                    JSONObject objAlbum = convertJsonObject(jSoribadaApiResponse, ALBUM);
                    JSONObject objPictures = convertJsonObject(objAlbum, "Pictures");
                    JSONArray arrPicture = convertJsonArray(objPictures, "Picture");
                    // When Pictures or Picture is absent the array is empty, the loop runs zero
                    // times, and the album gets an empty picture list.
                    int cntPicture = arrPicture.length();
                    int k;
                    JSONObject jPicture;
                    String url;
                    PictureEntry pictureEntry;
                    ArrayList<PictureEntry> listPicture = new ArrayList<PictureEntry>();
                    for (k = 0; k < cntPicture; k++) {
                        jPicture = arrPicture.getJSONObject(k);
                        url = convertString(jPicture, "URL");
                        pictureEntry = new PictureEntry();
                        pictureEntry.setUrl(url);
                        pictureEntry.setWidth(convertString(jPicture, "Width"));
                        pictureEntry.setHeight(convertString(jPicture, "Height"));
                        listPicture.add(pictureEntry);
                    }

                    AlbumEntry albumEntry = new AlbumEntry();
                    albumEntry.setPicturesEntrys(listPicture); //앨범 이미지 리스트 추가
                    songEntry.setAlbumEntry(albumEntry);

                    JSONObject objSongs = convertJsonObject(objAlbum, "Songs");
                    JSONArray arrSong = convertJsonArray(objSongs, "Song");
                    // Only the first song is read. If the Song array is empty or missing,
                    // getJSONObject(0) throws. The outer catch then returns the entry with its
                    // result and album already set but no song fields.
                    JSONObject objSong = arrSong.getJSONObject(0);
                    extractSong(objSong, songEntry);
                } else {
                    songEntry = null;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            Logger.e("winkme", "e > message :" + e.getLocalizedMessage());
        }

        return songEntry;
    }

    /**
     * Lyrics and sync lyrics are read by separate methods with their own catch blocks. A failure
     * in one still lets the other fill its field.
     */
    private void extractSong(JSONObject objSong, SongEntry songEntry) {
        try {
            songEntry.setKid(convertString(objSong, KID));
            songEntry.setName(convertString(objSong, NAME));
            JSONObject objArtists = convertJsonObject(objSong, ARTISTS);
            JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
            extractArtist(arrArtist, songEntry);

            extractLyrics(objSong, songEntry);
            extractSyncLyrics(objSong, songEntry);

            songEntry.setAdult(StringUtils.convertBolType(convertString(objSong, ADULT)));
        } catch (Exception e) {
            Logger.error(e);
            Logger.e("winkme", " e.getMessage() :" + e.getMessage());
        }
    }

    private void extractLyrics(JSONObject objSong, SongEntry songEntry) {
        try {
            JSONObject objLyrics = convertJsonObject(objSong, LYRICS);
            songEntry.setLyrics(convertString(objLyrics, CONTENT));
        } catch (Exception e) {
            Logger.error(e);
            Logger.e("winkme", e.getMessage());
        }
    }

    private void extractSyncLyrics(JSONObject objSong, SongEntry songEntry) {
        try {
            JSONObject objSyncLyrics = convertJsonObject(objSong, SYNC_LYRICS);
            songEntry.setSyncLyrics(convertString(objSyncLyrics, CONTENT));
        } catch (Exception e) {
            Logger.error(e);
            Logger.e("winkme", e.getMessage());
        }
    }

    private void extractArtist(JSONArray arrArtist, SongEntry songEntry) {
        ArrayList<ArtistEntry> artistEntryLists = new ArrayList<ArtistEntry>();
        try {
            for (int i = 0; i < arrArtist.length(); i++) {
                ArtistEntry artistEntry = new ArtistEntry();
                JSONObject objArtist = arrArtist.getJSONObject(i);

                artistEntry.setaId(convertString(objArtist, AID));
                artistEntry.setName(convertString(objArtist, NAME));

                artistEntryLists.add(artistEntry);
            }
            // The artist list is attached only after every artist parsed, so an exception inside
            // the loop leaves no artist list at all.
            songEntry.setArtistEntrys(artistEntryLists);
        } catch (Exception e) {
            Logger.error(e);
            Logger.e("winkme", " e.getMessage() :" + e.getMessage());
        }
    }

    @Override
    public ResultEntry resposeResult(JSONObject jResult) {
        ResultEntry resultEntry = new ResultEntry();
        String[] keys = ResultEntry.keys;
        resultEntry.setErrorCode(convertString(jResult, keys[0]));
        resultEntry.setMessage(convertString(jResult, keys[1]));
        resultEntry.setResponseType(convertString(jResult, keys[2]));
        return resultEntry;
    }

    @Override
    public String convertString(JSONObject jObject, final String key) {
        String val = "";
        try {
            // A missing key and an explicit JSON null both give "". Only JSONException is caught,
            // so a null object passed in would propagate to the caller.
            if (!jObject.isNull(key))
                val = jObject.getString(key);
            else
                val = "";
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }

    @Override
    public JSONObject convertJsonObject(JSONObject jsonObject, final String key) {
        // Returns a new empty object when the key is missing. When the key holds a non-object
        // value, getJSONObject throws, the exception is logged, and the empty object is returned
        // anyway.
        JSONObject val = new JSONObject();
        try {
            if (jsonObject.has(key))
                val = jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            Logger.error(e);
        }

        return val;
    }

    @Override
    public JSONArray convertJsonArray(JSONObject jsonObject, final String key) {
        // Same fallback as convertJsonObject, but for arrays: a missing or non-array key returns
        // an empty JSONArray, whose length is 0.
        JSONArray val = new JSONArray();
        try {
            if (jsonObject.has(key))
                val = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }
}
