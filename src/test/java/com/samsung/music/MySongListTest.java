package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.fragment.mymusic.MostlyHistoryFragment;
import com.samsung.music.fragment.mymusic.RecentlyHistoryFragment;
import com.samsung.music.fragment.mymusic.SongListFragment;
import com.samsung.music.view.scrollhide.ScrollTabPlayControlListView;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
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
 * My Music's song lists of one kind (MySongListActivity) for a signed-in user: the songs the user listened to
 * recently and most, against a local music API that answers each list page by page; and the songs of one album on
 * the phone, from its media store.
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
			byte[] b = (r != null ? r : OK + "," + PlaylistTest.songs() + "}}").getBytes(StandardCharsets.UTF_8);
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
		pages.put(path + "?page=1", OK + "," + PlaylistTest.songs("K1", "K2") + "}}");
		pages.put(path + "?page=2", OK + "," + PlaylistTest.songs("K3") + "}}");
		pages.put(path + "?page=3", OK + "," + PlaylistTest.songs("K4") + "}}");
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

	/** The phone's media store: the songs in its table media, of album 10 by artist 20, each a file of the app's. */
	public static class AlbumOnThePhone extends StartHost.EmptyMediaStore {
		static SQLiteDatabase db;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String path = uri.getPath();
			if (!path.equals("/external/file") && !path.equals("/external/audio/media"))
				return super.query(uri, projection, selection, args, sortOrder);
			return db.query("media", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("media", selection, args);
		}
	}

	private static File songOnThePhone(int id, String title, String file) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), file);
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[1024]);
		}
		ContentValues row = new ContentValues();
		row.put("_id", id);
		row.put("title", title);
		row.put("album", "Home Album");
		row.put("album_id", 10);
		row.put("artist_id", 20);
		row.put("artist", "Home Band");
		row.put("_data", f.getPath());
		row.put("is_music", 1);
		row.put("mime_type", "audio/mpeg");
		AlbumOnThePhone.db.insert("media", null, row);
		return f;
	}

	/** An album's songs on the phone, a DRM one among them, chosen and deleted: their files leave the phone. */
	@Test
	public void chosenSongsOfAnAlbumOnThePhoneAreDeletedFromIt() throws Exception {
		AlbumOnThePhone.db = SQLiteDatabase.create(null);
		AlbumOnThePhone.db.execSQL("CREATE TABLE media (_id INTEGER, title TEXT, album TEXT, album_id INTEGER, artist_id INTEGER,"
				+ " artist TEXT, artist_key TEXT, track INTEGER, year INTEGER, _data TEXT, date_added INTEGER, date_modified INTEGER,"
				+ " tags TEXT, is_music INTEGER, mime_type TEXT, _display_name TEXT, duration INTEGER)");
		AlbumOnThePhone.db.execSQL("CREATE VIEW audio AS SELECT * FROM media");
		Robolectric.setupContentProvider(AlbumOnThePhone.class, "media");
		File blueSky = songOnThePhone(1, "Blue Sky", "blue_sky.mp3");
		File rain = songOnThePhone(2, "Rain", "rain.sbd");
		File sun = songOnThePhone(3, "Sun", "sun.mp3");
		Intent open = new Intent(app, MySongListActivity.class).putExtra("TYPE", "TYPE_DEVICE_ALBUM").putExtra("TID", "10")
				.putExtra("USER_NICKNAME", "Home Album");
		MySongListActivity screen = Robolectric.buildActivity(MySongListActivity.class, open).setup().get();
		idle();
		Fragment album = null;
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (f instanceof SongListFragment) album = f;
		assertEquals("Blue Sky,Rain,Sun", names(album));

		// Rain (a DRM song) and Sun are chosen, deleted with the bar's delete button, and the question confirmed
		ScrollTabPlayControlListView list = ReflectionHelpers.getField(album, "listView");
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 2);
		list.getPlayControlLayout().findViewById(R.id.music_play_footer_delete_btn).performClick();
		idle();
		for (Fragment f : screen.getSupportFragmentManager().getFragments())
			if (f instanceof CouponDialogFragment)
				((CouponDialogFragment) f).getDialog().findViewById(R.id.btn_dialog_ok).performClick();
		idle();
		assertEquals("Blue Sky", names(album));
		assertTrue(blueSky.exists());
		assertFalse(rain.exists());
		assertFalse(sun.exists());
	}
}
