/*
 * Turns a ticket web view JSON reply into a TicketWebviewUrlEntry carrying a ResultEntry and one
 * link URL. converter first reads SoribadaApiResponse.Result through resposeResult and attaches
 * it, then takes linkUrl from the first element of Webview.TicketView. A null message gets a
 * result with system code "-1" and returns early. Other failures are logged, and the entry is
 * returned as filled so far.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.TicketWebviewUrlEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TicketWebviewUrlConverter implements BaseConverter{

    //Result
    private final String RESULT = "Result";
    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";

    @Override
    public BaseMessage converter(Object aMessage) {
        TicketWebviewUrlEntry ticketWebviewUrlEntry = new TicketWebviewUrlEntry();
        try {
            // Only used for the null case; the parsed result replaces it below.
            ResultEntry resultEntry = new ResultEntry();
            if (aMessage == null) {
                resultEntry.setSystemCode("-1");
                ticketWebviewUrlEntry.setResultEntry(resultEntry);
                return ticketWebviewUrlEntry;
            }
            JSONTokener jsonTokener = new JSONTokener(aMessage.toString());
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            JSONObject jSoribadaApiResponse = this.convertJsonObject(jsonObject, "SoribadaApiResponse");
            JSONObject jResult = this.convertJsonObject(jSoribadaApiResponse, RESULT);
            // Attached before the Webview lookup, so a reply that has a Result but no TicketView
            // still returns its error code and message.
            resultEntry = this.resposeResult(jResult);
            ticketWebviewUrlEntry.setResultEntry(resultEntry);


            JSONObject objWebview = this.convertJsonObject(jSoribadaApiResponse,"Webview");
            JSONArray arrTicketView = this.convertJsonArray(objWebview,"TicketView");

            // Only the first TicketView is used; when the array is empty or absent this throws
            // JSONException, which is caught below, and linkUrl stays unset.
            JSONObject objTicketView = arrTicketView.getJSONObject(0);
            String linkUrl = this.convertString(objTicketView, "linkUrl");
            ticketWebviewUrlEntry.setLinkUrl(linkUrl);
        }catch (Exception e){
            Logger.error(e);
        }

        return ticketWebviewUrlEntry;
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
