/*
 * Robolectric tests of the client message bus. The first sends a connectivity broadcast from a
 * worker thread while no network is active and expects the registered listener to receive message
 * 46 on the main looper thread. The second checks that a message with its own listener is
 * delivered only once its delay has fully passed, and that an unregistered listener receives
 * nothing. The shared listener checks its thread on every call, and the @After step unregisters it
 * so no test leaves it registered.
 */
package com.lanbedex.common.clientapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanbedex.common.clientapi.messaging.ClientListener;
import com.lanbedex.common.clientapi.messaging.ClientMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The message bus: what the platform posts reaches the app's listeners on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ClientMessageTest {
	private final List<Integer> received = new ArrayList<Integer>();
	private final ClientListener listener = new ClientListener() {
		@Override
		public void onClientMessage(ClientMessage message) {
			// Delivery on any thread other than the main looper's fails the test from inside the
			// callback.
			assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
			received.add(message.what);
		}
	};

	@After
	public void unregister() {
		ClientMessage.unregister(listener);
	}

	@Test
	public void lostNetworkIsToldOnTheMainThread() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ClientApi.getPlatform().getNetworkStatus();
		ClientMessage.register(listener);
		// No active network, matching the DISCONNECTED network info the broadcast carries.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
						ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
								false, NetworkInfo.State.DISCONNECTED)));
			}
		});
		worker.start();
		// join makes sure the broadcast has been sent before the main looper is drained.
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.contains(46));
	}

	@Test
	public void ownListenerOnlyAfterTheDelayAndNoneAfterUnregister() {
		final List<Integer> own = new ArrayList<Integer>();
		ClientMessage.register(listener);
		ClientMessage message = ClientMessage.obtain();
		message.what = 7;
		message.listener = new ClientListener() {
			@Override
			public void onClientMessage(ClientMessage m) {
				own.add(m.what);
			}
		};
		message.sendDelayed(180000L);
		// 179 of the 180 seconds: the message must still be pending.
		shadowOf(Looper.getMainLooper()).idleFor(179, TimeUnit.SECONDS);
		assertEquals(0, own.size());
		// The final second reaches the delay, so the message's own listener gets 7.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(Arrays.asList(7), own);

		ClientMessage.send(8);
		// Unregistering before the looper runs means message 8 never reaches listener, so received
		// stays empty.
		ClientMessage.unregister(listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, received.size());
	}
}
