package com.samsung.music.download.http;

import com.samsung.music.connection.BaseConnection;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

/**
 * HTTP client of the download service: the given user agent, the app's connect and read
 * timeouts, and one connection manager released by close.
 */
public final class AndroidHttpClient {
	private final DefaultHttpClient mClient;

	private AndroidHttpClient(String userAgent) {
		mClient = new DefaultHttpClient();
		mClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, BaseConnection.CONNECTION_TIMEOUT);
		mClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, BaseConnection.SO_TIMEOUT);
		mClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	/** Releases the connections; the client cannot be used afterwards. */
	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
