/*
 * Handles the reply to using a kept ticket without reading its body: converter returns a new,
 * empty ResultEntry for any non-null message and null for a null one. resposeResult and the three
 * lookup helpers return "", an empty object or an empty array for missing keys, but converter
 * calls none of them.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseKeepingTicketConverter implements BaseConverter {
    //Result
    private final String RESULT = "Result";
    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";

    @Override
    public BaseMessage converter(Object aMessage) {
        try {
            ResultEntry resultEntry = new ResultEntry();
            // The message content is not parsed, so callers can tell only whether a reply arrived.
            if (aMessage != null) {
                return resultEntry;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return null;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        result.setErrorCode(convertString(jsonObj, ERROR_CODE));
        result.setMessage(convertString(jsonObj, MESSAGE));
        result.setResponseType(convertString(jsonObj, RESPONSE_TYPE));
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
