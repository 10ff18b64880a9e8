package com.samsung.music.request;

import android.util.Xml;

import com.lanbedex.common.clientapi.data.HttpRequest;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.util.RequestState;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * The sign-in service's password check: its reply {@code <auth valid="true|false"/>} gives the
 * result code (2 valid, 3 wrong password; 1 when the check failed). When it ends it posts okMessage
 * (or errorMessage) with arg1 the result code and data this request, which the state hears.
 */
public class LoginRequest extends HttpRequest {
    private final int okMessage;
    private final int errorMessage;
    private int resultCode = 1;

    /** kind 1: the password check. */
    public LoginRequest(RequestState state, int kind, int okMessage, int errorMessage) {
        this.okMessage = okMessage;
        this.errorMessage = errorMessage;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final void cancel() {
        aborted = true;
    }

    @Override
    public void readResponse(HttpConnection connection, InputStream in) throws IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "auth".equals(parser.getName())) {
                    resultCode = "true".equals(parser.getAttributeValue(null, "valid")) ? 2 : 3;
                }
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void onComplete() {
        ClientMessage.post(okMessage, resultCode, 0, null, this);
    }

    @Override
    public void fail(Exception e) {
        resultCode = 1;
        ClientMessage.post(errorMessage, resultCode, 0, e, this);
    }
}
