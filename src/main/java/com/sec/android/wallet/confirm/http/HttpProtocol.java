package com.sec.android.wallet.confirm.http;

import android.os.AsyncTask;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Asks the wallet server (GET of the given url) whether the wallet can be used, puts the answer (or the
 * WALLET_STATE_EXCEPTION_* of a failure) in ControlDataMgr, ends its polling state, then tells the handler.
 * The reply is JSON whose "isAvailable" is Y/true/1 when the wallet can be used.
 */
class HttpProtocol extends AsyncTask<String, Void, Void> {
	private static final int TIMEOUT_MILLIS = 10000;
	private final Handler mHandler;

	HttpProtocol() {
		this(null);
	}

	HttpProtocol(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected Void doInBackground(String... urls) {
		ControlDataMgr data = ControlDataMgr.getInst();
		data.setUseWalletState(request(urls[0]));
		// ends the wait of the blocking check before the handler hears of it
		data.setPolingState(false);
		if (mHandler != null)
			mHandler.sendEmptyMessage(0);
		return null;
	}

	private int request(String url) {
		String body;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			try {
				conn.connect();
			} catch (SocketTimeoutException e) {
				return ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_CONNECTION_TIMEOUT;
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_CLIENT_PROTOCOL;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			body = out.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			return ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_SOCKET_TIMEOUT;
		} catch (IOException e) {
			return ControlDataMgr.WALLET_STATE_EXCEPTION_HTTP_ALL;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		try {
			String v = new JSONObject(body).getString("isAvailable");
			return "Y".equalsIgnoreCase(v) || "true".equalsIgnoreCase(v) || "1".equals(v)
					? ControlDataMgr.WALLET_STATE_CAN_USE : ControlDataMgr.WALLET_STATE_CAN_NOT_USE;
		} catch (JSONException e) {
			return ControlDataMgr.WALLET_STATE_EXCEPTION_PARSE;
		} catch (RuntimeException e) {
			return ControlDataMgr.WALLET_STATE_EXCEPTION_PARSE_ALL;
		}
	}
}
