/*
 * Turns an artist id into an artist-details request, fetches it over HTTP and parses the body into
 * one ArtistInfo. It returns null when no request can be built or the fetch returns null.
 * Exceptions from fetching or parsing reach the caller.
 */
package com.samsung.music.sp;

import com.samsung.music.CommonStructure.ArtistInfo;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserArtist;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiArtist;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ArtistDetailInfo {

    /**
     * Artist detail information
     * 
     * @param _artist_id
     *            artist id
     * @return ArtistInfo
     * @throws XmlPullParserException
     * @throws IOException
     * @throws Exception
     */
    public static ArtistInfo responseArtistDetail(String _artist_id) throws XmlPullParserException,
            IOException, Exception {

        // Stays null unless a request was built and a response came back.
        ArtistInfo artist_info = null;

        String request = SevenDigitalApiArtist.makeRequestArtistDetails(_artist_id);
        if (request == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseArtistDetail request is null");
            }
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseArtistDetail request : " + request);
            }
            String response = GetHttpClient.getContent(request);

            if (response == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseArtistDetail response is null");
                }
            } else {
                if (SLog.enabled) {
                    // Only picks the log message; parsing runs on any non-null response.
                    if (response.indexOf("ok") != -1)
                        SLog.i("[Music Hub] responseArtistDetail response is ok");
                    else
                        SLog.i("[Music Hub] responseArtistDetail response :\n" + response);
                }
                // The result is whatever the parser returns, which may itself be null.
                artist_info = SevenDigitalParserArtist.parseArtistDetails(response);
            }
        }

        return artist_info;
    }

}
