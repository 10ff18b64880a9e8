package com.samsung.music;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command for the hub version (not part of `mvn test`): places the hub's widget on the home
 * screen, taps into the hub from it, follows its country check and disclaimer (agreed to), lets the shown tab's
 * screen load from the store the settings name, prints that screen's name and saves a PNG of the hub
 * (-Dshot=path, default target/hub.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubStart {

	@Test
	public void start() throws Exception {
		HubHost.device();
		int widget = HubHost.placeWidget();
		MusicHub hub = HubHost.startFromWidget(widget);
		Activity screen = HubHost.shownScreen(hub);
		HubHost.idle(3000);
		System.out.println("STARTED " + screen.getClass().getName());
		String path = System.getProperty("shot", "target/hub.png");
		HubHost.shot(hub, path);
		System.out.println("SCREENSHOT " + path);
	}
}
