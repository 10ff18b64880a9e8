package com.samsung.music.sp;

import com.samsung.music.contentProvider.Define;
import com.sec.msc.android.common.http.GetHttpClient;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Asks the application store (its appCheck service, Define) whether a newer version of the app is
 * published. The check URL is the setting "musichub.update_check_url" (a system property), else
 * Define.SERVER_URL.
 */
public class UpdateCheckInfo {
    public static final String UPDATE_CHECK_URL = "musichub.update_check_url";

    /**
     * The store's resultCode for this app ("2" = a newer version is available), or null when no
     * answer arrives.
     */
    public static String responseUpdateCheckVersion() throws Exception {
        String base = System.getProperty(UPDATE_CHECK_URL, Define.SERVER_URL);
        String response = GetHttpClient.getContent(base + (base.indexOf('?') < 0 ? "?" : "&")
                + Define.PTAG_APPID + "=" + Define.STUB_PACKAGE_NAME);
        if (response == null) {
            return null;
        }
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new ByteArrayInputStream(response.getBytes("UTF-8")), null);
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && Define.PTAG_RESULTCODE.equals(parser.getName())) {
                return parser.nextText().trim();
            }
        }
        return null;
    }
}
