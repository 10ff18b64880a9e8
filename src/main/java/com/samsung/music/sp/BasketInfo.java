/*
 * Runs basket operations against the music service's API. Each method builds a request URL,
 * fetches it with GetHttpClient, logs the outcome when SLog is enabled, and hands the body to a
 * basket parser together with a new BasketListInfo. A null URL or a null response makes the method
 * return null instead of a result. Adding an item and reading a basket both fall back on
 * responseCreateBasket when the parser reports that the basket is missing, so a caller holding a
 * stale basket ID can get back a different basket.
 */
package com.samsung.music.sp;

import android.os.Bundle;

import com.samsung.music.CommonStructure;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserBasket;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiBasket;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class BasketInfo {

    /**
     * Creates a basket. It returns null when no request URL can be built or the fetch yields no
     * body. Otherwise the parser receives the fresh BasketListInfo and that same object is
     * returned, so its fields hold only what the parser wrote into it.
     */
    public static CommonStructure.BasketListInfo responseCreateBasket() throws XmlPullParserException, IOException,
            Exception {
        CommonStructure.BasketListInfo basketInfo = new CommonStructure.BasketListInfo();
        String request_url = SevenDigitalApiBasket.makeRequestBasketCreate();
        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseCreateBasket request is null");
            }
            basketInfo = null;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseCreateBasket request : " + request_url);
            }
            String json_string = GetHttpClient.getContent(request_url);
            if (json_string == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseCreateBasket response is null");
                }
                basketInfo = null;
            } else {
                if (SLog.enabled) {
                    // This check only decides how much is logged: a body containing "ok" anywhere
                    // gets a short line, anything else is logged in full. Parsing below runs
                    // either way.
                    if (json_string.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseCreateBasket response is ok");
                    } else {
                        SLog.i("[Music Hub] responseCreateBasket response :\n" + json_string);
                    }
                }
                SevenDigitalParserBasket.parseBasketCreate(json_string, basketInfo);
            }
        }
        return basketInfo;
    }

    /**
     * Adds a release or track to a basket. The response Bundle belongs to the caller and gets
     * errorCode and errorMessage copied in when the parser reports a failure whose message does
     * not name basket_Id. On the retry path it is passed on to the recursive call instead.
     */
    public static CommonStructure.BasketListInfo responseAddBasketItem(String basket_Id, String release_Id, String track_Id,
            Bundle response) throws XmlPullParserException, IOException, Exception {
        CommonStructure.BasketListInfo basketInfo = new CommonStructure.BasketListInfo();
        String request_url = SevenDigitalApiBasket.makeRequestBasketAddItem(basket_Id, release_Id, track_Id);
        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseAddBasketItem request is null");
            }
            basketInfo = null;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseAddBasketItem request : " + request_url);
            }
            String json_string = GetHttpClient.getContent(request_url);
            if (json_string == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseAddBasketItem response is null");
                }
                basketInfo = null;
            } else {
                if (SLog.enabled) {
                    if (json_string.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseAddBasketItem response is ok");
                    } else {
                        SLog.i("[Music Hub] responseAddBasketItem response :\n" + json_string);
                    }
                }
                Bundle temp_response = new Bundle();
                // The parser returns its own Bundle with a boolean "response" (basket exists),
                // "errorMessage" and "errorCode"; it replaces the empty Bundle created on the line
                // above.
                temp_response = SevenDigitalParserBasket.parseBasketAddItem(json_string, basketInfo);

                Boolean bContain_basket = temp_response.getBoolean("response"); // true:exist
                                                                                // of
                                                                                // basket
                String errorMessage = temp_response.getString("errorMessage"); // error
                                                                               // message
                if (!bContain_basket && errorMessage.contains(basket_Id)) {
                    // The basket is unknown to the server: create a new one and retry
                    CommonStructure.BasketListInfo temp_basket = new CommonStructure.BasketListInfo();
                    // A failed add whose error text contains the basket ID is treated as an
                    // unknown basket. The recursive add uses the new basket's ID, so the same
                    // check applies to it again, and a failed creation makes the whole call return
                    // null.
                    temp_basket = responseCreateBasket();
                    basketInfo = temp_basket == null ? null
                            : responseAddBasketItem(temp_basket.mBasketID, release_Id, track_Id, response);
                } else if (!bContain_basket) {
                    // Any other failure still returns the parsed BasketListInfo and reports the
                    // server's error only through the caller's Bundle.
                    response.putString("errorCode", temp_response.getString("errorCode"));
                    response.putString("errorMessage", errorMessage);
                }
            }
        }
        return basketInfo;
    }

    /**
     * Removes one item from a basket. It returns null when there is no URL or no body, otherwise
     * the BasketListInfo the parser filled. The parser's status Bundle is local, so callers see
     * the outcome only through basketInfo.
     */
    public static CommonStructure.BasketListInfo responseRemoveBasketItem(String basket_Id, String basket_item_Id)
            throws XmlPullParserException, IOException, Exception {
        CommonStructure.BasketListInfo basketInfo = new CommonStructure.BasketListInfo();
        String request_url = SevenDigitalApiBasket.makeRequestBasketRemoveItem(basket_Id, basket_item_Id);
        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseRemoveBasketItem request is null");
            }
            basketInfo = null;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseRemoveBasketItem request : " + request_url);
            }
            String json_string = GetHttpClient.getContent(request_url);
            if (json_string == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseRemoveBasketItem response is null");
                }
                basketInfo = null;
            } else {
                if (SLog.enabled) {
                    if (json_string.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseRemoveBasketItem response is ok");
                    } else {
                        SLog.i("[Music Hub] responseRemoveBasketItem response :\n" + json_string);
                    }
                }
                Bundle temp_rsp = new Bundle();
                SevenDigitalParserBasket.parseBasketRemoveItem(json_string, basketInfo, temp_rsp);
            }
        }
        return basketInfo;

    }

    /**
     * Fetches a basket's contents. When the parser reports that the basket does not exist, the
     * result is a newly created basket from responseCreateBasket instead, which may itself be
     * null.
     */
    public static CommonStructure.BasketListInfo responseGetBasketItem(String basket_Id) throws XmlPullParserException,
            IOException, Exception {
        CommonStructure.BasketListInfo basketInfo = new CommonStructure.BasketListInfo();
        String request_url = SevenDigitalApiBasket.makeRequestBasketGetItem(basket_Id);
        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseGetBasketItem request is null");
            }
            basketInfo = null;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseGetBasketItem request : " + request_url);
            }
            String json_string = GetHttpClient.getContent(request_url);
            if (json_string == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseGetBasketItem response is null");
                }
                basketInfo = null;
            } else {
                if (SLog.enabled) {
                    if (json_string.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseGetBasketItem response is ok");
                    } else {
                        SLog.i("[Music Hub] responseGetBasketItem response :\n" + json_string);
                    }
                }
                Bundle temp_response = new Bundle();
                temp_response = SevenDigitalParserBasket.parseBasketGetItem(json_string, basketInfo);
                // Bundle.getBoolean yields false for a missing key, so a parser Bundle without
                // "response" also leads to a new basket being created.
                boolean bContain_basket = temp_response.getBoolean("response"); // true:exist
                                                                                // of
                                                                                // basket
                if (!bContain_basket) {
                    basketInfo = responseCreateBasket();
                }
            }
        }
        return basketInfo;
    }

}
