/*
 * Runs doInBackground on a small shared pool at background priority and passes a non-null result
 * to onPostExecute through a handler. The pool holds no queue of its own. When no thread is free,
 * the rejection policy parks the task in a fifty-slot queue. A finishing worker, or a runnable
 * posted to the handler, then gives parked tasks back to the pool. A busy counter updated around
 * every run decides whether the handler re-dispatch is tried.
 */
package com.sec.msc.android.common.os;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPoolTask<Params, Result> {

	private static final int MESSAGE_POST_RESULT = 0x1;

	/**
	 * Parking queue for tasks the pool rejects; once its 50 slots are full, execute throws
	 * RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(50);

	/**
	 * Number of tasks running at this moment, raised in beforeExecute and lowered in afterExecute.
	 */
	private static final AtomicInteger sBusy = new AtomicInteger();

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "ThreadPoolTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * A SynchronousQueue holds nothing, so each task needs an idle thread or a new one up to five;
	 * with five running, the next task goes to TossToQueuePolicy.
	 */
	private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(0, 5, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), sThreadFactory, new TossToQueuePolicy()) {

		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			sBusy.incrementAndGet();
			super.beforeExecute(t, r);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			sBusy.decrementAndGet();
			// Run the next queued task once a worker becomes free
			Runnable work = sWorkQueue.poll();
			if (null != work) {
				// If no thread can take it, this execute is rejected again and the policy returns
				// the task to the parking queue.
				this.execute(work);
			}
			super.afterExecute(r, t);
		}
	};

	/**
	 * Handler() without a Looper binds to the thread that first loads this class, which must have
	 * one; onPostExecute and re-dispatch run there.
	 */
	private static final InternalHandler sHandler = new InternalHandler();

	private final WorkerRunnable<Params, Result> mWorker;
	private final FutureTask<Result> mFuture;

	public ThreadPoolTask() {
		mWorker = new WorkerRunnable<Params, Result>() {
			public Result call() throws Exception {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				return doInBackground(mParams);
			}
		};

		// done runs on the worker thread once the future completes, fails or is cancelled;
		// failures and null results are dropped, so onPostExecute only sees non-null results.
		mFuture = new FutureTask<Result>(mWorker) {
			@Override
			protected void done() {
				Result result = null;
				Message message;
				try {
					result = get();
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				}

				if (null != result) {
					message = sHandler.obtainMessage(MESSAGE_POST_RESULT, new ThreadPoolTaskResult<Result>(ThreadPoolTask.this, result));
					message.sendToTarget();
				}
			}
		};
	}

	/**
	 * A FutureTask runs at most once, so a second execute on the same instance does not call
	 * doInBackground again; throws RejectedExecutionException when the parking queue is full.
	 */
	public final ThreadPoolTask<Params, Result> execute(Params... params) {
		mWorker.mParams = params;
		sExecutor.execute(mFuture);
		return this;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/**
	 * Tasks removed here never run, so their onPostExecute is never called.
	 */
	public static void clearQueue() {
		sWorkQueue.clear();
	}

	private static abstract class WorkerRunnable<Params, Result> implements Callable<Result> {
		Params[] mParams;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static class InternalHandler extends Handler {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("rawtypes")
			ThreadPoolTaskResult result = (ThreadPoolTaskResult) msg.obj;
			switch (msg.what) {
				case MESSAGE_POST_RESULT:
					result.mTask.onPostExecute(result.mData);
					break;
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private static class ThreadPoolTaskResult<Data> {
		@SuppressWarnings("rawtypes")
		final ThreadPoolTask mTask;
		final Data mData;

		@SuppressWarnings("rawtypes")
		ThreadPoolTaskResult(ThreadPoolTask task, Data data) {
			mTask = task;
			mData = data;
		}
	}

	// Rejected tasks are parked in sWorkQueue and picked up in afterExecute, or re-dispatched
	// through sHandler when a worker may be about to go idle
	private static class TossToQueuePolicy implements RejectedExecutionHandler {

		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			if (!sWorkQueue.offer(r)) {
				throw new RejectedExecutionException();
			}
			// Handler re-dispatch is only tried while fewer than five tasks run; otherwise the
			// task waits for a worker's afterExecute.
			if (sBusy.get() < executor.getMaximumPoolSize()) {
				sHandler.post(new Runnable() {
					public void run() {
						Runnable work = sWorkQueue.poll();
						if (null != work) {
							sExecutor.execute(work);
						}
					}
				});
			}
		}

	}

}
