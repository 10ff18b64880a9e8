/*
 * Shows a store help web page inside this screen, picking the page address from the country code
 * that SevenDigitalConstantElement.getCountry() returns. onCreate builds a WebView, attaches
 * HelpWebViewClient and adds the WebView to the layout. That client swaps between a loading panel
 * and the page as each load starts and finishes, and toggles the app-wide option flag in MusicHub
 * at the same time. While the screen is in the foreground, a receiver listens for the
 * "menu_item_run_selected" broadcast and passes its activity index and item id to
 * musicHubOnOptionsItemSelected.
 */
package com.samsung.music.screen.mypage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.music.MusicHub;
import com.samsung.music.NavigationManager;
import com.samsung.music.R;
import com.samsung.music.sp.sevendigital.SevenDigitalConstantElement;
import com.samsung.music.utils.HubUtil;
import com.sec.msc.android.common.log.SLog;

public class MyPageHelp extends Activity {

	private WebView mWebView;
	private LinearLayout mllWebview;
	
	private RelativeLayout mRlShowLoading;

	/**
	 * Keeps every link the user follows inside this same WebView: the URL is loaded here and true
	 * is returned, so the click is not handed on to another app.
	 */
	private class HelpWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Reverses showLoading for the page that just finished: the loading panel is hidden,
			// the page is shown and options are enabled again.
			hideLoading(mRlShowLoading, view);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each load start hides the page, shows the loading panel and disables options until
			// the matching onPageFinished.
			showLoading(mRlShowLoading, view);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SLog.printAppInfo(this);
		setContentView(R.layout.my_page_help);

		// An empty country code skips the whole block. No WebView is created, and mllWebview and
		// mRlShowLoading stay null, so the screen shows only its static layout.
		String country = SevenDigitalConstantElement.getCountry();
		String strURL = "";
		// Any non-empty code not listed below falls back to the same address as GB. For example,
		// "JP" runs through every comparison, reaches the final else and loads the GB help page.
		if (!country.equals("")) {

			// Pick the store's help page for the current country
			if (country.equals("AT")) {
				strURL = "http://at.7digital.com/help";
			} else if (country.equals("BE")) {
				strURL = "http://nl-be.7digital.com/help";
			} else if (country.equals("CA")) {
				strURL = "http://ca.7digital.com/help";
			} else if (country.equals("FI")) {
				strURL = "http://fi.7digital.com/help";
			} else if (country.equals("FR")) {
				strURL = "http://fr.7digital.com/help";
			} else if (country.equals("DE")) {
				strURL = "http://de.7digital.com/help";
			} else if (country.equals("IE")) {
				strURL = "http://ie.7digital.com/help";
			} else if (country.equals("IT")) {
				strURL = "http://it.7digital.com/help";
			} else if (country.equals("NL")) {
				strURL = "http://nl.7digital.com/help";
			} else if (country.equals("NO")) {
				strURL = "http://no.7digital.com/help";
			} else if (country.equals("PT")) {
				strURL = "http://pt.7digital.com/help";
			} else if (country.equals("ES")) {
				strURL = "http://es.7digital.com/help";
			} else if (country.equals("SE")) {
				strURL = "http://se.7digital.com/help";
			} else if (country.equals("CH")) {
				strURL = "http://de-ch.7digital.com/help";
			} else if (country.equals("GB")) {
				strURL = "http://www.7digital.com/help/";

			} else if (country.equals("US")) {
				strURL = "http://us.7digital.com/help";
			} else if (country.equals("EU")) {
				strURL = "http://eu.7digital.com/help";
			} else
				strURL = "http://www.7digital.com/help/";

			mllWebview = (LinearLayout) findViewById(R.id.ll_webview);
			mRlShowLoading = (RelativeLayout) findViewById(R.id.rl_help_loading);
			// The WebView is built in code rather than taken from the layout. It gets its client
			// before loadUrl so that the first page load already drives the loading panel.
			mWebView = new WebView(this);
			mWebView.setWebViewClient(new HelpWebViewClient());
			mWebView.loadUrl(strURL);
			mllWebview.addView(mWebView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen as current on each resume, so a return from another screen marks it
		// again.
		NavigationManager.setCurrentScreen(NavigationManager.SCREEN_MYPAGEHELP);

		IntentFilter contentFilter = new IntentFilter();
		contentFilter.addAction("menu_item_run_selected");
		// Registered on every resume and unregistered in onPause, so the pair stays balanced
		// across foreground cycles. Moving either call to another lifecycle method would break
		// that balance.
		HubUtil.registerNotExportedReceiver(this, mContentReceiver, contentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mContentReceiver);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null
						&& action.equals("menu_item_run_selected")) {
					// Both extras default to -1 when the broadcast omits them, and those values
					// are passed on unchanged.
					int activityIndex = intent.getIntExtra(
							"menu_item_activity_index", -1);
					int itemId = intent.getIntExtra(
							"menu_item_selected", -1);
					musicHubOnOptionsItemSelected(activityIndex, itemId);
				}
			}
		}

	};

	/**
	 * INVISIBLE keeps the WebView's space in the layout while the loading panel covers it.
	 */
	private void showLoading(View loadingView, View contentView) {
		MusicHub.setbEnableOption(false);

		if (loadingView != null)
			loadingView.setVisibility(View.VISIBLE);
		if (contentView != null)
			contentView.setVisibility(View.INVISIBLE);
	}

	/**
	 * GONE takes the loading panel out of the layout, so the visible WebView can use the full
	 * area.
	 */
	private void hideLoading(View loadingView, View contentView) {
		MusicHub.setbEnableOption(true);

		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		if (contentView != null)
			contentView.setVisibility(View.VISIBLE);
	}

	private void musicHubOnOptionsItemSelected(int activityIndex, int itemId) {

	}
}
