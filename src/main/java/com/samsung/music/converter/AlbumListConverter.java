/*
 * Turns a JSON album-list response into a NewAlbumEntry holding a ResultEntry and an AlbumsEntry.
 * converter reads the Result block and the Albums object, and takes an optional image-host object
 * from Albums.URI.Image. That host object is passed down through extractAlbum and extractArtists
 * to every PicturesExistCheckEntry they build. Albums are parsed whatever the error code is, and
 * an exception during conversion sets the error code to "-1". The convert* helpers return empty
 * strings, objects or arrays for absent keys.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.AlbumsEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.NewAlbumEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AlbumListConverter implements BaseConverter {
    private final String RESULT = "Result";

    private final String TID = "TID";
    private final String NAME = "Name";
    private final String AID = "AID";
    private final String PICTURES = "Pictures";
    private final String ALBUMS = "Albums";
    private final String ALBUM = "Album";
    private final String ARTISTS = "Artists";
    private final String ARTIST = "Artist";
    private final String TOTAL_COUNT = "TotalCnt";

    /**
     * A null message produces error code "-1" and no AlbumsEntry.
     */
    @Override
    public BaseMessage converter(Object message) {
        NewAlbumEntry newAlbumEntry = new NewAlbumEntry();
        ResultEntry resultEntry = new ResultEntry();
        try {
            if (message == null) {
                resultEntry.setErrorCode("-1");
                newAlbumEntry.setResultEntry(resultEntry);
            } else {

                JSONObject jsonObject = (JSONObject) new JSONTokener(message.toString()).nextValue();
                JSONObject jSoribadaApiResponse = convertJsonObject(jsonObject, "SoribadaApiResponse");
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);
                resultEntry = resposeResult(jResult);
                newAlbumEntry.setResultEntry(resultEntry);

                JSONObject objAlbums = convertJsonObject(jSoribadaApiResponse, ALBUMS);

                AlbumsEntry albumsEntry = new AlbumsEntry();
                ArrayList<AlbumEntry> albumEntrys = new ArrayList<AlbumEntry>();

                albumsEntry.setName(convertString(objAlbums, NAME));
                // An empty list is attached first, so if extractAlbum fails before setting its own
                // list, the AlbumsEntry still holds this empty list.
                albumsEntry.setAlbumEntrys(albumEntrys);
                albumsEntry.setTotalCount(StringUtils.convertInt(convertString(objAlbums, TOTAL_COUNT)));

                // Stays null when Albums has no URI object. optJSONObject also returns null when
                // URI has no Image object, so everything receiving the host must accept null.
                JSONObject imageHostObject = null;
                if (null != objAlbums.optJSONObject("URI")) {
                    imageHostObject = objAlbums.optJSONObject("URI").optJSONObject("Image");
                }

                JSONArray arrAlbum = convertJsonArray(objAlbums, ALBUM);
                extractAlbum(arrAlbum, albumsEntry, imageHostObject);
                newAlbumEntry.setAlbumsEntry(albumsEntry);
            }
        } catch (Exception e) {
            // Any failure overwrites the error code with "-1", including one already read from
            // Result. If it happens before setAlbumsEntry, no AlbumsEntry is attached.
            Logger.error(e);
            resultEntry.setErrorCode("-1");
            newAlbumEntry.setResultEntry(resultEntry);
        }

        return newAlbumEntry;
    }

    /**
     * Builds one AlbumEntry per element with TID, Name, a PicturesExistCheckEntry and its artists.
     * The new list replaces the placeholder only after every element parses.
     */
    private void extractAlbum(JSONArray arrAlbum, AlbumsEntry albumsEntry, JSONObject imageHostObject) {
        ArrayList<AlbumEntry> albumEntrys = new ArrayList<AlbumEntry>();
        try {
            for (int i = 0; i < arrAlbum.length(); i++) {
                AlbumEntry albumEntry = new AlbumEntry();
                JSONObject objAlbum = arrAlbum.getJSONObject(i);

                albumEntry.settId(convertString(objAlbum, TID));
                albumEntry.setName(convertString(objAlbum, NAME));
                JSONObject objPictures = convertJsonObject(objAlbum, PICTURES);
                // Album pictures come through convertJsonObject, so an absent Pictures key gives
                // an empty object here. Artist pictures below use optJSONObject and can be null.
                albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objPictures, imageHostObject));

                JSONObject objArtists = convertJsonObject(objAlbum, ARTISTS);
                JSONArray arrArtist = convertJsonArray(objArtists, ARTIST);
                ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();
                extractArtists(arrArtist, artistEntrys, imageHostObject);
                albumEntry.setArtistEntrys(artistEntrys);
                albumEntrys.add(albumEntry);
            }
            albumsEntry.setAlbumEntrys(albumEntrys);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns at once for a null array. Like extractAlbum's list, entries are appended to the
     * caller's list, so those added before a failure are kept.
     */
    private void extractArtists(JSONArray arrArtist, ArrayList<ArtistEntry> artistEntrys, JSONObject imageHostObject) {
        if (arrArtist == null) {
            return;
        }

        try {
            for (int k = 0; k < arrArtist.length(); k++) {
                ArtistEntry artistEntry = new ArtistEntry();
                JSONObject objArtist = arrArtist.getJSONObject(k);
                artistEntry.setaId(convertString(objArtist, AID));
                artistEntry.setName(convertString(objArtist, NAME));
                artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist.optJSONObject("Pictures"),
                        imageHostObject));
                artistEntrys.add(artistEntry);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns "" for absent or JSON-null keys, and when getString throws.
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String val = "";
        try {
            if (jsonObj.isNull(key) == false) {
                val = jsonObj.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }

    /**
     * Gives a new empty object for an absent or non-object key, so it never returns null.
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
     * Gives a new empty array for an absent or non-array key, so loops over it simply run zero
     * times.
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

    /**
     * Which indices are read depends on the length of ResultEntry.keys. With more than three keys,
     * index 1 is skipped and indices 2 and 3 give the message and response type. Otherwise indices
     * 0, 1 and 2 are used. Example: a four-key array reads keys[0], keys[2] and keys[3].
     */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;
        if (keys.length > 3) {
            result.setErrorCode(convertString(jsonObj, keys[0]));
            result.setMessage(convertString(jsonObj, keys[2]));
            result.setResponseType(convertString(jsonObj, keys[3]));
        } else {
            result.setErrorCode(convertString(jsonObj, keys[0]));
            result.setMessage(convertString(jsonObj, keys[1]));
            result.setResponseType(convertString(jsonObj, keys[2]));
        }

        return result;
    }
}
