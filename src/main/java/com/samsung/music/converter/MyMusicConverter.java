/*
 * Turns a JSON response into a MyMusicEntry holding the result block, the user's id, nickname and
 * profile image, and the total counts of most-listened and recently listened songs. Unlike the
 * song-list converter it reads these fields whatever the error code is. Absent blocks or keys
 * leave them as "" through the lookup helpers.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.MyMusicEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyMusicConverter implements BaseConverter {
    private final String TOTAL_COUNT = "TotalCnt";

    /**
     * Null input gives an entry with error code "-1". On a parse failure, or a top-level value
     * that is not a JSON object, the error is only logged and the entry is returned as filled so
     * far, so it may carry no result entry at all.
     */
    @Override
    public BaseMessage converter(Object aMessage) {

        MyMusicEntry mEntry = new MyMusicEntry();
        ResultEntry resultEntry = new ResultEntry();
        try {
            if (aMessage == null) {
                resultEntry.setErrorCode("-1");
                mEntry.setResultEntry(resultEntry);
            } else {
                JSONTokener json_tokener = new JSONTokener(aMessage.toString());
                JSONObject json_obj = (JSONObject) json_tokener.nextValue();
                JSONObject jSoribadaApiResponse = convertJsonObject(json_obj,
                        "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, "Result");
                resultEntry = resposeResult(jResult);

                mEntry.setResultEntry(resultEntry);

                JSONObject user = convertJsonObject(jSoribadaApiResponse, "User");
                mEntry.setVid(convertString(user, "VID"));
                mEntry.setNickName(convertString(user, "NickName"));
                mEntry.setProfileImage(convertString(user, "ProfileImage"));
                JSONObject mostly = convertJsonObject(jSoribadaApiResponse, "MostListenSong");
                // Both counts use the TotalCnt key, read from different parent blocks, and are
                // kept as strings.
                mEntry.setMostlySongCount(convertString(mostly, TOTAL_COUNT));
                JSONObject recently = convertJsonObject(jSoribadaApiResponse,
                        "RecentListenSong");
                mEntry.setRecentlySongCount(convertString(recently, TOTAL_COUNT));
            }
        } catch (JSONException e) {
            Logger.error(e);
        } catch (ClassCastException e) {
            Logger.error(e);
        }
        return mEntry;
    }

    /**
     * ResultEntry.keys[0], [1] and [2] give the keys for error code, message and response type;
     * absent keys give "", and the values are logged.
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

    /**
     * Missing or JSON-null keys give "".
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
     * A missing key or a non-object value gives an empty JSONObject, letting converter chain
     * lookups.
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
     * A missing key or a non-array value gives an empty JSONArray.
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

}
