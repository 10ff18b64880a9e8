/*
 * Fetches the newest releases ordered by date as a list built by the release parser. It returns
 * null when no request URL can be built or no body arrives.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserRelease;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiRelease;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class NewReleaseAlbumsInfo {
    public static boolean sIsRunningThread = false;

    /**
     * Defaults to a limit of 20 releases.
     */
    public static ArrayList<CommonStructure.AlbumInfo> responseNewReleases() throws XmlPullParserException, IOException,
            Exception {
        return responseNewReleases(20);
    }

    /**
     * limit goes straight into the request URL. The list returned is the parser's own object, and
     * on either failure the method returns null.
     */
    public static ArrayList<CommonStructure.AlbumInfo> responseNewReleases(int limit) throws XmlPullParserException,
            IOException, Exception {
        ArrayList<CommonStructure.AlbumInfo> m_new_releases = null;
        String request_url = SevenDigitalApiRelease.makeRequestReleaseBydate(limit);

        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseNewReleases request is null");
            }
            return m_new_releases;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseNewReleases request : " + request_url);
            }
            String response = GetHttpClient.getContent(request_url);
            if (response == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseNewReleases response is null");
                }
                return m_new_releases;
            } else {
                if (SLog.enabled) {
                    if (response.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseNewReleases response is ok");
                    } else {
                        SLog.i("[Music Hub] responseNewReleases response :\n" + response);
                    }
                }
                m_new_releases = SevenDigitalParserRelease.parseReleaseBydate(response);
                return m_new_releases;
            }
        }
    }

}
