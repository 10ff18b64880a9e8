/*
 * Turns XML responses from the music service into Java values with XmlPullParser: a server time as
 * epoch seconds, OAuth request and access token pairs, stored payment cards and the list of card
 * type ids. The token methods and parserPaymentCard fetch the XML themselves through
 * GetHttpClient.getContent; the other methods receive the XML text directly. Each method wraps the
 * text in a UTF-8 byte stream and walks the parser events in a single loop. Nested values are
 * tracked with a Stack of open tag names kept by the Utils helpers, so a field is read only inside
 * its expected parent element. The card parsers fill a list supplied by the caller and report
 * status and errors in a Bundle, and no state is shared between calls.
 */
package com.samsung.music.sp.sevendigital.parser;

import android.os.Bundle;

import com.samsung.music.common.utils.Utils;
import com.samsung.music.sp.PaymentInfo;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Stack;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has only static methods and no fields, so no instance is needed and the methods can be called in
 * any order.
 */
public class SevenDigitalParserUser {

    /**
     * Reads the text of the serverTime element and returns it as a decimal string of whole seconds
     * since the epoch, or null when the input is null. The value is parsed as London local time
     * and then shifted one hour forward during London summer time. For example, a UTC time of
     * 12:00 in summer is read as 12:00 London time, which is 11:00 UTC. Adding 3600 seconds gives
     * 12:00 UTC again, matching the trailing Z. In winter, London time equals UTC and no shift is
     * made.
     */
    public static String parse7DigitalServerTime(String responsXml) throws IOException, XmlPullParserException, ParseException, Exception {
        // If no serverTime element is found, this empty string reaches sdf.parse below, which
        // throws ParseException.
        String serverTime = "";
        int eventType;
        String currentTag = "";
        InputStream in = null;

        if (responsXml != null) {

            in = new ByteArrayInputStream(responsXml.toString().getBytes("UTF-8"));

            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();

            // A null encoding lets the parser work out the encoding itself from the UTF-8 bytes
            // built above.
            parser.setInput(in, null);
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    // Calling parser.next() here moves onto the element's text event so getText
                    // returns its content. The loop's own next() then steps past that text.
                    if ("serverTime".equals(currentTag)) {
                        parser.next();
                        serverTime = parser.getText();
                    }
                    break;
                }
                // Only START_TAG events are handled, so a later serverTime element replaces an
                // earlier value.
                eventType = parser.next();
            }
            if (in != null)
                in.close();

            // convert yyyy-MM-ddTHH:mm:ssZ to yyyy-MM-dd HH:mm:ss
            serverTime = serverTime.replace("T", " ");
            // Once T is replaced by a space and Z is removed, the text matches the pattern below,
            // for example a T-separated value ending in Z becomes a plain date and time.
            serverTime = serverTime.replace("Z", "");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing with a fixed zone gives the same result on any device, whatever the device's
            // default time zone.
            TimeZone currentTimeZone = TimeZone.getTimeZone("Europe/London");
            sdf.setTimeZone(currentTimeZone);
            Date parsedCurrentDate = sdf.parse(serverTime);

            // getTime is in milliseconds, so dividing by 1000 gives seconds. The pattern has no
            // fraction part, so nothing is lost by the integer division.
            Long epcohTime = parsedCurrentDate.getTime() / 1000;
            // The DST test uses the instant parsed in the London zone.
            boolean bDST = currentTimeZone.inDaylightTime(parsedCurrentDate);
            // shift by one hour while London daylight saving time is in effect
            if (bDST == true) {
                epcohTime += (60 * 60);
            }

            return epcohTime.toString();
        } else
            return null;

    }

    /**
     * Fetches the URL and returns a two-element array: the token first and its secret second. An
     * element stays "" if its tag is not found. Returns null when the fetch returns null. Parser
     * and stream errors propagate to the caller.
     */
    public static String[] parseRequestToken(String request_url) throws MalformedURLException, XmlPullParserException,
            IOException, Exception {
        int eventType;
        // Holds the names of the currently open elements. It is pushed on each START_TAG and
        // popped on each END_TAG, so it mirrors the nesting at the parser's position.
        Stack<String> tagStack = new Stack<String>();
        InputStream in = null;
        String currentTag = "";
        String parentTag = "";
        String responsXml = null;
        String[] request_token = {
                "", ""
        };

        responsXml = GetHttpClient.getContent(request_url);

        if (responsXml != null) {

            in = new ByteArrayInputStream(responsXml.toString().getBytes("UTF-8"));
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();

            parser.setInput(in, null);
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    // Tag Stack
                    parentTag = Utils.getAncestorTag(tagStack, 0);
                    // The parent is read before the current tag is pushed, so the comparison below
                    // uses the enclosing element rather than the tag itself.
                    Utils.pushTagStack(tagStack, currentTag);

                    // The parent check means an oauth_token or oauth_token_secret found under any
                    // other element is ignored.
                    if (currentTag.compareTo("oauth_token") == 0 && "oauth_request_token".equals(parentTag)) {
                        parser.next();
                        request_token[0] = parser.getText();
                    } else if (currentTag.compareTo("oauth_token_secret") == 0
                            && "oauth_request_token".equals(parentTag)) {
                        parser.next();
                        request_token[1] = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Tag Stack
                    currentTag = parser.getName();
                    // Popping by name on every END_TAG keeps the stack in step, so parent lookups
                    // stay correct for later siblings.
                    Utils.popTagStack(tagStack, currentTag);
                    break;
                }
                eventType = parser.next();
            }
            if (in != null)
                in.close();

            return request_token;
        } else
            return null;
    }

    /**
     * Works like parseRequestToken, but accepts the token and secret only directly under
     * oauth_access_token. It returns them as [token, secret], with "" for a missing tag, or null
     * when the fetch returns null.
     */
    public static String[] parseAccessToken(String _url) throws MalformedURLException, XmlPullParserException,
            IOException, Exception {
        int eventType;
        Stack<String> tagStack = new Stack<String>();
        InputStream in = null;
        String currentTag = "";
        String parentTag = "";
        String responsXml = null;
        String[] access_token = {
                "", ""
        };

        responsXml = GetHttpClient.getContent(_url);

        if (responsXml != null) {

            in = new ByteArrayInputStream(responsXml.toString().getBytes("UTF-8"));

            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();

            parser.setInput(in, null);
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    // Tag Stack
                    parentTag = Utils.getAncestorTag(tagStack, 0);
                    Utils.pushTagStack(tagStack, currentTag);

                    // Same-named tags under oauth_request_token are skipped here, so a response
                    // holding both token kinds yields only the access pair.
                    if (currentTag.compareTo("oauth_token") == 0 && "oauth_access_token".equals(parentTag)) {
                        parser.next();
                        access_token[0] = parser.getText();
                    } else if (currentTag.compareTo("oauth_token_secret") == 0
                            && "oauth_access_token".equals(parentTag)) {
                        parser.next();
                        access_token[1] = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Tag Stack
                    currentTag = parser.getName();
                    Utils.popTagStack(tagStack, currentTag);
                    break;
                }
                eventType = parser.next();
            }

            if (in != null)
                in.close();

            return access_token;
        } else
            return null;
    }

    /**
     * Fetches the card list and fills parsedCardInfoList with one CardInfo per closing card tag.
     * On success the returned Bundle holds the int 28672 under "response". When the response
     * status is "error", the Bundle holds "errorCode" and "errorMessage" instead and has no
     * "response" key. If the fetch returns null, an empty Bundle is returned and the list is left
     * as it was.
     */
    public static Bundle parserPaymentCard(String request_url, ArrayList<PaymentInfo.CardInfo> parsedCardInfoList)
            throws MalformedURLException, XmlPullParserException, IOException, Exception {
        int eventType;
        Stack<String> tagStack = new Stack<String>();
        InputStream in = null;
        String currentTag = new String();
        String parentTag = new String();
        String responsXml = null;
        String errorCode = new String();
        String errorMessage = new String();

        Bundle responeMessage = new Bundle();

        responsXml = GetHttpClient.getContent(request_url);

        if (responsXml != null) {
            if (SLog.enabled)
                SLog.d("card response : " + responsXml);

            in = new ByteArrayInputStream(responsXml.toString().getBytes("UTF-8"));
            tagStack = new Stack<String>();
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();

            parser.setInput(in, null);

            eventType = parser.getEventType();

            String cardId = new String();
            String cardType = new String();
            String last4Digits = new String();
            String isDefault = new String();
            String status = "";

            // Clearing happens only after a successful fetch, so the list then holds just this
            // response's cards.
            parsedCardInfoList.clear();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    parentTag = Utils.getAncestorTag(tagStack, 0);
                    Utils.pushTagStack(tagStack, currentTag);

                    // status stays "" until the response element is seen, so error elements are
                    // read only after the response element has marked the status as error.
                    if (currentTag.equals("response")) {
                        status = parser.getAttributeValue(null, "status");
                    } else if (status.equals("error")) {
                        if (currentTag.equals("error")) {
                            errorCode = parser.getAttributeValue(null, "code");
                            responeMessage.putString("errorCode", errorCode);
                        } else if (currentTag.equals("errorMessage")) {
                            parser.next();
                            errorMessage = parser.getText();
                            responeMessage.putString("errorMessage", errorMessage);
                            // Returning at errorMessage skips any cards that follow. The error
                            // element is expected before it, so that errorCode is already stored.
                            return responeMessage;
                        }
                    }

                    // A card's id comes from its attribute, while its type, last4digits and
                    // default values come from the text of child elements directly under card.
                    if (currentTag.equals("card") && "cards".equals(parentTag)) {
                        cardId = parser.getAttributeValue(null, "id");
                    } else if (currentTag.equals("type") && "card".equals(parentTag)) {
                        parser.next();
                        cardType = parser.getText();
                    } else if (currentTag.equals("last4digits") && "card".equals(parentTag)) {
                        parser.next();
                        last4Digits = parser.getText();
                    } else if (currentTag.equals("default") && "card".equals(parentTag)) {
                        parser.next();
                        isDefault = parser.getText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    currentTag = parser.getName();
                    // Any closing card tag turns the values gathered so far into an entry. They
                    // are then reset so a field missing from the next card becomes "" rather than
                    // the previous card's value.
                    if ("card".equals(currentTag)) {
                        PaymentInfo.CardInfo info = new PaymentInfo.CardInfo();
                        info.cardId = cardId;
                        info.cardType = cardType;
                        info.last4Digits = last4Digits;
                        info.isDefault = isDefault;
                        parsedCardInfoList.add(info);
                        cardId = "";
                        cardType = "";
                        last4Digits = "";
                        isDefault = "";
                    }
                    // Tag Stack
                    Utils.popTagStack(tagStack, currentTag);

                    break;
                }
                eventType = parser.next();
            }

            if (in != null)
                in.close();

            responeMessage.putInt("response", 28672);
            return responeMessage;

        } else
            return responeMessage;
    }

    /**
     * Parses XML text already in hand into parsedCardInfoList. The list is appended to, not
     * cleared. The returned Bundle always ends with "response_value" set: the response element's
     * status attribute, or "error" if no response element was found. Error codes and messages are
     * stored as in parserPaymentCard.
     */
    public static Bundle parserPaymentCardApi(String responseMessage,
            ArrayList<PaymentInfo.CardInfo> parsedCardInfoList) throws XmlPullParserException, IOException, Exception {
        int eventType;
        InputStream in = null;
        String currentTag = "";
        String parentTag = "";
        Bundle responeMessage2 = new Bundle();

        String response_value = "";

        in = new ByteArrayInputStream(responseMessage.toString().getBytes("UTF-8"));

        Stack<String> tagStack = new Stack<String>();

        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        XmlPullParser parser = parserCreator.newPullParser();

        parser.setInput(in, null);
        eventType = parser.getEventType();

        String cardId = "";
        String cardType = "";
        String last4Digits = "";
        String isDefault = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                currentTag = parser.getName();
                // Tag Stack
                parentTag = Utils.getAncestorTag(tagStack, 0);
                Utils.pushTagStack(tagStack, currentTag);

                if (currentTag.equals("response")) {
                    response_value = parser.getAttributeValue(null, "status");
                    // The status is stored at once, so the check after the loop can tell whether
                    // any response element was seen.
                    responeMessage2.putString("response_value", response_value);
                } else if (response_value.equals("error")) {
                    if (currentTag.equals("error")) {
                        String value = parser.getAttributeValue(null, "code");
                        responeMessage2.putString("errorCode", value);
                    } else if (currentTag.equals("errorMessage")) {
                        parser.next();
                        String value = parser.getText();
                        responeMessage2.putString("errorMessage", value);
                        // An error stops parsing here with "response_value" already set to "error"
                        // and the code stored by the earlier error element.
                        return responeMessage2;
                    }
                }

                if (currentTag.equals("card") && "cards".equals(parentTag)) {
                    // Card fields are collected exactly as in parserPaymentCard, using the parent
                    // tag from the stack.
                    cardId = parser.getAttributeValue(null, "id");
                } else if (currentTag.equals("type") && "card".equals(parentTag)) {
                    parser.next();
                    cardType = parser.getText();
                } else if (currentTag.equals("last4digits") && "card".equals(parentTag)) {
                    parser.next();
                    last4Digits = parser.getText();
                } else if (currentTag.equals("default") && "card".equals(parentTag)) {
                    parser.next();
                    isDefault = parser.getText();
                }

                break;
            case XmlPullParser.END_TAG:
                currentTag = parser.getName();
                // Each closing card tag adds an entry built from the current values, and the
                // values are then reset to "" for the next card.
                if ("card".equals(currentTag)) {
                    PaymentInfo.CardInfo info = new PaymentInfo.CardInfo();
                    info.cardId = cardId;
                    info.cardType = cardType;
                    info.last4Digits = last4Digits;
                    info.isDefault = isDefault;
                    parsedCardInfoList.add(info);
                    cardId = "";
                    cardType = "";
                    last4Digits = "";
                    isDefault = "";
                }
                // Tag Stack
                Utils.popTagStack(tagStack, currentTag);

                break;
            }
            eventType = parser.next();
        }
        if (in != null)
            in.close();

        // Input with no response element, for example plain non-XML-wrapped text that still
        // parses, is reported as error code -1, with the whole input text as the message so the
        // caller can show or log it.
        if (responeMessage2.getString("response_value") == null) {
            responeMessage2.putString("response_value", "error");
            responeMessage2.putString("errorCode", "-1");
            responeMessage2.putString("errorMessage", responseMessage);
        } else {
            responeMessage2.putString("response_value", responeMessage2.getString("response_value"));
        }

        return responeMessage2;
    }

    /**
     * Treats its argument as XML text and returns the id attribute of each cardType element, in
     * document order with duplicates kept, or null when the argument is null.
     */
    public static ArrayList<String> parseCardType(String request_url) throws IOException, XmlPullParserException,
            Exception {
        int eventType;
        Stack<String> tagStack;
        InputStream in = null;
        String currentTag = "";
        String parentTag = "";
        String responsXml = null;
        ArrayList<String> cardInfoList = null;

        responsXml = request_url;

        if (responsXml != null) {

            tagStack = new Stack<String>();
            cardInfoList = new ArrayList<String>();

            in = new ByteArrayInputStream(responsXml.toString().getBytes("UTF-8"));

            // Get the XmlPullParserFactory
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();

            // Set the input stream for the parser
            parser.setInput(in, null);
            eventType = parser.getEventType();
            String tempCardType = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    // Tag Stack
                    parentTag = Utils.getAncestorTag(tagStack, 0);
                    Utils.getAncestorTag(tagStack, 1);
                    Utils.pushTagStack(tagStack, currentTag);

                    // Only a cardType directly under cardTypes sets the id. The value is added to
                    // the list when that element closes, not when it opens.
                    if (currentTag.compareTo("cardType") == 0 && "cardTypes".equals(parentTag)) {
                        tempCardType = parser.getAttributeValue(null, "id");
                    }
                    break;
                case XmlPullParser.END_TAG:
                    currentTag = parser.getName();
                    if ("cardType".equals(currentTag)) {
                        String cardType = tempCardType;
                        cardInfoList.add(cardType);
                    }
                    // Tag Stack
                    Utils.popTagStack(tagStack, currentTag);
                    break;
                }
                eventType = parser.next();
            }

            if (in != null)
                in.close();

            // The list is empty, not null, when the XML contains no cardType elements.
            return cardInfoList;
        } else
            return null;
    }
}
