package com.samsung.music.sp;

import com.samsung.music.CommonStructure;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserRelease;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiRelease;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.util.ArrayList;

/**
 * The week's album chart of the store.
 */
public class TopAlbumsInfo {

    /**
     * The top 20 albums of the chart that ends on the last Monday; null when no response arrives.
     */
    public static ArrayList<CommonStructure.AlbumInfo> responseTopAlbum() throws Exception {
        String request_url = SevenDigitalApiRelease.makeRequestReleaseChart(20, 1);
        if (SLog.enabled) {
            SLog.i("[Music Hub] responseTopAlbum request : " + request_url);
        }
        String response = GetHttpClient.getContent(request_url);
        if (response == null) {
            return null;
        }
        return SevenDigitalParserRelease.parseReleaseChart(response);
    }
}
