/*
 * Builds request URLs and form bodies for a remote music store's REST API, signing most of them
 * with OAuth 1.0 HMAC-SHA1. Each signing method runs the same fixed sequence. It percent-encodes
 * the endpoint, derives a nonce from the caller's timestamp and joins the parameters in ascending
 * name order. It then forms the base string METHOD&url&params, signs it with a key of the encoded
 * consumer secret, '&' and the encoded token secret if there is one, and appends the encoded
 * signature. Every method is static and independent, and the only shared state is one constant;
 * Utils supplies the nonce, digest and percent-encoding, and SevenDigitalConstantElement supplies
 * domains, consumer key, country and shop id.
 */
package com.samsung.music.sp.sevendigital.request.get;

import com.samsung.music.common.utils.Utils;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Methods only assemble strings and perform no network I/O, so the caller sends each request and
 * handles the reply or any failure.
 */
public class SevenDigitalApiUser {

	/**
	 * Only makeRequestTokenURL, makeAccessTokenURL and makeRequestUserLocker read this constant;
	 * the payment, basket, track and purchase methods write "GET" inline and sign-in and sign-up
	 * sign "POST", so changing it alters only those three signatures.
	 */
	private static final String HTTP_METHOD = "GET";

	// Request 7digital server time
	public static String makeRequest7DigitalServerTime() {
		// Unsigned: only the consumer key is sent, over HTTP_DOMAIN rather than HTTPS_DOMAIN, so
		// no timestamp, nonce or secret is involved.
		String url = SevenDigitalConstantElement.HTTP_DOMAIN + "1.2/status?oauth_consumer_key="
				+ SevenDigitalConstantElement.getConsumerKey();
		return url;
	}

	// Return value : Request Token Request URL(Type : String)
	public static String makeRequestTokenURL(String timeStamp) throws Exception {

		// step 1. Encoding();
		String request_token_url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/oauth/requesttoken";
		// The whole endpoint is encoded as one value for the base string, so ':' becomes %3A and
		// each '/' becomes %2F; the unencoded form is kept for the returned URL.
		String url_encoded = URLEncoder.encode(request_token_url, "utf-8");

		// step 2. Nonce and Timestamp

		String oauth_timestamp = timeStamp;
		// The nonce comes from Utils.getNounce given the caller's timestamp, and that same
		// timestamp string is sent as oauth_timestamp.
		String oauth_nonce = new Utils().getNounce(oauth_timestamp);

		// step 3. Signature Method : HMAC-SHA1
		String oauth_signature_method = "HMAC-SHA1";

		// step 4. Normalize Request Parameters
		String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();
		// Parameters are written in ascending name order because OAuth 1.0 signs them sorted;
		// adding one out of order changes the base string, and the server then computes a
		// different signature. No oauth_token appears, as no token exists before this request.
		String normalizedRequestParameters = "oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce="
				+ oauth_nonce + "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp="
				+ oauth_timestamp + "&oauth_version=1.0";
		// The joined list is encoded once more as a single value, so '=' becomes %3D and '&'
		// becomes %26, leaving exactly two literal ampersands in the base string: after the method
		// and after the URL.
		String normalizedRequestParameters_Encoded = URLEncoder.encode(normalizedRequestParameters, "utf-8");

		// step 5. Signature Base String
		String signatureBaseString = HTTP_METHOD + "&" + url_encoded + "&" + normalizedRequestParameters_Encoded;

		// step 6. HMAC-SHA1 Digest
		String cosumer_secret_encoded = URLEncoder.encode("YOUR_CONSUMER_SECRET", "utf-8");
		// With no token secret, the HMAC key is the encoded consumer secret followed by an empty
		// token secret, hence the bare trailing '&'.
		String hmacsha1_secret = cosumer_secret_encoded + "&";
		String hmac_sha1_signature = new Utils().getHMACSHA1Digest(signatureBaseString, hmacsha1_secret);
		// The digest string is encoded before it is appended so that any character reserved in a
		// query string cannot break the oauth_signature value.
		String hmac_sha1_signature_encoded = URLEncoder.encode(hmac_sha1_signature, "utf-8");

		// step. 7. Request URL
		return request_token_url + "?" + normalizedRequestParameters + "&oauth_signature="
				+ hmac_sha1_signature_encoded;
	}

	// Return value : Access Token Request URL(Type : String)
	public static String makeAccessTokenURL(String timeStamp, String request_token, String request_token_secret)
			throws Exception {

		// step 1. Encoding() : URLENcoder 인코딩한다.
		String request_access_token_url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/oauth/accesstoken";
		// Same steps as makeRequestTokenURL, plus the request token as oauth_token and its secret
		// in the signing key.
		String url_encoded = URLEncoder.encode(request_access_token_url, "utf-8");

		// step 2. Nonce 생성 & Timestamp 생성

		// timestamp 생성
		String oauth_timestamp = new Utils().getTimeStamp();
		// oauth_timestamp를 이용해서 Nonce를 생성한다.
		oauth_timestamp = timeStamp;
		String oauth_nonce = new Utils().getNounce(oauth_timestamp);

		// step 3. Signature Method : HMAC-SHA1

		String oauth_signature_method = "HMAC-SHA1";

		// step 4. Normalize Request Parameters
		String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();

		// oauth_token 을 percent encoding 해야한다.
		String oauth_token = request_token;
		// The token is encoded here and again when the whole list is encoded, so a token "ab/c"
		// appears as ab%2Fc in the returned URL and as ab%252Fc in the base string.
		oauth_token = URLEncoder.encode(oauth_token, "utf-8");

		String normalizedRequestParameters = "oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce="
				+ oauth_nonce + "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp="
				+ oauth_timestamp + "&oauth_token=" + oauth_token + "&oauth_version=1.0";

		// Built identically to normalizedRequestParameters; only this copy is then encoded for the
		// base string, while the other goes into the query string.
		String normalizedRequestParameters_Encoded = "oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce="
				+ oauth_nonce + "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp="
				+ oauth_timestamp + "&oauth_token=" + oauth_token + "&oauth_version=1.0";

		normalizedRequestParameters_Encoded = URLEncoder.encode(normalizedRequestParameters_Encoded, "utf-8");

		// step 5. Signature Base String(Request Method + URLEncoding url +
		// URLEncoding Normalized Request parameter)
		String signatureBaseString = HTTP_METHOD + "&" + url_encoded + "&" + normalizedRequestParameters_Encoded;

		// step 6. HMAC-SHA1 Digest
		String cosumer_secret_encoded = URLEncoder.encode("YOUR_CONSUMER_SECRET", "utf-8");
		String access_token_secret_encoded = request_token_secret;
		// Key becomes encoded(consumer secret)&encoded(request token secret); e.g. secrets "cs"
		// and "ts" give cs&ts.
		access_token_secret_encoded = URLEncoder.encode(access_token_secret_encoded, "utf-8");

		// HMAC-SHA1 Secret = consumer_secret + "&" + token_secret
		String hmacsha1_sectet = cosumer_secret_encoded + "&" + access_token_secret_encoded;
		String hmacsha1_signature = new Utils().getHMACSHA1Digest(signatureBaseString, hmacsha1_sectet);
		String signature_encoded = URLEncoder.encode(hmacsha1_signature, "utf-8");

		// step. 7 .request URL
		return request_access_token_url + "?" + normalizedRequestParameters + "&oauth_signature="
				+ signature_encoded;
	}

	/**
	 * Returns a signed form body rather than a URL: the signature covers POST to request_sign_url,
	 * so it only verifies when these exact values are posted there. The body carries the user's
	 * credentials together with the request token.
	 */
	public static String makeSigninRequest(String timeStamp, String username, String password, String request_token)
			throws UnsupportedEncodingException {

		// step 0. http method : POST

		// step 1. Encoding <- URL Encoding
		String request_sign_url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/oauth/requestToken/authorise";
		String url_encoded = URLEncoder.encode(request_sign_url, "utf-8");

		// step 2. OAuth Nonce & Timestamp

		String oauth_timestamp = timeStamp;
		String oauth_nonce = new Utils().getNounce(oauth_timestamp);

		// step 3. Signature Method : HMAC-SHA1

		String oauth_signature_method = "HMAC-SHA1";

		// step 4. Normalize Request Parameters
		String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();

		// Name order puts the user fields after the oauth_ ones: password, token, username.
		// Username and password pass through Utils.percentEncode, while request_token is inserted
		// as given.
		String normalizedRequestParameters = "oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce="
				+ oauth_nonce + "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp="
				+ oauth_timestamp + "&oauth_version=1.0" + "&password=" + Utils.percentEncode(password)
				+ "&token=" + request_token + "&username=" + Utils.percentEncode(username);

		String normalizedRequestParameters_Encoded = URLEncoder.encode(normalizedRequestParameters, "utf-8");

		// step 5. Signature Base String
		String signatureBaseString = "POST&" + url_encoded + "&" + normalizedRequestParameters_Encoded;

		// step 6. HMAC-SHA1 Digest
		String cosumer_secret_encoded = URLEncoder.encode("YOUR_CONSUMER_SECRET", "utf-8");
		// Only the consumer secret keys this signature; no token secret takes part, so the key
		// ends in a bare '&'.
		String hmacsha1_secret = cosumer_secret_encoded + "&";

		String hmac_sha1_signature = new Utils().getHMACSHA1Digest(signatureBaseString, hmacsha1_secret);
		// The returned body is the unencoded parameter list followed by the encoded signature,
		// with no endpoint prefix.
		String hmac_sha1_signature_encoded = URLEncoder.encode(hmac_sha1_signature, "utf-8");

		// step. 7. Request URL
		return normalizedRequestParameters + "&oauth_signature=" + hmac_sha1_signature_encoded;
	}

	// 7digital API.. signup
	public static String makeSignupRequest(String timeStamp, String signUpId, String password)
			throws UnsupportedEncodingException {

		// step 1. Encoding <- URL Encoding
		String request_sign_up_url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/signup";
		String url_encoded = URLEncoder.encode(request_sign_up_url, "utf-8");

		// step 2. OAuth Nonce & Timestamp

		String oauth_timestamp = timeStamp;
		String oauth_nonce = new Utils().getNounce(oauth_timestamp);

		// step 3. Signature Method : HMAC-SHA1

		String oauth_signature_method = "HMAC-SHA1";

		// step 4. Normalize Request Parameters
		String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();

		// emailAddress sorts before every oauth_ name and password after oauth_version, which
		// fixes where the two user fields sit; signUpId is sent as the email address.
		String normalizedRequestParameters = "emailAddress=" + Utils.percentEncode(signUpId)
				+ "&oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce=" + oauth_nonce
				+ "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp=" + oauth_timestamp
				+ "&oauth_version=1.0&password=" + Utils.percentEncode(password);

		String normalizedRequestParameters_Encoded = URLEncoder.encode(normalizedRequestParameters, "utf-8");

		// step 5. Signature Base String
		String signatureBaseString = "POST&" + url_encoded + "&" + normalizedRequestParameters_Encoded;

		// step 6. HMAC-SHA1 Digest
		String cosumer_secret_encoded = URLEncoder.encode("YOUR_CONSUMER_SECRET", "utf-8");
		// No token exists at sign-up, so the key again ends in a bare '&'.
		String hmacsha1_secret = cosumer_secret_encoded + "&";

		String hmac_sha1_signature = new Utils().getHMACSHA1Digest(signatureBaseString, hmacsha1_secret);
		// Like sign-in, the result is a POST body and not a URL.
		String hmac_sha1_signature_encoded = URLEncoder.encode(hmac_sha1_signature, "utf-8");

		// step. 7. Request URL
		return normalizedRequestParameters + "&oauth_signature=" + hmac_sha1_signature_encoded;
	}

	/**
	 * Signed GET for one page of the user's locker. It returns null instead of throwing when any
	 * string argument is null, so callers must check the result before use.
	 */
	public static String makeRequestUserLocker(String timeStamp, String access_token, String access_token_secret,
			String pageStart, String pageMax, boolean isDateSort) throws UnsupportedEncodingException {

		String requestLockerUrl = null;

		// ERROR CHECK!
		if (timeStamp == null || access_token == null || access_token_secret == null || pageStart == null
				|| pageMax == null) {
			return null;
		}

		// step 2. OAuth Nonce & Timestamp
		String oauth_timestamp = timeStamp;
		String oauth_nonce = new Utils().getNounce(oauth_timestamp);

		// step 3. Signature Method : HMAC-SHA1
		String oauth_signature_method = "HMAC-SHA1";

		// step 4. Normalize Request Parameters
		String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();

		String oauth_token = access_token;
		oauth_token = URLEncoder.encode(oauth_token, "utf-8");

		// No oauth_version is sent here. pageStart and pageMax go in unencoded and follow
		// oauth_token in name order; e.g. "1" and "20" give page=1&pageSize=20.
		String normalizedRequestParameters = "oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce="
				+ oauth_nonce + "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp="
				+ oauth_timestamp + "&oauth_token=" + oauth_token + "&" + "page=" + pageStart + "&"
				+ "pageSize=" + pageMax;

		// "sort" sorts after "pageSize", so appending it keeps the order; its literal '+' becomes
		// %2B in the base string when the list is encoded below.
		if (isDateSort) {
			normalizedRequestParameters += "&sort=purchaseDate+desc";
		}

		String normalizedRequestParameters_Encoded = URLEncoder.encode(normalizedRequestParameters, "utf-8");

		// step 5. Signature Base String

		String requestLockerUrl_ = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2" + "/user/locker";
		// The endpoint is built after the parameters in this method, but it plays the same role as
		// url_encoded in the others.
		String requestLockerUrl_Encoded = URLEncoder.encode(requestLockerUrl_, "utf-8");

		String signatureBaseString = HTTP_METHOD + "&" + requestLockerUrl_Encoded + "&"
				+ normalizedRequestParameters_Encoded;

		// step 6. HMAC-SHA1 Digest
		String cosumer_secret_encoded = URLEncoder.encode("YOUR_CONSUMER_SECRET", "utf-8");
		String access_token_secret_encoded = access_token_secret;
		access_token_secret_encoded = URLEncoder.encode(access_token_secret_encoded, "utf-8");
		// The access token secret completes the key, giving encoded(consumer
		// secret)&encoded(access token secret).
		String hmacsha1_secret = cosumer_secret_encoded + "&" + access_token_secret_encoded;

		// step. 6. hmac-sha1 digest
		String hmac_sha1_signature = new Utils().getHMACSHA1Digest(signatureBaseString, hmacsha1_secret);
		// The returned URL uses the unencoded endpoint and single-encoded token, matching the
		// values that were double-encoded into the base string.
		String hmac_sha1_signature_encoded = URLEncoder.encode(hmac_sha1_signature, "utf-8");

		// step. 7. Request URL
		requestLockerUrl = requestLockerUrl_ + "?" + normalizedRequestParameters + "&oauth_signature="
				+ hmac_sha1_signature_encoded;

		return requestLockerUrl;
	}

	/**
	 * Signed GET for the user's payment cards in the configured COUNTRY. The parameter list
	 * differs from the locker one: it carries country and oauth_version and has no paging.
	 */
	public static String makePaymentCardUrl(String timeStamp, String access_token, String access_token_secret)
			throws Exception {

		// step 1. Encoding() : URLENcoder
		String request_payment_url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/payment/card";
		String request_payment_url_encoded = URLEncoder.encode(request_payment_url, "utf-8");

		// step 2.

		// timestamp
		String oauth_timestamp = new Utils().getTimeStamp();
		oauth_timestamp = timeStamp;

		String oauth_nonce = new Utils().getNounce(oauth_timestamp);

		// step 3. Signature Method : HMAC-SHA1

		String oauth_signature_method = "HMAC-SHA1";

		// step 4. Normalize Request Parameters
		String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();

		String oauth_token = access_token;
		oauth_token = URLEncoder.encode(oauth_token, "utf-8");

		// country leads the list because it sorts before every oauth_ name.
		String normalizedRequestParameters = "country=" + SevenDigitalConstantElement.COUNTRY
				+ "&oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce=" + oauth_nonce
				+ "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp=" + oauth_timestamp
				+ "&oauth_token=" + oauth_token + "&oauth_version=1.0";

		String normalizedRequestParameters_Encoded = URLEncoder.encode(normalizedRequestParameters, "utf-8");

		// step 5. Signature Base String
		String signatureBaseString = "GET" + "&" + request_payment_url_encoded + "&"
				+ normalizedRequestParameters_Encoded;

		// The consumer secret is encoded before it becomes half of the key, so an '&' inside it
		// cannot be confused with the separator between the two secrets.
		String cosumer_secret_encoded = "YOUR_CONSUMER_SECRET";
		cosumer_secret_encoded = URLEncoder.encode(cosumer_secret_encoded, "utf-8");

		String access_token_secret_encoded = access_token_secret;
		access_token_secret_encoded = URLEncoder.encode(access_token_secret_encoded, "utf-8");
		String hmacsha1_secret = cosumer_secret_encoded + "&" + access_token_secret_encoded;

		// step. 6. hmac-sha1 digest
		String hmac_sha1_signature = new Utils().getHMACSHA1Digest(signatureBaseString, hmacsha1_secret);
		String hmac_sha1_signature_encoded = URLEncoder.encode(hmac_sha1_signature, "utf-8");

		// step. 7. Request URL
		return request_payment_url + "?" + normalizedRequestParameters + "&oauth_signature="
				+ hmac_sha1_signature_encoded;
	}

	/**
	 * Signed GET to the purchase/basket endpoint; basketItemidsdPostParam is sent as basketid and,
	 * like oauth_token, is encoded alone and again inside the full list.
	 */
	public static String makePurchaseBasketURL(String timeStamp, String basketItemidsdPostParam,
			String access_token, String access_token_secret) throws Exception {

		// step 1. Encoding() : URLENcoder
		String request_basket_url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/purchase/basket";
		String request_basket_url_encoded = URLEncoder.encode(request_basket_url, "utf-8");

		// step 2.
		// timestamp
		String oauth_timestamp = new Utils().getTimeStamp();
		// oauth_timestamp를 이용해서 Nonce를 생성한다,
		oauth_timestamp = timeStamp;
		String oauth_nonce = new Utils().getNounce(oauth_timestamp);

		// step 3. Signature Method : HMAC-SHA1

		String oauth_signature_method = "HMAC-SHA1";

		// step 4. Normalize Request Parameters
		String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();

		String oauth_token = access_token;
		oauth_token = URLEncoder.encode(oauth_token, "utf-8");

		// Encoding the id first keeps any '&' or '=' in it from splitting the parameter list; a
		// null id makes URLEncoder.encode throw.
		String basketItemidsEncoded = URLEncoder.encode(basketItemidsdPostParam, "utf-8");

		// Order is basketid, country, then the oauth_ names, which is ascending by name.
		String normalizedRequestParameters = "basketid=" + basketItemidsEncoded + "&country="
				+ SevenDigitalConstantElement.COUNTRY + "&oauth_consumer_key=" + oauth_consumer_key
				+ "&oauth_nonce=" + oauth_nonce + "&oauth_signature_method=" + oauth_signature_method
				+ "&oauth_timestamp=" + oauth_timestamp + "&oauth_token=" + oauth_token + "&oauth_version=1.0";

		String normalizedRequestParameters_Encoded = "basketid=" + basketItemidsEncoded + "&country="
				+ SevenDigitalConstantElement.COUNTRY + "&oauth_consumer_key=" + oauth_consumer_key
				+ "&oauth_nonce=" + oauth_nonce + "&oauth_signature_method=" + oauth_signature_method
				+ "&oauth_timestamp=" + oauth_timestamp + "&oauth_token=" + oauth_token + "&oauth_version=1.0";

		// Only this copy is encoded again for the base string; normalizedRequestParameters stays
		// single-encoded for the URL.
		normalizedRequestParameters_Encoded = URLEncoder.encode(normalizedRequestParameters_Encoded, "utf-8");

		// step 5. Signature Base String
		String signatureBaseString = "GET" + "&" + request_basket_url_encoded + "&"
				+ normalizedRequestParameters_Encoded;

		String cosumer_secret_encoded = "YOUR_CONSUMER_SECRET";
		cosumer_secret_encoded = URLEncoder.encode(cosumer_secret_encoded, "utf-8");

		String access_token_secret_encoded = access_token_secret;
		access_token_secret_encoded = URLEncoder.encode(access_token_secret_encoded, "utf-8");
		String hmacsha1_secret = cosumer_secret_encoded + "&" + access_token_secret_encoded;

		// step. 6. hmac-sha1 digest
		String hmac_sha1_signature = new Utils().getHMACSHA1Digest(signatureBaseString, hmacsha1_secret);
		String hmac_sha1_signature_encoded = URLEncoder.encode(hmac_sha1_signature, "utf-8");

		// step. 7. Request URL
		return request_basket_url + "?" + normalizedRequestParameters + "&oauth_signature="
				+ hmac_sha1_signature_encoded;
	}

	/**
	 * Builds a signed download URL on MEDIA_DOMAIN rather than the API domains. formatId,
	 * releaseId and trackId are inserted without encoding, and SHOP_ID comes from the constants.
	 */
	public static String requestTrackUrl(String timeStamp, String formatId, String releaseId, String trackId,
			String _access_token, String _access_token_secret) throws UnsupportedEncodingException {

		String downloadUrl = SevenDigitalConstantElement.MEDIA_DOMAIN + "media/user/downloadtrack";
		String downloadUrl_Encoded = URLEncoder.encode(downloadUrl, "utf-8");

		// step. 2 nounce
		String oauth_timestamp = timeStamp;
		String oauth_nounce = new Utils().getNounce(oauth_timestamp);

		// step. 3 signature method
		String oauth_signature_method = "HMAC-SHA1";

		// The parameter is overwritten with its encoded form, so the raw access token cannot be
		// used after this line.
		_access_token = URLEncoder.encode(_access_token, "utf-8");

		// Order is formatid, the oauth_ names, releaseid, shopid, trackid; this request carries no
		// oauth_version.
		String normalizedParameter = "formatid=" + formatId + "&" + "oauth_consumer_key="
				+ SevenDigitalConstantElement.getConsumerKey() + "&" + "oauth_nonce=" + oauth_nounce + "&"
				+ "oauth_signature_method=" + oauth_signature_method + "&" + "oauth_timestamp=" + oauth_timestamp + "&"
				+ "oauth_token=" + _access_token + "&" + "releaseid=" + releaseId + "&" + "shopid="
				+ SevenDigitalConstantElement.SHOP_ID + "&" + "trackid=" + trackId;

		String normalizedParameter_Encoded = URLEncoder.encode(normalizedParameter, "utf-8");

		// step. 5 signature base string
		String signature_base_string = "GET" + "&" + downloadUrl_Encoded + "&" + normalizedParameter_Encoded;

		// step. 6 hmac-sha1 digest
		String cosumer_secret_encoded = "YOUR_CONSUMER_SECRET";
		cosumer_secret_encoded = URLEncoder.encode(cosumer_secret_encoded, "utf-8");
		String access_token_secret_encoded = _access_token_secret;
		access_token_secret_encoded = URLEncoder.encode(access_token_secret_encoded, "utf-8");
		// Key is encoded(consumer secret)&encoded(access token secret), as in the other
		// token-signed requests.
		String hmacsha1_secret = cosumer_secret_encoded + "&" + access_token_secret_encoded;

		String hmac_sha1_signature = new Utils().getHMACSHA1Digest(signature_base_string, hmacsha1_secret);
		String hmac_sha1_signature_encoded = URLEncoder.encode(hmac_sha1_signature, "utf-8");

		// step. 7 request download url
		String downloadURL = downloadUrl + "?" + normalizedParameter + "&oauth_signature="
				+ hmac_sha1_signature_encoded;

		return downloadURL;
	}

	// Purchase Now
	public static String makePurchaseNowURL(String timestamp, String basketid, String access_token,
			String access_token_secret, String releaseidParam, String trackIdPostParam, String priceRrpPostParam)
			throws Exception {

		// step 1. Encoding() : URLENcoder
		String request_purchase_now_url = SevenDigitalConstantElement.HTTPS_DOMAIN + "1.2/user/purchase/item";
		// Signs a GET to purchase/item for a whole release, or for one track of it when
		// trackIdPostParam is non-null; the basketid argument is not sent.
		String request_purchase_now_url_encoded = URLEncoder.encode(request_purchase_now_url, "utf-8");

		// step 2.

		// timestamp
		String oauth_timestamp = new Utils().getTimeStamp();
		// oauth_timestamp를 이용해서 Nonce를 생성한다,
		oauth_timestamp = timestamp;
		String oauth_nonce = new Utils().getNounce(oauth_timestamp);

		// step 3. Signature Method : HMAC-SHA1

		String oauth_signature_method = "HMAC-SHA1";

		// step 4. Normalize Request Parameters
		String oauth_consumer_key = SevenDigitalConstantElement.getConsumerKey();

		String oauth_token = access_token;
		oauth_token = URLEncoder.encode(oauth_token, "utf-8");

		// releaseidParam and priceRrpPostParam are required, since both go straight into
		// URLEncoder.encode; only the track id may be null.
		String releaseidEncoded = URLEncoder.encode(releaseidParam, "utf-8");

		// The track id is encoded only when present, and the same null test below then picks the
		// parameter list.
		if (trackIdPostParam != null) {
			trackIdPostParam = URLEncoder.encode(trackIdPostParam, "utf-8");
		}
		String priceRrpPostParamEncoded = URLEncoder.encode(priceRrpPostParam, "utf-8");

		String normalizedRequestParameters = null;
		String normalizedRequestParameters_Encoded = null;

		// trackid sorts after releaseid, so it is appended last; in the release-only branch the
		// list simply ends at releaseid.
		if (trackIdPostParam != null) { // with track id
			normalizedRequestParameters = "country=" + SevenDigitalConstantElement.COUNTRY
					+ "&oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce=" + oauth_nonce
					+ "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp=" + oauth_timestamp
					+ "&oauth_token=" + oauth_token + "&oauth_version=1.0" + "&price=" + priceRrpPostParamEncoded
					+ "&releaseid=" + releaseidEncoded + "&" + "trackid=" + trackIdPostParam;

			normalizedRequestParameters_Encoded = "country=" + SevenDigitalConstantElement.COUNTRY
					+ "&oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce=" + oauth_nonce
					+ "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp=" + oauth_timestamp
					+ "&oauth_token=" + oauth_token + "&oauth_version=1.0" + "&price=" + priceRrpPostParamEncoded
					+ "&releaseid=" + releaseidEncoded + "&" + "trackid=" + trackIdPostParam;

		} else { // release only

			normalizedRequestParameters = "country=" + SevenDigitalConstantElement.COUNTRY
					+ "&oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce=" + oauth_nonce
					+ "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp=" + oauth_timestamp
					+ "&oauth_token=" + oauth_token + "&oauth_version=1.0" + "&price=" + priceRrpPostParamEncoded
					+ "&releaseid=" + releaseidEncoded;

			normalizedRequestParameters_Encoded = "country=" + SevenDigitalConstantElement.COUNTRY
					+ "&oauth_consumer_key=" + oauth_consumer_key + "&oauth_nonce=" + oauth_nonce
					+ "&oauth_signature_method=" + oauth_signature_method + "&oauth_timestamp=" + oauth_timestamp
					+ "&oauth_token=" + oauth_token + "&oauth_version=1.0" + "&price=" + priceRrpPostParamEncoded
					+ "&releaseid=" + releaseidEncoded;
		}

		// Only the _Encoded copy chosen by the branch is encoded again; the other copy keeps
		// single-encoded values for the returned URL.
		normalizedRequestParameters_Encoded = URLEncoder.encode(normalizedRequestParameters_Encoded, "utf-8");

		// step 5. Signature Base String
		String signatureBaseString = "GET" + "&" + request_purchase_now_url_encoded + "&"
				+ normalizedRequestParameters_Encoded;

		String cosumer_secret_encoded = "YOUR_CONSUMER_SECRET";
		cosumer_secret_encoded = URLEncoder.encode(cosumer_secret_encoded, "utf-8");

		String access_token_secret_encoded = access_token_secret;
		access_token_secret_encoded = URLEncoder.encode(access_token_secret_encoded, "utf-8");
		// The access token secret completes the HMAC key after the consumer secret.
		String hmacsha1_secret = cosumer_secret_encoded + "&" + access_token_secret_encoded;

		// step. 6. hmac-sha1 digest
		String hmac_sha1_signature = new Utils().getHMACSHA1Digest(signatureBaseString, hmacsha1_secret);
		String hmac_sha1_signature_encoded = URLEncoder.encode(hmac_sha1_signature, "utf-8");

		// step. 7. Request URL
		String request_url = request_purchase_now_url + "?" + normalizedRequestParameters + "&oauth_signature="
				+ hmac_sha1_signature_encoded;

		return request_url;
	}

	// 7digital api.. getting card types
	public static String makeRequestCardType() {
		// Unsigned like the server-time request: only country and consumer key, in name order,
		// over HTTP_DOMAIN.
		String request_cardtype = SevenDigitalConstantElement.HTTP_DOMAIN + "1.2" + "/payment/card/type" + "?"
				+ "country=" + SevenDigitalConstantElement.COUNTRY + "&" + "oauth_consumer_key="
				+ SevenDigitalConstantElement.getConsumerKey();
		return request_cardtype;
	}
}
