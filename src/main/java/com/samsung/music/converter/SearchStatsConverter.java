/*
 * Reads only the Result object of a stats response into a ResultEntry and returns that entry as
 * the message. A null message yields error code "-1" without parsing. A parse failure is logged
 * and returns the entry with whatever fields were set before it, which at that stage is none.
 * Because the convert helpers return empty values for missing keys, a response without a Result
 * object gives an entry whose three fields are empty strings.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchStatsConverter implements BaseConverter {

    public SearchStatsConverter() {
    }

    @Override
    public BaseMessage converter(Object aMessage) {
        ResultEntry response = new ResultEntry();

        if (aMessage == null) {
            response.setErrorCode("-1");
            return response;
        }

        try {
            // The JSONObject constructor throws JSONException when the text is not a JSON object,
            // which the first catch logs before returning the still empty entry.
            JSONObject rootObject = new JSONObject(aMessage.toString());

            JSONObject objRoot = convertJsonObject(rootObject, "SoribadaApiResponse");
            JSONObject objResult = convertJsonObject(objRoot, "Result");


            String[] keys = ResultEntry.keys;
            // The first three entries of ResultEntry.keys select the error code, message and
            // response type, in that order, matching the setters.
            response.setErrorCode(convertString(objResult, keys[0]));
            response.setMessage(convertString(objResult, keys[1]));
            response.setResponseType(convertString(objResult, keys[2]));

            if (response.getErrorCode().equals("-1")) {
                return response;
            }
            
        } catch (JSONException e) {
            Logger.error(e);
            return response;
        } catch (Exception e) {
            Logger.error(e);
            return response;
        }

        return response;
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
