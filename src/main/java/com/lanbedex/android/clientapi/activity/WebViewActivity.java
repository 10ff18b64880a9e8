/*
 * Shows a web page in a WebView whose layout, title, view id, URL and loading dialog texts all
 * come from intent extras. Every load, the first one in onCreate and each link followed inside the
 * page, sends two extra HTTP headers, one of them carrying the value from
 * AndroidPlatform.getMccMnc. The inner WebViewClient shows the BaseActivity loading dialog when a
 * page starts and hides it when the page finishes or fails; cancelling that dialog stops loading
 * and closes the activity, and the back key walks the page history first.
 */
package com.lanbedex.android.clientapi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanbedex.android.clientapi.AndroidPlatform;
import com.lanbedex.common.clientapi.util.Logger2;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

    private static final String KEY_LAYOUT = "com.lanbedex.android.clientapi.activity.WebViewActivity.layout";
    private static final String KEY_TITLE = "com.lanbedex.android.clientapi.activity.WebViewActivity.title";
    private static final String KEY_ID = "com.lanbedex.android.clientapi.activity.WebViewActivity.id";
    private static final String KEY_URL = "com.lanbedex.android.clientapi.activity.WebViewActivity.url";
    private static final String KEY_DIALOG_LOADING_TITLE = "com.lanbedex.android.clientapi.activity.WebViewActivity.dialog_loading_title";
    private static final String KEY_DIALOG_LOADING_MESSAGE = "com.lanbedex.android.clientapi.activity.WebViewActivity.dialog_loading_message";

    private WebView webView;
    private String loadingTitle;
    private String loadingMessage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Layout and view ids default to -1 when missing; the WebView is looked up inside the
        // layout just set, so setContentView must come first.
        setContentView(intent.getIntExtra(KEY_LAYOUT, -1));
        setActivityTitle(intent.getStringExtra(KEY_TITLE));
        webView = (WebView) findViewById(intent.getIntExtra(KEY_ID, -1));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CarrierWebViewClient());

        final String url = intent.getStringExtra(KEY_URL);
        // Without a URL nothing is loaded and the loading texts stay null, which later page
        // callbacks would pass to showLoading.
        if (url != null) {
            loadingTitle = intent.getStringExtra(KEY_DIALOG_LOADING_TITLE);
            loadingMessage = intent.getStringExtra(KEY_DIALOG_LOADING_MESSAGE);
            showLoading(loadingTitle, loadingMessage);

            //Load url with required HTTP-headers
            final Map<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("X_MSPOT_CARRIER_ID", AndroidPlatform.getMccMnc(getApplicationContext()));
            headerMap.put("X_MSPOT_CARRIER_BILLING_SUPPORT", "1");
            webView.loadUrl(url, headerMap);
        }
    }

    @Override
    protected final void onDialogCancelled() {
        // Loading is stopped before the base class finishes the activity, so no further page is
        // fetched once the user has cancelled.
        webView.stopLoading();

        super.onDialogCancelled();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent msg) {
        final WebView webView = this.webView;

        final boolean handled;
        // Back steps through the page history while there is any; at the first page the key goes
        // to the default handling instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();

            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, msg);
        }

        return handled;
    }

    private final class CarrierWebViewClient extends WebViewClient {

        private CarrierWebViewClient() {

        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            final boolean handled;
            // Returning true after loading the URL here keeps the WebView from loading it again
            // without the headers; a null view or URL returns false and leaves the load to the
            // WebView.
            if (view == null) {
                Logger2.error("WebViewActivity", "View is null");
                handled = false;
            }
            else if (url == null) {
                Logger2.error("WebViewActivity", "url is null");
                handled = false;
            }
            else {
                final Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("X_MSPOT_CARRIER_ID", AndroidPlatform.getMccMnc(getApplicationContext()));
                headerMap.put("X_MSPOT_CARRIER_BILLING_SUPPORT", "1");
                view.loadUrl(url, headerMap);
                handled = true;
            }
            return handled;
        }

        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // When a loading dialog is already up, showLoading only updates its texts, so each
            // page start does not add another dialog.
            showLoading(loadingTitle, loadingMessage);
        }

        @Override
        public final void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }

        @Override
        public final void onReceivedError(final WebView view, final int errorCode, final String description,
                                          final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The dialog is hidden on an error as well as on finish, so a failed page does not
            // leave it showing.
            hideLoading();
        }

    }
}
