/*
 * Runs the store's sign-in and sign-up exchanges over HTTP and reports each outcome as one error
 * code in a Bundle. Network failures inside post become the no-response code; other exceptions
 * from the helpers are thrown to the caller. Sign in needs the server time, then a request token.
 * It then posts the address and password to authorise that token, and only after that trades it
 * for an access token, stored in CommonInfo's static fields. Sign up needs only the server time
 * before its single post. Each post opens and shuts its own client.
 */
package com.samsung.music.sp;

import android.os.Bundle;

import com.samsung.music.constant.Constant;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;
import com.samsung.music.sp.sevendigital.parser.SevenDigitalParserUser;
import com.samsung.music.sp.sevendigital.request.get.SevenDigitalApiUser;
import com.sec.msc.android.common.http.HttpClientPoolManager;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Store sign in (OAuth: request token, authorise with the user's address and password, access
 * token) and sign up. Each answers a Bundle whose int "errorCode" the screens read: 16 done,
 * 17 address or password refused, 18 not authorised (sign in) or address already registered
 * (sign up), 19 no server time, 20 no request token, 21 no answer from the server.
 */
public class SignInUpInfo {
    public static final int OK = 16;
    public static final int REFUSED = 17;
    public static final int NOT_AUTHORIZED = 18;
    public static final int NO_SERVER_TIME = 19;
    public static final int NO_REQUEST_TOKEN = 20;
    public static final int NO_RESPONSE = 21;

    public static Bundle responseSignIn(String id, String password) throws Exception {
        Bundle result = new Bundle();
        String serverTime = CommonInfo.response7DigitalServerTime();
        // Each step returns at its first failure, so the Bundle holds exactly one code.
        if (serverTime == null) {
            result.putInt("errorCode", NO_SERVER_TIME);
            return result;
        }
        // token[0] is sent to authorise; it is later traded, together with token[1], for the
        // access token.
        String[] token = SevenDigitalParserUser.parseRequestToken(SevenDigitalApiUser.makeRequestTokenURL(serverTime));
        // A missing or empty first element counts as no request token.
        if (token == null || token[0] == null || token[0].length() == 0) {
            result.putInt("errorCode", NO_REQUEST_TOKEN);
            return result;
        }
        String body = SevenDigitalApiUser.makeSigninRequest(serverTime, id, password, token[0]);
        String response = post(SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/oauth/requestToken/authorise", body);
        if (response == null) {
            result.putInt("errorCode", NO_RESPONSE);
            return result;
        }
        // An answer counts as accepted only when it contains status="ok"; any other text, an error
        // page included, is read as a refused address or password.
        if (!isOk(response)) {
            result.putInt("errorCode", REFUSED);
            return result;
        }
        // Fetches the server time again for the access-token request rather than reusing the
        // earlier value.
        Bundle access = CommonInfo.getAccessToken(CommonInfo.response7DigitalServerTime(), token[0], token[1]);
        if (access.getInt("response") != Constant.RESPONSE_OK) {
            result.putInt("errorCode", NOT_AUTHORIZED);
            return result;
        }
        // These static fields are written only on success, so a failed sign-in leaves any earlier
        // token in place.
        CommonInfo.mAccessToken = access.getString("access_token");
        CommonInfo.mAccessTokenSecret = access.getString("access_token_secret");
        result.putInt("errorCode", OK);
        return result;
    }

    public static Bundle responseSignUp(String id, String password) throws Exception {
        Bundle result = new Bundle();
        String serverTime = CommonInfo.response7DigitalServerTime();
        if (serverTime == null) {
            result.putInt("errorCode", NO_SERVER_TIME);
            return result;
        }
        String body = SevenDigitalApiUser.makeSignupRequest(serverTime, id, password);
        String response = post(SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/signup", body);
        if (response == null) {
            result.putInt("errorCode", NO_RESPONSE);
        } else if (isOk(response)) {
            result.putInt("errorCode", OK);
        } else if (response.toLowerCase().contains("exist") || response.toLowerCase().contains("registered")) {
            result.putInt("errorCode", NOT_AUTHORIZED);
        } else {
            result.putInt("errorCode", REFUSED);
        }
        return result;
    }

    private static boolean isOk(String response) {
        // A plain text search for status="ok", written exactly with double quotes and no spaces
        // around the equals sign.
        return response.contains("status=\"ok\"");
    }

    /** Posts a signed form body; the answer's text, or null when the server cannot be reached. */
    private static String post(String url, String formBody) {
        // A new client for each call; the finally block shuts its connection manager, so the
        // connections are released whether or not the request succeeds.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            // Both timeouts come from the pool manager's defaults, so an unreachable server ends
            // in an IOException and a null answer.
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), HttpClientPoolManager.DEFAULT_CON_TIMEOUT_MILLI);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), HttpClientPoolManager.DEFAULT_SO_TIMEOUT_MILLI);
            HttpPost httpPost = new HttpPost(url);
            StringEntity entity = new StringEntity(formBody, "UTF-8");
            entity.setContentType("application/x-www-form-urlencoded");
            httpPost.setEntity(entity);
            httpPost.setHeader("User-Agent", HttpClientPoolManager.getUAString());
            HttpResponse response = httpClient.execute(httpPost);
            // The body is read whatever the HTTP status, so an error page comes back as text and
            // is judged by isOk.
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            SLog.wt("SignInUpInfo post", e);
            return null;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }
}
