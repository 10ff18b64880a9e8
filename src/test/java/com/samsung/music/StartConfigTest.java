/*
 * Each test resets the host and the Ticket singleton. It serves fixed config, profile, ticket-list
 * and purchased-song replies from a local HTTP server that records every request, and saves a vid
 * and auth key before the app starts. startToMyMusic drives LoadingActivity until it starts a next
 * activity, checks that the config was requested and that nothing else is started after it, then
 * builds My Music from that intent. Replies arrive on real threads, so the tests poll the recorded
 * requests, the shown dialog or the started intent instead of waiting on callbacks. stop shuts the
 * server and clears the API URL and the Ticket singleton so the next test starts without them.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start fetches the server's config before it opens My Music, once: with it, the signed-in user's pass (ticket
 * code 101, a streaming pass in the config) lets My Music's "Play all" stream, and a device in its MQS list gets the
 * store's UHQ tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartConfigTest {
	/**
	 * The one purchased song, embedded as the only entry of the purchased list reply (TotalCnt 1);
	 * its KID k1 is what the streaming request must carry.
	 */
	private static final String SONG = "{\"KID\":\"k1\",\"Name\":\"Quiet Hour\",\"Adult\":\"false\",\"PlayTime\":\"241\","
			+ "\"Album\":{\"TID\":\"t1\",\"Name\":\"Blue Hour\",\"Pictures\":{}},\"Artists\":{\"Artist\":[{\"AID\":\"a1\","
			+ "\"Name\":\"Mina Park\",\"Pictures\":{}}]},\"ServiceSetting\":{\"samsung\":{\"isService\":\"true\",\"filter\":\"PAID\","
			+ "\"st\":{\"isService\":true,\"state\":\"PAID\"},\"dn\":{\"isService\":true,\"state\":\"PAID\"}}},\"file_type\":\"mp3\",\"isOwner\":true}";
	private HttpServer server;
	/**
	 * It is concurrent because the server's handler thread reads it while a test may still replace
	 * an entry after the server is up, as the urgent-notice test does.
	 */
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/**
	 * Entries are appended on the server thread as "path?query body" and read on the test thread,
	 * hence the copy-on-write list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private Application app;

	@Before
	public void start() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		// It is cleared so that a permission loaded in an earlier test does not carry over; stop
		// clears it again.
		ReflectionHelpers.setStaticField(Ticket.class, "instance", null);
		app = RuntimeEnvironment.getApplication();
		String u = "";
		for (String n : new String[] {"find", "ticket", "event", "guide", "faq", "notice", "qa", "qaList",
				"adultAuth", "agreement1", "agreement2", "agreement3", "agreement4"})
			u += "<" + n + "URL>http://h/" + n + "</" + n + "URL>";
		// Ticket codes 101 to 401 fill the four ticket kinds, and the MQS list holds SM-G900 and
		// SM-N910. The urgent notice stays off unless a test rewrites this reply.
		replies.put("/mobile/config/xml", "<?xml version='1.0' encoding='utf-8'?><config updateDate='100'><URL>" + u + "</URL><setting>"
				+ "<ticketInfo><streamingTicket>101</streamingTicket><downloadTicket>201</downloadTicket><complexTicket>301"
				+ "</complexTicket><mobileTicket>401</mobileTicket></ticketInfo><MQSDeviceList>SM-G900,SM-N910</MQSDeviceList>"
				+ "<urgentNotice><showUrgentNotice>false</showUrgentNotice></urgentNotice></setting>"
				+ "<nation><nationCode>KR</nationCode></nation></config>");
		replies.put("/account/access/profile/json", "<?xml version='1.0'?><result><systemCode>200</systemCode><vid>v1</vid>"
				+ "<authKey>a1</authKey><loginID>kim@example.com</loginID></result>");
		// The one item is in use and has ticketCode 101, which matches the config's
		// streamingTicket.
		replies.put("/samsung/item/ticket/list", "{\"systemCode\":\"200\",\"items\":[{\"id\":\"i1\",\"itemName\":\"Streaming 30\","
				+ "\"state\":\"use\",\"productType\":\"2\",\"remainDownloadCount\":\"0\",\"ticketCode\":\"101\",\"itemCode\":\"10001\","
				+ "\"buyMethod\":{\"point\":{\"amount\":0},\"badacash\":{\"amount\":0}}}]}");
		replies.put("/playlist/song/purchased", "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"},\"Songs\":{"
				+ "\"TotalCnt\":\"1\",\"Song\":[" + SONG + "]}}}");
		// Paths with no entry in replies are answered with "{}", and the app's API URL is set to
		// this server's port.
		server = StartHost.musicApi(replies, requests);
		UserPrefManager user = new UserPrefManager(app);
		// These match the profile reply's vid and authKey; v1 is also the vid the streaming
		// request is expected to carry.
		user.saveVid("v1");
		user.saveAuthKey("a1");
	}

	@After
	public void stop() {
		server.stop(0);
		// This keeps a later test without a server from reaching this test's closed port.
		HubSharedPrefHelper.getInstance(app).setApiServerUrl(null);
		ReflectionHelpers.setStaticField(Ticket.class, "instance", null);
	}

	/**
	 * It sleeps half the span in real time so background threads can deliver replies, then
	 * advances the main looper by the full span. For example, idle(100) sleeps 50 ms and runs 100
	 * ms of posted work.
	 */
	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private boolean asked(String path) {
		// The "?" that musicApi always puts after the path makes this an exact path match, so
		// "/mas/streaming" does not match a longer path with the same prefix.
		for (String r : requests) if (r.startsWith(path + "?")) return true;
		return false;
	}

	/** The README's start: LoadingActivity opens My Music (once), which is shown. */
	private MyMusicActivity startToMyMusic() throws Exception {
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
		LoadingActivity loading = controller.get();
		Intent next = null;
		// This makes up to 100 rounds of idle(100) until LoadingActivity starts something.
		for (int i = 0; i < 100 && next == null; i++) {
			idle(100);
			next = shadowOf(loading).getNextStartedActivity();
		}
		assertTrue(requests.toString(), asked("/mobile/config/xml"));
		// Another second of idling followed by an empty check shows that only one activity was
		// started.
		idle(1000);
		assertNull(shadowOf(loading).getNextStartedActivity());
		// LoadingActivity is paused and stopped before My Music is built from the intent it
		// started.
		controller.pause().stop();
		return Robolectric.buildActivity(MyMusicActivity.class, next).setup().get();
	}

	@Test
	public void playAllStreamsWithThePassTheConfigNames() throws Exception {
		MyMusicActivity myMusic = startToMyMusic();
		// The loop waits until both the ticket list and the purchased songs have been requested,
		// then half a second more for their replies to be handled.
		for (int i = 0; i < 50 && !(asked("/samsung/item/ticket/list") && asked("/playlist/song/purchased")); i++) idle(100);
		idle(500);
		// The user holds ticket code 101, the config's streamingTicket, and loadUserPermission is
		// expected to give 1 for that.
		assertEquals(1, Ticket.getInstance(app).loadUserPermission());
		myMusic.findViewById(R.id.music_play_tab_all_play).performClick();
		for (int i = 0; i < 50 && !asked("/mas/streaming"); i++) idle(100);
		// The streaming request must carry the saved vid v1 and the song's kid k1.
		assertTrue(requests.toString(), requests.toString().contains("/mas/streaming?vid=v1&kid=k1&"));
	}

	@Test
	public void aDeviceInTheMqsListGetsTheStoresUhqTab() throws Exception {
		// This must be set before the start. The model differs from the list entry SM-G900 by a
		// suffix, so the test expects the check to accept it.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-G900F");
		MyMusicActivity myMusic = startToMyMusic();
		myMusic.getIvGoStore().performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(myMusic).getNextStartedActivity()).setup().get();
		StoreFragment store = null;
		// The last StoreFragment found is kept; if none is shown, the assertion below fails with a
		// NullPointerException.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof StoreFragment) store = (StoreFragment) f;
		assertEquals(main.getString(R.string.home_text_0026), store.mTabsAdapter.getPageTitle(StoreFragment.INDEX_MAIN_UHQ));
	}

	@Test
	public void anUrgentNoticeInTheConfigHoldsTheStartOnTheNotice() throws Exception {
		// The entry is rewritten before LoadingActivity is built, so the config reply turns the
		// notice on and carries a message.
		replies.put("/mobile/config/xml", replies.get("/mobile/config/xml").replace("<showUrgentNotice>false</showUrgentNotice>",
				"<showUrgentNotice>true</showUrgentNotice><urgentNoticeMsg>Down at 3</urgentNoticeMsg>"));
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		for (int i = 0; i < 50 && !asked("/mobile/config/xml"); i++) idle(100);
		// Five seconds give the start time to move on to My Music if the notice did not hold it.
		idle(5000);
		// the notice is shown, and My Music is not opened behind it
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice != null && notice.isShowing());
		// The message must be a shown, laid-out text view inside the dialog's window, not just
		// present in its view tree.
		assertTrue(Shown.text(notice.getWindow().getDecorView(), "Down at 3") != null);
		assertNull(shadowOf(loading).getNextStartedActivity());
		assertFalse(loading.isFinishing());
	}
}
