package com.samsung.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of `mvn test`): starts LoadingActivity under Robolectric, follows it to the
 * screen it opens, prints that activity's name and saves a PNG of it (-Dshot=path, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StartHost.samsungDeviceWithAccountApp();
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		Activity current = loading.get();
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50); // the main-data request runs on a real background thread
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(current).getNextStartedActivity();
		}
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		loading.pause(); // as a phone does: the finishing screen pauses before the next one starts, then stops
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, next).setup();
		current = screen.get();
		loading.stop();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50); // its requests (the sign-in's among them) run on real background threads
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent again = shadowOf(current).getNextStartedActivity();
			if (again != null && again.getComponent() != null && again.getComponent().getClassName().equals(cls.getName()))
				screen.newIntent(again); // the screen opened again on top of itself (single top): it gets the new intent
		}
		System.out.println("STARTED " + current.getClass().getName());
		View root = current.getWindow().getDecorView().getRootView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 320), Math.max(root.getHeight(), 480), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		String path = System.getProperty("shot", "target/start.png");
		try (FileOutputStream o = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("SCREENSHOT " + path);
	}
}
