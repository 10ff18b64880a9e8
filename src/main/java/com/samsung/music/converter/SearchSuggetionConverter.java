/*
 * Parses a search-suggestion response into a Suggestions entry holding its result, the query, a
 * list of suggestion strings and a converted form. converter reads the result through
 * resposeResult and fills the other fields from the root object only when the error code is "0".
 * Callers must handle three outcomes. An empty input gives an entry with error code "-1". Any
 * other error code, including a missing one, gives null. A parse failure gives a partly filled
 * entry, because the exception is logged and the entry is still returned.
 */
package com.samsung.music.converter;

import android.text.TextUtils;

import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.Suggestions;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchSuggetionConverter {
    private final String RESULT = "Result";

    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";

    private String SORIBADA_ES_RESPONSE = "SoribadaESResponse";
    private String QUERY = "Query";
    private String SUGGESTION_LIST = "SuggestionList";
    private String CONVERTED = "Converted";

    public SearchSuggetionConverter() {

    }

    public Suggestions converter(String aMessage) {
        Suggestions entry = new Suggestions();

        try {
            ResultEntry resultEntry = new ResultEntry();
            // TextUtils.isEmpty is true for null as well, so both null and "" take this branch.
            if(aMessage == null || TextUtils.isEmpty(aMessage)){
                resultEntry.setErrorCode("-1");
                entry.setResultEntry(resultEntry);
                return entry;
            }

            // A root that is not a JSON object makes the cast throw, and the entry comes back with
            // no ResultEntry attached.
            JSONObject rootObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();
            JSONObject objRoot = convertJsonObject(rootObject, SORIBADA_ES_RESPONSE);

            JSONObject objResult = convertJsonObject(objRoot, RESULT);
            resultEntry = resposeResult(objResult);
            
            entry.setResultEntry(resultEntry);
            
            if (resultEntry.getErrorCode().equals("0")) {
                JSONArray arrSuggestions = null;
                
                arrSuggestions = convertJsonArray(objRoot, SUGGESTION_LIST);

                ArrayList<String> suggestionLists = new ArrayList<String>();
                // Empty strings are dropped while order is kept, so ["love", "", "lovers"] becomes
                // ["love", "lovers"].
                for(int i =0; i < arrSuggestions.length(); i++){
                    if(!TextUtils.isEmpty(arrSuggestions.getString(i))){
                        suggestionLists.add(arrSuggestions.getString(i));
                    }
                }

                entry.setQuery(convertString(objRoot, QUERY));
                entry.setSuggestions(suggestionLists);
                entry.setConverted(convertString(objRoot, CONVERTED));            
            }else{
                // Replacing the entry with null discards the result entry already attached, so the
                // failing error code does not reach the caller.
                entry = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return entry;
    }
    
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry response = new ResultEntry();

        
        String[] keys = ResultEntry.keys;
        response.setErrorCode(convertString(jsonObj, keys[0]));
        response.setMessage(convertString(jsonObj, keys[1]));
        response.setResponseType(convertString(jsonObj, keys[2]));

        // Every call logs all three values at debug level under the tag "json".
        Logger.d("json", "resultEntry error code :  " + response.getErrorCode() + " , message :" + response.getMessage() + " , responseType :" + response.getResponseType());
        return response;
    }

    public String convertString(JSONObject jsonObj, String key) {
        // Returns "" for a missing key, JSON null or a getString failure, so the equals("0") check
        // above never meets null.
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
