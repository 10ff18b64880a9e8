/*
 * Runs the search, album and artist screens against a local HTTP server; the app's API address is
 * pointed at it before each test and reset afterwards. The server answers each request by its path
 * prefix with a canned JSON reply and records what was asked and served. Tests poll the screens
 * with idle, which first sleeps for real so the worker threads can get their replies and then
 * advances the main looper. rows, songName, shows and songsList read what the lists and view trees
 * show.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.common.AlbumManager;
import com.samsung.music.fragment.search.SubTabSongsFragment;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Search and detail screens against the music API served from a local server: a keyword search fills the
 * songs tab (and stays shown when the artist index list comes later), the empty search lists popular keywords
 * and artists, the album screen shows the reply's album, artist and songs, the artist screen its songs.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDetailTest {
	/**
	 * Every reply starts with this result block and the wrapper's opening brace, so each constant
	 * below adds only its body and closing braces.
	 */
	private static final String OK = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\",\"Message\":\"\",\"ResponseType\":\"\"},";
	/**
	 * A song template whose %s slots take the id and the name; every song has artist a1, Singer
	 * One, and album t1, Blue Album.
	 */
	private static final String SONG = "{\"KID\":\"%s\",\"Name\":\"%s\",\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\",\"Pictures\":{}}]},"
			+ "\"Album\":{\"TID\":\"t1\",\"Name\":\"Blue Album\",\"Pictures\":{}},\"ServiceSetting\":{\"samsung\":{\"isService\":\"true\"}}}";
	/**
	 * Per-category totals, which the search tabs show as their counts.
	 */
	private static final String TOTAL = OK + "\"Search\":{\"Songs\":{\"TotalCnt\":\"2\"},\"Albums\":{\"TotalCnt\":\"1\"},"
			+ "\"Artists\":{\"TotalCnt\":\"1\"}}}}";
	private static final String SONGS = OK + "\"Songs\":{\"TotalCnt\":\"2\",\"Song\":[" + String.format(SONG, "k1", "Blue Rain")
			+ "," + String.format(SONG, "k2", "Blue Sky") + "]}}}";
	private static final String ALBUM = OK + "\"Album\":{\"TID\":\"t1\",\"Name\":\"Blue Album\",\"ReleaseDate\":\"1764547200000\",\"Genres\":{\"Genre\":[{\"Code\":\"g1\",\"Text\":\"Ballad\"}]},"
			+ "\"Pictures\":{},\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\",\"Pictures\":{}}]},"
			+ "\"Songs\":{\"Song\":[" + String.format(SONG, "k1", "Blue Rain") + "," + String.format(SONG, "k2", "Blue Sky") + "]}}}}";
	private static final String RED = OK + "\"Songs\":{\"TotalCnt\":\"1\",\"Song\":[" + String.format(SONG, "k3", "Red Moon") + "]}}}";
	private static final String POPULAR = OK + "\"Keywords\":{\"Keyword\":[{\"Text\":\"hot tune\",\"Rank\":\"1\",\"PreRank\":\"3\"}]}}}";
	private static final String QUICK = OK + "\"Artists\":{\"Artist\":[{\"INIT\":\"a\",\"AID\":\"a1\",\"ArtistName\":\"Alpha\"}]}}}";

	/**
	 * Takes the two-character id cut from the request path: a1 gets Singer One, and any other id
	 * gets Band Two.
	 */
	private static String profile(String aid) {
		return OK + "\"Artist\":{\"AID\":\"" + aid + "\",\"Name\":\""
				+ (aid.equals("a1") ? "Singer One" : "Band Two") + "\",\"Pictures\":{}}}}";
	}

	private HttpServer server;
	/**
	 * Read on the server's threads, hence volatile; while set, the artist index request waits 1500
	 * ms before it is recorded and answered.
	 */
	private volatile boolean lateQuickList;
	/**
	 * served gets a path only after its reply is fully written; asked maps each path to its latest
	 * query string, or "null" when there was none.
	 */
	private final Set<String> served = ConcurrentHashMap.newKeySet();
	private final Map<String, String> asked = new ConcurrentHashMap<>();

	@Before
	public void serve() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/artist/quick/search/") && lateQuickList) sleep(1500);
			asked.put(path, String.valueOf(ex.getRequestURI().getQuery()));
			// The first matching prefix wins. Characters 16 and 17 are the two right after
			// "/artist/profile/", so "/artist/profile/a2/" gives "a2". Any other path gets "{}".
			String reply = path.startsWith("/search/all/") ? TOTAL : path.startsWith("/search/songs/") ? SONGS
					: path.startsWith("/music/album/t1/") ? ALBUM : path.startsWith("/artist/songs/a1/") ? SONGS
					: path.startsWith("/charts/search/keyword/") ? POPULAR : path.startsWith("/artist/quick/search/") ? QUICK
					: path.startsWith("/artist/songs/a2/") ? RED : path.startsWith("/artist/profile/a") ? profile(path.substring(16, 18)) : "{}";
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
			served.add(path);
		});
		server.setExecutor(Executors.newCachedThreadPool()); // each request answered at once, the late list alone waits
		server.start();
		// The app reads its API base from this preference, so setting it sends every request to
		// this server.
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication())
				.setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		if (server != null) server.stop(0);
		// The preference is reset so that later tests do not send requests to this server's closed
		// port.
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(null);
	}

	@Test
	public void keywordSearchFillsTheSongsTab() throws Exception {
		lateQuickList = true; // the artist index list comes after the results and leaves them shown
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("SEARCH_KEYWORD", "blue");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
		ListView songs = null;
		// Polls at most 150 times until the songs list exists, shows two rows and the slow artist
		// index has been served, so the late reply is in before the checks.
		for (int n = 0; n < 150 && (songs == null || rows(songs) == null || rows(songs).getCount() < 2
				|| !served.contains("/artist/quick/search/json")); n++) {
			idle(100);
			// The songs list sits in a nested fragment that may be created late, so all fragments
			// are searched again after each wait.
			for (Fragment f : search.getSupportFragmentManager().getFragments()) songs = songsList(f, songs);
		}
		assertNotNull(asked.keySet().toString(), songs);
		// The regex keeps only the value of q from the recorded query string.
		assertEquals("blue", asked.get("/search/songs/").replaceAll(".*q=([^&]*).*", "$1"));
		idle(300);
		assertTrue(songs.isShown());
		assertEquals(2, rows(songs).getCount());
		assertEquals("Blue Rain", songName(songs, 0));
		assertEquals("Blue Sky", songName(songs, 1));
		// laid out as rows the user sees
		assertNotNull(Shown.row(songs, "Blue Sky"));
		// the tabs carry the counts of the search's total reply
		assertTrue(shows(search.getWindow().getDecorView(), search.getString(R.string.search_tab_album_title_, "1")));
		assertTrue(shows(search.getWindow().getDecorView(), search.getString(R.string.search_tab_song_title_, "2")));
	}

	@Test
	public void emptySearchListsPopularKeywordsAndArtistsAndATapSearchesTheKeyword() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View screen = search.getWindow().getDecorView();
		// Alpha comes from the artist index reply and hot tune from the popular keywords reply.
		for (int n = 0; n < 150 && !shows(screen, "Alpha"); n++) idle(100);
		assertTrue(shows(screen, "hot tune"));
		assertTrue(shows(screen, "Alpha"));
		// the popular list's time ends left of the index bar laid over the screen's right side
		View time = screen.findViewById(R.id.tv_time_info);
		int[] at = new int[2];
		time.getLocationInWindow(at);
		assertTrue(at[0] + time.getWidth() <= screen.getWidth() - search.getResources().getDimensionPixelSize(R.dimen.indexer_sizewidth));
		// Climbs from the first row's title view up to the list that holds it, then clicks
		// position 1 with id 1.
		View list = screen.findViewById(R.id.row_item_title);
		while (!(list instanceof ListView)) list = (View) list.getParent();
		((ListView) list).performItemClick(null, 1, 1);
		for (int n = 0; n < 150 && !asked.containsKey("/search/songs/"); n++) idle(100);
		// The tapped keyword is sent form-encoded, with its space as +.
		assertTrue(asked.get("/search/songs/").contains("q=hot+tune"));
	}

	private static boolean shows(View v, String text) {
		// Depth-first over the whole tree, matching the exact text of any TextView whether it is
		// visible or not.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	private static ListView songsList(Fragment f, ListView found) {
		// Only a SubTabSongsFragment that has a view and a UI_TYPE argument of 15 matches;
		// otherwise the search descends into the children of added fragments and keeps the earlier
		// result when nothing matches.
		if (f instanceof SubTabSongsFragment && f.getView() != null && f.getArguments().getInt("UI_TYPE") == 15)
			return (ListView) f.getView().findViewById(R.id.lv_chart);
		if (f.isAdded()) for (Fragment c : f.getChildFragmentManager().getFragments()) found = songsList(c, found);
		return found;
	}

	@Test
	public void albumScreenShowsTheAlbumAndItsSongs() throws Exception {
		// as a store link opens it: the album id only, no title
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The intent is taken from the recorded start, so the album screen opens exactly as the
		// app's helper asks for it.
		AlbumManager.moveAlbumActivity(from, "t1", null, 0, null);
		Intent i = shadowOf(from).getNextStartedActivity();
		AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, i).setup().get();
		TextView artist = (TextView) album.findViewById(R.id.tv_artist_name);
		// The artist name is filled only once the album reply has arrived, so an empty name means
		// it is still loading.
		for (int n = 0; n < 150 && artist.getText().length() == 0; n++) idle(100);
		assertEquals("Singer One", artist.getText().toString().trim());
		assertTrue(artist.getGlobalVisibleRect(new Rect())); // the artist row shows under the jacket
		assertEquals("Blue Album", ((TextView) album.findViewById(R.id.tv_action_title)).getText().toString());
		ListView songs = (ListView) album.findViewById(R.id.lv_albuminfo_chart);
		assertEquals(2, rows(songs).getCount());
		assertEquals("Blue Rain", songName(songs, 0));
		assertEquals("Blue Sky", songName(songs, 1));

		// The detail button opens the info screen, which also shows the genre text taken from the
		// reply's genre list.
		album.findViewById(R.id.album_detail_tab_layout_album_detail_btn).performClick();
		AlbumDetailInfoActivity info = Robolectric.buildActivity(AlbumDetailInfoActivity.class,
				shadowOf(album).getNextStartedActivity()).setup().get();
		assertEquals("Blue Album", ((TextView) info.findViewById(R.id.album_detail_info_activity_title)).getText().toString());
		assertEquals("Singer One", ((TextView) info.findViewById(R.id.album_detail_info_activity_artist)).getText().toString().trim());
		assertEquals("Ballad", ((TextView) info.findViewById(R.id.album_detail_info_activity_category)).getText().toString());
	}

	@Test
	public void artistScreenShowsTheArtistsSongsAndAnotherArtistOpenedOnTop() throws Exception {
		// UI_TYPE 8 with artist id a1 makes the screen fetch /artist/songs/a1/, which answers with
		// the two Blue songs.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArtistDetailActivity.class)
				.putExtra("UI_TYPE", 8).putExtra("AID", "a1").putExtra("TITLE_NAME", "Singer One");
		ActivityController<ArtistDetailActivity> c = Robolectric.buildActivity(ArtistDetailActivity.class, i).setup();
		ListView songs = (ListView) c.get().findViewById(R.id.lv_artist_detail);
		for (int n = 0; n < 150 && (rows(songs) == null || rows(songs).getCount() < 2); n++) idle(100);
		assertEquals("Blue Sky", songName(songs, 1));
		assertNotNull(Shown.text(c.get().getWindow().getDecorView(), "Albums")); // the artist's tab bar shows
		// a deep link to another artist reaches the open screen (CLEAR_TOP | SINGLE_TOP)
		c.newIntent(new Intent(i).putExtra("AID", "a2").putExtra("TITLE_NAME", "Artist"));
		// The new intent's title extra is Artist, but the screen must replace it with a2's profile
		// name, Band Two.
		TextView title = (TextView) c.get().findViewById(R.id.tv_action_title);
		for (int n = 0; n < 150 && !title.getText().toString().equals("Band Two"); n++) idle(100);
		assertEquals("Band Two", title.getText().toString());
		// The list is looked up again after the new intent; a2's songs reply holds the single song
		// Red Moon.
		songs = (ListView) c.get().findViewById(R.id.lv_artist_detail);
		for (int n = 0; n < 150 && (rows(songs) == null || rows(songs).getCount() != 1); n++) idle(100);
		assertEquals("Red Moon", songName(songs, 0));
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps a header-wrapped adapter so counts and positions cover only the data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The song name as the list's row for that song shows it. */
	private static String songName(ListView list, int i) {
		// The row is created fresh by the adapter with no view to reuse, so it shows the text the
		// adapter sets for that position.
		View row = rows(list).getView(i, null, list);
		return ((TextView) row.findViewById(R.id.tv_adapter_songname)).getText().toString().trim();
	}

	private static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	private static void idle(long ms) throws InterruptedException {
		// Half the time passes for real so that replies on the server's and the app's worker
		// threads can arrive; then the looper's clock advances by the full time.
		Thread.sleep(ms / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
