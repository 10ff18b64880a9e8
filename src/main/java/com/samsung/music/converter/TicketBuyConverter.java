/*
 * Turns a ticket purchase JSON reply into a TicketBuyEntry. converter reads four top-level
 * strings, then builds one ItemEntry per element of the items array, with integer sub-category and
 * product type. Values are fetched through fallback helpers that give "" or an empty array for
 * missing keys. A null message is marked with system code "-1"; any exception is only logged, and
 * the entry is returned with whatever was set before it.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ItemEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.TicketBuyEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TicketBuyConverter implements BaseConverter{

    //Result
    private final String RESULT = "Result";
    /**
     * Keys read by resposeResult from a result object.
     */
    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";

    @Override
    public BaseMessage converter(Object aMessage) {
        // Returned in every case, including after an exception.
        TicketBuyEntry ticketBuyEntry = new TicketBuyEntry();
        try {
            if (aMessage != null) {
                JSONTokener jsonTokener = new JSONTokener(aMessage.toString());
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                // These four values are set before the item loop, so they survive an exception
                // raised while items are parsed.
                ticketBuyEntry.setSystemCode(convertString(jsonObject, "systemCode"));
                ticketBuyEntry.setSystemMsg(convertString(jsonObject, "systemMsg"));
                ticketBuyEntry.setItemCount(convertString(jsonObject, "itemCount"));
                ticketBuyEntry.setResponseTime(convertString(jsonObject, "responseTime"));


                JSONArray arrayItem = convertJsonArray(jsonObject, "items");
                ArrayList<ItemEntry> itemEntries = new ArrayList<ItemEntry>();
                for (int i = 0; i < arrayItem.length(); i++) {
                    ItemEntry itemEntry = new ItemEntry();
                    JSONObject objItem = arrayItem.getJSONObject(i);
                    // Integer.parseInt throws NumberFormatException on the "" that convertString
                    // gives for a missing key, and the broad catch then skips setItemEntries. For
                    // example {"subCategory":"3","productType":"1"} gives an ItemEntry with 3 and
                    // 1.
                    itemEntry.setSubCategory(Integer.parseInt(convertString(objItem,"subCategory")));
                    itemEntry.setProductType(Integer.parseInt(convertString(objItem,"productType")));

                    itemEntries.add(itemEntry);
                }
                ticketBuyEntry.setItemEntries(itemEntries);
            }else{
                // Marks a null message; the other fields stay at their defaults.
                ticketBuyEntry.setSystemCode("-1");
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return ticketBuyEntry;
    }


    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        result.setErrorCode(convertString(jsonObj,ERROR_CODE));
        result.setMessage(convertString(jsonObj,MESSAGE));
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
