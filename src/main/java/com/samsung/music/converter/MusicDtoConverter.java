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

/**
 * Turns the "musicDto" array into MusicDTO records. The constants below are the JSON field names
 * read from each record.
 */
public class MusicDtoConverter implements BaseConverter{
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
            JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
            // A missing "musicDto" array throws and is caught, so the entry comes back with no
            // music list set.
            JSONArray arrayObj = jsonObject.getJSONArray("musicDto");        
            
            ArrayList<MusicDTO> valusList = new ArrayList<MusicDTO>();
            
            // This runs only once the array is found, and it writes the whole raw message.
            Logger.e("MusicDTO", aMessage.toString());
            
            for (int i = 0; i < arrayObj.length(); i++) {
                JSONObject obj = arrayObj.getJSONObject(i);

                MusicDTO response = new MusicDTO();

                response.setAid(this.convertString(obj, AID));
                response.setAlbum(this.convertString(obj, ALBUM));
                response.setArtist(this.convertString(obj, ARTIST));
                response.setConnectionInfo_authKey(this.convertString(obj, CONNECTION_INFO_AUTH_KEY));
                response.setConnectionInfo_bitRate(this.convertString(obj, CONNECTION_INFO_BIT_RATE));
                response.setConnectionInfo_deviceId(this.convertString(obj, CONNECTION_INFO_DEVICE_ID));
                response.setConnectionInfo_startByte(this.convertString(obj, CONNETION_INFO_START_BYTE));
                response.setConnectionInfo_kid(this.convertString(obj, CONNECTION_INFO_KID));
                response.setConnectionInfo_mid(this.convertString(obj, CONNECTION_INFO_MID));
                response.setConnectionInfo_vid(this.convertString(obj, CONNECTION_INFO_VID));
                response.setDownloadType(Enum_DownloadType.getDownload(this.convertString(obj, DOWNLOAD_TYPE)));
                response.setTitle(this.convertString(obj, TITLE));
                response.setTid(this.convertString(obj, TID));
                response.setJacketM(this.convertString(obj, JACKET_M));
                response.setLimitAudult(Enum_LimitAdult.getLimitAudult(this.convertString(obj, LIMIT_AUDULT)));
                // For a missing key, convertString returns "", and Integer.valueOf("") throws
                // NumberFormatException. The catch below then drops the whole list, so every
                // numeric field must be present in every record.
                response.setProcessProgress(Integer.valueOf(this.convertString(obj, PROCESS_PROGRESS)));
                response.setDownFileSize(this.convertString(obj, DOWNLOAD_FILE_SIZE));                
                // File size is parsed as a long, while the download file size above stays a
                // string.
                response.setFileSize(Long.valueOf(this.convertString(obj, FILE_SIZE)));                
                response.setId3v1(this.convertString(obj, ID3_V1));
                response.setId3v1Size(Integer.valueOf(this.convertString(obj, ID3_V1_SIZE)));
                response.setId3v2(this.convertString(obj, ID3_V2));                
                response.setId3v2Size(Integer.valueOf(this.convertString(obj, ID3_V2_SIZE)));
                response.setOrderNum(Integer.valueOf(this.convertString(obj, ORDER_NUM)));                
                response.setReTryCnt(Integer.valueOf(this.convertString(obj, RE_TRY_CNT)));      
                response.setCurrentState(Enum_CurrentState.getCurrentState(Integer.valueOf(this.convertString(obj, CURRENT_STATE))));
                // The sub-state is mapped through the same Enum_CurrentState lookup as the main
                // state.
                response.setCurrentStateSub(Enum_CurrentState.getCurrentState(Integer.valueOf(this.convertString(obj, CURRENT_STATE_SUB))));                
                response.setMd5(this.convertString(obj, MD5));
                response.setUrl(this.convertString(obj, URL));
                response.setSetlkey(this.convertString(obj, SETL_KEY));
                response.setFileExpension(this.convertString(obj, FILE_EXPENSION));
                valusList.add(response);
            }
            // The list is set only after every record parses, so it is all-or-nothing.
            haveSongEntry.setMusicList(valusList);
        } catch (JSONException e) {
            Logger.error(e);
        }catch (Exception e) {
            Logger.error(e);
        }

        return haveSongEntry;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {

        ResultEntry result = new ResultEntry();
        // This key set holds the error code, message and response type at indexes 0 to 2.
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
            // A missing or JSON-null key gives "", which the numeric fields in converter cannot
            // parse.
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
            // A missing key or a non-object value gives an empty object rather than null.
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
            // A missing key or a non-array value gives an empty array rather than null.
            if(jsonObj.has(key)){
                array = jsonObj.getJSONArray(key);
            }  
        }catch (JSONException e) {
            Logger.error(e);
        }
        
        return array;

    }
}
