/*
 * Converts a JSON genre response into a MusicGenreEntry that holds the result entry and a list of
 * related genres. converter reads the result block through resposeResult and continues only when
 * the error code is "0". It then walks Genres, Related and the Genre array, turning each element
 * into a GenreEntry with a code and a text.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.GenreEntry;
import com.samsung.music.model.entry.GenresEntry;
import com.samsung.music.model.entry.MusicGenreEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubGenreConverter implements BaseConverter{
    
    private final String SoribadaApi = "SoribadaApiResponse";
    private final String RESULT = "Result";
    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";
    
    private final String GENRES = "Genres";
    private final String CODE = "Code";
    private final String NAME = "Name";
    
    private final String RELATED = "Related";
    private final String GENRE = "Genre";
    
    public SubGenreConverter() {
        
    }

    /**
     * Returns null only when the result code differs from "0". Any exception is logged and the
     * entry is returned with whatever had been set, which may be nothing; a null message fails in
     * toString and ends up in that same catch.
     */
    @Override
    public BaseMessage converter(Object aMessage) {
        MusicGenreEntry musicGenreEntry = new MusicGenreEntry();
        try {
            JSONObject jsonObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();

            JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, SoribadaApi);
            // Missing wrapper or Result objects give empty objects here, which yields an error
            // code of "" and therefore a null return.
            JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
            ResultEntry resultEntry = resposeResult(jResult);
            musicGenreEntry.setResultEntry(resultEntry);

            if (resultEntry.getErrorCode().equals("0")) {
                GenresEntry genresEntry = new GenresEntry();
                // Genres and Related use the strict getJSONObject, so if either is missing the
                // JSONException skips setGenresEntry and only the result entry is left set.
                JSONObject objGenres = jSoribadaApiResponse.getJSONObject(GENRES);
                JSONObject objRelated = objGenres.getJSONObject(RELATED);
                JSONArray arrGenre = convertJsonArray(objRelated, GENRE);
                ArrayList<GenreEntry> genreEntrys = new ArrayList<GenreEntry>();
                // Code becomes the genre's code and Name becomes its text. A non-object element
                // throws, and because the list is stored only after the loop, every genre is
                // dropped.
                for(int i=0; i<arrGenre.length(); i++) {
                    JSONObject objGenre = arrGenre.getJSONObject(i);
                    String code = convertString(objGenre, CODE);
                    String name = convertString(objGenre, NAME);
                    
                    GenreEntry genreEntry = new GenreEntry();
                    genreEntry.setCode(code);
                    genreEntry.setText(name);
                    genreEntrys.add(genreEntry);
                }
                genresEntry.setGenreEntrys(genreEntrys);
                musicGenreEntry.setGenresEntry(genresEntry);    
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return musicGenreEntry;
    }

    /**
     * Fills the error code, message and response type from the first three names in
     * ResultEntry.keys, then logs them; missing values become "".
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
     * Gives "" for an absent or JSON null key and when getString throws, so it never returns null.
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
     * Returns a new empty object when the key is missing or its value is not an object.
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
     * Returns a new empty array when the key is missing or its value is not an array, so the genre
     * loop runs zero times.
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
