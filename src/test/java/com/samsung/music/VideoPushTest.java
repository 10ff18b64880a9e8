/*
 * Robolectric tests drive the store's home screen, the music video player and the push receiver
 * against a local HTTP server. Before each test the server's address is written into the settings
 * helper, so the activities built afterwards call this server; after each test the setting is
 * cleared. The server records every request URI and answers by path with one of three canned
 * bodies. Each test builds an activity, advances the main looper with idle, and checks started
 * intents, the media player's data source, a posted notification or the selected tab.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.samsung.music.receiver.ParsePushReceiver;
import com.samsung.music.utils.HubSharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The store home's music video, checked with the music API (a local server) on its play tap, plays the reply's address in the
 * video player, whose play button pauses and resumes it; a push broadcast posts a notification whose tap opens
 * the screen its link names; a music video link opens the store's music video tab (no UHQ tab on this phone).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPushTest {
	private static final String HOME = "{\"SoribadaApiResponse\":{\"Result\":{\"ErrorCode\":\"0\"},\"Main\":{"
			+ "\"Songs\":{\"TotalCnt\":\"1\",\"ChartDate\":[{\"From\":{\"Year\":\"2026\",\"Month\":\"12\",\"Day\":\"15\",\"Hour\":\"09\",\"Minute\":\"00\"}}],\"Song\":["
			+ "{\"KID\":\"k1\",\"Name\":\"First Song\",\"Rank\":\"1\",\"Artists\":{\"Artist\":[{\"AID\":\"a1\",\"Name\":\"Singer One\"}]},\"Album\":{\"TID\":\"t1\",\"Name\":\"Album One\"}}]},"
			+ "\"Albums\":{\"TotalCnt\":\"0\",\"Album\":[]},"
			+ "\"MusicVideos\":{\"NewMusicVideo\":{\"TotalCnt\":1,\"MusicVideo\":[{\"VID\":\"v1\",\"MVKEY\":\"mv1\",\"URL\":\"%s/mv/stream?mv=mv1\",\"PlayType\":\"1\","
			+ "\"Song\":{\"KID\":\"k7\",\"Name\":\"Video Song\"},\"Artists\":{\"Artist\":[{\"AID\":\"a7\",\"Name\":\"Video Singer\"}]},\"Album\":{\"TID\":\"t7\",\"Name\":\"Video Album\"}}]}}}}}";

	private HttpServer server;
	/**
	 * Set only after the server starts; the handler reads it on requests, which arrive only once a
	 * test builds an activity, after this has been set.
	 */
	private String base;
	/**
	 * The handler thread appends while the test thread reads, so a copy-on-write list lets both
	 * share it without locking.
	 */
	private final List<String> requested = new CopyOnWriteArrayList<String>();

	@Before
	public void host() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		// Port 0 lets the system pick a free port; it is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requested.add(ex.getRequestURI().toString());
			String path = ex.getRequestURI().getPath();
			// Routing is by exact path: the music video check gets a JSON status reply, the home
			// gets the formatted HOME, and every other path gets the same small XML reply.
			byte[] body = (path.equals("/mas/musicvideo") ? "{\"systemCode\":\"200\",\"code\":\"10\"}"
					: path.equals("/mobile/main/json") ? String.format(HOME, base)
					: "<?xml version=\"1.0\"?><result><systemCode>200</systemCode></result>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(base);
	}

	@After
	public void stop() {
		server.stop(0);
		// The settings helper outlives the test, so the address is reset to null for later tests.
		HubSharedPrefHelper.getInstance(RuntimeEnvironment.getApplication()).setApiServerUrl(null);
	}

	@Test
	public void videoPlaysItsAddressAndPlayPauses() throws Exception {
		// Every data source gets a 120000 ms duration and no preparation delay, so the shadow
		// player can prepare and play the stream URL.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		MainActivity store = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = (TextView) store.findViewById(R.id.fragment_home_music_video_title_text);
		// Polls up to 50 rounds of idle(100) until the home reply has filled the video title.
		for (int i = 0; i < 50 && title.getText().length() == 0; i++) idle(100);
		assertEquals("Video Song", title.getText().toString());
		while (shadowOf(store).getNextStartedActivity() != null) ;
		store.findViewById(R.id.fragment_home_music_video_top_play).performClick();
		Intent open = null;
		// The play tap first asks the server's music video check, so the player start shows up
		// only after that reply; polling waits for it.
		for (int i = 0; i < 50 && (open = shadowOf(store).getNextStartedActivity()) == null; i++) idle(100);
		assertNotNull(requested.toString(), open);
		assertTrue(requested.toString(), requested.toString().contains("/mas/musicvideo?vid="));
		assertEquals(MusicVideoPlayerActivity.class.getName(), open.getComponent().getClassName());
		String mvUrl = base + "/mv/stream?mv=mv1";

		MusicVideoPlayerActivity player = Robolectric.buildActivity(MusicVideoPlayerActivity.class, open).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.musicPlayer);
		// The test delivers the surface callback itself; mPlayer is read by reflection only after
		// that and one idle.
		player.surfaceCreated(surface.getHolder());
		idle(100);
		MediaPlayer mp = ReflectionHelpers.getField(player, "mPlayer");
		assertEquals(DataSource.toDataSource(mvUrl + "&type=android"), shadowOf(mp).getDataSource());
		assertTrue(mp.isPlaying());
		assertEquals("Video Song", ((TextView) player.findViewById(R.id.tvSongTitle)).getText().toString());
		// the seek bar lies at the foot, under the title and artist lines
		int[] bar = new int[2], singer = new int[2];
		player.findViewById(android.R.id.progress).getLocationInWindow(bar);
		player.findViewById(R.id.tvSinger).getLocationInWindow(singer);
		// Window y coordinates: the bar's top must be at or below the singer line's top plus its
		// height.
		assertTrue(bar[1] + " under " + singer[1], bar[1] >= singer[1] + player.findViewById(R.id.tvSinger).getHeight());

		// The first tap only reveals the controls; the two btnPlay taps that follow toggle pause
		// and resume.
		touch(player.findViewById(R.id.clickListenerLayout)); // shows the controls
		touch(player.findViewById(R.id.btnPlay));
		assertFalse(mp.isPlaying());
		touch(player.findViewById(R.id.btnPlay));
		assertTrue(mp.isPlaying());
	}

	@Test
	public void aSecondVideoOpenedWhileOnePlaysIsLoaded() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(120000, 0));
		Context app = RuntimeEnvironment.getApplication();
		ActivityController<MusicVideoPlayerActivity> opened = Robolectric.buildActivity(MusicVideoPlayerActivity.class, video(app, "mv1", "Video Song")).setup();
		MusicVideoPlayerActivity player = opened.get();
		player.surfaceCreated(((SurfaceView) player.findViewById(R.id.musicPlayer)).getHolder());
		idle(100);
		MediaPlayer first = ReflectionHelpers.getField(player, "mPlayer");
		assertTrue(first.isPlaying());
		// With EMULATE, a call made in a state the player does not allow behaves as on a device
		// instead of being silently ignored.
		shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device's player
		// another video tapped in the store reaches the running player
		opened.newIntent(video(app, "mv2", "Other Song"));
		idle(100);
		MediaPlayer mp = ReflectionHelpers.getField(player, "mPlayer");
		assertEquals(DataSource.toDataSource(base + "/mv/stream?mv=mv2&type=android"), shadowOf(mp).getDataSource());
	}

	/** A music video's intent as the store's play tap sends it (no pass: a preview). */
	private Intent video(Context app, String mv, String song) {
		return new Intent(app, MusicVideoPlayerActivity.class).putExtra("KID", "k7").putExtra("MV_KEY", mv)
				.putExtra("URL", base + "/mv/stream?mv=" + mv).putExtra("SETLKEY", -1).putExtra("STIME", -1)
				.putExtra("SONG_NAME", song).putExtra("PREVIEW", true);
	}

	@Test
	public void pushPostsANotificationThatOpensItsScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The push payload travels as a JSON string in the "com.parse.Data" extra; its title and
		// content become the notification's lines and its link names the album t42.
		app.sendBroadcast(new Intent(ParsePushReceiver.ACTION_PARSE_PUSH_RECEIVER).putExtra("com.parse.Data",
				"{\"_id\":5,\"type\":102,\"_title\":\"New album\",\"content\":\"Listen now\",\"link\":\"musichub://musichub.soribada.com/album/t42\"}"));
		idle(100);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the receiver's fixed ID.
		Notification n = shadowOf(nm).getNotification(ParsePushReceiver.PUSH_NOTIFICATION_ID);
		assertNotNull(n);
		assertEquals("New album", shadowOf(n).getContentTitle().toString());
		assertEquals("Listen now", shadowOf(n).getContentText().toString());
		// The content PendingIntent's saved intent is what a tap would send; resolving it shows
		// which activity it opens.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);

		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		idle(100);
		Intent next;
		while ((next = shadowOf(main).getNextStartedActivity()) != null && !AlbumDetailActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) ;
		// The loop before this drains started activities until one is AlbumDetailActivity; null
		// means none was started.
		assertNotNull(next);
		assertEquals("t42", next.getStringExtra("TID"));
	}

	@Test
	public void aMusicVideoLinkOpensTheMusicVideoTabOnAPhoneWithoutUhq() throws Exception {
		// A VIEW intent carrying the music video link; this test does not turn on UHQ in the
		// settings.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
				android.net.Uri.parse("musichub://musichub.soribada.com/musicvideo"))).setup().get();
		idle(100);
		android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) main.findViewById(R.id.pager);
		// The pager's current page title shows which tab the link selected.
		assertEquals(main.getString(R.string.title_music_video), tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));
	}

	/**
	 * Sends a down and an up with the same time at the view's (0, 0), which the view's own touch
	 * handling takes as a tap.
	 */
	private static void touch(android.view.View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/**
	 * Sleeps half the time for real so the server and background threads can progress, then
	 * advances the paused main looper by the full time; idle(100) sleeps 50 ms and runs tasks due
	 * within 100 ms.
	 */
	private static void idle(long ms) throws InterruptedException {
		Thread.sleep(ms / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
