/*
 * Shows a web page inside the app, taking its address from the intent and appending app version,
 * OS version, device model and language as query parameters, plus vid and authKey when
 * SoriUtils.isOwnHost accepts the page. SBWebViewClient routes each link: http and https links are
 * reloaded with those parameters, deep-link schemes go to DeepLinkManager or to a login prompt,
 * and other schemes are opened as VIEW intents. Pages call back into the activity through
 * JavaScriptExtention and AndroidBridge, and most of their methods check isOwnPage, which
 * onPageStarted recomputes for every page. myChrome shows fullscreen video over the page, and back
 * handling reads needGoBackTwice and isHistoryBackAble. openedUrl must be set before
 * settingUrlParams runs, because the own-host check compares against it.
 */
package com.samsung.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.deeplink.DeepLinkManager;
import com.samsung.music.dialog.ShareDialogFragment;
import com.samsung.music.model.entry.ResultEntry;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.NewSamsungBilling;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.widget.view.CustomDialogConfirmPopUp;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WebViewActivity extends BaseActivity {
    private final String TAG = "WebViewActivity";

    /**
     * Intent extra key for the action-bar title. When it is absent, setTitle() hides the top bar
     * and the mini player. When it equals the buy-pass string, web history back is turned off.
     */
    public static final String TITLE = "WEB_VIEW_TITLE";
    /**
     * Intent extra key for the page to open. onCreate and onNewIntent read it, and onCreate calls
     * finish() when it is null or empty.
     */
    public static final String WEB_VIEW_URL = "WEB_VIEW_URL";

    public static final int LOGIN_RESULT_CODE = 57891;

    private Integer buyProductType;
    private String buyProductId;
    private Integer buyPaymentType;
    private Integer buyCategory;

    /**
     * URL to reopen after a login-type deep link with action 2. While it is empty,
     * prefChangeListener falls back to the intent URL. urlLoadingForDeepLink resets it to empty
     * before each login prompt.
     */
    private String getParamsURL = "";
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mCustomView;
    private FrameLayout mCustomViewContainer;
    private myChrome mWebChromeClient;
    private SBWebViewClient mWebViewClient;
    private NewSamsungBilling newSamsungBilling;
    private RelativeLayout layoutfull;
    private CustomDialogConfirmPopUp confirmPopUp;

    private RelativeLayout ticketManageBar;
    private TextView tvMyTicketTitle;
    private TextView tvMyTicket;
    private TextView tvMyTicketManage;
    private TextView tvNoTicket;
    private LinearLayout lineDivider;

    /**
     * Values of DeepLinkManager.ACTION_PARAMS found in the last login deep link. They are
     * collected in ACTION_PARAMS order, not in the order they appear in the URL, and only the
     * confirm button of the login prompt reads them.
     */
    private ArrayList<String> params_result;

    /**
     * Reloads the page when USER_ID changes and SoriUtils.isLogin reports no login, so the page is
     * rebuilt by settingUrlParams under the new login state. Exceptions from the reload are only
     * printed.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("USER_ID".equals(key)) { // 로그인 상태 변경
                if (!SoriUtils.isLogin(mAtcx)) { // 로그아웃일 때
                    try {
                        String resultUrl = "";

                        // A URL saved by a login deep link takes precedence over the page the
                        // activity was opened with.
                        if(!getParamsURL.equals(""))
                            resultUrl= getParamsURL;
                        else
                            resultUrl= getIntent().getStringExtra(WEB_VIEW_URL);

                        // The cache is cleared so the reload fetches the page again.
                        // needGoBackTwice then makes the next history back call
                        // goBackOrForward(-2) instead of goBack().
                        webView.clearCache(true);
                        webView.loadUrl(settingUrlParams(resultUrl));
                        needGoBackTwice = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private SoriProgressDialog mDialog;
    private String url;
    // the page this view was opened with (intent), whose host is one of the app's own
    private String openedUrl;
    // the page shown is on one of the app's own hosts: only then do the bridges act
    private volatile boolean isOwnPage;
    /**
     * Shared by every instance of the activity. backHistory posts its WebView calls here instead
     * of making them on the JavaScript bridge thread.
     */
    private static Handler handler = new Handler();
    /**
     * Created anew in each onCreate on the UI thread, so the Runnable posted to it runs loadUrl on
     * that thread.
     */
    private static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        layoutfull = (RelativeLayout) findViewById(R.id.full);
        CookieSyncManager.createInstance(getApplicationContext());
        viewDialog = (LinearLayout) findViewById(R.id.progress_activity_webview);
        webView = (WebView) findViewById(R.id.web_view);

        mCustomViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
        userPrefManager = new UserPrefManager(this);
        userPrefManager.prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        // The title, the WebView settings, both clients and the bridges are all set before the
        // first loadUrl, so the first page already has its links intercepted and the bridges
        // available.
        setTitle();
        settingWebViewConfig();

        url = getIntent().getStringExtra(WEB_VIEW_URL);
        // Must come before settingUrlParams, which gives openedUrl to the own-host check that
        // decides whether vid and authKey are appended.
        openedUrl = url;
        final String tempUrl = settingUrlParams(url);
        // A null or empty extra leaves tempUrl empty and requests finish().
        if (TextUtils.isEmpty(url)) {
            finish();
        }

        mHandler = new Handler();
        // The load is handed from a worker thread to mHandler. loadUrl therefore runs later on the
        // UI thread, after onCreate has returned.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(tempUrl);
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cookie syncing runs from onStart until stopSync in onPause.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onPause() {
        try {
            // Calls WebView.onPause by reflection. Every failure is only printed, so the
            // activity's own pause steps still run afterwards.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(webView, (Object[]) null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
        webView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A fullscreen video left open when the activity stops is closed through myChrome. That
        // restores portrait orientation, lets the screen sleep and calls the view's callback.
        if (mCustomView != null) {
            mWebChromeClient.onHideCustomView();
        }
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy = ");
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a non-null URL extra replaces the page. openedUrl is updated first, so the own-host
        // check in settingUrlParams compares against the new page.
        if (intent != null && intent.hasExtra(WEB_VIEW_URL) && intent.getStringExtra(WEB_VIEW_URL) != null) {
            openedUrl = intent.getStringExtra(WEB_VIEW_URL);
            webView.loadUrl(settingUrlParams(intent.getStringExtra(WEB_VIEW_URL)));
        }
    }

    private void hideMiniPlayer() {
        findViewById(R.id.player_bottom_fragment).setVisibility(View.GONE);
    }

    private void showMiniPlayer() {
        findViewById(R.id.player_bottom_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the action bar from the intent's TITLE extra. With a title, the title and search
     * icon are shown. Without one, the whole top bar and the mini player are hidden.
     */
    private void setTitle() {
        TextView titleView = ((TextView) findViewById(R.id.tv_action_title));
        View searchView = findViewById(R.id.actionbar_btn_search_img);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(TITLE);
            if (title != null) {
                //title == null --> back 서비스 타이틀 없는 경우
                boolean isBuyTicket = false; //티켓 구매이면 mini pay bar off.
                // The match ignores case. On the buy-pass page, back closes the activity instead
                // of walking web history, and the mini player stays hidden.
                if (title.equalsIgnoreCase(getString(R.string.setting_txt_buy_music_pass))) {
                    isHistoryBackAble = false;
                    isBuyTicket = true;
                }
                if (isBuyTicket) {
                    hideMiniPlayer();
                } else {
                    showMiniPlayer();
                }

                titleView.setText(title);
                searchView.setVisibility(View.VISIBLE);
                setActionBackLayoutVisible(View.VISIBLE);
            } else {
                findViewById(R.id.action_bar_top_layout).setVisibility(View.GONE);
                hideMiniPlayer();
            }
        }
    }

    /**
     * True when the action-bar title is empty after trimming. shouldOverrideUrlLoading changes the
     * title only when this returns false, so pages opened without a title never gain one.
     */
    private boolean getTitleTextEmpty() {
        TextView titleView = ((TextView) findViewById(R.id.tv_action_title));
        return titleView.getText().toString().trim().equals("");
    }

    /**
     * Follows the same rules as setTitle() but takes the title from a link's webviewtitle
     * parameter. The search icon is made INVISIBLE instead of VISIBLE.
     */
    private void setTitle(String title) {
        TextView titleView = ((TextView) findViewById(R.id.tv_action_title));
        View searchView = findViewById(R.id.actionbar_btn_search_img);

        if (title != null) {
            //title == null --> back 서비스 타이틀 없는 경우
            boolean isBuyTicket = false; //티켓 구매이면 mini pay bar off.
            if (title.equalsIgnoreCase(getString(R.string.setting_txt_buy_music_pass))) {
                isHistoryBackAble = false;
                isBuyTicket = true;
            }
            if (isBuyTicket) {
                hideMiniPlayer();
            } else {
                showMiniPlayer();
            }

            titleView.setText(title);
            searchView.setVisibility(View.INVISIBLE);
            setActionBackLayoutVisible(View.VISIBLE);
        } else {
            findViewById(R.id.action_bar_top_layout).setVisibility(View.GONE);
            hideMiniPlayer();
        }
    }

    private String settingUrlParams(String url) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            result = "";
        } else {
            String[] arrUrl = url.split("\\?");

            if (arrUrl != null) {
                // A URL that already has a query gets & before the new parameters, and any other
                // URL gets ?.
                if (arrUrl.length > 1) {
                    url += "&";
                } else {
                    url += "?";
                }
                String version = "";
                try {
                    version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error(e);
                }
                // If the package version cannot be read, 3.0 is sent. The user-agent token in
                // settingWebViewConfig uses 3.0.0 in the same case.
                if (TextUtils.isEmpty(version)) version = "3.0";
                UserPrefManager pref = new UserPrefManager(this);
                String urlEncodedOsVersion = "";
                String buildModel = "";
                // If encoding fails, osversion and model are sent with empty values.
                try {
                    urlEncodedOsVersion = URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf-8");
                    buildModel = URLEncoder.encode(Build.MODEL, "utf-8");
                } catch (Exception e) {
                }
                // the user's vid and authKey go only to the app's own hosts
                url = url + (SoriUtils.isOwnHost(WebViewActivity.this, url, openedUrl) ? "vid=" + pref.loadVid() + "&authKey=" + pref.loadAuthKey() + "&" : "") + "version=" + version + "&osversion=" + urlEncodedOsVersion + "&device=android" +
                        "&model=" + buildModel +
                        "&lang=" + getResources().getConfiguration().locale.getLanguage();
            }
            result = url;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the webView.onPause() call made in onPause.
        webView.onResume();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void settingWebViewConfig() {
        final WebSettings set = webView.getSettings();
        set.setCacheMode(WebSettings.LOAD_DEFAULT);
        set.setAppCacheEnabled(false);
        set.setDefaultTextEncodingName("utf-8");
        // JavaScript must be on for the bridges registered below to be reachable from the page.
        set.setJavaScriptEnabled(true);//javascript 실행

        set.setGeolocationEnabled(true);
        // Pages cannot open new windows from script on their own.
        set.setJavaScriptCanOpenWindowsAutomatically(false);
        // Built-in zoom controls are enabled while zoom support is off, so the user cannot
        // pinch-zoom.
        set.setBuiltInZoomControls(true);
        set.setSupportZoom(false);

        set.setDomStorageEnabled(true);
        set.setDatabaseEnabled(true); // 자바스크림트 DB 사용

        // Older releases take the fixed NORMAL text size and newer ones a text zoom of 100,
        // keeping page text at its normal size on both API ranges.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            set.setTextSize(WebSettings.TextSize.NORMAL);
        } else {
            set.setTextZoom(100);
        }
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
        if (TextUtils.isEmpty(version)) version = "3.0.0";
        // The existing user agent is kept, and a token with the app version is appended after a
        // space.
        set.setUserAgentString(set.getUserAgentString() + " Soribada/" + version);

        set.setSavePassword(false);

        // Both clients are kept in fields, so onStop and onBackPressed can call
        // mWebChromeClient.onHideCustomView directly.
        mWebChromeClient = new myChrome();
        webView.setWebChromeClient(mWebChromeClient);

        mWebViewClient = new SBWebViewClient();
        webView.setWebViewClient(mWebViewClient);

        webView.requestFocus(View.FOCUS_DOWN);
        // their methods act only while a page of the app's own hosts is shown (isOwnPage)
        webView.addJavascriptInterface(new JavaScriptExtention(), "android");
        // Two separate JavaScriptExtention instances serve the android and Hybrid names, so a page
        // can reach the same methods under either name. HybridApp exposes AndroidBridge.
        webView.addJavascriptInterface(new JavaScriptExtention(), "Hybrid");
        webView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
    }

    private void loadPreferences() {
        userId = userPrefManager.loadId();
    }

    /**
     * Tracks which page is showing, routes link clicks by scheme, and shows or hides the
     * viewDialog progress layout around navigation.
     */
    private class SBWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d(TAG, "start " + url);
            super.onPageStarted(view, url, favicon);
            // Recomputed on every page start, so bridge calls from a page that is not an own host
            // return without acting.
            isOwnPage = SoriUtils.isOwnHost(WebViewActivity.this, url, openedUrl);
            // Any URL containing gotoClose anywhere, in its path or its query, closes the
            // activity.
            if (url.contains("gotoClose")) {
                finish();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // Progress is shown for every intercepted link. It is hidden again by onPageFinished
            // or by urlLoadingForDeepLink.
            viewDialog.setVisibility(View.VISIBLE);
            // Compares the first four characters, so both http and https links take the first
            // branch.
            String strTmp = url.substring(0, 4);
            Logger.d(TAG, "url redirect" + url);
            Logger.d(TAG, "current url = " + webView.getUrl());
            String[] target = url.split("\\/");

            if (strTmp.equals("http")) {
                // webviewtitle 파라미터가 있으면 타이틀을 변경한다.
                if (!getTitleTextEmpty()) {
                    Uri uri = Uri.parse(url);
                    String title = uri.getQueryParameter("webviewtitle");
                    if (title != null && !TextUtils.isEmpty(title.trim()))
                        setTitle(title);
                }

                // This plugin close URL steps back in history instead of being loaded.
                if (url.contains("www.facebook.com/plugins/close_popup.php")) {
                    webView.goBack();
                } else {
                    // Each http link is loaded again through settingUrlParams, so every page
                    // opened from a link also carries the app parameters.
                    view.loadUrl(settingUrlParams(url));
                }
            } else if (url.contains("musichub://") || url.contains(getString(R.string.kakao_scheme))) {
                urlLoadingForDeepLink(view, url);
            } else if (url.startsWith("javascript:")) {
                finish();
            } else {
                Intent intent = null;

                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    Logger.d(TAG, "intent getDataString : " + intent.getDataString());
                } catch (URISyntaxException ex) {
                    Logger.e(TAG, "URI syntax error : " + url + ":" + ex.getMessage());
                    return result;
                }

                // Only the parsed data is kept. The new ACTION_VIEW intent drops any package,
                // component or extras carried in the URI.
                Uri uri = Uri.parse(intent.getDataString());
                intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (url.startsWith("ispmobile://")) {
                        return result;
                    } else {
                        Logger.d(TAG, "not installed app");
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            Logger.d(TAG, "finish " + url);
            // Hides the progress layout shown when the navigation was intercepted.
            viewDialog.setVisibility(View.GONE);
        }
    }

    private final String HTTP = "http";
    private final String RELOGIN = "relogin";
    private final String MARKET = "market";
    private final String TSTORE = "tstore";

    private String userId = "";
    private UserPrefManager userPrefManager;

    private WebView webView = null;

    /**
     * Cleared by the buy-pass title. While false, back and the back key skip web history and close
     * the activity.
     */
    private boolean isHistoryBackAble = true;
    /**
     * Set after the logout reload in prefChangeListener. It is consumed by the next history back,
     * which then steps two entries.
     */
    private boolean needGoBackTwice = false;

    /**
     * Shows HTML fullscreen video in mCustomViewContainer, in landscape with the screen kept on,
     * and hides the page, mini player and back bar until the video closes.
     */
    private class myChrome extends WebChromeClient {
        FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is held at a time. A second request is refused at once through
            // its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                mCustomViewContainer.addView(view, LayoutParameters);
                mCustomView = view;
                mCustomViewCallback = callback;
                webView.setVisibility(View.GONE);
                setMiniPlayerLayoutVisibilty(View.GONE);
                setActionBackLayoutVisible(View.GONE);
                mCustomViewContainer.setVisibility(View.VISIBLE);
                mCustomViewContainer.bringToFront();
            }
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView != null) {
                // Closing the video forces portrait instead of restoring the orientation that was
                // in use before.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                mCustomView.setVisibility(View.GONE);
                mCustomViewContainer.removeView(mCustomView);
                mCustomView = null;
                mCustomViewContainer.setVisibility(View.GONE);
                // The callback runs after the view is removed, so the WebView can take the video
                // back into the page.
                mCustomViewCallback.onCustomViewHidden();

                webView.setVisibility(View.VISIBLE);
                setMiniPlayerLayoutVisibilty(View.VISIBLE);
                setActionBackLayoutVisible(View.VISIBLE);
                webView.bringToFront();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close fullscreen video, then walk web history if allowed,
        // then the normal activity back.
        if (mCustomView != null) {
            mWebChromeClient.onHideCustomView();
        } else if (webView.canGoBack() && isHistoryBackAble) {
            if (needGoBackTwice) {
                needGoBackTwice = false;
                // For example, with history A, B and the reloaded B, one back returns to A instead
                // of to the earlier B.
                webView.goBackOrForward(-2);
            } else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the history rules of onBackPressed for the back key and returns true to mark the
        // key as handled. Fullscreen video is not checked here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && isHistoryBackAble) {


            if (needGoBackTwice) {
                needGoBackTwice = false;
                webView.goBackOrForward(-2);
            } else {
                webView.goBack();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Progress layout shown while a link loads.
     */
    private LinearLayout viewDialog;

    /**
     * Handles deep-link URLs. A login-type link shows a confirm prompt, and every other type goes
     * to DeepLinkManager. Progress is hidden first, and the method always returns true.
     */
    private boolean urlLoadingForDeepLink(WebView view, String url) {
        int i;
        viewDialog.setVisibility(View.GONE);
        Uri uri = Uri.parse(url);
        String result = uri.getQueryParameter("type");
        int actionPreFixId = -1;

        // Finds the index of the type query parameter in ACTION_TYPE, ignoring case. A missing
        // type or an unknown type leaves -1.
        for (i = 0; i < DeepLinkManager.ACTION_TYPE.length; i++) {
            if (result != null && result.equalsIgnoreCase(DeepLinkManager.ACTION_TYPE[i])) {
                actionPreFixId = i;
                break;
            }
        }
        // Taken only when the type matches the ACTION_TYPE_LOGIN entry.
        if (actionPreFixId != -1 && DeepLinkManager.ACTION_TYPE[actionPreFixId].equals(DeepLinkManager.ACTION_TYPE[DeepLinkManager.ACTION_TYPE_LOGIN])) {

            viewDialog.setVisibility(View.GONE);

            // Only the ACTION_PARAMS present in the URL are added, so the list can be shorter than
            // ACTION_PARAMS.
            params_result = new ArrayList<>();
            for (i = 0; i < DeepLinkManager.ACTION_PARAMS.length; i++) {
                if (uri.getQueryParameter(DeepLinkManager.ACTION_PARAMS[i]) != null) {
                    params_result.add(uri.getQueryParameter(DeepLinkManager.ACTION_PARAMS[i]));
                }
            }
            getParamsURL = "";
            // On confirm, the listener decodes params_result into an action, then dismisses. On
            // cancel, it only dismisses.
            confirmPopUp = new CustomDialogConfirmPopUp(WebViewActivity.this, getString(R.string.confirm_history_title),
					getString(R.string.webview_not_login_message), null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WebViewActivity.this, SettingActivity.class);
                    // REORDER_TO_FRONT brings an existing settings activity forward instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    if (!params_result.isEmpty()) {
                        if (params_result.size() > 1) {
                            try {
                                int actionType = Integer.parseInt(params_result.get(0));
                                switch (actionType) {
                                    case 0:
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case 2:
                                        getParamsURL = params_result.get(1);
                                        requestAccessToken();
                                        break;
                                }
                            } catch (Exception e) {
                                int actionType = Integer.parseInt(params_result.get(1));
                                switch (actionType) {
                                    case 0:
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case 2:
                                        getParamsURL = params_result.get(0);
                                        requestAccessToken();
                                        break;
                                }
                            }
                        } else {
                            // A single value is the action alone. Action 2 then leaves
                            // getParamsURL empty, so a later reload uses the intent URL.
                            try {
                                int actionType = Integer.parseInt(params_result.get(0));
                                switch (actionType) {
                                    case 0:
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case 2:
                                        requestAccessToken();
                                        break;
                                }
                            } catch (Exception e) {
                                // A single value that is not a number falls back to action 0 and
                                // opens settings.
                                int actionType = 0;
                                switch (actionType) {
                                    case 0:
                                        startActivity(intent);
                                        break;
                                    case 1:
                                        startActivity(intent);
                                        finish();
                                        break;
                                    case 2:
                                        requestAccessToken();
                                        break;
                                }
                            }
                        }
                    } else {
                        // With no parameters at all, confirm simply opens settings.
                        startActivity(intent);
                    }
                    confirmPopUp.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmPopUp.dismiss();
                }
            });
            confirmPopUp.show();
        } else {

            viewDialog.setVisibility(View.GONE);
            // Every non-login type, and any unknown or missing type, is passed with the full URL
            // to DeepLinkManager.
            DeepLinkManager.DeepLinkListener(WebViewActivity.this, getBaseContext(), url, true);
        }

        return true;
    }

    /**
     * Script-callable methods exposed under the android and Hybrid names. Most check isOwnPage
     * first and finish the activity after acting. Several have empty bodies.
     */
    public final class JavaScriptExtention {

        JavaScriptExtention() {
        }

        @JavascriptInterface
        public void backHistory() {
            // Posts to the shared handler. The WebView goes back when it has history and otherwise
            // the activity closes.
            if (!isOwnPage) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        /**
         * Refreshes the user's ticket with the stored vid and authKey. Success is announced with a
         * ticketupdate broadcast, and failure is ignored.
         */
        @JavascriptInterface
        public void successBuyTicket() {
            final Activity activity = WebViewActivity.this;

            UserPrefManager userPref = new UserPrefManager(WebViewActivity.this);

            LoginManager manager = new LoginManager(WebViewActivity.this);

            String vid = userPref.loadVid();
            String authKey = userPref.loadAuthKey();

            manager.callUserTicketAPI(vid, authKey, new ConnectionListener.BaseResultListener() {

                @Override
                public void onSuccess() {
                    Intent intent = new Intent("com.samsung.music.ticketupdate");
                    activity.sendBroadcast(intent);
                }

                @Override
                public void onFailed(ResultEntry resultEntry) {

                }
            });
        }

        @JavascriptInterface
        public void ticketEnd() {
            if (!isOwnPage) return;
            // Shows the ticket message and then closes the activity.
            Toast.makeText(WebViewActivity.this, R.string.setting_message_ticket, Toast.LENGTH_SHORT).show();
            finish();
        }

        @JavascriptInterface
        public void joinEnd() {
            if (!isOwnPage) return;
            // Shows the join message and then closes the activity.
            Toast.makeText(WebViewActivity.this, R.string.setting_message_join, Toast.LENGTH_SHORT).show();
            finish();
        }

        @JavascriptInterface
        public void findEnd() {
            if (!isOwnPage) return;
            finish();
        }

        @JavascriptInterface
        public void eventEnd(boolean showPurchaseList) {
        }

        @JavascriptInterface
        public void joinSoribada() {

        }

        @JavascriptInterface
        public void joinFacebook() {

        }

        @JavascriptInterface
        public void requestLogin() {

        }

        /**
         * Starts requestAccessToken and then closes the activity.
         */
        @JavascriptInterface
        public void requestAppLogin() {
            if (!isOwnPage) return;
            requestAccessToken();
            finish();
        }

        @JavascriptInterface
        public void registCoupon() {

        }

        /**
         * Stores the adult-auth result the page reports and then closes the activity.
         */
        @JavascriptInterface
        public void adultResponse(boolean adultAuth) {
            if (!isOwnPage) return;
            UserPrefManager userPrefManager = new UserPrefManager(WebViewActivity.this);
            userPrefManager.saveAdultAuth(adultAuth);
            finish();
        }

        @JavascriptInterface
        public void couponEnd() {

        }

        @JavascriptInterface
        public void close() {
            if (!isOwnPage) return;
            finish();
        }

        /**
         * In the stored popup notice string, every ,0 becomes a comma followed by today's date in
         * yyyyMMdd form. For example, A,0 becomes A, followed by eight digits, and the activity
         * then closes.
         */
        @JavascriptInterface
        public void doNotOneday() {
            if (!isOwnPage) return;
            CommonPrefManager pref = new CommonPrefManager(WebViewActivity.this);
            String mainGubun = pref.loadPopupNoticeLatelyInfo();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String latelyDate = simpleDateFormat.format(new Date());

            pref.savePopupNoticeLatelyInfo(mainGubun.replace(",0", "," + latelyDate));
            finish();
        }

        @JavascriptInterface
        public void doNotShow() {
            if (!isOwnPage) return;
            CommonPrefManager pref = new CommonPrefManager(WebViewActivity.this);
            String mainGubun = pref.loadPopupNoticeLatelyInfo();
            // Every ,0 becomes ,-1, so A,0 turns into A,-1. Entries already holding a date or -1
            // stay unchanged.
            pref.savePopupNoticeLatelyInfo(mainGubun.replace(",0", ",-1"));
            finish();
        }

        @JavascriptInterface
        public void doClose() {
            if (!isOwnPage) return;
            finish();
        }

        /**
         * Shows a ShareDialogFragment with the song data the page supplies. The other share
         * methods follow the same pattern.
         */
        @JavascriptInterface
        public void shareSong(String artist, String songName, String songID, String url) {
            if (!isOwnPage) return;
            ShareDialogFragment sf = new ShareDialogFragment(WebViewActivity.this);
            sf.setSongData(artist, songName, songID, url);
            sf.show(getSupportFragmentManager(), "");
        }

        @JavascriptInterface
        public void shareAlbum(String artist, String albumName, String albumID, String url) {
            if (!isOwnPage) return;
            ShareDialogFragment sf = new ShareDialogFragment(WebViewActivity.this);
            sf.setAlbumData(artist, albumName, albumID, url);
            sf.show(getSupportFragmentManager(), "");

        }

        @JavascriptInterface
        public void sharePado(String padoName, String artist, String videoID, String audioID, String url) {
            if (!isOwnPage) return;
            ShareDialogFragment sf = new ShareDialogFragment(WebViewActivity.this);
            // The page passes padoName before artist, and the two are swapped into setPadoData's
            // order here.
            sf.setPadoData(artist, padoName, videoID, audioID, url);
            sf.show(getSupportFragmentManager(), "");
        }

        @JavascriptInterface
        public void shareArtist(String artist, String artistID, String url) {
            if (!isOwnPage) return;
            ShareDialogFragment sf = new ShareDialogFragment(WebViewActivity.this);
            sf.setArtistData(artist, artistID, url);
            sf.show(getSupportFragmentManager(), "");
        }

        @JavascriptInterface
        public void sharePlaylist(String playTotalCount, String playListName, String playlistID, String url) {
            if (!isOwnPage) return;
            ShareDialogFragment sf = new ShareDialogFragment(WebViewActivity.this);
            // playTotalCount must be a decimal integer string. Otherwise Integer.valueOf throws
            // before the dialog is built.
            sf.setPlaylistData(Integer.valueOf(playTotalCount), playListName, playlistID, url);
            sf.show(getSupportFragmentManager(), "");
        }

        @JavascriptInterface
        public void shareAny(String hashtag, String contents, String title, String link, String image) {
            if (!isOwnPage) return;
            ShareDialogFragment sf = new ShareDialogFragment(WebViewActivity.this);
            // The first setAnyData argument is always null here.
            sf.setAnyData(null, hashtag, contents, title, link, image);
            sf.show(getSupportFragmentManager(), "");
        }
    }


    /**
     * Script-callable methods exposed under the HybridApp name. Except for the no-op doNotOneday
     * and the alertD overloads that delegate, each checks isOwnPage before acting.
     */
    private class AndroidBridge {
        /**
         * The dialog is kept in a field of the bridge, separate from the activity's confirmPopUp,
         * so its click listener can dismiss it.
         */
        CustomDialogConfirmPopUp confirmPopUp;

        @JavascriptInterface
        public void closeWeb() {
            if (!isOwnPage) return;
            // finish() is posted to a Handler instead of being called directly on the bridge
            // thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    System.out.println("closeWeb");
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void checkLogin(final String callback_url) {
            if (!isOwnPage) return;
            // On the UI thread, a non-blank callback_url replaces the url field. Nothing in this
            // method loads it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback_url != null && callback_url.trim().length() > 0) {
                        url = callback_url;
                    }
                }
            });
        }

        /**
         * Does nothing under this name. The JavaScriptExtention method of the same name is the one
         * that records the popup date.
         */
        @JavascriptInterface
        public void doNotOneday() {
            // 사용안함
        }

        @JavascriptInterface
        public void alertD(final String msg) {
            // The shorter overloads fill in null for title and callback, and the three-argument
            // form does the isOwnPage check.
            alertD(null, msg, null);
        }

        @JavascriptInterface
        public void alertD(final String title, final String msg) {
            alertD(title, msg, null);
        }

        @JavascriptInterface
        public void alertD(final String title, final String msg, final String callback_url) {
            if (!isOwnPage) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds the dialog on the UI thread. Its single button stores a non-blank
                    // callback_url in url and then dismisses.
                    confirmPopUp = new CustomDialogConfirmPopUp(WebViewActivity.this, title, msg, null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback_url != null && callback_url.trim().length() > 0) {
                                url = callback_url;
                            }
                            confirmPopUp.dismiss();
                        }
                    }, null);
                    // One-button mode shows only the confirm button, so the second listener
                    // argument can be null.
                    confirmPopUp.setOneButtonDialog(true);
                    confirmPopUp.show();
                }
            });
        }
    }
}
