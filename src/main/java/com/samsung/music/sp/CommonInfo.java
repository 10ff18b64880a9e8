/*
 * Gathers store and account helpers. Static fetchers for a track preview, similar releases and the
 * server time each build a URL, fetch it with GetHttpClient, log the outcome and pass the body to
 * a parser, returning null when no URL can be built or no body arrives. Alongside them are an
 * access-token exchange, Activity-private preference storage for the user ID and the
 * REMEMBER_CHECKED flag, and an instance method that reads a request token pair from XML.
 * Preference reads fall back to an empty ID and false when nothing was saved.
 */
package com.samsung.music.sp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.samsung.music.CommonStructure;
import com.samsung.music.constant.Constant;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserRelease;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserTrack;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserUser;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiRelease;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiTrack;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiUser;
import com.sec.msc.android.common.http.GetHttpClient;
import com.sec.msc.android.common.log.SLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.text.ParseException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommonInfo {
    private final String HTTP_METHOD = "GET";
    private final String HTTP_METHOD2 = "POST";

    private static final String USER_ID = "UserId";
    private static final String REMEMBER_CHECKED = "checked";

    public static String mAccessToken = "";
    public static String mAccessTokenSecret = "";

    /**
     * Returns whatever the preview parser extracts from the body, or null when the URL or the body
     * is missing.
     */
    public static String responseTrackPreview(String track_id) throws XmlPullParserException, SocketException, IOException,
            Exception {
        String response = null;
        String request_url = SevenDigitalApiTrack.makeRequestTrackPreview(track_id);
        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseTrackPreview request is null");
            }
            return response;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseTrackPreview request : " + request_url);
            }
            String content = GetHttpClient.getContent(request_url);
            if (content == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseTrackPreview reponse is null");
                }
            } else {
                if (SLog.enabled) {
                    if (content.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseTrackPreview reponse is ok");
                    } else {
                        SLog.i("[Music Hub] responseTrackPreview reponse :\n" + content);
                    }
                }
                response = SevenDigitalParserTrack.parseTrackPreview(content);
            }
        }
        return response;
    }

    /**
     * Convenience form that supplies an empty list for the two-argument overload to fill.
     */
    public static ArrayList<CommonStructure.AlbumInfo> responseLikeThis(String _release_id) throws IOException,
            XmlPullParserException, Exception {
        ArrayList<CommonStructure.AlbumInfo> like_these = new ArrayList<CommonStructure.AlbumInfo>();
        return responseLikeThis(_release_id, like_these);
    }

    /**
     * The caller's list is handed to the parser and returned as is. On a null URL or body the
     * method returns null while the list stays untouched, so callers must check the return value
     * rather than the list.
     */
    public static ArrayList<CommonStructure.AlbumInfo> responseLikeThis(String _release_id,
            ArrayList<CommonStructure.AlbumInfo> like_these) throws IOException, XmlPullParserException, Exception {
        String request_url = SevenDigitalApiRelease.makeRequestReleaseRecommend(_release_id);
        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseLikeThis request is null");
            }
            like_these = null;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] responseLikeThis request : " + request_url);
            }
            String content = GetHttpClient.getContent(request_url);
            if (content == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] responseLikeThis reponse is null");
                }
                like_these = null;
            } else {
                if (SLog.enabled) {
                    if (content.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] responseLikeThis reponse is ok");
                    } else {
                        SLog.i("[Music Hub] responseLikeThis reponse :\n" + content);
                    }
                }
                SevenDigitalParserRelease.parseReleaseRecommend(content, like_these);
            }
        }
        return like_these;
    }

    /**
     * Returns the parser's reading of the server-time response, or null when the URL or the body
     * is missing.
     */
    public static String response7DigitalServerTime() throws IOException, XmlPullParserException, ParseException,
            Exception {
        String response = null;
        String request_url = SevenDigitalApiUser.makeRequest7DigitalServerTime();
        if (request_url == null) {
            if (SLog.enabled) {
                SLog.i("[Music Hub] response7DigitalServerTime request is null");
            }
            response = null;
        } else {
            if (SLog.enabled) {
                SLog.i("[Music Hub] response7DigitalServerTime request : " + request_url);
            }
            String content = GetHttpClient.getContent(request_url);
            if (content == null) {
                if (SLog.enabled) {
                    SLog.i("[Music Hub] response7DigitalServerTime reponse is null");
                }
                response = null;
            } else {
                if (SLog.enabled) {
                    if (content.indexOf("ok") != -1) {
                        SLog.i("[Music Hub] response7DigitalServerTime reponse is ok");
                    } else {
                        SLog.i("[Music Hub] response7DigitalServerTime reponse :\n" + content);
                    }
                }
                response = SevenDigitalParserUser.parse7DigitalServerTime(content);
            }
        }
        return response;
    }

    /**
     * Exchanges a request token and secret for an access token. The parser is handed the built URL
     * rather than a response body and returns a two-element array. An empty string in either slot
     * yields RESPONSE_FAILED_ACCESS_TOKEN with an error message; otherwise the result is
     * RESPONSE_OK with both values under access_token and access_token_secret.
     */
    public static Bundle getAccessToken(String timeStamp, String requestToken, String requstTokenSecret) throws Exception {
        Bundle data = new Bundle();
        String access_token_url = SevenDigitalApiUser.makeAccessTokenURL(timeStamp, requestToken, requstTokenSecret);
        String[] access_token = SevenDigitalParserUser.parseAccessToken(access_token_url);
        if (access_token[0].equals("") || access_token[1].equals("")) {
            data.putInt("response", Constant.RESPONSE_FAILED_ACCESS_TOKEN);
            data.putString("errorMessage", "Failed to get access token");
            return data;
        } else {
            data.putInt("response", Constant.RESPONSE_OK);
            data.putString("access_token", access_token[0]);
            data.putString("access_token_secret", access_token[1]);
        }

        return data;
    }

    public static void saveUserId(Activity activity, String id) {

        // getPreferences keys the preference file by this Activity's class, so an ID saved here
        // can be read back only from the same Activity class. commit writes synchronously on the
        // calling thread.
        SharedPreferences shared_pref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = shared_pref.edit();
        pref_editor.putString(USER_ID, id);
        pref_editor.commit();
    }

    public static void saveRememberchecked(Activity activity, Boolean checked) {

        SharedPreferences shared_pref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor pref_editor = shared_pref.edit();
        pref_editor.putBoolean(REMEMBER_CHECKED, checked);
        pref_editor.commit();
    }

    /**
     * Returns an empty string when no ID was ever saved for this Activity class.
     */
    public static String readUserId(Activity activity) {

        String id = "";
        SharedPreferences shared_pref = activity.getPreferences(Context.MODE_PRIVATE);
        id = shared_pref.getString(USER_ID, "");

        return id;
    }

    public static boolean readRememberchecked(Activity activity) {

        boolean checked = false;
        SharedPreferences shared_pref = activity.getPreferences(Context.MODE_PRIVATE);
        checked = shared_pref.getBoolean(REMEMBER_CHECKED, false);

        return checked;
    }

    /**
     * Fetches strURL and copies the oauth_token and oauth_token_secret elements of the XML body
     * into slots 0 and 1. A missing element leaves its slot as an empty string, while a failed
     * fetch returns null instead of an array. Unlike the other helpers, this method needs a
     * CommonInfo instance.
     */
    public String[] responseRequestToken(String strURL) throws MalformedURLException, XmlPullParserException, IOException,
            Exception {
        String[] request_token = { "", "" };
        String read = GetHttpClient.getContent(strURL);
        if (read != null) {
            InputStream is = new ByteArrayInputStream(read.toString().getBytes("UTF-8"));
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            // A null encoding lets the parser detect it from the bytes, which were encoded as
            // UTF-8 just above.
            parser.setInput(is, null);
            int parserEvent = parser.getEventType();
            String tag;

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                case XmlPullParser.TEXT:
                    break;
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    if (tag.compareTo("oauth_token") == 0) {
                        parserEvent = parser.next(); // Move to the tag's text
                        // The loop's own next() then steps past this text event, so each token
                        // element is read once.
                        request_token[0] = parser.getText();
                    } else if (tag.compareTo("oauth_token_secret") == 0) {
                        parserEvent = parser.next(); // Move to the tag's text
                        request_token[1] = parser.getText();
                    }

                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }
                // Each pass advances one event until END_DOCUMENT, so the whole document is
                // scanned even after both values are found, and a later duplicate element
                // overwrites the earlier value.
                parserEvent = parser.next();
            }
            if (is != null) {
                is.close();
            }
            return request_token;
        } else {
            return null;
        }
    }

}
