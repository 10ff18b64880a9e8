/*
 * Parses a category response, walks down to its SoribadaApiResponse and Result objects, and builds
 * a MusicCategoryGroupsEntry from the first once the second reports error code "0". Missing
 * wrappers come back from convertJsonObject as empty objects, so lookups continue and end with an
 * empty error code rather than failing. Any exception, including one from a null message or a
 * top-level value that is not an object, is logged and the entry built so far is returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.MusicCategoryGroupsEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MusicCategoryConverter implements BaseConverter{
    
    private final String RESULT = "Result";

    public MusicCategoryConverter() {}

    @Override
    public BaseMessage converter(Object aMessage) {
        MusicCategoryGroupsEntry musicCategoryGroupsEntry = new MusicCategoryGroupsEntry();
        
        try {
            
            JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
            
            JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
            // Reading Result from an empty object gives another empty object, so resposeResult
            // then sees "" for every field.
            JSONObject jResult = convertJsonObject(jSoribadaApiResponse, "Result");
                    
            ResultEntry resultEntry = this.resposeResult(jResult);                        
            musicCategoryGroupsEntry.setResultEntry(resultEntry);
            
            // Any code other than "0", including "", returns early with only the result entry
            // filled.
            if(!resultEntry.getErrorCode().equals("0")) {
                return musicCategoryGroupsEntry;
            }

            // The constructor builds a fresh entry from the whole response object, so the result
            // entry must be attached again on the next line.
            musicCategoryGroupsEntry = new MusicCategoryGroupsEntry(jSoribadaApiResponse);                
            musicCategoryGroupsEntry.setResultEntry(resultEntry);
                                      
        }catch (Exception e) {
            Logger.error(e);
        }

        return musicCategoryGroupsEntry;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        // Uses the first three names of ResultEntry.keys for error code, message and response
        // type.
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj , keys[0]));
        result.setMessage(convertString(jsonObj , keys[1]));
        result.setResponseType(convertString(jsonObj , keys[2]));

        return result;
    }

    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            if(!jsonObj.isNull(key)){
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
            if(jsonObj.has(key)){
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
            if(jsonObj.has(key)){
                array = jsonObj.getJSONArray(key);
            }  
        }catch (JSONException e) {
            Logger.error(e);
        }
        
        return array;
    }
}
