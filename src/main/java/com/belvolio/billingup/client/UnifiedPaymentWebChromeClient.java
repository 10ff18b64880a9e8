/*
 * Routes page script console output to UPLog and shows JavaScript alert() messages as toasts
 * instead of dialogs.
 */
package com.belvolio.billingup.client;

import android.content.Context;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.belvolio.billingup.client.util.UPLog;

public class UnifiedPaymentWebChromeClient extends WebChromeClient {
	private static final int TOAST_DURATION = 3000;
	private Context mContext = null;

	public UnifiedPaymentWebChromeClient(Context context) {
		mContext = context;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage message) {

		UPLog.d(message.message() + " -- From" + "line " + message.lineNumber() + " of " + message.sourceId());
		// Returning true marks the console message as handled by this client.
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		UPLog.d("onJsAlert(" + view + ", " + url + ", " + message + ", " + result + ")");
		Toast.makeText(mContext, message, TOAST_DURATION).show();
		// confirm() resumes the script that called alert(); returning true stops the WebView from
		// showing its own dialog.
		result.confirm();
		return true;
	}
}
