/*
 * Checks the player's lyric flow against a local music API that answers only /music/song/k1/json
 * with a reply carrying base64 plain and synced lyrics, and "{}" for any other path. The test
 * binds the player service, plays a silent local file as kid k1, opens the player screen and taps
 * the cover. It then checks the request path, the three lyric rows, the decoded texts kept in
 * LyricDB, and the marked row after a seek. The server, the recorded path and the API URL
 * preference are shared state that @After clears.
 */
package com.samsung.music.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.StartHost;
import com.samsung.music.database.LyricDB;
import com.samsung.music.lyric.entry.LyricEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.ServiceUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The player's lyrics: fetched from the music API (base64 in the song reply), kept in the lyric DB, the playing line marked. */
@RunWith(RobolectricTestRunner.class)
public class LyricTest {
	/**
	 * Three timed lines at 1.00 s, 3.50 s and 6.00 s; a position of 4.2 s lies between the second
	 * and third, so index 1 should be marked.
	 */
	private static final String SYNC = "[00:01.00]first line\n[00:03.50]second line\n[00:06.00]third line";
	private HttpServer server;
	/**
	 * Volatile because the server's handler thread writes it while the test thread reads it.
	 */
	private volatile String asked;

	@After
	public void stop() {
		if (server != null) server.stop(0);
		// Clears the API URL so later tests do not send requests to this stopped server.
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(null);
	}

	/**
	 * Standard Base64 alphabet with padding over the UTF-8 bytes, as the reply's Content fields
	 * carry.
	 */
	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sleeps a third of ms in real time so background threads can progress, then advances the main
	 * looper by the full ms: idle(1500) sleeps 500 ms and moves the clock 1500 ms.
	 */
	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms / 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playerFetchesStoresAndFollowsSyncedLyrics() throws Exception {
		// Drops the MusicSongManager singleton so song lists left by another test do not carry
		// over.
		ReflectionHelpers.setStaticField(MusicSongManager.class, "instance", null);
		StartHost.samsungDeviceWithAccountApp();
		ShadowChoreographer.setPaused(true);
		// Every data source reports a 10000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		Context app = RuntimeEnvironment.getApplication();
		final String reply = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"},\"Album\":{\"Songs\":{\"Song\":[{\"KID\":\"k1\",\"Name\":\"Song\","
				+ "\"Lyrics\":{\"Content\":\"" + b64("plain words of the song") + "\"},\"SyncLyrics\":{\"Content\":\"" + b64(SYNC) + "\"}}]}}}}";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// Records any /music/song/ path, so the assert below also catches a request for the
			// wrong kid.
			if (path.startsWith("/music/song/")) asked = path;
			byte[] body = (path.equals("/music/song/k1/json") ? reply : "{}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
		server.start();
		HubSharedPrefHelper.getInstance(app).setApiServerUrl("http://127.0.0.1:" + server.getAddress().getPort());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceUtil.bindToService(host, null);
		// Lets the bind complete so ServiceUtil.sService is set before it is read.
		idle(1500);
		IMusicPlayer player = ServiceUtil.sService;
		File f = new File(host.getFilesDir(), "k1.mp3");
		// 1024 zero bytes suffice, since the media shadow takes the duration from the provider set
		// above.
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[1024]); }
		SongEntry s = new SongEntry();
		s.setType("MP3");
		s.setPath(f.getPath());
		s.setName("Song");
		s.setKid("k1");
		s.setMP3ID("k1");
		s.setMP3AlbumID("1");
		ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
		songs.add(s);
		MusicPlayManager.getInstance().startPlay(host, songs, MusicPlayManager.ADD_PLAY);
		idle(1500);
		// After the queue is filled, index 0 is started explicitly.
		player.startIndexPlay(0);
		idle(1500);

		MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class,
				new Intent(host, MusicPlayerActivity.class)).setup().get();
		idle(1500);
		// the cover of the playing page opens the lyrics
		View cover = null;
		// Of the shown touchables with the cover's id, the last one found is kept.
		for (View v : screen.findViewById(android.R.id.content).getRootView().getTouchables())
			if (v.getId() == R.id.iv_player_album_local && v.isShown()) cover = v;
		cover.performClick();
		ListView lines = (ListView) screen.findViewById(R.id.list_music_lyric);
		// Up to 40 rounds of 50 ms real and 150 ms looper time until the lyric list becomes
		// visible.
		for (int i = 0; i < 40 && lines.getVisibility() != View.VISIBLE; i++) idle(150);
		assertEquals("/music/song/k1/json", asked);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_player_lyric_container).getVisibility());
		assertEquals(View.VISIBLE, lines.getVisibility());
		LyricAdapter adapter = (LyricAdapter) lines.getAdapter();
		// One row for each timed line of SYNC.
		assertEquals(3, adapter.getCount());

		LyricEntry kept = new LyricDB(app).getLyricEntry("k1");
		// Both texts must be stored decoded from the reply's base64.
		assertEquals(SYNC, kept.getSyncLyric());
		assertEquals("plain words of the song", kept.getLyric());

		// at 4.2 s (and a little after) the second line plays
		player.seekTo(4200);
		idle(500);
		// the list follows the song once 3 s have passed since it was last scrolled (wall clock)
		Thread.sleep(3100);
		idle(500);
		assertEquals(1, adapter.getCurrentIndex());
		// Builds row 1 afresh through the adapter, which gives the current index its marked look.
		TextView row = (TextView) adapter.getView(1, null, lines).findViewById(R.id.TextView_item_sync_lyric);
		assertEquals("second line", row.getText().toString());
		// The marked row's text colour must equal this exact ARGB value.
		assertEquals(0xfff74f87, row.getCurrentTextColor());
	}
}
