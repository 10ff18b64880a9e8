/*
 * Parses an artist quick-search response into a QuickSearchVO, wrapping a Result and an Artists
 * list of QuickSearch items. The artist array is read in order, and whenever INIT differs from the
 * previous artist's a header item with the upper-cased initial is inserted before that artist.
 * Null input yields a VO whose result code is "-1", and a non-"0" code yields null. Exceptions are
 * printed, and the VO built so far is returned.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.customindexer.QuickSearch;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.vo.quicksearch.Artists;
import com.samsung.music.vo.quicksearch.QuickSearchVO;
import com.samsung.music.vo.quicksearch.Result;
import com.samsung.music.vo.quicksearch.SoribadaApiResponse;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QuickSearchConverter implements BaseConverter {

    /**
     * RESULT and ARTISTS name the objects converter descends into.
     */
    private final String RESULT = "Result";
    private final String ERROR_CODE = "ErrorCode";
    private final String MESSAGE = "Message";
    private final String RESPONSE_TYPE = "ResponseType";
    private final String ARTISTS = "Artists";

    @Override
    public BaseMessage converter(Object aMessage) {
        QuickSearchVO quickSearchVO = null;
        try {

            // Created inside the try, so an exception thrown before the artist list is set still
            // returns this VO with no response attached.
            quickSearchVO = new QuickSearchVO();
            SoribadaApiResponse soribadaApiResponse = new SoribadaApiResponse();
            Result resultEntry = new Result();

            // Null input is answered with error code "-1" and no artists, instead of null.
            if (aMessage == null) {
                resultEntry.setErrorCode("-1");
                soribadaApiResponse.setResult(resultEntry);
                quickSearchVO.setSoribadaApiResponse(soribadaApiResponse);
                return quickSearchVO;
            } else {

                JSONObject jsonObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();
                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

                ResultEntry result = resposeResult(jResult);

                // Copies the ResultEntry into the quick-search Result type, which is what the VO
                // carries.
                resultEntry.setErrorCode(result.getErrorCode());
                resultEntry.setMessage(result.getMessage());
                resultEntry.setResponseType(result.getResponseType());
                soribadaApiResponse.setResult(resultEntry);
                if (resultEntry.getErrorCode().equals("0")) {

                    JSONObject jArtists = convertJsonObject(jSoribadaApiResponse, ARTISTS);
                    JSONArray jArtist = convertJsonArray(jArtists, "Artist");
                    ArrayList<String> initalSounds = new ArrayList<String>();
                    ArrayList<QuickSearch> items = new ArrayList<QuickSearch>();
                    String init = "";
                    // count starts at 1 and gains one per header. For INITs A, A, B it ends at 3,
                    // while items holds 5 entries (header A, two artists, header B, one artist).
                    int count = 1;

                    for (int i = 0; i < jArtist.length(); i++) {
                        try {
                            String initalSound = convertString(jArtist.getJSONObject(i), "INIT");
                            String AID = convertString(jArtist.getJSONObject(i), "AID");
                            // a new initial sound starts a header item before its artists
                            if (items.isEmpty() || !init.equals(initalSound)) {
                                init = initalSound;
                                count++;
                                new QuickSearch(initalSound.toUpperCase(Locale.getDefault()), "", "", false);
                                // The header text is upper-cased with the default locale, but the
                                // artist items below keep INIT as received.
                                items.add(new QuickSearch(initalSound.toUpperCase(Locale.getDefault()), "", "", false));
                                // Each header carries the AID of the first artist in its group.
                                items.get(items.size() - 1).setmAID(AID);
                            }
                            String ArtistName = convertString(jArtist.getJSONObject(i), "ArtistName");
                            // The fourth constructor argument is true only when the item currently
                            // last in the list reports an empty quick statement.
                            if (items.get(items.size() - 1).getQuickStatement().equals("")) {
                                items.add(new QuickSearch(initalSound, ArtistName, "", true));
                            } else {
                                items.add(new QuickSearch(initalSound, ArtistName, "", false));
                            }
                            items.get(items.size() - 1).setmAID(AID);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    quickSearchVO.setInitalSound(initalSounds);
                    // Stores the number of headers plus one, not the number of artists.
                    quickSearchVO.setTotalCount(count);

                    Artists artisties = new Artists();
                    artisties.setItem(items);
                    soribadaApiResponse.setArtists(artisties);
                    quickSearchVO.setSoribadaApiResponse(soribadaApiResponse);

                } else {
                    // A non-"0" code returns null, so the code and message read above are not
                    // passed on.
                    quickSearchVO = null;
                    return quickSearchVO;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return quickSearchVO;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        // Reads the three result fields by position from ResultEntry.keys.
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));
        return result;
    }

    /**
     * Return String data from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return return String data from JSONObject.
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        // Missing and JSON-null values both return "", so a blank INIT or AID becomes "" instead
        // of failing.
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
     * Return JSONObject data from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return return JSONObject data from JSONObject.
     */
    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        // Returns an empty object for a missing or non-object value, so a response without
        // SoribadaApiResponse ends with an empty ErrorCode and returns null.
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
     * Return JSONArray from JSONObject.
     * 
     * @param jsonObj source Json Object
     * @param key to use look a value
     * @return JSONArray from JSONObject.
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        // A missing Artist array gives an empty array, which leaves items empty and count at 1.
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
