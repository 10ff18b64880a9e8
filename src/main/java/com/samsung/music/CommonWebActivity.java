/*
 * Shows a web page in a WebView inside an activity. The start URL and title come from the
 * launching intent, and the URL plus an event flag decide which bars are visible. Pages load with
 * no-cache headers and with user and device query parameters appended. URLs that the deep link
 * manager accepts go to that manager, app form first and web form second, and the WebView loads
 * them only when neither form acts. A JavaScript bridge lets the page close the screen, reload
 * with the user's ids, show dialogs, move the mini player and read or write a playback preference.
 * Broadcast receivers reload the page, or finish it on logout or loss of network, and mWebUrl,
 * openedUrl and isScrollControll are shared across the lifecycle callbacks, the clients and the
 * bridge.
 */
package com.samsung.music;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.music.deeplink.DeepLinkHelper;
import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.dialog.BasicTextOneButtonDialog;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollChangeWebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommonWebActivity extends BaseActivity {

	/**
	 * Same string as the action WebViewReceiver is registered for in onCreate, so a broadcast with
	 * it makes this activity reload mWebUrl.
	 */
	public static final String ACTION = "com.samsung.music.ui.WebViewActivity";

	/**
	 * Senders must hold this permission for their broadcast to reach WebViewReceiver.
	 */
	private final String PLAYER_BROADCAST_PERMISSION = "com.samsung.music.permission.BROADCAST";
	/**
	 * When this substring appears in the URL of a non-event page, initDisplay picks the no-title
	 * layout.
	 */
	private final String ACTION_BAR_VISIBILITY = "actionbar=no";

	/**
	 * Created on the thread that builds the activity, which is the main thread. closeWeb posts
	 * finish() here because bridge calls arrive on another thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Values for mDisplayScreenType, which setScreenView reads to decide whether the top bar and
	 * the bottom player are shown.
	 */
	private final int DISPLAY_FRAME_SCREEN_TYPE = 101;
	private final int DISPLAY_FULL_SCREEN_TYPE = 102;
	private final int DISPLAY_NOMENU_SCREEN_TYPE = 103;
	private final int DISPLAY_NOTITLE_SCREEN_TYPE = 104;
	private final int DISPLAY_NOMINIPALYER_SCREEN_TYPE = 105;

	private SoriProgressDialog mDialog = null;
	private ScrollChangeWebView vWebView;
	/**
	 * Kept so that onShowCustomView and onHideCustomView can reapply the same layout after
	 * full-screen video.
	 */
	private int mDisplayScreenType;
	/**
	 * The URL to load. The login reload, checkLogin and alertD's redirect rewrite it, and
	 * WebViewReceiver reloads whatever it holds.
	 */
	private String mWebUrl = new String();
	// the page this view was opened with (intent), whose host is one of the app's own
	private String openedUrl;
	private String mWebTitle;
	private HubSharedPrefHelper pref;
	// For Deep Linking.
	private SamsungDeepLinkManager mDeepLink;
	/**
	 * True when the intent's event_title extra equals "EVENT". It forces the full-screen layout
	 * with neither bar shown.
	 */
	private boolean isEventPage;
	/**
	 * URL that was showing just before a login reload. If a later page load starts on exactly this
	 * URL, onPageStarted finishes the activity.
	 */
	private String ignorePageUrl = null;
	private UserPrefManager userPref;
	// HTML5
	private View vCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private FrameLayout vCustomViewContainer;

	private BasicTextOneButtonDialog dialogFragment;

	/**
	 * Registered only between onResume and onPause. On a logout broadcast the activity finishes
	 * and restarts with its own intent, so the page opens again without login.
	 */
	private BroadcastReceiver accountUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals("com.samsung.music.user.LoginState")) {

				Bundle b = intent.getExtras();

				if (b != null) {

					int nState = b.getInt("stateType");

					if (nState == LoginManager.STATE_LOGOUT) {

						finish();

						startActivity(getIntent());
					}
				}
			}
		}
	};
	/**
	 * Registered for connectivity changes while resumed. It closes the activity as soon as the
	 * network is no longer usable.
	 */
	BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (!SoriUtils.isNetworkUseable(mActivity)) {
				finish();
			}
		}
	};

	/**
	 * While true, scrolling to the bottom lowers the mini player and scrolling elsewhere raises
	 * it. Every page start sets it back to true, and the bridge's setScrollControll can change it.
	 */
	private boolean isScrollControll = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// NO_ACTION_BAR
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// Window features must be requested before the content view is set, which is why
		// requestWindowFeature runs first.
		setContentView(R.layout.activity_webview_common);

		Intent i = getIntent();
		// May be null or empty, in which case initDisplay finishes the activity.
		mWebUrl = i.getStringExtra("WEB_URL");
		// Stays fixed to the first URL. Own-host checks in loginstate and checkLogin compare pages
		// against it.
		openedUrl = mWebUrl;
		mWebTitle = i.getStringExtra("WEB_TITLE");

		pref = HubSharedPrefHelper.getInstance(this);
		mDeepLink = new SamsungDeepLinkManager(this, this);

		// Registered for the activity's whole life and unregistered in onDestroy. The Handler
		// created here on the main thread makes onReceive run there.
		registerReceiver(WebViewReceiver, new IntentFilter(
				"com.samsung.music.ui.WebViewActivity"), PLAYER_BROADCAST_PERMISSION,
				new Handler());

		isEventPage = "EVENT".equals(getIntent().getStringExtra("event_title"));

		vWebView = (ScrollChangeWebView) findViewById(R.id.web_view);
		vWebView.setTabScroll(false);
		setWebViewScroll(vWebView);
		mDialog = new SoriProgressDialog(mActivity);

		vCustomViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);

		userPref = new UserPrefManager(mActivity);
		// Runs last because it loads the page and needs vWebView, mDialog, mDeepLink and userPref
		// to be ready.
		initDisplay();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isScrollControll) {
			// Restores the raised mini player on return, unless the page has turned scroll control
			// off.
			setScrollMiniPlayerLayoutUp();
		}
		IntentFilter filter_account_update = new IntentFilter();
		filter_account_update.addAction("com.samsung.music.user.LoginState");
		// Registered here and unregistered in onPause, so the two calls always pair up across
		// resume and pause cycles.
		registerReceiver(accountUpdateReceiver, filter_account_update);


		IntentFilter filter_network_state = new IntentFilter();
		filter_network_state
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateReceiver, filter_network_state);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Replaces the URL, title and event flag, then initDisplay applies settings and loads the
        // new URL. getIntent() still returns the first intent, which the logout restart and the
        // FROM_CART check read.
        mWebUrl = intent.getStringExtra("WEB_URL");
        openedUrl = mWebUrl;
        mWebTitle = intent.getStringExtra("WEB_TITLE");
		isEventPage = "EVENT".equals(intent.getStringExtra("event_title"));
        initDisplay();
	}

	@Override
	protected void onPause() {
		// Matches the registrations made in onResume. Calling this without them would throw
		// IllegalArgumentException.
		unregisterReceiver(accountUpdateReceiver);
		unregisterReceiver(mNetworkStateReceiver);

		super.onPause();
	}

	/**
	 * Links overscroll events to the mini player. Reaching the end of the page lowers the player,
	 * and any other position raises it.
	 */
	private void setWebViewScroll(ScrollChangeWebView web) {
		web.setOnOverScrollByListener(new ScrollChangeWebView.OnOverScrollByListener() {

			@Override
			public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
					int scrollY, int scrollRangeX, int scrollRangeY,
					int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				if (isScrollControll) {
					boolean isScrollEnd = isReadyForPullEnd(deltaX, deltaY,
							scrollX, scrollY, scrollRangeX, scrollRangeY,
							maxOverScrollX, maxOverScrollY);

					if (isScrollEnd) {
						setScrollMiniPlayerLayoutDown();
					} else {
						setScrollMiniPlayerLayoutUp();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Returns true when the vertical position after this step reaches the scroll range. For
	 * example, scrollY 900 plus deltaY 150 gives 1050, which is at least a range of 1000, so the
	 * result is true; a deltaY of -20 gives 880, so it is false. A range of 0 never counts, and
	 * the X arguments are ignored.
	 */
	private boolean isReadyForPullEnd(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
			int maxOverScrollY) {

		boolean isReady = false;

		if (scrollRangeY != 0 && scrollY + deltaY >= scrollRangeY) {
			isReady = true;
		}
		return isReady;
	}

	protected void onStop() {

		super.onStop();

		// Leaves full-screen video when the activity stops, which restores portrait orientation
		// and the WebView.
		if (vCustomView != null) {
			mWebChromeClient.onHideCustomView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (WebViewReceiver != null) {
			// Pairs with the registration in onCreate.
			unregisterReceiver(WebViewReceiver);
		}
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled in this order: close the drawer, then leave full-screen video, then go
		// back in page history, and only then leave the activity.
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawers();
			
		} else if (vCustomView != null) {
			mWebChromeClient.onHideCustomView();
			
		} else if (vWebView.canGoBack()) {
			vWebView.goBack();

		} else {
			// When the activity was opened with FROM_CART true, it sets result 7872 for the caller
			// before closing.
			if (getIntent().getBooleanExtra("FROM_CART", false)) {
				setResult(7872);
			}
			super.onBackPressed();
		}
	}

	@Override
	protected void loginstate(boolean isLogin, boolean isNetworkState) {
		super.loginstate(isLogin, isNetworkState);

		if (isLogin) {
			// WebView calls must run on the main thread, so the reload is posted there.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// the page is reloaded with the user's ids only on one of the app's own hosts
					if (!SoriUtils.isOwnHost(CommonWebActivity.this, vWebView.getUrl(), openedUrl))
						return;
					WebBackForwardList wbfl = vWebView.copyBackForwardList();
					// Remembers the logged-out page, so the activity finishes if that page ever
					// starts loading again.
					ignorePageUrl = wbfl.getCurrentItem().getUrl();

					mWebUrl = null;
					String tempUrl = vWebView.getUrl();
					// Fills only empty parameters written as "vid=&" and "samsungID=&". For
					// example, "?vid=&samsungID=&x=1" becomes "?vid=V&samsungID=U&x=1". An empty
					// value at the very end of the URL, with no "&" after it, is left as it is.
					String tempUrlVID = tempUrl.replace("vid=&", "vid="
							+ userPref.loadVid() + "&");
					mWebUrl = tempUrlVID
							.replace("samsungID=&", "samsungID="
									+ userPref.loadUID() + "&");
					// Clears history so that Back cannot return to the version of the page without
					// ids.
					loadWebView(mWebUrl, true);
					return;
				}
			});
		}

	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isControll = false;

			if (mDeepLink.setDeepLinkUri(url)) {
				// The app form is tried first. If it yields no data, or its action returns false,
				// the web form is tried.
				DeepLinkHelper.DeepLinkVO mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_APP_PREFIX);

                if(mDeepData != null){
                	// company's deeplink app -> intent -> empty -> feature_stables
					if(!mDeepLink.deepLinkAction(mDeepData)){
					    mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_WEB_PREFIX);
					    if(mDeepData != null)
					    	mDeepLink.deepLinkAction(mDeepData);
                    }
                } else {
					mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_WEB_PREFIX);
					if(mDeepData != null)
					    mDeepLink.deepLinkAction(mDeepData);
				}

				isControll = true;

			} else {
				isControll = super.shouldOverrideUrlLoading(view, url);
			}

			return isControll;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			if (mDialog != null) {
				// Shows the progress dialog only when it is not already visible, so redirects do
				// not stack dialogs.
				if (mDialog.isShow() == false) {
					mDialog.viewDialog();
				}
			}

			// Scroll control is reset for each new page, so an earlier page's
			// setScrollControll(false) does not carry over.
			isScrollControll = true;
			Logger.d("dddd", "onPageStarted() isScrollControll: "
					+ isScrollControll);

			// ignorePageUrl is null until a login reload, and equals(null) is false, so nothing
			// finishes before then.
			if (url.equals(ignorePageUrl)) {
				CommonWebActivity.this.finish();
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Clears the cache, including disk files, after every page. This works together with
			// the no-cache request headers.
			view.clearCache(true);

			if (mDialog != null) {
				mDialog.closeDialog();
			}
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
			// Gives up on the whole screen rather than showing the page.
			CommonWebActivity.this.finish();

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows a toast only. The activity stays open on the failed page.
			Toast.makeText(mActivity,
					getResources().getString(R.string.webview_url_loadfailed),
					Toast.LENGTH_SHORT).show();
		}
	};

	private void setWebViewSetting() {
		// Software rendering is applied to the WebView before any settings are changed.
		vWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings set = vWebView.getSettings();
		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		set.setAppCacheEnabled(false);
		set.setDefaultTextEncodingName("utf-8");
		set.setJavaScriptEnabled(true);
		set.setGeolocationEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(false);
		set.setBuiltInZoomControls(true);
		set.setSupportZoom(false);
		set.setDomStorageEnabled(true);
		set.setDatabaseEnabled(true);

		// setTextZoom exists only from API 14, so older devices use the TextSize form. Both fix
		// text at normal size, whatever the system font scale.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			set.setTextSize(WebSettings.TextSize.NORMAL);
		} else {
			set.setTextZoom(100);
		}

		// The same bridge is exposed under two names as separate instances. Both act on this
		// activity's shared fields.
		vWebView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
		vWebView.addJavascriptInterface(new AndroidBridge(), "Hybrid");
		vWebView.setWebViewClient(webViewClient);
		vWebView.setWebChromeClient(mWebChromeClient);

		vWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		// Runs on every initDisplay, so a new intent reapplies all settings and bridges before
		// loading.
		loadWebView(mWebUrl, false);
	}

	private void initDisplay() {

		// With no URL there is nothing to show, so the activity closes without loading anything.
		if (TextUtils.isEmpty(mWebUrl)) {
			finish();
		} else {

			// A URL marked "required=login" starts the account check when the user is not logged
			// in. Loading still goes on below either way.
			if (mWebUrl.contains("required=login")) {
				if (SoriUtils.isLogin(mActivity) == false) {
					checkSamsungAccount();
				}
			}

			if (isEventPage) {
				mDisplayScreenType = DISPLAY_FULL_SCREEN_TYPE;

			} else {
				if (mWebUrl.contains(ACTION_BAR_VISIBILITY)) {
					mDisplayScreenType = DISPLAY_NOTITLE_SCREEN_TYPE;

				} else {
					mDisplayScreenType = DISPLAY_FRAME_SCREEN_TYPE;
				}
			}

			// The title is set only when given, so an absent title leaves the action bar text
			// unchanged.
			if (!TextUtils.isEmpty(mWebTitle)) {
                actionBarTitleView.setText(mWebTitle);
            }

			setScreenView(mDisplayScreenType);
			setWebViewSetting();
		}
	}

	private void setScreenView(int displayScreenType) {
		// Full screen hides both the top bar and the player, no-title hides only the top bar, and
		// frame shows both.
		switch (displayScreenType) {
		case DISPLAY_FULL_SCREEN_TYPE:

			findViewById(R.id.action_bar_top_layout).setVisibility(View.GONE);
			findViewById(R.id.player_bottom_fragment).setVisibility(View.GONE);

			break;
		case DISPLAY_NOTITLE_SCREEN_TYPE:

			findViewById(R.id.action_bar_top_layout).setVisibility(View.GONE);
			findViewById(R.id.player_bottom_fragment).setVisibility(
					View.VISIBLE);
			break;
		case DISPLAY_NOMINIPALYER_SCREEN_TYPE:

			initActionView();
			setMiniPlayerLayoutVisibilty(View.GONE);
			break;
		case DISPLAY_FRAME_SCREEN_TYPE:
			findViewById(R.id.action_bar_top_layout)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.player_bottom_fragment).setVisibility(
					View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initActionView() {
        TextView titleView = (TextView) findViewById(R.id.tv_action_title);
        titleView.setText(mWebTitle);
		View searchView = findViewById(R.id.actionbar_btn_search_img);
		searchView.setVisibility(View.VISIBLE);
		setActionBackLayoutVisible(View.VISIBLE);

		View backButton = findViewById(R.id.ll_action_bar_back);
		// The back button goes through onBackPressed, so it follows the same order: drawer, video,
		// history, exit.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	/**
	 * URL이 빈 문자열 또는 잘못된 URL 스키마일 경우 에러 토스트 보여주고 액티비티 종료.
	 * http나 javascript가 아닌 deep link URI 스키마도 허용함.
	 */
	private void loadWebView(String url, boolean clearHistory) {
		// The toast shows mWebUrl, not the url argument, so it can name a different URL than the
		// one rejected.
		if (url == null
				|| url.trim().length() == 0
				|| !(url.startsWith("http")
						|| url.toLowerCase().startsWith("javascript:")
						|| mDeepLink.setDeepLinkUri(url))) {
			Toast.makeText(mActivity,
					getString(R.string.webview_url_incorrect, mWebUrl),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// These headers ask servers and proxies not to answer from a cache.
		Map<String, String> mapHeader = new HashMap<String, String>(2);
		mapHeader.put("Pragma", "no-cache");
		mapHeader.put("Cache-Control", "no-cache");

		if (clearHistory) {
			vWebView.clearHistory();
		}

		// Deep links go to the manager, app form first and web form second. The WebView loads the
		// URL itself only when neither form has data or every action tried returns false. For
		// example, app data whose action succeeds loads nothing, while an app action that fails
		// followed by no web data loads the URL.
		if (mDeepLink.setDeepLinkUri(url)) {
			DeepLinkHelper.DeepLinkVO mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_APP_PREFIX);

			if(mDeepData != null){
			    // company's deeplink app -> intent -> empty -> feature_stables
				if(!mDeepLink.deepLinkAction(mDeepData)){

                    mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_WEB_PREFIX);
                    if(mDeepData != null){
                        if(!mDeepLink.deepLinkAction(mDeepData)){
                            vWebView.loadUrl(setUrlParams(url), mapHeader);
                        }
                    } else {
                        vWebView.loadUrl(setUrlParams(url), mapHeader);
                    }
				}
			} else {
			    mDeepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_WEB_PREFIX);
			    if(mDeepData != null){
                    if(!mDeepLink.deepLinkAction(mDeepData)){
                        vWebView.loadUrl(setUrlParams(url), mapHeader);
                    }
                } else {
                    vWebView.loadUrl(setUrlParams(url), mapHeader);
                }
			}


		} else {
			vWebView.loadUrl(setUrlParams(url), mapHeader);
		}
	}

	/**
	 * Returns "" and finishes the activity for an empty URL or an unknown scheme. javascript: and
	 * deep link URLs come back unchanged. Only http(s) URLs get parameters before
	 * HubUtil.convUrlApi converts them.
	 */
	private String setUrlParams(String url) {

		String result = "";

		if (TextUtils.isEmpty(url)) {
			Toast.makeText(mActivity,
					getString(R.string.webview_url_incorrect, mWebUrl),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {

			if (url.startsWith("http")
					|| url.toLowerCase().startsWith("javascript:")
					|| mDeepLink.setDeepLinkUri(url)) {

				if (url.toLowerCase().startsWith("javascript:")
						|| mDeepLink.setDeepLinkUri(url)) {
					result = url;
				} else {

					// Parameters are added unless the URL already has a "?" and contains both
					// "vid" and "samsungID".
					if (!(url.contains("?") && url.contains("vid") && url
							.contains("samsungID"))) {

						String val = url.contains("?") ? "&" : "?";

						val += "vid=" + userPref.loadVid() + "&samsungID="
								+ userPref.loadUID() + "&phoneModel="
								+ android.os.Build.MODEL + "&lan="
								+ Locale.getDefault().getLanguage();

						// Skips appending when this exact suffix is already present, so repeated
						// calls do not add it twice.
						if (!url.contains(val)) {
							url += val;
						}

					}

					result = HubUtil.convUrlApi(url, this);
				}
			} else {
				Toast.makeText(mActivity,
						getString(R.string.webview_url_incorrect, mWebUrl),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		return result;
	}

	/**
	 * Methods called from page JavaScript. They run off the main thread, so the ones that change
	 * views post their work to it.
	 */
	private class AndroidBridge {

		@JavascriptInterface
		public void closeWeb() {
			// Finishing is posted to the main-thread handler rather than called from the bridge
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					CommonWebActivity.this.finish();
				}
			});
		}

		@JavascriptInterface
		public void checkLogin(final String targetUrl) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// UI Thread
					// only a page of the app's own hosts, for a page there, loads a page with the user's ids
					if (!SoriUtils.isOwnHost(CommonWebActivity.this, vWebView.getUrl(), openedUrl)
							|| (targetUrl != null && targetUrl.trim().length() > 0 && !SoriUtils.isOwnHost(CommonWebActivity.this, targetUrl, openedUrl)))
						return;
					if (targetUrl != null && targetUrl.trim().length() > 0) {
						mWebUrl = targetUrl;
					}

					if (SoriUtils.isLogin(mActivity)) {
						mWebUrl = null;
						String tempUrl;
						if (targetUrl != null && targetUrl.trim().length() > 0) {
							tempUrl = targetUrl;
						} else {
							tempUrl = vWebView.getUrl();
						}
						String tempUrlVID = tempUrl.replace("vid=&", "vid="
								+ userPref.loadVid() + "&");
						mWebUrl = tempUrlVID.replace("samsungID=&",
								"samsungID=" + userPref.loadUID() + "&");
						loadWebView(mWebUrl, true);
					} else {
						checkSamsungAccount();
					}
				}
			});
		}

		@JavascriptInterface
		public void alertD(final String message) {
			// With only a message, the title falls back to the notice string and there is no
			// redirect.
			alertD(null, message, null);
		}

		@JavascriptInterface
		public void alertD(final String title, final String message) {
			alertD(title, message, null);
		}

		@JavascriptInterface
		public void alertD(final String title, final String message,
				final String redirectUrl) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					final BasicTextOneButtonDialog oneBtnDialog = new BasicTextOneButtonDialog(
							mActivity);
					oneBtnDialog.setMessage(message);
					if (title != null && title.trim().length() > 0) {
						oneBtnDialog.setTitle(title);
					} else {
						oneBtnDialog.setTitle(getString(R.string.popup_notice));
					}
					oneBtnDialog
							.setConfirmButtonListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (redirectUrl != null
											&& redirectUrl.trim().length() > 0) {
										mWebUrl = redirectUrl;
										checkSamsungAccount();
									}
									oneBtnDialog.dismiss();
								}
							});
					oneBtnDialog.show();
				}
			});
		}

		@JavascriptInterface
		public void showMiniPlayer() {
			if (isScrollControll) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						vWebView.setTag(2);
						setScrollMiniPlayerLayoutUp();
					}
				});
			}
		}

		@JavascriptInterface
		public void hideMiniPlayer() {
			if (isScrollControll) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						vWebView.setTag(1);
						setScrollMiniPlayerLayoutDown();
					}
				});
			}
		}

		@JavascriptInterface
		public int getPlaySetting() {
			return HubSharedPrefHelper.getInstance(CommonWebActivity.this)
					.isMusicRecommendPlay() ? 1 : 0;
		}

		@JavascriptInterface
		public void setPlaySetting(int nSetting) {
			if (nSetting == 0) {
				Toast.makeText(mActivity, R.string.recommand_music_setting_play_later,
						Toast.LENGTH_LONG).show();
				HubSharedPrefHelper.getInstance(CommonWebActivity.this)
						.setMusicRecommendPlay(false);
			} else {
				Toast.makeText(mActivity, R.string.recommand_music_setting_play_now,
						Toast.LENGTH_LONG).show();
				HubSharedPrefHelper.getInstance(CommonWebActivity.this)
						.setMusicRecommendPlay(true);
			}
		}

		@JavascriptInterface
		public void setScrollControll(boolean b) {
			isScrollControll = b;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isScrollControll) {
						vWebView.setTag(2);
						setScrollMiniPlayerLayoutUp();
					} else {
						vWebView.setTag(1);
						setScrollMiniPlayerLayoutDown();
					}
				}
			});
		}

	}

	/**
	 * Reloads mWebUrl with cleared history whenever a broadcast with the activity's ACTION
	 * arrives.
	 */
	BroadcastReceiver WebViewReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			loadWebView(mWebUrl, true);
		}

	};

	// HTML5
	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		// Makes the full-screen custom view fill its container.
		FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			try {
				final BasicTextOneButtonDialog oneBtnDialog = new BasicTextOneButtonDialog(
						mActivity);
				oneBtnDialog.setMessage(message);
				if (url != null && url.trim().length() > 0) {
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
				Log.w("webview", e.getMessage());
			}
			result.confirm();
			return true;
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {

			if (vCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			vCustomViewContainer.addView(view, LayoutParameters);
			vCustomView = view;
			mCustomViewCallback = callback;

			vWebView.setVisibility(View.GONE);

			setScreenView(mDisplayScreenType);
			vCustomViewContainer.setVisibility(View.VISIBLE);
			vCustomViewContainer.bringToFront();

		}

		@Override
		public void onHideCustomView() {

			if (vCustomView == null)
				return;


			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			vCustomView.setVisibility(View.GONE);
			vCustomViewContainer.removeView(vCustomView);
			vCustomView = null;

			vCustomViewContainer.setVisibility(View.GONE);

			mCustomViewCallback.onCustomViewHidden();

			vWebView.setVisibility(View.VISIBLE);

			setScreenView(mDisplayScreenType);
			vWebView.bringToFront();

		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {

			if (pref.isGeoConfirm()) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);

				callback.invoke(origin, true, false);
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(R.string.webview_gep_alert_title);
				builder.setMessage(R.string.webview_gep_alert_message)
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										callback.invoke(origin, true, false);
										pref.setGeoConfirm(true);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										callback.invoke(origin, false, false);
									}
								});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}

	};
}
