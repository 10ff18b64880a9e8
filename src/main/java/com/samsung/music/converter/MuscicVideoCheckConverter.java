/*
 * Parses a flat JSON object describing a music-video check into a MusicVideoCheckEntry, reading a
 * system code and the code, reason, setlkey, sTime and responseTime fields from the top level.
 * Null, empty or unparsable input gives an entry whose result carries error code "-1".
 */
package com.samsung.music.converter;

import android.text.TextUtils;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.MusicVideoCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuscicVideoCheckConverter implements BaseConverter {
    private final String CODE = "code";
    private final String REASON = "reason";
    private final String SETLKEY = "setlkey";
    private final String STIME = "sTime";
    private final String RESPONSE_TIME = "responseTime";

    @Override
    public BaseMessage converter(Object object) {
        MusicVideoCheckEntry musicVideoCheckEntry = new MusicVideoCheckEntry();
        ResultEntry resultEntry = new ResultEntry();
        try {
            // A whitespace-only string is not empty to TextUtils, so it reaches the JSONObject
            // constructor, which throws and ends in the "-1" branch.
            if (object == null || TextUtils.isEmpty(object.toString())) {
                resultEntry.setErrorCode("-1");
                musicVideoCheckEntry.setResultEntry(resultEntry);
            } else {
                // On a JSONException the entry is returned with error code "-1". Only
                // JSONException is caught, so other exceptions reach the caller.
                JSONObject jsonObject = new JSONObject(object.toString());

                // On this path the result carries only the system code; no error code is set.
                musicVideoCheckEntry.setResultEntry(resposeResult(jsonObject));
                // Numeric fields are read as strings and converted by StringUtils.convertInt; a
                // missing or null key passes "" to it.
                musicVideoCheckEntry.setCode(StringUtils.convertInt(convertString(jsonObject, CODE)));
                musicVideoCheckEntry.setReason(convertString(jsonObject, REASON));
                musicVideoCheckEntry.setSetlkey(StringUtils.convertInt(convertString(jsonObject, SETLKEY)));
                musicVideoCheckEntry.setsTime(StringUtils.convertInt(convertString(jsonObject, STIME)));
                musicVideoCheckEntry.setResponseTime(StringUtils.convertInt(convertString(jsonObject, RESPONSE_TIME)));
            }
        } catch (JSONException e) {
            Logger.error(e);
            resultEntry.setErrorCode("-1");
            musicVideoCheckEntry.setResultEntry(resultEntry);
        }

        return musicVideoCheckEntry;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        // Only the first key of keysForUserAPI is read; message and response type stay unset.
        result.setSystemCode(convertString(jsonObj, ResultEntry.keysForUserAPI[0]));

        return result;
    }

    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            // A missing key and an explicit JSON null both give "", and jsonObj must be non-null.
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
        // A missing key or a non-object value yields a fresh empty object rather than null.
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
        // A missing key or a non-array value yields an empty array rather than null.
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
