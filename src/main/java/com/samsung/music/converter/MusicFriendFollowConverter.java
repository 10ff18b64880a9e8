/*
 * Converts a response into a FollowEntry holding a result entry and a boolean result value. The
 * message is parsed as a JSON object, and the SoribadaApiResponse and Result objects are taken
 * with convertJsonObject. resposeResult reads and logs the result fields, and resultValue is read
 * as text. A null message yields only an error code of "-1".
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.FollowEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MusicFriendFollowConverter implements BaseConverter{

    public MusicFriendFollowConverter() {    }

    @Override
    public BaseMessage converter(Object aMessage) {

        FollowEntry mEntry = new FollowEntry();
        ResultEntry resultEntry = new ResultEntry();

        try {
            if(aMessage == null) {
                // Set in place of parsing; resultValue is left at FollowEntry's default.
                resultEntry.setErrorCode("-1");
                mEntry.setResultEntry(resultEntry);
            }else {
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, "Result");

                // Missing wrappers reach here as empty objects, so every result field is "" rather
                // than an exception being thrown.
                resultEntry = this.resposeResult(jResult);
                mEntry.setResultEntry(resultEntry);

                String val = convertString(jSoribadaApiResponse, "resultValue");
                // Only the exact text "true" gives true; "false", "TRUE", an absent key or a null
                // value all give false.
                mEntry.setResultValue(val.equals("true")?true:false);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }catch (ClassCastException e) {
            // A top-level value that is not a JSON object fails the cast and lands here. Like a
            // parse error, it is only logged, and the entry is returned as filled so far.
            Logger.error(e);
        }
        return mEntry;
    }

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
            // A present key holding something other than an array makes getJSONArray throw; the
            // error is logged and an empty array is returned.
            if(jsonObj.has(key)){
                array = jsonObj.getJSONArray(key);
            }  
        }catch (JSONException e) {
            Logger.error(e);
        }

        return array;
    }
}
