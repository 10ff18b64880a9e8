/*
 * Hosts the info page in a ScrollChangeWebView inside the settings screen. initDisplay configures
 * the WebView, installs a client that hands app-specific URL schemes to other activities, and
 * loads a fixed URL. setWebViewScroll attaches an overscroll listener that, while isScrollControll
 * is set, moves the activity's mini player down at the bottom of the page and up otherwise.
 * onResume restores the back action, the title and a raised mini player each time the page comes
 * to the front.
 */
package com.samsung.music.fragment.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.samsung.music.BaseActivity;
import com.samsung.music.R;
import com.samsung.music.SettingActivity;
import com.samsung.music.fragment.BasicFragment;
import com.samsung.music.view.scrollhide.ScrollChangeWebView;

public class SettingInfoFragment extends BasicFragment {

	private SettingActivity activity;
	private View contentView;
	private String fragmentTitle;
	/**
	 * Loaded once, when the view is created.
	 */
	private String webUrl = "http://music.example/info/";
	private ScrollChangeWebView info_webview;
	
	/**
	 * Gates the overscroll listener; onPageStarted sets it again for every new page.
	 */
	private boolean isScrollControll = true;

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof SettingActivity) {
			this.activity = (SettingActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Relies on onAttach having stored a SettingActivity; the title is read here and applied
		// later in onResume.
		fragmentTitle = activity.getResources().getString(R.string.setting_info);
		contentView = inflater.inflate(R.layout.fragment_info, null);
		initDisplay();
		return contentView;
	}

	@Override
	public void onResume() {
		activity.setActionView(SettingActivity.BACK_ACTION_VIEW);
		activity.setTitle(fragmentTitle);
		((BaseActivity)getActivity()).setScrollMiniPlayerLayoutUp();
		super.onResume();
	}

	private void initDisplay() {
		/** 웹 설정 **/
		info_webview = (ScrollChangeWebView) contentView.findViewById(R.id.info_Webview);
		final WebSettings set = info_webview.getSettings();

		set.setCacheMode(WebSettings.LOAD_DEFAULT);
		set.setAppCacheEnabled(false);
		set.setDefaultTextEncodingName("utf-8"); // 웹 view 글자 인코딩 설정
		set.setJavaScriptEnabled(true); // javascript 활성화
		set.setJavaScriptCanOpenWindowsAutomatically(false); // 자바 스크립트 새창
																// 제한
		set.setBuiltInZoomControls(true); // 텍스트 돋보기 지원
		set.setSupportZoom(false); // 웹화면 자체의 Zoom 가능 설정

		// Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL
		// itself, so the schemes below are sent to other apps while the WebView stays on its page.
		info_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean res = true;

				// Once the fragment is detached there is no activity to start intents from, so the
				// default handling is used instead.
				if (getActivity() == null) {
					res = super.shouldOverrideUrlLoading(view, url);
					return res;
				}

				if (url.startsWith("musichub://")) {
					final String[] urllist = url.split("\\/");

					/* for client open mobile web window */
					if (url.startsWith("musichub://open/window")) {
						Intent intent = new Intent();
						url = url.substring(url.indexOf("http"));

						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						getActivity().startActivity(intent);
					}

				} else if (url.startsWith("market://")) {
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else if (url.startsWith("tel:")) {
					getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				} else if (url.startsWith("ispmobile://")) {
					// getApplicationInfo throws NameNotFoundException when the package is absent,
					// and that switches to opening its store page instead.
					final PackageManager packageManager = activity.getPackageManager();
					String apkPakageName = "kvp.jjy.MispAndroid320";

					try {
						// check is installed..
						packageManager.getApplicationInfo(apkPakageName, 0);
						getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (PackageManager.NameNotFoundException e) {
						/*
						 * not installed exception handle..
						 */
						getActivity().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri
										.parse("http://market.android.com/details?id="
												+ apkPakageName)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Other URLs, including ordinary http pages, get the default WebViewClient
					// handling and load in this WebView.
					res = super.shouldOverrideUrlLoading(view, url);
				}
				return res;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isScrollControll = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// clearCache(true) also removes disk cache files, so each finished load leaves no
				// cached copy behind.
				super.onPageFinished(view, url);
				// 웹 캐쉬 지우기
				view.clearCache(true);
			}

			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
				super.onTooManyRedirects(view, cancelMsg, continueMsg);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error callback can arrive after detach, so the toast is shown only while an
				// activity exists.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "웹페이지 주소가 유효하지 않아 불러오는데 실패하였습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		setWebViewScroll(info_webview);

		info_webview.setBackgroundColor(Color.parseColor("#f5f5f5"));
		info_webview.loadUrl(webUrl);
	}

	/**
	 * webview scroll
	 */
	private void setWebViewScroll(ScrollChangeWebView vWebView) {
		vWebView.setOnOverScrollByListener(new ScrollChangeWebView.OnOverScrollByListener() {
			@Override
			public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
					int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
				if(isScrollControll){
					// For example, scrollY 900 plus deltaY 120 against scrollRangeY 1000 gives
					// 1020 ≥ 1000, so the player goes down. Scrolling back with deltaY -50 gives
					// 850, and the player comes back up.
					boolean scroll = isReadyForPullEnd(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY);
					if(scroll){
						((BaseActivity) getActivity()).setScrollMiniPlayerLayoutDown();
					}else{
						((BaseActivity) getActivity()).setScrollMiniPlayerLayoutUp();
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * check WebView under scroll
	 * 
	 * @return true if the scroll reaches the end of the vertical range
	 */
	private boolean isReadyForPullEnd(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY) {
		// A zero range means the content has no vertical scroll range, so the page is never
		// treated as being at its end.
		if (scrollRangeY == 0) {
			return false;
		}
		return (scrollY + deltaY) >= scrollRangeY;
	}
}
