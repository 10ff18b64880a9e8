/*
 * Runs units of work that can be chained: each WorkCallable may hold the Future of an earlier one,
 * waits for it in call, and passes its value to work. Every instance goes to one shared pool,
 * built on demand through ExecutorCallable and rebuilt after it is shut down. Results and
 * cancellations return through a handler to the done or cancel listener; both are skipped while
 * the pool is shut down. A cancellation travels down a chain as the ExecutionException each later
 * link gets from get.
 */
package com.sec.msc.android.common.os;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class WorkCallable<PREWORK, RESULT> implements Callable<RESULT> {
	private static final String TAG = "WorkCallable";
	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_CANCEL = 0x2;
	/**
	 * Handler() without a Looper binds to the thread that first loads this class; listeners run on
	 * that thread.
	 */
	private static final InternalHandler sHandler = new InternalHandler();
	/**
	 * Shared with every ExecutorCallable pool; once its ten slots are full, the pool adds threads
	 * up to five and then discards tasks.
	 */
	static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(10);
	static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "WorkCallable #" + mCount.getAndIncrement());
		}
	};
	private static ThreadPoolExecutor sExecutor;
	private static Callable<ThreadPoolExecutor> newExecutor = new ExecutorCallable();
	/**
	 * Set by newExecutor and cleared when a pool terminates; null means no pool is ready.
	 */
	static Future<ThreadPoolExecutor> executorFuture;

	private Future<PREWORK> preWork;
	private IWorkDoneLinster<RESULT> doneListner;
	private IWorkCancelLinster cancelListner;

	public WorkCallable() {
	}

	public WorkCallable(Future<PREWORK> preWork) {
		this.preWork = preWork;
	}

	public Future<RESULT> execute() {
		// executorFuture is null before the first call and after a pool terminates, so a fresh
		// pool is built then. A pool that is shut down but still finishing its work takes no new
		// task, so it is replaced too.
		if (executorFuture == null || isShutDown()) {
			executorFuture = null;
			sExecutor = null;
			sExecutor = newExecutor();
		}

		// newExecutor returns null only when getting the pool from its future failed.
		if (sExecutor == null) {
			throw new RuntimeException("New executor is failed.");
		} else {
			// If the pool and queue are full, DiscardPolicy drops the task silently, so the
			// returned Future never completes.
			return sExecutor.submit(this);
		}
	}

	/**
	 * Only a live pool is shut down; queued and running work still finishes, but listeners are
	 * skipped while it remains the current pool, and the next execute builds a new one.
	 */
	public static void shutdown() {
		if (sExecutor != null && !sExecutor.isShutdown() && !sExecutor.isTerminating() && !sExecutor.isTerminated()) {
			sExecutor.shutdown();
		}
	}

	public static boolean isShutDown() {
		// False when no pool exists yet.
		if (sExecutor != null && (sExecutor.isShutdown() || sExecutor.isTerminating() || sExecutor.isTerminated())) {
			return true;
		}

		return false;
	}

	static class DiscardPolicy implements RejectedExecutionHandler {

		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		}

	}

	/**
	 * The FutureTask is published in executorFuture and run on the calling thread, so get returns
	 * the built pool at once; if a future already exists, that pool is returned instead.
	 */
	private static ThreadPoolExecutor newExecutor() {

		if (executorFuture == null) {
			FutureTask<ThreadPoolExecutor> ft = new FutureTask<ThreadPoolExecutor>(newExecutor);

			if (executorFuture == null) {
				executorFuture = ft;
				ft.run();
			}
		}

		try {
			return executorFuture.get();
		} catch (InterruptedException e) {
			Log.e(TAG, "New Thread Pool Failed", e);
		} catch (ExecutionException e) {
			Log.e(TAG, "New Thread Pool Failed", e);
		}
		return null;
	}

	public abstract RESULT work(PREWORK preWork) throws CancelWorkException, Exception;

	public RESULT call() throws Exception {
		RESULT v = null;

		if (preWork != null) {
			try {
				// get blocks this pool thread until the earlier link finishes.
				v = work(preWork.get());
			} catch (CancelWorkException e) {
				// A cancellation raised by this link's work goes to the cancel listener and is
				// rethrown, so links waiting on this future fail too.
				Message message = sHandler.obtainMessage(MESSAGE_POST_CANCEL, new WorkCallableResult<RESULT>(this, null, e));
				message.sendToTarget();
				throw e;
			} catch (InterruptedException e) {
				Log.e(TAG, "InterruptedException", e);
				// Restores the interrupt flag before rethrowing.
				Thread.currentThread().interrupt();
				throw e;
			} catch (ExecutionException e) {
				// Logging is skipped when the cause is a CancelWorkException or a nested
				// ExecutionException from further up the chain; the exception is rethrown either
				// way, so the failure reaches later links.
				if (!(e.getCause() instanceof CancelWorkException) && !(e.getCause() instanceof ExecutionException)) {
					Log.e(TAG, "ExecutionException", e);
					e.printStackTrace();
				}
				throw e;
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
				e.printStackTrace();
				throw e;
			}
		} else {
			try {
				v = work(null);
			} catch (CancelWorkException e) {
				Message message = sHandler.obtainMessage(MESSAGE_POST_CANCEL, new WorkCallableResult<RESULT>(this, null, e));
				message.sendToTarget();
				throw e;
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
				throw e;
			}
		}
		// Reached only when work returns normally; the result, null included, goes to the done
		// listener on the handler's thread.
		Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT, new WorkCallableResult<RESULT>(this, v, null));
		message.sendToTarget();
		return v;
	}

	/**
	 * Listeners are read when the message is handled, so one set after execute but before delivery
	 * is still called.
	 */
	private void invokeListner(RESULT v) {
		if (doneListner != null) {
			if (!isShutDown())
				doneListner.onWorkDone(v);
		}
	}

	/**
	 * Each cancelChainedWorks form always throws; called inside work, it ends this link with a
	 * CancelWorkException and makes every link waiting on it fail.
	 */
	protected void cancelChainedWorks() throws CancelWorkException {
		throw new CancelWorkException();
	}

	protected void cancelChainedWorks(String msg) throws CancelWorkException {
		throw new CancelWorkException(msg);
	}

	protected void cancelChainedWorks(int errorCode) throws CancelWorkException {
		throw new CancelWorkException(errorCode);
	}

	protected void cancelChainedWorks(int errorCode, Object obj) throws CancelWorkException {
		throw new CancelWorkException(errorCode, obj);
	}

	/**
	 * The forms taking a Throwable also log the cause at debug level.
	 */
	protected void cancelChainedWorks(Throwable e) throws CancelWorkException {
		Log.d(TAG, "cancelChainedWorks", e);
		throw new CancelWorkException(e);
	}

	protected void cancelChainedWorks(String msg, Throwable e) throws CancelWorkException {
		Log.d(TAG, "cancelChainedWorks", e);
		throw new CancelWorkException(msg, e);
	}

	/**
	 * Passes the error to the cancel listener unless the pool is shut down; nothing is thrown.
	 */
	private void throwException(CancelWorkException e) {
		if (cancelListner != null) {
			if (!isShutDown())
				cancelListner.onCanceled(e);
		}
	}

	public void setDoneListner(IWorkDoneLinster<RESULT> doneListner) {
		this.doneListner = doneListner;
	}

	public void setCancelListner(IWorkCancelLinster cancelListner) {
		this.cancelListner = cancelListner;
	}

	/**
	 * Message payload: the task plus either its result or its cancellation, the other being null.
	 */
	private static class WorkCallableResult<Data> {
		final WorkCallable mTask;
		final Data mData;
		final CancelWorkException mErr;

		WorkCallableResult(WorkCallable task, Data data, CancelWorkException e) {
			mTask = task;
			mData = data;
			mErr = e;
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static class InternalHandler extends Handler {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("rawtypes")
			WorkCallableResult result = (WorkCallableResult) msg.obj;
			switch (msg.what) {
			// Runs on the handler's thread, so listeners never run on pool threads.
			case MESSAGE_POST_RESULT:
				result.mTask.invokeListner(result.mData);
				break;
			case MESSAGE_POST_CANCEL:
				result.mTask.throwException(result.mErr);
				break;
			}
		}
	}

	public interface IWorkDoneLinster<Result> {
		void onWorkDone(Result result);
	}

	public interface IWorkCancelLinster {
		void onCanceled(CancelWorkException err);
	}
}
