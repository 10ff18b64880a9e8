package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.fragment.store.AlbumListFragment;
import com.samsung.music.fragment.store.HomeFragment;
import com.samsung.music.fragment.store.StoreFragment;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.view.refresh.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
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

/**
 * The store: MyMusicBaseActivity's go-store handler starts MainActivity (MyMusicActivity hides that button, and
 * has no other way there), and MainActivity, started with that intent, fills its home tab from the music API's
 * reply (a local server) and opens every store tab, and closed while nothing plays finishes the player service; the
 * category tab, a genre's screen and the UHQ tab show their lists' rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private static final String HOME = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"},\"Main\":{"
			+ "\"Songs\":{\"TotalCnt\":\"2\",\"ChartDate\":[{\"From\":{\"Year\":\"2026\",\"Month\":\"12\",\"Day\":\"15\",\"Hour\":\"09\",\"Minute\":\"00\"}}],\"Song\":["
			+ "{\"KID\":\"k1\",\"Name\":\"First Song\",\"Rank\":\"1\",\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\"}]},\"Album\":{\"TID\":\"t1\",\"Name\":\"Album One\"}},"
			+ "{\"KID\":\"k2\",\"Name\":\"Second Song\",\"Rank\":\"2\",\"Artists\":{\"Artist\":[{\"AID\":\"a2\",\"Name\":\"Singer Two\"}]},\"Album\":{\"TID\":\"t2\",\"Name\":\"Album Two\"}}]},"
			+ "\"Albums\":{\"TotalCnt\":\"1\",\"Album\":[{\"TID\":\"t9\",\"Name\":\"Newest Album\",\"Artists\":{\"Artist\":[{\"AID\":\"a9\",\"Name\":\"Band Nine\"}]}}]},"
			+ "\"MusicVideos\":{\"NewMusicVideo\":{\"TotalCnt\":0,\"MusicVideo\":[]}}}}}";

	private static final String OK = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\",\"Message\":\"\"},";
	private static final String CATEGORIES = OK + "\"Categories\":{\"KoreaGenres\":{\"Title\":\"Korea\",\"Genre\":["
			+ "{\"Code\":\"S039\",\"Name\":\"Ballad\"},{\"Code\":\"S040\",\"Name\":\"Dance\"}]}}}}";
	private static final String SALE = "{\"isService\":true,\"state\":\"PAID\",\"fixed\":{},\"specified\":{},\"holdback\":{},\"downPeriod\":{}}";
	private static final String UHQ = "{\"specified\":{\"f48k\":{},\"f96k\":{},\"f192k\":{}}}";
	private static final String SONG = "{\"KID\":\"k%1$s\",\"Name\":\"%2$s Song\",\"Rank\":\"%1$s\",\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\"}]},"
			+ "\"Album\":{\"TID\":\"t1\",\"Name\":\"Album One\"},\"ServiceSetting\":{\"samsung\":{\"isService\":\"true\",\"filter\":\"PAID\",\"st\":" + SALE + ",\"dn\":" + SALE
			+ ",\"stMQS\":" + UHQ + ",\"dnMQS\":" + UHQ + "}}}";
	private static final String SONGS = "{\"TotalCnt\":\"2\",\"Song\":[" + String.format(SONG, 1, "First") + "," + String.format(SONG, 2, "Second") + "]}";
	private static final String ALBUMS = OK + "\"Albums\":{\"TotalCnt\":\"2\",\"Album\":[{\"TID\":\"t1\",\"Name\":\"Album One\",\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\"}]}},"
			+ "{\"TID\":\"t2\",\"Name\":\"Album Two\",\"Artists\":{\"Artist\":[{\"AID\":\"a2\",\"Name\":\"Singer Two\"}]}}]}}}";
	private static final String ARTISTS = OK + "\"Artists\":{\"TotalCnt\":\"2\",\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\",\"Pictures\":{}},{\"AID\":\"a2\",\"Name\":\"Singer Two\",\"Pictures\":{}}]}}}";

	private static final String VIDEO = "{\"VID\":\"v%1$s\",\"MVKEY\":\"m%1$s\",\"Song\":{\"KID\":\"k%1$s\",\"Name\":\"Video %2$s\"},"
			+ "\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\"}]},\"Album\":{\"TID\":\"t1\",\"Name\":\"Album One\"}}";
	private static final String VIDEOS = OK + "\"MusicVideos\":{\"TotalCnt\":\"2\",\"MusicVideo\":[" + String.format(VIDEO, 1, "One") + ","
			+ String.format(VIDEO, 2, "Two") + "]}}}";

	private HttpServer server;
	private volatile String homeQuery;
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/** The pages the new albums tab asked, in order; a request starting with failOnce (path?query) fails once. */
	private final List<String> albumPages = new CopyOnWriteArrayList<String>();
	private volatile String failOnce;

	@After
	public void stop() {
		if (server != null) server.stop(0);
		// the settings helper is a process-wide singleton: later tests must see the default base URL
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(null);
	}

	@Before
	public void serve() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		replies.put("/mobile/main/json", HOME);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/mobile/main/json")) homeQuery = ex.getRequestURI().getQuery();
			if (path.equals("/newmusic/albums/recommend/json")) albumPages.add(ex.getRequestURI().getQuery().replaceAll("&.*", ""));
			if (failOnce != null && (path + "?" + ex.getRequestURI().getQuery()).startsWith(failOnce)) {
				failOnce = null;
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
			String reply = "{}";
			for (Map.Entry<String, String> r : replies.entrySet()) if (path.startsWith(r.getKey())) reply = r.getValue();
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
		server.start();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication())
				.setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Test
	public void storeButtonOpensTheStoreWhoseHomeFillsFromTheMusicApi() throws Exception {

		Intent intro = new Intent(RuntimeEnvironment.getApplication(), MyMusicActivity.class).putExtra("path", "intro");
		MyMusicActivity myMusic = Robolectric.buildActivity(MyMusicActivity.class, intro).setup().get();
		// MyMusicActivity hides this button (initActionBarButtons); its handler is the code's way to the store
		myMusic.getIvGoStore().performClick();
		Intent store = shadowOf(myMusic).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), store.getComponent().getClassName());

		ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, store).setup();
		MainActivity main = opened.get();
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

		// closed while nothing plays, the store tells the player service to finish
		opened.pause().stop().destroy();
		java.util.List<Intent> started = shadowOf(main).getAllStartedServices();
		assertTrue(started.get(started.size() - 1).getBooleanExtra("isFinish", false));
	}

	/**
	 * The store's tabs show their rows as the user sees them, laid out in the list: the category tab the genres (a
	 * genre opens its screen, whose chart, album and artist tabs list the genre's songs, albums and artists), the chart
	 * its songs with their more buttons (and, from its menu, the daily chart), the new albums tab its albums side by side, the UHQ tab (a device that plays
	 * UHQ) its songs, the music video tab its videos under its Korean / foreign choice.
	 */
	@Test
	public void storeTabsAndAGenresTabsShowTheirRows() throws Exception {
		replies.put("/music/category/mapping/json", CATEGORIES);
		replies.put("/genre/songs/S039/json", OK + "\"Songs\":" + SONGS + "}}");
		replies.put("/genre/albums/S039/", ALBUMS);
		replies.put("/genre/artists/S039/", ARTISTS);
		replies.put("/genre/popularmqssong/All/json", OK + "\"Genres\":" + SONGS + "}}");
		replies.put("/charts/songs/realtime/json", OK + "\"Songs\":" + SONGS + "}}");
		replies.put("/newmusic/albums/recommend/json", ALBUMS);
		replies.put("/newmusic/musicvideo/newest/", VIDEOS);
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setUhqAble(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		tab(main, main.getString(R.string.category_text_0009));
		ListView genres = (ListView) main.findViewById(R.id.music_category_fragment_listview);
		TextView ballad = Shown.row(genres, "Ballad");
		assertNotNull(ballad);
		assertNotNull(Shown.row(genres, "Dance"));
		View item = ballad;
		while (item.findViewById(R.id.music_category_adpater_child_press) == null) item = (View) item.getParent();
		item.findViewById(R.id.music_category_adpater_child_press).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(CategoryDetailActivity.class.getName(), open.getComponent().getClassName());

		CategoryDetailActivity genre = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
		assertEquals("Ballad", text(genre, R.id.tv_action_title));
		assertNotNull(Shown.row((ListView) genre.findViewById(R.id.generation_list_fragment_listview), "Second Song"));
		String[][] tabs = { { genre.getString(R.string.albumlist), "Album Two" }, { genre.getString(R.string.category_text_0012), "Singer Two" } };
		int[] lists = { R.id.gv_chart, R.id.fragment_artist_listview };
		for (int t = 0; t < 2; t++) {
			tab(genre, tabs[t][0]);
			assertNotNull(tabs[t][1], Shown.row((ListView) genre.findViewById(lists[t]), tabs[t][1]));
		}

		tab(main, main.getString(R.string.chart_like));
		View row = Shown.row(list(main, R.id.lv_chart), "Second Song");
		while (row.findViewById(R.id.adapter_chart_more_img) == null) row = (View) row.getParent();
		ImageView more = (ImageView) row.findViewById(R.id.adapter_chart_more_img);
		assertTrue(more.isShown() && more.isEnabled() && more.getWidth() > 0 && more.getDrawable() != null);
		// the chart's menu names its charts as it asks them: the daily chart
		replies.put("/charts/songs/daily/json", OK + "\"Songs\":{\"TotalCnt\":\"1\",\"Song\":[" + String.format(SONG, 3, "Daily") + "]}}}");
		Shown.text(main.findViewById(R.id.lv_chart), main.getString(R.string.home_text_0003)).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_list);
		View daily = Shown.row(menu, "Daily chart");
		while (daily.getParent() != menu) daily = (View) daily.getParent();
		menu.performItemClick(daily, menu.indexOfChild(daily), 0);
		assertNotNull(Shown.row(list(main, R.id.lv_chart), "Daily Song"));
		tab(main, main.getString(R.string.albumlist));
		assertNotNull(Shown.row(list(main, R.id.gv_chart), "Album Two"));
		tab(main, main.getString(R.string.home_text_0026));
		assertNotNull(Shown.row((ListView) main.findViewById(R.id.mqs_song_list), "Second Song"));
		tab(main, main.getString(R.string.title_music_video));
		ListView videos = list(main, R.id.fragment_musicvideo_listview);
		assertNotNull(Shown.row(videos, "Video Two"));
		assertNotNull(Shown.row(videos, "Foreign"));
	}

	/** A label (the category tab's last group) tapped is the recent category when the tab opens again. */
	@Test
	public void aLabelTappedIsTheRecentCategoryWhenTheTabOpensAgain() throws Exception {
		replies.put("/music/category/mapping/json", CATEGORIES.replace("}}}}", "},\"CompanyGenres\":{\"Title\":\"Labels\",\"Genre\":[{\"Code\":\"C1\",\"Name\":\"Blue Label\"}]}}}}"));
		ExpandableListView categories = categoryTab();
		assertNotNull(Shown.row(categories, "Ballad"));
		int labels = categories.getExpandableListAdapter().getGroupCount() - 1;
		categories.expandGroup(labels);
		categories.setSelectedGroup(labels);
		View label = Shown.row(categories, "Blue Label");
		while (label.findViewById(R.id.music_category_adpater_child_press) == null) label = (View) label.getParent();
		label.findViewById(R.id.music_category_adpater_child_press).performClick();
		// the labels' group is closed: the label shown is the recent row's
		assertNotNull(Shown.row(categoryTab(), "Blue Label"));
	}

	/** A home reply with error code -1 shows the error screen, and the home's loading spinner closes. */
	@Test
	public void aHomeReplyWithAnErrorShowsTheErrorScreenWithoutTheSpinner() throws Exception {
		replies.put("/mobile/main/json", "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"-1\",\"Message\":\"\"}}}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		HomeFragment home = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof HomeFragment) home = (HomeFragment) f;
		View error = home.getView().findViewById(R.id.network_error_include_layout);
		for (int i = 0; i < 50 && error.getVisibility() != View.VISIBLE; i++) idle(100);
		assertEquals(View.VISIBLE, error.getVisibility());
		idle(200);
		assertFalse(home.mDialog.isShow());
	}

	/** A recent category that the new list no longer has keeps, on its row, the group it was tapped in and its day. */
	@Test
	public void aRecentCategoryTheListNoLongerHasKeepsItsGroupAndDay() throws Exception {
		replies.put("/music/category/mapping/json", CATEGORIES);
		long day = new GregorianCalendar(2020, Calendar.JANUARY, 2, 12, 0).getTimeInMillis();
		RuntimeEnvironment.getApplication().getSharedPreferences("CATEGORY", Context.MODE_PRIVATE).edit().putString("CODE", "S999")
				.putString("TEXT", "Trot").putString("RECENTLY_CATEGORY", "Labels").putString("TYPE", "Genre").putLong("REG_DATE", day).commit();
		ExpandableListView categories = categoryTab();
		assertNotNull(Shown.row(categories, "Trot"));
		assertNotNull(Shown.row(categories, "Labels"));
		assertNotNull(Shown.row(categories, "2020.01.02"));
	}

	/** A next page of the new albums fails and the user taps retry: page 1 loads again and the failed page is asked again, not skipped. */
	@Test
	public void aFailedNewAlbumsPageIsAskedAgainAfterTheRetry() throws Exception {
		replies.put("/newmusic/albums/recommend/json", ALBUMS);
		failOnce = "/newmusic/albums/recommend/json?page=2&";
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		tab(main, main.getString(R.string.albumlist));
		AlbumListFragment albums = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof AlbumListFragment) albums = (AlbumListFragment) f;
		View error = albums.getView().findViewById(R.id.network_error_include_layout);
		for (int i = 0; i < 50 && error.getVisibility() != View.VISIBLE; i++) idle(100);
		assertEquals(View.VISIBLE, error.getVisibility());
		int asked = albumPages.size();
		albums.getView().findViewById(R.id.network_error_layout_restart).performClick();
		for (int i = 0; i < 50 && albumPages.stream().skip(asked).noneMatch("page=2"::equals); i++) idle(100);
		assertTrue(albumPages.toString(), albumPages.stream().skip(asked).anyMatch("page=2"::equals));
	}

	private static ExpandableListView categoryTab() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		tab(main, main.getString(R.string.category_text_0009));
		return (ExpandableListView) main.findViewById(R.id.music_category_fragment_listview);
	}

	/** Taps the tab of that title in the screen's tab strip; the pages scroll as the frames draw. */
	private static void tab(android.app.Activity a, String title) throws InterruptedException {
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++)
			if (((TextView) strip.getChildAt(i)).getText().toString().equals(title)) strip.getChildAt(i).performClick();
		View pager = a.findViewById(R.id.pager);
		for (int i = 0; i < 20; i++) {
			idle(50);
			pager.computeScroll();
		}
	}

	/** The list the view of that id holds (a pull-to-refresh view holds its list). */
	private static ListView list(android.app.Activity a, int id) {
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
	}

	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}
}
