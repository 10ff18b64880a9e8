/*
 * Turns a message holding a musicDto array into a MusicEntry carrying one MusicDTO per array
 * element. Each element is read field by field through convertString, which yields "" for missing
 * or null keys. String fields take that value directly, enum fields pass it to lookup methods on
 * the enum types, and numeric fields go through Integer.valueOf or Long.valueOf. The list is
 * attached only after every element converts, so any failure leaves the entry without the new
 * list. resposeResult and the other helpers follow the same empty-default pattern, and
 * resposeResult also logs what it read.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.download.services.Enum_CurrentState;
import com.samsung.music.model.entry.MusicEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.cart.Enum_LimitAdult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MusicDtoConverter implements BaseConverter{
    /**
     * JSON key names for the fields of each musicDto element. They must match the payload's keys
     * exactly, including their spelling, since a mismatch silently yields "".
     */
    public final String AID = "aid";
    public final String ALBUM = "album";
    public final String ARTIST = "artist";
    public final String CONNECTION_INFO_AUTH_KEY = "connectionInfo_authKey";
    public final String CONNECTION_INFO_BIT_RATE = "connectionInfo_bitRate";
    public final String CONNECTION_INFO_DEVICE_ID = "connectionInfo_deviceId";
    public final String CONNETION_INFO_START_BYTE = "connectionInfo_startByte";
    public final String CONNECTION_INFO_KID = "connectionInfo_kid";
    public final String CONNECTION_INFO_MID = "connectionInfo_mid";
    public final String CONNECTION_INFO_VID = "connectionInfo_vid";
    public final String DOWNLOAD_TYPE = "downloadType";
    public final String TITLE = "title";
    public final String TID = "tid";
    public final String JACKET_M = "jacketM";
    public final String LIMIT_AUDULT = "limitAudult";
    public final String PROCESS_PROGRESS = "processProgress";
    public final String DOWNLOAD_FILE_SIZE = "downFileSize";
    public final String FILE_SIZE = "fileSize";
    public final String ID3_V1 = "id3v1";
    public final String ID3_V1_SIZE = "id3v1Size";
    public final String ID3_V2 = "id3v2";
    public final String ID3_V2_SIZE = "id3v2Size";
    public final String ORDER_NUM = "orderNum";
    public final String SEQ = "seq";
    public final String RE_TRY_CNT = "reTryCnt";
    public final String CURRENT_STATE = "currentState";
    public final String CURRENT_STATE_SUB = "currentStateSub";
    public final String MD5 = "md5";
    public final String URL = "url";
    public final String SETL_KEY = "setlkey";
    public final String FILE_EXPENSION = "fileExpension";    

    public MusicDtoConverter() {

    }

    @Override
    public BaseMessage converter(Object aMessage) {

        MusicEntry haveSongEntry = new MusicEntry();

        try {
            // A message whose text is not a JSON object fails the cast here, and the generic catch
            // below handles it.
            JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
            // Unlike convertJsonArray, getJSONArray throws when musicDto is absent or not an
            // array, which ends the conversion with no list set.
            JSONArray arrayObj = jsonObject.getJSONArray("musicDto");        
            
            ArrayList<MusicDTO> valusList = new ArrayList<MusicDTO>();
            
            // Logs the raw message text under the MusicDTO tag on every conversion.
            Logger.e("MusicDTO", aMessage.toString());
            
            // Elements are added in array order, so list index i matches array index i.
            for (int i = 0; i < arrayObj.length(); i++) {
                JSONObject objMusic = arrayObj.getJSONObject(i);

                MusicDTO musicDto = new MusicDTO();

                musicDto.setAid(this.convertString(objMusic, AID));
                musicDto.setAlbum(this.convertString(objMusic, ALBUM));
                musicDto.setArtist(this.convertString(objMusic, ARTIST));
                musicDto.setConnectionInfo_authKey(this.convertString(objMusic, CONNECTION_INFO_AUTH_KEY));
                musicDto.setConnectionInfo_bitRate(this.convertString(objMusic, CONNECTION_INFO_BIT_RATE));
                musicDto.setConnectionInfo_deviceId(this.convertString(objMusic, CONNECTION_INFO_DEVICE_ID));
                musicDto.setConnectionInfo_startByte(this.convertString(objMusic, CONNETION_INFO_START_BYTE));
                musicDto.setConnectionInfo_kid(this.convertString(objMusic, CONNECTION_INFO_KID));
                musicDto.setConnectionInfo_mid(this.convertString(objMusic, CONNECTION_INFO_MID));
                musicDto.setConnectionInfo_vid(this.convertString(objMusic, CONNECTION_INFO_VID));
                // Enum_DownloadType.getDownload receives the raw string, which is "" when the key
                // is missing.
                musicDto.setDownloadType(Enum_DownloadType.getDownload(this.convertString(objMusic, DOWNLOAD_TYPE)));
                musicDto.setTitle(this.convertString(objMusic, TITLE));
                musicDto.setTid(this.convertString(objMusic, TID));
                musicDto.setJacketM(this.convertString(objMusic, JACKET_M));
                musicDto.setLimitAudult(Enum_LimitAdult.getLimitAudult(this.convertString(objMusic, LIMIT_AUDULT)));
                // Numeric fields have no default. A missing key becomes "", Integer.valueOf("")
                // throws NumberFormatException, and the outer catch drops the whole list. For
                // example, one element lacking processProgress empties the result even if every
                // other element is complete.
                musicDto.setProcessProgress(Integer.valueOf(this.convertString(objMusic, PROCESS_PROGRESS)));
                // downFileSize stays a string, while fileSize on the next line is parsed as a
                // long.
                musicDto.setDownFileSize(this.convertString(objMusic, DOWNLOAD_FILE_SIZE));                
                musicDto.setFileSize(Long.valueOf(this.convertString(objMusic, FILE_SIZE)));                
                musicDto.setId3v1(this.convertString(objMusic, ID3_V1));
                musicDto.setId3v1Size(Integer.valueOf(this.convertString(objMusic, ID3_V1_SIZE)));
                musicDto.setId3v2(this.convertString(objMusic, ID3_V2));                
                musicDto.setId3v2Size(Integer.valueOf(this.convertString(objMusic, ID3_V2_SIZE)));
                musicDto.setOrderNum(Integer.valueOf(this.convertString(objMusic, ORDER_NUM)));                
                musicDto.setReTryCnt(Integer.valueOf(this.convertString(objMusic, RE_TRY_CNT)));      
                // Both state fields are parsed as integers before lookup, so "3" becomes 3, and a
                // non-numeric value throws as the other numbers do.
                musicDto.setCurrentState(Enum_CurrentState.getCurrentState(Integer.valueOf(this.convertString(objMusic, CURRENT_STATE))));
                musicDto.setCurrentStateSub(Enum_CurrentState.getCurrentState(Integer.valueOf(this.convertString(objMusic, CURRENT_STATE_SUB))));                
                musicDto.setMd5(this.convertString(objMusic, MD5));
                musicDto.setUrl(this.convertString(objMusic, URL));
                musicDto.setSetlkey(this.convertString(objMusic, SETL_KEY));
                musicDto.setFileExpension(this.convertString(objMusic, FILE_EXPENSION));
                valusList.add(musicDto);
            }
            // Reached only when every element converted; otherwise the entry keeps whatever music
            // list MusicEntry starts with.
            haveSongEntry.setMusicList(valusList);
        } catch (JSONException e) {
            // Both JSONException and any other exception are only logged, and the entry is
            // returned in either case.
            Logger.error(e);
        }catch (Exception e) {
            Logger.error(e);
        }

        return haveSongEntry;
    }

    /**
     * Reads error code, message and response type from the first three names in ResultEntry.keys
     * and logs them at debug level.
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {

        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj , keys[0]));
        result.setMessage(convertString(jsonObj , keys[1]));
        result.setResponseType(convertString(jsonObj , keys[2]));

        Logger.d("json", "resultEntry error code :  "+result.getErrorCode()+" , message :"+result.getMessage() +" , responseType :"+ result.getResponseType ());

        return result;
    }

    @Override
    public String convertString(JSONObject jsonObj, String key) {

        String val = "";

        try {
            // isNull is true both for an absent key and for an explicit JSON null, so both give
            // "".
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
            // A key holding a non-object value makes getJSONObject throw; that is logged and the
            // empty object is returned.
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
