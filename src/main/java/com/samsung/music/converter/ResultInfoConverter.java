/*
 * Extracts only the result status from an API response as a ResultEntry. converter looks for a
 * Result object inside SoribadaApiResponse and reads from it; otherwise it reads the top-level
 * object. resposeResult takes ErrorCode but falls back to systemCode when ErrorCode is blank, so
 * one ResultEntry can come from either response shape. Null input gives error code "-1", and any
 * exception is logged and returns the ResultEntry built so far.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Converts an API response into its ResultEntry.
 */
public class ResultInfoConverter implements BaseConverter {

    /**
     * Keys read by resposeResult; RESULT selects the nested result object in converter.
     */
    private final String RESULT = "Result";
    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";
    private final String SYSTEM_CODE = "systemCode";

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.music.connection.BaseConverter#converter(java.lang.Object)
     */
    @Override
    public BaseMessage converter(Object aMessage) {
        ResultEntry resultEntry = new ResultEntry();
        try {
            // skip if response data is null
            if (aMessage == null) {
                // Null input is reported as "-1" without any parsing.
                resultEntry.setErrorCode("-1");
                return resultEntry;
            }

            // A non-object top-level value throws ClassCastException, caught below, returning the
            // fresh ResultEntry with no fields set.
            JSONObject jsonObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();
            JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
            // {"SoribadaApiResponse":{"Result":{"ErrorCode":"0"}}} reads from Result, giving "0".
            // {"systemCode":"200"} has no wrapper, so the top level is read, ErrorCode is blank,
            // and "200" is used.
            if (jSoribadaApiResponse.has(RESULT)) {
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
                resultEntry = resposeResult(jResult);
            } else {
                resultEntry = resposeResult(jsonObject);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return resultEntry;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.music.connection.BaseConverter#resposeResult(org.json.JSONObject)
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();

        result.setResponseType(convertString(jsonObj, RESPONSE_TYPE));
        result.setMessage(convertString(jsonObj, MESSAGE));

        String systemCode = "";
        try {
            // convertString already catches JSONException, so systemCode is "" when the key is
            // missing or JSON null.
            systemCode = convertString(jsonObj, SYSTEM_CODE);
        } catch (Exception e) {
        }

        // falls back to systemCode when ErrorCode is blank
        String errorCode;
        // Trimming only decides the branch: a whitespace-only ErrorCode falls back to systemCode,
        // while a non-blank one is stored untrimmed.
        if (!(convertString(jsonObj, ERROR_CODE)).trim().equals("")) {
            errorCode = convertString(jsonObj, ERROR_CODE);
        } else {
            errorCode = systemCode;
        }
        result.setErrorCode(errorCode);

        Logger.d("json", "resultEntry error code :  " + result.getErrorCode() + " , message :"
                + result.getMessage() + " , responseType :" + result.getResponseType());
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.music.connection.BaseConverter#convertString(org.json.JSONObject, java.lang.String)
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        // isNull covers both a missing key and a JSON null, returning "" for either.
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

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.music.connection.BaseConverter#convertJsonObject(org.json.JSONObject, java.lang.String)
     */
    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        // Uses has, so a key mapped to JSON null throws in getJSONObject; that is logged and an
        // empty object is returned.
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

    /*
     * (non-Javadoc)
     * 
     * @see com.samsung.music.connection.BaseConverter#convertJsonArray(org.json.JSONObject, java.lang.String)
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        // Returns an empty array when the key is missing or holds a non-array value.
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
