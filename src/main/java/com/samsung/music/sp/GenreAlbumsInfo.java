/*
 * Loads one page of a genre's new or top releases into a list the caller supplies and returns the
 * total item count the server reports. Both methods ask for 20 items on page 1 and 10 on any later
 * page, and return 0 when no request URL can be built or no body arrives. When the parser gives
 * back no count, the total is estimated as page * 20 + 1.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserRelease;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiRelease;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

public class GenreAlbumsInfo {
    /**
     * The parser fills genreAlbumArrayList. The return value is 0 on a null URL or a null body,
     * otherwise the parsed or estimated count.
     */
    public static int responseGenreAlbum(String tag_id, int page, ArrayList<CommonStructure.AlbumInfo> genreAlbumArrayList)
            throws ClientProtocolException, IOException, XmlPullParserException, Exception {
        int total_items = 0;
        String response = null;
        int limit = 20;

        // Page 1 requests 20 items and any later page 10; for example, page 2 asks for 10.
        if (page > 1)
            limit = 10;

        String request_url = SevenDigitalApiRelease.makeRequestReleaseByteNew(tag_id, page, limit);

        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseGenreAlbum request is null");
            }
            return total_items;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseGenreAlbum request : " + request_url);
            }
            response = GetHttpClient.getContent(request_url);
            if (response == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseGenreAlbum response is null");
                }
            } else {
                if (SLog.enabled) {
                    if (response.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseGenreAlbum response is ok");
                    } else {
                        SLog.i("[Music Hub] responseGenreAlbum response :\n" + response);
                    }
                }
                // The parser returns the total count as a string. Integer.parseInt throws
                // NumberFormatException if that string holds anything but an integer, and the
                // exception reaches the caller.
                response = SevenDigitalParserRelease.parseReleaseByteNew(response, genreAlbumArrayList);
                if (response != null && response.length() > 0) {
                    total_items = Integer.parseInt(response);
                } else {
                    // Fallback when no count came back: page 3 gives 3 * 20 + 1 = 61.
                    total_items = page * 20 + 1;
                }
            }
            return total_items;
        }
    }

    /**
     * Same flow, paging and fallback count as responseGenreAlbum, using the top-release request
     * and parser instead.
     */
    public static int responseGenreBestAlbum(String tag_id, int page, ArrayList<CommonStructure.AlbumInfo> genreAlbumArrayList)
            throws ClientProtocolException, IOException, XmlPullParserException, Exception {
        int total_items = 0;
        String response = null;
        int limit = 20;
        if (page > 1)
            limit = 10;
        String request_url = SevenDigitalApiRelease.makeRequestReleaseByteTop(tag_id, page, limit);

        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseGenreBestAlbum request is null");
            }
            return total_items;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseGenreBestAlbum request : " + request_url);
            }
            response = GetHttpClient.getContent(request_url);
            if (response == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseGenreBestAlbum request is null");
                }
            } else {
                if (SLog.enabled) {
                    if (response.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseGenreBestAlbum request is ok");
                    } else {
                        SLog.i("[Music Hub] responseGenreBestAlbum request :\n" + request_url);
                    }
                }
                response = SevenDigitalParserRelease.parseReleaseByteTop(response, genreAlbumArrayList);
                if (response != null && response.length() > 0) {
                    total_items = Integer.parseInt(response);
                } else {
                    total_items = page * 20 + 1;
                }
            }

            return total_items;
        }
    }
}
