/*
 * Shows a notice popup as a full-screen web page loaded from the "POPUP_URL" extra, with the app's
 * action bar and player bar hidden. Page scripts reach back through a bridge object. With it they
 * can close the popup, record "not today" or "never" choices in shared preferences, show a
 * one-button dialog, or ask for a reload after a login check. URLs the deep-link manager
 * recognises are handled by the app instead of the web view. Every load passes through
 * loadWebView, which validates the URL, adds no-cache headers and rewrites it with
 * HubUtil.convUrlApi.
 */
package com.samsung.music;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.samsung.music.deeplink.DeepLinkHelper;
import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.dialog.BasicTextOneButtonDialog;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.SoriUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PopupNoticeActivity extends BaseActivity {

    /**
     * Current page URL. The bridge's checkLogin and the dialog redirect can replace it, and the
     * error toasts quote it.
     */
    private String mWebUrl;
    /**
     * Keeps the launch URL even after mWebUrl changes, so a "never show" choice is recorded
     * against the original address.
     */
    private String mBaseWebUrl;
    private String mPopupType;
    /**
     * Defaults to true when the extra is absent. It decides which set of "not today" preferences
     * doNotOneday writes.
     */
    private boolean isLoginPopup;
    /**
     * Created along with the activity, so runnables posted to it from bridge calls run on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private HubSharedPrefHelper pref;
    private ProgressBar vProgressBar;
    private WebView vWebView;
    private SamsungDeepLinkManager mDeepLink;  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_popup);

        Intent intent = getIntent();
        mWebUrl = intent.getStringExtra("POPUP_URL");
        mBaseWebUrl = intent.getStringExtra("POPUP_URL");
        mPopupType = intent.getStringExtra("POPUP_TYPE");
        isLoginPopup = intent.getBooleanExtra("POPUP_LOGIN", true);

        pref = HubSharedPrefHelper.getInstance(this);
        mDeepLink = new SamsungDeepLinkManager(this);
        vWebView = (WebView) findViewById(R.id.web_view);
        vProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // These views belong to the shared popup layout. They are hidden so that only the web page
        // and the progress bar show.
        findViewById(R.id.action_bar_top_layout).setVisibility(View.GONE);
        findViewById(R.id.player_bottom_fragment).setVisibility(View.GONE);

        setWebViewSetting();
    }

    private void setWebViewSetting() {
        WebSettings webViewSettings = vWebView.getSettings();
        webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewSettings.setAppCacheEnabled(false);
        webViewSettings.setDefaultTextEncodingName("utf-8");
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setSupportZoom(false);
        webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webViewSettings.setLoadWithOverviewMode(true);

        // The same bridge type is exposed as both "HybridApp" and "Hybrid", so page scripts may
        // call either name. Each name gets its own instance.
        vWebView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
        vWebView.addJavascriptInterface(new AndroidBridge(), "Hybrid");

        vWebView.setWebViewClient(webViewClient);

        vWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        loadWebView(mWebUrl, false);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL the deep-link manager accepts is always consumed by returning true, even when
            // its data is null or the action fails. Any other URL falls back to the default
            // WebViewClient behaviour.
            if (mDeepLink.setDeepLinkUri(url)) {
                DeepLinkHelper.DeepLinkVO mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_WEB_PREFIX);
                if (mDeepData != null) {
                    if (!mDeepLink.deepLinkAction(mDeepData)) {
                        mDeepData.getLinkType();
                    }
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            vProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing the cache, including disk files, after every page adds to the no-cache
            // headers in loadWebView, so the next opening fetches the notice again.
            view.clearCache(true);
            vProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
            // Too many redirects closes the popup instead of leaving a half-loaded page.
            finish();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error only shows a toast; the popup stays open.
            Toast.makeText(mAtcx, getResources().getString(R.string.webview_url_loadfailed), Toast.LENGTH_SHORT).show();
        }
    };

    private void loadWebView(String targetUrl, boolean isHistory) {
        if (!(targetUrl != null && targetUrl.trim().length() > 0
                && (targetUrl.startsWith("http") || targetUrl.toLowerCase().startsWith("javascript:")))) {
            Toast.makeText(mAtcx, getString(R.string.webview_url_incorrect, mWebUrl), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Map<String, String> additionalHttpHeaders = new HashMap<String, String>(2);
        additionalHttpHeaders.put("Pragma", "no-cache");
        additionalHttpHeaders.put("Cache-Control", "no-cache");
        // With isHistory true, the back history is dropped before the new page loads.
        if (isHistory) {
            vWebView.clearHistory();
        }
        vWebView.loadUrl(setUrlParams(targetUrl), additionalHttpHeaders);
    }

    private String setUrlParams(String targetUrl) {
        String resultUrl = "";
        if (!TextUtils.isEmpty(targetUrl) && (targetUrl.startsWith("http") || targetUrl.toLowerCase().startsWith("javascript:"))) {
            // javascript: URLs are left as an empty result
            if (!targetUrl.toLowerCase().startsWith("javascript:")) {
                // An http or https URL is passed through HubUtil.convUrlApi with this activity as
                // context. Its result is what loadWebView actually loads.
                resultUrl = HubUtil.convUrlApi(targetUrl, this);
            }
        } else {
            Toast.makeText(mAtcx, getString(R.string.webview_url_incorrect, mWebUrl), Toast.LENGTH_SHORT).show();
            finish();
        }
        return resultUrl;
    }

    private class AndroidBridge {
        public AndroidBridge() {
        }

        @JavascriptInterface
        public void closeWeb() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void checkLogin(final String targetUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or blank targetUrl keeps the current mWebUrl, so a page can request a
                    // plain reload of the same address.
                    if (targetUrl != null && targetUrl.trim().length() > 0) {
                        mWebUrl = targetUrl;
                    }
                    // When the user is logged in, the page is loaded right away. Otherwise the
                    // account check runs instead.
                    if (SoriUtils.isLogin(mAtcx)) {
                        loadWebView(mWebUrl, false);
                    } else {
                        checkSamsungAccount();
                    }
                }
            });
        }

        @JavascriptInterface
        public void doNotOneday() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: a call at 15:30 resets the calendar to 00:00:00 of today, and
                    // adding one day then gives the coming midnight. The popup stays closed until
                    // that time.
                    Calendar c = Calendar.getInstance();
                    c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                            c.get(Calendar.DATE), 0, 0, 0);
                    c.add(Calendar.DATE, 1);
                    // A login popup, or a logged-in user, writes the login close time and the
                    // "today" flag. Otherwise the separate no-login time and flag are written.
                    // Both branches clear the "never show" flag.
                    if (isLoginPopup || SoriUtils.isLogin(mAtcx)) {
                        pref.setMainPopupCloseTime(c.getTimeInMillis());
                        pref.setTodayPopUp(true);
                        pref.setDoNotPopUp(false);
                    } else {
                        pref.setMainPopupNoLoginCloseTime(c.getTimeInMillis());
                        pref.setTodayNologinPopUp(true);
                        pref.setDoNotPopUp(false);
                    }
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void doNotShow() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stores the launch URL rather than mWebUrl, and swaps the "today" flag for
                    // the "never" flag.
                    pref.setDoNotPopUpUrl(mBaseWebUrl);
                    
                    pref.setTodayPopUp(false);
                    pref.setDoNotPopUp(true);
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void alertD(String message) {
            // The shorter overloads pass null for the missing title and redirect, so all three
            // share one dialog path.
            alertD(null, message, null);
        }

        @JavascriptInterface
        public void alertD(final String title, final String message) {
            alertD(title, message, null);
        }

        @JavascriptInterface
        public void alertD(final String title, final String message, final String redirectUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final BasicTextOneButtonDialog dialogFragment = new BasicTextOneButtonDialog(mActivity);
                    dialogFragment.setMessage(message);
                    // A null or blank title falls back to the generic notice string.
                    if (title != null && title.trim().length() > 0) {
                        dialogFragment.setTitle(title);
                    } else {
                        dialogFragment.setTitle(getString(R.string.popup_notice));
                    }
                    dialogFragment.setConfirmButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When a redirect URL is given, the next page goes through the account
                            // check instead of loading directly. The dialog is dismissed either
                            // way.
                            if (redirectUrl != null && redirectUrl.trim().length() > 0) {
                                mWebUrl = redirectUrl;
                                checkSamsungAccount();
                            }
                            dialogFragment.dismiss();
                        }
                    });
                    dialogFragment.show();
                }
            });
        }
    }
}
