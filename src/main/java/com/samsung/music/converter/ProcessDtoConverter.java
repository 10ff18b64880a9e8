/*
 * Builds a ProcessDto from a download-progress JSON object. The same parsed object is handed to
 * MusicDtoConverter, and its first MusicDTO, if any, becomes the entry's music item. The top-level
 * downloadingCount, waitingCount and type are then parsed as integers. Any exception is logged and
 * the partly filled ProcessDto is returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.MusicEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.download.MusicDTO;
import com.samsung.music.vo.download.ProcessDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ProcessDtoConverter implements BaseConverter{
   private static final String MUSIC_DTO = "musicDto";
   private static final String DOWNLOADING_COUNT = "downloadingCount";
   private static final String ERROR_CODE="errorCode";  
   private static final String WAITING_COUNT = "waitingCount";
   private static final String TYPE = "type";
   
   @Override
   public BaseMessage converter(Object aMessage) {
      ProcessDto haveSongEntry = new ProcessDto();
      try {
         // A null message fails here on toString, which yields an empty ProcessDto.
         JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();
         MusicDtoConverter musicDto = new MusicDtoConverter();
         MusicEntry entry = (MusicEntry) musicDto.converter(jsonObject);
         
         // The converter's result is cast to MusicEntry, and only the first item of a non-empty
         // music list is kept.
         if(entry != null && entry.getMusicList() != null && entry.getMusicList().size() > 0){
            MusicDTO dto = entry.getMusicList().get(0);
            haveSongEntry.setMusicDto(dto);
         }
         
         // A missing or non-numeric count turns into a NumberFormatException that is caught below,
         // and the later fields are then skipped. For example, without downloadingCount neither
         // waitingCount nor type is set.
         haveSongEntry.setDownloadingCount(Integer.valueOf(convertString(jsonObject,DOWNLOADING_COUNT)));
         haveSongEntry.setWaitingCount(Integer.valueOf(convertString(jsonObject,WAITING_COUNT)));
         haveSongEntry.setType(Integer.valueOf(convertString(jsonObject,TYPE)));
      }catch(JSONException e) {
         Logger.error(e);
      } catch (Exception e) {
         Logger.error(e);
      }
      return haveSongEntry;
   }

   @Override
   public ResultEntry resposeResult(JSONObject jsonObj) {
      ResultEntry result = new ResultEntry();
      String[] keys = ResultEntry.keys;
      result.setErrorCode(convertString(jsonObj, keys[0]));
      result.setMessage(convertString(jsonObj, keys[1]));
      result.setResponseType(convertString(jsonObj, keys[2]));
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
