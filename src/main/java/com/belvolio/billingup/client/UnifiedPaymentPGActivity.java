/*
 * Hosts a payment gateway page in a WebView and turns the page's JavaScript callbacks into an
 * activity result. onCreate picks the target address from the pay type in the launching intent,
 * then either posts the request parameters or loads the address. When no parameters arrive, it
 * handles a returning deep link and finishes instead. Page events from UnifiedPaymentWebViewClient
 * reach handler as messages, which drive the progress dialog and set isISPPage. Bridge methods
 * called from page script post onto the same handler, so each result is set and the activity
 * finished on the main thread.
 */
package com.belvolio.billingup.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belvolio.billingup.client.util.UPLog;

import java.io.File;

import org.apache.http.util.EncodingUtils;

public class UnifiedPaymentPGActivity extends Activity {

	public static final String TAG = "UnifiedPaymentPGActivity";

	/**
	 * Intent extra keys for the request parameters, the page address and the pay type. The address
	 * is used only by the pay types that keep it.
	 */
	public static final String UNIFIED_PAYMENT_PG_REQUEST = "UNIFIED_PAYMENT_PG_REQUEST";
	public static final String UNIFIED_PAYMENT_PG_URL = "UNIFIED_PAYMENT_PG_URL";
	public static final String UNIFIED_PAYMENT_PG_TYPE = "UNIFIED_PAYMENT_PG_TYPE";

	/**
	 * Pay type values compared in onCreate; any other value, including a missing one, falls back
	 * to the KPI address.
	 */
	public static final String UNIFIED_PAYMENT_PG_TYPE_KPI = "KPI";
	public static final String UNIFIED_PAYMENT_PG_TYPE_KCC = "KCC";
	public static final String UNIFIED_PAYMENT_PG_TYPE_KUP = "KUP";
	public static final String UNIFIED_PAYMENT_PG_TYPE_PAYPAL = "PAYPAL";
	public static final String UNIFIED_PAYMENT_PG_TYPE_SINA = "SINA";
	public static final String UNIFIED_PAYMENT_PG_TYPE_WEBMONEY = "WEBMONEY";
	public static final String UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC = "INICISMRC";
	public static final String UNIFIED_PAYMENT_PG_TYPE_KPI_MRC = "KPIMRC";
	public static final String UNIFIED_PAYMENT_PG_TYPE_QIWI = "QIWI";
	public static final String UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER = "LIVE_GAMER";

	/**
	 * Fixed addresses chosen in onCreate for the matching pay types; the remaining pay types use
	 * the address from the intent.
	 */
	private static final String UNIFIED_PAYMENT_PG_KPI_URL = "https://mobile.inicis.com/smart/mobile/"; // KPI URL
	private static final String UNIFIED_PAYMENT_PG_KPI_MRC_URL = "https://inilite.inicis.com/inibill/inibill_hpp.jsp"; // KPI MRC URL
	private static final String UNIFIED_PAYMENT_PG_KCC_URL = "https://mobile.inicis.com/smart/wcard/"; // KCC URL
	private static final String UNIFIED_PAYMENT_PG_KUP_URL = "https://mobile.inicis.com/smart/upoint/"; // KUP URL
	private static final String UNIFIED_PAYMENT_PG_MRC_URL = "https://inilite.inicis.com/inibill/inibill_card.jsp";// MRC URL

	/**
	 * Set in onDestroy so a late PAGE_FINISHED message does not dismiss the dialog of a destroyed
	 * activity.
	 */
	private boolean isDestroyed = false;

	/**
	 * Written to UnifiedPaymentMainActivity.ISP_RESULT when a returning deep link matches one of
	 * the listed schemes.
	 */
	private static final String ISP_OK = "ISP_OK";

	/**
	 * Compared with TelephonyManager.getSimOperator() in isProxyDirectConnectMode; a match on a
	 * connected mobile network selects direct-connect mode.
	 */
	private final static String[] DIRECT_MODE_MNC_MCC = { "20809", "20810", "20811", "20813", "20814" };

	private ProgressDialog dialog;
	private WebView mWebView;

	/**
	 * Runs on the main thread and receives page-state messages from UnifiedPaymentWebViewClient.
	 * Bridge also posts runnables here, because JavaScript callbacks do not arrive on the main
	 * thread and cannot touch views or finish from there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UnifiedPaymentWebViewClient.PAGE_STARTED:
				// Skipped while finishing, so no window is shown for an activity that is going
				// away.
				if (!UnifiedPaymentPGActivity.this.isFinishing()) {
					dialog.setProgress(0);
					dialog.show();
					dialog.setContentView(R.layout.common_layout_progressbar_popup);
				}
				break;
			case UnifiedPaymentWebViewClient.PAGE_FINISHED:
				if (UnifiedPaymentPGActivity.this.isFinishing() != true && !UnifiedPaymentPGActivity.this.isDestroyed) {
					dialog.dismiss();
				}
				break;
			// A load error ends the activity without setting a result, so the caller gets the
			// default canceled result unless one was set earlier.
			case UnifiedPaymentWebViewClient.PAGE_ERROR:
				finish();
				break;
			// Only records the flag; onResume finishes the activity the next time it comes back to
			// the foreground.
			case UnifiedPaymentWebViewClient.PAGE_ISP:
				isISPPage = true;
				break;
			}
		}
	};
	protected boolean isISPPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_pg_activity);
		UPLog.v("UnifiedPaymentPGActivity onCreate" + this);

		// Created before the intent check so finish(), which calls dialog.isShowing(), works on
		// every early-exit path.
		dialog = new ProgressDialog(this, R.style.TransparentDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.ids_rh_body_loading_ing));
		mWebView = (WebView) findViewById(R.id.pg_webview);
		mWebView.setBackgroundColor(Color.parseColor("#e6e6e6"));
		mWebView.setVisibility(View.VISIBLE);
		mWebView.getSettings().setJavaScriptEnabled(true);

		// Exposes Bridge to page script as window.UnifiedPayment; only its @JavascriptInterface
		// methods are callable from the page.
		mWebView.addJavascriptInterface(new Bridge(), "UnifiedPayment");
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setSaveFormData(false);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		String params = intent.getStringExtra(UNIFIED_PAYMENT_PG_REQUEST);
		String payType = intent.getStringExtra(UNIFIED_PAYMENT_PG_TYPE);
		String url = intent.getStringExtra(UNIFIED_PAYMENT_PG_URL);

		// With request parameters a gateway page is loaded; without them the activity was reached
		// through a deep link and the else branch handles it.
		if (null != params) {

			// Example: "KCC" replaces any intent address with the KCC address, "PAYPAL" keeps the
			// intent's address, and null or an unknown type uses the KPI address.
			if (UNIFIED_PAYMENT_PG_TYPE_KCC.equals(payType)) {
				url = UNIFIED_PAYMENT_PG_KCC_URL;
			} else if (UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC.equals(payType)) {
				url = UNIFIED_PAYMENT_PG_MRC_URL;
			} else if (UNIFIED_PAYMENT_PG_TYPE_KPI_MRC.equals(payType)) {
				url = UNIFIED_PAYMENT_PG_KPI_MRC_URL;
			} else if (UNIFIED_PAYMENT_PG_TYPE_PAYPAL.equals(payType) || UNIFIED_PAYMENT_PG_TYPE_WEBMONEY.equals(payType)
					|| UNIFIED_PAYMENT_PG_TYPE_SINA.equals(payType)) {
				// keep the URL passed in the intent
			} else if (UNIFIED_PAYMENT_PG_TYPE_KUP.equals(payType)) {
				url = UNIFIED_PAYMENT_PG_KUP_URL;
			} else if (UNIFIED_PAYMENT_PG_TYPE_QIWI.equals(payType) || UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER.equals(payType)) {
				// keep the URL passed in the intent
			}  else {
				url = UNIFIED_PAYMENT_PG_KPI_URL;
			}

			// The two MRC types post the parameters as UTF-8 and QIWI and LIVE_GAMER load the
			// address with a plain GET, leaving params out of the request. All other types post
			// the parameters encoded as EUC-KR.
			if (UNIFIED_PAYMENT_PG_TYPE_INICIS_MRC.equals(payType)
					|| UNIFIED_PAYMENT_PG_TYPE_KPI_MRC.equals(payType)) {
				mWebView.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
			} else {

				if (UNIFIED_PAYMENT_PG_TYPE_QIWI.equals(payType) || UNIFIED_PAYMENT_PG_TYPE_LIVE_GAMER.equals(payType)) {
					UPLog.v("params url : " + url);
					UPLog.v("params params : " + params);
					mWebView.loadUrl(url);
				} else {
					mWebView.postUrl(url, EncodingUtils.getBytes(params, "EUC-KR"));
				}

			}
			UPLog.v("UnifiedPaymentPGActivity, params : " + params);
		} else {
			// The intent's data URI is checked here; one starting with a listed scheme reports ISP
			// success to UnifiedPaymentMainActivity.
			String data = intent.getDataString();
			UPLog.v("UnifiedPaymentPGActivity, params is null");
			if (data == null) {
				UPLog.v("UnifiedPaymentPGActivity, data is null");
				finish();
				return;
			}

			if (data.startsWith("UPReadersHub://") || data.startsWith("UPLearningHub://")
					|| data.startsWith("UPMediaHub://") || data.startsWith("UPVideoHub://")
					|| data.startsWith("UPMusicHub://") || data.startsWith("UPSamsungCloud://")
					|| data.startsWith("UPSamsungApps://")) {

				// CLEAR_TOP with SINGLE_TOP reuses an existing UnifiedPaymentMainActivity in the
				// task and delivers the intent to it rather than stacking a new copy.
				Intent isp = new Intent(UnifiedPaymentPGActivity.this, UnifiedPaymentMainActivity.class);
				isp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				isp.setAction("ISP_SUCCESS");
				UPLog.v("UnifiedPaymentPGActivity, ISP_SUCCESS : " + data);
				// The static field is set before startActivity so it is already in place when the
				// main activity receives ISP_SUCCESS.
				UnifiedPaymentMainActivity.ISP_RESULT = ISP_OK;
				startActivity(isp);
			} else {
				UPLog.v("UnifiedPaymentPGActivity, no data" + data);
			}
			// finish() does not return from onCreate, so the WebView clients below are still
			// attached on this path.
			finish();
		}

		// The direct-connect flag is computed once here from the network state at creation time.
		mWebView.setWebViewClient(new UnifiedPaymentWebViewClient(handler, isProxyDirectConnectMode()));
		mWebView.setWebChromeClient(new UnifiedPaymentWebChromeClient(UnifiedPaymentPGActivity.this));
	}

	/**
	 * Every method posts to handler, sets a result code with any given extras, and finishes; alert
	 * is the only one that leaves the activity open.
	 */
	private class Bridge {
		
		@JavascriptInterface
		public void v3dSuccess(final String resStr, final String signature) {
			handler.post(new Runnable() {
				public void run() {
					
					Intent resultIntent = new Intent();
					UPLog.i("resStr : " + resStr + ", signature : " + signature);
					resultIntent.putExtra("PAYMENT_RECEITE", resStr);
					resultIntent.putExtra("SIGNATURE", signature);
					
					// Result code 1 carries PAYMENT_RECEITE and SIGNATURE; gppSuccess uses the
					// same code and keys.
					setResult(1, resultIntent);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void v3dFail(final String errorId, final String errorMessage) {
			handler.post(new Runnable() {
				public void run() {
					
					Intent resultIntent = new Intent();
					UPLog.i("errorId : " + errorId + ", errorMessage : " + errorMessage);
					
					resultIntent.putExtra("ERROR_ID", errorId);
					resultIntent.putExtra("ERROR_MESSAGE", errorMessage);
					
					// Result code 3 with ERROR_ID and ERROR_MESSAGE is shared by v3dFail, kpiFail
					// and gppFail.
					setResult(3, resultIntent);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void kpiFail(final String errorId, final String errorMessage) {
			handler.post(new Runnable() {
				public void run() {
					
					Intent resultIntent = new Intent();
					UPLog.i("errorId : " + errorId + ", errorMessage : " + errorMessage);
					
					resultIntent.putExtra("ERROR_ID", errorId);
					resultIntent.putExtra("ERROR_MESSAGE", errorMessage);
					
					setResult(3, resultIntent);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void gppSuccess(final String resStr, final String signature) {
			handler.post(new Runnable() {
				public void run() {
					
					Intent resultIntent = new Intent();
					UPLog.i("paypalSuccess resStr : " + resStr + ", signature : " + signature);
					resultIntent.putExtra("PAYMENT_RECEITE", resStr);
					resultIntent.putExtra("SIGNATURE", signature);
					
					setResult(1, resultIntent);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void gppFail(final String errorId, final String errorMessage) {
			handler.post(new Runnable() {
				public void run() {
					
					Intent resultIntent = new Intent();
					UPLog.i("paypalFail errorId : " + errorId + ", errorMessage : " + errorMessage);
					resultIntent.putExtra("ERROR_ID", errorId);
					resultIntent.putExtra("ERROR_MESSAGE", errorMessage);
					
					setResult(3, resultIntent);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void cancelPayment(final String returnCode, final String returnMessage) {
			handler.post(new Runnable() {
				public void run() {
					
					UPLog.i("cancelPayment returnCode : " + returnCode + ", returnMessage : " + returnMessage);
					
					// Codes 0 here and 6 in failPayment carry no extras; the return code and
					// message are only logged.
					setResult(0);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void failPayment(final String returnCode, final String returnMessage) {
			handler.post(new Runnable() {
				public void run() {
					
					UPLog.i("failPayment returnCode : " + returnCode + ", returnMessage : " + returnMessage);
					
					setResult(6);
					finish();
				}
			});
		}
		
		@JavascriptInterface
	    public void alert(final String title, final String body) {
	        handler.post(new Runnable() {

	            @Override
	            public void run() {
	                // Back does not dismiss this dialog; only the OK button closes it.
	                new AlertDialog.Builder(UnifiedPaymentPGActivity.this).setTitle(title).setMessage(body).setPositiveButton(android.R.string.ok, null).setCancelable(false).show();
	            }
	        });
	    }
		
		/**
		 * The status checks and slgComplete each finish with their own code (5, 7, 8, 9) and no
		 * extras.
		 */
		@JavascriptInterface
		public void jwmStatusCheck() {
			handler.post(new Runnable() {
				public void run() {
					
					setResult(5);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void csmStatusCheck() {
			handler.post(new Runnable() {
				public void run() {
					
					setResult(7);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void qiwiStatusCheck() {
			handler.post(new Runnable() {
				public void run() {
					
					setResult(8);
					finish();
				}
			});
		}
		
		@JavascriptInterface
		public void slgComplete(){
			handler.post(new Runnable() {
				public void run() {
					
					setResult(9);
					finish();
				}
			});
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set by the PAGE_ISP message, so the first resume after that ends the activity; on the
		// first start it is still false.
		if (isISPPage) {
			finish();
		}

	}

	/**
	 * Recursively deletes files below dir, starting at getCacheDir() when dir is null; directories
	 * themselves remain, and a null listing or any exception ends the walk silently.
	 */
	private void clearApplicationCache(File dir) {
		if (dir == null)
			dir = getCacheDir();
		if (dir == null)
			return;
		File[] children = dir.listFiles();
		try {
			for (int i = 0; i < children.length; i++)
				if (children[i].isDirectory())
					clearApplicationCache(children[i]);
				else
					children[i].delete();
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		UPLog.v("UnifiedPaymentPGActivity onDestroy");
		isDestroyed = true;
	}

	/**
	 * Returns true only when a mobile network is connected and the SIM operator code equals an
	 * entry of DIRECT_MODE_MNC_MCC; proxy host and port are only logged. Example: operator "20810"
	 * gives true on connected mobile data and false on Wi-Fi alone.
	 */
	private boolean isProxyDirectConnectMode() {
		String proxyAddress = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();

		boolean result = false;

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// A null NetworkInfo counts as not connected.
		boolean isMobileNetworkState = (mobileNetwork != null) ? mobileNetwork.isConnected() : false;

		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if (isMobileNetworkState) {
			String oprwNumerics = telManager.getSimOperator();
			telManager.getSimOperatorName();
			UPLog.v("MobileNetwork : " + isMobileNetworkState);
			UPLog.v("proxyAddress : " + proxyAddress + ", proxyPort : " + proxyPort);

			for (String mode : DIRECT_MODE_MNC_MCC) {
				if (mode != null && mode.equals(oprwNumerics))
					result = true;
			}
		}

		UPLog.v("isProxyDirectConnectMode : " + result);
		return result;
	}
	
	@Override
	public void finish() {
		// Every exit path, including Bridge callbacks and page errors, goes through here, so the
		// progress dialog is always closed with the activity.
		super.finish();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		return;
	}
}
