/*
 * Tests, under Robolectric, the notice, popup, config, ticket and download-device screens against
 * a local HTTP server. Before each test, the server starts, a sign-in account is added, and a user
 * id and auth key are saved. Each test puts reply bodies into the shared replies map by request
 * path and drives a screen. It then calls idle() so that answers arriving on background threads
 * reach the main looper. Finally it checks what the screen shows and, through last(), the query
 * string of the request the app sent.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.bo.ConfigManager;
import com.samsung.music.bo.ConfigMessageListener;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.model.NoticeEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.PopupManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Notices and tickets against a local music API: the notice screen lists the reply's notices and a tap opens the
 * notice's detail screen, which shows that notice; the hub's popup reply opens the popup notice screen on its page;
 * the fetched config's urgent notice is kept and answered; the ticket screen lists the signed-in user's tickets; the
 * device screen lists the user's download devices and resets them.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTicketTest {
	/**
	 * Local server the app is pointed at for the test; stopped after each test and, in one test,
	 * before the screen opens.
	 */
	private HttpServer server;
	/**
	 * Reply body the local server sends for each request path; each test fills it before opening a
	 * screen, and writing a path again changes what later requests get.
	 */
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/**
	 * Requests the server has received, in arrival order, read by last() as a path followed by "?"
	 * and its query; copy-on-write so server threads can append while the test thread reads.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private Application app;

	@Before
	public void start() throws Exception {
		// Must run before the server starts and before any screen is built, since the app settings
		// it leaves are what the screens read.
		StartHost.samsungDeviceWithAccountApp();
		app = RuntimeEnvironment.getApplication();
		// Passes the two shared collections, so the server answers from replies and records into
		// requests.
		server = StartHost.musicApi(replies, requests);
		// A device account of this type lets the app treat the user as signed in.
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
		UserPrefManager user = new UserPrefManager(app);
		// The saved vid and auth key are what the asserted queries carry, for example "vid=v1".
		user.saveVid("v1");
		user.saveAuthKey("a1");
	}

	@After
	public void stop() {
		// Zero delay closes the server at once so the next test can start its own.
		server.stop(0);
		// Clears the API server address kept in the hub preferences so it does not carry into the
		// next test.
		HubSharedPrefHelper.getInstance(app).setApiServerUrl(null);
	}

	/**
	 * Each of the 20 rounds sleeps 50 ms of real time, so HTTP answers on background threads can
	 * arrive, then runs the main looper 100 ms forward; that is about 1 s real and 2 s looper time
	 * in all.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Notice titles and contents go over the wire Base64-encoded, while the assertions expect the
	 * plain text on screen.
	 */
	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Example: notice("8", "New songs", "") gives No "8", the encoded title and an empty Contents,
	 * because Base64 of an empty string is empty.
	 */
	private static String notice(String no, String title, String text) {
		return "{\"No\":\"" + no + "\",\"Title\":\"" + b64(title) + "\",\"Regdate\":\"1765800000\",\"Contents\":\"" + b64(text) + "\"}";
	}

	/**
	 * Returns the latest request for the path, or null if none came. Requiring "?" after the path
	 * keeps a longer path sharing the prefix from matching. For example, with "/a?x=1" then
	 * "/a?x=2" recorded, last("/a") gives "/a?x=2".
	 */
	private String last(String path) {
		String found = null;
		for (String r : requests) if (r.startsWith(path + "?")) found = r;
		return found;
	}

	@Test
	public void noticeListOpensTheTappedNotice() throws Exception {
		// Shared reply prefix; each reply below closes the Notice array and three objects with
		// "]}}}".
		String head = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"},\"Notices\":{\"Notice\":[";
		// Two notices with empty contents; row 1 is notice "8".
		replies.put("/mobile/notice/list/json", head + notice("7", "Server work", "") + "," + notice("8", "New songs", "") + "]}}}");
		// The info reply does not depend on the seq sent, so the seq check below is what proves
		// the tapped id was requested.
		replies.put("/mobile/notice/info/json", head + notice("8", "New songs", "Fifty new songs today") + "]}}}");
		NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		idle();
		ListView rows = list.findViewById(R.id.notice_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("New songs", ((NoticeEntry) rows.getAdapter().getItem(1)).getTitle());
		// Tapping row 1 must start the info screen with that notice's No as its id extra.
		shadowOf(rows).performItemClick(1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(NoticeInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("8", open.getStringExtra(NoticeInfoActivity.EXTRA_INTENT_ID));

		// Builds the info screen from the very intent the list started, so it sees only the extras
		// the list put in.
		NoticeInfoActivity info = Robolectric.buildActivity(NoticeInfoActivity.class, open).setup().get();
		idle();
		assertTrue(last("/mobile/notice/info/json").contains("seq=8"));
		assertEquals("New songs", ((TextView) info.findViewById(R.id.notice_info_title)).getText().toString());
		assertEquals("Fifty new songs today", ((TextView) info.findViewById(R.id.notice_info_contents)).getText().toString());
	}

	@Test
	public void ticketScreenListsTheUsersTickets() throws Exception {
		long now = System.currentTimeMillis();
		// Closes each ticket item: both payment amounts are zero, and the trailing brace ends the
		// item object.
		String pay = ",\"buyMethod\":{\"point\":{\"amount\":0},\"badacash\":{\"amount\":0}}}";
		// Both tickets start now and end 2592000000 ms (thirty days) later. Item i1 in state "use"
		// is expected in the using list and i2 in state "keep" in the keeping list.
		replies.put("/samsung/item/ticket/list", "{\"systemCode\":\"200\",\"items\":["
				+ "{\"id\":\"i1\",\"itemName\":\"Unlimited streaming\",\"state\":\"use\",\"productType\":\"2\",\"startedDate\":\""
				+ now + "\",\"expiredDate\":\"" + (now + 2592000000L) + "\"" + pay + ","
				+ "{\"id\":\"i2\",\"itemName\":\"Thirty downloads\",\"state\":\"keep\",\"productType\":\"1\",\"remainDownloadCount\":\"30\","
				+ "\"startedDate\":\"" + now + "\",\"expiredDate\":\"" + (now + 2592000000L) + "\"" + pay + "]}");
		MyTicketListActivity screen = Robolectric.buildActivity(MyTicketListActivity.class).setup().get();
		idle();
		assertTrue(last("/samsung/item/ticket/list").contains("vid=v1"));
		LinearLayout using = screen.findViewById(R.id.list_using_ticket_view);
		LinearLayout keeping = screen.findViewById(R.id.list_keeping_ticket_view);
		assertEquals(1, using.getChildCount());
		assertEquals("Unlimited streaming", ((TextView) using.getChildAt(0).findViewById(R.id.tv_ticket_title)).getText().toString());
		assertEquals(1, keeping.getChildCount());
		assertEquals("Thirty downloads", ((TextView) keeping.getChildAt(0).findViewById(R.id.tv_ticket_title)).getText().toString());
		// each list shows under its subtitle
		assertTrue(screen.findViewById(R.id.my_ticket_subtitle).getBottom() <= using.getTop());
		// Together with the next line, this checks the vertical order: using subtitle, using list,
		// keeping subtitle, keeping list.
		assertTrue(screen.findViewById(R.id.my_keeping_subtitle).getBottom() <= keeping.getTop());
		assertTrue(using.getBottom() <= screen.findViewById(R.id.my_keeping_subtitle).getTop());
	}

	@Test
	public void deviceScreenListsTheUsersDevicesAndResetsThem() throws Exception {
		// Two devices and a reset count of "0"; with this reply the reset entry is expected
		// enabled.
		replies.put("/user/device/get", "{\"systemCode\":\"200\",\"systemMsg\":\"ok\",\"resetCount\":\"0\",\"deviceList\":["
				+ "{\"deviceName\":\"Galaxy One\",\"deviceId\":\"d1\"},{\"deviceName\":\"Galaxy Two\",\"deviceId\":\"d2\"}]}");
		// The fragment's class name as an extra makes the setting screen host the download-device
		// page.
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
				.putExtra(SettingActivity.FRAGMENT_NAME, "com.samsung.music.fragment.setting.DownloadDeviceFragment")).setup().get();
		idle();
		assertTrue(last("/user/device/get").contains("vid=v1"));
		assertNotNull(Shown.text(screen.getWindow().getDecorView(), "Galaxy One"));
		assertNotNull(Shown.text(screen.getWindow().getDecorView(), "Galaxy Two"));
		TextView reset = Shown.text(screen.getWindow().getDecorView(), screen.getString(R.string.setting_device_init));
		assertTrue(reset.isEnabled());
		reset.performClick();
		idle();
		// The reset asks for confirmation in a dialog fragment; the loop keeps the last such
		// fragment's dialog.
		Dialog ask = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (f instanceof CouponDialogFragment) ask = ((CouponDialogFragment) f).getDialog();
		ask.findViewById(R.id.btn_dialog_ok).performClick();
		idle();
		// The full request list is the failure message, and String.valueOf turns a missing request
		// into "null" so the assert fails instead of throwing.
		assertTrue(requests.toString(), String.valueOf(last("/user/device/del/all")).contains("vid=v1"));
	}

	/** The notice list gets no answer (the server is down): its spinner goes away. */
	@Test
	public void noticeListWithoutAnAnswerClosesItsSpinner() throws Exception {
		// Stopped before the screen opens, so its list request gets no answer.
		server.stop(0);
		Robolectric.buildActivity(NoticeActivity.class).setup();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The device list's failed answer comes after the user left the device screen: the app runs on. */
	@Test
	public void deviceListFailingAfterTheScreenIsLeftIsIgnored() throws Exception {
		// Held until the screen is destroyed, so the answer arrives only after the user has left.
		final CountDownLatch left = new CountDownLatch(1);
		// Serves this path itself instead of from the replies map, blocking the server thread on
		// the latch.
		server.createContext("/user/device/get", ex -> { // the answer comes once the user has left
			// Waits at most 5 s so a broken test cannot hang the server; an interrupt restores the
			// thread's flag.
			try { left.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
			// A failing system code, sent with HTTP 200, so the app must handle it as an API
			// failure.
			byte[] b = "{\"systemCode\":\"4000\",\"systemMsg\":\"login\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(b); }
		});
		ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
				.putExtra(SettingActivity.FRAGMENT_NAME, "com.samsung.music.fragment.setting.DownloadDeviceFragment")).setup();
		// The full lifecycle to destroyed runs before the latch opens, so the failure is handled
		// by a screen that is gone.
		screen.pause().stop().destroy();
		left.countDown();
		idle();
		// Reaching this line means the late failure did not crash the test thread's looper work.
		assertTrue(screen.get().isDestroyed());
	}

	@Test
	public void hubPopupOpensThePopupNoticeOnItsPage() throws Exception {
		// Points at the local server, which has no reply for this path; the test checks only which
		// URL the web view was asked to load.
		String page = "http://127.0.0.1:" + server.getAddress().getPort() + "/event/summer.html";
		// A popup of TYPE "1" whose CONTENT is the page address; the button and image fields are
		// empty.
		replies.put("/mobile/hub/popup/json", "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"},\"PopUp\":{\"TITLE\":\"Summer\","
				+ "\"CONTENT\":\"" + page + "\",\"TYPE\":\"1\",\"BUTTONTITLE\":\"\",\"BUTTONURL\":\"\",\"CONTENTIMGURL\":\"\"}}}");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity is the host, so any screen started comes from the popup request alone.
		new PopupManager(host).makePopupInfoRequest();
		idle();
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(PopupNoticeActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(page, open.getStringExtra("POPUP_URL"));
		PopupNoticeActivity popup = Robolectric.buildActivity(PopupNoticeActivity.class, open).setup().get();
		WebView web = popup.findViewById(R.id.web_view);
		// Only the start is checked, so anything appended after the page address still passes.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page));
	}

	@Test
	public void fetchedConfigKeepsTheUrgentNotice() throws Exception {
		String u = "";
		for (String n : new String[] {"find", "ticket", "event", "guide", "faq", "notice", "qa", "qaList",
				"adultAuth", "agreement1", "agreement2", "agreement3", "agreement4"})
			u += "<" + n + "URL>http://h/" + n + "</" + n + "URL>";
		// A full config document: the URLs, four ticket ids, a device list, the urgent notice with
		// its message, and a nation code.
		replies.put("/mobile/config/xml", "<?xml version='1.0' encoding='utf-8'?><config updateDate='100'><URL>" + u + "</URL>"
				+ "<setting><ticketInfo><streamingTicket>101</streamingTicket><downloadTicket>201</downloadTicket>"
				+ "<complexTicket>301</complexTicket><mobileTicket>401</mobileTicket></ticketInfo><MQSDeviceList>SM-G900</MQSDeviceList>"
				+ "<urgentNotice><showUrgentNotice>true</showUrgentNotice><urgentNoticeMsg>Down at 3</urgentNoticeMsg></urgentNotice>"
				+ "</setting><nation><nationCode>KR</nationCode></nation></config>");
		// Set from the listener, and read by the test thread after idle().
		final AtomicBoolean done = new AtomicBoolean();
		ConfigManager.getInstance().requestConfig(app, true, new ConfigMessageListener() {
			@Override
			public void onComplete() {
				done.set(true);
			}
		});
		idle();
		assertTrue(done.get());
		// The urgent notice must both be kept and be readable back through the manager with the
		// app context.
		assertTrue(ConfigManager.getInstance().showUrgentNotice(app));
		assertEquals("Down at 3", ConfigManager.getInstance().getUrgentNoticeMsg(app));
	}
}
