/*
 * Builds GET request URLs for the release endpoints: releases by date, the weekly chart, new and
 * top releases by tag, details, track listings, recommendations and search. The date values for
 * the by-date and chart queries are computed through Utils on every call rather than stored. Every
 * URL includes the consumer key and COUNTRY. Only the search builder encodes its input; tag and
 * release ids are appended as given.
 */
package com.samsung.music.sp.sevendigital.request.get;

import com.samsung.music.common.utils.Utils;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SevenDigitalApiRelease {
    /**
     * A new Utils is created for each date. getSomeDay(-10) supplies fromDate and getSomeDay(0)
     * supplies toDate, so the range comes from whatever Utils returns at call time. pageSize sets
     * the result size, and no page parameter is sent.
     */
    public static String makeRequestReleaseBydate(int pageSize) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/release/bydate"
                + "?" + "fromDate=" + new Utils().getSomeDay(-10) + "&"
                + "toDate=" + new Utils().getSomeDay(0) + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + pageSize;

        return url;
    }

    /**
     * albumCount does not limit the results. It is passed to Utils.getMondayPrevious to choose the
     * chart's todate. pageSize controls how many entries are requested, and page is always 1.
     */
    public static String makeRequestReleaseChart(int pageSize, int albumCount) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/release/chart"
                + "?" + "period=week" + "&"
                + "todate=" + new Utils().getMondayPrevious(albumCount) + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + pageSize + "&" + "page=1";

        return url;
    }

    /**
     * tagId is inserted unencoded as the tags value. This builder differs from
     * makeRequestReleaseByteTop only in the /new path segment.
     */
    public static String makeRequestReleaseByteNew(String tagId, int page, int pageSize) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2"
                + "/release/bytag/new" + "?" + "tags=" + tagId + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + pageSize + "&" + "page=" + page;

        return url;
    }

    /**
     * Takes the same parameters in the same order as the /new builder; only the path segment /top
     * differs.
     */
    public static String makeRequestReleaseByteTop(String tagId, int page, int pageSize) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2"
                + "/release/bytag/top" + "?" + "tags=" + tagId + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + pageSize + "&" + "page=" + page;

        return url;
    }

    /**
     * Returns details for one release, with no paging parameters.
     */
    public static String makeRequestReleaseDetails(String releaseId) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2"
                + "/release/details" + "?" + "releaseid=" + releaseId + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY;

        return url;
    }

    /**
     * The page size is fixed at 100 and no page parameter is sent.
     */
    public static String makeRequestReleaseTracks(String releaseId) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2"
                + "/release/tracks" + "?" + "releaseid=" + releaseId + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + 100;

        return url;
    }

    /**
     * The page size is fixed at 200 and no page parameter is sent.
     */
    public static String makeRequestReleaseRecommend(String releaseId) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2"
                + "/release/recommend" + "?" + "releaseid=" + releaseId + "&"
                + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + 200;

        return url;
    }

    /**
     * Used only by makeRequestReleaseSearch.
     */
    private final static Integer PAGE_SIZE = 50;

    /**
     * q is URL-encoded, so "rock & roll" becomes "rock+%26+roll". The type filter is fixed to
     * album/single. On UnsupportedEncodingException the trace is printed and null is returned.
     */
    public static String makeRequestReleaseSearch(final String q, final int page) {
        String url = null;
        try {
            url = SevenDigitalConstantElement.HTTP_DOMAIN
                    + "1.2"
                    + "/release/search"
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
                    + "type=album/single" + "&" + "page=" + page + "&"
                    + "pageSize=" + PAGE_SIZE.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }
}
