/*
 * Drives the start on the prepared host by stepping LoadingActivity's main looper until it starts
 * an activity. That activity must be My Music, carrying the extra "path" set to "intro".
 */
package com.samsung.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loadingStartsMyMusicWithIntroPath() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		// There are up to 200 rounds, about 10 s of real sleep and 20 s of looper time.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50); // the main-data request runs on a real background thread
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(loading).getNextStartedActivity();
		}
		// If nothing was started, next stays null and this fails with a NullPointerException.
		assertEquals(MyMusicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("intro", next.getStringExtra("path"));
	}
}
