/*
 * Makes one coupon call to the account service and reads its XML reply. getParams builds the URL
 * from the account id, the type and the coupon number. readResponse fills the response object this
 * request holds. onComplete then posts that object as okMessage, while fail posts the exception as
 * errorMessage, and both go to whatever listener is set at that moment.
 */
package com.samsung.music.coupon;

import android.app.Activity;
import android.util.Xml;

import com.lanbedex.common.clientapi.data.HttpRequest;
import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;
import com.samsung.music.MusicApplication;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.microedition.io.HttpConnection;

/**
 * A call to the account service's coupons for the signed-in user: type 0 lists the user's coupons,
 * type 1 registers the coupon number. The reply {@code <coupons status=".."><coupon number name
 * expiry balance error/></coupons>} is read into a CouponResponse, posted as okMessage (data the
 * response), a failure as errorMessage (data the exception), to the listener (the activity when it
 * listens).
 */
public class CouponFetchRequest extends HttpRequest {
    public ClientListener listener;
    private final MusicApplication app;
    private final int okMessage;
    private final int errorMessage;
    private final int type;
    private final String couponNumber;
    private final CouponResponse response = new CouponResponse();

    public CouponFetchRequest(Activity activity, MusicApplication app, int okMessage, int errorMessage, int type,
            String couponNumber) {
        // The listener defaults to the activity when it implements ClientListener, else null. The
        // field is public so a caller can replace it before the request runs.
        this.listener = activity instanceof ClientListener ? (ClientListener) activity : null;
        this.app = app;
        this.okMessage = okMessage;
        this.errorMessage = errorMessage;
        this.type = type;
        this.couponNumber = couponNumber;
    }

    /** The call's URL with its arguments. */
    public final String getParams() {
        try {
            String user = app.account.getAccountId();
            // Type 1 registers; any other type lists. A null user or number is sent as empty. For
            // example, type 1, user "a b" and number "123" give the account URL +
            // "coupon/register?user=a+b&number=123".
            return app.catalogConfig.getAccountUrl() + (type == 1 ? "coupon/register" : "coupon/list") + "?user="
                    + URLEncoder.encode(user != null ? user : "", "UTF-8") + "&number="
                    + URLEncoder.encode(couponNumber != null ? couponNumber : "", "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void readResponse(HttpConnection connection, InputStream in) throws IOException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            // Walks every parser event to the end of the document and acts only on start tags;
            // tags other than coupons and coupon are ignored.
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("coupons".equals(p.getName())) {
                    // A missing or non-numeric status attribute makes parseInt throw
                    // NumberFormatException, which is rethrown below as an IOException.
                    response.statusCode = Integer.parseInt(p.getAttributeValue(null, "status"));
                } else if ("coupon".equals(p.getName())) {
                    CouponItem item = new CouponItem();
                    item.number = p.getAttributeValue(null, "number");
                    item.name = p.getAttributeValue(null, "name");
                    item.expiry = p.getAttributeValue(null, "expiry");
                    item.balance = p.getAttributeValue(null, "balance");
                    // The error attribute is required: a coupon without a numeric one fails the
                    // whole read, not just that coupon.
                    item.errorCode = Integer.parseInt(p.getAttributeValue(null, "error"));
                    response.items.add(item);
                }
            }
        } catch (XmlPullParserException e) {
            // Both parse failures become IOException, the only checked exception readResponse
            // declares.
            throw new IOException(e);
        } catch (NumberFormatException e) {
            throw new IOException(e);
        }
    }

    private void post(int what, Object data) {
        ClientMessage message = ClientMessage.obtain();
        message.what = what;
        message.data = data;
        // The message names its target listener, which is null when neither the activity nor a
        // caller set one.
        message.listener = listener;
        message.sendDelayed(0L);
    }

    @Override
    public void onComplete() {
        // Posts the same response object this request filled, and the receiver may keep its items
        // list.
        post(okMessage, response);
    }

    @Override
    public void fail(Exception e) {
        post(errorMessage, e);
    }
}
