/*
 * Checks that work given to WorkCallable after shutdown, while the pool is still busy with earlier
 * work, still runs and returns its result. The latch keeps the first task unfinished across the
 * shutdown. It is released only after the later work is given. noPool shuts the shared pool after
 * each test.
 */
package com.sec.msc.android.common.os;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Work run on WorkCallable's shared pool. */
@RunWith(RobolectricTestRunner.class)
public class WorkCallableTest {
	@After
	public void noPool() {
		WorkCallable.shutdown();
	}

	@Test
	public void workGivenWhileAShutDownPoolFinishesItsWorkStillRuns() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		new WorkCallable<Void, String>() {
			@Override
			public String work(Void none) throws Exception {
				release.await();
				return "earlier";
			}
		}.execute();
		WorkCallable.shutdown();
		Future<String> later = new WorkCallable<Void, String>() {
			@Override
			public String work(Void none) {
				return "later";
			}
		}.execute();
		release.countDown();
		assertEquals("later", later.get(5, TimeUnit.SECONDS));
	}
}
