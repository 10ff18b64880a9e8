/*
 * Turns a release id into a release-details request, fetches it over HTTP and parses the body into
 * one AlbumInfo. It returns null when no request can be built or the fetch returns null.
 * Exceptions from fetching or parsing reach the caller.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserRelease;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiRelease;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AlbumDetailInfo {

    /**
     * Album detail information
     * 
     * @param _release_id
     *            release id
     * @return AlbumInfo
     * @throws XmlPullParserException
     * @throws IOException
     * @throws Exception
     */
    public static AlbumInfo responseAlbumDetail(String _release_id) throws XmlPullParserException,
            IOException, Exception {

        // Stays null unless a request was built and a response came back.
        AlbumInfo album_info = null;

        String request = SevenDigitalApiRelease.makeRequestReleaseDetails(_release_id);
        if (request == null) {
            if (SLog.enabled) {
                SLog.i("[MusicHub] responseAlbumDetail request is null");
            }
        } else {
            if (SLog.enabled) {
                SLog.i("[MusicHub] responseAlbumDetail request : " + request);
            }
            String response = GetHttpClient.getContent(request);

            if (response == null) {
                if (SLog.enabled) {
                    SLog.i("[MusicHub] responseAlbumDetail response is null");
                }
            } else {
                if (SLog.enabled) {
                    // The "ok" substring test only chooses between a short log line and the full
                    // body; the parser runs on any non-null response.
                    if (response.indexOf("ok") != -1)
                        SLog.i("[MusicHub] responseAlbumDetail response is ok");
                    else
                        SLog.i("[MusicHub] responseAlbumDetail response :\n" + response);
                }
                // The result is whatever the parser returns, which may itself be null.
                album_info = SevenDigitalParserRelease.parseReleaseDetails(response);
            }
        }

        return album_info;
    }
}
