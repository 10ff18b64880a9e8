/*
 * Performs blocking HTTP requests and returns their bodies, or null after logging any failure.
 * POST requests go through the HttpClient that initClientParam creates, so initClientParam must be
 * called before either POST method. GET requests open their own HttpURLConnection and don't need
 * it. write(String) reads the whole GET body into a string and releases the connection, while
 * writeInputStream leaves the stream open for the caller to read and close.
 */
package com.samsung.music.connection;

import android.content.Context;
import android.os.Build;

import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConection implements BaseConnection{
	private HttpClient mHttpClient;

	@Override
	public void initClientParam() {
		// Sets a 10000 ms connect timeout and a 20000 ms socket read timeout; calling this again
		// replaces the client.
		mHttpClient = new DefaultHttpClient();
		mHttpClient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		mHttpClient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
		mHttpClient.getParams().setParameter(
				CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
	}
	
	/**
	 * Exceptions from the GET, such as IOException or a malformed URL, are logged and turned into
	 * a null return, so null means failure.
	 */
	public String write(String aURL) {
		String result = null;
		try {
			result = getResultFromGetUrl(aURL);
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return result;
	}

    public InputStream writeInputStream(Context mCtx, String aURL) {
        InputStream result = null;
        try {
            result = getInputStreamFromGetUrl(mCtx, aURL);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return result;
    }

	public String write(String aURL, List<NameValuePair> postParameters) {
		String result = null;
		try {
			HttpPost request = new HttpPost();
			request.setURI(new URI(aURL));
			// With null parameters the POST is sent with no body.
			if (postParameters != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters, HTTP.UTF_8);
				request.setEntity(formEntity);
			}
			HttpResponse httpResponse = mHttpClient.execute(request);
			// The whole body is read into a string and trimmed of leading and trailing whitespace.
			result = EntityUtils.toString(httpResponse.getEntity()).trim();
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return result;
	}
	
	/**
	 * Returns the response itself, with status and headers, and leaves its entity unread for the
	 * caller; returns null on any exception.
	 */
	public HttpResponse writeForFullResult(String aURL, List<NameValuePair> postParameters) {
		HttpResponse result = null;
		try {
			HttpPost request = new HttpPost();
			request.setURI(new URI(aURL));
			if (postParameters != null) {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters, HTTP.UTF_8);
				request.setEntity(formEntity);
			}
			result = mHttpClient.execute(request);
		} catch (Exception ex) {
			Logger.error(ex);
		}
		return result;
	}
	
	private String getResultFromGetUrl(String myurl) throws IOException {
		InputStream is = null;
		String contentAsString = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(myurl);
			conn = (HttpURLConnection) url.openConnection();
			// On API levels above HONEYCOMB_MR2 this asks the server to close the socket after the
			// response, so each request opens a new connection.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				conn.setRequestProperty("Connection", "close");
			}
			conn.setReadTimeout(SO_TIMEOUT);
			// The connect timeout is 20000 + 5 * 1000 = 25000 ms, longer than the 20000 ms read
			// timeout.
			conn.setConnectTimeout(SO_TIMEOUT + 5 * SECOND);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			conn.connect();
			is = conn.getInputStream();
			contentAsString = convertStreamToString(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
		return contentAsString;
	}

    private InputStream getInputStreamFromGetUrl(Context mCtx, String myurl) throws IOException {
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // Uses the converted URL when HubUtil returns a non-empty string, otherwise the
            // original one.
            String mConvUrl = HubUtil.convUrlApi(myurl,mCtx);
            String s = (mConvUrl != null && mConvUrl.length()>0)? mConvUrl : myurl;
            URL url = new URL(s);
            System.out.println("request url : "+url.toString());
            // conn is not disconnected on success because the returned stream still reads from it.
            conn = (HttpURLConnection) url.openConnection();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                conn.setRequestProperty("Connection", "close");
            }
            conn.setReadTimeout(SO_TIMEOUT);
            conn.setConnectTimeout(SO_TIMEOUT + 5 * SECOND);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            conn.connect();
            is = conn.getInputStream();

        }catch(Exception e) {
            // Any failure is logged here and null is returned; this is the only path that
            // disconnects.
            Logger.error(e);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return is;
    }
	
	private String convertStreamToString(InputStream is) throws IOException {
		StringWriter writer = new StringWriter();
		// Decodes the bytes as UTF-8 regardless of the charset the response declares.
		IOUtils.copy(is, writer, HTTP.UTF_8);
		return writer.toString();
	}
}
