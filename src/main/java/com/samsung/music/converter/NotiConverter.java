/*
 * Turns a JSON notice response into a NotisEntry by adding one NotiEntry per element of the Notice
 * array, copying URI, No, Title and Regdate. Unlike the other converters it reads with strict
 * getters, so any missing key stops the loop.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.NotiEntry;
import com.samsung.music.model.entry.NotisEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NotiConverter implements BaseConverter {

    /**
     * The path SoribadaApiResponse, Notices, Notice must exist with objects and an array; any gap
     * throws and is only printed. Notices added before a failure remain: if the third notice lacks
     * Title, the first two are returned.
     */
    @Override
    public BaseMessage converter(Object aMessage) {
        NotisEntry NotisData = new NotisEntry();
        try {
            JSONTokener json_tokener = new JSONTokener(aMessage.toString());
            JSONObject json_obj = (JSONObject) json_tokener.nextValue();
            JSONArray jsonArray = ((JSONObject) ((JSONObject) json_obj.get("SoribadaApiResponse"))
                    .get("Notices")).getJSONArray("Notice");

            for (int i = 0; i < jsonArray.length(); i++) {
                NotiEntry item = new NotiEntry();
                item.setUri(jsonArray.getJSONObject(i).getString("URI"));
                item.setNo(jsonArray.getJSONObject(i).getString("No"));
                item.setTitle(jsonArray.getJSONObject(i).getString("Title"));
                // The Regdate value is stored through setRegdata.
                item.setRegdata(jsonArray.getJSONObject(i).getString("Regdate"));
                NotisData.addItem(item);
            }
            return NotisData;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return NotisData;
    }

    /**
     * Maps ResultEntry.keys[0..2] to error code, message and response type; absent keys give "".
     * Unlike the other converters it logs nothing.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));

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
     * A missing key or a non-object value gives an empty JSONObject.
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
