/*
 * Builds GET request URLs for the artist endpoints of a web API under version "1.2". It only
 * returns strings and sends no request. Each builder joins HTTP_DOMAIN, the endpoint path, its own
 * parameters, the consumer key from getConsumerKey() and the COUNTRY constant. Only the search
 * builder URL-encodes its input; the others append their ids as given.
 */
package com.samsung.music.sp.sevendigital.request.get;

import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SevenDigitalApiArtist {
    /**
     * artistId goes into the query unencoded, so it must already be URL-safe. Through string
     * concatenation, a null id becomes the text "null".
     */
    public static String makeRequestArtistDetails(String artistId) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/artist/details"
                + "?" + "artistid=" + artistId + "&" + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY;

        return url;
    }

    /**
     * The page size is fixed at 200 and no page parameter is sent.
     */
    public static String makeRequestArtistAlbums(String artistId) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/artist/releases"
                + "?" + "artistid=" + artistId + "&" + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + 200;

        return url;
    }

    public static String makeRequestArtistTopTracks(String artistId, int page, int pageSize) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/artist/toptracks"
                + "?" + "artistid=" + artistId + "&" + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                + "pageSize=" + pageSize + "&" + "page=" + page;

        return url;
    }

    /**
     * Used only by makeRequestArtistSearch, so every artist search asks for 50 results per page.
     */
    private final static Integer PAGE_SIZE = 50;

    /**
     * URLEncoder turns q "a b&c" into "a+b%26c", so a reserved character in the search text cannot
     * split the query string. If "utf-8" were rejected, the catch prints the trace and the method
     * returns null, so callers must handle a null URL.
     */
    public static String makeRequestArtistSearch(final String q, final int page) {
        String url = null;
        try {
            url = SevenDigitalConstantElement.HTTP_DOMAIN
                    + "1.2"
                    + "/artist/search" + "?" + "q="
                    + URLEncoder.encode(q, "utf-8") + "&"
                    + "oauth_consumer_key="
                    + SevenDigitalConstantElement.getConsumerKey() + "&"
                    + "country=" + SevenDigitalConstantElement.COUNTRY + "&"
                    + "page=" + page + "&" + "pageSize=" + PAGE_SIZE.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }
}
