/*
 * Exercises the app's background receivers and services under Robolectric: a cable-sync update
 * file imported after USB is unplugged, a queued download fetched once power connects, account
 * sign-out, wall-clock changes and SIM network codes. Each test sends the system broadcast, runs
 * the main looper so the receiver reacts, and then builds any service that receiver started.
 * Asynchronous results are awaited with HubHost.waitFor before any assertion. The update file is
 * assembled byte by byte in the same test, so its layout and its expected library contents stay
 * together.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.lanbedex.common.clientapi.ClientApi;
import com.lanbedex.common.clientapi.data.ClientDataStore;
import com.lanbedex.common.clientapi.util.PreferenceStore;
import com.samsung.music.library.MyMusicPlaylistsTabView;
import com.samsung.music.model.AriaSong;
import com.samsung.music.model.CatalogSong;
import com.samsung.music.settings.DownloadsActivity;
import com.samsung.music.store.sync.CableSyncService;
import com.samsung.music.store.sync.DownloadNowService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The radio version's background handlers: cable sync, download now (and its notification), sign-out, clock, network codes. */
@RunWith(RobolectricTestRunner.class)
public class RadioSyncTest {
	private Application context;
	private MusicApplication app;

	/**
	 * A fresh device per test keeps the library, download queue and preferences of one test out of
	 * the others.
	 */
	@Before
	public void device() {
		StartHost.samsungDeviceWithHubApp(true);
		context = RuntimeEnvironment.getApplication();
		app = MusicApplication.getInstance();
	}

	/** The service a broadcast's receiver started, created and run. */
	private <T extends android.app.Service> T startedService(Class<T> type) {
		// A receiver only asks for the service to start; Robolectric does not run it by itself.
		// This takes the next started-service intent and checks its class.
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(type.getName(), started.getComponent().getClassName());
		// create() and then startCommand(0, 1), with no flags and start id 1, run the service the
		// way the system would.
		return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
	}

	/**
	 * Writes the low `bytes` bytes of value, least significant first. For example, le(out, 258, 2)
	 * writes 0x02 then 0x01. DataOutputStream.write keeps only the low eight bits of each shifted
	 * value.
	 */
	private static void le(DataOutputStream out, int value, int bytes) throws Exception {
		for (int i = 0; i < bytes; i++) out.write(value >> (8 * i));
	}

	/**
	 * Pads text with zero bytes to exactly length bytes. Text longer than length makes the array
	 * size negative and throws.
	 */
	private static void fixed(DataOutputStream out, String text, int length) throws Exception {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		out.write(b);
		out.write(new byte[length - b.length]);
	}

	/**
	 * A length-prefixed, NUL-terminated string whose two-byte prefix counts the terminator. For
	 * example, "Folk" becomes 05 00 'F' 'o' 'l' 'k' 00.
	 */
	private static void field(DataOutputStream out, String text) throws Exception {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		le(out, b.length + 1, 2);
		out.write(b);
		out.write(0);
	}

	/** A computer's update file (Update's format): one song and a playlist holding it. */
	private static byte[] updateFile() throws Exception {
		// The song record is built in its own buffer first, because the header needs its size to
		// compute offsets.
		ByteArrayOutputStream song = new ByteArrayOutputStream();
		DataOutputStream s = new DataOutputStream(song);
		s.write(0);
		fixed(s, "pc-song-1", 37);
		fixed(s, "", 37);
		field(s, "Kitchen Radio");
		field(s, "Tin Can Trio");
		field(s, "Back Porch");
		field(s, "Tin Can Trio");
		s.write(3);
		s.write(1);
		le(s, 200, 2);
		field(s, "Folk");
		le(s, 0, 4);
		s.write(1);
		s.write(0);
		s.write(0);
		le(s, 0, 2);
		le(s, 4000000, 4);
		le(s, 0, 4);
		le(s, 0, 4);
		// The playlist names its one song by the same 37-byte id as the song record, which is how
		// the import links the two.
		ByteArrayOutputStream playlist = new ByteArrayOutputStream();
		DataOutputStream p = new DataOutputStream(playlist);
		p.write(0);
		field(p, "pc-list-1");
		field(p, "Porch Songs");
		p.write(1);
		le(p, 1, 2);
		fixed(p, "pc-song-1", 37);
		le(p, 0, 4);
		le(p, 0, 2);
		// The header is 37 + 4 + 4 + 1 + 4×4 = 62 bytes. Each record follows a two-byte length, so
		// songs is where the playlist section begins and size is the total file length.
		int header = 62, songs = header + 2 + song.size(), size = songs + 2 + playlist.size();
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		DataOutputStream f = new DataOutputStream(file);
		fixed(f, "pc-library", 37);
		le(f, 7, 4);
		le(f, 10, 4);
		f.write(0);
		le(f, header, 4);
		le(f, songs, 4);
		le(f, songs, 4);
		le(f, size, 4);
		// Each record's length prefix counts its own two bytes as well, hence + 2.
		le(f, song.size() + 2, 2);
		song.writeTo(f);
		le(f, playlist.size() + 2, 2);
		playlist.writeTo(f);
		return file.toByteArray();
	}

	/** The PC's update file left on the phone, then USB unplugged: the sync service takes the file in. */
	private void cableSync() throws Exception {
		// The file is written into the app's storage directory under the name the sync service
		// looks for.
		File sync = new File(app.storage, "cablesync.upd");
		try (FileOutputStream out = new FileOutputStream(sync)) {
			out.write(updateFile());
		}
		// mtp true with configured false is the USB-unplugged state that triggers the import.
		context.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("mtp", true)
				.putExtra("configured", false));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		startedService(CableSyncService.class);
		// The service deletes the file when it has taken it in, so the file's absence marks the
		// import as done.
		HubHost.waitFor(() -> !sync.exists());
	}

	@Test
	public void aCableSyncFileLeftOverUsbGoesIntoTheLibrary() throws Exception {
		cableSync();
		AriaSong song = app.musicDb.findSongByTitle("Kitchen Radio");
		assertNotNull(song);
		assertEquals("Tin Can Trio", song.songArtist);
		assertEquals("Porch Songs", app.musicDb.getPlaylist("pc-list-1").name);
		assertEquals(1, app.musicDb.getPlaylistSongs(app.musicDb.getPlaylist("pc-list-1")).size());
	}

	/** Other apps know a playlist by its number (the music provider's _id): showing My Music's playlists keeps it. */
	@Test
	public void showingTheLibrarysPlaylistsKeepsTheirNumbers() throws Exception {
		cableSync();
		// Reads the number another app would use to reach the playlist, before My Music's view
		// touches the library.
		Cursor before = app.musicDb.queryPlaylists(new String[] { "_id" }, null, null);
		assertTrue(before.moveToFirst());
		int number = before.getInt(0);
		before.close();
		// Rebuilding the playlists tab must not renumber playlists. The same number has to find
		// the same name afterwards.
		new MyMusicPlaylistsTabView(LayoutInflater.from(context), null, app, null).update();
		Cursor after = app.musicDb.queryPlaylist(number, new String[] { "name" });
		assertTrue(after.moveToFirst());
		assertEquals("Porch Songs", after.getString(0));
		after.close();
	}

	@Test
	public void aCableSyncedSongKeepsItsTrackNumberAndGenre() throws Exception {
		cableSync();
		AriaSong song = app.musicDb.findSongByTitle("Kitchen Radio");
		assertEquals(3, song.track);
		assertEquals("Folk", song.genre);
	}

	@Test
	public void aCableSyncKeepsTheFileOfASongAlreadyDownloaded() throws Exception {
		// Shares the id "pc-song-1" with the update file's song, so the import meets a song that
		// already has a downloaded file.
		CatalogSong song = new CatalogSong("pc-song-1", null, "Kitchen Radio", "Back Porch", "Tin Can Trio", 3, 200,
				null, null, null, "4001", 1, 16, 0);
		app.downloadQueue.addSong(song);
		app.downloadQueue.finishDownload(song, "/music/pc-song-1.mp3", AriaSong.ON_MY_PHONE);
		cableSync();
		// The import must not clear or replace the path the finished download recorded.
		assertEquals("/music/pc-song-1.mp3", app.downloadQueue.getPath("pc-song-1"));
	}

	@Test
	public void aSongSavedForOfflineDownloadsWhenPluggedInWithItsNotificationLeadingToTheQueue() throws Exception {
		// Holds back the second half of the audio so the download stays at exactly 50% while the
		// notification is checked.
		CountDownLatch rest = new CountDownLatch(1);
		// Port 0 takes any free local port. The song's URL below reads it back from the server's
		// address.
		HttpServer audio = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		audio.createContext("/", exchange -> {
			// Declares 20000 bytes but sends 10000 before the latch, so progress reads 10000 of
			// 20000 at that point.
			exchange.sendResponseHeaders(200, 20000);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[10000]);
				out.flush();
				rest.await();
				out.write(new byte[10000]);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		audio.start();
		try {
			CatalogSong song = new CatalogSong("e4001_1", null, "Lantern Coast", "Lantern Coast", "Copper Tide", 1, 214,
					null, "http://127.0.0.1:" + audio.getAddress().getPort() + "/e4001_1", null, "4001", 1, 16, 0);
			// The flags mark the song for download-now and as held in the cloud; the queue needs
			// them to pick it up when power connects.
			song.state = AriaSong.DOWNLOAD_NOW | AriaSong.IN_MY_CLOUD;
			app.downloadQueue.enqueue(song, 0, true, 0);

			// The broadcast is limited to this app's package so that the app's own receiver
			// handles it.
			context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(context.getPackageName()));
			shadowOf(android.os.Looper.getMainLooper()).idle();
			startedService(DownloadNowService.class);
			NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			HubHost.waitFor(() -> shadowOf(notifications).getNotification(R.drawable.notify_download_now) != null);
			Notification shown = shadowOf(notifications).getNotification(R.drawable.notify_download_now);
			assertEquals("50%", ((TextView) shown.contentView.apply(context, null).findViewById(R.id.titletime)).getText().toString());

			// Tapping the notification starts PurchaseNotificationActivity, which in turn sends
			// the user to the downloads screen.
			shown.contentIntent.send();
			Intent tap = shadowOf(context).getNextStartedActivity();
			PurchaseNotificationActivity handler = Robolectric.buildActivity(PurchaseNotificationActivity.class, tap).setup().get();
			assertEquals(DownloadsActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());

			// Releases the held bytes. The song's path should then be set, the queue empty and the
			// notification gone.
			rest.countDown();
			HubHost.waitFor(() -> app.downloadQueue.getPath(song.id) != null && !app.downloadQueue.isQueued(song.id, false));
			assertEquals(0, app.downloadQueue.getPendingDownloadCount());
			HubHost.waitFor(() -> shadowOf(notifications).getNotification(R.drawable.notify_download_now) == null);
			assertNull(shadowOf(notifications).getNotification(R.drawable.notify_download_now));
		} finally {
			// Counting down again in finally unblocks the server's handler if an assertion failed
			// while the latch still held it.
			rest.countDown();
			audio.stop(0);
		}
	}

	@Test
	public void signingOutOfTheAccountEndsTheSession() {
		// Starting the way the widget does gives the account a session that the sign-out can end.
		RadioStartTest.startFromWidget();
		assertTrue(app.account.hasSession());
		context.sendBroadcast(new Intent("android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(app.account.hasSession());
		// Both the app's account and the client library's session must end.
		assertFalse(ClientApi.getInstance().getSession().isActive());
	}

	@Test
	public void aClockChangeMovesTheKeptDelta() {
		// The stored baseline lies 5000 ms from the current wall-minus-uptime value, so the clock
		// change should add about 5000 to the kept delta of 100. The range 5100 to 6100 allows up
		// to a second of timing drift.
		long baseline = System.currentTimeMillis() - SystemClock.elapsedRealtime() - 5000;
		PreferenceStore.put("mSpot", "com.lanbedex.common.aria.TimeMonitor.baseline", baseline);
		PreferenceStore.put("mSpot", "com.lanbedex.android.aria.TimeMonitor.delta", 100L);
		context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long delta = PreferenceStore.get("mSpot", "com.lanbedex.android.aria.TimeMonitor.delta", 0L);
		assertTrue(String.valueOf(delta), delta >= 5100 && delta < 6100);
	}

	@Test
	public void aSecondClockChangeAddsOnlyItsOwnShift() {
		long baseline = System.currentTimeMillis() - SystemClock.elapsedRealtime() - 5000;
		PreferenceStore.put("mSpot", "com.lanbedex.common.aria.TimeMonitor.baseline", baseline);
		PreferenceStore.put("mSpot", "com.lanbedex.android.aria.TimeMonitor.delta", 100L);
		context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the first change the baseline matches the clock again, so this second broadcast
		// must leave the delta within the same range.
		context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED)); // no further shift since the first
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long delta = PreferenceStore.get("mSpot", "com.lanbedex.android.aria.TimeMonitor.delta", 0L);
		assertTrue(String.valueOf(delta), delta >= 5100 && delta < 6100);
	}

	@Test
	public void aServiceStateChangeKeepsTheSimsNetworkCodes() {
		// The six-digit operator string is expected to be stored split after its first three
		// digits, as "310_260".
		shadowOf((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
		context.sendBroadcast(new Intent("android.intent.action.SERVICE_STATE"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The code is stored from outside the main looper's run, so the test polls the static
		// field instead of reading it right after the broadcast.
		HubHost.waitFor(() -> "310_260".equals(ReflectionHelpers.getStaticField(ClientDataStore.class, "mccMnc")));
		assertEquals("310_260", ReflectionHelpers.getStaticField(ClientDataStore.class, "mccMnc"));
	}
}
