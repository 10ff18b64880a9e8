/*
 * Converts a response into a MyMusicEntry that receives only a result entry. After the message is
 * parsed as a JSON object, convertJsonObject descends to SoribadaApiResponse and its Result.
 * resposeResult then reads and logs error code, message and response type, and the Follows and
 * Followers objects are looked up afterwards. A null message sets error code "-1" without parsing.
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

public class MusicFriendFollowCountConverter implements BaseConverter{

    public MusicFriendFollowCountConverter() {}

    @Override
    public BaseMessage converter(Object aMessage) {

        MyMusicEntry mEntry = new MyMusicEntry();
        ResultEntry resultEntry = new ResultEntry();
        
        try {
            if(aMessage == null) {
                // No parsing happens on this path, so the entry carries only this code.
                resultEntry.setErrorCode("-1");
                mEntry.setResultEntry(resultEntry);
            }else {
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
                // If SoribadaApiResponse is missing, this lookup runs on an empty object and
                // returns another empty one, so resposeResult gets "" for each field.
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, "Result");

                resultEntry = this.resposeResult(jResult);
                mEntry.setResultEntry(resultEntry);

                // The follow lists are read but not stored in the entry
                convertJsonObject(jSoribadaApiResponse, "Follows");
                // A non-object value under either key is logged inside convertJsonObject and does
                // not stop the conversion.
                convertJsonObject(jSoribadaApiResponse, "Followers");
            }
        } catch (JSONException e) {
            Logger.error(e);
        }catch (ClassCastException e) {
            // Catches the failed cast when the top-level value is not an object. Only
            // JSONException and this exception are caught, and in either case the entry is
            // returned.
            Logger.error(e);
        }
        return mEntry;
    }

    /**
     * Reads the first three names in ResultEntry.keys as error code, message and response type.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {

        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj , keys[0]));
        result.setMessage(convertString(jsonObj , keys[1]));
        result.setResponseType(convertString(jsonObj , keys[2]));

        Logger.d("json", "resultEntry error code :  "+result.getErrorCode()+" , message :"+result.getMessage() +" , responseType :"+ result.getResponseType ());

        return result;
    }

    @Override
    public String convertString(JSONObject jsonObj, String key) {

        String val = "";

        try {
            if(!jsonObj.isNull(key)){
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
            if(jsonObj.has(key)){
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
            if(jsonObj.has(key)){
                array = jsonObj.getJSONArray(key);
            }  
        }catch (JSONException e) {
            Logger.error(e);
        }

        return array;
    }
}
