/*
 * Turns a raw response into a MusicCardFavoriteCheckEntry. The message text is parsed as a JSON
 * object, and resposeResult reads its error code and message. Only an error code of "200" leads to
 * a map from each key given to the constructor to a boolean. The key list must be set before
 * converter runs, and the convert helpers fall back to empty values rather than null.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.MusicCardFavoriteCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MusicCardFavoriteCheckConverter implements BaseConverter{
    
    private final String RESULT = "Result";

    private List<String> keyList = null;
       
    public MusicCardFavoriteCheckConverter(List<String> pKeyList) {
        keyList = pKeyList;
    }

    @Override
    public BaseMessage converter(Object aMessage) {
        MusicCardFavoriteCheckEntry musicCardEntry = new MusicCardFavoriteCheckEntry();
        
        try {
            ResultEntry resultEntry = new ResultEntry();
            
            // For a null message only the system code is set to "-1"; no parsing happens and no
            // map is attached.
            if(aMessage == null) {
                resultEntry.setSystemCode("-1");
                musicCardEntry.setResultEntry(resultEntry);
            }else {
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
                
                resultEntry = this.resposeResult(jsonObject);
                musicCardEntry.setResultEntry(resultEntry);

                // A missing error code comes back from convertString as "", so such a response
                // gets no map.
                if(resultEntry.getErrorCode().equals("200")) {
                    Map<String, Boolean> favoriteMap = new HashMap<String, Boolean>();
                    
                    // optBoolean gives false for an absent or non-boolean value, and a repeated
                    // key leaves one entry. For example, keys [t1, t2] where only t1 is true in
                    // the response yield {t1=true, t2=false}.
                    for(int i = 0; i < keyList.size(); i++){
                        favoriteMap.put(keyList.get(i), jsonObject.optBoolean(keyList.get(i)));
                    }
                    
                    musicCardEntry.setFavoriteMap(favoriteMap);
                }
            }
                                      
        }catch (JSONException e) {
            // A parse error is only logged; the entry is returned with whatever was set on it
            // before the error.
            Logger.error(e);
        }

        return musicCardEntry;
    }

    /**
     * Takes the first two names in ResultEntry.keysForUserAPI as the error code and message keys.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keysForUserAPI;
        result.setErrorCode(convertString(jsonObj , keys[0]));
        result.setMessage(convertString(jsonObj , keys[1]));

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
