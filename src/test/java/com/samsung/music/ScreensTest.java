/*
 * Opens the search and settings screens with the intents the app builds for them and drives them
 * through their views, on a device set up with the account app. The idle helper advances the main
 * looper's clock so posted and delayed work runs without real waiting. The tests then read the
 * search history database, the alarm manager's scheduled alarms and the preference helpers that
 * the screens write.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import com.samsung.music.common.pref.CommonPrefManager;
import com.samsung.music.database.SearchHistoryDB;
import com.samsung.music.receiver.SettingAlarmReceiver;
import com.samsung.music.utils.HubSharedPrefHelper;

/** Jobs behind the search and the settings screens (sleep timer, playlist settings), each opened with the intent the app gives it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private Application app;

	@Before
	public void host() {
		StartHost.samsungDeviceWithAccountApp();
		app = RuntimeEnvironment.getApplication();
	}

	private static void idle(int ms) {
		// Advances the looper's clock by ms, so delayed posts that fall due within that time run
		// at once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private SearchActivity search(String keyword) {
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class,
				new Intent(app, SearchActivity.class).putExtra("SEARCH_KEYWORD", keyword)).setup().get();
		// Two seconds of looper time let the screen finish the work it posted before anything is
		// checked.
		idle(2000);
		return a;
	}

	/** A searched keyword lands in the search history, newest first, a repeated one refreshed and not doubled. */
	@Test
	public void searchKeywordsKeptNewestFirst() {
		// The spaces around the keyword are trimmed before it reaches the search bar.
		SearchActivity a = search(" love ");
		assertEquals("love", ((EditText) a.findViewById(R.id.action_bar_search_mode_search_bar)).getText().toString());
		search("rain");
		search("love");
		// After love, rain, love the history holds each keyword once, and the repeated love has
		// moved back to the front.
		assertEquals(Arrays.asList("love", "rain"), new SearchHistoryDB(app).getHistory());
	}

	/** The sleep timer: a preset armed with Start sets the stop alarm; the alarm stops it and the screen resets. */
	@Test
	public void sleepTimerSetAndStoppedByItsAlarm() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
				.putExtra(SettingActivity.FRAGMENT_NAME, "com.samsung.music.fragment.setting.SettingTimerFragment")
				.putExtra("POSITION", 3)).setup().get();
		idle(500);
		Button start = (Button) a.findViewById(R.id.setting_timer_start);
		assertEquals(a.getString(R.string.start), start.getText().toString());
		// the presets and the start button show
		assertNotNull(Shown.text(a.getWindow().getDecorView(), "60 minutes"));
		assertTrue(start.getGlobalVisibleRect(new Rect()));

		a.findViewById(R.id.setting_timer_area2).performClick(); // 60 minutes
		// The time is taken just before the tap, so the alarm must fall 3600000 ms after it,
		// within 2 seconds.
		long now = System.currentTimeMillis();
		start.performClick();
		idle(100);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(Math.abs(alarm.triggerAtTime - (now + 60 * 60 * 1000L)) < 2000);
		// The alarm's pending intent names the receiver and the stop action, and that same intent
		// is handed to the receiver below in place of the alarm firing.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(SettingAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("stop", fired.getAction());
		CommonPrefManager pref = new CommonPrefManager(app);
		assertTrue(pref.getTimeStarting());
		// The stored main time is in seconds: 60 × 60 = 3600.
		assertEquals(60 * 60, pref.getTimerMainTime());
		assertEquals(a.getString(R.string.cancel), start.getText().toString());

		// The open screen picks up the receiver's work after the idle: the running flag clears and
		// the button reads Start again.
		new SettingAlarmReceiver().onReceive(app, fired);
		idle(1000);
		assertFalse(pref.getTimeStarting());
		assertEquals(a.getString(R.string.start), start.getText().toString());
	}

	/** The playlist settings show their rows; a tapped switch changes the setting and its check shows it. */
	@Test
	public void playlistSettingSwitchedByItsRow() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
				.putExtra(SettingActivity.FRAGMENT_NAME, "com.samsung.music.fragment.setting.SettingPlaylistFragment")).setup().get();
		idle(500);
		View check = a.findViewById(R.id.setting_play_02_check_btn);
		assertTrue(check.getGlobalVisibleRect(new Rect()));
		// The current value is read first, so the test holds whichever way the setting starts,
		// because one tap must flip it.
		boolean twice = HubSharedPrefHelper.getInstance(app).isPlayerOverlapList();
		android.graphics.drawable.Drawable before = check.getBackground();
		a.findViewById(R.id.setting_play_02_area).performClick();
		assertEquals(!twice, HubSharedPrefHelper.getInstance(app).isPlayerOverlapList());
		// When the setting flips, the check's background is replaced by a different drawable
		// object.
		assertTrue(before != check.getBackground());
		assertNotNull(Shown.text(a.getWindow().getDecorView(), a.getString(R.string.setting_music_song_save_position)));
	}

	/** Cancel on a running timer takes its alarm back. */
	@Test
	public void sleepTimerCancelled() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
				.putExtra(SettingActivity.FRAGMENT_NAME, "com.samsung.music.fragment.setting.SettingTimerFragment")).setup().get();
		idle(500);
		Button start = (Button) a.findViewById(R.id.setting_timer_start);
		// Start without a chosen preset still schedules exactly one alarm; tapping the same button
		// again, now reading Cancel, removes the alarm and clears the running flag.
		start.performClick();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		start.performClick();
		assertNull(alarms.getNextScheduledAlarm());
		assertFalse(new CommonPrefManager(app).getTimeStarting());
		assertEquals(a.getString(R.string.start), start.getText().toString());
	}
}
