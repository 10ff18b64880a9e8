/*
 * Drives the music player as its screens do: songs go through MusicPlayManager.startPlay into the
 * now-playing queue, and the bound service plays them. Before each test the song-list singleton is
 * cleared, every media file is made to last 10 s, and the service is bound from a bare activity
 * whose IMusicPlayer the tests keep. idle() advances only the main looper, while the streaming
 * tests also sleep in real time because their API requests run on background threads. Every test
 * that sets the API URL clears it again in a finally block.
 */
package com.samsung.music.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.StartHost;
import com.samsung.music.database.NowPlayingListDBManager;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.Ticket;
import com.samsung.music.user.TicketPrefManager;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.ServiceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The player as the screens drive it: songs go through MusicPlayManager into the queue, the bound service plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private Activity screen;
	private IMusicPlayer player;

	@Before
	public void bindPlayer() {
		ReflectionHelpers.setStaticField(MusicSongManager.class, "instance", null);
		StartHost.samsungDeviceWithAccountApp();
		// every local file plays for 10 s
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceUtil.bindToService(screen, null);
		// Lets the bind complete so sService is set when read below.
		idle();
		player = ServiceUtil.sService;
	}

	private static void idle() {
		// Advances 1500 ms of looper time without a real sleep, so only main-thread work moves on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	/** A paid song of the catalog, streamed: the music API gives its address. */
	private static ArrayList<SongEntry> streamedSong() throws Exception {
		// Starts from a local song and turns it into a paid catalog stream with an empty path, so
		// its address must come from the API's /mas/streaming reply.
		SongEntry song = StartHost.localSong("one");
		song.setType("Streaming");
		song.setPath("");
		song.setService(true);
		song.setFilter("PAID");
		ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
		songs.add(song);
		return songs;
	}

	private ArrayList<String> queue() {
		ArrayList<String> names = new ArrayList<String>();
		// Names in the order the now-playing DB returns them.
		for (SongEntry s : new NowPlayingListDBManager(screen).getNowPlayingList())
			names.add(s.getName());
		return names;
	}

	@Test
	public void playAddsToQueueAndControlsFollowIt() throws Exception {
		ArrayList<SongEntry> first = new ArrayList<SongEntry>();
		first.add(StartHost.localSong("one"));
		MusicPlayManager.getInstance().startPlay(screen, first, MusicPlayManager.ADD_PLAY);
		idle();
		assertEquals("[one]", queue().toString());
		assertTrue(player.isPlaying());
		assertEquals("one", player.getMusicName());

		ArrayList<SongEntry> more = new ArrayList<SongEntry>();
		more.add(StartHost.localSong("two"));
		more.add(StartHost.localSong("three"));
		// ADD_LIST appends to the queue without changing the playing song, so the queue holds 3
		// and "one" still plays.
		MusicPlayManager.getInstance().startPlay(screen, more, MusicPlayManager.ADD_LIST);
		idle();
		assertEquals(3, queue().size());
		assertEquals("one", player.getMusicName());

		player.pause();
		assertFalse(player.isPlaying());
		player.play();
		assertTrue(player.isPlaying());

		player.next();
		idle();
		assertEquals(1, player.getIndex());
		assertTrue(player.isPlaying());
		player.prev();
		idle();
		assertEquals(0, player.getIndex());
		assertEquals("one", player.getMusicName());
	}

	private void queueThree() throws Exception {
		ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
		songs.add(StartHost.localSong("one"));
		songs.add(StartHost.localSong("two"));
		songs.add(StartHost.localSong("three"));
		MusicPlayManager.getInstance().startPlay(screen, songs, MusicPlayManager.ADD_PLAY);
		idle();
	}

	@Test
	public void repeatModesDecideWhatFollowsTheTrackEnd() throws Exception {
		queueThree();
		player.startIndexPlay(2);
		idle();
		assertEquals("three", player.getMusicName());
		player.setRepeatMode(1); // this song again
		// 11 s passes the 10 s track end, so the repeat mode decides what plays next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("three", player.getMusicName());
		assertTrue(player.isPlaying());
		player.setRepeatMode(2); // the whole list again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// With list repeat, the end of "three", the last song, wraps to the first song.
		assertEquals("one", player.getMusicName());
		assertTrue(player.isPlaying());
		player.startIndexPlay(2);
		idle();
		player.setRepeatMode(0); // stop at the end
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(player.isPlaying());
		assertEquals(2, player.getIndex());
		// The mode set last is also saved in preferences.
		assertEquals(0, new MusicPrefManager(screen).loadRepeatMode());
	}

	@Test
	public void shuffleKeepsTheSongAndNextFollowsTheShuffledOrder() throws Exception {
		queueThree();
		player.startIndexPlay(1);
		idle();
		// as MusicPlayerActivity.changeShuffle does it
		SongEntry playing = MusicSongManager.getInstance(screen).getSongList(0).get(player.getIndex());
		player.setShuffleMode(1);
		MusicSongManager.getInstance(screen).initSongList();
		ArrayList<SongEntry> shuffled = MusicSongManager.getInstance(screen).getSongList(1);
		player.setIndex(shuffled.indexOf(playing));
		assertEquals(3, shuffled.size());
		assertEquals("two", shuffled.get(0).getName());
		// The playing song ends up first in the shuffled list, so next must play shuffled entry 1.
		assertEquals(0, player.getIndex());
		player.next();
		idle();
		assertEquals(shuffled.get(1).getName(), player.getMusicName());
		assertEquals(1, new MusicPrefManager(screen).loadShuffleMode());
	}

	@Test
	public void aRefusedLastSongStopsAfterOneToast() throws Exception {
		// the music API refuses the song (limit code 4: the owner's limit)
		AtomicInteger asked = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/mas/streaming", ex -> {
			asked.incrementAndGet();
			// Every streaming request gets the same refusal, so any further request would also be
			// counted.
			byte[] b = "{\"systemCode\":\"90204\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(b); }
		});
		server.start();
		HubSharedPrefHelper.getInstance(screen).setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
		ArrayList<SongEntry> songs = streamedSong();
		try {
			MusicPlayManager.getInstance().startPlay(screen, songs, MusicPlayManager.ADD_PLAY); // repeat off
			// Up to 200 rounds, about 10 s of real time, until two requests have arrived.
			for (int i = 0; i < 200 && asked.get() < 2; i++) { // both requests run on real background threads
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			// About 1.5 s more of real time and 3 s of looper time, so a third request or a later
			// toast would still show up in the asserts.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		} finally {
			server.stop(0);
			HubSharedPrefHelper.getInstance(screen).setApiServerUrl(null);
		}
		assertEquals(2, asked.get()); // the play request's check, then the player's own
		assertEquals(screen.getString(R.string.player_owner_limit3), ShadowToast.getTextOfLatestToast());
		assertFalse(player.isPlaying());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aStreamThatNeverLoadsStopsAfterTheRetries() throws Exception {
		// the music API gives the song's address, but each try to load it ends in an IO error
		HttpServer server = StartHost.musicApi(Collections.singletonMap("/mas/streaming",
				"{\"systemCode\":200,\"code\":1,\"url\":\"http://127.0.0.1:1/media/one\"}"), new ArrayList<String>());
		// With preparation never finishing, each load stays in PREPARING until the test fires an
		// error.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, -1)); // never prepared
		// The service is reached through the player's weak reference, and its inner MediaPlayer
		// through reflection.
		MusicPlayerService service = ((WeakReference<MusicPlayerService>) ReflectionHelpers.getField(player, "mService")).get();
		ArrayList<SongEntry> songs = streamedSong();
		int failed = 0;
		try {
			MusicPlayManager.getInstance().startPlay(screen, songs, MusicPlayManager.ADD_PLAY);
			// The loop may count up to 6 failures, more than the 4 asserted, so an extra retry
			// would still be seen.
			for (int i = 0; i < 100 && failed < 6; i++) { // the requests run on real background threads
				Thread.sleep(30);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Read afresh each round, so the check follows whichever MediaPlayer the field
				// holds at that moment.
				ShadowMediaPlayer loading = shadowOf((MediaPlayer) ReflectionHelpers.getField(ReflectionHelpers.getField(service, "mPlayer"), "mMediaPlayer"));
				if (loading.getState() == ShadowMediaPlayer.State.PREPARING) {
					// An IO error on each load that reaches PREPARING.
					loading.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
					failed++;
				}
			}
		} finally {
			server.stop(0);
			HubSharedPrefHelper.getInstance(screen).setApiServerUrl(null);
		}
		assertEquals(4, failed); // the first try and three retries
		assertEquals(screen.getString(R.string.player_fail_on_unstable_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStreamWithoutItsFileSizePlaysWithoutTheCache() throws Exception {
		// signed in with a streaming pass, the cache on (as set by default) and room for it; the music API leaves the size empty
		UserPrefManager user = new UserPrefManager(screen);
		user.saveVid("v1");
		user.saveAuthKey("a1");
		// Clears the ticket singletons so the permission saved next is the one they load.
		ReflectionHelpers.setStaticField(Ticket.class, "instance", null);
		ReflectionHelpers.setStaticField(TicketPrefManager.class, "instance", null);
		TicketPrefManager.getInstance(screen).saveUserPermission(1);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Reports 100000 total, free and available blocks for the app's external files dir, so the
		// cache finds room.
		ShadowStatFs.registerStats(screen.getExternalFilesDir(null), 100000, 100000, 100000);
		HttpServer server = StartHost.musicApi(Collections.singletonMap("/mas/streaming",
				"{\"systemCode\":200,\"code\":1,\"url\":\"http://127.0.0.1:1/media/one\",\"fileSize\":\"\"}"), new ArrayList<String>());
		ArrayList<SongEntry> songs = streamedSong();
		try {
			MusicPlayManager.getInstance().startPlay(screen, songs, MusicPlayManager.ADD_PLAY);
			// Up to 60 rounds, about 3 s of real time, until playback starts.
			for (int i = 0; i < 60 && !player.isPlaying(); i++) { // the requests run on real background threads
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
		} finally {
			server.stop(0);
			HubSharedPrefHelper.getInstance(screen).setApiServerUrl(null);
			ReflectionHelpers.setStaticField(Ticket.class, "instance", null); // singletons: later tests start clean
		}
		assertTrue(player.isPlaying());
	}

	@Test
	public void dragInThePlayerListReordersTheQueue() throws Exception {
		queueThree();
		// Paused, so the looper advances below do not move playback off "one".
		player.pause(); // "one" stays the current song
		// opened from the mini player's list button
		Intent open = new Intent(screen, MusicPlayerActivity.class).putExtra("SHOW_LIST", true);
		MusicPlayerActivity list = Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get();
		idle();
		// Moves row 0 to position 2: [one, two, three] becomes [two, three, one], and the player's
		// index must follow "one" to 2.
		list.drop(0, 2);
		idle();
		assertEquals("[two, three, one]", queue().toString());
		assertEquals(2, player.getIndex());
		assertEquals("one", player.getMusicName());
		// the playing song keeps its own (new) number, not the one of the row now at its old place
		assertEquals(new NowPlayingListDBManager(screen).getNowPlayingList().get(2).getNo(), player.getNo());
	}
}
