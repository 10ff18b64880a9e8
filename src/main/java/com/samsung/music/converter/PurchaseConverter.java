/*
 * Parses a purchase-check JSON response into a PurchaseEntry, sorting the songs it lists into five
 * groups. converter always stores systemCode, and only when that code is 200 does it walk the
 * "musics" array. Each song goes into exactly one list, chosen by its reasonCode. Fields are read
 * through the convertString and convertJsonArray helpers, which turn a missing key into "" or an
 * empty array instead of throwing. Any exception is logged, and the entry built so far is
 * returned, so converter never returns null.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.PurchaseEntry;
import com.samsung.music.model.entry.PurchaseSongEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PurchaseConverter implements BaseConverter {
    /**
     * Convert Responsed Message data to model object.
     * 
     * @param aMessage should be a Internet responsed data like Json, xml, etc..
     * @return BaseMessage object.
     */
    @Override
    public BaseMessage converter(Object aMessage) {
        PurchaseEntry purchaseEntry = new PurchaseEntry();
        try {
            // The cast throws ClassCastException when the top-level value is an array or scalar;
            // null input throws on toString. The catch-all below handles both and returns the
            // entry with no system code set.
            JSONObject jsonObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();
            // systemCode arrives as a string and goes through convertInt, so a missing key passes
            // "" to it.
            int systemCode = StringUtils.convertInt(convertString(jsonObject, "systemCode"));
            purchaseEntry.setSystemCode(systemCode);
            // systemCode가 200성공일 때만 파싱
            if (systemCode == 200) {
                // All five lists are filled in one pass and assigned only after the loop ends.
                ArrayList<PurchaseSongEntry> arrPurchaseSong = new ArrayList<PurchaseSongEntry>();
                ArrayList<PurchaseSongEntry> arrOwnerLimitSong = new ArrayList<PurchaseSongEntry>();
                ArrayList<PurchaseSongEntry> arrUsageBasedSong = new ArrayList<PurchaseSongEntry>();
                ArrayList<PurchaseSongEntry> arrHoldbackSong = new ArrayList<PurchaseSongEntry>();
                ArrayList<PurchaseSongEntry> arrNeedTicketSong = new ArrayList<PurchaseSongEntry>();
                JSONArray arrMusics = convertJsonArray(jsonObject, "musics");
                for (int i = 0; i < arrMusics.length(); i++) {
                    JSONObject jMusic = arrMusics.getJSONObject(i);
                    PurchaseSongEntry purchaseSongEntry = new PurchaseSongEntry();
                    purchaseSongEntry.setKid(convertString(jMusic, "kid"));
                    purchaseSongEntry.setTitle(convertString(jMusic, "title"));
                    purchaseSongEntry.setCode(StringUtils.convertInt(convertString(jMusic, "code")));
                    purchaseSongEntry.setPurchase(StringUtils.convertDbBolType(convertString(jMusic, "purchase")));
                    int reasonCode = StringUtils.convertInt(convertString(jMusic, "reasonCode"));
                    purchaseSongEntry.setReasonCode(reasonCode);

                    // reasonCode에 따라 목록을 나눈다.
                    if (reasonCode == 90304 || reasonCode == 90207) {
                        arrOwnerLimitSong.add(purchaseSongEntry);
                    } else if (reasonCode == 90306) {
                        arrHoldbackSong.add(purchaseSongEntry);
                    } else if (reasonCode == 90307) {
                        arrUsageBasedSong.add(purchaseSongEntry);
                    } else if (reasonCode == 46006 || reasonCode == 46007) {
                        arrNeedTicketSong.add(purchaseSongEntry);
                    } else {
                        arrPurchaseSong.add(purchaseSongEntry);
                    }

                }
                // The two counts are read only on the 200 path, so a failed response leaves them
                // as PurchaseEntry's defaults.
                purchaseEntry.setDownloadCnt(StringUtils.convertInt(convertString(jsonObject, "downloadCnt")));
                purchaseEntry.setSubCount(StringUtils.convertInt(convertString(jsonObject, "subCount")));
                
                // Empty lists are assigned too, so a 200 response always sets all five song lists.
                purchaseEntry.setPurchaseSongs(arrPurchaseSong);
                purchaseEntry.setOwnerLimitdSongs(arrOwnerLimitSong);
                purchaseEntry.setHoldbackSongs(arrHoldbackSong);
                purchaseEntry.setUsageBasedSongs(arrUsageBasedSong);
                purchaseEntry.setNeedTicketSongs(arrNeedTicketSong);
            }

        } catch (JSONException e) {
            // If getJSONObject(i) throws partway through the loop, control jumps here before any
            // list setter runs, leaving only systemCode set.
            Logger.error(e);
        } catch (Exception e) {
            Logger.error(e);
        }
        return purchaseEntry;
    }

    /**
     * Returns false when the key is absent or JSON null. Also returns false when getBoolean throws
     * on a value it cannot read as a boolean; that exception is logged.
     */
    public boolean convertBoolean(JSONObject jsonObj, String key) {
        boolean val = false;
        try {
            if (!jsonObj.isNull(key)) {
                val = jsonObj.getBoolean(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }

    /**
     * Return String data from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return return String data from JSONObject.
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        // isNull is true for both a missing key and a JSON null, so both cases yield "" rather
        // than an exception.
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
     * Return JSONObject data from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return return JSONObject data from JSONObject.
     */
    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        // Tests has rather than isNull, so a key mapped to JSON null makes getJSONObject throw.
        // That is logged and a fresh empty object is returned.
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
     * Return JSONArray from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return JSONArray from JSONObject.
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        // A missing key or a non-array value both give an empty array, so callers can loop over
        // the result without a null check.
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

    /**
     * Response API Message converter.
     * 
     * @param jsonObj result group Json Object
     * @return return ResultEntry data from JSONObject.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        // The keys are read by position from ResultEntry.keysForUserAPI: index 0 is the error
        // code, 1 the message, 2 the response type.
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keysForUserAPI;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));
        Logger.d("json", "resultEntry error code :  " + result.getErrorCode() + " , message :"
                + result.getMessage() + " , responseType :" + result.getResponseType());
        return result;
    }

}
