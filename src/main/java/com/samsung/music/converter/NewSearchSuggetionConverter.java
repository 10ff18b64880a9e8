/*
 * Turns a JSON search-suggestion response into a SuggestionVO. Its Result holds error code,
 * message and response type, and when the error code is "0" a SoribadaESResponse carries the
 * suggestion strings, the converted text and the query. Any other error code makes converter
 * return null, so callers must check for null as well as for the result. The error code is read
 * directly with the key constants here, not through resposeResult.
 */
package com.samsung.music.converter;

import android.text.TextUtils;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.suggestion.Result;
import com.samsung.music.vo.suggestion.SoribadaESResponse;
import com.samsung.music.vo.suggestion.SuggestionVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewSearchSuggetionConverter implements BaseConverter {

    /**
     * Key names inside the Result block; converter uses these in place of ResultEntry.keys.
     */
    private final String RESULT = "Result";
    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";

    /**
     * Top-level key whose object holds both Result and the suggestion fields.
     */
    private String SORIBADA_ES_RESPONSE = "SoribadaESResponse";

    private String QUERY = "Query";
    private String SUGGESTION_LIST = "SuggestionList";
    private String CONVERTED = "Converted";

    /**
     * Exceptions anywhere are logged and the entry built so far is returned.
     */
    @Override
    public BaseMessage converter(Object aMessage) {
        SuggestionVO suggestionEntry = new SuggestionVO();
        SoribadaESResponse mSoribadaESResponse = new SoribadaESResponse();
        try {
            Result resultEntry = new Result();

            // The -1 result is set but parsing still follows; for null or empty input the
            // exception thrown below lands in the outer catch, which returns the entry carrying
            // this -1 result.
            if (aMessage == null || TextUtils.isEmpty(String.valueOf(aMessage))) {
                resultEntry.setErrorCode("-1");
                suggestionEntry.setResult(resultEntry);
            }

            JSONTokener json_tokener = new JSONTokener(aMessage.toString());
            JSONObject json_obj = (JSONObject) json_tokener.nextValue();


            JSONObject soribadaESResponse = convertJsonObject(json_obj,
                    SORIBADA_ES_RESPONSE);

            JSONObject jResult = convertJsonObject(soribadaESResponse, RESULT);
            resultEntry.setErrorCode(convertString(jResult, ERROR_CODE));
            resultEntry.setMessage(convertString(jResult, MESSAGE));
            resultEntry.setResponseType(convertString(jResult, RESPONSE_TYPE));
            suggestionEntry.setResult(resultEntry);

            // A missing Result gives an error code of "", which also takes the null branch.
            if (resultEntry.getErrorCode().equals("0")) {
                JSONArray arrSuggestions = convertJsonArray(soribadaESResponse, SUGGESTION_LIST);

                ArrayList<String> suggestionLists = new ArrayList<String>();

                // The order follows the SuggestionList array; an absent list yields an empty list.
                for (int i = 0; i < arrSuggestions.length(); i++) {
                    suggestionLists.add(arrSuggestions.getString(i));
                }

                // Each setter is guarded on its own, so a failure in one still lets the others
                // run.
                try {
                    mSoribadaESResponse.setConverted(convertString(soribadaESResponse, CONVERTED));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    mSoribadaESResponse.setSuggestionList(suggestionLists);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Query is read from SoribadaESResponse like the other fields.
                    mSoribadaESResponse.setQuery(convertString(soribadaESResponse, QUERY));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                suggestionEntry.setSoribadaESResponse(mSoribadaESResponse);
            } else {
                // A code other than "0" discards the whole object, including the result just set.
                suggestionEntry = null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return suggestionEntry;
    }

    /**
     * Maps ResultEntry.keys[0..2] to error code, message and response type and logs them; absent
     * keys give "".
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));

        Logger.d("json",
                "resultEntry error code :  " + result.getErrorCode() + " , message :"
                        + result.getMessage() + " , responseType :" + result.getResponseType());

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
