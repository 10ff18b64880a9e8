package com.samsung.music;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command for the radio version (not part of `mvn test`): a device with the Samsung hub app,
 * the radio widget on its home screen, whose tap opens Main; prints its name and saves a PNG of it
 * (-Dshot=path, default target/radio.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioStart {

	@Test
	public void start() throws Exception {
		StartHost.samsungDeviceWithHubApp(true);
		Activity current = RadioStartTest.startFromWidget();
		// the server's replies (the stations the radio page shows) come on worker threads
		HubHost.waitFor(() -> ((Main) current).getPageCount() == 3);
		System.out.println("STARTED " + current.getClass().getName());
		View root = current.getWindow().getDecorView().getRootView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 320), Math.max(root.getHeight(), 480), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		String path = System.getProperty("shot", "target/radio.png");
		try (FileOutputStream o = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("SCREENSHOT " + path);
	}
}
