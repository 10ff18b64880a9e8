/*
 * Turns a JSON music-video list response into a MusicVideosEntry. converter parses the text and
 * reads the Result block through resposeResult. It stops there unless the error code is "0";
 * otherwise it reads the total count and an optional image host, then hands the MusicVideo array
 * to extractMusicVedio. That method builds one MusicVideoEntry per element and fills its song,
 * artists, album and thumbnails through the other extract methods, each writing into the entry
 * passed to it. The convert helpers return "", an empty object or an empty array for missing keys,
 * so most nested lookups chain without null checks.
 */
package com.samsung.music.converter;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.MusicVideoEntry;
import com.samsung.music.model.entry.MusicVideosEntry;
import com.samsung.music.model.entry.PictureEntry;
import com.samsung.music.model.entry.PicturesExistCheckEntry;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no state besides the final key-name constants, so nothing carries over from one converted
 * response to the next.
 */
public class MusicVideoConverter implements BaseConverter {

    /**
     * Key names looked up in the response; ADULT, YOUTUBEURL and PLAYTYPE are read per music
     * video.
     */
    private final String SoribadaApi = "SoribadaApiResponse";
    private final String RESULT = "Result";
    private final String MUSIC_VIDEOS = "MusicVideos";
    private final String NAME = "Name";
    private final String TOTAL_COUNT = "TotalCnt";
    private final String MUSIC_VIDEO = "MusicVideo";
    private final String VID = "VID";
    private final String MV_KEY = "MVKEY";
    private final String URL = "URL";
    private final String SONG = "Song";
    private final String KID = "KID";
    private final String ARTISTS = "Artists";
    private final String ARTIST = "Artist";
    private final String AID = "AID";
    private final String ALBUM = "Album";
    private final String TID = "TID";
    private final String THUMBNAILS = "Thumbnails";
    private final String PICTURE = "Picture";
    private final String WIDTH = "Width";
    private final String HEIGHT = "Height";

    private final String ADULT = "Adult";
    private final String YOUTUBEURL = "YoutubeUrl";
    private final String PLAYTYPE = "PlayType";


    /**
     * Returns one of three things: the filled entry, an entry whose result code is "-1" for null
     * input, or null when the response's error code is anything but "0". Parse failures are
     * logged, and the entry comes back holding whatever was set before the exception.
     */
    @Override
    public BaseMessage converter(Object aMessage) {

        MusicVideosEntry musicVideosEntry = new MusicVideosEntry();
        ResultEntry resultEntry = new ResultEntry();

        try {
            if (aMessage == null) {

                resultEntry.setErrorCode("-1");
                musicVideosEntry.setResultEntry(resultEntry);

            } else {
                // The whole message is parsed from its toString(); a top level that is not a JSON
                // object fails the cast, which the catch below logs.
                JSONObject jsonObject = (JSONObject) new JSONTokener(aMessage.toString()).nextValue();

                // Unlike the nested lookups, this uses getJSONObject, so a missing wrapper key
                // throws and the entry is returned without a result entry.
                JSONObject jSoribadaApiResponse = jsonObject.getJSONObject(SoribadaApi);
                JSONObject jResult = convertJsonObject(jSoribadaApiResponse, RESULT);

                // Missing Result fields come back as "", so a response with no Result block fails
                // the "0" check below.
                resultEntry =resposeResult(jResult);
                musicVideosEntry.setResultEntry(resultEntry);

                // Checked before anything else is read: for example, code "100" or "" returns
                // null, and only "0" goes on to the list.
                if (!resultEntry.getErrorCode().equals("0")) {
                    musicVideosEntry = null;
                    return musicVideosEntry;
                }

                // Both lookups throw when MusicVideos or a numeric TotalCnt is absent; the result
                // entry is already stored, so the caller still sees the code.
                JSONObject objMusicVideos =  jSoribadaApiResponse.getJSONObject(MUSIC_VIDEOS);
                musicVideosEntry.setMusicVideoCount(objMusicVideos.getInt(TOTAL_COUNT));

                // 이미지 세트
                JSONObject imageHostJsonObject = null;
                // The image host is optional: it stays null unless URI holds an Image object, and
                // it is later shared by every artist's picture check.
                if(objMusicVideos.optJSONObject("URI") != null) {
                    imageHostJsonObject = objMusicVideos.optJSONObject("URI").optJSONObject("Image");
                }

                // A missing MusicVideo key yields an empty array and so an empty list, not a
                // missing one.
                JSONArray arrMusicVideo = convertJsonArray(objMusicVideos , MUSIC_VIDEO);
                extractMusicVedio(arrMusicVideo, musicVideosEntry, imageHostJsonObject);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return musicVideosEntry;
    }

    /**
     * MusicVideo
     * @param arrMusicVideo
     * @param musicVideosEntry
     */
    private void extractMusicVedio(JSONArray arrMusicVideo,MusicVideosEntry musicVideosEntry, JSONObject imageHostJsonObject) {

        // Any exception inside the loop skips setListMusicVideo below, so either the full list is
        // stored or no list at all.
        ArrayList<MusicVideoEntry> musicVideoEntrys = new ArrayList<MusicVideoEntry>();

        try{

            for (int i = 0; i < arrMusicVideo.length(); i++) {
                JSONObject objMusicVideo = arrMusicVideo.getJSONObject(i);
                MusicVideoEntry musicVideoEntry = new MusicVideoEntry();

                musicVideoEntry.setVID(convertString(objMusicVideo,VID));
                musicVideoEntry.setMvkey(convertString(objMusicVideo,MV_KEY));
                musicVideoEntry.setUrl(convertString(objMusicVideo,URL));
                musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(objMusicVideo, ADULT)));
                musicVideoEntry.setYoutubeUrl(convertString(objMusicVideo, YOUTUBEURL));
                // Only a PlayType that converts to 2 marks the video as YouTube; any other
                // converted value gives false.
                musicVideoEntry.setIsYoutube(StringUtils.convertInt(convertString(objMusicVideo, PLAYTYPE)) == 2 ? true : false);
                // Song and Album default to empty objects when absent, so those entries are still
                // created with "" fields.
                JSONObject objSong = convertJsonObject(objMusicVideo,SONG);
                extractSongs(objSong, musicVideoEntry);

                // Missing Artists, or Artists without an Artist array, gives an empty artist list.
                JSONObject objArtist = convertJsonObject(objMusicVideo,ARTISTS);
                JSONArray arrArtists = convertJsonArray(objArtist,ARTIST);
                extractArtists(arrArtists, musicVideoEntry, imageHostJsonObject);

                JSONObject objAlbum = convertJsonObject(objMusicVideo,ALBUM);
                extractAlbum(objAlbum, musicVideoEntry);

                // Thumbnails is optional, and without it the entry gets no picture list. A
                // Thumbnails object without a Picture array passes null on, and the resulting
                // exception is logged inside extractPictures.
                JSONObject objThumb = objMusicVideo.optJSONObject(THUMBNAILS);
                if (objThumb != null) {
                    JSONArray objArray = objThumb.optJSONArray(PICTURE);
                    extractPictures(objArray, musicVideoEntry);
                }
                musicVideoEntrys.add(musicVideoEntry);
            }

            musicVideosEntry.setListMusicVideo(musicVideoEntrys);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Song Entity
     * @param objSong
     * @param musicVideoEntry
     */
    private void extractSongs(JSONObject objSong,MusicVideoEntry musicVideoEntry) {

        SongEntry songEntry;

        try {
            songEntry = new SongEntry();
            // Kid and Name default to "" when missing, and the song entry is attached even then.
            songEntry.setKid(convertString(objSong,KID));
            songEntry.setName(convertString(objSong,NAME));

            musicVideoEntry.setSongEntry(songEntry);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     *  Artist Entity
     * @param arrArtist
     * @param musicVideoEntry
     */
    private void extractArtists(JSONArray arrArtist, MusicVideoEntry musicVideoEntry, JSONObject imageHostJsonObject) {
        ArtistEntry artistEntry;
        ArrayList<ArtistEntry> artistEntrys = new ArrayList<ArtistEntry>();

        try {
            for (int i = 0; i < arrArtist.length(); i++) {
                artistEntry = new ArtistEntry();
                JSONObject objArtist = arrArtist.getJSONObject(i);
                artistEntry.setaId(convertString(objArtist,AID));
                artistEntry.setName(convertString(objArtist,NAME));
                // Each artist's picture check is built from the artist object itself plus the
                // shared image host, which may be null.
                artistEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(objArtist, imageHostJsonObject));

                artistEntrys.add(artistEntry);
            }
            // Stored only after every element is read; an element that is not an object throws and
            // leaves the artists unset.
            musicVideoEntry.setArtistEntrys(artistEntrys);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Album Entity
     * @param objAlbum
     * @param musicVideoEntry
     */
    private void extractAlbum(JSONObject objAlbum, MusicVideoEntry musicVideoEntry) {

        AlbumEntry albumEntry;

        try {
            albumEntry = new AlbumEntry();

            // As with songs, a missing TID or Name becomes "", and the album is attached either
            // way.
            albumEntry.settId(convertString(objAlbum,TID));
            albumEntry.setName(convertString(objAlbum,NAME));
            musicVideoEntry.setAlbumEntry(albumEntry);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Picture Entity
     * @param arrayPicture
     * @param musicVideoEntry
     */
    private void extractPictures(JSONArray arrayPicture, MusicVideoEntry musicVideoEntry) {

        PictureEntry pictureEntry;
        ArrayList<PictureEntry> pictureEntries;
        JSONObject objPicture;
        String pictureUrl;


        try {
            pictureEntries = new ArrayList<PictureEntry>();

            for (int i = 0; i < arrayPicture.length(); i++) {
                objPicture = arrayPicture.optJSONObject(i);
                pictureEntry = new PictureEntry();

                pictureUrl = objPicture.optString(URL);
                pictureEntry.setUrl(pictureUrl);

                // Width and Height stay strings; optString gives "" for a missing key.
                pictureEntry.setWidth(objPicture.optString(WIDTH));
                pictureEntry.setHeight(objPicture.optString(HEIGHT));

                pictureEntries.add(pictureEntry);
            }
            musicVideoEntry.setPictureEntries(pictureEntries);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /** result 객체 parsing. */
    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        // The three fields are read by position in ResultEntry.keys: index 0 is the error code, 1
        // the message and 2 the response type. Each is "" when absent.
        ResultEntry result = new ResultEntry();
        String[] keys = ResultEntry.keys;

        result.setErrorCode(convertString(jsonObj, keys[0]));
        result.setMessage(convertString(jsonObj, keys[1]));
        result.setResponseType(convertString(jsonObj, keys[2]));

        return result;
    }

    @Override
    public String convertString(JSONObject jsonObj, String key){
        String val = "";
        try {
            if (!jsonObj.isNull(key)) val = jsonObj.getString(key);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return val;
    }

    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (jsonObj.has(key)) jsonObject = jsonObj.getJSONObject(key);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return jsonObject;
    }

    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        JSONArray array = new JSONArray();
        try {
            if (jsonObj.has(key)) array = jsonObj.getJSONArray(key);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return array;
    }

}
