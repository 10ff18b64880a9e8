/*
 * Fetches one page of an artist's top tracks: it picks a page size from the page number, builds
 * the request, fetches it over HTTP and parses the body into TrackInfo items. It returns null when
 * no request can be built or the fetch returns null. Exceptions from fetching or parsing reach the
 * caller.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure.TrackInfo;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserArtist;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiArtist;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ArtistTopTracksInfo {

    /**
     * Artist top tracks information
     * 
     * @param _artist_id
     *            artist id
     * @param _page
     *            page number
     * @return an array of TrackInfo
     * @throws XmlPullParserException
     * @throws IOException
     * @throws Exception
     */
    public static ArrayList<TrackInfo> responseArtistTopTrack(String _artist_id, int _page)
            throws XmlPullParserException, IOException, Exception {
        // Any page number of 1 or less, including 0 or a negative one, gets 20; only pages 2 and
        // up get 10.
        int page_size = 0;

        // First page requests 20 tracks, later pages 10
        page_size = (_page > 1) ? 10 : 20;

        // Allocated up front so the parser can fill it, then set back to null on either failure,
        // so callers must check for null rather than empty.
        ArrayList<TrackInfo> track_list = new ArrayList<TrackInfo>();

        String request = SevenDigitalApiArtist.makeRequestArtistTopTracks(_artist_id, _page,
                page_size);
        if (request == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseArtistTopTrack request is null");
            }
            track_list = null;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseArtistTopTrack request : " + request);
            }
            String reponse = GetHttpClient.getContent(request);

            if (reponse == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseArtistTopTrack response is null");
                }
                track_list = null;
            } else {
                if (SLog.enabled) {
                    // Only picks the log message; parsing runs on any non-null response.
                    if (reponse.indexOf("ok") != -1)
                        SLog.i("[Music Hub] responseArtistTopTrack response is ok");
                    else
                        SLog.i("[Music Hub] responseArtistTopTrack response :\n" + reponse);
                }
                // The parser's return value is ignored; the tracks are added to track_list in
                // place, and the same page size goes to the parser as to the request.
                SevenDigitalParserArtist.parseArtistTopTracks(reponse, page_size, track_list);
            }
        }

        return track_list;
    }

}
