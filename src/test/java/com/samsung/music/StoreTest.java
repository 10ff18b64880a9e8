package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The store: MyMusicBaseActivity's go-store handler starts MainActivity (MyMusicActivity hides that button, and
 * has no other way there), and MainActivity, started with that intent, fills its home tab from the music API's
 * reply (a local server) and opens every store tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private static final String HOME = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"},\"Main\":{"
			+ "\"Songs\":{\"TotalCnt\":\"2\",\"ChartDate\":[{\"From\":{\"Year\":\"2026\",\"Month\":\"12\",\"Day\":\"15\",\"Hour\":\"09\",\"Minute\":\"00\"}}],\"Song\":["
			+ "{\"KID\":\"k1\",\"Name\":\"First Song\",\"Rank\":\"1\",\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\"}]},\"Album\":{\"TID\":\"t1\",\"Name\":\"Album One\"}},"
			+ "{\"KID\":\"k2\",\"Name\":\"Second Song\",\"Rank\":\"2\",\"Artists\":{\"Artist\":[{\"AID\":\"a2\",\"Name\":\"Singer Two\"}]},\"Album\":{\"TID\":\"t2\",\"Name\":\"Album Two\"}}]},"
			+ "\"Albums\":{\"TotalCnt\":\"1\",\"Album\":[{\"TID\":\"t9\",\"Name\":\"Newest Album\",\"Artists\":{\"Artist\":[{\"AID\":\"a9\",\"Name\":\"Band Nine\"}]}}]},"
			+ "\"MusicVideos\":{\"NewMusicVideo\":{\"TotalCnt\":0,\"MusicVideo\":[]}}}}}";

	private HttpServer server;
	private volatile String homeQuery;

	@After
	public void stop() {
		if (server != null) server.stop(0);
		// the settings helper is a process-wide singleton: later tests must see the default base URL
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(null);
	}

	@Test
	public void storeButtonOpensTheStoreWhoseHomeFillsFromTheMusicApi() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean home = ex.getRequestURI().getPath().equals("/mobile/main/json");
			if (home) homeQuery = ex.getRequestURI().getQuery();
			byte[] body = (home ? HOME : "{}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
		server.start();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication())
				.setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());

		Intent intro = new Intent(RuntimeEnvironment.getApplication(), MyMusicActivity.class).putExtra("path", "intro");
		MyMusicActivity myMusic = Robolectric.buildActivity(MyMusicActivity.class, intro).setup().get();
		// MyMusicActivity hides this button (initActionBarButtons); its handler is the code's way to the store
		myMusic.getIvGoStore().performClick();
		Intent store = shadowOf(myMusic).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), store.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, store).setup().get();
		TextView top = (TextView) main.findViewById(R.id.fragment_home_popular_chart_title_text_01);
		for (int i = 0; i < 50 && top.getText().length() == 0; i++) idle(100);
		assertTrue(homeQuery, homeQuery.contains("tsize=5&rsize=4&psize=4"));
		assertEquals("First Song", top.getText().toString());
		assertEquals("Singer One", text(main, R.id.fragment_home_popular_chart_artist_name_01));
		assertTrue(text(main, R.id.fragment_home_popular_chart_reg_date).startsWith("2026.12.15 09:00"));
		View second = main.findViewById(R.id.fragment_home_popular_chart_first_layout);
		assertEquals(View.VISIBLE, second.getVisibility());
		assertEquals("Second Song", ((TextView) second.findViewById(R.id.fragment_home_item_layout_albumname)).getText().toString());
		assertEquals("Newest Album", text(main, R.id.fragment_home_newest_album_title_text));
		assertEquals("Band Nine", text(main, R.id.fragment_home_newest_album_artist_name));

		StoreFragment tabs = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof StoreFragment) tabs = (StoreFragment) f;
		for (int t = 0; t <= StoreFragment.INDEX_MAIN_ARTIST; t++) {
			tabs.onViewPagerPositionChangeListener.onPositionChange(t);
			idle(500);
		}
		int pages = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f.getClass().getPackage() == StoreFragment.class.getPackage() && f.getView() != null && f.isResumed()) pages++;
		assertEquals(1 + tabs.mTabsAdapter.getCount(), pages);
	}

	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}
}
