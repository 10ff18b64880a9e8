package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.music.dialog.BasicTextOneButtonDialog;
import com.samsung.music.user.UserPrefManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The app's web screens, opened on a page of the music API's host (the default base URL) for a signed-in user: its
 * pages get the user's ids and use the app's bridge; a page of another site reached from there gets neither.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	private static final String OWN = "http://localhost:8080/page/";
	private static final String OTHER = "http://shop.example.org/sale";
	private Application app;

	@Before
	public void host() {
		StartHost.samsungDeviceWithAccountApp();
		app = RuntimeEnvironment.getApplication();
		UserPrefManager user = new UserPrefManager(app);
		user.saveVid("v1");
		user.saveAuthKey("a1");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private WebView page(WebViewActivity screen) {
		idle();
		return (WebView) screen.findViewById(R.id.web_view);
	}

	private WebViewActivity webView() {
		return Robolectric.buildActivity(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.WEB_VIEW_URL, OWN + "ticket")).setup().get();
	}

	/** A link the user follows: the app's page gets the user's vid and authKey, another site's does not. */
	@Test
	public void webViewLinkCarriesTheUsersKeyOnlyToTheAppsHost() {
		WebView web = page(webView());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, OWN + "event");
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("vid=v1&authKey=a1"));
		client.shouldOverrideUrlLoading(web, OTHER);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(OTHER));
		assertFalse(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("a1"));
	}

	/** The bridge's adult answer: taken from the app's page, not from another site's. */
	@Test
	public void webViewBridgeAnswersOnlyTheAppsPages() {
		WebView web = page(webView());
		WebViewActivity.JavaScriptExtention bridge = (WebViewActivity.JavaScriptExtention) shadowOf(web).getJavascriptInterface("android");
		shadowOf(web).getWebViewClient().onPageStarted(web, OTHER, null);
		bridge.adultResponse(true);
		assertFalse(new UserPrefManager(app).loadAdultAuth());
		shadowOf(web).getWebViewClient().onPageStarted(web, OWN + "adultAuth", null);
		bridge.adultResponse(true);
		assertTrue(new UserPrefManager(app).loadAdultAuth());
	}

	/**
	 * The common web screen loads a page with the user's ids for the login check and at login only on the app's
	 * host: not another site's page that the check names or that is shown at login.
	 */
	@Test
	public void commonWebLoadsTheUsersIdsOnlyOnTheAppsHost() {
		CommonWebActivity screen = Robolectric.buildActivity(CommonWebActivity.class,
				new Intent(app, CommonWebActivity.class).putExtra("WEB_URL", OWN + "recommend")).setup().get();
		idle();
		WebView web = (WebView) screen.findViewById(R.id.web_view);
		Object bridge = shadowOf(web).getJavascriptInterface("HybridApp");
		ReflectionHelpers.callInstanceMethod(bridge, "checkLogin", ClassParameter.from(String.class, OTHER));
		idle();
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(OWN + "recommend"));
		ReflectionHelpers.callInstanceMethod(bridge, "checkLogin", ClassParameter.from(String.class, OWN + "event"));
		idle();
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(OWN + "event?vid=v1"));

		web.loadUrl(OTHER);
		shadowOf(web).pushEntryToHistory(OTHER);
		ReflectionHelpers.callInstanceMethod(screen, "loginstate", ClassParameter.from(boolean.class, true),
				ClassParameter.from(boolean.class, true));
		idle();
		assertEquals(OTHER, shadowOf(web).getLastLoadedUrl());
	}

	/** A page's one-button notice closed by back tells whoever asked to hear of its cancel. */
	@Test
	public void noticeCancelledByBackTellsItsCancelListener() {
		CommonWebActivity screen = Robolectric.buildActivity(CommonWebActivity.class,
				new Intent(app, CommonWebActivity.class).putExtra("WEB_URL", OWN + "recommend")).setup().get();
		boolean[] cancelled = { false };
		BasicTextOneButtonDialog notice = new BasicTextOneButtonDialog(screen);
		notice.setCancelListener(d -> cancelled[0] = true);
		notice.show();
		notice.onBackPressed();
		idle();
		assertTrue(cancelled[0]);
	}
}
