/*
 * Converts a search-count response into a SearchTotalCountVO with per-category totals for songs,
 * artists, albums, music videos, lyrics, playlists and UHQ songs. The device count passed to the
 * constructor is copied into the VO first, so it is present on every return path. converter
 * attaches the Result fields before checking the error code. Only a code of "0" leads on to the
 * Search object, where each category's TotalCnt is read the same way. Any exception is printed,
 * and the partly filled VO is returned.
 */
package com.samsung.music.converter;

import android.content.Context;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.searchTotalCount.Result;
import com.samsung.music.vo.searchTotalCount.SearchTotalCountVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchTotalCountConverter implements BaseConverter {

    private final String RESULT = "Result";
    private Context mCtx;
    private String searchKey;
    private int deviceCount;

    public SearchTotalCountConverter(Context actx, String asearchKey, int adeviceCount) {
        mCtx = actx;
        searchKey = asearchKey;
        deviceCount = adeviceCount;
    }

    @Override
    public BaseMessage converter(Object aMessage) {

        
        SearchTotalCountVO vo = new SearchTotalCountVO();
        try {
            vo.setDeviceCount(deviceCount);

            Result result = new Result();

            // A null message yields a result with error code "-1" and no counts, without any
            // parsing.
            if (aMessage == null) {
                
                result.setErrorCode("-1");
                vo.setResult(result);

                return vo;
            }

            // Root text that is not a JSON object makes the cast throw; the VO then carries only
            // the device count.
            JSONObject rootObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();

            JSONObject objRoot = convertJsonObject(rootObject, "SoribadaApiResponse");
            JSONObject objResult = convertJsonObject(objRoot, RESULT);
            
            // The Result fields are copied into the VO's own Result type, which is set before the
            // code check so callers can inspect failures too.
            ResultEntry response = resposeResult(objResult);
            result.setErrorCode(response.getErrorCode());
            result.setMessage(response.getMessage());
            result.setResponseType(response.getResponseType());
            vo.setResult(result);
            // A missing error code reads as "" and is treated like any non-zero code, so no counts
            // are set.
            if (response.getErrorCode().equals("0")) {
                JSONObject objRootChild = convertJsonObject(objRoot, "Search");
                JSONObject objSongs = convertJsonObject(objRootChild, "Songs");

                // An empty or missing TotalCnt becomes 0, while a value such as "37" is parsed to
                // 37. A non-integer such as "3.5" makes parseInt throw NumberFormatException,
                // which stops the remaining categories; counts already set keep their values.
                if (!convertString(objSongs, "TotalCnt").equals("")) {
                    int songCount = Integer.parseInt(convertString(objSongs, "TotalCnt"));
                    vo.setSongCount(songCount);
                } else {
                    vo.setSongCount(0);
                }

                // The following blocks repeat the Songs pattern for each category in turn, and
                // their order decides which counts survive when a later one fails to parse.
                JSONObject objArtists = convertJsonObject(objRootChild, "Artists");
                if (!convertString(objArtists, "TotalCnt").equals("")) {
                    int artistCount = Integer.parseInt(convertString(objArtists, "TotalCnt"));
                    vo.setArtistCount(artistCount);
                } else {
                    vo.setArtistCount(0);
                }

                JSONObject objAlbum = convertJsonObject(objRootChild, "Albums");
                if (!convertString(objAlbum, "TotalCnt").equals("")) {
                    int albumCount = Integer.parseInt(convertString(objAlbum, "TotalCnt"));
                    vo.setAlbumCount(albumCount);
                } else {
                    vo.setAlbumCount(0);
                }
                JSONObject objMVideo = convertJsonObject(objRootChild, "MVideos");

                if (!convertString(objMVideo, "TotalCnt").equals("")) {
                    int mvCount = Integer.parseInt(convertString(objMVideo, "TotalCnt"));
                    vo.setMvCount(mvCount);
                } else {
                    vo.setMvCount(0);
                }

                JSONObject objLyric = convertJsonObject(objRootChild, "Lyrics");
                if (!convertString(objLyric, "TotalCnt").equals("")) {
                    int lyricCount = Integer.parseInt(convertString(objLyric, "TotalCnt"));
                    vo.setLyricCount(lyricCount);
                } else {
                    vo.setLyricCount(0);
                }

                JSONObject objPlaylist = convertJsonObject(objRootChild, "Playlists");
                if (!convertString(objPlaylist, "TotalCnt").equals("")) {
                    int playListCount = Integer.parseInt(convertString(objPlaylist, "TotalCnt"));
                    vo.setPlayListCount(playListCount);
                } else {
                    vo.setPlayListCount(0);
                }
                
                JSONObject objUHQSong = convertJsonObject(objRootChild, "UHQSongs");
                if (!convertString(objUHQSong, "TotalCnt").equals("")) {
                    int uhqSongCount = Integer.parseInt(convertString(objUHQSong, "TotalCnt"));
                    vo.setUHQSongCount(uhqSongCount);
                } else {
                    vo.setUHQSongCount(0);
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vo;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry response = new ResultEntry();

        String[] keys = ResultEntry.keys;
        response.setErrorCode(convertString(jsonObj, keys[0]));
        response.setMessage(convertString(jsonObj, keys[1]));
        response.setResponseType(convertString(jsonObj, keys[2]));

        return response;
    }

    @Override
    public String convertString(JSONObject jsonObj, String key) {
        // Returns "" for a missing key, JSON null or a getString failure, which is the value the
        // TotalCnt checks test against.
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
        // A missing Search or category object becomes an empty object, so its TotalCnt reads as ""
        // and its count as 0.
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
        JSONArray jsonArray = new JSONArray();
        try {
            if (jsonObj.has(key)) {
                jsonArray = jsonObj.getJSONArray(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return jsonArray;
    }

}
