package com.samsung.music.sp;

import com.samsung.music.CommonStructure;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserTrack;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiTrack;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

/**
 * The week's track chart of the store.
 */
public class TopTracksInfo {

    /**
     * The top 20 tracks of the chart that ends on the last Monday; null when no response arrives.
     */
    public static ArrayList<CommonStructure.TrackInfo> responseTopTracks() throws Exception {
        String request_url = SevenDigitalApiTrack.makeRequestTrackChart(20, 1);
        if (SLog.enabled) {
            SLog.i("[Music Hub] responseTopTracks request : " + request_url);
        }
        String response = GetHttpClient.getContent(request_url);
        if (response == null) {
            return null;
        }
        return SevenDigitalParserTrack.parseTrackChart(response);
    }
}
