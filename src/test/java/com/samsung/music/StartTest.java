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
	public void loadingStartsMyMusicWithIntroPath() {
		StartHost.samsungDeviceWithAccountApp();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(loading).getNextStartedActivity();
		}
		assertEquals(MyMusicActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("intro", next.getStringExtra("path"));
	}
}
