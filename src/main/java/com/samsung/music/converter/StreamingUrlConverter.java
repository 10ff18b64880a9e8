/*
 * Maps a flat JSON streaming response onto a StreamingEntry. converter copies each top-level field
 * through convertString or convertInt. It reads a nested state value through two chained object
 * lookups and collects device names from an array. The helpers return "", 0, an empty object or an
 * empty array for missing keys, so absent fields end up as defaults and do not abort the
 * conversion.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.StreamingEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StreamingUrlConverter implements BaseConverter {
    private final String SYSTEMCODE = "systemCode"; 
    private final String REASONCODE = "reasonCode";
    private final String MD5 = "md5"; 
    private final String FILESIZE = "fileSize"; 
    private final String URL = "url"; 
    private final String TITLE = "title";  
    private final String ALBUM = "album"; 
    private final String TID = "tid";  
    private final String ARTIST = "artist"; 
    private final String AID = "aid"; 
    private final String JACKET_L = "jacketL"; 
    private final String JACKET_M = "jacketM"; 
    private final String JACKET_S = "jacketS"; 
    private final String SETLKEY = "setlkey"; 
    private final String DURATION = "duration"; 
    private final String ID3V1 = "id3v1"; 
    private final String ID3V2 = "id3v2"; 
    private final String BITRATE = "bitRate"; 
    private final String CODE = "code"; 
    private final String STIME = "sTime"; 
    private final String NOWVALUE = "nowValue"; 
    private final String ISCONCURRENCY = "isConcurrency"; 
    private final String CONCURRENCYMSG = "concurrencyMsg"; 
    
    private final String SERVICESETTING = "serviceSetting"; 
    private final String ST = "st"; 
    private final String STATE = "state"; 

    /**
     * Reads one flat object, with no wrapper and no result-code check, so any non-null message
     * produces a non-null StreamingEntry. Fields missing from the JSON get "" or 0 from the
     * helpers.
     */
    @Override
    public BaseMessage converter(Object aMessage) {
        StreamingEntry streamingEntry;
        if (aMessage == null) {
            return null;
        }
        streamingEntry = new StreamingEntry();
        try {
            // A top-level value that is not an object throws ClassCastException, which the generic
            // catch logs, and the new entry is returned with nothing set.
            JSONObject jsonObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();
            // Both codes default to 0 when absent, so a missing systemCode cannot be told apart
            // from an explicit 0.
            int systemCode = convertInt(jsonObject, SYSTEMCODE);
            int reasonCode = convertInt(jsonObject,REASONCODE);
            String md5 = convertString(jsonObject, MD5);
            String url = convertString(jsonObject, URL);
            
            streamingEntry.setSystemCode(systemCode);
            streamingEntry.setReasonCode(reasonCode);
            streamingEntry.setMd5(md5);
           
            streamingEntry.setSize(convertString(jsonObject, FILESIZE));
            streamingEntry.setUrl(url);
            streamingEntry.setTitle(convertString(jsonObject, TITLE));
            streamingEntry.setAlbum(convertString(jsonObject, ALBUM));
            streamingEntry.setTid(convertString(jsonObject, TID));
            streamingEntry.setArtist(convertString(jsonObject, ARTIST));
            streamingEntry.setAid(convertString(jsonObject, AID));
            streamingEntry.setJacketL(convertString(jsonObject, JACKET_L));
            streamingEntry.setJacketM(convertString(jsonObject, JACKET_M));
            streamingEntry.setJacketS(convertString(jsonObject, JACKET_S));
            streamingEntry.setSetlkey(convertString(jsonObject, SETLKEY));
            streamingEntry.setDuration(convertInt(jsonObject, DURATION));
            streamingEntry.setId3v1(convertString(jsonObject, ID3V1));
            streamingEntry.setId3v2(convertString(jsonObject, ID3V2));
            streamingEntry.setBitRate(convertString(jsonObject, BITRATE));            
            streamingEntry.setCode(convertInt(jsonObject, CODE));
            streamingEntry.setStime(convertInt(jsonObject, STIME));
            streamingEntry.setNowValue(convertInt(jsonObject, NOWVALUE));
            // isConcurrency is stored as the raw string, not converted to a boolean.
            streamingEntry.setIsConcurrency(convertString(jsonObject, ISCONCURRENCY));
            streamingEntry.setConcurrencyMsg(convertString(jsonObject, CONCURRENCYMSG));
            
            // A missing serviceSetting or st gives empty objects, so state becomes "" and no
            // exception is thrown.
            JSONObject serviceSettingObject = convertJsonObject(jsonObject, SERVICESETTING);
            JSONObject stObject = convertJsonObject(serviceSettingObject, ST);
            streamingEntry.setState(convertString(stObject, STATE));
            
            ArrayList<String> deviceList = new ArrayList<String>();
            JSONArray arrDevice = convertJsonArray(jsonObject, "deviceList");
            int cntDevice = arrDevice.length();
            for ( int i = 0 ; i < cntDevice; i++ ){
                // Each element has its own try, so an element that is not an object or lacks
                // deviceName is logged and skipped. For example,
                // [{"deviceName":"A"},{},{"deviceName":"B"}] gives [A, B].
                try {
                    deviceList.add(arrDevice.getJSONObject(i).getString("deviceName"));    
                } catch(JSONException e) {
                    Logger.error(e);
                }
            }
            streamingEntry.setDeviceList(deviceList);

        } catch (JSONException e) {
            Logger.error(e);
        } catch (Exception e) {
            Logger.error(e);
        }
        return streamingEntry;
    }
    /**
     * Returns 0 when the key is absent, holds JSON null, or getInt cannot convert its value. For
     * example, {"duration":215} gives 215 and {} gives 0.
     */
    public int convertInt(JSONObject jsonObj, String key) {
        int val = 0;
        try {
            if(!jsonObj.isNull(key)) {
                val = jsonObj.getInt(key);
            }
        } catch( JSONException e) {
            Logger.error(e);
        }
        return val;
    }
    /**
     * Reads the three result fields from the names in ResultEntry.keys in the same order as the
     * other converters, then writes all three to the debug log under the "json" tag.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));
        Logger.d("json", "resultEntry error code :  " + result.getErrorCode() 
                + " , message :" + result.getMessage()
                + " , responseType :" + result.getResponseType());
        return result;
    }
    /**
     * Gives "" for a missing or null key and when getString throws, so it never returns null.
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            if(!jsonObj.isNull(key)) {
                val = jsonObj.getString(key);
            }           
        } catch( JSONException e) {
            Logger.error(e);
        }
        return val;
    }
    /**
     * Returns a new empty object for a missing key or a non-object value, which lets the
     * serviceSetting and st lookups chain safely.
     */
    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            if(jsonObj.has(key)) {
                jsonObject = jsonObj.getJSONObject(key);
            }
        }catch( JSONException e) {
            Logger.error(e);
        }
        
        return jsonObject;
    }
    /**
     * Returns a new empty array for a missing key or a non-array value, so the device loop simply
     * runs zero times.
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        JSONArray array = new JSONArray() ;
        try {
            if(jsonObj.has(key)) {
                array = jsonObj.getJSONArray(key);
            }
        } catch(JSONException e) {
            Logger.error(e);
        }
        return array;
    }

}
