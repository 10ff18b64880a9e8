/*
 * Parses a ticket response into a TicketInfoEntry: the input is any object whose toString gives
 * JSON text. The entry holds the result code and message and, when the code is "200", one
 * TicketItemEntry per element of the items array. The key helpers turn missing or mistyped keys
 * into empty strings, objects or arrays instead of throwing, so a partial item still yields an
 * entry with default fields. Built with a context, the converter fills in an error message for
 * null input and, after a successful parse, writes the raw text to the cache file through the
 * Ticket singleton; built without one, it does neither.
 */
package com.samsung.music.user;

import android.content.Context;

import com.samsung.music.R;
import com.samsung.music.connection.BaseConverter;
import com.samsung.music.model.entry.MyTicketPointEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.entry.TicketInfoEntry;
import com.samsung.music.user.entry.TicketItemEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TicketInfoCoverter implements BaseConverter {

    /**
     * BADACASH and POINT name the buyMethod sub-objects, SUB_TYPE_NAME, TYPE_CODE and AMOUNT their
     * fields, and ITEMS the top-level array.
     */
    private final String BADACASH = "badacash";
    private final String ITEMS = "items";
    private final String POINT = "point";
    private final String SUB_TYPE_NAME = "subTypeName";
    private final String TYPE_CODE = "typeCode";
    private final String AMOUNT = "amount";

    /**
     * Field keys read from each element of the items array.
     */
    private final String ITEM_ID = "id";
    private final String ITEM_NAME = "itemName";
    private final String USE_STATE = "useState";
    private final String START_DATE = "startedDate";
    private final String EXPIRE_DATE = "expiredDate";
    private final String TICKET_CODE = "ticketCode";
    private final String AUTO_STATE = "autoState";
    private final String ITEM_CODE = "itemCode";
    private final String NEXT_PAY_DATE = "nextPayDate";
    private final String CREATE_DATE = "createdDate";
    private final String PRODUCT_TYPE = "productType";
    private final String STATE = "state";
    private final String REMAIN_DOWNLOAD_COUNT = "remainDownloadCount";

    /**
     * Optional; when null, the null-input message and the cache write are both skipped.
     */
    private Context context = null;

    public TicketInfoCoverter() {
    }

    public TicketInfoCoverter(Context context) {
        this.context = context;
    }

    /**
     * A null input yields only a ResultEntry with system code "-1"; no JSON is parsed and the item
     * list is not set.
     */
    @Override
    public TicketInfoEntry converter(Object aMessage) {
        TicketInfoEntry ticketInfoEntry = new TicketInfoEntry();

        ResultEntry resultEntry = null;

        if (aMessage == null) {
            resultEntry = new ResultEntry();
            resultEntry.setSystemCode("-1");
            if (context != null) {
                resultEntry.setSystemMsg( context.getString(R.string.home_text_0018) );
            }
        } else {
            // Any failure inside this block, such as a non-object top value, is only logged. The
            // ticket item list is then left unset and the cache is not
            // written.
            try {
                // The cast throws when the top value is not an object, such as an array or a bare
                // string, and nextValue throws on empty text. In either case resultEntry stays
                // null, so the returned entry carries a null result.
                JSONObject jObject = (JSONObject) new JSONTokener(aMessage.toString())
                        .nextValue();

                resultEntry = resposeResult(jObject);

                // Any other code, including the empty string from a missing systemCode, returns
                // the result with no items and no cache write.
                if (resultEntry.getSystemCode().equals("200")) {
                    JSONArray arrItem = convertJsonArray(jObject, ITEMS);
                    ArrayList<TicketItemEntry> ticketItemEntrys = new ArrayList<TicketItemEntry>();

                    for (int i = 0; i < arrItem.length(); i++) {
                        JSONObject objTicketItem = arrItem.getJSONObject(i);

                        String itemName = convertString(objTicketItem, ITEM_NAME);
                        String itemId = convertString(objTicketItem, ITEM_ID);
                        // Every field goes through convertString, so a missing or null key becomes
                        // an empty string before StringUtils converts it.
                        boolean state = StringUtils.convertBolType(convertString(objTicketItem,
                                USE_STATE));
                        long createdDate = StringUtils
                                .convertLong(convertString(objTicketItem, CREATE_DATE));
                        long starteDate = StringUtils.convertLong(convertString(objTicketItem,
                                START_DATE));
                        long expireDate = StringUtils.convertLong(convertString(objTicketItem,
                                EXPIRE_DATE));
                        int ticketCode = StringUtils.convertInt(convertString(objTicketItem,
                                TICKET_CODE));
                        boolean autoState = StringUtils.convertBolType(convertString(objTicketItem,
                                AUTO_STATE));
                        int itemCode = StringUtils.convertInt(convertString(objTicketItem,
                                ITEM_CODE));
                        long nextPayDate = StringUtils.convertLong(convertString(objTicketItem,
                                NEXT_PAY_DATE));
                        int productType = StringUtils.convertInt(convertString(objTicketItem,
                                PRODUCT_TYPE));
                        String stateString = convertString(objTicketItem, STATE);
                        int downCount = StringUtils.convertInt(convertString(objTicketItem, REMAIN_DOWNLOAD_COUNT));

                        TicketItemEntry ticketItemEntry = new TicketItemEntry();
                        // productType 1 is download with the remaining count, 2 is streaming with
                        // count -1, and 3 is both; any other value sets neither flag, though the
                        // raw type is still stored.
                        if (productType == 1) {
                            ticketItemEntry.setDownloadTicket(true);
                            ticketItemEntry.setDownloadCount(downCount);
                        } else if (productType == 2) {
                            ticketItemEntry.setStreamingTicket(true);
                            ticketItemEntry.setStreamingCount(-1);
                        } else if (productType == 3) {
                            ticketItemEntry.setDownloadTicket(true);
                            ticketItemEntry.setDownloadCount(downCount);
                            ticketItemEntry.setStreamingTicket(true);
                            ticketItemEntry.setStreamingCount(-1);
                        }

                        ticketItemEntry.setItemName(itemName);
                        ticketItemEntry.setItemId(itemId);
                        ticketItemEntry.setUseState(state);
                        ticketItemEntry.setCreateDate(createdDate);
                        ticketItemEntry.setTicketStartDate(starteDate);
                        ticketItemEntry.setTicketExpireDate(expireDate);
                        ticketItemEntry.setTicketCode(ticketCode);
                        ticketItemEntry.setAutoState(autoState);
                        ticketItemEntry.setItemCode(itemCode);
                        ticketItemEntry.setNextPayDate(nextPayDate);
                        ticketItemEntry.setProductType(productType);
                        ticketItemEntry.setState(stateString);

                        JSONObject objBuyMethod = convertJsonObject(objTicketItem, "buyMethod");

                        MyTicketPointEntry ticketPointEntry = new MyTicketPointEntry();
                        // A missing buyMethod or point object becomes an empty object. A missing
                        // amount then reads as 0.
                        JSONObject objPoint = convertJsonObject(objBuyMethod, POINT);

                        String pointSubTypeName = convertString(objPoint, SUB_TYPE_NAME);
                        String pointTypeCode = convertString(objPoint, TYPE_CODE);
                        // optInt also parses a numeric string, so "30" gives 30.
                        int pointAmount = objPoint.optInt(AMOUNT);

                        ticketPointEntry.setSubTypeName(pointSubTypeName);
                        ticketPointEntry.setTypeCode(pointTypeCode);
                        ticketPointEntry.setAmount(pointAmount);
                        ticketItemEntry.setTicketPointEntry(ticketPointEntry);

                        MyTicketPointEntry badaCashEntry = new MyTicketPointEntry();
                        // Read the same way as the point object, so a missing BADACASH object
                        // gives amount 0 and empty strings.
                        JSONObject objBadaCash = convertJsonObject(objBuyMethod,BADACASH);

                        badaCashEntry.setAmount(objBadaCash.optInt(AMOUNT));
                        badaCashEntry.setTypeCode(convertString(objBadaCash, TYPE_CODE));
                        badaCashEntry.setSubTypeName(convertString(objBadaCash, SUB_TYPE_NAME));

                        ticketItemEntry.setBadaCash(badaCashEntry);
                        ticketItemEntrys.add(ticketItemEntry);
                    }
                    ticketInfoEntry.setTicketItemEntrys(ticketItemEntrys);

                    // Caches the original text, not the parsed entries, so a later reload parses
                    // it again; when Ticket's own loader passes a context, the text it just read
                    // is written back unchanged.
                    if (context != null) {
                        Ticket.getInstance(context).createCacheFileStrTicket(
                                aMessage.toString());
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        ticketInfoEntry.setResultEntry(resultEntry);

        return ticketInfoEntry;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry resultEntry = new ResultEntry();

        resultEntry.setSystemCode(convertString(jsonObj, "systemCode"));
        resultEntry.setSystemMsg(convertString(jsonObj, "systemMsg"));

        return resultEntry;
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
