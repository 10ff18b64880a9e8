package com.samsung.music;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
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

import com.samsung.music.connection.BaseMessage;
import com.samsung.music.connection.ConnectionListener;
import com.samsung.music.connection.RequestApiBO;
import com.samsung.music.converter.TicketBuyConverter;
import com.samsung.music.converter.TicketWebviewUrlConverter;
import com.samsung.music.deeplink.DeepLinkHelper;
import com.samsung.music.deeplink.SamsungDeepLinkManager;
import com.samsung.music.dialog.BasicTextOneButtonDialog;
import com.samsung.music.model.entry.ItemEntry;
import com.samsung.music.model.entry.TicketBuyEntry;
import com.samsung.music.model.entry.TicketWebviewUrlEntry;
import com.samsung.music.music.IMusicPlayerOpenListener;
import com.samsung.music.user.LoginManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.Base64;
import com.samsung.music.utils.GoogleAnalyticsManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.HubUtil;
import com.samsung.music.utils.Logger;
import com.samsung.music.utils.NewSamsungBilling;
import com.samsung.music.utils.ServiceUtil;
import com.samsung.music.utils.SoriProgressDialog;
import com.samsung.music.utils.SoriUtils;
import com.samsung.music.view.scrollhide.ScrollChangeWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as mActivity, mDrawerLayout and actionBarTitleView, and the account-check and
 * mini-player helpers, are not declared here, so they come from BaseActivity.
 */
public class UserPassWebActivity extends BaseActivity {

	private final int INVALID_VALUE = -1;
	/**
	 * Broadcasts with the ACTION action reach WebViewReceiver only if the sender holds this
	 * permission; it is passed when the receiver is registered in onCreate.
	 */
	private final String PLAYER_BROADCAST_PERMISSION = "com.samsung.music.permission.BROADCAST";
	private final String ACTION_BAR_VISIBILITY = "actionbar=no";
	/**
	 * Created when the activity is constructed, so it posts to the main thread; closeWeb uses it
	 * because bridge methods run on a WebView background thread.
	 */
	private final Handler handler = new Handler();
	private SamsungDeepLinkManager mDeepLink; // Deep Link
	private final int DISPLAY_FRAME_SCREEN_TYPE = 101;
	private final int DISPLAY_FULL_SCREEN_TYPE = 102;
	private final int DISPLAY_NOMENU_SCREEN_TYPE = 103;
	private final int DISPLAY_NOTITLE_SCREEN_TYPE = 104;
	private final int DISPLAY_NOMINIPALYER_SCREEN_TYPE = 105;

	private ScrollChangeWebView vWebView;
	private SoriProgressDialog mDialog = null;
	private int mDisplayScreenType;
	/**
	 * Address that loadWebView uses when reloading. The server listener, checkLogin and the alertD
	 * redirect overwrite it, and WebViewReceiver reloads whatever it holds at that moment.
	 */
	private String mWebUrl = new String();
	private String mWebTitle;
	/**
	 * Set in loginstate to the page shown when login completed; onPageStarted closes the activity
	 * if a load of exactly this URL starts again.
	 */
	private String ignorePageUrl = null;
	/**
	 * -1 means no duplicate notice is pending; TicketBuyMessageListener sets 2, 3 or 22. It is
	 * saved in onSaveInstanceState and passed to showDuplicationPopup in onCreate, so the notice
	 * appears again after the activity is recreated.
	 */
	private int popupType = -1;
	private final String SAVE_INSTANCE_POPUP_TYPE = "popup_type";
	public static final String ACTION = "com.samsung.music.ui.WebViewActivity";
	private HubSharedPrefHelper pref;
	/**
	 * Non-null while a page's fullscreen view is shown; onBackPressed and onStop check it so they
	 * hide that view before doing anything else.
	 */
	private View vCustomView;
	private FrameLayout vCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private UserPrefManager userPref;
	/**
	 * Host of the server-supplied page. It stays null until that response arrives, and until then
	 * isTrustedUrl returns false, so checkLogin does nothing.
	 */
	private String mTrustedHost;

	/**
	 * Registered in onResume and unregistered in onPause, so it only reacts while the activity is
	 * in the foreground. On logout it finishes and starts the same intent again, which rebuilds
	 * the page from a fresh server request.
	 */
	private BroadcastReceiver accountUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}

			if (intent.getAction().equals("com.samsung.music.user.LoginState")) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				// getInt returns 0 when the key is missing, so an intent without stateType is
				// compared as state 0.
				int loginState = bundle.getInt("stateType");
				if (loginState == LoginManager.STATE_LOGOUT) {
					finish();

					startActivity(getIntent());
				}
			}
		}
	};

	/**
	 * Runs on every connectivity change and closes the page whenever the network is no longer
	 * usable; it does not reopen the page when the network comes back.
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
	 * When true, scrolling to the bottom hides the mini player and scrolling elsewhere shows it. A
	 * page can turn this off through setScrollControll, and onPageStarted resets it to true for
	 * each new page.
	 */
	private boolean isScrollControll = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before any content is set, which is why this comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview_user_pass);

		Intent intent = getIntent();
		// This extra only seeds mWebUrl for the error toast; the address actually loaded is
		// replaced once the server reply arrives.
		mWebUrl = intent.getStringExtra("WEB_URL");
		mWebTitle = intent.getStringExtra("WEB_TITLE");
		pref = HubSharedPrefHelper.getInstance(UserPassWebActivity.this);

		mDeepLink = new SamsungDeepLinkManager(this, this);

		// Registered here and unregistered in onDestroy, so reload broadcasts still arrive while
		// the activity is paused, unlike the two receivers in onResume.
		this.registerReceiver(WebViewReceiver, new IntentFilter(ACTION), PLAYER_BROADCAST_PERMISSION, new Handler());

		vWebView = (ScrollChangeWebView) findViewById(R.id.web_view);
		vWebView.setTabScroll(false);
		setWebViewScroll(vWebView);

		mDialog = new SoriProgressDialog(mActivity);
		vCustomViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		userPref = new UserPrefManager(mActivity);
		// On recreation this restores the duplicate notice; when the saved value is -1,
		// showDuplicationPopup returns without showing anything.
		if (savedInstanceState != null) {
			showDuplicationPopup(savedInstanceState.getInt(SAVE_INSTANCE_POPUP_TYPE));
		}
		setActionBar();
		// initDisplay only starts the network request; the WebView gets its settings and first URL
		// later, from the response listener.
		initDisplay();
	}

	private void setActionBar() {
		setActionBackLayoutVisible(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.tv_action_title);
		titleView.setText(R.string.setting_txt_userpass);
		setSearchViewVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the mini player again on return, unless the page has switched scroll control off.
		if (isScrollControll) {
			setScrollMiniPlayerLayoutUp();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.samsung.music.user.LoginState");
		registerReceiver(accountUpdateReceiver, intentFilter);

		IntentFilter networkFIlter = new IntentFilter();
		networkFIlter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateReceiver, networkFIlter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		// These unregistrations must stay paired with the registrations in onResume; unregistering
		// a receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(accountUpdateReceiver);
		unregisterReceiver(mNetworkStateReceiver);
		super.onPause();
	}

	private void setWebViewScroll(ScrollChangeWebView vWebView) {
		vWebView.setOnOverScrollByListener(new ScrollChangeWebView.OnOverScrollByListener() {

			@Override
			public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
					int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

				// Only the vertical values matter to isReadyForPullEnd. Reaching the end of the
				// page hides the mini player, and any other scroll position shows it.
				if (isScrollControll) {
					boolean isVisibility = isReadyForPullEnd(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
							scrollRangeY, maxOverScrollX, maxOverScrollY);

					if (isVisibility) {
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
	 * Returns true when the next vertical step reaches the scroll range. For example, scrollY
	 * 1150, deltaY 60 and scrollRangeY 1200 give 1210 >= 1200, so true. A range of 0 means the
	 * content does not scroll, and the result is always false.
	 */
	private boolean isReadyForPullEnd(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY) {
		if (scrollRangeY != 0)
			if ((scrollY + deltaY) >= scrollRangeY) {
				return true;
			}

		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving fullscreen here restores portrait orientation and clears the keep-screen-on flag
		// before the activity stops.
		if (vCustomView != null) {
			mWebChromeClient.onHideCustomView();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(SAVE_INSTANCE_POPUP_TYPE, popupType);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate.
		if (this.WebViewReceiver != null) {
			this.unregisterReceiver(this.WebViewReceiver);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled in this order: close an open drawer, leave fullscreen video, step back
		// in web history, and only then leave the activity.
		if ((mDrawerLayout != null) && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawers();
		} else {
			if (vCustomView != null) {
				mWebChromeClient.onHideCustomView();
			} else {
				if (vWebView.canGoBack()) {
					vWebView.goBack();
				} else {
					// The result code is set before super.onBackPressed finishes the activity, so
					// a caller that passed FROM_CART receives it.
					if (getIntent().getBooleanExtra("FROM_CART", false)) {
						setResult(7872);
					}
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	protected void loginstate(boolean isLogin, boolean isRequestLogin) {
		super.loginstate(isLogin, isRequestLogin);
		// After a login, the page showing at that moment is remembered and the server URL is
		// requested again. If that same page URL starts loading later, onPageStarted closes the
		// activity.
		if (isLogin) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebBackForwardList wbfl = vWebView.copyBackForwardList();
					ignorePageUrl = wbfl.getCurrentItem().getUrl();
					initDisplay();
				}
			});
		}
	}

	private void setWebViewSetting() {

		// Forces software rendering for this WebView only; the rest of the window is unaffected.
		vWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		WebSettings set = vWebView.getSettings();

		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		set.setAppCacheEnabled(false);
		set.setDefaultTextEncodingName("utf-8");
		// JavaScript must be on for the HybridApp and Hybrid bridge objects below to be reachable
		// from the page.
		set.setJavaScriptEnabled(true);
		set.setGeolocationEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(false);
		set.setBuiltInZoomControls(true);
		set.setSupportZoom(false);
		set.setDomStorageEnabled(true);
		set.setDatabaseEnabled(true);

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			set.setTextSize(WebSettings.TextSize.NORMAL);
		} else {
			set.setTextZoom(100);
		}

		// The same bridge is exposed under two names, so pages can use either object name. Each
		// name gets its own instance, but the bridge keeps no state of its own.
		vWebView.addJavascriptInterface(new AndroidBridge(), "HybridApp");
		vWebView.addJavascriptInterface(new AndroidBridge(), "Hybrid");
		vWebView.setWebViewClient(webViewClient);
		vWebView.setWebChromeClient(mWebChromeClient);
		vWebView.setBackgroundColor(Color.parseColor("#f5f5f5"));

		// The first load happens only after the clients are attached, so it already goes through
		// webViewClient and mWebChromeClient.
		loadWebView(mWebUrl, false);
	}

	/**
	 * Also called after login and after a successful payment; each call starts a new server
	 * request and so configures and loads the WebView again.
	 */
	private void initDisplay() {
		findViewById(R.id.action_bar_top_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.player_bottom_fragment).setVisibility(View.VISIBLE);
		
		TextView titleView = (TextView)findViewById(R.id.tv_action_title);
		titleView.setText(R.string.setting_txt_userpass);
		actionBarTitleView.setText(getString(R.string.setting_txt_userpass));

		getTicketWebviewUrl();

	}

	/**
	 * Accepts a non-blank URL that starts with "http" (case-sensitive), starts with "javascript:"
	 * in any case, or is accepted by the deep link manager. Anything else shows a toast, which
	 * quotes mWebUrl rather than url, and finishes the activity.
	 */
	private void loadWebView(String url, boolean clearHistory) {
		// 검증...
		if (url == null || url.trim().length() == 0 || (!url.startsWith("http")
				&& !url.toLowerCase().startsWith("javascript:") && !mDeepLink.setDeepLinkUri(url))) {
			// Unsupported URL Type, display error message and return.
			Toast.makeText(mActivity, getString(R.string.webview_url_incorrect, mWebUrl), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		// These headers go only with the loadUrl call below; buy links never make a request from
		// this method.
		Map<String, String> extraHeaders = new HashMap<String, String>(2);
		extraHeaders.put("Pragma", "no-cache");
		extraHeaders.put("Cache-Control", "no-cache");

		// Clearing happens before the load, so after a reload the new page becomes the start of
		// back navigation.
		if (clearHistory) {
			vWebView.clearHistory();
		}

		if (url.startsWith("musichub://go/userpass/buy")) {
			// 구매 처리
			String[] arrOriginal = url.split("\\/");
			String[] arrBuyParams = arrOriginal[arrOriginal.length -1].split(",");
			if (SoriUtils.isNetworkUseable(mActivity)) {
				try {
					buyPaymentType = Integer.parseInt(arrBuyParams[0]);
					buyProductType = Integer.parseInt(arrBuyParams[1]);
					buyProductId = arrBuyParams[2];
					buyCategory = Integer.parseInt(arrBuyParams[3]);
					
					goTicketBuy();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				
			}
		} else {
			// setUrlParams adds the account parameters to web addresses; javascript: URLs and deep
			// links pass through unchanged.
			vWebView.loadUrl(setUrlParams(url), extraHeaders);
		}
	}

	private String setUrlParams(String url) {
		String res = "";
		if (TextUtils.isEmpty(url) || !(url.startsWith("http") || url.toLowerCase().startsWith("javascript:")
				|| mDeepLink.setDeepLinkUri(url))) {
			Toast.makeText(mActivity, getString(R.string.webview_url_incorrect, mWebUrl), Toast.LENGTH_SHORT).show();
			finish();
		} else if (!url.toLowerCase().startsWith("javascript:") && !mDeepLink.setDeepLinkUri(url)) {

				// Parameters are skipped only when the URL already has a "?" and the substrings
				// "vid" and "samsungID" appear somewhere in it, in the path or anywhere else.
				if (!url.contains("?") || !url.contains("vid") || !url.contains("samsungID")) {
					String urlParam = (url.contains("?") ? "&" : "?");
					urlParam = urlParam + "vid=" + userPref.loadVid() + "&samsungID=" + userPref.loadUID() + "&phoneModel=" + Build.MODEL + "&lan=" + Locale.getDefault().getLanguage();

					// Guards against appending the exact same suffix twice when the URL already
					// ends with it.
					if (!url.contains(urlParam)) {
						url += urlParam;
					}
				}

			res = HubUtil.convUrlApi(url, this);

		} else if (url.toLowerCase().startsWith("javascript:") || mDeepLink.setDeepLinkUri(url)) {
			res = url;
		}

		return res;
	}

	private String settingUrlParams(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		String[] arrUrl = url.split("\\?");
		if (arrUrl != null) {
			if (arrUrl.length > 1) {
				url += "&";
			} else {
				url += "?";
			}
			String version = "";
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Logger.error(e);
			}
			if (TextUtils.isEmpty(version)) {
				version = "3.0";
			}
			UserPrefManager pref = new UserPrefManager(this);

			String urlEncodedOsVersion = "";
			String BuildModel = "";

			// If encoding fails, osversion and model stay empty strings and the URL is still
			// built.
			try {
				urlEncodedOsVersion = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
				BuildModel = URLEncoder.encode(Build.MODEL, "utf-8");
			} catch (Exception e) {
			}
			url += "vid=" + pref.loadVid() + "&authKey=" + pref.loadAuthKey() + "&version=" + version + "&osversion="
					+ urlEncodedOsVersion + "&device=android" + "&model=" + BuildModel + "&lang="
					+ getResources().getConfiguration().locale.getLanguage();
		}

		return url;
	}

	/**
	 * Compares only the host, ignoring case; scheme, port and path are not checked. A null URL, a
	 * missing trusted host, or a URL without a host gives false.
	 */
	private boolean isTrustedUrl(String url) {
		if (url == null || mTrustedHost == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return mTrustedHost.equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Sends the request asynchronously and returns null on every call. The page address arrives
	 * later in TicketWebviewUrlMessageListener.
	 */
	private String getTicketWebviewUrl() {

		StringBuilder url = new StringBuilder();

		url.append(SoriUtils.getMusicBaseUrl(mActivity));
		url.append("/webview/ticket/get/json");

		String strUrl = HubUtil.convUrlApi(url.toString(), mActivity);
		RequestApiBO.requestApiCall(mActivity, strUrl, new TicketWebviewUrlMessageListener(),
				new TicketWebviewUrlConverter());
		return null;
	}
	
	/**
	 * isPayStart keeps a second buy link from starting a check while one is running. It is cleared
	 * on listener failure, on a duplicate notice, on goBuy's non-billing path, on an exception,
	 * and in onActivityResult. The progress dialog shown here is closed by those same paths.
	 */
	private void goTicketBuy() {

		try {
			
			if (!isPayStart) {
				isPayStart = true;
				
				mDialog.viewDialog();
				String lang = mActivity.getResources().getConfiguration().locale.getLanguage();

				StringBuilder url = new StringBuilder();

				url.append(SoriUtils.getMusicBaseUrl(mActivity));
				url.append("/samsung/item/ticket/list");
				url.append("?vid=").append(userPref.loadVid());
				url.append("&authKey=").append(userPref.loadAuthKey());
				// Requests the user's tickets with state "use"; TicketBuyMessageListener compares
				// them with the requested product.
				url.append("&state=").append("use");
				url.append("&lang=").append(lang);

				String strUrl = HubUtil.convUrlApi(url.toString(), mActivity);
				RequestApiBO.requestApiCall(mActivity, strUrl, new TicketBuyMessageListener(),
						new TicketBuyConverter());
			}
		} catch (Exception ex) {
			isPayStart = false;
			ex.printStackTrace();
		}
	}

	/**
	 * Shows nothing for -1. A value of 22 picks the monthly-already message, and any other value
	 * picks the streaming-already message.
	 */
	private void showDuplicationPopup(final int sPopupType) {
		try {
			if (sPopupType == -1)
				return;

			String popup_msg = "";

			if (sPopupType == 22) {
				popup_msg = getString(R.string.popup_monthly_already);
			} else {
				popup_msg = getString(R.string.popup_streaming_already);
			}
			final BasicTextOneButtonDialog dialogFragment = new BasicTextOneButtonDialog(mActivity);
			dialogFragment.setMessage(popup_msg);
			dialogFragment.setTitle(getString(R.string.popup_notice));
			dialogFragment.setConfirmButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogFragment.dismiss();
				}
			});
			dialogFragment.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any permitted ACTION broadcast reloads mWebUrl and clears history, so back navigation cannot
	 * return to the pages shown before.
	 */
	BroadcastReceiver WebViewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadWebView(mWebUrl, true);
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true for buy links and deep links so the WebView does not navigate to them
			// itself. The buy link is parsed the same way as in loadWebView. Other URLs take the
			// default handling and load normally.
			if (url.startsWith("musichub://go/userpass/buy")) {
				// 구매 처리
				String[] arrOriginal = url.split("\\/");
				String[] arrBuyParams = arrOriginal[arrOriginal.length -1].split(",");
				
				if (SoriUtils.isNetworkUseable(mActivity)) {
					try {
						buyPaymentType = Integer.parseInt(arrBuyParams[0]);
						buyProductType = Integer.parseInt(arrBuyParams[1]);
						buyProductId = arrBuyParams[2];
						buyCategory = Integer.parseInt(arrBuyParams[3]);
						
						goTicketBuy();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				return true;
			} else if (mDeepLink.setDeepLinkUri(url)) {
				// The deep link is taken from the URI that setDeepLinkUri just stored, so the two
				// calls must stay in this order.
				DeepLinkHelper.DeepLinkVO deepData = mDeepLink.getDeepLinkData(SamsungDeepLinkManager.HOST_WEB_PREFIX);
				if (deepData != null) {
					if (!mDeepLink.deepLinkAction(deepData)) {
						deepData.getLinkType();
					}
				}

				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The progress dialog opens on every page start and is closed in onPageFinished.
			if (mDialog != null && !(mDialog).isShow()) {
				(mDialog).viewDialog();
			}

			// Each new page starts with scroll control on until it calls setScrollControll(false).
			isScrollControll = true;
			Logger.d("dddd", "onPageStarted() isScrollControll: " + isScrollControll);

			// Closes the activity when the page that was showing at login starts loading again;
			// see loginstate.
			if (url.equals(ignorePageUrl)) {
				UserPassWebActivity.this.finish();
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Passing true also removes disk-cached files, so each finished page leaves no cache
			// behind.
			view.clearCache(true);

			if (mDialog != null) {
				mDialog.closeDialog();
			}
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
			// A redirect loop closes the activity instead of showing the page.
			UserPassWebActivity.this.finish();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only a toast is shown; the activity stays open on the failed page.
			Toast.makeText(mActivity, getResources().getString(R.string.webview_url_loadfailed), Toast.LENGTH_SHORT)
					.show();
		}
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		// One LayoutParams instance is reused for every fullscreen view added to the container.
		FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// Shows the page's alert message in a native one-button dialog titled with the notice
		// string. The JavaScript result is confirmed at once, so the page keeps running without
		// waiting for the user. Returning true stops the WebView from showing its own alert.
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			try {
				final BasicTextOneButtonDialog oneBtnDialog = new BasicTextOneButtonDialog(mActivity);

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
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// A second fullscreen request while one is shown is refused at once through its
			// callback.
			if (vCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// Fullscreen video switches to landscape, keeps the screen on, hides the WebView and
			// brings the container to the front, while the top bar and player area stay visible.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			vCustomViewContainer.addView(view, LayoutParameters);
			vCustomView = view;
			mCustomViewCallback = callback;

			vWebView.setVisibility(View.GONE);
			findViewById(R.id.action_bar_top_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.player_bottom_fragment).setVisibility(View.VISIBLE);
			vCustomViewContainer.setVisibility(View.VISIBLE);
			vCustomViewContainer.bringToFront();
		}

		@Override
		public void onHideCustomView() {

			// Undoes onShowCustomView. It always returns to portrait rather than the earlier
			// orientation, and it tells the WebView through the saved callback that the view is
			// gone.
			if (vCustomView != null) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				vCustomView.setVisibility(View.GONE);
				vCustomViewContainer.removeView(vCustomView);
				vCustomView = null;
				vCustomViewContainer.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();

				vWebView.setVisibility(View.VISIBLE);
				findViewById(R.id.action_bar_top_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.player_bottom_fragment).setVisibility(View.VISIBLE);
				vWebView.bringToFront();
			}
		}

		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {

			// Once the user has agreed, later requests are granted without a prompt. Passing false
			// for retain means the WebView does not store the grant itself. Only OK saves the
			// preference; Cancel denies this request alone, so the prompt appears again next time.
			if (pref.isGeoConfirm()) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				callback.invoke(origin, true, false);

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(R.string.webview_gep_alert_title);

				builder.setMessage(R.string.webview_gep_alert_message).setCancelable(true)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								callback.invoke(origin, true, false);
								pref.setGeoConfirm(true);
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								callback.invoke(origin, false, false);
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};

	/**
	 * Bridge methods are called on a WebView background thread, so any work that touches views is
	 * posted to the main thread through handler or runOnUiThread.
	 */
	private class AndroidBridge {

		@JavascriptInterface
		public void closeWeb() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					UserPassWebActivity.this.finish();
				}
			});
		}

		@JavascriptInterface
		public void checkLogin(final String targetUrl) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isTrustedUrl(vWebView.getUrl())
							|| (targetUrl != null && targetUrl.trim().length() > 0 && !isTrustedUrl(targetUrl))) {
						return;
					}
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
						String tempUrlVID = tempUrl.replace("vid=&", "vid=" + userPref.loadVid() + "&");
						mWebUrl = tempUrlVID.replace("samsungID=&", "samsungID=" + userPref.loadUID() + "&");

						loadWebView(mWebUrl, true);
					} else {
						checkSamsungAccount();
					}
				}
			});
		}

		/**
		 * The shorter alertD overloads pass null for the missing title and redirect and end in the
		 * three-argument version.
		 */
		@JavascriptInterface
		public void alertD(String message) {
			alertD(null, message);
		}

		@JavascriptInterface
		public void alertD(String title, String message) {
			alertD(title, message, null);
		}

		@JavascriptInterface
		public void alertD(String title, String message, String redirectUrl) {
			final String message1 = message;
			final String title1 = title;
			final String redirectUrl1 = redirectUrl;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					final BasicTextOneButtonDialog oneBtnDialog = new BasicTextOneButtonDialog(mActivity);

					oneBtnDialog.setMessage(message1);

					if (title1 != null && title1.trim().length() > 0) {
						oneBtnDialog.setTitle(title1);
					} else {
						oneBtnDialog.setTitle(getString(R.string.popup_notice));
					}

					oneBtnDialog.setConfirmButtonListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With a redirect URL, confirming stores it in mWebUrl and starts the
							// account check; without one, the dialog just closes.
							if (redirectUrl1 != null && redirectUrl1.trim().length() > 0) {
								mWebUrl = redirectUrl1;
								checkSamsungAccount();
							}
							oneBtnDialog.dismiss();
						}
					});

					oneBtnDialog.show();
				}
			});
		}

		/**
		 * Works only while scroll control is on. The WebView tag is set to 2 here and to 1 in
		 * hideMiniPlayer, matching the values setScrollControll uses.
		 */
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

		/**
		 * Reports the recommended-play preference to the page as 1 for on and 0 for off.
		 */
		@JavascriptInterface
		public int getPlaySetting() {
			int ret = 0;
			if (HubSharedPrefHelper.getInstance(UserPassWebActivity.this).isMusicRecommendPlay()) {
				ret = 1;
			}
			return ret;
		}

		/**
		 * 0 turns the preference off; any other value turns it on, and each choice shows its own
		 * toast.
		 */
		@JavascriptInterface
		public void setPlaySetting(final int nSetting) {
			if (nSetting == 0) {
				Toast.makeText(mActivity, R.string.recommand_music_setting_play_later, Toast.LENGTH_LONG).show();
				HubSharedPrefHelper.getInstance(UserPassWebActivity.this).setMusicRecommendPlay(false);
			} else {
				Toast.makeText(mActivity, R.string.recommand_music_setting_play_now, Toast.LENGTH_LONG).show();
				HubSharedPrefHelper.getInstance(UserPassWebActivity.this).setMusicRecommendPlay(true);
			}
		}

		/**
		 * The parameter hides the field of the same name, so the outer instance is named
		 * explicitly. The field is written on the bridge thread, and the mini player is updated on
		 * the main thread.
		 */
		@JavascriptInterface
		public void setScrollControll(boolean isScrollControll) {
			UserPassWebActivity.this.isScrollControll = isScrollControll;
			Logger.d("dddd", "setScrollControll() isScrollControll: " + isScrollControll);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (UserPassWebActivity.this.isScrollControll) {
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
	 * Handles the ticket list requested by goTicketBuy and either shows a duplicate notice or goes
	 * on to goBuy. A null reply, or system code "-1", closes the progress dialog and re-enables
	 * buying. An empty or missing item list goes straight to purchase.
	 */
	private class TicketBuyMessageListener implements ConnectionListener.BaseMessageListener {

		@Override
		public void compleateConnection(final BaseMessage aBaseMessage) {
			try {
				TicketBuyEntry ticketBuyEntry = (TicketBuyEntry) aBaseMessage;

				if (ticketBuyEntry == null) {
					mDialog.closeDialog();
					isPayStart = false;
				} else if (ticketBuyEntry.getSystemCode().equals("-1")) {
					mDialog.closeDialog();
					Toast.makeText(mActivity, R.string.error_network_error, Toast.LENGTH_SHORT).show();
					isPayStart = false;
				} else {
					if (ticketBuyEntry != null && ticketBuyEntry.getItemEntries() != null
							&& !ticketBuyEntry.getItemEntries().isEmpty()) {
						// Reset before scanning so a value from an earlier purchase cannot block
						// this one.
						popupType = -1;
						for (int i = 0; i < ticketBuyEntry.getItemEntries().size(); i++) {
							ItemEntry itemEntry = ticketBuyEntry.getItemEntries().get(i);
							
							System.out.println("### itemEntry.getSubCategory()\t: " + itemEntry.getSubCategory());
							System.out.println("### itemEntry.getProductType()\t: " + itemEntry.getProductType());
							
							System.out.println("### buyPaymentType\t\t\t: " + String.valueOf(buyPaymentType));
							System.out.println("### buyProductType\t\t\t: " + String.valueOf(buyProductType));
							
							// An owned item with sub-category 22, when the requested payment type
							// is also 22, stops the scan with popupType 22. Otherwise, requesting
							// product type 2 or 3 while owning type 2 or 3 sets popupType to the
							// requested type. For example, requested 3 and owned 2 gives 3. Later
							// items can overwrite that value.
							if (itemEntry.getSubCategory() == 22 && buyPaymentType == 22) {
								popupType = 22;
								break;
							}
							if (buyProductType == 2
									&& (itemEntry.getProductType() == 2 || itemEntry.getProductType() == 3)) {
								popupType = 2;
							}
							else if (buyProductType == 3
									&& (itemEntry.getProductType() == 2 || itemEntry.getProductType() == 3)) {
								popupType = 3;
							}
						}
						if (popupType != -1) {
							showDuplicationPopup(popupType);
							mDialog.closeDialog();
							isPayStart = false;
							return;
						}
					}
					goBuy();
				}
			} catch (final Exception ex) {
				// Any failure, such as an unexpected message type or a null system code, clears
				// the guard and closes the dialog, so the user can try again.
				Logger.error(ex);
				isPayStart = false;
				mDialog.closeDialog();
			}
		}
	}

	/**
	 * When the billing app is present, it starts payment with the product id, the category as a
	 * string and the payment type, and isPayStart stays true until onActivityResult. Otherwise
	 * checkUPClient runs and buying is re-enabled at once. The progress dialog closes on both
	 * paths.
	 */
	private void goBuy() {
		try {
			
			if (HubUtil.isBillingAPK(mActivity)) {
				newSamsungBilling = new NewSamsungBilling(mActivity, this);
				
				newSamsungBilling.paymentPassProduct(buyProductId, "" + buyCategory, buyPaymentType);
			} else{
				newSamsungBilling = new NewSamsungBilling(mActivity, this);
				newSamsungBilling.checkUPClient();
				isPayStart = false;
			}				

			mDialog.closeDialog();
		} catch (Exception e) {
			e.printStackTrace();
			mDialog.closeDialog();
			isPayStart = false;
		}
	}
	
	private class TicketWebviewUrlMessageListener implements ConnectionListener.BaseMessageListener {
		@Override
		public void compleateConnection(final BaseMessage aBaseMessage) {
			try {
				TicketWebviewUrlEntry tEntry = (TicketWebviewUrlEntry) aBaseMessage;
				if (tEntry.getLinkUrl() != null && (tEntry.getLinkUrl().contains("http://") || tEntry.getLinkUrl().contains("https://"))) {
					String ticketWebviewUrl = tEntry.getLinkUrl();
					mTrustedHost = Uri.parse(ticketWebviewUrl).getHost();
					mWebUrl = settingUrlParams(ticketWebviewUrl);
					
					setWebViewSetting();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	//----------------------------------------------------------------------
	// google analytics
	//----------------------------------------------------------------------
	
	private void sendGoogleAnalytics(String payReceiptStr) {
		// Reads orderID, paymentAmount, tax and currency, plus the first productInfoList entry,
		// whose name is decoded from Base64 as UTF-8. Shipping is fixed at 0 and quantity at 1. A
		// missing number comes back as "" and parseDouble throws: with no paymentAmount nothing is
		// sent, and with no item amount only the transaction is sent.
		try {
			JSONObject jRecepit = new JSONObject(payReceiptStr);
			
			String order_transaction = jRecepit.optString("orderID");
			String order_paymentAmount = jRecepit.optString("paymentAmount");
			String order_tax = jRecepit.optString("tax");
			String order_shipping = "0";
			String item_Quantity = "1";
			String item_Currency = jRecepit.optString("currency");
			JSONArray jProdInfoList = jRecepit.getJSONArray("productInfoList");
			JSONObject jProdInfo = jProdInfoList.getJSONObject(0);
			String item_Name = jProdInfo.optString("productName"); // base64 encoding.
			String item_sku = jProdInfo.optString("productID");
			byte[] newdata = Base64.decode(item_Name);
			item_Name = new String(newdata, "UTF-8");
			String item_Category = "";
			String item_Price = jProdInfo.optString("amount");
			String paymentDetailType = jRecepit.optString("paymentDetailType");
			
			new GoogleAnalyticsManager(mActivity).sendCreateTransaction(order_transaction, paymentDetailType, Double.parseDouble(order_paymentAmount), Double.parseDouble(order_tax), Double.parseDouble(order_shipping), item_Currency);
			new GoogleAnalyticsManager(mActivity).sendCreateItem(order_transaction, item_Name, item_sku, item_Category, Double.parseDouble(item_Price), Long.parseLong(item_Quantity), item_Currency);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//----------------------------------------------------------------------
	// plain billing
	//----------------------------------------------------------------------
	
	private NewSamsungBilling newSamsungBilling;
	/**
	 * Guard against overlapping purchases; goTicketBuy sets it, and onActivityResult clears it for
	 * any result.
	 */
	boolean isPayStart = false;
	/**
	 * These four buy* fields are null until the first buy link is parsed. They are filled just
	 * before goTicketBuy and read by TicketBuyMessageListener and goBuy.
	 */
	private Integer buyCategory;
	private Integer buyProductType;
	private Integer buyPaymentType;
	private String buyProductId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared before anything else, so buying is possible again whatever result or request
		// code arrives.
		isPayStart = false;
		super.onActivityResult(requestCode, resultCode, data);

		if (newSamsungBilling != null) {
			if (NewSamsungBilling.getREQUEST_CODE_FOR_PAYMENT() == requestCode) {
				switch (resultCode) {
				// The result codes are logged as success (1), cancel (2), fail (3) and pending
				// (4). On success this block sends the receipt to analytics, starts a fresh server
				// request through initDisplay, waits three seconds with the progress dialog open,
				// then shows a toast and opens MyTicketListActivity.
				case 1:
					String paymentRece = data.getStringExtra("PAYMENT_RECEITE");
					String certification = data.getStringExtra("SIGNATURE");
					
					System.out.println("success " + paymentRece + " " + certification);
					
					sendGoogleAnalytics(paymentRece);
					
					System.out.println("### sysdate 1 " + System.currentTimeMillis());
					
					UserPassWebActivity.this.initDisplay();
					
					try {
						mDialog.viewDialog();
						
						Thread.sleep(3000);
						Toast.makeText(mActivity, R.string.toast_message_payment_success,
								Toast.LENGTH_LONG).show();
						
						startActivity(new Intent(mActivity, MyTicketListActivity.class));
						
						mDialog.closeDialog();
					} catch (Exception ex) {
						ex.printStackTrace();
						mDialog.closeDialog();
					}
					
					System.out.println("### sysdate 2 " + System.currentTimeMillis());
					System.out.println("### UnifiedPaymentMainActivity.RESULT_OK : 1");

					try {
						// If music is playing, it is paused and the current index is reopened;
						// play resumes once the open completes.
						if (ServiceUtil.sService != null && ServiceUtil.sService.isPlaying()) {
							ServiceUtil.sService.pause();
							ServiceUtil.sService.open(ServiceUtil.sService.getIndex(), false, new IMusicPlayerOpenListener() {

								@Override
								public void onOpenComplete() throws RemoteException {
									ServiceUtil.sService.play();
								}

								@Override
								public IBinder asBinder() {
									return ServiceUtil.sService.asBinder();
								}
							});
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
										
					break;
				case 3:
					String errorID = data.getStringExtra("ERROR_ID");
					String errorMsg = data.getStringExtra("ERROR_MESSAGE");
					
					System.out.println("fail " + errorID + " " + errorMsg);
					
					// Only this error ID leads to a forced account check; every other failure is
					// just logged.
					if ("1201".equals(errorID)) {
						checkSamsungAccount(true);
					}
					break;
				case 2:
					System.out.println("cancel ");
					break;
				case 4:
					String paymentPending = data.getStringExtra("PAYMENT_RECEITE");
					System.out.println("pending " + paymentPending);
					break;
				default:
					break;
				}
			}
		}
		// Request code 1 runs the same success, fail, cancel and pending handling as the block
		// above, except that no analytics are sent and initDisplay is not called.
		if (1 == requestCode) {
			switch (resultCode) {
			case 1:
				String paymentRece = data.getStringExtra("PAYMENT_RECEITE");
				String certification = data.getStringExtra("SIGNATURE");
				
				System.out.println("success " + paymentRece + " " + certification);
				
				System.out.println("### sysdate 1 " + System.currentTimeMillis());
				
				try {
					mDialog.viewDialog();
					
					Thread.sleep(3000);
					Toast.makeText(mActivity, R.string.toast_message_payment_success,
							Toast.LENGTH_LONG).show();
					
					startActivity(new Intent(mActivity, MyTicketListActivity.class));
					
					mDialog.closeDialog();
				} catch (Exception ex) {
					ex.printStackTrace();
					mDialog.closeDialog();
				}
				
				System.out.println("### sysdate 2 " + System.currentTimeMillis());
				System.out.println("### NewSamsungBilling.UP_CLIENT_ACTIVITY_RESULT_OK : 1");

				try {
					if (ServiceUtil.sService != null && ServiceUtil.sService.isPlaying()) {
						ServiceUtil.sService.pause();
						ServiceUtil.sService.open(ServiceUtil.sService.getIndex(), false, new IMusicPlayerOpenListener() {

							@Override
							public void onOpenComplete() throws RemoteException {
								ServiceUtil.sService.play();
							}

							@Override
							public IBinder asBinder() {
								return ServiceUtil.sService.asBinder();
							}
						});
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
									
				break;
			case 3:
				String errorID = data.getStringExtra("ERROR_ID");
				String errorMsg = data.getStringExtra("ERROR_MESSAGE");
				
				System.out.println("fail " + errorID + " " + errorMsg);
				
				if ("1201".equals(errorID)) {
					checkSamsungAccount(true);
				}
				break;
			case 2:
				System.out.println("cancel ");
				break;
			case 4:
				String paymentPending = data.getStringExtra("PAYMENT_RECEITE");
				System.out.println("pending " + paymentPending);
				break;
			default:
				break;
			}
		}
	}

}
