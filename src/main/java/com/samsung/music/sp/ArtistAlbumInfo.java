/*
 * Turns an artist id into an album-list request, fetches it over HTTP and parses the body into
 * AlbumInfo items. The two-argument form fills a caller's list and reports success as a boolean.
 * The one-argument form wraps it and returns the list. Exceptions from fetching or parsing reach
 * the caller.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure.AlbumInfo;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserArtist;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiArtist;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ArtistAlbumInfo {

    /**
     * Artist album information.
     * 
     * @param _artist_id
     *            artist id
     * @return an array of AlbumInfo
     * @throws XmlPullParserException
     * @throws IOException
     * @throws Exception
     */
    public static ArrayList<AlbumInfo> responseArtistAlbums(String _artist_id)
            throws XmlPullParserException, IOException, Exception {

        ArrayList<AlbumInfo> album_list = new ArrayList<AlbumInfo>();
        // The boolean result is dropped, so on failure the caller gets an empty list, never null.
        responseArtistAlbums(_artist_id, album_list);
        return album_list;
    }

    /**
     * Artist album information.
     * 
     * @param _artist_id
     *            artist id
     * @param album_list
     *            an array of AlbumInfo
     * @return true if succeed, otherwise false
     * @throws XmlPullParserException
     * @throws IOException
     * @throws Exception
     */
    public static boolean responseArtistAlbums(String _artist_id, ArrayList<AlbumInfo> album_list)
            throws XmlPullParserException, IOException, Exception {
        // Stays false when no request can be built or the fetch returns null; the list is then
        // left unchanged.
        boolean ret = false;

        String request = SevenDigitalApiArtist.makeRequestArtistAlbums(_artist_id);
        if (request == null) {
            if (SLog.enabled) {
                SLog.i("[MusicHub] responseArtistAlbums request is null");
            }
        } else {
            if (SLog.enabled) {
                SLog.i("[MusicHub] responseArtistAlbums request : " + request);
            }
            String response = GetHttpClient.getContent(request);

            if (response == null) {
                if (SLog.enabled) {
                    SLog.i("[MusicHub] responseArtistAlbums response is null");
                }
            } else {
                if (SLog.enabled) {
                    // Only picks the log message; parsing runs on any non-null response.
                    if (response.indexOf("ok") != -1)
                        SLog.i("[MusicHub] responseArtistAlbums response is ok");
                    else
                        SLog.i("[MusicHub] responseArtistAlbums response :\n" + response);
                }
                // The parser fills album_list in place and its result becomes the return value.
                ret = SevenDigitalParserArtist.parseArtistAlbums(response, album_list);
            }
        }

        return ret;
    }

}
