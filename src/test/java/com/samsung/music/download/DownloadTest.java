/*
 * Runs the download path end to end against an in-process HTTP server whose /mas/download endpoint
 * answers with JSON naming an audio URL and ID3v2 and ID3v1 tag URLs for each song. Each test
 * prepares the device (server URL, mounted storage, free space), queues songs through
 * DownloadQueManager, then hands the service intents the app started to a Robolectric-built
 * DownloadService while idling the main looper. The kid K2 is routed to a stream that trickles ten
 * bytes at a time, and the `ended` latch shared with stopServer is what ends that stream.
 */
package com.samsung.music.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.music.DownloadQueActivity;
import com.samsung.music.R;
import com.samsung.music.Shown;
import com.samsung.music.StartHost;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.user.UserPrefManager;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.vo.download.Enum_DownloadType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A song queued as My Music does it is fetched from the (local) server by the download service into a file; a running
 * download stopped from the queue screen is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Filled in startServer with i cast to byte, so its 50000 bytes cycle through 0..127 then
	 * -128..-1; the test compares the saved file against exactly these bytes.
	 */
	private static final byte[] AUDIO = new byte[50000];
	private HttpServer server;
	private String base;
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh latch; the slow handler
	 * waits on it between chunks, which both paces the stream and stops it.
	 */
	private final CountDownLatch ended = new CountDownLatch(1);

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < AUDIO.length; i++)
			AUDIO[i] = (byte) i;
		// Port 0 lets the system pick a free port; base is then built from the real port so every
		// URL in the replies points back to this server.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// The reply's url depends on the request query: one containing kid=K2 gets /files/slow,
		// any other gets /files/audio, while the tag URLs are the same for every song.
		server.createContext("/mas/download", ex -> reply(ex, ("{\"systemCode\":\"200\",\"code\":\"0\",\"duration\":\"3\","
				+ "\"durationOrg\":\"3\",\"md5\":\"\",\"serviceSetting\":{\"stMQS\":{\"specified\":{}},"
				+ "\"dnMQS\":{\"specified\":{}}},\"url\":\"" + base + (ex.getRequestURI().getQuery().contains("kid=K2") ? "/files/slow" : "/files/audio")
				+ "\",\"id3v2\":\"" + base
				+ "/files/v2\",\"id3v1\":\"" + base + "/files/v1\"}").getBytes("UTF-8")));
		server.createContext("/files/audio", ex -> reply(ex, AUDIO));
		server.createContext("/files/slow", ex -> { // a stream that trickles until the test ends, however slow the machine
			// The full length is declared up front, so the client expects 50000 bytes even though
			// only a few arrive before the test ends.
			ex.sendResponseHeaders(200, AUDIO.length);
			try (OutputStream o = ex.getResponseBody()) {
				// Each pass waits up to 100 ms on the latch and writes 10 bytes only if it was not
				// counted down; sending all 50000 bytes would take 5000 passes, about 500 s, so in
				// practice the latch ends the loop.
				for (int i = 0; i < AUDIO.length && !ended.await(100, TimeUnit.MILLISECONDS); i += 10) {
					o.write(AUDIO, i, 10);
					o.flush();
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared when it threw.
				Thread.currentThread().interrupt();
			}
		});
		server.createContext("/files/v2", ex -> reply(ex, "ID3v2".getBytes()));
		server.createContext("/files/v1", ex -> reply(ex, "TAG1".getBytes()));
		server.setExecutor(Executors.newCachedThreadPool()); // the slow stream holds no other reply back
		server.start();
	}

	@After
	public void stopServer() {
		// Counting down before stopping lets the slow handler leave its loop instead of writing to
		// a closed exchange.
		ended.countDown();
		server.stop(0);
	}

	/**
	 * Sends a 200 with the exact body length; closing the body in try-with-resources completes the
	 * exchange.
	 */
	private static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	/** A phone with its storage mounted, on the local server. */
	private Application device() {
		StartHost.samsungDeviceWithAccountApp();
		Application app = RuntimeEnvironment.getApplication();
		// Points the app's API calls at this test's local server.
		HubSharedPrefHelper.getInstance(app).setApiServerUrl(base);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers block counts for the music root so storage space checks on that path find
		// room.
		ShadowStatFs.registerStats(new File(StorageUtils.FILE_ROOT), 100000, 100000, 100000);
		return app;
	}

	/** Queues the songs (kid, name, ...) by "Artist" as MyMusicBaseFragment.startDownload does it. */
	private static void queue(Application app, String... kidsAndNames) {
		// kidsAndNames must alternate kid and name; each pair becomes one owned MP3 song by
		// "Artist" on "Album".
		DownloadQueManager queue = new DownloadQueManager(app);
		for (int i = 0; i < kidsAndNames.length; i += 2) {
			SongEntry song = new SongEntry();
			song.setKid(kidsAndNames[i]);
			song.setName(kidsAndNames[i + 1]);
			song.setOwner(true);
			AlbumEntry album = new AlbumEntry();
			album.setName("Album");
			song.setAlbumEntry(album);
			ArtistEntry artist = new ArtistEntry();
			artist.setName("Artist");
			ArrayList<ArtistEntry> artists = new ArrayList<ArtistEntry>();
			artists.add(artist);
			song.setArtistEntrys(artists);
			queue.addSongEntry(song, Enum_DownloadType.MP3);
		}
		final AtomicBoolean started = new AtomicBoolean();
		// Any dialog or network error fails the test at once, so queueing must go through without
		// asking the user anything.
		queue.onStart(new DownloadQueManager.DownloadQueListener() {
			public void onShowDialog(String msg, boolean isDownloadStart, boolean isAdult, DownloadCartManager.CartEventListener l) {
				throw new AssertionError(msg);
			}
			public void onStart(boolean isSuccess) {
				started.set(isSuccess);
			}
			public void onNetworkError() {
				throw new AssertionError("network");
			}
		});
		// Requires onStart to have reported success by the time queue.onStart returns.
		assertTrue(started.get());
	}

	@Test
	public void queuedSongIsDownloadedIntoTheMusicFolder() throws Exception {
		Application app = device();
		queue(app, "K1", "Song");

		// the system starts the service the queue asked for
		Intent command = shadowOf(app).getNextStartedService();
		// getIntExtra falls back to 0, so a command without a type extra fails here.
		assertEquals(145, command.getIntExtra("type", 0));
		Robolectric.buildService(DownloadService.class, command).create().startCommand(0, 1);

		File song1 = new File(StorageUtils.FILE_ROOT, "Artist-Song.mp3");
		// Up to 100 passes of 100 ms: the real sleep lets the HTTP server and download threads
		// work, and the idle runs what they posted to the main looper; about 10 s in all.
		for (int i = 0; i < 100 && !song1.exists(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// The file must hold the ID3v2 tag, then the audio, then the ID3v1 tag: 5 + 50000 + 4 =
		// 50009 bytes.
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write("ID3v2".getBytes());
		expected.write(AUDIO);
		expected.write("TAG1".getBytes());
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(song1.toPath()));
	}

	/** A running download stopped from the queue screen leaves no file; the queue, its last song done, closes. */
	@Test
	public void aRunningDownloadStoppedInTheQueueScreenLeavesNoFile() throws Exception {
		Application app = device();
		new UserPrefManager(app).saveVid("v1"); // signed in: the queue screen lists the queue
		// Slow (K2) is queued first and hits the trickling stream; Next (K1) gets the full audio.
		queue(app, "K2", "Slow", "K1", "Next");
		// the system starts the service asked for, which the queue screen binds to
		Intent bind = new Intent(DownloadService.DOWNLOAD_SERVICE).setPackage(app.getPackageName());
		DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
		// Makes the queue screen's bindService reach this same service instance, which deliver
		// also feeds start commands to.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, DownloadService.class), service.onBind(bind));
		deliver(app, service);
		ActivityController<DownloadQueActivity> controller = Robolectric.buildActivity(DownloadQueActivity.class).setup();
		DownloadQueActivity screen = controller.get();
		View row = null; // the song's row, once it shows its download running
		// Each pass delivers pending commands, finds the view showing "Slow" and climbs its
		// parents to the one that holds the delete icon, the row, until that row's progress text
		// ends with "Downloading" or 100 passes go by.
		for (int i = 0; i < 100 && (row == null || !((TextView) row.findViewById(R.id.tv_download_queue_progress_persent_text)).getText().toString().endsWith("Downloading")); i++) {
			deliver(app, service);
			row = Shown.text(screen.getWindow().getDecorView(), "Slow");
			while (row != null && row.findViewById(R.id.iv_download_queue_delete) == null) row = (View) row.getParent();
		}
		long t = SystemClock.uptimeMillis();
		// A lone ACTION_UP at (0,0), with equal down and event times, is dispatched straight to
		// the row's delete icon.
		row.findViewById(R.id.iv_download_queue_delete).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The newest fragment is taken to be the confirmation dialog the delete touch opened.
		List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
		((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.btn_dialog_ok).performClick(); // "Stop the downloads?"
		// Each pass takes about 50 ms of real time, so the queue gets about 5 s to finish Next and
		// close.
		for (int i = 0; i < 100 && !screen.isFinishing(); i++) deliver(app, service);
		assertTrue(screen.isFinishing());
		assertTrue(new File(StorageUtils.FILE_ROOT, "Artist-Next.mp3").exists());
		// The slow stream is still trickling until @After counts the latch down, so this file can
		// only be absent because the stopped download was dropped.
		assertFalse(new File(StorageUtils.FILE_ROOT, "Artist-Slow.mp3").exists());
		controller.pause().stop().destroy(); // the finished screen closes: its callback thread ends and leaves no other test's clock moving
	}

	/** The system starts the download service's commands the app asked for; the main thread runs on. */
	private static void deliver(Application app, DownloadService service) throws InterruptedException {
		// Drains every pending started-service intent into onStartCommand, each with flags 0 and
		// start id 1.
		for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) service.onStartCommand(command, 0, 1);
		// Real time for the HTTP and download threads, then 50 ms of main-looper time for what
		// they posted.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
