package com.samsung.music.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.samsung.music.StartHost;
import com.samsung.music.download.services.DownloadService;
import com.samsung.music.download.utils.StorageUtils;
import com.samsung.music.model.entry.AlbumEntry;
import com.samsung.music.model.entry.ArtistEntry;
import com.samsung.music.model.entry.SongEntry;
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
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A song queued as My Music does it is fetched from the (local) server by the download service into a file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final byte[] AUDIO = new byte[50000];
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < AUDIO.length; i++)
			AUDIO[i] = (byte) i;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/mas/download", ex -> reply(ex, ("{\"systemCode\":\"200\",\"code\":\"0\",\"duration\":\"3\","
				+ "\"durationOrg\":\"3\",\"md5\":\"\",\"serviceSetting\":{\"stMQS\":{\"specified\":{}},"
				+ "\"dnMQS\":{\"specified\":{}}},\"url\":\"" + base + "/files/audio\",\"id3v2\":\"" + base
				+ "/files/v2\",\"id3v1\":\"" + base + "/files/v1\"}").getBytes("UTF-8")));
		server.createContext("/files/audio", ex -> reply(ex, AUDIO));
		server.createContext("/files/v2", ex -> reply(ex, "ID3v2".getBytes()));
		server.createContext("/files/v1", ex -> reply(ex, "TAG1".getBytes()));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}

	@Test
	public void queuedSongIsDownloadedIntoTheMusicFolder() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		Application app = RuntimeEnvironment.getApplication();
		HubSharedPrefHelper.getInstance(app).setApiServerUrl(base);
		// a phone with its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(new File(StorageUtils.FILE_ROOT), 100000, 100000, 100000);

		SongEntry song = new SongEntry();
		song.setKid("K1");
		song.setName("Song");
		song.setOwner(true);
		AlbumEntry album = new AlbumEntry();
		album.setName("Album");
		song.setAlbumEntry(album);
		ArtistEntry artist = new ArtistEntry();
		artist.setName("Artist");
		ArrayList<ArtistEntry> artists = new ArrayList<ArtistEntry>();
		artists.add(artist);
		song.setArtistEntrys(artists);

		// as MyMusicBaseFragment.startDownload does it
		DownloadQueManager queue = new DownloadQueManager(app);
		queue.addSongEntry(song, Enum_DownloadType.MP3);
		final AtomicBoolean started = new AtomicBoolean();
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
		assertTrue(started.get());

		// the system starts the service the queue asked for
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals(145, command.getIntExtra("type", 0));
		Robolectric.buildService(DownloadService.class, command).create().startCommand(0, 1);

		File song1 = new File(StorageUtils.FILE_ROOT, "Artist-Song.mp3");
		for (int i = 0; i < 100 && !song1.exists(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.write("ID3v2".getBytes());
		expected.write(AUDIO);
		expected.write("TAG1".getBytes());
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(song1.toPath()));
	}
}
