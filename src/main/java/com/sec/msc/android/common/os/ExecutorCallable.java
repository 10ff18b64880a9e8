/*
 * Builds WorkCallable's pool: no core threads, at most five, a ten-second idle timeout,
 * WorkCallable's shared queue and factory, and silent discarding; termination clears
 * executorFuture so the next execute builds another.
 */
package com.sec.msc.android.common.os;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExecutorCallable implements Callable<ThreadPoolExecutor> {

	public ThreadPoolExecutor call() {

		ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 5, 10, TimeUnit.SECONDS, WorkCallable.sWorkQueue, WorkCallable.sThreadFactory, new WorkCallable.DiscardPolicy()) {

			// Allow WorkCallable to create a fresh executor after this one ends
			@Override
			protected void terminated() {
				super.terminated();
				WorkCallable.executorFuture = null;
			}

		};

		return pool;
	}
}
