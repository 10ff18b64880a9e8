/*
 * Turns a popup JSON response into a MainPopupEntry. converter reads Result through resposeResult
 * and, only when its code is "0", fills up to three optional blocks: PopUp, NoLoginPopUp and
 * Update. Each block is copied field by field into a PopupEntry or an UpdateEntry. The three
 * entries are built first and attached together at the end, so a failure in any block leaves all
 * three unset.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.MainPopupEntry;
import com.samsung.music.model.entry.PopupEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.UpdateEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PopupConverter implements BaseConverter {

    private final String RESULT = "Result";
    private final String POPUP = "PopUp";
    private final String NOLOGINPOPUP = "NoLoginPopUp";
    private final String UPDATE = "Update";
    private final String TITLE = "TITLE";
    private final String CONTENT = "CONTENT";
    private final String TYPE = "TYPE";
    private final String BUTTONTITLE = "BUTTONTITLE";
    private final String BUTTONURL = "BUTTONURL";
    private final String CONTENTIMGURL = "CONTENTIMGURL";
    private final String VERSION = "VERSION";

    @Override
    public BaseMessage converter(Object aMessage) {
        MainPopupEntry entry = new MainPopupEntry();
        BaseMessage message = entry;
        try {
            ResultEntry resultEntry = new ResultEntry();
            if (aMessage == null) {
                resultEntry.setSystemCode("-1");
                entry.setResultEntry(resultEntry);
                message = resultEntry;
            } else {
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
                // A missing SoribadaApiResponse yields an empty object here rather than an
                // exception. Result then reads as empty and the error code as "", so the entry
                // comes back with only its result entry set.
                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
                {
                    JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
                    resultEntry = resposeResult(jResult);
                    entry.setResultEntry(resultEntry);
                    if (resultEntry.getErrorCode().equals("0")) {
                        PopupEntry popupEntry = null;
                        PopupEntry noLoiginPopupEntry = null;
                        UpdateEntry updateEntry = null;
                        JSONObject jPopup = convertJsonObject(jSoribadaApiResponse, POPUP);
                        JSONObject jNoLoginPopUp = convertJsonObject(jSoribadaApiResponse, NOLOGINPOPUP);
                        JSONObject jUpdate = convertJsonObject(jSoribadaApiResponse, UPDATE);
                        // An absent block arrives as an empty object, so this length check is what
                        // skips it and leaves the entry null. getString throws on any missing
                        // field, for example a PopUp without CONTENTIMGURL, which jumps to the
                        // catch before the three setters below run.
                        if (jPopup != null && jPopup.length() > 0) {
                            popupEntry = new PopupEntry();
                            popupEntry.setTITLE(jPopup.getString(TITLE));
                            popupEntry.setCONTENT(jPopup.getString(CONTENT));
                            popupEntry.setTYPE(jPopup.getString(TYPE));
                            popupEntry.setBUTTONTITLE(jPopup.getString(BUTTONTITLE));
                            popupEntry.setBUTTONURL(jPopup.getString(BUTTONURL));
                            popupEntry.setCONTENTIMGURL(jPopup.getString(CONTENTIMGURL));
                        }
                        if (jNoLoginPopUp != null && jNoLoginPopUp.length() > 0) {
                            noLoiginPopupEntry = new PopupEntry();
                            noLoiginPopupEntry.setTITLE(jNoLoginPopUp.getString(TITLE));
                            noLoiginPopupEntry.setCONTENT(jNoLoginPopUp.getString(CONTENT));
                            noLoiginPopupEntry.setTYPE(jNoLoginPopUp.getString(TYPE));
                            noLoiginPopupEntry.setBUTTONTITLE(jNoLoginPopUp.getString(BUTTONTITLE));
                            noLoiginPopupEntry.setBUTTONURL(jNoLoginPopUp.getString(BUTTONURL));
                            noLoiginPopupEntry.setCONTENTIMGURL(jNoLoginPopUp.getString(CONTENTIMGURL));
                        }
                        if (jUpdate != null && jUpdate.length() > 0) {
                            updateEntry = new UpdateEntry();
                            updateEntry.setVERSION(jUpdate.getString(VERSION));
                            updateEntry.setCONTENT(jUpdate.getString(CONTENT));
                            updateEntry.setTYPE(jUpdate.getString(TYPE));
                            updateEntry.setBUTTONTITLE(jUpdate.getString(BUTTONTITLE));
                            updateEntry.setBUTTONURL(jUpdate.getString(BUTTONURL));
                            updateEntry.setCONTENTIMGURL(jUpdate.getString(CONTENTIMGURL));
                        }

                        // A null here means the block was absent or empty in the response.
                        entry.setPopupEntry(popupEntry);
                        entry.setNologinPopupEntry(noLoiginPopupEntry);
                        entry.setUpdateEntry(updateEntry);
                    }
                }
            }
        } catch (Exception e) {
            // The failure is logged and the MainPopupEntry is returned with whatever result entry
            // was already set.
            Logger.error(e);
        }

        return message;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));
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
