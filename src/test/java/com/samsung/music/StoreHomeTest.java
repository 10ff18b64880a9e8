package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.music.utils.HubSharedPrefHelper;
import com.samsung.music.utils.ServiceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start to the store, end to end against the music API's stand-in (stubs/musicapi, run as its own process on a
 * free port): LoadingActivity opens My Music, whose store button opens the store, whose home shows the catalogue's
 * most played song and newest album, and plays its chart, which the full player follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {
	private Process server;

	@After
	public void stop() {
		if (server != null) server.destroy();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(null);
	}

	/** Starts the stand-in on a free port and returns its base URL. */
	private String startMusicApi() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/musicapi/MusicApiServer.java", "0").redirectErrorStream(true).start();
		BlockingQueue<String> lines = new ArrayBlockingQueue<String>(1000);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
				for (String l; (l = in.readLine()) != null; ) lines.offer(l);
			} catch (Exception e) {
				// the process ended
			}
		});
		reader.setDaemon(true);
		reader.start();
		String line = "";
		while (line != null && !line.startsWith("MUSIC API ")) line = lines.poll(120, TimeUnit.SECONDS);
		assertNotNull("the stand-in did not start", line);
		return line.substring("MUSIC API ".length());
	}

	@Test
	public void theStartLeadsToTheStoreWhoseHomeShowsAndPlaysTheCatalogue() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(startMusicApi());

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			idle(100);
			next = shadowOf(loading).getNextStartedActivity();
		}
		MyMusicActivity myMusic = Robolectric.buildActivity(MyMusicActivity.class, next).setup().get();
		myMusic.getIvGoStore().performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(myMusic).getNextStartedActivity()).setup().get();
		TextView top = (TextView) main.findViewById(R.id.fragment_home_popular_chart_title_text_01);
		for (int i = 0; i < 100 && top.getText().length() == 0; i++) idle(100);
		assertEquals("Night Drive", top.getText().toString());
		assertEquals("Neon Tide", text(main, R.id.fragment_home_popular_chart_artist_name_01));
		assertEquals("Blue Hour", text(main, R.id.fragment_home_newest_album_title_text));
		assertEquals("Mina Park", text(main, R.id.fragment_home_newest_album_artist_name));

		// Play all plays the chart as previews (no pass); the full player, opened from the mini player, follows the song
		for (int i = 0; i < 20; i++) idle(100);
		main.findViewById(R.id.fragment_home_popular_chart_play_img).performClick();
		for (int i = 0; i < 100 && !ServiceUtil.sService.isPlaying(); i++) idle(100);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("preview"));
		main.findViewById(R.id.ll_miniplayer_info).performClick();
		MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		int at = ServiceUtil.sService.getCurrentPosition();
		for (int i = 0; i < 10; i++) idle(100);
		assertEquals("Night Drive", ServiceUtil.sService.getMusicName());
		assertTrue(at + " then " + ServiceUtil.sService.getCurrentPosition(), ServiceUtil.sService.getCurrentPosition() < at + 2000);
		assertEquals("Night Drive", text(player, R.id.tv_player_song));
		assertEquals("01:00", text(player, R.id.tv_player_totaltime));
	}

	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}
}
