/*
 * Builds, signs and sends an OAuth 1.0 POST that adds, selects or deletes a user's payment card,
 * then returns the response body as text. makePaymentCardApi picks the endpoint from
 * paymentCardApi.apis and builds a signature base string from the sorted parameters. It signs that
 * string with HMAC-SHA1, keyed by the consumer secret and the access token secret. The OAuth
 * parameters and the signature go in the URL query, while the card fields travel in a form-encoded
 * body. convertIsToString drains the response stream into a String.
 */
package com.samsung.music.sp.sevendigital.request.post;

import com.samsung.music.common.utils.Utils;
import com.samsung.music.sp.PaymentInfo;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;
import com.sec.msc.android.common.http.HttpClientPoolManager;
import com.sec.msc.android.common.log.SLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.message.HeaderGroup;
import org.apache.http.params.HttpConnectionParams;

public class SevenDigitalApiUserPost {

    /**
     * First segment of the signature base string; it has to match the verb actually sent, because
     * the server rebuilds the same base string to check the signature.
     */
    private static final String POST_HTTP_METHOD = "POST";

    /**
     * Make Payment Card API (add, select or delete a payment card).
     *
     * @param timeStamp
     * @param access_token
     * @param access_token_secret
     * @param paymentCardApi
     * @return response of POST.
     */
    public static String makePaymentCardApi(String timeStamp, String access_token, String access_token_secret,
                                            PaymentInfo.PaymentCardApi paymentCardApi) throws Throwable {
        // url is the plain endpoint used for the request line, and requestPaymentCardUrl the same
        // address in percent-encoded form for the base string. An apis value outside the three
        // cases leaves both null, and URLEncoder.encode then throws NullPointerException.
        String url = null;
        String requestPaymentCardUrl = null;
        // determine the url
        switch (paymentCardApi.apis) {
            // 28929 picks the add endpoint, and the same value later chooses the full card-detail
            // parameter set, both in the base string and in the body.
            case 28929:
                url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/payment/card/add";
                requestPaymentCardUrl = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/payment/card/add";
                break;
            case 28930:
                url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/payment/card/select";
                requestPaymentCardUrl = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/payment/card/select";
                break;
            case 28931:
                url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/payment/card/delete";
                requestPaymentCardUrl = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/payment/card/delete";
                break;
            default:
                break;
        }
        // Base-string form of the URL, where for example ':' becomes %3A and '/' becomes %2F.
        requestPaymentCardUrl = URLEncoder.encode(requestPaymentCardUrl, "utf-8");

        // make parameter.
        String oauth_timestamp = new Utils().getTimeStamp();
        // The caller's timeStamp replaces the generated one, so the nonce and the signed timestamp
        // both come from the argument.
        oauth_timestamp = timeStamp;
        String oauth_nonce = new Utils().getNounce(oauth_timestamp);
        String oauth_signature_method = "HMAC-SHA1";
        String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();

        String oauth_token = access_token;
        // The token is encoded once here, and this encoded form is used in both the base string
        // and the query string.
        oauth_token = URLEncoder.encode(oauth_token, "utf-8");
        // The query carries only the OAuth parameters, while the base string below also includes
        // the card fields. Both list names in ascending order (cardCountry, cardExpiryDate, …
        // cardVerificationCode, then oauth_*), which OAuth signing requires, so any new field must
        // be inserted in sorted position.
        String normalizedRequestParameters = "oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce=" + oauth_nonce
                + "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp=" + oauth_timestamp + "&oauth_token="
                + oauth_token + "&oauth_version=1.0";

        // 1. construct the base string.
        String base;
        // 1.1 add the parameters of the request.
        if (paymentCardApi.apis == 28929) {
            // 1.1.1 add parameters for the add payment card
            base = "cardCountry=" + Utils.replaceCharacter(paymentCardApi.cardCountry) + "&cardExpiryDate="
                    + Utils.replaceCharacter(paymentCardApi.cardExpiryDate) + "&cardHolderName="
                    + Utils.replaceCharacter(paymentCardApi.cardHolderName) + "&cardNumber="
                    + Utils.replaceCharacter(paymentCardApi.cardNumber) + "&cardPostCode="
                    + Utils.replaceCharacter(paymentCardApi.cardPostCode) + "&cardType="
                    + Utils.replaceCharacter(paymentCardApi.cardType) + "&cardVerificationCode="
                    + Utils.replaceCharacter(paymentCardApi.cardVerificationCode) + "&oauth_consumer_key="
                    + oauth_consumer_key + "&oauth_nonce=" + oauth_nonce + "&oauth_signature_method=" + oauth_signature_method
                    + "&oauth_timestamp=" + oauth_timestamp + "&oauth_token=" + oauth_token
                    + "&oauth_version=1.0";
        } else {
            // 1.1.2 add parameters for the select, delete payment card
            base = "cardId=" + Utils.replaceCharacter(paymentCardApi.cardId) + "&oauth_consumer_key=" + oauth_consumer_key
                    + "&oauth_nonce=" + oauth_nonce + "&oauth_signature_method=" + oauth_signature_method
                    + "&oauth_timestamp=" + oauth_timestamp + "&oauth_token=" + oauth_token
                    + "&oauth_version=1.0";
        }
        // 1.2 encode the base string
        base = URLEncoder.encode(base, "utf-8");
        // 1.3. combine the string completing Base String
        String signatureBase = POST_HTTP_METHOD + "&" + requestPaymentCardUrl + "&" + base;

        if (SLog.enabled)
            SLog.d("card signatureBase length : " + signatureBase.length());
        // 2. generate the signature
        String consumer_secret_encoded = "YOUR_CONSUMER_SECRET";
        consumer_secret_encoded = URLEncoder.encode(consumer_secret_encoded, "utf-8");
        String access_token_secret_encoded = access_token_secret;
        access_token_secret_encoded = URLEncoder.encode(access_token_secret_encoded, "utf-8");
        // The HMAC key is the encoded consumer secret and the encoded token secret joined by '&'.
        String hmacsha1_secret = String.format("%s&%s", consumer_secret_encoded, access_token_secret_encoded);
        // The digest covers the whole "POST&url&params" base string; changing any signed value
        // after this point breaks verification.
        String signature = new Utils().getHMACSHA1Digest(signatureBase, hmacsha1_secret);
        // Encoded because the signature is placed directly into the query string.
        signature = URLEncoder.encode(signature, "utf-8");
        // 3. construct the entire URL

        String paymentCardApiUrl = url + "?" + normalizedRequestParameters + "&oauth_signature=" + signature;
        // Only the bare endpoint is logged, not the query holding the token and the signature.
        if (SLog.enabled)
            SLog.d("card paymentCardApiUrl : " + url);

        // perform the post and read the response
        HttpClient httpClient = new DefaultHttpClient();
        // connection and socket time out
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60 * 1000);
        // Connect and read timeouts are each 60 seconds, and a timeout surfaces as an exception
        // thrown out of this method.
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60 * 1000);

        HttpPost httpPost = new HttpPost(paymentCardApiUrl);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        if (paymentCardApi.apis == 28929) {
            // 1.1.1 add parameters for the add payment card
            nameValuePairs.add(new BasicNameValuePair("cardNumber", paymentCardApi.cardNumber));
            nameValuePairs.add(new BasicNameValuePair("cardType", paymentCardApi.cardType));
            nameValuePairs.add(new BasicNameValuePair("cardHolderName", paymentCardApi.cardHolderName));
            nameValuePairs.add(new BasicNameValuePair("cardExpiryDate", paymentCardApi.cardExpiryDate));
            nameValuePairs.add(new BasicNameValuePair("cardVerificationCode", paymentCardApi.cardVerificationCode));
            nameValuePairs.add(new BasicNameValuePair("cardPostCode", paymentCardApi.cardPostCode));
            nameValuePairs.add(new BasicNameValuePair("cardCountry", paymentCardApi.cardCountry));
            if (SLog.enabled)
                SLog.i("paymentCardApi() PAYMENT_CARD_ADD : country code = " + paymentCardApi.cardCountry);
        } else {
            // 1.1.2 add parameters for the select, delete payment card
            nameValuePairs.add(new BasicNameValuePair("cardId", paymentCardApi.cardId));
        }
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        // setHeaders below replaces any existing headers on the request with exactly these two.
        HeaderGroup headers = new HeaderGroup();
        headers.addHeader(new BasicHeader("User-Agent", HttpClientPoolManager.getUAString()));
        headers.addHeader(new BasicHeader("Accept", "*/*"));
        // Only the parameter count is logged, so card details stay out of the log.
        if (SLog.enabled)
            SLog.d("card body : " + nameValuePairs.size() + " parameters");
        httpPost.setHeaders(headers.getAllHeaders());
        HttpResponse responseForGet = null;

        // Transport failures propagate to the caller, and the status code is not checked, so an
        // error response body is returned like a success body.
        responseForGet = httpClient.execute(httpPost);

        HttpEntity responseGetEntity = responseForGet.getEntity();
        InputStream is = responseGetEntity.getContent();

        return convertIsToString(is);
    }

    /**
     * Reads the stream with the platform default charset in chunks of 2000 chars until read
     * returns -1. On IOException it returns an empty string and drops any text already read.
     */
    private static String convertIsToString(InputStream is) {
        StringBuffer text = new StringBuffer();

        // input stream.. buffer.. string..
        InputStreamReader isr = new InputStreamReader(is);
        char[] inputBuffer = new char[2000];

        try {
            int charRead = -1;
            // The loop ends when read returns -1 at end of stream; a zero count cannot occur here
            // because the buffer is never empty.
            while ((charRead = isr.read(inputBuffer)) > 0) {
                // convert chars to String here
                String readString = String.copyValueOf(inputBuffer, 0, charRead);
                text.append(readString);
                inputBuffer = new char[2000];
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return text.toString();
    }
}
