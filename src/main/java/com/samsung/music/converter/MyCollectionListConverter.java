/*
 * Parses a JSON playlist-list reply into a MyCollectionListEntry holding the result block and one
 * MyCollectionListData per Playlist element, each carrying an AlbumEntry. converter reads the
 * result through resposeResult and takes an optional image host from Playlists.URI.Image, sharing
 * it with every album's PicturesExistCheckEntry. Missing keys turn into "", empty objects or empty
 * arrays through the convert helpers. The playlists are read whatever error code the result
 * carries.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.MyCollectionListEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyCollectionListConverter implements BaseConverter {

    private final String RESULT = "Result";

    /**
     * Null input gives an entry with result code "-1"; any exception during parsing is logged, and
     * the entry is returned with what was set so far.
     */
    @Override
    public BaseMessage converter(Object aMessage) {

        MyCollectionListEntry myCollectionListEntry = new MyCollectionListEntry();
        ResultEntry resultEntry = new ResultEntry();

        try {

            if (aMessage != null) {

                // A top level that is not a JSON object fails the cast and lands in the catch,
                // leaving the entry without a result entry.
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");

                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

                resultEntry = resposeResult(jResult);
                myCollectionListEntry.setResultEntry(resultEntry);

                // list of playlists //

                ArrayList<MyCollectionListData> myCollectionListDatas = new ArrayList<MyCollectionListData>();

                JSONObject jPlaylists = convertJsonObject(jSoribadaApiResponse, "Playlists");

                // Stays null unless Playlists has a URI object holding Image; a null host is
                // passed on as is to each album.
                JSONObject imageHost = null;
                if (jPlaylists.optJSONObject("URI") != null) {
                    imageHost = jPlaylists.optJSONObject("URI").optJSONObject("Image");
                }

                JSONArray arrPlaylist = convertJsonArray(jPlaylists, "Playlist");

                int cntPlaylist = arrPlaylist.length();

                for (int i = 0; i < cntPlaylist; i++) {
                    MyCollectionListData myCollectionListData = new MyCollectionListData();

                    // Numeric fields go through StringUtils.convertInt after convertString, which
                    // supplies "" for missing keys. An element that is not an object throws and
                    // ends the loop.
                    myCollectionListData.setPid(StringUtils.convertInt(convertString(arrPlaylist.getJSONObject(i), "PID")));
                    myCollectionListData.setTotalCount(StringUtils.convertInt(convertString(arrPlaylist.getJSONObject(i), "TotalCnt")));
                    myCollectionListData.setUpdateDate(convertString(arrPlaylist.getJSONObject(i), "UpdateDate"));
                    myCollectionListData.setCreateDate(convertString(arrPlaylist.getJSONObject(i), "CreateDate"));
                    myCollectionListData.setPlaylistName(convertString(arrPlaylist.getJSONObject(i), "PlaylistName"));
                    myCollectionListData.setOrderNo(StringUtils.convertInt(convertString(arrPlaylist.getJSONObject(i), "Order")));

                    AlbumEntry album = new AlbumEntry();
                    // Album defaults to an empty object, so every playlist gets an AlbumEntry even
                    // without album data, with "" for TID, Name and URI.
                    JSONObject jAlbum = convertJsonObject(arrPlaylist.getJSONObject(i), "Album");
                    album.settId(convertString(jAlbum, "TID"));
                    album.setName(convertString(jAlbum, "Name"));
                    album.setUrl(convertString(jAlbum, "URI"));
                    // Pictures likewise defaults to an empty object, so the check entry never gets
                    // a null picture object; only the image host may be null.
                    album.setPicturesExistCheckEntry(new PicturesExistCheckEntry(convertJsonObject(jAlbum, "Pictures"), imageHost));

                    myCollectionListData.setAlbum(album);

                    myCollectionListDatas.add(myCollectionListData);
                }

                // Stored only after the loop finishes, so a mid-loop failure leaves no list at
                // all.
                myCollectionListEntry.setMyCollectionListDatas(myCollectionListDatas);
            } else {
                resultEntry.setErrorCode("-1");
                myCollectionListEntry.setResultEntry(resultEntry);
            }

        } catch (Exception e) {
            Logger.error(e);
        }

        return myCollectionListEntry;
    }

    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            if (!jsonObj.isNull(key)) val = jsonObj.getString(key);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }

    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (jsonObj.has(key)) jsonObject = jsonObj.getJSONObject(key);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return jsonObject;
    }

    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        JSONArray array = new JSONArray();
        try {
            if (jsonObj.has(key)) array = jsonObj.getJSONArray(key);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return array;
    }

    /**
     * result 객체 parsing.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;

        // Fields are read by position in ResultEntry.keys: 0 error code, 1 message, 2 response
        // type, each "" when absent.
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));
        // Logs the parsed result fields at debug level on every call.
        Logger.d("json", "resultEntry error code :  " + result.getErrorCode() + " , message :" + result.getMessage() + " , responseType :" + result.getResponseType());

        return result;
    }

}
