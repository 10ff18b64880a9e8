/*
 * Robolectric tests that create home-screen widgets through ShadowAppWidgetManager, bind the
 * player service, start playback and then check widget views, the list's rows, the notification
 * and button presses against the IMusicPlayer state. The Launcher shadow sends provider-wide and
 * partial updates to the views the shadow shows, so the assertions read what the app pushed.
 * Android12PendingIntent makes creating a pending intent fail when neither mutability flag is
 * given. bindPlayer resets static state before each test. idle moves the main looper's clock on
 * 1.5 s, so posted and delayed work has run before the next check.
 */
package com.samsung.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageRequest;
import com.samsung.music.MusicPlayerActivity;
import com.samsung.music.R;
import com.samsung.music.StartHost;
import com.samsung.music.connection.VolleyInstance;
import com.samsung.music.model.entry.SongEntry;
import com.samsung.music.music.IMusicPlayer;
import com.samsung.music.music.MusicPlayManager;
import com.samsung.music.music.MusicSongManager;
import com.samsung.music.utils.GenerateUrls;
import com.samsung.music.utils.ServiceUtil;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The home-screen widgets as a launcher hosts them, while the bound player service plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WidgetTest.Launcher.class, WidgetTest.Android12PendingIntent.class })
public class WidgetTest {
	/** The launcher's part: an update addressed to a provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards to the per-id overload with each id the shadow holds for the provider, so
			// an update addressed by component reaches the views that getViewFor returns.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int widgetId, RemoteViews views) {
			// Reapplies only the actions in the partial views onto the view already shown for that
			// id, so whatever earlier updates set stays in place; the shadow's stored views are
			// not changed.
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(widgetId));
		}
	}

	/** The platform's rule since Android 12 (the app targets 34): a pending intent says whether it is mutable. */
	@Implements(PendingIntent.class)
	public static class Android12PendingIntent extends ShadowPendingIntent {
		private static int checked(int flags) {
			// Either flag passes: FLAG_UPDATE_CURRENT alone throws, while FLAG_UPDATE_CURRENT |
			// FLAG_IMMUTABLE is returned unchanged.
			if ((flags & (PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_MUTABLE)) == 0)
				throw new IllegalArgumentException("Targeting S+ requires FLAG_IMMUTABLE or FLAG_MUTABLE");
			return flags;
		}

		@Implementation
		protected static PendingIntent getBroadcast(Context c, int code, Intent i, int flags) {
			// Once checked, the flags reach ShadowPendingIntent as given, so saved intents and
			// matching behave as they would without this check.
			return ShadowPendingIntent.getBroadcast(c, code, i, checked(flags));
		}

		@Implementation
		protected static PendingIntent getActivity(Context c, int code, Intent i, int flags) {
			return ShadowPendingIntent.getActivity(c, code, i, checked(flags));
		}
	}

	private Activity screen;
	private IMusicPlayer player;
	private ShadowAppWidgetManager widgets;

	@Before
	public void bindPlayer() {
		// Static fields outlive a test in the same JVM, so the song manager's instance and the
		// widget's kept service are cleared before each test starts.
		ReflectionHelpers.setStaticField(MusicSongManager.class, "instance", null);
		HomeBaseAppWidget.service = null;
		StartHost.samsungDeviceWithAccountApp();
		// Every data source gets a 10000 ms duration and no preparation delay, so a song is
		// prepared at once and lasts far longer than one idle.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceUtil.bindToService(screen, null);
		idle();
		// Read only after idle, once the main looper has run the bind's queued work.
		player = ServiceUtil.sService;
		widgets = shadowOf(AppWidgetManager.getInstance(screen));
	}

	private static void idle() {
		// Runs every task that falls due within the 1.5 s, delayed ones included, not just those
		// due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	private void playTwo() throws Exception {
		ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
		for (String name : new String[] { "one", "two" })
			songs.add(StartHost.localSong(name));
		MusicPlayManager.getInstance().startPlay(screen, songs, MusicPlayManager.ADD_PLAY);
		idle();
	}

	private String title(int widgetId) {
		// Reads the title from the view the shadow shows for the id, which full updates set and
		// Launcher's partial updates then change.
		return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tv_widget_title)).getText().toString();
	}

	@Test
	public void widgetsAndNotificationShowTheSongThePlayerPlays() throws Exception {
		int small = widgets.createWidget(HomeSmallAppWidget.class, R.layout.layout_home_appwidget_small);
		int medium = widgets.createWidget(HomeMediumAppWidget.class, R.layout.layout_home_appwidget);
		int large = widgets.createWidget(HomeLargeAppWidget.class, R.layout.layout_home_appwidget);
		// Idling before play lets the widgets' first updates run while nothing is playing.
		idle();
		playTwo();
		assertTrue(player.isPlaying());
		assertEquals("one", title(small));
		assertEquals("one", title(medium));
		assertEquals("one", title(large));
		player.next();
		idle();
		assertEquals("two", title(medium));
		// the list's rows, also as a fresh process (no binder yet) draws them: the playing song marked
		HomeBaseAppWidget.service = null;
		RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(HomeWidgetList.class).create().get()
				.onGetViewFactory(new Intent());
		rows.onCreate();
		rows.onDataSetChanged();
		// Row 1 is the second song, "two", which next made current; apply inflates the row's
		// RemoteViews so its text and visibility can be read.
		View row = rows.getViewAt(1).apply(screen, null);
		assertEquals("two", ((TextView) row.findViewById(R.id.tv_widget_songlist_title_selected)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_widget_songlist_title_selected).getVisibility());

		NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// Relies on the player's notification being the first one posted in this test.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// since Android 8 a notification shows only on a channel the app made
		assertEquals("player", nm.getNotificationChannel(n.getChannelId()).getId());
		View shown = n.contentView.apply(screen, null);
		assertEquals("two", ((TextView) shown.findViewById(R.id.notiplayer_title)).getText().toString());
		// tapped, it opens the player
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MusicPlayerActivity.class.getName(), screen.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
		// The click fires the button's pending intent; because the player was playing, it must
		// pause.
		shown.findViewById(R.id.notiplayer_play).performClick();
		idle();
		assertFalse(player.isPlaying());
	}

	@Test
	public void aMediumWidgetMadeTallShowsTheListAndKeepsTheSong() throws Exception {
		int medium = widgets.createWidget(HomeMediumAppWidget.class, R.layout.layout_home_appwidget);
		idle();
		playTwo();
		Bundle tall = new Bundle();
		tall.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 250);
		// The options are stored first, so a provider that reads them back sees the 250 height;
		// then the provider's callback is called with the same bundle.
		AppWidgetManager.getInstance(screen).updateAppWidgetOptions(medium, tall);
		widgets.getAppWidgetProviderFor(medium).onAppWidgetOptionsChanged(screen, AppWidgetManager.getInstance(screen), medium, tall);
		idle();
		assertEquals(View.VISIBLE, widgets.getViewFor(medium).findViewById(R.id.widget_songlist).getVisibility());
		// the launcher draws the widget anew from the views it keeps for it
		widgets.reconstructWidgetViewAsIfPhoneWasRotated(medium);
		assertEquals("one", title(medium));
		press(medium, R.id.iv_widget_play);
		assertFalse(player.isPlaying());
	}

	@Test
	public void widgetsWaitingForThePlayerKeepOneBinding() throws Exception {
		HomeBaseAppWidget.service = null; // a fresh widget process
		// Counted before the widgets exist. Two widgets waiting for the player must add exactly
		// one binding: if 1 before, then 2 after.
		int bound = shadowOf(screen.getApplication()).getBoundServiceConnections().size();
		int medium = widgets.createWidget(HomeMediumAppWidget.class, R.layout.layout_home_appwidget);
		widgets.createWidget(HomeSmallAppWidget.class, R.layout.layout_home_appwidget_small);
		idle();
		assertEquals(bound + 1, shadowOf(screen.getApplication()).getBoundServiceConnections().size());
		playTwo();
		// The song reaches the widget through that single binding once playback starts.
		assertEquals("one", title(medium));
	}

	private void press(int widgetId, int button) {
		// A click on a view inflated from RemoteViews fires its pending intent; idle lets the
		// resulting broadcast and the player's work finish.
		widgets.getViewFor(widgetId).findViewById(button).performClick();
		idle();
	}

	@Test
	public void widgetButtonsReachThePlayer() throws Exception {
		int medium = widgets.createWidget(HomeMediumAppWidget.class, R.layout.layout_home_appwidget);
		idle();
		playTwo();
		press(medium, R.id.iv_widget_play);
		assertFalse(player.isPlaying());
		// on mobile data the user has not allowed, the widget refuses and says why
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, as in the test's scenario where mobile data is not allowed:
		// the press must leave the player paused and show the network error toast.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		press(medium, R.id.iv_widget_play);
		assertFalse(player.isPlaying());
		assertEquals(screen.getString(R.string.error_network_error), ShadowToast.getTextOfLatestToast());
		// Back on Wi-Fi, so the presses that follow are not refused.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// a press that starts a fresh widget process (no binder kept) still reaches the player
		HomeBaseAppWidget.service = null;
		press(medium, R.id.iv_widget_play);
		assertTrue(player.isPlaying());
		press(medium, R.id.iv_widget_next);
		assertEquals("two", player.getMusicName());
		assertEquals("two", title(medium));
		press(medium, R.id.iv_widget_repeat);
		// One press on repeat moves the mode from its start to 1.
		assertEquals(1, player.getRepeatMode());
		press(medium, R.id.iv_widget_shuffle);
		assertEquals(1, player.getShuffleMode());
		// Shuffling must keep the current song rather than jump to another.
		assertEquals("two", player.getMusicName());
	}

	@Test
	public void theSmallWidgetPausesASongWhoseCoverCameLate() throws Exception {
		// With the queue field cleared, init builds a new queue with an empty cache.
		ReflectionHelpers.setStaticField(VolleyInstance.class, "sRequestQueue", null); // a new process's requests and cache
		VolleyInstance.init(screen);
		int small = widgets.createWidget(HomeSmallAppWidget.class, R.layout.layout_home_appwidget_small);
		Map<String, String> replies = new HashMap<String, String>();
		replies.put("/mas/streaming", "{\"systemCode\":200,\"code\":1,\"url\":\"http://127.0.0.1:1/one\"}");
		HttpServer api = StartHost.musicApi(replies, new CopyOnWriteArrayList<String>());
		SongEntry song = StartHost.localSong("one");
		song.setType("Streaming");
		ArrayList<SongEntry> songs = new ArrayList<SongEntry>();
		songs.add(song);
		try {
			MusicPlayManager.getInstance().startPlay(screen, songs, MusicPlayManager.ADD_PLAY);
			// At most 40 rounds of 50 ms real sleep, each followed by 1.5 s of looper time, so
			// about 2 s of real waiting before playback must have begun.
			for (int i = 0; i < 40 && !player.isPlaying(); i++) {
				Thread.sleep(50); // the music API answers on real threads
				idle();
			}
			Thread.sleep(500); // its cover is asked for in vain (no server has it)
			idle();
		} finally {
			api.stop(0);
		}
		// then the phone's cache holds it: asked for at the pause, it comes while the song is played again
		Cache.Entry cover = new Cache.Entry();
		cover.data = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNocDgAAALEAYHuS+AcAAAAAElFTkSuQmCC");
		// With both TTLs at Long.MAX_VALUE, Volley treats the entry as fresh and never asks the
		// network to refresh it.
		cover.ttl = cover.softTtl = Long.MAX_VALUE;
		String url = GenerateUrls.getJaketPictureURL(player.getAlbumId(), "200");
		// The key comes from an ImageRequest for the same URL, so it matches whatever key the
		// widget's own request for the cover looks up.
		VolleyInstance.getRequestQueue().getCache().put(new ImageRequest(url, null, 0, 0, null, null).getCacheKey(), cover);
		player.pause();
		// idle() runs only tasks already due, unlike idleFor, so the pause's request is queued
		// before the real-time wait lets the cache thread answer.
		shadowOf(Looper.getMainLooper()).idle(); // the tasks due now, no later ones
		Thread.sleep(500); // the cache answers on its own thread
		shadowOf(Looper.getMainLooper()).idle();
		player.play();
		shadowOf(Looper.getMainLooper()).idle();
		idle();
		// The cover that arrived while playing again must be shown on the small widget.
		assertEquals(View.VISIBLE, widgets.getViewFor(small).findViewById(R.id.iv_jarket).getVisibility());
		press(small, R.id.iv_widget_play);
		assertFalse(player.isPlaying());
	}
}
