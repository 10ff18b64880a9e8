/*
 * Hosts a recommendation web page in a ScrollChangeWebView, wrapped in a progress dialog view that
 * shows while each page loads and closes when it finishes. The start URL comes from the
 * "recommendMusicUrl" preference, and loadWebView sends it through setUrlParams to add user
 * parameters before loading. URLs that SamsungDeepLinkManager recognises are handled in the app
 * and never load in the web view. Page scripts call back through a JavaScript bridge to show or
 * hide the mini player and to read the recommend-play setting. onAttach must run before any bridge
 * call, because the bridge uses the activity stored there.
 */
package com.samsung.music.fragment.store;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.common.pref.SharedPrefrenceManager;
import com.samsung.music.deeplink.DeepLinkHelper;
import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.dialog.BasicTextOneButtonDialog;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.impl.listener.OnBackPressedListener;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.view.scrollhide.ScrollChangeWebView;

import java.util.HashMap;
import java.util.Map;

public class RecommendMusicFragment extends BasicFragment implements OnBackPressedListener {

    /**
     * Holds the progress dialog's wrapper view that onCreateView returns, not the web view itself.
     */
    private View view = null;
    private SoriProgressDialog mDialog = null;

    private ScrollChangeWebView vWebView = null;

    private String mWebUrl = null;

    private SamsungDeepLinkManager mDeepLink;

    /**
     * Null until onAttach runs; the bridge's mini-player runnables use it without a null check.
     */
    private BaseActivity baseActivity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The web view is created before the dialog, because createView needs it to build the
        // wrapper.
        vWebView = new ScrollChangeWebView(getActivity());
        mDialog = new SoriProgressDialog(getActivity());

        // createView 의 인자로 , Scroll Event 를 받을
        // OnScrollListView 가 있는 뷰 ( Webview , ListView,
        // GridView , ScrollView ) 를 넣어준다.

        view = mDialog.createView(vWebView);

        ((BaseActivity)getActivity()).getPlayerBottomFragment().setOnScrollListView(vWebView, null);

        setMiniPlayerCheckView(vWebView);

        // Set list title for scroll to top
        vWebView.setListTitle(getString(R.string.home_text_0033));

        mDeepLink = new SamsungDeepLinkManager(getActivity(), (BaseActivity)getActivity());

        // The stored URL may be empty; setUserVisibleHint then reads it again once the tab is
        // shown.
        mWebUrl = new SharedPrefrenceManager(getActivity(), "recommendMusicUrl").loadStringPref("recommendMusicUrl");

        // This must run after mDeepLink and mWebUrl are set, because it ends by loading the first
        // page.
        setWebViewSetting();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only an empty string triggers a reload; String.equals is false for null, so a null URL
        // is skipped. For example, if the view was built while the preference was still empty,
        // showing the tab later loads whatever URL has been saved since.
        if(isVisibleToUser && "".equals(mWebUrl)) {
            mWebUrl = new SharedPrefrenceManager(getActivity(), "recommendMusicUrl").loadStringPref("recommendMusicUrl");
            loadWebView(mWebUrl,false);
        }
    }

    private void setWebViewSetting() {

        WebSettings set = vWebView.getSettings();

        set.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Together with the no-cache headers in loadWebView and clearCache in onPageFinished, this
        // makes each visit fetch the page again.
        set.setAppCacheEnabled(false);
        set.setDefaultTextEncodingName("utf-8");
        set.setJavaScriptEnabled(true);
        set.setGeolocationEnabled(true);

        set.setJavaScriptCanOpenWindowsAutomatically(false);
        // Built-in zoom controls are turned on, but setSupportZoom(false) then disables zooming.
        set.setBuiltInZoomControls(true);
        set.setSupportZoom(false);
        set.setDomStorageEnabled(true);
        set.setDatabaseEnabled(true);

        // One bridge class is exposed under two names, so pages can call either HybridApp.x() or
        // Hybrid.x(); the two instances hold no state of their own.
        vWebView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
        vWebView.addJavascriptInterface(new AndroidBridge(), "Hybrid");
        vWebView.setWebViewClient(webViewClient);
        vWebView.setWebChromeClient(mWebChromeClient);

        vWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));

        // The first load keeps any back history the web view already has.
        loadWebView(mWebUrl,false);
    }

    /**
     * JavaScript interface methods run on a WebView background thread, not the UI thread, so the
     * methods that change views post a runnable to the UI thread.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void showMiniPlayer() {
            // getActivity() is null once the fragment is detached, and then the page's call is
            // ignored.
            FragmentActivity activity = getActivity();
            if (activity != null) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vWebView.setTag(Integer.valueOf(2));

                        baseActivity.setScrollMiniPlayerLayoutUp();
                    }
                });
            }
        }

        @JavascriptInterface
        public void hideMiniPlayer() {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vWebView.setTag(Integer.valueOf(1));

                        // Player Hide
                        baseActivity.setScrollMiniPlayerLayoutDown();
                    }
                });
            }
        }

        /**
         * The shorter overloads fill the missing title and event with null and forward to the
         * three-argument form.
         */
        @JavascriptInterface
        public void alertD(String text) {
            alertD(null, text, null);
        }

        @JavascriptInterface
        public void alertD(String title, String text) {
            alertD(title, text, null);
        }

        @JavascriptInterface
        public void alertD(String title, String text, String event) {
        }

        /**
         * Returns 1 when the recommend-play preference is on and 0 otherwise, so the page receives
         * a plain number.
         */
        @JavascriptInterface
        public int getPlaySetting() {
            int m_play = 0;
            if (HubSharedPrefHelper.getInstance(getActivity()).isMusicRecommendPlay()) {
                m_play = 1;
            } else {
                m_play = 0;
            }

            return m_play;
        }

        @JavascriptInterface
        public void closeWeb() {
        }

        @JavascriptInterface
        public void checkLogin(String data) {
        }

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // When setDeepLinkUri accepts the URL, it is consumed here whether or not
            // deepLinkAction succeeds, and the web view does not navigate.
            boolean isDeeplink = false;
            if(mDeepLink.setDeepLinkUri(url)) {
                isDeeplink = true;
                DeepLinkHelper.DeepLinkVO mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_WEB_PREFIX);
                if(mDeepData != null) {
                    if(!mDeepLink.deepLinkAction(mDeepData)) {
                        mDeepData.getLinkType();
                    }
                }

            }
            // Other URLs get the default result, false, so the web view loads them itself.
            return isDeeplink ? true : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown at each page start and closed in onPageFinished, so redirects
            // and in-page navigation also show it.
            if(mDialog != null) {
                mDialog.viewDialog();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Passing true also deletes the disk cache files, so every finished page leaves no
            // cache behind.
            view.clearCache(true);

            if(mDialog != null) {
                mDialog.closeDialog();
            }
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The toast appears only while this tab is the visible page, so a load failing in the
            // background stays silent.
            if (getUserVisibleHint()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.webview_url_loadfailed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        // Replaces the browser alert with the app's one-button dialog; returning true stops the
        // default alert from appearing.
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            try {
                final BasicTextOneButtonDialog oneBtnDialog = new BasicTextOneButtonDialog(getActivity());
                
                oneBtnDialog.setMessage(message);
                if(url != null && url.trim().length() > 0) {
                    oneBtnDialog.setTitle(url);
                } else {
                    oneBtnDialog.setTitle(getString(R.string.popup_notice));
                }

                oneBtnDialog.setTitle(getString(R.string.popup_notice));

                oneBtnDialog.setConfirmButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oneBtnDialog.dismiss();
                    }
                });
                oneBtnDialog.show();
            } catch (Exception e) {
                // If the dialog cannot be built, for example because the fragment is detached, the
                // error is only logged.
                Log.w("webview", e.getMessage());

            }
            // The alert is confirmed at once rather than when the button is tapped, so the page
            // script never waits for the user.
            result.confirm();
            return true;
        };

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        };

        @Override
        public void onHideCustomView() {
        };
        
        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }
        
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host to be a BaseActivity, otherwise ClassCastException is thrown
        // when the fragment attaches.
        baseActivity = (BaseActivity)activity;
    }

    private void loadWebView(String url, boolean clearHistory) {
        if(url == null || url.trim().length() == 0 ) {
        } else if (!url.startsWith("http") && !url.toLowerCase().startsWith("javascript:")) {
        }

        // The no-cache headers go with this one request, so the first page is fetched again rather
        // than served from a cache.
        Map<String, String> mapHeader = new HashMap<String, String>(2);

        mapHeader.put("Pragma", "no-cache");
        mapHeader.put("Cache-Control", "no-cache");

        // Both calls in this class pass false, so back history is kept across reloads.
        if (clearHistory) {
            vWebView.clearHistory();
        }
        // setUrlParams returns an empty string for a missing or non-http URL, and that empty
        // string is what gets loaded.
        vWebView.loadUrl(setUrlParams(url), mapHeader);
    }

    /**
     * For an http URL, the result is HubUtil.convUrlApi(url) followed by "&vid=<stored
     * vid>&samsungID=<stored uid>". An empty or non-http URL shows a toast naming mWebUrl and
     * returns "".
     */
    private String setUrlParams(String url) {
        String mDataUrl = "";

        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            Toast.makeText(getActivity(), getString(R.string.webview_url_incorrect, mWebUrl), Toast.LENGTH_SHORT).show();
        } else {
            // Javascript URLs are not converted
            if (!url.toLowerCase().startsWith("javascript:")) {
                StringBuilder mUrl = new StringBuilder();

                mUrl.append(HubUtil.convUrlApi(url, getActivity()));

                UserPrefManager pref = new UserPrefManager(getActivity());
                mUrl.append("&vid=" + pref.loadVid()).append("&samsungID=" + pref.loadUID());

                mDataUrl = mUrl.toString();
            }
        }

        Logger.e("", "recommend music fragment webview url : " + mDataUrl);

        return mDataUrl;
    }

    /**
     * Returns true only when this tab is visible and the web view stepped back in its history.
     * False lets the caller handle the back press itself.
     */
    @Override
    public boolean onBackPressed() {

        boolean mCheckBack = false;
        if(getUserVisibleHint()) {
           if(vWebView.canGoBack()) {
               vWebView.goBack();
               mCheckBack = true;
           }
        }
        

        return mCheckBack;
    }

}
