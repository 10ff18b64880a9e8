/*
 * Tests, under Robolectric, the My Music playlist screen, the add-to-playlist dialog and the
 * favorites manager against a local HTTP server. Replies are put by request path into a shared map
 * before each step. Requests are read back by path through last() and count(), and screen state is
 * read through reflection on fragment fields. openDrive() opens playlist 5 with one song.
 * addDialog() then opens the add dialog for song K2, and createNight() goes from that dialog to a
 * newly created playlist. A test calls detail() again before a step whose reload must see new
 * songs.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.samsung.music.adapter.SoriSongBaseAdapter;
import com.samsung.music.connection.BaseMessage;
import com.samsung.music.dialog.CouponDialogFragment;
import com.samsung.music.dialog.ModifyPlayListDialog;
import com.samsung.music.dialog.MusicChartSongAddDialog;
import com.samsung.music.fragment.mymusic.PlaylistDetailFragment;
import com.samsung.music.fragment.mymusic.favorite.FavoriteSongFragment;
import com.samsung.music.manager.FavoriteManager;
import com.samsung.music.model.MyCollectionListData;
import com.samsung.music.model.entry.FavoritesEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * My Music's playlist and favorite jobs for a signed-in user, against a local music API: a playlist's screen lists
 * its songs; the add-to-playlist dialog lists the user's playlists, adds a song to one or to a new one, and the
 * playlist's screen reloads; a song is added to and removed from the favorites, and the favorites screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
	/**
	 * Start of a successful reply with its objects left open; each user appends a comma, a body
	 * and the closing braces.
	 */
	private static final String OK = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"}";
	/**
	 * Local server the app is pointed at; a new one for each test.
	 */
	private HttpServer server;
	/**
	 * Reply body by request path; rewriting a path changes what the next request to it gets.
	 */
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	/**
	 * Request lines in arrival order, read as path, "?", then query; copy-on-write since server
	 * threads append while the test reads.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private Application app;

	@Before
	public void start() throws Exception {
		// Must come before the server starts and before any screen is built.
		StartHost.samsungDeviceWithAccountApp();
		app = RuntimeEnvironment.getApplication();
		server = StartHost.musicApi(replies, requests);
		// A device account of this type lets the app treat the user as signed in.
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
		UserPrefManager user = new UserPrefManager(app);
		// The vid and auth key saved here are the myVid, vid, targetVid and authKey values
		// asserted in the queries.
		user.saveVid("v1");
		user.saveAuthKey("a1");
	}

	@After
	public void stop() {
		// Zero delay closes the server at once so the next test can start its own.
		server.stop(0);
		// Clears the saved API server address so it does not leak into the next test.
		HubSharedPrefHelper.getInstance(app).setApiServerUrl(null);
	}

	/** The list body of songs of those ids, as the music API answers it. */
	static String songs(String... kids) {
		// Example: songs("K1", "K2") gives TotalCnt "2" and two songs "Song K1" and "Song K2" with
		// ppids "pK1" and "pK2". With no ids it gives TotalCnt "0" and an empty array.
		String s = "";
		for (String k : kids)
			s += (s.isEmpty() ? "" : ",") + "{\"KID\":\"" + k + "\",\"Name\":\"Song " + k + "\",\"ppid\":\"p" + k
					+ "\",\"Album\":{\"TID\":\"t1\",\"Name\":\"Album\"},\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer\"}]}}";
		return "\"Songs\":{\"TotalCnt\":\"" + kids.length + "\",\"Song\":[" + s + "]}";
	}

	/**
	 * Sets the detail reply for playlist 5, "Drive", with musicCount equal to the number of ids.
	 * Calling it again before an add decides what the playlist's reload will list.
	 */
	private void detail(String... kids) {
		replies.put("/playlist/detail", OK + "," + songs(kids) + ",\"PlaylistInfo\":{\"pid\":\"5\",\"playlistName\":\"Drive\","
				+ "\"updateDate\":\"1765800000000\",\"vid\":\"v1\",\"musicCount\":\"" + kids.length + "\",\"favoriteCount\":\"0\"}}}");
	}

	/**
	 * Each of the 20 rounds sleeps 50 ms real time so background answers can arrive, then runs the
	 * main looper 100 ms forward.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Counts requests to the path. The "?" keeps a longer path with the same prefix out; two
	 * detail requests mean the open plus one reload.
	 */
	private int count(String path) {
		int n = 0;
		for (String r : requests) if (r.startsWith(path + "?")) n++;
		return n;
	}

	/**
	 * Returns the latest request to the path, or null if there was none.
	 */
	private String last(String path) {
		String found = null;
		for (String r : requests) if (r.startsWith(path + "?")) found = r;
		return found;
	}

	/**
	 * Returns the last fragment of the type. Dialog fragments with no dialog are skipped, so only
	 * one that has a dialog counts. If none is found it throws an AssertionError naming the type.
	 */
	private static <T extends Fragment> T shown(PlaylistDetailActivity a, Class<T> type) {
		T found = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (type.isInstance(f) && !(f instanceof DialogFragment && ((DialogFragment) f).getDialog() == null)) found = type.cast(f);
		if (found == null) throw new AssertionError(type.getSimpleName() + " not shown");
		return found;
	}

	/**
	 * Reads the detail fragment's song adapter through reflection; the order is the order of the
	 * detail reply's songs.
	 */
	private static ArrayList<SongEntry> playlistSongs(PlaylistDetailActivity a) {
		SoriSongBaseAdapter rows = ReflectionHelpers.getField(shown(a, PlaylistDetailFragment.class), "mAdapterSong");
		return rows.getEntries();
	}

	/**
	 * Opens playlist 5 with song K1, after preparing the replies for the add dialog: playlists
	 * Drive (5) and Rain (6), plus an add reply.
	 */
	private PlaylistDetailActivity openDrive() throws Exception {
		detail("K1");
		replies.put("/playlist/list", OK + ",\"Playlists\":{\"Playlist\":[{\"PID\":\"5\",\"PlaylistName\":\"Drive\",\"TotalCnt\":\"1\"},"
				+ "{\"PID\":\"6\",\"PlaylistName\":\"Rain\",\"TotalCnt\":\"0\"}]}}}");
		replies.put("/playlist/song/addsong", OK + "," + songs("K2") + "}}");
		MyCollectionListData drive = new MyCollectionListData();
		drive.setPid(5);
		drive.setPlaylistName("Drive");
		Intent open = new Intent(app, PlaylistDetailActivity.class).putExtra("TYPE_PLAYLIST", drive);
		PlaylistDetailActivity a = Robolectric.buildActivity(PlaylistDetailActivity.class, open).setup().get();
		idle();
		// The query must hold these pairs in this exact order; the request itself is the failure
		// message.
		assertTrue(last("/playlist/detail"), last("/playlist/detail").contains("pid=5&myVid=v1&authKey=a1"));
		assertEquals(1, playlistSongs(a).size());
		assertEquals("Song K1", playlistSongs(a).get(0).getName());
		return a;
	}

	/** Opens the add dialog for song K2 as a song list's "add to playlist" does; returns its playlist list. */
	/** From the song's add dialog, creates the playlist "Night", which the server gives the id pid. */
	private void createNight(PlaylistDetailActivity a, String pid) throws Exception {
		// The server's answer to creating Night carries the pid the test chooses.
		replies.put("/playlist/create", OK + ",\"Playlists\":{\"Playlist\":[{\"pid\":\"" + pid + "\",\"name\":\"Night\",\"musicCount\":\"0\"}]}}}");
		// The new-playlist button sits in the add dialog, so addDialog() must have run first.
		shown(a, MusicChartSongAddDialog.class).getDialog().findViewById(R.id.music_chart_song_add_dialog_new_playlist_btn).performClick();
		idle();
		// The naming dialog must be showing, or shown() fails here.
		ModifyPlayListDialog name = shown(a, ModifyPlayListDialog.class);
		((EditText) name.getDialog().findViewById(R.id.music_playlist_add_dialog_input)).setText("Night");
		name.getDialog().findViewById(R.id.music_playlist_add_dialog_ok).performClick();
		idle();
	}

	/**
	 * A one-element array lets the lambda record that the dialog's completion callback ran.
	 */
	private ListView addDialog(PlaylistDetailActivity a, final boolean[] done) throws Exception {
		SongEntry song = new SongEntry();
		song.setKid("K2");
		song.setName("Song K2");
		ArrayList<SongEntry> chosen = new ArrayList<SongEntry>();
		chosen.add(song);
		// Only kid and name are set on the song, which is enough for the add request's kids value.
		MusicChartSongAddDialog.showSongAddDialog(a, chosen, () -> done[0] = true, false, false);
		idle();
		// Showing the dialog must fetch the user's playlists with targetVid and authKey.
		assertTrue(last("/playlist/list"), last("/playlist/list").contains("targetVid=v1&authKey=a1"));
		return (ListView) shown(a, MusicChartSongAddDialog.class).getDialog().findViewById(R.id.music_chart_song_add_dialog_listview);
	}

	@Test
	public void theUsersPlaylistsAreListedAndASongAddedToOneReloadsIt() throws Exception {
		PlaylistDetailActivity a = openDrive();
		boolean[] done = new boolean[1];
		ListView lists = addDialog(a, done);
		// Rows follow the reply's order: Drive, then Rain.
		assertEquals(2, lists.getAdapter().getCount());
		assertEquals("Drive", ((MyCollectionListData) lists.getAdapter().getItem(0)).getPlaylistName());
		assertEquals("Rain", ((MyCollectionListData) lists.getAdapter().getItem(1)).getPlaylistName());

		// Set before the click so the reload after adding sees K1 and K2.
		detail("K1", "K2");
		// Row 0 is Drive, pid 5, the playlist this screen shows.
		lists.performItemClick(null, 0, 0);
		idle();
		String add = last("/playlist/song/addsong");
		assertTrue(add, add.contains("myVid=v1") && add.contains("pid=5") && add.contains("kids=K2"));
		assertTrue(done[0]);
		// One request from opening the screen and one from its reload.
		assertEquals(2, count("/playlist/detail"));
		assertEquals(2, playlistSongs(a).size());
		assertEquals("Song K2", playlistSongs(a).get(1).getName());
	}

	/** An empty playlist given its first song shows its play-all and select-all buttons again. */
	@Test
	public void anEmptyPlaylistGivenASongShowsItsPlayAllButtons() throws Exception {
		// With no ids the playlist opens empty: TotalCnt and musicCount are both "0".
		detail();
		replies.put("/playlist/list", OK + ",\"Playlists\":{\"Playlist\":[{\"PID\":\"5\",\"PlaylistName\":\"Drive\",\"TotalCnt\":\"0\"}]}}}");
		replies.put("/playlist/song/addsong", OK + "," + songs("K2") + "}}");
		MyCollectionListData drive = new MyCollectionListData();
		drive.setPid(5);
		drive.setPlaylistName("Drive");
		PlaylistDetailActivity a = Robolectric.buildActivity(PlaylistDetailActivity.class,
				new Intent(app, PlaylistDetailActivity.class).putExtra("TYPE_PLAYLIST", drive)).setup().get();
		idle();
		// The play-all and select-all views live in the fragment's reveal bar holder, reached
		// through reflection.
		Object bar = ReflectionHelpers.getField(shown(a, PlaylistDetailFragment.class), "mRevealViewHolder");
		View playAll = ReflectionHelpers.getField(bar, "tvPlayAll");
		View selectAll = ReflectionHelpers.getField(bar, "tvSelectAll");
		assertEquals(View.GONE, playAll.getVisibility());

		// The reload after the add will list K2 alone.
		detail("K2");
		// Drive is the only playlist listed, so row 0 adds K2 to it.
		addDialog(a, new boolean[1]).performItemClick(null, 0, 0);
		idle();
		assertEquals(1, playlistSongs(a).size());
		assertEquals(View.VISIBLE, playAll.getVisibility());
		assertEquals(View.VISIBLE, selectAll.getVisibility());
	}

	@Test
	public void aNewPlaylistIsCreatedAndGetsTheSong() throws Exception {
		PlaylistDetailActivity a = openDrive();
		boolean[] done = new boolean[1];
		ListView lists = addDialog(a, done);
		createNight(a, "7");
		assertTrue(last("/playlist/create"), last("/playlist/create").contains("myVid=v1&playlistName=Night&authKey=a1"));
		// Three rows after creation, with Night first and Drive and Rain after it.
		assertEquals(3, lists.getAdapter().getCount());
		assertEquals("Night", ((MyCollectionListData) lists.getAdapter().getItem(0)).getPlaylistName());
		String add = last("/playlist/song/addsong");
		// The song goes to the pid from the create reply, 7, and not to the screen's playlist.
		assertTrue(add, add.contains("pid=7") && add.contains("kids=K2"));
		assertTrue(done[0]);
		// the playlists' screens are told to reload
		assertEquals(2, count("/playlist/detail"));
	}

	/** A playlist the server creates without an id (0) gets no song, and the wait spinner shown for it goes away. */
	@Test
	public void aNewPlaylistWithoutAnIdLeavesNoSpinner() throws Exception {
		PlaylistDetailActivity a = openDrive();
		addDialog(a, new boolean[1]);
		createNight(a, "0");
		// The create request is still sent with the name.
		assertTrue(last("/playlist/create"), last("/playlist/create").contains("playlistName=Night"));
		// No add request at all, for any playlist.
		assertEquals(0, count("/playlist/song/addsong"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aSongIsAddedToAndRemovedFromTheFavorites() throws Exception {
		PlaylistDetailActivity a = openDrive();
		// Records each listener answer as "systemCode isFavorite", for example "200 true".
		final List<String> answers = new ArrayList<String>();
		FavoriteManager.IFavoriteResultListener got = (BaseMessage m) ->
				answers.add(((FavoritesEntry) m).getResultEntry().getSystemCode() + " " + ((FavoritesEntry) m).getFavoriteEntry().isFavorite());
		// The same path serves both add and delete, so its reply is rewritten before the delete.
		replies.put("/favorite/set", "{\"systemCode\":\"200\",\"systemMsg\":\"ok\",\"favorite\":\"true\"}");
		FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(a, "KID", "K1", got);
		idle();
		// Add sends addFlag=true; the delete below must send false.
		assertTrue(last("/favorite/set"), last("/favorite/set").contains("vid=v1&authKey=a1&ktype=KID&value=K1&addFlag=true"));
		// the favorites screen lists the song from the user's favorite list
		replies.put("/favorite/list", OK + ",\"Favorites\":{\"Favorite\":[{\"Ktype\":\"KID\",\"Song\":{\"KID\":\"K1\",\"Name\":\"Song K1\","
				+ "\"Album\":{\"TID\":\"t1\",\"Name\":\"Album\"},\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer\"}]}}}]}}}");
		// The VID extra names whose favorites the screen lists; here it is the signed-in user's
		// own.
		FavoriteListActivity favorites = Robolectric.buildActivity(FavoriteListActivity.class,
				new Intent(app, FavoriteListActivity.class).putExtra("VID", "v1")).setup().get();
		idle();
		assertTrue(last("/favorite/list"), last("/favorite/list").contains("vid=v1&targetVid=v1&authKey=a1"));
		// Takes the song adapter from the last favorite-song fragment through reflection; it stays
		// null if no such fragment is there.
		SoriSongBaseAdapter rows = null;
		for (Fragment f : favorites.getSupportFragmentManager().getFragments())
			if (f instanceof FavoriteSongFragment) rows = ReflectionHelpers.getField(f, "adapter");
		assertEquals("Song K1", rows.getEntries().get(0).getName());
		replies.put("/favorite/set", "{\"systemCode\":\"200\",\"systemMsg\":\"ok\",\"favorite\":\"false\"}");
		FavoriteManager.getInstance().makeAlbumFavoriteDeleteRequest(a, "KID", "K1", got);
		idle();
		assertTrue(last("/favorite/set"), last("/favorite/set").contains("ktype=KID&value=K1&addFlag=false"));
		// Both answers, in order, prove the listener ran once per request with each reply's
		// favorite value.
		assertEquals("[200 true, 200 false]", answers.toString());
	}

	/** A full favorites list (answer 60007): a dialog tells the user, and its OK opens the favorites screen. */
	@Test
	public void aFullFavoritesListsDialogOpensTheFavoritesScreen() throws Exception {
		PlaylistDetailActivity a = openDrive();
		replies.put("/favorite/set", "{\"systemCode\":\"60007\",\"systemMsg\":\"full\",\"favorite\":\"false\"}");
		// Throws if the listener is called, so a full list must not reach it as an added favorite.
		FavoriteManager.getInstance().makeAlbumFavoriteAddRequest(a, "KID", "K2", m -> { throw new AssertionError("added"); });
		idle();
		// Keeps the last dialog fragment of that type; if none is there, full stays null and the
		// next line fails.
		CouponDialogFragment full = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof CouponDialogFragment) full = (CouponDialogFragment) f;
		assertTrue(full.getDialog().isShowing());
		assertNotNull(Shown.text(full.getDialog().getWindow().getDecorView(), a.getString(R.string.mymuisc_full_favorite_message)));
		// OK must start the favorites screen for the signed-in user's own vid.
		full.getDialog().findViewById(R.id.btn_dialog_ok).performClick();
		Intent favorites = shadowOf(a).getNextStartedActivity();
		assertEquals(FavoriteListActivity.class.getName(), favorites.getComponent().getClassName());
		assertEquals("v1", favorites.getStringExtra("VID"));
		ReflectionHelpers.setField(FavoriteManager.getInstance(), "dialogFragment", null); // the singleton keeps no dialog of this screen
	}
}
