/*
 * Turns a music-video lookup response into a MusicVideoSearchVO holding the response's result
 * fields and a one-element list of music videos. converter walks from the root object to its
 * Result object and to the first entry of the MusicVideos/MusicVideo array. It reads each value
 * through the convert helpers, which return an empty string, object or array instead of failing on
 * a missing key. Failures inside the video entry are caught on their own, so the result fields and
 * the list are still filled. Other failures are printed and leave the returned VO with no response
 * set.
 */
package com.samsung.music.converter;

import android.content.Context;

import com.samsung.music.connection.BaseConverter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.StringUtils;
import com.samsung.music.vo.common.ArtistVO;
import com.samsung.music.vo.mvsearch.Album;
import com.samsung.music.vo.mvsearch.Artists;
import com.samsung.music.vo.mvsearch.MusicVideo;
import com.samsung.music.vo.mvsearch.MusicVideoSearchVO;
import com.samsung.music.vo.mvsearch.MusicVideos;
import com.samsung.music.vo.mvsearch.Result;
import com.samsung.music.vo.mvsearch.Song;
import com.samsung.music.vo.mvsearch.SoribadaApiResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchMusicVideoForMVKeyConverter implements BaseConverter {
    private final String RESULT = "Result";
    private Context mCtx;

    public SearchMusicVideoForMVKeyConverter(Context actx) {
        mCtx = actx;
    }

    @Override
    public BaseMessage converter(Object aMessage) {
        MusicVideoSearchVO musicVideoSearchVO = new MusicVideoSearchVO();
        try {
            // A null message, or text that is not a JSON object, throws here and ends in the outer
            // catch.
            JSONObject rootObject = (JSONObject)new JSONTokener(aMessage.toString()).nextValue();
            JSONObject objRoot = convertJsonObject(rootObject, "SoribadaApiResponse");

            JSONObject objResult = convertJsonObject(objRoot, RESULT);
            Result oResult = new Result();

            // The error code is copied but not checked, so the video entry is read even when the
            // response reports an error.
            String[] keys = ResultEntry.keys;
            oResult.setErrorCode(convertString(objResult, keys[0]));
            oResult.setMessage(convertString(objResult, keys[1]));
            oResult.setResponseType(convertString(objResult, keys[2]));

            SoribadaApiResponse oSoribadaApiResponse = new SoribadaApiResponse();
            oSoribadaApiResponse.setResult(oResult);

            MusicVideos mMusicVideoies = new MusicVideos();


            MusicVideo mMusicVideos = new MusicVideo();
            JSONObject objSongs = convertJsonObject(objRoot, "MusicVideos");
            // Only index 0 of this array is read; an empty or absent array makes getJSONObject(0)
            // throw into the inner catch before any field is set.
            JSONArray arrSong = convertJsonArray(objSongs, "MusicVideo");

            try {
                String URL = convertString(arrSong.getJSONObject(0), "URL");
                String MVKEY = convertString(arrSong.getJSONObject(0), "MVKEY");

                JSONObject arraySongItem = convertJsonObject(arrSong.getJSONObject(0), "Song");

                String Kid = convertString(arraySongItem, "KID");
                String youtubeUrl = convertString(arrSong.getJSONObject(0), "YoutubeUrl");
                String playType = convertString(arrSong.getJSONObject(0), "PlayType");
                // A PlayType of "2" marks the entry as a YouTube video; any other value, such as
                // "1", leaves the flag false.
                boolean isYoutube = StringUtils.convertInt(playType) == 2 ? true : false;

                // These setters run only after all six reads above succeed, so a later failure at
                // Album or Artists keeps these fields and drops the rest.
                mMusicVideos.setURL(URL);
                mMusicVideos.setMVKEY(MVKEY);
                mMusicVideos.setkId(Kid);
                mMusicVideos.setIsYoutube(isYoutube);
                mMusicVideos.setYoutubeUrl(youtubeUrl);


                JSONObject arrayAlbumItem = convertJsonObject(arrSong.getJSONObject(0), "Album");
                String Tid = convertString(arrayAlbumItem, "TID");
                Album mAlbum = new Album();
                mAlbum.setTID(Tid);
                mAlbum.setName(convertString(arrayAlbumItem, "Name"));
                mMusicVideos.setAlbum(mAlbum);

                // DeepLinkManager shows the song, first artist and album names of the video.
                Song mSong = new Song();
                mSong.setName(convertString(arraySongItem, "Name"));
                mMusicVideos.setSong(mSong);
                // Each Artist element gives one ArtistVO holding only its Name, in array order; a
                // missing Artists object yields an empty list.
                JSONArray arrArtist = convertJsonArray(convertJsonObject(arrSong.getJSONObject(0), "Artists"), "Artist");
                ArrayList<ArtistVO> mArtistList = new ArrayList<ArtistVO>();
                for (int i = 0; i < arrArtist.length(); i++) {
                    ArtistVO mArtist = new ArtistVO();
                    mArtist.setName(convertString(arrArtist.getJSONObject(i), "Name"));
                    mArtistList.add(mArtist);
                }
                Artists mArtists = new Artists();
                mArtists.setArtist(mArtistList);
                mMusicVideos.setArtists(mArtists);

            } catch (Exception e) {
                // a missing or malformed entry leaves the music video empty
            }
            // The video is added even after the inner catch fired, so whenever this point is
            // reached the list holds exactly one entry.
            ArrayList<MusicVideo> mMusicVideo = new ArrayList<MusicVideo>();
            mMusicVideo.add(mMusicVideos);


            mMusicVideoies.setMusicVideo(mMusicVideo);
            musicVideoSearchVO.setSoribadaApiResponse(oSoribadaApiResponse);
            oSoribadaApiResponse.setMusicVideos(mMusicVideoies);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicVideoSearchVO;
    }

    @Override
    public ResultEntry resposeResult(JSONObject jsonObj) {
        return null;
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
        JSONArray jsonArray = new JSONArray();
        try {
            if (jsonObj.has(key)) {
                jsonArray = jsonObj.getJSONArray(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return jsonArray;
    }
}
