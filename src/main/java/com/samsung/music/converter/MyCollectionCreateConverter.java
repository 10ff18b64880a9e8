/*
 * Parses the JSON reply to a playlist create request into a MyCollectionListEntry holding the
 * result block and a list of MyCollectionListData. converter reads the result through
 * resposeResult and then the Playlists array by lowercase field names, without checking the error
 * code first. Missing wrappers become empty objects through convertJsonObject, so a reply without
 * them yields "" result fields and an empty list.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.MyCollectionListEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyCollectionCreateConverter implements BaseConverter {

    private final String RESULT = "Result";

    /**
     * Null input gives an entry with result code "-1"; otherwise the entry carries the parsed
     * result and playlists, or only what was set before a caught exception.
     */
    @Override
    public BaseMessage converter(Object aMessage) {

        MyCollectionListEntry myCollectionListEntry = new MyCollectionListEntry();
        ResultEntry resultEntry = new ResultEntry();

        // JSON, null-pointer and cast failures are caught here. The cast below failing on a
        // non-object top level gives an error entry.
        try {

            if(aMessage == null){
                resultEntry.setErrorCode("-1");
                myCollectionListEntry.setResultEntry(resultEntry);

            }else{


                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

                // A missing wrapper gives an empty object here rather than an exception, so
                // parsing continues with "" result fields.
                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");

                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

                resultEntry = resposeResult(jResult);
                myCollectionListEntry.setResultEntry(resultEntry);

                // list of playlists //

                ArrayList<MyCollectionListData> myCollectionListDatas = new ArrayList<MyCollectionListData>();

                // The playlist list is built even when the error code reports a failure; with no
                // Playlists or Playlist key it ends up empty.
                JSONObject jPlaylists = convertJsonObject(jSoribadaApiResponse, "Playlists");

                JSONArray arrPlaylist = convertJsonArray(jPlaylists, "Playlist");

                int cntPlaylist = arrPlaylist.length();

                for(int i=0; i<cntPlaylist; i++){

                    MyCollectionListData myCollectionListData = new MyCollectionListData();

                    // Numeric fields pass through StringUtils.convertInt after convertString, so a
                    // missing key reaches it as "". An element that is not an object throws
                    // JSONException, which skips setting the list.
                    myCollectionListData.setPid(StringUtils.convertInt(convertString(arrPlaylist.getJSONObject(i), "pid")));
                    myCollectionListData.setTotalCount(StringUtils.convertInt(convertString(arrPlaylist.getJSONObject(i), "musicCount")));
                    // Dates are kept as raw strings; regDate fills the create date.
                    myCollectionListData.setUpdateDate(convertString(arrPlaylist.getJSONObject(i), "updateDate"));
                    myCollectionListData.setCreateDate(convertString(arrPlaylist.getJSONObject(i), "regDate"));
                    myCollectionListData.setPlaylistName(convertString(arrPlaylist.getJSONObject(i), "name"));
                    myCollectionListData.setOrderNo(StringUtils.convertInt(convertString(arrPlaylist.getJSONObject(i), "order")));

                    myCollectionListData.setUserId(convertString(arrPlaylist.getJSONObject(i), "urlId"));      // performed user
                    myCollectionListData.setNickname(convertString(arrPlaylist.getJSONObject(i), "nickname"));  //  "

                    myCollectionListDatas.add(myCollectionListData);
                }

                // Set only after every element is read, so a failure mid-loop leaves no list
                // rather than a partial one.
                myCollectionListEntry.setMyCollectionListDatas(myCollectionListDatas);
            }

        } catch (JSONException e) {
            // JSON and null-pointer failures are only logged, keeping whatever result entry was
            // already set.
            Logger.error(e);
        } catch (NullPointerException e) {
            Logger.error(e);
        } catch (ClassCastException e) {
            Logger.error(e);
            resultEntry.setErrorCode("-1");
            myCollectionListEntry.setResultEntry(resultEntry);
        }

        return myCollectionListEntry;
    }

    @Override
    public String convertString(JSONObject jsonObj, String key){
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

    /** result 객체 parsing. */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;

        // Fields are read by position in ResultEntry.keys: 0 error code, 1 message, 2 response
        // type.
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));

        // Logs the parsed result fields at debug level on every call.
        Logger.d("json", "resultEntry error code :  " + result.getErrorCode() + " , message :" + result.getMessage() +" , responseType :" + result.getResponseType() );

        return result;
    }

}
