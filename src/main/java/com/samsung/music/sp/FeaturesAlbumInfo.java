/*
 * Builds the featured-albums list in two stages: one request for the featured entries, then one
 * release-details request per entry. Each details result replaces its entry in place while keeping
 * the featured description, so a list of five entries costs six requests.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserFeaturedAlbum;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserRelease;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiFeaturedAlbum;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiRelease;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class FeaturesAlbumInfo {
    public static boolean sIsRunningThread = false;

    /**
     * Returns null when the first request URL or its body is missing.
     */
    public static ArrayList<CommonStructure.AlbumInfo> responseFeaturedAlbums() throws XmlPullParserException, IOException,
            Exception {
        ArrayList<CommonStructure.AlbumInfo> m_featured_albums = new ArrayList<CommonStructure.AlbumInfo>();
        String request_url = SevenDigitalApiFeaturedAlbum.makeRequestFeaturedAlbum();

        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseFeaturedAlbums request is null");
            }
            m_featured_albums = null;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseFeaturedAlbums request : " + request_url);
            }
            String response = GetHttpClient.getContent(request_url);
            if (response != null) {
                if (SLog.enabled) {
                    if (response.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseFeaturedAlbums response is ok");
                    } else {
                        SLog.i("[Music Hub] responseFeaturedAlbums response :\n" + response);
                    }
                }
                m_featured_albums = SevenDigitalParserFeaturedAlbum.parseFeaturedAlbum(response);
                // Replace each featured entry with its full release details, keeping the featured description
                for (int i = 0; i < m_featured_albums.size(); i++) {
                    CommonStructure.AlbumInfo album_info = new CommonStructure.AlbumInfo();
                    request_url = SevenDigitalApiRelease.makeRequestReleaseDetails(m_featured_albums.get(i).m_AlbumID);
                    if (request_url == null) {
                        // A failure on any single details request discards the whole list, so
                        // callers get either every entry with full details or null.
                        return null;
                    }
                    response = GetHttpClient.getContent(request_url);

                    if (response == null) {
                        return null;
                    }
                    album_info = SevenDigitalParserRelease.parseReleaseDetails(response);
                    // The description from the featured feed overrides whatever the details parser
                    // set on the new object.
                    album_info.m_Description = m_featured_albums.get(i).m_Description;
                    m_featured_albums.set(i, album_info);
                }
            } else {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseFeaturedAlbums response is null");
                }
                // No body for the featured list also yields null rather than an empty list.
                m_featured_albums = null;
            }
        }
        return m_featured_albums;
    }

}
