package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.fragment.mymusic.MostlyHistoryFragment;
import com.samsung.music.fragment.mymusic.RecentlyHistoryFragment;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * My Music's song lists of one kind (MySongListActivity) for a signed-in user, against a local music API that
 * answers each list page by page: the songs the user listened to recently and most.
 */
@RunWith(RobolectricTestRunner.class)
public class MySongListTest {
	private static final String OK = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"}";
	private HttpServer server;
	/** The reply for "path?page=N", by that key. */
	private final Map<String, String> pages = new ConcurrentHashMap<String, String>();
	private Application app;

	@Before
	public void start() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		app = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String page = ex.getRequestURI().getQuery().replaceAll(".*&page=(\\d+).*", "$1");
			String r = pages.get(ex.getRequestURI().getPath() + "?page=" + page);
			byte[] b = (r != null ? r : OK + "," + songs() + "}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(b); }
		});
		server.start();
		HubSharedPrefHelper.getInstance(app).setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
		UserPrefManager user = new UserPrefManager(app);
		user.saveVid("v1");
		user.saveAuthKey("a1");
	}

	@After
	public void stop() {
		server.stop(0);
		HubSharedPrefHelper.getInstance(app).setApiServerUrl(null);
	}

	private static String songs(String... kids) {
		String s = "";
		for (String k : kids)
			s += (s.isEmpty() ? "" : ",") + "{\"KID\":\"" + k + "\",\"Name\":\"Song " + k + "\",\"ppid\":\"p" + k
					+ "\",\"Album\":{\"TID\":\"t1\",\"Name\":\"Album\"},\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer\"}]}}";
		return "\"Songs\":{\"TotalCnt\":\"" + kids.length + "\",\"Song\":[" + s + "]}";
	}

	private static void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The list's songs by name, in order. */
	private static String names(Fragment list) {
		String names = "";
		for (SongEntry s : ((SoriSongBaseAdapter) ReflectionHelpers.getField(list, "adapter")).getEntries())
			names += (names.isEmpty() ? "" : ",") + s.getName();
		return names;
	}

	/**
	 * A list of the type, paged from path: its three pages are loaded, the user leaves for another screen and comes
	 * back to its end; returns the songs the list then shows.
	 */
	private String afterLeavingAndComingBack(String type, String path, Class<? extends Fragment> fragment) throws Exception {
		pages.put(path + "?page=1", OK + "," + songs("K1", "K2") + "}}");
		pages.put(path + "?page=2", OK + "," + songs("K3") + "}}");
		pages.put(path + "?page=3", OK + "," + songs("K4") + "}}");
		Intent open = new Intent(app, MySongListActivity.class).putExtra("TYPE", type).putExtra("VID", "v1")
				.putExtra("USER_NICKNAME", "Me");
		ActivityController<MySongListActivity> screen = Robolectric.buildActivity(MySongListActivity.class, open).setup();
		idle();
		idle();
		Fragment list = null;
		for (Fragment f : screen.get().getSupportFragmentManager().getFragments())
			if (fragment.isInstance(f)) list = f;
		// the list's rows, laid out near its end, ask for the next pages until one comes back empty
		assertEquals("Song K1,Song K2,Song K3,Song K4", names(list));

		screen.pause().stop();
		screen.restart().start().resume();
		idle(); // its rows, laid out again near its end, ask for the next page
		idle();
		return names(list);
	}

	@Test
	public void aHistoryListShowsEachSongOnceAfterTheUserComesBack() throws Exception {
		assertEquals("Song K1,Song K2,Song K3,Song K4",
				afterLeavingAndComingBack("TYPE_MOSTLY", "/usermusic/song/most", MostlyHistoryFragment.class));
		assertEquals("Song K1,Song K2,Song K3,Song K4",
				afterLeavingAndComingBack("TYPE_RECENTLY", "/usermusic/song/recent", RecentlyHistoryFragment.class));
	}
}
