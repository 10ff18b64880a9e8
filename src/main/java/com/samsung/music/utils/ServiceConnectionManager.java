/*
 * Callers ask through checkServiceConnection and are answered at once when connected. Otherwise
 * they wait in mPending until onServiceConnected, with several waiting callers chained into one
 * that answers each in turn. Only the first service the package manager lists for the action is
 * bound, and release unbinds it and clears all state.
 */
package com.samsung.music.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

/**
 * Binds another app's service, found by the action name given, on first need. Subclasses take
 * the binder in bindService; checkServiceConnection reports when the service can be used.
 */
public abstract class ServiceConnectionManager {

	public interface IServiceBinderResult {
		void onServiceBinded();

		void onServiceBindFailed();
	}

	private final Context mContext;
	private final String mAction;
	/**
	 * mBound: a bind request was accepted and is still held. mConnected: the binder has arrived
	 * and has not been lost since.
	 */
	private boolean mBound;
	private boolean mConnected;
	private IServiceBinderResult mPending;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The subclass takes the binder before the waiting callers are told, so they can use
			// it at once.
			mConnected = true;
			bindService(service);
			IServiceBinderResult r = mPending;
			mPending = null;
			if (r != null)
				r.onServiceBinded();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mConnected = false;
		}
	};

	public ServiceConnectionManager(Context context, String action) {
		mContext = context;
		mAction = action;
	}

	/** Takes the connected service's binder. */
	protected abstract void bindService(IBinder service);

	public void checkServiceConnection(IServiceBinderResult result) {
		if (mConnected) {
			result.onServiceBinded();
			return;
		}
		// While a bind is in progress a new caller only joins the queue, and no second bind is
		// started.
		mPending = mPending == null ? result : chain(mPending, result);
		if (mBound)
			return;
		Intent intent = new Intent(mAction);
		List<ResolveInfo> found = mContext.getPackageManager().queryIntentServices(intent, 0);
		try {
			if (found != null && !found.isEmpty()) {
				intent.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
				mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		// No matching service, or a refused bind: the queue is dropped and this caller is told.
		if (!mBound) {
			mPending = null;
			result.onServiceBindFailed();
		}
	}

	private static IServiceBinderResult chain(final IServiceBinderResult first, final IServiceBinderResult second) {
		return new IServiceBinderResult() {
			@Override
			public void onServiceBinded() {
				first.onServiceBinded();
				second.onServiceBinded();
			}

			@Override
			public void onServiceBindFailed() {
				first.onServiceBindFailed();
				second.onServiceBindFailed();
			}
		};
	}

	public void release() {
		if (mBound) {
			try {
				mContext.unbindService(mConnection);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		mBound = false;
		mConnected = false;
		mPending = null;
	}
}
