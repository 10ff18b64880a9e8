/*
 * Builds GET request URLs for the track endpoints: the weekly chart, a preview lookup and search.
 * They share the HTTP_DOMAIN and "1.2" prefix with the other builders, but the preview URL carries
 * no country parameter.
 */
package com.samsung.music.sp.sevendigital.request.get;

import com.samsung.music.common.utils.Utils;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SevenDigitalApiTrack {
    /**
     * trackCount is passed to Utils.getMondayPrevious to choose toDate. pageSize sets the result
     * size, and page stays 1.
     */
    public static String makeRequestTrackChart(int pageSize, int trackCount) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/track/chart" + "?"
                + "period=week" + "&"
                + "toDate=" + new Utils().getMondayPrevious(trackCount) + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + pageSize + "&" + "page=1";

        return url;
    }

    /**
     * Carries only trackid, redirect=false and the consumer key; trackId is appended unencoded.
     */
    public static String makeRequestTrackPreview(final String trackId) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/track/preview" + "?"
                + "trackid=" + trackId + "&redirect=false" + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey();

        return url;
    }


    /**
     * Used only by makeRequestTrackSearch.
     */
    private final static Integer PAGE_SIZE = 50;

    /**
     * q is URL-encoded with UTF-8, so "a/b" becomes "a%2Fb". If the encoding is rejected, the
     * trace is printed and null is returned.
     */
    public static String makeRequestTrackSearch(final String q, final int page) {
        String url = null;
        try {
            url = SevenDigitalConstantElement.HTTP_DOMAIN
                    + "1.2"
                    + "/track/search"
                    + "?"
                    + "q="
                    + URLEncoder.encode(q, "utf-8")
                    + "&"
                    + "oauth_consumer_key="
                    + SevenDigitalConstantElement.getConsumerKey()
                    + "&"
                    + "country="
                    + SevenDigitalConstantElement.COUNTRY
                    + "&"
                    + "page="
                    + page
                    + "&"
                    + "pageSize=" + PAGE_SIZE.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }
}
