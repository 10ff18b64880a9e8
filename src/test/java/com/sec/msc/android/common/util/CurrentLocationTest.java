package com.sec.msc.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A location fix from the network provider, reported to a handler. */
@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTest {
	private final List<Integer> reports = new ArrayList<Integer>();

	/** The main looper run for the given time, in real time too, as the poll thread sleeps. */
	private static void idle(long ms) throws InterruptedException {
		for (long i = 0; i < ms; i += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@Test
	public void aSecondRequestWaitsForAFixOfItsOwn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				reports.add(message.what);
			}
		};
		CurrentLocation location = new CurrentLocation(context);
		location.performGetCurrentLocation(handler);
		idle(100);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.1);
		shadowOf(manager).simulateLocation(fix);
		for (int i = 0; i < 30 && reports.isEmpty(); i++) idle(100);
		location.th.join(1000);
		assertEquals(1, reports.size());

		// asked again with no new fix: nothing is reported within the poll's first seconds
		location.performGetCurrentLocation(handler);
		idle(2500);
		location.Shutdown();
		assertEquals(1, reports.size());
	}
}
