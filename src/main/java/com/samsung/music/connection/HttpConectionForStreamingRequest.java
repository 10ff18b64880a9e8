package com.samsung.music.connection;

import com.samsung.music.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET for the streaming-URL request the player makes before each song. Each request is signed
 * for one moment (reqKey/reqTime), so it is never answered from a cache, and it uses the short
 * CONNECTION_TIMEOUT for connect and read alike so a stalled server does not hold up playback.
 */
public class HttpConectionForStreamingRequest implements BaseConnection {

	@Override
	public void initClientParam() {
	}

	/**
	 * Returns the body decoded as UTF-8, or null after logging any failure, an HTTP error status
	 * included.
	 */
	public String write(String aURL) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(aURL).openConnection();
			conn.setUseCaches(false);
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("Connection", "close");
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(CONNECTION_TIMEOUT);
			conn.setRequestMethod("GET");
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + status);
			is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (Exception ex) {
			Logger.error(ex);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
			if (conn != null)
				conn.disconnect();
		}
	}
}
