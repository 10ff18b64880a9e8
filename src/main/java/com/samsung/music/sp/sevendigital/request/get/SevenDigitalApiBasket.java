/*
 * Builds GET request URLs for basket operations: create, add item, remove item and read contents.
 * The create builder takes no basket id. The other three each need a basketId, so a basket id must
 * be known before they are used. Every URL carries COUNTRY and the consumer key, and all ids are
 * appended unencoded.
 */
package com.samsung.music.sp.sevendigital.request.get;

import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

public class SevenDigitalApiBasket {
    public static String makeRequestBasketCreate() {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/basket/create" + "?country="
                + SevenDigitalConstantElement.COUNTRY + "&oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey();

        return url;
    }

    /**
     * A StringBuffer is used here instead of one concatenation so that the trackid parameter can
     * be added only when needed. The parameter order is basketid, releaseid, optional trackid,
     * country, then the consumer key.
     */
    public static String makeRequestBasketAddItem(String basketId, String releasId, String trackId) {
        StringBuffer url = new StringBuffer();
        url.append(SevenDigitalConstantElement.HTTP_DOMAIN);
        url.append("1.2");
        url.append("/basket/additem");
        url.append("?");
        url.append("basketid=");

        url.append(basketId);
        url.append("&");
        url.append("releaseid=");
        url.append(releasId);

        // When trackId is null the trackid parameter is left out entirely. For example, basketId
        // "b1", releasId "r2" and trackId null give
        // ".../basket/additem?basketid=b1&releaseid=r2&country=...". With trackId "t3",
        // "&trackid=t3" follows the releaseid.
        if (trackId != null) {
            url.append("&");
            url.append("trackid=");
            url.append(trackId);
        }

        url.append("&");
        url.append("country=");
        url.append(SevenDigitalConstantElement.COUNTRY);

        url.append("&");
        url.append("oauth_consumer_key=");
        url.append(SevenDigitalConstantElement.getConsumerKey());
        return url.toString();
    }

    /**
     * basket_item_id is sent as the itemid parameter and placed last, after the consumer key.
     */
    public static String makeRequestBasketRemoveItem(String basketId, String basket_item_id) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/basket/removeitem?"
                + "basketid=" + basketId + "&" + "country="
                + SevenDigitalConstantElement.COUNTRY + "&"
                + "oauth_consumer_key=" + SevenDigitalConstantElement.getConsumerKey() + "&"
                + "itemid=" + basket_item_id;
        return url;
    }

    /**
     * The read URL uses the bare /basket path with no action suffix, and basketid is its only id.
     */
    public static String makeRequestBasketGetItem(String basketId) {
        String url = SevenDigitalConstantElement.HTTP_DOMAIN
                + "1.2" + "/basket?" + "basketid="
                + basketId + "&" + "country=" + SevenDigitalConstantElement.COUNTRY
                + "&" + "oauth_consumer_key="
                + SevenDigitalConstantElement.getConsumerKey();
        return url;
    }
}
