/*
 * Replays the radio version's entry paths and checks where each one lands. Each test first sets up
 * the device through StartHost. It then either taps the home-screen widget through startFromWidget
 * or sends the hub's launch intent. Every started intent is read back and the next activity is
 * built from it, so the chain of widget or launcher, splash and Main runs in order. The checks
 * then read Main's pager, the account session or the latest alert dialog.
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.samsung.music.catalog.CatalogHomeView;
import com.samsung.music.library.MyMusicTabView;
import com.samsung.music.widget.AriaWidget;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The radio version's start: its widget's tap opens Main, which needs the Samsung hub app. */
@RunWith(RobolectricTestRunner.class)
public class RadioStartTest {

	/** The widget as the launcher shows it, then Main as its tap opens it. */
	static Main startFromWidget() {
		// The shadow manager hosts the widget as a launcher would, so its views can be read and
		// clicked without a home screen.
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int widget = widgets.createWidget(AriaWidget.class, R.layout.widget_layout);
		// Before anything has played, the widget's title shows the no-songs text.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_songs_playing),
				((TextView) widgets.getViewFor(widget).findViewById(R.id.song_title)).getText().toString());
		widgets.getViewFor(widget).findViewById(R.id.thumbnail).performClick();
		// The click only records the started intent, and Main is built from that same intent so it
		// receives whatever extras the widget put in it.
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Main.class.getName(), tap.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, tap).setup().get();
		// Advancing the main looper by one second runs the work Main posted during setup before
		// callers inspect it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main;
	}

	@Test
	public void widgetTapOpensMainWithItsPagesAfterSigningIn() {
		StartHost.samsungDeviceWithHubApp(true);
		Main main = startFromWidget();
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// There are two pages, with catalog home first and my music second, and the widget path
		// opens the pager on the second.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(main.getPage(0) instanceof CatalogHomeView);
		assertTrue(main.getPage(1) instanceof MyMusicTabView);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(MusicApplication.getInstance().account.hasSession());
	}

	@Test
	public void hubLaunchOfTheMainPageGoesThroughTheSplashToTheStorePage() {
		StartHost.samsungDeviceWithHubApp(true);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory("com.lanbedex.android.aria.intent.category.LAUNCH_MAIN_PAGE");
		AriaLauncherActivity launcher = Robolectric.buildActivity(AriaLauncherActivity.class, launch).setup().get();
		// The launcher finishes itself once it has started the splash screen, which in turn starts
		// Main.
		assertTrue(launcher.isFinishing());
		Intent splash = shadowOf(launcher).getNextStartedActivity();
		assertEquals(MainSplashActivity.class.getName(), splash.getComponent().getClassName());
		MainSplashActivity splashScreen = Robolectric.buildActivity(MainSplashActivity.class, splash).setup().get();
		Intent next = shadowOf(splashScreen).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Launched this way, Main opens on page 0 instead of page 1 as it does from the widget.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void withoutTheHubAppMainAsksForIt() {
		StartHost.samsungDeviceWithAccountApp();
		MusicApplication.setInstance(null);
		Main main = startFromWidget();
		// Without the hub app, Main shows the update dialog and its pager is left with no pages.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.update_msg_samsunghub), shadowOf(dialog).getMessage().toString());
		assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());

		// The same path again after setting up the hub app with the flag false: the dialog now
		// carries the enable text, with the hub's name filled into both of its slots.
		StartHost.samsungDeviceWithHubApp(false);
		startFromWidget();
		String hub = main.getString(R.string.hub_app_name);
		assertEquals(String.format(main.getString(R.string.enable_app), hub, hub),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
