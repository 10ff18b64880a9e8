/*
 * Drives MainActivity, FavoriteListActivity and AlbumDetailActivity under Robolectric against a
 * local HttpServer that serve() starts and makes the app's API base URL, recording each request's
 * path and query in requested. Tests poll with idle(), which sleeps in real time so the app's
 * background threads can reach the server, then advances the main looper. started() drains an
 * activity's queue of started intents to find one class or an action-only intent, and asked()
 * matches recorded requests by prefix. host() and stop() reset the Ticket singleton, pending
 * deep-link data and API URL so every test starts from the same static state.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.application.SoriApplication;
import com.samsung.music.fragment.mymusic.favorite.FavoriteSongFragment;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.SoriUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Deep links given to MainActivity open the screens they name; the Samsung account's token, handed back as the
 * account app does, logs the user in through the profile reply of a local server, and an error reply does not.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkLoginTest {
	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile; stays
	 * null until the profile path is requested, which errorReplyLeavesTheUserLoggedOut polls for.
	 */
	private volatile String profileQuery;
	/**
	 * Handler threads append while the test thread iterates in asked(); a copy-on-write list lets
	 * that iteration run without a ConcurrentModificationException.
	 */
	private final List<String> requested = new CopyOnWriteArrayList<String>();
	/**
	 * Set by loginWithReply so a test can later pause and resume the same MainActivity.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void host() {
		StartHost.samsungDeviceWithAccountApp();
		// Ticket keeps one instance in a static field; clearing it keeps a ticket name from an
		// earlier test from satisfying the wait for "Pass 30".
		ReflectionHelpers.setStaticField(Ticket.class, "instance", null);
		SoriApplication.mDeepLinkData = null;
	}

	@After
	public void stop() {
		// server stays null if a test fails before serve() runs.
		if (server != null) server.stop(0);
		// Clears the API URL so the next test's app does not point at this test's stopped port.
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(null);
		ReflectionHelpers.setStaticField(Ticket.class, "instance", null); // singletons: later tests start clean
		SoriApplication.mDeepLinkData = null;
	}

	@Test
	public void linksOpenTheScreensTheyName() throws Exception {
		// Only the profile path gets this XML; every other path, the album request included, gets
		// "{}", enough here since the test checks only that the request was made.
		serve("<?xml version=\"1.0\"?><result><systemCode>200</systemCode></result>", null);
		Intent album = new Intent(Intent.ACTION_VIEW, Uri.parse("musichub://musichub.soribada.com/album/t77"));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, album).setup();
		// started() idles the main looper first, so the link handling posted during setup has run
		// before the queue is read.
		Intent next = started(c.get(), AlbumDetailActivity.class);
		assertEquals("t77", next.getStringExtra("TID"));
		Robolectric.buildActivity(AlbumDetailActivity.class, next).setup();
		// The album request runs on a background thread, so the test polls up to 50 times 100 ms;
		// the recorded entry is path plus "?" plus query, so this prefix matches whatever query
		// follows.
		for (int i = 0; i < 50 && !asked("/music/album/t77/json/?"); i++) idle(100);
		assertTrue(requested.toString(), asked("/music/album/t77/json/?"));

		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("musichub://musichub.soribada.com/artist/a5")));
		assertEquals("a5", started(c.get(), ArtistDetailActivity.class).getStringExtra("AID"));

		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("musichub://musichub.soribada.com/notice/12")));
		assertEquals("12", started(c.get(), NoticeInfoActivity.class).getStringExtra("NOTICE_ID"));

		// a push's link in the "uri" extra runs once, not once in BaseActivity and again in MainActivity
		while (shadowOf(c.get()).getNextStartedActivity() != null) ;
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("uri", "musichub://mobilelink?type=album&tid=t8");
		MainActivity second = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		assertEquals("t8", started(second, AlbumDetailActivity.class).getStringExtra("TID"));
		// A second search finding no album screen shows the link in the "uri" extra started it
		// once.
		assertNull(started(second, AlbumDetailActivity.class));
	}

	/** A pado link that carries only its title opens nothing, and the app goes on. */
	@Test
	public void aPadoLinkWithOnlyItsTitleOpensNothing() throws Exception {
		serve("<?xml version=\"1.0\"?><result><systemCode>200</systemCode></result>", null);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("musichub://musichub.soribada.com/pado/Title")));
		// Reaching this assertion also shows the link's handling did not throw.
		assertNull(started(c.get(), PadoActivity.class));
	}

	@Test
	public void accountTokenAndGoodReplyLogTheUserIn() throws Exception {
		MainActivity main = loginWithReply("<systemCode>200</systemCode><systemMsg>ok</systemMsg><vid>1234</vid>"
				+ "<authKey>key-9</authKey><loginID>kim@example.com</loginID>");
		UserPrefManager pref = new UserPrefManager(main);
		// Login needs the token reply, the profile request on a background thread and its parsing,
		// so the test polls up to 5 s.
		for (int i = 0; i < 50 && !SoriUtils.isLogin(main); i++) idle(100);
		assertTrue(SoriUtils.isLogin(main));
		assertEquals("1234", pref.loadVid());
		assertEquals("key-9", pref.loadAuthKey());
		// The token is "token-" plus the account name, as AccountApp builds it.
		assertTrue(profileQuery, profileQuery.contains("access_token=token-" + AccountApp.ACCOUNT));
		// the link that waited for the login runs now, with the new vid
		for (int i = 0; i < 50 && !asked("/event/samsung/freeSong?vid=1234&eventId=e1"); i++) idle(100);
		// The buysong link from loginWithReply supplies eventId e1 from its path /buysong/e1/k1;
		// vid 1234 comes from the profile reply.
		assertTrue(requested.toString(), asked("/event/samsung/freeSong?vid=1234&eventId=e1"));

		// back on the screen, the side menu fetches the user's tickets with the new vid and shows the account
		controller.pause().resume();
		for (int i = 0; i < 50 && Ticket.getInstance(main).getTicketName() == null; i++) idle(100);
		// "Pass 30" is the itemName of the only item in the served ticket list.
		assertEquals("Pass 30", Ticket.getInstance(main).getTicketName());
		assertEquals("kim@example.com", ((TextView) main.findViewById(R.id.fragment_leftmenu_ticket)).getText().toString());
	}

	@Test
	public void errorReplyLeavesTheUserLoggedOut() throws Exception {
		MainActivity main = loginWithReply("<systemCode>4002</systemCode><systemMsg>invalid key</systemMsg><vid></vid><authKey/>");
		// Waits until the profile request reached the server, then 500 ms more so the error reply
		// has been handled before the login state is checked.
		for (int i = 0; i < 30 && profileQuery == null; i++) idle(100);
		idle(500);
		assertNotNull(profileQuery);
		assertFalse(SoriUtils.isLogin(main));
		// No request under /event/ means the waiting buysong link did not run without a login.
		assertFalse(asked("/event/"));
	}

	@Test
	public void loginRowSignsInByTheAccountAppsBroadcast() throws Exception {
		serve("<?xml version=\"1.0\"?><result><systemCode>200</systemCode><vid>1234</vid><authKey>key-9</authKey>"
				+ "<loginID>kim@example.com</loginID></result>", null);
		Context app = RuntimeEnvironment.getApplication();
		new UserPrefManager(app).saveFirstAccess(false); // not asked on its own: the user taps the login row
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the account app's answer without a token (cancelled) keeps the user signed out
		app.sendBroadcast(new Intent("com.msc.action.ACCESSTOKEN_V02_RESPONSE").putExtra("result_code", Activity.RESULT_CANCELED));
		idle(100);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_login_cancel)));
		assertFalse(SoriUtils.isLogin(main));

		// The row's click asks for a token; AccountApp's receiver answers the request broadcast
		// with a RESULT_OK response carrying the token, which goes into the profile request polled
		// for below.
		main.findViewById(R.id.fragment_leftmenu_ticket_press_layout).performClick();
		for (int i = 0; i < 50 && !SoriUtils.isLogin(main); i++) idle(100);
		assertTrue(profileQuery, profileQuery.contains("access_token=token-" + AccountApp.ACCOUNT));
		assertTrue(SoriUtils.isLogin(main));
		// Lets the menu's text update after the login.
		idle(100);
		assertEquals("kim@example.com", ((TextView) main.findViewById(R.id.fragment_leftmenu_ticket)).getText().toString());
	}

	/** A signed-out user's favorites screen shows its sign-in button over the song list; a tap on it signs in. */
	@Test
	public void favoritesScreensSignInButtonSignsIn() throws Exception {
		serve("<?xml version=\"1.0\"?><result><systemCode>200</systemCode><vid>1234</vid><authKey>key-9</authKey>"
				+ "<loginID>kim@example.com</loginID></result>", null);
		Context app = RuntimeEnvironment.getApplication();
		new UserPrefManager(app).saveFirstAccess(false); // not asked on its own: the user taps the button
		FavoriteListActivity favorites = Robolectric.buildActivity(FavoriteListActivity.class,
				new Intent(app, FavoriteListActivity.class).putExtra("VID", "")).setup().get();
		idle(500);
		assertFalse(SoriUtils.isLogin(favorites));
		View signIn = null;
		// signIn stays null if no FavoriteSongFragment is attached, and the next assertion then
		// fails.
		for (Fragment f : favorites.getSupportFragmentManager().getFragments())
			if (f instanceof FavoriteSongFragment) signIn = f.getView().findViewById(R.id.btn_inc_login);
		assertTrue(signIn.isShown());
		int[] at = new int[2];
		signIn.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		// Real DOWN and UP events at the button's centre in window coordinates reach it only if no
		// view drawn over it takes the touch, which performClick would not check.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			favorites.getWindow().getDecorView().dispatchTouchEvent(
					MotionEvent.obtain(t, t, action, at[0] + signIn.getWidth() / 2f, at[1] + signIn.getHeight() / 2f, 0));
		for (int i = 0; i < 50 && !SoriUtils.isLogin(favorites); i++) idle(100);
		assertTrue(SoriUtils.isLogin(favorites));
		// vid 1234 comes from the profile reply, so the saved login is the served one.
		assertEquals("1234", new UserPrefManager(app).loadVid());
	}

	/** MainActivity started from the intro asks the account app for a token; the account app answers with one. */
	private MainActivity loginWithReply(String fields) throws Exception {
		// The ticket list holds one item named "Pass 30", served only for vid 1234 with authKey
		// key-9.
		serve("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + fields + "</result>",
				"{\"systemCode\":\"200\",\"systemMsg\":\"ok\",\"items\":[{\"id\":\"i1\",\"itemName\":\"Pass 30\",\"state\":\"use\","
				+ "\"productType\":\"1\",\"remainDownloadCount\":\"30\",\"ticketCode\":\"101\",\"itemCode\":\"5\",\"buyMethod\":{"
				+ "\"point\":{\"amount\":0},\"badacash\":{\"amount\":0}}}]}");
		Context app = RuntimeEnvironment.getApplication();
		ComponentName tokenScreen = new ComponentName("com.osp.app.signin", "com.osp.app.signin.AccessTokenActivity");
		// Registers an activity with the REQUEST_ACCESSTOKEN filter, so that action resolves to an
		// activity in the package manager.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(tokenScreen);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(tokenScreen,
				new IntentFilter("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN"));

		Intent intro = new Intent(app, MainActivity.class).putExtra("path", "intro");
		controller = Robolectric.buildActivity(MainActivity.class, intro).setup();
		MainActivity main = controller.get();
		// With a null class, started() returns the first queued intent with no component, here the
		// implicit token request.
		Intent ask = started(main, null);
		assertEquals("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN", ask.getAction());
		// The started() call before already consumed everything queued, so null here means no
		// second request was queued since.
		assertNull(started(main, null)); // asked once: onResume does not ask again
		// The link arrives before the login finishes; accountTokenAndGoodReplyLogTheUserIn expects
		// its freeSong request once the vid is known.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("musichub://musichub.soribada.com/buysong/e1/k1")));
		return main;
	}

	/** The music API on 127.0.0.1: the profile reply, the ticket list for vid 1234 (an error for others), "{}" else. */
	private void serve(String profile, String tickets) throws Exception {
		// Port 0 makes the system pick a free port; getAddress().getPort() reads it back for the
		// API URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getQuery();
			// A request with no query is recorded ending in "?null".
			requested.add(path + "?" + query);
			// The ticket path gets tickets only when they are given and the query holds
			// "vid=1234&" and "authKey=key-9"; vid=12345 fails the first test because "&" must
			// follow; without tickets, that path gets "{}".
			String reply = "{}";
			if (path.equals("/account/access/profile/json")) {
				profileQuery = query;
				reply = profile;
			} else if (path.equals("/samsung/item/ticket/list") && tickets != null)
				reply = query.contains("vid=1234&") && query.contains("authKey=key-9") ? tickets : "{\"systemCode\":\"4002\"}";
			byte[] b = reply.getBytes(StandardCharsets.UTF_8);
			// The content length is the UTF-8 byte count, not the string length.
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(b); }
		});
		server.start();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** The next started activity of that class (for null: with no class, an action), null when none. */
	private static Intent started(Activity a, Class<?> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		// Intents that don't match are consumed too, so a later call cannot find them.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
			if (cls == null ? i.getComponent() == null : i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()))
				return i;
		}
		return null;
	}

	private boolean asked(String start) {
		for (String r : requested) if (r.startsWith(start)) return true;
		return false;
	}

	private static void idle(long ms) throws InterruptedException {
		// idle(100) sleeps 50 ms of real time for background threads, then advances the looper by
		// 100 ms.
		Thread.sleep(ms / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
